/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's view also acts as its key
 * object, so adding, matching and removing a page all work on the same view instance.
 */
package com.ellaza.meldeza.launcher.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.meldeza.launcher.bean.XiMaAlbumInfo;

import java.util.List;
import java.util.Map;

public class PageAdapter extends PagerAdapter {
	private Context context;//上下文环境
	private List<View> viewList;//视图集合
	private Map<View, List<XiMaAlbumInfo>> viewDatasMap;
	
	public PageAdapter(Context context, Map<View, List<XiMaAlbumInfo>> viewDatasMap,List<View> viewList){
		this.context = context;
		this.viewDatasMap = viewDatasMap;
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero pages instead of throwing.
		return viewList==null? 0: viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page by its list position, so the list must not be reordered while the pager
		// is showing it.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// The view must not already have a parent, because Android's addView throws
		// IllegalStateException for a view that is still attached to another parent.
		container.addView(view);
		return view;
	}

}
