/*
 * Builds the voice settings page: a wake-word checkbox and, only while Configs.isConnectCar is
 * set, a radio group choosing car or phone recording. Checkbox changes write Configs.isOpenArouse
 * and its preference, then post OPEN or CLOSE to a private Handler that drives the
 * SoundRecordManager singleton. Radio changes set Configs.recordingType and isUSBRecordState. When
 * the choice differs from the stored ordinal they also post a debounced RECORDINGTYPE message,
 * which runs setAwake to persist the type and restart wake-up listening. The isAwake flag, set
 * from outside, suppresses that restart once.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.lang.ref.WeakReference;

public class SettingPageVoiceView extends BasePageView implements RadioGroup.OnCheckedChangeListener {

    private CheckBox btn_open_arouse;
    private RadioGroup recordingMode;
    /**
     * Set through isAwake(boolean); setAwake clears it on every path, so one true value skips
     * exactly one restart.
     */
    private boolean isAwake;
    private RelativeLayout recording_layout;

    private MainActivity mBaseActivity;

    public SettingPageVoiceView(Context context, ActivityInterface aif, MainActivity baseActivity) {
        super(context, null);
        this.mBaseActivity = baseActivity;
        // Field initializers run before the constructor body, so the null assignment to
        // mWakeUpHandler below happens first and this handler is kept. The Handler binds to the
        // looper of the constructing thread.
        mWakeUpHandler = new WakeUpHandler(mBaseActivity);
    }

    private WakeUpHandler mWakeUpHandler = null;

    @Override
    public View initView() {
        View contentView = View.inflate(mContext, R.layout.layout_setting_voice, null);
        recordingMode = (RadioGroup) contentView.findViewById(R.id.recordingMode);
        recording_layout = (RelativeLayout) contentView.findViewById(R.id.recording_layout);
        if (Configs.isConnectCar) {
            recording_layout.setVisibility(View.VISIBLE);
            // Registered before recordingMode() so the programmatic check below goes through
            // onCheckedChanged whenever it changes the selection, updating Configs as a tap would.
            recordingMode.setOnCheckedChangeListener(this);
            // The car option is only enabled here when WLMuManager reports isHuSupportRecording;
            // otherwise it keeps its inflated state.
            if (WLMuManager.getInstance(mContext.getApplicationContext()).isHuSupportRecording()) {
                RadioButton button = (RadioButton) recordingMode.findViewById(R.id.carrecordingtype);
                button.setEnabled(true);
            }
            recordingMode();
        }else{
            recording_layout.setVisibility(View.GONE);
        }
        btn_open_arouse = (CheckBox) contentView.findViewById(R.id.btn_open_arouse);
        // 实时启动与关闭唤醒
        btn_open_arouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Configs.isOpenArouse = isChecked;
                MyPreferenceManager.getInstance(mContext).commitBoolean("isOpenArouse", Configs.isOpenArouse);
                if (isChecked) {
                    openAwakeUp();
                } else {
                    closeAwakeUp();
                }
            }
        });
        return contentView;
    }

    private void closeAwakeUp() {
        if(mWakeUpHandler!=null){
            mWakeUpHandler.sendEmptyMessage(WakeUpHandler.CLOSE);
        }else{
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
        }
    }

    private void openAwakeUp() {
        if(mWakeUpHandler!=null){
            // Removing a pending OPEN first means toggles within 400 ms produce a single awakeUp
            // call.
            mWakeUpHandler.removeMessages(WakeUpHandler.OPEN);
            mWakeUpHandler.sendEmptyMessageDelayed(WakeUpHandler.OPEN, 400);
        }else{
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
        }
    }

    /**
     * Moves the radio group to match Configs.recordingType; a null type, or a group not yet
     * inflated, leaves it untouched.
     */
    private void recordingMode() {
        if (Configs.recordingType != null && Configs.recordingType == AppUtils.RecordType.carRecording) {
            if (recordingMode != null) {
                if (WLMuManager.getInstance(mContext.getApplicationContext()).isHuSupportRecording()) {
                    recordingMode.check(R.id.carrecordingtype);
                } else {
                    recordingMode.check(R.id.phonerecordingtype);
                    Configs.recordingType = AppUtils.RecordType.carRecording;
                }
            }

        } else if (Configs.recordingType != null && Configs.recordingType == AppUtils.RecordType.phoneRecording) {
            if (recordingMode != null) {
                recordingMode.check(R.id.phonerecordingtype);
            }
        }
    }

    /**
     * 录音是否可以使用
     * @param isOpenArouse
     */
    public void soundRecordAvailable(boolean isOpenArouse) {
        // setChecked fires the checkbox listener when the state changes, which persists the value
        // and opens or closes wake-up.
        if(btn_open_arouse != null){
            btn_open_arouse.setChecked(isOpenArouse);
            btn_open_arouse.setEnabled(true);
        }
    }

    @Override
    public void loadingPageData() {
        // Assumes initView has already run, since btn_open_arouse is only assigned there.
        btn_open_arouse.setEnabled(true);
        btn_open_arouse.setChecked(Configs.isOpenArouse);
    }

    public void updateButton() {
        if (Configs.isConnectCar) {
            if (recording_layout != null) {
                recording_layout.setVisibility(View.VISIBLE);
            }
            recordingMode();
        }else{
            if(recording_layout != null){
                recording_layout.setVisibility(View.GONE);
            }
        }
    }

    public void setAwake(){
        // Persists the ordinal that onCheckedChanged compares against, so a later choice equal to
        // this one schedules nothing.
        MyPreferenceManager.getInstance(mContext).commitInt("recordingtype",Configs.recordingType.ordinal());
        if (mBaseActivity == null) {
            mBaseActivity = (MainActivity) mContext;
        }

        // 仅在唤醒开启、前台显示、未在唤醒中且语音界面未显示时重新唤醒
        if (!Configs.isOpenArouse || !mBaseActivity.isCarLifeForeground() || isAwake || Configs.isShowAitalkView) {
            isAwake = false;
            return;
        }
        SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
        SoundRecordManager.getSoundRecordManager().awakeUp();
        isAwake = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.recordingMode) {
            switch (checkedId) {
                case R.id.carrecordingtype:
                    Configs.recordingType = AppUtils.RecordType.carRecording;
                    Configs.isUSBRecordState = true;
                    break;
                case R.id.phonerecordingtype:
                    Configs.recordingType = AppUtils.RecordType.phoneRecording;
                    Configs.isUSBRecordState = false;
                    break;
            }
            // With nothing stored, the default -1 matches no ordinal, so the first selection
            // always schedules a restart; changes within 1000 ms of each other collapse into one.
            int i = MyPreferenceManager.getInstance(mContext).getInt("recordingtype", -1);
            if (Configs.recordingType.ordinal() != i) {
                if(mWakeUpHandler!=null){
                    mWakeUpHandler.removeMessages(WakeUpHandler.RECORDINGTYPE);
                    mWakeUpHandler.sendEmptyMessageDelayed(WakeUpHandler.RECORDINGTYPE, 1000);
                }
            }
        }

    }

    public void isAwake(boolean isAwake) {
        this.isAwake = isAwake;
    }


    private class WakeUpHandler extends Handler {

        final static int OPEN = 1;
        final static int CLOSE = 0;
        final static int RECORDINGTYPE = 2;

        WeakReference<MainActivity> weakReference = null;

        WakeUpHandler(MainActivity activity) {
            weakReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity serves only as a liveness check: once it is collected every message is
            // dropped, and otherwise the work falls to the SoundRecordManager singleton and the
            // outer page.
            MainActivity mainActivity = weakReference.get();
            if (mainActivity == null) {
                return;
            }
            switch (msg.what) {
                case CLOSE:
                    SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                    break;
                case OPEN:
                    SoundRecordManager.getSoundRecordManager().awakeUp();
                    break;
                case RECORDINGTYPE:
                    // Runs on the outer page instance, which this inner class holds implicitly.
                    setAwake();
                    break;
            }
        }
    }
}
