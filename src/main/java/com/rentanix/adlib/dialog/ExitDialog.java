/*
 * Builds an exit confirmation dialog entirely in code: a dark full-screen backdrop centres a
 * rounded panel with an optional ad, a message and a cancel/confirm button row. The constructor
 * builds the view tree once; setters only store texts and colors, which applyStyle copies onto the
 * views from onCreate. showAd binds an AdView from JSON data before show, and show then sizes the
 * panel and attaches that ad if exit ads are enabled and the screen is portrait. Every dismissal
 * runs resetLayout, which releases the ad, so showAd must be called again before each show that
 * should carry an ad.
 */
package com.rentanix.adlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentanix.adlib.core.AdManager;
import com.rentanix.adlib.banner.AdView;
import com.rentanix.adlib.util.AdLogger;

import org.json.JSONObject;

public class ExitDialog extends Dialog {

    /**
     * Kept for dpToPx and for the confirm fallback, which casts it to Activity, so a dialog
     * without a listener must be built with an Activity context.
     */
    private Context context = null;
    private LinearLayout rootLayout = null;
    private LinearLayout panel = null;
    private View buttonDivider = null;
    private LinearLayout adContainer = null;
    private View adDivider = null;
    private AdView adView = null;
    private TextView messageView = null;
    private Button cancelButton = null;
    private View buttonSeparator = null;
    private Button confirmButton = null;
    private ExitListener listener = null;
    /**
     * Defaults read only by applyStyle, which runs from onCreate; Dialog calls onCreate once, so
     * setters called after the first show change nothing on screen.
     */
    private String message = "Really want to Exit?";
    private String cancelText = "Cancel";
    private String confirmText = "Confirm";
    private int backgroundColor = 0xFFFFFFFF;
    private int pressedColor = 0xFFA8A8A8;
    private int textColor = 0xFF404040;
    private int activeTextColor = 0xFF404040;
    private int dividerColor = 0xFFDFDFDF;

    public ExitDialog(Context context) {
        // The translucent theme lets rootLayout's own dark backdrop fill the window instead of a
        // themed frame.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // Views exist from construction, so showAd, show and dismiss can touch panel and
        // adContainer before onCreate has run.
        buildLayout(context);
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setButtonColors(int backgroundColor, int pressedColor) {
        this.backgroundColor = backgroundColor;
        this.pressedColor = pressedColor;
    }


    public void setTextColors(int textColor, int activeTextColor) {
        this.textColor = textColor;
        this.activeTextColor = activeTextColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes, keeping only dim-behind at 10%;
        // most of the darkening comes from rootLayout's backdrop color.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.1f;
        getWindow().setAttributes(lpWindow);
        applyStyle();
        setContentView(rootLayout);
    }

    private void applyStyle() {

        // setBackground needs API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            panel.setBackgroundDrawable(createRoundedDrawable(backgroundColor));
        } else {
            panel.setBackground(createRoundedDrawable(backgroundColor));
        }
        messageView.setTextColor(textColor);

        buttonDivider.setBackgroundColor(dividerColor);
        adDivider.setBackgroundColor(dividerColor);

        // ColorStateList picks the first matching state set, so the empty set must come last as
        // the default; a pressed or selected button gets activeTextColor, any other gets
        // textColor.
        int stateSets[][] = {{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}};

        int textColors[] = {activeTextColor, activeTextColor, textColor};

        ColorStateList colorStates = new ColorStateList(stateSets, textColors);

        cancelButton.setTextColor(colorStates);
        // Each button gets its own StateListDrawable because their corners differ: cancel rounds
        // bottom-left and confirm bottom-right, matching the panel's rounded bottom corners.
        StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[]{android.R.attr.state_pressed}, createBottomLeftDrawable(pressedColor));
        bg.addState(new int[]{android.R.attr.state_selected}, createBottomLeftDrawable(pressedColor));
        bg.addState(new int[]{}, createBottomLeftDrawable(backgroundColor));

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            cancelButton.setBackgroundDrawable(bg);
        } else {
            cancelButton.setBackground(bg);
        }

        buttonSeparator.setBackgroundColor(dividerColor);

        confirmButton.setTextColor(colorStates);

        bg = new StateListDrawable();

        bg.addState(new int[]{android.R.attr.state_pressed}, createBottomRightDrawable(pressedColor));
        bg.addState(new int[]{android.R.attr.state_selected}, createBottomRightDrawable(pressedColor));
        bg.addState(new int[]{}, createBottomRightDrawable(backgroundColor));
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            confirmButton.setBackgroundDrawable(bg);
        } else {
            confirmButton.setBackground(bg);
        }

        messageView.setText(message);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    public ShapeDrawable createRoundedDrawable(int color) {
        // RoundRectShape takes eight radii as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left; all eight are 7dp here.
        int rr = dpToPx(7);
        ShapeDrawable drw = new ShapeDrawable(new RoundRectShape(new float[]{rr, rr, rr, rr, rr, rr, rr, rr}, null, null));
        drw.getPaint().setColor(color);
        return drw;
    }

    public ShapeDrawable createBottomLeftDrawable(int color) {
        int rr = dpToPx(7);
        // Only the last pair, the bottom-left corner, is rounded.
        ShapeDrawable drw = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, rr, rr}, null, null));
        drw.getPaint().setColor(color);
        return drw;
    }

    public ShapeDrawable createBottomRightDrawable(int color) {
        int rr = dpToPx(7);
        // Only the third pair, the bottom-right corner, is rounded.
        ShapeDrawable drw = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, rr, rr, 0, 0}, null, null));
        drw.getPaint().setColor(color);
        return drw;
    }

    private void buildLayout(Context context) {

        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lpPanel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpAdContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpMessage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpHr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        LinearLayout.LayoutParams lpAdHr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        LinearLayout.LayoutParams lpButtons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40));
        // Zero width with weight 1 on both buttons splits the row evenly; the 1dp separator has
        // weight 0 and keeps its fixed width.
        LinearLayout.LayoutParams lpCancel = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        LinearLayout.LayoutParams lpButtonContainerHr = new LinearLayout.LayoutParams(dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayout.LayoutParams lpConfirm = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(lpRoot);
        // Alpha 0xD8 is 216 of 255, about 85% opaque black behind the panel.
        rootLayout.setBackgroundColor(0xD8000000);
        rootLayout.setGravity(Gravity.CENTER);

        panel = new LinearLayout(context);
        panel.setLayoutParams(lpPanel);
        panel.setOrientation(LinearLayout.VERTICAL);

        adContainer = new LinearLayout(context);
        // Stays empty until show adds the AdView bound by showAd.
        adContainer.setLayoutParams(lpAdContainer);

        messageView = new TextView(context);
        messageView.setLayoutParams(lpMessage);
        messageView.setPadding(0, dpToPx(20), 0, dpToPx(20));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        messageView.setGravity(Gravity.CENTER);

        buttonDivider = new View(context);
        buttonDivider.setLayoutParams(lpHr);

        adDivider = new View(context);
        adDivider.setLayoutParams(lpAdHr);

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setLayoutParams(lpButtons);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        cancelButton = new Button(context);
        cancelButton.setLayoutParams(lpCancel);
        // Without a unit this size is in sp, while messageView's size is in dip.
        cancelButton.setTextSize(15);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs first, so resetLayout has already released any ad before the
                // listener is called.
                ExitDialog.this.dismiss();
                if (listener != null)
                    listener.onCancel();
            }
        });

        buttonSeparator = new VerticalDivider(context);
        buttonSeparator.setLayoutParams(lpButtonContainerHr);

        confirmButton = new Button(context);
        confirmButton.setLayoutParams(lpConfirm);
        confirmButton.setTextSize(15);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, confirm finishes the host; the cast throws ClassCastException
                // if the context is not an Activity.
                ExitDialog.this.dismiss();
                if (listener != null)
                    listener.onConfirm();
                else
                    ((Activity)context).finish();
            }
        });

        buttonContainer.addView(cancelButton);
        buttonContainer.addView(buttonSeparator);
        buttonContainer.addView(confirmButton);

        // Children stack top to bottom: ad, ad divider, message, button divider, button row.
        panel.addView(adContainer);
        panel.addView(adDivider);
        panel.addView(messageView);
        panel.addView(buttonDivider);
        panel.addView(buttonContainer);

        rootLayout.addView(panel);
    }

    /**
     * Only forwards onConfigurationChanged to View, so it draws as a plain View colored by
     * applyStyle.
     */
    public class VerticalDivider extends View {

        public VerticalDivider(Context context) {
            super(context);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonTexts(String cancel, String confirm) {
        this.cancelText = cancel;
        this.confirmText = confirm;
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * Returns to the no-ad state: 250dp-wide panel, 20dp message padding, empty ad container,
     * released AdView and hidden ad divider.
     */
    private void resetLayout() {
        panel.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(250), LinearLayout.LayoutParams.WRAP_CONTENT));
        messageView.setPadding(0, dpToPx(20), 0, dpToPx(20));
        adContainer.removeAllViews();
        if(adView!=null) {
            adView.release();
            adView = null;
        }
        adDivider.setVisibility(View.GONE);

    }

    private int dpToPx(int dps) {
        // The cast truncates, so 7dp at density 1.5 gives 10.5 and becomes 10px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal, including button and ad clicks, so no AdView outlives the
        // dialog's visible period.
        super.dismiss();
        resetLayout();
    }

    @Override
    public void show() {
        Configuration configuration = getContext().getResources().getConfiguration();
        // An ad appears only when exit ads are enabled, the screen is portrait,
        // and showAd has bound one. Every other path uses the fixed 250dp panel.
        if(AdManager.getInstance().isExitAdEnabled(context)) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (adView != null) {
                    // With an ad the panel wraps its content, so the ad's size sets the panel
                    // width instead of the fixed 250dp.
                    panel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    panel.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(250), LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                if (adView != null) {
                    // Padding shrinks from 20dp to 8dp when an ad shares the panel.
                    messageView.setPadding(0,dpToPx(8), 0, dpToPx(8));
                    adContainer.addView(adView);
                    adView.setAdSize(60, 120);
                    adView.loadContent();
                    // An ad click dismisses the dialog, which also releases this AdView through
                    // resetLayout.
                    adView.setAdClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ExitDialog.this.dismiss();
                        }
                    });
                    adDivider.setVisibility(View.VISIBLE);
                } else {
                    adDivider.setVisibility(View.GONE);
                }
            } else {
                panel.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(250), LinearLayout.LayoutParams.WRAP_CONTENT));
                adDivider.setVisibility(View.GONE);
            }
        }else{
            panel.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(250), LinearLayout.LayoutParams.WRAP_CONTENT));
            adDivider.setVisibility(View.GONE);
        }
        // Layout is settled before super.show, which runs onCreate on the first call.
        super.show();
    }

    /**
     * Binds the ad for the next show. Only mode 21 with non-null data creates an AdView; any other
     * mode, such as 5, or null data leaves adView null and show uses the plain 250dp panel.
     */
    public void showAd(int _adMode, Object _data, String _slotId) {

        // Releases any ad from an earlier call so only one AdView is held at a time.
        resetLayout();

        AdLogger.getInstance().debug(ExitDialog.class, "adMode : " + _adMode + ", data : " + _data);

        boolean bRet = false;
        if(_data != null) {
            try {
                switch(_adMode) {

                    // ad data delivered as JSON
                    case 21:
                        adView = new AdView(context, _slotId);
                        // A non-JSONObject value throws ClassCastException here, which the catch
                        // swallows with bRet still false.
                        JSONObject jsondata = (JSONObject)_data;
                        bRet = adView.bindJson(jsondata);
                        break;
                }
            }catch(Exception e) {
            }

        }

        // A failed bind or a swallowed exception releases the new AdView, so show never attaches
        // an unbound view.
        if (!bRet && adView!=null) {
            adView.release();
            adView = null;
        }
    }

}
