package com.meldeza.android.welink.muapi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meldeza.android.welink.control.WeLinkController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * 启动器使用车机互联的入口(单例). 连接控制 WeLinkController 要用 Activity 在主线程创建,
 * 所以在主线程收到回调监听时, 用最近一次传入的 Activity 创建; 创建之前的查询返回默认值.
 */
public final class WLMuManager {

    private static WLMuManager instance;

    private Context context;
    private Activity activity;
    private WeLinkController controller;

    private WLMuManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WLMuManager getInstance(Context context) {
        if (instance == null) {
            instance = new WLMuManager(context);
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    public void setOnWLMuHelperListener(WLMuHelperListener listener) {
        if (controller == null && activity != null && Looper.myLooper() == Looper.getMainLooper()) {
            controller = new WeLinkController(activity, onMainThread(listener));
        }
    }

    // 连接通道的线程报来的状态交给主线程: 启动器在回调里改界面
    private static WLMuHelperListener onMainThread(final WLMuHelperListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return (WLMuHelperListener) Proxy.newProxyInstance(WLMuHelperListener.class.getClassLoader(),
                new Class<?>[]{WLMuHelperListener.class}, (proxy, method, args) -> {
                    if ("onStateChanged".equals(method.getName()) && Looper.myLooper() != Looper.getMainLooper()) {
                        main.post(() -> listener.onStateChanged((Integer) args[0], args[1]));
                        return null;
                    }
                    try {
                        return method.invoke(listener, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    public void setPhoneWH(int width, int height) {
        if (controller != null) controller.setPhoneSize(width, height);
    }

    public void enableBluetooth() {
        if (controller != null) controller.enableBluetooth();
    }

    public void startWeLink() {
        if (controller != null) controller.startWeLink();
    }

    public void startAoa(Intent intent) {
        if (controller != null) controller.onUsbIntent(intent);
    }

    public void destroy() {
        if (controller != null) controller.destroy();
        controller = null;
    }

    public void sendData(String json) {
        if (controller != null) controller.sendText(json);
    }

    public void sendData(byte[] data, int type) {
        if (controller != null) controller.sendDataToHu(data, type);
    }

    // 录屏帧
    public void onCallBack(int type, byte[] data) {
        if (controller != null) controller.sendCallbackData(data);
    }

    public void onScreenNoUpdate() {
        if (controller != null) controller.onScreenNotUpdated();
    }

    public void isStartVideo(boolean started) {
        if (started && controller != null) controller.onStreaming();
    }

    public void startRecord() {
        if (controller != null) controller.startRecord();
    }

    public void stopRecord() {
        if (controller != null) controller.stopRecord();
    }

    public int getRecordDefault() {
        return controller != null ? controller.getRecordDefault() : 0;
    }

    public boolean isHuSupportRecording() {
        return controller != null && controller.isRecordSupported();
    }

    public boolean isHuSupportCall() {
        return controller != null && controller.isHuSupportCall();
    }

    public String getHuVersion() {
        return controller != null ? controller.getHuVersion() : null;
    }

    public String getHuSnCode() {
        return controller != null ? controller.getHuSerial() : null;
    }

    public String getGuid() {
        return controller != null ? controller.getGuid() : null;
    }

    public String getPlatform() {
        return controller != null ? controller.getPlatform() : null;
    }

    // 前台任务的包名, 不知道时为空
    public String getTopAppPackageName() {
        List<ActivityManager.RunningTaskInfo> tasks =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getPackageName();
    }

    // 按 "am start" 的参数启动: -n 包名/类名, --ei 键 整数值
    public void adbStartApp(String args) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String[] parts = args.trim().split("\\s+");
        for (int i = 0; i + 1 < parts.length; i++) {
            if ("-n".equals(parts[i])) {
                intent.setComponent(ComponentName.unflattenFromString(parts[++i]));
            } else if ("--ei".equals(parts[i]) && i + 2 < parts.length) {
                intent.putExtra(parts[i + 1], Integer.parseInt(parts[i + 2]));
                i += 2;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
