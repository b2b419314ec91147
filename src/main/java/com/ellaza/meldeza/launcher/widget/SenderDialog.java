/*
 * Drives a full-screen voice-message screen that records audio for a chosen contact or group,
 * uploads it, and sends the returned text through the messaging platform. A single instance,
 * itself a Handler, holds all state and uses delayed messages in two ways: to start recording 400
 * ms after the view appears, and to tick a 60-second countdown that ends the recording on its own.
 * Audio comes from the phone through MessageRecord or, in USB record state, as raw car bytes
 * written to a temp file that the upload thread downsamples and encodes to AMR. Uploads run on a
 * separate thread and post UPLOAD_COMPLETE or UPLOAD_FAILURE back; a reply becomes a WeMessage
 * that is sent, and a failure raises a dialog. handleMessage runs on the Looper of the thread that
 * first called getInstance, and since it updates views that thread has to be the main thread.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.util.AmrEncoder;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.FileUploader;
import com.ellaza.meldeza.launcher.util.IThread;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnRecordListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.MessageAction;
import com.ellaza.meldeza.launcher.view.message.MessageRecord;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.message.WebWXPlatform;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 录音控制界面
 */
public class SenderDialog extends Handler {

    /**
     * Lazily created singleton; release() clears it so the next getInstance builds a fresh one
     * with a new Context.
     */
    private static SenderDialog sSenderDialog = null;
    /**
     * Message codes handled in handleMessage: COUNT_START is the one-second tick, COUNT_COMPLETE
     * ends recording at the limit, UPLOAD_FAILURE and UPLOAD_COMPLETE carry the upload thread's
     * result, and RECORD_START begins recording after the view is shown.
     */
    private static final int COUNT_START = 111;
    private static final int COUNT_COMPLETE = 999;
    private static final int UPLOAD_FAILURE = 777;
    private static final int UPLOAD_COMPLETE = 888;
    private static final int RECORD_START = 112;
    /**
     * Maximum recording length in seconds; the countdown starts from this value.
     */
    private final int mTimeLimit = 60;
    protected Context mContext = null;
    private OnSendListener mOnSendListener = null;
    private FrameLayout mFrameLayout;
    private View mView = null;
    /**
     * Seconds left in the countdown; elapsed time is mTimeLimit minus this, so it stays at 60
     * until the first tick and reaches 0 after 60 ticks.
     */
    private int mCount = mTimeLimit;
    /**
     * Sent with the upload as timeLong; for example after 5 ticks mCount is 55 and this becomes 60
     * - 55 = 5.
     */
    private int mCost = 0;// 录音时长
    private LoadingDialog mLoadingDialog = null;
    /**
     * True while the recording view is up; repeat show requests are ignored while it is set, and
     * stop() does nothing while it is false.
     */
    private boolean mIsShowFullScreen = false;
    /**
     * Set when the exit button starts closing so that a second tap before dismiss finishes is
     * ignored.
     */
    private boolean mDismissing = false;
    /**
     * Lets the short-recording toast appear once per showing; dismiss and release clear it.
     */
    private boolean mIsShowFailure = false;


    /**
     * Recipient user or group whose name is shown, whose user name becomes the destination id of
     * the sent message, and who is moved to the top of the contact list after a send attempt.
     */
    private ContactInfo mContactInfo = null;


    /**
     * Keeps the given Context for the life of the instance; later code casts it to MainActivity or
     * AppActivity, so it has to be the main activity.
     */
    private SenderDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked creation under the class lock; only the first call's context is used, and
     * later calls return the existing instance whatever context they pass. The no-argument Handler
     * constructor binds to the calling thread's Looper, so the first call has to come from a
     * thread that has one.
     */
    public static SenderDialog getInstance(Context context) {
        if (sSenderDialog == null) {
            synchronized (SenderDialog.class) {
                if (sSenderDialog == null) {
                    sSenderDialog = new SenderDialog(context);
                }
            }
        }
        return sSenderDialog;
    }

    /**
     * 权限控制，并显示录制语音界面
     */
    public void showFullScreenWithPremission(final ContactInfo c) {

        // Asks for RECORD_AUDIO under request code 102 and opens the recording view only once it
        // is granted. A permanent denial shows permission dialog 104, whose OK opens the app
        // settings page; an ordinary denial does nothing more.
        XPermissionManager.getInstance((MainActivity) mContext).requestPermissions(102,
                new String[]{"android.permission.RECORD_AUDIO"}, new XPermissionManager.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        showFullScreen(c);
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean
                            isPermanentlyDenied, String permissionsTips) {
                        if (isPermanentlyDenied) {
                            PopDialogManager.getInstance(mContext).showPermissionDialog(104,
                                    permissionsTips, new OnDialogListener() {
                                @Override
                                public void onOk() {
                                    XPermissionManager.getInstance((AppActivity) mContext).openSettingsPage();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onShowTips(int requestCode, boolean isShow) {

                        // The tip view is shown only while connected to the car, but a hide
                        // request is always passed on.
                        if (isShow) {
                            if (Configs.isConnectCar) {
                                PermissionLimitViewManager.getInstance((AppActivity) mContext).showPermissonTips(requestCode);
                            }
                        } else {
                            PermissionLimitViewManager.getInstance((AppActivity) mContext).dismissPermissionTips();
                        }
                    }
                });
    }

    /**
     * Stops voice wake-up first, then shows the view with no send listener. If the recorder has
     * not yet released, showing is deferred to its release callback, so the view appears only
     * after the earlier recording has let go.
     */
    public void showFullScreen(final ContactInfo c) {
        AppUtils.writeTxtToFile("237-----------showFullScreen1111 ");
        SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
        //判断录音是否已释放，未释放则等待释放后再显示
        if (!SoundRecordManager.getSoundRecordManager().isRecordReleased) {
            SoundRecordManager.getSoundRecordManager().setOnReleaseListener(new SoundRecordManager.OnRecordReleasedListener() {
                @Override
                public void onRecordReleased() {
                    AppUtils.writeTxtToFile("237-----------showFullScreen3333 ");
                    showFullScreen(c, null);
                }
            });
        } else {
            AppUtils.writeTxtToFile("237-----------showFullScreen2222 ");
            showFullScreen(c, null);
        }
    }

    /**
     * 全屏显示语音录制界面
     *
     * @param c            收件人
     * @param onSendListener 录音准备结果及结束监听器
     */
    public void showFullScreen(final ContactInfo c, final
    OnSendListener onSendListener) {

        // A second show while the view is already up is dropped, and the first recipient and
        // listener stay in place.
        if (mIsShowFullScreen) {
            AppUtils.writeTxtToFile("237-----------showFullScreen4444 ");
            return;
        }

        this.mContactInfo = c;//（收信人或群）
        this.mOnSendListener = onSendListener;
        AppUtils.writeTxtToFileBT("showFullScreeniphone");
        fullScreen();
    }

    /**
     * 展现全屏语音录制界面
     */
    private void fullScreen() {//全屏模式
        // Flags are set before the view is added so the rest of the app sees the screen as open;
        // showDialogFullscreen resets them if adding fails.
        Configs.isShowWXSendView = true;
        mIsShowFullScreen = true;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sender_fullscreen, null, false);
        TextView contentTextView = (TextView) mView.findViewById(R.id.sender_content);
        String fromName = "";
        if (mContactInfo != null) {

            // The nickname comes from the platform's record for this user name when one exists,
            // otherwise from the given contact.
            String fromUserName = mContactInfo.getUserName() ;
            WebWXPlatform wxPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
            ContactInfo userInfo = wxPlatform.getUserInfoByUserName(fromUserName);
            fromName = (userInfo != null ? userInfo : mContactInfo).getNickName();
            //名称超过10个字时截断：群保留8个字，个人保留9个字
            if (!TextUtils.isEmpty(fromName) && fromName.length() > 10) {
                String type = "";
                // Example: a 12-character group name (user name starting with "@@") becomes its
                // first 8 characters plus "...群", 12 in all; a 12-character personal name becomes
                // its first 9 characters plus "...".
                if (fromUserName != null && fromUserName.startsWith("@@")) {//群聊
                    type = "...群";
                    fromName = fromName.substring(0, 8) + type;
                } else {
                    fromName = fromName.substring(0, 9) + "...";
                }
            }
        }
        contentTextView.setText(String.format(mContext.getResources().getString(R.string.sender_content), fromName));

        //全屏显示
        showDialogFullscreen();

        // If any of the three broadcasts is active it is paused while recording, and each stop
        // path calls resume afterwards; the delayed RECORD_START that follows is handled in
        // handleMessage, which starts the animation and the recorder.
        boolean isRouteEta = VoiceBroadcast.getInstance(mContext).isLiveIn();//实时路况
        boolean isNavi = VoiceBroadcast.getInstance(mContext).isBreakIn(); //导航中
        boolean isLiveWeather = VoiceBroadcast.getInstance(mContext).isWeatherIn();//实况天气
        boolean isBreak = isRouteEta || isNavi || isLiveWeather;
        if (isBreak) {//有播报，暂停
            VoiceBroadcast.getInstance(mContext).pause();
        }

        //延迟400ms启动录音
        sendEmptyMessageDelayed(RECORD_START, 400);

    }

    /**
     * 全屏显示语音录制界面
     */
    private void showDialogFullscreen() {
        // Works only when the context is MainActivity, where the view is added at full size into
        // the flyt_dialog container. If adding throws, the open flags are cleared so later show
        // requests are not blocked.
        AppUtils.writeTxtToFile("237-----------showFullScreen5555 ");
        if (mContext instanceof MainActivity) {
            mFrameLayout = (FrameLayout) ((MainActivity) mContext).findViewById(R.id.flyt_dialog);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                if (mView != null) {
                    mFrameLayout.addView(mView, lp);
                }

                AppUtils.writeTxtToFile("237-----------showFullScreen6666 ");
            } catch (Exception e) {
                AppUtils.writeTxtToFile("237-----------showFullScreen7777 " + e.getMessage());
                Configs.isShowWXSendView = false;
                mIsShowFullScreen = false;
                e.printStackTrace();
            }

        }
    }

    public boolean isShowing() {
        return mIsShowFullScreen;
    }


    // 录音动画
    private void animationRecordStart() {
        // Puts the frame animation on the send button and starts it; nothing happens if the view
        // was never inflated.
        if (mView != null) {
            ImageView sendView = (ImageView) mView.findViewById(R.id.action_message_send);
            AnimationDrawable recordingAnimation =
                    (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.audio_recording_frame);
            sendView.setBackground(recordingAnimation);
            recordingAnimation.start();
        }
    }

    // 停止录音动画
    private void animationRecordStop() {
        // Sets the same frame animation drawable on the send button and calls stop on it.
        if (mView != null) {
            ImageView sendView = (ImageView) mView.findViewById(R.id.action_message_send);
            AnimationDrawable recordingAnimation =
                    (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.audio_recording_frame);
            sendView.setBackground(recordingAnimation);
            recordingAnimation.stop();
        }
    }


    /**
     * 停止录制
     *
     * @param flag true 停止并发送 false 停止不发送
     */
    public void stop(boolean flag) {
        // Does nothing unless the view is showing, so calls after dismissal have no effect.
        if (isShowing()) {
            if (flag) {
                stopAndSend();
            } else {
                stopWithoutSend();
            }
        }
    }

    /**
     * 停止录制并发送
     */
    public void stopAndSend() {
        // Once at least one tick has counted, the elapsed seconds are stored and the audio is
        // finalized and uploaded. With no tick yet (mCount still 60), the recording is stopped
        // without an upload and the toast R.string.luyinshijintaiduan appears once. Either way the
        // countdown resets, broadcasts resume and the view closes.
        animationRecordStop();

        if (mCount < mTimeLimit) {// 已录音时间
            mCost = mTimeLimit - mCount;
            actionCompleteRecord();
        } else {
            if (!mIsShowFailure) {//尚未提示
                mIsShowFailure = true;
                //停止录音
                if (Configs.isUSBRecordState) {
                    actionCompleteRecordFromCar();
                } else {
                    MessageRecord.getInstance().stopRecord();
                }

                AOAToast.makeText(mContext, R.string.luyinshijintaiduan, Toast.LENGTH_SHORT).show();
            }
        }
        clearCount();
        VoiceBroadcast.getInstance(mContext).resume();
        dismiss();
    }

    /**
     * 停止录制不发送
     */
    public void stopWithoutSend() {//不发送
        // Ends whichever recorder is active without uploading and closes the view. It then reports
        // through the send callback's failure path, which moves the contact to the top and queues
        // failure dialog 19.
        animationRecordStop();

        if (Configs.isUSBRecordState) {
            actionCompleteRecordFromCar();
        } else {
            MessageRecord.getInstance().stopRecord();
        }


        clearCount();
        VoiceBroadcast.getInstance(mContext).resume();
        dismiss();

        wechatSDKSendCallback.onFailure();
    }


    /**
     * 设置系统媒体音量静音
     */
    private void setStreamMute(boolean state) {
        // Mutes or unmutes the music stream; recording mutes it once started, and both dismiss
        // paths unmute it.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamMute(AudioManager.STREAM_MUSIC, state);
    }

    /**
     * Resets the showing flags, unmutes and removes the view. Voice wake-up is turned back on when
     * it is enabled and no location broadcast is active, and then page 1 is notified with code 118
     * (the phone start path sends 117).
     */
    private void dismiss() {
        Configs.isShowWXSendView = false;
        mIsShowFullScreen = false;
        mIsShowFailure = false;
        setStreamMute(false);

        if (mView != null) {
            if (mFrameLayout != null) {
                mFrameLayout.removeView(mView);
            }
        }

        mDismissing = false;
        if (Configs.isOpenArouse && !VoiceBroadcast.getInstance(mContext).isLocationIn()) {//当前不在车联网定位中
            //打开语音唤醒
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }
        ((MainActivity) mContext).sendToPage(1, 118, null);
    }

    /**
     * Slimmer close used by release: it clears the same flags, unmutes and removes the view, but
     * leaves wake-up and the page notification alone.
     */
    private void dismissRelease() {
        Configs.isShowWXSendView = false;
        mIsShowFullScreen = false;
        mIsShowFailure = false;
        setStreamMute(false);
        if (mView != null) {
            mFrameLayout.removeView(mView);
        }
        mDismissing = false;
    }

    /**
     * 录音相关结束监听器
     */
    public interface OnSendListener {
        /**
         * Each call is checked for a null listener first; onPrepared fires only on the phone path,
         * onEnd only on a phone recording error, and onUploadComplete with the reply text, or with
         * null on upload failure.
         */
        void onPrepared();//录音准备成功

        void onEnd();//  录音结束

        void onUploadComplete(String path);//上传完成
    }

    /**
     * Car recording over USB is used only when connected to the car and in USB record state; every
     * other case, including a Bluetooth connection, records on the phone.
     */
    private void actionStartRecord() {

        if (!Configs.isConnectCar) {//手机和车机未连接，使用手机录音
            actionStartRecordFromPhone();
        } else {
            //AOA
            if (Configs.isUSBRecordState) {
                actionStartRecordFromCar();
            } else {//蓝牙
                actionStartRecordFromPhone();
            }
        }

    }

    /**
     * 通过车机录音，数据写入临时文件
     */
    private void actionStartRecordFromCar() {
        // Deletes the previous temp PCM and AMR files, opens the temp file for appending and
        // starts the countdown at once. Raw audio arrives through MainActivity's record listener
        // and is appended as it comes; if the file cannot be opened, the stream stays null and
        // incoming bytes are dropped.
        AppUtils.writeTxtToFile("**********Wechat**********SenderDialog start record from car");


        String amrFilePath = MessageRecord.getInstance().getAMRFilePath();
        String fileTempPath = MessageRecord.getInstance().getAudioTempFilePath();
        try {
            File fileTemp = new File(fileTempPath);
            if (fileTemp.exists()) {
                fileTemp.delete();
            }

            File oldFile = new File(amrFilePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }

            mFileOutputStream = new FileOutputStream(fileTemp, true);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        setStreamMute(true);

        ImageView closeView = (ImageView) mView.findViewById(R.id.action_message_send_exit);
        ImageView sendView = (ImageView) mView.findViewById(R.id.action_message_send);
        startCount();

        ((MainActivity)mContext).setWXRecordListener(new OnRecordListener() {
            @Override
            public void onReceiveRecordChange(byte[] byteArray)
            {

                // Runs for each chunk of car audio and writes to the shared stream field, which
                // actionCompleteRecordFromCar closes and nulls only after removing this listener.
                try {
                    //写入pcm文件
                    if (mFileOutputStream != null) {
                        mFileOutputStream.write(byteArray);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        });

        // The buttons get their click handler only once recording has begun.
        sendView.setOnClickListener(onClickListener);
        closeView.setOnClickListener(onClickListener);
    }

    /**
     * 通过手机录音
     */
    private void actionStartRecordFromPhone() {
        // Notifies page 1 with code 117 and starts the phone recorder; the countdown, the mute and
        // the button handlers all wait until the recorder reports onPrepared.
        AppUtils.writeTxtToFile("**********Wechat**********SenderDialog start record from phone");

        ((MainActivity) mContext).sendToPage(1, 117, null);

        MessageRecord.getInstance().startRecord(new MessageRecord.OnRecordListener() {//录音开始

            @Override
            public void unavailable(final int flag) {//录音不可用

                // Recording is not available: the countdown is cleared, the prompt is replaced
                // with the unavailable text, and only the exit button stays active.
                clearCount();
                animationRecordStop();
                TextView contentTextView = (TextView) mView.findViewById(R.id.sender_content);
                ImageView sendView = (ImageView) mView.findViewById(R.id.action_message_send);
                ImageView exitView = (ImageView) mView.findViewById(R.id.action_message_send_exit);
                contentTextView.setText(mContext.getResources().getString(R.string.message_record_unavailable));
                sendView.setOnClickListener(null);

                exitView.setOnClickListener(onClickListener);
            }

            @Override
            public void onPrepared() {//录音准备成功，可以发送了

                if (mOnSendListener != null) {// 准备
                    mOnSendListener.onPrepared();
                }
                setStreamMute(true);
                startCount();
                ImageView closeView = (ImageView) mView.findViewById(R.id.action_message_send_exit);
                ImageView sendView = (ImageView) mView.findViewById(R.id.action_message_send);
                sendView.setOnClickListener(onClickListener);
                closeView.setOnClickListener(onClickListener);
            }

            @Override
            public void onError() {

                // On a recorder error the send button is disabled and the error text is shown.
                // Audio already counted is then handled as in stopAndSend: with at least one tick
                // it is uploaded, otherwise the recorder is stopped and the short toast is shown
                // once. The view is not closed here.
                animationRecordStop();
                TextView contentTextView = (TextView) mView.findViewById(R.id.sender_content);
                ImageView sendView = (ImageView) mView.findViewById(R.id.action_message_send);
                contentTextView.setText(mContext.getResources().getString(R.string.message_record_error));
                sendView.setOnClickListener(null);

                if (mOnSendListener != null) {
                    mOnSendListener.onEnd();
                }

                if (mCount < mTimeLimit) {// 已录音时间
                    mCost = mTimeLimit - mCount;
                    actionCompleteRecord();
                } else {
                    if (!mIsShowFailure) {
                        mIsShowFailure = true;
                        //停止录音
                        MessageRecord.getInstance().stopRecord();

                        AOAToast.makeText(mContext, R.string.luyinshijintaiduan, Toast.LENGTH_SHORT).show();
                    }
                }
                clearCount();
            }
        });
    }

    /**
     * Resets the countdown to the full limit and posts the first tick one second later.
     */
    private void startCount() {
        clearCount();
        sendEmptyMessageDelayed(COUNT_START, 1000);
    }

    /**
     * Removes pending ticks and completion, saves elapsed seconds into mCost, then refills mCount.
     * Two calls in a row leave mCost at 0, since the second call sees mCount already at the limit,
     * so callers upload before calling it.
     */
    private void clearCount() {
        removeMessages(COUNT_START);
        removeMessages(COUNT_COMPLETE);
        mCost = mTimeLimit - mCount;
        mCount = mTimeLimit;
    }

    /**
     * Runs on the Looper thread the instance was created on, which is also where the upload
     * thread's results arrive.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Each tick lowers mCount by one and reposts itself after a second; the tick that
            // reaches 0 posts COUNT_COMPLETE, so a full recording ends about 60 seconds after
            // startCount.
            case COUNT_START:
                mCount--;
                if (mCount > 0) {

                    sendEmptyMessageDelayed(COUNT_START, 1000);
                } else {
                    sendEmptyMessage(COUNT_COMPLETE);
                }
                break;
            case COUNT_COMPLETE:
                // Limit reached: mCost becomes 60 - 0 = 60, the audio is finalized and uploaded,
                // and then the view closes.
                mCost = mTimeLimit - mCount;
                actionCompleteRecord();
                clearCount();
                dismiss();
                VoiceBroadcast.getInstance(mContext).resume();
                break;
            case RECORD_START:
                animationRecordStart();
                actionStartRecord();
                break;
            case UPLOAD_FAILURE:
                // Upload or reply parsing failed: the listener gets null and the send failure path
                // runs.
                mCost = 0;
                if (mOnSendListener != null) {
                    mOnSendListener.onUploadComplete(null);
                }

                wechatSDKSendCallback.onFailure();
                break;
            case UPLOAD_COMPLETE:
                mCost = 0;
                // The bundle holds the reply text under "data" and the recipient id under
                // "destinationId", both written by UploadRunnable; an empty text counts as
                // failure.
                Bundle data = msg.getData();
                String flag = null;
                String destinationId = null;
                if (data != null) {
                    flag = data.getString("data", "");
                    destinationId = data.getString("destinationId", "");
                }
                if (!TextUtils.isEmpty(flag)) {
                    if (mOnSendListener != null) {
                        mOnSendListener.onUploadComplete(flag);
                    }
                    //SDK发送微信消息
                    WeMessage WeMessage = new WeMessage();
                    // The reply text becomes the message content, platform is set to 0, and the
                    // send result reaches wechatSDKSendCallback.
                    WeMessage.setContent(flag);//文本消息
                    WeMessage.setDestinationId(destinationId);
                    WeMessage.setPlatform(0);
                    PlatformManager.getInstance(mContext).sendMessage(WeMessage, wechatSDKSendCallback);
                } else {
                    wechatSDKSendCallback.onFailure();
                }
                break;
        }
    }


    /**
     * Result handler shared by the send and every failure path: success and failure both move the
     * recipient to the top of the contact list, and failure also queues dialog 19 through
     * PopDialogManager.
     */
    private MessageAction.SendCallback wechatSDKSendCallback = new MessageAction.SendCallback() {
        @Override
        public void onSuccess() {
            WebWXPlatform mWechatPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
            //将该联系人置顶，因为该联系人在联系人列表中可能属于未置顶状态
            if (mContactInfo != null) {
                mWechatPlatform.contactStickTopInArray(mContactInfo);
            }
        }

        @Override
        public void onFailure() {
            AppUtils.writeTxtToFile("**********Wechat**********SDK wechat send message failure");
            WebWXPlatform mWechatPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
            //将该联系人置顶，因为该联系人在联系人列表中可能属于未置顶状态
            if (mContactInfo != null) {
                mWechatPlatform.contactStickTopInArray(mContactInfo);
            }

            //发送失败弹窗提示
            PopDialogManager.getInstance(mContext).addDialogID(19);
        }
    };

    // 在线程中上传录音文件
    private void startUpload(final ContactInfo info, File file, final int timeLong) {
        // The upload runs on an IThread, so the network call stays off the Looper thread; timeLong
        // is the recorded length in seconds.
        UploadRunnable runnable = new UploadRunnable(info, file, timeLong);
        new IThread(runnable).start();
    }

    /**
     * Turns the server reply into message text, or returns null when the JSON is null, its status
     * is present and not 200, or parsing throws. A non-empty "msg" wins and is returned as
     * "{welink}-" plus msg. Otherwise "data" builds the link when "url" is missing or empty, and
     * the link follows "text" when present, or else a default sentence with the signed-in user's
     * nickname ("我" if unknown).
     */
    private String dataFormat(JSONObject json) {
        if (json != null) {
            try {
                if (json.has("status") && json.getInt("status") != 200) {
                    return null;
                }
                String flag = null;
                String msg = null;
                String vk = null;
                String url = null;
                String text = null;
                if (json.has("msg")) {
                    msg = json.getString("msg");
                }
                if (!TextUtils.isEmpty(msg)) {// 添加welink前缀
                    msg = "{welink}-" + msg;
                    // The byte round trip encodes with the platform default charset and decodes as
                    // UTF-8, which leaves the text unchanged where the default is UTF-8, as on
                    // Android.
                    flag = new String(msg.getBytes(), "utf-8");
                    return flag;
                }
                if (json.has("data")) {
                    vk = json.getString("data");
                }
                if (json.has("url")) {
                    url = json.getString("url");
                }

                if (json.has("text")) {// 文本消息
                    text = json.getString("text");
                }
                if (TextUtils.isEmpty(url)) {
                    // For example, with data "abc" and no url, the link is the fixed address with
                    // vk=abc appended.
                    url = "https://voice.example/welink/getWelinkJsp?vk=" + vk;
                }
                if (!TextUtils.isEmpty(text)) {// 微信文本＋url
                    flag = text + url;
                    flag = new String(flag.getBytes(), "utf-8");
                    return flag;
                } else {// 文本为空，则增加微信默认文本

                    String modelName = "我";
                    WebWXPlatform wechatPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
                    ContactInfo user = wechatPlatform.getUserInfo();
                    if (user != null) {
                        modelName = user.getNickName();
                    }
                    text = modelName + "正在使用车载微信给你发送语音消息：" + url;
                    flag = text;
                    flag = new String(flag.getBytes(), "utf-8");
                    return flag;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Open only between actionStartRecordFromCar and actionCompleteRecordFromCar; the car audio
     * listener writes to it, and closing sets it back to null.
     */
    FileOutputStream mFileOutputStream = null;

    /**
     * Finalizes the active recorder and uploads the file if it exists. On the USB path the file is
     * the raw temp PCM, which UploadRunnable converts to AMR before sending; on the phone path it
     * is already the AMR file.
     */
    private void actionCompleteRecord() {
        String audioTempFilePath;
        if (Configs.isUSBRecordState) {
            actionCompleteRecordFromCar();
            audioTempFilePath = MessageRecord.getInstance().getAudioTempFilePath();
        } else {
            //停止录音
            MessageRecord.getInstance().stopRecord();
            audioTempFilePath = MessageRecord.getInstance().getAMRFilePath();
        }

        // A missing file means nothing is uploaded and no result message is posted, so the send
        // callback is not called either.
        File file = new File(audioTempFilePath);
        if (file.exists()) {
            //上传并发送
            startUpload(mContactInfo, file, mCost);
        }
    }

    /**
     * Detaches the car audio listener first, then flushes and closes the stream in separate try
     * blocks, so a failed flush still closes it. Nulling the field makes repeat calls from the
     * stop paths and release do nothing.
     */
    private void actionCompleteRecordFromCar() {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).setWXRecordListener(null);
        }

        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mFileOutputStream = null;
        }
    }

    /**
     * Captures the recipient, file and length when the upload starts, so later reassignment of
     * mContactInfo or mCost does not affect this upload.
     */
    private class UploadRunnable implements Runnable {
        ContactInfo info = null;
        File file = null;
        int time = 0;

        UploadRunnable(ContactInfo info, File file, int time) {
            this.info = info;
            this.file = file;
            this.time = time;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("welinklauncher_wxAudioFileUpload");
            Map<String, String> params = new HashMap<String, String>();
            // On the USB path the temp PCM is downsampled into the convert file and encoded to AMR
            // at the AMR path, and that file replaces the one passed in.
            if (Configs.isUSBRecordState) {
                // 车机录音的pcm先降采样再转为amr
                formatAudioTempFile();
                String filePath = MessageRecord.getInstance().getAMRFilePath();
                AmrEncoder.pcm2Amr(MessageRecord.getInstance().getAudioConvertFilePath(), filePath);
                file = new File(filePath);

            }

            // Form fields sent with the file: the format, type 2 and the length in seconds.
            params.put("audioFormat", "amr");
            params.put("type", "2");
            params.put("timeLong", String.valueOf(time));
            JSONObject json = FileUploader.uploadFile(params, file);
            AppUtils.writeTxtToFile("**********Wechat**********SenderDialog server result=" + (json == null ? "" :
                    json.toString()));

            String flag = dataFormat(json);
            // The result goes back through this Handler: non-empty text makes UPLOAD_COMPLETE with
            // the text and recipient id, anything else UPLOAD_FAILURE. A null recipient is logged
            // and the destination id is left out.
            Message msg = Message.obtain();
            if (!TextUtils.isEmpty(flag)) {
                Bundle data = new Bundle();
                if (info != null) {
                    data.putString("destinationId", info.getUserName()); //收信人（或群）ID
                } else {
                    AppUtils.writeTxtToFile("**********Wechat**********SenderDialog" +
                            "start upload data ContactInfo is null！！！");
                }
                data.putString("data", flag);
                msg.setData(data);
                msg.what = UPLOAD_COMPLETE;
            } else {
                msg.what = UPLOAD_FAILURE;
            }
            sendMessage(msg);
        }



        /**
         * Reads the raw car audio from the temp path and writes the downsampled copy to the
         * convert path that pcm2Amr reads.
         */
        private void formatAudioTempFile(){
            AppUtils.simpleDownSample(MessageRecord.getInstance().getAudioTempFilePath(), MessageRecord.getInstance().getAudioConvertFilePath() );

        }

    }


    /**
     * 发送与退出按钮点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Both buttons hide the send button before acting, and an invisible view takes no clicks,
        // so it cannot fire again while closing.
        @Override
        public void onClick(View view) {
            ImageView sendView = (ImageView) mView.findViewById(R.id.action_message_send);
            sendView.setVisibility(View.INVISIBLE);
            switch (view.getId()) {
                case R.id.action_message_send:
                    stopAndSend();
                    break;
                case R.id.action_message_send_exit:
                    if (mDismissing) {//正在关闭
                        return;
                    }
                    // dismiss sets this back to false at its end.
                    mDismissing = true;
                    // Exit discards the recording: it stops with no upload and, unlike
                    // stopWithoutSend, no failure callback.
                    clearCount();
                    if (Configs.isUSBRecordState) {
                        actionCompleteRecordFromCar();
                    } else {
                        MessageRecord.getInstance().stopRecord();
                    }
                    VoiceBroadcast.getInstance(mContext).resume();

                    dismiss();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Full teardown: drops pending ticks and upload results, closes the car stream, releases the
     * recorder and removes the view without touching wake-up. It then clears the listener and the
     * singleton so the next getInstance starts fresh.
     */
    public void release() {
        mIsShowFailure = false;
        removeMessages(COUNT_START);
        removeMessages(COUNT_COMPLETE);
        removeMessages(UPLOAD_FAILURE);
        removeMessages(UPLOAD_COMPLETE);
        actionCompleteRecordFromCar();

        MessageRecord.getInstance().release();

        dismissRelease();
        mOnSendListener = null;
        sSenderDialog = null;
    }
}
