package com.calvemex.android.irangstory;

public final class StyleableAttrs {
    /**
     * These arrays are final, but their elements stay writable, so callers must not modify them.
     */
    public static final int[] attributeIds = new int[]{16843037, 2130968646, 2130968648, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969150, 2130969151};
    /** The bold (0), italic (1) and text size (3) attributes of the text widgets. */
    public static final int[] attributes = R.styleable.BaseText;
    public static final int[] styleIds = new int[]{2130968860, 2130968861, 2130969029, 2130969121, 2130969156};
}
