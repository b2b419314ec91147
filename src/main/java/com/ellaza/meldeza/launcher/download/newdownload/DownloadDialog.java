package com.ellaza.meldeza.launcher.download.newdownload;

import android.content.Context;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.MainActivity;

/**
 * Single instance created when InstanceHolder is first loaded, using MainActivity.getInstance() at
 * that moment. The context is not stored.
 */
public class DownloadDialog {
	/**
	 * 单例
	 */
	public static class InstanceHolder {
		public static DownloadDialog downloadDialog = new DownloadDialog(MainActivity.getInstance());
	}

	private DownloadDialog(Context context) {
	}

	/**
	 * 展示文字dialog
	 * @param content                内容
	 * @param onDialogListener   按钮的点击事件
	 */
	public void showDownloadDialog(String content,OnDialogListener onDialogListener){

	}

	/**
	 * 展示空间不足的dialog
	 * @param click 内容
	 * @param onDialogListener   按钮的点击事件
	 */
	public void showDownloadNoSpaceDialog(String click,OnDialogListener onDialogListener){

	}

}
