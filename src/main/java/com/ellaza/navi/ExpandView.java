/*
 * A navigation ImageView that shows a frame drawn by native code into a Bitmap. It also has static
 * wrappers that pass display state, color, size, switch and mode settings and a URL base to native
 * methods, logging each call. Each instance registers itself with native code through nativeInit.
 * setLayoutParams and onSizeChanged record the pixel size, pass it to resizeScreen and flag the
 * bitmap for recreation. The private render asks native code whether to display, draws into
 * mBitmap and drives the Listener callbacks, while setVisibility turns hiding and showing into
 * closeOnce and open. With caching enabled, the drawn bitmap is also kept behind a weak reference
 * that getBitmap returns, and drawing then holds the public SyncObject lock.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.mapdal.Logger;

import java.lang.ref.WeakReference;

/**
 * <p>
 * ExpandView is extended by ImageView.</p>
 */
public class ExpandView extends ImageView {

    // 配置项
    public class EVConfig {
        public static final int showUnitInHZ = 33; // 单位是否用汉字表示，如“公里”、“米”
        public static final int drawIrrelevantRoads = 34; // 当存在虚拟路段时，是否在转向箭头里绘制虚拟路段相关路口
        public static final int hideTitleBar = 35; // 当虚拟路段存在时，是否隐藏引导板
        public static final int hideLaneBoard = 36; // 是否隐藏路口放大图下方车道线
    }

    // 颜色项
    public class EVColor {
        public static final int titleBar = 1; // 标题栏背景色
        public static final int progressBar = 2; // 进度条颜色
        public static final int titleBarText = 3; // 区间文字
        public static final int expandViewArrowOutline = 4; // 路口放大图箭头外框线颜色
        public static final int expandViewArrowFirst = 5; // 路口放大图箭头实心颜色(车道级和路口放大图)
        public static final int expandViewArrowSecond = 6; // 路口放大图箭头外框色(车道级和路口放大图)
        public static final int realViewArrowSecond = 7; // 实景箭头外框颜色
        public static final int boardViewArrowSecond = 8; // 长图放大图箭头外框颜色
        public static final int roadNetBackgroundTop = 9; // 路网图背景颜色(上方颜色)
        public static final int roadNetBackgroundBottom = 10; // 路网图背景颜色(下方颜色)
    }

    // 尺寸项
    public class EVSize {
        public static final int titleBarHeight = 16;
        public static final int dpiFactor = 17;
        public static final int arrowAnimFrameDuration = 18;
        public static final int arrowAnimOffsetX = 19; // 转向箭头的动画中心点与View中心点的横坐标偏移量，左为负，右为正
        public static final int arrowAnimOffsetY = 20; // 转向箭头的动画中心点与View中心点的纵坐标偏移量，上为负，下为正
    }

    // 绘制模式
    public static class EVMode {
        public static final int offline = 0;
        public static final int online = 1;
        public static final int preferOffline = 2;
    }

    // 监听器
    public interface Listener {
        void onShouldDisplay();

        void onShouldHidden();


        void onShouldDisplayOpenButton();
    };

    /*************************************************************************
     * 成员变量
     **************************************************************************/
    private static final String TAG = "[ExpandView]";
    /**
     * State from the previous render, so onShouldHidden fires only when a shown view becomes
     * hidden and not on every hidden frame.
     */
    private boolean mShouldDisplay = false; // true:可见; false:不可见
    /**
     * Static, so one listener is shared by every ExpandView, and setListener on any view replaces
     * it for all of them.
     */
    private static Listener mListener = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Owned by this view; it is recycled and dropped when render hides the view while a listener
     * is set, and in finalize.
     */
    private Bitmap mBitmap = null;
    /**
     * Last visibility applied through setVisibility. init sets it to the view's own visibility (a
     * layout may give GONE), so only a real change reaches the native calls.
     */
    private int mVisiable = View.VISIBLE;
    /**
     * Set by setLayoutParams and onSizeChanged so the next render recreates mBitmap at the new size.
     */
    private boolean mNeedResize = false;

    /**
     * Static and read on every render, so enableCacheBitmap takes effect from the next frame.
     */
    private static boolean mEnableCacheBitmap = false;
    /**
     * Weak, so it does not keep the bitmap alive; once the bitmap is collected, getBitmap returns
     * null.
     */
    private static WeakReference<Bitmap> mCacheBitmapReference = null;
    /**
     * Held while native code draws with caching on, so code that reads the cached bitmap can lock
     * it to avoid reading a half-drawn frame.
     */
    public static Object SyncObject = new Object();

    /*************************************************************************
     * 构建函数
     **************************************************************************/
    public ExpandView(Context context) {
        super(context);
        init();
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /*************************************************************************
     * 静态接口函数
     **************************************************************************/
    public static void resizeScreen(int screenWidth, int screenHeight) {
        Logger.d(TAG, "[resizeScreen] -> width = " + screenWidth + ", height = " + screenHeight);
        nativeResizeScreen(screenWidth, screenHeight);
    }

    public static void closeOnce() {
        Logger.i(Logger.Package.Navi, TAG, "[closeOnce]");
        nativeCloseOnce();
    }

    public static void open() {
        Logger.i(Logger.Package.Navi, TAG, "[open]");
        nativeOpen();
    }

    public static boolean shouldDisplayOpenButton() {
        boolean display = nativeShouldDisplayOpenButton();
        Logger.i(Logger.Package.Navi, TAG, "[shouldDisplayOpenButton] -> display = " + display);
        return display;
    }

    public static boolean shouldDisplay() {
        boolean display = nativeShouldDisplay();
        Logger.i(Logger.Package.Navi, TAG, "[shouldDisplay] -> display = " + display);
        return display;
    }

    /**
     * Returns the cached bitmap only if one was stored, native code still says to display, and the
     * bitmap is neither collected nor recycled; in every other case it returns null.
     */
    public static Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (mCacheBitmapReference != null) {
            Bitmap ref = mCacheBitmapReference.get();
            if (ExpandView.shouldDisplay() && ref != null && !ref.isRecycled()) {
                bitmap = ref;
            }
        }
        return bitmap;
    }

    /**
     * 初始化
     */
    private void init() {
        mVisiable = getVisibility();
        // All three constructors end here, so every instance is handed to native code.
        nativeInit(this);
    }

    /*************************************************************************
     * Override function.
     **************************************************************************/
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Exact width and height are used directly as pixel sizes. Match-parent and wrap-content
        // are negative: onSizeChanged takes the laid-out size instead, as Bitmap.createBitmap in
        // render needs both to be positive.
        if (params.width > 0 && params.height > 0) {
            mWidth = params.width;
            mHeight = params.height;
            resizeScreen(mWidth, mHeight);
            mNeedResize = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: with MATCH_PARENT (-1) in the params and a laid-out size of 1080 by 600, this
        // records 1080 by 600. With exact params of 300 by 200 it is skipped, as setLayoutParams
        // already used them.
        if (w > 0 && h > 0 && (params == null || params.width <= 0 || params.height <= 0)) {
            mWidth = w;
            mHeight = h;
            resizeScreen(mWidth, mHeight);
            mNeedResize = true;
        }
    }

    /*
     * 可见性未变化时直接返回；隐藏时关闭一次，显示时在需要时重新打开
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == mVisiable) {
            return;
        }
        if (visibility != View.VISIBLE) {
            // Hiding closes native display only if it is currently showing.
            if (shouldDisplay()) {
                closeOnce();
            }
        } else {
            // Showing reopens only when native code offers the open button.
            if (shouldDisplayOpenButton()) {
                open();
            }
        }
        // Stored before the super call, so a repeat call with the same value returns early above.
        mVisiable = visibility;
        super.setVisibility(visibility);
    }

    public void setListener(Listener listener) {
        Logger.i(Logger.Package.Navi, TAG, "[setListener]");
        mListener = listener;
    }

    /**
     * isNight picks whether the day or the night value of the item is set.
     */
    public static void setColorConfig(int config, boolean isNight, int value) {
        Logger.i(Logger.Package.Navi, TAG, "[setColorConfig] -> item = " + config + ", nightMode = " + isNight + ", newValue = "
                         + value);
        nativeSetColor(config, isNight, value);
    }

    public static int getColorConfig(int config, boolean isNight) {
        int value = nativeGetColor(config, isNight);
        Logger.i(Logger.Package.Navi, TAG, "[getColorConfig] -> item = " + config + ", nightMode = " + isNight
                + ", newValue = " + value);
        return value;
    }

    public static int setSizeConfig(int config, int value) {
        // Returns native code's value for the item, logged next to the requested one; callers use
        // it to see what native code kept.
        int rvalue = nativeSetSize(config, value);
        Logger.i(Logger.Package.Navi, TAG, "[setSizeConfig] -> item = " + config + ", newValue = " + value + ", value = " + rvalue);
        return rvalue;
    }

    /**
     * 获取值
     */
    public static int getSizeConfig(int config) {
        int value = nativeGetSize(config);
        Logger.i(Logger.Package.Navi, TAG, "[getSizeConfig] -> item = " + config + ", value = " + value);
        return value;
    }

    public static void setOtherConfig(int config, boolean other) {
        Logger.i(Logger.Package.Navi, TAG, "[setOtherConfig] -> item = " + config + ", newValue = " + other);
        nativeSetBooleanConfig(config, other);
    }

    public static boolean getOtherConfig(int config) {
        boolean other = nativeGetBooleanConfig(config);
        Logger.i(Logger.Package.Navi, TAG, "[getOtherConfig] -> item = " + config + ", other = " + other);
        return other;
    }

    public static void setUrlBase(String base) {
        Logger.d(TAG, "[setUrlBase] -> url = " + base);
        nativeSetUrlBase(base);
    }

    public static String getUrlBase() {
        String base = nativeGetUrlBase();
        Logger.d(TAG, "[getUrlBase] -> url = " + base);
        return base;
    }

    public static void setMode(int mode) {
        Logger.d(TAG, "[setMode] -> mode = " + mode);
        nativeSetMode(mode);
    }

    public static int getMode() {
        Logger.d(TAG, "[getMode] -> mode = " + nativeGetMode());
        return nativeGetMode();
    }

    public static void enableCacheBitmap(boolean enable) {
        Logger.d(Logger.Package.Navi, TAG, "[enableCacheBitmap] -> " + enable);
        // Turning caching off does not clear mCacheBitmapReference, so getBitmap can still return
        // the last cached bitmap while it stays alive and uncollected.
        mEnableCacheBitmap = enable;
    }

    /**
     * Renders into the given bitmap and, if caching is enabled, keeps a weak reference to it.
     */
    public static void render(Bitmap cacheBitmap) {
        Logger.i(Logger.Package.Navi, TAG, "[render]");
        // With caching, drawing and storing the reference happen under one lock, so a reader
        // holding SyncObject sees the new bitmap only after it is fully drawn.
        if (mEnableCacheBitmap) {
            synchronized (SyncObject) {
                nativeRender(cacheBitmap);
                mCacheBitmapReference = new WeakReference<Bitmap>(cacheBitmap);
            }
        } else {
            nativeRender(cacheBitmap);
        }
    }

    /**
     * Draws the current frame into the view's bitmap and notifies the listener.
     */
    private void render() {
        if (shouldDisplay()) {
            // The bitmap is created on the first shown frame once the view has a size, and again
            // after every layout change.
            if ((mBitmap == null || mNeedResize) && mWidth > 0 && mHeight > 0) {
                mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                this.setImageBitmap(mBitmap);
                mNeedResize = false;
                if (mEnableCacheBitmap)
                    mCacheBitmapReference = new WeakReference<Bitmap>(mBitmap);
            }
            if (mBitmap == null) {
                // Not laid out yet: no frame is drawn, but the listener still shows the view.
            } else if (mEnableCacheBitmap) {
                synchronized (SyncObject) {
                    nativeRender(mBitmap);
                }

                // The reference is only replaced when it is empty or collected, so a bitmap passed
                // to the static render stays cached instead of mBitmap.
                if (mCacheBitmapReference == null || mCacheBitmapReference.get() == null)
                    mCacheBitmapReference = new WeakReference<Bitmap>(mBitmap);
            } else {
                nativeRender(mBitmap);
            }
            // Native code writes pixels in place, so invalidate makes the ImageView draw the new
            // content.
            invalidate();
            if (mListener != null) {
                mListener.onShouldDisplay();
            } else {
                Logger.w(TAG, "Listener is null!");
                // With no listener, the view shows itself; this goes through the setVisibility
                // override and may call open.
                setVisibility(ExpandView.VISIBLE);
            }
            mShouldDisplay = true;
        } else {
            if (mListener != null) {
                if (mShouldDisplay) {
                    mListener.onShouldHidden();
                }
                // Recycling happens only when a listener is set; without one, the view only
                // becomes INVISIBLE and keeps its bitmap for the next shown frame.
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                mBitmap = null;
            } else {
                Logger.w(TAG, "Listener is null!");
                this.setVisibility(ExpandView.INVISIBLE);
            }
            mShouldDisplay = false;
        }
        // Checked on every render, whether or not the view is displayed.
        if (shouldDisplayOpenButton()) {
            if (mListener != null) {
                mListener.onShouldDisplayOpenButton();
            } else {
                Logger.w(TAG, "Listener is null!");
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the pixel memory of a bitmap not yet recycled by render; super.finalize runs
            // even if this throws.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                Logger.i(Logger.Package.Navi, TAG, "[finalize]");
                mBitmap.recycle();
            }
            mBitmap = null;
        } finally {
            super.finalize();
        }
    }
    /*************************************************************************
     * Inner native fucntion
     **************************************************************************/

    private static native void nativeInit(ExpandView guideView);

    private static native void nativeResizeScreen(int screenWidth, int screenHeight);

    private static native void nativeCloseOnce();

    private static native void nativeOpen();

    private static native boolean nativeShouldDisplayOpenButton();

    private static native boolean nativeShouldDisplay();

    private static native void nativeSetColor(int config, boolean nightMode, int value);

    private static native int nativeGetColor(int config, boolean nightMode);

    private static native int nativeSetSize(int config, int value);

    private static native int nativeGetSize(int config);

    private static native void nativeSetBooleanConfig(int config, boolean value);

    private static native boolean nativeGetBooleanConfig(int config);

    private static native void nativeSetMode(int mode);

    private static native int nativeGetMode();

    private static native void nativeSetUrlBase(String base);

    private static native String nativeGetUrlBase();

    private static native void nativeRender(Bitmap bitmap);

}
