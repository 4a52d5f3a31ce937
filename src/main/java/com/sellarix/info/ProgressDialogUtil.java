/*
 * Builds a ProgressDialog set up with the given title, message, indeterminate flag and cancelable
 * flag, all fixed at construction.
 */
package com.sellarix.info;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 载入提示框：按标题、内容、是否不确定进度、能否取消建好一个ProgressDialog
 */
public class ProgressDialogUtil {

	private ProgressDialog progressDialog;

	public ProgressDialogUtil(Context context, String title, String message, boolean indeterminate,
			boolean cancelable) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Indeterminate shows an ongoing spinner with no amount of progress.
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
	}
}
