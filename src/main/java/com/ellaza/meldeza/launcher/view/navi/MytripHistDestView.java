/*
 * Shows the trip page's history destinations as a paged list of nine per page and starts
 * navigation to the one the user taps. init reads the stored history as a JSON string and builds
 * two lists in the same order: a flat pool of PoiObj and a list of PoiFavorite numbered from 1.
 * splitePage cuts that list into numbered pages kept in mChildMap, and nextUpDestfresh shows the
 * current page, its "current/total" label and the arrow states. A tap maps the row back to its
 * place in the pool. If a route is being driven or simulated, a confirm dialog is queued first;
 * otherwise the navigation page opens directly. onBack resets all state so the next init rebuilds
 * from scratch.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.adapter.DestHistoryMyTripAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述：我的行程-历史目的地
 * 
 */
public class MytripHistDestView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private View mView;
    /** 每页显示的历史目的地个数 （9个） */
    private int mPageNum = 9;
    /**
     * Owning trip page, set through setPage; nothing in this class reads it.
     */
    private MyTripPage mPage;
    /** 历史目的地的ListView */
    private ScaleListView mHisDestLv;
    private ScaleImageView mIvNextPage, mIvUpPage;
    private ScaleTextView mTvPage, mTvEmpty;
    private DestHistoryMyTripAdapter mAdapter;
    private ScaleLinearLayout mHisDestLayout, mEmptyLayout;
    /** 历史目的地父页面的当前页 */
    private int mCurrentChildPage = 1;
    /** 父页面总的页数 **/
    private int mTotalPage;
    /** 历史目的地的总个数 */
    private int mTotalCount;
    /** 相关页的历史目的地 */
    private List<PoiFavorite> mCurChildPois = null;
    /** 所有的历史目的地信息 */
    private List<PoiObj> mPoolPois = new ArrayList<PoiObj>();
    /** 存储对子页面对应的历史目的地信息 */
    private Map<Integer, List<PoiFavorite>> mChildMap = new LinkedHashMap<Integer, List<PoiFavorite>>();

    /**
     * Layout is built in initView, which BaseView is expected to call; the other fields stay null
     * until then.
     */
    public MytripHistDestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        this.mContext = context;
        mView = LayoutInflater.from(getContext()).inflate(R.layout.navi_mytrippage_hisdest_layout, null);
        addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mHisDestLv = (ScaleListView) mView.findViewById(R.id.listview_his_dest);
        mHisDestLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_his_dest);
        mEmptyLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_empty_view);
        mTvEmpty = (ScaleTextView) mView.findViewById(R.id.empty_txt_view);
        mTvEmpty.setText(R.string.navi_search_dest_empty_tip);
        mTvPage = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
        mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
        mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
        setListener();
    }

    private void setListener() {
        mIvNextPage.setOnClickListener(this);
        mIvUpPage.setOnClickListener(this);
        mHisDestLv.setOnItemClickListener(this);
    }

    public void setPage(MyTripPage page) {
        this.mPage = page;
    }

    /**
     * Empty stored text, or JSON that yields no entries, shows the empty-tip layout instead of the
     * list. Otherwise the list is paged and the page at mCurrentChildPage is shown, which is page
     * 1 after a construction or after onBack.
     */
    public void init() {
        String string = UserMsg.getHisDest();
        if (Utils.isNull(string)) {
            showHisDestView(false);
        } else {
            List<PoiFavorite> poiFavorites = createPoiFavorites(string);
            if (poiFavorites != null && poiFavorites.size() != 0) {
                splitePage(poiFavorites);
                nextUpDestfresh();
            } else {
                showHisDestView(false);
            }
        }
    }

    /**
     * Walks the JSON array from its last element to its first, so the stored order is reversed.
     * Numbering starts at 1: with three elements, index 2 gets poiId 1, index 1 gets 2 and index 0
     * gets 3. Each entry is also appended to mPoolPois, so poiId - 1 is always its index in the
     * pool. A JSONException stops parsing and returns whatever was added before it.
     */
    private List<PoiFavorite> createPoiFavorites(String str) {
        int poiId = 0;
        List<PoiFavorite> list = new ArrayList<PoiFavorite>();
        try {
            JSONArray array = new JSONArray(str);
            if (array.length() > 0) {
                for (int i = array.length() - 1; i >= 0; i--) {
                    poiId += 1;
                    PoiFavorite poiFavorite = UserMsg.jsonToPoiFavorite(array.getJSONObject(i).toString());
                    poiFavorite.poiId = poiId;
                    list.add(poiFavorite);
                    mPoolPois.add(new PoiObj(poiFavorite));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void showHisDestView(boolean isExit) {
        if (isExit) {
            mEmptyLayout.setVisibility(GONE);
            mHisDestLayout.setVisibility(VISIBLE);
        } else {
            mHisDestLayout.setVisibility(GONE);
            mEmptyLayout.setVisibility(VISIBLE);
        }
    }

    private void putChildMap(int page, List<PoiFavorite> poiFavorites) {
        mChildMap.put(page, poiFavorites);
    }

    private List<PoiFavorite> getChildMap(int page) {
        return mChildMap.get(page);
    }

    /**
     * Page count is a rounded-up division. For 20 entries, 20 % 9 = 2, giving 20 / 9 + 1 = 3 pages
     * holding 9, 9 and 2 entries. For 18 entries it gives exactly 2 pages. Entries are placed in
     * order, and a new page is opened once the current one holds mPageNum.
     */
    private void splitePage(List<PoiFavorite> poiFavorites) {
        if (poiFavorites == null) {
            return;
        }
        if (mChildMap != null) {
            mChildMap.clear();
        }
        mTotalCount = poiFavorites.size();
        if (mTotalCount % mPageNum == 0) {
            mTotalPage = mTotalCount / mPageNum;
        } else {
            mTotalPage = mTotalCount / mPageNum + 1;
        }
        int cPage = 1;
        for (int i = 0; i < mTotalCount; i++) {
            if (getChildMap(cPage) == null) {
                List<PoiFavorite> favorites = new ArrayList<PoiFavorite>();
                favorites.add(poiFavorites.get(i));
                putChildMap(cPage, favorites);
            } else {
                if (getChildMap(cPage).size() < mPageNum) {
                    getChildMap(cPage).add(poiFavorites.get(i));
                } else if (getChildMap(cPage).size() == mPageNum) {
                    cPage += 1;
                    List<PoiFavorite> favorites = new ArrayList<PoiFavorite>();
                    favorites.add(poiFavorites.get(i));
                    putChildMap(cPage, favorites);
                }
            }
        }
    }

    /**
     * 下一页
     */
    private void nextPage() {
        // Going past the last page is ignored, so page 3 of 3 stays put.
        if (mCurrentChildPage + 1 > mTotalPage) {
            return;
        }
        mCurrentChildPage += 1;
        nextUpDestfresh();
    }

    /**
     * 上一页
     */
    private void upPage() {
        // Page 1 is the floor; going up from it does nothing.
        if (mCurrentChildPage - 1 == 0) {
            return;
        }
        mCurrentChildPage--;
        nextUpDestfresh();
    }

    /**
     * A page missing from the map, for example after onBack, leaves the screen unchanged. The
     * adapter is created on the first shown page and only refreshed after that, so the ListView
     * keeps one adapter.
     */
    private void nextUpDestfresh() {
        mCurChildPois = getChildMap(mCurrentChildPage);
        if (mCurChildPois == null) {
            return;
        }
        showDestPageText();
        showHisDestView(true);
        setNextUpEnable();
        if (mAdapter == null) {
            mAdapter = new DestHistoryMyTripAdapter(mContext, this, mCurChildPois);
            mHisDestLv.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(mCurChildPois);
        }
    }

    /**
     * 获取历史目的地ListView的item的高度
     * 
     * @return item的高度，ListView不存在时为0
     */
    public int getListViewItemHeight() {
        // Splits the list's measured height evenly over nine rows: 540 px gives 60. Before layout
        // getHeight is 0, so the result is 0 too.
        return mHisDestLv == null ? 0 : mHisDestLv.getHeight() / mPageNum;
    }

    private void showDestPageText() {
        mTvPage.setText(mCurrentChildPage + "/" + mTotalPage);
    }

    /**
     * The single-page case is tested first, because there page 1 is also the last page and both
     * arrows must be off. A disabled arrow gets the "_p" drawable and an enabled one the plain
     * drawable.
     */
    private void setNextUpEnable() {
        if (mTotalPage == 1) {
            mIvUpPage.setEnabled(false);
            mIvNextPage.setEnabled(false);
            mIvUpPage.setBackgroundResource(R.drawable.ic_up_p);
            mIvNextPage.setBackgroundResource(R.drawable.ic_down_p);
        } else {
            if (mCurrentChildPage == 1) {// 如果当前页是第一页
                mIvUpPage.setEnabled(false);
                mIvNextPage.setEnabled(true);
                mIvUpPage.setBackgroundResource(R.drawable.ic_up_p);
                mIvNextPage.setBackgroundResource(R.drawable.ic_down);
            } else if (mCurrentChildPage == mTotalPage) {
                mIvNextPage.setEnabled(false);
                mIvUpPage.setEnabled(true);
                mIvUpPage.setBackgroundResource(R.drawable.ic_up);
                mIvNextPage.setBackgroundResource(R.drawable.ic_down_p);
            } else {
                mIvUpPage.setEnabled(true);
                mIvNextPage.setEnabled(true);
                mIvUpPage.setBackgroundResource(R.drawable.ic_up);
                mIvNextPage.setBackgroundResource(R.drawable.ic_down);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next_page:
                nextPage();
                break;
            case R.id.iv_up_page:
                upPage();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPoolPois == null || mPoolPois.size() == 0) {
            return;
        }
        if (mCurChildPois == null || mCurChildPois.size() == 0) {
            return;
        }
        // poiId is one-based, so subtracting 1 gives the pool index: a tap on row 0 of page 2 has
        // poiId 10 and selects pool index 9. An id of 0 stays 0.
        long curId = mCurChildPois.get(position).poiId;
        if (curId > 0) {
            curId -= 1;
        }
        final FilterObj obj = new FilterObj();
        obj.setPosition((int) curId);
        // The whole pool travels with the chosen position, not the single entry. This is unlike
        // goNavi, which sends one PoiFavorite.
        obj.setTag(mPoolPois);
        obj.setAction(Commons.SET_NORMAL);

        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time", true,System.currentTimeMillis());
        // Only an existing route that is in real or simulated guidance needs confirmation. An
        // existing route that is in neither state, or no route at all, opens the navigation page
        // at once.
        if ((mNaviManager != null && mNaviManager.isRouteExist())) {
            if (mNaviManager.isRealNaving()) {
                reRouteDailog(obj, false);
            } else if (mNaviManager.isSimNavi()) {
                reRouteDailog(obj, true);
            } else {
                ((MainActivity) mContext).showPage(102, 20001, obj);
            }
        } else {
            ((MainActivity) mContext).showPage(102, 20001, obj);
        }
    }

    /**
     * Confirming through either onOk or okToNav opens the navigation page with the same object.
     * Cancelling keeps the current route. The shared dialog text in Configs is set before the
     * dialog ID is queued, with the simulation wording when isSim is true.
     */
    private void reRouteDailog(final FilterObj filterObj, boolean isSim) {
        PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
            @Override
            public void onOk() {
                ((MainActivity) mContext).showPage(102, 20001, filterObj);
            }

            @Override
            public void onCancel() {

            }
        }, null, new MainActivity.NavOkClickListener() {
            @Override
            public void okToNav() {
                ((MainActivity) mContext).showPage(102, 20001, filterObj);
            }
        });

        if (isSim) {
            Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_luxingtoast_content;
        } else {
            Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_luxingtoast_content;
        }
        PopDialogManager.getInstance(getContext()).addDialogID(26);
    }

    /**
     * Same confirm-or-open choice as a list tap, but the FilterObj carries only the given
     * destination and has no position or action set. Null input is ignored.
     */
    public void goNavi(PoiFavorite poiFavorite) {
        if (poiFavorite == null) {
            return;
        }
        FilterObj obj = new FilterObj();
        obj.setTag(poiFavorite);

        if ((mNaviManager != null && mNaviManager.isRouteExist())) {
            if (mNaviManager.isRealNaving()) {
                reRouteDailog(obj, false);
            } else if (mNaviManager.isSimNavi()) {
                reRouteDailog(obj, true);
            } else {
                ((MainActivity) mContext).showPage(102, 20001, obj);
            }
        } else {
            ((MainActivity) mContext).showPage(102, 20001, obj);
        }
    }

    private void clear() {
        // Back to page 1, so a later init shows the first page again. mCurChildPois is the same
        // list object stored in the map for that page.
        mCurrentChildPage = 1;
        mPoolPois.clear();
        mChildMap.clear();
        if (mCurChildPois != null) {
            mCurChildPois.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean onBack() {
        clear();
        return true;
    }

    /**
     * Map status changes do not affect this view.
     */
    @Override
    public void updata(MapStatus status, Object extra) {
    }
}
