/*
 * Gives callers one entry point to the input keyboard by forwarding every public call to the panel
 * returned by InputPanel.getInstance with the stored context, and keeps no input state of its own.
 * The first getInstance call builds the single controller, which stores the context, creates the
 * shared static Handler and installs InputLog's global exception handler. Callers attach an
 * EditText through start or setCurrentEditText, then pass key events, listeners and colors
 * through. stop destroys the panel and drops the instance, so the next getInstance builds a fresh
 * controller.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meldeza.android.welink.control.input.listener.IKeyboardDataListener;
import com.meldeza.android.welink.control.input.listener.InputStatusListener;

public class InputController {

    public static final int INPUT_MODE_PINYIN = 0;// 拼音输入
    public static final int INPUT_MODE_LETTER = 1;// 英文输入
    public static final int INPUT_MODE_HANDWRITING = 2;// 手写输入
    public static final int INPUT_MODE_NUMBER = 3;// 数字输入
    public static final int INPUT_MODE_FIRSTLETTER = 4;// 首字母输入
    public static final int INPUT_MODE_LETTER_CODE = 5;// 英文首字母连续输入
    private Context context;
    private static InputController instance;

    /**
     * Static and replaced on each construction; the no-argument Handler posts to the Looper of
     * whichever thread created the controller.
     */
    public static Handler handler;

    private InputController(Context context) {
        this.context = context;
        handler = new Handler();
        InputLog.setGlobalExceptionHandler();
    }

    /**
     * The context is used only when no instance exists; later calls with another context get the
     * existing controller until stop clears it.
     */
    public static InputController getInstance(Context context) {
        if (instance == null) {
            instance = new InputController(context);
        }
        return instance;
    }

    /**
     * 调用输入控制器开始工作
     *
     * @param editText 输入框
     */
    public void start(EditText editText) {
        InputPanel.getInstance(context).start(editText);
    }

    public void setInputViewVisible(boolean visible) {
        InputPanel.getInstance(context).setOpen(visible);
    }

    /**
     * 设置当前的输入框
     *
     * @param editText 当前输入框
     * @param event    触摸事件
     */
    public void setCurrentEditText(EditText editText, MotionEvent event) {
        InputPanel.getInstance(context).attach(editText, event);
    }

    /**
     * 在需要使用键盘事件时调用此方法传入该界面所实现的{@link
     * IKeyboardDataListener}接口，以便接收
     *
     * @param keyboardDataListener
     */
    public void setiKeyboardDataListener(IKeyboardDataListener keyboardDataListener) {
        InputPanel.getInstance(context).setKeyboardDataListener(keyboardDataListener);
    }

    /**
     * 获得平台的键盘事件，以便输入
     *
     * @param keyCode 键值
     * @param event   事件
     * @return true已处理，false未处理.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return InputPanel.getInstance(context).onKeyDown(keyCode, event);
    }

    /**
     * 添加软键盘事件监听
     *
     * @param listener
     */
    public void setListener(IEditorActionListener listener) {
        InputPanel.getInstance(context).setEditorActionListener(listener);
    }

    /**
     * 设置自定义颜色
     */
    public void setColor(int backColor, int topColor, int lineColor) {
        // Three separate setters on the same panel, so each color is applied in turn rather than
        // as one change.
        InputPanel.getInstance(context).setBackColor(backColor);
        InputPanel.getInstance(context).setTopColor(topColor);
        InputPanel.getInstance(context).setLineColor(lineColor);
    }

    /**
     * 设置根view
     *
     * @param rootView
     */
    public void setRootView(View rootView) {
        InputPanel.getInstance(context).setRootView(rootView);
    }

    /**
     * 调用此方法便会清除之前InputController所作的一些工作，所以一旦调用将需要外部重新获取实例并调用start方法来开启功能
     */
    public void stop() {
        // The panel is destroyed before the instance is cleared, so a later getInstance builds a
        // new controller, a new Handler and installs the exception handler again.
        InputPanel.getInstance(context).destroy();
        instance = null;
    }

    /**
     * 监听输入法的状态
     *
     * @param listener
     * @param mode     监听模式
     */
    public void setInputStateController(InputStatusListener listener, int mode) {
        InputPanel.getInstance(context).addStatusListener(listener, mode);
    }

    public void removeInputStateController(int mode) {
        // Listeners are removed by mode alone, so the listener object itself is not needed here.
        InputPanel.getInstance(context).removeStatusListener(mode);
    }

    public boolean isKeyboardShow(){
    	return InputPanel.getInstance(context).isOpen();
    }
}
