/*
 * Builds confirm/cancel popups and keeps a registry of CustomDialogs that are currently shown.
 * getInstance supplies one process-wide object. showPopup fills in default button labels and hands
 * off to createBasicPopup. That method, like createHeaderPopup, inflates a popup layout, wraps it
 * in an empty-layout CustomDialog and wires its buttons to PopupCallbacks. The returned dialog is
 * not shown yet. CustomDialog.show and dismiss call register and unregister, so the registry holds
 * only dialogs between those two calls.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calvemex.android.irangstory.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class PopupManager {

    private static PopupManager instance;
    private static final Object lock = new Object();

    /**
     * Holds weak references, so an entry does not keep a dialog from being collected. The
     * copy-on-write list lets unregister remove an entry while iterating.
     */
    private final CopyOnWriteArrayList<WeakReference<CustomDialog>> dialogs = new CopyOnWriteArrayList<WeakReference<CustomDialog>>();

    private PopupManager() {
    }

    /**
     * The instance is created lazily, once, under lock; later calls return the same object.
     */
    public static PopupManager getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new PopupManager();
        }
        return instance;
    }

    public CustomDialog showPopup(Context context, String message, PopupCallback confirmCallback, PopupCallback cancelCallback) {

        // A null context yields null instead of a dialog, so callers must check the result.
        if (context == null)
            return null;


        String btnConfirm = context.getString(R.string.popup_button_text_confirm);
        String btnCancel = context.getString(R.string.popup_button_text_cancel);

        return createBasicPopup(context, message, btnConfirm, btnCancel, confirmCallback, cancelCallback);

    }

    /**
     * Empty content leaves the layout's own message text, and empty button labels fall back to the
     * yes/no strings. A null cancelCallback hides the cancel button. Neither button dismisses the
     * dialog by itself, so each callback must dismiss it when needed.
     */
    public CustomDialog createBasicPopup(Context context, String content, String strConfirm, String strCancel
            , PopupCallback confirmCallback, PopupCallback cancelCallback) {

        LayoutInflater infltr = LayoutInflater.from(context);
        View contentView = infltr.inflate(R.layout.widget_irang_popup_basic, null);
        CustomDialog dialog = new CustomDialog(context, R.layout.widget_irang_empty_dialog);
        dialog.setContent(contentView);

        BaseTextView message = (BaseTextView)contentView.findViewById(R.id.irang_dialog_message_text);
        if(!TextUtils.isEmpty(content)){
            message.setText(content);
        }

        BaseTextButton cancelBtn = (BaseTextButton)contentView.findViewById(R.id.irang_dialog_cancel);
        BaseTextButton okBtn = (BaseTextButton)contentView.findViewById(R.id.irang_dialog_ok);

        if(TextUtils.isEmpty(strConfirm)){
            okBtn.setText(context.getResources().getString(R.string.popup_button_text_yes));
        } else {
            okBtn.setText(strConfirm);
        }

        if(TextUtils.isEmpty(strCancel)){
            cancelBtn.setText(context.getResources().getString(R.string.popup_button_text_no));
        } else {
            cancelBtn.setText(strCancel);
        }


        if (cancelCallback == null) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check stays because this listener is set even when the button is
                // hidden.
                if (cancelCallback != null)
                    cancelCallback.onConfirm();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCallback != null)
                    confirmCallback.onConfirm();
            }
        });

        return dialog;
    }

    /**
     * Takes the same steps as createBasicPopup on the header layout. The title is also set only
     * when it is non-empty.
     */
    public CustomDialog createHeaderPopup(Context context, String title, String message, String btnOkText, String btnCancelText, PopupCallback confirmCallback, PopupCallback cancelCallback) {

        LayoutInflater infltr = LayoutInflater.from(context);
        View contentView = infltr.inflate(R.layout.widget_irang_popup_header, null);
        CustomDialog dialog = new CustomDialog(context, R.layout.widget_irang_empty_dialog);
        dialog.setContent(contentView);

        BaseTextView titleTxt = (BaseTextView)contentView.findViewById(R.id.irang_dialog_title_text);
        if(!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }

        BaseTextView messageTxt = (BaseTextView)contentView.findViewById(R.id.irang_dialog_message_text);
        if(!TextUtils.isEmpty(message)){
            messageTxt.setText(message);
        }

        BaseTextButton cancelBtn = (BaseTextButton)contentView.findViewById(R.id.irang_dialog_cancel);
        BaseTextButton okBtn = (BaseTextButton)contentView.findViewById(R.id.irang_dialog_ok);

        if(TextUtils.isEmpty(btnOkText)){
            okBtn.setText(context.getResources().getString(R.string.popup_button_text_yes));
        } else {
            okBtn.setText(btnOkText);
        }

        if(TextUtils.isEmpty(btnCancelText)){
            cancelBtn.setText(context.getResources().getString(R.string.popup_button_text_no));
        } else {
            cancelBtn.setText(btnCancelText);
        }


        if (cancelCallback == null) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null)
                    cancelCallback.onConfirm();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCallback != null)
                    confirmCallback.onConfirm();
            }
        });

        return dialog;
    }





    /**
     * A null dialog is ignored. Every call appends, so a dialog shown twice has two entries.
     */
    void register(CustomDialog dialog) {
        if (dialog == null) {
            return;
        }

        dialogs.add(new WeakReference<>(dialog));
    }

    /**
     * Compares by identity and removes at most one entry, the first match. Entries whose dialog
     * was already collected are skipped and left in the list.
     */
    void unregister(CustomDialog dialog) {
        if (dialog == null) {
            return;
        }

        for (WeakReference<CustomDialog> dialogRef : dialogs) {
            CustomDialog targetDialog = dialogRef.get();

            if (targetDialog != null && targetDialog == dialog) {
                dialogs.remove(dialogRef);
                break;
            }
        }
    }

}
