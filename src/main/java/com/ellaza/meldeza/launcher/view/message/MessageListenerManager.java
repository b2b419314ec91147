/*
 * Keeps registries of UI callbacks and fans each incoming event out to them. Receiver, contacts
 * and sign listeners live in maps keyed by an int from the caller, so there is one listener per
 * key. The other nine kinds live in lists that skip duplicates. Producers call the on... dispatch
 * methods; each copies its registry into a local snapshot, then calls every non-null listener on
 * the caller's thread, so a listener may register or unregister during dispatch without disturbing
 * the loop. release() clears the disturb, receiver, sign and contacts registries, and
 * releaseGroups() clears the other eight; neither touches the other set.
 */
package com.ellaza.meldeza.launcher.view.message;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListenerManager {

    /**
     * Registry for mute changes. As a synchronizedList, single add, contains and clear calls are
     * atomic, and dispatch copies it before iterating.
     */
    private List<OnDisturbListener> mOnDisturbListeners = Collections.synchronizedList(new ArrayList<OnDisturbListener>());

    /**
     * Receiver listeners keyed by the caller's holdHashCode; putting under a key that is already
     * present replaces the earlier listener, so each key holds at most one.
     */
    private Map<Integer, OnReceiverListener> mOnReceiverListeners = Collections
            .synchronizedMap(new HashMap<Integer, OnReceiverListener>());
    /**
     * Contacts listeners, keyed the same way as the receiver map; one listener per holdHashCode.
     */
    private Map<Integer, OnContactsListener> mOnContactsListeners = Collections
            .synchronizedMap(new HashMap<Integer, OnContactsListener>());

    /**
     * Sign-status listeners, keyed by holdHashCode like the receiver and contacts maps.
     */
    private Map<Integer, OnSignListener> mOnSignListeners = Collections.synchronizedMap(new HashMap<Integer, OnSignListener>());
    //--------------group listener--------------
    private List<OnLoginUserUpdateListener> mOnLoginUserUpdateListener = Collections
            .synchronizedList(new ArrayList<OnLoginUserUpdateListener>());

    /**
     * The group registries from here down are lists, so add order is dispatch order, and only a
     * matching clear method or releaseGroups empties them.
     */
    private List<OnGroupLocTrackListener> mOnGroupLocTrackListener = Collections
            .synchronizedList(new ArrayList<OnGroupLocTrackListener>());

    private List<OnGroupInfoListener> mOnGroupInfoListener = Collections
            .synchronizedList(new ArrayList<OnGroupInfoListener>());

    private List<OnGroupLocShareFailedListener> mOnGroupLocShareFailedListener = Collections
            .synchronizedList(new ArrayList<OnGroupLocShareFailedListener>());

    private List<OnGroupLocShareEndedListener> mOnGroupLocShareEndedListener = Collections
            .synchronizedList(new ArrayList<OnGroupLocShareEndedListener>());

    private List<OnGroupLocShareStartedListener> mOnGroupLocShareStartedListener = Collections
            .synchronizedList(new ArrayList<OnGroupLocShareStartedListener>());

    /**
     * One list serves both the success and the failure callbacks of group location id creation.
     */
    private List<OnGroupLocIdCreatedListener> mOnGroupLocIdCreatedListener = Collections
            .synchronizedList(new ArrayList<OnGroupLocIdCreatedListener>());

    private List<OnGlobeBroadcastListener> mOnGlobeBroadcastListener = Collections
            .synchronizedList(new ArrayList<OnGlobeBroadcastListener>());

    /**
     * Appends only when no equal element is present (contains uses equals), so adding the same
     * listener twice still gives one call per event. A null listener can be stored once and is
     * skipped at dispatch.
     */
    private void addListener(List listeners, Object listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Map form: put overwrites any listener already under key, e.g. adding A and then B under 42
     * leaves only B. The int is boxed to an Integer key.
     */
    private void addListener(Map listeners, int key, Object listener) {
        if (listeners != null) {
            listeners.put(key, listener);
        }
    }

    private void removeListener(List listeners, Object listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes whatever listener is stored under key; an absent key is a no-op.
     */
    private void removeListener(Map listeners, int key) {
        if (listeners != null) {
            listeners.remove(key);
        }
    }

    /**
     * The ArrayList constructor copies through the synchronized list's toArray, which takes the
     * list lock, so the loop runs on a stable snapshot even if a listener adds or clears
     * registrations while being called.
     */
    public void onMute(boolean mute) {
        ArrayList<OnDisturbListener> olisteners = new ArrayList<OnDisturbListener>(mOnDisturbListeners);
        for (OnDisturbListener listener : olisteners) {
            if (listener != null) {
                listener.onMute(mute);
            }
        }

    }

    /**
     * Delivers message and flag to each registered receiver. The order follows HashMap iteration
     * over the keys, not the order of registration.
     */
    public void onReceive(WeMessage message, int flag) {
        HashMap<Integer, OnReceiverListener> olisteners;
        // Iterating a Collections.synchronizedMap must be done while holding the map itself as the
        // lock, and the copy constructor iterates, hence this block around the copy only.
        synchronized (mOnReceiverListeners) {
            olisteners = new HashMap<Integer, OnReceiverListener>(mOnReceiverListeners);
        }
        // Listeners run outside the lock, so a slow or re-entrant listener cannot block
        // registration from other threads.
        for (Map.Entry<Integer, OnReceiverListener> entry : olisteners.entrySet()) {
            OnReceiverListener listener = entry.getValue();
            if (listener != null) {
                listener.onReceive(message, flag);
            }
        }

    }

    /**
     * Same snapshot-then-dispatch scheme as onReceive; the same contacts list instance is handed
     * to every listener.
     */
    public void onRefresh(List<ContactInfo> contacts) {
        HashMap<Integer, OnContactsListener> olisteners;
        synchronized (mOnContactsListeners) {
            olisteners = new HashMap<Integer, OnContactsListener>(mOnContactsListeners);
        }
        for (Map.Entry<Integer, OnContactsListener> entry : olisteners.entrySet()) {
            OnContactsListener listener = entry.getValue();
            if (listener != null) {
                listener.onRefresh(contacts);
            }
        }
    }

    /**
     * Same snapshot-then-dispatch scheme as onReceive, passing info to each sign listener.
     */
    public void onSignStatus(ContactInfo info) {
        HashMap<Integer, OnSignListener> olisteners;
        synchronized (mOnSignListeners) {
            olisteners = new HashMap<Integer, OnSignListener>(mOnSignListeners);
        }
        for (Map.Entry<Integer, OnSignListener> entry : olisteners.entrySet()) {
            OnSignListener listener = entry.getValue();
            if (listener != null) {
                listener.onSignStatus(info);
            }
        }
    }

    /**
     * Unregister with removeSignListener and the same holdHashCode; the key is the only handle on
     * the listener.
     */
    public void addSignListener(int holdHashCode, OnSignListener signListener) {
        addListener(mOnSignListeners, holdHashCode, signListener);
    }

    public void addDisturbListener(OnDisturbListener disturbListener) {
        addListener(mOnDisturbListeners, disturbListener);
    }

    /**
     * The same holdHashCode must later be passed to removeReceiverListener; nothing else
     * identifies this listener.
     */
    public void addReceiverListener(int holdHashCode, OnReceiverListener receiverListener) {
        addListener(mOnReceiverListeners, holdHashCode, receiverListener);
    }

    public void addContactsListener(int holdHashCode, OnContactsListener contactsListener) {
        addListener(mOnContactsListeners, holdHashCode, contactsListener);
    }

    /**
     * Only the three map registries can drop a single listener; removing an unknown key does
     * nothing.
     */
    public void removeContactsListener(int holdHashCode) {
        removeListener(mOnContactsListeners, holdHashCode);
    }

    public void removeReceiverListener(int holdHashCode) {
        removeListener(mOnReceiverListeners, holdHashCode);
    }

    public void removeSignListener(int holdHashCode) {
        removeListener(mOnSignListeners, holdHashCode);
    }

    /**
     * The only public way to drop disturb listeners, and it drops all of them at once.
     */
    public void clearDisturbListener() {
        if (mOnDisturbListeners != null) {
            mOnDisturbListeners.clear();
        }
    }

    public void clearReceiverListener() {
        if (mOnReceiverListeners != null) {
            mOnReceiverListeners.clear();
        }
    }

    public void clearSignListener() {
        if (mOnSignListeners != null) {
            mOnSignListeners.clear();
        }
    }

    public void clearContactsListener() {
        if (mOnContactsListeners != null) {
            mOnContactsListeners.clear();
        }
    }

    /**
     * Clears the disturb, receiver, sign and contacts registries; the group registries survive and
     * need releaseGroups.
     */
    public void release() {
        clearDisturbListener();
        clearReceiverListener();
        clearSignListener();
        clearContactsListener();
    }

    /**
     * Each group dispatch below follows onMute's pattern: take an atomic snapshot, then call
     * listeners in registration order, skipping null entries.
     */
    public void onStatusGroupLocTrack(List<LocInfo> locInfoList) {
        ArrayList<OnGroupLocTrackListener> olisteners = new ArrayList<OnGroupLocTrackListener>(mOnGroupLocTrackListener);
        for (OnGroupLocTrackListener listener : olisteners) {
            if (listener != null) {
                listener.onStatusGroupLocTrack(locInfoList);
            }
        }
    }

    public void onLoginUserUpdate(ContactInfo contactInfo) {
        ArrayList<OnLoginUserUpdateListener> olisteners = new ArrayList<OnLoginUserUpdateListener>(mOnLoginUserUpdateListener);
        for (OnLoginUserUpdateListener listener : olisteners) {
            if (listener != null) {
                listener.onLoginUserUpdate(contactInfo);
            }
        }
    }

    public void onGroupInfoUpdate(ContactInfo contactInfo) {
        ArrayList<OnGroupInfoListener> olisteners = new ArrayList<OnGroupInfoListener>(mOnGroupInfoListener);
        for (OnGroupInfoListener listener : olisteners) {
            if (listener != null) {
                listener.onUpdate(contactInfo);
            }
        }
    }

    /**
     * No payload; each registered failure listener is only notified.
     */
    public void onGroupLocShareFailed() {
        ArrayList<OnGroupLocShareFailedListener> olisteners = new ArrayList<OnGroupLocShareFailedListener>(mOnGroupLocShareFailedListener);
        for (OnGroupLocShareFailedListener listener : olisteners) {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    public void onGroupLocShareEnded() {
        ArrayList<OnGroupLocShareEndedListener> olisteners = new ArrayList<OnGroupLocShareEndedListener>(mOnGroupLocShareEndedListener);
        for (OnGroupLocShareEndedListener listener : olisteners) {
            if (listener != null) {
                listener.onEnded();
            }
        }
    }

    public void onGroupLocShareStarted(ContactInfo contactInfo) {
        ArrayList<OnGroupLocShareStartedListener> olisteners = new ArrayList<OnGroupLocShareStartedListener>(mOnGroupLocShareStartedListener);
        for (OnGroupLocShareStartedListener listener : olisteners) {
            if (listener != null) {
                listener.onStarted(contactInfo);
            }
        }
    }

    /**
     * Success and failure share one listener list, so every registered listener receives whichever
     * outcome the producer reports.
     */
    public void onGroupLocIdCreatedSuccess(List<MemberBean> memberBeanList) {
        ArrayList<OnGroupLocIdCreatedListener> olisteners = new ArrayList<OnGroupLocIdCreatedListener>(mOnGroupLocIdCreatedListener);
        for (OnGroupLocIdCreatedListener listener : olisteners) {
            if (listener != null) {
                listener.onSuccess(memberBeanList);
            }
        }
    }

    /**
     * Reports failure to the same listeners that onGroupLocIdCreatedSuccess serves.
     */
    public void onGroupLocIdCreatedFailed() {
        ArrayList<OnGroupLocIdCreatedListener> olisteners = new ArrayList<OnGroupLocIdCreatedListener>(mOnGroupLocIdCreatedListener);
        for (OnGroupLocIdCreatedListener listener : olisteners) {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Goes only to the broadcast list, not to the receiver map; a message passed here reaches no
     * OnReceiverListener unless onReceive is also called.
     */
    public void onGlobeBroadcastListener(WeMessage weMessage, int flag) {
        ArrayList<OnGlobeBroadcastListener> olisteners = new ArrayList<OnGlobeBroadcastListener>(mOnGlobeBroadcastListener);
        for (OnGlobeBroadcastListener listener : olisteners) {
            if (listener != null) {
                listener.onBroadcast(weMessage, flag);
            }
        }
    }

    public void addLoginUserUpdateListener(OnLoginUserUpdateListener onLoginUserUpdateListener) {
        addListener(mOnLoginUserUpdateListener, onLoginUserUpdateListener);
    }

    public void addGroupLocTrackListener(OnGroupLocTrackListener onGroupLocTrackListener) {
        addListener(mOnGroupLocTrackListener, onGroupLocTrackListener);
    }

    public void addGroupInfoListener(OnGroupInfoListener onGroupInfoListener) {
        addListener(mOnGroupInfoListener, onGroupInfoListener);
    }

    public void addGroupLocShareFailedListener(OnGroupLocShareFailedListener onGroupLocShareFailedListener) {
        addListener(mOnGroupLocShareFailedListener, onGroupLocShareFailedListener);
    }

    public void addGroupLocShareEndedListener(OnGroupLocShareEndedListener onGroupLocShareEndedListener) {
        addListener(mOnGroupLocShareEndedListener, onGroupLocShareEndedListener);
    }

    public void addGroupLocShareStartedListener(OnGroupLocShareStartedListener onGroupLocShareStartedListener) {
        addListener(mOnGroupLocShareStartedListener, onGroupLocShareStartedListener);
    }

    /**
     * The registered object must handle both onSuccess and onFailed.
     */
    public void addGroupLocIdCreatedListener(OnGroupLocIdCreatedListener onGroupLocIdCreatedListener) {
        addListener(mOnGroupLocIdCreatedListener, onGroupLocIdCreatedListener);
    }

    public void addGlobeBroadcastListener(OnGlobeBroadcastListener onGlobeBroadcastListener) {
        addListener(mOnGlobeBroadcastListener, onGlobeBroadcastListener);
    }

    public void clearLoginUserUpdateListener() {
        if (mOnLoginUserUpdateListener != null) {
            mOnLoginUserUpdateListener.clear();
        }
    }

    public void clearGroupLocTrackListener() {
        if (mOnGroupLocTrackListener != null) {
            mOnGroupLocTrackListener.clear();
        }
    }

    public void clearGroupInfoListener() {
        if (mOnGroupInfoListener != null) {
            mOnGroupInfoListener.clear();
        }
    }

    public void clearGroupLocShareFailedListener() {
        if (mOnGroupLocShareFailedListener != null) {
            mOnGroupLocShareFailedListener.clear();
        }
    }

    public void clearGroupLocShareEndedListener() {
        if (mOnGroupLocShareEndedListener != null) {
            mOnGroupLocShareEndedListener.clear();
        }
    }

    public void clearGroupLocShareStartedListener() {
        if (mOnGroupLocShareStartedListener != null) {
            mOnGroupLocShareStartedListener.clear();
        }
    }

    public void clearGroupLocIdCreatedListener() {
        if (mOnGroupLocIdCreatedListener != null) {
            mOnGroupLocIdCreatedListener.clear();
        }
    }

    public void clearGlobeBroadcastListener() {
        if (mOnGlobeBroadcastListener != null) {
            mOnGlobeBroadcastListener.clear();
        }
    }

    /**
     * Clears all eight group registries, login-user listeners included; the four registries
     * handled by release are left alone.
     */
    public void releaseGroups() {
        clearGroupLocTrackListener();
        clearGroupInfoListener();
        clearGroupLocShareFailedListener();
        clearGroupLocShareEndedListener();
        clearGroupLocShareStartedListener();
        clearGroupLocIdCreatedListener();
        clearGlobeBroadcastListener();
        clearLoginUserUpdateListener();
    }

    public interface OnDisturbListener {
        void onMute(boolean mute);
    }

    /**
     * flag is passed through unchanged from onReceive.
     */
    public interface OnReceiverListener {
        void onReceive(WeMessage message, int flag);

    }

    public interface OnSignListener {
        void onSignStatus(ContactInfo contacts);
    }

    public interface OnContactsListener {
        void onRefresh(List<ContactInfo> contacts);
    }

    //-------------group Listener------------

    public interface OnGroupLocTrackListener {
        void onStatusGroupLocTrack(List<LocInfo> locInfoList);
    }

    public interface OnLoginUserUpdateListener {
        void onLoginUserUpdate(ContactInfo contactInfo);
    }

    public interface OnGroupInfoListener {
        void onUpdate(ContactInfo contactInfo);
    }

    public interface OnGroupLocShareFailedListener {
        void onFailed();
    }

    public interface OnGroupLocShareEndedListener {
        void onEnded();
    }

    public interface OnGroupLocShareStartedListener {
        void onStarted(ContactInfo contactInfo);
    }

    /**
     * Implementers get onSuccess with the member list or onFailed, depending on which dispatch
     * method the producer calls.
     */
    public interface OnGroupLocIdCreatedListener {
        void onSuccess(List<MemberBean> memberBeanList);

        void onFailed();
    }

    /**
     * flag is forwarded exactly as given to onGlobeBroadcastListener.
     */
    public interface OnGlobeBroadcastListener {
        void onBroadcast(WeMessage weMessage, int flag);
    }

}
