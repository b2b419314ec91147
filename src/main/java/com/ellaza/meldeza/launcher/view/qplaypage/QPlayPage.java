/*
 * Drives a car head-unit page that controls music playback over the QPlayAuto SDK link to the QQ
 * Music app. The SDK and MainActivity post numbered messages to mHandler, which updates link
 * state, cover art, lyrics, play state and errors. ParseMobileCommand answers device-info requests
 * and turns playlist and search responses into QPlayUtil.playMusicList before MainActivity plays
 * index 0. Clicks and onReceiveData events request lists by key through signPage, start searches
 * or drive the player, while updateLayout switches among seven view states numbered 0 to 6 and
 * remembers the last one. Much of the state lives in static QPlayUtil fields shared with other
 * pages, and a one-second Runnable on mHandler refreshes the progress bar.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.adapter.MyAdapter;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.bean.MusicHallBean;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.ellaza.meldeza.launcher.widget.DraggableGridViewPager;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoDeviceInfos;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QPlayPage extends BasePage implements AdapterView.OnItemClickListener, DraggableGridViewPager.OnPageChangeListener, View.OnClickListener {
	// LOG标签符
	private static final String TAG = "QPlayAutoActivity";
	// 车机厂商名称.
	private static final String carBrandName = "EXAMPLEAUTO";
	/**
	 * Zero-based page shown in the music-hall grid pager; the page label displays it plus one,
	 * e.g. page 0 of 2 reads 1/2.
	 */
	private int currentPage;
	/**
	 * Page count read back from the pager each time an adapter is set; the right arrow is hidden
	 * once currentPage reaches totalPage - 1.
	 */
	private int totalPage;
	private int itemWidth, lr;
	private MyAdapter mRadioAdapter, mRankAdapter;
	private boolean isDTMoveToTwoPage, isPhbMoveToTwoPage;
	private TextView musicguan_yeshu;
	private TextView musicguan_music_phb;
	private TextView musicguan_diantai;
	private ImageView musicguan_left;
	private ImageView musicguan_right;
	// 音乐馆
	private LinearLayout guan_layout;
	private DraggableGridViewPager draggable_grid_view_pager;
	private final int SHOW_COL_COUNT = 2;
	// 登录页面
	private RelativeLayout downloadLayout;
	private RelativeLayout loginLayout;
	private Button loginButton;
	private TextView login_promptText, loginPrompt;
	// 提交到Link后显示SDK运行内容的界面
	private RelativeLayout submitlayout;
	private Button submitbutton;
	private TextView submitBack;
	private RelativeLayout searchFailLayout;
	// 登录成功后的界面
	private ViewGroup loginSuccessLayout;
	private LinearLayout download_music, like, recent_play, music_hall;
	private RelativeLayout playrlayout;
	private ImageView page_back;
	private ImageView songlist, startsong, upsong, nextsong;
	private TextView songName, songer, lyric, download_button;
	private TextView currentTime, time;
	private TextView promptText;
	private ImageView playmode;
	private ImageView songIcon, submityinyuan, submitgomusicstop;
	private ProgressBar progressPlay;
	/**
	 * Last playlist response from ParseMobileCommand; its PageIndex decides whether a response
	 * starts playback or only extends the list, and it is handed to the song-list dialog.
	 */
	private QPlayAutoArguments.ResponsePlayList playList;
	private int screenWidth;
	private ActivityInterface aif = null;
	private View view = null;
	private Context mContext = null;
	/**
	 * Songs accumulated across playlist pages: cleared when a response has PageIndex 0 or a search
	 * result arrives, appended to otherwise.
	 */
	private ArrayList<QPlayAutoSongListItem> SongItems = new ArrayList<>();
	private MainActivity mMianActivity = null;
	private AnimationDrawable anim = null;
	/**
	 * Set when the link is lost (message 4 with arg1 2 or 4) and cleared on connect or normal
	 * disconnect; data flag 34 reconnects only while it is true.
	 */
	private boolean ictQQMusic = false;
	private List<MusicHallBean> listMusicHallRank = new ArrayList<>();
	private List<MusicHallBean> listMusicHallRadio = new ArrayList<>();
	private boolean isMusicPhb = true;
	/**
	 * Playlist keys sent by setPlayMusic for the ranking tab, indexed by grid position 0 to 5 in
	 * onItemClick.
	 */
	private String[] musicID = {"RANK:{\"KEY_ID\":26,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·热歌\"}",
		"RANK:{\"KEY_ID\":27,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·新歌\"}",
		"RANK:{\"KEY_ID\":28,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·网络歌曲\"}",
		"RANK:{\"KEY_ID\":36,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·K歌金曲\"}",
		"RANK:{\"KEY_ID\":5,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·内地\"}",
		"RANK:{\"KEY_ID\":6,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·港台\"}"};
	/**
	 * Playlist keys for the radio tab; onItemClick maps grid positions 5 and 6 to entries 6 and 5,
	 * and every other position to the same index.
	 */
	private String[] diantaiID = {"ONLINE_RADIO:{\"KEY_ID\":199,\"KEY_TYPE\":10004,\"KEY_NAME\":\"热歌\"}",
		"ONLINE_RADIO:{\"KEY_ID\":307,\"KEY_TYPE\":10004,\"KEY_NAME\":\"一人一首招牌歌\"}",
		"ONLINE_RADIO:{\"KEY_ID\":347,\"KEY_TYPE\":10004,\"KEY_NAME\":\"车载低音炮\"}",
		"ONLINE_RADIO:{\"KEY_ID\":270,\"KEY_TYPE\":10004,\"KEY_NAME\":\"KTV必点歌\"}",
		"ONLINE_RADIO:{\"KEY_ID\":167,\"KEY_TYPE\":10004,\"KEY_NAME\":\"网络流行\"}",
		"ONLINE_RADIO:{\"KEY_ID\":215,\"KEY_TYPE\":10004,\"KEY_NAME\":\"DJ热碟\"}",
		"ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}",
		"ONLINE_RADIO:{\"KEY_ID\":136,\"KEY_TYPE\":10004,\"KEY_NAME\":\"伤感\"}"};
	/**
	 * Working copy filled by UpdateListData and updateList before it is copied into
	 * QPlayUtil.playMusicList.
	 */
	private List<QPlayAutoSongListItem> musicList = new ArrayList<>();
	private SharedPreferences.Editor editor = null;
	private SharedPreferences mSharedPreferences = null;
	private LinearLayout mLoadingDialog;
	/**
	 * Marks a voice search that arrived while unlinked; the link-up branch of message 4 runs
	 * searchQQMusic three seconds later and clears it.
	 */
	private boolean isLinkQQMusic = false;
	/**
	 * Last voice-search payload from data flag 35, kept so searchQQMusic can run it once the link
	 * is up.
	 */
	private MusicBean result = null;
	private View layout_download_limit;
	private View layout_login_limit;
	private View layout_limit_tongbu;
	/**
	 * Last state passed to updateLayout, -1 before the first call; it selects which limit overlay
	 * data flag 56 toggles and gates the play-detail statistics.
	 */
	private int lastMusicState = -1;
	/**
	 * Non-null only after bindService succeeded in backPage, so binding happens at most once until
	 * onDestroy unbinds and clears it.
	 */
	private ServiceConnection mQQMusicConnection = null;
	// Message 消息处理、轮询操作.
	Handler mHandler = new Handler() {
		// Dispatches by what: 4 link state, 1 phone commands, 2 cover art and lyrics, 11 play
		// results, 12 buffering, 13 play state, 14 show the song at playIndex, 17 lyric line, 19
		// progress reset, 20 animation refresh, 100 deferred connect.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4: {
					// arg1 0 means the link is up: device infos are requested, the progress loop
					// starts, and three seconds later the page binds the music service and replays
					// any voice search that came before the link.
					if (msg.arg1 == 0) {
						QPlayAutoJNI.RequestMobileDeviceInfos();
						QPlayUtil.isLink = true;
						ictQQMusic = false;
						startMusicProgress();
						// Deferred by 3000 ms on the same handler; isLinkQQMusic is cleared after
						// the search so a later connect does not repeat it.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								AppUtils.writeTxtToFile("1166", "backPage");
								backPage();
								if (isLinkQQMusic) {
									searchQQMusic();
									isLinkQQMusic = false;
								}
							}
						}, 3000);
					} else if (msg.arg1 == 1) {
						// arg1 1 stops the SDK, clears the link and returns to the not-connected
						// layout with the default prompt.
						QPlayAutoJNI.Stop();
						QPlayUtil.isLink = false;
						ictQQMusic = false;
						backPage();
						promptText.setText(R.string.qplay_prompt_text);
						updateLayout(0);
					} else if (msg.arg1 == 2 || msg.arg1 == 4) {
						// arg1 2 or 4 also clears the loaded list name, stops MainActivity
						// playback unless its exit flag is already set, ends the progress loop,
						// resets the login button and shows the submit prompt; ictQQMusic stays
						// true so data flag 34 can reconnect.
						mMianActivity.sendToPage(1, 46, null);
						QPlayAutoJNI.Stop();
						QPlayUtil.sign_Final_Name = "";
						startAnimation(0);
						ictQQMusic = true;
						QPlayUtil.isLink = false;
						if (!mMianActivity.getPlayExitFlagState()) {
							mMianActivity.exitPlay();
						}
						destroyMusicProgressThread();
						updateLoginText();
						promptText.setText(R.string.submit_prompt_text);
						updateLayout(0);
						stopDialog();
					}
				}
				break;
				case 1:
					ParseMobileCommand(msg.arg1, msg.arg2, msg.obj);
					break;
				case 2: {
					if (msg.arg1 == 2) {// 专辑封面图片.
						// An empty array makes Bytes2Bitmap return null and the default cover is
						// shown; a decoded bitmap is cached in QPlayUtil.qqSongAlbumIcon so
						// initData can restore it, and page 1 is told with flag 48.
						byte[] data = (byte[]) msg.obj;
						Bitmap bmp = Bytes2Bitmap(data);
						if (bmp == null) {
							songIcon.setImageResource(R.drawable.qplay_qqmusic_default_album);

						} else {
							songIcon.setImageBitmap(bmp);
							QPlayUtil.qqSongAlbumIcon = bmp;
							mMianActivity.sendToPage(1, 48, null);
						}
					} else if (msg.arg1 == 3) {// 请求音频的歌词.
						// Lyrics are used only when arg2 is 0; the bytes are decoded with the
						// platform default charset and QrcParser turns them into the list
						// MainActivity displays.
						if (msg.arg2 == 0) {
							lyric.setText(R.string.lyric_text);
							String str = new String((byte[]) msg.obj); // 歌词.
							QrcParser parser = new QrcParser();
							mMianActivity.setLyricList(parser.parser(str));
						}
					}
				}
				break;
				case 11: {
					// arg1 0 is a play failure and arg2 picks the alert; each known code breaks
					// out before the shared SendInfo at the end, arg2 2 is ignored silently, and
					// only unknown codes reach the generic failure log.
					if (msg.arg1 == 0) {
						if (msg.arg2 == 0) {
							QPlayAutoJNI.SendInfo(1, TAG, "无法播放，读取PCM数据错误!");
							mMianActivity.showAlert(mContext.getString(R.string.qqmusic_alter_tips1));
							break;
						} else if (msg.arg2 == 2) {
							break;
						} else if (msg.arg2 == 105) {
							QPlayAutoJNI.SendInfo(1, TAG, "无法播放，歌曲不存在!");
							mMianActivity.showAlert(mContext.getString(R.string.qqmusic_alter_tips2));
							break;
						} else if (msg.arg2 == 106) {
							QPlayAutoJNI.SendInfo(1, TAG, "无法播放，读取数据错误!");
							mMianActivity.showAlert(mContext.getString(R.string.qqmusic_alter_tips3));
							break;
						} else if (msg.arg2 == 109) {
							QPlayAutoJNI.SendInfo(1, TAG, "无法播放，没有版权!");
							mMianActivity.showAlert(mContext.getString(R.string.qqmusic_alter_tips4));
							break;
						} else if (msg.arg2 == 110) {
							QPlayAutoJNI.SendInfo(1, TAG, "QQ音乐没有登录，请先登陆!");
							mMianActivity.showAlert(mContext.getString(R.string.qqmusic_alter_tips5));
							break;
						}
					} else if (msg.arg1 == 1) {
						// arg1 1 with arg2 0 is a finished track; in mode 3 on the last index
						// playback stops and isLastSong is set so the next play-button press calls
						// playSong on playIndex, and playNext still runs afterwards.
						// single_Play_State is true only while this block runs.
						if (msg.arg2 == 0) {
							QPlayUtil.single_Play_State = true;
							if (QPlayUtil.signPlayMode == 3 && QPlayUtil.playIndex == QPlayUtil.playMusicList.size() - 1) {
								QPlayUtil.isLastSong = true;
								mMianActivity.stop();
								if(null != QPlayUtil.musicDialog){
									QPlayUtil.musicDialog.refreshData(null);
								}
								startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
								mMianActivity.sendToPage(1, 901, null);
							}
							mMianActivity.playNext();
							QPlayUtil.single_Play_State = false;
						} else if (msg.arg2 == 1) {
							break;
						}
					}
					// Reached for play completion with arg2 other than 1, for failures with
					// unknown arg2 codes, and for any arg1 other than 0 or 1; the log text depends
					// only on arg1.
					QPlayAutoJNI.SendInfo(1, TAG, msg.arg1 == 1 ? "播放完成!" : "播放失败!");
				}
				break;
				case 12: {
					// While buffering, playback is paused only if the network check fails and the
					// state is 3, the value this page treats as playing.
					if (!aif.checkNetworkState()) {
						if (mMianActivity.getPlayState() == 3) {
							mMianActivity.pause();
							startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
						}
					}

					QPlayAutoJNI.SendInfo(1, TAG, "正在缓冲数据...");
				}
				break;
				case 13: {
					startAnimation(0);
					if (msg.arg1 == 3) {// 3: 正在播放
						// Marks the request as answered, hides the loading overlay and refreshes
						// the song-list dialog if it is showing.
						QPlayUtil.isRequestSuccess = true;
						stopDialog();
						startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
						refreshMusicDialog();
					} else {
						startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
					}
				}
				break;
				case 14: {
					// Shows the loading state and fills title, artist and duration for
					// QPlayUtil.playIndex, which must be within playMusicList or get throws.
					showDialog();
					lyric.setText(R.string.lyric_text);
					updateMusic(QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
				}
				break;
				case 15: {
					mMianActivity.sendToPage(1, 20, null);
				}
				break;
				case 17: {
					// An empty lyric line is shown as an ellipsis; obj must be a non-null String.
					String path = (String) msg.obj;
					if (path.equals("")) {
						lyric.setText("...");
					} else {
						lyric.setText(path);
					}
				}
				break;
				case 20: {
					startAnimation(0);
				}
				break;
				case 19: {
					// Resets the bar and the elapsed-time text to zero.
					if (progressPlay != null)
						progressPlay.setProgress(0);
					String currentT = CommonUtil.formatTime(0);
					if (currentTime != null)
						currentTime.setText(currentT);
				}
				break;
				case 100: {
					// Posted 100 ms after a voice search arrives while unlinked (data flag 35).
					startConnection();
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * aif must be the MainActivity, since it is cast. Views are bound before the handler is
	 * registered with MainActivity and the SDK, so later messages find them set; initData then
	 * picks the first layout.
	 */
	public QPlayPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.view = view;
		this.aif = aif;
		this.mContext = context;
		mMianActivity = (MainActivity) aif;

		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		initFindView();
		mMianActivity.setHandler(mHandler);
		// 设置Media(QMedia/QPlayMedia)的消息回调接口;
		QPlayAutoJNI.SetHandler(mHandler, mMianActivity.getPlayHandler());
		initData();
	}

	/**
	 * Joins every MusicBean field, each followed by a space, into one query and requests search
	 * page 0; results come back as phone command 14. A null result shows the parse-failure toast
	 * instead.
	 */
	private void searchQQMusic() {
		if (null != result) {
			String sr = result.getSong() + " " + result.getKeyword() + " " + result.getKey() + " " + result.getSinger() + " " + result.getInstrument() + " " + result.getLanguage() + " " + result.getMood() + " " + result.getStyle() + " " + result.getScene() + " " + result.getToptype() + " ";
			if (!TextUtils.isEmpty(sr)) {
				QPlayAutoJNI.RequestSearch(sr, 0);
			} else {
				AOAToast.makeText(MainApplication.getInstance(), getString(R.string.voice_parsing_fail_toast), Toast.LENGTH_SHORT).show();
			}
		} else {
			AOAToast.makeText(MainApplication.getInstance(), getString(R.string.voice_parsing_fail_toast), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Binds the views from the page root and routes their clicks to onClick; it must run before
	 * initData, which reads several of these fields.
	 */
	private void initFindView() {
		// 提交到Link后显示SDK运行内容的界面
		submitlayout = (RelativeLayout) view.findViewById(R.id.submitlayout);
		// 登录成功后的界面
		loginSuccessLayout = (ViewGroup) view.findViewById(R.id.loginSuccessLayout);
		download_music = (LinearLayout) view.findViewById(R.id.download_music);
		// <!--播放界面的布局内容-->
		playrlayout = (RelativeLayout) view.findViewById(R.id.playrlayout);
		songlist = (ImageView) view.findViewById(R.id.songlist);
		startsong = (ImageView) view.findViewById(R.id.startsong);
		upsong = (ImageView) view.findViewById(R.id.upsong);
		nextsong = (ImageView) view.findViewById(R.id.nextsong);
		like = (LinearLayout) view.findViewById(R.id.like);
		recent_play = (LinearLayout) view.findViewById(R.id.recent_play);
		music_hall = (LinearLayout) view.findViewById(R.id.music_hall);
		// <!--下载页面的布局内容-->
		downloadLayout = (RelativeLayout) view.findViewById(R.id.download_layout);
		// <!--登录页面的布局内容-->
		loginLayout = (RelativeLayout) view.findViewById(R.id.login_layout);
		loginButton = (Button) view.findViewById(R.id.login_button);
		submitbutton = (Button) view.findViewById(R.id.submitbutton);
		// <!--播放内容-->
		songName = (TextView) view.findViewById(R.id.songname);
		songer = (TextView) view.findViewById(R.id.songer);
		lyric = (TextView) view.findViewById(R.id.lyric);
		songIcon = (ImageView) view.findViewById(R.id.songicon);
		progressPlay = (ProgressBar) view.findViewById(R.id.ProgressPlay);
		currentTime = (TextView) view.findViewById(R.id.Conducttime);
		time = (TextView) view.findViewById(R.id.time);
		promptText = (TextView) view.findViewById(R.id.promptText);
		playmode = (ImageView) view.findViewById(R.id.playmode);
		download_button = (TextView) view.findViewById(R.id.download_button);
		submitBack = (TextView) view.findViewById(R.id.submitbacklayout);
		submityinyuan = (ImageView) view.findViewById(R.id.submityinyuan);
		submitgomusicstop = (ImageView) view.findViewById(R.id.submitgomusicstop);
		login_promptText = (TextView) view.findViewById(R.id.login_promptText);
		loginPrompt = (TextView) view.findViewById(R.id.login_prompt);
		page_back = (ImageView) view.findViewById(R.id.page_back);
		mLoadingDialog = (LinearLayout) view.findViewById(R.id.loadingDialog);
		searchFailLayout = (RelativeLayout) view.findViewById(R.id.search_Fail_Layout);
		layout_download_limit = view.findViewById(R.id.layout_download_limit);
		layout_login_limit = view.findViewById(R.id.layout_login_limit);
		layout_limit_tongbu = view.findViewById(R.id.layout_limit_tongbu);
		submitbutton.setOnClickListener(this);
		download_music.setOnClickListener(this);
		like.setOnClickListener(this);
		recent_play.setOnClickListener(this);
		music_hall.setOnClickListener(this);
		songlist.setOnClickListener(this);
		startsong.setOnClickListener(this);
		upsong.setOnClickListener(this);
		nextsong.setOnClickListener(this);
		playmode.setOnClickListener(this);
		download_button.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		submityinyuan.setOnClickListener(this);
		submitgomusicstop.setOnClickListener(this);
		page_back.setOnClickListener(this);
		// <!--音乐馆-->
		guan_layout = (LinearLayout) view.findViewById(R.id.guan_layout);
		musicguan_yeshu = (TextView) view.findViewById(R.id.musicguan_yeshu);
		musicguan_music_phb = (TextView) view.findViewById(R.id.musicguan_music_phb);
		musicguan_music_phb.setOnClickListener(this);
		musicguan_diantai = (TextView) view.findViewById(R.id.musicguan_diantai);
		musicguan_diantai.setOnClickListener(this);
		musicguan_left = (ImageView) view.findViewById(R.id.musicguan_left);
		musicguan_left.setOnClickListener(this);
		musicguan_right = (ImageView) view.findViewById(R.id.musicguan_right);
		musicguan_right.setOnClickListener(this);
		draggable_grid_view_pager = (DraggableGridViewPager) view.findViewById(R.id.draggable_grid_view_pager);
	}

	@Override
	public void viewDidAppear(int inAnim) {
		super.viewDidAppear(inAnim);
	}

	/**
	 * Builds the ranking and radio tile lists, installs the ranking adapter on a 2 by 2 grid, sets
	 * the page label and arrows, and selects the first layout: 3 when the app is not installed,
	 * else 0 or 1 by link state, then 2 with the remembered song when linked with a non-empty
	 * shared play list.
	 */
	private void initData() {
		if (listMusicHallRank != null) {
			listMusicHallRank.clear();
			listMusicHallRank.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_a, mContext.getString(R.string.music_title_a)));
			listMusicHallRank.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_b, mContext.getString(R.string.music_title_b)));
			listMusicHallRank.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_c, mContext.getString(R.string.music_title_c)));
			listMusicHallRank.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_d, mContext.getString(R.string.music_title_d)));
			listMusicHallRank.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_e, mContext.getString(R.string.music_title_e)));
			listMusicHallRank.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_f, mContext.getString(R.string.music_title_f)));
		}
		if (listMusicHallRadio != null) {
			listMusicHallRadio.clear();
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_g, mContext.getString(R.string.music_title_a)));
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_h, mContext.getString(R.string.music_title_h)));
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_i, mContext.getString(R.string.music_title_i)));
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_j, mContext.getString(R.string.music_title_j)));
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_k, mContext.getString(R.string.music_title_k)));
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_z, mContext.getString(R.string.music_title_z)));
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_y, mContext.getString(R.string.music_title_y)));
			listMusicHallRadio.add(new MusicHallBean(R.drawable.qplay_qqmusic_ic_w, mContext.getString(R.string.music_title_w)));
		}
		if (listMusicHallRank != null && listMusicHallRank.size() != 0) {
			mRankAdapter = new MyAdapter(mContext, R.layout.item_draggable_qq_grid, listMusicHallRank);
			draggable_grid_view_pager.setAdapter(mRankAdapter);
		}
		if (listMusicHallRadio != null && listMusicHallRadio.size() != 0) {
			mRadioAdapter = new MyAdapter(mContext, R.layout.item_draggable_qq_grid, listMusicHallRadio);
		}
		draggable_grid_view_pager.setColCount(SHOW_COL_COUNT);
		draggable_grid_view_pager.setRowCount(2);
		draggable_grid_view_pager.setOnItemClickListener(this);
		draggable_grid_view_pager.setOnPageChangeListener(this);
		// Read after the adapter and grid size are set, so they reflect the ranking tiles.
		totalPage = draggable_grid_view_pager.getPageCount();
		currentPage = draggable_grid_view_pager.getCurrentItem();
		musicguan_left.setVisibility(View.GONE);
		// Four tiles fill one page of SHOW_COL_COUNT columns by two rows, so the right arrow
		// appears only when there are more; the six ranking tiles show it.
		if (listMusicHallRank.size() <= 4) {
			musicguan_right.setVisibility(View.GONE);
		} else {
			musicguan_right.setVisibility(View.VISIBLE);
		}
		musicguan_yeshu.setText((currentPage + 1) + "/" + totalPage);
		mSharedPreferences = mContext.getSharedPreferences("ThumbLock", Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		if (mMianActivity.getPlayState() == 3) {
			startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
		} else {
			startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		}
		if (!QPlayUtil.isAppInstalled(mContext, "com.tencent.qqmusic")) {
			updateLayout(3);
		} else {
			if (QPlayUtil.isLink) {
				updateLayout(1);
			} else {
				updateLayout(0);
			}
			startAnimation(0);
			// Restores the player view only when linked and a shared play list exists; playIndex
			// must be valid for that list.
			if (QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0
				 && QPlayUtil.isLink
			) {
				QPlayAutoSongListItem queueMainStruct = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
				songName.setText(queueMainStruct.Name);
				songer.setText(queueMainStruct.Artist);
				// Duration is in seconds and formatTime receives milliseconds, e.g. 215 s becomes
				// 215000.
				String timeDuration = CommonUtil.formatTime(queueMainStruct.Duration * 1000);
				time.setText(timeDuration);
				if (QPlayUtil.qqSongAlbumIcon != null) {
					songIcon.setImageBitmap(QPlayUtil.qqSongAlbumIcon);
				}
				setMoshIcon();
				setPlayrTextName(QPlayUtil.sign_Final_Name);
				updateLayout(2);
				// Resumes unless already playing or paused by the user.
				continuePlaySong();
			}
			if (QPlayUtil.isLink)
				startMusicProgress();
		}
	}

	/**
	 * Maps QPlayUtil.signPlayMode 0 to 3 onto the loop, random, single-loop and order icons; any
	 * other value leaves the icon unchanged.
	 */
	private void setMoshIcon() {
		switch (QPlayUtil.signPlayMode) {
			case 0:
				playmode.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
				break;
			case 1:
				playmode.setImageResource(R.drawable.qplay_qqmusic_ic_random);
				break;
			case 2:
				playmode.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
				break;
			case 3:
				playmode.setImageResource(R.drawable.qplay_qqmusic_ic_order);
				break;
		}
	}

	/**
	 * Decodes image bytes at full size (inSampleSize 1); b must be non-null, an empty array
	 * returns null, and bytes BitmapFactory cannot decode also give null.
	 */
	public Bitmap Bytes2Bitmap(byte[] b) {
		if (b.length != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = 1;
			return BitmapFactory.decodeByteArray(b, 0, b.length, options);
		}
		return null;
	}

	/**
	 * Handles commands from the phone side: nCmdID selects the payload type carried in Data and
	 * CallID ties a reply to its request. Any exception, such as a ClassCastException from an
	 * unexpected payload, is printed and dropped, leaving the page as it was.
	 */
	private void ParseMobileCommand(int nCmdID, int CallID, Object Data) {
		try {
			if (nCmdID == 1) {
				// Command 1 asks for this unit's description; the reply carries buffer sizes in
				// bytes for lyrics, PCM audio and pictures, e.g. 1048576 for PCM.
				QPlayAutoDeviceInfos stuRequestDeviceInfos = new QPlayAutoDeviceInfos();
				stuRequestDeviceInfos.AppVer = GetAppVer();
				stuRequestDeviceInfos.Network = 1; // 在车机上使用
				stuRequestDeviceInfos.Brand = carBrandName;
				stuRequestDeviceInfos.Models = "车机型号";
				stuRequestDeviceInfos.OS = "Android";// 手机上填Android/IOS/SymbOS;车机上可以填写其它内容;
				stuRequestDeviceInfos.OSVer = Build.VERSION.RELEASE;
				stuRequestDeviceInfos.Ver = "1.3";// 当前填写的是QQ音乐车载版SDK版本号
				stuRequestDeviceInfos.LRCBufSize = 204800;
				stuRequestDeviceInfos.PCMBufSize = 1048576;
				stuRequestDeviceInfos.PICBufSize = 512000;
				QPlayAutoJNI.ResponseDeviceInfos(CallID, stuRequestDeviceInfos);
				if (QPlayUtil.isLink) {
					updateLayout(1);
				}
			} else {
				if (nCmdID == 21) {

				} else if (nCmdID == 2) {
					// Command 2 delivers one page of a playlist; Count is the reported total,
					// PageIndex 0 starts a fresh SongItems list and later pages append.
					playList = (QPlayAutoArguments.ResponsePlayList) Data;
					QPlayUtil.sTotalSize = playList.Count;
					if (playList.PageIndex == 0) {
						SongItems.clear();
					}
					for (int i = 0; i < playList.PlayList.length; i++) {
						SongItems.add(playList.PlayList[i]);
					}
					// When the page is empty or its first item is not Type 3, the accumulated list
					// is played or extended, and an empty total shows an alert chosen by the
					// requested list key; Type 3 pages are only appended.
					if ( playList.PlayList.length<=0 || playList.PlayList[0].Type != 3) {
						if (SongItems.size()>0) {
							UpdateListData(SongItems);
						} else {
							hideFooterView();
							updateLayout(1);
							if (QPlayUtil.sign_Name.equals("LOCAL_MUSIC")) {
								mMianActivity.showAlert(R.string.download_song);
							} else if (QPlayUtil.sign_Name.equals("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}")) {
								mMianActivity.showAlert(R.string.add_song);
							} else if (QPlayUtil.sign_Name.equals("LAST_PLAYLIST")) {
								mMianActivity.showAlert(mContext.getString(R.string.local_music_recent));
							} else {
								mMianActivity.showAlert(R.string.hall_weak_network_requset);
							}
							stopDialog();
							return;
						}
					}
					// Cleared after every handled page except the empty-list path, which returns
					// early.
					Configs.MUSIC_DATA_REQUEST = false;
				} else {
					if (nCmdID == 14) {
						// Command 14 carries search results, which replace SongItems; no results
						// shows the search-failure layout (6).
						SongItems.clear();
						QPlayAutoArguments.ResponseSearch mSearchList = (QPlayAutoArguments.ResponseSearch) Data;
						if (mSearchList.searchList.length < 1) {
							updateLayout(6);
						} else {
							QPlayUtil.sTotalSize = mSearchList.searchList.length;
							for (int i = 0; i < mSearchList.searchList.length; i++) {
								SongItems.add(mSearchList.searchList[i]);
							}
							updateList(SongItems);
						}
					} else if (nCmdID == 15) {

					} else if (nCmdID == 12) {// CMD_STOP
						mMianActivity.stop();
					} else if (nCmdID == 10) {// CMD_PREV
						mMianActivity.playPre();
					} else if (nCmdID == 11) {// CMD_NEXT
						mMianActivity.playNext();
					} else if (nCmdID == 8) {// CMD_PLAY
						// Play and pause are forwarded only when the state differs: 3 is treated
						// as playing and 2 as paused.
						if (mMianActivity.getPlayState() != 3) {
							mMianActivity.play();
						}
					} else if (nCmdID == 9) { // CMD_PAUSE
						if (mMianActivity.getPlayState() != 2) {
							mMianActivity.pause();
						}
					} else if (nCmdID == 23 || nCmdID == 22) { // CMD_ERROR
						// Commands 22 and 23 carry an error: 112 and 113 both queue dialog 48
						// through showErrorDialog(113), 109 queues dialog 47, and 110 marks the
						// user logged out and shows the login layout. Other codes only clear the
						// request flag and refresh the dialog for later pages.
						Configs.MUSIC_DATA_REQUEST = false;
						QPlayAutoArguments.CommandError cmdError = (QPlayAutoArguments.CommandError) Data;
						hideFooterView();
						switch (cmdError.ErrorNo) {
							case 112:
								showErrorDialog(113);
								break;
							case 109: // 无版权
								showErrorDialog(109);
								break;
							case 110: // QQ音乐没有登录
								QPlayUtil.loginState = false;
								stopDialog();
								updateLayout(4);
								break;
							case 113:
								showErrorDialog(113);
								break;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns this package's versionName, or an empty string if the lookup throws.
	 */
	private String GetAppVer() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * For a later page (PageIndex not 0) replaces the shared play list and refreshes the song-list
	 * dialog, which must exist then. For the first page it starts the PCM loop if needed, resets
	 * playIndex to 0, shows the player, plays the first song and records the requested key as the
	 * loaded list; an empty list alerts instead.
	 */
	private void UpdateListData(ArrayList<QPlayAutoSongListItem> list) {
		musicList.clear();
		for (int i = 0; i < list.size(); i++) {
			QPlayAutoSongListItem song = list.get(i);
		    musicList.add(song);
		}
		if (playList.PageIndex != 0 && musicList.size() != 0) {
			QPlayUtil.playMusicList = new ArrayList<>(musicList);
			QPlayUtil.musicDialog.refreshData(playList);
		} else {
			if (musicList.size() != 0) {
				startMusicPcmThread();
				QPlayUtil.isSearchList = false;
				QPlayUtil.playMusicList = new ArrayList<>(musicList);
				QPlayUtil.playIndex = 0;
				stopDialog();
				updateLayout(2);
				// A music-hall request clears its own marker; otherwise isOpenGuanPage is cleared
				// so back from the player lands on the connected menu instead of the hall.
				if (QPlayUtil.isMusicGuanPage) {
					QPlayUtil.isMusicGuanPage = false;
				} else {
					QPlayUtil.isOpenGuanPage = false;
				}
				mMianActivity.playSong(1, QPlayUtil.playMusicList.get(0));
				// sign_Final_Name records which list is loaded; signPage compares against it to
				// avoid requesting the same list again.
				QPlayUtil.sign_Final_Name = QPlayUtil.sign_Name;
				setPlayrTextName(QPlayUtil.sign_Final_Name);
			} else {
				updateLayout(1);
				stopDialog();
				if (QPlayUtil.sign_Name.equals("LOCAL_MUSIC")) {
					mMianActivity.showAlert(R.string.download_song);
				} else {
					mMianActivity.showAlert(R.string.add_song);
				}
			}
		}
	}

	/**
	 * Keeps only results with Type 1 and a positive duration, lowering sTotalSize for each dropped
	 * one without going below zero, e.g. 10 results with 3 dropped leave 7. Survivors replace the
	 * shared list and play from index 0; if none survive, the search-failure layout shows.
	 */
	private void updateList(ArrayList<QPlayAutoSongListItem> list) {
		musicList.clear();
		for (int i = 0; i < list.size(); i++) {
			QPlayAutoSongListItem queueMainStruct = list.get(i);
			if (queueMainStruct.Type == 1 && queueMainStruct.Duration > 0) {
				musicList.add(queueMainStruct);
			} else {
				if (QPlayUtil.sTotalSize > 0) {
					QPlayUtil.sTotalSize--;
				}
			}
		}
		if (musicList.size() != 0) {
			startMusicPcmThread();
			QPlayUtil.isSearchList = true;
			QPlayUtil.playMusicList = new ArrayList<>(musicList);
			QPlayUtil.playIndex = 0;
			mMianActivity.playSong(1, QPlayUtil.playMusicList.get(0));
			updateLayout(2);
			submitBack.setText(R.string.song_search);
			// This literal matches the branch in setPlayrTextName that shows the search title.
			QPlayUtil.sign_Final_Name = "搜索歌曲";
		} else {
			updateLayout(6);
		}
	}

	/**
	 * Starts the SDK link with this unit's ID and brand, then launches the com.tencent.qqmusic
	 * entry activity; without a launch intent it only alerts, casting mContext to MainActivity.
	 */
	private void startConnection() {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.qqmusic");
		//是否有应用
		if (null != intent) {
			QPlayAutoJNI.Start(1, 1, getUUID(mContext), carBrandName, "");
			mContext.startActivity(intent);
		} else {
			((MainActivity) mContext).showAlert(mContext.getString(R.string.download_app_right_now_tips));
		}
	}

	/**
	 * Builds a 32-hex-digit ID: the ANDROID_ID hash forms the high 64 bits, the device ID and SIM
	 * serial hashes the low 64, and the hyphens of the UUID text are removed. Prefixing with an
	 * empty string turns a null value into the text null before hashing; a null context or any
	 * exception, e.g. a missing phone permission, yields an empty string.
	 */
	public static String getUUID(Context context) {
		String uuid = "";
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				String D = "" + tm.getDeviceId();
				String S = "" + tm.getSimSerialNumber();
				String A = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				UUID deviceUuid = new UUID(A.hashCode(), ((long) D.hashCode() << 32) | S.hashCode());
				String rawId = deviceUuid.toString();
				if (rawId != null) {
					uuid = deviceUuid.toString().replace("-", "");
				}
				Log.i(TAG, String.format("U=%s", rawId));
			} else {
				Log.e(TAG, "getUUID() ERROR: input context is null!");
			}
			return uuid;
		} catch (Exception ex) {
			Log.e(TAG, "get UUID ERROR:", ex);
			return "";
		}
	}

	/**
	 * Routes each click bound in initFindView by view ID: list buttons go through signPage with
	 * fixed keys, the hall tabs and arrows page the grid, and player buttons call MainActivity.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.submitbutton:
				startConnection(); // 一直提交,提交就是为了请求打开QQ音乐;
				break;
			case R.id.download_button:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				Uri url = Uri.parse("https://y.qq.com/m/download.html?autodown=1");
				intent.setData(url);
				if (intent.resolveActivity(mContext.getPackageManager()) != null) {
					// Queues dialog 60 with PopDialogManager before opening the browser; when no
					// activity handles the view intent a toast is shown instead.
					PopDialogManager.getInstance(mContext).addDialogID(60);
					mContext.startActivity(intent);
				} else {
					AOAToast.makeText(mContext,"您的手机没有可用浏览器，请前往应用商店下载",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.login_button:
				// While login_Load_Button is true the press is ignored; updateLoginText sets it
				// back to false.
				if (!QPlayUtil.login_Load_Button) {
					if (CommonUtil.isInstalled(mContext, "com.tencent.qqmusic")) {
						try {
							// The login request is JSON, URL-encoded as the p parameter of the
							// app's scheme, and names a qplayauto callback URL.
							String textWord = "{\"cmd\":\"login\",\"callbackurl\":\"qplayauto://login\",\"devicebrand\":\"Link\",\"deviceid\":\"xxx\"}";
							String loginUrl = "qqmusic://qq.com/other/qplayauto?p="
								+ URLEncoder.encode(
								textWord,
								"utf-8");
							Intent loginIntent = new Intent();
							loginIntent.setAction(Intent.ACTION_VIEW);
							loginIntent.setData(Uri.parse(loginUrl));
							mContext.startActivity(loginIntent);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						// With the app not installed, the login text is reset and the liked list
						// is requested anyway; clearing sign_Final_Name makes signPage issue a
						// fresh request.
						updateLoginText();
						QPlayUtil.sign_Final_Name = "";
						signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
					}
				}
				break;
			case R.id.page_back:
			case R.id.submitbacklayout:
				pageAllBack();
				break;
			case R.id.songlist:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicList");
				QPlayUtil.setMusicDialog(mContext, 2, mMianActivity, 2, 0, playList);
				break;
			case R.id.startsong:
				// After the last song in order mode, play restarts the song at playIndex;
				// otherwise the button toggles on state 3. A manual pause is remembered so
				// continuePlaySong does not resume on its own.
				if (QPlayUtil.isLastSong) {
					mMianActivity.playSong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
					QPlayUtil.isLastSong = false;
				} else if (mMianActivity.getPlayState() == 3) {
					QPlayUtil.userManualClickPause = true;
					mMianActivity.pause();
				} else {
					mMianActivity.play();
				}
				break;
			case R.id.nextsong:
				mMianActivity.playNext();
				break;
			case R.id.upsong:
				mMianActivity.playPre();
				break;
			case R.id.playmode:
				// Cycles the mode 0, 1, 2, 3 and back to 0: 3 is first set to -1 so the increment
				// lands on 0.
				if (QPlayUtil.signPlayMode == 3) {
					QPlayUtil.signPlayMode = -1;
				}
				QPlayUtil.signPlayMode = QPlayUtil.signPlayMode + 1;
				setMoshIcon();
				break;
			case R.id.like:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_ILike");
				signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
				break;
			case R.id.music_hall:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicMuseum");
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts");
				updateLayout(5);
				break;
			case R.id.download_music:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_DownloadSongs");
				signPage("LOCAL_MUSIC");
				break;
			case R.id.recent_play:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_RecentlyPlayed");
				signPage("LAST_PLAYLIST");
				break;
			case R.id.submitgomusicstop:
				goPlayr();
				break;
			case R.id.submityinyuan:
				backMusicYinYuanPage();
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Music_SoundSource");
				break;
			case R.id.musicguan_music_phb:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts");
				// Switching tabs swaps the adapter, reads page count and position again and
				// recolours the tab labels; the right arrow is shown without checking the page
				// count.
				isMusicPhb = true;
				draggable_grid_view_pager.setAdapter(mRankAdapter);
				mRankAdapter.notifyDataSetChanged();
				totalPage = draggable_grid_view_pager.getPageCount();
				currentPage = draggable_grid_view_pager.getCurrentItem();
				musicguan_right.setVisibility(View.VISIBLE);
				if (currentPage == 0) {
					musicguan_left.setVisibility(View.GONE);
				} else {
					musicguan_left.setVisibility(View.VISIBLE);
				}
				musicguan_yeshu.setText((currentPage + 1) + "/" + totalPage);
				musicguan_music_phb.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
				musicguan_diantai.setTextColor(mContext.getResources().getColor(R.color.white));
				break;
			case R.id.musicguan_diantai:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio");
				isMusicPhb = false;
				draggable_grid_view_pager.setAdapter(mRadioAdapter);
				mRadioAdapter.notifyDataSetChanged();
				totalPage = draggable_grid_view_pager.getPageCount();
				currentPage = draggable_grid_view_pager.getCurrentItem();
				musicguan_right.setVisibility(View.VISIBLE);
				if (currentPage == 0) {
					musicguan_left.setVisibility(View.GONE);
				} else {
					musicguan_left.setVisibility(View.VISIBLE);
				}
				musicguan_yeshu.setText((currentPage + 1) + "/" + totalPage);
				musicguan_music_phb.setTextColor(mContext.getResources().getColor(R.color.white));
				musicguan_diantai.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
				break;
			case R.id.musicguan_left:
				// The left arrow is hidden on page 0, so pressing it never moves currentPage below
				// zero.
				currentPage = currentPage - 1;
				draggable_grid_view_pager.setCurrentItem(currentPage);
				musicguan_right.setVisibility(View.VISIBLE);
				if (currentPage == 0) {
					musicguan_left.setVisibility(View.GONE);
				} else {
					musicguan_left.setVisibility(View.VISIBLE);
				}
				musicguan_yeshu.setText((currentPage + 1) + "/" + totalPage);
				break;
			case R.id.musicguan_right:
				// Hides itself on reaching the last page, e.g. with 2 pages the first press moves
				// to page 1 and hides the arrow.
				currentPage = currentPage + 1;
				draggable_grid_view_pager.setCurrentItem(currentPage);
				musicguan_left.setVisibility(View.VISIBLE);
				if (currentPage >= totalPage - 1) {
					musicguan_right.setVisibility(View.GONE);
				} else {
					musicguan_right.setVisibility(View.VISIBLE);
				}
				musicguan_yeshu.setText((currentPage + 1) + "/" + totalPage);
				break;
		}
	}


	/**
	 * Acts on the tag from the opening page: Boolean true starts the link when unlinked, Integer 3
	 * shows the player and resumes when a shared play list exists; a null object or tag does
	 * nothing beyond the base class.
	 */
	@Override
	public void setFilterObj(int fromPageID, FilterObj filterObj) {
		super.setFilterObj(fromPageID, filterObj);
		if (filterObj != null && filterObj.getTag() != null) {
			if (Boolean.class.isInstance(filterObj.getTag())) {
				if ((boolean) filterObj.getTag()) {
					if (!QPlayUtil.isLink) {
						startConnection();
					}
				}
			} else if (Integer.class.isInstance(filterObj.getTag())) {
				if ((int) filterObj.getTag() == 3) {
					if (QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0) {
						updateLayout(2);
						continuePlaySong();
					}
				}
			}
		}

	}

	/**
	 * Chooses the layout again: not installed (3), unlinked (0) with the progress loop restarted,
	 * or the connected menu (1) once when Configs.LOADSUCESS is 1, which is then reset to 0.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startAnimation(0);
		if (!QPlayUtil.isAppInstalled(mContext, "com.tencent.qqmusic")) {
			updateLayout(3);
		} else if (QPlayUtil.isAppInstalled(mContext, "com.tencent.qqmusic") && !QPlayUtil.isLink) {
			updateLayout(0);
			startMusicProgress();
		} else if (Configs.LOADSUCESS == 1) {
			updateLayout(1);
			Configs.LOADSUCESS = 0;
		}
	}

	/**
	 * Requests the first 30 items of the list keyed by signName unless that list is already
	 * loaded, in which case it resumes it and shows the player; recordMusicPlay 2 forces a new
	 * request even for the same key. The response is handled as phone command 2 in
	 * ParseMobileCommand.
	 */
	private void signPage(String signName) {
			if (!aif.checkNetworkState()) {
				mMianActivity.showAlert(R.string.moblie_app_weaknetwork_layout_text);
			} else {
				if (!signName.equals(QPlayUtil.sign_Final_Name)) {
					showDialog();
					QPlayAutoJNI.RequestPlayList(signName, 0, 30);
					// sign_Name holds the pending key; it becomes sign_Final_Name only when
					// UpdateListData plays the first page.
					QPlayUtil.sign_Name = signName;
				} else if (QPlayUtil.recordMusicPlay == 2) {
					showDialog();
					QPlayAutoJNI.RequestPlayList(signName, 0, 30);
					QPlayUtil.sign_Name = signName;
				} else {
					setPlayrTextName(signName);
					if (QPlayUtil.isMusicGuanPage) {
						stopDialog();
						QPlayUtil.isMusicGuanPage = false;
					} else {
						QPlayUtil.isOpenGuanPage = false;
					}
					continuePlaySong();
					updateLayout(2);
				}
			}
	}

	/**
	 * Brings this app forward through CommonUtil, then binds the API service of the
	 * com.tencent.qqmusic package once. The callbacks only log; the binding is kept for onDestroy
	 * to release, and a failed bind leaves the field null so a later call tries again.
	 */
	private void backPage() {
		CommonUtil.onAppToForeground(mContext, 11);
		final Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
		intent.setPackage("com.tencent.qqmusic");
		if (mQQMusicConnection != null) {
			return;
		}
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.e("welink***", "qq connected");
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.e("welink***", "qq disconnected");
			}

		};
		if (mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			mQQMusicConnection = connection;
		}
	}

	/**
	 * Releases the binding made in backPage; clearing the field lets a later backPage bind again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQQMusicConnection != null) {
			mContext.unbindService(mQQMusicConnection);
			mQQMusicConnection = null;
		}
	}

	private void backMainPage() {
			aif.showPrevious(null);
	}

	/**
	 * Shows the shared music dialog with type 1 and no playlist.
	 */
	private void backMusicYinYuanPage() {
		QPlayUtil.setMusicDialog(mContext, 1, mMianActivity, 0, 0, null);
	}

	/**
	 * Opens page 10017 from the current page position; goPlayr uses it when recordMusicPlay is 2
	 * or no linked list is available.
	 */
	private void backLocalMusicPage() {
		int pageId = mMianActivity.getCurrentPagePosition();
		aif.showPage(pageId, 10017, null, true, null, null);
	}

	/**
	 * Shows the go-to-player indicator only when some playback was recorded and the player layout
	 * is hidden. statue 1 starts the animation unconditionally; any other value runs it only while
	 * MediaPlayBase, MainActivity (state 3) or XiMaPlayer is playing, and stops it otherwise.
	 */
	private void startAnimation(int statue) {
		if (QPlayUtil.recordMusicPlay > 0 && playrlayout.getVisibility() == View.GONE) {
			submitgomusicstop.setVisibility(View.VISIBLE);
		} else
			submitgomusicstop.setVisibility(View.GONE);
		// A new AnimationDrawable is loaded on each call, so start and stop act on the one just
		// attached.
		anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.anim_qplay_music);
		submitgomusicstop.setBackground(anim);
		MediaPlayer mmp = MediaPlayBase.instance(mContext).getMediaPlayer();
		if (statue != 1) {
			if ((mmp != null && mmp.isPlaying())
				|| mMianActivity.getPlayState() == 3
				|| XiMaPlayer.getInstance(mContext).isPlaying()) {
				if (anim != null)
					anim.start();
			} else {
				if (anim != null)
					anim.stop();
			}
		} else {
			if (anim != null)
				anim.start();
		}
	}

	/**
	 * Jumps to the player recordMusicPlay names: 2 the local-music page, 3 page 10018 with tag 3
	 * but only when XiMaPlayer has songs, otherwise this page's player when linked with a list,
	 * and else the local-music page.
	 */
	private void goPlayr() {
		setPlayrTextName(QPlayUtil.sign_Final_Name);
		if (QPlayUtil.recordMusicPlay == 2) {
			backLocalMusicPage();
		} else if (QPlayUtil.recordMusicPlay == 3) {
			if (XiMaPlayer.getInstance(mContext).getMusicList() != null && XiMaPlayer.getInstance(mContext).getMusicList().size() != 0) {
				FilterObj filterObj = new FilterObj();
				filterObj.setTag(3);
				aif.showPage(10016, 10018, filterObj, true, null, null);
			}
		} else if (QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0 && QPlayUtil.isLink) {
			if (guan_layout.getVisibility() == View.GONE) {
				QPlayUtil.isOpenGuanPage = false;
			}
			continuePlaySong();
			updateLayout(2);
		} else {
			backLocalMusicPage();
		}
	}

	/**
	 * Consumes every key: back first hides the loading overlay, then closes the song-list dialog,
	 * then steps back through pageAllBack; other keys also return true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLoadingDialog.getVisibility() == View.VISIBLE) {
				mLoadingDialog.setVisibility(View.GONE);
				return true;
			} else if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
				QPlayUtil.dismissMusicDialog();
				return true;
			} else {
				pageAllBack();
				return true;
			}
		}
		return true;
	}

	/**
	 * Fills title and artist, using the unknown placeholders for empty strings, resets the cover
	 * until message 2 delivers art, and shows the duration given in seconds.
	 */
	private void updateMusic(QPlayAutoSongListItem queueMainStruct) {
		if (queueMainStruct.Name.equals("")) {
			songName.setText(R.string.weizhi_song);
		} else {
			songName.setText(queueMainStruct.Name);
		}
		if (queueMainStruct.Artist.equals("")) {
			songer.setText(R.string.weizhi_geshou);
		} else {
			songer.setText(queueMainStruct.Artist);
		}
		songIcon.setImageResource(R.drawable.qplay_qqmusic_default_album);
		String timeDuration = CommonUtil.formatTime(queueMainStruct.Duration * 1000);
		time.setText(timeDuration);
	}

	/**
	 * Flag 56 is handled from any sender and toggles the limit overlay of the current layout (0
	 * submit, 3 download, 4 login). Other flags count only when fromPageID is this page: 29
	 * redraws the mode icon, 34 reconnects after a lost link, 35 is a voice search, 38 plays a
	 * chosen index, 42 refreshes the animation, 224 connects and 225 opens the liked list.
	 */
	@Override
	public void onReceiveData(int fromPageID, int dataFlag, Object object) {
		super.onReceiveData(fromPageID, dataFlag, object);
		if (dataFlag == 56) {
			// object must be a Boolean here; unboxing null would throw.
			boolean isLimit = (boolean) object;
			switch (lastMusicState) {
				case 0:
					limitSubmit(isLimit);
					break;
				case 3:
					limitDownLoad(isLimit);
					break;
				case 4:
					limitLogin(isLimit);
					break;
			}
		}
		if (fromPageID == getMyViewPosition()) {
			if (dataFlag == 29) {
				setMoshIcon();
			} else if (dataFlag == 34) {
				if (ictQQMusic) {
					startConnection();
				}
			} else if (dataFlag == 35) {
				result = (MusicBean) object;
				// Linked: searches by song name, else by singer. Unlinked: the bean is kept and a
				// connect is posted in 100 ms, and the search runs later through searchQQMusic in
				// the link-up branch of message 4.
				if (QPlayUtil.isLink) {
					if (null != result) {
						if (!TextUtils.isEmpty(result.getSong())) {
							QPlayAutoJNI.RequestSearch(result.getSong(), 0);
						} else if (!TextUtils.isEmpty(result.getSinger())) {
							QPlayAutoJNI.RequestSearch(result.getSinger(), 0);
						} else {
							AOAToast.makeText(MainApplication.getInstance(), getString(R.string.voice_parsing_fail_toast), Toast.LENGTH_SHORT).show();
						}
					} else {
						AOAToast.makeText(MainApplication.getInstance(), getString(R.string.voice_parsing_fail_toast), Toast.LENGTH_SHORT).show();
					}
				} else {
					isLinkQQMusic = true;
					mHandler.sendEmptyMessageDelayed(100, 100);
				}
			} else if (dataFlag == 38) { //点击歌单发送的数据
				if (object != null) {
					int index = ((FilterObj) object).getFlag();
					// The flag is the list index; out-of-range indices are ignored.
					if (QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() > index) {
						QPlayUtil.playIndex = index;
						QPlayAutoSongListItem queueMainStruct = QPlayUtil.playMusicList.get(index);
						mMianActivity.playSong(1, queueMainStruct);
					}
				}
			} else if (dataFlag == 42) {
				// start delays the animation refresh by one second through message 20; anything
				// else refreshes at once. object must be non-null.
				if (object.toString().equals("start")) {
					mHandler.sendEmptyMessageDelayed(20, 1000);
				} else {
					startAnimation(0);
				}
			} else if (dataFlag == 224) {
				if (object != null) {
					Boolean book = (Boolean) object;
					if (book) {
						if (!QPlayUtil.isLink) {
							startConnection();
						}
					}
				}
			}else if(dataFlag == 225){
				if (object != null) {
					Boolean book = (Boolean) object;
					if (book) {
						if (QPlayUtil.isLink) {
							signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
						}
					}
				}
			}

		}
	}

	/**
	 * While limited, the button is disabled and the overlay over it is shown; false restores both.
	 */
	private void limitDownLoad(boolean isOpen) {
		if (isOpen) {
			download_button.setClickable(false);
			download_button.setEnabled(false);
			layout_download_limit.setVisibility(View.VISIBLE);
		} else {
			download_button.setClickable(true);
			download_button.setEnabled(true);
			layout_download_limit.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as limitDownLoad, for the login button.
	 */
	private void limitLogin(boolean isOpen) {
		if (isOpen) {
			loginButton.setClickable(false);
			loginButton.setEnabled(false);
			layout_login_limit.setVisibility(View.VISIBLE);
		} else {
			loginButton.setClickable(true);
			loginButton.setEnabled(true);
			layout_login_limit.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as limitDownLoad, for the connect button.
	 */
	private void limitSubmit(boolean isOpen) {
		if (isOpen) {
			submitbutton.setEnabled(false);
			submitbutton.setClickable(false);
			layout_limit_tongbu.setVisibility(View.VISIBLE);
		} else {
			submitbutton.setEnabled(true);
			submitbutton.setClickable(true);
			layout_limit_tongbu.setVisibility(View.GONE);
		}
	}

	/**
	 * Titles the back label from a list key: the three fixed keys and the search literal each have
	 * a string, and any other key, such as a ranking or radio key, shows the music-hall title.
	 * signName must be non-null.
	 */
	private void setPlayrTextName(String signName) {
		if (signName.equals("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}")) {
			submitBack.setText(R.string.like);

		} else if (signName.equals("LOCAL_MUSIC")) {
			submitBack.setText(R.string.download_music);

		} else if (signName.equals("LAST_PLAYLIST")) {
			submitBack.setText(R.string.recent_play);

		} else if (signName.equals("搜索歌曲")) {
			submitBack.setText(R.string.song_search);
		} else {
			submitBack.setText(R.string.music_hall);
		}
	}

	/**
	 * Resets the login screen to its default prompt and lets onClick handle the login button
	 * again.
	 */
	private void updateLoginText() {
		QPlayUtil.login_Load_Button = false;
		loginPrompt.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.login_button);
		login_promptText.setText(R.string.login_prompt_text);
	}

	/**
	 * Sends channel 4 through WLMuManager, resumes play-detail statistics if the player was last
	 * shown, and when recordMusicPlay is 1 syncs the progress bar at once instead of waiting for
	 * the next tick.
	 */
	@Override
	public void viewWillAppear(int inAnim) {
		super.viewWillAppear(inAnim);
		WLMuManager.getInstance(mMianActivity).sendData(MainApplication.getInstance().onMuChannel(4));
		if (lastMusicState == 2) {
			StatisticsManager.onStatisticsPageStart(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		if (QPlayUtil.recordMusicPlay == 1) {
			progressPlay.setMax(mMianActivity.getTotalTimes());
			progressPlay.setProgress(mMianActivity.getPlayPosition());
			String currentT = CommonUtil.formatTime(mMianActivity.getPlayPosition() * 1000);
			currentTime.setText(currentT);
		}
	}

	/**
	 * Closes the play-detail statistics span opened while the player layout was shown.
	 */
	@Override
	public void viewWillDisappear(int outAnim) {
		super.viewWillDisappear(outAnim);
		if (lastMusicState == 2) {
			StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
	}

	/**
	 * Switches between the view states: 0 unlinked, 1 connected menu, 2 player, 3 app not
	 * installed, 4 login, 5 music hall, 6 search failed. Play-detail statistics start on entering
	 * 2 and end on leaving it, and lastMusicState is written only here; unknown values change only
	 * lastMusicState.
	 */
	private void updateLayout(int statue) {
		if (statue == 2 && lastMusicState != 2) {
			StatisticsManager.onStatisticsPageStart(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		if (statue != 2 && lastMusicState == 2) {
			StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		lastMusicState = statue;
		switch (statue) {
			case 0: // 没连接
				submitlayout.setVisibility(View.VISIBLE);
				loginSuccessLayout.setVisibility(View.GONE);
				playrlayout.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.GONE);
				// The hall is made INVISIBLE rather than GONE in every state except 5.
				guan_layout.setVisibility(View.INVISIBLE);
				searchFailLayout.setVisibility(View.GONE);
				submitgomusicstop.setVisibility(View.VISIBLE);
				submityinyuan.setVisibility(View.VISIBLE);
				submitBack.setText(R.string.qqMusic_Name);
				limitSubmit(Configs.IS_LIMIT);
				break;
			case 1: // 已连接
				// The go-to-player indicator is only shown here, never hidden, so it keeps its
				// earlier visibility when nothing was recorded.
				if (QPlayUtil.recordMusicPlay > 0)
					submitgomusicstop.setVisibility(View.VISIBLE);
				submitlayout.setVisibility(View.GONE);
				loginSuccessLayout.setVisibility(View.VISIBLE);
				playrlayout.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.GONE);
				guan_layout.setVisibility(View.INVISIBLE);
				searchFailLayout.setVisibility(View.GONE);
				submityinyuan.setVisibility(View.VISIBLE);
				submitBack.setText(R.string.qqMusic_Name);
				break;
			case 2: // 播放
				submitgomusicstop.setVisibility(View.GONE);
				submityinyuan.setVisibility(View.VISIBLE);
				loginSuccessLayout.setVisibility(View.GONE);
				playrlayout.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.GONE);
				guan_layout.setVisibility(View.INVISIBLE);
				searchFailLayout.setVisibility(View.GONE);
				break;
			case 3: // 未安装
				submitgomusicstop.setVisibility(View.GONE);
				submityinyuan.setVisibility(View.GONE);
				submitBack.setText(R.string.qqMusic_Name);
				submitlayout.setVisibility(View.GONE);
				loginSuccessLayout.setVisibility(View.GONE);
				playrlayout.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				guan_layout.setVisibility(View.INVISIBLE);
				searchFailLayout.setVisibility(View.GONE);
				limitDownLoad(Configs.IS_LIMIT);
				break;
			case 4: // 登录
				submitgomusicstop.setVisibility(View.GONE);
				submityinyuan.setVisibility(View.GONE);
				submitBack.setText(R.string.like);
				submitlayout.setVisibility(View.GONE);
				loginSuccessLayout.setVisibility(View.GONE);
				playrlayout.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
				guan_layout.setVisibility(View.INVISIBLE);
				searchFailLayout.setVisibility(View.GONE);
				limitLogin(Configs.IS_LIMIT);
				break;
			case 5: // 音乐馆
				if (QPlayUtil.recordMusicPlay > 0) {
					submitgomusicstop.setVisibility(View.VISIBLE);
				}
				submityinyuan.setVisibility(View.VISIBLE);
				submitBack.setText(R.string.music_hall);
				submitlayout.setVisibility(View.GONE);
				loginSuccessLayout.setVisibility(View.GONE);
				playrlayout.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.GONE);
				guan_layout.setVisibility(View.VISIBLE);
				searchFailLayout.setVisibility(View.GONE);
				// Remembers that the hall is open so back from the player returns here.
				QPlayUtil.isOpenGuanPage = true;
				break;
			case 6: // 搜索失败
				submitlayout.setVisibility(View.GONE);
				loginSuccessLayout.setVisibility(View.GONE);
				playrlayout.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.GONE);
				guan_layout.setVisibility(View.INVISIBLE);
				searchFailLayout.setVisibility(View.VISIBLE);
				submitgomusicstop.setVisibility(View.GONE);
				submityinyuan.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Tells page 1 to stop its loading indicator (flag 50) when it is current, and hides this
	 * page's overlay if shown.
	 */
	public void stopDialog() {
		if (mMianActivity.getCurrentPagePosition() == 1) {
			mMianActivity.sendToPage(1, 50, null);
		}
		 // 停止确认数据加载
			if (mLoadingDialog != null && mLoadingDialog.getVisibility() == View.VISIBLE) {
				mLoadingDialog.setVisibility(View.GONE);
			}
	}

	/**
	 * Loads a hall list through signPage, setting isMusicGuanPage so UpdateListData clears the
	 * right hall flag when playback starts; offline it alerts and clears isOpenGuanPage.
	 */
	private void setPlayMusic(String musicId) {
		if (!aif.checkNetworkState()) {
			mMianActivity.showAlert(R.string.moblie_app_weaknetwork_layout_text);
			QPlayUtil.isOpenGuanPage = false;
		} else {
			if (!musicId.equals(QPlayUtil.sign_Final_Name)) {
				showDialog();
			}
			QPlayUtil.isMusicGuanPage = true;
			signPage(musicId);
		}
	}

	/**
	 * Steps back one level: from the unlinked, connected or not-installed layouts it leaves the
	 * page; from the player to the hall or the menu by isOpenGuanPage; from login or search
	 * failure to the menu; from the hall to the menu, clearing its flag.
	 */
	private void pageAllBack() {
		if (submitlayout.getVisibility() == View.VISIBLE || loginSuccessLayout.getVisibility() == View.VISIBLE || downloadLayout.getVisibility() == View.VISIBLE) {
			backMainPage();
		} else if (playrlayout.getVisibility() == View.VISIBLE) {
			if (QPlayUtil.isOpenGuanPage) {
				updateLayout(5);
			} else {
				updateLayout(1);
			}
		} else if (loginLayout.getVisibility() == View.VISIBLE || searchFailLayout.getVisibility() == View.VISIBLE) {
			updateLayout(1);
		} else if (guan_layout.getVisibility() == View.VISIBLE) {
			QPlayUtil.isOpenGuanPage = false;
			updateLayout(1);
		}
	}

	/**
	 * Refreshes the song-list dialog only when it exists and is showing.
	 */
	private void refreshMusicDialog(){
		MusicDialog musicDialog = QPlayUtil.musicDialog;
		if(null != musicDialog && musicDialog.isShowing()){
			musicDialog.refreshData(null);
		}
	}

	/**
	 * Mirror of stopDialog: flag 49 to page 1, and this page's overlay only when page 10016 is
	 * current.
	 */
	private void showDialog() {
		if (mMianActivity.getCurrentPagePosition() == 1) {
			mMianActivity.sendToPage(1, 49, null);
		}
		if ((mMianActivity.getCurrentPagePosition() == 10016)) {
			if (mLoadingDialog != null && mLoadingDialog.getVisibility() == View.GONE) {
				mLoadingDialog.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Schedules the progress runnable one TIME interval ahead; the runnable then reposts itself.
	 */
	private void startMusicProgress() {
		if (mHandler != null) {
			mHandler.postDelayed(runnable, TIME);
		}
	}

	/**
	 * Removes every pending post of the runnable, ending the loop; runs when the link is lost and
	 * when the view disappears.
	 */
	private void destroyMusicProgressThread() {
		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
		}
	}

	/**
	 * Stops the progress loop while the page is off screen.
	 */
	@Override
	public void viewDidDisappear(int outAnim) {
		super.viewDidDisappear(outAnim);
		destroyMusicProgressThread();
	}

	/**
	 * Progress refresh period in milliseconds.
	 */
	private int TIME = 1 * 1000;
	/**
	 * Reposts itself before updating, so an exception in the update does not end the loop; the
	 * elapsed text treats the position as seconds, e.g. 75 becomes 75000 ms for formatTime.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				mHandler.postDelayed(this, TIME);
				if (mMianActivity.getPlayState() == 3) {
					progressPlay.setMax(mMianActivity.getTotalTimes());
					progressPlay.setProgress(mMianActivity.getPlayPosition());
					String time = CommonUtil.formatTime(mMianActivity.getPlayPosition() * 1000);
					currentTime.setText(time);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

	/**
	 * Starts MainActivity's PCM playback only when its exit flag is set, hooking this handler back
	 * in and clearing the flag first.
	 */
	private void startMusicPcmThread() {
		if (mMianActivity.getPlayExitFlagState()) {
			mMianActivity.setHandler(mHandler);
			mMianActivity.setPlayExitFlagState(false);
			mMianActivity.startPaly();
		}
	}

	/**
	 * Resumes unless already in state 3 or the user paused by hand.
	 */
	private void continuePlaySong() {
		if (mMianActivity.getPlayState() != 3
			&& !QPlayUtil.userManualClickPause)
			mMianActivity.play();
	}

	/**
	 * Ends the waiting state after an error: request marked answered, overlay hidden, play icon
	 * shown, and page 1 notified with flag 20.
	 */
	private void allowPlay() {
		QPlayUtil.isRequestSuccess = true;
		stopDialog();
		startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		mMianActivity.sendToPage(1, 20, null);
	}

	/**
	 * 109 queues dialog 47 and 113 queues dialog 48; any other code only runs allowPlay.
	 */
	private void showErrorDialog(int errorNo) { // errorNo表明错误类型
		allowPlay();
		switch (errorNo) {
			case 109: // 无版权
				PopDialogManager.getInstance(mMianActivity).addDialogID(47);
				break;
			case 113:
				PopDialogManager.getInstance(mMianActivity).addDialogID(48);
				break;
		}
	}

	/**
	 * Only for later playlist pages: refreshes the song-list dialog with no data, which must exist
	 * then.
	 */
	private void hideFooterView() {
		if ( playList!= null && playList.PageIndex != 0) {
			QPlayUtil.musicDialog.refreshData(null);
		}
	}

	/**
	 * Maps a grid position to a list key of the active tab, logs a statistics event and loads it
	 * through setPlayMusic; positions without a case are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

		if (isMusicPhb) {
			switch (position) {
				case 0:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts_HotSong");
					setPlayMusic(musicID[0]);
					break;
				case 1:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts_NewSong");
					setPlayMusic(musicID[1]);
					break;
				case 2:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts_NetworkSong");
					setPlayMusic(musicID[2]);
					break;
				case 3:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts_KSong");
					setPlayMusic(musicID[3]);
					break;
				case 4:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts_Mainland");
					setPlayMusic(musicID[4]);
					break;
				case 5:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_MusicCharts_HongKongTaiwan");
					setPlayMusic(musicID[5]);
					break;
			}
		} else {
			switch (position) {
				case 0:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_HotSong");
					setPlayMusic(diantaiID[0]);
					break;
				case 1:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_OnePerson");
					setPlayMusic(diantaiID[1]);
					break;
				case 2:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_CarSubwoofer");
					setPlayMusic(diantaiID[2]);
					break;
				case 3:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_KTV");
					setPlayMusic(diantaiID[3]);
					break;
				case 4:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_NetworkPopular");
					setPlayMusic(diantaiID[4]);
					break;
				case 5:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_Classic");
					setPlayMusic(diantaiID[6]);
					break;
				case 6:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_DJP");
					setPlayMusic(diantaiID[5]);
					break;
				case 7:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_QQMusic_Radio_Sad");
					setPlayMusic(diantaiID[7]);
					break;
			}
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps arrows and label in step with swipes: left hidden on page 0, right hidden on the last
	 * page, e.g. with 2 pages position 1 shows only the left arrow.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position > 0) {
			musicguan_left.setVisibility(View.VISIBLE);
		} else {
			musicguan_left.setVisibility(View.GONE);
		}
		if (position < totalPage - 1) {
			musicguan_right.setVisibility(View.VISIBLE);
		} else {
			musicguan_right.setVisibility(View.GONE);
		}
		currentPage = draggable_grid_view_pager.getCurrentItem();
		musicguan_yeshu.setText((currentPage + 1) + "/" + totalPage);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Page position that onReceiveData and showDialog compare against to recognise this page.
	 */
	@Override
	public int getMyViewPosition() {
		return 10016;
	}
}
