// Stand-in for the QQ Music QPlayAuto SDK (com.tencent.qplayauto.device): the native link to the
// QQ Music app on the phone. No such app answers here, so the link never comes up: Start reports
// "not connected", list and search requests are answered with empty lists, and no song data
// arrives.
package com.tencent.qplayauto.device;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class QPlayAutoJNI {
    private static final String TAG = "QPlayAutoJNI";
    /** UI handler messages: 1 = command from the phone (arg1 command id), 4 = connection state. */
    private static final int MSG_COMMAND = 1;
    private static final int MSG_CONNECTION = 4;
    private static final int CONNECTION_LOST = 1;
    private static final int CMD_PLAY_LIST = 2;
    private static final int CMD_SEARCH = 14;

    /** Number of the last PCM package received for the current song. */
    public static int PCMPackageIndex = -1;
    /** PCM packages received and not yet played; an empty package ends a song. */
    public static ConcurrentLinkedQueue<byte[]> PcmQueue = new ConcurrentLinkedQueue<>();

    private static Handler sUiHandler;

    /** The play handler gets media infos, which never come over a link that is down. */
    public static void SetHandler(Handler uiHandler, Handler playHandler) {
        sUiHandler = uiHandler;
    }

    public static void Start(int deviceType, int connectType, String uuid, String brand, String name) {
        Log.d(TAG, "Start " + brand + " " + uuid);
        send(MSG_CONNECTION, CONNECTION_LOST, 0, null);
    }

    public static void Stop() {
        PcmQueue.clear();
    }

    public static void RequestDisconnect() {
    }

    public static void RequestMobileDeviceInfos() {
    }

    public static void ResponseDeviceInfos(int callId, QPlayAutoDeviceInfos infos) {
    }

    public static void RequestSearch(String key, int pageIndex) {
        QPlayAutoArguments.ResponseSearch result = new QPlayAutoArguments.ResponseSearch();
        result.searchList = new QPlayAutoSongListItem[0];
        send(MSG_COMMAND, CMD_SEARCH, 0, result);
    }

    public static void RequestPlayList(String parentId, int pageIndex, int count) {
        QPlayAutoArguments.ResponsePlayList result = new QPlayAutoArguments.ResponsePlayList();
        result.ParentID = parentId;
        result.PageIndex = pageIndex;
        result.PlayList = new QPlayAutoSongListItem[0];
        send(MSG_COMMAND, CMD_PLAY_LIST, 0, result);
    }

    public static void RequestMediaInfo(String songId) {
    }

    public static void InitPCMData(String songId) {
        PcmQueue.clear();
    }

    public static void RequestPCMData(String songId, int packageIndex) {
    }

    public static void RequestAlbumData(String songId, int packageIndex) {
    }

    public static void RequestLyricData(String songId, int packageIndex, int type) {
    }

    public static void SendInfo(int type, String tag, String info) {
        Log.d(TAG, tag + ": " + info);
    }

    private static void send(int what, int arg1, int arg2, Object obj) {
        if (sUiHandler != null) {
            sUiHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}
