/*
 * Runs the offline map data screen, with a city list tab and a download manager tab that share one
 * page label, one pair of up/down page arrows and three bulk action buttons. The constructor finds
 * the views and then registers with the shared DataManager, which reports back through
 * onDataChanged, onProgressChanged and onDataCheckFailed. Each full list the manager delivers is
 * copied into mDatas, and setChangeDataView redraws whichever tab mPosition selects. Per-item
 * start, pause and delete requests from the two pagers, and the bulk buttons, go back to the
 * manager. A filter object with a non-empty String tag can make the page switch to the download
 * tab on its next redraw.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;
import com.ellaza.meldeza.launcher.view.navi.datamanager.OnDataChangedListener;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.widget.pager.OfflineCityPager;
import com.ellaza.meldeza.launcher.widget.pager.OfflineDownloadPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线数据更新界面
 */
public class DataUpdatePage extends BasePage implements View.OnClickListener, OnDataChangedListener {

    private Context mContext;
    private View mView;
    /**
     * Host used to return to the previous page and to ask which page is current in onReceiveData.
     */
    private ActivityInterface mAif;

    private ScaleButton btn_update_all;
    private ScaleButton btn_download_all;
    private ScaleButton btn_pause_all;
    private ScaleImageView ivNextPage;
    private ScaleImageView ivUpPage;
    private ScaleTextView pageTv;
    private ScaleTextView btn_download_tab;
    private ScaleTextView btn_citylist_tab;
    private ScaleTextView emptyTv;
    private ScaleRelativeLayout downlistLayout;
    private ScaleRelativeLayout citylistLayout;
    private ScaleLinearLayout listLayout;
    private ScaleLinearLayout emptyLayout;

    private OfflineCityPager mOfflineCityPager;
    private OfflineDownloadPager mOfflineDownloadPager;
    private ProgressDailogView mDialog;
    private ToastView mToastView;

    /**
     * Holds the full list from the latest onDataChanged, refilled in place rather than replaced.
     * The city tab shows all of it and the download tab shows only the entries kept by
     * getDownloadManagerDatas.
     */
    private List<MData> mDatas = new ArrayList<MData>();
    /**
     * Selected tab: 0 is the city list and 1 is the download manager. It starts at 0, so the city
     * tab is current before any click.
     */
    private int mPosition;
    private DataManager mDataManager;
    /**
     * Set by setFilterObj and consumed by the next setChangeDataView that finds data. That call
     * switches to the download tab and calls startDownData.
     */
    private boolean autoDownCurData = false;

    /**
     * initView must run before initData, because initData may show the progress dialog and manager
     * callbacks update views that initView looks up.
     */
    public DataUpdatePage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        this.mContext = context;
        this.mView = view;
        mAif = aif;
        initView();
        initData();
    }

    /**
     * Every view lookup assumes the layout passed to the constructor has these ids; a missing id
     * would leave a null field and fail on the first use.
     */
    private void initView() {
        initTitleBar();
        btn_download_tab = (ScaleTextView) mView.findViewById(R.id.btn_downloadmanager);
        btn_citylist_tab = (ScaleTextView) mView.findViewById(R.id.btn_citylist);
        listLayout = (ScaleLinearLayout) mView.findViewById(R.id.list_layout);
        mOfflineCityPager = (OfflineCityPager) mView.findViewById(R.id.city_list_pager);

        pageTv = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
        ivNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
        ivUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);

        downlistLayout = (ScaleRelativeLayout) mView.findViewById(R.id.down_list_layout);

        mOfflineDownloadPager = (OfflineDownloadPager) mView.findViewById(R.id.down_list_pager);

        emptyLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_empty_view);
        emptyTv = (ScaleTextView) mView.findViewById(R.id.empty_txt_view);
        emptyTv.setText(R.string.navi_dataupdate_tip);

        btn_update_all = (ScaleButton) mView.findViewById(R.id.btn_update_all);
        btn_download_all = (ScaleButton) mView.findViewById(R.id.btn_download_all);
        btn_pause_all = (ScaleButton) mView.findViewById(R.id.btn_pause_all);

        mToastView = (ToastView) mView.findViewById(R.id.myToastView);
        mDialog = (ProgressDailogView) mView.findViewById(R.id.mapPage_progress_bar);

        // Hands the pagers this page so they can call back into it, for example through
        // startDownData, pauseDownData and deleteDownData.
        mOfflineCityPager.setPage(this);
        mOfflineDownloadPager.setPage(this);

        ivNextPage.setOnClickListener(this);
        ivUpPage.setOnClickListener(this);

        btn_download_tab.setOnClickListener(this);
        btn_citylist_tab.setOnClickListener(this);

        btn_update_all.setOnClickListener(this);
        btn_download_all.setOnClickListener(this);
        btn_pause_all.setOnClickListener(this);
    };

    // 设置标题栏
    public void initTitleBar() {
        TitleBarView tTitleBar = (TitleBarView) mView.findViewById(R.id.ll_title_bar);

        tTitleBar.setLeftAndRightImageButton(R.drawable.setting_back, -1);
        tTitleBar.setLeftMiddleRightTitle(mContext.getString(R.string.str_offline_map), "", "");

        // Only the left button does anything; it runs the same back path as the hardware back key.
        tTitleBar.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void leftClick() {
                onBack();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    /**
     * The dialog stays visible until onDataChanged, onDataCheckFailed, onBack or one of the
     * disappear callbacks hides it.
     */
    public void showProgressDialog(String des) {
        mDialog.setVisibility(View.VISIBLE);
        mDialog.setDes(des);
    }

    public void hideProgressDialog() {
        mDialog.setVisibility(View.GONE);
    }

    /**
     * Used by onBack to hide the dialog before leaving the page.
     */
    private boolean isShowDialog() {
        return mDialog.getVisibility() == View.VISIBLE;
    }

    public int getPosition() {
        return mPosition;
    }

    // 设置选项卡
    public void setWidgetPage(int postion) {
        // Clicking the tab that is already selected does nothing. So setWidgetPage(0) does nothing
        // before the first switch, because mPosition starts at 0.
        if (mPosition == postion) {
            return;
        }
        // Tab 0 gets one colour and tab 1 the other, the page label is reset for the chosen pager,
        // and a statistics event records the tab.
        if (postion == 0) {
            btn_download_tab.setTextColor(mContext.getResources().getColor(R.color.sos_txt));
            btn_citylist_tab.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
            showCityPageText();
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_CityList");
        } else {
            btn_download_tab.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
            btn_citylist_tab.setTextColor(mContext.getResources().getColor(R.color.sos_txt));
            showDownPageText();
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_DownloadManagement");

        }
        // The new position must be stored before setNextUpEnable and setChangeDataView run,
        // because both branch on mPosition.
        mPosition = postion;
        setNextUpEnable();
        setChangeDataView();
    }

    /**
     * Nothing happens while mDatas is empty, so a pending autoDownCurData stays set until a later
     * onDataChanged delivers data.
     */
    private void setChangeDataView() {
        if (mDatas != null && mDatas.size() != 0) {
            if (mPosition == 0) {
                listLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                downlistLayout.setVisibility(View.GONE);
                mOfflineCityPager.setVisibility(View.VISIBLE);
                updateCityListView();
            } else if (mPosition == 1) {
                // The download tab shows only entries whose state is not 1. If none remain, the
                // empty view is shown and the method returns before the autoDownCurData block.
                List<MData> datas = getDownloadManagerDatas(mDatas);
                if (datas == null || datas.size() == 0) {
                    listLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                mOfflineCityPager.setVisibility(View.GONE);
                downlistLayout.setVisibility(View.VISIBLE);
                mOfflineDownloadPager.setData(datas);
                showDownPageText();
                setNextUpEnable();
                switchButton();
            }
            // The flag is cleared before setWidgetPage(1) runs. That call re-enters this method
            // when the tab changes, so clearing it first stops the block from running again in the
            // nested call. Afterwards a new empty list is passed to startDownData.
            if (autoDownCurData) {
                autoDownCurData = false;
                setWidgetPage(1);
                ArrayList<MData> dataList = new ArrayList<MData>();
                mDataManager.startDownData(dataList);
            }
        }
    }

    /**
     * Registers this page as the manager's listener, passing whether the network is up.
     */
    public void initData() {
        mDataManager = DataManager.getDataManager();
        mDataManager.setPage(this);
        // Only when online is the loading dialog shown, so an offline start shows no wait dialog.
        boolean isNetLinked = NetInfoUtil.getInstance().isNetLinked();
        if (isNetLinked) {
            showProgressDialog(mContext.getString(R.string.str_load_wait));
            mDataManager.registerListener(mContext, true, this);
        } else {
            mDataManager.registerListener(mContext, false, this);
        }
    }

    public List<MData> getDatas() {
        return mDatas;
    }

    /**
     * City paging only moves the pager and refreshes the label and arrows; the pager keeps its own
     * index.
     */
    private void nextCityPage() {
        mOfflineCityPager.pagingDown();
        showCityPageText();
        setNextUpEnable();
    }

    private void upCityPage() {
        mOfflineCityPager.pagingUp();
        showCityPageText();
        setNextUpEnable();
    }

    /**
     * After paging, updateDownloadView refreshes the label again and then the arrows.
     */
    private void nextDownPage() {
        mOfflineDownloadPager.pagingDown();
        showDownPageText();
        updateDownloadView();
    }

    private void upDownPage() {
        mOfflineDownloadPager.pagingUp();
        showDownPageText();
        updateDownloadView();
    }

    /**
     * Label reads index/count, for example "2/5" on the second of five pages. Index 1 is the first
     * page.
     */
    private void showCityPageText() {
        pageTv.setText(mOfflineCityPager.getPageIndex() + "/" + mOfflineCityPager.getPageCount());
    }

    private void showDownPageText() {
        pageTv.setText(mOfflineDownloadPager.getPageIndex() + "/" + mOfflineDownloadPager.getPageCount());
    }

    /**
     * Any other mPosition value makes both arrows do nothing.
     */
    private void nextPage() {
        if (mPosition == 0) {
            nextCityPage();
        } else if (mPosition == 1) {
            nextDownPage();
        }
    }

    private void upPage() {
        if (mPosition == 0) {
            upCityPage();
        } else if (mPosition == 1) {
            upDownPage();
        }
    }

    /**
     * Arrow state comes from the active pager. With a page count of 1 both arrows are off; on page
     * 1 only down is on; on the last page only up is on; otherwise both are on. For example, count
     * 3 and index 3 turns up on and down off. Disabled arrows use the _p drawables.
     */
    private void setNextUpEnable() {
        if (mPosition == 0) {
            if (mOfflineCityPager.getPageCount() == 1) {
                ivUpPage.setEnabled(false);
                ivNextPage.setEnabled(false);
                ivUpPage.setBackgroundResource(R.drawable.ic_up_p);
                ivNextPage.setBackgroundResource(R.drawable.ic_down_p);
            } else if (mOfflineCityPager.getPageIndex() == 1) {
                ivUpPage.setEnabled(false);
                ivNextPage.setEnabled(true);
                ivUpPage.setBackgroundResource(R.drawable.ic_up_p);
                ivNextPage.setBackgroundResource(R.drawable.ic_down);
            } else if (mOfflineCityPager.getPageIndex() == mOfflineCityPager.getPageCount()) {
                ivNextPage.setEnabled(false);
                ivUpPage.setEnabled(true);
                ivUpPage.setBackgroundResource(R.drawable.ic_up);
                ivNextPage.setBackgroundResource(R.drawable.ic_down_p);
            } else {
                ivUpPage.setEnabled(true);
                ivNextPage.setEnabled(true);
                ivUpPage.setBackgroundResource(R.drawable.ic_up);
                ivNextPage.setBackgroundResource(R.drawable.ic_down);
            }
        } else if (mPosition == 1) {

            // Same four cases as the city branch, read from the download pager.
            if (mOfflineDownloadPager.getPageCount() == 1) {
                ivUpPage.setEnabled(false);
                ivNextPage.setEnabled(false);
                ivUpPage.setBackgroundResource(R.drawable.ic_up_p);
                ivNextPage.setBackgroundResource(R.drawable.ic_down_p);
            } else if (mOfflineDownloadPager.getPageIndex() == 1) {
                ivUpPage.setEnabled(false);
                ivNextPage.setEnabled(true);
                ivUpPage.setBackgroundResource(R.drawable.ic_up_p);
                ivNextPage.setBackgroundResource(R.drawable.ic_down);
            } else if (mOfflineDownloadPager.getPageIndex() == mOfflineDownloadPager.getPageCount()) {
                ivNextPage.setEnabled(false);
                ivUpPage.setEnabled(true);
                ivUpPage.setBackgroundResource(R.drawable.ic_up);
                ivNextPage.setBackgroundResource(R.drawable.ic_down_p);
            } else {
                ivUpPage.setEnabled(true);
                ivNextPage.setEnabled(true);
                ivUpPage.setBackgroundResource(R.drawable.ic_up);
                ivNextPage.setBackgroundResource(R.drawable.ic_down);
            }
        }
    }

    /**
     * Gives the city pager the whole list, then refreshes the label and arrows for its new page
     * count.
     */
    private void updateCityListView() {
        if (mDatas == null) {
            return;
        }
        mOfflineCityPager.setData(mDatas);
        showCityPageText();
        setNextUpEnable();
    }

    private void updateDownloadView() {
        showDownPageText();
        setNextUpEnable();
    }

    /**
     * Called for each progress report from the manager, so only the matching visible row is
     * touched and the rest of the list is not rebuilt.
     */
    private void updateProgress(MData data) {
        if (mOfflineDownloadPager == null) {
            return;
        }

        // The pager maps the entry to a child index. Entries not on the current page fall outside
        // 0..getMaxCount()-1 and are skipped.
        int position = mOfflineDownloadPager.getPosition(data);
        if (position >= 0 && position < mOfflineDownloadPager.getMaxCount()) {
            View view = mOfflineDownloadPager.getChildAt(position);

            // Shows the bar, sets the size text to the formatted local size over the total, and
            // moves the bar to the entry's percent.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ld_progress);
            progressBar.setVisibility(View.VISIBLE);
            ((ScaleTextView) view.findViewById(R.id.tv_downloadsize)).setText(Utils.formatDataSize(data.getLocalSize()) + "/" + data.getDataSizeM());
            progressBar.setProgress(data.getPercent());
        }
    }

    /**
     * Returns a new list of the entries whose state is not 1, keeping their order. For example,
     * states [1, 4, 16] give the entries with 4 and 16. An empty input gives an empty list; a null
     * input throws.
     */
    public List<MData> getDownloadManagerDatas(List<MData> datas) {
        List<MData> list = new ArrayList<MData>();
        for (int i = 0; i < datas.size(); i++) {
            MData data = datas.get(i);
            if (data.getDataState() != 1) {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Per-item actions pass straight to the shared manager; progress and list changes come back
     * through the listener callbacks.
     */
    public void startDownData(MData data) {
        mDataManager.startDownData(data);
    }

    public void pauseDownData(MData data) {
        mDataManager.pauseDownData(data);
    }

    public void deleteDownData(MData data) {
        mDataManager.deleteDownloadedData(data);
    }

    /**
     * All three buttons are reset to disabled first, and then each entry can enable at most one of
     * them. The checks run in order hasUpdate, hasStart, hasContinue, so an entry with both an
     * update and a start enables only the update button.
     */
    private void switchButton() {
        setDefaultButton();
        for (int i = 0; i < mDatas.size(); i++) {
            MData data = mDatas.get(i);
            if (data.hasUpdate()) {
                btn_update_all.setEnabled(true);
                btn_update_all.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (data.hasStart()) {
                btn_download_all.setEnabled(true);
                btn_download_all.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (data.hasContinue()) {
                btn_pause_all.setEnabled(true);
                btn_pause_all.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Disabled buttons use the grey text colour; switchButton sets white on the ones it enables.
     */
    private void setDefaultButton() {
        btn_update_all.setEnabled(false);
        btn_download_all.setEnabled(false);
        btn_pause_all.setEnabled(false);
        btn_update_all.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
        btn_download_all.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
        btn_pause_all.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
    }

    // -----------------实现接口-------------------------
    @Override
    public void onDataChanged(List<MData> list, boolean isLocalData) {
        // The dialog is hidden on every callback, even when the list is null. A null list leaves
        // the old data and views unchanged.
        hideProgressDialog();
        if (list != null) {
            if (mDatas != null) {
                mDatas.clear();
            }
            if (mDatas == null) {
                mDatas = new ArrayList<MData>();
            }
            mDatas.addAll(list);
            // A non-empty list redraws the current tab. An empty one shows the empty view with the
            // no-data text in place of the startup tip.
            if (mDatas != null && mDatas.size() != 0) {
                setChangeDataView();
            } else {
                listLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTv.setText(mContext.getString(R.string.str_no_data));
            }
        }
    }

    /**
     * Progress updates go straight to the matching row, without changing mDatas.
     */
    @Override
    public void onProgressChanged(MData data) {
        updateProgress(data);

    }

    /**
     * A failed check replaces the list with the empty view and the network hint, and leaves mDatas
     * as it was.
     */
    @Override
    public void onDataCheckFailed() {
        hideProgressDialog();
        listLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTv.setText(mContext.getString(R.string.str_check_network));
    }

    /**
     * Collects every entry in mDatas whose state is 4 and starts them in one manager call. An
     * empty list is still passed when none match.
     */
    private void startUpdateAllData() {
        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_AllUpdate");
        List<MData> dataList = new ArrayList<MData>();
        for (int i = 0; i < mDatas.size(); i++) {
            MData data = mDatas.get(i);
            if (data.getDataState() == 4) {
                dataList.add(data);
            }
        }
        mDataManager.startDownData(dataList);
    }

    /**
     * Collects entries whose state is 16, 8 or 128 and starts them together.
     */
    public void startDownloadAllData() {
        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_AllDownload");
        List<MData> dataList = new ArrayList<MData>();
        for (int i = 0; i < mDatas.size(); i++) {
            MData data = mDatas.get(i);
            if (data.getDataState() == 16 || data.getDataState() == 8 || data.getDataState() == 128) {
                dataList.add(data);
            }
        }
        mDataManager.startDownData(dataList);
    }

    /**
     * Collects entries whose state is 64 or 32 and pauses them together.
     */
    public void pauseDownloadAllData() {
        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_AllPause");
        List<MData> dataList = new ArrayList<MData>();
        for (int i = 0; i < mDatas.size(); i++) {
            MData data = mDatas.get(i);
            if (data.getDataState() == 64 || data.getDataState() == 32) {
                dataList.add(data);
            }
        }
        mDataManager.pauseDownData(dataList);
    }

    /**
     * Each arrow pages only the tab that mPosition selects; the tab buttons switch position
     * through setWidgetPage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next_page:
                nextPage();
                break;
            case R.id.iv_up_page:
                upPage();
                break;
            case R.id.btn_downloadmanager:
                setWidgetPage(1);
                break;
            case R.id.btn_citylist:
                setWidgetPage(0);
                break;
            case R.id.btn_update_all:
                startUpdateAllData();
                break;
            case R.id.btn_download_all:
                startDownloadAllData();
                break;
            case R.id.btn_pause_all:
                pauseDownloadAllData();
                break;
            default:
                break;
        }
    }

    /**
     * Strings that Utils.isNull flags are not shown.
     */
    public void showToast(String str) {
        if (!Utils.isNull(str)) {
            mToastView.showToast(str);
        }
    }

    /**
     * Resolves the resource first, then applies the same check as the String overload.
     */
    public void showToast(int strId) {
        String str = mContext.getString(strId);
        if (!Utils.isNull(str)) {
            mToastView.showToast(str);
        }
    }

    /**
     * The dialog is hidden before navigating so it is not left visible when the page is left.
     */
    private void onBack() {
        if (isShowDialog()) {
            hideProgressDialog();
        }
        mAif.showPrevious();
    }

    /**
     * Only what codes 10014 and 20001 are handled here; any other code goes to the base class
     * alone.
     */
    @Override
    public void setFilterObj(int what, FilterObj filterObj) {
        super.setFilterObj(what, filterObj);
        if (what == 10014 || what == 20001) {
            if (filterObj == null) {
                return;
            }
            // 若存在Data，则更新该data
            Object objTag = filterObj.getTag();
            // Only a String tag that Utils.isNull does not flag arms the auto download. Other tags
            // are ignored.
            if (objTag instanceof String) {
                if (!Utils.isNull((String) objTag)) {
                    autoDownCurData = true;
                    // The manager is flagged as well as this page, and the redraw runs at once;
                    // with no data yet, it waits for the next onDataChanged.
                    DataManager.getDataManager().setDownloadCurData(true);
                    setChangeDataView();
                }
            }
        }
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void viewDidAppear(int preViewPosition) {
        super.viewDidAppear(preViewPosition);
    }

    /**
     * Both disappear callbacks hide the dialog so it does not stay visible over other pages.
     */
    @Override
    public void viewWillDisappear(int preViewPosition) {
        super.viewWillDisappear(preViewPosition);
        hideProgressDialog();
    }

    @Override
    public void viewDidDisappear(int preViewPosition) {
        super.viewDidDisappear(preViewPosition);
        hideProgressDialog();
    }

    // ----------------生命周期-----------------------------
    @Override
    public void onDestroy() {
        // Removes this page as the manager's listener so callbacks stop reaching its views.
        super.onDestroy();
        mDataManager.unregisterListener();
    }

    /**
     * Back is consumed here by returning true, so the base handler never sees it. Other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Action 56 closes this page only when it is the host's current page and obj is true.
     */
    @Override
    public void onReceiveData(int curPosition, int action, Object obj) {
        super.onReceiveData(curPosition, action, obj);
        if (action == 56) {
            // The cast is evaluated only after the position check passes. Then a null obj throws
            // on unboxing and a non-Boolean obj throws ClassCastException.
            if (getMyViewPosition() == mAif.getCurrentPagePosition() && (Boolean) obj) {
                onBack();
            }
        }
    }

    /**
     * Fixed id that onReceiveData compares with the host's current page position.
     */
    @Override
    public int getMyViewPosition() {
        return 101;
    }

}
