/*
 * Runs an offline brand query around a point through the FourServices singleton and wraps each hit
 * in a PoiObj. It then posts either the list or an empty result to mHandler, which calls the
 * bean's listener. The paging, back, cancel and select methods do nothing.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.LinkedList;
import java.util.List;

//离线四服务查询
public class OffLineFourServicesSearch extends AbKeywordSearchControl {

    /**
     * Set by doSearch and read by mHandler to reach the listener.
     */
    private SearchParamBean searchParamBean;

    @Override
    public void doSearch(SearchParamBean searchParamBean) {
        this.searchParamBean = searchParamBean;
        Point point = new Point(this.searchParamBean.getLongitude(), this.searchParamBean.getLatitude());
        // A null keyword searches "all", and a range of 0 falls back to 10000.
        String keyWord = this.searchParamBean.getKeyWord()==null?"all": this.searchParamBean.getKeyWord();
        int rang = (this.searchParamBean.getRang()==0?10000:this.searchParamBean.getRang());
        int cityCode=this.searchParamBean.getCityCode();
        // Without a city code (0), the id is looked up from the point.
        if (cityCode==0) {
            cityCode = WorldManager.getInstance().getIdByPosition(point);
        }
        FourServices fs = FourServices.getInstance();
        fs.queryByBrand(point,cityCode,keyWord,rang);
        // Results are read right after queryByBrand returns, passing 0 and the reported result
        // count.
        FourServicesInfo[] result = fs.getResults(0,fs.getResultNumber());
        List<PoiObj> pois=new LinkedList<PoiObj>();
        if (result!=null){
            for (FourServicesInfo fourServicesInfo : result) {
                PoiObj poiObj = new PoiObj(fourServicesInfo);
                pois.add(poiObj);
            }
        }
        // No hits sends what=1 with arg1=-3, so the listener gets null; otherwise what=0 carries
        // the list with arg1=100.
        if (pois.size()==0){
            Message message = Message.obtain();
            message.what = 1;
            message.arg1=-3;
            mHandler.sendMessage(message);
        }else {
            Message message = Message.obtain();
            message.what = 0;
            message.obj=pois;
            message.arg1=100;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void next() {

    }

    @Override
    public void pre() {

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

    /**
     * Calls the listener on the looper thread this object was created on. The bean is read when
     * the message is handled, not when it is sent.
     */
    public Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    searchParamBean.getiSearchListener().onSearchResponseSuccess(null,searchParamBean,msg.arg1);
                    break;
                case 0:
                    searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj,searchParamBean,msg.arg1);
                    break;
            }
        }
    };
}
