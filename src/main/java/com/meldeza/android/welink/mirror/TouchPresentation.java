package com.meldeza.android.welink.mirror;

import android.app.Activity;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

    /**
     *   TouchPresentation
     *   实现触摸方法
     */
    public class TouchPresentation extends Presentation {
        /**
         * Must be the outer context passed to the constructor; it supplies the decor view that is
         * swapped and receives key events.
         */
        private Activity activity;
        private final float scaleX = 1f;
        private final int offsetX = 0;
        private final int offsetY = 0;
        private final float scaleY = 1f;
        private final float pressure = 1f;
        /**
         * Incoming action codes: 0 means down, 1 means up, and 2, matched as a literal, means
         * move.
         */
        private final int actionUp = 1;
        private final int actionDown = 0;
        private final int actionMove = 0;

        /**
         * Static so MirrorController.isRecording can tell whether content is currently moved;
         * attachContent sets it and hide clears it.
         */
        public static View realView;//保存显示的view
        /**
         * Time of the most recent single-pointer down, reused as the gesture start in every later
         * injected event, single or multi.
         */
        private long downTime;
        /**
         * Created in attachContent; while it is null, every touch and key send does nothing.
         */
        private Handler handler;
        private ViewGroup container;

        public TouchPresentation(Context outerContext, Display display, View contentView) {
            super(outerContext, display);
            // Window flags and size are set before any content exists; a failure is only logged,
            // and the presentation is still built.
            Window localWindow = getWindow();
            try {
                localWindow.addFlags(WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE);
                localWindow.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                localWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// hide status bar.

                //修改手机虚拟屏幕大小
                WindowManager.LayoutParams params = localWindow.getAttributes();

                // Sizes the window to the buffer size setPhoneWH last chose, so the presentation
                // matches the capture size.
                params.width = MirrorController.screen_width;
                params.height = MirrorController.screen_height;
                localWindow.setAttributes(params);
                Logger2.logTagged("welink-wh", "localWindow.setAttributes(params)=" + params.width + ",h=" +  params.height);
            }catch (Exception e){
                e.printStackTrace();
            }

            /**
             * 两个功能容器:1先替代拿出来的 2模拟触碰
             * */
            activity = (Activity) outerContext;
            // One container does two jobs: it takes the place of the content moved out of the
            // activity, and it receives local touches.
            container = new FrameLayout(activity);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // With no content view, a blue full-size surface is created whose touches are turned
            // into injected events on this presentation.
            if(contentView==null) {
                contentView = new View(activity);
                contentView.setBackgroundColor(0xff0000ff);
                contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                contentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        int action = motionEvent.getAction();
                        int pointNum = motionEvent.getPointerCount();
                        // Android's DOWN, UP and MOVE are 0, 1 and 2, which match the wire codes,
                        // so single-pointer actions pass straight through with raw screen
                        // coordinates.
                        if (pointNum == 1) {
                            sendTouchEvent(motionEvent.getAction(), (int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                        } else {
                            int[] xs = new int[pointNum];
                            int[] ys = new int[pointNum];
                            // Multi-touch uses view-relative coordinates, unlike the raw
                            // coordinates used for a single pointer.
                            for (int i = 0; i < pointNum; i++) {
                                xs[i] = (int) motionEvent.getX(i);
                                ys[i] = (int) motionEvent.getY(i);
                            }
                            // Masking strips the pointer index bits; pointer down and up become 0
                            // and 1, and any other action, such as move (2), passes through
                            // unchanged.
                            action = action & MotionEvent.ACTION_MASK;

                            switch (action) {
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    action = 0;
                                    break;
                                case MotionEvent.ACTION_POINTER_UP:
                                    action = 1;
                                    break;
                            }
                            sendMultiTouchEvent( action, xs, ys);

                        }

                        return true;
                    }});
                }


            // A view can have only one parent, so the content is detached from its current parent
            // before it joins the container.
            ViewGroup parent =(ViewGroup) contentView.getParent();
            if(parent !=null)
                parent.removeView(contentView);
            container.addView(contentView);

        }



        /**
         * Builds a one-pointer touchscreen event that starts at downTime; only downs are logged.
         */
        private void sendPointerEvent(int action, long eventTime, int x, int y, float m) {
            if(action==0)
            Logger2.logTagged ("welink2","pointerCount = " + "1" + "\taction = " + action + "\tdownTime = " + downTime + "\teventTime = " + eventTime + "\tpressure = " + m+ "\tpointerCoords[0] = [" + x + ", " + y + "]");
            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, action, x, y, m, 1f, 0, 1f, 1f, 1, 0);
            motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            postEvent(motionEvent);
        }

        /**
         * The pointer count is the shorter of the two arrays. Ids are 0 to n-1 in array order, so
         * a finger must keep its index across calls for moves to track it.
         */
        private void sendMultiPointerEvent(int action, long eventTime, int[] xs, int[] ys, float pressure) {
            int pointerCount = xs.length;
            pointerCount = Math.min(pointerCount, ys.length);

            MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[pointerCount];
            MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[pointerCount];
            StringBuffer s= new StringBuffer("pointerCount = " + pointerCount + "\taction = " + action +
                    "\tdownTime = " + downTime + "\teventTime = " + eventTime + "\tpressure = " + pressure);
            for (int i = 0; i < pointerCount; i ++) {
                MotionEvent.PointerProperties pointerProperty = new MotionEvent.PointerProperties();
                pointerProperty.id = i;
                pointerProperty.toolType = MotionEvent.TOOL_TYPE_FINGER;
                pointerProperties[i] = pointerProperty;
                MotionEvent.PointerCoords pointerCoord = new MotionEvent.PointerCoords();
                pointerCoord.pressure = pressure;
                pointerCoord.x = xs[i];
                pointerCoord.y = ys[i];
                pointerCoords[i] = pointerCoord;
                s.append( "\tpointerCoords[" + i + "] = [" + xs[i] + ", " + ys[i] + "]");
            }
            Logger2.logTagged ("welink2",s.toString());
            // Source is set to touchscreen here, so the event is built the same way as the
            // single-pointer path.
            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, action, pointerCount, pointerProperties, pointerCoords, 0, 0, 1f, 1f, 1, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
            postEvent(motionEvent);
        }

        /**
         * Dispatch is deferred to the Handler's thread instead of running on the caller's; without
         * a Handler the event is dropped.
         */
        private void postEvent(MotionEvent motionEvent) {
            if (handler == null)
                return ;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchTouchEvent(motionEvent);
                }
            });
        }

        // 把 Activity 原有内容移到本 Presentation 上显示,Activity 窗口换成触摸容器
        public void attachContent() {
            // Acts only during a session. The decor view's first child is the activity's content;
            // after the move the container stands in for it in the activity window.
            if(!MirrorController.isRunning) return;
            View view = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
            ((ViewGroup) activity.getWindow().getDecorView()).removeViewAt(0);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this.container);
            setContentView(view);
            Logger2.logTagged("welink-snapGL","realView=view,="+realView);
            realView = view;
            // The Handler is created last, so injection starts only once the content is on this
            // presentation.
            handler = new Handler();

        }

        /**
         * Key events go to the activity rather than the presentation, with the down and event
         * times both set to the current uptime.
         */
        public void sendKeyEvent(final int keyCode,final int action) {
            if (handler == null)
                return ;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long now = SystemClock.uptimeMillis();
                    KeyEvent keyEvent =
                            new KeyEvent(now, now, action, keyCode, 0);
                    activity.dispatchKeyEvent(keyEvent);
                }
            });
        }

        /**
         * Maps wire codes to MotionEvent actions, with pressure 1 for down and move and 0 for up;
         * other codes are ignored. Only a down resets downTime, so a move with no earlier down
         * carries the previous gesture's start, or 0.
         */
        public void sendTouchEvent(int action, int posX, int posY) {
            long when = SystemClock.uptimeMillis();
            int motionAction;
            float pressure;
            switch (action) {
                case actionDown:
                    motionAction = MotionEvent.ACTION_DOWN;
                    pressure = 1;
                    downTime = when;
                    break;
                case actionUp:
                    motionAction = MotionEvent.ACTION_UP;
                    pressure = 0;
                    break;
                case 2:
                    motionAction = MotionEvent.ACTION_MOVE;
                    pressure = 1;
                    break;
                default:
                    return;
            }
            sendPointerEvent(motionAction, when, posX, posY,pressure);
        }
        /**
         * A down becomes POINTER_2_DOWN for two points and POINTER_3_DOWN for any other count. An
         * up becomes POINTER_3_UP for three points, POINTER_2_UP for two, and plain UP otherwise;
         * for example, lifting three fingers sends POINTER_3_UP with pressure 0. Unknown codes are
         * ignored, and downTime is left unchanged.
         */
        public void sendMultiTouchEvent(int action, int[] posX, int[] posY) {
            long when = SystemClock.uptimeMillis();
            float pressure;
            switch (action) {
                case actionDown:
                    pressure = 1;
                    sendMultiPointerEvent(posX.length==2?MotionEvent.ACTION_POINTER_2_DOWN:MotionEvent.ACTION_POINTER_3_DOWN, when, posX, posY,pressure);
                    break;
                case 2:
                    pressure = 1;
                    sendMultiPointerEvent(MotionEvent.ACTION_MOVE, when, posX, posY,pressure);//不论2个点还是3个点
                    break;
                case actionUp:
                    int xxx = MotionEvent.ACTION_UP;
                    if(posX.length==3){
                        xxx=MotionEvent.ACTION_POINTER_3_UP;
                    }else if(posX.length==2)
                        xxx =MotionEvent.ACTION_POINTER_2_UP;
                    sendMultiPointerEvent(xxx, when, posX, posY,0);
                    break;
            }
        }
        @Override
        public void hide(){

        // Does nothing when no content is attached. Otherwise it empties the container, detaches
        // the moved view from the presentation's frame, clears the decor view, which also removes
        // the container, and puts the view back as the decor view's only child.
        if(realView!=null){
            /**
             * 取下来在加 即可*/
            container.removeAllViews();
            ((ViewGroup)realView.getParent()).removeViewAt(0);
            ViewGroup decorView = ((ViewGroup) activity.getWindow().getDecorView());
            decorView.removeAllViews();
            decorView.addView(realView);
            realView =null;//恢复原貌
        }}
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }


        /**
         * Keys pressed while the presentation has focus are handled by the activity; super handles
         * them only when activity is null.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (activity != null)
                return activity.onKeyDown(keyCode, event);
            return super.onKeyDown (keyCode, event);
        }

    }
