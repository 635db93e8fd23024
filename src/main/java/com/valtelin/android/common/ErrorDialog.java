package com.valtelin.android.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog prefilled with an error message and title.
 */
public class ErrorDialog extends AlertDialog.Builder {
	private String errorMessage;
	/**
	 * Sets up a dialog with an empty error message.
	 * @param context
	 */
	public ErrorDialog(Context context) {
		this("", context);
	}
	/**
	 * Sets up a dialog with a customized error message.
	 * @param error
	 * @param context
	 */
	public ErrorDialog(String error, Context context) {
		super(context);
		this.errorMessage = error;
		setTitle("Error!");
		setMessage(error);
		setPositiveButton("OK", null);
	}
	/**
	 * Allows resetting of the error message.
	 * @param error
	 */
	public void setErrorMessage(String error) {
		this.errorMessage = error;
		setMessage(error);
	}
	
	/**
	 * Returns the error message associated with this dialog.
	 * @return the error message.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
