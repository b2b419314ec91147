/*
 * A ListView that registers itself as its own scroll listener and, on each scroll callback,
 * records whether the last adapter position is visible. It also holds a footer view that starts
 * hidden behind negative top padding, and a listener interface for load-more requests that callers
 * set through setOnRefreshListener.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener{
	private static final String TAG = "RefreshListView";

	/**
	 * Inflated by initFooterView; loading and loaded are children looked up inside this footer.
	 */
	private View footerView;
	private TextView loaded;
	private LinearLayout loading;
	/**
	 * Measured footer height, used as the negative top padding that keeps the footer out of sight.
	 */
	private int footerViewHeight;
	private boolean isLoadingMore = false; // 是否加载更多中
	private int downY;
	private int firstVisibleItemPosition;
	private boolean isScrollToBottom;
	private Context mContext;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.setOnScrollListener(this);
	}

	private void initFooterView() {

		footerView = View.inflate(getContext(), R.layout.listview_footer, null);
		loading = (LinearLayout) footerView.findViewById(R.id.loading);
		loaded = (TextView) footerView.findViewById(R.id.loaded);
		// measure(0, 0) passes unspecified size specs, so the footer reports its natural height
		// before it has a parent.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		// A top padding of minus its own height pulls the footer's content out of view; a 60px
		// footer gets top padding -60.
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		this.addFooterView(footerView);
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount counts header and footer views too, so this is true only when the very
		// last row, including any footer, is on screen.
		if(this.getLastVisiblePosition() == (totalItemCount-1)) {
			isScrollToBottom = true;
		}else {
			isScrollToBottom = false;
		}
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	

	public void setOnRefreshListener(OnRefreshListener mOnRefershListener) {
		this.mOnRefershListener = mOnRefershListener;
	}

	private OnRefreshListener mOnRefershListener;

	/**
	 * 加载更多监听接口
	 */
	interface OnRefreshListener {

		public void onLoadingMore();
	}

}
