/*
 * Runs the local music playback page on top of the shared MediaPlayBase player. On construction it
 * loads the MusicLoader list, shows an empty state if the list is empty, and otherwise hands the
 * list to the player and refreshes the controls. A self-reposting runnable moves the seek bar once
 * a second while music plays. onReceiveData handles actions sent from other pages: reordering
 * after a search, mode changes, playing a chosen song, and seek locking. Page start and end
 * statistics are paired through isStatStarted, so each start gets exactly one end.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicPage extends BasePage implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Sent 300 ms after a search reorders the list, so the handler starts index 0, which holds the
	 * chosen song.
	 */
	private final int HANDLER_SEARCH_LOCAL_MUSIC = 1;
	private ImageView yin_yuan_img;
	private RelativeLayout bendi_music_control;// 显示播放,上下一曲，模式和进度条
	private ImageView bendi_music_img;// 无歌曲时的图片
	private TextView bendi_music_txt;// 文字 无歌曲
	private TextView music_singer;// 歌手名
	private TextView music_song;// 歌曲名
	private TextView tv_currTime, tv_totalTime;// 两个textview 分别显示时间
	private View mView;
	private MainActivity mActivity;

	private Context mContext;// 上下文
	private ActivityInterface mAif;

	private SeekBar seekBar;
	private MediaPlayer mp;
	private ImageView play, pre, next, sortButton, music_select;// 播放,上一曲，下一曲，排序，选曲
	private ImageView songIcon;// 专辑的图片
	private MusicLoader instance;// 读取本地文件的类
	private static final Uri albumArtUri = Uri
			.parse("content://media/external/audio/albumart");
	private List<MusicLoader.MusicInfo> list;// 本地音乐列表
	private MediaPlayBase mediaplay;// 控制本地音乐播放的类
	/**
	 * Modes 4 to 7 match the order, random, one-loop and loop icons in setMoshiIcon, so the
	 * default 7 shows the loop icon.
	 */
	private int currentModle = 7;// 默认状态
	private int currentIndex = 0;
	private boolean isMobStat = false;
	private boolean isStatStarted = false;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 0 comes 100 ms after a seek drag ends. It resumes a paused player unless
			// playback is paused by isNetPause or all local music is deleted.
			switch (msg.what) {
			case 0:
				if (mp != null && !mp.isPlaying() && !MainApplication.isNetPause && !MainApplication.isDelectLocalMusicAll) {
					mediaplay.play(2);
				}
				break;
			case HANDLER_SEARCH_LOCAL_MUSIC:
				if(mp != null){
					mediaplay.start(0);
				}
				break;
			default:
				break;
			}
		}
	};
	private Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			try {
				// Reposting before the body runs means an exception inside still keeps polling
				// going. Only removeCallbacks in onDestroy stops it.
				handler.postDelayed(updateThread, 1000);
				if (MediaPlayBase.instance(mContext).getMediaPlayer()
						.isPlaying()
						&& mp.getCurrentPosition() < seekBar.getMax()) {
					seekBar.setProgress(mp.getCurrentPosition());
					tv_currTime.setText(CommonUtil.formatTime(mp
							.getCurrentPosition()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public LocalMusicPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mView = view;
		mAif = aif;
		mActivity = (MainActivity) mAif;
		
		// initView must run first, because controlLocalMusic writes to the views it finds.
		initView(); // 初始化控件
		controlLocalMusic();
	}

	@Override
	public void viewWillAppear(int what) {
		super.viewWillAppear(what);
		WLMuManager.getInstance(mActivity).sendData(MainApplication.getInstance().onMuChannel(4));
		// isMobStat becomes true once a non-empty list has been seen, and a page start is
		// recorded only if none is already open.
		list = instance.getMusicList();
		if (instance.getFlagMusic()) { // 是否有本地音乐
			if (list.size() > 0) {
				isMobStat = true;
			}
		}
		if (isMobStat && !isStatStarted) {
			StatisticsManager.onStatisticsPageStart(mContext,
					"Launcher_LocalMusic_PlayDetailPage");
			isStatStarted = true;
		}
		// The polling only moves the bar while music plays. When paused, or when
		// QPlayUtil.recordMusicPlay is 2, the bar and time label are refreshed here from the
		// player position.
		if(mp != null){
			if(!mp.isPlaying() || QPlayUtil.recordMusicPlay == 2){
				if (mp.getCurrentPosition() < seekBar.getMax()) {
					seekBar.setProgress(mp.getCurrentPosition());
					tv_currTime.setText(CommonUtil.formatTime(mp.getCurrentPosition()));
				}
			}
		}
	}
	
	@Override
	public void viewDidAppear(int what) {
		super.viewDidAppear(what);
		// While Configs.IS_LIMIT is set, dragging the seek bar is blocked. onReceiveData action 56
		// toggles the same three properties at runtime.
		if(Configs.IS_LIMIT){
			seekBar.setEnabled(false);
			seekBar.setSelected(false);
			seekBar.setFocusable(false);
		}else{
			seekBar.setEnabled(true);
			seekBar.setSelected(true);
			seekBar.setFocusable(true);
		}
		Tools.setLanguage(mContext, Configs.isZh);
	}
	
	@Override
	public void viewWillDisappear(int what) {
		super.viewWillDisappear(what);
		if (isStatStarted) {
			StatisticsManager.onStatisticsPageEnd(mContext,
					"Launcher_LocalMusic_PlayDetailPage");
			isStatStarted = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the list check from viewWillAppear. It also resets the play icon, because the
		// player may have paused while the page was in the background.
		list = instance.getMusicList();
		if (instance.getFlagMusic()) {
			if (list.size() > 0) {
				isMobStat = true;
			}
		}
		if (isMobStat && !isStatStarted) {
			StatisticsManager.onStatisticsPageStart(mContext,
					"Launcher_LocalMusic_PlayDetailPage");
			isStatStarted = true;
		}
		if (mp != null && !mp.isPlaying()) {
			play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isStatStarted) {
			StatisticsManager.onStatisticsPageEnd(mContext,
					"Launcher_LocalMusic_PlayDetailPage");
			isStatStarted = false;
		}
	}

	private void controlLocalMusic() {
		instance = MusicLoader.instance(mContext.getContentResolver()); // 本地音乐文件
		list = instance.getMusicList();
		// With no music, this returns early, so mediaplay and mp stay null and only the
		// empty-state views are shown.
		if (!instance.getFlagMusic() || list.size() == 0) { // 是否有本地音乐
			bendi_music_txt.setVisibility(View.VISIBLE);
			bendi_music_img.setVisibility(View.VISIBLE);
			bendi_music_control.setVisibility(View.GONE);
			return;
		}
		mediaplay = MediaPlayBase.instance(mContext);   // 集合赋值
		// Skipped after a search so the reordered list already given to the player is not replaced
		// by the loader's order.
		if(!QPlayUtil.isSearchLocalMusic){
			mediaplay.setList(list);
		}
		mediaplay.setLocalMusicPage(this);
		mp = mediaplay.getMediaPlayer();
		bendi_music_control.setVisibility(View.VISIBLE);
		bendi_music_txt.setVisibility(View.GONE);
		bendi_music_img.setVisibility(View.GONE);
		setMoshiIcon();
		// If the player already has a current index, the page takes up that song through
		// palyMusic. Otherwise it calls play(0).
		if(mediaplay.musicindex >= 1){
			palyMusic();
		}else{
			mediaplay.play(0);
		}
		
		// currentModle was just copied from mediaplay.currModle in setMoshiIcon, so this sets the
		// player's own mode again.
		mediaplay.setPlayModel(currentModle);
	}

	private void setMoshiIcon() {
		// 设置模式
		currentModle = mediaplay.currModle;
		if (currentModle == 4) {
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_order);
		} else if (currentModle == 5) {
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_random);
		} else if (currentModle == 6) {
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
		} else if (currentModle == 7) {
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
		}
	}
	public void palyMusic() {
		// currentIndex is read before play(2), so the song info below uses the index from before
		// that call.
		currentIndex = mediaplay.getCurrnIndex();// 获取当前播放音频的下标
		// A pause the user made sets this flag in onClick, which stops the page from resuming
		// playback on its own here.
		if(!QPlayUtil.userClickLocalMusicPause){
			mediaplay.play(2);
		}
		list = mediaplay.getList(); // 本地音乐
		if(list.size() <= 0){
			return;
		}
		// Returns before any UI update when the stored index is past the end of a shorter list,
		// for example index 5 in a list of 3.
		if(currentIndex >=  list.size()){
			return;
		}
		// Under isNetPause the controls show a finished state. Both time labels get the "progress"
		// value that initSeekBar saved, or the current duration if none was saved.
		if ((MainApplication.isNetPause) && !mp.isPlaying()) {// 设置为暂停状态
			String progress = MyPreferenceManager.getInstance(mContext).getString("progress", CommonUtil.formatTime(mp.getDuration()));
			play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
			seekBar.setProgress(100);
			mediaplay.setRemoteControlMediaPlayerProgress(100);
			tv_currTime.setText(progress);
			tv_totalTime.setText(progress);
		} else {
			if (!mp.isPlaying()) {
				play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
			} else {
				play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p); 
			}
			// The seek bar is reset to the new duration before polling starts, so the first tick
			// compares against the right maximum.
			initSeekBar();
			handler.post(updateThread);
		}
		setSongInform(list.get(currentIndex).getSong(), list.get(currentIndex)
				.getArtist(), CommonUtil.formatTime(list.get(currentIndex)
				.getDuration()));
	}

	private void initView() {
		bendi_music_txt = (TextView) mView.findViewById(R.id.bendi_music_txt);
		music_song = (TextView) mView.findViewById(R.id.music_song);
		mView.findViewById(R.id.iv_back).setOnClickListener(this);// 返回
		music_singer = (TextView) mView.findViewById(R.id.music_singer);
		yin_yuan_img = (ImageView) mView.findViewById(R.id.yin_yuan_img);
		yin_yuan_img.setOnClickListener(this);
		bendi_music_img = (ImageView) mView.findViewById(R.id.bendi_music_img);

		bendi_music_control = (RelativeLayout) mView
				.findViewById(R.id.bendi_music_control);
		tv_currTime = (TextView) mView.findViewById(R.id.textView1_curr_time);
		seekBar = (SeekBar) mView.findViewById(R.id.seekbar1);
		tv_totalTime = (TextView) mView
				.findViewById(R.id.textView1_total_time);

		sortButton = (ImageView) mView.findViewById(R.id.moshi); // 模式设置
		sortButton.setOnClickListener(this);

		pre = (ImageView) mView.findViewById(R.id.pre);// 上一首
		pre.setOnClickListener(this);

		next = (ImageView) mView.findViewById(R.id.next); // 下一首
		next.setOnClickListener(this);

		play = (ImageView) mView.findViewById(R.id.play); // 播放
		play.setOnClickListener(this);

		music_select = (ImageView) mView.findViewById(R.id.music_select);
		songIcon = (ImageView) mView.findViewById(R.id.songicon);// 音乐的图片
		music_select.setOnClickListener(this);// 选歌
		seekBar.setOnSeekBarChangeListener(this);// 拖动进度条
	}

	/**
	 * The maximum is the duration in milliseconds, matching the getCurrentPosition values the
	 * polling writes. The formatted duration is saved under "progress" for the paused branch of
	 * palyMusic.
	 */
	private void initSeekBar() {
		seekBar.setMax(mp.getDuration());
		seekBar.setProgress(0);
		mediaplay.setRemoteControlMediaPlayerProgress(0);
		MyPreferenceManager.getInstance(mContext).commitString("progress", CommonUtil.formatTime(mp.getDuration()));
		tv_totalTime.setText(CommonUtil.formatTime(mp.getDuration()));// 显示音乐的总时间
	}

	private void selectMusic() {// 选歌
		QPlayUtil.setMusicDialog(mContext, 2, mActivity, 1,
				mediaplay.getCurrnIndex(), null);
	}

	@Override
	public void setFilterObj(int what, FilterObj obj) {
		super.setFilterObj(what, obj);
		// Only a Boolean tag of true acts: it resumes a paused player. Both null checks cover the
		// case where no music was found.
		if (obj != null && obj.getTag() != null
				&& Boolean.class.isInstance(obj.getTag())) {
			if ((Boolean) obj.getTag()) {
				if(mp != null && !mp.isPlaying()){
					if(mediaplay != null){
						mediaplay.play(2);
					}
				}
			}
		}
	}
	
	@Override
	public void onReceiveData(int what, int action, Object object) {
		super.onReceiveData(what, action, object);
		// The limit action is handled for any page position, before the position check below.
		if(action == 56){// 进入限行
			boolean limited = (Boolean) object;
			if(limited){
				seekBar.setFocusable(false);
				seekBar.setEnabled(false);
				seekBar.setSelected(false);
			}else{
				seekBar.setFocusable(true);
				seekBar.setEnabled(true);
				seekBar.setSelected(true);
			}
		}
		// Every other action applies only when it is addressed to this page's position, 10017.
		if (what == getMyViewPosition()) {
			// Example: list [A,B,C,D], index 1, song "x" matching only D. B is taken out, leaving
			// [A,C,D]. The matches are [D], which leaves [A,C]. The joined list is [D,A,C], and B
			// goes first, giving [B,D,A,C]. If both search fields are empty, the selected song
			// goes first and the rest keep their order.
			if (action == 43) { // 按歌曲名或歌手名搜索
				MusicBean musicBean = (MusicBean) object;
				int index = musicBean.getSongIndex();
		    	MusicLoader.MusicInfo music = new MusicLoader.MusicInfo();
				// A copy, so removing items here does not change the list the player holds until
				// setList.
				List<MusicLoader.MusicInfo> listSrc = new ArrayList<>(mediaplay.getList());
				List<MusicLoader.MusicInfo> musicArray = new ArrayList<>();
				music = listSrc.get(index);
				listSrc.remove(index);
				// A non-empty song name takes precedence, and the singer is used only when the
				// song is empty. Matching ignores case and skips entries with empty names.
				if(!musicBean.getSong().equals("")){ // 歌曲名
					QPlayUtil.isSearchLocalMusic = true;
					for(int i = 0; i < listSrc.size(); i++){
						String songName = listSrc.get(i).getSong();
						if(!songName.equals("")){
							if(songName.equalsIgnoreCase(musicBean.getSong())){
								musicArray.add(listSrc.get(i));
							}
						}
					}
				}else if(!musicBean.getSinger().equals("")){ // 歌手名
					QPlayUtil.isSearchLocalMusic = true;
					for(int i = 0; i < listSrc.size(); i++){
						String artist = listSrc.get(i).getArtist();
						if(!artist.equals("")){
							if(artist.equalsIgnoreCase(musicBean.getSinger())){
								musicArray.add(listSrc.get(i));
							}
						}
					}
				}
				listSrc.removeAll(musicArray);
				musicArray.addAll(listSrc);
				musicArray.add(0, music);
				mediaplay.setList(musicArray); // 设置搜索后的播放列表
				handler.sendEmptyMessageDelayed(HANDLER_SEARCH_LOCAL_MUSIC, 300);
			} else if (action == 29) {// 播放模式改变
				setMoshiIcon(); // 修改模式状态
				if (mp.isPlaying()) {
					play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
				}else{
					play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
				}
			} else if (action == 38) {// 播放选中的歌曲
				// The FilterObj flag is the list index to start. currentIndex is updated too, so
				// pre and next step from it.
				if(object != null){
					FilterObj fobj = (FilterObj) object;
					currentIndex = fobj.getFlag();
					mediaplay.start(currentIndex);
				}
			}else if(action == 223){
				if(object != null){
					boolean isLocation = (Boolean) object;
					if(isLocation){//播放
						if(mp != null && !mp.isPlaying()){
							if(mediaplay != null){
								mediaplay.play(2);
							}
						}
					}
				}
			}
		}
	}

	// -------------------------------------------------------------------------------------------------------
	public void sortPlay() {
		// Each press moves one step through the cycle 7 to 5 to 6 to 4 and back to 7: loop,
		// random, one-loop, order. A mode outside 4 to 7 is left as it is.
		switch (currentModle) {
		case 4:
			currentModle = 7;
			mediaplay.setPlayModel(currentModle);
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
			break;
		case 5:
			currentModle = 6;
			mediaplay.setPlayModel(currentModle);
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
			break;
		case 6:
			currentModle = 4;
			mediaplay.setPlayModel(currentModle);
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_order);
			break;
		case 7:
			currentModle = 5;
			mediaplay.setPlayModel(currentModle);
			sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_random);
			break;
		}
	}

	// --------------------------------------------------------------------------------------------------拖动滚动条
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress changes from the polling arrive with fromUser false, so only user drags seek
		// the player.
		if (fromUser) {
			mp.seekTo(progress);
			mediaplay.setRemoteControlMediaPlayerProgress(progress);
			tv_currTime.setText(CommonUtil.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Resumes a paused player once the drag ends, through handler message 0.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.music_select:
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_LocalMusic_MusicList");
			selectMusic();
			break;
		case R.id.play:
			// When all local music is deleted, the press records the module time and shows an
			// alert instead of playing.
			if(MainApplication.isDelectLocalMusicAll){
				StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time", false, System.currentTimeMillis());
				mAif.showAlert(mContext.getString(R.string.local_music_unavailable));
				break;
			}
			if(MainApplication.isNetPause){
				mediaplay.play(0);
				break;
			}
			
			if (mp.isPlaying()) {
				// The flag is set before pausing so that a later palyMusic does not resume on its
				// own.
				QPlayUtil.userClickLocalMusicPause = true;
				mediaplay.play(1);
			} else {
				mediaplay.play(2);
			}
			break;
		case R.id.moshi:// 模式选择
			// Changing the mode clears isNetPause, so the next play press goes through the normal
			// play and pause branch.
			if (MainApplication.isNetPause) {
				MainApplication.isNetPause = false;
			}
			sortPlay();
			break;
		case R.id.pre:
			// pre and next step from currentIndex, which only palyMusic and action 38 update.
			mediaplay.pre(currentIndex);
			break;
		case R.id.next:
			mediaplay.next(currentIndex);
			break;
		case R.id.yin_yuan_img:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Music_SoundSource");
			QPlayUtil.setMusicDialog(mContext, 1, mActivity, 0, 0,null);
			break;
		default:
			break;
		}
	}

	public void setSongInform(String song, String singer, String time) {
		// Any singer text containing "<unknown>" is shown as the weizhi string. The album image
		// comes from QPlayUtil.localSongAlbumIcon.
		if (singer.contains("<unknown>")) {
			music_singer.setText(R.string.weizhi);
		} else {
			music_singer.setText(singer);
		}
		music_song.setText(song);
		songIcon.setImageBitmap(QPlayUtil.localSongAlbumIcon);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always returns true, so every key is consumed. Back first closes an open music dialog,
		// and only otherwise leaves the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
				QPlayUtil.dismissMusicDialog();
				return true;
			}
			back();
		}
		return true;
	}

	public void back() {
		mAif.showPrevious(null);
	}
// 通知其他页面显示相关信息
	public void sendSongMessage() {
		if (MainApplication.isNetPause) {
			play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		}
		// Tells page 1 with action 20 that song info changed.
		mActivity.sendToPage(1, 20, null);
	}

	// 设置播放状态
	public void setPlayBackground(int state) {
		// State 1 shows the play icon. Any other value shows the pause icon.
		if (state == 1) {
			play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		} else {
			play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the once-a-second polling so it no longer reposts after the page is destroyed.
		if(handler != null){
			handler.removeCallbacks(updateThread);
		}
	}
	@Override
	public int getMyViewPosition() {
		// The position that onReceiveData compares against "what" to decide whether an action is
		// meant for this page.
		return 10017;
	}
}
