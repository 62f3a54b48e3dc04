/*
 * Shows toasts built from a custom layout whose toast_text view holds the message. The duration is
 * passed straight to Toast, and the gravity variant places the toast with zero offsets.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.calvemex.android.irangstory.R;

public class ToastUtil {
	public static void showToast(Context context, String msg, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh view is inflated on each call, so each toast is independent.
        View layout = inflater.inflate(R.layout.widget_custom_toast, null);
        BaseTextView text = (BaseTextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();

	}

    public static void showToastWithGravity(Context context, String msg, int duration, int gravity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.widget_custom_toast, null);
        BaseTextView text = (BaseTextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // Offsets are fixed at zero, so only the gravity decides the position.
        toast.setGravity(gravity, 0, 0);
        toast.setView(layout);
        toast.show();

    }

}
