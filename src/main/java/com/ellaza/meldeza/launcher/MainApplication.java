/*
 * Sets up process-wide state when the app starts and then routes voice and link commands between
 * the rest of the app. onCreate stores the singleton, builds the image cache and news sender,
 * configures the image loader and the scale calculator, and registers this object for activity
 * lifecycle callbacks. The to.../on... string builders all produce the same JSON envelope:
 * moduleName "WeLink", version 0, a platform string and a command object holding a method and an
 * extData object. onCommandReceive and onCommandReceiveVoice pass some commands to the single
 * registered OnActivityListener, and onCommandReceive hands every other command to the
 * NewsDataSender. Static flags and the track and action collections are shared by any code that
 * reaches this class.
 */
package com.ellaza.meldeza.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.launcher.widget.ImageCache;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.news.service.NewsDataSender;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks{
	public static boolean isSuccessLoadToAction = false;//判断初次加载西玛闪屏界面动态图片背景是否成功
	public static boolean isActionToLoad = false;//判断加载西玛闪屏界面是否需要动态图片
	public static boolean actionNoLoad = false;//判断进入西玛闪屏界面就加载，不从动态图片
	public static boolean isAlbumLoad = false;//判断是否专辑列表页第一次进入
	public static boolean isNetPause = false;//判断网络
	public static boolean isBackJian = false;//从横向分类进入是否点击返回按钮
	public static boolean isInitMobstat = false;//初始化移动分析统计
	public static boolean notRelatedActivity = false;//点返回键，mainactivity不处理返回事件
	public static boolean relatedActivity = false;//点返回键，mainactivity处理返回事件
    /**
     * Null until onCreate runs, so getInstance returns null before the Application is created.
     */
    private static MainApplication instance;
    public boolean isPause = false;
	public static boolean isAitalkTip = false;
    /**
     * Each key maps to itself, so the map works as a set of positions and a repeated position is
     * stored once.
     */
    public HashMap<Integer,Integer> missingTrackPositions = new HashMap<Integer,Integer>();
    public ArrayList<ActionBean> actionBeanArrayList = new ArrayList<>();//机器人动作集合
    public static boolean isShouDongClickActionIcon = false;   // 判断是否手动点击了语音提示
    public static long connectTime = 0;//记录连接的时间，判断参数是否变换
    public static boolean isHaveLocalMusic =false;
    public static boolean isDelectLocalMusicAll =false;
    private NewsDataSender mNewsDataSender;
    private OnActivityListener mOnActivityListener;
    /**
     * Static, and assigned only in onCreate, so it is null before the Application is created.
     */
    public static ImageCache mImageCache;

    /**
     * Set only by onActivityResumed for MainActivity, so it stays null until that activity has
     * resumed and then keeps the last captured layout.
     */
    private FrameLayout frameLayout;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册崩溃异常抛出
        LogManager.registerUncaughtExceptionHandler();
        // Assigned before the objects below are constructed, so anything they call through
        // getInstance already gets this object.
        instance = this;
		mImageCache = new ImageCache(this);
        mNewsDataSender=new NewsDataSender(this);
        initImageLoader(this);
        ScaleCalculator.init(this, 0, 1280f, 720f, 2f);
        // After this call onActivityResumed is invoked for every activity in the process.
        registerActivityLifecycleCallbacks(this);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    /**
     * For type 3 this returns
     * {"moduleName":"WeLink","version":0,"platform":"android|ios|ce","command":{"method":"onMsgReceive","extData":{"type":3}}}.
     * On JSONException it prints the stack trace and returns "", so callers should treat an empty
     * string as a failed build.
     */
    public String toMsgReceive(int type){
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform","android|ios|ce");
            JSONObject command =new JSONObject();
            command.put("method", "onMsgReceive");
            JSONObject extData =new JSONObject();
            extData.put("type", type );
            command.put("extData",extData);
            msg.put("command", command);
            return msg.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same envelope as toMsgReceive, with method "onMuChannel" and the key value under
     * extData.pressDownKey. Returns "" on JSONException.
     */
    public String onMuChannel(int pressDownKey){
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform","android|ios|ce");
            JSONObject command =new JSONObject();
            command.put("method", "onMuChannel");
            JSONObject extData =new JSONObject();
            extData.put("pressDownKey", pressDownKey );
            command.put("extData",extData);
            msg.put("command", command);
            return msg.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same envelope, with method "onBluetoothState" and the given state under
     * extData.bluetoothState. Returns "" on JSONException.
     */
    public String onBluetoothState(int bluetoothState){
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform","android|ios|ce");
            JSONObject command =new JSONObject();
            command.put("method", "onBluetoothState");
            JSONObject extData =new JSONObject();
            extData.put("bluetoothState", bluetoothState );
            command.put("extData",extData);
            msg.put("command", command);
            return msg.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    public String toExitWelink(boolean b){//退出sdk
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform","android|ios|ce");
            JSONObject command =new JSONObject();
            command.put("method", "onExitWelink");
            JSONObject extData =new JSONObject();
            // SettingExitWelink is written only when b is true. A false argument sends an empty
            // extData object rather than a false value.
            if (b){
                extData.put("SettingExitWelink", b );
            }
            command.put("extData",extData);
            msg.put("command", command);

            return msg.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * isFinish is sent as a string. A null isFinish removes the key, leaving extData empty.
     */
    public String  toDeleteLocation(String isFinish){
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform","android|ios|ce");
            JSONObject command =new JSONObject();
            command.put("method", "toDeleteLocation");
            JSONObject extData =new JSONObject();
            extData.put("isFinish", isFinish );
            command.put("extData",extData);
            msg.put("command", command);
            return msg.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * extData is always an empty object here, but it is still included so the command keeps the
     * same shape as the other messages.
     */
    public  String  toHomeReceive(){
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform","android|ios|ce");
            JSONObject command =new JSONObject();
            command.put("method", "onHomeKeyState");
            JSONObject extData =new JSONObject();
            command.put("extData",extData);
            msg.put("command", command);
            return msg.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null arg or an empty method is ignored. The mute methods are matched without regard to
     * case, while onDiscernResult, callIDLE and callRINGING must match exactly. If no listener is
     * registered, the forwarded commands are dropped.
     */
    public void onCommandReceiveVoice(Context context, CommandInfo arg) {
        if(arg == null)
            return;
        String method = arg.getMethod();
        if(TextUtils.isEmpty(method)){
            return;
        }
        if(method.equalsIgnoreCase("startMute") || method.equalsIgnoreCase("cancelMute")){
            if(mOnActivityListener != null){
                mOnActivityListener.onCommandReceive(context,arg);
            }
        } else if(method.equalsIgnoreCase("naviPlaySoundBegin")){
            // Begin and End pick the opposite AitalkManager call for the same isShowAitalkView
            // value. Begin calls setHeighVoice when the view is shown, and End calls it when the
            // view is hidden.
            Configs.navi_Brocast=true;
            if(Configs.isShowAitalkView){
                AitalkManager.getInstance(context).setHeighVoice();
            } else {
                AitalkManager.getInstance(context).setLowVoice();
            }
        } else if(method.equalsIgnoreCase("naviPlaySoundEnd")){
            Configs.navi_Brocast=false;
            if(!Configs.isShowAitalkView){
                AitalkManager.getInstance(context).setHeighVoice();
            } else {
                AitalkManager.getInstance(context).setLowVoice();
            }
        } else if(method.equals("onDiscernResult")){
            if(mOnActivityListener != null){
                mOnActivityListener.onCommandReceive(context,arg);
            }
        } else if(method.equals("callIDLE") || method.equals("callRINGING")){
            if(mOnActivityListener != null){
                mOnActivityListener.onCommandReceive(context,arg);
            }
        }
    }

	/**
	 * Only one listener is kept, so each call replaces the previous one. Passing null stops all
	 * forwarding.
	 */
	public void setOnActivityListener(OnActivityListener listener){
		mOnActivityListener = listener;
	}

	/**
	 * Each time MainActivity resumes, its R.id.main_base view is captured again. Resuming any
	 * other activity leaves frameLayout unchanged.
	 */
	public void onActivityResumed(Activity activity) {
        if (activity instanceof MainActivity) {
            frameLayout = (FrameLayout) activity.findViewById(R.id.main_base);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The argument becomes the command's method name itself, and extData stays empty. On
     * JSONException the partly built message is also written through AppUtils under the name
     * "qrc", and "" is returned.
     */
    public String toCarIsLimit(String onCARISLimit){
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform","android|ios|ce");
            JSONObject command =new JSONObject();
            command.put("method",onCARISLimit);
            JSONObject extData =new JSONObject();
            command.put("extData",extData);
            msg.put("command", command);
            return msg.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.writeTxtToFile("qrc",msg.toString());
        }
        return "";
    }

    public void addMissingTrackPosition( int  position){
        missingTrackPositions.put(position,position);
    }
    /**
     * Returns the field itself, so any change made by a caller changes the shared map.
     */
    public HashMap<Integer,Integer> getMissingTrackPositions(){
        return missingTrackPositions;
    }
    /**
     * Appends without checking, so the same bean can appear more than once. Nothing in this class
     * clears the list.
     */
    public void setActionBeanToList( ActionBean bean){
        actionBeanArrayList.add(bean);
    }
    public ArrayList<ActionBean> getActionBeanArrayList(){
        return actionBeanArrayList;
    }
    /**
     * The memory class is given in megabytes, and one eighth of it is returned in bytes. For
     * example, a memClass of 64 gives 1024*1024*64/8 = 8388608 bytes, which is 8 MiB.
     */
    public int getMemoryCacheSize(){
        int memClass = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        return 1024*1024*memClass/8;
    }
    public NewsDataSender getNewsDataSender() {
        return mNewsDataSender;
    }

    /**
     * Comparisons here are case-sensitive. Only the seven listed methods go to the listener, and
     * only if one is set. Every other method goes to mNewsDataSender, which exists only after
     * onCreate has run.
     */
    public void onCommandReceive(Context context, CommandInfo arg) {
        if(arg == null)
            return;
        // 录音相关选项
        String method = arg.getMethod();
        if(method.equals("onDiscernResult") || method.equals("onStartSpeek") || method.equals("onStartDiscern") || method.equals("onExitWelink") || method.equals("onExitCurrentApp") || method.equals("startMute") || method.equals("cancelMute")){
            if(mOnActivityListener != null){
                mOnActivityListener.onCommandReceive(context,arg);
            }
        }else{
            mNewsDataSender.onCommandReceive(context,arg);
        }
    }
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY - 2 is priority 3, so image loading threads run below normal
        // priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO processes the most recently requested images first, which favours the views
        // currently on screen.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialises the shared ImageLoader singleton once per process. This must happen before
        // any code asks it to load images.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Receives the commands that both onCommandReceive methods choose to pass on from the
     * Application.
     */
    public static interface OnActivityListener{
        void onCommandReceive(Context context, CommandInfo arg);
    }

}
