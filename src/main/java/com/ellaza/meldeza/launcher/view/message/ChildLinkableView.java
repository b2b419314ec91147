/*
 * Supplies a static page: initView inflates layout_linkable_view with no listeners attached, and
 * loadingPageData and destroy do nothing.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fgfavn.android.launcher.R;

public class ChildLinkableView extends AbsChildView{
	
	private Context mContext = null;
	
	public ChildLinkableView(Context context) {
		mContext = context ;
	}

	@Override
	public View initView() {
		// Inflated with no parent; the caller decides where the view is attached.
		return LayoutInflater.from(mContext).inflate(R.layout.layout_linkable_view, null, false);
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void loadingPageData() {
		
	}

}
