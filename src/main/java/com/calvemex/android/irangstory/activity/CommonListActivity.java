/*
 * Shows a scrolling list of article rows for one content category and opens a detail screen when a
 * row is tapped. initTitleBar drives all setup: it reads the category code from the launching
 * intent into contentType and finds the list view. loadContent then builds a fresh ContentAdapter
 * from the matching pair of title and description string-array resources and sets the title bar
 * text. The adapter's click listener reads the same contentType field to choose between the quiz
 * screen and the general detail screen. onNewIntent repeats the read and rebuild so a reused
 * instance shows the new category.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.ContentItem;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseListAdapter;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

public class CommonListActivity extends BaseActivity {
	
	/**
	 * Screen name passed to analytics tracking.
	 */
	private static final String TAG = CommonListActivity.class.getSimpleName();
	
	/**
	 * Category code such as GUIDE or QUIZ_PREGNANCY; loadContent and every row click branch on it,
	 * and it stays null when the intent carried no type.
	 */
	private String contentType;
	/**
	 * Only the arrays for the active category are filled, and each title array is paired by index
	 * with its description array: row i shows titles[i] with descs[i].
	 */
	private String[] guideTitles;
	private String[] nutrimentTitles;
	private String[] healthTitles;
	private String[] mentalTitles;
	private String[] qnaTitles;
	private String[] prenatalTitles;
	private String[] childbirthTitles;
	private String[] birthDDayTitles;
	private String[] postnatalTitles;
	private String[] quizTitles;
	private String[] prePapaTitles;
	
	/**
	 * Each description array must have at least as many entries as its title array, because
	 * loadContent indexes both up to the title array's length and a shorter one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] guideDescs;
	private String[] nutrimentDescs;
	private String[] healthDescs;
	private String[] mentalDescs;
	private String[] qnaDescs;
	private String[] prenatalDescs;
	private String[] childbirthDescs;
	private String[] birthDDayDescs;
	private String[] postnatalDescs;
	private String[] quizDescs;
	private String[] prePapaDescs;
	
	private TitleBar mTitleBar;
	private Context mContext;
	
	private ListView listView;
	private ContentAdapter mAdapter;
	
	/**
	 * Binds ContentItem rows to the list and opens the detail screen for the tapped row, reading
	 * contentType from the enclosing activity at click time rather than when the row was bound.
	 */
	private class ContentAdapter extends BaseListAdapter<ContentItem> {
		
		public ContentAdapter(Context context, int columnCount, AbsListView absListView) {
			super(context, columnCount, absListView);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			View v = convertView;
			// A row is inflated only when the list has none to recycle; the holder stored in the
			// tag avoids repeating the findViewById lookups on reuse.
			if (v == null) {
				holder = new ViewHolder();
				// Inflating with a null parent drops the root layout params from the XML, so
				// explicit AbsListView params are set below with full width and a height of 180
				// passed through screenScaler.
				v = inflater.inflate(R.layout.layout_list_row, null);
				holder.titleView = (BaseTextView) v.findViewById(R.id.title_name);
				holder.descView = (BaseTextView) v.findViewById(R.id.desc_name);
				v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenScaler.scaleHeight(180.0F)));
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			final ContentItem item = getItem(position);
			// A null item returns the row unbound, so it keeps whatever text and click listener it
			// last held.
			if (item == null) {
				return v;
			}
			
			holder.titleView.setText(item.getTitle());
			holder.descView.setText(item.getContent());
			// A new listener is attached on every bind and replaces the one from the row's
			// previous position, so a recycled row opens its current item.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Quiz rows send their title and their own QUIZ_n type to QuizDetailActivity;
					// every other category sends the category type and the zero-based array index,
					// so the third GUIDE row sends type GUIDE and number 2.
					if ("QUIZ_PREGNANCY".equals(contentType)) {
						Intent intent = new Intent(context, QuizDetailActivity.class);
						intent.putExtra("title", item.getTitle());
						intent.putExtra("type", item.getType());
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, CommonDetailActivity.class);
						intent.putExtra("type", item.getType());
						intent.putExtra("number", item.getNumber());
						startActivity(intent);
					}
				}
			});
			return v;
		}
		
		class ViewHolder {
			
			BaseTextView titleView;
			BaseTextView descView;
		}
	}
	
	/**
	 * A data URI takes priority: its type query parameter is used and the extras are not
	 * consulted, so a URI without that parameter leaves contentType null even when a type extra is
	 * present.
	 */
	private void readTypeFromIntent(Intent intent) {
		
		this.contentType = null;
		Uri uri = intent.getData();
		if (uri != null) {
			this.contentType = uri.getQueryParameter("type");
		} else {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				this.contentType = extras.getString("type");
			}
		}
		
		// With no type the user sees a toast and the activity finishes, but finish only schedules
		// the close, so the caller keeps running; loadContent then matches no branch and sets an
		// empty adapter.
		if (contentType == null) {
			ToastUtil.showToast(mContext, getResources().getString(R.string.preprocess_unknown), Toast.LENGTH_SHORT);
			finish();
		}
	}
	
	private void setupListView() {
		
		listView = (ListView) findViewById(R.id.listview);
		// A null divider removes the separator lines between rows.
		listView.setDivider(null);
	}
	
	/**
	 * Branches on the contentType field and always creates a new adapter, so calling it again
	 * replaces the list instead of appending to it.
	 */
	private void loadContent(String type) {
		
		mAdapter = new ContentAdapter(mContext, 4, listView);
		mAdapter.clear();
		
		// Every branch follows the same steps: set the category title, load the two arrays, then
		// add one item per title with type, title, description and index. An unrecognised code
		// matches nothing, leaving the title as it was and the list empty.
		if ("GUIDE".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_guide_label));
			
			guideTitles = getResources().getStringArray(R.array.guide_title);
			guideDescs = getResources().getStringArray(R.array.guide_desc);
			
			for (int i = 0; i < guideTitles.length; i++) {
				
				String title = guideTitles[i];
				String desc = guideDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("GUIDE");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("NUTRIMENT".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_nutriment_label));
			
			nutrimentTitles = getResources().getStringArray(R.array.nutriment_title);
			nutrimentDescs = getResources().getStringArray(R.array.nutriment_desc);
			
			for (int i = 0; i < nutrimentTitles.length; i++) {
				
				String title = nutrimentTitles[i];
				String desc = nutrimentDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("NUTRIMENT");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("HEALTH".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_health_label));
			
			healthTitles = getResources().getStringArray(R.array.health_title);
			healthDescs = getResources().getStringArray(R.array.health_desc);
			
			for (int i = 0; i < healthTitles.length; i++) {
				
				String title = healthTitles[i];
				String desc = healthDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("HEALTH");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("MENTAL".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_mental_label));
			
			mentalTitles = getResources().getStringArray(R.array.mental_title);
			mentalDescs = getResources().getStringArray(R.array.mental_desc);
			
			for (int i = 0; i < mentalTitles.length; i++) {
				
				String title = mentalTitles[i];
				String desc = mentalDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("MENTAL");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("QNA".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_qna_label));
			
			qnaTitles = getResources().getStringArray(R.array.qna_title);
			qnaDescs = getResources().getStringArray(R.array.qna_desc);
			
			for (int i = 0; i < qnaTitles.length; i++) {
				
				String title = qnaTitles[i];
				String desc = qnaDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("QNA");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("PRENATAL".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_prenatal_label));
			
			prenatalTitles = getResources().getStringArray(R.array.prenatal_title);
			prenatalDescs = getResources().getStringArray(R.array.prenatal_desc);
			
			for (int i = 0; i < prenatalTitles.length; i++) {
				
				String title = prenatalTitles[i];
				String desc = prenatalDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("PRENATAL");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("CHILDBIRTH".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_childbirth_label));
			
			childbirthTitles = getResources().getStringArray(R.array.childbirth_title);
			childbirthDescs = getResources().getStringArray(R.array.childbirth_desc);
			
			for (int i = 0; i < childbirthTitles.length; i++) {
				
				String title = childbirthTitles[i];
				String desc = childbirthDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("CHILDBIRTH");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("BIRTH_D_DAY".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_birth_d_day_label));
			
			birthDDayTitles = getResources().getStringArray(R.array.birth_d_day_title);
			birthDDayDescs = getResources().getStringArray(R.array.birth_d_day_desc);
			
			for (int i = 0; i < birthDDayTitles.length; i++) {
				
				String title = birthDDayTitles[i];
				String desc = birthDDayDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("BIRTH_D_DAY");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("POSTNATAL".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_postnatal_label));
			
			postnatalTitles = getResources().getStringArray(R.array.postnatal_title);
			postnatalDescs = getResources().getStringArray(R.array.postnatal_desc);
			
			for (int i = 0; i < postnatalTitles.length; i++) {
				
				String title = postnatalTitles[i];
				String desc = postnatalDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("POSTNATAL");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("QUIZ_PREGNANCY".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_quiz_label));
			
			quizTitles = getResources().getStringArray(R.array.quiz_title);
			quizDescs = getResources().getStringArray(R.array.quiz_desc);
			
			for (int i = 0; i < quizTitles.length; i++) {
				
				String title = quizTitles[i];
				String desc = quizDescs[i];
				
				ContentItem item = new ContentItem();
				// quiz types are numbered from 1
				item.setType("QUIZ_" + (i + 1));
				item.setTitle(title);
				item.setContent(desc);
				// The number stays zero-based while the type is one-based, so the first quiz gets
				// type QUIZ_1 and number 0.
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		} else if ("PRE_PAPA".equals(contentType)) {
			
			mTitleBar.setTitle(getString(R.string.title_info_prepapa_label));
			
			prePapaTitles = getResources().getStringArray(R.array.pre_papa_title);
			prePapaDescs = getResources().getStringArray(R.array.pre_papa_desc);
			
			for (int i = 0; i < prePapaTitles.length; i++) {
				
				String title = prePapaTitles[i];
				String desc = prePapaDescs[i];
				
				ContentItem item = new ContentItem();
				item.setType("PRE_PAPA");
				item.setTitle(title);
				item.setContent(desc);
				item.setNumber(i);
				
				mAdapter.addItem(item);
			}
		}
		// The ListView receives the result of the adapter's getAdapter(), not the ContentAdapter
		// itself.
		listView.setAdapter(mAdapter.getAdapter());
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_common_list;
	}
	
	/**
	 * Setup runs in a fixed order: context and title bar come first, because the toast in
	 * readTypeFromIntent and the titles set in loadContent use them; then the type is read, the
	 * list view is found and the list is filled.
	 */
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		
		mContext = this;
		
		mTitleBar = titleBar;
		mTitleBar.setType("basicCommon");
		MainApplication app = (MainApplication) getApplication();
		app.trackScreen(this, TAG);
		readTypeFromIntent(getIntent());
		setupListView();
		loadContent(contentType);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the references to whichever string arrays loadContent loaded for the active
		// category.
		if (guideTitles != null) {
			guideTitles = null;
		}
		if (nutrimentTitles != null) {
			nutrimentTitles = null;
		}
		if (healthTitles != null) {
			healthTitles = null;
		}
		if (mentalTitles != null) {
			mentalTitles = null;
		}
		if (qnaTitles != null) {
			qnaTitles = null;
		}
		if (prenatalTitles != null) {
			prenatalTitles = null;
		}
		if (childbirthTitles != null) {
			childbirthTitles = null;
		}
		if (birthDDayTitles != null) {
			birthDDayTitles = null;
		}
		if (postnatalTitles != null) {
			postnatalTitles = null;
		}
		if (quizTitles != null) {
			quizTitles = null;
		}
		if (prePapaTitles != null) {
			prePapaTitles = null;
		}
		if (guideDescs != null) {
			guideDescs = null;
		}
		if (nutrimentDescs != null) {
			nutrimentDescs = null;
		}
		if (healthDescs != null) {
			healthDescs = null;
		}
		if (mentalDescs != null) {
			mentalDescs = null;
		}
		if (qnaDescs != null) {
			qnaDescs = null;
		}
		if (prenatalDescs != null) {
			prenatalDescs = null;
		}
		if (childbirthDescs != null) {
			childbirthDescs = null;
		}
		if (birthDDayDescs != null) {
			birthDDayDescs = null;
		}
		if (postnatalDescs != null) {
			postnatalDescs = null;
		}
		if (quizDescs != null) {
			quizDescs = null;
		}
		if (prePapaDescs != null) {
			prePapaDescs = null;
		}
		// The decor view is handed to ViewCleaner.release after the base class has run its own
		// teardown.
		ViewCleaner.release(getWindow().getDecorView());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Storing the new intent makes getIntent return it, so the read below sees the new type
		// rather than the one from the original launch.
		if (intent != null) {
			setIntent(intent);
		}
		
		readTypeFromIntent(getIntent());
		
		// readTypeFromIntent has already reported a missing type and finished.
		if (this.contentType != null) {
			// setupListView runs again only to look up the list view; loadContent then swaps in a
			// new adapter for the new category.
			setupListView();
			loadContent(contentType);
		}
	}
}
