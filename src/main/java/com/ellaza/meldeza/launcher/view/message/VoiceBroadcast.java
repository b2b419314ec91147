/*
 * Queues chat, location and weather messages and plays them one at a time through the
 * AitalkManager speech engine, driven by START and COMPLETE messages posted to this Handler. START
 * takes the head of the first non-empty queue in the order location, weather, break-in, live;
 * location entries open a dialog through PopDialogManager, while the others are spoken. The engine
 * reports back through onStatus. Its end status either posts COMPLETE, which notifies listeners,
 * removes the finished message and starts the next, or, when stop, pause or breakIn has set mStop,
 * restarts from the queues without completing. A location notice can interrupt speech with a
 * spoken prompt, and break-in messages are parked in a temporary queue until that prompt ends.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceBroadcast extends Handler implements AitalkManager.MessageBroadcastCallback {

    private static volatile VoiceBroadcast sVoiceBroadcast = null;
    private Context mContext = null;

    private static final int START = 0x37;// 开始播放下一个
    private static final int COMPLETE = 0x42;// 播放完成
    /**
     * True from the moment a location prompt starts until its end status is handled; while it is
     * set, a second locationNotification returns early, and showTimerLocationIfExist also clears
     * it.
     */
    private boolean mNotifying = false;
    /**
     * Set when the prompt interrupts speech, so the interrupted message's end status is not taken
     * as the prompt's end.
     */
    private boolean mSkipStoppedEnd = false;
    /**
     * Set by stop and breakIn and cleared at each START; when speech ends, a true value sends
     * onStatus down the restart path instead of posting COMPLETE.
     */
    private boolean mStop = false;
    /**
     * Keeps startBroadcast from posting START twice; cleared when the queues are empty, after a
     * completion or stop, or through resetBroadcastingFlag and deleteLocationByMsgId.
     */
    private boolean mBroadcasting = false;
    /**
     * The message taken up by the last START, or null; COMPLETE and deleteInQueue use it to know
     * what finished, and deleteInQueue clears it.
     */
    private WeMessage mProcessMessage = null;

    /** 实况 */
    private List<WeMessage> mMessageQueue = null;
    /** 插入内容 */
    private List<WeMessage> mBreakQueue = null;

    /** 位置 */
    private List<WeMessage> mLocationQueue = null;
    private List<WeMessage> mWeatherQueue = null;
    
    /**
     * Source id of the item in progress, null for weather; isPlayingSourceId compares against it
     * and COMPLETE sends it to the page.
     */
    private String mPlayingSid = null;
    private BroadcastCallback mBroadcastCallback = null;
    /**
     * Created lazily in pause, so it can be null until the first pause; holds break-in messages
     * set aside while speech is stopped.
     */
    private List<WeMessage> mTempBreakQueue = null;
    private List<WeMessage> mTempLocationQueue = null;

    /**
     * Written from onStatus: the started flag is true between a begin and an end status, and the
     * stopped flag is true after an end.
     */
    private volatile boolean mStartAnima = false;
    private volatile boolean mStopAnimat = false;

    private VoiceBroadcast(Context context) {
        mContext = context;

        mLocationQueue = new ArrayList<WeMessage>();
        mMessageQueue = new ArrayList<WeMessage>();
        mBreakQueue = new ArrayList<WeMessage>();
        mTempLocationQueue = new ArrayList<WeMessage>();
        mWeatherQueue = new ArrayList<WeMessage>();
    }

    /**
     * Double-checked locking on the volatile field creates one instance; only the first caller's
     * context is stored, and the MainActivity page updates happen only if that context is a
     * MainActivity.
     */
    public static VoiceBroadcast getInstance(Context context) {
        if (sVoiceBroadcast == null) {
            synchronized(VoiceBroadcast.class) {
                if (sVoiceBroadcast == null) {
                    sVoiceBroadcast = new VoiceBroadcast(context);
                }
            }
        }
        return sVoiceBroadcast;
    }

    public void addBroadcastCallback(BroadcastCallback broadcastCallback) {
        // Only one callback is kept; a new one replaces the old, and null removes it.
        mBroadcastCallback = broadcastCallback;
    }

    public void addBroadcast(final WeMessage message) {
        // Live messages are appended with no duplicate filtering, so they play oldest first.
        mMessageQueue.add(message);
        AppUtils.writeTxtToFile("**********WechatMsg**********add a message in live queue(size:"+mMessageQueue.size()+")");
    }
    
    /**
     * Weather is played after location messages but before break and live ones. deleteInQueue
     * clears the whole weather queue when a weather message completes.
     */
    public void addWeather(String weatherInfo){
        if(TextUtils.isEmpty(weatherInfo)){
            return;
        }
        WeMessage message = new WeMessage();
        message.setContent(weatherInfo);
        message.setPlatform(5);
        mWeatherQueue.add(message);
    }

    public void addLocation(final WeMessage message) {
        if (message == null) {
            return;
        }
        duplicateFilter(mLocationQueue, message);

        // Inserting at index 0 after filtering makes the newest location message the next one
        // START shows.
        mLocationQueue.add(0, message);
    }

    // 位置场景下保留当前播放的消息，否则移除同一来源的旧消息
    private void duplicateFilter(List<WeMessage> sourceList, final WeMessage message) {
        String sourceId = message.getSourceId();
        String currentSourceId = mProcessMessage == null ? null : mProcessMessage.getSourceId();
        String currentMsgId = mProcessMessage == null ? null : mProcessMessage.getId();
        Iterator<WeMessage> iterator = sourceList.iterator();
        while (iterator.hasNext()) {
            WeMessage next = iterator.next();
            String sourceId2 = next.getSourceId();
            // In the location scene, entries sharing the source of the message in progress are
            // removed, except the one in progress and any with the new message's id, and the scan
            // continues. Example: with A/1 in progress, list [A/1, A/2] and new message A/3, the
            // filter leaves [A/1], and addLocation then makes it [A/3, A/1].
            if (SoundRecordManager.getSoundRecordManager().isWXLocationScene
                    && TextUtils.equals(currentSourceId, sourceId2)) {
                String msgId = message.getId();
                String next_msgId = next.getId();
                if (!TextUtils.equals(next_msgId, currentMsgId)
                        && !TextUtils.equals(next_msgId, msgId)) {
                    iterator.remove();
                }
            } else if (TextUtils.equals(sourceId, sourceId2)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * The message is cached first in every case; the spoken prompt is skipped during a call or
     * while audio is being exited, and only one prompt runs at a time.
     */
    public void locationNotification(WeMessage message) {
        cacheLocation(message);
        if (!Configs.isTelphoneState && !Configs.isOnExitAudio) {
            if (mNotifying) {
                return;
            }
            mNotifying = true;
            // If speech is running now, pause will produce an end status for that speech;
            // recording this lets onStatus pass over that end and wait for the prompt's own end.
            mSkipStoppedEnd = mStartAnima;
            // pause moves break-in messages to mTempBreakQueue and sets mStop, so when the prompt
            // ends, onStatus restores them and restarts rather than completing.
            pause();

            message = new WeMessage();
            message.setContentType(4);
            message.setPlatform(0);
            message.setContent("您有一条新的位置消息，查看请返回趣驾");
            mBroadcasting = true;
            AitalkManager.getInstance(mContext).play(message, this);
        }
    }

    /**
     * Keeps the message for showLocationIfExist; an older one from the same source is dropped.
     */
    public void cacheLocation(WeMessage message) {
        duplicateFilter(mTempLocationQueue, message);
        mTempLocationQueue.add(0, message);
    }

    /**
     * Moves pending location messages back into the cache, after any already cached, so START no
     * longer picks them.
     */
    public void restoreLocationIfExist() {
        if (mLocationQueue.size() > 0) {
            mTempLocationQueue.addAll(mLocationQueue);
            mLocationQueue.clear();
        }
    }

    public void showTimerLocationIfExist() {
        // Ends the notifying state and puts cached location messages at the front of the play
        // queue without starting playback.
        mNotifying = false;
        if (mTempLocationQueue.size() > 0) {
            mLocationQueue.addAll(0, mTempLocationQueue);
            mTempLocationQueue.clear();
        }
    }

    public void showLocationIfExist() {
        if (!mTempLocationQueue.isEmpty()) {

            mLocationQueue.addAll(0, mTempLocationQueue);

            mTempLocationQueue.clear();

            // If speech is in progress, pause stops it, and its end status then restarts from the
            // queues, picking the location head first, unless a call, exit audio or an open voice
            // or send view blocks it.
            if (mNotifying || mBroadcasting) {
                pause();
            } else {
                startBroadcast();
            }
        }
    }

    /**
     * Removes every location entry of the source, including one shown in the dialog; muteIfPlaying
     * keeps that one.
     */
    public void deleteLocation(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }

        Iterator<WeMessage> iterator = mLocationQueue.iterator();
        while (iterator.hasNext()) {
            WeMessage next = iterator.next();
            String queueSourceId = next.getSourceId();
            if (TextUtils.equals(sourceId, queueSourceId)) {
                iterator.remove();
            }
        }
    }

    public void deleteLocationByMsgId(String msgId) {
        Iterator<WeMessage> iterator = mLocationQueue.iterator();
        while (iterator.hasNext()) {
            WeMessage next = iterator.next();
            String id = next.getId();
            if (TextUtils.equals(id, msgId)) {
                iterator.remove();
                break;
            }
        }
        // The location branch of START starts no speech, so no end status comes back to clear this
        // flag; clearing it here lets the next startBroadcast post START.
        mBroadcasting = false;
    }

    /**
     * Only the live queue is touched, and current playback is not stopped.
     */
    public void deleteMessage(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        Iterator<WeMessage> iterator = mMessageQueue.iterator();
        while (iterator.hasNext()) {
            WeMessage next = iterator.next();
            String queueSourceId = next.getSourceId();
            if (TextUtils.equals(sourceId, queueSourceId)) {
                iterator.remove();
            }
        }
    }

    public void muteIfPlaying(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        if (mLocationQueue.size() > 0) {
            String msgIdPlaying = null;
            boolean isWXLocationShowing = PopDialogManager.getInstance(mContext)
                    .isWXLocationShowing();
            boolean isWXLocationShowingTiming = PopDialogManager.getInstance(mContext)
                    .isWXLocationShowingTiming();
            // When no location dialog is showing or timing, msgIdPlaying stays null and every
            // entry of the source is removed.
            if (isWXLocationShowing || isWXLocationShowingTiming) {
                msgIdPlaying = mProcessMessage.getId();
            }
            Iterator<WeMessage> iterator = mLocationQueue.iterator();
            while (iterator.hasNext()) {
                WeMessage message = iterator.next();
                String id = message.getId();
                if (!TextUtils.equals(id, msgIdPlaying)
                        && TextUtils.equals(sourceId, message.getSourceId())) {
                    iterator.remove();
                }

            }
        }
        deleteMessageInQueue(mTempLocationQueue, sourceId);
        deleteMessageInQueue(mBreakQueue, sourceId);
        deleteMessageInQueue(mTempBreakQueue, sourceId);
        deleteMessageInQueue(mMessageQueue, sourceId);

        // Speech is stopped only when it belongs to this source; the source's break-in entries
        // were already removed above, so pause parks only the others.
        if (isPlayingSourceId(sourceId)) {
            pause();
        }
    }

    /**
     * Removes every entry with the source id; an empty id, a null queue (mTempBreakQueue before
     * the first pause) or an empty queue leaves nothing to do.
     */
    private void deleteMessageInQueue(List<WeMessage> queue, String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        if (null == queue || queue.size() == 0) {
            return;
        }
        Iterator<WeMessage> iterator = queue.iterator();
        while (iterator.hasNext()) {
            WeMessage message = iterator.next();
            if (TextUtils.equals(sourceId, message.getSourceId())) {
                iterator.remove();
            }
        }
    }

    public List<WeMessage> getLiveBroadcastQueue() {
        // The list itself is returned, so changes made by callers alter what plays.
        return mMessageQueue;
    }

    public List<WeMessage> getLocationBroadcastQueue() {
        return mLocationQueue;
    }

    public List<WeMessage> getTempLocationBroadcastQueue() {
        return mTempLocationQueue;
    }

    public boolean hasLocationCache() {
        return mTempLocationQueue.size() > 0 ? true : false;
    }

    public List<WeMessage> getTempBreakQueue() {
        return mTempBreakQueue;
    }

    public void clearTempBreakQueue() {
        if (mTempBreakQueue != null) {
            mTempBreakQueue.clear();
        }
    }

    public void pause() {
        AppUtils.writeTxtToFile("**********Wechat**********VoiceBroadcast : pause");
        // The break queue is appended to mTempBreakQueue before stop clears it, so resume can
        // replay the interrupted break-in messages.
        if (!mBreakQueue.isEmpty()) {
            if (mTempBreakQueue == null) {
                mTempBreakQueue = new ArrayList<WeMessage>();
            }
            mTempBreakQueue.addAll(mBreakQueue);
        }
        stop();
    }

    public void resume() {
        AppUtils.writeTxtToFile("**********Wechat**********VoiceBroadcast : resume");
        if (mTempBreakQueue != null && !mTempBreakQueue.isEmpty()) {
            // breakIn copies the list into mBreakQueue before the clear below; clearing first
            // would leave nothing to replay.
            breakIn(mTempBreakQueue);
            mTempBreakQueue.clear();
        } else {
            startBroadcast();
        }
    }

    public void stop() {
        // mStop makes the coming end status restart from the queues instead of posting COMPLETE,
        // so the stopped message stays queued and plays again, except break-in messages, which are
        // dropped here.
        mStop = true;
        mBreakQueue.clear();
        AitalkManager.getInstance(mContext).stop();
    }

    public boolean isPlayingSourceId(String sourceId) {
        AppUtils.writeTxtToFile("**********WechatMsg**********isPlayingSourceId  mBroadcasting:"+mBroadcasting);
        // Returns false whenever nothing is marked as broadcasting, even if mPlayingSid still
        // holds an id.
        if (!mBroadcasting) {
            return false;
        }

        AppUtils.writeTxtToFile("**********WechatMsg**********isPlayingSourceId  mPlayingSid:"+mPlayingSid+" | sourceId"+sourceId);
        return TextUtils.equals(mPlayingSid, sourceId);
    }

    public boolean isTTsStarted() {
        return mStartAnima;
    }
    
    public boolean isTTsStopped() {
        return mStopAnimat;
    }

    public boolean isMessagePlaying() {
        return mBroadcasting;
    }

    public void resetBroadcastingFlag() {
        mBroadcasting = false;
    }

    public void clearPlayingSid() {
        mPlayingSid = null;
    }

    public boolean isLiveIn() {
        return mMessageQueue.size() > 0;
    }

    public boolean isBreakIn() {
        return mBreakQueue.size() > 0;
    }

    public boolean isWeatherIn() {
        return mWeatherQueue.size() > 0;
    }
    
    public boolean isLocationIn() {
        return mLocationQueue.size() > 0;
    }

    public void clearMessageQueue() {
        mMessageQueue.clear();
    }

    public void breakIn(List<WeMessage> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        // The list replaces the current break queue. If something is playing, the engine is
        // stopped with mStop set, so its end status posts START, which plays the break-in after
        // any location or weather items; unlike stop(), the break queue is kept.
        mBreakQueue.clear();
        mBreakQueue.addAll(messageList);
        if (mBroadcasting) {
            mStop = true;
            AitalkManager.getInstance(mContext).stop();
        } else {
            startBroadcast();
        }
    }

    public void startBroadcast() {
        AppUtils.writeTxtToFile("**********WechatMsg**********startBroadcast:"+mBroadcasting);
        if (!mBroadcasting) {
            mBroadcasting = true;
            // START goes through this Handler, so selection runs in handleMessage on the handler's
            // thread.
            sendMessage(Message.obtain(this, START));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case START:
                AppUtils.writeTxtToFile("**********WechatMsg**********======start broadcast");
                // Cleared so that the end of the message about to play leads to COMPLETE.
                mStop = false;
                // During a call, while the voice page is shown or on exit audio, nothing starts
                // and mBroadcasting keeps its value.
                if (!Configs.isTelphoneState && !Configs.isShowAitalkView && !Configs.isOnExitAudio) {

                    if (!mLocationQueue.isEmpty()) {
                        mBroadcasting = true;
                        mProcessMessage = mLocationQueue.get(0);
                        mPlayingSid = mProcessMessage.getSourceId();
                        AppUtils.writeTxtToFile("**********WechatMsg**********play a location msg: " + mProcessMessage.toString());
                        // The location head stays in its queue while the dialog shows it; no
                        // speech is started for it here.
                        PopDialogManager.getInstance(mContext).showLocationDialog(mProcessMessage);
                    } else if(!mWeatherQueue.isEmpty()){
                        mBroadcasting = true;
                        // Weather has no source id, so isPlayingSourceId and muteIfPlaying never
                        // match it.
                        mPlayingSid = null;
                        mProcessMessage = mWeatherQueue.get(0);
                        String logStr = "null";
                        if(mProcessMessage !=null){
                            logStr = mProcessMessage.toString();
                        }
                        AppUtils.writeTxtToFile("**********WechatMsg**********play a weather msg: " + logStr);
                        AitalkManager.getInstance(mContext).play(mProcessMessage, this);
                    } else if (!mBreakQueue.isEmpty()) {
                        mBroadcasting = true;
                        mProcessMessage = mBreakQueue.get(0);
                        mPlayingSid = mProcessMessage.getSourceId();
                        AppUtils.writeTxtToFile("**********WechatMsg**********play a break msg: " + mProcessMessage.toString());
                        AitalkManager.getInstance(mContext).play(mProcessMessage, this);
                    } else if (!mMessageQueue.isEmpty()) {
                        mBroadcasting = true;
                        mProcessMessage = mMessageQueue.get(0);
                        mPlayingSid = mProcessMessage.getSourceId();
                        AppUtils.writeTxtToFile("**********WechatMsg**********play a live msg: " + mProcessMessage.toString());
                        AitalkManager.getInstance(mContext).play(mProcessMessage, this);
                    } else {
                        // All queues are empty, so playback ends here, and the next startBroadcast
                        // can post START again.
                        mBroadcasting = false;
                        AppUtils.writeTxtToFile("**********WechatMsg**********play a empty msg: go to complete");
                    }
                }
                break;

            case COMPLETE:
                AppUtils.writeTxtToFile("**********WechatMsg**********complete broadcast");
                // With no message in progress the type defaults to 1; type 3 messages skip the
                // onReceive notification.
                int contentType = mProcessMessage == null ? 1 : mProcessMessage.getContentType();
                
                if(contentType!=3){
                    PlatformManager.getInstance(mContext).getMessageListenerManager().onReceive(mProcessMessage,0);
                }
                // The finished message is removed before the page is told, and mPlayingSid is
                // still set at that point.
                deleteInQueue();
                if (mContext instanceof MainActivity) {
                    ((MainActivity)mContext).sendToPage(1, 221, mPlayingSid);
                }
                // During a call the handler stops here with mBroadcasting still true, so
                // startBroadcast posts nothing until the flag is reset.
                if (Configs.isTelphoneState) {
                    return;
                }
                
                mBroadcasting = false;
                // A waiting location item restarts playback at once and returns before the
                // audio-focus step, so focus is kept.
                if (!mLocationQueue.isEmpty()) {
                    sendEmptyMessage(START);
                    return;
                }
                // Live or break items post START, but execution goes on to the focus step below,
                // which runs unless stopped or the voice page is shown.
                if (!mMessageQueue.isEmpty() || !mBreakQueue.isEmpty()) {
                    sendEmptyMessage(START);
                }
                if (mStop || Configs.isShowAitalkView) {// 停止播放或语音界面显示时不放弃音频焦点
                    return;
                }
                AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                // abandonAudioFocus gives up focus held under the listener passed, here
                // AitalkManager's mAudioFocusChangeListener.
                audioManager.abandonAudioFocus(
                        AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
                
                break;
        }
    }

    /**
     * When the finished message is the head of the weather queue, that queue is cleared and
     * nothing else is removed. Otherwise
     * the first entry matching mProcessMessage's id is removed from the location, live and break
     * queues. The isEmpty guards let do-while call next() without checking first.
     */
    private void deleteInQueue() {
        AppUtils.writeTxtToFile("**********WechatMsg**********deleteInQueue");
        // The comparison is by reference, so only the exact object START took from the weather
        // queue triggers the clear.
        if(!mWeatherQueue.isEmpty() && mWeatherQueue.get(0) == mProcessMessage){
            AppUtils.writeTxtToFile("**********WechatMsg**********-------clear weather msg");
            mWeatherQueue.clear();
            return;
        }
        
        if (!mLocationQueue.isEmpty()) {
            Iterator<WeMessage> iterator = mLocationQueue.iterator();
            do {
                WeMessage next = iterator.next();
                String id = next.getId();
                String msgId = mProcessMessage == null ? null : mProcessMessage.getId();
                String msg = mProcessMessage == null ? null : mProcessMessage.toString();
                if (TextUtils.equals(id, msgId)) {
                    AppUtils.writeTxtToFile("**********WechatMsg**********-------delete a location msg: " + msg);
                    iterator.remove();
                    break;
                }
            } while (iterator.hasNext());
        }

        if (!mMessageQueue.isEmpty()) {
            Iterator<WeMessage> iterator = mMessageQueue.iterator();
            do {
                WeMessage next = iterator.next();
                String id = next.getId();
                String msgId = mProcessMessage == null ? null : mProcessMessage.getId();
                String msg = mProcessMessage == null ? null : mProcessMessage.toString();
                if (TextUtils.equals(id, msgId)) {
                    AppUtils.writeTxtToFile("**********WechatMsg**********-------delete a live msg: " + msg);
                    iterator.remove();
                    break;
                }
            } while (iterator.hasNext());
        }

        if (!mBreakQueue.isEmpty()) {
            Iterator<WeMessage> iterator = mBreakQueue.iterator();
            do {
                WeMessage next = iterator.next();
                String id = next.getId();
                String msgId = mProcessMessage == null ? null : mProcessMessage.getId();
                String msg = mProcessMessage == null ? null : mProcessMessage.toString();
                if (TextUtils.equals(id, msgId)) {
                    AppUtils.writeTxtToFile("**********WechatMsg**********-------delete a break msg: " + msg);
                    iterator.remove();
                    break;
                }
            } while (iterator.hasNext());
        }
        // Cleared so that a later COMPLETE without a new START sees no message and uses the
        // default content type.
        mProcessMessage = null;
    }

    @Override
    public void onStatus(int status) {
        // Status 0 marks the start of speech and 1 its end; other values are ignored.
        switch(status) {
            case 0:
                AppUtils.writeTxtToFile("**********WechatMsg**********tts status begin");
                mStartAnima = true;
                mStopAnimat = false;
                if(mBroadcastCallback!=null){
                    mBroadcastCallback.onStatus();
                }
                // During a location prompt, mProcessMessage is still the interrupted message, so
                // that is what listeners receive here.
                PlatformManager.getInstance(mContext).getMessageListenerManager().onGlobeBroadcastListener(mProcessMessage,status);
                if (mContext instanceof MainActivity) {
                    ((MainActivity)mContext).sendToPage(1, 220, mPlayingSid);
                }
                break;

            case 1:
                AppUtils.writeTxtToFile("**********WechatMsg**********tts status end");
                mStartAnima = false;
                mStopAnimat = true;
                if(mBroadcastCallback!=null){
                    mBroadcastCallback.onStatus();
                }
                // This end belongs to the speech the prompt interrupted: it is forwarded, the skip
                // flag is cleared, and nothing completes while the prompt's own end is awaited.
                if (mNotifying && mSkipStoppedEnd) {
                    mSkipStoppedEnd = false;
                    PlatformManager.getInstance(mContext).getMessageListenerManager().onGlobeBroadcastListener(mProcessMessage,status);
                    break;
                }
                // The prompt has ended: break-in messages parked by pause go back into the break
                // queue, and no listener is told, since the prompt is not a queued message.
                if (mNotifying) {
                    mNotifying = false;
                    if (mTempBreakQueue != null && !mTempBreakQueue.isEmpty()) {
                        mBreakQueue.addAll(mTempBreakQueue);
                        mTempBreakQueue.clear();
                    }
                } else {
                    
                    PlatformManager.getInstance(mContext).getMessageListenerManager().onGlobeBroadcastListener(mProcessMessage,status);
                }
                // mStop is true after stop, pause or breakIn; then the message is not removed, and
                // the queues restart in the order location, live, break unless a call, exit audio,
                // or the voice or send view blocks it.
                if (!mStop) {
                    sendEmptyMessage(COMPLETE);
                } else {
                    // Clearing these lets the posted START go ahead and keeps isPlayingSourceId
                    // false in the meantime.
                    mBroadcasting = false;
                    mPlayingSid = null;
                    AppUtils.writeTxtToFile("**********WechatMsg**********VB mPlayingSid set null");
                    if (Configs.isTelphoneState || Configs.isOnExitAudio 
                            || Configs.isShowAitalkView || Configs.isShowWXSendView) {
                        break;
                    }
                    if (!mLocationQueue.isEmpty()) {
                        sendEmptyMessage(START);
                        break;
                    }
                    if (!mMessageQueue.isEmpty()) {
                        sendEmptyMessage(START);
                        break;
                    }
                    if (!mBreakQueue.isEmpty()) {
                        sendEmptyMessage(START);
                        break;
                    }
                }
                break;
        }
    }

    public void clear() {
        // Empties every queue except weather and stops speech only if something is marked as
        // playing; the stopped speech's end status then finds nothing to restart.
        mBreakQueue.clear();
        mMessageQueue.clear();
        mLocationQueue.clear();
        mTempLocationQueue.clear();
        if (mTempBreakQueue != null) {
            mTempBreakQueue.clear();
        }
        if (mBroadcasting) {
            stop();
        }
        mBroadcasting = false;
        mPlayingSid = null;
        mNotifying = false;
    }

    public void release() {
        // Pending START and COMPLETE messages are removed first so none runs on the cleared state;
        // clearing the static reference makes getInstance build a new instance.
        removeMessages(START);
        removeMessages(COMPLETE);
        mBroadcasting = false;
        mLocationQueue.clear();
        if (mTempBreakQueue != null) {
            mTempBreakQueue.clear();
        }
        mMessageQueue.clear();
        mBreakQueue.clear();
        mWeatherQueue.clear();
        mTempLocationQueue.clear();
        mNotifying = false;
        mPlayingSid = null;
        mProcessMessage = null;
        mStartAnima = false;
        mStopAnimat = false;
        mStop = false;
        sVoiceBroadcast = null;
    }

    public interface BroadcastCallback {
        /**
         * Called without arguments on both the begin and the end status of each spoken item;
         * callers read isTTsStarted or isTTsStopped to tell which.
         */
        void onStatus();
    }
}
