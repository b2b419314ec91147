/*
 * Shows one news item from a list handed in by a filter: it fetches the item by index, lays out
 * its text as TextViews with images between them, and reads the text aloud through the shared TTS
 * player. setFilterObj registers the page as the TTS listener and starts the first fetch.
 * newsContentListener accepts a response only for the index that the pending direction (isadd)
 * expects, parses it into mContentBean, rebuilds the views with settext and posts message 4 so
 * playNewContent starts speech. TTS callbacks post to playHandler to update the button, times and
 * progress, and the progress callback also scrolls the text using offset maps that settext builds.
 * Calls, mute and voice commands pause or resume speech, treating player state 2 as playing and
 * state 3 as paused.
 */
package com.ellaza.meldeza.news.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.MySeekBar;
import com.ellaza.meldeza.news.bean.ContentBean;
import com.ellaza.meldeza.news.bean.NewsBean;
import com.ellaza.meldeza.news.newsTool.newsTool;
import com.ellaza.meldeza.news.provider.ChannelProvider;
import com.ellaza.meldeza.news.service.ITTSPlayer;
import com.ellaza.meldeza.news.service.TTSPlayerInit;
import com.ellaza.meldeza.news.widget.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NewsContentPage
 * @Description: 资讯详情页面
 */
public class NewsContentPage extends BasePage implements View.OnClickListener, ITTSPlayer {
	
	/**
	 * Same object as mAif, cast in the constructor; used for the car-life foreground check and for
	 * resources.
	 */
	private MainActivity mBaseActivity;//主布局activity
	private Context mContext;//上下文本
	private View mview;//视图
	private ActivityInterface mAif;//活动接口
	private DisplayImageOptions options;//图片加载选项配置
	
	private LinearLayout newscontent_back;//返回按钮
	private TextView newscontent_title;//资讯标题
	private ImageButton newscontent_previousnews;//上一条
	private ImageButton newscontent_playswitch;//播放/暂停
	private ImageButton newscontent_nextnews;//下一条
	private LinearLayout newscontent_content;//资讯容器
	private ScrollView scroll_content;//滚动面板
	private MySeekBar pb_progress;//进度条
	private TextView tv_current_time;//当前时间
	private TextView tv_total_time;//总时间
	private RelativeLayout mLoadingStatus;//读取状态
	private ProgressBar mProgressBar;
	private TextView mLoadingText;
	private TextView mLoadingRefresh;
	
	private TelephonyManager tm;
	
	private ArrayList<NewsBean> mNewsArr;//新闻列表
	private ContentBean mContentBean;//资讯详情内容实体
	
	/**
	 * Changes only when a matching response arrives in newsContentListener, not when prev or next
	 * sends its request.
	 */
	private int mNewsIndex = 0;//列表中新闻索引
	/**
	 * Character count of the spoken text, set by playNewContent; progress percent and the time
	 * labels divide by it, and the progress callback skips the percent while it is zero.
	 */
	private int contentlength;
	private int isadd = 0;// isadd:0读取新闻的请求刷新页面，1刷新并且下一条，2刷新并且上一条
	
	/**
	 * True from onPause until onResume; resumePlaying does nothing while it is set.
	 */
	private boolean isInBackground; 
	/**
	 * Flipped on every play-switch tap; onResume auto-resumes only while it is false, that is
	 * after an even number of taps.
	 */
	private boolean isOnClick;
	
	/**
	 * Content split at image markers by the last settext call.
	 */
	private String[] textParts;
	/**
	 * Last start position as a percentage of contentlength (0–100); it also drives scrolling when
	 * the content has fewer than three children.
	 */
	private int progressPercent;
	//屏幕滚动时要用到的变量
	private int position;
	/**
	 * Spoken offset at which the current text block starts; the in-block scroll fraction is
	 * measured from here.
	 */
	private int startPosition;
	/**
	 * A pixel offset inside the current block, added to scrollheight.
	 */
	private int scrollPercent;
	/**
	 * Block index to cumulative spoken length at the end of that block; settext overwrites entries
	 * rather than clearing the map.
	 */
	private HashMap<Integer, Integer> textLength = new HashMap<Integer, Integer>();
	/**
	 * Spoken start offset of each block to its block index, so a progress offset that hits a block
	 * start can be recognised.
	 */
	private HashMap<Integer, Integer> startPositionTextViewIndexMaps = new HashMap<Integer, Integer>();
	/**
	 * Block index to the child index of its TextView in newscontent_content; the title is child 0,
	 * so the first block is at 1.
	 */
	private ArrayList<Integer> textViewInParentPosition = new ArrayList<Integer>();
	/**
	 * Pixel height of all children above the current block, set when a block start is reached.
	 */
	private int scrollheight;
	/**
	 * True from a touch down on the scroll view until 3 s after the last touch up; auto-scroll is
	 * skipped while it is set.
	 */
	private boolean bhasFocus = false;
	
	public NewsContentPage(Context mContext,View mview, ActivityInterface aif) {
		super(mContext, mview, aif);
		this.mview = mview;
		this.mContext = mContext;
		this.mAif = aif;
		initView();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)//加载过程中的显示的图标
				.showImageForEmptyUri(R.drawable.ic_launcher)//地址为空时的显示的图标
				.showImageOnFail(R.drawable.ic_launcher)//加载失败时的显示的图标
				.cacheInMemory(true)//是否缓冲在内存中
				.cacheOnDisk(true)//缓冲在磁盘中
				.considerExifParams(true)
				.build();//创建显示图片的设置
		// aif must be a MainActivity or this cast throws ClassCastException.
		mBaseActivity = (MainActivity) aif;
	}
	
	/**
	 * @Title: pausePlaying
	 * @Description: 暂停播放
	 * @return void
	 */
	public void pausePlaying(){
		// Pauses only from state 2 and shows the news_stop icon; other states are left as they
		// are, and nothing happens without a player.
		final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
		if (tts==null) {
			return;
		}
		if (tts.getPlayerState()==2) {
			tts.pause();
			newscontent_playswitch.setBackgroundResource(R.drawable.news_stop);
		}

	}
	
	/**
	 * @Title: resumePlaying 
	 * @Description: 继续播放
	 * @return void
	 */
	public void resumePlaying(){
		// Resumes only from state 3, never while in the background, and when connected to a car
		// only if car life is in the foreground.
		final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
		if (tts==null) {
			return;
		}
		if (tts.getPlayerState()==3){
			if (isInBackground) {
				return;
			}
			if (Configs.isConnectCar) {
				if (mBaseActivity.isCarLifeForeground()) {
					tts.resume();
					newscontent_playswitch.setBackgroundResource(R.drawable.news_play);
				}
			}else {
				tts.resume();
				newscontent_playswitch.setBackgroundResource(R.drawable.news_play);
			}
		}
	}
	
	@Override
	public void setFilterObj(int action, FilterObj filter) {
		super.setFilterObj(action, filter);
		if (filter != null) {
			// The filter flag is the item index and its first object the whole news list; the cast
			// is unchecked.
			mNewsIndex = filter.getFlag();
			mNewsArr = (ArrayList<NewsBean>) filter.getObjs().get(0);
		}
		
		// This page registers as the TTS listener before it fetches, so progress and end events
		// reach it. If filter is null, mNewsArr must already be set from an earlier call.
		TTSPlayerInit.setITTSPlayer(this);
		getNewsContent(mNewsArr.get(mNewsIndex), mNewsIndex);
		// The call-state listener is registered only when a player exists, so calls cannot pause
		// speech otherwise.
		if (TTSPlayerInit.getTTSPlay() != null) {
			tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// Lets newsContentListener apply responses; viewDidDisappear clears it.
		IS_CURRENT_VIEW=true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isInBackground = false;
        MapbarMobStat.onPageStart(mContext, "News_ContentPage"); //统计页面
		
		final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
		// Speech paused by onPause continues here unless the user toggled the play switch an odd
		// number of times.
		if (tts != null && tts.getPlayerState() == 3 && !isOnClick){
			resumePlaying();
			newscontent_playswitch.setBackgroundResource(R.drawable.news_play);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isInBackground = true;
		
		final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
        MapbarMobStat.onPageEnd(mContext, "News_ContentPage"); //统计页面

		// A speaking player keeps speaking when connected to a car with car life in front and the
		// screen off; in every other case it is paused.
		if (tts != null && tts.getPlayerState() == 2) {
			boolean isLock = AppUtils.getIsScreenOff(mContext);
			if (Configs.isConnectCar
					&& mBaseActivity.isCarLifeForeground() && isLock) {
				return;
			}
			tts.pause();
		}
	}
	
	@Override
	public void viewWillAppear(int pageId) {
		super.viewWillAppear(pageId);
        MapbarMobStat.onPageStart(mContext, "News_ContentPage"); //统计页面

	}
	
	@Override
	public void viewWillDisappear(int pageId) {
		super.viewWillDisappear(pageId);
        MapbarMobStat.onPageEnd(mContext, "News_ContentPage"); //统计页面

	}
	
	@Override
	public void viewDidAppear(int pageId) {
		super.viewDidAppear(pageId);
		IS_CURRENT_VIEW=true;
		Tools.setLanguage(mContext,Configs.isZh);		
		// The guard only sets isFinishedInit; nothing else runs once.
		if (isFinishedInit) {
			return;
		}
		isFinishedInit = true;
	}

	@Override
	public void viewDidDisappear(int pageId) {
		super.viewDidDisappear(pageId);
		IS_CURRENT_VIEW=false; 
		// Both pause flags are cleared so a later cancelMute or callIDLE cannot resume speech for
		// a page that is gone.
		Configs.pauseNewsPlayingByAitalkStart = false;
		Configs.pauseNewsPlayingByAitalkResult = false;
		closeProgressDialog();
		final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
		if (tts != null && tts.canStop()) {
			tts.stop();
		}
	}

	@Override
	public void goBack() {
		// Pending messages are dropped first so a queued message 4 cannot restart speech after
		// leaving the page.
		playHandler.removeCallbacksAndMessages(null);
		closeProgressDialog();
		final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
		if (tts != null && tts.canStop()) {
			tts.stop();
		}
		mAif.showPrevious(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				playHandler.removeCallbacksAndMessages(null);
				mAif.showPrevious(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		playHandler.removeCallbacksAndMessages(null);
		if (tm != null) {
			// Stops call-state callbacks; tm is non-null only if setFilterObj registered them.
			tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
		recycle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newscontent_back:// 返回
			goBack();
			break;
		case R.id.newscontent_previousnews:// 前一条资讯
			// Taps are ignored while the loading view shows, so a second fetch cannot start during
			// a load.
			if (mLoadingStatus.getVisibility() == View.VISIBLE) {
				return;
			}
			// Moving back means a next item exists again, so the next button is re-enabled.
			newscontent_nextnews.setEnabled(true);
			previousnews();
			break;
		case R.id.newscontent_playswitch:// 播放停止
			// Toggled before playNewContent so onResume knows whether the user paused.
			isOnClick = !isOnClick;
			playNewContent();
			break;
		case R.id.newscontent_nextnews:// 下一条资讯
			if (mLoadingStatus.getVisibility() == View.VISIBLE) {
				return;
			}
			newscontent_previousnews.setEnabled(true);
			nextNews();
			break;
		case R.id.refresh_txt_detail_view:// load error 刷新
			// Retry re-fetches the item at the current index after a failed load.
			if (mNewsArr != null) {
				getNewsContent(mNewsArr.get(mNewsIndex), mNewsIndex);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	private void initView() {
		newscontent_back = (LinearLayout) mview.findViewById(R.id.newscontent_back);
		newscontent_title = (TextView) mview.findViewById(R.id.newscontent_title);
		newscontent_previousnews = (ImageButton) mview.findViewById(R.id.newscontent_previousnews);
		newscontent_playswitch = (ImageButton) mview.findViewById(R.id.newscontent_playswitch);
		newscontent_nextnews = (ImageButton) mview.findViewById(R.id.newscontent_nextnews);
		newscontent_content = (LinearLayout) mview.findViewById(R.id.newscontent_content);
		scroll_content = (ScrollView) mview.findViewById(R.id.scroll_content);
		
		scroll_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With a car connected and IS_LIMIT set, touches are consumed so the text cannot
				// be scrolled by hand.
				if (Configs.isConnectCar && Configs.IS_LIMIT) {
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bhasFocus = true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Removing the pending message first restarts the 3 s delay from the latest
					// touch up.
					mhandler.removeMessages(1);
					mhandler.sendEmptyMessageDelayed(1, 3000);
				}
				// Returning false lets the ScrollView still handle the touch and scroll.
				return false;
			}
		});
		
		pb_progress = (MySeekBar) mview
				.findViewById(R.id.pb_progress);
		tv_current_time = (TextView) mview
				.findViewById(R.id.tv_current_time);
		tv_total_time = (TextView) mview
				.findViewById(R.id.tv_total_time);
		mLoadingStatus = (RelativeLayout) mview
				.findViewById(R.id.loading_status_detail_view);
		mProgressBar = (ProgressBar) mLoadingStatus
				.findViewById(R.id.loading_progress_detail_view);
		mLoadingText = (TextView) mLoadingStatus
				.findViewById(R.id.loading_content_txt_detail);
		mLoadingRefresh = (TextView) mLoadingStatus
				.findViewById(R.id.refresh_txt_detail_view);
		
		
		newscontent_back.setOnClickListener(this);
		newscontent_previousnews.setOnClickListener(this);
		newscontent_playswitch.setOnClickListener(this);
		newscontent_nextnews.setOnClickListener(this);
		pb_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		
		
	}
	
	// 手动滚动结束3秒后恢复自动滚动
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any message clears the flag; only message 1 is sent, from the touch listener.
			bhasFocus = false;
		}
	};


	/**
	 * All callbacks are empty, so dragging the bar does not seek the speech.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * @Title: getNewsTime 
	 * @Description: 获取播放时间
	 * @param totaltime
	 * @return
	 * @return String
	 */
	private String getNewsTime(int totaltime) {
		String time;
		// Seconds split into minutes and seconds, e.g. 125 gives 02 and 05, formatted as "02:05";
		// minutes above 99 print with more digits.
		int minute = totaltime / 60;
		int second = totaltime % 60;
		time = String.format("%02d:%02d", minute, second);
		return time;
	}

	private void resolveContentData(String str) {

		try {
			// Only status "0" is read. Every item replaces mContentBean, so the last item wins. On
			// any other status, mContentBean keeps its earlier value; a JSON error clears it.
			JSONObject obj = new JSONObject(str);
			String status = obj.getString("status");
			if ("0".equals(status)) {
				JSONArray item = obj.getJSONArray("item");
				if (item != null) {
					int len = item.length();
					for (int i = 0; i < len; i++) {
						JSONObject json = item.getJSONObject(i);
						System.out.println("============json:::::"
								+ json.toString());
						// Each item starts from a fresh bean, so fields from an earlier item are
						// not carried over.
						mContentBean = new ContentBean();
						if (json.has("title")) {
							System.out.println("=======newstitle::::"
									+ json.getString("title"));
							mContentBean.setTitle(json.getString("title"));
						}
						if (json.has("pubDate")) {
							String pubDate = json.getString("pubDate");
							mContentBean.setPubDate(newsTool.parseDateTime(pubDate));
						}
						if (json.has("source")) {
							mContentBean.setSource(json.getString("source"));
						}
						if (json.has("newsType")) {
							mContentBean.setNewsType(json.getString("newsType"));
						}
						if (json.has("author")) {
							mContentBean.setAuthor(json.getString("author"));
						}
						if (json.has("content")) {
							mContentBean.setContent(json.getString("content"));
						}
						if (json.has("picCount")) {
							// A JSON null picCount is stored as 0 instead of making getInt throw.
							if (json.isNull("picCount")) {
								mContentBean.setPicCount(0);
							} else {
								mContentBean.setPicCount(json.getInt("picCount"));
							}
						}
						if (json.has("pictures")) {
							JSONArray picturesarr = json.getJSONArray("pictures");
							int len2 = picturesarr.length();
							for (int j = 0; j < len2; j++) {
								JSONObject json1 = picturesarr.getJSONObject(j);
								// Pictures lacking url or title are skipped, which shifts later
								// pictures down in the URL list.
								if (json1.has("url") && json1.has("title")) {
									mContentBean.addUrlList(json1.getString("title"),
											json1.getString("url"));
								}
							}
						}
						if (json.has("vidUrl")) {
							// A JSON null vidUrl is stored as an empty string.
							if (!json.isNull("vidUrl")) {
								mContentBean.setVidUrl(json.getString("vidUrl"));
							} else {
								mContentBean.setVidUrl("");
							}
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			mContentBean = null;
		}

	}

	/**
	 * 获取频道内新闻内容列表
	 * @Title: getNewsContent 
	 * @param newsbean
	 * @param index
	 * @return void
	 */
	private void getNewsContent(NewsBean newsbean, int index) {
		// Speech in progress or paused is stopped before loading so the old text does not go on
		// over the new page.
		TTSPlayer tts = TTSPlayerInit.getTTSPlay();
		if (tts != null && (tts.getPlayerState() == 2 || tts.getPlayerState() == 3)) {
			tts.stop();
			newscontent_playswitch.setBackgroundResource(R.drawable.news_stop);
		}
		ChannelProvider provider = new ChannelProvider(mContext);
		provider.setOnProviderListener(newsContentListener);
		// The index travels with the request and comes back as responseType, which the listener
		// checks against isadd.
		mHttpHandler = provider.getNewsContent(newsbean.getNewsId(), index);
		// The loading view also blocks prev and next taps until closeProgressDialog.
		showProgressDialog();

	}

	@Override
	public void onReceiveData(int viewPosition, int msgId, Object data) {
		super.onReceiveData(viewPosition, msgId, data);
		// Only messages addressed to view position 10019 are handled.
		if (viewPosition == this.getMyViewPosition()) {
			// Message 26 goes back, 25 carries an action code for onNewsContentReceive, and 28
			// toggles between pause and resume.
			if (msgId == 26) {
				goBack();
			}else if (msgId == 25 && data != null) {
				int conut = (Integer) data;
				onNewsContentReceive(conut);
			}else if (msgId == 28) {
				final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
				if (tts == null) {
					return;
				}
				if (tts.getPlayerState() == 3){
					tts.resume();
				}else if (tts.getPlayerState() == 2){
					tts.pause();
				}
			}
		}
	}

	private void recycle() {
		// Only the ImageLoader memory cache is cleared; images cached on disk remain.
		ImageLoader.getInstance().clearMemoryCache();
	}

	private void settext(String str) {
		
		
		recycle();

		// Markers such as [IMG_12]; Java's split drops trailing empty parts, so "A[IMG_1]B[IMG_2]"
		// gives ["A","B"].
		String regex = "\\[IMG_\\d+\\]";
		textParts = str.split(regex);// 在这些位置插入图片
		textViewInParentPosition.clear();
		
		startPositionTextViewIndexMaps.clear();
		scrollheight = 0;
		scrollPercent = 0;
		position = 0;
		
		
		int i = 0;
		int textViewIndex = 0;
		int previousTextLength  = 0;
		int currentTextLength = 0;
		for (i = 0; i < textParts.length; i++) {
			
			// 空段落既不显示文字也不显示图片
			if (textParts[i] != null && textParts[i].length() == 0) {
				continue;
			}
			
			// 1.显示一段文字
			if (textParts[i] != null) {
				
				// From the second block on, the start offset becomes the end offset of the block
				// before; the first block starts at 0.
				if (textViewIndex > 0) {
					previousTextLength = currentTextLength;
				}
				
				String endString = "" + textParts[i].charAt(textParts[i].length() - 1);
				if (!endString.matches("[。！↓…：”~？）》】.]")) {

					// A part that does not end in closing punctuation counts one extra
					// character. In the spoken text, the image marker after it becomes a '，',
					// while after punctuation such as '。' the marker is merged into a single '，'.
					// For example, "今天好" is spoken as "今天好，" and advances the offset by 4, but
					// "结束。" is spoken as "结束，" and advances it by 3.
					currentTextLength += textParts[i].length() + 1;
				}else{
					currentTextLength += textParts[i].length();
				}
				
				// E.g. parts "今天好" and "结束。" give block 0 spanning 0–4 and block 1 spanning 4–7,
				// matching the spoken offsets.
				startPositionTextViewIndexMaps.put(previousTextLength, textViewIndex);
				textLength.put(textViewIndex, currentTextLength);
				
				textViewIndex++;
				//动态添加textview	
				TextView t = new TextView(mContext);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				t.setTextColor(mBaseActivity.getResources().getColor(R.color.sos_txt));
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.TEXT_SIZE);

				t.setText(textParts[i]);
				t.setPadding(0, 34, 0, 0);
				t.setLineSpacing(16, 1.0f);
				newscontent_content.addView(t, textParams);
				// Padding values are in pixels and are the same on every pass.
				newscontent_content.setPadding(84,34,84,34);
				// Recorded after addView so the index counts the title and any images above.
				textViewInParentPosition.add(newscontent_content.indexOfChild(t));
			}
			// 2.显示一副图片
			// 最后一段后面不再加图片
			if (i == textParts.length - 1) {
				continue;
			}
			
			MyImageView img = new MyImageView(mContext);
			SoftReference<MyImageView> softReference = new SoftReference<MyImageView>(img);
			
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			imageParams.gravity = Gravity.CENTER_HORIZONTAL;
			// The placeholder is shown first and stays if no URL is found for this position.
			if (softReference.get() != null) {
				softReference.get().setImageResource(R.drawable.ic_launcher);
			}
			// The URL is chosen by part index i, not by the number inside the marker.
			if (softReference.get() != null&& mContentBean.getUrlList() != null&& mContentBean.getUrlList().size() > i) {
				String urlString = "";
				urlString = mContentBean.getUrlList().get(i)
						.getURL();
				softReference.get().setTag(urlString+"@0");
				ImageLoader.getInstance().displayImage(urlString, softReference.get(), options);
			}
			newscontent_content.addView(softReference.get(), imageParams);

		
		}
	}

	@Override
	public void onCommandReceive(CommandInfo info) {
		super.onCommandReceive(info);
		
	String method = info.getMethod();
		
		// onStartSpeek and onStartDiscern have no effect here.
		if (method.equals("onStartSpeek")) {
			
		} else if (method.equals("onStartDiscern")) {
			
		} else if (method.equals("onDiscernResult")) {
			int action = -1;
			JSONObject result = (JSONObject)info.getExtData();
			if (result != null) {
				try{
					// The "index" value is an action code handled like those in
					// onNewsContentReceive; results without it are ignored, and exceptions are
					// swallowed.
					if (result.has("index")){
						action = result.getInt("index");
					}else{
						return;
					}
					
					onNewsContentReceive(action);
				}catch(Exception e){
				}
			}
		} else {
			// Mute and call commands need a player; without one they are dropped.
			if (null == TTSPlayerInit.getTTSPlay()) {
				return;
			}
			final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
	        if (method.equalsIgnoreCase("cancelMute")
	            || method.equalsIgnoreCase("callIDLE")) {

	        	boolean pausedByMute = Configs.pauseNewsPlayingByAitalkStart;
	        	Configs.pauseNewsPlayingByAitalkStart = false;
	            // After a mute or ringing ends, speech is resumed only if the mute or ringing paused
	            // it, it is in state 3 and pauseNewsPlayingByAitalkResult is not set. Both flags are cleared.
	            if(pausedByMute && tts.getPlayerState() == 3 && !Configs.pauseNewsPlayingByAitalkResult) {
	                resumePlaying();
	              }
	            Configs.pauseNewsPlayingByAitalkResult = false;
	        } else if (method.equalsIgnoreCase("startMute")
	            || method.equalsIgnoreCase("callRINGING")) {
	          // The flag is set only when this command paused live speech, so a pause the user
	          // made is not undone by cancelMute.
	          if (tts.getPlayerState() == 2) {
	            Configs.pauseNewsPlayingByAitalkStart = true;
	            pausePlaying();
	          }
	        }
		}
		
		
	}

	public void onNewsContentReceive(int action) {

		// 62 previous, 61 next, 83 toggles speech, 63, 77 and 91 go back; other codes are ignored.
		switch (action) {
		case 62:// 上一条
			previousnews();
			break;
		case 61:// 下一条
			nextNews();
			break;
		case 83:// 播放
			playNewContent();
			break;
		case 63:// 返回
		case 77:
		case 91:
			goBack();
			break;
		}

	}

	// 协议，用于让小i朗读或显示资讯
	/**
	 * @Title: sendPlayTextBroadcast 
	 * @Description: 发送显示或者播放广播
	 * @param text
	 * @return void
	 */
	public void sendPlayTextBroadcast(String text) {

		// Builds {"moduleName","version","command":{"method":"playText","extData":{...}}}; if
		// building fails, the broadcast still goes out with a null extra.
		String commandString = null;
		try {
			JSONObject object = new JSONObject();
			object.put("moduleName", "MeldeZaAitalk");
			object.put("version", 0);
			JSONObject command = new JSONObject();
			command.put("method", "playText");
			JSONObject extData = new JSONObject();
			extData.put("text", text);
			extData.put("responseFlag", false);
			extData.put("isDiscern", false);
			extData.put("flag", 0);
			command.put("extData", extData);
			object.put("command", command);
			commandString = object.toString();
		} catch (Exception e) {
		}

		Intent intent = new Intent();
		intent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandString);
		// Lets the broadcast reach packages in the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(intent);

	}

	private void nextNews() {
		
		// At the last item the next button is disabled and no request is made.
		if (mNewsIndex < mNewsArr.size() - 1) {
			recycle();
			// The listener will then accept only the response for mNewsIndex + 1.
			isadd = 1;
			int nextIndex = mNewsIndex + 1;
			getNewsContent(mNewsArr.get(nextIndex), nextIndex);
		} else {
			newscontent_nextnews.setEnabled(false);
		}
	}
	/**
	 * 是否上一条为空
	 * @Title: preNewsNull 
	 * @return
	 * @return boolean
	 */
	public boolean preNewsNull() {
		// True at index 0, i.e. no previous item.
		if (mNewsIndex - 1 < 0) {
			return true;
		}
		return false;
	}
	/**
	 * 是否后一条为空
	 * @Title: nexNewsNull 
	 * @return
	 * @return boolean
	 */
	public boolean nexNewsNull() {
		// Returns false when no list has been set.
		if (mNewsArr != null && mNewsIndex  + 1 >= mNewsArr.size()) {
			return true;
		}
		return false;
	}

	private void previousnews() {
		// At the first item the previous button is disabled and no request is made; otherwise
		// isadd 2 makes the listener accept only mNewsIndex - 1.
		if (mNewsIndex > 0) {
			newscontent_previousnews.setEnabled(true);
			recycle();
			isadd = 2;
			int previousIndex = mNewsIndex - 1;
			getNewsContent(mNewsArr.get(previousIndex), previousIndex);
		} else {
			newscontent_previousnews.setEnabled(false);
		}
	}

	private void playNewContent() {
		final TTSPlayer tts = TTSPlayerInit.getTTSPlay();
		 if (tts == null) {
			 return; 
		 }
		// State 2 pauses, state 3 resumes; any other state synthesises the current content from
		// its start.
		if (tts.getPlayerState() == 2) {
			tts.pause();
			newscontent_playswitch.setBackgroundResource(R.drawable.news_stop);
		} else if (tts.getPlayerState() == 3) {
			tts.resume();
			newscontent_playswitch.setBackgroundResource(R.drawable.news_play);
		} else {
			if (mContentBean != null) {
				String contents = mContentBean.getContent();
				// Each image marker becomes '#' so the joins can be turned into pauses below.
				String editContent = contents.replaceAll("\\[IMG_\\d+\\]", "#");
				// 去掉段落开头附加空格
				if (editContent.startsWith("#")) {
					// A marker at the very start would otherwise become a leading '，' and shift
					// the offsets settext computed.
					editContent = editContent.replaceFirst("#", "");
				}
				
				// Runs of markers collapse to one '#', matching settext skipping empty parts.
				String content = getPlayText(editContent);
				// Closing punctuation followed by '#' is merged into one '，', e.g. "结束。#今天好#天"
				// becomes "结束，今天好#天".
				content = content.replaceAll("。#", "，").replaceAll("！#", "，").replaceAll("↓#", "，")
					.replaceAll("…#", "，").replaceAll("：#", "，").replaceAll("”#", "，").replaceAll
					("~#", "，").replaceAll("？#", "，").replaceAll("）#", "，").replaceAll("》#", "，").replaceAll("】#", "，" );
				
				//假如新闻内容文本原有“.”
				if(content.contains("#") && content.indexOf("#") != 0){
					if((content.charAt(content.indexOf("#") - 1)+"").equals(".")){
						content = content.replaceAll("\\.#", "，");
					}
				}
				
				// Remaining markers, which follow text without closing punctuation, become an
				// extra '，'; e.g. "结束，今天好#天" ends as "结束，今天好，天".
				content = content.replaceAll("#", "，");
				contentlength = content.length();
				// Time is estimated at five characters per second, e.g. 600 characters give 120 s,
				// shown as "02:00".
				tv_total_time.setText(getNewsTime(contentlength / 5));
				TTSPlayerInit.synth(mContext, content);
				newscontent_playswitch
						.setBackgroundResource(R.drawable.news_play);
				Log.d("======else", "====== 可以播放");
			}
		}
	}
	
	private MyHttpHandler mHttpHandler = null;
	
	/**
	 * TTS callbacks post here so the button, labels and navigation update on the handler's thread.
	 */
	private Handler playHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1, speech began: play icon.
				newscontent_playswitch
						.setBackgroundResource(R.drawable.news_play);
				break;
			case 2:
				// Message 2, speech ended: stop icon, full bar and current time set to the
				// estimated total.
				newscontent_playswitch
						.setBackgroundResource(R.drawable.news_stop);
				pb_progress.setProgress(100);
				tv_current_time.setText(getNewsTime(contentlength / 5));
				break;
			case 3:
				int pos = (Integer) msg.obj;
				// Message 3: the start offset at five characters per second gives the elapsed
				// time, e.g. offset 150 shows "00:30".
				int pr = pos / 5;
				tv_current_time.setText(getNewsTime(pr));
				Bundle b = msg.getData();
				int endpos = b.getInt("end");

				// Once the spoken range reaches the text's length the next item is loaded, which
				// chains playback through the list.
				if (endpos >= contentlength) {
					newscontent_previousnews.setEnabled(true);
					nextNews();
				}
				break;
			case 4:
				// Message 4 starts speech after a load only if this page is the one in front.
				if (mAif.getCurrentPagePosition() == getMyViewPosition()) {
					playNewContent();
				}
				break;
			}
		}
	};

	@Override
	public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
		// Begin and end are told apart by comparing event names; other events are ignored.
		if (playerEvent.name().toString()
				.equalsIgnoreCase(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN.toString())) {
			playHandler.sendEmptyMessage(1);
		}
		if (playerEvent.name().toString()
				.equalsIgnoreCase(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END.toString())) {
			playHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent,
			int startPos, int endPos) {
		if (contentlength != 0) {
			
			// E.g. start offset 150 of 600 characters gives 25.
			progressPercent = ((startPos * 100) / contentlength);
			pb_progress.setProgress(progressPercent);
		}
		Message msg = Message.obtain();
		msg.what = 3;
		Bundle b = new Bundle();
		b.putInt("end", endPos);
		msg.setData(b);
		msg.obj = startPos;
		playHandler.sendMessage(msg);
		
		// While the user is touching, times and progress still update but auto-scroll is skipped.
		if (bhasFocus) {
			return;
		}
		
		// 根据播放进度自动滚动内容
		if (newscontent_content.getChildCount() < 3) {
			int s = (newscontent_content.getMeasuredHeight() - newscontent_title.getMeasuredHeight())
					 * progressPercent / 100;
			scroll_content.scrollTo(0, s);
		}else {
			// On an offset where a block starts, the view jumps to the sum of heights of all
			// children above it, e.g. a title of 120 and an image of 300 give 420.
			if (startPositionTextViewIndexMaps.containsKey(startPos)) {
				startPosition = startPos;
				position = startPositionTextViewIndexMaps.get(startPos);
				// Block 0 starts at the top, so it does not reset the base height.
				if (position > 0) {
					int childIndex = textViewInParentPosition.get(position);
					
					if (childIndex > 0) {
						int s = 0;
						for (int i = 0; i < childIndex; i++) {
							s += newscontent_content.getChildAt(i).getMeasuredHeight();
						}
						
						scroll_content.scrollTo(0, s);
						scrollheight = s;
						scrollPercent = 0;
						return;
					}
				}
			}
				// Between block starts, the scroll is the base height plus the spoken share of the
				// current block's height, using the length of this block as the divisor.
				scrollPercent = (int) (((double)(startPos - startPosition) / (textLength.get(position) - startPosition)
						- 0.009) * newscontent_content.getChildAt(textViewInParentPosition.get(position)).getMeasuredHeight());
				// E.g. block 4–7 of height 90 at offset 5: (1/3 - 0.009) * 90 = 29, so the scroll
				// is scrollheight + 29.
				scroll_content.scrollTo(0, scrollheight + scrollPercent);
		}
	
	}
    
    /**
     * 将连续的“##”合并为一个“#”
     * @param playText 将要播放的新闻文本
     */
    
    public String getPlayText(String playText){
        // Each pass halves a run of '#', e.g. "####" → "##" → "#", and recursion stops once no
        // "##" remains.
        if(!playText.contains("##") ){
          return playText;
        }
        
        playText = playText.replaceAll("##", "#");
        
        return getPlayText(playText);
    }

	@Override
	public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode) {
		
		

	}

	PhoneStateListener listener = new PhoneStateListener() {
		// Set only when the ringing paused speech, so a pause the user made stays when the call ends.
		private boolean pausedByCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Speech resumes after a call only if the ringing paused it; resumePlaying still
			// checks background and car state.
			case TelephonyManager.CALL_STATE_IDLE: // 静止
				// 通话结束
				if (pausedByCall) {
					pausedByCall = false;
					resumePlaying();
				}

				break;

			case TelephonyManager.CALL_STATE_RINGING: // 响铃状态
				TTSPlayer tts = TTSPlayerInit.getTTSPlay();
				// The |= keeps the flag across repeated ringing events; pausePlaying acts only on
				// state 2 anyway.
				pausedByCall |= tts != null && tts.getPlayerState() == 2;
				pausePlaying();
				break;
			}
		}

	};
	
	private boolean isFinishedInit = false;
	/**
	 * False after viewDidDisappear, so responses that arrive later are dropped once the loading
	 * view is closed.
	 */
	private boolean IS_CURRENT_VIEW = true;
	
    /**
     * 检查服务器发出的数据
     */
    public OnProviderListener newsContentListener = new OnProviderListener() {

    @Override
    public void onReadResponse(int readType, int readResult) {
    }

    @Override
    public void onProviderResponse(int responseType, int status, ProviderResult data) {

      if (Configs.isDebug && data != null) {
        System.out.println("=====newscontentpage===newsContentListener::requestCode:"
            + responseType + ";;responseCode::"
            + status + ";;result::" + data.getResponseStr());
      }

      // The loading view is closed before the current-view check so it does not stay shown when a
      // response is dropped.
      closeProgressDialog();
      
        
      if(IS_CURRENT_VIEW==false)
          return;
      // Progress and times reset for every response on a current page, failures included.
      pb_progress.setProgress(0);
	  tv_current_time.setText("00:00");
	  tv_total_time.setText("00:00");

      if (status == 0 && data != null) {
        Log.i("TAG", isadd + ";;mnewsindex;;" + mNewsIndex
            + ";;requestCode;" + responseType);
        // Only the index the pending direction expects is accepted, e.g. with mNewsIndex 4 and
        // isadd 1 only responseType 5 is applied and mNewsIndex becomes 5; stale responses are
        // ignored.
        if ((isadd == 1 && responseType == mNewsIndex + 1)
            || (isadd == 0 && responseType == mNewsIndex)
            || (isadd == 2 && responseType == mNewsIndex - 1)) {
          mNewsIndex = responseType;

          resolveContentData(data.getResponseStr());
          if(mContentBean != null) {
              newscontent_title.setText(mContentBean.getTitle());
              
              newscontent_content.removeAllViews();
              // The title is re-added as child 0 so the child indices settext records start at 1.
              newscontent_content.addView(newscontent_title);
              
              settext(mContentBean.getContent());
              scroll_content.scrollTo(0, 0);
          }
          // Speech starts 100 ms later through message 4, which checks that the page is still in
          // front.
          playHandler.sendEmptyMessageDelayed(4, 100);
        }
      } else {
        // 请求失败 显示加载失败的view
        showProgressStopDialog();
      }
    }
  };
    
	
	private void showProgressDialog() {
		mLoadingStatus.setVisibility(View.VISIBLE);
		mLoadingRefresh.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mLoadingText
				.setText(mContext.getString(R.string.loading_data_tips));
		// The hidden refresh text cannot start a fetch while loading.
		mLoadingRefresh.setOnClickListener(null);
	}

	private void showProgressStopDialog() {
		mLoadingStatus.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mLoadingRefresh.setVisibility(View.VISIBLE);
		mLoadingText.setText(mContext.getString(R.string.loading_data_tips_retry));

		// The retry click is routed to onClick, which re-fetches the current index.
		mLoadingRefresh.setOnClickListener(this);
	}

	private void closeProgressDialog() {
		mLoadingStatus.setVisibility(View.GONE);
	}
	
	@Override
	public int getMyViewPosition() {
		// Fixed id that onReceiveData uses to filter messages and message 4 uses to check whether
		// the page is in front.
		return 10019;
	}

}
