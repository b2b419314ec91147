package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.WeatherManager;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.disclaimer.DisclaimerView;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.navi.controler.TurnIconManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.MusicLoader.MusicInfo;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.XiMaPlayer;
import com.ellaza.meldeza.launcher.widget.BottomBar;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The home page (page 1): the clock and status row, two home screens in widget_viewpager (0 the
 * light-navigation card, 1 the traffic board with weather and restriction number) and the music
 * mini-player. It holds the first-run disclaimer in lay_disclaimer until it is accepted, then
 * starts the guide masks. Other parts report to it through sendToPage(1, code, data); voice and
 * car keys drive the music that plays through it.
 */
public class MainPage extends BasePage implements View.OnClickListener {

	private Context mContext;
	private MainActivity mActivity;
	private Handler mHandler = new Handler();

	private ViewPager mViewPager;
	private View[] mScreens;
	private RelativeLayout lay_disclaimer;

	private TextView tv_user_time, tv_user_date, tv_message_count, tv_status_broadcast, tv_status_dnd,
			tv_status_bt, tv_status_car, tv_status_network, tv_status_battery;

	private View lnlyt_navi_idle, lnlyt_navi_guide;
	private ImageView iv_navi_turn;
	private ProgressBar pb_navi_turn;
	private TextView tv_navi_distance, tv_navi_next_road, tv_navi_road, tv_navi_remain, tv_navi_speed, tv_navi_camera;

	private ImageView iv_weather_icon;
	private TextView tv_weather_temperature, tv_weather_text, tv_weather_wind, tv_weather_location, tv_weather_wash,
			tv_limit_number, tv_address;
	/** The last weather shown, read aloud on voice request (message 3). */
	private WeatherInfo mWeatherInfo;

	private ImageView iv_music_album;
	private TextView tv_music_name, tv_music_singer;
	private ProgressBar pb_music_loading;
	private ImageButton imgbtn_music_play;

	/** Redraws the clock, then waits for the start of the next minute. */
	private Runnable mClockTick = new Runnable() {
		@Override
		public void run() {
			updateClock();
			mHandler.postDelayed(this, 60 * 1000 - System.currentTimeMillis() % (60 * 1000));
		}
	};

	public MainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mActivity = (MainActivity) context;
		initView(view);
		showDisclaimer();
		setNetworkState(CommonUtil.getNetWorkType(mContext));
		tv_status_car.setVisibility(Configs.isConnectCar ? View.VISIBLE : View.GONE);
		tv_status_dnd.setVisibility(MyPreferenceManager.getInstance(mContext).getHintVoiceMode() ? View.VISIBLE : View.GONE);
		refreshMessageCount();
		refreshMusic();
		mClockTick.run();
	}

	private void initView(View view) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		tv_user_time = (TextView) view.findViewById(R.id.tv_user_time);
		tv_user_date = (TextView) view.findViewById(R.id.tv_user_date);
		tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
		tv_status_broadcast = (TextView) view.findViewById(R.id.tv_status_broadcast);
		tv_status_dnd = (TextView) view.findViewById(R.id.tv_status_dnd);
		tv_status_bt = (TextView) view.findViewById(R.id.tv_status_bt);
		tv_status_car = (TextView) view.findViewById(R.id.tv_status_car);
		tv_status_network = (TextView) view.findViewById(R.id.tv_status_network);
		tv_status_battery = (TextView) view.findViewById(R.id.tv_status_battery);

		View navi = inflater.inflate(R.layout.layout_main_navi, null);
		lnlyt_navi_idle = navi.findViewById(R.id.lnlyt_main_navi_idle);
		lnlyt_navi_guide = navi.findViewById(R.id.lnlyt_main_navi_guide);
		iv_navi_turn = (ImageView) navi.findViewById(R.id.iv_main_navi_turn);
		pb_navi_turn = (ProgressBar) navi.findViewById(R.id.pb_main_navi_turn);
		tv_navi_distance = (TextView) navi.findViewById(R.id.tv_main_navi_distance);
		tv_navi_next_road = (TextView) navi.findViewById(R.id.tv_main_navi_next_road);
		tv_navi_road = (TextView) navi.findViewById(R.id.tv_main_navi_road);
		tv_navi_remain = (TextView) navi.findViewById(R.id.tv_main_navi_remain);
		tv_navi_speed = (TextView) navi.findViewById(R.id.tv_main_navi_speed);
		tv_navi_camera = (TextView) navi.findViewById(R.id.tv_main_navi_camera);
		navi.setOnClickListener(this);

		View board = inflater.inflate(R.layout.layout_main_board, null);
		iv_weather_icon = (ImageView) board.findViewById(R.id.iv_main_weather_icon);
		tv_weather_temperature = (TextView) board.findViewById(R.id.tv_main_weather_temperature);
		tv_weather_text = (TextView) board.findViewById(R.id.tv_main_weather_text);
		tv_weather_wind = (TextView) board.findViewById(R.id.tv_main_weather_wind);
		tv_weather_location = (TextView) board.findViewById(R.id.tv_main_weather_location);
		tv_weather_wash = (TextView) board.findViewById(R.id.tv_main_weather_wash);
		tv_limit_number = (TextView) board.findViewById(R.id.tv_main_limit_number);
		tv_address = (TextView) board.findViewById(R.id.tv_main_address);
		board.setOnClickListener(this);

		mScreens = new View[] { navi, board };
		mViewPager = (ViewPager) view.findViewById(R.id.widget_viewpager);
		mViewPager.setAdapter(new ScreenAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mActivity.setMainPageCurrentItem(position);
			}
		});

		iv_music_album = (ImageView) view.findViewById(R.id.iv_main_music_album);
		tv_music_name = (TextView) view.findViewById(R.id.tv_main_music_name);
		tv_music_singer = (TextView) view.findViewById(R.id.tv_main_music_singer);
		pb_music_loading = (ProgressBar) view.findViewById(R.id.pb_main_music_loading);
		imgbtn_music_play = (ImageButton) view.findViewById(R.id.imgbtn_main_music_play);
		imgbtn_music_play.setOnClickListener(this);
		view.findViewById(R.id.imgbtn_main_music_pre).setOnClickListener(this);
		view.findViewById(R.id.imgbtn_main_music_next).setOnClickListener(this);
		view.findViewById(R.id.lnlyt_main_music).setOnClickListener(this);
		// The status row (clock, date) opens the user page (2), which nothing else opens.
		view.findViewById(R.id.lnlyt_main_status).setOnClickListener(this);
	}

	/**
	 * Until the disclaimer is accepted (Configs.isHideDisclaimer), DisclaimerView covers the screen
	 * in lay_disclaimer; accepting it sends message 61.
	 */
	private void showDisclaimer() {
		lay_disclaimer = (RelativeLayout) mActivity.findViewById(R.id.lay_disclaimer);
		if (!Configs.isHideDisclaimer && lay_disclaimer.getChildCount() == 0) {
			lay_disclaimer.addView(new DisclaimerView(mContext).getBaseView(), new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			lay_disclaimer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isMainPage() {
		return true;
	}

	@Override
	public int getMyViewPosition() {
		return 1;
	}

	/**
	 * The home page is kept for the whole run: going back to page 1 shows this one again.
	 */
	@Override
	public boolean destoryFlag() {
		return false;
	}

	@Override
	public void viewDidAppear(int fromViewPos) {
		super.viewDidAppear(fromViewPos);
		BottomBar bottomBar = mActivity.getBottomBar();
		if (bottomBar != null) {
			bottomBar.setSelected(1, true);
		}
		mActivity.sendMuChannelByViewPos(getMyViewPosition());
		if (Configs.isHideDisclaimer) {
			mActivity.showGuideImage();
		}
	}

	@Override
	public void viewWillDisappear(int toViewPos) {
		super.viewWillDisappear(toViewPos);
		BottomBar bottomBar = mActivity.getBottomBar();
		if (bottomBar != null) {
			bottomBar.setSelected(1, false);
		}
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The car's knob (D-pad left and right) moves between the two home screens.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				mViewPager.setCurrentItem(0);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mViewPager.setCurrentItem(1);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == mScreens[0]) {
			mActivity.showPageByMuChannel(2);
		} else if (v == mScreens[1]) {
			mActivity.showPageByMuChannel(17);
		} else {
			switch (v.getId()) {
			case R.id.lnlyt_main_status:
				mActivity.showPage(1, 2, null, false, null, null);
				break;
			case R.id.lnlyt_main_music:
				mActivity.showPageByMuChannel(4);
				break;
			case R.id.imgbtn_main_music_play:
				// Nothing has played yet: the music page lets the user pick a source.
				if (QPlayUtil.recordMusicPlay == 0) {
					mActivity.showPageByMuChannel(4);
				} else if (isMusicPlaying()) {
					pauseMusic(true);
				} else {
					playMusic();
				}
				break;
			case R.id.imgbtn_main_music_pre:
				preMusic();
				break;
			case R.id.imgbtn_main_music_next:
				nextMusic();
				break;
			}
		}
	}

	@Override
	public void onReceiveData(int viewPosition, int msgId, Object data) {
		super.onReceiveData(viewPosition, msgId, data);
		switch (msgId) {
		case 1: // 天气
			showWeather((WeatherInfo) data);
			break;
		case 2: // 今日限行
			tv_limit_number.setText((String) data);
			break;
		case 219: // 天气获取失败: what was shown stays
			if (mWeatherInfo == null) {
				tv_weather_text.setText(R.string.main_weather_failed);
			}
			break;
		case 3: // 语音查天气
			mViewPager.setCurrentItem(1);
			speakWeather();
			break;
		case 47: // 位置变化
			Location location = (Location) data;
			if (location.getExtras() != null && !TextUtils.isEmpty(location.getExtras().getString("address"))) {
				tv_address.setText(location.getExtras().getString("address"));
			}
			break;
		case 19: // 导航信息
			showNaviGuid((NaviGuidInfo) data);
			break;
		case 7: // 导航结束
			lnlyt_navi_guide.setVisibility(View.GONE);
			lnlyt_navi_idle.setVisibility(View.VISIBLE);
			break;
		case 18: // 切换屏
			mViewPager.setCurrentItem((Integer) data);
			break;
		case 17: // 回到前台
			updateClock();
			setNetworkState(CommonUtil.getNetWorkType(mContext));
			refreshMessageCount();
			refreshMusic();
			break;
		case 61: // 免责声明已同意
			lay_disclaimer.setVisibility(View.GONE);
			mActivity.showGuideImage();
			// Dialogs queued behind the disclaimer show now, or once the guide is done.
			if (!mActivity.isGuideImageShowing()) {
				PopDialogManager.getInstance(mContext).refreshDialog();
			}
			break;
		case 200: // 电量
			Intent battery = (Intent) data;
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			tv_status_battery.setText(mContext.getString(R.string.main_status_battery, level * 100 / scale));
			break;
		case 206: // 蓝牙已连接
		case 207:
			tv_status_bt.setVisibility(msgId == 206 ? View.VISIBLE : View.GONE);
			break;
		case 212: // 车机已连接
		case 213:
			tv_status_car.setVisibility(msgId == 212 ? View.VISIBLE : View.GONE);
			break;
		case 214: // wifi
			setNetworkState(1);
			break;
		case 215: // 移动网络
			setNetworkState(2);
			break;
		case 216: // 无网络
			setNetworkState(0);
			break;
		case 226: // 消息免打扰
		case 601:
			tv_status_dnd.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
			break;
		case 220: // 开始播报消息
			tv_status_broadcast.setVisibility(View.VISIBLE);
			break;
		case 221: // 播报完成
			tv_status_broadcast.setVisibility(View.GONE);
			refreshMessageCount();
			break;
		case 227: // 消息增减
		case 228: // 登录状态
			refreshMessageCount();
			break;
		case 20: // 歌曲变化
		case 48: // QQ音乐封面
		case 53: // 喜马拉雅封面
			refreshMusic();
			break;
		case 41: // 开始播放
			setPlayIcon(true);
			break;
		case 40: // 暂停
		case 46: // QQ音乐断开
		case 901: // 播放到最后一首
			setPlayIcon(false);
			pb_music_loading.setVisibility(View.GONE);
			break;
		case 49: // 加载中
			pb_music_loading.setVisibility(View.VISIBLE);
			break;
		case 50:
			pb_music_loading.setVisibility(View.GONE);
			break;
		case 22: // 上一首
			preMusic();
			break;
		case 23: // 下一首
			nextMusic();
			break;
		case 24: // 播放
		case 31: // 继续播放
			if (!isMusicPlaying()) {
				playMusic();
			}
			break;
		case 30: // 暂停、停止
			if (isMusicPlaying()) {
				pauseMusic(true);
			}
			break;
		case 117: // 静音（通话、语音）: what plays pauses, to resume at 118
		case 119: // 车机收回音频
			if (isMusicPlaying()) {
				QPlayUtil.isBeforePlaying = true;
				pauseMusic(false);
			}
			break;
		case 118: // 取消静音
		case 120: // 车机交回音频
			if (QPlayUtil.isBeforePlaying) {
				QPlayUtil.isBeforePlaying = false;
				playMusic();
			}
			break;
		case 26: // 顺序播放
			setPlayMode(3, 4);
			break;
		case 27: // 随机播放
			setPlayMode(1, 5);
			break;
		case 28: // 单曲循环
			setPlayMode(2, 6);
			break;
		case 44: // 顺序循环
			setPlayMode(0, 7);
			break;
		}
	}

	private void updateClock() {
		Date now = new Date();
		tv_user_time.setText(DateFormat.format("HH:mm", now));
		tv_user_date.setText(DateFormat.format(mContext.getString(R.string.main_date_format), now));
	}

	/** 1 wifi, 2 mobile, 0 none, as CommonUtil.getNetWorkType tells. */
	private void setNetworkState(int type) {
		tv_status_network.setText(type == 1 ? R.string.main_status_wifi
				: type == 2 ? R.string.main_status_mobile : R.string.main_status_no_net);
	}

	/** The messages waiting in the chat cache, counted over every conversation. */
	private void refreshMessageCount() {
		int count = 0;
		List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(mContext).getInterceptManager().getMessageList();
		if (messageList != null) {
			for (Map<String, List<WeMessage>> map : messageList) {
				for (List<WeMessage> messages : map.values()) {
					count += messages == null ? 0 : messages.size();
				}
			}
		}
		tv_message_count.setText(mContext.getString(R.string.main_message_count, count));
		tv_message_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private void showWeather(WeatherInfo info) {
		mWeatherInfo = info;
		WeatherManager weatherManager = WeatherManager.getInstance(mContext);
		if (!TextUtils.isEmpty(info.getWeatherIcon())) {
			iv_weather_icon.setImageResource(weatherManager.getWeatherIcon(info.getWeatherIcon(), true));
			tv_weather_text.setText(weatherManager.formatWeatherIndex(info));
		}
		tv_weather_temperature.setText(TextUtils.isEmpty(info.getTemperature()) ? "" : info.getTemperature() + "°");
		tv_weather_location.setText(info.getLocation());
		if (!TextUtils.isEmpty(info.getWindPower())) {
			tv_weather_wind.setText(info.getWindDirection() + " "
					+ weatherManager.formatWindAndIndex(info.getWindDirection(), info.getWindPower()));
		}
		// Index type 1 of today's forecast is car washing, levels 1 to 4.
		Integer wash = null;
		if (info.getWeatherList() != null && !info.getWeatherList().isEmpty()
				&& info.getWeatherList().get(0).getAirMap() != null) {
			wash = info.getWeatherList().get(0).getAirMap().get(1);
		}
		tv_weather_wash.setText(wash == null ? ""
				: mContext.getString(R.string.main_weather_wash, weatherManager.formatWashIndex(wash - 1)));
	}

	/**
	 * The assistant reads the weather as WeatherManager words it: place, kind, today's range, wind
	 * and car washing. That needs today's forecast.
	 */
	private void speakWeather() {
		String text;
		if (mWeatherInfo != null && mWeatherInfo.getWeatherList() != null && !mWeatherInfo.getWeatherList().isEmpty()) {
			text = WeatherManager.getInstance(mContext).montageTTSStr(mWeatherInfo);
		} else {
			text = mContext.getString(R.string.main_weather_none);
		}
		mActivity.mMainController.sendPlayTextBroadcast(text);
	}

	private void showNaviGuid(NaviGuidInfo info) {
		lnlyt_navi_idle.setVisibility(View.GONE);
		lnlyt_navi_guide.setVisibility(View.VISIBLE);
		iv_navi_turn.setImageResource(TurnIconManager.getTurnIcon(info.getIcon()));
		tv_navi_distance.setText(info.getDistanceToCurrPoint());
		tv_navi_next_road.setText(info.getNextName());
		pb_navi_turn.setProgress(info.getPercentToCurrPoint());
		tv_navi_road.setText(mContext.getString(R.string.main_navi_road, info.getName()));
		// remainTime holds whole seconds.
		tv_navi_remain.setText(mContext.getString(R.string.main_navi_remain, info.getRemainDistance(),
				Utils.formatTimeCN(Integer.parseInt(info.getRemainTime()))));
		tv_navi_speed.setText(info.getCurrSpeed());
		// Only a camera ahead sets its distance.
		if (info.getCameraDistance() != null) {
			tv_navi_camera.setText(mContext.getString(R.string.main_navi_camera, info.getLimitSpeed(), info.getCameraDistance()));
			tv_navi_camera.setVisibility(View.VISIBLE);
		} else {
			tv_navi_camera.setVisibility(View.GONE);
		}
	}

	/**
	 * The song of the source that played last (QPlayUtil.recordMusicPlay: 1 QQ music, 2 local, 3
	 * Ximalaya; 0 none yet), its cover and whether it plays.
	 */
	private void refreshMusic() {
		String name = null;
		String singer = null;
		Bitmap album = null;
		switch (QPlayUtil.recordMusicPlay) {
		case 1:
			if (QPlayUtil.playMusicList != null && QPlayUtil.playIndex < QPlayUtil.playMusicList.size()) {
				QPlayAutoSongListItem item = QPlayUtil.playMusicList.get(QPlayUtil.playIndex);
				name = item.Name;
				singer = item.Artist;
			}
			album = QPlayUtil.qqSongAlbumIcon;
			break;
		case 2:
			MediaPlayBase player = MediaPlayBase.instance(mContext);
			List<MusicInfo> songs = player.getList();
			if (songs != null && player.getCurrnIndex() < songs.size()) {
				name = songs.get(player.getCurrnIndex()).getSong();
				singer = songs.get(player.getCurrnIndex()).getArtist();
			}
			album = QPlayUtil.localSongAlbumIcon;
			break;
		case 3:
			List<XiMaMusicInfo> tracks = XiMaPlayer.getInstance(mContext).getMusicList();
			if (tracks != null && QPlayUtil.xiMaplayIndex < tracks.size()) {
				name = tracks.get(QPlayUtil.xiMaplayIndex).getTrackTitle();
				singer = tracks.get(QPlayUtil.xiMaplayIndex).getNickname();
			}
			album = QPlayUtil.xmlybandBitmap;
			break;
		}
		tv_music_name.setText(name == null ? mContext.getString(R.string.main_music_empty) : name);
		tv_music_singer.setText(singer);
		if (album != null) {
			iv_music_album.setImageBitmap(album);
		} else {
			iv_music_album.setImageResource(R.drawable.qplay_qqmusic_default_album);
		}
		setPlayIcon(isMusicPlaying());
	}

	/** The pause picture while music plays, the play picture otherwise. */
	private void setPlayIcon(boolean playing) {
		imgbtn_music_play.setImageResource(playing ? R.drawable.qplay_qqmusic_ic_details_play_p
				: R.drawable.qplay_qqmusic_ic_details_play_n);
	}

	private boolean isMusicPlaying() {
		switch (QPlayUtil.recordMusicPlay) {
		case 1:
			return mActivity.getPlayState() == 3;
		case 2:
			MediaPlayer mediaPlayer = MediaPlayBase.instance(mContext).getMediaPlayer();
			return mediaPlayer != null && mediaPlayer.isPlaying();
		case 3:
			return XiMaPlayer.getInstance(mContext).isPlaying();
		default:
			return false;
		}
	}

	private void playMusic() {
		switch (QPlayUtil.recordMusicPlay) {
		case 1:
			mActivity.play();
			break;
		case 2:
			MediaPlayBase.instance(mContext).play(2);
			break;
		case 3:
			XiMaPlayer.getInstance(mContext).start();
			break;
		}
		refreshMusic();
	}

	/**
	 * A pause the user asks for is marked, as the music pages do, so that nothing resumes it on
	 * its own; a pause for a call or the voice assistant is not.
	 */
	private void pauseMusic(boolean byUser) {
		switch (QPlayUtil.recordMusicPlay) {
		case 1:
			QPlayUtil.userManualClickPause = byUser;
			mActivity.pause();
			break;
		case 2:
			QPlayUtil.userClickLocalMusicPause = byUser;
			MediaPlayBase.instance(mContext).play(1);
			break;
		case 3:
			QPlayUtil.userClickXMPause = byUser;
			XiMaPlayer.getInstance(mContext).pause();
			break;
		}
		refreshMusic();
	}

	private void preMusic() {
		switch (QPlayUtil.recordMusicPlay) {
		case 1:
			mActivity.playPre();
			break;
		case 2:
			MediaPlayBase player = MediaPlayBase.instance(mContext);
			player.pre(player.getCurrnIndex());
			break;
		case 3:
			XiMaPlayer.getInstance(mContext).playPre();
			break;
		}
		refreshMusic();
	}

	private void nextMusic() {
		switch (QPlayUtil.recordMusicPlay) {
		case 1:
			mActivity.playNext();
			break;
		case 2:
			MediaPlayBase player = MediaPlayBase.instance(mContext);
			player.next(player.getCurrnIndex());
			break;
		case 3:
			XiMaPlayer.getInstance(mContext).playNext();
			break;
		}
		refreshMusic();
	}

	/**
	 * QQ music and Ximalaya number their modes 0 loop, 1 random, 2 single loop, 3 in order; the
	 * local player 7, 5, 6 and 4.
	 */
	private void setPlayMode(int mode, int localMode) {
		switch (QPlayUtil.recordMusicPlay) {
		case 1:
			QPlayUtil.signPlayMode = mode;
			break;
		case 2:
			MediaPlayBase.instance(mContext).setPlayModel(localMode);
			mActivity.sendToPage(10017, 29, null);
			break;
		case 3:
			QPlayUtil.xiMaSignPlayMode = mode;
			break;
		}
	}

	private class ScreenAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mScreens.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mScreens[position]);
			return mScreens[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
