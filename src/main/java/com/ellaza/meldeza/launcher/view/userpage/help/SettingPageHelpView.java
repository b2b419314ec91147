/*
 * Shows a four-tab help page: the Features, Common Problems and Phone Adaptation tabs load remote
 * help pages into one WebView, while the Connection Help tab shows a local step-by-step pager.
 * currentView holds the selected tab (1 to 4) and currentPage holds the pager step (1-based). Each
 * tab switch ends the statistics page for the old tab before starting the one for the new tab, and
 * the lifecycle methods bracket the same tab name. When a link inside a loaded page is followed,
 * the tab bar is hidden and a back bar is shown, and its back button reloads the index page of the
 * current tab.
 */
package com.ellaza.meldeza.launcher.view.userpage.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

import java.util.ArrayList;

public class SettingPageHelpView extends BasePageView implements View.OnClickListener {

	private TextView help_back;
	private TextView help_gongneng;
	private TextView help_connect_help;
	private TextView help_program;
	private TextView help_phone_shipei;
	private WebView web_view;
	private MainActivity mBaseActivity;
	private LinearLayout help_nonet_txt;
	private LinearLayout help_lay;
	private LinearLayout help_back_lay;
	private LinearLayout setting_connect_help;
	private LinearLayout setting_connect_buzou_lay;
	private ImageView main_previouspage;
	private ImageView main_nextpage;
	private TextView main_pageindex;
	/**
	 * 1-based step shown by the pager, indexing list at currentPage - 1.
	 */
	private int currentPage = 1;
	/**
	 * Step views shown by the Connection Help pager, in display order.
	 */
	private ArrayList<View> list;
	/**
	 * Selected tab: 1 Features, 2 Connection Help, 3 Common Problems, 4 Phone Adaptation;
	 * getViewName turns it into the statistics page name.
	 */
	private int currentView = 1;
	private View mView;
	private ProgressBar progressBar;
	private WebViewClient mWebViewClient = new WebViewClient() {
	    /**
	     * 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
	     * 则返回true,否则返回false
	     */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }

	    /**
	     * web页面开始加载调用此方法
	     */
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    }

	    /**
	     * web页面完成加载的时候调用此方法
	     */
	    @Override
	    public void onPageFinished(WebView view, String url) {
         if (Configs.isWebViewFirstLoading) {
        		Configs.isWebViewFirstLoading = false ;
        		Tools.setLanguage(mContext, Configs.isZh);			
		}
	    }

	    /**
	     * web页面加载出错的时候会调用此方法，例如找不到网页等
	     */
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description,
	            String failingUrl){
	    }
	    
	    // Any certificate error cancels the load instead of proceeding.
	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,
	    		SslError error) {
	
	    	handler.cancel();
	    }
	};
	private WebChromeClient mChromeClient = new WebChromeClient() {

	    private View myView = null;
	    private CustomViewCallback myCallback = null;

	    @Override
	    public void onGeolocationPermissionsShowPrompt(String origin,
	            GeolocationPermissions.Callback callback) {
	        // Denies location to every origin without retaining the choice, so each later request
	        // is answered the same way.
	        callback.invoke(origin, false, false);
	        super.onGeolocationPermissionsShowPrompt(origin, callback);
	    }

	    @Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
	            long currentQuota, long estimatedSize, long totalUsedQuota,
	            WebStorage.QuotaUpdater quotaUpdater) {
	        // Grants twice the size the page asked for, so an estimate of 5 MB yields a 10 MB
	        // quota.
	        quotaUpdater.updateQuota(estimatedSize * 2);
	    }

	    @Override
	    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
	            WebStorage.QuotaUpdater quotaUpdater) {
	        // Same doubling rule as the database quota, applied to the app cache.
	        quotaUpdater.updateQuota(spaceNeeded * 2);
	    }

	    /**
	     * 在这里显示自定义视图
	     */
	    @Override
	    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	        // if a custom view is already shown, hide it and ignore the new one
	        if (myCallback != null) {
	            myCallback.onCustomViewHidden();
	            myCallback = null;
	            return;
	        }

	        // Puts the custom view in the WebView's place in the same parent, and onHideCustomView
	        // swaps them back.
	        ViewGroup parent = (ViewGroup) web_view.getParent();
	        parent.removeView(web_view);
	        parent.addView(view);
	        myView = view;
	        myCallback = callback;
	        mChromeClient = this;
	    }

	    /**
	     * 隐藏视图
	     */
	    @Override
	    public void onHideCustomView() {
	        // Does nothing unless a custom view is showing; the host callback is told it is hidden
	        // before the WebView is put back.
	        if (myView != null) {
	            if (myCallback != null) {
	                myCallback.onCustomViewHidden();
	                myCallback = null;
	            }

	            ViewGroup parent = (ViewGroup) myView.getParent();
	            parent.removeView(myView);
	            parent.addView(web_view);
	            myView = null;
	        }
	    }
	};

	/**
	 * findViewById must run before setOnClickListener, because the listeners are attached to the
	 * fields it fills.
	 */
	public SettingPageHelpView(Context context, MainActivity mbActivity) {
		super(context);
		mBaseActivity = mbActivity;
		findViewById();
		setOnClickListener();
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.layout_setting_help_view, null);
		return mView;
	}

	

	private void setOnClickListener() {
		help_gongneng.setOnClickListener(this);
		help_connect_help.setOnClickListener(this);
		help_program.setOnClickListener(this);
		help_phone_shipei.setOnClickListener(this);
		main_previouspage.setOnClickListener(this);
		main_nextpage.setOnClickListener(this);
		help_back.setOnClickListener(this);

	}

	/**
	 * Reads its widgets from mView, so it must run only after initView has inflated the layout.
	 */
	private void findViewById() {
		help_lay = (LinearLayout) mView.findViewById(R.id.help_lay);
		help_back_lay = (LinearLayout) mView.findViewById(R.id.help_back_lay);
		help_back = (TextView) mView.findViewById(R.id.help_back);
		help_gongneng = (TextView) mView.findViewById(R.id.help_gongneng);
		// Highlights Features at start, matching the initial currentView of 1.
		help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.user_select_title));
		help_connect_help = (TextView) mView.findViewById(R.id.help_connect_help);
		help_program = (TextView) mView.findViewById(R.id.help_program);
		help_phone_shipei = (TextView) mView.findViewById(R.id.help_phone_shipei);
		help_nonet_txt = (LinearLayout) mView.findViewById(R.id.help_nonet_txt);
		setting_connect_help = (LinearLayout) mView.findViewById(R.id.setting_connect_help);
		setting_connect_buzou_lay = (LinearLayout) mView.findViewById(R.id.setting_connect_buzou_lay);

		main_previouspage = (ImageView) mView.findViewById(R.id.main_previouspage);

		main_nextpage = (ImageView) mView.findViewById(R.id.main_nextpage);

		main_pageindex = (TextView) mView.findViewById(R.id.main_pageindex);

		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

		// Each step page is inflated once and reused, so it keeps its state between visits.
		list = new ArrayList<View>();
		View firstpage = View.inflate(mContext, R.layout.layout_setting_help_connet_one, null);
		View twopage = View.inflate(mContext, R.layout.layout_setting_help_connet_two, null);
		View thirdpage = View.inflate(mContext, R.layout.layout_setting_help_connet_three, null);
		View fourpage = View.inflate(mContext, R.layout.layout_setting_help_connet_four, null);
		View fivepage = View.inflate(mContext, R.layout.layout_setting_help_connet_five, null);
		list.add(firstpage);
		list.add(twopage);
		list.add(thirdpage);
		// Layout five is added before layout four, so step 4 shows the five layout and step 5
		// shows the four layout.
		list.add(fivepage);
		list.add(fourpage);
		web_view = (WebView) mView.findViewById(R.id.help_webview);
		// A color of 0 is fully transparent, so the help layout's background shows through the
		// WebView.
		web_view.setBackgroundColor(0);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		web_view.getSettings().setDomStorageEnabled(true);
		web_view.getSettings().setBlockNetworkImage(false);
		web_view.getSettings().setAppCacheEnabled(true);
		// Keeps the app cache in the app's private "cache" directory.
		String cacheDirPath = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		web_view.getSettings().setAppCachePath(cacheDirPath);
		web_view.getSettings().setAllowFileAccess(true);
		web_view.getSettings().setDatabaseEnabled(true);
		web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web_view.getSettings().setLayoutAlgorithm(
		        android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 适应内容大小
		web_view.getSettings().setUseWideViewPort(true);
		// Exposes hideSoft to page scripts as the global WeLink object, so a page can call
		// WeLink.hideSoft().
		web_view.addJavascriptInterface(new WeLinkJSInterface(),"WeLink");
		web_view.setWebViewClient(mWebViewClient);
        web_view.setWebChromeClient(mChromeClient);
		// Installs the client that handles every load from here on, then loads the Features page
		// for the initial tab.
		webViewLoadIng();
		byNetLoad("https://cdn.help.example/AOAhelp/index-1/index.html");

	}
	
	private class WeLinkJSInterface{
		
		@JavascriptInterface
		public void hideSoft(){
			// Hides the soft keyboard for the activity window, and only when an input method is
			// active.
			InputMethodManager imm =  (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        if(imm.isActive())  
	        	imm.hideSoftInputFromWindow(mBaseActivity.getWindow().peekDecorView().getWindowToken(), 0); 
		}
	}
	
    /**
     * Starts the statistics page of the current tab on resume, and onPause ends it, so each
     * visible period is timed.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
    }
	
	@Override
	public void init() {
		
	}

	@Override
	public void loadingPageData() {
		// Reapplies the language chosen in Configs before the page's data is shown.
		Tools.setLanguage(mContext, Configs.isZh);
        StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
	}

	@Override
	public void destroy() {
		 // Closes the statistics page left open by loadingPageData or onResume.
		 StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.help_back:
			// Returns to the index of the tab that opened the linked page, and brings back the
			// tab bar.
			byNetLoad(currentView == 1 ? "https://cdn.help.example/AOAhelp/index-1/index.html"
					: currentView == 4 ? "https://cdn.help.example/AOAhelp/adaptation/index.html"
					: "https://cdn.help.example/AOAhelp/question/index.html");
			// Shows the tab bar again and hides the back bar that shouldOverrideUrlLoading showed.
			help_lay.setVisibility(View.VISIBLE);
			help_back_lay.setVisibility(View.GONE);
			break;
		case R.id.help_connect_help:
			openHelp();
			break;
		case R.id.help_gongneng:
			openGongNeng();
			break;
		case R.id.help_phone_shipei:
			openShiPei();
			break;
		case R.id.help_program:
			openProgram();
			break;
		case R.id.main_previouspage:
			// Steps back only from step 2 or later; for example, from 3 of 5 this shows
			// list.get(1) and the label "2/5".
			if (currentPage > 1) {
				currentPage--;
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(currentPage - 1));
				main_pageindex.setText(String.format("%d/%d", currentPage, list.size()));
			}
			// Runs even at a bound, so the icons always match currentPage.
			setPageBtnState();
			break;
		case R.id.main_nextpage:
			// Steps forward only below list.size(); at 5 of 5 nothing moves.
			if (currentPage < list.size()) {
				currentPage++;
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(currentPage - 1));
				main_pageindex.setText(String.format("%d/%d", currentPage, list.size()));
			}
			setPageBtnState();
			break;
		default:
			break;
		}
	}

	public void openShiPei() {
		// Tapping the tab that is already selected does nothing, so the page does not reload and
		// statistics are not counted twice.
		if (currentView != 4) {
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_MobilePhoneAdapter");
            // The old tab's page must end before currentView changes, because getViewName reads
            // currentView.
            StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
            currentView = 4;
            StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.user_select_title));
			// Hides the local pager and the no-network panel, so that byNetLoad decides between
			// the WebView and the panel.
			setting_connect_help.setVisibility(View.GONE);
			help_nonet_txt.setVisibility(View.GONE);
			byNetLoad("https://cdn.help.example/AOAhelp/adaptation/index.html");
		}
	}

	public void openProgram() {
		// Same switch steps as openShiPei, for tab 3 and the common-problems page.
		if (currentView != 3) {
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_CommonProblem");
            StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
			currentView = 3;
            StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.user_select_title));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			setting_connect_help.setVisibility(View.GONE);
			help_nonet_txt.setVisibility(View.GONE);
			byNetLoad("https://cdn.help.example/AOAhelp/question/index.html");
		}
	}

	/**
	 * Shows the local pager instead of a web page, so this tab needs no network.
	 */
	public void openHelp() {
		if (currentView != 2) {
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_Link");
            StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
            currentView = 2;
            StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.user_select_title));
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			setting_connect_help.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Resets the pager to its first step only when currentPage is 1; otherwise the step
			// shown before is kept.
			if (currentPage == 1) {
				main_previouspage.setImageResource(R.drawable.setting_help_ic_n_up);
				setting_connect_buzou_lay.removeAllViews();
				setting_connect_buzou_lay.addView(list.get(0));
				main_pageindex.setText(String.format("%d/%d", 1, list.size()));
			}
			help_nonet_txt.setVisibility(View.GONE);
			// Hides the WebView so that only the pager shows under the tabs.
			web_view.setVisibility(View.GONE);
			if (!mBaseActivity.checkNetworkState()) {
				help_nonet_txt.setVisibility(View.GONE);
			}

		}

	}

	public void openGongNeng() {
		// Same switch steps as openShiPei, for tab 1 and the features index page.
		if (currentView != 1) {
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_Features");
            StatisticsManager.onStatisticsPageEnd(mContext, getViewName(currentView));
			currentView = 1;
            StatisticsManager.onStatisticsPageStart(mContext, getViewName(currentView));
			help_gongneng.setTextColor(mBaseActivity.getResources().getColor(R.color.user_select_title));
			help_connect_help.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_program.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			help_phone_shipei.setTextColor(mBaseActivity.getResources().getColor(R.color.gray));
			setting_connect_help.setVisibility(View.GONE);
			help_nonet_txt.setVisibility(View.GONE);
			byNetLoad("https://cdn.help.example/AOAhelp/index-1/index.html");
		}

	}

	

	/**
	 * Picks the arrow icons by position: step 1 gets the first-step icon for previous, the last
	 * step gets the last-step icon for next, and any other step gets the normal icons and is made
	 * clickable.
	 */
	private void setPageBtnState() {

		if (currentPage == 1) {
			main_previouspage.setImageResource(R.drawable.setting_help_ic_n_up);

		} else {
			main_previouspage.setClickable(true);
			main_previouspage.setImageResource(R.drawable.setting_help_last_page);

		}
		if (currentPage == list.size()) {
			main_nextpage.setImageResource(R.drawable.setting_help_ic_n_down);
		} else {
			main_nextpage.setClickable(true);
			main_nextpage.setImageResource(R.drawable.setting_help_next_page);
		}
	}

	/**
	 * This client controls the progress bar, the no-network panel and the switch to the back bar
	 * for every page.
	 */
	private void webViewLoadIng() {
		web_view.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				// Cache and history are cleared after each page, so no back stack is kept;
				// help_back reloads the tab's index page instead.
				web_view.clearCache(true) ;
				web_view.clearHistory();
		        // Configs.isWebViewFirstLoading is shared state, so the language is reapplied only
		        // after the first page finishes while the flag is set.
		        if (Configs.isWebViewFirstLoading) {
		    		Configs.isWebViewFirstLoading = false ;
		    		Tools.setLanguage(mContext, Configs.isZh);			
				}	
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load hides the WebView and shows the no-network panel, the same end
				// state as dimesspro.
				progressBar.setVisibility(View.GONE);
				web_view.setVisibility(View.GONE);
				help_nonet_txt.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// Every navigation inside a page loads in this WebView and switches the view to
				// the back bar.
				webview.loadUrl(url);
				help_back_lay.setVisibility(View.VISIBLE);
				help_lay.setVisibility(View.GONE);
				return true;
			}

		});

	}

	/**
	 * Loads url only when the activity reports a network; otherwise it shows the no-network panel
	 * and leaves the WebView hidden.
	 */
	private void byNetLoad(String url) {
		if (!mBaseActivity.checkNetworkState()) {
			dimesspro();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			web_view.setVisibility(View.VISIBLE);
			// Blanks the old page so it does not show while the new one is loading.
			web_view.clearView();
			web_view.loadUrl(url);
		}
	}

	/**
	 * Offline state: hides the spinner and the WebView, and shows the no-network text.
	 */
	private void dimesspro() {
		progressBar.setVisibility(View.GONE);
		web_view.setVisibility(View.GONE);
		help_nonet_txt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Maps a tab number to its statistics page name; any value other than 1 to 4 gives an empty
	 * string.
	 */
	private String getViewName(int viewName) {
	    String name = "";
        switch(viewName) {
            case 1:
                name = "Launcher_UserPage_Help_Features";
                break;
                
            case 2:
                name = "Launcher_UserPage_Help_LinkHelp";
                break;
                
            case 3:
                name = "Launcher_UserPage_Help_CommonProblem";
                break;
                
            case 4:
                name = "Launcher_UserPage_Help_MobilePhoneAdapter";
                break;
        }
	    return name;
	}
	
	
}
