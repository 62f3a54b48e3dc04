/*
 * Presents the information menu: thirteen tappable blocks, each opening a content screen and
 * recording an analytics event. Eleven blocks start CommonListActivity with a type extra naming
 * the category, while the preparation and postpartum care blocks open their own activities with no
 * extra. The activity is its own click listener, wired up in bindViews from initTitleBar, and it
 * plays a slide animation on entry and on exit.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.TitleBar;

public class InfoListActivity extends BaseActivity implements View.OnClickListener
{
  private static final String TAG = InfoListActivity.class.getSimpleName();
  private Context context;
  private TitleBar titleBar;
  /**
   * Menu blocks looked up in bindViews; the click handler tells them apart by view id, not by
   * these fields.
   */
  LinearLayout birthDDayLayout;
  LinearLayout childbirthLayout;
  LinearLayout guideLayout;
  LinearLayout healthLayout;
  LinearLayout mentalLayout;
  LinearLayout nutrimentLayout;
  LinearLayout postnatalLayout;
  LinearLayout postpartumCareLayout;
  LinearLayout prePapaLayout;
  LinearLayout prenatalLayout;
  LinearLayout preparationLayout;
  LinearLayout qnaLayout;
  LinearLayout quizLayout;
  
  /**
   * layout_info_main must contain all thirteen ids, because a missing one leaves its field null
   * and the matching setOnClickListener call throws.
   */
  private void bindViews()
  {
    guideLayout = ((LinearLayout)findViewById(R.id.layout_guide));
    nutrimentLayout = ((LinearLayout)findViewById(R.id.layout_nutriment));
    healthLayout = ((LinearLayout)findViewById(R.id.layout_health));
    mentalLayout = ((LinearLayout)findViewById(R.id.layout_mental));
    qnaLayout = ((LinearLayout)findViewById(R.id.layout_qna));
    prenatalLayout = ((LinearLayout)findViewById(R.id.layout_prenatal));
    quizLayout = ((LinearLayout)findViewById(R.id.layout_quiz));
    preparationLayout = ((LinearLayout)findViewById(R.id.layout_preparation));
    childbirthLayout = ((LinearLayout)findViewById(R.id.layout_childbirth));
    birthDDayLayout = ((LinearLayout)findViewById(R.id.layout_birth_d_day));
    postnatalLayout = ((LinearLayout)findViewById(R.id.layout_postnatal));
    prePapaLayout = ((LinearLayout)findViewById(R.id.layout_pre_papa));
    postpartumCareLayout = ((LinearLayout)findViewById(R.id.layout_postpartum_care));
    guideLayout.setOnClickListener(this);
    nutrimentLayout.setOnClickListener(this);
    healthLayout.setOnClickListener(this);
    mentalLayout.setOnClickListener(this);
    qnaLayout.setOnClickListener(this);
    prenatalLayout.setOnClickListener(this);
    quizLayout.setOnClickListener(this);
    preparationLayout.setOnClickListener(this);
    childbirthLayout.setOnClickListener(this);
    birthDDayLayout.setOnClickListener(this);
    postnatalLayout.setOnClickListener(this);
    prePapaLayout.setOnClickListener(this);
    postpartumCareLayout.setOnClickListener(this);
  }
  
  @Override
  protected int getLayoutId()
  {
    // Requests the entry slide transition as a side effect of supplying the layout id.
    overridePendingTransition(R.anim.slide_left_in_view, R.anim.start_exit);
    return R.layout.layout_info_main;
  }
  
  @Override
  protected void initTitleBar(TitleBar titleBar)
  {
    // Kept so the click handler can build intents.
    context = this;
    this.titleBar = titleBar;
    this.titleBar.setType("basicCommon");
    this.titleBar.setTitle(getString(R.string.title_info_label));
    bindViews();
    MainApplication app = (MainApplication)getApplication();
    app.trackScreen(this, TAG);
  }
  
  @Override
  public void finish()
  {
    // The exit transition is set after super.finish so it replaces the default animation for this
    // closing activity.
    super.finish();
    overridePendingTransition(R.anim.end_enter, R.anim.slide_left_out_view);
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent;
    // Each case starts the screen first and then records an event with TAG as category, the type
    // code as action and a display label; any other id falls to default and does nothing.
    switch (view.getId())
    {
    default: 
      return;
    case R.id.layout_guide: 
      intent = new Intent(context, CommonListActivity.class);
      // Type strings must match the codes CommonListActivity compares exactly, or that screen
      // opens with no rows and no category title.
      intent.putExtra("type", "GUIDE");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "GUIDE", "임신초기 가이드");
      return;
    case R.id.layout_nutriment: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "NUTRIMENT");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "NUTRIMENT", "임신중 영양섭취");
      return;
    case R.id.layout_health: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "HEALTH");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "HEALTH", "임신중 운동하기");
      return;
    case R.id.layout_mental: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "MENTAL");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "MENTAL", "임신중 정신건강");
      return;
    case R.id.layout_qna: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "QNA");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "QNA", "임신중 안전Q&A");
      return;
    case R.id.layout_prenatal: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "PRENATAL");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "PRENATAL", "태교 가이드");
      return;
    case R.id.layout_quiz: 
      intent = new Intent(context, CommonListActivity.class);
      // The quiz category uses the code QUIZ_PREGNANCY, which also makes CommonListActivity send
      // row taps to QuizDetailActivity.
      intent.putExtra("type", "QUIZ_PREGNANCY");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "QUIZ_PREGNANCY", "임산부 도전 골든벨 퀴즈");
      return;
    case R.id.layout_preparation: 
      // Preparation opens its own activity and needs no type extra.
      startActivity(new Intent(context, PreparationActivity.class));
      ((MainApplication)getApplication()).trackEvent(TAG, "PREPARATION", "출산준비물");
      return;
    case R.id.layout_childbirth: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "CHILDBIRTH");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "CHILDBIRTH", "출산과 분만");
      return;
    case R.id.layout_birth_d_day: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "BIRTH_D_DAY");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "BIRTH_D_DAY", "출산 D-Day 30일");
      return;
    case R.id.layout_postnatal: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "POSTNATAL");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "POSTNATAL", "산후조리");
      return;
    case R.id.layout_pre_papa: 
      intent = new Intent(context, CommonListActivity.class);
      intent.putExtra("type", "PRE_PAPA");
      startActivity(intent);
      ((MainApplication)getApplication()).trackEvent(TAG, "PRE_PAPA", "예비아빠");
      return;
    case R.id.layout_postpartum_care: 
      // Postpartum care likewise opens its own list activity without an extra.
      startActivity(new Intent(context, PostpartumCareListActivity.class));
      ((MainApplication)getApplication()).trackEvent(TAG, "POSTPARTUM_CARE", "산후조리원");
      return;
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The decor view is handed to ViewCleaner.release after the base class has run its own
    // teardown.
    ViewCleaner.release(getWindow().getDecorView());
  }
}
