/*
 * Answers page JavaScript alert and confirm calls with PopupManager popups and resolves each
 * JsResult from the user's choice. The dialog field holds the latest popup, and each new call
 * dismisses the previous one before replacing it.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that shows JavaScript alerts and confirms as popups.
 */
public class WebDialogChromeClient extends WebChromeClient {

    public static final String TAG = WebDialogChromeClient.class.getSimpleName();

    protected Context      context;
    /**
     * The button callbacks read this field when clicked, so they act on whichever popup is current
     * at that moment.
     */
    protected CustomDialog dialog = null;


    public WebDialogChromeClient(Context context) {
        this.context = context;
    }


    public void dismissDialog(CustomDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            }catch(Exception ignored){

            }
        }
    }


    public void showDialog(CustomDialog dialog) {
        if (dialog != null) {
            try {
                dialog.show();
            }catch(Exception ignored){

            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        dismissDialog(dialog);
        // The cancel callback is null, so the alert shows only the confirm button, which dismisses
        // the popup and confirms.
        dialog = PopupManager.getInstance().showPopup(this.context, message, new PopupCallback() {
            @Override
            public void onConfirm() {
                dismissDialog(dialog);
                result.confirm();
            }
        }, null);
        // Runs when the dialog is cancelled, for example by the back key, since outside touches
        // are disabled. Inside the listener, dialog is the listener's parameter, not the field.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                result.cancel();
            }
        });
        showDialog(dialog);
        // A popup that could not be shown cancels, so the page's script does not stay blocked.
        if (!dialog.isShowing()) result.cancel();
        // Returning true tells the WebView that this client handles the dialog and will resolve
        // result.
        return true;
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        dismissDialog(dialog);
        // The confirm button resolves with confirm and the cancel button with cancel; both dismiss
        // the popup first.
        dialog = PopupManager.getInstance().showPopup(this.context, message, new PopupCallback() {
            @Override
            public void onConfirm() {
                dismissDialog(dialog);
                result.confirm();
            }
        }, new PopupCallback() {
            @Override
            public void onConfirm() {
                dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                result.cancel();
            }
        });
        showDialog(dialog);
        // A popup that could not be shown cancels, so the page's script does not stay blocked.
        if (!dialog.isShowing()) result.cancel();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);


        // Only the fully loaded state, 100, logs the page URL.
        if (newProgress == 100) {
            String url = view.getUrl();
            LogUtil.logError(TAG, "onProgressChanged url : " + url);
        }
    }


}
