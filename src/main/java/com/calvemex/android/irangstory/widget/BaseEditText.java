/*
 * EditText that reads bold, italic and text size attributes from StyleableAttrs.attributes when it
 * is inflated. It applies one of two bundled typefaces from TypefaceCache and a size scaled by
 * ScreenScaler. It also reports a released back key to a listener before the input method handles
 * it. Both constructors call applyAttributes, which passes the values it reads to applyFont and
 * applyTextSize; these are public, so callers can apply them again later.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calvemex.android.irangstory.StyleableAttrs;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.TypefaceCache;

public class BaseEditText extends EditText {

    /**
     * Null until setOnEditTextImeBackListener is called; onKeyPreIme checks for null.
     */
    private OnEditTextImeBackListener imeBackListener;

    private ScreenScaler scaler;

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Indexes 0, 1 and 3 below must follow the order of StyleableAttrs.attributes; the
        // TypedArray is recycled only after both values are applied.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.attributes);

        // isBold, isItalic, textSize
        boolean isBold = a.getBoolean(0, false);
        boolean isItalic = a.getBoolean(1, false);
        String textSize = a.getString(3);

        applyFont(context, isBold, isItalic);
        applyTextSize(context, textSize);

        a.recycle();
    }

    /**
     * Bold selects the bold font file and anything else the regular one; italic is applied as a
     * style on the chosen typeface, not through a separate file.
     */
    public void applyFont(Context context, boolean isBold, boolean isItalic) {

        Typeface typeface
            = isBold
                ? TypefaceCache.getTypeface(context, "GothicBold.ttf")
                : TypefaceCache.getTypeface(context, "GothicNomal.ttf");

        if(isItalic)
            setTypeface(typeface, Typeface.ITALIC);
        else
            setTypeface(typeface);
    }

    public void applyTextSize(Context context, String textSize) {
        // A null or empty value leaves the size that the superclass set from XML.
        if(TextUtils.isEmpty(textSize))
            return;

        try {
            scaler = new ScreenScaler(context);

            // Example: in "18px" the last "px" is at index 2, so "18" is parsed to 18.0 and passed
            // through scaleFontSize; "18" with no unit parses the same way, while "18sp" fails in
            // parseFloat and the size stays unchanged.
            int index = textSize.lastIndexOf("px");
            String sizeValue = null;

            if(index != -1) {
                sizeValue = textSize.substring(0, index);
            }else{
                sizeValue = textSize;
            }

            // COMPLEX_UNIT_PX applies the scaled value as raw pixels, with no further density
            // conversion.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFontSize(Float.parseFloat(sizeValue)));
        }catch(Exception e) {
            /* ignore */
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release counts, so one back press calls the listener once, always with
        // true.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(this.imeBackListener != null) {
                this.imeBackListener.onImeBack(true);
            }
        }
        // The event is still passed on, so the input method closes as usual after the listener
        // runs.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        this.imeBackListener = listener;
    }


    public interface OnEditTextImeBackListener {
        void onImeBack(boolean shown);
    }

}
