/*
 * Binds a list of MusicHallBean items to rows inflated from the layout id given to the
 * constructor, showing an image resource and a title in each row. Rows are reused through a
 * ViewHolder stored in each view's tag, so the child views are looked up only once per row.
 */
package com.ellaza.meldeza.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.bean.MusicHallBean;

import java.util.List;

public class MyAdapter extends ArrayAdapter<MusicHallBean> {
	
	private Context mContext;
	/**
	 * The layout id to inflate for each row. It must contain R.id.imgv_music_hall_pic and
	 * R.id.txtv_music_hall_title, because getView uses both views without a null check.
	 */
	private int resourceId;
	private List<MusicHallBean> carInfoList; 
	class ViewHolder{
		ImageView imgv_music_hall_pic;
		TextView txtv_music_hall_title;
	}
	public MyAdapter(Context context,int textViewResourceId, List<MusicHallBean> objects) {
		super(context, textViewResourceId, objects);
		mContext=context;
		resourceId=textViewResourceId;
		carInfoList=objects;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View v;
		// A row is inflated only when the list supplies no recycled view. Otherwise the holder is
		// read back from the recycled view's tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			v=LayoutInflater.from(mContext).inflate(resourceId, null);
			viewHolder.imgv_music_hall_pic=(ImageView) v.findViewById(R.id.imgv_music_hall_pic);
			viewHolder.txtv_music_hall_title=(TextView) v.findViewById(R.id.txtv_music_hall_title);
			v.setTag(viewHolder);
		}else{
			v=convertView;
			viewHolder=(ViewHolder) v.getTag();
		}
		// Data is bound on every call, recycled rows included, so a reused row never shows the
		// previous item's image or title.
		viewHolder.imgv_music_hall_pic.setImageResource(carInfoList.get(position).getResourceId());
		viewHolder.txtv_music_hall_title.setText(carInfoList.get(position).getTitle());
		return v;
	}
}
