/*
 * Drives a full-screen voice panel that swaps between a guide area, a dialogue history, a choice
 * list and a help list, all inside one inflated layout. The load methods rearrange area visibility
 * only when currentView changes, then fill the target widget, so repeated calls for the same area
 * just refresh data. updateRecordStatus swaps the voice icon, the RecordView and the animated
 * iv_aitalk_dist icon. Button presses and the back key are passed to the OnRecordListener, which
 * may be null. The one TranslateAnimation is built in the constructor and started or stopped from
 * updateRecordStatus.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.XiMaMusicZhuanJiInfo;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.List;

public class AitalkDialogue extends AitalkView implements View.OnClickListener {

	/**
	 * Callbacks for the panel's buttons and back key; onClear is called after each choice list is
	 * loaded, and onClose receives one of the TYPE_ codes below.
	 */
	public interface OnRecordListener {

		void onRecord();

		void onClose(int code);

		void onVoice();

		void onHelp();

		void onBack();

		void onClear();
	}

	private Context mContext;

	private OnRecordListener mOnRecordListener;

	private View mView;

	private TextView txt_result;
	private TextView txt_answer;
	private ListView list_result;
	private ListView list_answer;
	private RecordView mRecordView;
	private MessageAdapter mMessageAdapter;
	private RecyclerAdapter mRecyclerAdapter;
	private RecyclerView list_record;

	private ExpandableListView lVi_aitalk_help;

	private SoundRecordManager mSoundRecordManager;

	public AitalkDialogue(View mView, Context mContext, SoundRecordManager mSoundRecordManager, OnRecordListener mOnRecordListener) {
		this.mView = mView;
		this.mContext = mContext;
		this.mSoundRecordManager = mSoundRecordManager;
		this.mOnRecordListener = mOnRecordListener;

		// Moves the view from 200 px right of its place to 200 px left over 500 ms, repeating
		// forever and reversing each time, so the icon swings side to side with an overshoot at
		// each end.
		animation = new TranslateAnimation(200, -200, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		initView(mView);
	}

	public void initView(View view) {
		view.findViewById(R.id.view_answer_help).setOnClickListener(this);
		view.findViewById(R.id.view_answer_close).setOnClickListener(this);
		view.findViewById(R.id.view_record_help).setOnClickListener(this);
		view.findViewById(R.id.view_record_close).setOnClickListener(this);
		view.findViewById(R.id.view_result_close).setOnClickListener(this);
		view.findViewById(R.id.iv_aitalk_voice).setOnClickListener(this);
		// Uses the field mView rather than the parameter; the two are the same only because the
		// constructor sets the field before calling initView.
		mView.findViewById(R.id.tv_help_back).setOnClickListener(this);

		this.txt_answer = (TextView) view.findViewById(R.id.txt_answer);
		this.txt_result = (TextView) view.findViewById(R.id.txt_result);
		this.list_answer = (ListView) view.findViewById(R.id.list_answer);
		this.list_record = (RecyclerView) view.findViewById(R.id.list_record);
		this.list_result = (ListView) view.findViewById(R.id.list_result);

		this.lVi_aitalk_help = (ExpandableListView) mView.findViewById(R.id.lVi_aitalk_help);

		this.mRecordView = (RecordView) view.findViewById(R.id.iv_aitalk_record);
		this.mRecordView.setOnClickListener(this);

		this.mMessageAdapter = new MessageAdapter(mContext);
		this.list_answer.setAdapter(this.mMessageAdapter);

		this.mRecyclerAdapter = new RecyclerAdapter(mContext);
		this.list_record.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		this.list_record.setAdapter(this.mRecyclerAdapter);

		this.lVi_aitalk_help.setAdapter(new HelpAdapter(mContext));
	}

	private TranslateAnimation animation;

	/**
	 * Holds one of the ViewCode values, or VIEW_RECORD_CHOICE + 1 once help is opened; starting at
	 * VIEW_RECORD_GUIDE means the first loadGuide call skips the visibility switch and relies on
	 * the layout's initial state.
	 */
	private int currentView = ViewCode.VIEW_RECORD_GUIDE;

	public void loadGuide() {
		// The layout is rearranged only on a change of area; the text, speech and guide messages
		// below are refreshed on every call.
		if (this.currentView != ViewCode.VIEW_RECORD_GUIDE) {
			this.currentView = ViewCode.VIEW_RECORD_GUIDE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.VISIBLE);
			this.mRecordView.startDismiss();
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.GONE);
		}

		// The shown text stays fixed while the spoken line is picked at random by getAnswerMsg, so
		// the two need not match.
		this.txt_answer.setText("主人，您可以说 “ 你好，小新 ” 全程唤醒语音哦！");
		this.mSoundRecordManager.playSceneData(getAnswerMsg(), null, AitalkConstants.SCENE_NO);

		String str[] = getGuideMsg();
		// A null or empty guide set leaves the previous messages in the adapter.
		if (str != null && str.length > 0) {
			this.mMessageAdapter.setData(str);
		}

	}

	public void loadDialogue(List<Dialogue> dialogues) {
		if (this.currentView != ViewCode.VIEW_RECORD_DIALOGUE) {
			this.currentView = ViewCode.VIEW_RECORD_DIALOGUE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.area_choice).setVisibility(View.GONE);
		}

		if (dialogues != null && dialogues.size() > 0) {
			// The scroll bar is turned off while the records are replaced and the list jumps to
			// its last item, so the newest exchange is in view; a null or empty list keeps the old
			// records.
			this.list_record.setVerticalScrollBarEnabled(false);
			this.mRecyclerAdapter.setData(dialogues);
			this.list_record.scrollToPosition(this.mRecyclerAdapter.getItemCount() - 1);
			this.list_record.setVerticalScrollBarEnabled(true);
		}
	}

	public void loadPhoneChoice(String title, List<PhoneContact> list) {
		if (this.currentView != ViewCode.VIEW_RECORD_CHOICE) {
			this.currentView = ViewCode.VIEW_RECORD_CHOICE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
		}

		// A null or empty list leaves the previous title and adapter in place, yet onClear below
		// still runs; otherwise a new ContactAdapter is built on each call.
		if (list != null && list.size() > 0) {
			this.txt_result.setText(title);
			this.list_result.setAdapter(new ContactAdapter(mContext, list));
		}

		if (mOnRecordListener != null) {
			mOnRecordListener.onClear();
		}
	}

	public void loadXMLYChoice(String title, List<XiMaMusicZhuanJiInfo> list) {
		if (this.currentView != ViewCode.VIEW_RECORD_CHOICE) {
			this.currentView = ViewCode.VIEW_RECORD_CHOICE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
		}

		// Same rule as loadPhoneChoice: empty input keeps the old choices, and the rows here come
		// from XMZhuanJiAdapter.
		if (list != null && list.size() > 0) {
			this.txt_result.setText(title);
			this.list_result.setAdapter(new XMZhuanJiAdapter(mContext, list));
		}

		if (mOnRecordListener != null) {
			mOnRecordListener.onClear();
		}
	}

	public void loadNaviChoice(String title, Poi[] pois) {
		if (this.currentView != ViewCode.VIEW_RECORD_CHOICE) {
			this.currentView = ViewCode.VIEW_RECORD_CHOICE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
		}

		// Same rule for an array: null or zero length keeps the old choices, and the rows here
		// come from PoiAdapter.
		if (pois != null && pois.length > 0) {
			this.txt_result.setText(title);
			this.list_result.setAdapter(new PoiAdapter(mContext, pois));
		}

		if (mOnRecordListener != null) {
			mOnRecordListener.onClear();
		}
	}

	public void loadWeChatChoice(String title, List<ContactInfo> list) {
		if (this.currentView != ViewCode.VIEW_RECORD_CHOICE) {
			this.currentView = ViewCode.VIEW_RECORD_CHOICE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
		}

		// Same rule as the other choice loaders, with rows from WeChatAdapter.
		if (list != null && list.size() > 0) {
			this.txt_result.setText(title);
			this.list_result.setAdapter(new WeChatAdapter(mContext, list));
		}

		if (mOnRecordListener != null) {
			mOnRecordListener.onClear();
		}
	}

	public void updateRecordStatus(int statusCode) {
		// In limited mode the help buttons are hidden on every status update, whatever the status
		// code.
		if (Configs.IS_LIMIT) {
			mView.findViewById(R.id.view_answer_help).setVisibility(View.GONE);
			mView.findViewById(R.id.view_record_help).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.view_answer_help).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.view_record_help).setVisibility(View.VISIBLE);
		}
		// Codes other than the four StatusCode values change only the help buttons.
		switch (statusCode) {
		// Idle: the voice icon is shown, the RecordView is dismissed, and the swinging icon is
		// hidden with its animation stopped.
		case StatusCode.STATUS_AITALK_NONE:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.VISIBLE);
			this.mRecordView.startDismiss();
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).clearAnimation();
			animation.cancel();
			break;
		case StatusCode.STATUS_AITALK_RECORD:
			this.mRecordView.startShow();
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).clearAnimation();
			animation.cancel();
			break;
		// The shared animation is attached to iv_aitalk_dist and started; it keeps swinging until
		// another status clears it from the icon.
		case StatusCode.STATUS_AITALK_DIST:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			this.mRecordView.startDismiss();
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.iv_aitalk_dist).setAnimation(animation);
			animation.start();
			break;
		// Everything is hidden; unlike NONE and RECORD, this case clears the icon's animation
		// without calling animation.cancel().
		case StatusCode.STATUS_AITALK_CLOSE:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			this.mRecordView.startDismiss();
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).clearAnimation();
			break;
		}
	}

	/**
	 * Codes passed to OnRecordListener.onClose to say how the panel is left.
	 */
	public static final int TYPE_EXIT = 0;
	public static final int TYPE_EXIT_WX = 1;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_aitalk_voice:
			if (mOnRecordListener != null) {
				mOnRecordListener.onVoice();
			}
			break;
		case R.id.iv_aitalk_record:
			if (mOnRecordListener != null) {
				mOnRecordListener.onRecord();
			}
			break;
		case R.id.view_answer_close:
		case R.id.view_record_close:
		case R.id.view_result_close:
			if (mOnRecordListener != null) {
				mOnRecordListener.onClose(TYPE_EXIT);
			}
			this.mRecordView.startDismiss();
			break;
		case R.id.view_answer_help:
		case R.id.view_record_help:
			if (!Configs.IS_LIMIT) {
				// One past the last ViewCode value, so currentView matches no load method and the
				// next load call restores lnl_dialogue and its area.
				this.currentView = ViewCode.VIEW_RECORD_CHOICE + 1;
				if (mOnRecordListener != null) {
					mOnRecordListener.onHelp();
				}
				mView.findViewById(R.id.lnl_dialogue).setVisibility(View.GONE);
				mView.findViewById(R.id.lnl_help).setVisibility(View.VISIBLE);
				// A fresh HelpAdapter is set each time help opens.
				this.lVi_aitalk_help.setAdapter(new HelpAdapter(mContext));
			}
			// The back label is set even in limited mode, where the help list itself is not
			// opened.
			TextView txtView = (TextView) mView.findViewById(R.id.tv_help_back);
			txtView.setText(Configs.isZh ? "语音帮助" : "Voice Help");
			break;
		case R.id.tv_help_back:
			// Only the listener is told here; unlike the back key in onKeyDown, this click does
			// not swap lnl_help back to lnl_dialogue itself.
			if (mOnRecordListener != null) {
				mOnRecordListener.onBack();
			}
			break;
		}
	}

	// 视图布局参数
	@Override
	public ViewGroup.LayoutParams getWmParams() {
		// -1 is MATCH_PARENT, so the panel fills its parent in both directions.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		return params;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.writeTxtToFile("384----------onKeyDown:" + event.toString());
		// Only the down half of a back press acts; the matching up event and every other key fall
		// through to return true and are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// With the dialogue shown, back closes the panel; with help shown, it returns to the
			// dialogue instead.
			if (mView.findViewById(R.id.lnl_dialogue).getVisibility() == View.VISIBLE) {
				this.mRecordView.startDismiss();
				if (mOnRecordListener != null) {
					AppUtils.writeTxtToFile("384----------onKeyDown11111111");
					mOnRecordListener.onClose(TYPE_EXIT);
				}
			} else if (mView.findViewById(R.id.lnl_help).getVisibility() == View.VISIBLE) {
				if (mOnRecordListener != null) {
					AppUtils.writeTxtToFile("384----------onKeyDown22222222");
					mOnRecordListener.onBack();
				}
				// currentView keeps its help value, so the next load call reapplies the full
				// layout for its area.
				mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			}
		}
		return true;
	}

	/*---------------------------------------- GuideAitalk ------------------------------------*/

	public String getAnswerMsg() {
		// Math.random() is in [0,1), so the floored product is a valid index; e.g. length 3 and
		// 0.7 give 2.1, index 2. The array must not be empty.
		int position = (int) (Math.random() * AitalkConstants.GUIDE_ANSWER_AITALK.length);
		return AitalkConstants.GUIDE_ANSWER_AITALK[position];
	}

	private String[] getGuideMsg() {
		// Same index rule; each entry of GUIDE_MESSAGE_AITALK is itself an array of message lines.
		int position = (int) (Math.random() * AitalkConstants.GUIDE_MESSAGE_AITALK.length);
		return AitalkConstants.GUIDE_MESSAGE_AITALK[position];
	}

	/*---------------------------------------- ViewCode ------------------------------------*/

	public final class ViewCode {
		/**
		 * Area codes kept in currentView; help uses VIEW_RECORD_CHOICE + 1 instead of a named
		 * code.
		 */
		public static final int VIEW_RECORD_GUIDE = 1;
		public static final int VIEW_RECORD_DIALOGUE = 2;
		public static final int VIEW_RECORD_CHOICE = 3;
	}

	public final class StatusCode {
		/**
		 * Codes accepted by updateRecordStatus.
		 */
		public static final int STATUS_AITALK_NONE = 1;
		public static final int STATUS_AITALK_RECORD = 2;
		public static final int STATUS_AITALK_DIST = 3;
		public static final int STATUS_AITALK_CLOSE = 4;
	}

	public int getCurrentView() {
		// Gives 1 to 3 for the areas, or 4 after a help button was the last change.
		return currentView;
	}
}
