/*
 * Holds one process-wide instance that creates and owns a WebWXPlatform, an ActionManager and a
 * MessageListenerManager. Login, logout, login checks, sending and receiving are passed straight
 * to the ActionManager. Callers reach the three parts through the getters. release logs out
 * platform 0, releases all three parts and drops the shared instance, so the next getInstance
 * builds a new set.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;

public class PlatformManager {

    private static volatile PlatformManager sPlatformManager = null;

    private MessageListenerManager mMessageListenerManager = null;
    private ActionManager mActionManager = null;
    private WebWXPlatform mWebWXPlatform = null;

    private PlatformManager(Context context) {
        mWebWXPlatform = new WebWXPlatform(context);
        mActionManager = new ActionManager(context);
        mMessageListenerManager = new MessageListenerManager();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; the context matters
     * only for that first call, and later contexts are ignored.
     */
    public static final PlatformManager getInstance(Context context) {
        if (sPlatformManager == null) {
            synchronized(PlatformManager.class) {
                if (sPlatformManager == null) {
                    sPlatformManager = new PlatformManager(context);
                }
            }
        }
        return sPlatformManager;
    }

    public final MessageListenerManager getMessageListenerManager() {
        return mMessageListenerManager;
    }

    public final ActionManager getInterceptManager() {
        return mActionManager;
    }

    public WebWXPlatform getWebWXPlatform() {
        return mWebWXPlatform;
    }

    public void login(int platform) {
        mActionManager.login(platform);
    }

    public boolean isLogin(int platform) {
        return mActionManager.isLogin(platform);
    }

    /**
     * 注销/登出
     */
    public void logout(int platform) {
        mActionManager.logout(platform);
    }

    public void sendMessage(WeMessage message, MessageAction.SendCallback callback) {
        mActionManager.send(message, callback);
    }

    public void receive(WeMessage message) {
        mActionManager.recevie(message);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Logout runs first, while the action manager still exists; then each part is released and
        // the static reference is cleared so getInstance constructs a fresh instance.
        logout(0);

        mMessageListenerManager.release();
        mActionManager.release();
        mWebWXPlatform.release();

        mWebWXPlatform = null;
        mMessageListenerManager = null;
        mActionManager = null;
        sPlatformManager = null;
    }

}
