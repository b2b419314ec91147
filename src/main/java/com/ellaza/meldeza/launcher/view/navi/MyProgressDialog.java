/*
 * Keeps at most one progress dialog with a fixed message in a static field. showDialog builds and
 * shows a new dialog only when none is showing, and dissmisDialog dismisses it and clears the
 * field.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.widget.AOADialog;

public class MyProgressDialog extends AOADialog {
	private static MyProgressDialog myProgressDialog;
	private String content;

	public MyProgressDialog(Context context, String content) {
		super(context, R.style.Translucent_NoTitle);
		setCanceledOnTouchOutside(false);
		this.content = content;
		setContentView(R.layout.navi_progress_dailog);
		ScaleTextView dialog_content_tv = (ScaleTextView) findViewById(R.id.dialog_content_tv);
		dialog_content_tv.setText(content);
	}

	public static void showDialog(Context context, String content) {
		showDialog(context, content, null);
	}

	public static void showDialog(Context context, String content,
			final AOADialog.OnCancelListener cancelListener) {
		// A second request while one is showing is dropped, so its text never appears.
		if (MyProgressDialog.myProgressDialog != null
				&& MyProgressDialog.myProgressDialog.isShowing()) {
			return;
		}
		MyProgressDialog.myProgressDialog = new MyProgressDialog(context,
				content);
		MyProgressDialog.myProgressDialog
				.setOnCancelListener(new AOADialog.OnCancelListener() {
					@Override
					public void onCancel() {
						// Cancelling clears the static instance before calling the caller's
						// listener, so that listener may open a new dialog.
						dissmisDialog();
						if (cancelListener != null) {
							cancelListener.onCancel();
						}
					}
				});
		MyProgressDialog.myProgressDialog.show();
	}

	public static void dissmisDialog() {
		if (MyProgressDialog.myProgressDialog != null) {
			MyProgressDialog.myProgressDialog.dismiss();
			MyProgressDialog.myProgressDialog = null;
		}
	}

}
