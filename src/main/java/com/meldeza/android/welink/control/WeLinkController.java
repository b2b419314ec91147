/*
 * Runs the phone side of a link session with a head unit. The constructor builds every channel,
 * and startSession and stopSession start and stop them together. Outgoing bytes take one of two
 * routes chosen by usePrimaryChannel: the session channel through sendBytes with a numeric frame
 * type, or the data channel, control sender or link manager. Incoming frames arrive in onData(int,
 * byte[]) and JSON commands in onCommandReceived; commands whose moduleName differs are handed to
 * the Callback. A background thread sends a UDP announcement about once a second while the session
 * runs unauthorized, and destroy ends that loop.
 */
package com.meldeza.android.welink.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.meldeza.android.welink.model.HuModel;
import com.meldeza.android.welink.model.ScreenInfo;
import com.meldeza.android.welink.muapi.MuApiListener;
import com.meldeza.android.welink.muapi.MuController;
import com.meldeza.android.welink.muapi.WLMuParam;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeLinkController
implements MessageListener, com.meldeza.android.welink.control.CarDataListener,
com.meldeza.android.welink.control.DataChannel.Callback, EventListener,
DeviceListener, DataSink, MuApiListener {

    /**
     * Set to true only by enableBluetooth; requestWeLink reads the head unit's Bluetooth fields
     * only when both this and GlobalConfig.BLUETOOTH are true.
     */
    private boolean bluetoothEnabled ;
    /**
     * Starts at 30 and is replaced by the number after the first space of a type-8 "config" frame,
     * so "config 45" stores 45 and reports it with state 2.
     */
    private int configValue ;
    Context context;
    ControlSender controlSender ;
    AppConfig settings;
    /**
     * Set to true once a requestWeLink reply has gone out. Until then sendCommand, sendText and
     * receiveData send on both routes, because the route is not yet settled.
     */
    private boolean authorized;
    private WLMuParam muParam;
    private Callback callback;
    private String moduleName;
    private String platform;
    private MuController muController;
    private boolean huReady;
    private String bluetoothAddress;
    private boolean btAutoConnect;
    private boolean running;
    /**
     * True sends through sendBytes and the session channel; false sends through dataChannel,
     * controlSender or linkManager. Each start and stop resets it to true, and requestWeLink
     * changes it from linkMethod.
     */
    private boolean usePrimaryChannel;
    private CarDataChannel carDataChannel ;
    private PcmDataChannel pcmDataChannel ;
    private SessionControl protocolChannel;
    private DataChannel dataChannel;
    /**
     * Held as a Boolean object starting at false; only requestWeLink's isSupportRecord field
     * changes it.
     */
    private Boolean recordSupported;
    private String guid;
    private boolean huSupportsCall ;
    private boolean recordActive ;
    private int recordDefault;
    /**
     * Defaults to 1 until requestWeLink supplies a value; only 2 and 3 change routing.
     */
    private int linkMethod ;
    private String lastCommand;
    private Handler handler;
    private ScreenInfo screenInfo;
    /**
     * Screen size in pixels sent to the head unit by notifyMuReady; the constructor sets it from
     * the display and setPhoneSize can replace it.
     */
    private int width = 0;
    private int height = 0;
    private LinkManager linkManager;
    private String huLocalDownloadCode ;
    private HuModel huModel ;
    private boolean portrait;
    /**
     * Volatile so that the announcement thread started in the constructor sees the value destroy
     * sets on another thread.
     */
    private volatile boolean destroyed;



    public WeLinkController(Context context, Callback callback,String jsonStr) {

        // The two-argument constructor ends by assigning a default WLMuParam, so this parsed one
        // must be assigned after it to stick.
        this(context,callback) ;
        this.muParam = new WLMuParam(jsonStr);
    }

    public WeLinkController(Context context, Callback callback) {
        this.moduleName = "";
        this.authorized = false;
        this.huReady = false;
        this.bluetoothEnabled = false;
        this.platform = "android";
        this.bluetoothAddress = "";
        this.btAutoConnect = true;
        this.settings = null;

        usePrimaryChannel = true ;
        recordSupported = false;
        guid = "";
        huSupportsCall = false;
        recordActive = false;
        recordDefault = 0;

        huLocalDownloadCode = "";
        configValue = 30 ;



        linkMethod =  1;
        portrait = false;

        // Maps SOCKET_PROTOCOL 1 or 2 onto SOCKET_PROTOCOL_TYPE; any other value leaves the type
        // unchanged, and startSession later passes it to protocolChannel.setProtocol.
        if (GlobalConfig.SOCKET_PROTOCOL == 1) {
            GlobalConfig.SOCKET_PROTOCOL_TYPE = 1;
            if(GlobalConfig.DEBUG){
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===PROTOCOL_SSL-->", "/Test/SOCKET_PROTOCOL_TYPE.txt", true);
            }
        } else if (GlobalConfig.SOCKET_PROTOCOL == 2) {
            GlobalConfig.SOCKET_PROTOCOL_TYPE = 2;
            if(GlobalConfig.DEBUG){
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===PROTOCOL_TCP-->", "/Test/SOCKET_PROTOCOL_TYPE.txt", true);
            }
        }

        this.context = context;
        this.callback = callback;
        // The context must be an Activity, or this cast throws. Only a requested orientation of
        // exactly portrait counts as portrait; unspecified or sensor values give false.
        if(((Activity) this.context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.portrait = true;
        }else{
            this.portrait = false;
        }


        this.handler = new Handler();
        this.settings = AppConfig.getInstance(context);

        Point realSize = new Point();
        WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE) ;

        // getRealSize gives the full display size with system bars included, in the display's
        // current orientation.
        windowManager.getDefaultDisplay().getRealSize(realSize);


        // With a real size of 1080x2340, portrait stores width 1080 and height 2340, while any
        // other orientation swaps them to width 2340 and height 1080.
        if(this.portrait){

            //初始化的时候是这样的，接下来可能会有变化
            this.width = realSize.x;
            this.height = realSize.y ;
        }else{
            this.width = realSize.y;
            this.height = realSize.x ;
        }

        // Each channel gets this controller as its listener but is only created here; startSession
        // starts them.
        this.dataChannel = new DataChannel(context,this);

        this.linkManager = new LinkManager(context,this);
        this.muController = new MuController(context,this);


        this.protocolChannel = new SessionControl(context, this);
        this.controlSender = new ControlSender(context,this);

        //车身数据通道
        if(GlobalConfig.isUseCarDataChannel){
            this.carDataChannel = new CarDataChannel(this,context);
        }

        if(GlobalConfig.isUsePcmDataChannel){
            this.pcmDataChannel = new PcmDataChannel(this,context);
        }
        // handleCommand acts only on JSON whose moduleName equals this host name; everything else
        // goes to the callback.
        this.moduleName = AppConfig.getInstance(context).getHostName();
        this.screenInfo = new ScreenInfo();

        this.huModel = new HuModel();


        if(GlobalConfig.DEBUG)  Log.e("zcmu","registerJMDNS--->") ;
        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===registerJMDNS==",
                "/Test/WIFI.txt", true);

        final WeLinkController controller = this;
        // Loops until destroy sets destroyed, pausing one second per pass, and sends only while
        // the network is up, the session is running and authorization has not happened. The "1"
        // marks the phone as available; destroy's thread sends the same text with "0".
        new Thread(){
            @Override
            public void run() {
                while (!controller.destroyed){
                    try{
                        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===Utils.checkNetworkState(mContext)==" + Utils.checkNetworkState(controller.context)
                                + "---isWLAuthorizeReady-->" + controller.authorized, "/Test/WIFI.txt", true);
                        if(Utils.checkNetworkState(controller.context) && !controller.authorized && controller.running){

                            String str = "WLServer_Android_1_" + Utils.getLocalMacAddressFromIp() + "_" + Utils.getPhoneModel();

                            byte[] messageBytes = str.getBytes();
                            DatagramPacket packet = null;
                            if(GlobalConfig.UDP_TARGET == null && Utils.isWifiApOpen(controller.context)){
                                packet = new DatagramPacket(messageBytes, messageBytes.length,
                                        new InetSocketAddress(Utils.getServerAddress(),controller.settings.getOtherPort()));
                            }else{
                                packet = new DatagramPacket(messageBytes, messageBytes.length,
                                        new InetSocketAddress(GlobalConfig.UDP_TARGET != null ? GlobalConfig.UDP_TARGET : "255.255.255.255", controller.settings.getOtherPort()));
                            }
                            // 建立 DatagramSocket 对象
                            DatagramSocket socket = new DatagramSocket();
                            try {
                                // A new socket is opened for each packet and closed in the finally
                                // block, even when send throws.
                                socket.send(packet);
                                if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===send==", "/Test/WIFI.txt", true);
                            } finally {
                                // 關閉 DatagramSocket
                                socket.close();
                            }

                        }
                        Thread.sleep(1000);
                    }catch (Exception e){
                        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===registerJMDNS---Exception==" + e.getMessage(), "/Test/WIFI.txt", true);
                        e.printStackTrace();
                    }
                }
            }
        }.start();


        // Default parameters; the three-argument constructor replaces them after this returns.
        this.muParam = new WLMuParam();
    }



    public  final void setMuMode(int mode){
        this.muController.setMode(mode);
    }
    public final void startWeLink() {
        // startSession returns at once when a session is already running, so repeated calls have
        // no effect.
        startSession();
        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "startWeLink", "/Test/link.txt", true);
    }

    @Override
    public final void onClose(){
        // Closing the session restarts it rather than ending it; only destroy stops it for good.
        restartConnection();
        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===reStartWeLink==", "/Test/link.txt", true);
        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "stopWeLink", "/Test/link.txt", true);
    }

    private void restartConnection(){
        // stopSession(false) leaves dataChannel and controlSender running, does not send
        // startHuChannel, and calls linkManager.release(true).
        stopSession(false);

        try{
            // Blocks the calling thread for one second before restarting; if the sleep is
            // interrupted, startSession is skipped and the session stays stopped.
            Thread.sleep(1000);
            startSession();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    public final void destroy() {
        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===destroy===stop==", "/Test/AOA_LOG.txt", true);
        if(GlobalConfig.DEBUG)  Log.e("zcmu","unRegisterJMDNS--->") ;
        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===unRegisterJMDNS==", "/Test/WIFI.txt", true);
        // Set before anything else so that the announcement loop exits at its next check.
        this.destroyed = true;

        final WeLinkController controller = this;
        new Thread(){
            @Override
            public void run() {
                int i = 0;
                // Sends at most ten "0" announcements back to back with no pause. Failed sends
                // count too, and the loop ends early once the network check fails.
                while (Utils.checkNetworkState(controller.context) && i < 10){
                    try{
                        String str = "WLServer_Android_0_" + Utils.getLocalMacAddressFromIp() + "_" + Utils.getPhoneModel();

                        byte[] messageBytes = str.getBytes();
                        DatagramPacket packet = null;
                        if(GlobalConfig.UDP_TARGET == null && Utils.isWifiApOpen(controller.context)){
                            packet = new DatagramPacket(messageBytes, messageBytes.length,
                                    new InetSocketAddress(Utils.getServerAddress(),controller.settings.getOtherPort()));
                        }else{
                            packet = new DatagramPacket(messageBytes, messageBytes.length,
                                    new InetSocketAddress(GlobalConfig.UDP_TARGET != null ? GlobalConfig.UDP_TARGET : "255.255.255.255", controller.settings.getOtherPort()));
                        }

                        // 建立 DatagramSocket 对象
                        DatagramSocket socket = new DatagramSocket();
                        try {
                            socket.send(packet);
                        } finally {
                            // 關閉 DatagramSocket
                            socket.close();
                        }
                        i ++;
                    }catch (Exception e){
                        i ++;
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        // Runs on the calling thread right away, without waiting for the announcement thread.
        stopSession(true);
    }

    public final void sendText(String text) {
        // Before authorization the text goes as a type-9 frame and also through dataChannel; after
        // it, only the route chosen by usePrimaryChannel is used.
        if(this.authorized) {
            if(this.usePrimaryChannel) {
                this.sendBytes(text.getBytes(), 9);
            } else if(this.dataChannel != null) {
                this.dataChannel.sendText(text);
            }
        } else {
            this.sendBytes(text.getBytes(), 9);
            if(this.dataChannel != null) {
                this.dataChannel.sendText(text);
            }
        }

    }

    public final void receiveData(byte[] data, int type) {
        // Null or empty data is dropped. Otherwise it follows the same routing as sendText, but
        // with the caller's frame type.
        if(data != null && data.length > 0) {
            if (this.authorized) {
                if (this.usePrimaryChannel) {
                    this.sendBytes(data, type);
                }else{
                    if(this.dataChannel != null) {
                        this.dataChannel.sendData(data, type);
                    }
                }
            } else {
                this.sendBytes(data, type);
                if(this.dataChannel != null) {
                    this.dataChannel.sendData(data, type);
                }
            }
        }
    }

    public final synchronized void sendDataToHu(byte[] data,int msgType) {

        // Maps msgType 0, 1 and 2 to frame types 16, 14 and 19 and passes any other value through
        // unchanged; for example, msgType 1 on the primary route becomes sendBytes(data, 14). The
        // method is synchronized, so concurrent callers send one at a time.
        if(msgType == 0){
            if(this.usePrimaryChannel) {
                this.sendBytes(data, 16);
            }
            else this.controlSender.send(data, 16);
        }else if(msgType == 1){
            if(this.usePrimaryChannel) {
                this.sendBytes(data, 14);
            }
            else this.controlSender.send(data, 14);
        }else if(msgType == 2){
            if(this.usePrimaryChannel) {
                this.sendBytes(data, 19);
            }
            else this.controlSender.send(data, 19);
        }else{
            if(this.usePrimaryChannel) {
                this.sendBytes(data, msgType);
            }
            else {
                if(GlobalConfig.DEBUG)  Log.e("zcmu","sendDataToHu--->"+data.toString()
                        +"---type----"+msgType) ;
                this.controlSender.send(data,msgType);
            }
        }
    }

    private void startSession() {
        // The running guard makes this a no-op during an active session; onClose and the status
        // restarts rely on stopSession clearing it first.
        if(this.running){
            return;
        }
        else {
            this.platform = "android";
            this.lastCommand = null;
            // These resets match those in stopSession, so every session starts unauthorized on the
            // primary route.
            this.authorized = false;
            this.huReady = false;
            this.running = true;
            this.btAutoConnect = true;
            this.usePrimaryChannel = true;
            if(this.muController != null) this.muController.start();
            if(this.carDataChannel != null) this.carDataChannel.start();
            if(this.pcmDataChannel != null) this.pcmDataChannel.start();

            if(this.protocolChannel != null){
                //开启监听信息
                this.protocolChannel.setPort(settings.getStreamPort());
                this.protocolChannel.setProtocol(GlobalConfig.SOCKET_PROTOCOL_TYPE,GlobalConfig.SOCKET_ENCRYPT);
            }
            // running was set true above, so dataChannel starts and the start message reaches
            // onDebugText on every real start.
            if(this.running){
                if(this.dataChannel != null) this.dataChannel.start();
                this.onMessage("start WeLink.\n");
            }
            if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===startSendDataToHu------->", "/Test/dataChannel.txt", true);
            // The control sender starts last, after the data channel.
            if(this.controlSender != null) this.controlSender.start();


        }
    }

    /**
     * On destroy (sendCommand true), also stops the data channel, tells the head unit
     * startHuChannel is not ready and schedules the control sender to stop. A restart skips all
     * three.
     */
    private void stopSession(boolean sendCommand) {

        this.platform = "android";
        this.lastCommand = null;
        this.authorized = false;
        this.huReady = false;
        this.running = false;
        this.btAutoConnect = true;
        this.usePrimaryChannel = true;
        if(this.muController != null){
            this.muController.stop();
        }

        if(this.protocolChannel != null){
            this.protocolChannel.reset();
        }
        // running is cleared a second time here; the stop flows below do not read it.
        this.running = false;
        if(sendCommand) {
            if(this.dataChannel != null) {
                this.dataChannel.stop();
            }

            // authorized was cleared above, so sendCommand sends this on both the session channel
            // and the just-stopped data channel.
            this.sendCommand(buildStartHuChannelJson(Boolean.valueOf(false)));
            if(this.controlSender != null)
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controlSender.stop();
                }
             }, 300);
        }

        if(this.linkManager != null) {
            // The argument is the opposite of sendCommand: true on a restart, false on destroy.
            this.linkManager.release(!sendCommand);
        }

        // State 7 is reported to the callback on every stop, restarts included.
        this.notifyState(7, null);
        if(this.carDataChannel != null){
            this.carDataChannel.stop();
        }
        if(this.pcmDataChannel != null){
            this.pcmDataChannel.stop();
        }
    }

    @Override
    public final void onDataWithType(byte[] data,int type) {
        if(this.callback != null) {
            // Passes data channel frames straight to the callback with their type; nothing happens
            // when no callback is set.
            this.callback.onReceiveDataChanncel(data,type);
        }

    }

    @Override
    public final void  onData(byte[] data) {
        // Recording data from the data channel goes to the same callback as type-13 frames on the
        // session channel.
        if(this.callback != null) {
            this.callback.onReceiveRecordDataChanncel(data);
        }
    }

    @Override
    public final void onDataChannelReady() {
        // Only logs; readiness changes no routing here.
        if(GlobalConfig.DEBUG) Log.e("zcmu","onDataChannelReady------>") ;

    }

    @Override
    public final void onCarDataReceived(byte[] data,Object obj) {
        if(this.callback != null) {
            // Car data from the car-data channel goes to the same callback as type-20 frames.
            this.callback.receiveCarDataFromHu(data,obj);
        }
    }

    @Override
    public final void onStopVoice(byte[] data) {
        if(this.callback != null) {
            this.callback.onStopPlayVoice(data);
        }
    }

    private void notifyState(int state, Object data) {
        // With no callback, every state change is dropped.
        if(this.callback == null) {
            return;
        }

        this.callback.onStateChanged(state, data);

    }


    private synchronized void notifyMuReady() {
        // Sends the current width and height, so a setPhoneSize call made before onHuReady is what
        // the head unit receives. sendCallbackData picks frame type 6 or the link manager.
        byte[] data = DeviceInfo2.buildScreenSize(this.width,this.height);
        this.sendCallbackData(data);
        if(GlobalConfig.DEBUG) Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===onMuReady---mWidth->" + width+"---mHeight--->"+height, "/Test/AOA.txt", true);

    }

    public final String getPlatform() {
        return this.platform;
    }

    public final String getHuVersion() {
        return huModel.getHuVersion();
    }


    public final void setPhoneSize(int w,int h){
        // Replaces the constructor's display-based values for later screen-size messages.
        this.height = h;
        this.width = w;
        Log.e("00000","==setPhoneWH===mWidth=="+width+"==mHeight=="+height);
    }

    /**
     * Returns true when the JSON's moduleName matches this controller, even for an unknown method.
     * It returns false on a mismatch or on any exception, such as malformed JSON or a missing
     * required key, and false makes onCommandReceived pass the raw string to the callback.
     */
    private boolean handleCommand(String jsonString) {
        try {
            final JSONObject jsonObj = new JSONObject(jsonString);
            String moduleName = jsonObj.getString("moduleName");


            if (this.moduleName.equals(moduleName)) {

                if (jsonObj.has("platform")) {
                    // The head unit's platform stays in effect until the next start or stop resets
                    // it to "android".
                    platform = jsonObj.getString("platform");
                }

                final JSONObject cmdObj = jsonObj.getJSONObject("command");


                //==================命令===================

                String cmd = cmdObj.getString("method");

                if (cmd.equals("onHuReady")) {//车机准备完成
                    if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===onHuReady---->", "/Test/AOA.txt", true);
                    // onHuReady must carry extData, or getJSONObject throws and the command is
                    // handed to the callback instead.
                    JSONObject extData = cmdObj.getJSONObject("extData");

                    this.screenInfo.parse(extData);

                    // State 55 carries the head unit's screen size in the map, and notifyMuReady
                    // then sends the phone's own size back.
                    Map map = new HashMap();
                    map.put("mWidth",screenInfo.getWidth());
                    map.put("mHeight",screenInfo.getHeight());
                    this.notifyState(55, map);

                    this.notifyMuReady();
                    if (!this.huReady) {

                        this.huReady = true;

                    }

                } else if (cmd.equals("requestWeLink")) {

                    if(GlobalConfig.DEBUG) Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===requestWeLink---->", "/Test/AOA.txt", true);
                    // With link state 0 or 1, the controller reports state 33 and replies with
                    // that state and flag 0. It does not authorize or read extData.
                    if(getLinkState() == 0
                            ||getLinkState() == 1) {
                        notifyState(33, null);
                        sendCommand(DeviceInfo2.buildLinkResponse(getLinkState(),0,0,true,"",0));
                        return true ;
                    }else{

                        // A screen type of 1 gets the same non-authorizing reply as link states 0
                        // and 1.
                        if (screenInfo.getScreenType() == 1){
                           this.notifyState(33, null);
                           sendCommand(DeviceInfo2.buildLinkResponse(getLinkState(), 0, 0, true, "", 0));

                            return true ;
                        }else {

                            JSONObject extData = cmdObj.getJSONObject("extData");
                            if (extData.has("vers")) {
                                JSONObject vers = extData.getJSONObject("vers");
                                String version;
                                if (vers.has("muVersion")) {
                                    version = vers.getString("muVersion");

                                    // If checkVersion accepts this app's versionName against the
                                    // given muVersion, the link is refused with state 32 and a
                                    // flag-0 reply, and none of the later fields are stored.
                                    String versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;

                                    if(Utils.checkVersion(versionName, version)){

                                        this.notifyState(32, null);
                                        this.sendCommand(DeviceInfo2.buildLinkResponse(this.getLinkState(), 0, 0, true, "", 0));
                                        return true ;
                                    }

                                }

                                if (vers.has("huVersion")) {
                                    version = vers.getString("huVersion");
                                    this.huModel.setHuVersion(version);
                                }
                            }

                            // The address is reported to the callback as state 50 when both
                            // Bluetooth switches are on.
                            if (GlobalConfig.BLUETOOTH && this.bluetoothEnabled) {
                                if (extData.has("bluetooth_add")) {
                                    this.bluetoothAddress = extData.getString("bluetooth_add");
                                    this.notifyState(50, this.bluetoothAddress);
                                }

                                if (extData.has("isBtAutoConnect")) {
                                    this.btAutoConnect = extData.getBoolean("isBtAutoConnect");
                                }
                            }

                            if (extData.has("isSupportRecord")) {
                                this.recordSupported = Boolean.valueOf(extData.getBoolean("isSupportRecord"));
                            }

                            if (extData.has("guid")) {
                                this.guid = extData.getString("guid");
                                this.huModel.setGuid(this.guid);
                            }

                            if (extData.has("huLocalDownLoadCode")) {
                                this.huLocalDownloadCode = extData.getString("huLocalDownLoadCode");
                            }

                            if (extData.has("isHuSupportCall")) {
                                this.huSupportsCall = extData.getBoolean("isHuSupportCall");
                            }

                            if (extData.has("recordDefault")) {
                                this.recordDefault = extData.getInt("recordDefault");
                            }

                            // linkMethod 3 keeps the session channel and 2 switches to the data
                            // channel; other values are stored but leave routing unchanged. For
                            // example, after linkMethod 2, sendCommand uses dataChannel.sendText.
                            if (extData.has("linkMethod")) {
                                this.linkMethod = extData.getInt("linkMethod");
                                if (this.linkMethod == 3) {
                                    this.usePrimaryChannel = true;
                                } else if (this.linkMethod == 2) {
                                    this.usePrimaryChannel = false;
                                }
                            }

                            if (extData.has("videoShowWidth")) {
                                extData.getInt("videoShowWidth");
                            }

                            if (extData.has("videoShowHeight")) {
                                extData.getInt("videoShowHeight");
                            }

                            // huModel parses the whole extData after the individual fields are
                            // read, so it sees the same object.
                            this.huModel.parse(extData);
                            // This reply goes out before setAuthorized(true), so it is sent on
                            // both routes, like every other reply made before authorization.
                            this.sendCommand(DeviceInfo2.buildLinkResponse(this.getLinkState(), 1, 0, true, "", 0));
                            // setAuthorized also calls linkManager.onAuthorized, and state 38
                            // follows.
                            this.setAuthorized(true);
                            this.notifyState(38, null);
                        }
                    }
                } else if (cmd.equals("onHuSourceChange")) {//车机内容切换
                    JSONObject extData =  cmdObj.getJSONObject("extData");
                    String status = null;
                    // Status "0" reports state 54 and "1" reports state 53, but only when
                    // authorized; any other status, or a missing one, does nothing.
                    if (extData.has("status")) {
                        status = extData.getString("status");
                        if ("0".equals(status)) {
                            if (this.authorized) {
                                this.notifyState(54, null);
                            }
                        } else if ("1".equals(status)) {
                            if (this.authorized) {
                                this.notifyState(53, null);
                            }
                        }
                    }
                } else if (cmd.equals("reqHeartbeat")) {//心跳包

                    JSONObject extData = cmdObj.getJSONObject("extData");

                    // Only heartbeatType 1 gets a reply, sent over the current route; any other
                    // value is accepted silently.
                    if (extData.has("heartbeatType")) {
                        int heartbeatType = extData.getInt("heartbeatType");
                        if (heartbeatType == 1) {//启动发送
                            if (this.usePrimaryChannel) {
                                this.sendBytes(DeviceInfo2.buildHeartbeat().getBytes(), 9);
                            } else if (this.dataChannel != null) {
                                this.dataChannel.sendHeartbeat();
                            }


                        }
                    }

                }

                // Reached for every method when the module name matches, so unknown methods for
                // this module are not forwarded.
                return true ;


            }
        }
        catch (Exception e) {

            if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "checkMyCommandData===Exception---->" + e.getMessage(), "/Test/AOA.txt", true);
        }

        return false;
    }

    // AOA，当有命令
    @Override
    public final void onCommandReceived(String command) {
        // Commands that handleCommand rejects or fails on reach the callback as raw JSON.
        if(!handleCommand(command))
            if (this.callback != null) {
                this.callback.onDataReceive(command);
            }
    }

    // 某些回调信息
    @Override
    public final void onMessage(String msg) {
        if (this.callback != null) {
            // Also used by startSession to report "start WeLink." each time a session starts.
            this.callback.onDebugText(msg);
        }
    }

    // 标记是不是授权了
    @Override
    public final void setAuthorized(boolean authorize) {
        // Besides setting the flag, this notifies the link manager every time, including when the
        // value is false.
        this.authorized = authorize;
        if (GlobalConfig.DEBUG)
            Utils.writeTxtToFile(
                    Utils.formatTime(System.currentTimeMillis()) + "----授权---->" + this.authorized, "/Test/AOA.txt", true);
        if (this.linkManager != null) {
            this.linkManager.onAuthorized();
        }
    }

    // 主要的发送命令的一个函数
    @Override
    public final void sendCommand(String command) {
        // Same routing as sendText: both routes before authorization, one route after it.
        if (this.authorized) {
            if (this.usePrimaryChannel) {
                this.sendBytes(command.getBytes(), 9);
            } else if (this.dataChannel != null) {
                this.dataChannel.sendText(command);
            }
        } else {
            this.sendBytes(command.getBytes(), 9);
            if (this.dataChannel != null) {
                this.dataChannel.sendText(command);
            }
        }
    }



    // 获取当前连接的状态
    @Override
    public final int getLinkState() {
        // Returns 3 only when no link manager exists.
        return linkManager != null ? linkManager.getState() : 3;
    }

    // 使蓝牙可用
    public final void enableBluetooth() {
        // Takes effect only for requestWeLink commands that arrive after this call.
        bluetoothEnabled = true;
    }


    public final String getMuVersion() {
        return huModel.getMuVersion();
    }

    public final String getHuSerial() {
        return huModel.getHuSerial();
    }

    public final String getGuid() {
        return guid;
    }

    public final boolean isHuSupportCall() {
        return huSupportsCall;
    }



    // 保存数据到文件
    @Override
    @SuppressLint("NewApi")
    @TargetApi(9)
    public final void saveDataToFile(byte[] data) {
        // Each call overwrites the whole file, because FileOutputStream is opened without append.
        // Any exception is swallowed, so the caller gets no sign of failure.
        if (Utils.isSdCardUse()) {
            try {
                // On the SD card path the file is storagePath/deviceId, and missing parent
                // directories are created first.
                File file = new File(settings.getStoragePath() + File.separator + settings.getDeviceId());
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data, 0, data.length);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
            }
        } else {
            try {
                // Taking the parent of the locale/authToken path leaves the locale directory. With
                // an ext path of "/x/" and locale "en", the code creates "/x/en" and then writes
                // "/x/en/" plus the deviceId.
                File file = new File(Utils.getExtDataPath(context) + settings.getLocale() + File.separator + settings.getAuthToken()).getParentFile();
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
                // Permissions are set on the directory only, not on the file written below.
                file.setWritable(true);
                file.setReadable(true);
                file = new File(Utils.getExtDataPath(context) + settings.getLocale() + File.separator + settings.getDeviceId());
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data, 0, data.length);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // 返回记录是不是支持的
    public final Boolean isRecordSupported() {
        return recordSupported;
    }

    /**
     * Builds
     * {"moduleName":"WeLink_SDK","version":0,"platform":"android","command":{"method":"startHuChannel","isMuDataCheannelReady":flag}}
     * and returns an empty string if a JSONException occurs.
     */
    private static String buildStartHuChannelJson(Boolean isMuDataCheannelReady) {
        JSONObject json = new JSONObject();
        try {
            json.put("moduleName", "WeLink_SDK");
            json.put("version", 0);
            json.put("platform", "android");
            JSONObject cmdJson = new JSONObject();
            {
                cmdJson.put("method", "startHuChannel");
                cmdJson.put("isMuDataCheannelReady",isMuDataCheannelReady);
            }
            json.put("command", cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    // 开始录制
    public final void startRecord() {
        // Sent through sendCommand, so the route depends on authorization and usePrimaryChannel at
        // call time.
        this.sendCommand(buildStartRecordJson());
    }

    // 停止录制
    public final void stopRecord() {
        this.sendCommand(buildStopRecordJson()) ;
    }

    // 开始录制的json
    private static String buildStartRecordJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("moduleName", "WeLink_SDK");
            json.put("version", 0);
            JSONObject cmdJson = new JSONObject();
            {
                cmdJson.put("method", "startRecord");
            }
            json.put("command", cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    // 停止录制的json
    private static String buildStopRecordJson() {
        // Same shape as the start-record message, with "platform":"android" added.
        JSONObject json = new JSONObject();
        try {
            json.put("moduleName", "WeLink_SDK");
            json.put("version", 0);
            json.put("platform", "android");
            JSONObject cmdJson = new JSONObject();
            {
                cmdJson.put("method", "stopRecord");
            }
            json.put("command", cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }



    // 发送字节流
    private void sendBytes(byte[] dataBytes, int type) {

        if(GlobalConfig.DEBUG){
            if(type != 6){
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===SendData====type=" + type+"==fileBufferLen=="+dataBytes.length+"====="+new String(dataBytes),
                        "/Test/AOA_LOG.txt", true);
            }
        }
        if(protocolChannel != null)
            this.protocolChannel.sendToClient(type, dataBytes);

    }

    // android向车机发送数据
    public final void sendCallbackData(byte[] data) {
        if(GlobalConfig.DEBUG)  Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===onCallBack===arg1==" + data.length, "/Test/AOA_LOG.txt", true);
        // On the primary route the bytes go as a type-6 frame; otherwise they go through
        // linkManager.sendData.
        if(this.usePrimaryChannel) {
           this.sendBytes(data,6);
        }
        else{
            this.linkManager.sendData(data);
        }
    }

    @Override
    public final void onStatusChanged(int status, Object data) {
        // Status events are handled only on the primary route; on the data channel route every
        // status is ignored.
        if (usePrimaryChannel)
           {

        if(GlobalConfig.DEBUG) Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===onStatusCalLBack=====" + status, "/Test/AOA.txt", true);

            switch (status) {
                // Statuses 5 and 3 both restart the session, blocking this thread for a second
                // inside restartConnection.
                case 5:
                    restartConnection();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===reStartWeLink==AOA_ACCESSORY_DETACHED-->", "/Test/link.txt", true);
                    }
                    break;

                case 3:
                    restartConnection();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===reStartWeLink==WELINK_DIS_CONNECT", "/Test/link.txt", true);
                    }
                    break;
                case 6:
                    // Status 6 reports state 41 only when data's string form is "2"; status 8
                    // reports state 49.
                    if("2".equals(data.toString())){
                        this.notifyState(41,null);
                    }
                    break;
                case 8:
                    this.notifyState(49,null);
                    break;
                default:
                    break;
            }
        }

    }

    // 接收到数据
    @Override
    public final void onData(int type, byte[] data) {
           // In debug builds, frame types 8, 9 and 16 are logged as text and hex, and other types
           // only by size.
           if(GlobalConfig.DEBUG)
           {
               if(type != 8 &&type != 9 && type != 16 ) {
                   Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===onDataReceive=type====" + type + "   =buffer size====" + data.length, "/Test/AOA_LOG.txt", true);
               }else {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===onDataReceive=type====" + type + "   =buffer====" + new String(data) +"-----"+toHexString(data), "/Test/AOA_LOG.txt", true);
            }
           }
        // Type 9 text and type 12 data are both handed to dataChannel, which then reports back
        // through onDataWithType or onData(byte[]).
        if (type == 9) {
            this.dataChannel.receiveText(new String(data));
        } else if (type == 8) {

            // The substrings are checked in order, so a frame containing both "config" and
            // "keyevent" is treated as config. "config 45" splits on spaces to ["config","45"] and
            // yields 45.
            if(new String(data).contains("config")){

                String[] commArray = new String(data).split(" ");
                configValue = Integer.parseInt(commArray[1]);
                this.notifyState(2, configValue);
                if(GlobalConfig.DEBUG) Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===STATUS_CONNECTED---->", "/Test/AOA.txt", true);

            }else if(new String(data).contains("keyevent")) {

                // Key, motion and "svideo" frames go to the callback as strings with states 52, 51
                // and 56; type-8 frames matching none of the four substrings are ignored.
                this.notifyState(52, new String(data));

            }else if(new String(data).contains("motionevent")) {

                this.notifyState(51, new String(data));
            }else if(new String(data).contains("svideo")) {

                this.notifyState(56, new String(data));
            }

        } else if (type == 12) {
            this.dataChannel.receiveData(data);
        } else if (type == 13) {
            if (this.callback != null) {
                this.callback.onReceiveRecordDataChanncel(data);
            }
        } else if (type == 18) {
            if (this.callback != null) {
                this.callback.onStopPlayVoice(data);
            }
        } else if (type == 16) {
            if (this.callback != null) {
                this.callback.onReceiveDataChanncel(data,0);
            }
        } else if (type == 20) {
            if (this.callback != null) {
                this.callback.receiveCarDataFromHu(data,0);
            }

        }
    }

    public final void sendCarData(byte[] data){
        // Car data always goes on the session channel as type 17. On the data channel route it is
        // also sent through the PCM channel, when one exists.
        this.sendBytes(data,17);
        if(this.pcmDataChannel != null && !this.usePrimaryChannel){
            this.pcmDataChannel.send(data,17);
        }
    }

    public final void onUsbIntent(Intent intent) {
        // USB intents are ignored on the data channel route. On the primary route only
        // ACTION_USB_ACCESSORY_ATTACHED reaches the protocol channel.
        if (!this.usePrimaryChannel) {
            return;
        }
        if (intent == null) {
            return;
        } else if (intent.getAction() == null) {
            return;
        } else {
            if (intent.getAction().equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
                if(protocolChannel != null)
                    this.protocolChannel.handleIntent(intent);
            }
        }
    }

    /**
     * 恢复时延迟1秒发送恢复投屏的命令
     **/
    public final void onResume(boolean isResume) {

        // Authorization is checked when this is called. The resume command goes out one second
        // later, and its route depends on the state at that later moment.
        if(isResume && authorized){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCommand(DeviceInfo2.buildResumeProjection(""));
                    if(GlobalConfig.DEBUG) Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===onResumeWelink--恢复投屏-->", "/Test/AOA.txt", true);
                }
            },1000);

        }

    }
    public final void onScreenNotUpdated(){
        if (this.usePrimaryChannel) {
            // On the primary route a fixed text is sent as frame type 255; otherwise the link
            // manager is notified.
            this.sendBytes("the screen does not update".getBytes(), 255);
        } else {
            if (this.linkManager != null) {
                this.linkManager.onScreenNotUpdated();
            }
        }
    }


    public final int getRecordDefault() {
        return recordDefault;
    }

    public final String getHuDetail() {
        // Returns null in every case.
        return null;
    }

    public final String getHuLocalDownloadCode() {
        return huLocalDownloadCode;
    }

    public final int getLinkMethod() {
        return linkMethod;
    }


    public final WLMuParam getMuParam(){
           return this.muParam;
    }

    @Override
    public final void onStreaming() {
        // Reported to the callback as state 34.
        this.notifyState(34, null);
    }

    // 将字节的数据转换为字符串
    private static String toHexString(byte[] b){
        // Masks each byte to 0..255 and pads it to two lowercase hex digits, each preceded by a
        // space. {0x0A, (byte)0xFF} gives " 0a ff", and an empty array gives "".
        String str = "";
        for(int i = 0; i < b.length; ++i) {
            String tmpStr = Integer.toHexString(b[i] & 255);
            if(tmpStr.length() == 1) {
                tmpStr = "0" + tmpStr;
            }

            str = str + " " + tmpStr;
        }

        return str;
    }

    /**
     * 外部回调类
     */
    public interface Callback {

        /**
         * Receives the numeric states this controller reports: 2, 7, 32, 33, 34, 38, 41, 49 to 56,
         * each with the data described at its call site.
         */
        public void onStateChanged(int state, Object data);

        /**
         * Gets raw JSON that handleCommand did not accept, including every command for other
         * modules.
         */
        public void onDataReceive(String jsonData);

        public void onReceiveRecordDataChanncel(byte[] data);

        public void onDebugText(String text);

        /**
         * The type is the data channel's own value, or 0 for type-16 frames from the session
         * channel.
         */
        public void onReceiveDataChanncel(byte[] data,int type);

        public void onStopPlayVoice(byte[] data);

        /**
         * obj is whatever the car-data channel passes, or an Integer 0 for type-20 frames from the
         * session channel.
         */
        public void receiveCarDataFromHu(byte[] data, Object obj);

    }
}
