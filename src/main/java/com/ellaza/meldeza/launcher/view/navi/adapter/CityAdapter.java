/*
 * Feeds a two-level expandable list from a list of CityInfo entries. Each top-level entry is a
 * group, and the list returned by its getCityInfo supplies that group's children. Group rows show
 * the entry's name and an indicator image: the image is hidden when the entry has no child list,
 * and its drawable is chosen by isShow. Child rows show only the child's name. Row views are
 * inflated once and then reused through holder objects kept in each view's tag.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    /**
     * The constructor and notifyDataSetChanged(List) replace this reference without copying the
     * list. Edits made to the caller's list therefore show at the next redraw. The reference must
     * be non-null, because getGroupCount calls size on it directly.
     */
    private List<CityInfo> mProInfos = new ArrayList<CityInfo>();

    public CityAdapter(Context context, List<CityInfo> infos) {
        this.mProInfos = infos;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and then asks the attached list view to query group and child counts and
     * views again.
     */
    public void notifyDataSetChanged(List<CityInfo> infos) {
        this.mProInfos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mProInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 for an empty list before indexing into it. A group whose child list is null
        // also reports no children, so it cannot expand.
        if (mProInfos.size() == 0) {
            return 0;
        }
        if (mProInfos.get(groupPosition).getCityInfo() == null) {
            return 0;
        }
        return mProInfos.get(groupPosition).getCityInfo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mProInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // When the group has no child list, this returns an empty String instead of a CityInfo.
        // Callers must check the type before casting.
        CityInfo proEntity = mProInfos.get(groupPosition);

        if (proEntity.getCityInfo() == null) {
            return "";
        } else {
            return mProInfos.get(groupPosition).getCityInfo().get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Both group and child IDs are just their positions, so a child ID is unique only within
        // its group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderGroup holderGroup = null;
        // On the first use of a row the views are looked up and cached in the tag; recycled rows
        // read the cached holder back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.navi_citypage_item, parent, false);
            holderGroup = new ViewHolderGroup();
            holderGroup.name01 = (ScaleTextView) convertView.findViewById(R.id.tv_name01);
            holderGroup.line01 = (ScaleImageView) convertView.findViewById(R.id.iv_line01);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        holderGroup.name01.setText(mProInfos.get(groupPosition).getCname());
        // Visibility depends only on whether the child list exists, so an entry with an empty but
        // non-null list still shows the indicator.
        if (mProInfos.get(groupPosition).getCityInfo() != null) {
            holderGroup.line01.setVisibility(View.VISIBLE);
        } else {
            holderGroup.line01.setVisibility(View.GONE);
        }
        // The drawable follows the entry's own isShow flag, not the isExpanded argument. The data
        // must be kept in step with the expansion state.
        if (mProInfos.get(groupPosition).isShow()) {
            holderGroup.line01.setImageResource(R.drawable.ic_search_close);
        } else {
            holderGroup.line01.setImageResource(R.drawable.ic_search_open);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        ViewHolderChild holderChild = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.navi_citypage_item2, parent, false);
            holderChild = new ViewHolderChild();
            holderChild.name01 = (ScaleTextView) convertView.findViewById(R.id.tv_name01);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }
        // Relies on a non-null child list. The list view asks for child views only when
        // getChildrenCount returned a positive count for this group.
        holderChild.name01.setText(mProInfos.get(groupPosition).getCityInfo().get(childPosition)
                .getCname());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Caches the name text and indicator image of one group row so that recycled rows skip
     * findViewById.
     */
    public class ViewHolderGroup {

        public boolean isOpen = false;
        ScaleTextView name01;
        ScaleImageView line01;
    }

    class ViewHolderChild {

        ScaleTextView name01;
    }

}
