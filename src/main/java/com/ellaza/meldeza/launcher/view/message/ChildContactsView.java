/*
 * Shows WeChat contacts in a full-screen popup with a paged WXContactsPager, up and down arrows
 * and an "index/count" page label. The constructor inflates the layout, wraps it in an
 * AOAPopWindow sized to the display, and takes the popup's bottom offset from the radio group's
 * measured height. It then loads the platform's current contacts and registers this view as
 * contacts listener 6, so onRefresh reloads the pager on updates. Paging, refresh and show each
 * update the arrow states and the label. The page-view lifecycle methods are empty because the
 * popup holds the content.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.widget.AOAPopWindow;
import com.ellaza.meldeza.launcher.widget.pager.WXContactsPager;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.List;

public class ChildContactsView extends AbsChildView implements MessageListenerManager.OnContactsListener {

	private WXContactsPager mWXContactsPager = null;
	private AOAPopWindow mPopupWindow = null;
	private TextView mPagePosition = null;
	private ImageView mUp, mDown;

	/**
	 * Offset in pixels used when the radio group has not been measured yet.
	 */
	private int bottomHeight = 126;

	public ChildContactsView(Context context) {

		// The context must be a MainActivity or this cast throws.
		MainActivity mAif = ((MainActivity) context);
		View contentView = mAif.getLayoutInflater().inflate(R.layout.layout_contacts_list_view, null);
		mWXContactsPager = (WXContactsPager)contentView.findViewById(R.id.contact_pager);
		mUp = (ImageView) contentView.findViewById(R.id.msg_contact_page_up_action);
		mDown = (ImageView) contentView.findViewById(R.id.msg_contact_page_down_action);
		Button cancel = (Button) contentView.findViewById(R.id.action_contactlist_dismiss);
		mPagePosition = (TextView) contentView.findViewById(R.id.msg_contact_page_index_txt);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Sized to the whole display in pixels, so the popup covers the screen.
		mPopupWindow = new AOAPopWindow(contentView, dm.widthPixels, dm.heightPixels);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.update();

		RadioGroup mType = (RadioGroup) mAif.findViewById(R.id.rdgrp_limit_container);
		// An unmeasured view reports 0, which keeps the 126 default.
		int measuredHeight = mType.getMeasuredHeight();
		if (measuredHeight != 0) {
			bottomHeight = measuredHeight;
		}

		List<ContactInfo> contacts = PlatformManager.getInstance(context).getWebWXPlatform().getContacts();
		// A null or empty list is skipped here, so the pager stays empty until the listener
		// delivers contacts.
		if (contacts != null && contacts.size() > 0) {
			onRefresh(contacts);
		}
		PlatformManager.getInstance(context).getMessageListenerManager()
				.addContactsListener(6, this);

		cancel.setOnClickListener(onClickListener);
		mUp.setOnClickListener(onClickListener);
		mDown.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.action_contactlist_dismiss:
				dismiss();
				// Returns early so the label and arrows are not refreshed after dismissing.
				return;
			case R.id.msg_contact_page_up_action:
				mWXContactsPager.pagingUp();
				break;
			case R.id.msg_contact_page_down_action:
				mWXContactsPager.pagingDown();
				break;
			default:
				break;
			}
			refreshArrowsStatus();
			// For example, the second of five pages shows "2/5".
			mPagePosition.setText(mWXContactsPager.getPageIndex()+"/"+mWXContactsPager.getPageCount());
		}
	};

	/**
	 * Page indexes start at 1. The first page disables up, and the last page disables down; with a
	 * single page ("1/1") both arrows are disabled and shown pressed.
	 */
	private void refreshArrowsStatus() {
		int pageIndex = mWXContactsPager.getPageIndex();
		int pageCount = mWXContactsPager.getPageCount();
		if (pageIndex == 1) {
			mUp.setClickable(false);
			mUp.setBackgroundResource(R.drawable.ic_up_p);
		} else {
			mUp.setClickable(true);
			mUp.setBackgroundResource(R.drawable.ic_up);
		}
		if (pageIndex == pageCount) {
			mDown.setClickable(false);
			mDown.setBackgroundResource(R.drawable.ic_down_p);
		} else {
			mDown.setClickable(true);
			mDown.setBackgroundResource(R.drawable.ic_down);
		}
	}

	public void show(View anchor) {
		// A call while the popup is already showing does nothing.
		if(mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPagePosition.setText(mWXContactsPager.getPageIndex()+"/"+mWXContactsPager.getPageCount());
			// Anchored at the bottom and raised by bottomHeight pixels so it sits above the radio
			// group.
			mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, bottomHeight);
			refreshArrowsStatus();
		}
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public View initView() {
		// Returns null because the content lives in the popup, not in a page view.
		return null;
	}

	@Override
	public void loadingPageData() {

	}

	@Override
	public void destroy() {

	}

	public void clearContactList() {

	}

	@Override
	public void onRefresh(List<ContactInfo> list) {
		// A null list is ignored, while an empty list still reaches setData.
		if (list == null) {
			return;
		}
		
		mWXContactsPager.setData(list);
		refreshArrowsStatus();
		mPagePosition.setText(mWXContactsPager.getPageIndex()+"/"+mWXContactsPager.getPageCount());
	}

}
