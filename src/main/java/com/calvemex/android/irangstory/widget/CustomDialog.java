/*
 * Builds an app dialog from a layout resource and keeps PopupManager informed while it is on
 * screen. The constructors pick a theme and call initDialog, which inflates the layout and hides
 * each standard part it finds. The empty-dialog layout takes a simpler path that binds only the
 * contents area. setContent then fills and reveals that area, and the show and dismiss overrides
 * register and unregister the dialog with PopupManager, so the manager's list follows what is
 * shown.
 */
package com.calvemex.android.irangstory.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ScreenScaler;

public class CustomDialog extends Dialog implements DialogInterface  {

    private LinearLayout contentsLayout;
    private BaseTextView titleText;
    private BaseTextView messageText;


    private BaseTextButton cancelButton;
    private BaseTextButton okButton;

    private ScreenScaler screenScaler;

    public CustomDialog(Context context, int layoutResId) {
        this(context, R.style.Dialog, layoutResId);
    }

    public CustomDialog(Context context, int theme, int layoutResId) {
        super(context, theme);
        initDialog(context, layoutResId);
    }

    /**
     * Touches outside never close the dialog. For any layout other than the empty one, the view is
     * added at full height and at a width that ScreenScaler scales from 720. Each standard part is
     * hidden, so a caller must reveal the parts it uses. Parts the layout lacks stay null.
     */
    void initDialog(Context context, int layoutResId) {
        this.setCanceledOnTouchOutside(false);
        screenScaler = new ScreenScaler(context);

        if(layoutResId == R.layout.widget_irang_empty_dialog){
            initEmptyDialog(context, layoutResId);
        } else {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
            View view = inflater.inflate(layoutResId, null);
            this.addContentView(view, new ViewGroup.LayoutParams(screenScaler.scaleWidth(720), ViewGroup.LayoutParams.MATCH_PARENT));
            titleText = (BaseTextView) view.findViewById(R.id.irang_dialog_title_text);
            this.messageText = (BaseTextView) view.findViewById(R.id.irang_dialog_message_text);
            this.contentsLayout = (LinearLayout) view.findViewById(R.id.irang_dialog_contents_layout);
            this.cancelButton = (BaseTextButton) view.findViewById(R.id.irang_dialog_cancel);
            this.okButton = (BaseTextButton) view.findViewById(R.id.irang_dialog_ok);

            if (titleText != null) {
                titleText.setVisibility(View.GONE);
            }

            if (messageText != null) {
                messageText.setVisibility(View.GONE);
            }

            if (contentsLayout != null) {
                contentsLayout.setVisibility(View.GONE);
            }

            if (okButton != null) {
                okButton.setVisibility(View.GONE);
            }

            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The empty layout fills the window in both directions and only its contents area is bound. On
     * this path the title, message and button fields stay null.
     */
    void initEmptyDialog(Context context, int layoutResId) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
        View view = inflater.inflate(layoutResId, null);
        this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.contentsLayout = (LinearLayout) view.findViewById(R.id.irang_dialog_contents_layout);

        if (contentsLayout != null) {
            contentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this for chaining. Without a contents area, or with a null view, nothing changes.
     * Otherwise earlier children are removed, so each call replaces the content rather than adding
     * to it, and the new view gets the same scaled 720 width.
     */
    public CustomDialog setContent(View contentView) {
        if (contentsLayout == null) {
            return this;
        }

        if (contentView != null) {
            this.contentsLayout.setVisibility(View.VISIBLE);
            this.contentsLayout.removeAllViews();
            this.contentsLayout.addView(contentView, new ViewGroup.LayoutParams(screenScaler.scaleWidth(720), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return this;
    }


    @Override
    public void dismiss() {
        // The dialog leaves PopupManager's list before the window closes. Any exception from
        // either step is swallowed.
        try {
            PopupManager.getInstance().unregister(this);
            super.dismiss();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void show() {
        // Registration happens only after super.show returns normally, so a failed show leaves no
        // entry. Each successful call adds one entry.
        try {
            super.show();
            PopupManager.getInstance().register(this);
        } catch (Exception ignored) {
        }
    }

}
