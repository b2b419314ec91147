/*
 * A singleton that sets up native map, place-query, pinyin and handwriting engines, then offers
 * handwriting recognition and pinyin lookup. The context comes from the first getInstance call,
 * and init later uses it. init must run before recognizeHandwriting or lookupPinyin, because those
 * use the recognizer and pinyin engine that init creates. Place-query setup and the nearby search
 * range are also configured during init.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ellaza.handwriting.HandWritingRecognizer;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.PinyinIme;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.util.ArrayList;

/**
 * 输入基础引擎类 手写、请求联想词、拼音联想字词引擎类
 *
 */
public class InputEngine {

    private String[] sampleTexts = {
            "2011淘宝网是亚太地区较大的网络零售、商圈，由阿里巴巴集团在2003年5月创立",
            "2012，淘宝网单日交易额峰值达到43.8亿元",
            "2013年3月15日，315晚会曝光，淘宝商家存在刷单等欺骗消费者现象。",
            "2014年3月29日，阿里巴巴集团CEO张勇为淘宝的未来明确了战略：社区化、内容化和本地生活化是三大方向。"};
    private static InputEngine instance;
    private HandWritingRecognizer.RecognizeStrokeCollection strokes;
    private PinyinIme pinyinIme;
    private HandWritingRecognizer handWriter;
    private Context context;
    private InputEngine(Context instance2) {
        context = instance2;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static InputEngine getInstance(Context instance2) {
        if (instance == null) {
            instance = new InputEngine(instance2);
        }
        return instance;
    }

    /**
     * The pinyin engine and recognizer are created only once. A repeated call still reruns the map
     * setup, the place-query setup and the search range.
     */
    public void init() {
        initMapEngine(context);
        initPoiQuery();
        if (pinyinIme == null) {
            pinyinIme = new PinyinIme("res/pinyin_v2.dat");
        }
        if (handWriter == null) {
            handWriter = HandwritingEngine.getRecognizer(context);
        }
        setNearBySearchRange();
    }

    /**
     * Builds a new stroke collection on each call, adding the points in list order, and passes the
     * whole collection to the recognizer in one call.
     */
    public String recognizeHandwriting(ArrayList<Point> lineList) {
        strokes = new HandWritingRecognizer.RecognizeStrokeCollection();
        for (Point point : lineList) {
            strokes.add(point.x, point.y);
        }
        String text = handWriter.recognize(strokes);
        return text;
    }

    /**
     * 请求拼音联想字词方法
     *
     * @param str 拼音的小写字符串，如:"taobao"
     * @return "淘宝"
     */
    public String lookupPinyin(String str) {
        // When logging is enabled the lookup runs twice, once for the log line and once for the
        // returned value.
        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("execLookupPY() ---> pinyinIme.lookupPyStr(str) = ["
                    + pinyinIme.lookupPyStr(str) + "]");
        }
        return pinyinIme.lookupPyStr(str);
    }

    public String thinkPoi(String str) {
        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("startThinkPoi() ---> str = [" + str + "]");
        }
        return "";
    }

    /**
     * Sets the query parameters, looks up an id for a fixed point, and falls back to id 1 when the
     * lookup returns 0.
     */
    private void setNearBySearchRange() {
        PoiQuery poi = PoiQuery.getInstance();
        poi.setQueryParams(3, 15);
        Point point = new Point(3992568, 11642141);
        int idByPosition = WorldManager.getInstance().getPedIdByPosition(point);
        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("setNearBySearchRange() ---> idByPosition = [" + idByPosition + "]");
        }
        if (idByPosition == 0) {
            poi.setWmrId(1);
        } else {
            poi.setWmrId(idByPosition);
        }
    }

    private void initPoiQuery() {
        PoiQueryInitParams p = new PoiQueryInitParams();
        p.pageSize = 10;
        p.maxResultNumber = 200;
        p.mode = 1;
        try {
            // Failures are printed and not rethrown, so init continues with the remaining steps.
            PoiQuery.getInstance().init(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the resource path under external storage and initializes the native environment with
     * the screen density. It then enables and initializes auth. If auth init throws, the license
     * reload is skipped, and the exception is printed rather than rethrown.
     */
    public void initMapEngine(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        final int deviceDpi = dm.densityDpi;

        final String resPath = Environment.getExternalStorageDirectory().getPath() + "/mcarnavi/";

        // 初始化引擎配置参数
        final NativeEnvParams envParams = new NativeEnvParams(resPath, "mapbar_carnavi", deviceDpi, "",
                null);
        envParams.packetLoc = 0;
        NativeEnv.init(context, envParams);

        Auth auth = Auth.getInstance();
        auth.enable(7);
        try {
            auth.init("YOUR_MAPBAR_AUTH_KEY", "");
            auth.reloadLicense("license.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
