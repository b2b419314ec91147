/*
 * Backs a list of address names: setData copies the given beans and refreshes the list, and
 * getView binds each name to a recycled row whose text view carries the shared click listener and
 * its position.
 */
package com.ellaza.meldeza.launcher.view.userpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.view.userpage.been.AddressBean;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
	ArrayList<AddressBean> data = null;
	private Context context;
	private View.OnClickListener onClickListener;

	public AddressAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The previous copy is cleared before the new one is made, so passing the adapter's own data
	 * list leaves the adapter empty. A null argument throws from the ArrayList constructor.
	 */
	public void setData(ArrayList<AddressBean> data) {
		if(this.data != null){
			this.data.clear();
		}
		this.data = new ArrayList<AddressBean>(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_login_address, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setOnClickListener(onClickListener);
		// The position is stored under tag_first so the shared listener can tell which row was
		// clicked.
		holder.tvTitle.setTag(R.id.tag_first, position);
		holder.tvTitle.setText(data.get(position).getName());
		return convertView;
	}

	public void setCheckListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	static final class ViewHolder {
		TextView tvTitle;
	}
}
