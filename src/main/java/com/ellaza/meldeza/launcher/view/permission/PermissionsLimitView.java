/*
 * Shows a permission hint panel whose title and body text are chosen from string resources by an
 * integer tag. The panel is attached to, and detached from, a FrameLayout in the hosting
 * MainActivity. showPermissonTips sets the text and attaches the panel only while that container
 * has no children. dissPermissonTips detaches it. isShowPermisson records whether this class
 * attached the panel, so repeated show or dismiss calls do nothing extra.
 */
package com.ellaza.meldeza.launcher.view.permission;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

public class PermissionsLimitView extends BasePageView {

	private MainActivity mActivity;
	private ScaleTextView tx_tips_title,tx_tips_content;
	private boolean isShowPermisson;
	private Resources res;
	private FrameLayout flpermission;

	public PermissionsLimitView(Context context) {
		super(context);
		// The context must be a MainActivity, or this cast throws. The container is looked up in
		// the activity's current layout, so that layout must already be set.
		mActivity = (MainActivity) context;
		res = context.getResources();
		flpermission = (FrameLayout) mActivity.findViewById(R.id.flpermission_dialog);
	}

	@Override
	public View initView() {
	
		View inflate = View.inflate(mContext, R.layout.layout_permission_tips, null);
		tx_tips_title=(ScaleTextView) inflate.findViewById(R.id.tx_tips_title);
		tx_tips_content=(ScaleTextView) inflate.findViewById(R.id.tx_tips_content);
		return inflate;
	}
	/**
	 * This needs the text views set by initView. The text is always updated, but the panel is
	 * added only when the container is empty. If the container already holds another view, the
	 * flag stays unchanged.
	 */
	public void showPermissonTips(int tag_msg){
		String tips=getTitle(tag_msg);
		tx_tips_title.setText(tips);
		String center=getContent(tag_msg);
		tx_tips_content.setText(center);
		if(flpermission.getChildCount() == 0){
			flpermission.addView(getBaseView());
			isShowPermisson = true;
		}
		
	}
	public boolean isShowPermissonTips() {
		return isShowPermisson;
	}
	/**
	 * An unlisted tag leaves the buffer empty, so the content is an empty string. Tag 101 selects
	 * the authorize content.
	 */
	private String getContent(int tag_msg){
		StringBuffer sb=new StringBuffer();
		switch (tag_msg) {
		case 105:
			String tips=res.getString(R.string.str_permission_location_content);
			sb.append(tips);
			break;
		case 101:
			String tips_storage=res.getString(R.string.str_permission_authorize_content);
			sb.append(tips_storage);
			break;
		case 103:
			String tips_phone=res.getString(R.string.str_permission_phone_content);
			sb.append(tips_phone);
			break;
		case 102:
			String tips_record=res.getString(R.string.str_permission_record_content);
			sb.append(tips_record);
			break;
		case 104:
			String tips_camera=res.getString(R.string.str_permission_camera_content);
			sb.append(tips_camera);
			break;
		
		default:
			break;
		}
		return sb.toString();
	}
	private String getTitle(int tag_msg){
		String str="";
		switch (tag_msg) {
		case 105:
			str=res.getString(R.string.str_permission_location_title);
			break;	
		case 103:
			str=res.getString(R.string.str_permission_phone_title);
			break;
		case 102:
			str=res.getString(R.string.str_permission_record_title);
			break;
		case 104:
			str=res.getString(R.string.str_permission_camera_title);
			break;
		// Tag 101 and any unlisted tag fall here, so they all get the authorize title.
		default:
			str=res.getString(R.string.str_permission_authorize_title);
			break;
		}
		return str;
	}

	public void dissPermissonTips(){
		// The flag guard makes a second dismiss, or a dismiss without a prior show, do nothing.
		if(getBaseView() != null && isShowPermisson){
			flpermission.removeView(getBaseView());
			isShowPermisson = false;
		}
	}

}
