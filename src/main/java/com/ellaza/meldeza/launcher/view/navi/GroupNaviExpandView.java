/*
 * A panel for group navigation that shows a group's name and an "(online/total)" member count,
 * plus an exit button that asks for confirmation before leaving. setContentView must run before
 * the update methods, because it inflates the layout and binds the text and image views they write
 * to. The count text is built from the last location list passed to updataGroupMsg and from the
 * member list of the stored ContactInfo. When the user confirms the exit dialog, the RightView
 * given to setRightView is told to exit group navigation.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;

import java.util.List;

public class GroupNaviExpandView extends BaseView implements View.OnClickListener {
	/**
	 * Tracks whether the panel counts as expanded; collapse checks this flag, while expand checks
	 * the current visibility instead.
	 */
	private boolean mIsExpand;
	private Animation mCollapseAnimation;
	private Animation mExpandAnimation;
	// view
	private TextView name, groupNaviCount;
	private ImageView exitGroupNavi, sendRequest;
	private View groupNaviLayout;
	// view
	private int onLineNub;
	private RightView mRightView;
	private ContactInfo contactInfo;

	public GroupNaviExpandView(Context context) {
		super(context, null);
	}

	public GroupNaviExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRightView(RightView rightView) {
		mRightView = rightView;
	}

	/**
	 * Loads both animations and attaches listeners that set the final visibility when each
	 * animation ends: VISIBLE after expanding, GONE after collapsing.
	 */
	private void initExpandView() {
		// 进入动画
		mExpandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.navi_groupnavi_button_expand);
		mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				GroupNaviExpandView.this.setVisibility(View.VISIBLE);
			}
		});
		// 退出动画
		mCollapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.navi_groupnavi_button_close);
		mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				GroupNaviExpandView.this.setVisibility(View.GONE);
			}
		});
	}

	public void collapse() {
		if (mIsExpand) {
			mIsExpand = false;
			setVisibility(View.GONE);
		}
	}

	public void expand() {
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
			mIsExpand = true;
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Changes only the flag, not the visibility, so the flag and what is on screen can drift
	 * apart.
	 */
	public void setExpand(boolean Expand) {
		mIsExpand = Expand;
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	/**
	 * Removes any earlier children, so calling it again rebinds all the fields to a fresh layout.
	 */
	public void setContentView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.navi_groupnavi_expand_layout, null);
		removeAllViews();
		addView(v);
		exitGroupNavi = (ImageView) v.findViewById(R.id.groupNaviExit);
		name = (TextView) v.findViewById(R.id.groupNaviName);
		sendRequest = (ImageView) v.findViewById(R.id.groupNaviSend);
		groupNaviCount = (TextView) v.findViewById(R.id.groupNaviCount);
		groupNaviLayout = v.findViewById(R.id.groupNaviLayout);
		groupNaviLayout.setOnClickListener(this);
		exitGroupNavi.setOnClickListener(this);
		sendRequest.setOnClickListener(this);
	}

	/**
	 * 更新群名字、以及人数
	 * 
	 * @param contactInfo
	 */
	public void updataContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
		name.setText(contactInfo.getNickName());
		// The extra one counts the local user; for example, 3 stored locations and 5 members show
		// "(4/5)".
		groupNaviCount.setText("(" + (onLineNub + 1) + "/" + this.contactInfo.getMemberList().size() + ")");
	}

	/**
	 * 更新在线人数
	 * 
	 * @param locInfos
	 */
	public void updataGroupMsg(List<LocInfo> locInfos) {
		onLineNub = locInfos.size();
		// contactInfo must already be set by updataContactInfo or setGroupMsg, since the total
		// comes from its member list.
		groupNaviCount.setText("(" + (onLineNub + 1) + "/" + contactInfo.getMemberList().size() + ")");
	}

	public void setGroupMsg(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
		name.setText(contactInfo.getNickName());
		// Always shows one online member, whatever onLineNub holds.
		groupNaviCount.setText("(" + 1 + "/" + contactInfo.getMemberList().size() + ")");
	}

	@Override
	public void initView(Context context) {
		initExpandView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the exit button has an action; clicks on the layout and the send button fall
		// through to default and do nothing.
		case R.id.groupNaviExit:
			exitGroupNaviDialog(contactInfo.getNickName());
			break;
		default:
			break;
		}
	}

	private void exitGroupNaviDialog(String contactName) {
		Configs.NAV_ROUTE_EXIS = "主人，确定要退出“" + contactName + "”吗？退出后将不能再查看群组成员的共享位置";
		// The listener is registered before dialog 36 is added, so its callbacks are in place when
		// the dialog is requested.
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
			@Override
			public void onOk() {
				StatisticsManager.onEvent_View_OnClick(getContext(), "Launcher_GroupNavigation_AdhereExit");
				// Needs setRightView to have been called first.
				mRightView.exitGroupNavi(true);
			}

			@Override
			public void onCancel() {
				StatisticsManager.onEvent_View_OnClick(getContext(), "Launcher_GroupNavigation_ContinueView");
			}
		}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(36);
	}

	@Override
	public void updata(MapStatus mapStatus, Object obj) {
		
	}
}
