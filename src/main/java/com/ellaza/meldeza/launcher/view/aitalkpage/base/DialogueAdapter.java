/*
 * ListView adapter that renders Dialogue messages as chat bubbles, showing REQUEST entries in the
 * right-hand bubble and every other type in the left one. setData swaps in the caller's list by
 * reference and refreshes the view. Each recycled row keeps both bubbles and toggles which one is
 * visible.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class DialogueAdapter extends BaseAdapter {

	private List<Dialogue> dialogues = new ArrayList<Dialogue>();

	private Context mContext;

	public DialogueAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<Dialogue> dates) {
		// The list is used as given, so later changes by the caller appear only after another
		// notify.
		this.dialogues = dates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dialogues.size();
	}

	@Override
	public Object getItem(int position) {
		return dialogues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With nothing to show, the recycled view, possibly null, is returned unchanged.
		if (dialogues == null || dialogues.size() == 0) {
			return convertView;
		}
		HolderView holder = null;
		// Both bubble layouts are looked up once per inflated row and kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_dialog_message, null);
			holder = new HolderView();
			holder.lay_aitalk_left_message = convertView.findViewById(R.id.lay_aitalk_left_message);
			holder.txt_left_message = (TextView) convertView.findViewById(R.id.txt_left_message);
			holder.lay_aitalk_right_message = convertView.findViewById(R.id.lay_aitalk_right_message);
			holder.txt_right_message = (TextView) convertView.findViewById(R.id.txt_right_message);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		Dialogue dialogue = dialogues.get(position);
		holder.type = dialogue.type;
		// Both bubbles are set on every bind because a recycled row may last have shown the other
		// side.
		if (Dialogue.Type.REQUEST == holder.type) {
			holder.lay_aitalk_left_message.setVisibility(View.GONE);
			holder.lay_aitalk_right_message.setVisibility(View.VISIBLE);
			holder.txt_right_message.setText(dialogue.message);
		} else {
			holder.lay_aitalk_left_message.setVisibility(View.VISIBLE);
			holder.lay_aitalk_right_message.setVisibility(View.GONE);
			holder.txt_left_message.setText(dialogue.message);
		}
		return convertView;
	}

	static class HolderView {
		View lay_aitalk_left_message;
		TextView txt_left_message;
		View lay_aitalk_right_message;
		TextView txt_right_message;

		/**
		 * Set from the bound Dialogue in getView and read right after to choose the bubble.
		 */
		Dialogue.Type type;
	}
}
