/*
 * Drives the news screen: a row of channel tabs, an expandable grid of all channels, and a
 * right-hand list that shows either four news items per page or the channel customization
 * checklist. Channel and news data come from ChannelProvider requests or from the cached
 * customNews file, and every response lands in newsListener, which parses it, recomputes page
 * counts and calls updataTodayNews to rebuild the visible page. Selection state (selectedIndex,
 * todayNewsNowPage, nowshowView, mhttpView) is shared by touch handlers, voice commands arriving
 * through onCommandReceive, sendMessageIndex and onNewsReceive, and the provider callback. Speech
 * uses the shared player from TTSPlayerInit and is paused, resumed or stopped as the page
 * lifecycle and mute or call events change, while spoken replies go out as broadcasts.
 */
package com.ellaza.meldeza.news.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.ellaza.meldeza.news.adapter.ChannelListAdapter;
import com.ellaza.meldeza.news.bean.ChannelBean;
import com.ellaza.meldeza.news.bean.NewsBean;
import com.ellaza.meldeza.news.newsTool.newsTool;
import com.ellaza.meldeza.news.provider.ChannelProvider;
import com.ellaza.meldeza.news.service.ITTSPlayer;
import com.ellaza.meldeza.news.service.NewsDataSender;
import com.ellaza.meldeza.news.service.TTSPlayerInit;
import com.ellaza.meldeza.news.widget.ImageCache;
import com.ellaza.meldeza.news.widget.MyImageView;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 10001 in the host's page system (see getMyViewPosition); it also implements ITTSPlayer so
 * TTSPlayerInit can report player events to it, though those callbacks do nothing here.
 */
public class NewsMainPage extends BasePage implements View.OnClickListener, ITTSPlayer {

	/**
	 * These are channelShowId values, not server channel ids: they mark the three fixed entries
	 * built by updateChannelList so the click handlers can tell them apart from server channels,
	 * whose show id is not set in this class.
	 */
	public static final int CHANNEL_TODAYNEW = 112;// 今日热点
	public static final int CHANNEL_BENDI = 128;// 本地新闻
	public static final int CHANNEL_CUSTON = 144;// 频道定制
	public static String TAG = "NewsMainPage";
	private Context mContext;
	private View mView;

	// 数据
	private List<ChannelBean> mDefaultChannelBean = new ArrayList<ChannelBean>();// 默认显示频道
	/**
	 * Rebuilt by updateChannelList in a fixed order: today news at 0, local news at 1, the custom
	 * channels marked bIsCustom, and the customize entry last, so it holds at least three entries;
	 * mDefaultChannelBean is a copy of its first three, and selectedIndex indexes into it.
	 */
	private List<ChannelBean> mAllChannelBean = new ArrayList<ChannelBean>();// 默认显示+自定义频道

	// 右侧listview
	private MListView main_rightlist;
	/**
	 * The slice of mNewsArrayList for the current page, at most four items, recreated by
	 * updataTodayNews and handed to a new NewsListAdapter.
	 */
	private List<NewsBean> mShowNewsArrayList = null;// 请求获得新闻
	/**
	 * Every news item of the last response for the selected channel; replaced by a fresh list
	 * before each parse and sent whole to page 10019 together with a flag giving the chosen item's
	 * overall index.
	 */
	private ArrayList<NewsBean> mNewsArrayList = null;
	/**
	 * All channels from the server or the customNews cache, checked or not; resolveChannelData
	 * replaces it on every parse, and updateChannelList copies the checked ones into
	 * mAllChannelBean.
	 */
	private List<ChannelBean> mCustomChannelList = null;
	/**
	 * Recreated empty by updataTodayNews for the checklist view; the checklist adapter itself is
	 * built on mCustomChannelList.
	 */
	private List<ChannelBean> mshowCustomChannelList = null;

	// 底部
	private RelativeLayout main_pagelayout;
	private ImageView main_previouspage; // 上一页
	private ImageView main_nextpage; // 下一页
	private TextView main_pageindex; // 页数

	// 加载框
	private TextView mLoadingText;
	private RelativeLayout mLoadingStatus;
	private ProgressBar mProgressBar;
	private TextView empty_text;// 空数据
	private TextView mLoadingRefresh;
	private GridView gv_new_menu_all;// 显示默认+自定义频道gridview
	private GridView gv_new_menu_default;// 默认频道gridview（上方tab）
	private LinearLayout img_back;
	private TextView main_home;
	private TextView main_about;
	private ImageCache mImageCache;
	private ViewGroup lay_menu_title_all; // 全部（默认+自定义）机器类栏目中的所有
	private ViewGroup lay_menu_title_default; // 首页默认机器类栏目
	private ViewGroup lay_menu_bg; // 所有机器类栏目背景
	private NewsListAdapter mNewsListAdapter;
	private ChannelListAdapter mDefaultchannelListAdapter; // 首页默认机器类栏目
	private ChannelListAdapter mAllchannelListAdapter;// 全部（默认+自定义）机器类栏目中的所有
	private CustonChannelAdapter mCustonChannelAdapter;
	/**
	 * Index into mAllChannelBean of the selected channel; the top grid highlights it only when it
	 * is below 3, since that grid holds only the first three entries.
	 */
	private int selectedIndex = 0; // 频道选中位置
	/**
	 * One-based page of the right-hand list; pages hold four items, so page p starts at item (p -
	 * 1) * 4, e.g. page 3 starts at item 8.
	 */
	private int todayNewsNowPage = 1;
	/**
	 * Number of four-item pages, at least 1: the handlers compute ceil(size / 4), so 10 items give
	 * 10 / 4 + 1 = 3 pages and 8 items give exactly 2.
	 */
	private int todayNewsPageCount = 1;
	/**
	 * Name of the channel whose news was last requested; used as the key when an item is opened
	 * and compared with the today-news name to decide whether the first item is sent to the voice
	 * module.
	 */
	private String mChannelName;// 频道名字
	/**
	 * Last accepted position from onLocationChanged, sent with local news requests; both stay 0
	 * until a fix with positive longitude and latitude arrives.
	 */
	private double lon = 0, lat = 0;
	/**
	 * What the right-hand list is showing now; it changes only when updataTodayNews is told the
	 * requested view is also the shown one.
	 */
	private rightListView nowshowView = rightListView.newsView;
	/**
	 * The view the pending response should display; newsListener passes it to updataTodayNews,
	 * which swaps the adapter only when it matches the view being built.
	 */
	private rightListView mhttpView = rightListView.newsView; // 用来做view 变更标志
	/**
	 * Time in milliseconds of the last channel-list download; read back from the cache by
	 * inupdateperiod and written with every save.
	 */
	private long upCustomChannelTime = 0;
	/**
	 * Measured height of the right-hand list, taken once it is laid out; each news row is given a
	 * quarter of it so four rows fill the list.
	 */
	private int mListHeight = 0;
	private MyHttpHandler mHttpHandler = null;
	/**
	 * Channel name used for page-statistics start and end calls; starts as today news and changes
	 * only when a channel other than the customize entry is tapped.
	 */
	private String mLastChannelName;
	/**
	 * Set when pausePlaying paused speech for a mute or ringing event, so resumePlaying only
	 * resumes speech it paused itself.
	 */
	private boolean isAitalkMute = false ;
	/**
	 * Set when onPause pauses speech that was playing.
	 */
	private boolean isPause = false ;
	private FilterObj mFilter ;
	/**
	 * Network state read by the latest click; channeNoNetShow relies on the caller refreshing it
	 * first.
	 */
	private boolean netState ;
	// 语音需要处理的标志
	private int filterFlag = 0; //0:正常点击事件   83：语音返回主要新闻事件
	/**
	 * Maps voice command indices to localized channel names for openPinDaoNew; being static, it is
	 * refilled by initText for every page instance.
	 */
	private static Map<Integer, String> TTSMap = new HashMap<Integer,String>();
	private ActivityInterface mAif;
	/**
	 * Guards the first automatic load of today news in viewDidAppear so it runs once per page
	 * instance.
	 */
	private boolean isFinishedInit = false;
	private MainActivity mBaseActivity;

	/**
	 * Order matters: views are bound before initData attaches adapters to them, and the adapters
	 * exist before updateChannelList sets their selection. When the cached channel list is missing
	 * or older than its period, a fresh list is requested and handled in newsListener; without a
	 * network the retry panel is shown at once.
	 */
	public NewsMainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;

		this.mView = view;
		this.mAif = aif;
		this.mBaseActivity = (MainActivity) mAif;
		initText();
		
		/**
		 * 初始化视图
		 */
		initView();

		/**
		 * 初始化数据
		 */

		initData();

		// 初始化语音
		initTTS();
		
		// Shared by every NewsListAdapter row to fill small news pictures.
		mImageCache = new ImageCache(mContext);
		// 更新自定义频道列表
		if (!inupdateperiod()) {
			ChannelProvider mChannelProvider = new ChannelProvider(mContext);
			mChannelProvider.setOnProviderListener(newsListener);
			this.mHttpHandler = mChannelProvider.getCustomChannelList();
		}
		// 加载频道列表
		updateChannelList(null);
		// 判断网络连接
		boolean b = mAif.checkNetworkState();
		if (!b) {
			showProgressStopDialog();
		}
	}

	/**
	 * Fills TTSMap with the ten channel indices that sendMessageIndex accepts, so a voice index
	 * can be turned into a localized channel name, and starts statistics on today news, the
	 * channel that is loaded first.
	 */
	private void initText() {
		mLastChannelName = mContext.getString(R.string.str_today_news);
		TTSMap.put(55, mContext.getString(R.string.str_entertainment));// 娱乐
		TTSMap.put(56, mContext.getString(R.string.str_sports));// 体育
		TTSMap.put(57, mContext.getString(R.string.str_finance));// 财经
		TTSMap.put(58, mContext.getString(R.string.str_technology));// 科技
		TTSMap.put(59, mContext.getString(R.string.str_society));// 社会
		TTSMap.put(60, mContext.getString(R.string.str_military));// 军事
		TTSMap.put(135, mContext.getString(R.string.str_house));// 房产
		TTSMap.put(136, mContext.getString(R.string.str_car));// 汽车
		TTSMap.put(137, mContext.getString(R.string.str_fashion));// 时尚
		TTSMap.put(138,mContext.getString(R.string.str_constellation));// 星座
	}

	/**
	 * Restarts page statistics for the current channel and resumes speech when the shared player
	 * is paused (state 3), including a pause made by onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MapbarMobStat.onPageStart(mContext, this.getViewName(mLastChannelName));
		TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
		// 3：暂停状态
		if(null !=mTtsPlay && mTtsPlay.getPlayerState() == 3){
			mTtsPlay.resume();
		}
	}

	/**
	 * Pauses speech that is playing (state 2) unless a car is connected, its screen is in the
	 * foreground and the phone screen is off, in which case reading continues; isPause records
	 * that this method paused it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MapbarMobStat.onPageEnd(mContext, this.getViewName(mLastChannelName));
		TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
		// 2：播放状态
		if(null !=mTtsPlay && mTtsPlay.getPlayerState() == 2){
				boolean screenIsOff = AppUtils.getIsScreenOff(mContext);
				if(Configs.isConnectCar && mBaseActivity.isCarLifeForeground() && screenIsOff){
					//在连接车机、车机界面在前台并且屏幕关闭的情况下不暂停播放
				}else{
					mTtsPlay.pause();
					isPause = true ;
				}
		}
		
	}

	/**
	 * Restarts page statistics for the channel shown last.
	 */
	@Override
	public void viewWillAppear(int duration) {
		super.viewWillAppear(duration);
		MapbarMobStat.onPageStart(mContext, this.getViewName(mLastChannelName));
		
	}

	/**
	 * Leaving the page clears both Configs pause flags, stops speech that is playing and hides the
	 * loading panel, so none of it carries over to the next page.
	 */
	@Override
	public void viewWillDisappear(int duration) {
		super.viewWillDisappear(duration);
		MapbarMobStat.onPageEnd(mContext, this.getViewName(mLastChannelName));
		Configs.pauseNewsPlayingByAitalkStart = false ;
		Configs.pauseNewsPlayingByAitalkResult = false ;
		TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
		if(null !=mTtsPlay && mTtsPlay.getPlayerState() == 2){
			mTtsPlay.stop();
		}
		closeProgressDialog();
	}

	/**
	 * When mFilter holds action 0, the first channel is selected and loaded and the method returns
	 * before the first-load path. Otherwise the language is applied and, on the first appearance
	 * only, entry 0 (today news) is loaded and counted in statistics.
	 */
	@Override
	public void viewDidAppear(int duration) {
		super.viewDidAppear(duration);
		if(null != this.mFilter){
			int flag = this.mFilter.getAction();
			// Cleared before use so the same filter is acted on only once.
			this.mFilter = null ;
			if (0 == flag) {
				//语音请求新闻数据
				if (null == mAllChannelBean || mAllChannelBean.size() < flag) {
					return;
				}
				this.mhttpView = rightListView.newsView;
				this.selectedIndex = flag;
				mAllchannelListAdapter.setSelectItem(flag);
				initLoadData(flag);
				mAllchannelListAdapter.notifyDataSetChanged();
				return;
			}
		}
		Tools.setLanguage(mContext,Configs.isZh);
		if (!isFinishedInit) {
			isFinishedInit = true ;
			initLoadData(0);
			StatisticsManager.onEvent_View_OnClick(mContext, "News_Today_News");
		}
	}

	/**
	 * Requests news for mAllChannelBean[position] only when the position is in range and is the
	 * entry the all-channel adapter has selected; in any other case nothing is requested.
	 */
	private void initLoadData(int position) {
		int selectItem = mAllchannelListAdapter.getSelectItem();
		if (null == mAllChannelBean || mAllChannelBean.size() <= position || position != selectItem) {
			return;
		}
		ChannelBean mChannelBean = mAllChannelBean.get(position);
		getNewsData(mChannelBean.getChannelId(), mChannelBean.getChannelName());
	}

	@Override
	public void viewDidDisappear(int duration) {
		super.viewDidDisappear(duration);
		Log.e("MainPage", "MainPage=>viewDidDisappear");
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	/**
	 * Every key is treated as back: the loading panel is hidden and the previous page shown, and
	 * returning true keeps the key from being handled elsewhere.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		closeProgressDialog();
		goBack();
		return true;
	}

	/**
	 * Stops the shared player only when it reports that it can stop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//停止播放
		TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
		if (null != mTtsPlay && mTtsPlay.canStop()) {
			mTtsPlay.stop();
		}

	}

	/**
	 * One click handler for the header buttons, paging buttons, retry text and the channel grid
	 * titles.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: the selected channel is reloaded by its type; today and local news go through
		// their open methods, other channels are requested by id when online or cleared with the
		// retry panel shown again when offline.
		case R.id.refresh_txt_view:// 刷新（刷新选中频道当前展示的数据）
			netState = mAif.checkNetworkState();//判断网络连接
			ChannelBean mChannel = null;
			// The index comes from the all-channel adapter when it has entries; the second branch
			// takes the top-grid adapter's index.
			if (null != mAllChannelBean && mAllChannelBean.size() > 0 && null != mAllchannelListAdapter) {
				int position = mAllchannelListAdapter.getSelectItem();
				mChannel = mAllChannelBean.get(position);
			} else if (null != mDefaultChannelBean && mDefaultChannelBean.size() > 0 && null != mDefaultchannelListAdapter) {
				int position = mDefaultchannelListAdapter.getSelectItem();
				mChannel = mAllChannelBean.get(position);
			}
			if (null != mChannel) {
				int channelShowId = mChannel.getChannelShowId();
				if (channelShowId == CHANNEL_TODAYNEW) {
					openTodayNew(netState);
				} else if (channelShowId == CHANNEL_BENDI) {
					openLocalNew(netState);
				} else {
					if (netState) {
						//获得对应频道新闻
						mhttpView = rightListView.newsView;
						noShowAboutVersion();
						getNewsData(mChannel.getChannelId(), mChannel.getChannelName());//获得对应频道新闻数据
					} else//无网络
					{
						main_pagelayout.setVisibility(View.GONE);
						if (null != mShowNewsArrayList) {
							mShowNewsArrayList.clear();
							mNewsListAdapter.notifyDataSetChanged();
							mShowNewsArrayList = null;
						}
						showProgressStopDialog();
					}
				}
			}
			break;
		// Paging stays within 1..todayNewsPageCount; nowshowView is passed twice so the shown view
		// is rebuilt with a new adapter for the new page.
		case R.id.main_nextpage:// 下一页
			if (todayNewsNowPage < todayNewsPageCount) {
				todayNewsNowPage++;
				updataTodayNews(nowshowView, nowshowView);

			}

			break;
		case R.id.main_previouspage:// 上一页
			if (todayNewsNowPage > 1) {
				todayNewsNowPage--;
				updataTodayNews(nowshowView, nowshowView);
			}

			break;
		// Opens the voice assistant by an ACTION_VIEW on its URI scheme; FLAG_ACTIVITY_NEW_TASK
		// lets the start work from a context that is not an activity.
		case R.id.main_icon:
			//发送ACTION_VIEW,打开语音
			Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("meldeza.aitalk:"));
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mIntent);

			break;
		case R.id.ic_back:// 返回按钮
			closeProgressDialog();
			goBack();
			break;
		// Expanding the full channel grid refreshes the top grid's highlight and shows the
		// backdrop that holds the grid.
		case R.id.lay_menu_title_default:// 机器类栏目显示更多，点击后，隐藏更多变成更少，打开所有的下拉
			updateShowChannel(false);//底图显示
			lay_menu_bg.setVisibility(View.VISIBLE);
			break;
		// Collapsing through the grid title or the backdrop refreshes the all-channel grid's
		// highlight and hides the backdrop.
		case R.id.lay_menu_title_all:// 机器类栏目全部显示，点击后，隐藏更少变成更多，关闭所有的下拉
		case R.id.lay_menu_bg:// 一键返回，点击后机器类栏目消除
			updateShowChannel(true);
			lay_menu_bg.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 空数据
		empty_text = (TextView) mView.findViewById(R.id.empty);

		// 加载数据
		mLoadingStatus = (RelativeLayout) mView.findViewById(R.id.loading_status_view);
		mProgressBar = (ProgressBar) mLoadingStatus.findViewById(R.id.loading_progress);
		mLoadingText = (TextView) mLoadingStatus.findViewById(R.id.loading_content_txt);
		mLoadingRefresh = (TextView) mLoadingStatus.findViewById(R.id.refresh_txt_view);

		// 头部
		img_back = (LinearLayout) mView.findViewById(R.id.ic_back);// 返回按钮
		main_home = (TextView) mView.findViewById(R.id.main_home);// 返回主页按钮

		// 首页默认机器类栏目
		gv_new_menu_default = (GridView) mView.findViewById(R.id.gv_new_menu_default);
		lay_menu_title_default = (ViewGroup) mView.findViewById(R.id.lay_menu_title_default);
		lay_menu_title_default.setOnClickListener(this);
		// 所有机器类栏目的背景
		lay_menu_bg = (ViewGroup) mView.findViewById(R.id.lay_menu_bg);
		lay_menu_bg.setOnClickListener(this);
		// 全部（默认+自定义）机器类栏目中的所有选择
		gv_new_menu_all = (GridView) mView.findViewById(R.id.gv_new_menu_all);
		lay_menu_title_all = (ViewGroup) mView.findViewById(R.id.lay_menu_title_all);
		lay_menu_title_all.setOnClickListener(this);

		// 右侧listview
		main_rightlist = (MListView) mView.findViewById(R.id.main_rightlist);
		// Consumes every touch before the list handles it, so the list does not scroll by
		// dragging; pages change through the previous and next buttons or voice commands.
		main_rightlist.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// 底部翻页
		main_pagelayout = (RelativeLayout) mView.findViewById(R.id.main_pagelayout);
		main_previouspage = (ImageView) mView.findViewById(R.id.main_previouspage); // 上一页
		main_nextpage = (ImageView) mView.findViewById(R.id.main_nextpage); // 下一页
		main_pageindex = (TextView) mView.findViewById(R.id.main_pageindex); // 页数

		// 监听
		main_home.setOnClickListener(this);
		img_back.setOnClickListener(this);
		main_previouspage.setOnClickListener(this);
		main_nextpage.setOnClickListener(this);

	}

	/**
	 * Binds both channel grids to adapters over mDefaultChannelBean and mAllChannelBean, which
	 * updateChannelList fills later, and sets the handler for taps on the right-hand list.
	 */
	private void initData() {
		// 适配首页默认数据
		mDefaultchannelListAdapter = new ChannelListAdapter(mContext, mDefaultChannelBean);
		gv_new_menu_default.setAdapter(mDefaultchannelListAdapter);
		gv_new_menu_default.setOnItemClickListener(defaultChannelListItemClickListener);
		// 全部机器类栏目数据没有显示
		lay_menu_bg.setVisibility(View.GONE);
		// 适配全部机器类栏目数据并隐藏
		mAllchannelListAdapter = new ChannelListAdapter(mContext, mAllChannelBean);
		gv_new_menu_all.setAdapter(mAllchannelListAdapter);
		gv_new_menu_all.setOnItemClickListener(allChannelListItemClickListener);
		// 适配右侧list数据
		main_rightlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (nowshowView) {
				case newsView: // 普通新闻
					FilterObj mFilterObj = new FilterObj();
					ArrayList<Object> mArrayList = new ArrayList<Object>();
					mArrayList.add(mNewsArrayList);
					// Overall index of the tapped item: its row on the page plus four per earlier
					// page, e.g. row 2 on page 2 gives 2 + 4 = 6; page 10019 receives the whole
					// mNewsArrayList with it.
					mFilterObj.setFlag(position + (todayNewsNowPage - 1) * 4);
					mFilterObj.setObjs(mArrayList);
					mFilterObj.setKey(mChannelName);
					mAif.showPage(getMyViewPosition(), 10019,
							mFilterObj);
					break;
				case customChannelView: // 自定义新闻
					System.out.println("=========customChannelView====onItemclick:::::"+position+";;;"+view);
					// A row tap stores the opposite of the checkbox's current state, with the
					// index offset by page like news items, and then rebuilds the checklist view.
					changeChannelCustomType((todayNewsNowPage - 1) * 4 + position,
							!((CheckBox) view.findViewById(R.id.listitem_checkbox_check)).isChecked());
					updataTodayNews(nowshowView, nowshowView);

					break;
				}

			}

		});
	}

	/**
	 * Relies on netState set by the caller. Offline it empties both custom channel lists,
	 * refreshes the checklist and shows the retry panel, returning true so the caller stops;
	 * online it changes nothing and returns false.
	 */
	private boolean channeNoNetShow() {
		if (!netState) // 当前没网络连接
		{
			if (null != mshowCustomChannelList) {
				mshowCustomChannelList.clear();
				mshowCustomChannelList = null;
			}
			if(null != mCustomChannelList){
				mCustomChannelList.clear();
				mCustomChannelList = null ;
			}
			if (null != mCustonChannelAdapter) {
				mCustonChannelAdapter.notifyDataSetChanged();
			}
			showProgressStopDialog();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Maps a localized channel name to its click-statistics event key by comparing it with each
	 * string resource in turn; any name without a match gives an empty string.
	 */
	private String getClickName(String channelName) {
		return mContext.getString(R.string.str_today_news).equals(channelName) ? "News_Today_News" : (mContext.getString(R.string.str_local_news).equals(channelName) ? "News_Local_News" :(mContext.getString(R.string.str_sports).equals(channelName)? "News_Sports_News" : (mContext.getString(R.string.str_entertainment).equals(channelName) ? "News_Entertainment_News" : (
				mContext.getString(R.string.str_constellation).equals(channelName) ? "News_Constellation_News" : (
				mContext.getString(R.string.str_fashion).equals(channelName) ? "News_Fashion_News" : (
				mContext.getString(R.string.str_society).equals(channelName) ? "News_Society_News" : (
				mContext.getString(R.string.str_car).equals(channelName) ? "News_Car_News" : (
				mContext.getString(R.string.str_house).equals(channelName) ? "News_Property_News" : (
				mContext.getString(R.string.str_military).equals(channelName) ? "News_Military_News" : (
				mContext.getString(R.string.str_channel_custom).equals(channelName) ? "News_Channel_Customization" : ""))))))))));
	}

	/**
	 * Same mapping for page-view statistics keys; the customize entry has no key here and gives an
	 * empty string, and the click handlers never make it the statistics page.
	 */
	private String getViewName(String channelName) {
		return mContext.getString(R.string.str_today_news).equals(channelName) ? "News_Today_NewsPage" : (mContext.getString(R.string.str_local_news).equals(channelName) ? "News_Local_NewsPage" : (mContext.getString(R.string.str_sports).equals(channelName) ? "News_Sports_NewsPage" : (mContext.getString(R.string.str_entertainment).equals(channelName) ? "News_Entertainment_NewsPage" : (
				mContext.getString(R.string.str_constellation).equals(channelName) ? "News_Constellation_NewsPage" : (
				mContext.getString(R.string.str_fashion).equals(channelName) ? "News_Fashion_NewsPage" : (
				mContext.getString(R.string.str_society).equals(channelName) ? "News_Society_NewsPage" : (
				mContext.getString(R.string.str_car).equals(channelName) ? "News_Car_NewsPage" : (
				mContext.getString(R.string.str_house).equals(channelName) ? "News_Property_NewsPages" : (
				mContext.getString(R.string.str_military).equals(channelName) ? "News_Military_NewsPage" : ""))))))))) ;
	}

	private void noShowAboutVersion()// 显示右侧列表和底部翻页
	{
		main_rightlist.setVisibility(View.VISIBLE);
		main_pagelayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Turns a server channel id into its localized name so channels can be matched against names
	 * passed in or spoken; ids without a case give "unknown".
	 */
	private String getLanguageTextByChannelId(int channelId) {
		Resources mResources = MainApplication.getInstance().getResources();
		switch (channelId) {
		case 202:
			return mResources.getString(R.string.str_sports);
		case 203:
			return mResources.getString(R.string.str_entertainment);
		case 204:
			return mResources.getString(R.string.str_constellation);
		case 205:
			return mResources.getString(R.string.str_fashion);
		case 209:
			return mResources.getString(R.string.str_society);
		case 210:
			return mResources.getString(R.string.str_car);
		case 211:
			return mResources.getString(R.string.str_house);
		case 212:
			return mResources.getString(R.string.str_military);
		}
		return "unknown";
	}

	/**
	 * Builds the page for mshowview and, only when it equals the nowshowView argument, records it
	 * as shown and installs a new adapter, so a response for a view the user has left updates data
	 * without replacing the list. It then updates the page indicator and enables or disables the
	 * paging buttons at the ends.
	 */
	private void updataTodayNews(rightListView mshowview, rightListView nowshowView) // 更新需要显示的view和当前正在显示的view。
	{
		// Read lazily because the list has no height until it is laid out; NewsListAdapter rows
		// use a quarter of it.
		if (mListHeight <= 0) {
			mListHeight = main_rightlist.getHeight();
		}
		main_pagelayout.setVisibility(View.VISIBLE);
		switch (mshowview) {
		case newsView:// 显示新闻类
			if (null != mShowNewsArrayList) {
				mShowNewsArrayList.clear();
				mShowNewsArrayList = null;
			}
			this.mShowNewsArrayList = new ArrayList<NewsBean>();
			// Every page but the last is full, so items (p - 1) * 4 to p * 4 - 1 are copied; the
			// last page copies to the end of the list, e.g. 10 items on page 3 copy indexes 8 and
			// 9.
			if (todayNewsNowPage != todayNewsPageCount) {
				for (int i = (todayNewsNowPage - 1) * 4; i < todayNewsNowPage * 4; i++) {
					this.mShowNewsArrayList.add(mNewsArrayList.get(i));
				}
			} else {
				if (null != mNewsArrayList) {
					for (int i = (todayNewsNowPage - 1) * 4; i < mNewsArrayList.size(); i++) {
						this.mShowNewsArrayList.add(mNewsArrayList.get(i));
					}
				}
			}
			if (mshowview == nowshowView) {
				this.nowshowView = nowshowView;
				mNewsListAdapter = new NewsListAdapter(mShowNewsArrayList);
				main_rightlist.setAdapter(mNewsListAdapter);
			}
			// Only for today news with at least one item, the first item is broadcast to the voice
			// module.
			if (null != this.mChannelName && this.mChannelName.equals(mContext.getString(R.string.str_today_news)) && null != mNewsArrayList && !mNewsArrayList.isEmpty()) {
				NewsBean curNewsBean = mNewsArrayList.get(0);
				//发送指令，将新闻列表给语音
				sendCommandData(curNewsBean);//发送广播（推送广播）
			}
			break;
		case customChannelView:// 显示自定义类
			// The checklist is not paged: the paging bar is hidden and the adapter receives all of
			// mCustomChannelList.
			main_pagelayout.setVisibility(View.GONE);
			if (null != mshowCustomChannelList) {
				mshowCustomChannelList.clear();
				mshowCustomChannelList = null;
			}
			mshowCustomChannelList = new ArrayList<ChannelBean>();
			if (mshowview == nowshowView) {
				this.nowshowView = nowshowView;
				mCustonChannelAdapter = new CustonChannelAdapter(mCustomChannelList);
				main_rightlist.setAdapter(mCustonChannelAdapter);
			}
			break;
		case aboutView:// 显示关于页面
			break;
		case nullView:// 不显示
			break;
		}

		// Offline the indicator reads 0/0 whatever the counters hold.
		if (mAif.checkNetworkState()) {
			main_pageindex.setText(todayNewsNowPage + "/" + todayNewsPageCount);
		} else {
			main_pageindex.setText("0/0");
		}

		// The pressed-style drawable and a disabled click mark the first and last pages; with a
		// single page both buttons are disabled.
		if (todayNewsNowPage == 1) {
			main_previouspage.setClickable(false);
			main_previouspage.setBackgroundResource(R.drawable.ic_up_p);
		} else {
			main_previouspage.setClickable(true);
			main_previouspage.setBackgroundResource(R.drawable.ic_up);
		}

		if (todayNewsPageCount == todayNewsNowPage) {
			main_nextpage.setClickable(false);
			main_nextpage.setBackgroundResource(R.drawable.ic_down_p);
		} else {
			main_nextpage.setClickable(true);
			main_nextpage.setBackgroundResource(R.drawable.ic_down);
		}
	}

	// 发送广播
	private void sendCommandData(NewsBean curNewsBean) {
		// 将新闻列表给语音
		try {
			// Wraps the item in an updateNewsList command built by NewsDataSender and broadcasts
			// it; any failure while building or sending is ignored.
			Intent intent = new Intent("com.meldeza.action.NEWS_COMMAND_RESULT");
			intent.putExtra("com.meldeza.extra.COMMAND_DATA", NewsDataSender.generateCommandData("updateNewsList", NewsDataSender.generateMusicExtData(curNewsBean)));
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds mAllChannelBean and selects the entry whose name equals intentKey; a null or
	 * unmatched key leaves the selection as it was. A custom channel matches through its localized
	 * name, and state takes i + 2 from its index in mCustomChannelList. The customize entry
	 * matches as the last index, e.g. with two checked channels it sits at 4.
	 */
	private void updateChannelList(String intentKey) {// 更改数据，设置选中频道 intentKey为外部传进来的需要显示的频道名字，默认null
		if (null != mAllChannelBean) {
			mAllChannelBean.clear();
		}
		int state = -1;
		// 今日热点
		ChannelBean todayNewsBean = new ChannelBean();
		// 201 is the same id openTodayNew requests; the local news and customize entries get no id
		// here.
		todayNewsBean.setChannelId(201);
		todayNewsBean.setChannelName(mContext.getString(R.string.str_today_news));
		todayNewsBean.setChannelShowId(CHANNEL_TODAYNEW);
		if (todayNewsBean.getChannelName().equals(intentKey)) {
			state = 0;
		}
		mAllChannelBean.add(todayNewsBean);

		// 本地热点
		ChannelBean localNewsBean = new ChannelBean();
		localNewsBean.setChannelShowId(CHANNEL_BENDI);
		localNewsBean.setChannelName(mContext.getString(R.string.str_local_news));
		if (localNewsBean.getChannelName().equals(intentKey)) {
			state = 1;
		}
		mAllChannelBean.add(localNewsBean);

		// 自定义频道
		if ((null != mCustomChannelList) && (mCustomChannelList.size() > 0)) // 自定义有数据
		{
			for (int i = 0; i < mCustomChannelList.size(); i++) {
				ChannelBean mChannelBean = mCustomChannelList.get(i);
				if (mChannelBean.getbIsCustom()) {
					if (this.getLanguageTextByChannelId(mChannelBean.getChannelId()).equals(intentKey))
						state = i + 2;
					mAllChannelBean.add(mCustomChannelList.get(i));
				}
			}
		}

		// 定制频道
		ChannelBean cutorBean = new ChannelBean();
		cutorBean.setChannelShowId(CHANNEL_CUSTON);
		cutorBean.setChannelName(mContext.getString(R.string.str_channel_custom));
		if (cutorBean.getChannelName().equals(intentKey)) {
			state = mAllChannelBean.size();
		}
		mAllChannelBean.add(cutorBean);
		if (state != -1) {
			selectedIndex = state;
			mAllchannelListAdapter.setSelectItem(selectedIndex);
		}

		updateShowChannel(false);// 默认显示少量的

	}

	/**
	 * 默认频道栏－－首屏， 全部频道栏，左下角按钮进入显示的页面
	 * 
	 * @param state
	 *            是否为全部频道栏－－false：首屏， true：全部频道栏
	 */
	private void updateShowChannel(boolean state) {
		if (null != mDefaultChannelBean) {
			mDefaultChannelBean.clear();
		}
		// After updateChannelList the list holds at least three entries, so the top grid gets
		// exactly the first three: today news, local news, and either the first checked channel or
		// the customize entry.
		if (mAllChannelBean.size() == 3) {
			mDefaultChannelBean.addAll(mAllChannelBean);
		} else {
			for (int i = 0; i < 3; i++) {
				mDefaultChannelBean.add(mAllChannelBean.get(i));
			}
		}
		// The expand title appears only when there are entries beyond the first three.
		if (mAllChannelBean.size() <= 3) {
			lay_menu_title_default.setVisibility(View.GONE);
		} else {
			lay_menu_title_default.setVisibility(View.VISIBLE);
		}

		if (!state) {

			// -1 clears the top-grid highlight when the selection lies in the hidden part, e.g.
			// selectedIndex 4.
			if (selectedIndex < 3) {
				mDefaultchannelListAdapter.setSelectItem(selectedIndex);
			} else {
				mDefaultchannelListAdapter.setSelectItem(-1);
			}
			mDefaultchannelListAdapter.notifyDataSetChanged();

		} else {
			mAllchannelListAdapter.setSelectItem(selectedIndex);
			mAllchannelListAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Empties the checklist if one was shown, then requests channel 201 when online, hiding the
	 * paging bar until the response arrives; offline it empties the shown page and shows the retry
	 * panel. Clearing bisClickLocNews stops a later first location fix from switching to local
	 * news.
	 */
	private void openTodayNew(boolean mnetState) {
		if (null != mshowCustomChannelList && null != mCustonChannelAdapter) {
			mshowCustomChannelList.clear();
			mCustonChannelAdapter.clear();
			mCustonChannelAdapter.notifyDataSetChanged();
		}

		if (mnetState) // 有网络连接
		{
			bisClickLocNews = false;
			mhttpView = rightListView.newsView;
			noShowAboutVersion();
			main_pagelayout.setVisibility(View.GONE);
			getNewsData(201, mContext.getString(R.string.str_today_news));
		} else {
			if (null != mShowNewsArrayList) {
				mShowNewsArrayList.clear();
				mShowNewsArrayList = null;
				mNewsListAdapter.notifyDataSetChanged();
			}
			showProgressStopDialog();
		}
	}

	/**
	 * Records that local news was chosen, then requires a location: without one it shows a toast
	 * and the retry panel, and onLocationChanged reopens local news on the first fix. With a
	 * location it requests channel 206 with the stored longitude and latitude.
	 */
	private void openLocalNew(boolean mnetState) {
		if (null != mshowCustomChannelList && null != mCustonChannelAdapter) {
			mshowCustomChannelList.clear();
			mCustonChannelAdapter.clear();
			mCustonChannelAdapter.notifyDataSetChanged();
		}

		if (mnetState) // 有网络连接
		{
			bisClickLocNews = true;
			if (!this.isHaslocation) {
				AOAToast.makeText(mContext, mContext.getString(R.string.str_location_repeate_try), 1)
						.show();
				showProgressStopDialog();
				return;
			}
			mhttpView = rightListView.newsView;
			noShowAboutVersion();
			main_pagelayout.setVisibility(View.GONE);
			getLocNewsData(206, mContext.getString(R.string.str_local_news));
		} else// 无网络连接
		{
			if (null != mShowNewsArrayList) {
				mShowNewsArrayList.clear();
				mShowNewsArrayList = null;
				mNewsListAdapter.notifyDataSetChanged();
			}
			showProgressStopDialog();
		}
	}

	/**
	 * Always replaces mCustomChannelList with a new list, left empty when the response is null or
	 * its status is not "0". Each item gives id, name and, when present, bisCustom. Only network
	 * responses update upCustomChannelTime and are saved, so parsing the cache does not renew its
	 * timestamp; a JSON error keeps the items parsed before it.
	 */
	private void resolveChannelData(String response, boolean isNet) {
		if (null != mCustomChannelList) {
			mCustomChannelList.clear();
			mCustomChannelList = null;
		}
		this.mCustomChannelList = new ArrayList<ChannelBean>();
		if (null == response) {
			return;
		}
		// 解析协议
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {

				JSONArray item = jsonObject.getJSONArray("item");
				if (item != null) {
					int count = item.length();
					JSONObject mobject = null;
					for (int i = 0; i < count; i++) {
						mobject = item.getJSONObject(i);
						ChannelBean mBean = new ChannelBean();
						mBean.setChannelId(mobject.getInt("id"));
						mBean.setChannelName(mobject.getString("name"));
						if (mobject.has("bisCustom")) {
							mBean.setbIsCustom(mobject.getBoolean("bisCustom"));
						}
						mCustomChannelList.add(mBean);
					}
				}
				if (isNet) {
					upCustomChannelTime = System.currentTimeMillis();
					saveCustomChannel(mCustomChannelList, System.currentTimeMillis());

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(Configs.isDebug){
			for(int i=0;i<mCustomChannelList.size();i++){
				System.out.println("==========resolveChannelData:::"+mCustomChannelList.get(i).getChannelId()+";;;;"+mCustomChannelList.get(i).getChannelName());
			}
		}
	}

	/**
	 * Sets one channel's checked flag, ignoring out-of-range indexes, and saves the list under its
	 * old update time so a save does not extend the cache period. inupdateperiod then reloads
	 * mCustomChannelList from the saved file while the cache is within its period, and the channel
	 * list is rebuilt with the customize entry selected.
	 */
	private void changeChannelCustomType(int index, boolean isCustom) {
		if(null != mCustomChannelList && mCustomChannelList.size() > index){
			mCustomChannelList.get(index).setbIsCustom(isCustom);
		}
		saveCustomChannel(mCustomChannelList, upCustomChannelTime);

		inupdateperiod();
		updateChannelList(mContext.getString(R.string.str_channel_custom));
	}

	/**
	 * Writes the list to files/customNews in the same shape as a server reply (status "0" and an
	 * item array) plus updatetime, so inupdateperiod and resolveChannelData can read it back; a
	 * null list writes nothing and errors are only printed.
	 */
	private void saveCustomChannel(List<ChannelBean> customList, long time) {
		File file = new File(mContext.getFilesDir(), "customNews");
		JSONObject mjsonObject = null;
		if (null != customList) {
			try {
				mjsonObject = new JSONObject();
				JSONArray mitem = new JSONArray();
				for (int i = 0; i < customList.size(); i++) {
					JSONObject channelJson = new JSONObject();
					channelJson.put("id", customList.get(i).getChannelId());
					channelJson.put("name", customList.get(i).getChannelName());
					channelJson.put("bisCustom", customList.get(i).getbIsCustom());
					mitem.put(channelJson);
				}
				mjsonObject.put("item", mitem);
				mjsonObject.put("status", "0");
				mjsonObject.put("updatetime", time);

				newsTool.toFile(mjsonObject.toString(), file);// writer
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns true, after loading mCustomChannelList from the cache, only when the customNews file
	 * holds an updatetime less than newsTool.UPDATE_PERIOD days old; an empty read, an expired
	 * time or a parse error returns false. upCustomChannelTime is taken from the file whenever its
	 * time can be read, expired or not.
	 */
	private boolean inupdateperiod() {
		long nowTime = System.currentTimeMillis();
		if(Configs.isDebug){
			System.out.println("====inupdateperiod====000000:::"+nowTime);
		}
		File file = new File(mContext.getFilesDir(), "customNews");//存储在data/data/包名/files目录下
		String response = newsTool.toString(file);//read到字符中
		System.out.println("====inupdateperiod====111111111111:::"+response);
		if (null == response || response.equals("")) {
			return false;
		} else {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);
				upCustomChannelTime = jsonObject.getLong("updatetime");
				// The period is kept in days and converted to milliseconds as days * 24 * 60 * 60
				// * 1000 before comparing with the age.
				if((nowTime - upCustomChannelTime) < (newsTool.UPDATE_PERIOD * 24 * 60 * 60 * 1000)){ // 没过期
					if(Configs.isDebug){
						System.out.println("====inupdateperiod====22222222222:::"+upCustomChannelTime);
					}
					resolveChannelData(response, false);// 自定义频道显示的解析 mcustomChannelList
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return false;

	}

	// 新闻
	private void resolveNewsData(String response) {
		// 解析协议
		try {
			// Appends into mNewsArrayList, which the caller must create first; each field is
			// copied only when present, and the empty-state text is shown when status is not "0".
			// A JSON error keeps the items parsed before it and leaves the empty text as it was.
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {

				JSONArray item = jsonObject.getJSONArray("item");
				if (item != null) {
					int count = item.length();
					JSONObject mobject = null;
					for (int i = 0; i < count; i++) {

						mobject = item.getJSONObject(i);
						System.out.println("============json:::::"+mobject.toString());
						NewsBean mBean = new NewsBean();
						if (mobject.has("newsId")) {
							mBean.setNewsId(mobject.getString("newsId"));
							System.out.println("==========newsid"+mBean.getNewsId());
						}
						if (mobject.has("title")) {
							System.out.println("=======newstitle::::"+mobject.getString("title"));
							mBean.setTitle(mobject.getString("title"));
						}
						if (mobject.has("abstracts")) {
							mBean.setAbstracts(mobject.getString("abstracts"));
						}

						if (mobject.has("pubDate")) {
							mBean.setPubDate(newsTool.parseDateTime(mobject.getString("pubDate")));
						}
						if (mobject.has("source")) {
							mBean.setSource(mobject.getString("source"));
						}
						if (mobject.has("smallpicurl")) {
							mBean.setSmallpicurl(mobject.getString("smallpicurl"));
						}
						if (mobject.has("newsType")) {
							mBean.setNewsType(mobject.getString("newsType"));
						}
						if (mobject.has("author")) {
							mBean.setAuthor(mobject.getString("author"));
						}
						if (mobject.has("content")) {
							mBean.setContent(mobject.getString("content"));
						}
						mNewsArrayList.add(mBean);

					}

				}
				empty_text.setVisibility(View.GONE);
			}else{
				empty_text.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A filter with a tag is handled as a voice index through sendMessageIndex, the tag being read
	 * as an Integer; filters without one only reach the base class.
	 */
	@Override
	public void setFilterObj(int viewPostion, FilterObj filterObj) {
		super.setFilterObj(viewPostion, filterObj);
		if (null == filterObj || null == filterObj.getTag()) {
			return;
		}
		int index = (Integer) filterObj.getTag();
		sendMessageIndex(index);
	}

	/**
	 * 根据语音返回索引号，判断执行相应的项目
	 * 
	 * @param index 语音返回的索引号
	 */
	private void sendMessageIndex(int index) {
		Log.e("message", "index==" + index);
		// 83 reads the current page's titles aloud, only while this page (10001) is in front. The
		// ten TTSMap indices first send 26 to page 10019 when it is in front and then open that
		// channel. 139 and 140 act like taps on top-grid entries 1 and 0; 139 only sends 26 and
		// stops when page 10019 is in front. Every path but that one sets filterFlag to 83.
		if (index == 83) {
			// 语音播报主要新闻
			filterFlag = 83;
			if (mAif.getCurrentPagePosition() == 10001) {
				String playContent = getplaycontent();
				if (!TextUtils.isEmpty(playContent)) {
					initSynthesizerPlayer("主要新闻有" + playContent);
				}
			}
		} else if (index == 55 || index == 56 || index == 57 || index == 58 || index == 59 || index == 60
				|| index == 135 || index == 136 || index == 137 || index == 138) {
			filterFlag = 83;
			if (mAif.getCurrentPagePosition() == 10019) {
				mAif.sendToPage(10019, 26, null);
			}
			openPinDaoNew(index);
		} else if (index == 139) {
			if (mAif.getCurrentPagePosition() == 10019) {
				mAif.sendToPage(10019, 26, null);
				return;
			}
			filterFlag = 83;
			AdapterView.OnItemClickListener mListener = defaultChannelListItemClickListener;
			// The listener reads only the position; position 1 of the top grid is local news.
			mListener.onItemClick(gv_new_menu_default, gv_new_menu_default.getChildAt(1), 1, 1);
		} else if (index == 140) {
			filterFlag = 83;
			if (mAif.getCurrentPagePosition() == 10019) {
				mAif.sendToPage(10019, 26, null);
			}
			AdapterView.OnItemClickListener mListener = defaultChannelListItemClickListener;
			mListener.onItemClick(gv_new_menu_default, gv_new_menu_default.getChildAt(0), 0, 0);
		}
	}

	/**
	 * 对应频道id，获取对应新闻
	 * 
	 * @param channelId 频道id
	 * @param channelName 频道名字
	 */
	private void getNewsData(int channelId, String channelName) {
		// 对应频道id，获取对应新闻
		this.mChannelName = channelName;
		// Each request uses a new provider with newsListener attached; mChannelName is set first
		// so it names the channel the parsed pages belong to, and the loading panel stays up until
		// newsListener closes it.
		ChannelProvider mChannelProvider = new ChannelProvider(mContext);
		mChannelProvider.setOnProviderListener(newsListener); // 设置监听器
		this.mHttpHandler = mChannelProvider.getTodayNewsList(channelId);
		showProgressDialog(mContext.getResources().getString(R.string.dialog_getnewslist));
	}

	private void getLocNewsData(int channelId, String channelName) {
		// 对应频道id，获取对应新闻
		this.mChannelName = channelName;
		// Same as getNewsData but also sends the last accepted longitude and latitude.
		ChannelProvider mChannelProvider = new ChannelProvider(mContext);
		mChannelProvider.setOnProviderListener(newsListener); // 设置监听器
		this.mHttpHandler = mChannelProvider.getLocNewsList(channelId, lon, lat);
		showProgressDialog(mContext.getResources().getString(R.string.dialog_getnewslist));
	}

	/**
	 * 接收语音过来的事件
	 */
	@Override
	public void onCommandReceive(CommandInfo commandInfo){
		super.onCommandReceive(commandInfo);
		// onDiscernResult carries an index: 25 and 24 page forward and back and speak a prompt or
		// a no-more reply, while 0 opens item number text (1-based) on the current page. Any other
		// method drives the shared player: cancelMute and callIDLE resume, startMute and
		// callRINGING pause. Errors while reading the command are ignored.
		String method = commandInfo.getMethod() ; 
		//语音指令 index  点击事件（每一项）
		if(method.equals("onDiscernResult")){
			Log.i("TAG", "=========接收到指令----");
			JSONObject extData = (JSONObject) commandInfo.getExtData();
			if( null != extData){
				try {
					if(extData.has("index")){
						int json_index = extData.getInt("index");
						switch (json_index) {
						case 25://下一页
							if (todayNewsNowPage < todayNewsPageCount) 
							{
								todayNewsNowPage++;
								updataTodayNews(nowshowView, nowshowView);
								sendPlayTextBroadcast(mContext.getString(R.string.str_opened_read_what));//发送广播  已经打开要看第几条
								
							}
							else
							{
								sendPlayTextBroadcast(mContext.getString(R.string.str_no_more));//发送广播 已经没有了
							}
							break;
						case 24://上一页
							if (todayNewsNowPage > 1) 
							{
								todayNewsNowPage--;
								updataTodayNews(nowshowView, nowshowView);
								sendPlayTextBroadcast(mContext.getString(R.string.str_opened_read_what));//发送广播  已经打开要看第几条
							}
							else
							{
								sendPlayTextBroadcast(mContext.getString(R.string.str_no_more));//发送广播 已经没有了
							}
							
							break;
						case 0:
							if (nowshowView == rightListView.newsView)
							{
								if(extData.has("text")){
									int awnumber = extData.getInt("text");
									// Numbers from 1 to the count of items on the current page are accepted; anything else is ignored.
									if (awnumber > 0 && null != mShowNewsArrayList && mShowNewsArrayList.size() >= awnumber) {
										FilterObj mFilterObj = new FilterObj();
										ArrayList<Object> mArrayList = new ArrayList<Object>();
										mArrayList.add(mNewsArrayList);
										// Overall index of the spoken item: number 3 on page 2
										// gives (3 - 1) + 4 = 6.
										mFilterObj.setFlag((awnumber - 1) + ((todayNewsNowPage - 1) * 4));
										mFilterObj.setObjs(mArrayList);
										mFilterObj.setKey(mChannelName);
										mAif.showPage(getMyViewPosition(), 10019, mFilterObj);
									}
								}
							}

							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}else{
			TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
			if (mTtsPlay != null) {
				if ("cancelMute".equalsIgnoreCase(method)|| "callIDLE".equalsIgnoreCase(method)) {
					resumePlaying();
				} else if ("startMute".equalsIgnoreCase(method)|| "callRINGING".equalsIgnoreCase(method)) {
					pausePlaying();
				}
			}
		}
	}
	/**暂停播放**/
	public void pausePlaying(){
		// Here it runs only after onCommandReceive found the player non-null; it pauses only while
		// playing (state 2) and marks the pause as caused by mute or a call.
		TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
		if(mTtsPlay.getPlayerState() == 2){
			mTtsPlay.pause();
			isAitalkMute = true ;
		}
	}

	/**恢复播放**/
	public void resumePlaying() {
		// isPause is cleared first, so a pause from onPause does not block this resume. Speech
		// resumes only if pausePlaying paused it and the player is paused (state 3), and with a
		// car connected only while the car screen is in the foreground; the player must be
		// non-null.
		isPause = false ;
		TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
		
		if (isAitalkMute && !isPause && mTtsPlay.getPlayerState() == 3){
			isAitalkMute = false ;
			if(Configs.isConnectCar){
				if(mBaseActivity.isCarLifeForeground()){
					mTtsPlay.resume();
				}
			}else{
				mTtsPlay.resume();
			}
		}
	}	
	//打开频道标签
	private void openPinDaoNew(int index) {
		// Finds the custom channel whose localized name contains the spoken name; if unchecked it
		// is checked, saved and announced. The matching entry in mAllChannelBean is then selected
		// and a tap is replayed in the grid holding that index, so the same loading path as a
		// touch runs. With no match, the absent-channel reply is sent after the last channel is
		// checked; an empty list says nothing.
		if(mCustomChannelList == null)
			return ;
		for (int i = 0; i < mCustomChannelList.size(); i++) {
			ChannelBean mChannelBean = mCustomChannelList.get(i);
			String lanuageMatchStr = this.getLanguageTextByChannelId(mChannelBean.getChannelId());
			if(lanuageMatchStr.contains(TTSMap.get(index))){
				if(!mChannelBean.getbIsCustom()){
					mChannelBean.setbIsCustom(true);
					changeChannelCustomType(i, true);
					sendPlayTextBroadcast(mContext.getString(R.string.str_added) + TTSMap.get(index)+ mContext.getString(R.string.str_channel));
				}
				for (int j = 0; j < mAllChannelBean.size(); j++) {
					ChannelBean mBean = mAllChannelBean.get(j);
					if (getLanguageTextByChannelId(mBean.getChannelId()).contains(	TTSMap.get(index))) {
						selectedIndex = j;
						mAllchannelListAdapter.setSelectItem(selectedIndex);
						break;
					}
				}
				mAllchannelListAdapter.notifyDataSetChanged();
				mhttpView = rightListView.newsView;
				noShowAboutVersion();
				if(this.selectedIndex<3){
					View childAt = gv_new_menu_default.getChildAt(selectedIndex);
					// Indices below 3 lie in the top grid, so its listener's position matches
					// mDefaultChannelBean; the listener ignores the view and id arguments.
					defaultChannelListItemClickListener.onItemClick(gv_new_menu_default, childAt, selectedIndex, -selectedIndex);
				}else{
					View childAt = gv_new_menu_all.getChildAt(selectedIndex);
					allChannelListItemClickListener.onItemClick(gv_new_menu_all, childAt, selectedIndex, -selectedIndex);
				}
				break;
			}else{
				if(i == mCustomChannelList.size() - 1){
					//语音播报  当前没有该频道
					sendPlayTextBroadcast(mContext.getString(R.string.str_current_no) + TTSMap.get(index)+ mContext.getString(R.string.str_channel));
				}
			}
		}
	}

	/**
	 * Joins the titles in the current adapter, which holds the shown page, as "1,title。2,title。";
	 * it returns an empty string for an empty page and null before any news adapter exists, and
	 * callers skip both through TextUtils.isEmpty.
	 */
	private String getplaycontent() {
		if(null !=mNewsListAdapter){
			int count = mNewsListAdapter.getCount();
			int i = 1;
			StringBuffer mstrBuffer = new StringBuffer();
			if (count != 0) {
				for (int ii = 0; ii < count; ii++) {
					mstrBuffer.append(i + "," + mNewsListAdapter.getItem(ii).getTitle().toString()+"。");
					i++;
				}
			}
			return mstrBuffer.toString();
		}
		return null;
	}

	/**
	 * Asks the voice module to speak str by wrapping a playText command in the module envelope and
	 * broadcasting it; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get it. If
	 * building the JSON fails, the extra is null but the broadcast is still sent.
	 */
	public void sendPlayTextBroadcast(String str) {
		String aitalkDataJson = null;
		try {
			JSONObject mainObject = new JSONObject();
			mainObject.put("moduleName", "MeldeZaAitalk");
			mainObject.put("version", 0);
			JSONObject commandObjet = new JSONObject();
			commandObjet.put("method", "playText");
			JSONObject extDataObjet = new JSONObject();
			extDataObjet.put("text", str);
			extDataObjet.put("responseFlag", false);
			extDataObjet.put("isDiscern", false);
			extDataObjet.put("flag", 0);
			commandObjet.put("extData", extDataObjet);
			mainObject.put("command", commandObjet);
			aitalkDataJson = mainObject.toString();
		} catch (Exception e) {
		}
		Intent mIntent = new Intent();
		mIntent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		mIntent.putExtra("com.meldeza.extra.COMMAND_DATA", aitalkDataJson);
		mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(mIntent);
	}

	/**
	 * Synthesizes content and plays it through the shared player.
	 */
	public void initSynthesizerPlayer(final String content) {
		TTSPlayerInit.synth(mContext, content);
	}

	/**
	 * Initializes the shared player only when TTSPlayerInit reports it is not yet initialized, and
	 * registers this page for its events every time.
	 */
	public void initTTS() {
		Log.e("qrc", "initTTS: isInit " + TTSPlayerInit.getIsinit());
		if (!TTSPlayerInit.getIsinit()) {
			TTSPlayerInit.initTTSPlayer();
		}
		TTSPlayerInit.setITTSPlayer(this);
	}

	/**
	 * Set by the first accepted location fix; local news requests require it.
	 */
	boolean isHaslocation = false;

	@Override
	public void onLocationChanged(Location location) {
		// Fixes without extras or with non-positive longitude or latitude are ignored. An accepted
		// fix after local news was chosen without a location reopens local news through the
		// top-grid listener at position 1; isFirst keeps later fixes from doing it again.
		if (null != location && null != location.getExtras()) {
			System.out.println("======mapbarlog===news::::" + location.getLongitude() + ";;;" + location.getLatitude());
			if (location.getLongitude() > 0 && location.getLatitude() > 0) {
				lon = location.getLongitude();
				lat = location.getLatitude();
				isHaslocation = true;
				// 已点击本地新闻且首次定位成功时，重新打开本地新闻
				if (bisClickLocNews && isFirst) {
					isFirst = false;
					AOAToast.makeText(mContext, mContext.getString(R.string.str_lacation_success), 1).show();
					AdapterView.OnItemClickListener mListener = defaultChannelListItemClickListener;
					mListener.onItemClick(gv_new_menu_default, gv_new_menu_default.getChildAt(1), 1, 1);
				}
			}
		}
	}

	/**
	 * 10001 is this page's own position, used as the source when opening page 10019 and to filter
	 * onReceiveData.
	 */
	@Override
	public int getMyViewPosition() {
		return 10001;
	}

	/**
	 * Set by openLocalNew and cleared by openTodayNew; onLocationChanged reads it.
	 */
	boolean bisClickLocNews = false;
	boolean isFirst = true;
	/**
	 * Handles taps on the top grid, which holds the first three entries of mAllChannelBean; voice
	 * commands and location fixes also call it, passing only a meaningful position. Statistics
	 * switch to the tapped channel unless it is the customize entry.
	 */
	private AdapterView.OnItemClickListener defaultChannelListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			main_pagelayout.setVisibility(View.VISIBLE);
			netState = mAif.checkNetworkState();//网络连接
			String channelName = mDefaultChannelBean.get(position).getChannelName();
			int channelShowId = mDefaultChannelBean.get(position).getChannelShowId();
			String clickName = getClickName(channelName);
			StatisticsManager.onEvent_View_OnClick(mContext, clickName);
			
			if (CHANNEL_CUSTON != channelShowId) {
				MapbarMobStat.onPageEnd(mContext, getViewName(mLastChannelName));
				mLastChannelName = channelName;
				MapbarMobStat.onPageStart(mContext, getViewName(mLastChannelName));
			}
			int mChannelShowId = mDefaultChannelBean.get(position).getChannelShowId();
			if (mChannelShowId == CHANNEL_TODAYNEW) // 今日热点选择的
			{
				openTodayNew(netState);
			} else if (mChannelShowId == CHANNEL_BENDI)// 本地实事的选择的
			{
				openLocalNew(netState);
			} else if (mChannelShowId == CHANNEL_CUSTON) // 频道定制的选择的
			{
				// The checklist comes from memory, then from the customNews file, and only when
				// both are empty from the network, with mhttpView set so the response shows the
				// checklist. Page counts use four rows, e.g. 9 channels give 9 / 4 + 1 = 3 pages.
				main_pagelayout.setVisibility(View.GONE);
				boolean mflag = channeNoNetShow(); // true 没有网络 fals 有网络
				if (!mflag) {
					if (null == mCustomChannelList || mCustomChannelList.isEmpty()) {
						String response = newsTool.toString(new File(mContext.getFilesDir(),"customNews"));
						resolveChannelData(response, false);// 自定义频道显示的解析 mcustomChannelList

					}
					if (null != mCustomChannelList && mCustomChannelList.size() > 0) {
						closeProgressDialog();//这里判断一下自定义频道是否为空
						if (mCustomChannelList.size() % 4 > 0) {
							todayNewsPageCount = ((mCustomChannelList.size() / 4) + 1);
						} else {
							todayNewsPageCount = (mCustomChannelList.size() / 4);
						}
						nowshowView = rightListView.customChannelView;
						noShowAboutVersion();// 有准备了显示定制新闻的
						todayNewsNowPage = 1;
						updataTodayNews(rightListView.customChannelView,rightListView.customChannelView);
					} else {
						showProgressDialog(mContext.getResources().getString(R.string.dialog_getchannellist));
						mhttpView = rightListView.customChannelView;
						ChannelProvider mChannelProvider = new ChannelProvider(mContext);
						mChannelProvider.setOnProviderListener(newsListener); // 设置监听器
						mHttpHandler = mChannelProvider.getCustomChannelList();
					}
				
				}
			} else {
				if (null != mshowCustomChannelList && null != mCustonChannelAdapter) {
					mshowCustomChannelList.clear();
					mCustonChannelAdapter.notifyDataSetChanged();
				}
				if (netState) // 有网络连接
				{
					mhttpView = rightListView.newsView;
					noShowAboutVersion();
					int cid = mDefaultChannelBean.get(position).getChannelId();
					getLanguageTextByChannelId(cid);
					getNewsData(mDefaultChannelBean.get(position).getChannelId(),mDefaultChannelBean.get(position).getChannelName());
				} else {
					main_pagelayout.setVisibility(View.GONE);
					if (null != mShowNewsArrayList) {
						mShowNewsArrayList.clear();
						mNewsListAdapter.notifyDataSetChanged();
						mShowNewsArrayList = null;
					}
					showProgressStopDialog();
				}
			}

			// Both adapters get the same index, which is valid because the top grid's entries are
			// the first three of mAllChannelBean.
			selectedIndex = position;
			mDefaultchannelListAdapter.setSelectItem(position);
			mAllchannelListAdapter.setSelectItem(position);
			mDefaultchannelListAdapter.notifyDataSetChanged();

		}

	};

	/**
	 * Same flow as the top-grid listener but over every entry; afterwards the dropdown is closed
	 * and the top grid refreshed, where a selection at index 3 or beyond shows no highlight.
	 */
	private AdapterView.OnItemClickListener allChannelListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			main_pagelayout.setVisibility(View.VISIBLE);
			netState = mAif.checkNetworkState();//网络连接
			String channelName = mAllChannelBean.get(position).getChannelName();
			int channelShowId = mAllChannelBean.get(position).getChannelShowId();
			String clickName = getClickName(channelName);
			StatisticsManager.onEvent_View_OnClick(mContext, clickName);
			
			// 当选择为频道定制时候，不更新
			if (channelShowId != CHANNEL_CUSTON) {
				MapbarMobStat.onPageEnd(mContext, getViewName(mLastChannelName));
				mLastChannelName = channelName;
				MapbarMobStat.onPageStart(mContext, getViewName(mLastChannelName));
			}
			int mChannelShowId = mAllChannelBean.get(position).getChannelShowId();
			if (mChannelShowId == CHANNEL_TODAYNEW) // 今日热点选择的
			{
				openTodayNew(netState);
			} else if (mChannelShowId == CHANNEL_BENDI)// 本地实事的选择的
			{
				openLocalNew(netState);

			} else if (mChannelShowId == CHANNEL_CUSTON) // 频道定制的选择的
			{
				main_pagelayout.setVisibility(View.GONE);
				boolean isNonet = channeNoNetShow(); // true 没有网络 false 有网络
				if (!isNonet) {
					if (null == mCustomChannelList || mCustomChannelList.isEmpty()) {
						String response = newsTool.toString(new File(mContext.getFilesDir(),"customNews"));
						resolveChannelData(response, false);// 自定义频道显示的解析 mcustomChannelList
					}
					if (null != mCustomChannelList && mCustomChannelList.size() > 0) {
						closeProgressDialog();
						if (mCustomChannelList.size() % 4 > 0) {
							todayNewsPageCount = ((mCustomChannelList.size() / 4) + 1);
						} else {
							todayNewsPageCount = (mCustomChannelList.size() / 4);
						}
						nowshowView = rightListView.customChannelView;
						noShowAboutVersion();// 有准备了显示定制新闻的
						todayNewsNowPage = 1;
						updataTodayNews(rightListView.customChannelView,rightListView.customChannelView);
					} else {
						showProgressDialog(mContext.getResources().getString(R.string.dialog_getchannellist));
						mhttpView = rightListView.customChannelView;
						ChannelProvider mChannelProvider = new ChannelProvider(mContext);
						mChannelProvider.setOnProviderListener(newsListener); // 设置监听器
						mHttpHandler = mChannelProvider.getCustomChannelList();
					}
				
				}
			} else {
				if (null != mshowCustomChannelList && null != mCustonChannelAdapter) {
					mshowCustomChannelList.clear();
					mCustonChannelAdapter.notifyDataSetChanged();
				}
				if (netState) // 有网络连接
				{
					mhttpView = rightListView.newsView;
					noShowAboutVersion();
					int cid = mAllChannelBean.get(position).getChannelId();
					getLanguageTextByChannelId(cid);
					getNewsData(mAllChannelBean.get(position).getChannelId(), mAllChannelBean.get(position).getChannelName());
				} else {
					main_pagelayout.setVisibility(View.GONE);
					if (null != mShowNewsArrayList) {
						mShowNewsArrayList.clear();
						mNewsListAdapter.notifyDataSetChanged();
						mShowNewsArrayList = null;
					}
					showProgressStopDialog();
				}
			}
			selectedIndex = position;
			mAllchannelListAdapter.setSelectItem(position);
			mDefaultchannelListAdapter.setSelectItem(position);
			mAllchannelListAdapter.notifyDataSetChanged();
			lay_menu_bg.setVisibility(View.GONE);
			updateShowChannel(false);
		}

	};

	/**
	 * Receives every provider response. Loading indicators are hidden first; with requestCode 0
	 * and a result, resultCode 201 is parsed as the channel list and 202 as a news list, each
	 * resetting to page 1 and recomputing the page count before updataTodayNews, and anything else
	 * shows the retry panel. When filterFlag is 83, the loaded page is read aloud and the flag
	 * reset, but only if it has titles.
	 */
	public OnProviderListener newsListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int resultCode, int requestCode, ProviderResult result) {
			try {
				mAif.hideProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			closeProgressDialog();
			if (0 == requestCode && null != result) {
				if (201 == resultCode) // 请求自定义栏目
				{
					resolveChannelData(result.getResponseStr(), true);// 自定义频道显示的解析 mcustomChannelList
					// Page counters change only when the checklist is the target; passing
					// mhttpView on means the adapter is replaced only when mhttpView is the
					// checklist.
					if (mhttpView != rightListView.customChannelView) {
						// A news list on screen keeps its own page counts.
					} else if (null != mCustomChannelList && mCustomChannelList.size() > 0) {
						todayNewsNowPage = 1;
						if (mCustomChannelList.size() % 4 > 0) {
							todayNewsPageCount = ((mCustomChannelList.size() / 4) + 1);
						} else {
							todayNewsPageCount = (mCustomChannelList.size() / 4);
						}
					} else {
						todayNewsNowPage = 1;
						todayNewsPageCount = 1;
					}
					updataTodayNews(rightListView.customChannelView,mhttpView);
				} else if (202 == resultCode) { // 请求新闻列表
					// A fresh list is created before parsing because resolveNewsData appends to
					// it; an empty parse still gives page 1 of 1.
					if (null != mNewsArrayList) {
						mNewsArrayList.clear();
						mNewsArrayList = null;
					}
					mNewsArrayList = new ArrayList<NewsBean>();
					resolveNewsData(result.getResponseStr());// 解析新闻报文
					if (null != mNewsArrayList && mNewsArrayList.size() > 0) {
						todayNewsNowPage = 1;
						if (mNewsArrayList.size() % 4 > 0) {
							todayNewsPageCount = ((mNewsArrayList.size() / 4) + 1);
						} else {
							todayNewsPageCount = (mNewsArrayList.size() / 4);
						}
					} else {
						todayNewsNowPage = 1;
						todayNewsPageCount = 1;
					}
					updataTodayNews(rightListView.newsView,mhttpView);
				}
			} else {
				showProgressStopDialog();
			}
			if(filterFlag == 83){
				String str = getplaycontent();
				if (!TextUtils.isEmpty(str)) {
					filterFlag = -1;
					initSynthesizerPlayer( mContext.getString(R.string.str_main_news)+str);
				}
			}
		}
		@Override
		public void onReadResponse(int resultCode, int requestCode) {

		}
	};

	/**
	 * Kinds of content the right-hand list can hold; updataTodayNews builds nothing for aboutView
	 * and nullView.
	 */
	private enum rightListView {
		newsView, customChannelView, aboutView, nullView
	} // 全局变量（当前显示的view，和点击操作后需要改的view）

	/**
	 * Adapter over one page of news; it keeps the list it was given, so updataTodayNews builds a
	 * new adapter for every page.
	 */
	class NewsListAdapter extends MListViewAdapter {

		private List<NewsBean> newsList = null;
		private LayoutInflater linflater = LayoutInflater.from(mContext);

		public NewsListAdapter(List<NewsBean> list) {
			this.newsList = list;
		}

		public int getCount() {
			if (null != newsList) {
				return newsList.size();
			}
			return 0;
		}

		public NewsBean getItem(int position) {
			return newsList.get(position);
		}

		public List getList() {
			return newsList;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (null == newsList) {
				return null;
			}
			ChannelIDItemHolder channelid;
			// A view is reused only when its tag is this holder, so rows from the checklist
			// adapter are inflated anew.
			if (null == view || !(view.getTag() instanceof ChannelIDItemHolder)) {
				view = linflater.inflate(R.layout.news_listview_item_imageandtext, null);
				channelid = new ChannelIDItemHolder();
				channelid.listitem_imageandtext_container = (LinearLayout) view.findViewById(R.id.item_news_container);
				channelid.listitem_imageandtext_image = (MyImageView) view.findViewById(R.id.listitem_imageandtext_image);
				channelid.listitem_imageandtext_content = (TextView) view.findViewById(R.id.listitem_imageandtext_content);
				channelid.listitem_imageandtext_abstract = (TextView) view.findViewById(R.id.listitem_imageandtext_abstract);
				view.setTag(channelid);
			} else {
				channelid = (ChannelIDItemHolder) view.getTag();
			}
			if (mListHeight > 0) {
				// Each row takes a quarter of the measured list height, e.g. 480 px gives 120 px
				// rows.
				int mHeight = mListHeight / 4;
				if (mHeight > 0) {
					ViewGroup.LayoutParams layoutParams = channelid.listitem_imageandtext_container.getLayoutParams();
					if (null != layoutParams) {
						layoutParams.height = mHeight;
					}
				}
			}
			NewsBean newsbean = newsList.get(position);
			if (null != newsbean) {
				System.out.println("================;;;;"+newsbean.getTitle()+";;;url:::"+newsbean.getSmallpicurl()+";;;;;"+position);
				channelid.listitem_imageandtext_content.setText(newsbean.getTitle() );
				channelid.listitem_imageandtext_abstract.setText(newsbean.getAbstracts());
				// The tag stores the picture URL followed by "@" and the row position, e.g. "@2"
				// for the third row, before the image cache is asked to fill the view.
				channelid.listitem_imageandtext_image.setTag(newsbean.getSmallpicurl()+"@"+position);//url
				channelid.listitem_imageandtext_image.setImageCache(mImageCache, newsbean.getSmallpicurl());
				mImageCache.setDrawableCache(newsbean.getSmallpicurl(), channelid.listitem_imageandtext_image);
			}
			
			if (null != view) {
				// The row id is the item's overall index, the same value used as the flag when an
				// item is opened.
				view.setId(position + (todayNewsNowPage - 1) * 4);
			}
			return view;
		}

		@Override
		public void recycle(View view) {
			MyImageView iamge_image = (MyImageView) view.findViewById(R.id.listitem_imageandtext_image);
			if (null != iamge_image) {
				iamge_image.recycle();
			}
		}

		class ChannelIDItemHolder {
			LinearLayout listitem_imageandtext_container;
			MyImageView listitem_imageandtext_image;
			TextView listitem_imageandtext_content;
			TextView listitem_imageandtext_abstract;
		}

	}

	/**
	 * Checklist adapter over the channel list it was given; clear() empties that same list object,
	 * so the page's list is emptied with it.
	 */
	class CustonChannelAdapter extends MListViewAdapter {

		private List<ChannelBean> customchannelList = null;
		private LayoutInflater linflater = LayoutInflater.from(mContext);

		public CustonChannelAdapter(List<ChannelBean> customcahnnerList) {
			this.customchannelList = customcahnnerList;
		}

		@Override
		public int getCount() {
			if (null != customchannelList) {
				return customchannelList.size();
			}
			return 0;
		}

		public void clear() {
			if (null != customchannelList) {
				customchannelList.clear();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (null == customchannelList) {
				return null;
			}
			CustomChannelItemHolder custonchannel;
			if (null == view || !(view.getTag() instanceof CustomChannelItemHolder)) {
				view = linflater.inflate(R.layout.news_listview_item_checkbox, null);
				custonchannel = new CustomChannelItemHolder();
				custonchannel.listitem_checkbox_name = (TextView) view.findViewById(R.id.listitem_checkbox_name);
				custonchannel.listitem_checkbox_check = (CheckBox) view.findViewById(R.id.listitem_checkbox_check);

				// The checkbox handler saves its new checked state under the page offset plus the
				// position given when this row was inflated.
				final CustomChannelItemHolder cHolder = custonchannel;
				custonchannel.listitem_checkbox_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeChannelCustomType((todayNewsNowPage - 1) * 4 + position,cHolder.listitem_checkbox_check.isChecked());
					}
				});
				view.setTag(custonchannel);
			} else {
				custonchannel = (CustomChannelItemHolder) view.getTag();
			}

			ChannelBean custonchannelbean = customchannelList.get(position);
			if (null != custonchannelbean) {
				System.out.println("============:::::::"+custonchannelbean.getChannelName()+";;;;;"+custonchannelbean.getbIsCustom());
				// Known channel ids show their localized resource name; others show the name from
				// the server.
				int nameid = getLanguageTextIdByChannelId(custonchannelbean.getChannelId()) ;
				if (nameid != -1) {
					custonchannel.listitem_checkbox_name.setText(nameid);
				} else {
					custonchannel.listitem_checkbox_name.setText(custonchannelbean.getChannelName());
				}
				custonchannel.listitem_checkbox_check.setChecked(custonchannelbean.getbIsCustom());
			}
			return view;
		}

		class CustomChannelItemHolder {
			TextView listitem_checkbox_name;
			CheckBox listitem_checkbox_check;
		}

		
		
	}
	
	/**
	 * Resource-id version of getLanguageTextByChannelId; -1 means there is no resource, so the
	 * checklist falls back to the server name.
	 */
	private int getLanguageTextIdByChannelId(int channelId){
		switch (channelId) {
			case 202:
				return R.string.str_sports;
			case 203:
				return R.string.str_entertainment;
			case 204:
				return R.string.str_constellation;
			case 205:
				return R.string.str_fashion;
			case 209:
				 return R.string.str_society;
			case 210:
				return R.string.str_car;
			case 211:
				return R.string.str_house;
			case 212:
				return R.string.str_military;
			}
		return -1;
	}

	/**
	 * 通知接受翻页
	 */
	public void onNewsReceive(int action) {
		// Actions 1 to 4 open that item of the current page, e.g. action 2 on page 3 gives flag 1
		// + 8 = 9; 63 goes back; 24 and 25 page back and forward with fixed spoken replies; other
		// actions are ignored.
		switch (action) {
		case 1:
		case 2:
		case 3:
		case 4:
			if (nowshowView == rightListView.newsView && action > 0 && 4 >= action) {
				FilterObj mFilterObj = new FilterObj();
				ArrayList<Object> mArrayList = new ArrayList<Object>();
				mArrayList.add(mNewsArrayList);
				mFilterObj.setFlag((action - 1) + ((todayNewsNowPage - 1) * 4));
				mFilterObj.setObjs(mArrayList);
				mFilterObj.setKey(mChannelName);
				mAif.showPage(getMyViewPosition(), 10019, mFilterObj);
			}
			break;
		case 63:
			// 语音返回页面的
			closeProgressDialog();
			mAif.showPrevious();
			break;
		case 24:
			if (todayNewsNowPage > 1) {
				todayNewsNowPage--;
				updataTodayNews(nowshowView, nowshowView);
				sendPlayTextBroadcast("已经打开，要看第几条");

			} else {
				sendPlayTextBroadcast("已经没有了");
			}
			break;
		case 25:
			if (todayNewsNowPage < todayNewsPageCount) {
				todayNewsNowPage++;
				updataTodayNews(nowshowView, nowshowView);
				sendPlayTextBroadcast("已经打开，要看第几条");

			} else {
				sendPlayTextBroadcast("已经没有了");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows the spinner and the loading text and hides the retry text; removing its listener keeps
	 * taps during loading from reaching onClick.
	 */
	private void showProgressDialog(String mess) {
		mLoadingStatus.setVisibility(View.VISIBLE);
		mLoadingRefresh.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mLoadingText.setText(mContext.getString(R.string.loading_data_tips));
		mLoadingRefresh.setOnClickListener(null);
	}

	/**
	 * Retry panel: the text becomes clickable and routes to onClick's refresh case, which reloads
	 * the selected channel.
	 */
	private void showProgressStopDialog() {
		mLoadingStatus.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mLoadingRefresh.setVisibility(View.VISIBLE);
		mLoadingText.setText(mContext.getString(R.string.loading_data_tips_retry));
		mLoadingRefresh.setOnClickListener(this);
	}

	private void closeProgressDialog() {
		mLoadingStatus.setVisibility(View.GONE);
	}

	@Override
	public void onReceiveData(int changeType, int data, Object object) {
		super.onReceiveData(changeType, data, object);
		// Only messages addressed to this page (10001) with a payload are handled: 23 carries a
		// voice index, 24 a paging or open action, and 27 toggles the shared player between paused
		// (3) and playing (2).
		if (changeType == getMyViewPosition() && object != null) {
			if (data == 23) {
				sendMessageIndex((Integer) object);
			} else if (data == 24) {
				onNewsReceive((Integer) object);
			} else if (data == 27) {
				TTSPlayer mTtsPlay = TTSPlayerInit.getTTSPlay();
				if(null !=mTtsPlay){
					if(mTtsPlay.getPlayerState() == 3){
						mTtsPlay.resume();
					}else if(mTtsPlay.getPlayerState() == 2){
						mTtsPlay.pause();
					}
				}
			}
		}
	}

	/**
	 * Player event callbacks from ITTSPlayer do nothing here.
	 */
	@Override
	public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event) {
	}

	@Override
	public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int startPos, int endPos) {
	}

	@Override
	public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode) {
	}
}
