/*
 * Drives an audio browsing page with three views: a paged grid of hot albums per category, a
 * search panel, and a player view. updateLayout switches between them, with mode 1 for the grid, 2
 * for the player and 4 for the no-network view. Every network call goes through xiMaRequest, which
 * creates a SearchProvider whose replies reach requestListener, and requestListener branches on
 * the request flag. Category data feeds the hot-album grid, search results feed two paged lists,
 * and an album's tracks go to the shared XiMaPlayer singleton. State is shared through static
 * QPlayUtil fields and SharedPreferences keys read and written by SpUtil, so a recreated page can
 * restore its grid page, play index and play mode.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.adapter.PageAdapter;
import com.ellaza.meldeza.launcher.bean.XiMaAlbumInfo;
import com.ellaza.meldeza.launcher.bean.XiMaContentClassifyInfo;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.bean.XiMaMusicLenovoCiInfor;
import com.ellaza.meldeza.launcher.bean.XiMaMusicReSouCiInfor;
import com.ellaza.meldeza.launcher.bean.XiMaMusicShenYinInfo;
import com.ellaza.meldeza.launcher.bean.XiMaMusicZhuanJiInfo;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.ImageCacheUtil;
import com.ellaza.meldeza.launcher.util.SpUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.XiMaPlayer.XiMaPlayerInterface;
import com.ellaza.meldeza.launcher.widget.AOAPopWindow;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.ellaza.meldeza.launcher.widget.BottomBar;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.ellaza.meldeza.launcher.widget.NoScrollVPager;
import com.ellaza.meldeza.launcher.widget.XCFlowLayout;
import com.meldeza.android.welink.control.input.IEditorActionListener;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself directly as the click, page-change, grid-item, seek-bar, text-watcher and
 * editor-action listener, so each of those callbacks below serves several widgets. The
 * XiMaPlayerInterface methods are the callbacks the shared player makes into this page.
 */
@SuppressLint("NewApi")
public class XiMaPage extends BasePage implements OnClickListener,
		OnPageChangeListener, OnItemClickListener, XiMaPlayerInterface,
		OnSeekBarChangeListener, TextWatcher, OnEditorActionListener {
	private View view = null;
	private ActivityInterface activityInterface = null;
	private MainActivity mBaseActivity = null;
	private Context mContext = null;
	private ImageView imv_moshi, imv_pre, imv_play, imv_next, imv_music_list,
			imv_album_icon, imv_load_icon, imv_clear_search, imv_page_back,
			imv_into_music_lay, imv_yinyuan, imv_search;
	/**
	 * Tiles per grid page; onPageSelected binds exactly four tiles, img1 to img4, so this must
	 * stay 4.
	 */
	private int pageCount = 4;
	/**
	 * Number of grid pages, computed in setAdapter as the album count divided by pageCount,
	 * rounded up.
	 */
	private int pageTotal;
	private TextView tv_music_song_name, tv_music_singer, tv_music_curr_time,
			tv_music_total_time, tv_load_name, tv_album_title, tv_page_num,
			tv_change_resou, tv_voice_pageindex, tv_album_count,
			tv_voice_title, tv_album_pageindex, tv_clear_history_item,tv_xiangguan;
	private Button imv_previouspage, imv_nextpage, imv_voice_previouspage,
			imv_voice_nextpage, btn_xingguan, btn_next_page, btn_previous_page,
			btn_on_off;
	private EditText edt_search;
	private SeekBar sekar_move;
	private NoScrollVPager viewPager;
	private LoadingDialog mLoadDialog;
	private ListView mListView;
	private GridView gv_xmly_content_fenlei;
	private RelativeLayout rlyt_xmly_content, rlyt_music_lay, rlyt_search_lay,
			rlyt_history_lay, lnlyt_load_lay, rlyt_xmly_title_background, noNetView;
	private View layout_limit_search;
	private FrameLayout flyt_lenovo;
	private LinearLayout lnlyt_album_lay, lnlyt_xiangguan_lay,
			lnlyt_album_show_lay, lnlyt_voice_show_lay, xmly_zhunji_count_lay,
			lnlyt_resou_lay, refreshDate;
	private ProgressBar pb_load_icon;
	private RefreshListView lv_voice_list, lv_album_list;
	private ListView lv_history_list;
	private SearchProvider provider;
	/**
	 * page is the 1-based hot-word batch used by changReCi. zhuanjiPageCount is the row count of
	 * one display page for both the album and the track lists. type and flag decide whether the
	 * next album or track parse replaces the list (1) or appends to it (2). currentPage and
	 * voiceCurrentPage count server pages of 30, and zhuanjiNowPage and voiceNowPage count display
	 * pages.
	 */
	private int page = 1, zhuanjiPageCount = 3, zhuanjiNowPage = 1,
			voiceNowPage = 1, type = 1, flag = 1, voiceCurrentPage = 1,
			currentPage = 1, voicePageTotal, zhuanjipageTotal;
	/**
	 * Holds the string resource id of the chosen sort, not text, so getSortParams can map it back
	 * to query parameters when later pages load.
	 */
	private int tvAlbumName = R.string.most_relevant;
	private int tvVoiceName = R.string.most_relevant;
	/**
	 * The record totals arrive as strings from the parsers and are passed to Integer.parseInt
	 * where used, so they must hold digits when a list is paged.
	 */
	private String totalRecord, voicetotalRecord, listTotalRecord, keyword;
	private PageAdapter pageAdapter;
	private AOAPopWindow popupWindow;
	private XMSearchHistoryAdapter xmSearchHistoryAdapter;
	private MyAdapter adapter;
	private ImageView xmly_background_img;
	private ImageCacheUtil imageCacheUtil;
	private ArrayList<XiMaContentClassifyInfo> XiMaContentClassifyInfoList = new ArrayList<XiMaContentClassifyInfo>();
	private ArrayList<XiMaMusicInfo> xiMaMusicInfoList = new ArrayList<XiMaMusicInfo>();
	private List<XiMaMusicLenovoCiInfor> lenovoList = new ArrayList<XiMaMusicLenovoCiInfor>();
	/**
	 * The first list of each pair holds every search result loaded so far across server pages. The
	 * second holds only the rows on the current display page.
	 */
	private List<XiMaMusicZhuanJiInfo> xiMaMusicZhuanJiInfoList, newAlbumList;
	private List<XiMaMusicShenYinInfo> xiMaMusicShenYinInfoList, newVoiceList;
	private String[] xmlyReSouList = null;
	private List<String> newlist;
	private List<String> serchHistoryList = new ArrayList<String>();
	private XCFlowLayout mTagContainerLayout;
	private contenClassifyTitleAdapter classifyTitleAdapter;
	/**
	 * isOpen marks the category grid as expanded. isSelect suppresses suggestion requests while
	 * the search text is set in code. isTextEmty and mListItemClicked keep a late suggestion reply
	 * from opening the panel. isLoadVoiceContent records that the track search already ran for the
	 * current keyword.
	 */
	private boolean isOpen, isLoadVoiceContent, isTextEmty, isSelect,
			mListItemClicked;
	/**
	 * Filters and orders the categories returned by request 101. Only categories whose name equals
	 * one of these entries are kept, in this array's order.
	 */
	private String contenClassifyTitle[] = { 
			"音乐",
			"有声书", 
			"脱口秀",  
			"娱乐", 
			"资讯", 
			"商业财经",
			"汽车",
			"相声评书", 
			"儿童" };
	/**
	 * Maps each inflated grid page to its albums. setAdapter fills it, and onPageSelected and
	 * PageAdapter read it.
	 */
	private Map<View, List<XiMaAlbumInfo>> viewDatasMap = new HashMap<View, List<XiMaAlbumInfo>>();
	private List<View> viewList = new ArrayList<View>();
	private XiMaPlayer xiMaPlayer;
	private AnimationDrawable anim;
	/**
	 * The last request's type, flag and address are kept so the offline retry panel in xiMaRequest
	 * can repeat exactly that call.
	 */
	private int loadType;
	private int loadFlag;
	private String loadUrl;

	/**
	 * The activity argument is cast to MainActivity, so this page can only be hosted by it.
	 * initView must run before initDatas because initDatas writes to the bound views.
	 */
	public XiMaPage(Context context, View view, ActivityInterface activity) {
		super(context, view, activity);
		this.view = view;
		activityInterface = activity;
		mContext = context;
		mBaseActivity = (MainActivity) activity;
		initView();
		initDatas();
	}

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.listview);
		xmly_background_img = (ImageView) view
				.findViewById(R.id.xmly_background_img);
		imv_moshi = (ImageView) view.findViewById(R.id.imv_moshi);
		imv_pre = (ImageView) view.findViewById(R.id.imv_pre);
		imv_play = (ImageView) view.findViewById(R.id.imv_play);
		imv_next = (ImageView) view.findViewById(R.id.imv_next);
		imv_music_list = (ImageView) view.findViewById(R.id.imv_music_list);
		imv_album_icon = (ImageView) view.findViewById(R.id.imv_album_icon);
		imv_load_icon = (ImageView) view.findViewById(R.id.imv_load_icon);
		imv_clear_search = (ImageView) view
				.findViewById(R.id.imv_clear_search);
		imv_page_back = (ImageView) view.findViewById(R.id.imv_page_back);
		imv_into_music_lay = (ImageView) view
				.findViewById(R.id.imv_into_music_lay);
		imv_yinyuan = (ImageView) view.findViewById(R.id.imv_yinyuan);
		imv_search = (ImageView) view.findViewById(R.id.imv_search);
		imv_previouspage = (Button) view.findViewById(R.id.imv_previouspage);
		imv_nextpage = (Button) view.findViewById(R.id.imv_nextpage);
		imv_voice_previouspage = (Button) view
				.findViewById(R.id.imv_voice_previouspage);
		imv_voice_nextpage = (Button) view
				.findViewById(R.id.imv_voice_nextpage);
		btn_xingguan = (Button) view.findViewById(R.id.btn_xingguan);
		btn_previous_page = (Button) view.findViewById(R.id.btn_previous_page);
		btn_next_page = (Button) view.findViewById(R.id.btn_next_page);
		btn_on_off = (Button) view.findViewById(R.id.btn_on_off);
		tv_music_song_name = (TextView) view
				.findViewById(R.id.tv_music_song_name);
		tv_xiangguan = (TextView) view.findViewById(R.id.tv_xiangguan);
		tv_music_singer = (TextView) view.findViewById(R.id.tv_music_singer);
		tv_music_curr_time = (TextView) view
				.findViewById(R.id.tv_music_curr_time);
		tv_music_total_time = (TextView) view
				.findViewById(R.id.tv_music_total_time);
		tv_load_name = (TextView) view.findViewById(R.id.tv_load_name);
		tv_album_title = (TextView) view.findViewById(R.id.tv_album_title);
		tv_page_num = (TextView) view.findViewById(R.id.tv_page_num);
		tv_change_resou = (TextView) view.findViewById(R.id.tv_change_resou);
		tv_voice_pageindex = (TextView) view
				.findViewById(R.id.tv_voice_pageindex);
		tv_album_count = (TextView) view.findViewById(R.id.tv_album_count);
		tv_voice_title = (TextView) view.findViewById(R.id.tv_voice_title);
		tv_album_pageindex = (TextView) view
				.findViewById(R.id.tv_album_pageindex);
		tv_clear_history_item = (TextView) view
				.findViewById(R.id.tv_clear_history_item);
		lv_history_list = (ListView) view.findViewById(R.id.lv_history_list);
		lv_voice_list = (RefreshListView) view
				.findViewById(R.id.lv_voice_list);
		lv_album_list = (RefreshListView) view
				.findViewById(R.id.lv_album_list);
		pb_load_icon = (ProgressBar) view.findViewById(R.id.pb_load_icon);
		flyt_lenovo = (FrameLayout) view.findViewById(R.id.flyt_lenovo);
		viewPager = (NoScrollVPager) view.findViewById(R.id.viewPager);
		gv_xmly_content_fenlei = (GridView) view
				.findViewById(R.id.gv_xmly_content_fenlei);
		noNetView = (RelativeLayout) view.findViewById(R.id.rlyt_no_net_tips);
		edt_search = (EditText) view.findViewById(R.id.edt_search);
		// The activity's input controller is started only once, guarded by a static flag shared by
		// all instances. Later instances only register their listener on it.
		if(!Configs.isKeyboardStart) {
			Configs.isKeyboardStart = true;
			((MainActivity)mContext).mMainController.mInputController.start(edt_search);
		}
		((MainActivity)mContext).mMainController.mInputController.setListener(new IEditorActionListener() {
			@Override
			public void onEditorAction(EditText et, Object action) {
				if(action instanceof String && action.equals("ENTER")) {
					XiMaPage.this.onEditorAction(et, EditorInfo.IME_ACTION_SEARCH, null);
					((MainActivity)mContext).mMainController.mInputController.setInputViewVisible(false);
				}
			}
		});
		// Returning true consumes the touch, so the field's own touch handling does not run. The
		// activity's input controller is pointed at this field instead, and any open bottom-bar
		// group is closed.
		edt_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(!((MainActivity)mContext).mMainController.mInputController.isKeyboardShow()) {
					((MainActivity)mContext).mMainController.mInputController.setCurrentEditText(edt_search, event);
				}
				BottomBar bottomBar = ((MainActivity)mContext).getBottomBar() ;
				if(bottomBar!=null&&bottomBar.isChildGroupShowing()){
					bottomBar.dismissChildGroup();
				}
				return true;
			}
		});
		sekar_move = (SeekBar) view.findViewById(R.id.sekar_move);
		layout_limit_search = view.findViewById(R.id.layout_limit_search);
		// With paging turned off, grid pages change through the previous and next buttons in
		// onClick, which call setCurrentItem.
		viewPager.setPagingEnabled(false);
		rlyt_xmly_title_background = (RelativeLayout) view
				.findViewById(R.id.rlyt_xmly_title_background);
		rlyt_xmly_content = (RelativeLayout) view
				.findViewById(R.id.rlyt_xmly_content);
		rlyt_music_lay = (RelativeLayout) view
				.findViewById(R.id.rlyt_music_lay);
		rlyt_search_lay = (RelativeLayout) view
				.findViewById(R.id.rlyt_search_lay);
		rlyt_history_lay = (RelativeLayout) view
				.findViewById(R.id.rlyt_history_lay);
		lnlyt_load_lay = (RelativeLayout) view
				.findViewById(R.id.lnlyt_load_lay);
		rlyt_sourch_layout = (RelativeLayout) view
				.findViewById(R.id.xmly_sourch_layout);
		lnlyt_album_lay = (LinearLayout) view
				.findViewById(R.id.lnlyt_album_lay);
		lnlyt_xiangguan_lay = (LinearLayout) view
				.findViewById(R.id.lnlyt_xiangguan_lay);
		lnlyt_album_show_lay = (LinearLayout) view
				.findViewById(R.id.lnlyt_album_show_lay);
		lnlyt_voice_show_lay = (LinearLayout) view
				.findViewById(R.id.lnlyt_voice_show_lay);
		xmly_zhunji_count_lay = (LinearLayout) view
				.findViewById(R.id.xmly_zhunji_count_lay);
		lnlyt_resou_lay = (LinearLayout) view
				.findViewById(R.id.lnlyt_resou_lay);
		mTagContainerLayout = (XCFlowLayout) view
				.findViewById(R.id.xmly_tag_resouci);
		refreshDate = (LinearLayout) view.findViewById(R.id.tv_no_net); 
		refreshDate.setOnClickListener(this);
		view.findViewById(R.id.xmly_relalayout).setOnClickListener(this);
		view.findViewById(R.id.layout).setOnClickListener(this);
		edt_search.addTextChangedListener(this);
		edt_search.setOnEditorActionListener(this);
		sekar_move.setOnSeekBarChangeListener(this);
		imv_nextpage.setOnClickListener(this);
		imv_into_music_lay.setOnClickListener(this);
		imv_yinyuan.setOnClickListener(this);
		imv_moshi.setOnClickListener(this);
		imv_music_list.setOnClickListener(this);
		imv_voice_previouspage.setOnClickListener(this);
		imv_voice_nextpage.setOnClickListener(this);
		imv_page_back.setOnClickListener(this);
		imv_clear_search.setOnClickListener(this);
		btn_on_off.setOnClickListener(this);
		imv_search.setOnClickListener(this);
		tv_voice_title.setOnClickListener(this);
		tv_album_title.setOnClickListener(this);
		tv_clear_history_item.setOnClickListener(this);
		imv_previouspage.setOnClickListener(this);
		imv_play.setOnClickListener(this);
		imv_pre.setOnClickListener(this);
		imv_next.setOnClickListener(this);
		btn_next_page.setOnClickListener(this);
		btn_previous_page.setOnClickListener(this);
		lnlyt_xiangguan_lay.setOnClickListener(this);
		tv_change_resou.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		gv_xmly_content_fenlei.setOnItemClickListener(this);

		edt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popWindowDismiss();
			}
		});
		// mListItemClicked is set before the search starts so that a suggestion reply still in
		// flight does not reopen the suggestion panel (see request 105).
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListItemClicked = true;
				toXMLYZhuanJi(lenovoList.get(position).getLenovo());
			}
		});
		// Applies the current restriction flag at creation time; later changes arrive through
		// onReceiveData type 56.
		carGoLimit(Configs.IS_LIMIT);
	}
	
	/**@说明  车行熄火限制页面处理
	 * @param isLimit : true 限制，false 可以操作
	 */
	private void carGoLimit(boolean isLimit) {
		if (isLimit) {
			imv_search.setVisibility(View.GONE);
			sekar_move.setSelected(false);
			sekar_move.setEnabled(false);
			sekar_move.setFocusable(false);
			edt_search.setEnabled(false);
			edt_search.setFocusable(false);
			edt_search.setClickable(false);
			imv_clear_search.setClickable(false);
			imv_clear_search.setEnabled(false);
			layout_limit_search.setVisibility(View.VISIBLE);
			flyt_lenovo.setVisibility(View.GONE);
			((MainActivity)mContext).mMainController.mInputController.setInputViewVisible(false);
		} else {
			// When lifted, the search icon returns only if the search panel is closed, because the
			// open panel replaces that icon.
			if (rlyt_search_lay.getVisibility() == View.VISIBLE) {
				imv_search.setVisibility(View.GONE);
			} else {
				imv_search.setVisibility(View.VISIBLE);
			}
			sekar_move.setSelected(true);
			sekar_move.setEnabled(true);
			sekar_move.setFocusable(true);
			edt_search.setEnabled(true);
			edt_search.setFocusable(true);
			edt_search.setClickable(true);
			imv_clear_search.setClickable(true);
			imv_clear_search.setEnabled(true);
			layout_limit_search.setVisibility(View.GONE);
		}
	}

	/**
	 * The search box frame; its background switches to feedback_question_open while suggestions
	 * show and back to feedback_input_lay when they close.
	 */
	private RelativeLayout rlyt_sourch_layout;

	/**
	 * Registers this page as the player's callback target, then either restores the grid from
	 * static data or starts the category request chain (101, then 102).
	 */
	private void initDatas() {
		xiMaPlayer = XiMaPlayer.getInstance(mContext);
		xiMaPlayer.setPlayCompletion(this);
		imageCacheUtil = new ImageCacheUtil(mContext);
		// The grid opens on page 1, so the previous-page button starts disabled.
		btn_previous_page.setClickable(false);
		btn_previous_page.setBackgroundResource(R.drawable.xmly_ic_left_p);
		setMoShi();
		startAnimation(0);
		updateLayout(1);
		// Albums live in the static QPlayUtil list, so a recreated page reuses them without a
		// request. When the list is empty and the device is offline, the no-network layout is
		// shown and nothing is requested.
		if (QPlayUtil.xiMaAlbumInfoList.size() == 0) {
			boolean checkNetworkState = activityInterface.checkNetworkState();
			if (!checkNetworkState) {
				updateLayout(4);
				return;
			}
			xiMaRequest(0, 101,
					"https://audio.example/radio/p1/getCategoriesList?cata=json&deviceId=test&apiKey=YOUR_API_KEY");
		} else {
			classifyTitleAdapter = new contenClassifyTitleAdapter();
			gv_xmly_content_fenlei.setAdapter(classifyTitleAdapter);
			// changCurrentPage is 1-based while ViewPager items are 0-based; page 3 restores item
			// 2.
			setAdapter(QPlayUtil.changCurrentPage - 1);
			setChangPageStatus();
		}
	}

	/**
	 * The seek bar's maximum is the track duration, so its progress and the player position share
	 * one unit and can be copied directly.
	 */
	private void initSeekBar() {
		sekar_move.setMax(xiMaPlayer.getDuration());
		sekar_move.setProgress(0);
		tv_music_total_time.setText(CommonUtil.formatTime(xiMaPlayer
				.getDuration()));
	}

	/**
	 * Refreshes the seek bar only when the player is paused or recordMusicPlay is 3, and only for
	 * a position strictly inside 0 to max. While playing, updateThread keeps the bar current.
	 */
	@Override
	public void viewWillAppear(int from) {
		super.viewWillAppear(from);
		WLMuManager.getInstance(mBaseActivity).sendData(
				MainApplication.getInstance().onMuChannel(4));
		// 设置音浪动画
		startAnimation(0);
		// 更新Seekbar进度
		if (xiMaPlayer != null
				&& (!xiMaPlayer.isPlaying()
						|| QPlayUtil.recordMusicPlay == 3)
				&& xiMaPlayer.getCurrentPosition() > 0
				&& xiMaPlayer.getCurrentPosition() < sekar_move.getMax()) {
			sekar_move.setProgress(xiMaPlayer.getCurrentPosition());
			tv_music_curr_time.setText(CommonUtil.formatTime(xiMaPlayer
					.getCurrentPosition()));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (xiMaPlayer != null && !xiMaPlayer.isPlaying()) {
			imv_play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		}
	}

	/**
	 * Called by the player through XiMaPlayerInterface. Resizes the seek bar to the new track and
	 * starts the one-second update loop. It starts playback unless the user paused, then shows the
	 * title, cover and background and closes the loading dialog.
	 */
	@Override
	public void playCompletion() {
		initSeekBar();
		handler.post(updateThread);
		// userClickXMPause is set by the pause button, so a track that becomes ready after a user
		// pause is not started on its own.
		if (!QPlayUtil.userClickXMPause) {
			xiMaPlayer.start();
		}
		startAnimation(0);
		setPlayMusicInfo(QPlayUtil.xiMaplayIndex);
		getCacheImage();
		dialogDiss();
	}

	@Override
	public void setPlayStatue() {
		if (xiMaPlayer.isPlaying()) {
			imv_play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
		} else {
			imv_play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		}
	}

	/**
	 * The first call creates the dialog and shows it at once. Later calls show it only while this
	 * page, position 10018, is the activity's current page.
	 */
	@Override
	public void dialogShow() {
		if (mLoadDialog == null) {
			mLoadDialog = new LoadingDialog(mContext);
			String tip = mContext.getResources().getString(R.string.tv_loading);
			mLoadDialog.setTip(tip);
			mLoadDialog.show();
		}
		if (mLoadDialog != null && !mLoadDialog.isShowing()) {
			if (mBaseActivity.getCurrentPagePosition() == getMyViewPosition()) {
				mLoadDialog.show();
			}

		}
	}

	@Override
	public void dialogDiss() {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
	}

	/**
	 * Splits the static album list into ViewPager pages of pageCount (4) tiles. When the count is
	 * not a multiple of four, the last page is the final four albums, so it repeats items from the
	 * page before. For example, 10 albums give pageTotal 3 and yushu 2. The list becomes items 0–7
	 * followed by items 6–9, and the pages are 0–3, 4–7 and 6–9. The second range starts at
	 * listSize - pageCount, or at 0 when there are fewer than pageCount albums.
	 */
	private void setAdapter(int currentPage) {
		if (QPlayUtil.xiMaAlbumInfoList == null
				|| QPlayUtil.xiMaAlbumInfoList.size() == 0) {
			return;
		}
		int listSize = QPlayUtil.xiMaAlbumInfoList.size();
		if (listSize % pageCount == 0) {
			pageTotal = listSize / pageCount;
		} else {
			pageTotal = listSize / pageCount + 1;
		}
		tv_page_num.setText(1 + "/" + pageTotal);
		LayoutInflater listContainer = mBaseActivity.getLayoutInflater();
		viewList.clear();
		viewDatasMap.clear();
		// One page view is inflated per grid page. Both collections are cleared first, so a
		// category switch leaves no pages from the previous category.
		for (int i = 0; i < pageTotal; i++) {
			View view = listContainer.inflate(R.layout.xima_viewpage_item, null);
			viewList.add(view);
		}
		int yushu = listSize % pageCount;
		List<XiMaAlbumInfo> list = new ArrayList<XiMaAlbumInfo>();
		if (yushu > 0) {
			List<XiMaAlbumInfo> xiMaAlbumInfoList = new ArrayList<XiMaAlbumInfo>();
			xiMaAlbumInfoList = QPlayUtil.xiMaAlbumInfoList.subList(0,
					listSize - yushu);
			List<XiMaAlbumInfo> lastPageAlbums = new ArrayList<XiMaAlbumInfo>();
			lastPageAlbums = QPlayUtil.xiMaAlbumInfoList.subList(Math.max(0, listSize
					- pageCount), listSize);
			list.addAll(xiMaAlbumInfoList);
			list.addAll(lastPageAlbums);
		} else {
			list.addAll(QPlayUtil.xiMaAlbumInfoList);
		}
		List<List<XiMaAlbumInfo>> newListDatas = new ArrayList<List<XiMaAlbumInfo>>();
		newListDatas = QPlayUtil.splitList(list, pageCount);
		if (newListDatas != null && newListDatas.size() != 0) {
			for (int i = 0; i < newListDatas.size(); i++) {
				viewDatasMap.put(viewList.get(i), newListDatas.get(i));
			}
			pageAdapter = new PageAdapter(mContext, viewDatasMap, viewList);
			viewPager.setAdapter(pageAdapter);
		}
		// onPageSelected is called directly so the restored page's tiles get their images, titles
		// and click handlers even when ViewPager raises no page-change callback.
		viewPager.setCurrentItem(currentPage);
		onPageSelected(currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Earlier display pages are already loaded, so going back only rebuilds the visible slice.
		case R.id.imv_previouspage:
			if (zhuanjiNowPage > 1) {
				zhuanjiNowPage--;
				updateZhuanJiAdapter();
			}
			break;
		// Moving forward may need another server page, which updataZhuanJiContent decides.
		// totalRecord must hold a number here; a 107 or 109 reply sets it.
		case R.id.imv_nextpage:
			if (zhuanjiNowPage < zhuanjipageTotal) {
				zhuanjiNowPage++;
				updataZhuanJiContent(Integer.parseInt(totalRecord));
			}
			break;

		case R.id.imv_voice_previouspage:
			if (voiceNowPage > 1) {
				voiceNowPage--;
				updateVoiceAdapter();
			}
			break;
		// Same flow as the album list, using the track counters and the request in
		// updateVoiceContent.
		case R.id.imv_voice_nextpage:
			if (voiceNowPage < voicePageTotal) {
				voiceNowPage++;
				updateVoiceContent(Integer.parseInt(voicetotalRecord));
			}
			break;
		case R.id.imv_yinyuan:
			QPlayUtil.setMusicDialog(mContext,
					1, mBaseActivity, 0,
					0, null);
			break;
		// Cycles the play mode 0, 1, 2, 3 and back to 0. Mode 3 is set to -1 first, so the
		// increment wraps it to 0. setMoShi then picks the matching icon.
		case R.id.imv_moshi:
			if (QPlayUtil.xiMaSignPlayMode == 3) {
				QPlayUtil.xiMaSignPlayMode = -1;
			}
			QPlayUtil.xiMaSignPlayMode = QPlayUtil.xiMaSignPlayMode + 1;
			setMoShi();
			break;
		case R.id.imv_music_list:
			QPlayUtil.setMusicDialog(mContext,
					2, mBaseActivity,
					3, 0, null);
			break;
		case R.id.imv_page_back:
			dimssSoftInputFromWindow();
			pageAllBack();
			break;
		// Clearing writes the now empty list under the "history" key so the next showXMSourchLay
		// also loads nothing.
		case R.id.tv_clear_history_item:
			if (serchHistoryList != null && serchHistoryList.size() != 0) {
				serchHistoryList.clear();
				SpUtil.putList(mContext, "history", serchHistoryList);
				rlyt_history_lay.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_change_resou:
			changReCi(xmlyReSouList);
			break;
		case R.id.lnlyt_xiangguan_lay:
			selectDifferentContent(v);
			break;
		// Ignored while the loading spinner shows, so the tab cannot switch under a running
		// search. The count line is built from seek_out, the total and related_albums. An empty
		// total is shown as 0.
		case R.id.tv_album_title:
			if (pb_load_icon.getVisibility() == View.VISIBLE) {
				return;
			}
			tv_voice_title.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			tv_album_title.setTextColor(mBaseActivity.getResources().getColor(
					R.color.user_select_title));

			if (mBaseActivity.checkNetworkState()) {
				tv_xiangguan.setText(tvAlbumName);
				if (totalRecord != null && Integer.parseInt(totalRecord) == 0) {
					showLoadNoData();
				} else {
					lnlyt_voice_show_lay.setVisibility(View.GONE);
					lnlyt_album_show_lay.setVisibility(View.VISIBLE);
					StringUtil.setTextNumbersHighlighted(
							mContext,
							mContext.getString(R.string.seek_out) + totalRecord
									+ mContext.getString(R.string.related_albums),
							tv_album_count);
					if(TextUtils.isEmpty(totalRecord)) {
						StringUtil.setTextNumbersHighlighted(
								mContext,
								mContext.getString(R.string.seek_out) + 0
										+ mContext.getString(R.string.related_albums),
								tv_album_count);
					}
				}
			}
			break;
		// The track search runs only the first time this tab opens for a keyword;
		// isLoadVoiceContent is reset by toXMLYZhuanJi. Later switches redisplay the stored
		// tracks, or the no-result view when the total is "0".
		case R.id.tv_voice_title:
			if (pb_load_icon.getVisibility() == View.VISIBLE) {
				return;
			}
			tv_album_title.setTextColor(mBaseActivity.getResources().getColor(
					R.color.gray));
			tv_voice_title.setTextColor(mBaseActivity.getResources().getColor(
					R.color.user_select_title));

			tv_xiangguan.setText(tvVoiceName);
			StringUtil.setTextNumbersHighlighted(
					mContext,
					mContext.getString(R.string.seek_out) + voicetotalRecord
							+ mContext.getString(R.string.related_sounds),
					tv_album_count);
			if(TextUtils.isEmpty(voicetotalRecord)) {
				StringUtil.setTextNumbersHighlighted(
						mContext,
						mContext.getString(R.string.seek_out) + 0
								+ mContext.getString(R.string.related_sounds),
						tv_album_count);
			}
			if (mBaseActivity.checkNetworkState()) {
				if (!isLoadVoiceContent) {
					isLoadVoiceContent = true;
					xiMaRequest(
							1,
							108,
							"https://audio.example/radio/p1/searchTracks?pageSize=30&cata=json&deviceId=test&keyword="
									+ keyword
									+ "&apiKey=YOUR_API_KEY");
				} else {
					if (voicetotalRecord != null
							&& Integer.parseInt(voicetotalRecord) == 0) {
						showLoadNoData();
					} else {
						lnlyt_load_lay.setVisibility(View.GONE);
						lnlyt_album_lay.setVisibility(View.VISIBLE);
						lnlyt_album_show_lay.setVisibility(View.GONE);
						lnlyt_voice_show_lay.setVisibility(View.VISIBLE);
					}
				}

			}
			break;
		// Cancels the latest request so its reply cannot refill the panel, then returns to the
		// hot-word and history view.
		case R.id.imv_clear_search:
			if (provider != null) {
				provider.xiMaCancle();
			}
			popWindowDismiss();
			edt_search.setText("");
			closeInputMethod(mContext, edt_search);
			lnlyt_resou_lay.setVisibility(View.VISIBLE);
			xmly_zhunji_count_lay.setVisibility(View.GONE);
			imv_clear_search.setVisibility(View.GONE);
			showXMSourchLay();
			break;
		// Expanding sets isOpen before notifying the adapter, because
		// contenClassifyTitleAdapter.getCount returns 3 while collapsed and the full category
		// count when open.
		case R.id.btn_on_off:
			if (classifyTitleAdapter == null) {
				return;
			}
			if (isOpen) {
				setCloseContetLay();
			} else {
				isOpen = true;
				classifyTitleAdapter.notifyDataSetChanged();
				btn_on_off.setBackground(mContext.getResources().getDrawable(
						R.drawable.music_ic_up));
				rlyt_xmly_title_background.setBackgroundColor(mContext
						.getResources().getColor(R.color.page_bg));
			}

			break;
		// A tap on the page background closes the keyboard and collapses an expanded category
		// grid.
		case R.id.layout:
		case R.id.xmly_relalayout:
			dimssSoftInputFromWindow();
			if (classifyTitleAdapter != null && isOpen) {
				setCloseContetLay();
			}
			break;
		case R.id.imv_into_music_lay:
			goPlayr();
			break;
		// Only pausing sets userClickXMPause. playCompletion and continuePlaySong read it to
		// decide whether to auto-start.
		case R.id.imv_play:
			if (mBaseActivity.checkNetworkState()) {
				if (xiMaPlayer.isPlaying()) {
					QPlayUtil.userClickXMPause = true;
					xiMaPlayer.pause();
				} else {
					xiMaPlayer.start();
				}
			} else {
				String netError = mContext
						.getString(R.string.net_connect_error);
				activityInterface.showAlert(netError);
			}
			break;
		case R.id.imv_pre:
			if (mBaseActivity.checkNetworkState()) {
				xiMaPlayer.playPre();
			} else {
				String netError = mContext
						.getString(R.string.net_connect_error);
				activityInterface.showAlert(netError);
			}
			break;
		case R.id.imv_next:
			if (mBaseActivity.checkNetworkState()) {
				xiMaPlayer.playNext();
			} else {
				String netError = mContext
						.getString(R.string.net_connect_error);
				activityInterface.showAlert(netError);
			}
			break;
		// Hot words are fetched at most once per day. If the stored "firstTime" date is not today,
		// "firstIn" becomes true. Then the request (106) runs and today's date is stored.
		// Otherwise the cached words under "resou" are shown. For example, a first tap today
		// fetches and a second tap today reads the cache.
		case R.id.imv_search:
			boolean isDangTian = StringUtil.isDangTian(StringUtil.getNowDate(),
					SpUtil.getString(mContext, "firstTime"));
			if (!isDangTian) {
				SpUtil.putBoolean(mContext, "firstIn", true);
			}
			boolean isFirstIn = SpUtil.getBoolean(mContext, "firstIn", true);
			showSoftInputFromWindow();
			rlyt_search_lay.setVisibility(View.VISIBLE);
			edt_search.setText("");
			imv_clear_search.setVisibility(View.GONE);
			lnlyt_resou_lay.setVisibility(View.VISIBLE);
			lnlyt_album_lay.setVisibility(View.GONE);
			imv_into_music_lay.setVisibility(View.GONE);
			imv_search.setVisibility(View.GONE);
			rlyt_xmly_content.setVisibility(View.GONE);
			rlyt_music_lay.setVisibility(View.GONE);
			if (isFirstIn) {
				Log.i("TAG1", "一天后在请求");
				SpUtil.putBoolean(mContext, "firstIn", false);
				SpUtil.putString(mContext, "firstTime", StringUtil.getNowDate());
				searchReCi();
			} else {
				showRearchCi();
			}
			showXMSourchLay();
			break;
		// Ignored while the category grid is expanded. setCurrentItem makes onPageSelected update
		// changCurrentPage, which setChangPageStatus then reads.
		case R.id.btn_previous_page:
			if (isOpen) {
				return;
			}
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			setChangPageStatus();
			break;
		case R.id.btn_next_page:
			if (isOpen) {
				return;
			}
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			setChangPageStatus();
			break;
		// Retry from the no-network view: checks the connection again and, if online, restores the
		// grid layout and restarts the category request.
		case R.id.tv_no_net:
			boolean netInvalid = activityInterface.checkNetworkState();
			if (!netInvalid) {
				AOAToast.makeText(mContext, R.string.moblie_app_weaknetwork_layout_text, 2000).show();
				return;
			}
			updateLayout(1);
			xiMaRequest(0, 101,
					"https://audio.example/radio/p1/getCategoriesList?cata=json&deviceId=test&apiKey=YOUR_API_KEY");
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the 1-based changCurrentPage with the first and last page. With a single page both
	 * buttons are disabled.
	 */
	private void setChangPageStatus() {
		if (QPlayUtil.changCurrentPage == 1) {
			btn_previous_page.setClickable(false);
			btn_previous_page.setBackgroundResource(R.drawable.xmly_ic_left_p);
		} else {
			btn_previous_page.setClickable(true);
			btn_previous_page
					.setBackgroundResource(R.drawable.musicguan_xmly_left);
		}

		if (QPlayUtil.changCurrentPage == pageTotal) {
			btn_next_page.setClickable(false);
			btn_next_page.setBackgroundResource(R.drawable.xmly_ic_right_p);
		} else {
			btn_next_page.setClickable(true);
			btn_next_page
					.setBackgroundResource(R.drawable.musicguan_xmly_right);
		}
	}

	private void popWindowDismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Toggles the sort popup. The popup is built once on first use, and each option closes it,
	 * runs searchContent with a sort code and shows the sort name. The codes are 4 for most
	 * relevant, 2 for latest upload and 3 for most played.
	 */
	private void selectDifferentContent(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			btn_xingguan.setBackground(mContext.getResources().getDrawable(
					R.drawable.music_ximalaya_ic_up));
			return;
		}
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_item, null);
			int width = 0;
			int height = 0;
			DisplayMetrics dm = MainApplication.getInstance().getResources()
					.getDisplayMetrics();
			// Fixed popup sizes by screen density: 2.5 or above gets 260 by 390, below 2.5 gets
			// 170 by 260.
			if (dm.density >= 2.5) {
				width = 260;
				height = 390;
			} else if (dm.density < 2.5) {
				width = 170;
				height = 260;
			} else {
				width = ViewGroup.LayoutParams.WRAP_CONTENT;
				height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			popupWindow = new AOAPopWindow(contentView, width, height);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#00000000")));
			// Resetting the arrow icon on dismiss keeps it right when the popup closes by an
			// outside touch rather than by the button.
			popupWindow
					.setOnDismissListener(new AOAPopWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							btn_xingguan
									.setBackground(mContext.getResources()
											.getDrawable(
													R.drawable.music_ximalaya_ic_up));
						}
					});
			contentView.findViewById(R.id.read_tv).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindowDismiss();
							searchContent(4);
							String politics = mContext.getResources()
									.getString(R.string.most_relevant);
							tv_xiangguan.setText(politics);
						}
					});
			contentView.findViewById(R.id.post_tv).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindowDismiss();
							searchContent(2);
							String politics = mContext.getResources()
									.getString(R.string.latest_upload);
							tv_xiangguan.setText(politics);
						}
					});
			contentView.findViewById(R.id.play_tv).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindowDismiss();
							searchContent(3);
							String politics = mContext.getResources()
									.getString(R.string.most_playback);
							tv_xiangguan.setText(politics);
						}
					});
		}
		// The popup drops below btn_xingguan shifted left by 180 on densities of 2.5 or above and
		// by 120 below, and 20 down. The arrow icon then points down while it is open.
		int x = -100;
		DisplayMetrics dm = MainApplication.getInstance().getResources()
				.getDisplayMetrics();
		if (dm.density >= 2.5) {
			x = -180;
		} else if (dm.density < 2.5) {
			x = -120;
		}
		int y = 20;
		View parent = view.findViewById(R.id.btn_xingguan);
		popupWindow.showAsDropDown(parent, x, y);
		btn_xingguan.setBackground(mContext.getResources().getDrawable(
				R.drawable.music_ximalaya_ic_down));

	}

	/**
	 * Re-runs the search with a new sort on whichever tab is visible. It resets that tab to
	 * display page 1 and server page 1 in replace mode. The parameter shadows the field, so the
	 * album branch sets the field through this.type.
	 */
	private void searchContent(int type) {
		if (lnlyt_voice_show_lay.getVisibility() == View.VISIBLE) {
			voiceNowPage = 1;
			flag = 1;
			voiceCurrentPage = 1;
			if (type == 2) {
				tvVoiceName = R.string.latest_upload;
			} else if (type == 3) {
				tvVoiceName = R.string.most_playback;
			} else {
				tvVoiceName = R.string.most_relevant;
			}
			// Sort code 4 sends only calc_dimension. Codes 2 and 3 also send categoryid=1, the
			// same pair getSortParams adds for later pages.
			if (type == 4) {
				xiMaRequest(
						1,
						108,
						"https://audio.example/radio/p1/searchTracks?pageSize=30&cata=json&deviceId=test&keyword="
								+ keyword
								+ "&calc_dimension="
								+ type
								+ "&apiKey=YOUR_API_KEY");
			} else {
				xiMaRequest(
						1,
						108,
						"https://audio.example/radio/p1/searchTracks?pageSize=30&cata=json&deviceId=test&keyword="
								+ keyword
								+ "&calc_dimension="
								+ type
								+ "&apiKey=YOUR_API_KEY&categoryid="
								+ 1);
			}
		} else {
			if (type == 2) {
				// The chosen sort is kept as a resource id so updataZhuanJiContent can rebuild the
				// same sort parameters for server page 2 onward.
				tvAlbumName = R.string.latest_upload;
			} else if (type == 3) {
				tvAlbumName = R.string.most_playback;
			} else {
				tvAlbumName = R.string.most_relevant;
			}
			zhuanjiNowPage = 1;
			this.type = 1;
			currentPage = 1;
			if (type == 4) {
				xiMaRequest(
						1,
						107,
						"https://audio.example/radio/p1/searchAlbums?pageSize=30&cata=json&deviceId=test&keyword="
								+ keyword
								+ "&calc_dimension="
								+ type
								+ "&apiKey=YOUR_API_KEY");
			} else {
				xiMaRequest(
						1,
						107,
						"https://audio.example/radio/p1/searchAlbums?pageSize=30&cata=json&deviceId=test&keyword="
								+ keyword
								+ "&calc_dimension="
								+ type
								+ "&apiKey=YOUR_API_KEY&categoryid="
								+ 1);
			}

		}
	}

	/**
	 * Track counterpart of updataZhuanJiContent. For example, on display page 11, voiceCont is 33;
	 * with 30 tracks loaded and a total of 100, server page 2 is requested under flag 110. flag 2
	 * makes the parser append. The request uses its own SearchProvider rather than the provider
	 * field and shows no loading panel.
	 */
	private void updateVoiceContent(int voicetotalRecord) {
		int voiceCont = voiceNowPage * zhuanjiPageCount;
		if (voiceCont <= 30
				|| Math.min(voiceCont, voicetotalRecord) <= xiMaMusicShenYinInfoList.size()) {
			updateVoiceAdapter();
			return;
		}
		voiceCurrentPage++;
		flag = 2;
		StringBuffer sb = new StringBuffer();
		sb.append("https://audio.example/radio/p1/searchTracks")
				.append("?pageSize=30&cata=json&deviceId=test&keyword=")
				.append(keyword)
				.append(getSortParams(tvVoiceName))
				.append("&currentPage=" + voiceCurrentPage)
				.append("&apiKey=YOUR_API_KEY");
		SearchProvider provider = new SearchProvider(mBaseActivity);
		provider.setOnProviderListener(requestListener);
		provider.xiMaRequest(
				110,
				sb.toString());
	}

	/**
	 * Advances the album list by one display page of zhuanjiPageCount (3) rows. Each server
	 * request returns up to 30 albums. A new server page is fetched only when the next display
	 * page lies past the first 30 and needs rows below totalRecord that are not loaded yet.
	 * For example, on display page 11 zhuanjiCont is 33. With 30 loaded and totalRecord 100,
	 * server page 2 is requested.
	 */
	private void updataZhuanJiContent(int totalRecord) {
		int zhuanjiCont = zhuanjiNowPage * zhuanjiPageCount;
		if (zhuanjiCont <= 30
				|| Math.min(zhuanjiCont, totalRecord) <= xiMaMusicZhuanJiInfoList.size()) {
			updateZhuanJiAdapter();
			return;
		}
		// type 2 makes parserXiMaSearchzhuanJi append the new server page to the loaded albums
		// instead of replacing them.
		currentPage++;
		type = 2;
		StringBuffer sb = new StringBuffer();
		sb.append("https://audio.example/radio/p1/searchAlbums")
				.append("?pageSize=30&cata=json&deviceId=test&keyword=")
				.append(keyword)
				.append(getSortParams(tvAlbumName))
				.append("&currentPage=" + currentPage)
				.append("&apiKey=YOUR_API_KEY");
		SearchProvider provider = new SearchProvider(mBaseActivity);
		provider.setOnProviderListener(requestListener);
		provider.xiMaRequest(
				109,
				sb.toString());

	}

	/**
	 * Maps a stored sort name back to query parameters. For example, latest_upload gives
	 * "&calc_dimension=2&categoryid=1". Most relevant gives an empty string, which leaves the
	 * server's default order.
	 */
	private String getSortParams(int sortName) {
		if (sortName == R.string.latest_upload) {
			return "&calc_dimension=2&categoryid=1";
		} else if (sortName == R.string.most_playback) {
			return "&calc_dimension=3&categoryid=1";
		}
		return "";
	}

	/**
	 * Builds the slice for the current display page from indexes (n-1)*3 up to n*3-1, skipping
	 * indexes not loaded yet. On the last page the slice runs to the end of the list. For example,
	 * 10 albums on page 4 of 4 give only index 9.
	 */
	private void updateZhuanJiAdapter() {
		if (newAlbumList != null) {
			newAlbumList.clear();
			newAlbumList = null;
		}
		newAlbumList = new ArrayList<XiMaMusicZhuanJiInfo>();
		if (zhuanjiNowPage != zhuanjipageTotal) {
			for (int i = (zhuanjiNowPage - 1) * zhuanjiPageCount; i < zhuanjiNowPage
					* zhuanjiPageCount; i++) {
				if (xiMaMusicZhuanJiInfoList.size() > i)
					newAlbumList.add(xiMaMusicZhuanJiInfoList.get(i));
			}
		} else if (xiMaMusicZhuanJiInfoList != null) {
			for (int i = (zhuanjiNowPage - 1) * zhuanjiPageCount; i < xiMaMusicZhuanJiInfoList
					.size(); i++) {
				if (xiMaMusicZhuanJiInfoList.size() > i)
					newAlbumList.add(xiMaMusicZhuanJiInfoList.get(i));
			}
		}
		XMZhuanJiAdapter xmZhuanJiAdapter = new XMZhuanJiAdapter(newAlbumList);
		lv_album_list.setAdapter(xmZhuanJiAdapter);
		// The handler reads the newAlbumList field at click time, and the position check keeps a
		// tap on a stale row from reading past the slice. The album's numeric ID is passed as text
		// to toPlayXMMusic.
		lv_album_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < newAlbumList.size()) {
					toPlayXMMusic(Integer.toString(newAlbumList.get(position)
							.getID()));
				}
			}
		});
		tv_album_pageindex.setText(zhuanjiNowPage + "/" + zhuanjipageTotal);
		setAlbumPageStatus();
	}

	/**
	 * Disables the up button on page 1 and the down button on the last page; a single page
	 * disables both.
	 */
	private void setAlbumPageStatus() {
		if (zhuanjiNowPage == 1) {
			imv_previouspage.setClickable(false);
			imv_previouspage.setBackgroundResource(R.drawable.ic_up_p);
		} else {
			imv_previouspage.setClickable(true);
			imv_previouspage
					.setBackgroundResource(R.drawable.selector_msg_contact_up);
		}

		if (zhuanjiNowPage == zhuanjipageTotal) {
			imv_nextpage.setClickable(false);
			imv_nextpage.setBackgroundResource(R.drawable.ic_down_p);
		} else {
			imv_nextpage.setClickable(true);
			imv_nextpage
					.setBackgroundResource(R.drawable.selector_msg_contact_down);
		}
	}

	/**
	 * A total of "0" shows the not-found view; otherwise the loading and hot-word panels are
	 * swapped for the album list.
	 */
	private void showZhuanJiContent() {
		if (totalRecord != null && Integer.parseInt(totalRecord) == 0) {
			showLoadNoData();
		} else {
			lnlyt_load_lay.setVisibility(View.GONE);
			pb_load_icon.setVisibility(View.GONE);
			lnlyt_resou_lay.setVisibility(View.GONE);
			lnlyt_album_lay.setVisibility(View.VISIBLE);
			showZhuanJiListView();
		}

	}

	/**
	 * Display pages equal the total divided by 3, rounded up; for example, 31 albums give 11
	 * pages. An empty total is treated as 0 for both the count line and the page count.
	 */
	private void showZhuanJiListView() {
		StringUtil.setTextNumbersHighlighted(
				mContext,
				mContext.getString(R.string.seek_out) + totalRecord
						+ mContext.getString(R.string.related_albums),
				tv_album_count);
		if(TextUtils.isEmpty(totalRecord)) {
			StringUtil.setTextNumbersHighlighted(
					mContext,
					mContext.getString(R.string.seek_out) + 0
							+ mContext.getString(R.string.related_albums),
					tv_album_count);
		}
		int totalRecords = TextUtils.isEmpty(totalRecord) ? 0 : Integer.parseInt(totalRecord);
		if (totalRecords % zhuanjiPageCount == 0) {
			zhuanjipageTotal = totalRecords / zhuanjiPageCount;
		} else {
			zhuanjipageTotal = totalRecords / zhuanjiPageCount + 1;
		}
		tv_album_pageindex.setText(1 + "/" + zhuanjipageTotal);
		updateZhuanJiAdapter();

	}

	/**
	 * Same as showZhuanJiContent for tracks, and it also switches the visible list from albums to
	 * tracks.
	 */
	private void showShenYinCotent() {
		if (voicetotalRecord != null && Integer.parseInt(voicetotalRecord) == 0) {
			showLoadNoData();
		} else {
			lnlyt_load_lay.setVisibility(View.GONE);
			pb_load_icon.setVisibility(View.GONE);
			lnlyt_resou_lay.setVisibility(View.GONE);
			lnlyt_album_lay.setVisibility(View.VISIBLE);
			lnlyt_album_show_lay.setVisibility(View.GONE);
			lnlyt_voice_show_lay.setVisibility(View.VISIBLE);
			showShenYinListView();
		}
	}

	/**
	 * The track page count also uses zhuanjiPageCount, so both lists show 3 rows per page; 10
	 * tracks give 4 pages.
	 */
	private void showShenYinListView() {
		StringUtil.setTextNumbersHighlighted(
				mContext,
				mContext.getString(R.string.seek_out) + voicetotalRecord
						+ mContext.getString(R.string.related_sounds),
				tv_album_count);
		if(TextUtils.isEmpty(voicetotalRecord)) {
			StringUtil.setTextNumbersHighlighted(
					mContext,
					mContext.getString(R.string.seek_out) + 0
							+ mContext.getString(R.string.related_sounds),
					tv_album_count);
		}
		int totalRecords = TextUtils.isEmpty(voicetotalRecord) ? 0 : Integer.parseInt(voicetotalRecord);
		if (totalRecords % zhuanjiPageCount == 0) {
			voicePageTotal = totalRecords / zhuanjiPageCount;
		} else {
			voicePageTotal = totalRecords / zhuanjiPageCount + 1;
		}
		tv_voice_pageindex.setText(1 + "/" + voicePageTotal);
		updateVoiceAdapter();
	}

	/**
	 * Same slicing as updateZhuanJiAdapter over the loaded tracks. A tapped track plays through
	 * its album, because the parser stores the album ID on each track.
	 */
	private void updateVoiceAdapter() {
		if (newVoiceList != null) {
			newVoiceList.clear();
			newVoiceList = null;
		}
		newVoiceList = new ArrayList<XiMaMusicShenYinInfo>();
		if (voiceNowPage != voicePageTotal) {
			for (int i = (voiceNowPage - 1) * zhuanjiPageCount; i < voiceNowPage
					* zhuanjiPageCount; i++) {
				if (xiMaMusicShenYinInfoList.size() > i)
					newVoiceList.add(xiMaMusicShenYinInfoList.get(i));
			}
		} else if (xiMaMusicShenYinInfoList != null) {
			for (int i = (voiceNowPage - 1) * zhuanjiPageCount; i < xiMaMusicShenYinInfoList
					.size(); i++) {
				if (xiMaMusicShenYinInfoList.size() > i)
					newVoiceList.add(xiMaMusicShenYinInfoList.get(i));
			}
		}
		XMShenYinAdapter xmZhuanJiAdapter = new XMShenYinAdapter(newVoiceList);
		lv_voice_list.setAdapter(xmZhuanJiAdapter);
		lv_voice_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < newVoiceList.size()) {
					toPlayXMMusic(Integer.toString(newVoiceList.get(position)
							.getID()));
				}
			}
		});
		setVoicePageStatus();
	}

	/**
	 * Also writes the "current/total" text, which updateZhuanJiAdapter does inline for albums.
	 */
	private void setVoicePageStatus() {
		tv_voice_pageindex.setText(voiceNowPage + "/" + voicePageTotal);
		if (voiceNowPage == 1) {
			imv_voice_previouspage.setClickable(false);
			imv_voice_previouspage.setBackgroundResource(R.drawable.ic_up_p);
		} else {
			imv_voice_previouspage.setClickable(true);
			imv_voice_previouspage
					.setBackgroundResource(R.drawable.selector_msg_contact_up);
		}

		if (voiceNowPage == voicePageTotal) {
			imv_voice_nextpage.setClickable(false);
			imv_voice_nextpage.setBackgroundResource(R.drawable.ic_down_p);
		} else {
			imv_voice_nextpage.setClickable(true);
			imv_voice_nextpage
					.setBackgroundResource(R.drawable.selector_msg_contact_down);
		}
	}

	/**
	 * Also shows the count row, so the tabs stay reachable while the not-found message is
	 * displayed.
	 */
	private void showLoadNoData() {
		xmly_zhunji_count_lay.setVisibility(View.VISIBLE);
		lnlyt_load_lay.setVisibility(View.VISIBLE);
		lnlyt_album_lay.setVisibility(View.GONE);
		pb_load_icon.setVisibility(View.GONE);
		imv_load_icon.setVisibility(View.VISIBLE);
		imv_load_icon.setImageResource(R.drawable.ic_zhaobudao);
		tv_load_name.setText(R.string.no_find_result);
	}

	/**
	 * Type 2 sends the hot-word request with no dialog or spinner; the reply is handled under flag
	 * 106.
	 */
	private void searchReCi() {
		xiMaRequest(2, 106,
				"https://audio.example/radio/p1/searchHotWords?top=20&cata=json&deviceId=test&apiKey=YOUR_API_KEY");
	}

	/**
	 * Reloads history from preferences on every call. The adapter is created once and reads the
	 * serchHistoryList field on each bind, so replacing the field and notifying is enough. A null
	 * list from SpUtil leaves everything unchanged.
	 */
	private void showXMSourchLay() {
		List<String> list = getSerchHistoryList();
		if (list == null)
			return;
		serchHistoryList = list;
		if (serchHistoryList != null && serchHistoryList.size() > 0) {
			rlyt_history_lay.setVisibility(View.VISIBLE);
			if (xmSearchHistoryAdapter == null) {
				xmSearchHistoryAdapter = new XMSearchHistoryAdapter();
				lv_history_list.setAdapter(xmSearchHistoryAdapter);
				lv_history_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						toXMLYZhuanJi(serchHistoryList.get(position));
					}
				});
			} else {
				xmSearchHistoryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Starts a fresh search for a keyword from typing, a tag, history or a suggestion. All paging
	 * goes back to page 1 in replace mode, and the track tab is marked as not loaded. The sort
	 * returns to most relevant and the album search (107) starts with the inline spinner.
	 */
	private void toXMLYZhuanJi(String name) {
		type = 1;
		flag = 1;
		currentPage = 1;
		voiceCurrentPage = 1;
		zhuanjiNowPage = 1;
		voiceNowPage = 1;
		isLoadVoiceContent = false;

		this.keyword = name;
		setSerchHistoryList(name);
		// isSelect stays true until the 107 or 108 reply arrives, so the setText below does not
		// fire a suggestion request from afterTextChanged.
		isSelect = true;
		edt_search.setText(name);
		edt_search.setSelection(name.length());
		tv_voice_title.setTextColor(mBaseActivity.getResources().getColor(
				R.color.gray));
		tv_album_title.setTextColor(mBaseActivity.getResources().getColor(
				R.color.user_select_title));
		rlyt_sourch_layout.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.feedback_input_lay));
		dimssSoftInputFromWindow();
		flyt_lenovo.setVisibility(View.GONE);
		xmly_zhunji_count_lay.setVisibility(View.VISIBLE);
		imv_clear_search.setVisibility(View.VISIBLE);
		lnlyt_album_lay.setVisibility(View.VISIBLE);
		lnlyt_album_show_lay.setVisibility(View.VISIBLE);
		lnlyt_voice_show_lay.setVisibility(View.GONE);
		tv_xiangguan.setText(R.string.most_relevant);
		tvVoiceName = R.string.most_relevant;
		tvAlbumName = R.string.most_relevant;
		xiMaRequest(
				1,
				107,
				"https://audio.example/radio/p1/searchAlbums?pageSize=30&cata=json&deviceId=test&keyword="
						+ name
						+ "&apiKey=YOUR_API_KEY");
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Stores the page as 1-based in the static QPlayUtil field, which is how initDatas restores
	 * it. The four tile click handlers are rebound on every selection, and tile i plays
	 * viewDatas.get(i). Taps are ignored while the category grid is expanded.
	 */
	@Override
	public void onPageSelected(int position) {
		QPlayUtil.changCurrentPage = position + 1;
		tv_page_num.setText(QPlayUtil.changCurrentPage + "/" + pageTotal);
		if (viewList == null) {
			return;
		}
		View mView = viewList.get(position);
		if (mView == null) {
			return;
		}
		ImageView img1 = (ImageView) mView.findViewById(R.id.img1);
		ImageView img2 = (ImageView) mView.findViewById(R.id.img2);
		ImageView img3 = (ImageView) mView.findViewById(R.id.img3);
		ImageView img4 = (ImageView) mView.findViewById(R.id.img4);
		TextView txt1 = (TextView) mView.findViewById(R.id.text1);
		TextView txt2 = (TextView) mView.findViewById(R.id.text2);
		TextView txt3 = (TextView) mView.findViewById(R.id.text3);
		TextView txt4 = (TextView) mView.findViewById(R.id.text4);
		final List<XiMaAlbumInfo> viewDatas = viewDatasMap.get(mView);
		img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					return;
				}
				toPlayXMMusic(viewDatas.get(0).getId());
			}
		});
		img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					return;
				}
				toPlayXMMusic(viewDatas.get(1).getId());
			}
		});

		img3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					return;
				}
				toPlayXMMusic(viewDatas.get(2).getId());
			}
		});

		img4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					return;
				}
				toPlayXMMusic(viewDatas.get(3).getId());
			}
		});
		// Tiles past the page's album count become INVISIBLE rather than GONE, so the remaining
		// tiles keep their grid positions. Because setAdapter overlaps the last page, only a
		// category with fewer than four albums produces a short page.
		switch (viewDatas.size()) {
		case 0:
			break;
		case 1:
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			txt1.setVisibility(View.VISIBLE);
			txt2.setVisibility(View.INVISIBLE);
			txt3.setVisibility(View.INVISIBLE);
			txt4.setVisibility(View.INVISIBLE);
			loadImg(viewDatas.get(0).getCoverUrlLarge(), img1,
					R.drawable.music_ximalaya_imagbg);
			txt1.setText(viewDatas.get(0).getAlbumTitle());
			break;
		case 2:
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			txt1.setVisibility(View.VISIBLE);
			txt2.setVisibility(View.VISIBLE);
			txt3.setVisibility(View.INVISIBLE);
			txt4.setVisibility(View.INVISIBLE);
			loadImg(viewDatas.get(0).getCoverUrlLarge(), img1,
					R.drawable.music_ximalaya_imagbg);
			loadImg(viewDatas.get(1).getCoverUrlLarge(), img2,
					R.drawable.music_ximalaya_imagbg);
			txt1.setText(viewDatas.get(0).getAlbumTitle());
			txt2.setText(viewDatas.get(1).getAlbumTitle());
			break;
		case 3:
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
			img4.setVisibility(View.INVISIBLE);
			txt1.setVisibility(View.VISIBLE);
			txt2.setVisibility(View.VISIBLE);
			txt3.setVisibility(View.VISIBLE);
			txt4.setVisibility(View.INVISIBLE);
			loadImg(viewDatas.get(0).getCoverUrlLarge(), img1,
					R.drawable.music_ximalaya_imagbg);
			loadImg(viewDatas.get(1).getCoverUrlLarge(), img2,
					R.drawable.music_ximalaya_imagbg);
			loadImg(viewDatas.get(2).getCoverUrlLarge(), img3,
					R.drawable.music_ximalaya_imagbg);

			txt1.setText(viewDatas.get(0).getAlbumTitle());
			txt2.setText(viewDatas.get(1).getAlbumTitle());
			txt3.setText(viewDatas.get(2).getAlbumTitle());
			break;
		case 4:
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
			img4.setVisibility(View.VISIBLE);
			txt1.setVisibility(View.VISIBLE);
			txt2.setVisibility(View.VISIBLE);
			txt3.setVisibility(View.VISIBLE);
			txt4.setVisibility(View.VISIBLE);
			loadImg(viewDatas.get(0).getCoverUrlLarge(), img1,
					R.drawable.music_ximalaya_imagbg);
			loadImg(viewDatas.get(1).getCoverUrlLarge(), img2,
					R.drawable.music_ximalaya_imagbg);
			loadImg(viewDatas.get(2).getCoverUrlLarge(), img3,
					R.drawable.music_ximalaya_imagbg);
			loadImg(viewDatas.get(3).getCoverUrlLarge(), img4,
					R.drawable.music_ximalaya_imagbg);
			txt1.setText(viewDatas.get(0).getAlbumTitle());
			txt2.setText(viewDatas.get(1).getAlbumTitle());
			txt3.setText(viewDatas.get(2).getAlbumTitle());
			txt4.setText(viewDatas.get(3).getAlbumTitle());
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// 因选择而改变的输入框内容不发起联想词请求
		if (isSelect) {
			return;
		}
		// Non-empty trimmed text sends a suggestion request (105) with no loading UI. Empty text
		// closes the suggestion panel and shows hot words. isTextEmty is then true, so a late 105
		// reply does not reopen the panel.
		String keyword = editable.toString().trim();
		if (!keyword.isEmpty()) {
			isTextEmty = false;
			imv_clear_search.setVisibility(View.VISIBLE);
			xmly_zhunji_count_lay.setVisibility(View.GONE);
			xiMaRequest(
					2,
					105,
					"https://audio.example/radio/p1/searchSuggestWords?cata=json&deviceId=test&keyword="
							+ keyword
							+ "&apiKey=YOUR_API_KEY");
		} else {
			rlyt_sourch_layout.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.feedback_input_lay));
			imv_clear_search.setVisibility(View.GONE);
			lnlyt_album_lay.setVisibility(View.GONE);
			isTextEmty = true;
			flyt_lenovo.setVisibility(View.GONE);
			lnlyt_resou_lay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Accepts the keyboard search action or an Enter key event; the controller listener in
	 * initView calls it with a null event. It returns true, consuming the action, even for blank
	 * text, which starts no search. The untrimmed text is what gets searched.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_SEARCH
				&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
			return false;
		}
		if (v != null && !v.getText().toString().trim().isEmpty()) {
			toXMLYZhuanJi(v.getText().toString());
		}
		return true;
	}

	private void dimssSoftInputFromWindow() {
		closeInputMethod(mContext, edt_search);
	}

	/**
	 * Only makes the field focusable and focused; it does not ask the input method manager to show
	 * a keyboard.
	 */
	private void showSoftInputFromWindow() {
		edt_search.setFocusable(true);
		edt_search.setFocusableInTouchMode(true);
		edt_search.requestFocus();
	}

	/**
	 * Shows hot words in batches of 8, cycling. With 20 words, page 1 shows 0 to 7 and page 2
	 * shows 8 to 15. Page 3 gives mNewPage 24, which is clamped to 20 to show 16 to 19, and page
	 * is reset to 0 then incremented to 1 for the next tap. With 8 or fewer words all are shown
	 * and page is unchanged.
	 */
	private void changReCi(String resou[]) {
		if (resou == null) {
			return;
		}
		mTagContainerLayout.removeAllViews();
		int mNewPage = page * 8;
		int mOldPage = mNewPage - 8;
		if (resou.length > 8) {
			if (mNewPage >= resou.length) {
				mNewPage = resou.length;
				page = 0;
			}
			page++;
		} else {
			mOldPage = 0;
			mNewPage = resou.length;
		}
		setTagViewList(Arrays.copyOfRange(resou, mOldPage, mNewPage));
	}

	/**
	 * One styled TextView per word shares the same margin parameters. j is copied into a final
	 * local so each tag's handler searches its own word.
	 */
	private void setTagViewList(final String newlist[]) {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 25;
		lp.rightMargin = 25;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < newlist.length; i++) {
			TextView tv = new TextView(mContext);
			tv.setText(newlist[i]);
			tv.setTextSize(15);
			tv.setTextColor(mContext.getResources().getColor(
					R.color.xmly_search_txt));
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.ximalaya_ic_wenzi_bg));
			tv.setPadding(15, 10, 15, 10);
			tv.setGravity(Gravity.CENTER);
			final int j = i;
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					toXMLYZhuanJi(newlist[j]);
				}
			});
			mTagContainerLayout.addView(tv, lp);
		}

	}

	/**
	 * On the first call of a day, xmlyReSouList already holds the fresh words. The 106 handler
	 * stores them under "resou" before calling here, and "firstIn" is already false, so the cache
	 * just written is read back.
	 */
	private void showRearchCi() {
		boolean isFirstIn = SpUtil.getBoolean(mContext, "firstIn", true);
		if (!isFirstIn) {
			Object object = SpUtil.getObject(mContext, "resou");
			xmlyReSouList = (String[]) object;
		}
		changReCi(xmlyReSouList);
	}

	/**
	 * New entries go to the front. removeDuplicate produces the list that is saved, while the
	 * in-memory list is replaced on the next showXMSourchLay.
	 */
	public void setSerchHistoryList(String item) {
		serchHistoryList.add(0, item);
		List<String> removeDuplicate = SpUtil.removeDuplicate(serchHistoryList);
		SpUtil.putList(mContext, "history", removeDuplicate);
	}

	public List<String> getSerchHistoryList() {
		return SpUtil.getList(mContext, "history");
	}

	/**
	 * Entries without a categoryName are skipped along with their other fields. Parsed categories
	 * are appended to XiMaContentClassifyInfoList. A reply without a "content" array throws
	 * JSONException, which is caught, so nothing is added.
	 */
	private void parserXiMaContentClassifyInfo(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArray = jsonObject.getJSONArray("content");
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}
			for (int j = 0; j < jsonArray.length(); j++) {
				XiMaContentClassifyInfo xiMaContentClassifyInfo = new XiMaContentClassifyInfo();
				JSONObject object = jsonArray.getJSONObject(j);
				if (!object.isNull("categoryName")) {
					String categoryName = object.getString("categoryName");
					xiMaContentClassifyInfo.setCategoryName(categoryName);

					if (!object.isNull("coverUrlLarge")) {
						String coverUrlLarge = object
								.getString("coverUrlLarge");
						xiMaContentClassifyInfo.setCoverUrlLarge(coverUrlLarge);
					}
					if (!object.isNull("coverUrlMiddle")) {
						String coverUrlMiddle = object
								.getString("coverUrlMiddle");
						xiMaContentClassifyInfo.setCoverUrlMiddle(coverUrlMiddle);
					}
					if (!object.isNull("id")) {
						String id = object.getString("id");
						xiMaContentClassifyInfo.setId(id);
					}
					if (!object.isNull("kind")) {
						String kind = object.getString("kind");
						xiMaContentClassifyInfo.setKind(kind);
					}
					if (!object.isNull("orderNum")) {
						String orderNum = object.getString("orderNum");
						xiMaContentClassifyInfo.setOrderNum(orderNum);
					}
					XiMaContentClassifyInfoList.add(xiMaContentClassifyInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static album list is cleared before parsing. A failed or empty reply therefore leaves it
	 * empty, and setAdapter then returns without building pages.
	 */
	private void parserXiMaAlbumInfo(String responseJson) {
		QPlayUtil.xiMaAlbumInfoList.clear();
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject result = jsonObject.getJSONObject("result");
			if (result == null)
				return;
			JSONArray jsonArr = result.getJSONArray("content");
			Log.i("RR", "jsonArr.length()==" + jsonArr.length());
			if (jsonArr == null || jsonArr.length() == 0) {
				return;
			}
			for (int j = 0; j < jsonArr.length(); j++) {
				XiMaAlbumInfo info = new XiMaAlbumInfo();
				JSONObject object = jsonArr.getJSONObject(j);
				if (!object.isNull("albumTitle")) {
					String albumTitle = object.getString("albumTitle");
					info.setAlbumTitle(albumTitle);
				}
				if (!object.isNull("id")) {
					String id = object.getString("id");
					info.setId(id);
				}
				if (!object.isNull("coverUrlLarge")) {
					String coverUrlLarge = object.getString("coverUrlLarge");
					info.setCoverUrlLarge(coverUrlLarge);
				}
				if (!object.isNull("coverUrlMiddle")) {
					String coverUrlMiddle = object.getString("coverUrlMiddle");
					info.setCoverUrlMiddle(coverUrlMiddle);
				}
				if (!object.isNull("coverUrlSmall")) {
					String coverUrlSmall = object.getString("coverUrlSmall");
					info.setCoverUrlSmall(coverUrlSmall);
				}
				QPlayUtil.xiMaAlbumInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}

	}

	/**
	 * Replaces the list when type is 1 and appends when type is 2. totalRecord is taken from
	 * result.page on every reply, so paging always uses the latest total.
	 */
	private void parserXiMaSearchzhuanJi(String responseJson) {
		if (type == 1) {
			if (xiMaMusicZhuanJiInfoList != null) {
				xiMaMusicZhuanJiInfoList.clear();
				xiMaMusicZhuanJiInfoList = null;
			}
			xiMaMusicZhuanJiInfoList = new ArrayList<XiMaMusicZhuanJiInfo>();
		}
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject result = jsonObject.getJSONObject("result");
			if (result == null)
				return;
			JSONObject page = result.getJSONObject("page");
			totalRecord = page.getString("totalRecord");
			Log.i("TAG11", "专辑--=" + totalRecord);
			JSONArray jsonArr = result.getJSONArray("content");
			if (jsonArr == null || jsonArr.length() == 0) {
				return;
			}
			for (int j = 0; j < jsonArr.length(); j++) {
				XiMaMusicZhuanJiInfo info = new XiMaMusicZhuanJiInfo();
				JSONObject object = jsonArr.getJSONObject(j);
				if (!object.isNull("id")) {
					int id = object.getInt("id");
					info.setID(id);
				}
				if (!object.isNull("includeTrackCount")) {
					String includeTrackCount = object
							.getString("includeTrackCount");
					info.setIncludeTrackCount(includeTrackCount);
				}
				if (!object.isNull("coverUrlSmall")) {
					String coverUrlSmall = object.getString("coverUrlSmall");
					info.setCoverUrlSmallURL(coverUrlSmall);
				}
				if (!object.isNull("albumTitle")) {
					String albumTitle = object.getString("albumTitle");
					info.setAlbumTitle(albumTitle);
				}
				if (!object.isNull("playCount")) {
					String playCount = object.getString("playCount");
					info.setPlayCount(playCount);
				}
				xiMaMusicZhuanJiInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}
	}

	/**
	 * Each track's ID is the ID of its subordinatedAlbum, not of the track. A track missing
	 * subordinatedAlbum or announcer makes getJSONObject throw, which ends the loop while the
	 * tracks parsed before it remain.
	 */
	private void parserXiMaSearchShenYi(String responseJson) {
		if (flag == 1) {
			if (xiMaMusicShenYinInfoList != null) {
				xiMaMusicShenYinInfoList.clear();
				xiMaMusicShenYinInfoList = null;
			}
			xiMaMusicShenYinInfoList = new ArrayList<XiMaMusicShenYinInfo>();
		}
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject result = jsonObject.getJSONObject("result");
			if (result == null)
				return;
			JSONObject page = result.getJSONObject("page");
			voicetotalRecord = page.getString("totalRecord");
			Log.i("TAG", "声音--=" + voicetotalRecord);
			JSONArray jsonArr = result.getJSONArray("content");
			if (jsonArr == null || jsonArr.length() == 0) {
				return;
			}
			for (int j = 0; j < jsonArr.length(); j++) {
				XiMaMusicShenYinInfo info = new XiMaMusicShenYinInfo();
				JSONObject object = jsonArr.getJSONObject(j);
				JSONObject subordinatedAlbum = object
						.getJSONObject("subordinatedAlbum");
				if (subordinatedAlbum != null) {
					if (!subordinatedAlbum.isNull("id")) {
						int id = subordinatedAlbum.getInt("id");
						info.setID(id);
					}
				}

				JSONObject announcer = object.getJSONObject("announcer");
				if (announcer != null) {
					if (!announcer.isNull("nickname")) {
						String nickname = announcer.getString("nickname");
						info.setNickname(nickname);
						Log.i("EE", "nickname==" + nickname);
					}
				}
				if (!object.isNull("createdAt")) {
					String createdAt = object.getString("createdAt");
					Log.i("EE", "createdAt==" + createdAt);
					info.setCreatedAt(createdAt);
				}
				if (!object.isNull("coverUrlSmall")) {
					String coverUrlSmall = object.getString("coverUrlSmall");
					info.setCoverUrlSmallURL(coverUrlSmall);
				}
				if (!object.isNull("duration")) {
					Log.i("EE", "duration==" + object.getString("duration"));
					int duration = object.getInt("duration");
					info.setDuration(duration);
				}
				if (!object.isNull("trackTitle")) {
					String albumTitle = object.getString("trackTitle");
					info.setAlbumTitle(albumTitle);
				}
				if (!object.isNull("playCount")) {
					String playCount = object.getString("playCount");
					info.setPlayCount(playCount);
				}
				xiMaMusicShenYinInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}
	}

	/**
	 * The word array is sized from the reply before filling, so a parse error partway leaves null
	 * entries after the last word read.
	 */
	private void parserXiMaReSou(String responseJson) {
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONArray jsonArr = jsonObject.getJSONArray("content");
			if (jsonArr == null || jsonArr.length() == 0) {
				return;
			}
			xmlyReSouList = new String[jsonArr.length()];
			for (int j = 0; j < jsonArr.length(); j++) {
				XiMaMusicReSouCiInfor infor = new XiMaMusicReSouCiInfor();
				JSONObject object = jsonArr.getJSONObject(j);
				if (object != null) {
					String searchWord = object.getString("searchWord");
					infor.setXmlyci(searchWord);
				}
				xmlyReSouList[j] = infor.getXmlyci();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Suggestions are cleared first, so a failed parse leaves an empty list and the 105 handler
	 * returns without touching the panel.
	 */
	private void parserXiMaLenovoCi(String responseJson) {
		lenovoList.clear();
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject data = jsonObject.getJSONObject("data");
			if (data == null)
				return;
			JSONArray jsonArr = data.getJSONArray("keywords");
			if (jsonArr == null || jsonArr.length() == 0) {
				return;
			}
			for (int j = 0; j < jsonArr.length(); j++) {
				XiMaMusicLenovoCiInfor infor = new XiMaMusicLenovoCiInfor();
				JSONObject object = jsonArr.getJSONObject(j);
				if (object != null) {
					String lenovoWord = object.getString("keyword");
					String highlightWord = object
							.getString("highlightKeyword");
					// Keeps only the text between the first <em> and </em> of the highlighted
					// form. MyAdapter colours it where it stands in the suggestion.
					if (highlightWord.contains("<em>")) {
						String word = highlightWord.substring(
								highlightWord.indexOf("<em>") + 4,
								highlightWord.indexOf("</em>"));
						infor.setHighlightKeyword(word);
					}
					infor.setLenovo(lenovoWord);
				}
				lenovoList.add(infor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}

	}

	/**
	 * Appends to xiMaMusicInfoList. The 103 handler clears the list before calling this, while 104
	 * does not, so a later album page is added after the tracks already held. listTotalRecord is
	 * the album's total track count.
	 */
	private void parserXiMaMusicInfo(String responseJson) {
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject result = jsonObject.getJSONObject("result");
			if (result == null)
				return;
			JSONObject page = result.getJSONObject("page");
			listTotalRecord = page.getString("totalRecord");
			JSONArray jsonArr = result.getJSONArray("content");
			if (jsonArr == null || jsonArr.length() == 0) {
				return;
			}
			for (int j = 0; j < jsonArr.length(); j++) {
				XiMaMusicInfo info = new XiMaMusicInfo();
				JSONObject object = jsonArr.getJSONObject(j);
				JSONObject announcer = object.getJSONObject("announcer");
				if (announcer != null) {
					if (!announcer.isNull("nickname")) {
						String nickname = announcer.getString("nickname");
						info.setNickname(nickname);
					}
					if (!object.isNull("id")) {
						String nickname = object.getString("id");
						info.setId(nickname);
					}
					if (!announcer.isNull("avatarUrl")) {
						String avatarUrl = announcer.getString("avatarUrl");
						info.setAvatarUrl(avatarUrl);
					}
				}
				if (!object.isNull("trackTitle")) {
					String trackTitle = object.getString("trackTitle");
					info.setTrackTitle(trackTitle);
				}
				if (!object.isNull("playUrl24M4a")) {
					String playUrl24M4a = object.getString("playUrl24M4a");
					info.setPlayUrl24M4a(playUrl24M4a);
				}

				if (!object.isNull("playUrl32")) {
					String playUrl32 = object.getString("playUrl32");
					info.setPlayUrl32(playUrl32);
				}
				if (!object.isNull("playUrl64")) {
					String playUrl64 = object.getString("playUrl64");
					info.setPlayUrl64(playUrl64);
				}
				if (!object.isNull("playUrl64M4a")) {
					String playUrl64m4a = object.getString("playUrl64M4a");
					info.setPlayUrl64M4a(playUrl64m4a);
				}
				if (!object.isNull("coverUrlLarge")) {
					String coverUrlLarge = object.getString("coverUrlLarge");
					info.setCoverUrlLarge(coverUrlLarge);
				}
				if (!object.isNull("coverUrlMiddle")) {
					String coverUrlMiddle = object.getString("coverUrlMiddle");
					info.setCoverUrlMiddle(coverUrlMiddle);
				}
				if (!object.isNull("coverUrlSmall")) {
					String coverUrlSmall = object.getString("coverUrlSmall");
					info.setCoverUrlSmall(coverUrlSmall);
				}
				if (!object.isNull("duration")) {
					String duration = object.getString("duration");
					info.setDuration(duration);
				}
				Log.i("TTT", "vvv=="+ object.optString("downloadUrl"));
				xiMaMusicInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}

	}

	/**
	 * Binds history rows from the live serchHistoryList field. Each delete button removes the
	 * position it was bound with, saves the list and refreshes. The history panel is hidden when
	 * the last entry goes.
	 */
	private class XMSearchHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return serchHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return serchHistoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final XMSearchHistoryViewHolder historyViewHolder;
			if (convertView == null) {
				historyViewHolder = new XMSearchHistoryViewHolder();
				convertView = View
						.inflate(mContext.getApplicationContext(),
								R.layout.xmly_lianxiang_layout, null);
				historyViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.xmly_lianxiang_tv_name);
				historyViewHolder.xmly_history_clear = (ImageView) convertView
						.findViewById(R.id.xmly_history_clear);
				convertView.setTag(historyViewHolder);
			} else {
				historyViewHolder = (XMSearchHistoryViewHolder) convertView
						.getTag();
			}
			String itme = getItem(position).toString();
			historyViewHolder.tvName.setText(itme);
			historyViewHolder.xmly_history_clear
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (serchHistoryList != null
									&& serchHistoryList.size() == 1) {
								rlyt_history_lay.setVisibility(View.GONE);
							}
							serchHistoryList.remove(position);
							SpUtil.putList(mContext, "history",
									serchHistoryList);
							((MainActivity) mContext)
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											xmSearchHistoryAdapter
													.notifyDataSetChanged();
										}
									});
						}
					});
			return convertView;
		}

		private class XMSearchHistoryViewHolder {
			private TextView tvName;
			private ImageView xmly_history_clear;
		}
	}

	/**
	 * Shows at most SHOW_COUNT suggestions even when the reply holds more.
	 */
	private class MyAdapter extends BaseAdapter {
		private final int SHOW_COUNT = 6;

		@Override
		public int getCount() {
			int size = lenovoList.size();
			if (size >= SHOW_COUNT) {
				return SHOW_COUNT;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return lenovoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xmly_lianxiang_layout, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.xmly_lianxiang_tv_name);
				holder.xmly_history_clear = (ImageView) convertView
						.findViewById(R.id.xmly_history_clear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row layout is shared with history rows, so its delete button is hidden here.
			holder.xmly_history_clear.setVisibility(View.GONE);
			String word = lenovoList.get(position).getHighlightKeyword();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(40, 0, 0, 0);
			holder.tvName.setLayoutParams(params);
			holder.tvName.setTextColor(mContext.getResources().getColor(
					R.color.black));

			// The colour span covers where the highlight first stands in the suggestion. For
			// example, suggestion "abcd" with highlight "bc" colours "bc".
			if (word != null
					&& lenovoList.get(position).getLenovo().contains(word)) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						lenovoList.get(position).getLenovo());
				int start = lenovoList.get(position).getLenovo().indexOf(word);
				style.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(R.color.fen)),
						start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvName.setText(style);
			} else {
				holder.tvName.setText(lenovoList.get(position).getLenovo());
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView tvName;
			private ImageView xmly_history_clear;
		}
	}

	/**
	 * While collapsed, the grid shows only the first three categories; when expanded it shows all
	 * of QPlayUtil.newXiMaContentClassifyInfoList. The category at QPlayUtil.position is drawn in
	 * the selected colour.
	 */
	private class contenClassifyTitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (!isOpen) {
				return 3;
			}
			return QPlayUtil.newXiMaContentClassifyInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return QPlayUtil.newXiMaContentClassifyInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContentHolder holder;
			if (convertView == null) {
				holder = new ContentHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.conten_classify_titleadapter_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.title_name);
				convertView.setTag(holder);
			} else {
				holder = (ContentHolder) convertView.getTag();
			}
			String categoryName = QPlayUtil.newXiMaContentClassifyInfoList.get(
					position).getCategoryName();
			String myCategory = getLanguageText(categoryName);
			holder.name.setText(myCategory);
			if (QPlayUtil.position == position) {
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.user_select_title));
			} else {
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.gray));
			}
			return convertView;
		}

		/**
		 * Accepts each category under its Chinese or English server name and returns the localized
		 * resource string. Any other name shows as "unknown".
		 */
		private String getLanguageText(String categoryName) {
			switch (categoryName) {
			case "音乐":
			case "Music":
				return mContext.getResources().getString(R.string.music_title);
			case "有声书":
			case "Audiobook":
				return mContext.getResources().getString(R.string.book_title);
			case "脱口秀":
			case "Talk Show":
				return mContext.getResources().getString(R.string.talk_title);
			case "娱乐":
			case "Entertainment":
				return mContext.getResources().getString(R.string.enter_title);
			case "资讯":
			case "Information":
				return mContext.getResources().getString(R.string.info_title);
			case "商业财经":
			case "Finance":
				return mContext.getResources()
						.getString(R.string.finance_title);
			case "汽车":
			case "Automobiles":
				return mContext.getResources().getString(R.string.auto_title);
			case "相声评书":
			case "Crosstalk & Storytelling":
				return mContext.getResources().getString(R.string.cs_title);
			case "儿童":
			case "Children":
				return mContext.getResources().getString(R.string.child_title);
			}
			return "unknown";
		}

		private class ContentHolder {
			private TextView name;
		}
	}

	/**
	 * Album row adapter over one display-page slice; it shows the cover, title, formatted play
	 * count and episode count.
	 */
	private class XMZhuanJiAdapter extends BaseAdapter {
		private List<XiMaMusicZhuanJiInfo> newlist;

		public XMZhuanJiAdapter(List<XiMaMusicZhuanJiInfo> newlist) {
			this.newlist = newlist;
		}

		@Override
		public int getCount() {
			return newlist.size();
		}

		@Override
		public Object getItem(int position) {
			return newlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final XMZhuanJiViewHolder zhuanJiViewHolder;
			if (convertView == null) {
				zhuanJiViewHolder = new XMZhuanJiViewHolder();
				convertView = View.inflate(
						mContext.getApplicationContext(),
						R.layout.xmly_zhuanji_layout, null);
				zhuanJiViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.xmly_zhuanji_titel);
				zhuanJiViewHolder.tv_album_count = (TextView) convertView
						.findViewById(R.id.tv_album_count);
				zhuanJiViewHolder.xmly_zhuanji_jishu = (TextView) convertView
						.findViewById(R.id.xmly_zhuanji_jishu);
				zhuanJiViewHolder.imv_load_icon = (ImageView) convertView
						.findViewById(R.id.imv_load_icon);
				convertView.setTag(zhuanJiViewHolder);
			} else {
				zhuanJiViewHolder = (XMZhuanJiViewHolder) convertView.getTag();
			}
			loadImg(newlist.get(position).getCoverUrlSmallURL(),
					zhuanJiViewHolder.imv_load_icon,
					R.drawable.music_ximalaya_moren);
			zhuanJiViewHolder.tvName.setText(newlist.get(position)
					.getAlbumTitle());
			zhuanJiViewHolder.tv_album_count.setText(StringUtil
					.getPlayCount(newlist.get(position).getPlayCount()));
			zhuanJiViewHolder.xmly_zhuanji_jishu.setText(newlist.get(position)
					.getIncludeTrackCount()
					+ mContext.getString(R.string.episodes));
			return convertView;
		}

		private class XMZhuanJiViewHolder {
			private TextView tvName, tv_album_count, xmly_zhuanji_jishu;
			private ImageView imv_load_icon;
		}
	}

	/**
	 * Track row adapter over one display-page slice. A missing announcer nickname shows the weizhi
	 * string, and the creation time and duration are formatted by StringUtil.
	 */
	private class XMShenYinAdapter extends BaseAdapter {
		private List<XiMaMusicShenYinInfo> voiceList;

		public XMShenYinAdapter(List<XiMaMusicShenYinInfo> voiceList) {
			this.voiceList = voiceList;
		}

		@Override
		public int getCount() {
			return voiceList.size();
		}

		@Override
		public Object getItem(int position) {
			return voiceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final XMShenYinViewHolder sinYinViewHolder;
			if (convertView == null) {
				sinYinViewHolder = new XMShenYinViewHolder();
				convertView = View.inflate(
						mContext.getApplicationContext(),
						R.layout.xmly_shenyin_layout, null);
				sinYinViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.xmly_shenyin_titel);
				sinYinViewHolder.xmly_shenyin_time = (TextView) convertView
						.findViewById(R.id.xmly_shenyin_time);
				sinYinViewHolder.xmly_shenyin_count = (TextView) convertView
						.findViewById(R.id.xmly_shenyin_count);
				sinYinViewHolder.xmly_shenyin_name = (TextView) convertView
						.findViewById(R.id.xmly_shenyin_name);
				sinYinViewHolder.xmly_shenyin_update = (TextView) convertView
						.findViewById(R.id.xmly_shenyin_update);
				sinYinViewHolder.xmly_shenyin_img = (ImageView) convertView
						.findViewById(R.id.xmly_shenyin_img);
				convertView.setTag(sinYinViewHolder);
			} else {
				sinYinViewHolder = (XMShenYinViewHolder) convertView.getTag();
			}
			loadImg(voiceList.get(position).getCoverUrlSmallURL(),
					sinYinViewHolder.xmly_shenyin_img,
					R.drawable.music_ximalaya_moren);
			sinYinViewHolder.tvName.setText(voiceList.get(position)
					.getAlbumTitle());
			String data = voiceList.get(position).getCreatedAt();
			sinYinViewHolder.xmly_shenyin_update.setText(StringUtil
					.StrToDate((data)));
			if (voiceList.get(position).getNickname() == null) {
				sinYinViewHolder.xmly_shenyin_name.setText(R.string.weizhi);
			} else {
				sinYinViewHolder.xmly_shenyin_name.setText(voiceList
						.get(position).getNickname());
			}
			sinYinViewHolder.xmly_shenyin_count.setText(StringUtil
					.getPlayCount(voiceList.get(position).getPlayCount()));
			int duration = voiceList.get(position).getDuration();
			sinYinViewHolder.xmly_shenyin_time.setText(StringUtil
					.getPlayTime(duration));
			return convertView;
		}

		private class XMShenYinViewHolder {
			private TextView tvName, xmly_shenyin_time, xmly_shenyin_count,
					xmly_shenyin_name, xmly_shenyin_update;
			private ImageView xmly_shenyin_img;
		}
	}

	/**
	 * Only user drags seek the player. The updateThread's own setProgress calls arrive with
	 * fromUser false, so they cause no seek loop.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			xiMaPlayer.getMediaPlayer().seekTo(progress);
			tv_music_curr_time.setText(CommonUtil.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.i("DD", "22");
	}

	/**
	 * Resumes playback 100 ms after a drag ends through message 0 on the handler, in case the seek
	 * left the player stopped.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Reposts itself first, so the one-second loop keeps running even if an update throws. The
	 * position guard stops a finished track from pushing the bar past its maximum.
	 */
	private Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			try {
				handler.postDelayed(updateThread, 1000);
				// 判断当前是否播放，有可能在seekbar 拖动的时候，当前正好播放完
				if (xiMaPlayer.isPlaying()
						&& xiMaPlayer.getCurrentPosition() < sekar_move.getMax()) {
					sekar_move.setProgress(xiMaPlayer.getCurrentPosition());
					tv_music_curr_time.setText(CommonUtil.formatTime(xiMaPlayer
							.getCurrentPosition()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Message 0, sent after a seek-bar drag, starts the player only if it is not already playing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (xiMaPlayer != null) {
					if (!xiMaPlayer.isPlaying()) {
						xiMaPlayer.start();
					}
				}
				break;
			}
		}
	};

	private OnProviderListener requestListener = new OnProviderListener() {
		@Override
		public void onReadResponse(int requestFLag, int totalLength) {
		}

		// Closes the loading dialog first. A failed reply shows the no-network view only for the
		// category request (101), logs the code to a file and clears Configs.MUSIC_DATA_REQUEST.
		// Only responseCode 0 is parsed; any other code changes the layout only for request 101.
		@Override
		public void onProviderResponse(int requestFLag, int responseCode,
				ProviderResult result) {
			dialogDiss();
			if (responseCode == -1 || result == null) {
				if (requestFLag == 101) {
					updateLayout(4);
				}
				AOAToast.makeText(mContext, "request error",
						0).show();
				AppUtils.writeTxtToFile("ximapage onProviderResponse responseCode:"+responseCode +" | reason:"+(result == null ? "null":result.getReason()));
				Configs.MUSIC_DATA_REQUEST = false;
				return;
			} else {
				if (responseCode == 0) {
					String content = result.getReason();
					switch (requestFLag) {
					case 101:
						parserXiMaContentClassifyInfo(content);
						// The outer loop runs over contenClassifyTitle, so kept categories follow
						// that array's order and unlisted categories are dropped. If none match,
						// the grid stays empty and no album request follows.
						QPlayUtil.newXiMaContentClassifyInfoList.clear();
						for (String title : contenClassifyTitle) {
							for (XiMaContentClassifyInfo info : XiMaContentClassifyInfoList) {
								if (info.getCategoryName().equals(title)) {
									QPlayUtil.newXiMaContentClassifyInfoList
											.add(info);
								}
							}
						}
						if (QPlayUtil.newXiMaContentClassifyInfoList.size() == 0)
							return;
						classifyTitleAdapter = new contenClassifyTitleAdapter();
						gv_xmly_content_fenlei
								.setAdapter(classifyTitleAdapter);
						// Chains straight into the hot-album request (102) for the first kept
						// category.
						StringBuffer sb = new StringBuffer();
						sb.append("https://audio.example/radio/p1/getAlbumsHot?")
								.append("calcdime=3&pageSize=30&cata=json&deviceId=test&")
								.append("categoryid=")
								.append(QPlayUtil.newXiMaContentClassifyInfoList
										.get(0).getId())
								.append("&apiKey=YOUR_API_KEY");
						xiMaRequest(0,
								102,
								sb.toString());
						break;
					// Rebuilds the grid from the new albums and opens page one.
					case 102:
						parserXiMaAlbumInfo(content);
						setAdapter(0);
						if (mLoadDialog != null) {
							mLoadDialog.dismiss();
						}
						break;
					// An album was chosen. Its first 30 tracks replace the player list, the page
					// switches to the player view and playback starts at track 0. sTotalSize takes
					// the album's total track count, and a non-numeric total is only logged.
					case 103:
						xiMaMusicInfoList.clear();
						parserXiMaMusicInfo(content);
						try {
							QPlayUtil.sTotalSize = Integer
									.parseInt(listTotalRecord);
						} catch (Exception e) {
							e.printStackTrace();
						}
						updateLayout(2);
						xiMaPlayer.setMusicList(xiMaMusicInfoList);
						xiMaPlayer.start(0);
						break;
					// A further page of the current album, requested through onReceiveData type
					// 54. An empty result hides the dialog's loading state and alerts that there
					// is no more data. Otherwise the grown list goes to the player and to the open
					// music dialog.
					case 104: {
						parserXiMaMusicInfo(content);
						MusicDialog musicDialog = QPlayUtil.musicDialog;
						if (xiMaMusicInfoList.size() == 0) {
							musicDialog.hideLoad();
							mBaseActivity.showAlert(mContext
									.getString(R.string.music_data_no_more));
							Configs.MUSIC_DATA_REQUEST = false;
							return;
						}
						xiMaPlayer.setMusicList(xiMaMusicInfoList);
						if (musicDialog != null) {
							musicDialog.refreshXMData(xiMaMusicInfoList,
									listTotalRecord);
						}
						Configs.MUSIC_DATA_REQUEST = false;
						break;
					}
					case 106:
						parserXiMaReSou(content);
						SpUtil.putObject(mContext, "resou", xmlyReSouList);
						showRearchCi();
						break;
					// 107 and 108 are the first page of a keyword search. Clearing isSelect here
					// lets typing trigger suggestions again.
					case 107: {
						MainApplication.isAlbumLoad = true;
						parserXiMaSearchzhuanJi(content);
						isSelect = false;
						showZhuanJiContent();
						break;
					}
					case 108: {
						MainApplication.isAlbumLoad = true;
						parserXiMaSearchShenYi(content);
						isSelect = false;
						showShenYinCotent();
						break;
					}
					// 109 and 110 are later server pages, appended by the parsers because type or
					// flag is 2; the visible slice is then rebuilt.
					case 109:
						parserXiMaSearchzhuanJi(content);
						updateZhuanJiAdapter();
						break;
					case 110:
						parserXiMaSearchShenYi(content);
						updateVoiceAdapter();
						break;
					case 105:
						parserXiMaLenovoCi(content);
						if (lenovoList.size() == 0)
							return;
						// The panel opens only if it is closed and the field is not empty. A click
						// on a suggestion list item or the restriction flag keeps it closed
						// instead, and that path resets mListItemClicked.
						if (flyt_lenovo.getVisibility() == View.GONE
								&& !isTextEmty) {
							lnlyt_resou_lay.setVisibility(View.GONE);
							if (!mListItemClicked && !Configs.IS_LIMIT)
								flyt_lenovo.setVisibility(View.VISIBLE);
							else {
								mListItemClicked = false;
								flyt_lenovo.setVisibility(View.GONE);
							}
							rlyt_sourch_layout
									.setBackgroundDrawable(mContext
											.getResources()
											.getDrawable(
													R.drawable.feedback_question_open));
						}
						if (adapter == null) {
							adapter = new MyAdapter();
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				} else if (requestFLag == 101) {
					updateLayout(4);
				}
			}
		}
	};

	/**
	 * Selecting a category records it, collapses the grid, resets to page 1 and requests that
	 * category's hot albums (102). The grid is then rebuilt in the 102 handler.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (QPlayUtil.newXiMaContentClassifyInfoList.size() == 0)
			return;
		QPlayUtil.position = position;
		classifyTitleAdapter.notifyDataSetChanged();
		if (classifyTitleAdapter != null && isOpen) {
			setCloseContetLay();
		}
		QPlayUtil.changCurrentPage = 1;
		dialogShow();
		setChangPageStatus();
		StringBuffer sb = new StringBuffer();
		sb.append("https://audio.example/radio/p1/getAlbumsHot?")
				.append("calcdime=3&pageSize=30&cata=json&deviceId=test&")
				.append("categoryid=")
				.append(QPlayUtil.newXiMaContentClassifyInfoList.get(position)
						.getId())
				.append("&apiKey=YOUR_API_KEY");
		xiMaRequest(0, 102,
				sb.toString());
	}

	/**
	 * Collapses the category grid without notifying the adapter, so its three-item count takes
	 * effect on the grid's next refresh.
	 */
	private void setCloseContetLay() {
		isOpen = false;
		btn_on_off.setBackground(mContext.getResources().getDrawable(
				R.drawable.music_ic_downx));
		rlyt_xmly_title_background.setBackgroundColor(mContext.getResources()
				.getColor(R.color.transparent));
	}

	/**
	 * Mode 1 is the category grid, where the search icon stays hidden while restricted. Mode 2 is
	 * the player, which also marks that something was played. Mode 4 is the no-network view.
	 */
	private void updateLayout(int requestFLag) {
		switch (requestFLag) {
		case 1:
			noNetView.setVisibility(View.GONE);
			xmly_zhunji_count_lay.setVisibility(View.GONE);
			if(!Configs.IS_LIMIT) {
				imv_search.setVisibility(View.VISIBLE);
			} else {
				imv_search.setVisibility(View.GONE);
			}
			rlyt_search_lay.setVisibility(View.GONE);
			imv_into_music_lay.setVisibility(View.VISIBLE);
			rlyt_music_lay.setVisibility(View.GONE);
			rlyt_xmly_content.setVisibility(View.VISIBLE);
			break;
		case 2:
			QPlayUtil.isPlayed = true;
			MainApplication.isAlbumLoad = false;
			rlyt_search_lay.setVisibility(View.GONE);
			imv_search.setVisibility(View.GONE);
			rlyt_xmly_content.setVisibility(View.GONE);
			rlyt_music_lay.setVisibility(View.VISIBLE);
			imv_into_music_lay.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			break;
		case 4:
			noNetView.setVisibility(View.VISIBLE);
			rlyt_search_lay.setVisibility(View.GONE);
			imv_search.setVisibility(View.VISIBLE);
			rlyt_xmly_content.setVisibility(View.GONE);
			rlyt_music_lay.setVisibility(View.GONE);
			imv_into_music_lay.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The album ID is stored in QPlayUtil.musicID so onReceiveData type 54 can request further
	 * pages of the same album. The play index returns to 0 before the track request (103).
	 */
	private void toPlayXMMusic(String info) {
		QPlayUtil.musicID = info;
		QPlayUtil.currentPage = 1;
		StringBuffer sb = new StringBuffer();
		sb.append("https://audio.example/radio/p1/getAlbumsBrowse")
				.append("?pageSize=30&cata=json&deviceId=test&albumid=")
				.append(info)
				.append("&apiKey=YOUR_API_KEY");
		QPlayUtil.xiMaplayIndex = 0;
		xiMaRequest(0,
				103,
				sb.toString());
	}

	/**
	 * The index is checked against the player's list before any field is read; an out-of-range
	 * index leaves the old title and cover.
	 */
	private void setPlayMusicInfo(int indext) {
		if (xiMaPlayer.getMusicList() != null
				&& xiMaPlayer.getMusicList().size() > indext) {
			tv_music_song_name.setText(xiMaPlayer.getMusicList().get(indext)
					.getTrackTitle());
			tv_music_singer.setText(xiMaPlayer.getMusicList().get(indext)
					.getNickname());
			loadImg(
					xiMaPlayer.getMusicList().get(indext).getCoverUrlMiddle(),
					imv_album_icon, R.drawable.qplay_qqmusic_default_album);
		}
	}

	/**
	 * Before initDatas creates imageCacheUtil, calls do nothing.
	 */
	private void loadImg(String url, ImageView imageView, int img) {
		if (imageCacheUtil != null) {
			imageCacheUtil.display(rlyt_music_lay, imageView, url, img);
		}
	}

	/**
	 * Icons for play modes 0 to 3; other values leave the icon unchanged.
	 */
	private void setMoShi() {
		switch (QPlayUtil.xiMaSignPlayMode) {
		case 0:
			imv_moshi.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
			break;
		case 1:
			imv_moshi.setImageResource(R.drawable.qplay_qqmusic_ic_random);
			break;
		case 2:
			imv_moshi.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
			break;
		case 3:
			imv_moshi.setImageResource(R.drawable.qplay_qqmusic_ic_order);
			break;
		default:
			break;
		}
	}

	/**
	 * A Boolean tag of true resumes playback only while the player view shows. An Integer tag of 3
	 * reopens the player view if something was played. A non-zero type is a track index into
	 * QPlayUtil.xiMaVoiceCopy, which replaces the list and plays from that index.
	 */
	@Override
	public void setFilterObj(int from, FilterObj obj) {
		super.setFilterObj(from, obj);
		if (obj != null && obj.getTag() != null) {
			Object object = obj.getTag();
			if (Boolean.class.isInstance(object)) {
				boolean isPlay = (boolean) object;
				if (isPlay) {
					if (xiMaPlayer != null && !xiMaPlayer.isPlaying()
							&& rlyt_music_lay.getVisibility() == View.VISIBLE) {
						xiMaPlayer.start();
					}
				}
			} else if (Integer.class.isInstance(object)) {
				int glide = (int) object;
				if (glide == 3 && QPlayUtil.isPlayed) {
					updateLayout(2);
					continuePlaySong();
				}
			}

		}

		if (obj != null) {
			int currentPosition = obj.getType();
			Log.i("TTTT", "toPlayXMMusic==" + currentPosition);
			if (currentPosition == 0) {
				return;
			} else {
				xiMaMusicInfoList.clear();
				xiMaMusicInfoList.addAll(QPlayUtil.xiMaVoiceCopy);
				updateLayout(2);
				xiMaPlayer.setMusicList(QPlayUtil.xiMaVoiceCopy);
				QPlayUtil.xiMaplayIndex = currentPosition;
				xiMaPlayer.start(currentPosition);
			}
		}
	}

	/**
	 * Type 56 toggles the restriction whatever the source. All other types are handled only when
	 * addressed to this page's position. Types 38 and 61 play an index, 29 refreshes the mode icon
	 * and 232 resumes. Type 54 loads another album page under flag 104, and type 55 clears the
	 * played mark.
	 */
	@Override
	public void onReceiveData(int from, int type, Object obj) {
		super.onReceiveData(from, type, obj);
		if (type == 56) {
			carGoLimit((boolean)obj);
		}
		if (from != getMyViewPosition()) {
			return;
		}
		if (type == 38) {
			if (obj == null) {
				return;
			}
			FilterObj ca = (FilterObj) obj;
			int flag = ca.getFlag();
			if (xiMaPlayer.getMusicList() != null
					&& xiMaPlayer.getMusicList().size() > flag) {
				QPlayUtil.xiMaplayIndex = flag;
				xiMaPlayer.start(QPlayUtil.xiMaplayIndex);
			}
		} else if (type == 29) {
			setMoShi();
		} else if (type == 232) {
			if (obj == null) {
				return;
			}
			boolean isPlay = (boolean) obj;
			if (isPlay) {
				if (xiMaPlayer != null && !xiMaPlayer.isPlaying()) {
					xiMaPlayer.start();
				}
			}
		} else if (type == 54) {
			if (obj == null) {
				return;
			}
			int currentPage = (int) obj;
			StringBuffer sb = new StringBuffer();
			sb.append("https://audio.example/radio/p1/getAlbumsBrowse")
					.append("?pageSize=30&cata=json&deviceId=test&albumid=")
					.append(QPlayUtil.musicID)
					.append("&currentPage=" + currentPage)
					.append("&apiKey=YOUR_API_KEY");
			SearchProvider provider = new SearchProvider(mBaseActivity);
			provider.setOnProviderListener(requestListener);
			provider.xiMaRequest(
					104,
					sb.toString());
		} else if (type == 55) {
			QPlayUtil.isPlayed = false;
			startAnimation(0);
		} else if (type == 61) {
			if (obj == null) {
				return;
			}
			int flag = (int) obj;
			xiMaMusicInfoList.clear();
			xiMaMusicInfoList.addAll(QPlayUtil.xiMaVoiceCopy);
			updateLayout(2);
			xiMaPlayer.setMusicList(QPlayUtil.xiMaVoiceCopy);
			QPlayUtil.xiMaplayIndex = flag;
			xiMaPlayer.start(QPlayUtil.xiMaplayIndex);
		}
	}

	/**
	 * Re-shows the player for the current track and restarts the seek-bar loop, resuming playback
	 * unless the user paused.
	 */
	private void continuePlaySong() {
		if (xiMaPlayer != null) {
			setPlayStatue();
			initSeekBar();
			handler.post(updateThread);
			setPlayMusicInfo(QPlayUtil.xiMaplayIndex);
			if (!QPlayUtil.userClickXMPause) {
				xiMaPlayer.start();
			}
		}
	}

	/**
	 * Draws the current track's large cover as the player background; with no track list nothing
	 * is drawn.
	 */
	public void getCacheImage() {
		if (xiMaPlayer.getMusicList() == null
				|| xiMaPlayer.getMusicList().size() == 0) {
			return;
		}
		imageCacheUtil.display(
				rlyt_music_lay,
				xmly_background_img,
				xiMaPlayer.getMusicList().get(QPlayUtil.xiMaplayIndex)
						.getCoverUrlLarge(),
				R.drawable.qplay_qqmusic_ic_default_bg);
	}

	/**
	 * The player entry button shows only after something has played and while the player view is
	 * hidden. Any state but 1 animates it if the local media player, the activity's play state 3
	 * or this player is playing, and otherwise shows the still icon.
	 */
	private void startAnimation(int state) {
		if (QPlayUtil.recordMusicPlay > 0
				&& rlyt_music_lay.getVisibility() == View.GONE) {
			imv_into_music_lay.setVisibility(View.VISIBLE);
		} else {
			imv_into_music_lay.setVisibility(View.GONE);
		}
		if (anim == null) {
			anim = (AnimationDrawable) mContext.getResources().getDrawable(
					R.drawable.anim_qplay_music);
		}
		if (state == 1) {
			if (anim != null) {
				anim.start();
			}
		} else {
			MediaPlayer player = MediaPlayBase
					.instance(mContext).getMediaPlayer();
			if ((player != null && player.isPlaying())
					|| (mBaseActivity.getPlayState() == 3)
					|| (xiMaPlayer.isPlaying())) {
				if (anim != null) {
					imv_into_music_lay.setBackground(anim);
					anim.start();
				}
			} else {
				if (anim != null) {
					anim.stop();
					imv_into_music_lay.setBackgroundResource(R.drawable.btn_play1);
				}
			}
		}
	}

	/**
	 * recordMusicPlay chooses the last source. Value 1 opens page 10016 when its list is non-empty
	 * and the link is up. Value 3 shows this page's player if tracks are loaded. Value 2 and any
	 * other value open page 10017.
	 */
	private void goPlayr() {
		if (QPlayUtil.recordMusicPlay == 2) {
			backLocalMusicPage();
		} else if (QPlayUtil.recordMusicPlay == 1) {
			if (QPlayUtil.playMusicList == null
					|| QPlayUtil.playMusicList.size() == 0
					|| !QPlayUtil.isLink)
				return;
			activityInterface.showPage(mBaseActivity.getCurrentPagePosition(),
					10016, null, true, null, null);
		} else if (QPlayUtil.recordMusicPlay == 3) {
			if (xiMaPlayer.getMusicList() == null
					|| xiMaPlayer.getMusicList().size() == 0)
				return;
			updateLayout(2);
		} else {
			backLocalMusicPage();
		}
	}

	private void backLocalMusicPage() {
		activityInterface.showPage(mBaseActivity.getCurrentPagePosition(),
				10017, null, true, null, null);
	}

	/**
	 * From the player or search view, returns to the category grid and cancels the latest request.
	 * From the grid or the no-network view, leaves this page.
	 */
	private void pageAllBack() {
		if (rlyt_music_lay.getVisibility() == View.VISIBLE
				|| rlyt_search_lay.getVisibility() == View.VISIBLE) {
			if (provider != null) {
				provider.xiMaCancle();
			}
			mTagContainerLayout.removeAllViews();
			updateLayout(1);
			startAnimation(0);
			popWindowDismiss();
		} else if (rlyt_xmly_content.getVisibility() == View.VISIBLE
				|| refreshDate.getVisibility() == View.VISIBLE) {
			backMainPage();
		}
	}

	private void backMainPage() {
		activityInterface.showPrevious(null);
		closeInputMethod(mContext, edt_search);
	}

	/**
	 * Removing the update runnable stops the one-second seek-bar loop from touching views after
	 * destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MainApplication.isAlbumLoad = false;
		if (mTagContainerLayout != null) {
			mTagContainerLayout.removeAllViews();
		}
		if (handler != null) {
			handler.removeCallbacks(updateThread);
		}
	}

	/**
	 * An open music dialog takes the key first. It returns true for every key, so no key event
	 * reaches the activity from this page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
			QPlayUtil.dismissMusicDialog();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pageAllBack();
		}
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		return true;
	}

	/**
	 * This id identifies the page to the host. dialogShow and xiMaRequest compare it with the
	 * current page, and onReceiveData compares it with the sender.
	 */
	@Override
	public int getMyViewPosition() {
		return 10018;
	}

	@Override
	public void viewWillDisappear(int showPosition) {
		closeInputMethod(mContext, edt_search);
	}

	@Override
	public void viewDidDisappear(int showPosition) {
		closeInputMethod(mContext, edt_search);

	}

	public void closeInputMethod(Context context, View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	 /**
	  * Type 0 shows the loading dialog when this page is current, and request 101 always shows it.
	  * Type 1 shows the inline spinner, and type 2 shows nothing. Offline, type 1 shows a panel
	  * whose tap repeats the saved request, type 0 alerts and type 2 does nothing. The provider
	  * field keeps only the newest request, which is what the cancel calls reach.
	  */
	 private void xiMaRequest(int type, int flag, String url) {
		this.loadType = type;
		this.loadFlag = flag;
		this.loadUrl = url;
		boolean netInvalid = mBaseActivity.checkNetworkState();
		if (netInvalid) {
			if ((this.loadType == 0 && mBaseActivity
					.getCurrentPagePosition() == getMyViewPosition())
					|| flag == 101) {
				dialogShow();
			} else if (this.loadType == 1) {
				lnlyt_resou_lay.setVisibility(View.GONE);
				imv_load_icon.setVisibility(View.GONE);
				pb_load_icon.setVisibility(View.VISIBLE);
				lnlyt_load_lay.setVisibility(View.VISIBLE);
				tv_load_name.setText(mContext.getResources().getString(
						R.string.xima_load_name));
			}
			Log.i("WW", "loadUrl=" + loadUrl);
			provider = new SearchProvider(mBaseActivity);
			provider.setOnProviderListener(requestListener);
			provider.xiMaRequest(this.loadFlag,this.loadUrl);
		} else {
			if (this.loadType == 1) {
				lnlyt_album_lay.setVisibility(View.GONE);
				lnlyt_load_lay.setVisibility(View.VISIBLE);
				lnlyt_resou_lay.setVisibility(View.GONE);
				pb_load_icon.setVisibility(View.GONE);
				imv_load_icon.setVisibility(View.VISIBLE);
				String netWork = mContext.getResources().getString(
						R.string.web_request_fail);
				tv_load_name.setText(netWork);
				imv_load_icon.setImageResource(R.drawable.ic_wifi);
				lnlyt_load_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						xiMaRequest(loadType, loadFlag, loadUrl);
					}
				});
			} else if (this.loadType == 0) {
				dialogDiss();
				String netError = mContext
						.getString(R.string.net_connect_error);
				activityInterface.showAlert(netError);
			}
		}
	}

}
