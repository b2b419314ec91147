/*
 * Renders downloadable offline map cities as numbered rows in a paged list, each with a size and
 * one action button. The button's label, enabled state and colors follow the item's data state.
 * The button carries its MData as a tag, and a tap sets the city-list flag in DataManager before
 * asking the DataUpdatePage given through setPage to start the download. getPosition maps an item
 * back to its index among the currently shown items by comparing data ids.
 */
package com.ellaza.meldeza.launcher.widget.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;

public class OfflineCityPager extends PagerLayout implements View.OnClickListener{

	private DataUpdatePage mDataUpdatePage = null;
	
	public OfflineCityPager(Context context) {
		super(context);
	}

	public OfflineCityPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPage(DataUpdatePage obj){
		mDataUpdatePage = obj;
	}
	

	/**
	 * Matches on getDataId through TextUtils.equals rather than by reference, so a fresh MData for
	 * the same city still finds its row. Returns -1 for null or non-MData input, when nothing is
	 * shown, or when no id matches.
	 */
	@Override
	public int getPosition(Object obj) {
		if(obj == null){
			return -1;
		}
		if(obj instanceof MData){
			MData data = (MData) obj;
			Object[] datas = getShowData();
			if(datas != null){
				for(int i=0;i<datas.length;i++){
					Object object = datas[i];
					if(object instanceof MData){
						MData dataTmp = (MData) object;
						if(TextUtils.equals(data.getDataId(), dataTmp.getDataId())){
							return i;
						}
					}
				}
			}
		}
		return -1;
	}

	@Override
	public View createView(int arg0, ViewGroup arg1) {
		return inflate(getContext(), R.layout.navi_datapage_city_item, null);
	}

	@Override
	public void bindView(View view, int position, Object obj) {
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
		Button btn_start = (Button) view.findViewById(R.id.btn_start);
		MData data = (MData) obj;
		// The int terms are summed before the string is joined, giving a number that runs on
		// across pages: page index 2 with a maximum count of 5 labels position 0 as 6.
		tv_name.setText((getPageIndex() - 1) * getMaxCount() + position + 1 + "."
				+ data.getName());
		// data state flags
		switch (data.getDataState()) {
		// Only states 1, 4 and 8 leave the button enabled with the white-text background, and 4
		// and 8 render identically. Every other listed state disables it with the grey waiting
		// style.
		case 1:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_start);
			btn_start.setEnabled(true);
			btn_start.setBackgroundResource(R.drawable.offline_map_data_bg);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.white));
			break;
		case 2:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_hasdownloaded);
			btn_start.setEnabled(false);
			btn_start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_7e8388));
			break; 
		case 8:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_update);
			btn_start.setEnabled(true);
			btn_start.setBackgroundResource(R.drawable.offline_map_data_bg);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.white));
			break; 
		case 4:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_update);
			btn_start.setEnabled(true);
			btn_start.setBackgroundResource(R.drawable.offline_map_data_bg);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.white));
			break; 
		case 32:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_waiting);
			btn_start.setEnabled(false);
			btn_start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_7e8388));
			break; 
		case 64:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_downig);
			btn_start.setEnabled(false);
			btn_start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_7e8388));
			break; 
		case 128:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_retry);
			btn_start.setEnabled(false);
			btn_start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_7e8388));
			break; 
		case 16:
			tv_size.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_haspause);
			btn_start.setEnabled(false);
			btn_start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
			btn_start.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_7e8388));
			break; 
		// An unlisted state changes neither the size text nor the button, so they keep whatever
		// the inflated layout or a previous binding left.
		default:
			break;
		}
		// The listener and tag are reset on every bind, so a reused button always reports the
		// MData it now shows.
		btn_start.setOnClickListener(this);
		btn_start.setTag(data);
	}

	@Override
	public void onClick(View v) {
		MData data = (MData) v.getTag();
		switch (v.getId()) {
		case R.id.btn_start:
			// Sets the city-list flag in DataManager before asking the page to start the download
			// for the tagged item; mDataUpdatePage must already be set by setPage.
			DataManager.getDataManager().setDownCityList(true);
			mDataUpdatePage.startDownData(data);
			break; 
		}
	}

}
