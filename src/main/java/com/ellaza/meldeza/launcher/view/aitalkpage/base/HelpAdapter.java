/*
 * Feeds an expandable list from two fixed constant tables: the group array gives the headings, and
 * the matching row of the two-dimensional child array gives the entries under each heading. Both
 * row views reuse recycled rows through a holder kept in the view tag, so every bind must set each
 * field it changes.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;

public class HelpAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	public HelpAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getGroupCount() {
		// The group count follows the heading array, so the child table must have at least as many
		// rows or getChildrenCount will index past its end.
		return AitalkConstants.GROUP_HELP_AITALK.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return AitalkConstants.CHILD_HELP_AITALK[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return AitalkConstants.GROUP_HELP_AITALK[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return AitalkConstants.CHILD_HELP_AITALK[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// The holder is built only when a fresh row is inflated; recycled rows carry it in their
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_aitalk_expendlist_group, null);
			groupHolder = new GroupHolder();
			groupHolder.txt_group_name = (TextView) convertView
					.findViewById(R.id.txt_group_name);
			groupHolder.img_group_icon = (ImageView) convertView
					.findViewById(R.id.img_group_icon);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// Both states are set explicitly because a recycled group row may still show the arrow of
		// the group it last displayed: collapsed groups get the down arrow, expanded ones the up
		// arrow.
		if (!isExpanded) {
			groupHolder.img_group_icon
					.setImageResource(R.drawable.aitalk_help_down);
		} else {
			groupHolder.img_group_icon
					.setImageResource(R.drawable.aitalk_help_up);
		}
		groupHolder.txt_group_name
				.setText(AitalkConstants.GROUP_HELP_AITALK[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_aitalk_expendlist_item, null);
			itemHolder = new ItemHolder();
			itemHolder.txt_item_name = (TextView) convertView
					.findViewById(R.id.txt_item_name);
			itemHolder.v_foot = convertView.findViewById(R.id.v_foot);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		itemHolder.txt_item_name
				.setText(AitalkConstants.CHILD_HELP_AITALK[groupPosition][childPosition]);
		// Only the last entry of a group shows the footer view; the else branch hides it again on
		// rows recycled from a former last child.
		if (isLastChild) {
			itemHolder.v_foot.setVisibility(View.VISIBLE);
		} else {
			itemHolder.v_foot.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holders cache the looked-up child views so findViewById runs once per inflated row.
	 */
	class GroupHolder {
		public TextView txt_group_name;
		public ImageView img_group_icon;
	}

	class ItemHolder {
		public TextView txt_item_name;
		public View v_foot;
	}

}
