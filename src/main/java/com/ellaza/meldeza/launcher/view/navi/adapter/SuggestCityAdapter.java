/*
 * Shows a list of CityInfo entries as one text row per city, using each entry's getCname value,
 * with row views recycled through a holder kept in the view tag.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;

import java.util.List;

public class SuggestCityAdapter extends ScaleAdapter {

	private LayoutInflater mInflater;

	private List<CityInfo> mCityInfos;

	public SuggestCityAdapter(Context context, List<CityInfo> cityInfos) {

		mCityInfos = cityInfos;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list wholesale and rebinds; null is allowed.
	 */
	public void refresh(List<CityInfo> cityInfos) {
		mCityInfos = cityInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing and asks for no positions.
		return mCityInfos == null ? 0 : mCityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = null;
		if (null == convertView) {
			view = mInflater.inflate(R.layout.navi_citypage_suggest_item, null);
			holder = new ViewHolder();

			holder.city = (TextView) view.findViewById(R.id.tv_city);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Recycled or new, the row always gets the city name for its current position.
		CityInfo cityInfo = mCityInfos.get(position);

		holder.city.setText(cityInfo.getCname());

		return view;
	}

	class ViewHolder {
		TextView city;
	}

}
