/*
 * Runs offline nearby keyword searches: results near the bean's point that match its keyword,
 * fetched through the shared PoiQuery singleton. doSearch configures the query, registers this
 * object as callback, picks a region id and queues the first query on TaskManager. onPoiQuery
 * converts each delivered page to PoiObj items and posts them, or an error code, to mHandler,
 * which calls the bean's listener. next and pre must follow a doSearch, since they reuse the query
 * it set up.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.meldeza.launcher.view.navi.MyToast;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

import java.util.LinkedList;
import java.util.List;

//周边关键字查询
public class OffLineNearbyKeywordSearch extends AbNearbyForKeywordSearchControl implements PoiQuery.EventHandler {
    /**
     * Holds the latest doSearch parameters; the handler, the background task and the paging
     * methods all read it.
     */
    private SearchParamBean searchParamBean;
    private PoiQuery mPoiQuery;


    @Override
    public void doSearch(SearchParamBean searchParamBean) {
        this.searchParamBean=searchParamBean;
        mPoiQuery = PoiQuery.getInstance();
        mPoiQuery.setQueryParams(3, 15);
        // When the bean leaves them at 0, the range defaults to 10000 and the page size to 4.
        mPoiQuery.setQueryParams(4, this.searchParamBean.getRang()==0?10000:this.searchParamBean.getRang());
        mPoiQuery.setQueryParams(1, this.searchParamBean.getPageSize()==0?4: this.searchParamBean.getPageSize());
        mPoiQuery.setMode(1);
        //设置回调，查询事件通过onPoiQuery返回
        mPoiQuery.setCallback(this);

        Point point = new Point(this.searchParamBean.getLongitude(), this.searchParamBean.getLatitude());
        // The point goes onto the bean because the queued task reads it from there.
        this.searchParamBean.setPoint(point);

        // A non-zero city code is used as the region id. Otherwise the id comes from the point,
        // and 1 is used when the lookup gives 0.
        if (this.searchParamBean.getCityCode()==0) {
            int pedIdByPosition = WorldManager.getInstance().getPedIdByPosition(this.searchParamBean.getPoint());
            if (pedIdByPosition==0){
                mPoiQuery.setWmrId(1);
            }else {
                mPoiQuery.setWmrId(pedIdByPosition);
            }
        }else {
            mPoiQuery.setWmrId(this.searchParamBean.getCityCode());
        }
        // Logs the whole bean at error level before the query is queued.
        Log.e("LLL", "searchParamBean1---->" + searchParamBean.toString());
        doInBackground(0);
    }

    /**
     * Queues a single PoiQuery call on TaskManager: 0 starts the nearby keyword query, 1 loads the
     * next page and 2 the previous one. Any other type queues a task that does nothing.
     */
    private void doInBackground(final int type){
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        mPoiQuery.queryNearbyKeyword(searchParamBean.getKeyWord(),
                                searchParamBean.getPoint(),null);
                        break;
                    case 1:
                        mPoiQuery.loadNextPage(null);
                        break;
                    case 2:
                        mPoiQuery.loadPreviousPage(null);
                        break;
                }
            }
        });
    }

    @Override
    public void next() {
        // The page number goes up before the next page is queued. With no further page, a toast
        // appears and the number is unchanged.
        if (mPoiQuery.hasNextPage()){
            searchParamBean.setPageNum(searchParamBean.getPageNum()+1);
            doInBackground(1);
        }else {
            MyToast.makeToast(searchParamBean.getContext(),"没有下一页了！");
        }
    }

    @Override
    public void pre() {
        // Nothing happens at page 1 or below, so the count never drops under 1 here.
        if (searchParamBean.getPageNum()>1){
            searchParamBean.setPageNum(searchParamBean.getPageNum()-1);
            doInBackground(2);
        }
    }

    @Override
    public void backSearch() {

    }

    @Override
    public void cancleSearch() {

    }
    @Override
    public void select(int type, int webType) {
    }

    //关键字功能等回调，4为查询结果，2和8按出错处理
    @Override
    public void onPoiQuery(int type, int err, Object userData) {
        // Type 4 reads the current page's rows from the first to the last index inclusive; for
        // example, 0 to 3 gives four PoiObj items. Type 3 does nothing, and unlisted types are
        // ignored.
        switch (type){
            case 4:
                {
                    try {
                        List<PoiObj> pois=new LinkedList<PoiObj>();
                        int startRow = PoiQuery.getInstance().getCurrentPageFirstResultIndex();
                        int endRow = PoiQuery.getInstance().getCurrentPageLastResultIndex();
                        for (int rowIndex = startRow; rowIndex <= endRow; rowIndex++) {
                            PoiFavoriteInfo poiInfo1 = PoiQuery.getInstance().getResultAsPoiFavoriteInfo(rowIndex);
                            PoiObj poiObj1 = new PoiObj(poiInfo1);
                            pois.add(poiObj1);
                        }
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj=pois;
                        message.arg1=100;
                        mHandler.sendMessage(message);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

            case 3:
                {
                    break;
                }
            case 2:
            case 8:
                {
                    try {
                        // Maps error 3 to -3 and error 2 to -4; any other code is sent as it is.
                        if (err == 3) {
                            err=-3;
                        }else if (err == 2){
                            err=-4;
                        }
                        Message message = Message.obtain();
                        message.what = 2;
                        message.arg1=err;
                        mHandler.sendMessage(message);
                    } catch (Exception e){ e.printStackTrace();}
                    break;
                }

        }
    }

    /**
     * Moves listener calls onto the looper thread this object was created on: what 4 sends the
     * list with 100, and what 2 sends null with the error code. The bean is read when the message
     * is handled, so a newer doSearch receives older pending results.
     */
    public Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4:
                    searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj,searchParamBean,msg.arg1);
                    break;
                case 2:
                    searchParamBean.getiSearchListener().onSearchResponseSuccess(null,searchParamBean,msg.arg1);
                    break;
            }
        }
    };
}
