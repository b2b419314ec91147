/*
 * Renders the download-manager list of offline map data as numbered rows. Each row shows progress,
 * downloaded versus total size, a status label, and start and delete buttons whose text and
 * visibility follow the item's data state. Both buttons carry the row's MData as a tag. onClick
 * turns a start tap into a start or pause request on the DataUpdatePage given through setPage, and
 * turns a delete tap into a dialog flow. That flow checks the page's download-manager list so that
 * "cn.base" can be removed only after all other entries, and "cn.cmr" only after every entry
 * except those two.
 */
package com.ellaza.meldeza.launcher.widget.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

public class OfflineDownloadPager extends PagerLayout implements View.OnClickListener{

	private DataUpdatePage mDataUpdatePage = null;
	
	
	public OfflineDownloadPager(Context context) {
		super(context);
	}

	public OfflineDownloadPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPage(DataUpdatePage obj){
		mDataUpdatePage = obj;
	}
	

	/**
	 * Uses the same id-based lookup as the city list: returns the index of the shown item whose
	 * getDataId equals the argument's. Returns -1 for null or non-MData input, no shown data, or
	 * no match.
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
		return inflate(getContext(), R.layout.navi_datapage_downmanager_item, null);
	}

	@Override
	public void bindView(View view, int position, Object obj) {
		ScaleTextView tv_name = (ScaleTextView) view.findViewById(R.id.tv_name);
		ScaleTextView tv_status = (ScaleTextView) view.findViewById(R.id.tv_status);
		ViewGroup ll_down_des = (ViewGroup) view.findViewById(R.id.ll_down_des);
		ProgressBar ld_progress = (ProgressBar) view.findViewById(R.id.ld_progress);
		ScaleTextView tv_downloadsize = (ScaleTextView) view.findViewById(R.id.tv_downloadsize);
		ScaleButton btn_start = (ScaleButton) view.findViewById(R.id.btn_start);
		ScaleButton btn_delete = (ScaleButton) view.findViewById(R.id.btn_delete);
		MData data = (MData) obj;
		// Numbering runs on across pages; page index 3 with a maximum count of 4 labels position 1
		// as 10.
		tv_name.setText((getPageIndex() - 1) * getMaxCount() + position + 1 + "."
				+ data.getName());
		// Progress and the local/total size text are set for every state first; several cases
		// below then replace the size text with the total alone.
		ld_progress.setProgress(data.getPercent());
		tv_downloadsize.setText(Utils.formatDataSize(data.getLocalSize()) + "/"
				+ data.getDataSizeM());
		// data state flags
		switch (data.getDataState()) {
		// State 1 adds nothing to that shared setup, so visibilities stay as the layout or a
		// previous binding left them.
		case 1:
			break;
		// State 2 hides the progress bar, the description group, the start button and the status
		// label, leaving delete as the only action.
		case 2:
			tv_downloadsize.setText(data.getDataSizeM());
			ld_progress.setVisibility(View.INVISIBLE);
			ll_down_des.setVisibility(View.INVISIBLE);
			btn_start.setVisibility(View.INVISIBLE);
			tv_status.setVisibility(View.INVISIBLE);
			break;
		// States 8 and 4 differ only in their status text, which stays hidden in both.
		case 8:
			tv_downloadsize.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_update);
			tv_status.setText(R.string.navi_dataupdate_downloaded);
			tv_status.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.white));
			ld_progress.setVisibility(View.INVISIBLE);
			ll_down_des.setVisibility(View.INVISIBLE);
			btn_start.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.INVISIBLE);
			break;
		case 4:
			tv_downloadsize.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_update);
			tv_status.setText(R.string.navi_dataupdate_hasupdate);
			tv_status.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.white));
			ld_progress.setVisibility(View.INVISIBLE);
			ll_down_des.setVisibility(View.INVISIBLE);
			btn_start.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.INVISIBLE);
			break;
		case 32:
			tv_downloadsize.setText(data.getDataSizeM());
			btn_start.setText(R.string.navi_dataupdate_pause);
			tv_status.setText(R.string.navi_dataupdate_waiting);
			tv_status.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_waiting));
			ld_progress.setVisibility(View.INVISIBLE);
			ll_down_des.setVisibility(View.INVISIBLE);
			btn_start.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			break; 
		// States 64, 16 and 128 keep the local/total size text and show the progress bar and
		// status. Only the start label and the status text and color change between them.
		case 64:
			btn_start.setText(R.string.navi_dataupdate_pause);
			tv_status.setText(R.string.navi_dataupdate_downig);
			tv_status.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_downloading));
			ld_progress.setVisibility(View.VISIBLE);
			ll_down_des.setVisibility(View.VISIBLE);
			btn_start.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			break; 
		case 16:
			btn_start.setText(R.string.navi_dataupdate_continue);
			tv_status.setText(R.string.navi_dataupdate_haspause);
			tv_status.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_pause));
			ld_progress.setVisibility(View.VISIBLE);
			ll_down_des.setVisibility(View.VISIBLE);
			btn_start.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			break; 
		case 128:
			btn_start.setText(R.string.navi_dataupdate_retry);
			tv_status.setText(R.string.navi_dataupdate_downfail);
			tv_status.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.nav_downdata_pause));
			ld_progress.setVisibility(View.VISIBLE);
			ll_down_des.setVisibility(View.VISIBLE);
			btn_start.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			break; 
		default:
			break;
		}
		btn_start.setTag(obj);
		btn_delete.setTag(obj);
		btn_delete.setOnClickListener(this);
		btn_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MData data = (MData) v.getTag();
		switch (v.getId()) {
		case R.id.btn_delete:
			deleteLocalData(data);
			break;
		case R.id.btn_start:
			DataManager.getDataManager().setDownManagerList(true);
			// The download-manager flag is set first in both branches; hasStart true sends a start
			// request, otherwise a pause.
			if (data.hasStart()) {
				mDataUpdatePage.startDownData(data);
			}else{
				mDataUpdatePage.pauseDownData(data);
			}
			break; 
		}
	}
	
    /**
     * Chooses a message and whether deletion is allowed, stores the message in
     * Configs.NAV_DELETECITY_TIP_CONTENT, registers the listener, and only then queues the dialog
     * id. For example, with "cn.base" and one city in the list, deleting "cn.base" is blocked, and
     * onOk then does nothing.
     */
    private void deleteLocalData(final MData data) {
    	
    	boolean hasNotDown = true;
		String message = "";
		if(data.getDataId().equals("cn.base")){
			if(!hasOtherCityAndCmrData()){
				message = "删除基础数据将不能使用离线导航功能，确认是否删除？";
			}else{
				hasNotDown = false;
				message = "请先删除全部省市数据及电子眼数据";
			}
		}else if(data.getDataId().equals("cn.cmr")){
			if(!hasOtherCityData()){
				message = "删除电子眼数据将无法离线播报电子眼，确认是否删除？";
			}else{
				hasNotDown = false;
				message = "请先删除全部省市数据";
			}
		}else {
			// An ordinary city can always be deleted. Its message is set only when another city
			// entry exists; otherwise it stays empty.
			if(hasOtherCityData()){
				message = "删除离线数据后，将无法使用" + data.getName() + "离线导航功能，确认是否删除？";
			}
		}
		Configs.NAV_DELETECITY_TIP_CONTENT = message;
		// The anonymous listener can capture only a final copy, which makes onOk delete only when
		// the checks above passed.
		final boolean canDelete = hasNotDown;
	    PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
	            @Override
	            public void onOk() {
	            	if(canDelete){
	            		mDataUpdatePage.deleteDownData(data);
	            	}
	            }
	            
	            @Override
	            public void onCancel() {
	            	
	            }
	    }, null);
    	// 30: delete confirmation dialog, 37: plain tip dialog
    	if(hasNotDown){
    		PopDialogManager.getInstance(getContext()).addDialogID(30);
    	}else{
    		PopDialogManager.getInstance(getContext()).addDialogID(37);
    	}
    }
    
    /**
     * Returns true when any download-manager entry has an id other than "cn.base", "cn.cmr"
     * included. Returns false when getDatas returns null or the list holds nothing but "cn.base".
     */
    private boolean hasOtherCityAndCmrData() {
		List<MData> downloadManagerList = null;
		List<MData> datas = mDataUpdatePage.getDatas();
		if(datas != null){
			downloadManagerList = mDataUpdatePage.getDownloadManagerDatas(datas);
			for (MData data : downloadManagerList) {
				if(!data.getDataId().equals("cn.base")){
					return true;
				}
			}
		}
		return false;
    }
    
    /**
     * Works like the check above but also skips "cn.cmr", so only city entries make it true.
     */
    private boolean hasOtherCityData() {
		List<MData> downloadManagerList = null;
		List<MData> datas = mDataUpdatePage.getDatas();
		if(datas != null){
			downloadManagerList = mDataUpdatePage.getDownloadManagerDatas(datas);
			for (MData data : downloadManagerList) {
				if(!data.getDataId().equals("cn.base") && !data.getDataId().equals("cn.cmr")){
					return true;
				}
			}
		}
		return false;
    }

}
