/*
 * Runs offline nearby searches by category: the bean's keyCode and point drive a query on the
 * shared PoiQuery singleton. doSearch sets the parameters, the callback and the region id, then
 * queues the first query on TaskManager. PoiQuery reports back through onPoiQuery, which turns the
 * current page into PoiObj items, or turns a failure into an error code, and posts it to mHandler
 * for the listener. next and pre reuse the same query, so they need an earlier doSearch.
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

//周边类型查询
public class OffLineNearbyTypeSearch extends AbNeatbyForTypeSearchControl implements PoiQuery.EventHandler {

    /**
     * Parameters of the latest doSearch, read later by the handler, the queued task and the paging
     * methods.
     */
    private SearchParamBean searchParamBean;
    private PoiQuery mPoiQuery;

    @Override
    public void doSearch(SearchParamBean searchParamBean) {
        this.searchParamBean=searchParamBean;
        mPoiQuery = PoiQuery.getInstance();
        mPoiQuery.setQueryParams(3, 15);
        // A range of 0 becomes 10000 and a page size of 0 becomes 4.
        mPoiQuery.setQueryParams(4, this.searchParamBean.getRang()==0?10000:this.searchParamBean.getRang());
        mPoiQuery.setQueryParams(1, this.searchParamBean.getPageSize()==0?4: this.searchParamBean.getPageSize());
        mPoiQuery.setMode(1);
        //设置回调，查询事件通过onPoiQuery返回
        mPoiQuery.setCallback(this);

        Point point = new Point(this.searchParamBean.getLongitude(), this.searchParamBean.getLatitude());
        // Kept on the bean so that the background task can read the point.
        this.searchParamBean.setPoint(point);

        // The city code is used when it is non-zero. Otherwise the region comes from the point,
        // with 1 as the fallback when the lookup returns 0.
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
        // Logs the whole bean at error level before queuing.
        Log.e("LLL", "searchParamBean2---->" + searchParamBean.toString());
        doInBackground(0);
    }

    /**
     * Queues one PoiQuery call: 0 runs a nearby query by the bean's keyCode around its point, 1
     * loads the next page and 2 the previous one. Any other value does nothing, and results come
     * only through onPoiQuery.
     */
    private void doInBackground(final int type){
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        mPoiQuery.queryNearby(searchParamBean.getPoint(),searchParamBean.getKeyCode(),null);
                        break;
                    case 1:
                        mPoiQuery.loadNextPage(null);
                        break;
                    case 2:
                        mPoiQuery.loadPreviousPage(null);
                        Log.e("LLL","loadPreviousPage---->");
                        break;
                }
            }
        });
    }

    @Override
    public void next() {
        // Raises the page number before queuing the load. Without a next page it only shows a
        // toast.
        if (mPoiQuery.hasNextPage()){
            searchParamBean.setPageNum(searchParamBean.getPageNum()+1);
            doInBackground(1);
        }else {
            MyToast.makeToast(searchParamBean.getContext(),"没有下一页了！");
        }
    }

    @Override
    public void pre() {
        // Going back stops at page 1: at page 1 or below nothing is queued and nothing is shown.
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


    /**
     * Calls the listener on the looper thread this object was created on: what 4 gives the list
     * with 100, and what 2 gives null with the error code. The listener is taken from the bean
     * current at delivery, so a later doSearch receives earlier pending messages.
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

    //查询回调，4为查询结果，2和8按出错处理
    @Override
    public void onPoiQuery(int type, int err, Object userData) {
        // Type 4 copies the rows of the current page, from the first to the last index inclusive,
        // into PoiObj items; first 8 and last 11 give four. Type 3 is ignored, and other unlisted
        // types send nothing.
        switch (type){
            case 4:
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

            case 3:
                break;
            case 2:
            case 8:
                try {
                    // Error 3 becomes -3 and error 2 becomes -4; other codes are passed on
                    // unchanged.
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
