/*
 * Shows at most one loading spinner at a time through a static instance. `show`/`showLoadDialog`
 * create it unless the activity is finishing or one is already showing, and
 * `dismiss`/`hideLoadDialog` close and forget it. The optional message is displayed only when it
 * is non-empty.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;

public class LoadingDialog extends Dialog {

	private Context context;
	private String message;
	private static LoadingDialog loadDialog;

	public LoadingDialog(Context context, String message) {
		super(context, R.style.Translucent_NoTitle);
		this.context = context;
		this.message = message;
		this.setCanceledOnTouchOutside(false);//调用这个方法时，按对话框以外的地方不起作用。
		setCancelable(true);//按返回键是否可以取消
	}

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_myprogress_dailog);
        TextView tv = (TextView) this.findViewById(R.id.dialog_content_tv);
        // When the message is null or empty, the text view keeps the state the layout gives it.
        if(!TextUtils.isEmpty(message)) {
        	tv.setVisibility(View.VISIBLE);
        	tv.setText(message);
        }
    }
	
	public static void show(Context context, String message) {
		showLoadDialog(context, message);
	}
	
	public static void show(Context context, int msgid) {
		String message = context.getResources().getString(msgid);
		show(context, message);
	}
	
	public static void dismiss(Context context) {
		hideLoadDialog(context);
	}

	public static void showLoadDialog(Context context, String message) {
		if(context instanceof Activity) {
			if(((Activity)context).isFinishing()) {
				return;
			}
		}
		// A call while a dialog is already showing is ignored, so its message never appears.
		if(loadDialog != null && loadDialog.isShowing()) {
			return;
		}
		loadDialog = new LoadingDialog(context, message);
		loadDialog.show();
		
	}
	
	public static void hideLoadDialog(Context context) {
		try {
			// If the given activity or the dialog's own activity is finishing, the reference is
			// dropped without calling `dismiss`. Any exception likewise just clears it.
			if(context instanceof Activity) {
				if(((Activity)context).isFinishing()) {
					loadDialog = null;
					return;
				}
			}
			if(loadDialog != null && loadDialog.isShowing()) {
					
				Context dialogcontext = loadDialog.getContext();
				if((dialogcontext != null) && (dialogcontext instanceof Activity)) {
					if(((Activity)dialogcontext).isFinishing()) {
						loadDialog = null;
						return;
					}
				}
			
				loadDialog.dismiss();
				loadDialog = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			loadDialog = null;
		}
	}
}
