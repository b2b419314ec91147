/*
 * Lists points of interest from a fixed array, showing a numbered name, the address and the
 * distance in kilometres for each. Tapping a row closes the voice dialogue window and starts
 * navigation to that point.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;

import java.text.DecimalFormat;

public class PoiAdapter extends BaseAdapter {

	private Context mContext;
	private Poi[] pois = null;
	/**
	 * Two decimal places, so a distance of 1534 gives 1.534 and is shown as "1.53 Km".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public PoiAdapter(Context context, Poi[] pois) {
		this.mContext = context;
		this.pois = pois;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, but getItem and getView still index it directly.
		if (pois != null)
			return pois.length;
		return 0;
	}

	@Override
	public Poi getItem(int position) {
		return pois[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_poi, null);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Poi poi = pois[position];
		// Numbering starts at one: position 0 shows as "1、 " followed by the brief alias.
		holder.txt_name.setText((position + 1) + "、 " + poi.getBriefalias());
		holder.txt_address.setText(poi.getAddress());
		holder.txt_distance.setText(df.format(poi.getDistance() / 1000.0) + " Km");
		// A new listener is set on every bind, so a recycled row navigates to the point it now
		// shows, captured in the final poi.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.writeTxtToFile("384----------PoiAdapter");
				// The dialogue is closed with the exit type before navigation is requested.
				WmAitalkManager.getInstance(mContext).onClose(AitalkDialogue.TYPE_EXIT);
				SoundRecordManager.getSoundRecordManager().toNavi(poi);
			}

		});
		return convertView;
	}

	class Holder {
		TextView txt_name;
		TextView txt_address;
		TextView txt_distance;
	}

}
