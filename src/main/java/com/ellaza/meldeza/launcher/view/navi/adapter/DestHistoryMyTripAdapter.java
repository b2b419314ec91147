/*
 * Shows a list of PoiFavorite destinations, one row each, with name and address. A distance from
 * the car is added only when the map has finished initialising and both the car point and the
 * destination position are known. Each row's container height follows the owning
 * MytripHistDestView's getListViewItemHeight when that value is positive. Tapping a row's
 * right-hand area passes that row's entry to the view's goNavi.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.view.navi.MytripHistDestView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;

import java.util.List;

public class DestHistoryMyTripAdapter extends ScaleAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private MytripHistDestView mDestView;
    /**
     * Held by reference and replaced by refresh. getCount and onClick index into it directly, so
     * it must be non-null.
     */
    private List<PoiFavorite> mFavorites;

    public DestHistoryMyTripAdapter(Context mContext, MytripHistDestView searchPage, List<PoiFavorite> poiInfos) {
        this.mContext = mContext;
        this.mDestView = searchPage;
        mFavorites = poiInfos;
        mInflater = LayoutInflater.from(mContext);
    }

    public void refresh(List<PoiFavorite> poiInfos) {
        mFavorites = poiInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFavorites.size();
    }

    @Override
    public Object getItem(int position) {
        return mFavorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getScaleView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated only when no recycled view is offered. Otherwise the holder is read
        // back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.navi_mytrippage_hisdest_item, null);
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right_layout);
            holder.ll_container = (RelativeLayout) convertView.findViewById(R.id.hisdest_item_container);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.navi = (ImageView) convertView.findViewById(R.id.iv_navi);
            holder.dis = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiFavorite info = (PoiFavorite) getItem(position);
        // A positive poiId is put in front of the name: poiId 3 with name "X" shows "3.X". A poiId
        // of zero or below shows the name alone.
        if (info.poiId > 0) {
            holder.name.setText(info.poiId + "." + mFavorites.get(position).name);
        } else {
            holder.name.setText(info.name);
        }
        holder.address.setText(info.address);
        // The distance text is shown only when the map is ready and both points are non-null. In
        // every other case it is hidden, so a recycled row never keeps a stale distance visible.
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            Point start = NaviManager.getNaviManager().getCarPoint();
            if (start != null && info.pos != null) {
                int distance = NaviManager.getNaviManager().getDistance(start, info.pos);
                String dis = Tools.formatKMen(distance);
                holder.dis.setText(dis);
                holder.dis.setVisibility(View.VISIBLE);
            } else {
                holder.dis.setVisibility(View.GONE);
            }
        } else {
            holder.dis.setVisibility(View.GONE);
        }
        // A positive height overrides the container's layout height in place. The cast requires
        // the container's parent to be a LinearLayout. When the height is zero or negative, the
        // existing params are left as they are.
        int height = mDestView.getListViewItemHeight();
        if (height > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_container.getLayoutParams();
            if (null != params) {
                params.height = height;
            }
        }
        // The position is re-tagged on every bind because a recycled row may now show a different
        // entry.
        holder.ll_right.setTag(position);
        holder.ll_right.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position stored in the tag is read back to find the favorite. Only the right-hand
        // layout's ID starts navigation.
        int index = (Integer) v.getTag();
        final PoiFavorite info = mFavorites.get(index);
        switch (v.getId()) {
            case R.id.ll_right_layout:
                mDestView.goNavi(info);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout ll_right;
        RelativeLayout ll_container;
        TextView name;
        TextView address;
        ImageView navi;
        TextView dis;
    }

}
