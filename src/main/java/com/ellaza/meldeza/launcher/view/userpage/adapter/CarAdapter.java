/*
 * Backs a list of car names that becomes an alphabetic index when deep is 1. In that mode each
 * group starts with a row showing a letter header and divider, and every row shows a brand icon
 * loaded through BitmapUtils. getView asks getSectionForPosition for the row's key character and
 * getPositionForSection for the first row with that character, and shows the header only when the
 * two positions match. Any other deep value gives a flat list of names without headers or icons.
 */
package com.ellaza.meldeza.launcher.view.userpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.lidroid.xutils.BitmapUtils;
import com.ellaza.meldeza.launcher.view.userpage.been.CarBean;

import java.util.ArrayList;

public class CarAdapter extends BaseAdapter {
    ArrayList<CarBean> data = null;
    private Context context;
    private View.OnClickListener onClickListener;
    /**
     * Set through setDeep; it starts at 0, which gives the flat list.
     */
    int deep;

    BitmapUtils bitmapUtils;

    public CarAdapter(Context context) {
        bitmapUtils = new BitmapUtils(context);
        this.context = context;
    }

    public void setData(ArrayList<CarBean> data) {
        if (this.data != null) {
            this.data.clear();
        }
        this.data = new ArrayList<CarBean>(data);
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The list is read before binding, so getView relies on data being non-null, which holds
        // whenever getCount is above zero.
        CarBean car = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_car_name, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catagory);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_brand);
            holder.view_div = convertView.findViewById(R.id.view_div);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setOnClickListener(onClickListener);
        holder.tvTitle.setTag(R.id.tag_first, position);
        holder.tvTitle.setText(data.get(position).getName());

        // Every branch sets the visibility of all three optional views, because recycled rows
        // would otherwise keep the state of the item they showed before.
        if (deep == 1) {
            int section = getSectionForPosition(position);
            int pos = getPositionForSection(section);
            // With sort keys B, B, C, rows 0 and 2 match their first positions and show headers,
            // while row 1 hides its header.
            if (position == pos) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.view_div.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(car.getSortBy());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
                holder.view_div.setVisibility(View.GONE);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            bitmapUtils.display(holder.imageView, data.get(position).getCarIcon());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
            holder.view_div.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setCheckListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView imageView;
        View view_div;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        if (deep == 1) {
            // Returns the raw first character as an int; an empty or null sort key throws.
            return data.get(position).getSortBy().charAt(0);
        } else {
            return -1;
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first character equals
        // section, or -1 if none does. The scan is linear, so each header check costs one pass
        // over the list.
        if (deep == 1) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = data.get(i).getSortBy();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
}
