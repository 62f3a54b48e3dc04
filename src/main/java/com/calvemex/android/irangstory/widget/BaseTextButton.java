/*
 * Button that reads bold, italic and text size from StyleableAttrs.attributes when it is inflated,
 * then applies a bundled typeface from TypefaceCache and a size scaled by ScreenScaler. Unlike the
 * text views, its apply methods report a result: applyFont always returns true, and applyTextSize
 * returns whether a size was set.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.calvemex.android.irangstory.StyleableAttrs;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.TypefaceCache;

public class BaseTextButton extends Button {

    private ScreenScaler scaler;

    public BaseTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public BaseTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Indexes 0, 1 and 3 below follow the order of StyleableAttrs.attributes; the array is
        // recycled only after both values are used.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.attributes);

        // isBold, isItalic, textSize
        boolean isBold = a.getBoolean(0, false);
        boolean isItalic = a.getBoolean(1, false);
        String textSize = a.getString(3);

        applyFont(context, isBold, isItalic);
        applyTextSize(context, textSize);

        a.recycle();
    }

    public boolean applyFont(Context context, boolean isBold, boolean isItalic) {

        Typeface typeface
            = isBold
                ? TypefaceCache.getTypeface(context, "GothicBold.ttf")
                : TypefaceCache.getTypeface(context, "GothicNomal.ttf");

        if(isItalic)
            setTypeface(typeface, Typeface.ITALIC);
        else
            setTypeface(typeface);

        return true;
    }

    public boolean applyTextSize(Context context, String textSize) {

        // The scaler is created outside the try, so it is rebuilt on every call, even when the
        // size turns out to be unusable.
        scaler = new ScreenScaler(context);
        boolean renew = false;

        try {
            // There is no empty check here: a null size throws at lastIndexOf and a non-numeric
            // one fails in parseFloat, and both cases land in the catch and return false. Example:
            // "20px" becomes 20.0, is scaled and set, and the method returns true.
            int index = textSize.lastIndexOf("px");
            String sizeValue = null;

            if(index != -1) {
                sizeValue = textSize.substring(0, index);
            }else{
                sizeValue = textSize;
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFontSize(Float.parseFloat(sizeValue)));
            // Set only after setTextSize has succeeded, so true means the view's size really
            // changed.
            renew = true;

        }catch(Exception e) {
            /* ignore */
        }

        return renew;
    }

}
