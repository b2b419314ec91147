/*
 * Backs the message settings page with two toggles. The voice-hint toggle flips the mode stored by
 * MyPreferenceManager. Turning it on also abandons the audio focus held through AitalkManager's
 * listener, then empties and stops VoiceBroadcast. The resulting mode is sent to page 1 with code
 * 226 when the context is MainActivity. The second toggle flips "isActionTanChu" and persists it,
 * and loadingPageData re-syncs the voice-hint button from preferences.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

/**
 * 
 * @description 消息设置页面
 */
public class SettingPageMessageView extends BasePageView implements
		View.OnClickListener {
	private ImageButton button,message_action_tiaojie;
	private ActivityInterface mAif;
	private boolean isActionTanChu = true;

	public SettingPageMessageView(Context context, ActivityInterface aif) {
		super(context, null);
		this.mAif = aif;
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.layout_setting_message,
				null);
		button = (ImageButton) view.findViewById(R.id.message_btn_auto_adjust);
		message_action_tiaojie = (ImageButton)view.findViewById(R.id.message_action_tiaojie);
		// Defaults to true, so with nothing stored this toggle shows on; the field is loaded here
		// and later flipped in place by onClick without re-reading preferences.
		isActionTanChu = MyPreferenceManager.getInstance(mContext).getBoolean("isActionTanChu", true);
		if(isActionTanChu){
			message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_on);
		}else{
			message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_off);
		}
		button.setOnClickListener(this);
		message_action_tiaojie.setOnClickListener(this);
		return view;
	}

	public void setButtonStyle(boolean isHintVoiceMode) {
		// button is assigned only in initView, so a call made before the view is built does
		// nothing.
		if (button == null) {
			return;
		}
		if (isHintVoiceMode) {
			button.setBackgroundResource(R.drawable.setting_btn_on);
		} else {
			button.setBackgroundResource(R.drawable.setting_btn_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_btn_auto_adjust:
			// Branches on the stored mode rather than on the button's look: stored false means
			// this tap turns the hint mode on.
			if (!MyPreferenceManager.getInstance(mContext).getHintVoiceMode()) {
				MyPreferenceManager.getInstance(mContext).setHintVoiceMode(true);
				AudioManager am = (AudioManager) mContext
						.getSystemService(Context.AUDIO_SERVICE);
				am.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
				button.setBackgroundResource(R.drawable.setting_btn_on);
				VoiceBroadcast.getInstance(mContext).clearMessageQueue();// 清空播放列表框中的语音
				VoiceBroadcast.getInstance(mContext).stop();
				VoiceBroadcast.getInstance(mContext).clearPlayingSid();
			} else {
				MyPreferenceManager.getInstance(mContext).setHintVoiceMode(false);
				button.setBackgroundResource(R.drawable.setting_btn_off);
			}
			if(mContext instanceof MainActivity){
				// Reads the mode back after writing it, so the page receives the value just
				// stored.
				boolean bl = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
				((MainActivity)mContext).sendToPage(1, 226, Boolean.valueOf(bl));
			}
			break;
		case R.id.message_action_tiaojie:
			isActionTanChu = !isActionTanChu;
			MyPreferenceManager.getInstance(mContext).commitBoolean("isActionTanChu", isActionTanChu);
			if(isActionTanChu){
				message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_on);
			}else{
				message_action_tiaojie.setBackgroundResource(R.drawable.setting_btn_off);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void loadingPageData() {
		super.loadingPageData();
		setButtonStyle(MyPreferenceManager.getInstance(mContext)
				.getHintVoiceMode());
	}
}
