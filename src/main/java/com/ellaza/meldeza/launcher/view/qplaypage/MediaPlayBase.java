/*
 * Plays local audio files through one shared MediaPlayer, kept as a lazily created singleton, over
 * a track list copied in by setList. start(index) checks that the track file exists and prepares
 * it asynchronously, and the prepared callback calls play(2), which stops the other in-app
 * players, takes audio focus and starts playback. onCompletion feeds next(), which picks the
 * following index from currModle, while the focus listener pauses, ducks or resumes playback. Each
 * start posts a handler message that re-registers the media-button receiver and publishes track
 * metadata to RemoteControlClient and a broadcast. The context given to instance() must be a
 * MainActivity, because it is cast to one throughout.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.XiMaStatisticsManager;
import com.ellaza.meldeza.launcher.receive.MusicIntentReceiver;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.qplaypage.MusicLoader.MusicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the completion and error callbacks of the MediaPlayer it owns, and the constructor
 * attaches both.
 */
public class MediaPlayBase implements OnCompletionListener, OnErrorListener {
	/**
	 * Lives until ondestroy() clears it, after which instance() builds a fresh player.
	 */
	private static MediaPlayBase musicplay=null;
	private MediaPlayer mediaPlayer;
	private List<MusicInfo> list;
	/**
	 * start() stores the requested index here before any range or file check, so it can point past
	 * the list end or at a missing file.
	 */
	private int currIndex=0;//当前音乐的索引值，默认是第一首
	private Context mContext;
	private LocalMusicPage localMusicPage;
	/**
	 * Read by next() and pre(): 7 wraps between the last and first track, 6 wraps and replays a
	 * just-finished track, 5 picks a random index, and any other value such as 4 stops at either
	 * end with an alert.
	 */
	public int currModle=7;
	private boolean isFinish;//播放完之后，是否切换歌曲；避免单曲播放时，出现重复
	/**
	 * Set by onError(); because onError() returns false, MediaPlayer then calls onCompletion(),
	 * which uses this flag to advance instead of replaying.
	 */
	private boolean isError;
	private RemoteControlClient myRemoteControlClient;
	private AudioManager mAudioManager;

	/**
	 * The singer, song and musicindex fields are filled by start() for the track being prepared,
	 * and musicindex is one-based (currIndex 0 gives 1).
	 */
	public String singer;
	public String song;
	public int musicindex;
	
	private MainActivity mActivity; 
	private ComponentName mComponentName;
	
	/**
	 * On a focus gain this resumes playback and restores full volume; on a loss or transient loss
	 * it pauses through musicPause(); when it may duck it lowers the volume to 0.3.
	 */
	public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.i("TAG", "本地focusChange===" + focusChange);
			// Only a regained focus resumes playback.
			if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				AppUtils.writeTxtToFile("onAudioFocusChange11111");
				// isNetPause is set by next() when the list end is reached without wrapping and
				// cleared by start(), so a focus regain does not undo that stop.
				if (mediaPlayer != null && mContext != null && !MainApplication.isNetPause) {
					AppUtils.writeTxtToFile("onAudioFocusChange2222");
					MainApplication.getInstance().isPause = false;
					// Message 0 makes mHandler re-register the media button and push the current
					// track's metadata.
					mHandler.sendEmptyMessage(0);
					mAudioManager.registerRemoteControlClient(myRemoteControlClient);
					mediaPlayer.start();
					QPlayUtil.recordMusicPlay = 2;
					QPlayUtil.userClickLocalMusicPause = false;
					((MainActivity)mContext).sendToPage(1, 41, null);
					if(localMusicPage != null){
						localMusicPage.setPlayBackground(2);
					}
					StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time", true, System.currentTimeMillis());
				}
			}		
			//重新获取焦点并且不会在助手播报并且导航的倒计时和播报也不在播放
			if (focusChange == AudioManager.AUDIOFOCUS_GAIN && !Configs.isShowAitalkView && !Configs.navi_Brocast) {
				AppUtils.writeTxtToFile("onAudioFocusChange3333");
				if (mediaPlayer != null) {
					AppUtils.writeTxtToFile("onAudioFocusChange4444");
					mediaPlayer.setVolume(1.0f, 1.0f);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//失去焦点
				AppUtils.writeTxtToFile("onAudioFocusChange5555");
				if(!MainApplication.isNetPause){
					AppUtils.writeTxtToFile("onAudioFocusChange6666");
					musicPause(focusChange);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {//临时失去焦点，允许降低音量
				AppUtils.writeTxtToFile("onAudioFocusChange7777");
				// Ducks when the assistant view is hidden, when navigation is announcing, or when
				// the assistant is playing.
				if ((!Configs.isShowAitalkView || Configs.navi_Brocast || AitalkManager.getInstance(mContext).isPlaying()) && mediaPlayer != null) {
					AppUtils.writeTxtToFile("onAudioFocusChange8888");
					mediaPlayer.setVolume(0.3f, 0.3f);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				AppUtils.writeTxtToFile("onAudioFocusChange99999");
				if(!MainApplication.isNetPause){
					AppUtils.writeTxtToFile("onAudioFocusChange1010101010");
					musicPause(focusChange);
				}
			}
		}
	};
	
	/**
	 * Builds a MEDIA_BUTTON PendingIntent aimed at MusicIntentReceiver, wraps it in a
	 * RemoteControlClient and registers that client. The prepared listener is attached per track
	 * in start(), not here.
	 */
	private MediaPlayBase(Context mContext) {
		this.mContext = mContext;
		mActivity = (MainActivity)mContext;
		mAudioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		
		mComponentName = new ComponentName(mContext.getPackageName(), MusicIntentReceiver.class.getName());
		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
	    mediaButtonIntent.setComponent(mComponentName);
	    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(mContext, 0, mediaButtonIntent, 0);
	    myRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
		mAudioManager.registerRemoteControlClient(myRemoteControlClient);
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}
	
	/**
	 * Only the first caller's context is kept, and later contexts are ignored until ondestroy()
	 * resets the singleton.
	 */
	public static MediaPlayBase instance(Context mContext){
		if(musicplay==null){
			musicplay=new MediaPlayBase(mContext);
		}
		return musicplay;
	}
	
	public MediaPlayer getMediaPlayer(){
		return mediaPlayer;
	}
	
	/**
	 * An index outside the list only updates currIndex. The album art is chosen before the file
	 * check, so it changes even for a missing file. A missing file is recorded and skipped through
	 * next(), unless it is the only or last track. Example: 3 tracks, index 1 missing, mode 7, so
	 * next(1) calls start(2).
	 */
	public void start(int index){
		currIndex = index;
		if(list!=null&&list.size()>0&&currIndex<list.size()){
			Bitmap bitmap = QPlayUtil.getArtwork(mContext.getContentResolver(), list.get(currIndex).getId(),list.get(currIndex).getAlbumId(), false, true);
		    if (bitmap != null) {
		    	QPlayUtil.localSongAlbumIcon = bitmap;
		    } else {
		    	QPlayUtil.localSongAlbumIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qplay_qqmusic_default_album);
		    }
			File file = new File(list.get(currIndex).getUrl());
			if(!file.exists()){
				MainApplication.getInstance().addMissingTrackPosition(currIndex);
				if(list.size()==1){
					setDelectPlayStatue();
				}else{
					if(currIndex==list.size()-1){
						setDelectPlayStatue();
					}else{
						((MainActivity)mContext).showAlert(mContext.getString(R.string.local_music_unavailable_switch));
						MainApplication.isDelectLocalMusicAll=false;
						next(currIndex);
					}
				}
			}else{
				final String url=list.get(currIndex).getUrl();
				MainApplication.isNetPause=false;
				musicindex=currIndex+1;
				// A null artist, or one containing "<unknown>", is shown as the localized
				// placeholder string.
				if(list.get(currIndex).getArtist()!=null&&!list.get(currIndex).getArtist().contains("<unknown>")){
					singer=list.get(currIndex).getArtist();
				}else{
					singer=mContext.getResources().getString(R.string.weizhi);
				}
				song=list.get(currIndex).getSong();
				try {
					// reset() returns the player to the idle state, where setDataSource is
					// accepted. Playback begins only in onPrepared, and an exception here is only
					// printed, which leaves the player reset.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							play(2);
							if(localMusicPage!=null){
								localMusicPage.palyMusic();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//获取音频焦点
	public void getAudio(){
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	/**
	 * Does nothing unless the player is playing. A permanent loss reports PAUSED and a transient
	 * loss reports BUFFERING to the remote control client.
	 */
	private void musicPause(int focusChange){
		if (mediaPlayer != null && mContext != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time", false, System.currentTimeMillis());
			MainApplication.getInstance().isPause = true;
			((MainActivity)mContext).sendToPage(1, 40, null);
			if(localMusicPage != null){
				localMusicPage.setPlayBackground(1);
			}
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
			}
		}
	}
	
	//释放音频焦点
	public void releaseAudio(){
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
	}
	
	/**
	 * 0 restarts the current track through start(), 1 pauses and reports PAUSED, 2 starts
	 * playback, and 3 pauses like 1 but reports BUFFERING. Both pause codes abandon audio focus
	 * first, and other codes do nothing.
	 */
	public void play(int code){
		switch (code) {
		case 0:
			start(currIndex);
			break;
		case 1://暂停播放
			releaseAudio();
			mediaPlayer.pause();
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time",false, System.currentTimeMillis());
			if(localMusicPage != null){
				localMusicPage.setPlayBackground(1);
				localMusicPage.sendSongMessage();
			}
			myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED, mediaPlayer.getCurrentPosition(), 1);
			break;
		case 2://开始播放
			AppUtils.writeTxtToFile("START");
			// Stops the other in-app players before requesting focus and starting, so two sources
			// do not play at once.
			destroyQQMusicPcmThread();
			getAudio();
			mediaPlayer.start();
			// During navigation the volume set by the focus listener is left as it is.
			if(!OutCallNaviManager.isNaving()){
				mediaPlayer.setVolume(1f, 1f);
			}
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time", true, System.currentTimeMillis());
			QPlayUtil.recordMusicPlay = 2;
			QPlayUtil.userClickLocalMusicPause = false;
			if(localMusicPage != null){
				localMusicPage.setPlayBackground(2);
				localMusicPage.sendSongMessage();
			}
			mHandler.sendEmptyMessage(0);
			break;
		case 3:
			AppUtils.writeTxtToFile("BUFFERING");
			releaseAudio();
			mediaPlayer.pause();
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time", false, System.currentTimeMillis());
			if(localMusicPage != null){
				localMusicPage.setPlayBackground(1);
				localMusicPage.sendSongMessage();
			}
			myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING, mediaPlayer.getCurrentPosition(), 1);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * nextIndex is normally the current index. Example with 5 tracks and nextIndex 4: mode 7 calls
	 * start(0), while mode 4 sets isNetPause and shows the last-song alert. With nextIndex 2 in
	 * mode 4 it calls start(3). A one-track list restarts track 0 except in mode 4.
	 */
	public void next(int nextIndex){
		if(list!=null){
			if(list.size()==1){
				if(currModle==4){
					MainApplication.isNetPause=true;
					((MainActivity)mContext).showAlert(mContext.getString(R.string.last_one_song));
				}else{
					start(0);
				}
				
			}else{
				currIndex=nextIndex;
				// In mode 6 a finished track is replayed once at the same index, and the flag is
				// cleared.
				if(currModle==6&&isFinish){
					isFinish=false;
					start(currIndex);
				}else{
					// Modes 6 and 7 wrap from the last index back to 0.
					if(currModle==6&&currIndex==list.size()-1||currModle==7&&currIndex==list.size()-1){
						start(0);
					}else{
						if(currModle==5){
							start((int) (Math.random() * list.size()));
						}else{
							if(currIndex+1<list.size()){
								start(++currIndex);
							}else{
								// isNetPause stays true until the next start(), so focus gains do
								// not resume playback after the list end.
								MainApplication.isNetPause=true;
								((MainActivity)mContext).showAlert(mContext.getString(R.string.last_one_song));
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Mirrors next(): modes 6 and 7 wrap from index 0 to the last track, mode 5 is random, and
	 * otherwise it steps back or alerts at the first track. Unlike next(), it never sets
	 * isNetPause.
	 */
	public void pre(int preIndex){
		if(list!=null){
			if(list.size()==1){
				if(currModle==4){
					((MainActivity)mContext).showAlert(mContext.getString(R.string.first_one_song));
				}else{
					start(0);
				}
				
			}else{
				currIndex=preIndex;
				if(currModle==6&&isFinish){
					isFinish=false;
					start(currIndex);
				}else{
					if(currModle==7&&currIndex==0||currModle==6&&currIndex==0){
						start(list.size()-1);
					}else{
						if(currModle==5){
							start((int) (Math.random() * list.size()));
						}else{
							if(currIndex-1>=0){
								start(--currIndex);
							}else{
								((MainActivity)mContext).showAlert(mContext.getString(R.string.first_one_song));
							}
						}
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Uploads statistics, abandons focus, unregisters the remote control client and media button,
	 * then stops and releases the player. Clearing musicplay makes the next instance() call build
	 * a new object.
	 */
	public void ondestroy(){
		if (mediaPlayer != null) {
			XiMaStatisticsManager.getInstance(mContext);
			XiMaStatisticsManager.uploadSingleData();
			
			releaseAudio();
			mAudioManager.unregisterRemoteControlClient(myRemoteControlClient);
			unRegisterMediaButton();
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time", false, System.currentTimeMillis());//销毁时候关闭标记
			mAudioManager = null;
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		musicplay=null;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {//音乐播放失败
		isError=true;
		mp.reset();
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {//音乐播放完毕
		// Set before next(), so mode 6 replays the finished track instead of advancing; a failed
		// track advances.
		isFinish=!isError;
		isError=false;
		next(currIndex);
		// Cleared after next(), so a later manual next() or pre() is not treated as a replay.
		isFinish=false;
		if(localMusicPage!=null){
			localMusicPage.sendSongMessage();
		}
		// An open track dialog is told the new index chosen by next().
		if(QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing())
			QPlayUtil.musicDialog.onReceiveData(1,currIndex);
	}
	
	/**
	 * The page must be a LocalMusicPage, because any other BasePage type throws ClassCastException
	 * on the cast.
	 */
	public void setLocalMusicPage(BasePage localMusicPage){
		this.localMusicPage=(LocalMusicPage) localMusicPage;
	}
	
	public int getCurrnIndex(){
		return currIndex;
	}
	
	public void setList(List<MusicInfo> list){
		// Copies the list, so later changes to the caller's list cannot shift the indices used
		// here.
		this.list=new ArrayList<MusicInfo>(list);
	}
	
	public List<MusicInfo> getList(){
		return list;
	}
	
	public void setPlayModel(int model){
		currModle=model;
	}
	
	/**
	 * Returns true for a one-track list or when currIndex is the last index, for example 3 tracks
	 * at index 2. It returns false when no list has been set.
	 */
	public boolean panDuanIfEndSong(){
		if(list!=null){
			if(list.size()==1){
				return true;
			}else{
				if(currIndex+1<list.size()){
					return false;
				}else{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true for a one-track list or at index 0, and false when no list has been set.
	 */
	public boolean panDuanIfFirstSong(){
		if(list!=null){
			if(list.size()==1){
				return true;
			}else{
				if(currIndex-1>=0){
					return false;
				}else{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Every message gets the same handling on the thread that created this object.
	 */
	private Handler mHandler= new Handler(){
		public void handleMessage(Message msg) {
			// Unregistering before registering again makes this receiver the most recent
			// media-button registration.
			unRegisterMediaButton();
			registerMediaButton();
			// Guards against currIndex pointing past the list, which start() allows.
			if (list != null&&list.size()>currIndex) {
				setMetadata(list.get(currIndex));
			}
		};
	};
	
	public void registerMediaButton(){
		mAudioManager.registerMediaButtonEventReceiver(mComponentName);
	}
	
	public void unRegisterMediaButton(){
		mAudioManager.unregisterMediaButtonEventReceiver(mComponentName);
	}

	/**
	 * Reports PLAYING at the current position and writes the title, album, artist and duration.
	 * The same fields are then broadcast as a metachanged intent for other apps, and a null track
	 * is ignored.
	 */
	public void setMetadata(MusicInfo song) {
		if (song == null)
			return;
		myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, mediaPlayer.getCurrentPosition(), 1);
		RemoteControlClient.MetadataEditor editor = myRemoteControlClient.editMetadata(true);
		editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getSong());
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, song.getAlbum());
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.getArtist());
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, song.getArtist());
		editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, song.getDuration());
		editor.apply();

		/**
		 * 启动其他application更新歌曲信息。
		 */
		final Intent intent = new Intent("com.android.music.metachanged");
		intent.putExtra("id", song.getId());
		intent.putExtra("artist", song.getArtist());
		intent.putExtra("track", song.getSong());
		intent.putExtra("album", song.getAlbum());
		intent.putExtra("duration", (long) song.getDuration());
		intent.putExtra("playing", true);
		mContext.sendBroadcast(intent);
	}
	
	//销毁QQ音乐的pcm数据线程
	private void destroyQQMusicPcmThread(){
		// Ends the activity's other playback unless its exit flag is already set.
		if(!mActivity.getPlayExitFlagState()){
			mActivity.exitPlay();//销毁QQ音乐的线程
		}
		
		//暂停喜马拉雅的播放
		XiMaPlayer xiMaPlayer = XiMaPlayer.getInstance(mContext);
		// The XiMa player's audio is always released, and it is paused only while it is playing
		// and recordMusicPlay is 3.
		xiMaPlayer.releaseXMAudio();
		if(xiMaPlayer.isPlaying() && QPlayUtil.recordMusicPlay == 3){
			xiMaPlayer.pause();
		}

	}
	//删除本地音乐时候则不更新播放时间UI
	private void setDelectPlayStatue(){
		// Called when a missing track cannot be skipped. The flag is set, and the play button
		// keeps reflecting whether the previous track is still playing.
		MainApplication.isDelectLocalMusicAll=true;
		if(localMusicPage!=null){
			if(mediaPlayer.isPlaying()){
				localMusicPage.setPlayBackground(2);
			}else{
				localMusicPage.setPlayBackground(1);
			}
			localMusicPage.sendSongMessage();
		}
		((MainActivity)mContext).showAlert(mContext.getString(R.string.local_music_unavailable));
	}
	
	/**
	 * 更新RemoteControlClient显示时间
	 * @param currentTime
	 */
	public void setRemoteControlMediaPlayerProgress(int currentTime){
		if(myRemoteControlClient != null || mediaPlayer != null)
			myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, currentTime, 1);
	}
}
