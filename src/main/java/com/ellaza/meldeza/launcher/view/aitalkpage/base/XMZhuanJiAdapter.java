package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.XiMaMusicZhuanJiInfo;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;

import java.util.List;

/**
 * Lists the radio albums a voice search found as numbered rows. Tapping a row closes the voice
 * window and has the radio page play that album.
 */
public class XMZhuanJiAdapter extends BaseAdapter {

	private List<XiMaMusicZhuanJiInfo> albums;

	private Context mContext;

	public XMZhuanJiAdapter(Context context, List<XiMaMusicZhuanJiInfo> albums) {
		this.mContext = context;
		this.albums = albums;
	}

	@Override
	public int getCount() {
		if (albums != null) {
			return albums.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xmly_zhuanji_layout, null);
			holder.txt_title = (TextView) convertView.findViewById(R.id.xmly_zhuanji_titel);
			holder.txt_episodes = (TextView) convertView.findViewById(R.id.xmly_zhuanji_jishu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final XiMaMusicZhuanJiInfo album = albums.get(position);
		holder.txt_title.setText((position + 1) + "、 " + album.getAlbumTitle());
		if (album.getIncludeTrackCount() != null) {
			holder.txt_episodes.setText(album.getIncludeTrackCount() + mContext.getString(R.string.episodes));
		} else {
			holder.txt_episodes.setText("");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WmAitalkManager.getInstance(mContext).onClose(AitalkDialogue.TYPE_EXIT);
				OutRecordingManager.playXMLYID((MainActivity) mContext, album.getID());
			}
		});
		return convertView;
	}

	class Holder {
		TextView txt_title;
		TextView txt_episodes;
	}
}
