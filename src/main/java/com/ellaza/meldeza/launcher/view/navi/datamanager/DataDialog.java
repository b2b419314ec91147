/*
 * Shows a two-button confirm dialog. The title and button labels come from the constructor, either
 * as strings or as string resource ids that are resolved at once. The layout is inflated and bound
 * in onCreate, so the texts must be set before the dialog is first shown. Both buttons route to
 * onClick, which forwards to the registered ClickListenerInterface by view id. With no listener
 * set, clicks do nothing, and nothing in this class dismisses the dialog.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;

public class DataDialog extends Dialog implements OnClickListener {

	private Context context;
	private ClickListenerInterface clickListenerInterface;
	private String title;
	private String okBtnText;
	private String cancleBtnText;

	public DataDialog(Context context, String title, String okBtnText, String cancleBtnText) {
		super(context, R.style.dialog);
		this.context = context;
		this.title = title;
		this.okBtnText = okBtnText;
		this.cancleBtnText = cancleBtnText;
	}

	/**
	 * Button labels are resolved with getString at construction, so both ids must be valid string
	 * resources; the title is still taken as a raw string.
	 */
	public DataDialog(Context context, String title, int okBtnText, int cancleBtnText) {
		super(context, R.style.dialog);
		this.context = context;
		this.title = title;
		this.okBtnText = context.getString(okBtnText);
		this.cancleBtnText = context.getString(cancleBtnText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.navi_walk_route_popwindow_layout, null);
		setContentView(view);

		Button okBtn = (Button) view.findViewById(R.id.use);
		Button cancleBtn = (Button) view.findViewById(R.id.cancle);
		TextView titleView = (TextView) view.findViewById(R.id.walk_title);
		titleView.setGravity(Gravity.CENTER);
		okBtn.setText(okBtnText);
		cancleBtn.setText(cancleBtnText);
		titleView.setText(title);

		okBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart only by view id; any other id falls through the switch and is
		// ignored.
		switch (v.getId()) {
		case R.id.cancle:
			if (clickListenerInterface != null) {
				clickListenerInterface.doCancel();
			}
			break;
		case R.id.use:
			if (clickListenerInterface != null) {
				clickListenerInterface.doConfirm();
			}
			break;
		}
	}

	/**
	 * The dialog never dismisses itself, so implementations decide whether to call dismiss.
	 */
	public interface ClickListenerInterface {

		public void doConfirm();

		public void doCancel();
	}

}
