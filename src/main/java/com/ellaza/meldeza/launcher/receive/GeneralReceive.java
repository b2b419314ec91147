/*
 * Handles notification clicks, an external navigation request, call events, package installs and
 * removals, and app store commands for the launcher. The activity is held in a static field set
 * through setActivity, and each forward checks it for null first. Package events are rebuilt into
 * the same JSON command shape the activity parses from other sources. Phone-state broadcasts
 * register a PhoneStateListener that pauses voice broadcasting when a call starts and resumes it
 * when the call ends. Configs.isTelphoneState and STATE_IDLE together make each transition act
 * only once.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.widget.SenderDialog;

import org.json.JSONObject;

/**
 * 常用广播
 */
public class GeneralReceive extends BroadcastReceiver {

    private static final String TAG = "CommandReceive";
    /**
     * Overwritten on every broadcast so the listener callbacks use the latest context.
     */
    private Context context;
    /**
     * Static so that receiver instances the system creates still reach the activity; null until
     * setActivity is called.
     */
    private static MainActivity mActivity;

    public static void setActivity(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        context = ctx;
        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("com.ellaza.meldeza.launcher.notification_clicked")) {
            Intent launcherIntent = new Intent(ctx, PageChangedService.class);
            // Asks PageChangedService to show page position 11.
            launcherIntent.putExtra("PAGE_POSITION", 11);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startService(launcherIntent);
        } else if (action.equals("com.ellaza.meldeza.launcher.dianpingtonav")) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // The message is split on commas: the first field becomes the POI name and the
                // second and third are rejoined as its navigation location, so "Cafe,31.2,121.4"
                // gives name "Cafe" and location "31.2,121.4".
                String msg = bundle.getString("message");
                String[] msgs = msg.split(",");
                Poi poi = new Poi();
                poi.setName(msgs[0]);
                poi.setNaviLocation(msgs[1] + "," + msgs[2]);
                if (null != mActivity && null != mActivity.getPackageName()) {
                    // Switches the launcher to page 2 before navigation starts.
                    mActivity.switchLauncherPage(
                            mActivity.getPackageName(),
                            2);
                    OutCallNaviManager.goNaviByPoiMsgLocation(mActivity, poi, 1);
                }
            }
        } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            //通话时关闭语音界面
            if (Configs.isShowAitalkView) {
                // Closes the voice view and resets the broadcasting flag when an outgoing call
                // begins, but only while the view is shown.
                SoundRecordManager.getSoundRecordManager().dismissWithoutWXControl();
                if (null != mActivity) {
                    VoiceBroadcast.getInstance(mActivity).resetBroadcastingFlag();
                }
            }
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            TelephonyManager tMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The same listener object is registered again on each phone-state broadcast.
            tMgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            //通话时关闭语音界面
            if (Configs.isShowAitalkView) {
                SoundRecordManager.getSoundRecordManager().dismissWithoutWXControl();
                if (null != mActivity) {
                    VoiceBroadcast.getInstance(mActivity).resetBroadcastingFlag();
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // For package broadcasts the scheme-specific part of the data URI is the package name.
            String rawCommand = constructData(intent.getData().getSchemeSpecificPart(), "PACKAGE_ADDED");
            if (null != rawCommand && null != mActivity) {
                mActivity.onCommandReceive(rawCommand, false);
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Removal of the app store package is ignored entirely.
            if ("com.meldeza.welink.appstore".equals(intent.getData().getSchemeSpecificPart())) {  //移除的是应用商店，不处理
                return;
            }
            String rawCommand = constructData(intent.getData().getSchemeSpecificPart(), "PACKAGE_REMOVED");
            if (null != rawCommand && null != mActivity) {
                mActivity.onCommandReceive(rawCommand, false);
            }
        } else if (action.equals("com.meldeza.action.APPSTORE_COMMAND_SEND")) {
            Bundle bundle = intent.getExtras();
            String rawCommand = bundle.getString("com.meldeza.extra.COMMAND_DATA");
            if (null != rawCommand && null != mActivity) {
                mActivity.onCommandReceive(rawCommand, false);
            }
        }
    }

    /**
     * Builds {"command":{"method":method,"extData":{"packageName":packageName}}} as a string. It
     * returns null if JSON building throws, and callers skip null.
     */
    private String constructData(String packageName, String method) {
        String rawCommand = null;
        try {
            JSONObject mainObject = new JSONObject();
            JSONObject commandObject = new JSONObject();
            commandObject.put("method", method);
            JSONObject extDataObject = new JSONObject();
            extDataObject.put("packageName", packageName);
            commandObject.put("extData", extDataObject);
            mainObject.put("command", commandObject);
            rawCommand = mainObject.toString();
        } catch (Exception e) {
        }
        return rawCommand;
    }

    /**
     * Records whether idle handling has already run. It starts false, so the first idle callback
     * after registration runs the resume path.
     */
    private static boolean STATE_IDLE;

    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // Ringing and off-hook share handling. The pause block runs only while
                // isTelphoneState is false, so ringing followed by off-hook pauses once.
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (!Configs.isTelphoneState) {
                        STATE_IDLE = false;
                        Configs.isTelphoneState = true;
                        if (null != mActivity) {
                            boolean ls = VoiceBroadcast.getInstance(mActivity).isLiveIn();
                            boolean bs = VoiceBroadcast.getInstance(mActivity).isBreakIn();
                            boolean ws = VoiceBroadcast.getInstance(mActivity).isWeatherIn();
                            // A pending location broadcast is stopped through the dialog manager;
                            // live, break and weather broadcasts are paused instead.
                            if (VoiceBroadcast.getInstance(mActivity).isLocationIn()) {
                                PopDialogManager.getInstance(mActivity).onStopWXLocation();
                            }
                            if (ls || bs || ws) {
                                VoiceBroadcast.getInstance(mActivity).pause();
                            }
                            if (SenderDialog.getInstance(mActivity).isShowing()) {
                                SenderDialog.getInstance(mActivity).stop(false);
                            }
                        }
                    }
                    // A callRINGING command is sent on every ringing or off-hook callback,
                    // including repeats.
                    CommandInfo commandInfo = new CommandInfo();
                    commandInfo.setMethod("callRINGING");
                    MainApplication.getInstance().onCommandReceiveVoice(context, commandInfo);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only once per call; the guard is reset by the next ringing or
                    // off-hook callback.
                    if (!STATE_IDLE) {
                        STATE_IDLE = true;
                        Configs.isTelphoneState = false;
                        if (null != mActivity) {
                            VoiceBroadcast.getInstance(mActivity).resetBroadcastingFlag();

                            // In the background, broadcasting always resumes. In the foreground, a
                            // cached location is resumed through the dialog manager, and otherwise
                            // broadcasting resumes.
                            if (!mActivity.isAppLifForeground()) {
                                VoiceBroadcast.getInstance(mActivity).resume();
                            } else {
                                if (VoiceBroadcast.getInstance(mActivity).hasLocationCache()) {
                                    PopDialogManager.getInstance(mActivity).onResumeWXLocation();
                                } else {
                                    VoiceBroadcast.getInstance(mActivity).resume();
                                }
                            }
                        }
                    }
                    // A callIDLE command is sent on every idle callback, even when the resume
                    // block is skipped.
                    CommandInfo commandInfo2 = new CommandInfo();
                    commandInfo2.setMethod("callIDLE");
                    MainApplication.getInstance().onCommandReceiveVoice(context, commandInfo2);
                    break;
                default:
                    break;
            }
        }
    };

}
