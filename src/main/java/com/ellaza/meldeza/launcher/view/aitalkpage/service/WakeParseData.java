/*
 * Turns recognised wake-up phrases into launcher actions and speaks a reply for most of them.
 * parseWeakUpData matches the phrase against fixed strings. Depending on the phrase, it drives map
 * controls, home or company navigation, a message reply or a music command, using the current page
 * position and the top app to choose a route. Spoken replies go through playWeakData, which
 * registers this singleton as the TTS listener. As a result, onSoundChanged pauses and resumes
 * wake-up listening around playback, and fires the one-shot callback held in mOnSoundEndListener
 * when a reply ends.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * Implements the TTS listener so that playWeakData can pass this same instance to playAitalkText
 * as its status callback.
 */
public class WakeParseData implements  OnAitalkTTSListener {
    private static WakeParseData mWakeParseData;

    /**
     * Creates the instance on the first call with a check, a lock on the class and a second check,
     * so a caller that loses the race gets the instance the other caller created.
     */
    public static WakeParseData getInstance() {
        if (mWakeParseData == null) {
            synchronized (WakeParseData.class) {
                if (mWakeParseData == null) {
                    mWakeParseData = new WakeParseData();
                }
            }
        }
        return mWakeParseData;
    }

    @Override
    public void onSoundChanged(int status) {
        // The status arrives from the TTS engine for text started by playWeakData, and any value
        // other than 0 or 1 is ignored.
        switch (status) {
            // TTS playback finished
            case 1:
                // Resumes the wake-up listening that status 0 suspended.
                SoundRecordManager.getSoundRecordManager().awakeUp();
                if (mOnSoundEndListener != null) {
                    mOnSoundEndListener.onSoundEnd();
                    // Cleared right after it fires, so the callback runs only for the first reply
                    // that finishes after it was set.
                    mOnSoundEndListener = null;
                }
                break;
            // TTS playback started
            case 0:
                // Suspends wake-up listening while speech is playing.
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                break;
            default:
                break;
        }
    }

    public void playWeakData(Context context, String data) {
        // Null or empty text returns before any side effect, so the broadcast is not paused and no
        // status callback follows.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The voice broadcast is paused first and the high voice option is set next, then the text
        // is spoken with this instance receiving playback status.
        VoiceBroadcast.getInstance(context).pause();
        AitalkManager.getInstance(context).setHeighVoice();
        AitalkManager.getInstance(context).playAitalkText(data,
                this);

    }
    /** 
     * 处理外呼唤醒数据
     */
    public boolean parseWeakUpData(Context context, String data) {
        // The context is cast directly, so it must be the MainActivity, and any other Context
        // throws ClassCastException. The page position read here gates the map and message
        // commands, which act only when it equals 20001.
        MainActivity mainActivity = (MainActivity) context;
        int curentContorlViewId = mainActivity.getCurrentPagePosition();
        SoundRecordManager.getSoundRecordManager().getCurModuleName();
        // Each branch compares the whole phrase exactly. A matched phrase returns true even when
        // its guard fails and nothing happens. For example, 放大地图 on any page other than 20001
        // speaks nothing but still returns true. Only an unmatched phrase reaches the final return
        // false.
        if ("放大地图".equals(data)) {
            if (20001 == curentContorlViewId) {
                // At the maximum zoom level only the notice is spoken and no zoom call is made;
                // the minimum check below works the same way.
                if (!OutCallNaviManager.isZoomLevelMax()) {
                    playWeakData(context, "即将放大地图");
                    OutCallNaviManager.zoomInMap();
                } else {
                    playWeakData(context, "已为最大地图");
                }
            }
        } else if ("缩小地图".equals(data)) {
            if (20001 == curentContorlViewId) {
                if (!OutCallNaviManager.isZoomLevelMin()) {
                    playWeakData(context, "即将缩小地图");
                    OutCallNaviManager.zoomOutMap();
                } else {
                    playWeakData(context, "已为最小地图");
                }
            }
        } else if ("２ｄ模式".equals(data)) {
            if (20001 == curentContorlViewId) {
                OutCallNaviManager.changMapNorthUpMode();
                playWeakData(context, "已切换2D模式");
            }
        } else if ("３ｄ模式".equals(data)) {
            if (20001 == curentContorlViewId) {
                OutCallNaviManager.changMap3DMode();
                playWeakData(context, "已切换3D模式");
            }
        } else if ("白天模式".equals(data)) {
            if (20001 == curentContorlViewId) {
                OutCallNaviManager.changMapNightMode(false);
                playWeakData(context, "已切换白天模式");
            }

        } else if ("夜晚模式".equals(data)) {
            if (20001 == curentContorlViewId) {
                OutCallNaviManager.changMapNightMode(true);
                playWeakData(context, "已切换夜晚模式");
            }

        } else if ("打开路况".equals(data)) {
            if (20001 == curentContorlViewId) {
                OutCallNaviManager.openTmc();
                playWeakData(context, "已打开路况");
            }
        } else if ("关闭路况".equals(data)) {

            if (20001 == curentContorlViewId) {
                OutCallNaviManager.closeTmc();
                playWeakData(context, "已关闭路况");
            }

        } else if ("我要回家".equals(data)) {
            // Refuses while navigation is active; otherwise whether a home favourite is set
            // decides between starting navigation and asking the user to set one.
            if (OutCallNaviManager.isNaving()) {
                playWeakData(context, "请先取消当前导航");
            } else {
                PoiFavorite homeFavorite = UserMsg.getHomeAddress();
                String topApp = WLMuManager.getInstance(context).getTopAppPackageName();
                if (homeFavorite != null) {
                    playWeakData(context, "即将导航回家");
                    String launcherPkg = "com.fgfavn.android.launcher";
                    // When the launcher package is on top, navigation starts directly with the
                    // current page position; otherwise startLauncherModel(99, true) is called and
                    // goHome is not.
                    if (launcherPkg.equals(topApp)) {
                        OutCallNaviManager.goHome(context, curentContorlViewId);
                    } else {
                        SoundRecordManager
                                .getSoundRecordManager()
                                .startLauncherModel(99,
                                        true);
                    }

                } else {
                    playWeakData(context, "请先设置家的位置");
                    // With no home set, goHome is still called after the prompt, using the
                    // overload that takes no page position.
                    OutCallNaviManager.goHome(context);

                }

            }
        } else if ("我要去公司".equals(data)) {
            if (OutCallNaviManager.isNaving()) {
                playWeakData(context, "请先取消当前导航");
            } else {
                String topApp = WLMuManager.getInstance(context).getTopAppPackageName();
                // Same flow as going home, using the company address, goCom and launch code 101.
                if (UserMsg.getComAddress() != null) {
                    playWeakData(context, "即将导航去公司");
                    String launcherPkg = "com.fgfavn.android.launcher";
                    if (launcherPkg.equals(topApp)) {
                        OutCallNaviManager.goCom(context, curentContorlViewId);
                    } else {
                        SoundRecordManager
                                .getSoundRecordManager()
                                .startLauncherModel(101, true);

                    }

                } else {
                    playWeakData(context, "请先设置公司的位置");
                    OutCallNaviManager.goCom(context);

                }

            }
        } else if ("取消导航".equals(data)) {
            if (OutCallNaviManager.isNaving()) {
                playWeakData(context, "即将取消导航");
                OutCallNaviManager.stopNavi();
            } else {
                playWeakData(context, "你还未在导航中");
            }
        } else if ("回复消息".equals(data)) {
            // Acts only on page 20001 and only when navigation holds a chat contact. The prompt is
            // spoken first, and replyMeg is deferred to the one-shot listener so it runs when that
            // prompt reports status 1.
            if (20001 == curentContorlViewId
                    && OutCallNaviManager.getWxGroupNaviContactInfo() != null) {
                playWeakData(context, "请说出回复内容");
                mOnSoundEndListener = new OnSoundEndListener() {
                    @Override
                    public void onSoundEnd() {
                        OutCallNaviManager.replyMeg();
                    }
                };

            }
        } else if ("上一首".equals(data)) {
            // A recordMusicPlay of 0 selects the local-music route; any other value sends a music
            // command through WmAitalkManager.
            if (QPlayUtil.recordMusicPlay == 0) {
                if (QPlayUtil.isLocalMusic(context)) {
                    String topApp = WLMuManager.getInstance(context).getTopAppPackageName();
                    String moduleName = AitalkConstants.MODULE_NAME.get(topApp);

                    // The top app's package is mapped to a module name. If that is the launcher
                    // module, local music starts directly; otherwise launch code 21 is used.
                    if (AitalkConstants.MODULENAME_MeldeZaLAUNCHER.equals(moduleName)) {
                        OutRecordingManager.startLoclMusic(mainActivity, true);
                    } else {
                        // 执行启动模式
                        SoundRecordManager.getSoundRecordManager()
                                .startLauncherModel(
                                        21, true);
                    }

                } else {
                    playWeakData(context, "没有找到上一首音乐");
                }
            } else {
                // The command is sent only when isPreSong returns false; when it returns true, the
                // not-found notice is spoken instead.
                if (!QPlayUtil.isPreSong(context)) {
                    // The DriveResult carries only an index and goes out on the music command
                    // action: 27 here, 26 for next, 49 for pause and 8 for play.
                    DriveResult result = new DriveResult();
                    result.setIndex(27);
                    WmAitalkManager.getInstance(context).sendDiscernResult(
                            "com.meldeza.action.MUSIC_COMMAND_SEND", null, result,
                            2);
                } else {
                    playWeakData(context, "没有找到上一首音乐");
                }
            }

        } else if ("下一首".equals(data)) {
            if (QPlayUtil.recordMusicPlay == 0) {
                if (QPlayUtil.isLocalMusic(context)) {
                    String topApp = WLMuManager.getInstance(context).getTopAppPackageName();
                    String moduleName = AitalkConstants.MODULE_NAME.get(topApp);

                    if (AitalkConstants.MODULENAME_MeldeZaLAUNCHER.equals(moduleName)) {
                        OutRecordingManager.startLoclMusic(mainActivity, true);
                    } else {
                        // 执行启动模式
                        SoundRecordManager.getSoundRecordManager()
                                .startLauncherModel(
                                        21, true);
                    }
                } else {
                    playWeakData(context, "没有找到下一首音乐");
                }
            } else {
                // Mirrors the previous-song branch with isNextSong and index 26.
                if (!QPlayUtil.isNextSong(context)) {
                    DriveResult result = new DriveResult();
                    result.setIndex(26);
                    WmAitalkManager.getInstance(context).sendDiscernResult(
                            "com.meldeza.action.MUSIC_COMMAND_SEND", null, result,
                            2);
                } else {
                    playWeakData(context, "没有找到下一首音乐");
                }
            }

        } else if ("暂停播放".equals(data)) {
            // Pause acts only when recordMusicPlay is not 0 and speaks no reply in either case. It
            // passes 1 as the last argument, where the other music commands pass 2.
            if (QPlayUtil.recordMusicPlay != 0) {
                DriveResult result = new DriveResult();
                result.setIndex(49);
                WmAitalkManager.getInstance(context).sendDiscernResult(
                        "com.meldeza.action.MUSIC_COMMAND_SEND", null, result,
                        1);
            }

        } else if ("播放音乐".equals(data)) {
            // With recordMusicPlay at 0 only a prompt to search for music is spoken; otherwise
            // index 8 is sent.
            if (QPlayUtil.recordMusicPlay == 0) {
                playWeakData(context, "当前无音乐，请唤醒小新搜索音乐吧");
            } else {
                DriveResult result = new DriveResult();
                result.setIndex(8);
                WmAitalkManager.getInstance(context)
                        .sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, result,
                                2);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * A one-shot callback that onSoundChanged runs on the next finish status and then clears. Only
     * the reply-message branch sets it, and a new assignment replaces any pending one.
     */
    private OnSoundEndListener mOnSoundEndListener;

    /**
     * Single-method callback for work that must wait until a spoken reply has ended.
     */
    public interface OnSoundEndListener {
        void onSoundEnd();
    }
}
