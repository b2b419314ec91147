/*
 * A launcher page that shows a traffic (TMC) diagram for the current location. onReceiveData gets
 * the data URL (what 10) and location success or failure (12 or 11). onTMCUpdate creates the
 * drawing manager once the page view has a size, and fetches the data through SearchProvider.
 * mProviderListener parses the reply and either starts drawing or keeps the data in
 * mPendingTmcData until the manager exists. Drawing results and status changes become handler
 * messages 21 to 25, which switch between the diagram and a status layout. Showing and hiding the
 * page set the global Configs.isDrawTMC flag, which also gates the layout retry.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.BottomBar;
import com.meldeza.android.tmc.draw.api.DrawTmcManager;
import com.meldeza.android.tmc.draw.api.onDrawMap;

import org.json.JSONObject;

public class RoadConditions extends BasePage implements View.OnClickListener {

	/** 上下文 */
	private Context mContext;

	/** 界面跳转 */
	private ActivityInterface mAif;

	/** 主页面 */
	private View page_two_road;

	/** 线面数据网络状态 */
	private LinearLayout lv_road_state;
	/** 线网状态显示文字 */
	private TextView tv_tmc_info;

	/** 线面状态布局的原始背景 */
	private Drawable mRoadStateBackground;

	/** 绘制工具类创建前收到的线面数据 */
	private String mPendingTmcData;

	/** 线网状态图片 */
	private ImageView iv_tmc_state;

	/** 线点图画显示 */
	private ImageView iv_tmc_icon;

	/** 绘制线面工具类 */
	private DrawTmcManager mDrawTmcManager;

	/** 当前的 tmc 的下载链接 */
	private String currentTmcUrl;
	/**
	 * initView runs in the constructor, so every view field is set before any onReceiveData call.
	 */
	public RoadConditions(Context context, View pageView, ActivityInterface ai) {
		super(context, pageView, ai);
		mContext = context;
		mAif = ai;

		initView(pageView);
	}


	/**
	 * 初始化布局
	 * 
	 * @param pageView
	 */
	private void initView(View pageView) {
		page_two_road = pageView.findViewById(R.id.page_two_road);
		lv_road_state = (LinearLayout) pageView.findViewById(R.id.lv_road_state);
		// The original background is kept because state 24 replaces it with a resource, and states
		// 21, 22 and 25 put it back.
		mRoadStateBackground = lv_road_state.getBackground();
		tv_tmc_info = (TextView) pageView.findViewById(R.id.tv_tmc_info);

		iv_tmc_state = (ImageView) pageView.findViewById(R.id.iv_tmc_state);
		iv_tmc_icon = (ImageView) pageView.findViewById(R.id.iv_tmc_icon);

		pageView.findViewById(R.id.page_two_road).setOnClickListener(this);
		pageView.findViewById(R.id.iv_back_road_conditions).setOnClickListener(this);

		 // 判断网络是否连接
		 if (!CommonUtil.isNetworkAvailable(mContext)) {
			 // Without a network at start, state 22 is shown at once. It goes through the handler,
			 // so the views are updated on the handler's looper.
			 Message msg = handler.obtainMessage();
			 msg.what = 22;
			 handler.sendMessage(msg);
		 }
	}


	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Clicks on page_two_road also land here and do nothing. Setting the listener still makes
		// that view clickable, so it consumes them.
		switch (v.getId()) {
		case R.id.iv_back_road_conditions:
			mAif.showPrevious(null);
			break;
		}
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			mAif.showPrevious(null);
			break;

		default:
			break;
		}
		// Returns true for every key, so this page consumes all keys, not only Back.
		return true;
	}

	@Override
	public void onReceiveData(int fromWhere, int what, Object obj) {
		super.onReceiveData(fromWhere, what, obj);
		// Codes: 10 brings the URL, 12 is location success, 11 is location failure, and 222
		// carries an Integer visibility flag.
		if (what == 10) {
			String tmcurl = (String) obj;
			if (!TextUtils.isEmpty(tmcurl)) {
				currentTmcUrl = tmcurl;
				// 开始获取 tmc 线面数据
				onTMCUpdate(currentTmcUrl);
			}
		} else if (what == 12) {
			// 定位成功
			Message msg = handler.obtainMessage();
			msg.what = 21;
			handler.sendMessage(msg);
			// A refetch needs a URL that arrived earlier; until what 10 arrives, location success
			// only shows the locating status.
			if (!TextUtils.isEmpty(currentTmcUrl)) {
				onTMCUpdate(currentTmcUrl);
			}
		} else if(what == 11){
			// 定位失败
			Message msg = handler.obtainMessage();
			msg.what = 22;
			handler.sendMessage(msg);
		} else if (what == 222) {
			// obj must be a non-null Integer here, since unboxing null would throw.
			if((Integer) obj == 1){
				// Statistics start only when the flag was false, so a page already marked visible
				// by viewDidAppear is not counted twice.
				if(!Configs.isDrawTMC){
					Configs.isDrawTMC = true;
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_TrafficSimpleDiagram");
					StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
				}
			}
		}
	}

	/**
	 * 界面更新线面数据
	 * 
	 * @param tmcDownLoadUrl
	 *            Tmc的下载链接
	 */
	private void onTMCUpdate(String tmcDownLoadUrl) {
		// The manager is created only once. Creation waits for a posted runnable so that the view
		// has been laid out and has a size.
		if (mDrawTmcManager == null) {
			page_two_road.post(new Runnable() {
				@Override
				public void run() {
					int width = page_two_road.getWidth();
					int height = page_two_road.getHeight();
					// With zero size, the retry runs every 200 ms while isDrawTMC is true. Each
					// retry calls onTMCUpdate, which also sends another data request.
					if ((width > 0) && (height > 0)) {
						mDrawTmcManager = DrawTmcManager.getInstance(mContext);
						mDrawTmcManager.setImageSize(width, height);
						mDrawTmcManager.setmOnDrawMap(new onDrawMap() {
							@Override
							public void onDrawData(int state, Bitmap bitmap) {
								// 1 表示绘制成功
								if (state == 1) {
									Message msg = handler.obtainMessage();
									msg.what = 23;
									msg.obj = bitmap;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 25;
									handler.sendMessage(msg);
								}
							}
						});
						// Data that arrived before the manager existed is drawn now and then
						// cleared, so it is started only once.
						if (mPendingTmcData != null) {
							mDrawTmcManager.Start(mPendingTmcData);
							mPendingTmcData = null;
						}
					} else {
						// 视图尚未完成布局，稍后重试
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (Configs.isDrawTMC) {
									onTMCUpdate(currentTmcUrl);
								}
							}
						}, 200L);
					}
				}
			});
		}

		// 重新获取线面数据
		SearchProvider provider = new SearchProvider(mContext);
		// A new provider is made for each update, and its reply comes back through
		// mProviderListener with id 2.
		provider.setOnProviderListener(mProviderListener);
		provider.search(tmcDownLoadUrl);
	}

	/**
	 * Created without a looper, so it runs on the thread that constructed the page. Codes: 21
	 * locating, 22 no network or location failure, 23 bitmap ready, 24 TMC connection failed, 25
	 * load failed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 21:
				// 支持 GPS 定位,进行中的提示信息
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.VISIBLE);
				lv_road_state.setVisibility(View.VISIBLE);
				// Restores the original background, which state 24 may have replaced.
				lv_road_state.setBackgroundDrawable(mRoadStateBackground);
				iv_tmc_state.setImageResource(R.drawable.home_road_error_two);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_gps_tmc_text));
				break;
			case 22:
				// 获取定位信息失败,没有网络的情况
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.VISIBLE);
				lv_road_state.setVisibility(View.VISIBLE);
				lv_road_state.setBackgroundDrawable(mRoadStateBackground);
				iv_tmc_state.setImageResource(R.drawable.home_road_error_one);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_no_net_text));
				break;
			case 23:
				// 显示线面数据
				Bitmap curr_bitmap = (Bitmap) msg.obj;
				iv_tmc_icon.setVisibility(View.VISIBLE);
				iv_tmc_state.setVisibility(View.GONE);
				// The status layout is hidden completely so that only the drawn diagram shows.
				lv_road_state.setVisibility(View.GONE);
				iv_tmc_icon.setImageBitmap(curr_bitmap);
				iv_tmc_icon.refreshDrawableState();
				iv_tmc_icon.postInvalidate();
				break;
			case 24:
				// 建立 TMC线面连接失败
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.GONE);
				lv_road_state.setVisibility(View.VISIBLE);
				// Uses an error resource as the whole layout's background and hides the status
				// icon, unlike the other error states.
				lv_road_state.setBackgroundResource(R.drawable.home_road_error_three);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_build_tmc_text));
				break;
			case 25:
				// 加载线面失败,没有网络的情况
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.VISIBLE);
				lv_road_state.setVisibility(View.VISIBLE);
				lv_road_state.setBackgroundDrawable(mRoadStateBackground);
				iv_tmc_state.setImageResource(R.drawable.home_road_error_two);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_load_tmc_text));
				break;
			default:

				break;

			}
		}
	};

	/**
	 * 线面规范化数据返回监听类
	 */
	private OnProviderListener mProviderListener = new OnProviderListener() {

		@Override
		public void onProviderResponse(int id, int status, ProviderResult result) {
			// The progress dialog is hidden for every response, whatever its id; only id 2 is
			// handled after that.
			mAif.hideProgressDialog();
			if (id == 2) {
				if (status == 0) {
					try {

						/**
						 * 请求成功
						 * 
						 * <pre>
						 * <code>
							{ 
							"status": 200, 
							"msg":"ok",
							"data": json 格式的 tmc 规范化数据
							}
						 * </code>
						 * </pre>
						 */
						JSONObject json = new JSONObject(result.getResponseStr());
						// A missing status or data key, or a reply that is not JSON, throws; the
						// catch below turns that into state 25.
						int status_json = json.getInt("status");

						// 开始加载线面数据
						if ((mDrawTmcManager != null) && (status_json == 200)) {
							mDrawTmcManager.Start(json.getString("data"));
						} else if (status_json == 200) {
							// 绘制工具类尚未创建，创建后再开始绘制
							mPendingTmcData = json.getString("data");
						} else if (status_json == 6001) {
							// tmc 获取连接失败
							Message msg = handler.obtainMessage();
							msg.what = 24;
							handler.sendMessage(msg);
						} else {
							// 线面数据获取失败
							Message msg = handler.obtainMessage();
							msg.what = 25;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// 线面数据获取失败
						Message msg = handler.obtainMessage();
						msg.what = 25;
						handler.sendMessage(msg);
					}
				} else {
					// 请求失败，按无网络处理
					Message msg = handler.obtainMessage();
					// A failed request is shown as the no-network state 22.
					msg.what = 22;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onReadResponse(int arg0, int arg1) {

		}
	};

	@Override
	public void viewDidAppear(int animType) {
		super.viewDidAppear(animType);
		// mAif must be a MainActivity here, since the cast throws otherwise.
		BottomBar bottomBar = ((MainActivity) mAif).getBottomBar();
		if (bottomBar != null) {
			bottomBar.setSelected(1, true);
		}
		// 正在显示线面
		Configs.isDrawTMC = true;
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_TrafficSimpleDiagram");
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
	}

	@Override
	public void viewWillDisappear(int animType) {
		super.viewWillDisappear(animType);
		// Clearing the flag stops the 200 ms layout retry and lets the next what 222 restart the
		// statistics timer.
		Configs.isDrawTMC = false;
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time", false, System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// CleanUp is called only if a manager was ever created, which needs a URL and a laid-out
		// view.
		if (mDrawTmcManager != null) {
			mDrawTmcManager.CleanUp();
		}
		if (mAif instanceof MainActivity) {
			((MainActivity) mAif).resetTMCLocation();
		}
	}

	@Override
	public int getMyViewPosition() {
		return 10005;
	}
}
