/*
 * Drives a download-manager list. Each MData row shows a numbered name, a status text, a progress
 * bar with a downloaded/total size line, and start and delete buttons. getScaleView first fills in
 * progress and size from the entry, then a branch on getDataState overrides the size text and sets
 * which parts are visible and what the texts say. Clicks find their entry through the position
 * stored in each button's tag. Start calls the page's startDownData or pauseDownData, depending on
 * hasStart. Delete picks a message and a dialog ID based on the other local data that remain, and
 * queues a PopDialogManager dialog whose OK callback deletes through the page.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

public class DataDownloadAdapter extends ScaleAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private DataUpdatePage mPage;
    /**
     * Held by reference and replaced by setData. getCount, getItem and getPosition all read it
     * without a null check.
     */
    private List<MData> mDatas = null;

    public DataDownloadAdapter(Context context, List<MData> datas, DataUpdatePage page) {
        this.mContext = context;
        this.mDatas = datas;
        this.mPage = page;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<MData> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Linear search that compares data IDs with equals and returns the first match. For example,
     * with IDs [a, b, c] and a query whose ID is b, it returns 1; an ID that is not present gives
     * -1. Every stored entry needs a non-null ID, because equals is called on the stored ID.
     */
    public int getPosition(MData data) {

        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getDataId().equals(data.getDataId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches every view of one row that a state branch may change, so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {

        ScaleTextView name;
        ScaleTextView status;
        ViewGroup ll_down_des;
        ProgressBar progress;
        ScaleTextView downloadSize;
        ScaleButton start;
        ScaleButton delete;
    }

    @Override
    public View getScaleView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated only when no recycled view is offered. Otherwise the holder
        // is read back from the view's tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.navi_datapage_downmanager_item, parent, false);
            holder = new ViewHolder();
            holder.name = (ScaleTextView) convertView.findViewById(R.id.tv_name);
            holder.status = (ScaleTextView) convertView.findViewById(R.id.tv_status);
            holder.ll_down_des = (ViewGroup) convertView.findViewById(R.id.ll_down_des);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.ld_progress);
            holder.downloadSize = (ScaleTextView) convertView.findViewById(R.id.tv_downloadsize);
            holder.start = (ScaleButton) convertView.findViewById(R.id.btn_start);
            holder.delete = (ScaleButton) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MData data = mDatas.get(position);
        // The number shown is the index plus one, so index 0 with name "A" becomes "1.A".
        holder.name.setText((data.getIndex() + 1) + "." + data.getName());
        holder.progress.setProgress(data.getPercent());
        // Default size line is the formatted local size, then "/", then the total size text.
        // States 4, 2, 8 and 32 replace it with the total alone. States 16, 64 and 128 keep the
        // combined form next to a visible progress bar.
        holder.downloadSize.setText(Utils.formatDataSize(data.getLocalSize()) + "/"
                + data.getDataSizeM());
        // Because rows are recycled, each case sets the visibility of progress, the size area, the
        // start button and the status text explicitly. State 2 sets no texts, but it hides the
        // start button and the status text. Any other state falls to default and keeps whatever
        // the recycled row showed before.
        switch (data.getDataState()) {
            case 4:
                holder.downloadSize.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_update);
                holder.status.setText(R.string.navi_dataupdate_hasupdate);
                holder.status.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.progress.setVisibility(View.GONE);
                holder.ll_down_des.setVisibility(View.GONE);
                holder.start.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.downloadSize.setText(data.getDataSizeM());
                holder.progress.setVisibility(View.GONE);
                holder.ll_down_des.setVisibility(View.GONE);
                holder.start.setVisibility(View.INVISIBLE);
                holder.status.setVisibility(View.INVISIBLE);
                break;
            case 8:
                holder.downloadSize.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_update);
                holder.status.setText(R.string.navi_dataupdate_downloaded);
                holder.status.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.ll_down_des.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.start.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.INVISIBLE);
                break;
            case 32:
                holder.downloadSize.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_pause);
                holder.status.setText(R.string.navi_dataupdate_waiting);
                holder.status.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_waiting));
                holder.progress.setVisibility(View.GONE);
                holder.ll_down_des.setVisibility(View.GONE);
                holder.start.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                break;
            case 16:
                holder.start.setText(R.string.navi_dataupdate_continue);
                holder.status.setText(R.string.navi_dataupdate_haspause);
                holder.status.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_pause));
                holder.ll_down_des.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.start.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                break;
            case 64:
                holder.start.setText(R.string.navi_dataupdate_pause);
                holder.status.setText(R.string.navi_dataupdate_downig);
                holder.status.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_downloading));
                holder.ll_down_des.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.start.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                break;
            case 128:
                holder.start.setText(R.string.navi_dataupdate_retry);
                holder.status.setText(R.string.navi_dataupdate_downfail);
                holder.status.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_pause));
                holder.ll_down_des.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.start.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // Both buttons share this listener and are tagged with the current position on every bind,
        // so onClick can tell them apart by ID and find the entry by tag.
        holder.start.setOnClickListener(this);
        holder.start.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.delete.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        MData data = (MData) getItem((Integer) v.getTag());
        switch (v.getId()) {
            case R.id.btn_start:
                DataManager.getDataManager().setDownManagerList(true);
                // The DataManager flag is raised first. Then hasStart decides the action: true
                // asks the page to start the download, false asks it to pause.
                if (data.hasStart()) {
                    mPage.startDownData(data);
                } else {
                    mPage.pauseDownData(data);
                }
                break;
            case R.id.btn_delete:
                deleteLocalData(data);
                break;

            default:
                break;
        }
    }

    /**
     * Sorts the entry into three kinds by exact ID: "cn.base", "cn.cmr" or any other ID. A base
     * entry can be deleted only when no other local entry remains. A "cn.cmr" entry can be deleted
     * only when nothing remains besides base and itself. Any other entry is always deletable. The
     * chosen message is stored in the static Configs.NAV_DELETECITY_TIP_CONTENT before the dialog
     * is queued.
     */
    private void deleteLocalData(final MData data) {
        boolean isBaseData = data.getDataId().equals("cn.base") ? true : false;
        boolean isCmrData = data.getDataId().equals("cn.cmr") ? true : false;
        String message = "";
        boolean canDel = true;
        if (isBaseData) {
            if (hasOtherCityAndCmrData()) {
                message = "请先删除全部省市数据及电子眼数据";
                canDel = false;
            } else {
                message = "删除基础数据将不能使用离线导航功能，确认是否删除？";
            }
        } else if (isCmrData) {
            if (hasOtherCityData()) {
                message = "请先删除全部省市数据";
                canDel = false;
            } else {
                message = "删除电子眼数据将无法离线播报电子眼，确认是否删除？";
            }
        } else {
            // For any other entry the message includes the entry's name when other city data
            // exist, and is empty otherwise. canDel stays true in both cases.
            if (hasOtherCityData()) {
                message = "删除离线数据后，将无法使用" + data.getName() + "离线导航功能，确认是否删除？";
            } else {
                message = "";
            }
        }
        Configs.NAV_DELETECITY_TIP_CONTENT = message;
        // A final copy is needed so that the anonymous listener can capture the decision.
        final boolean canDelete = canDel;
        // The listener is registered before the dialog ID is queued. OK deletes through the page
        // only when deletion was allowed, and cancel does nothing.
        PopDialogManager.getInstance(mContext).setNavDialogDialogListener(new OnDialogListener() {

            @Override
            public void onOk() {
                if (canDelete) {
                    mPage.deleteDownData(data);
                }
            }

            @Override
            public void onCancel() {

            }
        }, null);
        // Dialog ID 30 is queued when deletion is allowed and 37 when it is blocked.
        if (canDel) {
            PopDialogManager.getInstance(mContext).addDialogID(30);
        } else {
            PopDialogManager.getInstance(mContext).addDialogID(37);
        }
    }

    /**
     * Scans the page's download-manager subset of all data for any entry other than "cn.base".
     * Local entries [cn.base, cn.cmr] give true, and [cn.base] alone gives false. A null result
     * from getDatas counts as none.
     */
    private boolean hasOtherCityAndCmrData() {
        List<MData> allDatas = mPage.getDatas();
        if (allDatas != null) {
            List<MData> localDatas = mPage.getDownloadManagerDatas(allDatas);
            for (MData data : localDatas) {
                if (!data.getDataId().equals("cn.base")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan, but it also ignores "cn.cmr". So [cn.base, cn.cmr] gives false, while [cn.base,
     * cn.cmr, x] gives true.
     */
    private boolean hasOtherCityData() {
        List<MData> allDatas = mPage.getDatas();
        if (allDatas != null) {
            List<MData> localDatas = mPage.getDownloadManagerDatas(allDatas);
            for (MData data : localDatas) {
                if (!data.getDataId().equals("cn.base") && !data.getDataId().equals("cn.cmr")) {
                    return true;
                }
            }
        }
        return false;
    }
}
