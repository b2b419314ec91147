/*
 * Shows search history words in a scaled list whose last entry may be a marker string that renders
 * as a clear-history footer instead of a word. getItemViewType decides the row type per position,
 * and getScaleView inflates and recycles a different holder for each type. Tapping the footer
 * deletes the stored words through UserMsg, empties the shared list and asks the HistorySearchView
 * given to setPage to hide the word view, so setPage must run before the footer can be tapped.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.view.navi.HistorySearchView;
import com.ellaza.meldeza.launcher.view.navi.SearchView;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

import java.util.List;

public class WordHistorySearchAdapter extends ScaleAdapter implements View.OnClickListener {

    private Context                 mContext                = null;
    private SearchView mPage;
    private List<String>            mList;
	private HistorySearchView mSearchView;
	private LayoutInflater mInflater;
	
	private static final int NORMAL_ITEM_TYPE = 0;
	private static final int CLEAR_ITEM_TYPE = 1;
	private static final int TYPE_COUNT = 2;

    public WordHistorySearchAdapter(Context context, List<String> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
    }
    
    public void refresh(List<String> list) {
    	mList = list;
    	WordHistorySearchAdapter.this.notifyDataSetChanged();
    }
    
    public void setPage(SearchView page, HistorySearchView searchView) {
    	mPage = page;
    	mSearchView = searchView;
    }

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// the last entry may be the marker for the "clear history" footer
		if (position == mList.size() - 1) {
			String clear = mList.get(position);
			if (clear.equals("[`-100*|^_abc%@@@]")) {
				return CLEAR_ITEM_TYPE;
			}
		}
	    return NORMAL_ITEM_TYPE;
	}
	
	@Override
	public int getViewTypeCount() {
	    // Two types let the list keep separate recycle pools, so the convertView passed to
	    // getScaleView matches its row type and the holder casts there hold.
	    return TYPE_COUNT;
	}
	
	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		if (type == NORMAL_ITEM_TYPE) {
			
			ItemViewHolder holder = null;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.navi_searchpage_word_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			holder.name.setText(mList.get(position));
			
		}else if (type == CLEAR_ITEM_TYPE) {
			
			ClearViewHolder holder = null;
			if (convertView == null) {
				holder = new ClearViewHolder();
				convertView = mInflater.inflate(R.layout.navi_layout_search_footer_view, null);
				holder.clear = (TextView) convertView.findViewById(R.id.tv_clear_msg);
				convertView.setTag(holder);
			} else {
				holder = (ClearViewHolder) convertView.getTag();
			}
			
			holder.clear.setTag(position);
			holder.clear.setOnClickListener(this);
		}
		
		return convertView;
	}
	
	class ItemViewHolder {
		TextView name;
	}
	
	class ClearViewHolder {
		TextView clear;
	}

	@Override
	public void onClick(View v) {
			
		switch (v.getId()) {
		case R.id.tv_clear_msg:
			UserMsg.deleteAllSuggestWord();
			// Clears the caller's list in place, since the constructor and refresh store the
			// reference rather than a copy.
			mList.clear();
			notifyDataSetChanged();
			mSearchView.showSuggestWordView(false);
			break;
		}
		
	}

}
