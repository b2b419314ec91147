/*
 * Runs offline keyword POI searches on the shared PoiQuery singleton. doSearch sets the query
 * parameters, the callback and the region id, then queues the first query on TaskManager. PoiQuery
 * answers through onPoiQuery, which copies the current page into PoiObj items and posts them to
 * mHandler for the bean's listener. next and pre load neighbouring pages of the same query and
 * keep the bean's page number in step. doSearch must run first, because next and pre use the query
 * and bean that it stores.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.meldeza.launcher.view.navi.MyToast;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

import java.util.LinkedList;
import java.util.List;

//关键字查询
public class OffLineKeywordSearch extends AbKeywordSearchControl implements PoiQuery.EventHandler {

    /**
     * The bean from the latest doSearch; the handler and the paging methods read it.
     */
    private SearchParamBean searchParamBean;
    private PoiQuery mPoiQuery;


    @Override
    public void doSearch(SearchParamBean searchParamBean) {
        this.searchParamBean=searchParamBean;
        mPoiQuery = PoiQuery.getInstance();
        mPoiQuery.setQueryParams(3, 15);
        // Parameters are keyed by number. A range of 0 becomes 10000, and a page size of 0 becomes
        // 4.
        mPoiQuery.setQueryParams(4, this.searchParamBean.getRang()==0?10000:this.searchParamBean.getRang());
        mPoiQuery.setQueryParams(1, this.searchParamBean.getPageSize()==0?4: this.searchParamBean.getPageSize());
        mPoiQuery.setMode(1);
        //设置回调，查询事件通过onPoiQuery返回
        mPoiQuery.setCallback(this);

        Point point = new Point(this.searchParamBean.getLongitude(), this.searchParamBean.getLatitude());
        // Stored on the bean because the queued task reads the point from there.
        this.searchParamBean.setPoint(point);

        // Region id: a non-zero city code wins; otherwise it comes from the position, with 1 used
        // when that lookup returns 0.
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
        doInBackground(0);
    }

    /**
     * Queues one PoiQuery call: 0 runs the keyword query at the bean's point, 1 loads the next
     * page and 2 the previous one; any other value does nothing. Results arrive only through
     * onPoiQuery.
     */
    private void doInBackground(final int type){
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        mPoiQuery.queryByKeyword(searchParamBean.getKeyWord(),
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
        // The page number is raised before the load is queued. When PoiQuery has no next page, a
        // toast shows and the number stays the same.
        if (mPoiQuery.hasNextPage()){
            searchParamBean.setPageNum(searchParamBean.getPageNum()+1);
            doInBackground(1);
        }else {
            MyToast.makeToast(searchParamBean.getContext(),"没有下一页了！");
        }
    }

    @Override
    public void pre() {
        // Page 1 is the floor: from page 1 or below nothing is queued and no message is shown.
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
    public void select(int type,int webType) {
    }

    //关键字功能等回调，4为查询结果，2和8按出错处理
    @Override
    public void onPoiQuery(int type, int err, Object userData) {
        // Type 4 turns the current page's rows, first to last inclusive, into PoiObj items; for
        // example, first 4 and last 7 give four items. Type 3 is ignored, and types outside 2, 3,
        // 4 and 8 send nothing.
        switch (type){
            case 4:
                {
                    try {
                        List<PoiObj> pois=new LinkedList<PoiObj>();
                        int startRow = PoiQuery.getInstance().getCurrentPageFirstResultIndex();
                        int endRow = PoiQuery.getInstance().getCurrentPageLastResultIndex();
                        for (int rowIndex = startRow; rowIndex <= endRow; rowIndex++) {
                            PoiFavoriteInfo poiInfo1 = PoiQuery.getInstance().getResultAsPoiFavoriteInfo(rowIndex);
                            PoiObj poiObj = new PoiObj(poiInfo1);
                            pois.add(poiObj);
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
                        // Error 3 is reported as -3 and error 2 as -4; other codes pass through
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

    /**
     * Hands results to the listener on the looper thread that created this object: what 4 passes
     * the list with 100, and what 2 passes null with the error code. The listener comes from the
     * bean at delivery time, so a later doSearch redirects messages that are still pending.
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
