/*
 * Feeds a scalable list of news channels, one text row per channel, and highlights one row by
 * index. Each row's label comes from a fixed table of channel ids mapped to localized strings. The
 * selected-row index set by callers only changes row colours the next time rows are redrawn.
 */
package com.ellaza.meldeza.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.news.bean.ChannelBean;
import com.ellaza.meldeza.news.view.NewsMainPage;

import java.util.List;

public class ChannelListAdapter extends ScaleAdapter {
	private Context mContext;
	private LayoutInflater linflater;
	private List<ChannelBean> channelList = null;
	/**
	 * Index of the highlighted row. It starts at 0, so the first channel is highlighted until a
	 * caller picks another.
	 */
	private int selectItem = 0;

	public ChannelListAdapter(Context context, List<ChannelBean> channelList) {
		this.mContext = context;
		this.linflater = LayoutInflater.from(mContext);
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		if (channelList != null) {
			return channelList.size();
		}
		return 0;
	}

	/**
	 * Callers read channels here rather than through getItem. The position must be below getCount.
	 */
	public ChannelBean getChannelBean(int position) {
		return channelList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This only stores the index. The new highlight appears when the list next asks for its rows.
	 */
	public void setSelectItem(int Id) {
		selectItem = Id;
	}
	
	public int getSelectItem() {
		return selectItem;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (channelList == null) {
			return null;
		}
		ChannelIDItemHolder holder = null;
		// Reuses a recycled row only if it carries this adapter's holder, so rows from other
		// layouts are inflated fresh.
		if (convertView != null && convertView.getTag() instanceof ChannelIDItemHolder) {
			holder = (ChannelIDItemHolder) convertView.getTag();
		} else {
			convertView = linflater.inflate(R.layout.news_listview_item_onetext, null);
			holder = new ChannelIDItemHolder();
			holder.listitem_onetext_content = (TextView) convertView.findViewById(R.id.listitem_onetext_content);
			convertView.setTag(holder);
		}
		
		ChannelBean channelBean = channelList.get(position);
		if (channelBean != null) {
			int showId = channelBean.getChannelShowId();
			// A positive show id overrides the real channel id for the label. For example, show id
			// 0 with channel id 209 gives the society string.
			int channelId = (showId <= 0 ? channelBean.getChannelId() : showId);
			String text = getLanguageTextById(channelId);
			holder.listitem_onetext_content.setText(text);
		}
		// The colour is set for every row, even when the bean is null, so a recycled row never
		// keeps an earlier highlight.
		holder.listitem_onetext_content.setTextColor(mContext.getResources().getColor(position == selectItem ? R.color.user_select_title : R.color.gray));
		
		return convertView;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		// Scaled rows are built exactly like normal rows.
		return getView(position, convertView, parent);
	}
	
	private String getLanguageTextById(int id) {
		String text = "";
		switch (id) {
		case NewsMainPage.CHANNEL_TODAYNEW: text = mContext.getString(R.string.str_today_news); break;
		case NewsMainPage.CHANNEL_BENDI: text = mContext.getString(R.string.str_local_news); break;
		case NewsMainPage.CHANNEL_CUSTON: text = mContext.getString(R.string.str_channel_custom); break;
		case 202: text = mContext.getString(R.string.str_sports); break;
		case 203: text = mContext.getString(R.string.str_entertainment); break;
		case 204: text = mContext.getString(R.string.str_constellation); break;
		case 205: text = mContext.getString(R.string.str_fashion); break;
		case 209: text = mContext.getString(R.string.str_society); break;
		case 210: text = mContext.getString(R.string.str_car); break;
		case 211: text = mContext.getString(R.string.str_house); break;
		case 212: text = mContext.getString(R.string.str_military); break;
		// Any id not listed, including a non-positive channel id, is shown as the literal text
		// "unknown".
		default: text = "unknown";break;
		}
		return text;
	}

	class ChannelIDItemHolder {
		TextView listitem_onetext_content;
	}

}
