/*
 * A top bar view that switches between five layouts named by a type string and routes its buttons'
 * clicks. setType saves the current title, clears the children, inflates the layout for the type
 * and calls bindViews. bindViews looks up that type's views and makes this the click listener for
 * each one it finds, and the title is then restored. onClick handles back, close, menu and setting
 * itself, while the set...ClickListener methods let a caller replace those handlers. The bar
 * consumes every touch that reaches it.
 */
package com.calvemex.android.irangstory.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.activity.InfoListActivity;
import com.calvemex.android.irangstory.activity.SettingActivity;

import java.util.HashSet;

/**
 * <pre>
 *     Title Bar Widget
 * </pre>
 *
 */
public class TitleBar extends LinearLayout implements View.OnClickListener{

    public static final String TAG = TitleBar.class.getSimpleName();

    /**
     * The accepted type names. setType ignores anything else, so the bar keeps its current layout.
     */
    private static final HashSet<String> validTypes = new HashSet<String>();

    protected View rootView = null;

    LinearLayout topBarLayout;

    private LinearLayout menuButton;
    private BaseTextView titleText;
    private LinearLayout settingButton;

    private ImageView backButton;
    private ImageView shareButton;
    private LinearLayout shareLayout;

    private BaseTextButton leftButton;
    private BaseTextButton rightButton;

    // closeBtn
    private ImageView closeButton;

    /**
     * The starting type, which init passes to setType.
     */
    private String type = "basicCommon";

    private Context context;
    static{
        validTypes.add("mainCommon");
        validTypes.add("basicCommon");
        validTypes.add("shareCommon");
        validTypes.add("rightCommon");
        validTypes.add("closeCommon");
    }

    public static final boolean isValidType(String type){
        return validTypes.contains(type);
    }

    public TitleBar(Context context, AttributeSet attr){
        super(context, attr);

        this.context = context;

        init();
    }

    /**
     * setType removes the basic layout inflated here and inflates it again, and that second pass
     * does the binding.
     */
    private void init(){
        rootView = inflate(context, R.layout.common_top_bar_basic, this);
        setType(type);
    }

    /**
     * Only the fields used by the given type are assigned; fields from an earlier type keep their
     * earlier references. basicCommon and shareCommon share one layout and differ only in whether
     * the share area is shown. Exceptions are printed and swallowed, which leaves the remaining
     * views unbound.
     */
    private void bindViews(String type){
        try {
            if(this.rootView == null){
                return;
            }

            if("mainCommon".equals(type)){
                topBarLayout = (LinearLayout)this.rootView.findViewById(R.id.top_bar_layout);
                titleText = (BaseTextView)this.rootView.findViewById(R.id.title_txt);
                menuButton = (LinearLayout)this.rootView.findViewById(R.id.menu_btn);
                settingButton = (LinearLayout)this.rootView.findViewById(R.id.setting_btn);
            }else if("basicCommon".equals(type)){
                topBarLayout = (LinearLayout)this.rootView.findViewById(R.id.top_bar_layout);
                titleText = (BaseTextView)this.rootView.findViewById(R.id.title_txt);
                backButton = (ImageView)this.rootView.findViewById(R.id.back_btn);
                shareLayout = (LinearLayout)this.rootView.findViewById(R.id.basic_share_layout);
                shareButton = (ImageView)this.rootView.findViewById(R.id.share_btn);
                shareLayout.setVisibility(GONE);
            }else if("shareCommon".equals(type)){
                topBarLayout = (LinearLayout)this.rootView.findViewById(R.id.top_bar_layout);
                titleText = (BaseTextView)this.rootView.findViewById(R.id.title_txt);
                backButton = (ImageView)this.rootView.findViewById(R.id.back_btn);
                shareLayout = (LinearLayout)this.rootView.findViewById(R.id.basic_share_layout);
                shareButton = (ImageView)this.rootView.findViewById(R.id.share_btn);
                shareLayout.setVisibility(VISIBLE);
            }else if("rightCommon".equals(type)){
                topBarLayout = (LinearLayout)this.rootView.findViewById(R.id.top_bar_layout);
                titleText = (BaseTextView)this.rootView.findViewById(R.id.title_txt);
                backButton = (ImageView)this.rootView.findViewById(R.id.back_btn);
                rightButton = (BaseTextButton)this.rootView.findViewById(R.id.right_btn);
            }else if("closeCommon".equals(type)){
                topBarLayout = (LinearLayout)this.rootView.findViewById(R.id.top_bar_layout);
                titleText = (BaseTextView)this.rootView.findViewById(R.id.title_txt);
                closeButton = (ImageView)this.rootView.findViewById(R.id.close_btn);
            }



            // A later set...ClickListener call replaces the listener set here on that view.
            if(menuButton != null)
                menuButton.setOnClickListener(this);
            if(settingButton != null)
                settingButton.setOnClickListener(this);
            if(backButton != null) {
                backButton.setOnClickListener(this);
            }
            if(titleText != null) {
                titleText.setOnClickListener(this);
            }
            if(shareButton != null)
                shareButton.setOnClickListener(this);
            if(rightButton != null)
                rightButton.setOnClickListener(this);
            if(closeButton != null)
                closeButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isShown is true only when the button and every ancestor are visible, so a hidden bar reports
     * false.
     */
    public boolean getBackBtnVisible() {
        boolean isVisible = false;
        if (backButton != null)
            isVisible = backButton.isShown();
        return isVisible;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public BaseTextButton getLeftButton() {
        return leftButton;
    }


    public LinearLayout getSettingBtn() {
        return settingButton;
    }

    public ImageView getShareBtn() {
        return shareButton;
    }

    /**
     * Returns an empty string when no title view is bound.
     */
    public String getTitle(){
        String title = "";
        if(this.titleText != null){
            title = this.titleText.getText().toString();
        }
        return title;
    }

    /**
     * Clicks on the title, share and right buttons reach here but match no case, so they do
     * nothing until a caller sets its own listener. The context must be an Activity for the casts
     * to succeed.
     */
    @Override
    public void onClick(View v) {

        // Logged through logError, which stays silent unless LogUtil's level is 4 or lower.
        LogUtil.logError("onClick", " v : " + v.getId());

        switch(v.getId()){
            case R.id.back_btn:
                ((Activity)context).finish();
                break;
            case R.id.menu_btn:
                Intent menuIntent = new Intent(context, InfoListActivity.class);
                ((Activity)context).startActivity(menuIntent);
                break;
            case R.id.setting_btn:
                Intent settingIntent = new Intent(context, SettingActivity.class);
                ((Activity)context).startActivity(settingIntent);
                break;
            case R.id.close_btn:
                ((Activity)context).finish();
                break;

        }
    }


    /**
     * Replaces the default handler, which finishes the Activity.
     */
    public void setBackBtnClickListener(OnClickListener listener){
        if(this.backButton != null)
            this.backButton.setOnClickListener(listener);
    }


    /**
     * Colors the inner top bar layout instead of this view, and does nothing before that layout is
     * bound.
     */
    @Override
    public void setBackgroundColor(int color){
        if(this.topBarLayout != null){
            this.topBarLayout.setBackgroundColor(color);
        }
    }




    /**
     * Replaces the default handler, which finishes the Activity.
     */
    public void setCloseBtnClickListener(OnClickListener listener){
        if(this.closeButton != null)
            this.closeButton.setOnClickListener(listener);
    }


    public void setMenuBtnClickListener(OnClickListener listener){
        if(menuButton != null)
            menuButton.setOnClickListener(listener);
    }




    /**
     * Right button
     */
    public void setRightBtnClickListener(OnClickListener listener){
        if(rightButton != null)
            rightButton.setOnClickListener(listener);
    }





    /**
     * This method has no null check. rightButton is only assigned for rightCommon, so call it
     * after setType("rightCommon").
     */
    public void setRightBtnEnable(boolean enable){
        rightButton.setEnabled(enable);
    }


    /**
     * Empty text is ignored, keeping the previous label.
     */
    public void setRightBtnTxt(String txt){
        if(TextUtils.isEmpty(txt))
            return;

        if(rightButton != null){
            rightButton.setText(txt);
        }
    }



    public void setShareBtnClickListener(OnClickListener listener){
        if(shareButton != null)
            shareButton.setOnClickListener(listener);
    }


    /**
     * Empty titles are ignored, so this method cannot clear the title; setTitle(int) has no such
     * check.
     */
    public void setTitle(String title){
        if(TextUtils.isEmpty(title)){
            return;
        }
        if(this.titleText != null){
            this.titleText.setText(title);
        }
    }





    /**
     * @param   type    mainCommon, basicCommon, shareCommon, rightCommon, closeCommon
     */
    public void setType(String type){
        if(!isValidType(type)){
            return;
        }
        LogUtil.logError(TAG,"TitleBar setType : " + type);


        // The title is read before removeAllViews so it survives the layout swap. Listeners set
        // through the set...ClickListener methods do not survive, because the new views get this
        // as their listener.
        String title = getTitle();
        this.type = type;

        removeAllViews();

        if("mainCommon".equals(type)){
            rootView = inflate(context, R.layout.common_top_bar_main, this);
        } else if ("basicCommon".equals(type)){
            rootView = inflate(context, R.layout.common_top_bar_basic, this);
        } else if ("shareCommon".equals(type)) {
            rootView = inflate(context, R.layout.common_top_bar_basic, this);
        } else if ("rightCommon".equals(type)){
            rootView = inflate(context, R.layout.common_top_bar_right, this);
        } else if ("closeCommon".equals(type)) {
            rootView = inflate(context, R.layout.common_top_bar_close, this);
        } else {
            rootView = inflate(context, R.layout.common_top_bar_basic, this);
        }
        bindViews(type);


        // An empty saved title is skipped, which leaves whatever text the new layout sets.
        if(!TextUtils.isEmpty(title)){
            this.setTitle(title);
        }

        invalidate();

    }


    public void setTitle(int titleResId) {
        if(this.titleText != null){
            this.titleText.setText(titleResId);
        }

    }

    /**
     * Returning true consumes touches on the bar, so the parent does not receive them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
