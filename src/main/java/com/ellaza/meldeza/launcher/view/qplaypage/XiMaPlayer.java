/*
 * Plays a list of tracks through one shared MediaPlayer, as a singleton built from the first
 * Context passed to getInstance, which must be a MainActivity. setMusicList supplies the tracks;
 * start(int) resets the player and prepares the chosen URL asynchronously; onPrepared then calls
 * start(), which takes audio focus, pauses the other players and begins playback. onCompletion
 * advances through playNext according to the play mode and index kept in QPlayUtil's static
 * fields, which playPre also uses. The focus listener pauses, ducks or resumes playback, and
 * ondestroy releases everything and clears the singleton.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.manager.XiMaStatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 喜马拉雅播放类
 * 
 */
public class XiMaPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	private Context mContext = null;
	private static XiMaPlayer musicplay;
	private MainActivity mBaseActivity = null;
	private MediaPlayer mPlayer;
	private  AudioManager mAudioManager;
	private  XiMaPlayerInterface xiMaPlayerInterface;
	private ArrayList<XiMaMusicInfo> xiMaMusicInfoList = new ArrayList<XiMaMusicInfo>();
	/**
	 * Set by onError and read once by onCompletion to tell a failed track from one that ended
	 * normally.
	 */
	private boolean mPlayError = false;

	private XiMaPlayer(Context context) {
		this.mContext = context;
		// The cast throws ClassCastException unless the Context is a MainActivity.
		mBaseActivity = (MainActivity) mContext;
		initData();
	}

	/**
	 * 单例获取
	 */
	public static XiMaPlayer getInstance(Context context) {
		// Only the first call's Context is used; Contexts passed later are ignored until ondestroy
		// clears the instance.
		if (musicplay == null) {
			musicplay = new XiMaPlayer(context);
		}
		return musicplay;
	}

	/**
	 * 初始化播放器
	 */
	private void initData() {
		mPlayer = new MediaPlayer();
		mAudioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
	}

	/**
	 * Needs setPlayCompletion called first, because the callback interface is used without a null
	 * check. An index outside the list makes get throw; the catch then dismisses the dialog.
	 */
	public void start(int MusicPlayNumber) {
		if (xiMaMusicInfoList == null || xiMaMusicInfoList.size() == 0) {
			return;
		}
		try {
			// 弹出对话框出事UI
			xiMaPlayerInterface.dialogShow();
			XiMaStatisticsManager.getInstance(mContext);
			XiMaStatisticsManager.uploadSingleData();
			// reset returns the player to the idle state from any state, which setDataSource
			// requires.
			mPlayer.reset();
			mPlayer.setDataSource(xiMaMusicInfoList.get(MusicPlayNumber)
					.getPlayUrl24M4a());
			// prepareAsync returns at once; playback only begins in onPrepared.
			mPlayer.prepareAsync();
			XiMaStatisticsManager.startPlayTime();
		} catch (Exception e) {
			e.printStackTrace();
			// 让视图UI消失
			xiMaPlayerInterface.dialogDiss();
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPlayError = true;
		mp.reset();
		// Returning false makes MediaPlayer call onCompletion next, so an error still advances the
		// playlist.
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// In single-track mode (2) a track that ended normally sets this true, so playNext replays
		// the same index; after an error it is false, so playNext moves on instead of retrying the
		// failed track.
		QPlayUtil.xiMa_single_Play_State = !mPlayError;
		mPlayError = false;
		playNext();
		QPlayUtil.xiMa_single_Play_State = false;
		if(QPlayUtil.musicDialog!=null&&QPlayUtil.musicDialog.isShowing()){
			QPlayUtil.musicDialog.onReceiveData(3, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		xiMaPlayerInterface.playCompletion();
		start();
	}
	
	public boolean isPlaying(){
		return mPlayer.isPlaying();
	}
	//实现音乐暂停
	public void pause(){
		// Focus is abandoned before pausing, so the listener gets no later AUDIOFOCUS_GAIN that
		// would restart a track the user paused.
		releaseXMAudio();
		mPlayer.pause();
		XiMaStatisticsManager.pause();
		xiMaPlayerInterface.setPlayStatue();
		mBaseActivity.sendToPage(1, 40, null);
	}
	
	public void stop(){
		mPlayer.stop();
	}
	//实现音乐启动播放
	public void start(){
		// Requests focus, then stops local music and any QQ or Kuwo PCM thread, so only this
		// player is heard.
		getXMAudio();
		 //避免与本地音乐、QQ音乐同时播放
		 setLocalMusicPause();
		 destroyQQMusicPcmThread();
		mPlayer.start();
		XiMaStatisticsManager.play();

		// During navigation the volume is left as it is, for example the 0.3 set by ducking.
		if(!OutCallNaviManager.isNaving()){
			mPlayer.setVolume(1, 1);
		}
		xiMaPlayerInterface.setPlayStatue();
		// Marks this player as the active one; the AUDIOFOCUS_LOSS branch pauses only when this
		// value is 3.
		QPlayUtil.recordMusicPlay = 3;
		QPlayUtil.userClickXMPause = false;
		mBaseActivity.sendToPage(1, 20, null);
		mBaseActivity.sendToPage(1, 53, null);
	}
	
	/**
	 * 实现下一首
	 * 
	 */
	public boolean playNext() {
		if (xiMaMusicInfoList == null || xiMaMusicInfoList.size() == 0) {
			return false;
		}
		//根据不判断播放模式
		switch (QPlayUtil.xiMaSignPlayMode) {
		    //顺序播放
			case 0:
				// Sequential mode wraps around: with 5 tracks, index 4 becomes 5, then 0.
				QPlayUtil.xiMaplayIndex++;
				if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
					QPlayUtil.xiMaplayIndex = 0;
				}
				start(QPlayUtil.xiMaplayIndex);
				break;
			//随机播放
			case 1:
				// Picks any index in [0, size), which can be the current track again.
				QPlayUtil.xiMaplayIndex = (int) (Math.random() * xiMaMusicInfoList.size());// 获取随机数
				start(QPlayUtil.xiMaplayIndex);
				break;
			//单曲播放
			case 2:
				if (QPlayUtil.xiMa_single_Play_State) {
					start(QPlayUtil.xiMaplayIndex);
					QPlayUtil.xiMa_single_Play_State = false;
				} else {
					QPlayUtil.xiMaplayIndex++;
					if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
						QPlayUtil.xiMaplayIndex = 0;
					}
					start(QPlayUtil.xiMaplayIndex);
				}
				break;
			//列表播放
			case 3:

				QPlayUtil.xiMaplayIndex++;
				// List mode stops at the end: with 5 tracks, index 4 becomes 5, is set back to 4,
				// an alert is shown and false is returned. Mode values other than 0 to 3 match no
				// case and return true without starting anything.
				if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
					
					//显示已经是最后一首指示
					QPlayUtil.xiMaplayIndex--;
					((MainActivity) mContext).showAlert(mContext
							.getString(R.string.last_one_song));
					return false;
				}
				start(QPlayUtil.xiMaplayIndex);
				break;
		}
		return true;
	}
	
	/**
	 * 播放上一首---->不同播放模式的不同上一首（类似于cm上一首）
	 * 
	 */
	public boolean playPre() {
		if (xiMaMusicInfoList == null || xiMaMusicInfoList.size() == 0) {
          return false;
      }
      //根据不判断播放模式
      switch (QPlayUtil.xiMaSignPlayMode) {
      //顺序播放
      case 0:
          // Modes 0 and 2 step back with wrap-around: index 0 becomes -1, then size - 1.
          QPlayUtil.xiMaplayIndex--;
          if (QPlayUtil.xiMaplayIndex < 0) {
              QPlayUtil.xiMaplayIndex = xiMaMusicInfoList.size() - 1;
          }
          // Catches an index left larger than a shorter list set later: index 7 with 3 tracks
          // becomes 6, which is still out of range, so an alert is shown.
          if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
              ((MainActivity) mContext).showAlert(mContext
                      .getString(R.string.music_no_play));
              return false;
          }
          start(QPlayUtil.xiMaplayIndex);
          break;
      //随机播放
      case 1:
          QPlayUtil.xiMaplayIndex = (int) (Math.random() * xiMaMusicInfoList.size());// 获取随机数
          start(QPlayUtil.xiMaplayIndex);
          break;
      //单曲播放
      case 2:
          QPlayUtil.xiMaplayIndex--;
          if (QPlayUtil.xiMaplayIndex < 0) {
              QPlayUtil.xiMaplayIndex = xiMaMusicInfoList.size() - 1;
          }
          if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
              ((MainActivity) mContext).showAlert(mContext
                      .getString(R.string.music_no_play));
              return false;
          }
          start(QPlayUtil.xiMaplayIndex);
          break;
      //列表播放
      case 3:
          // List mode does not wrap: index 0 becomes -1, is reset to 0, and the "first song" alert
          // is shown.
          QPlayUtil.xiMaplayIndex--;
          if (QPlayUtil.xiMaplayIndex < 0) {
              //显示已经是第一首指示
              QPlayUtil.xiMaplayIndex = 0;
              ((MainActivity) mContext).showAlert(mContext
                      .getString(R.string.first_one_song));
              return false;
          }
          if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
              ((MainActivity) mContext).showAlert(mContext
                      .getString(R.string.music_no_play));
              return false;
          }
          start(QPlayUtil.xiMaplayIndex);
          break;
      }
      return true;
	}
	public  void getXMAudio() {

		// Asks for lasting focus on the music stream; all focus changes then arrive in
		// mAudioFocusChangeListener.
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public  void releaseXMAudio() {

		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);

	}
	/**
	 * 当在短期间内请求焦点并且再次获得该焦点时，焦点丢失说明只是暂时丢失，系统会在再次获得焦点时会调用该监听。 通过在该方法中判断是否有焦点或者判断焦点是属于哪次来对焦点做出相关的操作，
	 * 比如暂停还是继续播放 当其他播放器再次获得焦点的时候，会调用该监听
	 * 三种类型：
	 * 1、AUDIOFOCUS_LOSS_TRANSIENT:损失暂时性的焦点，也就是说焦点拿不到了最终还是会回来的，这种情况大部分应该是系统一些event造成的。
	 * 2、AUDIOFOCUS_LOSS：损失之前焦点，重新拿回焦点将不那么容易，这种情况最多是当其他播放器起来后会造成。
	 * 3、AUDIOFOCUS_GAIN_TRANSIENT: 这个是当一个短暂的音频来时会触发的系统行为，比如说短信来时，这个时候音乐和别的音频需共存。
	 * AUDIOFOCUS_LOSS和AUDIOFOCUS_LOSS_TRANSIENT要执行暂停的操作，
	 * 而AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK则可以降低多媒体音频的音量，
	 * 到AUDIO_FOCUS_GAIN时，恢复音量即可
	 */
	public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i("TAG", "喜马拉雅focusChange===" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

                // Playback resumes only when neither the Aitalk view nor a navigation broadcast is
                // active, and full volume is restored to undo any ducking.
                if (!Configs.isShowAitalkView && !Configs.navi_Brocast) {
                    if (mPlayer != null) {
                        mPlayer.start();
                        QPlayUtil.recordMusicPlay = 3;
                        QPlayUtil.userClickXMPause = false;
                        ((MainActivity) mContext).sendToPage(1, 41, null);
                        xiMaPlayerInterface.setPlayStatue();
                        mPlayer.setVolume(1f, 1f);
                    }

                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        // Only pauses if this player is the active one and is playing; unlike the
                        // transient case, it does not call setPlayStatue.
                        if (QPlayUtil.recordMusicPlay == 3) {
                            mPlayer.pause();
                            ((MainActivity) mContext).sendToPage(1, 40, null);
                        }

                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

                // While the Aitalk view is shown, ducking is skipped unless a navigation broadcast
                // is active or Aitalk is playing.
                if (Configs.isShowAitalkView) {
                    if (!Configs.navi_Brocast&&!AitalkManager.getInstance(mContext).isPlaying()) {
                        return;
                    }
                }
                if (mPlayer != null) {
                    mPlayer.setVolume(0.3f, 0.3f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        xiMaPlayerInterface.setPlayStatue();
                        ((MainActivity) mContext).sendToPage(1, 40, null);
                    }
                }
            }
        }
    };
	  /**
     * 暂停本地音乐并释放其音频焦点
     */
    private void setLocalMusicPause() {
        //同时播放QQ音乐和本地音乐问题
        MediaPlayer player = MediaPlayBase.instance(mContext).getMediaPlayer();
        // The local player's focus is released before it is paused.
        MediaPlayBase.instance(mContext).releaseAudio();
        if (null!= player&&player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * 销毁QQ或者酷我的pcm数据线程
     */
    private void destroyQQMusicPcmThread() {
        if(mBaseActivity != null){
            // exitPlay is called only while the exit flag is not yet set.
            if (!mBaseActivity.getPlayExitFlagState()) {
                mBaseActivity.exitPlay();
            }
        }
    }
	/**
	 * 结束方法 需要结束音乐播放功能 释放资源
	 * 
	 */
	public void ondestroy() {
        // Once mPlayer is null, methods such as start, pause or isPlaying on this instance would
        // throw; clearing musicplay makes the next getInstance build a new player.
        if (mPlayer != null) {
            XiMaStatisticsManager.getInstance(mContext);
            XiMaStatisticsManager.uploadSingleData();
            releaseXMAudio();
            stop();
            mPlayer.release();
            mPlayer = null;
            mAudioManager = null;
        }
        XiMaPlayer.musicplay = null;
    }
	
	public MediaPlayer getMediaPlayer(){
		return mPlayer;
	}
	
	public void setPlayCompletion(XiMaPlayerInterface xmPlayInterface){
		xiMaPlayerInterface = xmPlayInterface;
	}
	
	
	/**
	 * 设置播放列表
	 * @param list
	 */
	public void setMusicList (List<XiMaMusicInfo> list) {
		// Copies the list, so later changes to the caller's list have no effect. getMusicList
		// returns this internal copy directly.
		this.xiMaMusicInfoList = new ArrayList<XiMaMusicInfo>(list);
	}
	
	public List<XiMaMusicInfo> getMusicList(){
		return this.xiMaMusicInfoList;
	}
	
	public int getCurrentPosition(){
		return mPlayer.getCurrentPosition();
	}
	
	public int getDuration(){
		return mPlayer.getDuration();
	}
	
	public interface XiMaPlayerInterface {
		/**
		 * 刷新UI
		 */
		void playCompletion();
		/**
		 * 让弹出对话框消失
		 */
		void dialogDiss();
		/**
		 * 让对话框显示
		 */
		void dialogShow();
		void setPlayStatue();
	}

}
