/*
 * Backs a list of names that is always split into sections. getView compares each row's position
 * with the first row sharing its sort letter, and shows the letter header and divider only on that
 * first row. setData replaces the list with a copy, and the shared click listener receives each
 * name through the tag_first tag.
 */
package com.ellaza.meldeza.launcher.view.userpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.view.userpage.been.CarBelogBean;

import java.util.ArrayList;

public class CarBelongAdapter extends BaseAdapter {
    ArrayList<CarBelogBean> data = null;
    private Context context;
    private View.OnClickListener onClickListener;

    public CarBelongAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<CarBelogBean> data) {
        if (this.data != null) {
            this.data.clear();
        }
        // The old copy is cleared first, so handing in the adapter's own data list leaves it
        // empty.
        this.data = new ArrayList<CarBelogBean>(data);
        notifyDataSetChanged();
    }

    public void setCheckListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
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
        CarBelogBean mContent = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_contact, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catagory);
            holder.view_div = convertView.findViewById(R.id.view_div);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 获取当前位置的首字母
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为该位置为该分类首字母下的第一个位置
        int pos = getPositionForSection(section);
        // Both branches set header and divider visibility, because recycled rows keep whatever the
        // previous item left.
        if (position == pos) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.view_div.setVisibility(View.VISIBLE);
            // 设置该分类的字母
            holder.tvLetter.setText(mContent.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
            holder.view_div.setVisibility(View.GONE);
        }
        // Unlike the car list, the tag holds the name rather than the position, so the click
        // listener gets the text directly.
        holder.tvTitle.setTag(R.id.tag_first, data.get(position).getName());
        holder.tvTitle.setOnClickListener(onClickListener);
        holder.tvTitle.setText(data.get(position).getName());
        return convertView;

    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // The raw first character is returned without case change, while getPositionForSection
        // upper-cases each candidate. An empty or null sort letter throws.
        return data.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top that returns the first match or -1; with letters A, A, B, a
        // section of B yields 2.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        View view_div;
    }
}
