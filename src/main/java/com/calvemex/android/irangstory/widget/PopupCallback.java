/*
 * One-method callback that PopupManager runs for both confirm and cancel buttons.
 */
package com.calvemex.android.irangstory.widget;

public interface PopupCallback {

	public void onConfirm();

}
