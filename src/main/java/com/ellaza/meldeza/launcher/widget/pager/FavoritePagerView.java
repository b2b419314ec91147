/*
 * Renders each saved favorite as a row in a paged list and routes taps on the row, its distance
 * label and its delete icon back to the owning FavoriteView. bindView stores the PoiFavorite as
 * the tag of all three tappable views, so onClick can recover it without a position lookup.
 * setFavoritePage must be called first for clicks to reach the page. A delete is still passed to
 * UserMsg and the observers when the page is null.
 */
package com.ellaza.meldeza.launcher.widget.pager;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;

public class FavoritePagerView extends PagerLayout implements View.OnClickListener{

	/**
	 * Receives item taps, navigation requests and post-delete refresh calls; stays null until
	 * setFavoritePage is called.
	 */
	private FavoriteView mFavoritePage = null;
	
	public FavoritePagerView(Context context) {
		super(context);
	}

	public FavoritePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFavoritePage(FavoriteView page){
		mFavoritePage = page;
	}
	@Override
	public View createView(int arg0, ViewGroup arg1) {
		return inflate(getContext(), R.layout.navi_favoritepage_item, null);
	}

	@Override
	public void bindView(View view, int position, Object obj) {
		TextView tv_name = (TextView) view.findViewById(R.id.tv_fav_name);
		TextView ll_fav_navi = (ScaleTextView) view.findViewById(R.id.ll_fav_navi);
		TextView tv_fav_address = (ScaleTextView) view.findViewById(R.id.tv_fav_address);
		ImageView iv_fav_delete = (ImageView) view.findViewById(R.id.iv_fav_delete);
		
		PoiFavorite favorite = (PoiFavorite)obj;
		view.setTag(favorite);
		ll_fav_navi.setTag(favorite);
		iv_fav_delete.setTag(favorite);
		
		// A positive poiId becomes a prefix, so poiId 3 with name Home reads 3.Home.
		if(favorite.poiId > 0){
			tv_name.setText(favorite.poiId + "." + favorite.name);
		}else{
			tv_name.setText(favorite.name);
		}
		// Every branch sets the distance label's visibility, so a reused row never keeps a stale
		// distance. The label is shown only when the map is ready and both the car point and the
		// favorite's position exist.
		if(NaviManager.getNaviManager().isMapInitFinish()){
			Point point = NaviManager.getNaviManager().getCarPoint();
			Point tagPos = favorite.pos;
			if(point != null && tagPos != null){
				ll_fav_navi.setText(Tools.formatKMen(NaviManager.getNaviManager().getDistance(point, tagPos)));
				ll_fav_navi.setVisibility(View.VISIBLE);
			}else{
				ll_fav_navi.setVisibility(View.GONE);
			}
		}else{
			ll_fav_navi.setVisibility(View.GONE);
		}
		String address = favorite.address;
		if(TextUtils.isEmpty(address)){
			tv_fav_address.setText(getContext().getString(R.string.navi_no_address));
		}else{
			tv_fav_address.setText(address);
		}
		ll_fav_navi.setOnClickListener(this);
		iv_fav_delete.setOnClickListener(this);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PoiFavorite favorite = (PoiFavorite) v.getTag();
		// The row root has no matching id case, so its taps fall to default, which hands the
		// favorite to onItemClick.
		switch (v.getId()) {
		case R.id.iv_fav_delete:
			UserMsg.deleteFavByPoi(favorite);
			if(mFavoritePage != null){
				mFavoritePage.deleteItem(-1);
				mFavoritePage.setNextUpEnable();
				mFavoritePage.showPageText();
			}
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleColloct, null);
			break;
		case R.id.ll_fav_navi:
			if(mFavoritePage != null){
				mFavoritePage.goNavi(favorite);
			}
			break;
		default:
			if(mFavoritePage != null){
				mFavoritePage.onItemClick(favorite);
			}
			break;
		}
	}

}
