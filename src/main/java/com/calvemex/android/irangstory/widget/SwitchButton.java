/*
 * A button that flips between checked and unchecked on each tap and redraws its label and
 * background colour whenever its state is set.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a tap toggles it, and the text says the state.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        refreshText();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        refreshText();
    }

    private void refreshText() {
        setText(isChecked() ? "ON" : "OFF");
        setBackgroundColor(isChecked() ? 0xFF4CAF50 : 0xFFBDBDBD);
    }
}
