package com.rentanix.adlib.dialog;

/**
 * Callbacks the dialog fires after it has dismissed itself.
 */
public interface ExitListener {
    void onCancel();

    void onConfirm();
}
