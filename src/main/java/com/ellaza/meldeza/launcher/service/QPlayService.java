/*
 * Plays songs whose audio arrives as raw PCM packets from QPlayAutoJNI through an AudioTrack,
 * inside a foreground Service that clients reach through a local Binder. Song IDs go into the
 * static PlayQueue through PlaySong or Play(String). The worker thread started by StartPaly drains
 * that queue, requests media info and blocks on PlayHandler until the reply arrives, builds an
 * AudioTrack from the reply, then repeatedly requests, polls and writes PCM packets until the song
 * ends, is stopped or is replaced by a newer ID. Progress, state changes, song end and lyric lines
 * go out as what-coded messages to the Handler given to setHandler, which must be set before
 * PlaySong. PlayExitFlag must be set false through setPlayExitFlagState before StartPaly, or the
 * worker exits at once. Play, Pause and Stop drive the current track and audio focus, while
 * playNext and playPre choose songs from QPlayUtil.playMusicList.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.XiMaPlayer;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QPlayService extends Service {

    private final String TAG = "QPlayService";
    /**
     * Pending song IDs, shared statically. Writers and the worker's drain both lock on the queue
     * itself, and the worker plays only the newest ID of each drain.
     */
    public static Queue<String> PlayQueue = new LinkedList<String>();
    private AudioTrack mAudioTrack;
    /**
     * True whenever no song is streaming. The worker's inner loop runs only while it is false, so
     * StopPlay or PlayExit setting it ends the current song.
     */
    private volatile boolean StopPlayFlag = true;
    /**
     * Receiver of every status and lyric message. It is set by setHandler and nulled by ExitPlay.
     */
    private Handler MessageHandler = null;
    /**
     * Starts true, so the worker loop in StartPaly exits immediately unless
     * setPlayExitFlagState(false) ran first. ExitPlay sets it back to true.
     */
    private boolean PlayExitFlag = true;
    private Thread PlayThread = null;
    /**
     * Written on the PlayHandler thread when media info arrives and read by the worker, hence
     * volatile. Its Frequency, Channel and Bit configure the AudioTrack, and SongDuration is
     * zeroed whenever playback stops.
     */
    private volatile QPlayAutoArguments.ResponseMediaInfos CurrentPlaySongInfo;
    // Guarded by PlayHandler; set when a media info reply has been delivered.
    private boolean MediaInfoReceived = false;
    /**
     * Count of leading PCM packets to drop. PlaySong resets it to 5, and the worker requests focus
     * on the first drop and decrements once per packet, so packets 1 to 5 are skipped and the 6th
     * is the first one written.
     */
    private int index = 5;
    private Resources res;
    // 歌词刷新间隔，单位毫秒
    private int LYRICTIME = 100;
    private AudioManager mAudioManager;

    /**
     * Created at field init, so it runs on the looper of the thread constructing the service.
     * Message 5 carries the media info reply, and the flag plus notify, done under the handler's
     * own monitor, wake the worker waiting on PlayHandler.
     */
    public Handler PlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                CurrentPlaySongInfo = (QPlayAutoArguments.ResponseMediaInfos) msg.obj;
                synchronized (this) {
                    MediaInfoReceived = true;
                    this.notify();
                }
            }
        }
    };

    /**
     * Local binder: a bound client gets this same service instance and calls its methods directly.
     */
    public class QPlayBinder extends Binder {
        public QPlayService getService() {
            return QPlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new QPlayBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        QPlayUtil.startForeground(this);
        mAudioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Non-null placeholder so the getters can dereference it before the first media info
        // reply.
        CurrentPlaySongInfo = new QPlayAutoArguments.ResponseMediaInfos();
        res = MainApplication.getInstance().getResources();
    }

    /**
     * 初始化播放器
     */
    private void InitPlay(QPlayAutoArguments.ResponseMediaInfos MusicInfo) {
        Log.d(TAG, "Audio start!!!");
        int bufferSize = 0;
        // Minimum buffer size for the song's sample rate, channel config and encoding; the
        // stream-mode track is then fed by write calls from the worker.
        bufferSize = AudioTrack.getMinBufferSize(MusicInfo.Frequency, MusicInfo.Channel, MusicInfo.Bit);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, MusicInfo.Frequency, MusicInfo.Channel, MusicInfo.Bit, bufferSize,
                AudioTrack.MODE_STREAM);
        mAudioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification(AudioTrack track) {
                Log.d(TAG, "T1");
            }

            @Override
            public void onMarkerReached(AudioTrack track) {
                Log.d(TAG, "T2");
            }
        });
        // Marker at Frequency/2 frames, i.e. half a second of audio (22050 frames at 44100 Hz);
        // the listener only logs.
        mAudioTrack.setNotificationMarkerPosition(MusicInfo.Frequency / 2);
        mAudioTrack.play();
    }

    /**
     * 获取总时间
     */
    public int GetTotalTimes() {
        return CurrentPlaySongInfo.SongDuration;
    }

    /**
     * 获取当前播放的位置
     */
    public int GetPlayPosition() {
        // Head position is in frames, so dividing by the sample rate gives whole seconds,
        // truncated: 441000 frames at 44100 Hz gives 10. Returns 0 with no track, a zero rate, a
        // stopped track or an exception. updateLyric uses this value as its lyric key.
        int pos = 0;
        if (mAudioTrack != null && CurrentPlaySongInfo.Frequency != 0) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                try {
                    pos = mAudioTrack.getPlaybackHeadPosition() / CurrentPlaySongInfo.Frequency;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pos;
    }

    /**
     * 是否正在播放
     */
    public boolean IsPlay() {
        // Reflects StopPlayFlag, so it stays true from the moment the worker starts a song until
        // the song stops, even while the track is paused.
        return !StopPlayFlag;
    }

    /**
     * 暂停
     */
    public void Pause() {
        // Focus is abandoned before pausing, so focus changes no longer reach
        // mAudioFocusChangeListener and cannot resume playback until Play requests focus again.
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            releaseAudio();
        }
        try {
            if (mAudioTrack != null) {
                mAudioTrack.pause();
                StatisticsManager.onEvent_ModuleTime(QPlayService.this, "Module_QQMusic_Time", false,
                        System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 开始播放
     */
    public void Play() {
        // Does nothing unless QPlayUtil.isLink is set. Otherwise it pauses the other in-app
        // players, re-requests focus and resumes the existing track.
        if (!QPlayUtil.isLink) {
            return;
        }
        QPlayUtil.userManualClickPause = false;
        QPlayUtil.recordMusicPlay = 1;
        setMusicPause();
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            getAudio();
        }
        try {
            mAudioTrack.play();
            // Full volume is restored only when no navigation is running, so a ducked level is
            // kept during navigation.
            if (!OutCallNaviManager.isNaving()) {
                mAudioTrack.setStereoVolume(1.0f, 1.0f);
            }
            StatisticsManager.onEvent_ModuleTime(QPlayService.this, "Module_QQMusic_Time", true,
                    System.currentTimeMillis());
        } catch (Exception e) {

        }
    }

    /**
     * 停止播放
     */
    public void Stop() {
        // Same order as Pause: drop focus, stop the track, then record the module end time.
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            releaseAudio();

        }
        try {
            if (mAudioTrack != null) {
                mAudioTrack.stop();
            }
        } catch (Exception e) {
        }
        StatisticsManager.onEvent_ModuleTime(QPlayService.this, "Module_QQMusic_Time", false,
                System.currentTimeMillis());
    }

    /**
     * 获取播放状态
     */
    public int GetPlayState() {
        // -1 signals no usable track; otherwise the result is one of the AudioTrack PLAYSTATE
        // constants.
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            return mAudioTrack.getPlayState();
        }
        return -1;
    }

    /**
     * 退出播放
     */
    public void ExitPlay() {
        // Tears down what StartPaly and setHandler set up: the worker loop flag, the track, the
        // thread, lyric polling and the song list.
        releaseAudio();
        PlayExitFlag = true;
        StopPlay();
        if (PlayThread != null) {
            // An interrupt during the media info wait makes run return. During a sleep in the
            // inner loop, it ends the song via PlayExit.
            PlayThread.interrupt();
            PlayThread = null;
        }
        if (MessageHandler != null) {
            MessageHandler.removeCallbacks(lyricRunnable);
            MessageHandler = null;
        }
        if (QPlayUtil.playMusicList != null) {
            QPlayUtil.playMusicList.clear();
            QPlayUtil.playMusicList = null;
        }
        QPlayUtil.sign_Final_Name = "";
        StatisticsManager.onEvent_ModuleTime(QPlayService.this, "Module_QQMusic_Time", false,
                System.currentTimeMillis());
    }

    /**
     * 停止播放
     */
    public void StopPlay() {
        // Acts only when a track exists. flush drops any queued audio before stop, and the track
        // is then released, so InitPlay must build a new one before the next song.
        if (mAudioTrack != null) {
            CurrentPlaySongInfo.SongDuration = 0;
            StopPlayFlag = true;
            if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    mAudioTrack.flush();
                    mAudioTrack.stop();
                } catch (Exception e) {
                }
            }
            mAudioTrack.release();
            Log.d(TAG, "Audio stop!!!");
        }
    }

    /**
     * 是否需要请求数据
     */
    private boolean RequestData(ConcurrentLinkedQueue<byte[]> PcmQueue) {
        // Asks for more data only when fewer than 100 packets are buffered and the count is a
        // multiple of 30 (0, 30, 60 or 90), and no empty end-of-song packet is already queued.
        // Example: 60 non-empty packets gives true, 45 or 120 gives false, and 30 packets with one
        // empty gives false.
        if (PcmQueue.size() < 100 && PcmQueue.size() % 30 == 0) {
            Object[] pcmdata = PcmQueue.toArray();
            if (pcmdata != null && pcmdata.length != 0) {
                for (int i = 0; i < pcmdata.length; i++) {
                    if (((byte[]) pcmdata[i]).length == 0) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * 播放退出
     *
     * @param SongID 播放歌曲ID
     */
    private void PlayExit(int PlayExitIndex, int PlayExitCause, Object SongID) {
        // Marks the song stopped so the inner loop ends, and resets PCMPackageIndex to -1 so the
        // next RequestPCMData starts at package 0 (index + 1).
        CurrentPlaySongInfo.SongDuration = 0;
        StopPlayFlag = true;
        QPlayAutoJNI.PCMPackageIndex = -1;
        // Message 11: arg1 is PlayExitIndex, arg2 is the cause (0 when the song finished, 1 when
        // the worker was interrupted) and obj is the song ID.
        if (MessageHandler != null)
            MessageHandler.obtainMessage(11, PlayExitIndex, PlayExitCause, SongID)
                    .sendToTarget();
    }

    /**
     * 开始播放
     */
    public void StartPaly() {
        // Ends local music timing and starts QQ music timing, then starts the worker. Each call
        // starts a new thread and overwrites PlayThread.
        StatisticsManager.onEvent_ModuleTime(QPlayService.this, "Module_LocalMusic_Time", false,
                System.currentTimeMillis());
        StatisticsManager.onEvent_ModuleTime(QPlayService.this, "Module_QQMusic_Time", true,
                System.currentTimeMillis());
        PlayThread = new Thread(new Runnable() {

            byte[] BinData = null;

            @Override
            public void run() {
                // Outer loop: one pass per drained batch of song IDs, polling the queue every 100
                // ms while it is empty.
                while (!PlayExitFlag) {
                    if (PlayQueue.size() < 1) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    Object[] queues;
                    // Snapshot and clear under the queue's lock. Only the last ID is played, so
                    // queuing A, B and C before a drain plays C alone.
                    synchronized (PlayQueue) {
                        queues = new Object[PlayQueue.size()];
                        PlayQueue.toArray(queues);
                        PlayQueue.clear();
                    }
                    // Releases the previous song's track before the new one is built.
                    StopPlay();
                    String SongID = queues[queues.length - 1].toString();
                    Log.d(TAG, "Start play ID:" + SongID);
                    int PlayState = -1;
                    StopPlayFlag = false;
                    QPlayAutoJNI.InitPCMData(SongID);
                    // The flag is cleared before the request and checked under the same lock as
                    // the handler's notify, so a reply that arrives before wait is not missed.
                    synchronized (PlayHandler) {
                        MediaInfoReceived = false;
                    }
                    QPlayAutoJNI.RequestMediaInfo(SongID);
                    try {
                        synchronized (PlayHandler) {
                            if (!MediaInfoReceived) {
                                // Waits up to 60 s; after a timeout it goes on with whatever
                                // CurrentPlaySongInfo holds. An interrupt here ends the worker
                                // thread.
                                PlayHandler.wait(60000);
                            }
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Missing info or a missing song ID skips to the next pass without building a
                    // track.
                    if (CurrentPlaySongInfo == null || CurrentPlaySongInfo.SongID == null)
                        continue;
                    InitPlay(CurrentPlaySongInfo);
                    // Inner loop: streams until StopPlayFlag is set or another ID is queued, which
                    // hands control back to the outer loop.
                    while (!StopPlayFlag && PlayQueue.size() <= 0) {

                        if (RequestData(QPlayAutoJNI.PcmQueue)) {
                            // Asks for the package after the last one received.
                            QPlayAutoJNI.RequestPCMData(SongID, QPlayAutoJNI.PCMPackageIndex + 1);
                        }

                        // Each play state change is reported once as message 13, with arg1 holding
                        // the state, followed by message 15.
                        int currentState = mAudioTrack.getPlayState();
                        if (currentState != PlayState) {
                            if (MessageHandler != null) {
                                MessageHandler.obtainMessage(13, currentState, 0).sendToTarget();
                                MessageHandler.obtainMessage(15).sendToTarget();
                            }
                            PlayState = currentState;
                        }

                        // While the track is paused or stopped, no packets are consumed; the
                        // thread sleeps 500 ms and rechecks, and an interrupt ends the song with
                        // cause 1.
                        if (currentState != AudioTrack.PLAYSTATE_PLAYING) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                Log.d(TAG, "Play Song:" + SongID + " Stop!!!");
                                PlayExit(1, 1, SongID);
                                break;
                            }
                        } else {
                            BinData = QPlayAutoJNI.PcmQueue.poll();
                            // No packet is buffered yet: message 12 reports the wait, then the
                            // thread sleeps one second before polling again.
                            if (BinData == null) {
                                // Local copy, so ExitPlay nulling the field between the check and
                                // the call does not affect this send.
                                Handler handler = MessageHandler;
                                if (handler != null) {
                                    handler.obtainMessage(12, 0, 0, SongID).sendToTarget();
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    Log.d(TAG, "Play Song:" + SongID + " Stop!!!");
                                    PlayExit(1, 1, SongID);
                                    break;
                                }
                                continue;
                            }
                            // 空数据包表示歌曲数据已结束
                            if (BinData.length == 0) {
                                Log.d(TAG, "Play Song:" + SongID + " finish!!!");
                                PlayExit(1, 0, SongID);
                                break;
                            }
                            // 丢弃开头的几个数据包，第一次时请求音频焦点
                            if (index > 0) {
                                if (index == 5) {
                                    getAudio();
                                }
                                index--;
                                continue;
                            }
                            // Blocking write of the packet into the stream track. Message 5 then
                            // reports arg1 2 and, in arg2, the packets still buffered.
                            playAudioTrack(BinData, 0, BinData.length);
                            if (MessageHandler != null) {
                                MessageHandler.obtainMessage(5, 2,
                                        QPlayAutoJNI.PcmQueue.size(), SongID).sendToTarget();
                            }
                        }

                    }
                    // Sent on every exit from the inner loop, so a finish or interrupt yields an
                    // 11 from PlayExit followed by this 11 with arg2 2.
                    if (MessageHandler != null) {
                        MessageHandler.obtainMessage(11, 0, 2, SongID).sendToTarget();
                    }
                    Log.d(TAG, "Play song:" + SongID + " end!!!");
                }
            }
        });
        PlayThread.start();
    }

    /**
     * Only queues the ID, so the worker must already be running to play it. Unlike PlaySong, it
     * does not reset the packet drop count or request album and lyric data.
     */
    public void Play(String SongID) {
        synchronized (PlayQueue) {
            PlayQueue.add(SongID);
        }
    }

    public void playAudioTrack(byte[] data, int offset, int length) {
        // Empty packets are ignored here; the worker already treats an empty packet as end of song
        // before calling this.
        if (data == null || data.length == 0) {
            return;
        }
        mAudioTrack.write(data, offset, length);
    }

    /**
     * 设置Handler,主要用于开始播放成功和播放结束的标识 1,开始播放成功后handler.what =
     * QPlayAutoArguments.SET_PLAYINFO_TYPE_START 2,结束播放后handler.what =
     * QPlayAutoArguments.SET_PLAYINFO_TYPE_COMPLETE
     */
    public void setHandler(Handler handler) {
        if (MessageHandler != null) {
            MessageHandler = null;
        }
        MessageHandler = handler;
        // Each call schedules lyric polling on the new handler. lyricRunnable then reschedules
        // itself every LYRICTIME ms until ExitPlay removes it.
        MessageHandler.postDelayed(lyricRunnable, LYRICTIME);
    }

    /**
     * 点击请求歌曲数据
     *
     * @param signDataType 为1时开始请求播放
     */
    public void PlaySong(int signDataType, final QPlayAutoSongListItem data) {
        // Resets album art to the default drawable and sends message 14 before the new song's
        // album and lyric requests go out.
        QPlayUtil.qqSongAlbumIcon = BitmapFactory.decodeResource(res, R.drawable.qplay_qqmusic_default_album);
        MessageHandler.obtainMessage(14).sendToTarget();
        // Clears the lyric map handed in by setLyricList in place, so the old song's lines stop
        // being sent.
        if (parser != null)
            parser.clear();
        QPlayUtil.recordMusicPlay = 1;
        QPlayUtil.isLastSong = false;
        setMusicPause();
        QPlayAutoJNI.RequestAlbumData(data.ID, 0);
        QPlayAutoJNI.RequestLyricData(data.ID, 0, 0);
        int state = signDataType;
        // Type 1 queues the song: isRequestSuccess is cleared, the packet drop count is reset to 5
        // and focus is requested. Any other type only shows an error toast, although album and
        // lyric data were already requested.
        if (state == 1) {
            QPlayUtil.isRequestSuccess = false;
            index = 5;
            getAudio();
            QPlayUtil.userManualClickPause = false;
            Play(data.ID);
            StatisticsManager.onEvent_ModuleTime(QPlayService.this, "Module_QQMusic_Time", true,
                    System.currentTimeMillis());

        } else {
            AOAToast.makeText(MainApplication.getInstance(), QPlayService.this.getString(R.string.music_data_err), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private void setMusicPause() {
        // Pauses the other two in-app players and drops their focus, so only this service's track
        // plays.
        MediaPlayer mp = MediaPlayBase.instance(QPlayService.this).getMediaPlayer();
        MediaPlayBase.instance(QPlayService.this).releaseAudio();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
            }
        }
        XiMaPlayer player = XiMaPlayer.getInstance(QPlayService.this);
        player.releaseXMAudio();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    // 播放下一首
    public boolean playNext() {
        // Acts only when the previous request succeeded and the list is non-empty. PlaySong clears
        // isRequestSuccess, so a second call returns false until the flag is set true again. Once
        // that check passes, it returns true for every mode except mode 3 at the end of the list.
        if (QPlayUtil.isRequestSuccess && QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0) {
            switch (QPlayUtil.signPlayMode) {
                case 0:// 循环
                    // Example with 3 songs: index 2 becomes 3, which is not below the size, so it
                    // wraps to 0.
                    QPlayUtil.playIndex++;
                    if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
                        QPlayUtil.playIndex = 0;
                    }
                    PlaySong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
                    break;
                case 1:// 随机
                    // Math.random() is in [0, 1), so the index runs from 0 to size-1, and the same
                    // song can be picked again.
                    int ram = (int) (Math.random() * QPlayUtil.playMusicList.size());
                    QPlayUtil.playIndex = ram;
                    PlaySong(1, QPlayUtil.playMusicList.get(ram));
                    break;
                case 2:// 单曲
                    // The flag asks for one replay of the current song and is cleared afterwards;
                    // the next call advances with wraparound, as in mode 0.
                    if (QPlayUtil.single_Play_State) {
                        PlaySong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
                        QPlayUtil.single_Play_State = false;
                    } else {
                        QPlayUtil.playIndex++;
                        if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
                            QPlayUtil.playIndex = 0;
                        }
                        PlaySong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
                    }
                    break;
                case 3:// 顺序
                    QPlayUtil.playIndex++;
                    if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
                        // At the last song, the index is stepped back, a toast shows and false is
                        // returned without playing.
                        QPlayUtil.playIndex--;
                        AOAToast.makeText(MainApplication.getInstance(), MainActivity.getInstance().getResources()
                                        .getString(R.string.last_one_song) + "",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    PlaySong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
                    break;
            }
            return true;
        }
        return false;
    }

    // 播放上一首
    public boolean playPre() {
        if (QPlayUtil.isRequestSuccess && QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0) {
            switch (QPlayUtil.signPlayMode) {
                case 0:// 循环
                    // Modes 0 and 2 both step back, wrapping from 0 to the last song. The size
                    // check then catches an index left beyond the list.
                    QPlayUtil.playIndex--;
                    if (QPlayUtil.playIndex < 0) {
                        QPlayUtil.playIndex = QPlayUtil.playMusicList.size() - 1;
                    }
                    if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
                        AOAToast.makeText(MainApplication.getInstance(), QPlayService.this.getString(R.string.music_data_no_more),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    PlaySong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
                    break;
                case 1:// 随机
                    int ram = (int) (Math.random() * QPlayUtil.playMusicList.size());
                    QPlayUtil.playIndex = ram;
                    PlaySong(1, QPlayUtil.playMusicList.get(ram));
                    break;
                case 2:// 单曲
                    QPlayUtil.playIndex--;
                    if (QPlayUtil.playIndex < 0) {
                        QPlayUtil.playIndex = QPlayUtil.playMusicList.size() - 1;
                    }
                    if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
                        AOAToast.makeText(MainApplication.getInstance(), QPlayService.this.getString(R.string.music_data_no_more),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    PlaySong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
                    break;
                case 3:// 顺序
                    QPlayUtil.playIndex--;
                    // At the first song, the index is held at 0 and false is returned after a
                    // toast.
                    if (QPlayUtil.playIndex < 0) {
                        QPlayUtil.playIndex = 0;
                        AOAToast.makeText(MainApplication.getInstance(), MainActivity.getInstance().getResources()
                                .getString(R.string.first_one_song) + "", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
                        AOAToast.makeText(MainApplication.getInstance(), QPlayService.this.getString(R.string.music_no_play),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    PlaySong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
                    break;
            }
            return true;
        }
        return false;
    }

    private String currentLyric;

    Runnable lyricRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Rescheduled before updateLyric runs, so an exception during the update is caught
                // and printed without stopping the polling.
                MessageHandler.postDelayed(this, LYRICTIME);
                updateLyric();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }

        }
    };

    private void updateLyric() {
        if (parser == null || parser.size() == 0) {
            return;
        } else {
            // Keys are whole seconds as decimal strings, so position 12 looks up "12". An empty
            // lyric, or the same line as last time, sends nothing, so each line goes out once as
            // message 17.
            String lytic = parser.get("" + GetPlayPosition());
            if (lytic.equals("")) {
                return;
            }
            if (lytic.equals(currentLyric)) {
                return;
            } else {
                currentLyric = lytic;
                MessageHandler.obtainMessage(17, lytic).sendToTarget();
            }
        }
    }

    /**
     * Lyric lines keyed by whole-second position strings; set by setLyricList and cleared in place
     * by PlaySong.
     */
    private HashMap<String, String> parser;

    public void setLyricList(HashMap<String, String> parser) {
        this.parser = parser;
    }

    private void getAudio() {
        // Requests long-lived focus on the music stream with the shared listener. PlaySong and
        // Play call this, while Pause and Stop abandon it.
        mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void releaseAudio() {
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
    }

    public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i("rensh", "focusChange == " + focusChange);
            // Regained focus resumes playback only when both the assistant view flag and the
            // navigation broadcast flag are off. Play applies the navigation volume rule, then
            // this line sets full volume regardless.
            if ((focusChange == AudioManager.AUDIOFOCUS_GAIN) && !Configs.isShowAitalkView && !Configs.navi_Brocast) {
                if (mAudioTrack != null) {
                    Play();
                    mAudioTrack.setStereoVolume(1f, 1f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent and transient loss both pause the track without releasing it, so a
                // later Play or focus gain resumes where it stopped.
                if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    mAudioTrack.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // 如果短时间放车载音箱，或显示小白界面不做处理
                if (!Configs.isShowAitalkView || Configs.navi_Brocast || AitalkManager.getInstance(MainApplication.getInstance()).isPlaying()) {
                    // The lowered 0.3 level stays until Play or a focus gain restores 1.0.
                    if (mAudioTrack != null) {
                        mAudioTrack.setStereoVolume(0.3f, 0.3f);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    mAudioTrack.pause();
                }
            }
        }
    };

    /**
     * Must be set false before StartPaly so the worker loop runs. Setting it true makes the worker
     * leave its outer loop once the current song's inner loop ends.
     */
    public void setPlayExitFlagState(boolean flag) {
        this.PlayExitFlag = flag;
    }

    public boolean getPlayExitFlagState() {
        return this.PlayExitFlag;
    }
}
