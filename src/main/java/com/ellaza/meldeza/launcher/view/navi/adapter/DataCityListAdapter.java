/*
 * Lists downloadable data packages (MData) in a scaled list: each row has a numbered name, the
 * package size text and one action button. The button's text, enabled state, background and text
 * colour are chosen from the entry's getDataState value. When the button is tapped, the entry is
 * found through the position stored in the button's tag. Then the DataManager singleton is flagged
 * with setDownCityList(true), and the entry is passed to the owning DataUpdatePage's
 * startDownData.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;

import java.util.List;

public class DataCityListAdapter extends ScaleAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private DataUpdatePage mPage;
    /**
     * Held by reference and swapped by setData. It must be non-null before the list first calls
     * getCount, because size is called on it without a check.
     */
    private List<MData> mDatas = null;

    public DataCityListAdapter(Context context, List<MData> datas, DataUpdatePage page) {
        this.mContext = context;
        this.mPage = page;
        this.mDatas = datas;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<MData> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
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
     * Caches the three views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {

        ScaleTextView name;
        ScaleTextView size;
        ScaleButton start;
    }

    @Override
    public View getScaleView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated only when no recycled view is offered. Otherwise the holder
        // cached in the view's tag is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.navi_datapage_city_item, parent, false);
            holder = new ViewHolder();
            holder.name = (ScaleTextView) convertView.findViewById(R.id.tv_name);
            holder.size = (ScaleTextView) convertView.findViewById(R.id.tv_size);
            holder.start = (ScaleButton) convertView.findViewById(R.id.btn_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MData data = mDatas.get(position);
        // The shown number is the entry's index plus one: index 0 with name "A" is shown as "1.A".
        holder.name.setText((data.getIndex() + 1) + "." + data.getName());
        // States 4, 8 and 1 leave the button enabled, with the normal background and white text.
        // States 4 and 8 show the update string, and state 1 shows the start string. States 2, 32,
        // 16, 64 and 128 disable the button, give it the waiting background and grey text, and
        // each shows its own string. Any other value falls to default, which changes nothing. A
        // recycled row then keeps the size, text and styling left from the entry it showed before.
        switch (data.getDataState()) {
            case 4:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_update);
                holder.start.setEnabled(true);
                holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
                holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 8:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_update);
                holder.start.setEnabled(true);
                holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
                holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 1:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_start);
                holder.start.setEnabled(true);
                holder.start.setBackgroundResource(R.drawable.navi_btn_downdata_bg);
                holder.start.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_hasdownloaded);
                holder.start.setEnabled(false);
                holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
                holder.start.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_7e8388));
                break;
            case 32:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_waiting);
                holder.start.setEnabled(false);
                holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
                holder.start.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_7e8388));
                break;
            case 16:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_haspause);
                holder.start.setEnabled(false);
                holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
                holder.start.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_7e8388));
                break;
            case 64:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_downig);
                holder.start.setEnabled(false);
                holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
                holder.start.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_7e8388));
                break;
            case 128:
                holder.size.setText(data.getDataSizeM());
                holder.start.setText(R.string.navi_dataupdate_retry);
                holder.start.setEnabled(false);
                holder.start.setBackgroundResource(R.drawable.nav_ic_waiting_d);
                holder.start.setTextColor(mContext.getResources().getColor(
                        R.color.nav_downdata_7e8388));
                break;

            default:
                break;
        }

        // The tag is written on every bind because a recycled button may now belong to a different
        // position; onClick reads it back to find the entry.
        holder.start.setOnClickListener(this);
        holder.start.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The Integer tag set in getScaleView is turned back into the entry. Android does not
        // deliver clicks from disabled buttons, so only rows in the enabled states reach this
        // point.
        MData data = (MData) getItem((Integer) v.getTag());
        switch (v.getId()) {
            case R.id.btn_start:
                // The DataManager flag is raised before the page is asked to start, so it is
                // already set while startDownData runs.
                DataManager.getDataManager().setDownCityList(true);
                mPage.startDownData(data);
                break;

            default:
                break;
        }
    }

}
