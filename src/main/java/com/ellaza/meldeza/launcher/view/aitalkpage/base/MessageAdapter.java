/*
 * Shows an array of strings as one text row each, with the array swapped in through setData, which
 * also redraws the list. It starts with an empty array, so an adapter with no data shows nothing.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;

public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] list = new String[0];

	public MessageAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The array is kept as given and must not be null, since getCount reads its length.
	 */
	public void setData(String[] list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_message, null);
			holderView.txt_message = (TextView) convertView
					.findViewById(R.id.txt_message);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Text comes straight from the array at this position, overwriting whatever a recycled row
		// held.
		holderView.txt_message.setText(list[position]);
		return convertView;
	}

	static class HolderView {
		TextView txt_message;
	}

}
