/*
 * Drives a screen-mirroring session. start builds a DisplayState for type 1 or 2, sizes it, wires
 * its encoded-frame callback to the WLCodecListener and starts it. It then launches a FrameTimer
 * thread that asks the codec for frames at the configured rate. A Handler on the constructing
 * thread carries three messages: a 15 second watchdog that reports status 1 when a window passes
 * with no frame, a delayed restart, and a frame request that is served on that thread while the
 * timer waits on a latch. Running and paused state are static, so they are shared with every
 * instance and read by TouchPresentation.
 */
package com.meldeza.android.welink.mirror;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.codecapi.WLCodecListener;
import com.meldeza.android.welink.glsnap.GlSnapshot;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 *   MirrorController
 *   快照控制
 */
public class MirrorController {

    /**
     * Video area in video pixels; setVideoWH replaces it with a rect from (0,0) to the new size.
     */
    public static Rect videoRect =new Rect(0,0,1280,720);




    /**
     * Set by every delivered frame and cleared by each watchdog tick; if it is still false at a
     * tick, the stream is reported as stalled.
     */
    private boolean isConnect;
    private WLCodecListener listener;
    /**
     * Passed to DisplayState.setWH on each start, so a change made through setVideoWH applies from
     * the next start.
     */
    public static int width = 1280, height = 720; // 视频本身屏幕宽高
    public static boolean add_debug_byte=false;
    private int mVideoFPS = 30;
    public static boolean only_record_opengl =false;
    /**
     * Capture buffer size chosen by pickBest and mirrored into GlSnapshot; TouchPresentation sizes
     * its window from these values.
     */
    public static int screen_width =1280, screen_height =720;//手机屏幕宽高
    public static boolean isRunning = false;//是否在运行
    public static boolean isPause = false;
    long frame_index=0;

    /**
     * Set to 1 at start for two specific Samsung models; nothing in this class resets it.
     */
    public static int phone_type = 0;
    private  Activity mActivity;
    public static Bitmap mBitmapOnCar =null;
    public MirrorController(Activity activity, WLCodecListener listener) {
        this.mActivity = activity;
        this.listener = listener;
        Log.e("welink", "instacapture VERSION:" + WLCodecController.getVersion());
    }

    //判断是否有录屏保存
    public static boolean isRecording(){
        // True while a view has been moved onto the presentation and the session is not paused.
        return (TouchPresentation.realView!=null&&!isPause);
    }
    private View mLinkView;
    public static DisplayState baseCodecController;
    CountDownLatch countDownLatch;
    private FrameTimer mFrameTimer;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Watchdog: while frames keep arriving, each tick consumes the flag and re-arms
                // itself for another 15 s. On the first silent window it reports status 1 and does
                // not re-arm.
                case 1:
                    Logger2.logTagged ("welink2","run() ---> schedule ="+System.currentTimeMillis ()+"--isConnect = "+isConnect);
                    if (isConnect) {
                        isConnect = false;
                        mHandler.sendEmptyMessageDelayed(1, 15000);
                    } else {
                        listener.onCodecStatusCallBack(1, null);
                    }
                    break;
                // Restart posted by reStart. stop clears isRunning so start can proceed, and the
                // session always comes back as type 2.
                case 2:
                    stop();
                    start(2);
                    break;
                // Frame request from FrameTimer when GlSnapshot.useInvalidate is set; counting
                // down the latch releases the timer thread, which waits until this frame has been
                // taken.
                case 74565:
                    baseCodecController.takeFrame();
                    countDownLatch.countDown();
                    break;
            }
        }
    };

    public boolean getDebugByteStatus(){
        return  add_debug_byte;
    }

    public void setDebugByteStatus(boolean  isShow){
        add_debug_byte = isShow;
    }

    protected void setVideoWH(int w, int h) {
        width = w;
        height = h;
        videoRect = new Rect(0, 0, width, height);
    }

    /**
     * Also overwrites GlSnapshot's buffer size, so the capture and the presentation window share
     * the size that was picked.
     */
    protected int[] setPhoneWH(int w, int h) {
        int[] ret = pickBest( w,  h);
        GlSnapshot.bufferWidth = screen_width = ret[0];
        GlSnapshot.bufferHeight = screen_height = ret[1];
        return ret;
    }


    /**
     * Picks, from four standard sizes, the one whose short side is closest to the phone's short
     * side, oriented like the phone. Example: 1080x2340 portrait gives differences 360, 0, 360 and
     * 1080, so 1080x1920 is returned; 2340x1080 landscape returns 1920x1080. On a tie the earlier,
     * smaller size wins because the comparison is strict, and the large starting difference makes
     * sure the first size is always taken.
     */
    private int[] pickBest(int w,int h){
        // 取短边与手机短边最接近的标准分辨率,方向与手机一致
        int ws[] =  {720,1080, 1440,2160};
        int hs[] = {1280, 1920,2560,3840};
        int lastdiff = 3840000;
        int test_radio = 0;
        int[] ret = new int[2];
        for(int i=0;i<ws.length;i++) {
            test_radio = Math.abs(w<h?(ws[i]-w):(ws[i]-h));
            if(lastdiff >test_radio) {
                if(w<h){
                    ret[0] = ws[i]  ;
                    ret[1] = hs[i] ;
                }else{
                    ret[1] = ws[i]  ;
                    ret[0] = hs[i] ;
                }
                lastdiff =test_radio;
            }
        }

        Logger2.logTagged("welink2","pickBest w=" + w + ",h="+h+", pick w="+ret[0]+",h="+ret[1]);


        return ret;
    }

    public void setVideoFPS(int mVideoFPS) {
        this.mVideoFPS = mVideoFPS;
    }

    public void setLinkView(View view) {
        mLinkView= view;
    }

    public void setBitmapOnCar( Bitmap b) {
        mBitmapOnCar = b;
    }
    public void setMapRecordGL(boolean only_flag) {
        // The field is static, so this flag applies to every controller.
        this.only_record_opengl = only_flag;
    }
    public void start(int type) {
        Logger2.logTagged ("welink2","start() ---> isRunning = ["+isRunning+"]");
        // A second start while running is ignored, so the codec and timer are never duplicated.
        if (isRunning) return;  //当前正在运行,不需要重复开启
        setBitmapOnCar(null);
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        Log.e("welink", "VERSION MANUFACTURER=" + manufacturer + ",MODEL=" + model);
        if (manufacturer.equals("samsung") && (model.equals("SM-G9208") || model.equals("SM-G9280"))) {
            phone_type = 1;
        }

        isRunning = true;
        isPause =false;
        frame_index = 0;
        //1.初始化编码
        switch(type){
            case 1:
            case 2://录屏GL
                baseCodecController = new DisplayState(mActivity);
                break;
            // An unknown type clears isRunning and returns before any codec, timer or watchdog is
            // created.
            default:
                isRunning = false;
                return;
        }

        //2.回调视频流 打包协议,发送给车机
        baseCodecController.setDataCallback(new BaseCodec.DataCallback() {
            @Override
            public void onDataReceived(byte[] bytes) {
                // Each encoded frame marks the link alive for the watchdog, even when there is no
                // listener to receive it.
                Logger2.logTagged("welink2", "onDataReceive() ---> bytes = ["+System.currentTimeMillis ()+"]");
                isConnect = true;


                if (listener == null) return;

                long add_ts = System.currentTimeMillis();
                // Appends 16 bytes: an 8-byte frame counter that each start resets to 0, then an
                // 8-byte wall-clock millisecond stamp, both big-endian as written by ByteBuffer by
                // default. For example, a 100-byte frame goes out as 116 bytes.
                if(add_debug_byte){
                    ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 16);
                    buffer.put(bytes);
                    buffer.putLong(frame_index++);
                    buffer.putLong(add_ts);
                    listener.onCallBack(type, buffer.array());
                }else
                    listener.onCallBack(type, bytes);
            }
        });
        // Order matters: size and frame rate are set before initCodec, and the views are set
        // before the codec starts.
        Logger2.logTagged("welink2","baseCodecController.setWH("+width + "," + height);
        //设置手机屏幕左右宽高 和传递最后的mLinkView
        baseCodecController.setWH(width, height, true, 0, 0);
        baseCodecController.setFrameRate(mVideoFPS);//设置帧率

        //3.初始化编码器
        baseCodecController.initCodec(type);//快照

        // The same view serves as both the record view and the link view.
        baseCodecController.setRecordView(mLinkView);
        baseCodecController.setLinkView(mLinkView);


        //4,启动编码器
        baseCodecController.start();

        // Each start creates a new timer thread, which ends once isRunning is false or stop interrupts it.
        mFrameTimer = new FrameTimer();
        mFrameTimer.start();

        Logger2.logTagged ("welink2","start() ---> startTimer");
        // 先开启实时监控定时器
        mHandler.sendEmptyMessageDelayed(1, 15000);
        listener.onCodecStatusCallBack(2, null);
    }

    /**
     * 帧率任务
     */
    public class FrameTimer extends Thread {
        /**
         * Waits 100 ms, then paces frames at 1000/mVideoFPS ms each, sleeping whatever remains of
         * that period after the frame is taken, clamped to between 10 and 500 ms. Example at 30
         * fps: the period is 33 ms, so a frame taking 8 ms is followed by a 25 ms sleep, and one
         * taking 40 ms still sleeps 10 ms. The rate is read once, so setVideoFPS takes effect on
         * the next start.
         */
        public void run() {
            super.run();
            try {
                Thread.sleep(100);
                int def =  1000/mVideoFPS;
                while (isRunning) {
                    long now = System.currentTimeMillis() ;
                    // A fresh latch for each frame means the handler's countdown releases only
                    // this frame's wait.
                    countDownLatch = new CountDownLatch(1);
                    if (GlSnapshot.useInvalidate) {
                        mHandler.sendEmptyMessage(74565);
                        countDownLatch.await();
                    } else {
                        baseCodecController.takeFrame();
                    }
                    long sleepTime = def - (System.currentTimeMillis() - now);
                    if(sleepTime<10)  sleepTime =10;
                    if(sleepTime>500)  sleepTime =500;

                    Thread.sleep(sleepTime);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public void stop() {
        // Clearing isRunning first makes the timer loop stop at its next check even if the
        // interrupt lands between waits.
        if (!isRunning) return;
        isRunning = false;
        // Only the watchdog is cancelled; FrameTimer is interrupted so it exits.
        mHandler.removeMessages(1);
        if (mFrameTimer != null) mFrameTimer.interrupt();
        baseCodecController.stop();
        setBitmapOnCar(null);
    }

    public void pause(){
        // pause and resume call the codec only on a real state change, so repeated calls are
        // ignored.
        if(isPause)return;
        isPause = true;
        baseCodecController.pause();
    }
    public void resume(){
        if(!isPause)return;
        isPause =false;
        baseCodecController.resume();
    }
    public void reStart(){
        // Posts the restart 50 ms later on the handler's thread instead of restarting on the
        // caller's thread.
        mHandler.sendEmptyMessageDelayed(2,50);
    }
    public void onKeyEvent(int action,int keyCode) {
        // Input is forwarded only while running; before the first start baseCodecController is
        // null.
        if (!isRunning) return;
        baseCodecController.sendKeyEvent(action,keyCode);
    }

    public void onTouchEvent(int action, int x, int y) {
        if (!isRunning) return;
        baseCodecController.sendTouchEvent(action,  x, y);
    }

    public void onTouchEvent(int action, int[] xs, int[] ys) {
        if (!isRunning) return;
        baseCodecController.sendMultiTouchEvent(action,  xs, ys);
    }



}
