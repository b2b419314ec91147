/*
 * Lists phone contacts as numbered rows in the choice area. A tap on a row closes the voice panel
 * through the WmAitalkManager singleton and then places a call to that contact's number. The list
 * passed in is kept by reference. Each row's click listener is rebound in every getView so it
 * refers to the contact now shown there.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

	private List<PhoneContact> vRecords = new ArrayList<PhoneContact>();

	private Context mContext;

	public ContactAdapter(Context context, List<PhoneContact> dates) {
		this.mContext = context;
		// Replaces the empty default list; getCount allows null here, while getItem and getView
		// index the list directly.
		this.vRecords = dates;
	}

	public PhoneContact getPhoneContact(int position) {
		return vRecords.get(position);
	}

	@Override
	public int getCount() {
		if (vRecords != null) {
			return vRecords.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return vRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Rows are inflated only when no recycled view is offered; the TextView is cached in the
		// tag so reuse skips findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_phone, null);
			holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PhoneContact poiObject = vRecords.get(position);
		// Numbering is one-based, so position 0 shows as "1、 " followed by the name and number.
		holder.txt_message.setText(String.valueOf(position + 1) + "、 " + poiObject.getName() + "   " + poiObject.getNumber());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.writeTxtToFile("384----------ContactAdapter");
				// The panel is closed before dialing; an exception from makeCall is only logged,
				// so the panel stays closed.
				WmAitalkManager.getInstance(mContext).onClose(AitalkDialogue.TYPE_EXIT);
				try {
					String telNumber = poiObject.getNumber();
					CommonUtil.makeCall(mContext, telNumber);
				} catch (Exception e) {
					Log.e("message", "exception:" + e.getMessage());
				}
			}
		});

		return convertView;
	}

	class Holder {
		TextView txt_message;
	}
}
