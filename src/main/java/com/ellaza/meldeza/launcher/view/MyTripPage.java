/*
 * Hosts three alternative sub-views (trip main, history destinations, favorites) under one title
 * bar, together with a toast view and a progress overlay. showContentView makes one sub-view
 * visible and sets the title text for it. onBack works through a fixed order: close the overlay,
 * leave if the page was opened from outside, then let the visible sub-view handle back. Lifecycle
 * hooks refresh the trip view and apply the limit flag. That flag locks the title bar's right
 * button and the home and company entries. currentType and fromOutPage are the state shared across
 * these calls.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.MyTripMainView;
import com.ellaza.meldeza.launcher.view.navi.MytripHistDestView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

public class MyTripPage extends BasePage {

	private Context mContext;
	private View mView;
	private ActivityInterface mAif;
	private TitleBarView mTitleBarView;
	private MyTripMainView mTripMainView;
	private MytripHistDestView mHistDestView;
	private FavoriteView mFavoriteView;
	private ProgressDailogView mDialog;

	private ToastView mToastView;
	/**
	 * When true, the next back press goes straight to the previous page. It is cleared by onBack,
	 * viewDidDisappear and onDestroy, so a later visit does not inherit it.
	 */
	private boolean fromOutPage = false;
	
	
	/**
	 * Holds the last type passed to showContentView and stays -1 until the first call. cargoLimit
	 * reads it to decide whether the favorites title needs updating.
	 */
	public int currentType = -1;

	public MyTripPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mView = view;
		mAif = aif;
		
		initView();
	}

	private void initView() {
		initTitleBar();
		
		mTripMainView = (MyTripMainView) mView.findViewById(R.id.mytrip_main_view);
		mTripMainView.setPage(this);
		mHistDestView = (MytripHistDestView) mView.findViewById(R.id.mytrip_hisdest_view);
		mHistDestView.setPage(this);
		mFavoriteView = (FavoriteView) mView.findViewById(R.id.mytrip_favorite_view);
		mFavoriteView.setPage(null, this, true);
		mToastView = (ToastView) mView.findViewById(R.id.myToastView);
		mDialog = (ProgressDailogView) mView.findViewById(R.id.mapPage_progress_bar);
	}
	

	public void initTitleBar() {
		mTitleBarView = (TitleBarView) mView.findViewById(R.id.ll_title_bar);
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
		mTitleBarView.setLeftMiddleRightTitle(mContext.getString(R.string.my_trip), "", "");
		mTitleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {

			@Override
			public void rightClick() {
				// The right-side action only adds a favorite while the favorites view is showing.
				// That is the only case where showContentView puts the add text in the right slot.
				if (mFavoriteView.getVisibility() == View.VISIBLE) {
					mFavoriteView.addFavoritePoi();
				}
			}

			@Override
			public void leftClick() {
				onBack();
			}
		});
	}
	
	/**
	 * The center text goes in the middle slot and the right text in the right slot; the left slot
	 * is always cleared. The back image is set again each time so every sub-view keeps it.
	 */
	public void setLeftTitle(String center, String right) {
		mTitleBarView.setLeftMiddleRightTitle(center, "", right);
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
	}

	/**
	 * 显示等待框
	 * 
	 * @param des
	 *            等待内容
	 */
	public void showProgressDialog(String des) {
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(des);
	}

	/**
	 * 显示等待框
	 * 
	 * @param strId
	 *            等待内容资源ID
	 */
	public void showProgressDialog(int strId) {
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(strId);
	}
	public FavoriteView getFavoriteView() {
		return mFavoriteView;
	}
	public MytripHistDestView getHistDestView() {
		return mHistDestView;
	}
	/**
	 * 隐藏等待框
	 */
	public void hideProgressDialog() {
		mDialog.setVisibility(View.GONE);
	}

	/**
	 * The overlay's visibility is the only record of an open progress dialog. onBack uses it to
	 * spend a back press on closing the overlay.
	 */
	private boolean isShowDialog() {
		return mDialog.getVisibility() == View.VISIBLE;
	}
	
	public void setFromOutPage(boolean isFromOutPage){
	    fromOutPage = isFromOutPage;
	}

	/**
	 * 显示指定界面
	 * 
	 * @param type
	 *          1:我的行程 2：历史目的地 3：我的收藏,refresh：true refresh data
	 */
	public void showContentView(int type,boolean refresh) {
		// The type is recorded even when it is not 1, 2 or 3. In that case no view or title
		// changes.
		currentType = type;
		switch (type) {
		case 1:
			mHistDestView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mTripMainView.setVisibility(View.VISIBLE);
			setLeftTitle(mContext.getString(R.string.my_trip), "");
			// onBack passes refresh false when falling back to type 1, so the trip view is shown
			// again without reloading.
			if (refresh)
				mTripMainView.init();
			break;
		case 2:
			mFavoriteView.setVisibility(View.GONE);
			mTripMainView.setVisibility(View.GONE);
			mHistDestView.setVisibility(View.VISIBLE);
			setLeftTitle(mContext.getString(R.string.history_address), "");
			if (refresh)
				mHistDestView.init();
			break;
		case 3:
			mTripMainView.setVisibility(View.GONE);
			mHistDestView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.VISIBLE);
			// The limit flag hides the add text. cargoLimit applies the same choice later when the
			// flag changes while type 3 is showing.
			if (Configs.IS_LIMIT) {
				setLeftTitle(mContext.getString(R.string.favorites), "");
			} else {
				setLeftTitle(mContext.getString(R.string.favorites), mContext.getString(R.string.add));
			}
			if (refresh)
				mFavoriteView.init();
			break;
		}
	}

	public void showToast(String text) {
		// Text that Utils.isNull rejects shows no toast.
		if (Utils.isNull(text)) {
			return;
		}
		mToastView.showToast(text);
	}

	public void showToast(int resId) {
		String text = mContext.getString(resId);
		if (Utils.isNull(text)) {
			return;
		}
		mToastView.showToast(text);
	}
	
	public void onBack(){
	    // The order matters: an open overlay takes the press first. For example, with favorites
	    // visible and no overlay, a true result from mFavoriteView.onBack() returns to type 1,
	    // while false leaves favorites in place.
	    if(isShowDialog()){
            hideProgressDialog();
            return;
        }
        if(fromOutPage){
            // The flag is cleared before navigating away so the next entry starts from the normal
            // back order.
            fromOutPage = false;
            ((MainActivity) mContext).showPrevious(null);
            return;
        }
        if (mTripMainView.getVisibility() == View.VISIBLE) {
            // Only the trip main view leaves the page; the other two sub-views fall back to the
            // trip main view instead.
            if(mTripMainView.onBack()){
                ((MainActivity) mContext).showPrevious(null);
            }
        } else if (mHistDestView.getVisibility() == View.VISIBLE) {
            if(mHistDestView.onBack()){
                showContentView(1, false);
            }
        } else if (mFavoriteView.getVisibility() == View.VISIBLE) {
            if(mFavoriteView.onBack()){
                showContentView(1, false);
            }
        }
	}
	@Override
	public void setFilterObj(int status, FilterObj obj) {
		super.setFilterObj(status, obj);
		// Status 100 reloads favorites only while they are visible. Status 20001 reloads
		// favorites, or else reloads the trip view when it is visible and canRoute() is true. Any
		// other status goes no further than the superclass.
		switch (status) {
		case 100:
			if (mFavoriteView.getVisibility() == View.VISIBLE) {
				mFavoriteView.init();
			}
			break;
		case 20001:
			if (MyTripPage.this.mFavoriteView.getVisibility() == View.VISIBLE) {
				MyTripPage.this.mFavoriteView.init();
			} else if (MyTripPage.this.mTripMainView.getVisibility() == View.VISIBLE) {
			    if(MyTripPage.this.mTripMainView.canRoute()){
			        MyTripPage.this.mTripMainView.init();
			    }
			}
			break;
		}
	}
    
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         switch (keyCode) {
         case KeyEvent.KEYCODE_BACK: {
             onBack();
         }
         
             break;
         default:
             break;
         }
         // Every key is reported as consumed, including keys other than back that trigger nothing
         // here.
         return true;
     }
     
     @Override
    public void viewDidDisappear(int dir) {
         super.viewDidDisappear(dir);
         // Leaving the page closes any overlay and drops the outside-entry flag.
         hideProgressDialog();
         fromOutPage = false;
    }
     
     @Override
     public void viewDidAppear(int dir) {
         super.viewDidAppear(dir);
         ((MainActivity)mContext).sendMuChannelByViewPos(1);
         // The trip view is reloaded on each appearance only when canRoute() allows it.
         if(mTripMainView != null && mTripMainView.canRoute()){
             mTripMainView.init();
         }
     }
     
     @Override
     public void viewWillAppear(int dir) {
    	super.viewWillAppear(dir);
    	// The limit flag from Configs is applied before the page shows. Later changes arrive
    	// through onReceiveData.
    	cargoLimit(Configs.IS_LIMIT);
     }
     
     @Override
	public void onDestroy() {
		super.onDestroy();
		fromOutPage = false;
		if (mTripMainView != null) {
			// The trip view's observer is detached on destroy.
			mTripMainView.removeObserver();
		}
	}
     
     @Override
    public void onReceiveData(int senderPosition, int msg, Object obj) {
    	super.onReceiveData(senderPosition, msg, obj);
    	// Message 56 carries the limit flag as a Boolean. It is applied only when this page's
    	// fixed position (102) matches the current page position.
    	if (msg == 56 && getMyViewPosition() == mAif.getCurrentPagePosition()) {
    		cargoLimit((Boolean)obj);
    	}
    }
     
     /**
      * When limited, the title's right button is disabled and its image hidden. For home and for
      * company, a missing saved address disables the entry and its edit control and shows the
      * limit layout; an existing address hides the edit control and the limit layout. When not
      * limited, all of these are enabled and the edit controls shown, with the limit layouts
      * hidden.
      */
     private void cargoLimit(boolean isCargoLimit) {
 		if (isCargoLimit) {
 			mTitleBarView.findViewById(R.id.fv_right).setEnabled(false);
 			mTitleBarView.findViewById(R.id.iv_right_img).setEnabled(false);
 			mTitleBarView.findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
 			if (UserMsg.getHomeAddress() == null) {
 				mTripMainView.findViewById(R.id.ll_go_home).setEnabled(false);
 				mTripMainView.findViewById(R.id.ll_home_route_edit).setEnabled(false);
 				mTripMainView.findViewById(R.id.layout_home_limit).setVisibility(View.VISIBLE);
 			} else {
 				mTripMainView.findViewById(R.id.ll_home_route_edit).setVisibility(View.GONE);
 				mTripMainView.findViewById(R.id.layout_home_limit).setVisibility(View.GONE);
 			}
 			if (UserMsg.getComAddress() == null) {
 				mTripMainView.findViewById(R.id.ll_go_company).setEnabled(false);
 				mTripMainView.findViewById(R.id.ll_company_route_edit).setEnabled(false);
 				mTripMainView.findViewById(R.id.layout_company_limit).setVisibility(View.VISIBLE);
 			} else {
 				mTripMainView.findViewById(R.id.ll_company_route_edit).setVisibility(View.GONE);
 				mTripMainView.findViewById(R.id.layout_company_limit).setVisibility(View.GONE);
 			}
 		} else {
 			mTitleBarView.findViewById(R.id.fv_right).setEnabled(true);
 			mTitleBarView.findViewById(R.id.iv_right_img).setEnabled(true);
 			mTripMainView.findViewById(R.id.layout_company_limit).setVisibility(View.GONE);
 			mTripMainView.findViewById(R.id.layout_home_limit).setVisibility(View.GONE);
 			mTripMainView.findViewById(R.id.ll_home_route_edit).setVisibility(View.VISIBLE);
 			mTripMainView.findViewById(R.id.ll_go_home).setEnabled(true);
 			mTripMainView.findViewById(R.id.ll_home_route_edit).setEnabled(true);
 			mTripMainView.findViewById(R.id.ll_go_company).setEnabled(true);
 			mTripMainView.findViewById(R.id.ll_company_route_edit).setVisibility(View.VISIBLE);
 			mTripMainView.findViewById(R.id.ll_company_route_edit).setEnabled(true);
 		}
 		// The title is reset only while favorites are showing, so other sub-views keep their own
 		// titles.
 		if (currentType == 3) {
 			if (isCargoLimit) {
 				setLeftTitle(mContext.getString(R.string.favorites), "");
 			} else {
 				setLeftTitle(mContext.getString(R.string.favorites), mContext.getString(R.string.add));
 			}
 		}
 	}

     @Override
     public int getMyViewPosition() {
     	// This fixed position is compared with the activity's current page position in
     	// onReceiveData.
     	return 102;
     }
}
