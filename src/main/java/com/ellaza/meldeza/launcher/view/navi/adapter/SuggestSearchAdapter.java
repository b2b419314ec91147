/*
 * Backs a scaled list of POI suggestions in which each row shows only the name of the PoiObj at
 * its position, and refresh swaps in a new result list and redraws. Rows are recycled through a
 * tag-held ViewHolder, so the name view is looked up once per inflated row.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.List;

public class SuggestSearchAdapter extends ScaleAdapter {

    private  Context                 mContext                = null;
    private List<PoiObj>            mPoiItems;
	private LayoutInflater mInflater;

    public SuggestSearchAdapter(Context context, List<PoiObj> poiItems) {
		super();
		mContext = context;
		mPoiItems = poiItems;
		mInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Keeps the given list reference itself, so it must not be null, because getCount calls size()
     * on it.
     */
    public void refresh(List<PoiObj> poiItems) {
    	mPoiItems = poiItems;
    	SuggestSearchAdapter.this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mPoiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever refresh supplies a reordered list.
		return position;
	}
	
	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navi_searchpage_suggest_item, null);
			holder.name = (ScaleTextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PoiObj poiObj = mPoiItems.get(position);
		holder.name.setText(poiObj.getName());
		return convertView;
	}
	
	class ViewHolder {
		ScaleTextView name;
	}

}
