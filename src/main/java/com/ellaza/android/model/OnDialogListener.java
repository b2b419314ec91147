package com.ellaza.android.model;

/**
 * The two buttons of a dialog.
 */
public interface OnDialogListener {
	public void onOk();

	public void onCancel();
}
