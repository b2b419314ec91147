/*
 * Turns a numeric page ID into a newly inflated layout and its page object, wrapped in a
 * PageObject carrying the same ID. Every call with an ID other than 1 first removes the activity's
 * guide image, even for an ID that then fails. The map page (20001) is built once, attached
 * straight to the main container and cached with its view, so later calls return the same
 * instances. Every other known ID gets a fresh, unattached view on each call. Unknown IDs throw
 * IllegalArgumentException; a successful call also collapses the bottom bar's child group.
 */
package com.ellaza.meldeza.launcher.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.download.newdownload.DownLoadPage;
import com.ellaza.meldeza.launcher.view.HelpPage;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.meldeza.launcher.view.ManNaviPage;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.MessagePage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.UserPage;
import com.ellaza.meldeza.launcher.view.disclaimer.DisclaimerClausePage;
import com.ellaza.meldeza.launcher.view.morepage.AroundPage;
import com.ellaza.meldeza.launcher.view.navi.utils.RoadConditions;
import com.ellaza.meldeza.launcher.view.qplaypage.LocalMusicPage;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayPage;
import com.ellaza.meldeza.launcher.view.qplaypage.XiMaPage;
import com.ellaza.meldeza.launcher.view.sospage.EditCarMessagePage;
import com.ellaza.meldeza.launcher.view.sospage.RoadRescuePage;
import com.ellaza.meldeza.launcher.view.sospage.SosMainPage;
import com.ellaza.meldeza.launcher.view.sospage.TiaoKuanPage;
import com.ellaza.meldeza.launcher.view.sospage.YuanMengHeath;
import com.ellaza.meldeza.launcher.view.userpage.LoginPage;
import com.ellaza.meldeza.news.view.NewsContentPage;
import com.ellaza.meldeza.news.view.NewsMainPage;

public class PageManager {
	
	/**
	 * Holds the same object as mContext, typed as MainActivity for the guide-image and bottom-bar
	 * calls.
	 */
	private MainActivity activity;
	
	private Context mContext;
	
	/**
	 * Handed to every page constructor so the pages can call back into the activity.
	 */
	private ActivityInterface mActivityInterface;
	
	private LayoutInflater mInflater;
	
	/**
	 * The map page is cached with its view so it is only created and attached to the container
	 * once.
	 */
	private MapPage mapPage;
	
	private View mapView;

	public PageManager(MainActivity context, ActivityInterface activityInterface) {
		this.activity = context;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mActivityInterface = activityInterface;
	}

	/**
	 * The returned view is not attached (except for the map), so the caller is responsible for
	 * placing it on screen.
	 */
	public PageObject createPage(int pageID) {
		// This runs before the switch, so an unknown ID also removes the guide image before the
		// exception is thrown.
		if(pageID != 1){
			activity.removeGuideImage();
		}
		View view = null;
		BasePage page = null;
		switch (pageID) {
		case 1:
			// Inflating with a null parent leaves the view unattached and ignores the layout
			// root's XML layout parameters.
			view = mInflater.inflate(R.layout.layout_main, null);
			page = new MainPage(mContext, view, mActivityInterface);
			break;
		case 2:
			view = mInflater.inflate(R.layout.layout_user, null);
			page = new UserPage(mContext, view, mActivityInterface);
			break;
		case 4:
			view = mInflater.inflate(R.layout.layout_message_v3, null);
			page = new MessagePage(mContext, view, mActivityInterface);
			break;
		case 20001:
			/**
			 * 地图处理相对简单，直接加到mainContainer
			 */
			if(mapPage != null){
				page = mapPage;
				view = mapView;
			}else{
				RelativeLayout mainContainer = (RelativeLayout) ((MainActivity)mContext).findViewById(R.id.main_container);
				view = LayoutInflater.from(mContext).inflate(R.layout.navi_mappage_layout, null);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);			
				RadioGroup bottomBar = (RadioGroup) activity.findViewById(R.id.rdgrp_limit_container);
				// The height is read at this moment into a static shared field. A bar not yet
				// measured reports 0, which gives the map no bottom margin.
				Configs.bottomBarHeight = bottomBar.getMeasuredHeight();
				// For example, a bottom bar measured at 80 px leaves the map filling the container
				// except for the bottom 80 px.
				layoutParams.setMargins(0, 0, 0, Configs.bottomBarHeight);
				// Unlike the other pages, the map view is added to the layout here, so it must be
				// created only once to avoid a duplicate child.
				mainContainer.addView(view, layoutParams);
				mapPage = new MapPage(mContext, view, mActivityInterface);
				mapView = view;
				page = mapPage;
			}
			break;
		case 100:					//人性化搜索页
			view = mInflater.inflate(R.layout.navi_searchpage_layout, null);
			page = new SearchPage(mContext, view, mActivityInterface);
			break;
		case 102:				//我的行程
			view = mInflater.inflate(R.layout.navi_mytrippage_layout, null);
			page = new MyTripPage(mContext, view, mActivityInterface);
			break;
		case 20005:				//人工导航
			view = mInflater.inflate(R.layout.navi_man_navi, null);
			page = new ManNaviPage(mContext, view, mActivityInterface);
			break;
		case 10001:
			view = mInflater.inflate(R.layout.news_layout_main, null);
			page = new NewsMainPage(mContext, view, mActivityInterface);
			break;
		case 10002:
			view = mInflater.inflate(R.layout.layout_periphery, null);
			page = new AroundPage(mContext, view, mActivityInterface);			
			break;
		case 10005:
			view = mInflater.inflate(R.layout.layout_road_conditions, null);
			page = new RoadConditions(mContext, view, mActivityInterface);
			break;
		case 10022:
			view = mInflater.inflate(R.layout.layout_disclaimer_clause, null);
			page = new DisclaimerClausePage(mContext, view, mActivityInterface);
			break;
		case 10019:
			view = mInflater.inflate(R.layout.news_layout_newscontent, null);
			page = new NewsContentPage(mContext, view, mActivityInterface);
			break;
		//SOS应急救援、我的车况
		case 10007:
			view = mInflater.inflate(R.layout.layout_sosapp, null);
			page = new SosMainPage(mContext, view, mActivityInterface);
			break;
		case 10008:
			view = mInflater.inflate(R.layout.layout_roadresce, null);
			page = new RoadRescuePage(mContext, view, mActivityInterface);
			break;
		case 10009:
			view = mInflater.inflate(R.layout.layout_yuanmenghealth, null);
			page = new YuanMengHeath(mContext, view, mActivityInterface);
			break;
		case 10010:
			view = mInflater.inflate(R.layout.layout_editcarmessage, null);
			page = new EditCarMessagePage(mContext, view, mActivityInterface);
			break;
		case 10012:
			view = mInflater.inflate(R.layout.layout_sos_tioakuan, null);
			page = new TiaoKuanPage(mContext, view, mActivityInterface);
			break;
		case 10013://用户信息、登录页
			view = mInflater.inflate(R.layout.layout_login_view, null);
			page = new LoginPage(mContext, view, mActivityInterface);
			break;
		case 10014://setting page
			view = mInflater.inflate(R.layout.layout_setting, null);
			page = new SettingPage(mContext, view, mActivityInterface);
			break;
		case 10015:
			view = mInflater.inflate(R.layout.layout_help_page, null);
			page = new HelpPage(mContext, view, mActivityInterface);
			break;
			
		case 10016:
			view = mInflater.inflate(R.layout.layout_mian_qplay, null);
			page = new QPlayPage(mContext, view, mActivityInterface);
			break;
		case 10017:
			view = mInflater.inflate(R.layout.layout_local_music, null);
			page = new LocalMusicPage(mContext, view, mActivityInterface);
			break;
		case 10018:
			view = mInflater.inflate(R.layout.layout_xima_page, null);
			page = new XiMaPage(mContext, view, mActivityInterface);
			break;
		case 101:
			view = mInflater.inflate(R.layout.lay_datastore, null);
			page = new DownLoadPage(mContext, view, mActivityInterface);
			break;

		default:
			break;
		}
		// The default case leaves both values null. For example, pageID 3 reaches this check and
		// throws.
		if (page == null || view == null) {
			throw new IllegalArgumentException("the Page is null or the View is null.");
		}
		// Any open child group of the bottom bar is collapsed on each successful page creation; if
		// no bottom bar exists this is skipped.
		if(activity.getBottomBar() != null){	
			activity.getBottomBar().dismissChildGroup();
		}
		return new PageObject(pageID, view, page);
	}
}
