/*
 * Runs a voice-assistant overlay inside MainActivity. A single shared instance inflates the
 * dialogue view into a FrameLayout and receives recording callbacks from SoundRecordManager. It
 * reposts those callbacks to a Handler, which turns each status code into a view update, a parse
 * step in AitalkParseData, a phone call or a reload of the dialogue list. startAitalkService opens
 * the overlay through addView, while onClose, onCloseWithoutWXControl and destroy remove it and
 * release recorder state. The dialogues list is shared by the handler, showDistResult and the
 * callback methods, and it is cleared whenever a session opens, resets or closes. Other helpers
 * build JSON command strings and deliver them by broadcast, through MainApplication, through
 * MainActivity or through WLMuManager.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.WechatSearchBean;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.QasResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SwitchBean;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkParseData;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.widget.BottomBar;
import com.evrovan.speech.entity.SpeechSemResult;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so SoundRecordManager and the AitalkDialogue built in
 * initView both call back into this same object.
 */
public class WmAitalkManager implements OnAitalkListener, AitalkDialogue.OnRecordListener {
    /**
     * Created lazily by getInstance. destroy sets it back to null, so the next getInstance call
     * builds a fresh manager.
     */
    private static WmAitalkManager instance;
    public AitalkDialogue aitalkDialogue;
    private MainActivity mainActivity;
    /**
     * isButtonAdd is only toggled. isRecordAdd tracks whether recordView is currently a child of
     * mFrameLayout, so addView attaches it only once and removeView detaches it only when
     * attached.
     */
    private boolean isButtonAdd = false;
    private boolean isRecordAdd = false;
    /**
     * Holds recordView while the record overlay is shown and null otherwise. onKeyDown and
     * carGoLimit compare against it.
     */
    private View currentView;
    private View recordView;
    /**
     * Conversation entries passed to aitalkDialogue.loadDialogue. The callbacks change it, and the
     * handler reads it when it reloads the list.
     */
    private List<Dialogue> dialogues = new ArrayList<>();
    private Context mContext;
    /**
     * Time at which onVoice started recording. onRecord uses it to ignore a stop that comes within
     * 500 ms.
     */
    private long touchTime;
    /**
     * Optional external listener. It receives every onRecordChanged event before the WX location
     * filter is applied.
     */
    private OnAitalkListener listener;
    private FrameLayout mFrameLayout;
    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * the manager. Messages sent from onRecordChanged and showDistResult are therefore handled on
     * that thread.
     */
    private Handler mAitalkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A parsed answer returns the view to the idle state before AitalkParseData acts
                // on the result.
                case OnAitalkListener.STATUS_QAS_RESULT:
                    aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);
                    AitalkParseData.parseVUIData(mContext, (QasResult) msg.obj);
                    break;
                case OnAitalkListener.STATUS_DISTINGUISH_ERROR:
                    aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);
                    // A recognition failure is shown as a request entry holding placeholder text.
                    showDistResult(Dialogue.Type.REQUEST, "...");
                    break;
                case OnAitalkListener.STATUS_DISTINGUISH_RESPONSE:
                    // msg.obj must be non-null here, because toString is called on it.
                    showDistResult(Dialogue.Type.RESPONSE, msg.obj.toString());
                    break;
                case OnAitalkListener.STATUS_SOUGOU_ERROR:
                    aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);
                    break;
                case OnAitalkListener.STATUS_QAS_RESULT_ERROR:
                    aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);
                    // An unsupported result plays a random phrase from the no-support set, tagged
                    // with the no-support scene code.
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, AitalkConstants.SCENE_RECORD_NOSUPPORTCOMMAND);
                    break;
                case OnAitalkListener.STATUS_START_RECORD: {
                    // Switches the view to the recording state and logs one statistics event per
                    // recording source. Any other recordingType logs nothing.
                    aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_RECORD);
                    //录音统计
                    if (Configs.recordingType == AppUtils.RecordType.carRecording)
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Voice_CarRecord");
                    else if (Configs.recordingType == AppUtils.RecordType.phoneRecording)
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Voice_PhoneRecord");
                    break;
                }
                case OnAitalkListener.STATUS_SOUGOU_RESULT:
                    aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);
                    AitalkParseData.parseSougouData(mContext, (SpeechSemResult) msg.obj);
                    break;
                case OnAitalkListener.STATUS_LOAD_GUIDE:
                    aitalkDialogue.loadGuide();
                    break;
                // Posted by showDistResult right after it appends an entry.
                case OnAitalkListener.STATUS_DIALOGUE_LIST://加载会话
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                case OnAitalkListener.STATUS_GUIDE_DIALOGUE_LIST://加载一问一答
                    // Replaces the whole conversation with a single response entry that holds the
                    // dialogue's current answer message.
                    String playMsg = aitalkDialogue.getAnswerMsg();

                    Dialogue dialogue = new Dialogue();
                    dialogue.setType(Dialogue.Type.RESPONSE);
                    dialogue.setMessage(playMsg);

                    dialogues.clear();
                    dialogues.add(dialogue);
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                case OnAitalkListener.STATUS_DISTINGUISH_RESPONSE_MULTI:
                    // Appends a Dialogue object built by the sender and keeps the earlier entries.
                    Dialogue normalDialogue = (Dialogue) msg.obj;

                    dialogues.add(normalDialogue);
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                case OnAitalkListener.STATUS_TEL_PHONE:
                    String phone = (String) msg.obj;
                    // Dials the number, then closes the overlay with TYPE_EXIT. That close also
                    // restarts wake-up listening when Configs.isOpenArouse is set.
                    CommonUtil.makeCall(mContext, phone);
                    onClose(AitalkDialogue.TYPE_EXIT);
                    break;
                case OnAitalkListener.STATUS_TEL_WECHAT:
                    aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);
                    WechatSearchBean wechatSearchBean = (WechatSearchBean) msg.obj;
                    AitalkParseData.wechatSearchResult(mContext, wechatSearchBean);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The Context is cast to MainActivity, so the first getInstance call must pass a MainActivity.
     * The recorder is initialised and pointed at this manager before the view is built.
     */
    private WmAitalkManager(Context mContext) {
        this.mContext = mContext;
        this.mainActivity = (MainActivity) mContext;

        SoundRecordManager.getSoundRecordManager().init(mContext);
        SoundRecordManager.getSoundRecordManager().setAitalkListener(this);

        initView();
    }

    public void setAitalkListener(OnAitalkListener listener) {
        this.listener = listener;
    }

    /**
     * Only the Context passed on the first call is used. Later arguments are ignored until destroy
     * clears the instance.
     */
    public static WmAitalkManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (WmAitalkManager.class) {
                if (instance == null) {
                    instance = new WmAitalkManager(mContext);
                }
            }

        }
        return instance;
    }

    public AitalkDialogue getAitalkDialogue() {
        return aitalkDialogue;
    }

    private void initView() {
        // The dialogue view is built only for a MainActivity context. It is inflated without a
        // parent so that addView can attach it later with the dialogue's own layout params.
        if (mContext instanceof MainActivity) {
            mFrameLayout = (FrameLayout) ((MainActivity) mContext).findViewById(R.id.flyt_vr);

            recordView = LayoutInflater.from(mContext).inflate(R.layout.layout_aitalk_dialogue, null);
            aitalkDialogue = new AitalkDialogue(recordView, mContext, SoundRecordManager.getSoundRecordManager(), this);
        }
    }

    @Override
    public void onRecordChanged(int code, Object obj) {
        // Every event goes to the external listener first. While the WX location scene is active,
        // only STATUS_SOUGOU_RESULT is passed on to the handler, and all other codes stop here.
        if (listener != null) {
            listener.onRecordChanged(code, obj);
        }
        if (SoundRecordManager.getSoundRecordManager().isWXLocationScene && code != OnAitalkListener.STATUS_SOUGOU_RESULT) {
            return;
        }
        Message tipsMsg = mAitalkHandler.obtainMessage();
        tipsMsg.obj = obj;
        tipsMsg.what = code;
        mAitalkHandler.sendMessage(tipsMsg);
    }

    /**
     * Detaches recordView if it is attached, then clears currentView and the global shown flag.
     * Any exception inside is caught and ignored.
     */
    public void removeView() {
        try {
            if (isButtonAdd) {
                isButtonAdd = false;

            }

            if (isRecordAdd) {

                mFrameLayout.removeView(recordView);
                isRecordAdd = false;
            }

            currentView = null;
            Configs.isShowAitalkView = false;
        } catch (Exception e) {
        }

    }

    public void addView(int type) {
        // VIEW_AITALK_BUTTON hides the overlay without detaching it. VIEW_AITALK_RECORD starts a
        // new session. Any other value does nothing.
        switch (type) {
            case ViewCode.VIEW_AITALK_BUTTON:
                Configs.isShowAitalkView = false;
                recordView.setVisibility(View.GONE);

                if (!isButtonAdd) {
                    isButtonAdd = true;

                }
                currentView = null;
                break;
            case ViewCode.VIEW_AITALK_RECORD:
                // The counter wraps. Above 100000 it restarts at 100, so 100001 becomes 100 on the
                // next session; otherwise it goes up by one.
                if (Configs.recordNetworkFlag > 100000) {
                    Configs.recordNetworkFlag = 100;
                } else {
                    Configs.recordNetworkFlag++;
                }
                // Sends a mute request by broadcast and records the foreground app's module name
                // before the guide is loaded.
                SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");

                mTopPackageName = WLMuManager.getInstance(mContext).getTopAppPackageName();
                setModuleName(mTopPackageName);

                SoundRecordManager.getSoundRecordManager().setClearHistory(true);

                Configs.isShowAitalkView = true;
                aitalkDialogue.loadGuide();
                aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);

                recordView.setVisibility(View.VISIBLE);
                if (!isRecordAdd) {

                    // The first attach uses the dialogue's layout params. Later sessions only
                    // change visibility.
                    mFrameLayout.addView(recordView, aitalkDialogue.getWmParams());
                    isRecordAdd = true;
                }

                currentView = recordView;
                break;

        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press while the record overlay is current is passed to the dialogue.
        // Everything else returns false, leaving the key to the caller.
        if (currentView == recordView && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return aitalkDialogue.onKeyDown(keyCode, event);
        }
        return false;
    }

    public void startAitalkService() {
        // Does nothing while the WX location scene is active. Otherwise it closes the music dialog
        // and any open bottom-bar child group, clears the last conversation and cancels wake-up
        // listening. It then registers this manager with the recorder, shows the overlay and
        // starts the voice-module timer.
        if (!SoundRecordManager.getSoundRecordManager().isWXLocationScene) {
            QPlayUtil.dismissMusicDialog();
            if (mainActivity != null) {
                BottomBar bottomBar = mainActivity.getBottomBar();
                if (bottomBar != null && bottomBar.isChildGroupShowing()) {
                    bottomBar.dismissChildGroup();
                }
            }
            if (dialogues != null) {
                dialogues.clear();
            }
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            SoundRecordManager.getSoundRecordManager().setAitalkListener(this);
            addView(ViewCode.VIEW_AITALK_RECORD);
            // 语音使用时长统计
            StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", true, System.currentTimeMillis());
            StatisticsManager.onShowPageModuleTime(mContext, false, StatisticsManager.getCurrentModuleType(mainActivity));
        }
    }

    public void onButtonSingleTapConfirmed() {
        // Ignored while the WX send view is shown, during a telephone state, during the WX
        // location scene, or when the recorder's current scene type is 1.
        if (!Configs.isShowWXSendView && !Configs.isTelphoneState && !SoundRecordManager.getSoundRecordManager().isWXLocationScene && SoundRecordManager.getSoundRecordManager().getCurSceneType() != 1) {
            startAitalkService();
        }


    }


    @Override
    public void onRecord() {
        // Acts only while recording. A stop request 300 ms after onVoice leaves recording running;
        // one at 800 ms stops it, because the gap exceeds 500.
        if (!SoundRecordManager.getSoundRecordManager().isRecording()) {
            return;
        }
        long tmp = System.currentTimeMillis() - touchTime;
        if (tmp > 500) {
            SoundRecordManager.getSoundRecordManager().stopRecording();
        }

    }

    @Override
    public void onVoice() {
        // Ignored if already recording. Otherwise it stamps touchTime, resets scene data and stops
        // playback before recording starts.
        if (SoundRecordManager.getSoundRecordManager().isRecording()) {
            return;
        }
        touchTime = System.currentTimeMillis();
        SoundRecordManager.getSoundRecordManager().resetSceneData();
        SoundRecordManager.getSoundRecordManager().stopPlay();
        SoundRecordManager.getSoundRecordManager().startRecording();
        aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_RECORD);
    }

    @Override
    public void onClose(int action) {
        // Unmutes and releases scene and recorder state. It drops pending handler messages so that
        // no queued status reaches the closed view. Wake-up listening is restored when
        // Configs.isOpenArouse is set, unless the action is TYPE_EXIT_WX.
        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");

        SoundRecordManager.getSoundRecordManager().releaseSceneData();
        SoundRecordManager.getSoundRecordManager().releaseState();
        mAitalkHandler.removeCallbacksAndMessages(null);
        dialogues.clear();
        removeView();
        if (Configs.isOpenArouse && AitalkDialogue.TYPE_EXIT_WX != action) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }
        // 语音使用时长统计
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", false, System.currentTimeMillis());
        StatisticsManager.onShowPageModuleTime(mContext, true, StatisticsManager.getCurrentModuleType(mainActivity));
    }

    /**
     * Same teardown as onClose, but it uses the WithoutWXControl release methods and logs no
     * statistics event.
     */
    public void onCloseWithoutWXControl(int action) {
        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
        SoundRecordManager.getSoundRecordManager().releaseSceneDataWithoutWXControl();
        SoundRecordManager.getSoundRecordManager().releaseStateWithoutWXControl();
        mAitalkHandler.removeCallbacksAndMessages(null);
        dialogues.clear();
        removeView();
        if (Configs.isOpenArouse && AitalkDialogue.TYPE_EXIT_WX != action) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }

    }


    @Override
    public void onHelp() {
        // Returns the view to idle and cancels recording rather than stopping it. The overlay
        // stays open while scene data and the conversation are cleared.
        aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);
        SoundRecordManager.getSoundRecordManager().cancelRecording();
        SoundRecordManager.getSoundRecordManager().releaseSceneData();
        dialogues.clear();
    }

    @Override
    public void onBack() {
        // Re-mutes, refreshes the module name from the foreground app and clears the conversation.
        // It then plays the dialogue's answer message with SCENE_NO and marks the overlay as shown
        // again.
        aitalkDialogue.updateRecordStatus(AitalkDialogue.StatusCode.STATUS_AITALK_NONE);

        SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");
        mTopPackageName = WLMuManager.getInstance(mContext).getTopAppPackageName();
        setModuleName(mTopPackageName);

        dialogues.clear();
        String playMsg = aitalkDialogue.getAnswerMsg();
        SoundRecordManager.getSoundRecordManager().playSceneData(playMsg, null, AitalkConstants.SCENE_NO);
        Configs.isShowAitalkView = true;
    }

    @Override
    public void onClear() {
        dialogues.clear();
    }

    public void destroy() {
        // Clears the shared instance so that getInstance builds a new manager. mFrameLayout is
        // nulled only after removeView has used it.
        removeView();
        SoundRecordManager.getSoundRecordManager().destroyRecording();
        VoiceBroadcast.getInstance(mainActivity).release();
        dialogues.clear();
        instance = null;
        mFrameLayout = null;
        // 语音使用时长统计
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", false, System.currentTimeMillis());
    }

    public void showDistResult(Dialogue.Type type, String message) {
        // Entries are added only when the dialogue's current view is not 3. The redraw is queued
        // through the handler instead of being done inline.
        if (3 != aitalkDialogue.getCurrentView()) {
            Dialogue dialogue = new Dialogue();
            dialogue.setType(type);
            dialogue.setMessage(message);

            dialogues.add(dialogue);
            Message tipsMsg = mAitalkHandler.obtainMessage();
            tipsMsg.what = OnAitalkListener.STATUS_DIALOGUE_LIST;
            mAitalkHandler.sendMessage(tipsMsg);
        }
    }

    public void dismiss() {
        onClose(AitalkDialogue.TYPE_EXIT);
    }

    public void dismissWithoutWXControl() {
        onCloseWithoutWXControl(AitalkDialogue.TYPE_EXIT);
    }


    /**
     * Lets callers pass an action such as TYPE_EXIT_WX, for which onClose skips the wake-up call.
     */
    public void dismiss(int action) {
        onClose(action);
    }

    private String mTopPackageName;

    /**
     * Packages with no MODULE_NAME entry get the module name "MeldeZaNone".
     */
    public static void setModuleName(String topPackageName) {
        // A null or empty mapping both count as missing. The raw package name is stored in every
        // case.
        String moduleName = AitalkConstants.MODULE_NAME.get(topPackageName);
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = "MeldeZaNone";
        }
        SoundRecordManager.getSoundRecordManager().setCurModuleName(moduleName);
        SoundRecordManager.getSoundRecordManager().setmCurrPackageName(topPackageName);
    }

    public void carGoLimit(boolean isGo) {
        // Acts only while the record overlay is current. When isGo is true it hides the help view,
        // and if the dialogue's current view is 4 it falls back through onBack. When isGo is false
        // the help view is shown again.
        if (isGo) {

            if (currentView == recordView) {
                recordView.findViewById(R.id.view_answer_help).setVisibility(View.GONE);
                if (aitalkDialogue.getCurrentView() == 4) {
                    AppUtils.writeTxtToFile("384----------carGoLimit11111111111");
                    onBack();
                }
            }
        } else {
            if (currentView == recordView) {
                recordView.findViewById(R.id.view_answer_help).setVisibility(View.VISIBLE);
            }
        }
    }

    // 判断传入的包名是否为当前应用；若不是且 isSendBack 为真，则通知当前第三方应用退出
    public boolean checkCurrentActivity(String pkgName, boolean isSendBack) {
        String block = mainActivity.getCurrentPkgName();
        // An empty current package returns false without a broadcast. pkgName must be non-null
        // because equals is called on it.
        if (TextUtils.isEmpty(block)) {
            return false;
        } else if (pkgName.equals(block)) {
            return true;
        } else {
            // The exit command goes only to a package other than this app, with that package name
            // carried as desc.
            if (!block.equals(mainActivity.getPackageName()) && isSendBack) {
                sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitCurrentApp", block);
            }
            return false;
        }
    }

    public void sendOrderApp(int sendOrder, String pkgName, DriveResult driveResult, int type) {
        // sendOrder must have an entry in SEND_ORDER_ORDER_MAP. The mapped index and description
        // overwrite driveResult before it is sent.
        SwitchBean newType = AitalkConstants.SEND_ORDER_ORDER_MAP.get(sendOrder);
        driveResult.setIndex(newType.getNewIndex());
        driveResult.setDesc(newType.getDesc());
        sendDiscernResult(pkgName, null, driveResult, type);
    }

    /**
     * 发送指令
     */
    public void sendCommandBroadCast(String pkgName, String moduleName, String action, String desc) {
        // pkgName is used as the broadcast action. The payload is {moduleName, version 0,
        // command:{method, extData}}, and extData.packagename is added only when desc is
        // non-empty. If JSON building fails, an empty string is sent instead.
        Intent intent = new Intent();
        String sendStr = "";
        JSONObject object = new JSONObject();
        try {
            object.put("moduleName", moduleName);
            object.put("version", 0);

            JSONObject json = new JSONObject();
            json.put("method", action);
            JSONObject extData = new JSONObject();

            if (!TextUtils.isEmpty(desc)) {
                extData.put("packagename", desc);
            }

            json.put("extData", extData);
            object.put("command", json);
            sendStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.setAction(pkgName);
        intent.putExtra("com.meldeza.extra.COMMAND_DATA", sendStr);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state still
        // get the broadcast.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }

    /**
     * 发送语音识别结果
     */
    public void sendDiscernResult(String pkgName, PlayData playData, DriveResult driveResult, int type) {
        // index comes from playData when it is given and from driveResult otherwise. driveResult
        // supplies the text fields in both cases, so it must be non-null.
        int index;
        if (playData == null) {
            index = driveResult.getIndex();
        } else {
            index = playData.getIndex();
        }
        String executeCommandJSON = null;
        JSONObject extDataJson = null;
        try {
            JSONObject object = new JSONObject();
            object.put("moduleName", "MeldeZaAitalk");
            object.put("version", 0);
            JSONObject commandJson = new JSONObject();
            commandJson.put("method", "onDiscernResult");
            extDataJson = new JSONObject();
            extDataJson.put("index", index);
            extDataJson.put("text", driveResult.getName());
            extDataJson.put("desc", driveResult.getDesc());
            extDataJson.put("flag", 0);
            extDataJson.put("song", driveResult.getSong());
            extDataJson.put("singer", driveResult.getSinger());
            extDataJson.put("keyword", driveResult.getKeywords());

            // For index 12, the current location is added, with fixed fallback coordinates when no
            // location is known.
            if (index == 12) {
                Location location = SoundRecordManager.getSoundRecordManager().getLocation();
                if (null == location) {
                    extDataJson.put("ctrLat", 39.936347);
                    extDataJson.put("ctrLng", 116.426971);
                } else {
                    extDataJson.put("ctrLat", location.getLatitude());
                    extDataJson.put("ctrLng", location.getLongitude());
                }
            }
            commandJson.put("extData", extDataJson);
            object.put("command", commandJson);
            executeCommandJSON = object.toString();
        } catch (Exception e) {
        }

        // type chooses delivery. 1 broadcasts to pkgName as the action, 2 hands extData to
        // MainApplication inside a CommandInfo, and 3 gives the full JSON to MainActivity. Any
        // other value sends nothing.
        switch (type) {
            case 1://第三方包名
                Intent intent = new Intent();
                intent.setAction(pkgName);
                intent.putExtra("com.meldeza.extra.COMMAND_DATA", executeCommandJSON);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(intent);
                break;
            case 2:
                CommandInfo commandInfo = new CommandInfo();
                commandInfo.setMethod("onDiscernResult");
                commandInfo.setExtData(extDataJson);
                MainApplication.getInstance().onCommandReceiveVoice(mContext, commandInfo);
                break;

            case 3:
                mainActivity.onCommandReceive(executeCommandJSON, true);
                break;
        }
    }

    /**
     * micState is static, so it is shared by every instance and keeps its value across destroy.
     */
    private static boolean micState;
    private long startTime = 0;
    private long between = 0;

    public void applyMic() {
        // Resets the timing fields, stamps the start time through getNowTime(1) and marks the mic
        // as not held. Only then does it send onApplyMic through WLMuManager.
        startTime = 0;
        between = 0;

        AppUtils.writeTxtToFileBT("applyMic");
        getNowTime(1);
        setMicState(false);
        JSONObject applyMic = new JSONObject();

        try {
            applyMic.put("moduleName", "WeLink"); //模块名
            applyMic.put("version", 0);  //版本
            applyMic.put("platform", "android|ios|ce");  //平台

            JSONObject commandJson = new JSONObject();   //指令参数
            commandJson.put("method", "onApplyMic"); //指令名
            commandJson.put("extData", new JSONObject());
            applyMic.put("command", commandJson);

            AppUtils.writeTxtToFileBT("applyMic = " + applyMic.toString());

            WLMuManager.getInstance(mContext).sendData(applyMic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void releaseMic() {
        // Sends onReleaseMic in the same envelope as applyMic. It leaves micState and the timing
        // fields unchanged.
        JSONObject releaseMic = new JSONObject();

        try {
            releaseMic.put("moduleName", "WeLink"); //模块名
            releaseMic.put("version", 0);  //版本
            releaseMic.put("platform", "android|ios|ce");  //平台

            JSONObject commandJson = new JSONObject();   //指令参数
            commandJson.put("method", "onReleaseMic"); //指令名
            commandJson.put("extData", new JSONObject());
            releaseMic.put("command", commandJson);

            AppUtils.writeTxtToFileBT("releaseMic = " + releaseMic.toString());

            WLMuManager.getInstance(mContext).sendData(releaseMic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMicState(boolean state) {
        WmAitalkManager.micState = state;
    }

    public boolean getMicState() {
        return micState;
    }

    public String getNowTime(int type) {
        // With type 1 it stores the start time and returns the previous between value, which is
        // "0" right after applyMic. Any other type returns the elapsed milliseconds: a startTime
        // of 1000 and a current time of 1750 give "750".
        if (type == 1) {
            startTime = System.currentTimeMillis();
        } else {
            between = System.currentTimeMillis() - startTime;
        }
        return between + "";
    }


    /**
     * View codes accepted by addView.
     */
    public final class ViewCode {
        public static final int VIEW_AITALK_BUTTON = 1;
        public static final int VIEW_AITALK_RECORD = 2;

    }
}
