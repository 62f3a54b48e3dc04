/*
 * Runs a true/false quiz one question at a time. It loads the question, answer and description
 * string arrays for the quiz type named in the launching intent. It pairs each correct answer with
 * the user's O/X mark in a list of LabelHolder items, and lets the user page through questions,
 * mark them, check them and see a score. initTitleBar runs startup in a fixed order: parse the
 * intent, bind views and listeners, load the quiz, then show the current question, and onNewIntent
 * repeats that sequence for a new type. currentIndex, questionCount and quizItems are shared by
 * the navigation, marking and scoring handlers, and item i in quizItems belongs to question i in
 * the arrays.
 */
package com.calvemex.android.irangstory.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentanix.adlib.AdlibManager;
import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseTextButton;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.LabelHolder;
import com.calvemex.android.irangstory.widget.PopupCallback;
import com.calvemex.android.irangstory.widget.PopupManager;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

import java.util.ArrayList;

public class QuizDetailActivity extends BaseActivity {

	private static final String TAG = QuizDetailActivity.class.getSimpleName();
	
	private Context context;
	
	private TitleBar titleBar;
	
	/**
	 * Only "QUIZ_1" to "QUIZ_4" select an array set; any other value leads loadQuiz to load
	 * nothing and leave questionCount at 0.
	 */
	private String quizType;
	private String quizTitle;
	
	private BaseTextView numberText;
	private BaseTextView questionText;
	private BaseTextView contentText;
	
	private ImageView leftArrowBtn;
	private ImageView rightArrowBtn;
	
	private ImageView oButton;
	private BaseTextButton confirmButton;
	private ImageView xButton;
	
	/**
	 * Zero-based index used both for the question arrays of the current type and for quizItems.
	 */
	private int currentIndex = 0;
	/**
	 * Stays 0 when the type is unrecognised, and the O, X, confirm and score handlers return early
	 * on 0.
	 */
	private int questionCount = 0;
	
	/**
	 * Each array set is read from resources on first use and kept until onDestroy; set 4 has no
	 * description array.
	 */
	private String [] quizQuestions1;
	private String [] quizAnswers1;
	private String [] quizDescs1;
	
	private String [] quizQuestions2;
	private String [] quizAnswers2;
	private String [] quizDescs2;
	
	private String [] quizQuestions3;
	private String [] quizAnswers3;
	private String [] quizDescs3;
	
	private String [] quizQuestions4;
	private String [] quizAnswers4;
	
	/**
	 * For each item, firstText holds the correct answer and secondText the user's mark, which is
	 * treated as unanswered while empty.
	 */
	private ArrayList<LabelHolder> quizItems;
	
	private CustomDialog resultDialog;
	
	private ScreenScaler screenScaler;
	
	private AdlibManager adManager;
	
	private void moveNext() {
		
		// totalLen becomes the last valid index, so with 10 questions it is 9; for an unrecognised
		// type it stays 0.
		int totalLen = 0;
		
		if("QUIZ_1".equals(quizType)) {
			totalLen = quizQuestions1.length - 1;
		} else 	if("QUIZ_2".equals(quizType)) {
			totalLen = quizQuestions2.length - 1;
		} else 	if("QUIZ_3".equals(quizType)) {
			totalLen = quizQuestions3.length - 1;
		} else 	if("QUIZ_4".equals(quizType)) {
			totalLen = quizQuestions4.length - 1;
		} 
		
		
		// At the last question the index is left unchanged and a toast is shown instead of
		// wrapping around.
		if(currentIndex == totalLen) {
			ToastUtil.showToastWithGravity(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT, Gravity.CENTER);
			return;
		}		
		
		
		currentIndex++;
		
		showQuestion(currentIndex);
	}
	
	private void movePrevious() {
		
		// At the first question the index is not decremented, so it never goes below 0.
		if(currentIndex == 0) {
			ToastUtil.showToastWithGravity(context, getResources().getString(R.string.common_no_info_label), Toast.LENGTH_SHORT, Gravity.CENTER);
			return;
		}
		
		currentIndex--;
		
		showQuestion(currentIndex);
	}
	
	
	private void showQuestion(int position) {
		
		try {
			// Button images, the description and the number badge are reset first so the previous
			// question's result does not carry over to this one.
			oButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_o_nor));
			xButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_x_nor));
			
			contentText.setVisibility(View.GONE);
			numberText.setBackgroundResource(0);
			
			String question = "";
			String content = "";
			
			if("QUIZ_1".equals(quizType)) {
				question = quizQuestions1[position];
				content = quizDescs1[position];
			} else 	if("QUIZ_2".equals(quizType)) {
				question = quizQuestions2[position];
				content = quizDescs2[position];
			} else 	if("QUIZ_3".equals(quizType)) {
				question = quizQuestions3[position];
				content = quizDescs3[position];
			} else 	if("QUIZ_4".equals(quizType)) {
				question = quizQuestions4[position];
				content = "";
			}
			
			// The displayed number is one-based, so position 0 shows "1.".
			numberText.setText((position+1) + ".");
			
			// An empty question or description leaves the text view's existing text in place.
			if(!TextUtils.isEmpty(question)) {
				questionText.setText(question);
			}
			
			if(!TextUtils.isEmpty(content)) {
				contentText.setText(content);
			}
			
			
			// The list is empty when the type was unrecognised, so there is no saved mark to
			// restore.
			if(quizItems == null || quizItems.size() == 0) 
				return;
			
			
			LabelHolder item = quizItems.get(position);
			
			if(item == null) return;
			
			// Replays a saved mark through showResult; an unmarked item makes showResult return at
			// once, so the question appears in its reset state.
			String answer = item.getFirstText();
			String userSelected = item.getSecondText();
			showResult(answer, userSelected);
			
			
		} catch(Exception e) {
			// Any exception, such as an out-of-range index, is only printed, and the views keep
			// whatever was already updated.
			e.printStackTrace();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_quiz_detail;
	}

	private void parseIntent(Intent intent) {
		
		// quizType is cleared so that an intent carrying no type is detected below rather than
		// reusing the previous one.
		quizType = null;
		// Query parameters of the data URI take precedence; extras are read only when the intent
		// has no URI.
		Uri uri = intent.getData();
		if(uri != null) {
			quizType =  uri.getQueryParameter("type");
			quizTitle = uri.getQueryParameter("title");
		} else {
			
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				quizType =  bundle.getString("type");
				quizTitle = bundle.getString("title");
			}
		}
		
		// finish() does not stop the caller, so initTitleBar still continues and loadQuiz then
		// loads nothing for the null type.
		if(quizType == null) {
			ToastUtil.showToast(context, getResources().getString(R.string.preprocess_unknown), Toast.LENGTH_SHORT);
			finish();
		}
		
		
	}

	
	@SuppressLint("StringFormatMatches")
	private void setupViews()  {
		
		// set titlebar
		titleBar.setType("rightCommon");
		// Sets the title bar height to 100, scaled through ScreenScaler.
		screenScaler.setViewHeight(titleBar, 100);
		titleBar.setRightBtnTxt(getString(R.string.quiz_topbar_score_btn_label));
		titleBar.setRightBtnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Scoring handler: nothing is shown when no quiz is loaded.
				if(questionCount == 0)
					return;
				
				if(quizItems == null)
					return;
				
				int correctCnt = 0;
				int wrongCnt = 0;
				int ingCnt = 0;
				
				// Each item falls into exactly one count. For example, 10 questions with 6 marks
				// equal to the answer, 2 different and 2 empty give 6 correct, 2 wrong and 2
				// unanswered.
				for(int i=0;i<quizItems.size();i++) {
					
					LabelHolder item = quizItems.get(i);
					if(TextUtils.isEmpty(item.getSecondText())) {
						ingCnt++;
					} else {
						if(item.getFirstText().equals(item.getSecondText())) {
							correctCnt++;
						} else {
							wrongCnt++;
						}
					}
				}
				
				String title = getString(R.string.quiz_marking_score_title);
				// The total question count fills the subtitle's placeholder, and each count goes
				// on its own line.
				String content = getString(R.string.quiz_marking_sub_title, questionCount) + "\n\n";
				content += getString(R.string.quiz_marking_o_cnt, correctCnt) + "\n";
				content += getString(R.string.quiz_marking_x_cnt, wrongCnt) + "\n" ;
				content += getString(R.string.quiz_marking_n_cnt, ingCnt) + "\n" ; 
				
				// Any earlier result dialog is dismissed before the field is replaced, so only one
				// is on screen.
				dismissDialog(resultDialog);
				
				resultDialog = PopupManager.getInstance().createHeaderPopup(context, title, content, getString(R.string.commons_ok_label), null, new PopupCallback() {
					
					@Override
					public void onConfirm() {
						dismissDialog(resultDialog);
						
					}
				}, null);
				
				showDialog(resultDialog);
				
				((MainApplication)getApplication()).trackEvent(TAG, "ScoreResult","채점결과");
			}
		});
		
		numberText = (BaseTextView) findViewById(R.id.txt_number);
		
		questionText = (BaseTextView) findViewById(R.id.txt_question);
		
		contentText = (BaseTextView) findViewById(R.id.txt_content);
		
		leftArrowBtn = (ImageView) findViewById(R.id.arrow_left_btn);
		rightArrowBtn = (ImageView) findViewById(R.id.arrow_right_btn);
		
		
		leftArrowBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((MainApplication)getApplication()).trackEvent(TAG, "LEFT_ARROW","LeftArrow");
				movePrevious();
				
			}
		});
		
		rightArrowBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((MainApplication)getApplication()).trackEvent(TAG, "RIGHT_ARROW","rightArrow");
				moveNext();
			}
		});
		
		
		oButton = (ImageView) findViewById(R.id.btn_o);
		confirmButton = (BaseTextButton) findViewById(R.id.btn_answer_confirm);
		xButton = (ImageView) findViewById(R.id.btn_x);
		
		oButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				((MainApplication)getApplication()).trackEvent(TAG, "MARK_O","채점 O");
				
				// An unknown type loads no questions, so there is nothing to mark.
				if(questionCount == 0)
					return;
				
				// Marking only records "O" and highlights the button; right or wrong is shown only
				// after the confirm button is pressed.
				LabelHolder item = quizItems.get(currentIndex);
				item.setSecondText("O");
				
				oButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_o_sel));
				xButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_x_nor));
			
			}
		});
		
		xButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				((MainApplication)getApplication()).trackEvent(TAG, "MARK_X","채점 X");
				
				if(questionCount == 0)
					return;
				
				// Records "X" for the current question, replacing any earlier "O".
				LabelHolder item = quizItems.get(currentIndex);
				item.setSecondText("X");
				
				oButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_o_nor));
				xButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_x_sel));
			}
		});
		
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				((MainApplication)getApplication()).trackEvent(TAG, "CONFIRM_ANSWER","정답확인");
				
				if(questionCount == 0)
					return;
				
				LabelHolder item = quizItems.get(currentIndex);
				
				String userSelected = item.getSecondText();
				String answer = item.getFirstText();
				
				// The answer can be checked only after the question has been marked.
				if(TextUtils.isEmpty(userSelected)) {
					ToastUtil.showToastWithGravity(context, getResources().getString(R.string.quiz_no_answer_check_label), Toast.LENGTH_SHORT, Gravity.CENTER);
					return;
				}
				
				showResult(answer, userSelected);
			}
		});
		
	}
	

    @Override
	protected void initTitleBar(TitleBar titleBar) {
		
		// context and titleBar must be set first, because parseIntent, setupViews and loadQuiz all
		// use them.
		context = this;
		
		this.titleBar = titleBar;
		
		// The ad manager must exist before initAds and before the lifecycle callbacks forward to
		// it.
		adManager = new AdlibManager("YOUR_ADLIB_APP_ID");
		adManager.onCreate(this);
		
		initAds(R.id.ads);
		
		screenScaler = new ScreenScaler(context);
	
		MainApplication application = (MainApplication)getApplication();
		application.trackScreen(this,TAG);
		
		parseIntent(super.getIntent());
	
		setupViews();
		loadQuiz();
		showQuestion(currentIndex);
		
	}

	private void loadQuiz() {

		// An existing list is cleared so that a reload from onNewIntent does not append to the old
		// items.
		if(quizItems != null) {
			quizItems.clear();
		} else {
			quizItems = new ArrayList<LabelHolder>();
		}
		
		
		questionCount = 0;
		
		if(!TextUtils.isEmpty(quizTitle)) {
			titleBar.setTitle(quizTitle);
		}
		
		if("QUIZ_1".equals(quizType)) {
			
			// Arrays are loaded only while null, so switching back to a type already loaded reuses
			// its cached arrays.
			if(quizQuestions1 == null)
				quizQuestions1 = getResources().getStringArray(R.array.quiz_ques_1);
			
			if(quizAnswers1 == null)
				quizAnswers1 = getResources().getStringArray(R.array.quiz_ans_1);
			
			if(quizDescs1 == null)
				quizDescs1 = getResources().getStringArray(R.array.quiz_desc_1);
			
			// The question array's length sets the count; the answer array is indexed with the
			// same i below, so it must be at least as long.
			questionCount = quizQuestions1.length;
			
		} else if("QUIZ_2".equals(quizType)) {
			
			if(quizQuestions2 == null)
				quizQuestions2 = getResources().getStringArray(R.array.quiz_ques_2);
			
			if(quizAnswers2 == null)
				quizAnswers2 = getResources().getStringArray(R.array.quiz_ans_2);
			
			if(quizDescs2 == null)
				quizDescs2 = getResources().getStringArray(R.array.quiz_desc_2);
		
			questionCount = quizQuestions2.length;
			
		} else if("QUIZ_3".equals(quizType)) {
			
			if(quizQuestions3 == null)
				quizQuestions3 = getResources().getStringArray(R.array.quiz_ques_3);
			
			if(quizAnswers3 == null)
				quizAnswers3 = getResources().getStringArray(R.array.quiz_ans_3);
			
			if(quizDescs3 == null)
				quizDescs3 = getResources().getStringArray(R.array.quiz_desc_3);
		
			questionCount = quizQuestions3.length;
			
		} else if("QUIZ_4".equals(quizType)) {
			
			if(quizQuestions4 == null)
				quizQuestions4 = getResources().getStringArray(R.array.quiz_ques_4);
			
			if(quizAnswers4 == null)
				quizAnswers4 = getResources().getStringArray(R.array.quiz_ans_4);
			
			
			questionCount = quizQuestions4.length;
		}
		
		
		if(questionCount == 0)
			return;
		
		
		for(int i=0;i<questionCount;i++) {
			LabelHolder item = new LabelHolder();
			// Items are created in question order, so item i holds the answer to question i.
			item.setPosition(i);
			
			if("QUIZ_1".equals(quizType)) {
				item.setFirstText(quizAnswers1[i]);
			} else if("QUIZ_2".equals(quizType)) {
				item.setFirstText(quizAnswers2[i]);
			} else if("QUIZ_3".equals(quizType)) {
				item.setFirstText(quizAnswers3[i]);
			} else if("QUIZ_4".equals(quizType)) {
				item.setFirstText(quizAnswers4[i]);
			} 
			
			quizItems.add(item);
		}
		
	}
	
	// marks the number as right or wrong, highlights the chosen button and reveals the description
	private void showResult(String answer, String userSelected) {
		
		try {
		
			// Nothing is shown unless both the correct answer and the user's mark are present.
			if(TextUtils.isEmpty(answer)) return;
			if(TextUtils.isEmpty(userSelected)) return;
			
			// Exact string comparison: answers in the resource arrays must use the same "O"/"X"
			// text that the buttons record.
			if(userSelected.equals(answer)) {
				numberText.setBackgroundResource(R.drawable.img_o);
			} else {
				numberText.setBackgroundResource(R.drawable.img_x);
			}
			
			if(userSelected.equals("O")) {
				oButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_o_sel));
				xButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_x_nor));
			} else if(userSelected.equals("X")) {
				oButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_o_nor));
				xButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_x_sel));
			}  else {
				oButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_o_nor));
				xButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.btn_x_nor));
			} 
		
			// The description is revealed only once a result has been drawn.
			contentText.setVisibility(View.VISIBLE);
			
		} catch(NotFoundException e) {
			e.printStackTrace();
		}
	}
	

    @Override
    protected void onDestroy() {
    	
        // The ad manager is notified before the base class tears down the activity.
        adManager.onDestroy(this);
        super.onDestroy();
        
        if(quizQuestions1 != null) quizQuestions1 = null;
        if(quizAnswers1 != null) quizAnswers1 = null;
        if(quizDescs1 != null) quizDescs1 = null;
        
        if(quizQuestions2 != null) quizQuestions2 = null;
        if(quizAnswers2 != null) quizAnswers2 = null;
        if(quizDescs2 != null) quizDescs2 = null;
        
        if(quizQuestions3 != null) quizQuestions3 = null;
        if(quizAnswers3 != null) quizAnswers3 = null;
        if(quizDescs3 != null) quizDescs3 = null;
        
        if(quizQuestions4 != null) quizQuestions4 = null;
        if(quizAnswers4 != null) quizAnswers4 = null;
        
        if(quizItems != null) {
        	quizItems.clear();
        	quizItems = null;
        }
        
        // Releases the whole view hierarchy from the window's decor view once the data has been
        // dropped.
        ViewCleaner.release(getWindow().getDecorView());
    }

    
    
    @Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
    	
    	if (intent != null) {
        	// The new intent is stored so that getIntent(), which parseIntent reads, returns it
        	// rather than the one that started the activity.
        	super.setIntent(intent);
        }
    	
    	parseIntent(super.getIntent());
    	
    	// parseIntent has already reported a missing type. Returning here prevents rebinding views
    	// and reloading a quiz for it.
    	if(quizType ==  null) {
    		return;
    	}
    	
    	// Views and listeners are bound again and items reloaded. currentIndex keeps its current
    	// value unless the new quiz has fewer questions, which starts it over.
    	setupViews();
    	loadQuiz();
    	if(currentIndex >= questionCount)
    		currentIndex = 0;
    	showQuestion(currentIndex);
    }

    
    @Override
    protected void onPause() {
        // Ads are paused before the base class handles the pause.
        adManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Ads are resumed before the base class handles the resume.
        adManager.onResume(this);
        super.onResume();
    }

    public void initAds(int id){
        // id names the layout view that hosts the ads.
        adManager.setAdsContainer(id);
    }

}
