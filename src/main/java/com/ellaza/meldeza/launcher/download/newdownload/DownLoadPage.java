/*
 * Builds a two-tab page in a ViewPager: tab 0 lists all data grouped as tree items, and tab 1
 * lists the data being downloaded, both filled from the DatastoreController singleton. Tab-title
 * clicks, page swipes and setWidgetPage all go through selectCity, which moves the pager and
 * recolors the two titles. Three bulk buttons forward to the controller and are colored by its
 * state, and the controller's refresh listener rebuilds both lists and recolors the buttons. A
 * delete click in the download list goes through showTipsDialog, which either queues a confirm
 * dialog or a refusal message through PopDialogManager. The back key, the title back view and
 * event 56 all lead to onBack.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;

import java.util.ArrayList;
import java.util.List;

public class DownLoadPage extends BasePage {

	private int colorWhite;
	private int colorBlack;
	private TextView cityText;
	private TextView id_datastore_note;
	private TextView downloadText;
	private TextView tv_empty_view;
	private RelativeLayout rl_empty_view;
	private ConstraintLayout search_empty_view;
	private LinearLayout llyt_datastore_download;
	private LinearLayout cityView;
	private LinearLayout downloadView;
	private EditText search_edit_text;
	private RecyclerView vDownLoadList;
	private RecyclerView vAllDatasList;
	/**
	 * Fetched from the controller only on the first initAllList call that finds data; later calls
	 * rebuild the tree from this same list.
	 */
	private List<DatastoreInfo> mEntitiesAll;
	/**
	 * Set when the download adapter is created and replaced by the fresh controller list on each
	 * refresh.
	 */
	private List<DatastoreInfo> mEntitiesDownload;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private List<View> views;
	private Context context;
	private TreeRecyclerAdapter mAllAdapter;
	private TextView downloadBtn;
	private TextView updateBtn;
	private TextView pauseBtn;
	private TreeRecyclerAdapter mDownloadAdapter;
	private List<TreeItem> downloadTreeItemList;
	private List<TreeItem> treeItemList;
	private Resources resources;
	private View dView;
	private ActivityInterface activityInterface;
	private DividerItemDecoration dividerItemDecoration;
	private MyPagerAdapter mPagerAdapter;

	public DownLoadPage(Context context, View contentView, ActivityInterface activityInterface) {
		super(context, contentView, activityInterface);
		downloadTreeItemList =null;
		treeItemList =null;
		this.context = context;
		resources = context.getResources();
		// These fields are set before initView because initView reads context, resources and
		// dView.
		dView = contentView;
		this.activityInterface = activityInterface;
		initView();
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		colorBlack = resources.getColor(R.color.black);
		colorWhite = resources.getColor(R.color.white);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewPager = (ViewPager) dView.findViewById(R.id.datastore_vp);
		downloadView = (LinearLayout) View.inflate(context, R.layout.datastore_download_list, null);
		rl_empty_view = (RelativeLayout) downloadView.findViewById(R.id.rl_empty_view);
		cityView = (LinearLayout) View.inflate(context, R.layout.ndatastore_city_list, null);
		llyt_datastore_download = (LinearLayout) downloadView.findViewById(R.id.llyt_datastore_download);
		id_datastore_note = (TextView) cityView.findViewById(R.id.id_datastore_note);
		tv_empty_view = (TextView) downloadView.findViewById(R.id.tv_empty_view);
		Drawable decorationDrawable = resources.getDrawable(R.drawable.datastore_divider_bg);
		// One decoration instance is added to both RecyclerViews.
		dividerItemDecoration = new DividerItemDecoration(context, 1, decorationDrawable, 1);

		vAllDatasList = (RecyclerView) cityView.findViewById(R.id.city_list);
		LinearLayoutManager allListLayoutManager = new LinearLayoutManager(context);
		allListLayoutManager.setAutoMeasureEnabled(false);
		vAllDatasList.setLayoutManager(allListLayoutManager);
		vAllDatasList.addItemDecoration(dividerItemDecoration);

		vDownLoadList = (RecyclerView) downloadView.findViewById(R.id.datastore_download_list);
		LinearLayoutManager downloadListLayoutManager = new LinearLayoutManager(context);
		downloadListLayoutManager.setAutoMeasureEnabled(false);
		vDownLoadList.setLayoutManager(downloadListLayoutManager);
		vDownLoadList.addItemDecoration(dividerItemDecoration);

		// The order here fixes the tab indexes (city 0, download 1), and the list must be filled
		// before setAdapter because getCount reads its size.
		views = new ArrayList<View>();
		views.add(cityView);
		views.add(downloadView);
		mPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(mPagerAdapter);

		// initSwitchTitle runs after setAdapter because its selectCity(0) calls setCurrentItem.
		// initStateBtn runs before the refresh listener is set because that listener calls
		// initStateColor, which uses the buttons.
		initSwitchTitle();
		initAllList();
		initDownloadList();
		initStateBtn();

		tv_empty_view.setText(resources.getString(R.string.navi_dataupdate_tip));

		//刷新
		DatastoreController.InstanceHolder.DATASTORECONTROLLER.setRefreshListener(new DatastoreController.DataRefreshListener() {
			@Override
			public void refreshData() {
				// On each controller refresh, the city list is rebuilt, the download list is
				// refetched and the button colors are recomputed.
				initAllList();
				refreshDownloadList();
				initStateColor();
			}
		});

		dView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title back view takes the same path as the back key.
				DownLoadPage.this.onBack();
			}
		});
	}

	private void initStateBtn() {
		updateBtn = (TextView) downloadView.findViewById(R.id.update_all);
		downloadBtn = (TextView) downloadView.findViewById(R.id.start_all);
		pauseBtn = (TextView) downloadView.findViewById(R.id.pause_all);

		// The buttons only forward to the controller and do not recolor themselves. Their colors
		// change only in initStateColor, which runs at setup and in the refresh callback.
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatastoreController.InstanceHolder.DATASTORECONTROLLER.upDataDownLoadingDatas();
			}
		});

		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatastoreController.InstanceHolder.DATASTORECONTROLLER.downloadingDatas();
			}
		});

		pauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatastoreController.InstanceHolder.DATASTORECONTROLLER.pauseDatas();
			}
		});
		initStateColor();
	}

	/**
	 * 根据状态的不同设置按钮的颜色
	 */
	private void initStateColor(){
		// Each button is white when its controller check is true and nav_downdata_unclick
		// otherwise. For example, if only hasDownLoading is true, only the pause button shows
		// white.
		updateBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasUpdate() ? LayouteUtils.getColorById(R.color.white) : LayouteUtils.getColorById(R.color.nav_downdata_unclick));
		downloadBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasPause() ? LayouteUtils.getColorById(R.color.white) : LayouteUtils.getColorById(R.color.nav_downdata_unclick));
		pauseBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.hasDownLoading() ? LayouteUtils.getColorById(R.color.white) : LayouteUtils.getColorById(R.color.nav_downdata_unclick));

	}

	private void initSwitchTitle() {
		cityText = (TextView) dView.findViewById(R.id.city_text);
		downloadText = (TextView) dView.findViewById(R.id.download_text);

		cityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectCity(0);
			}
		});

		downloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectCity(1);
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				selectCity(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});


		// The page opens on the city tab.
		selectCity(0);
	}

	/** The tab shown: 0 the city list, 1 the download list. */
	public int getPosition() {
		return viewPager.getCurrentItem();
	}

	public void setWidgetPage(int i) {
		selectCity(i);
	}

	/**
	 * Clicks, swipes and setWidgetPage all end here. The selected title gets FC5 and the other
	 * gets white, and any index other than 0 colors the titles as for the download tab.
	 */
	private void selectCity(int i) {
		viewPager.setCurrentItem(i);
		cityText.setTextColor((i == 0) ? LayouteUtils.getColorById(R.color.FC5) : LayouteUtils.getColorById(R.color.white));
		downloadText.setTextColor((i == 0) ? LayouteUtils.getColorById(R.color.white) : LayouteUtils.getColorById(R.color.FC5));
	}

	private void initAllList() {
		// If the first fetch is null or empty, no adapter is made, so the next call fetches from
		// the controller again.
		if(mAllAdapter==null){
			mEntitiesAll = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getAllDatas();
			if (mEntitiesAll != null && mEntitiesAll.size() > 0) {
				treeItemList = ItemHelperFactory.createTreeItemList(mEntitiesAll, ProvinceItemParent.class, null,1);
				mAllAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.CITY_PAGE);
				mAllAdapter.setCacheExpandEnable(true);
				mAllAdapter.setDatas(treeItemList);
				vAllDatasList.setAdapter(mAllAdapter);
				mAllAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(int viewType, int datasOwner, int absPostion, DatastoreInfo datastoreInfo) {
						DatastoreController.InstanceHolder.DATASTORECONTROLLER.onCityListItemClick(datastoreInfo);
					}
				});}
		}else {

			// Once the adapter exists, the tree items are rebuilt from the held list without
			// asking the controller again, and the adapter is always notified.
			if (mEntitiesAll != null && mEntitiesAll.size() > 0) {
				treeItemList = ItemHelperFactory.createTreeItemList(mEntitiesAll, ProvinceItemParent.class, null,1);
				mAllAdapter.setDatas(treeItemList);
			}
			mAllAdapter.notifyDataSetChanged();
		}

	}

	private void initDownloadList() {
		if(mDownloadAdapter == null){
			// The download tree is built with datasOwner 0, while the city tree uses 1.
			mEntitiesDownload = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas();
			if (mEntitiesDownload != null && mEntitiesDownload.size() > 0) {
				isDownloadedListHasData(true);
				downloadTreeItemList = ItemHelperFactory.createTreeItemList(mEntitiesDownload, ProvinceItemParent.class, null,0);
				mDownloadAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.DOWNLOAD);
				mDownloadAdapter.setCacheExpandEnable(true);
				mDownloadAdapter.setDatas(downloadTreeItemList);
				vDownLoadList.setAdapter(mDownloadAdapter);
				mDownloadAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(int itemType, int datasOwner, int absPostion, DatastoreInfo datastoreInfo) {
						DatastoreController.InstanceHolder.DATASTORECONTROLLER.onDownloadingItemClick(datastoreInfo);
					}
				});
				mDownloadAdapter.setOnDeleteClickListener(new TreeRecyclerAdapter.OnDeleteClickListener() {
					@Override
					public void onDelete(DatastoreInfo datastoreInfo) {
						showTipsDialog(datastoreInfo);
					}
				});
			}else {
				// With no data, the empty view is shown and the adapter stays null, so
				// refreshDownloadList will come back here through initDownloadList.
				isDownloadedListHasData(false);
			}
		}else{
			// An existing adapter is only notified here; fresh data is loaded by
			// refreshDownloadList.
			mDownloadAdapter.notifyDataSetChanged();
		}

	}

	private void refreshDownloadList() {
		// The downloading list is asked from the controller on every refresh.
		List<DatastoreInfo> download = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas();
		if (download != null && download.size() > 0) {
			isDownloadedListHasData(true);
			if(mDownloadAdapter !=null){
				// An existing adapter implies that initDownloadList stored a non-null list here,
				// so the fresh list replaces it.
				if(mEntitiesDownload !=null){
					mEntitiesDownload = download;
				}
				downloadTreeItemList = ItemHelperFactory.createTreeItemList(mEntitiesDownload, ProvinceItemParent.class, null,0);
				mDownloadAdapter.setDatas(downloadTreeItemList,TreeRecyclerType.SHOW_EXPAND);
				mDownloadAdapter.notifyDataSetChanged();
			}else {
				// The first data after an empty start creates the adapter and its click listeners
				// through the init path.
				initDownloadList();
			}
		}else {
			// When the list becomes empty, an existing adapter is kept and only the list area is
			// hidden.
			isDownloadedListHasData(false);
		}
	}

	/**
	 * Swaps the list area and the empty view. It acts only when the view to be shown is not
	 * already visible, so repeated calls do nothing, and it relies on the two views always being
	 * set opposite each other.
	 */
	private void isDownloadedListHasData(boolean isDownloadedListHasData) {
		if (isDownloadedListHasData) {
			if (llyt_datastore_download.getVisibility() != View.VISIBLE) {
				llyt_datastore_download.setVisibility(View.VISIBLE);
				rl_empty_view.setVisibility(View.GONE);
			}
		} else {
			if (rl_empty_view.getVisibility() != View.VISIBLE) {
				rl_empty_view.setVisibility(View.VISIBLE);
				llyt_datastore_download.setVisibility(View.GONE);
			}
		}
	}

	private void showTipsDialog(final DatastoreInfo entity) {
		// A null entity queues no dialog.
		if (entity == null) {
			return;
		}
		String msg = null;
		boolean flag = false;
		// An item that is still applying is never deleted; only a message is shown.
		if (entity.isApplying()) {
			msg = resources.getString(R.string.datastore_tips_delete_apply);
		} else {
			int downloadNum = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas().size();
			// Base data is refused while anything else is downloading, and an eye item is refused
			// while more than one other item is. For example, base data with 2 downloading items
			// is refused but with 1 is allowed, and an eye item with 3 is refused but with 2 is
			// allowed.
			if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isBaseData(entity.getItemId()) && downloadNum > 1) {
				msg = resources.getString(R.string.datastore_tips_delete_base_not);
			} else if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isEye(entity.getItemId()) && downloadNum > 2) {
				msg = resources.getString(R.string.datastore_tips_delete_eye_not);
			} else {
				flag = true;
			}
		}
		// A final copy is needed so that the anonymous listener can read the decision.
		final boolean canDelete = flag;
		OnDialogListener dialogListener = new OnDialogListener() {
			@Override
			public void onOk() {
				// OK deletes only when the checks passed, so pressing OK on a refusal message does
				// nothing.
				if (canDelete) {
					DatastoreController.InstanceHolder.DATASTORECONTROLLER.deleteDownload(entity);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		// The listener is set before any dialog ID is queued.
		PopDialogManager.getInstance(context).setNavDialogDialogListener(dialogListener,null);
		if (entity != null) {
			if (canDelete) {
				// The confirm text depends on the item: base data, eye, or otherwise the generic
				// text with %s replaced by the item name. It is stored in the static Configs field
				// before dialog ID 30 is queued.
				Configs.NAV_DELETECITY_TIP_CONTENT = DatastoreController.InstanceHolder.DATASTORECONTROLLER.isBaseData(entity.getItemId()) ? resources.getString(R.string.datastore_tips_delete_base) : (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isEye(entity.getItemId()) ? resources.getString(R.string.datastore_tips_delete_eye) : resources.getString(R.string.datastore_tips_delete_data).replace("%s", entity.getItemName()));
				PopDialogManager.getInstance(context).addDialogID(30);
			} else if (!TextUtils.isEmpty(msg)) {
				Configs.NAV_DELETECITY_TIP_CONTENT = msg;
				// A refusal stores its message in the same field and queues dialog ID 37 instead.
				PopDialogManager.getInstance(context).addDialogID(37);
			}
		}
	}

	private void onBack() {
		activityInterface.showPrevious();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the base page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onReceiveData(int modelEventType, int eventType, Object data) {
		super.onReceiveData(modelEventType, eventType, data);
		// For event 56, the data must be a Boolean because of the unboxing cast. The page goes
		// back only when it is the current page and the value is true.
		if (eventType == 56) {
			if (getMyViewPosition() == activityInterface.getCurrentPagePosition() && (boolean) data) {
				onBack();
			}
		}
	}
	@Override
	public int getMyViewPosition() {
		// This fixed position is what onReceiveData compares with the activity's current page.
		return 101;
	}

	/**
	 * Pages are the two views built in initView. They are kept in the list for the page's whole
	 * life, never recreated.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the held view at child index 0 and returns the view itself as the page key.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view from the container leaves it in views, so it can be added again
			// later.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because each page key is its own view.
			return arg0 == arg1;
		}

	}
}
