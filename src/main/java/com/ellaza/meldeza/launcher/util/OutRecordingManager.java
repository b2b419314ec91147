/*
 * Routes outside requests, such as voice commands, into the launcher's pages and its message,
 * phone and wake-up features through static calls. Most navigation methods read MainActivity's
 * current page position first. If the target page is already shown, they pass an int code and an
 * argument to it with sendToPage and return. Otherwise they wrap the argument in a FilterObj and
 * call showPage from the current position. Message methods read the intercepted message list from
 * PlatformManager and drive VoiceBroadcast, and several methods read or change static flags on
 * Configs. Any method that casts Context to MainActivity needs a MainActivity to be passed in.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.text.TextUtils;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.setting.SettingPageMessageView;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 外部调用接口
 */
public class OutRecordingManager {
    /**
     * playRescueTel compares telType against these three values to pick the number it dials.
     */
    public static int TELPHONE_LAND_RESCUE = 1;
    public static int TELPHONE_ALLIANCE_HEALTH = 2;
    public static int TELPHONE_HELP = 3;

    /**
     * 拨打电话
     * @param telType
     */
    public static void playRescueTel(Context context, int telType) {
        // A telType that matches none of the constants leaves this initial value in place, and
        // makeCall still receives it.
        String tel = "";
        // Only the first two types log a click statistic before dialling, so TELPHONE_HELP dials
        // without an event.
        if (telType == TELPHONE_LAND_RESCUE) {
            StatisticsManager.onEvent_View_OnClick(context, "Launcher_RescuePage_RoadCall");
            tel = "000-00000001";
        } else if (telType == TELPHONE_ALLIANCE_HEALTH) {
            StatisticsManager.onEvent_View_OnClick(context, "Launcher_RescuePage_HealthCall");
            tel = "000-00000002";
        } else if (telType == TELPHONE_HELP) {
            tel = "4000000000";
        }

        CommonUtil.makeCall(context, tel);
    }

    /**
     * 是否已登录微信
     *
     * @return
     */
    public static boolean isWXLogin(Context context) {
        return PlatformManager.getInstance(context).isLogin(0);
    }

    /**
     * 执行语音回复微信
     *
     * @param context
     */
    public static void messageVoiceReply(Context context, ContactInfo contactInfo) {
        // When the car is connected, replying is allowed only while isCarLifeForeground is true.
        // Otherwise an alert is shown and no dialog opens.
        if (Configs.isConnectCar) {
            MainActivity mainActivity = (MainActivity) context;
            boolean carLifeForeground = mainActivity.isCarLifeForeground();
            if (!carLifeForeground) {
                mainActivity.showAlert(R.string.message_send_unavailable);
                return;
            }
        }
        SenderDialog.getInstance(context).showFullScreenWithPremission(contactInfo);
    }

    /**
     * 微信消息单条播报
     *
     * @param context
     */
    public static void messageVoicePlaySingle(Context context) {
        // Breaks in with at most one list per call: the first non-empty list found, in list order
        // and then map iteration order.
        List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(context)
                .getInterceptManager().getMessageList();
        if (messageList == null || messageList.size() <= 0) {
            return;
        }
        for (Map<String, List<WeMessage>> map : messageList) {
            //遍历消息列表
            for (Map.Entry<String, List<WeMessage>> entry : map.entrySet()) {
                List<WeMessage> list = entry.getValue();
                if (list != null && list.size() > 0) {
                    //判断是否与正在插播的消息来自同一来源
                    List<WeMessage> tempBreakQueue = VoiceBroadcast.getInstance(context).getTempBreakQueue();
                    // If the head of the break-in queue has the same source id as the head of the
                    // chosen list, nothing is queued. For example, ids "a" and "a" return here,
                    // while "a" and "b" go on to breakIn.
                    if (tempBreakQueue != null && tempBreakQueue.size() > 0) {
                        WeMessage weMessage1 = tempBreakQueue.get(0);
                        String sourceId1 = weMessage1.getSourceId();
                        WeMessage weMessage2 = list.get(0);
                        String sourceId2 = weMessage2.getSourceId();
                        boolean equals = TextUtils.equals(sourceId1, sourceId2);
                        if (equals) {
                            return;
                        }
                    }
                    VoiceBroadcast.getInstance(context).breakIn(list);
                    return;
                }
            }
        }
    }

    /**
     * 微信消息免打扰操作
     *
     * @param isMute
     */
    public static void messageDisturb(Context context, boolean isMute) {
        // Sets mute on the listener manager, then sends code 601 with the flag to pages 4 and 1,
        // and finally refreshes the settings button if that page is in front.
        PlatformManager.getInstance(context).getMessageListenerManager().onMute(isMute);
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.sendToPage(4, 601, isMute);
        mainActivity.sendToPage(1, 601, isMute);
        //更新按钮
        updataSetingView(context, isMute);
    }

    /**
     * Acts only when the current page object exists and holds a SettingPage. Any other page leaves
     * the button untouched until it is next drawn.
     */
    private static void updataSetingView(Context context, boolean isMute) {
        MainActivity mainActivity = (MainActivity) context;
        PageObject pageObject = mainActivity.getCurrentPageObj();
        if (pageObject != null) {
            BasePage currentPage = pageObject.getPage();
            if (currentPage instanceof SettingPage) {
                SettingPageMessageView messageView = (SettingPageMessageView) ((SettingPage) currentPage)
                        .getSettingPageNaviView();
                if (messageView != null) {
                    messageView.setButtonStyle(isMute);
                }
            }
        }
    }

    /**
     * 开启微信登录的View
     *
     * @param context
     */
    public static void startWechatLoginView(Context context, boolean isShowQR) {
        // Shows page 4 on top of the current position in every case. A login with the QR code is
        // started only when the caller asks for it and Configs.isShowWeChatQRcode is also set.
        if (context == null) return;
        MainActivity mainActivity = (MainActivity) context;
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        mainActivity.showPage(currentPagePosition, 4, null, true, null, null);
        if (isShowQR && Configs.isShowWeChatQRcode) {
            PlatformManager.getInstance(context).login(0);
        }
    }

    /**
     * 通知设置页显示消息设置
     */
    public static void startSettingPageMessageView(Context context) {
        MainActivity mainActivity = (MainActivity) context;
        // Code 303 with true goes to page 10014 whether or not that page is current, so it only
        // has an effect there.
        mainActivity.sendToPage(10014, 303, true);
    }

    /**
     * 登出微信
     *
     * @param context
     */
    public static void logoutWechat(Context context) {
        PlatformManager.getInstance(context).logout(0);
    }

    /**
     * 判断是否在微信群导航中
     *
     * @return
     */
    public static boolean isWXGroupNavi() {
        // True exactly while OutCallNaviManager holds a group-navigation contact.
        return OutCallNaviManager.getWxGroupNaviContactInfo() != null;
    }

    /**
     * 停止微信群导航
     *
     * @param context
     */
    public static void stopWechatGroupNavi(Context context) {
        PlatformManager.getInstance(context).getWebWXPlatform().stopGroupShare();
    }
    /**
     * 微信消息是否播报中
     * @param context
     * @return
     */
    public static boolean wxPlayState(Context context) {
        // Returns the same result as isWechatMessagePlaying: true while either a break-in or a
        // live-in broadcast is active.
        return VoiceBroadcast.getInstance(context).isBreakIn() || VoiceBroadcast.getInstance(context).isLiveIn();
    }
    /**
     * 是否有微信消息播放中
     * @return
     */
    public static boolean isWechatMessagePlaying(Context context) {
        boolean liveIn = VoiceBroadcast.getInstance(context).isLiveIn();
        boolean breakIn = VoiceBroadcast.getInstance(context).isBreakIn();
        return liveIn || breakIn;
    }

    /**
     * 私聊消息个数
     *
     * @return
     */
    public static int getMessageCountByFriend(Context context) {
        // Counts one per map in the list, including maps whose lists are all empty, so it can
        // exceed getMessageCountByGroup.
        List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(context).getInterceptManager().getMessageList();
        if (messageList == null) return 0;
        return messageList.size();
    }

    /**
     * 群聊消息个数
     *
     * @return
     */
    public static int getMessageCountByGroup(Context context) {
        // Counts a map once as soon as it holds any non-empty list. The break stops further
        // entries of that map from adding to the count. For example, [{a:[m]}, {b:[]}, {c:[],
        // d:[m]}] gives 2 here and 3 from getMessageCountByFriend.
        List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(context).getInterceptManager().getMessageList();
        if (messageList == null) return 0;
        int count = 0;
        for (Map<String, List<WeMessage>> map : messageList) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                List<WeMessage> value = (List<WeMessage>) entry.getValue();
                if(value!=null && value.size() > 0){
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * 控制语音唤醒开启、关闭
     *
     * @param open
     */
    public static void setVoiceOpenState(MainActivity mainActivity, boolean open) {
        AppUtils.writeTxtToFile("533----setVoiceOpenState1111111");
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        // While page 10014 is current, the request goes to that page as code 302 and Configs is
        // not changed here.
        if (10014 == currentPagePosition) {
            mainActivity.sendToPage(10014, 302,
                    open);
            return;
        }

        AppUtils.writeTxtToFile("533----setVoiceOpenState222222");
        if (open) {
            // Opening when the flag is already set returns at once, so nothing is saved again and
            // listening is not restarted.
            if (Configs.isOpenArouse) return;
            Configs.isOpenArouse = true;
            MyPreferenceManager.getInstance(mainActivity).commitBoolean(
                    "isOpenArouse", Configs.isOpenArouse);
            // Cancelling first keeps an earlier wake-up session from overlapping the new one
            // started by awakeUp.
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            SoundRecordManager.getSoundRecordManager().awakeUp();
        } else {
            // Closing always saves false and cancels, even when the flag was already false.
            Configs.isOpenArouse = false;
            MyPreferenceManager.getInstance(mainActivity).commitBoolean(
                    "isOpenArouse", Configs.isOpenArouse);
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
        }
    }

    /**
     * 跳转到设置界面
     *
     * @param mainActivity
     * @param tag
     */
    public static void goToSettingPage(MainActivity mainActivity, int tag) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        if (10014 == currentPagePosition) {
            // On page 10014 the tag goes in as code 304. From any other page it rides in the
            // FilterObj tag instead.
            mainActivity.sendToPage(10014, 304, tag);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(tag);
        mainActivity.showPage(currentPagePosition, 10014, filterObj, false, null, null);
    }

    /**
     * 跳转到帮助界面
     *
     * @param mainActivity
     * @param tag
     */
    public static void goToHelpPage(MainActivity mainActivity, int tag) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        if (10015 == currentPagePosition) {
            // Uses the same code 304 as goToSettingPage, but targets page 10015.
            mainActivity.sendToPage(10015, 304, tag);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(tag);
        mainActivity.showPage(currentPagePosition, 10015, filterObj, false, null, null);
    }

    /**
     * 跳转到帮助二级界面
     *
     * @param mainActivity
     * @param tagType
     */
    public static void goToHelpSubPage(MainActivity mainActivity, int tagType) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        if (10015 == currentPagePosition) {
            // Code 501 separates this from goToHelpPage's 304 when page 10015 is current. On
            // navigation, setType(1) marks the sub-page request and the tag carries tagType.
            mainActivity.sendToPage(10015, 501, tagType);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(tagType);
        filterObj.setType(1);

        mainActivity.showPage(currentPagePosition, 10015, filterObj, false, null, null);
    }

    /**
     * 跳转到新闻播报界面
     *
     * @param mainActivity
     * @param tag
     */
    public static void goToNewsPage(MainActivity mainActivity, int tag) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        // Code 23 is sent when the page is already in front.
        if (10001 == currentPagePosition) {
            mainActivity.sendToPage(10001, 23, tag);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(tag);
        mainActivity.showPage(currentPagePosition, 10001, filterObj, false, null, null);
    }

    /**
     * 通知新闻播报界面
     *
     * @param mainActivity
     * @param tag
     */
    public static void goNewsPageReceive(MainActivity mainActivity, int tag) {
        // Only notifies and never navigates. It sends code 24 to page 10001 or code 25 to page
        // 10019, and on any other page the tag is dropped.
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        if (10001 == currentPagePosition) {
            mainActivity.sendToPage(10001, 24, tag);
            return;
        }
        if (10019 == currentPagePosition) {
            mainActivity.sendToPage(10019, 25, tag);
            return;
        }
    }

    /**
     * 跳转登录界面
     *
     * @param mainActivity
     */
    public static void goToLoginPage(MainActivity mainActivity, boolean isAutoLogin) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        // Does nothing if page 10013 is already current, so repeated calls do not stack login
        // pages.
        if (10013 == currentPagePosition) {
            return;
        }
        if (isAutoLogin) {
            // An auto-login request is marked by a FilterObj whose tag is true. A manual request
            // passes no filter.
            FilterObj filterObj = new FilterObj();
            filterObj.setTag(true);
            mainActivity.showPage(currentPagePosition, 10013, filterObj, false, null, null);
        } else {
            mainActivity.showPage(currentPagePosition, 10013, null, false, null, null);
        }
    }

    /**
     * 获取当前页面位置
     *
     * @param context
     */
    public static int getCurrentPageIndex(Context context) {
        // Returns 0 when no page object exists, -1 when the page object holds no page, and
        // otherwise that page's view position.
        MainActivity mainActivity = (MainActivity) context;
        int currentPagePosition = 0;
        PageObject pageObject = mainActivity.getCurrentPageObj();
        if (pageObject != null) {
            BasePage currentPage = pageObject.getPage();
            currentPagePosition = (currentPage == null ? -1 : currentPage.getMyViewPosition());
        }
        return currentPagePosition;
    }

    /**
     * 跳转到首页界面
     *
     * @param mainActivity
     */
    public static void goToHomePage(MainActivity mainActivity, int pageEnum) {
        // Any value other than 1 jumps back to first page 1 from the current position. The value 1
        // instead shows page 10005, always using 1 as the starting position.
        if (pageEnum != 1) {
            mainActivity.showJumpFirstPage(mainActivity.getCurrentPagePosition(), 1, null, null, null);
            return;
        }
        mainActivity.showPage(1, 10005, null, false, null, null);
    }

    /**
     * 打开本地音乐
     *
     * @param mainActivity
     * @param isPlay
     */
    public static void startLoclMusic(MainActivity mainActivity, boolean isPlay) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        // The music and audio starters pass true as showPage's fourth argument, whereas the
        // settings, help and news jumps pass false.
        if (10017 == currentPagePosition) {
            mainActivity.sendToPage(10017, 223, isPlay);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(isPlay);
        mainActivity.showPage(currentPagePosition, 10017, filterObj, true, null, null);
    }

    /**
     * 打开QQ音乐
     *
     * @param mainActivity
     * @param isPlay
     */
    public static void startQQMusic(MainActivity mainActivity, boolean isPlay) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        if (10016 == currentPagePosition) {
            mainActivity.sendToPage(10016, 224, isPlay);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(isPlay);
        mainActivity.showPage(currentPagePosition, 10016, filterObj, true, null, null);
    }

    /**
     * 打开喜马拉雅
     *
     * @param mainActivity
     * @param isPlay
     */
    public static void startXMLYMusic(MainActivity mainActivity, boolean isPlay) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        if (10018 == currentPagePosition) {
            mainActivity.sendToPage(10018, 232, isPlay);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(isPlay);
        mainActivity.showPage(currentPagePosition, 10018, filterObj, true, null, null);
    }


    /**
     * 打开QQ音乐的喜欢的音乐
     */
    public static void openQQMusicLike(MainActivity mainActivity, boolean isMyLike) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        // Takes effect only while page 10016 is current. From any other page the request is
        // ignored.
        if (10016 == currentPagePosition) {
            mainActivity.sendToPage(10016, 225, isMyLike);
        }
    }

    /**
     * 通过类型跳转到不同界面
     *
     * @param mainActivity
     * @param categoryType
     */
    public static void showPageByModel(MainActivity mainActivity, int categoryType) {
        // Maps a category id to one action. Ids not listed here do nothing.
        switch (categoryType) {
            case 9:
                OutCallNaviManager.goHome(mainActivity);
                break;
            case 10:
                OutCallNaviManager.goCom(mainActivity);
                break;
            case 21:
                startLoclMusic(mainActivity, true);
                break;
            case 22:
                startQQMusic(mainActivity, true);
                break;
            case 24:
                startXMLYMusic(mainActivity, true);
                break;
            case 67:
                // Ids 67, 114 and 150 reach goToHomePage with 1, 0 and 2. Only 67 opens page
                // 10005, while the other two jump to the first page.
                goToHomePage(mainActivity, 1);
                break;
            case 99:
                OutCallNaviManager.goHome(mainActivity, mainActivity.getCurrentPagePosition());
                break;
            case 101:
                OutCallNaviManager.goCom(mainActivity, mainActivity.getCurrentPagePosition());
                break;
            case 110:
                // The stored contact is used once and cleared, so a repeated 110 does nothing
                // until Configs.currentContactInfo is set again.
                if (Configs.currentContactInfo != null) {
                    SenderDialog.getInstance(mainActivity).showFullScreenWithPremission(Configs.currentContactInfo);
                    Configs.currentContactInfo = null;
                }
                break;
            case 114:
                goToHomePage(mainActivity, 0);
                break;
            case 150:
                goToHomePage(mainActivity, 2);
                break;
            case 170:
                OutCallNaviManager.openDataUpdatePageDownList(mainActivity);
                break;
            case 171:
                OutCallNaviManager.openDataUpdatePageCityList(mainActivity);
                break;
            case 172:
                OutCallNaviManager.openMyTripPage(mainActivity);
                break;
            case 173:
            case 174:
                OutCallNaviManager.showDestHistory(mainActivity);
                break;
            case 175:
                OutCallNaviManager.showFavoriteView(mainActivity);
                break;
            case 176:
                goToSettingPage(mainActivity, 3);
                break;
            case 190:
                goToSettingPage(mainActivity, 0);
                break;
            case 191:
            case 192:
                goToHelpPage(mainActivity, 0);
                break;
            case 194:
            case 196:
            case 203:
            case 210:
            case 211:
                //未登录时显示二维码界面
                if (isWXLogin(mainActivity)) {
                    startWechatLoginView(mainActivity, false);
                } else {
                    startWechatLoginView(mainActivity, true);
                }
                break;
            case 195:
                goToSettingPage(mainActivity, 1);
                break;
            case 197:
                goToSettingPage(mainActivity, 2);
                break;
            case 200:
            case 201:
            case 202:
                goToLoginPage(mainActivity, false);
                break;
            case 204:
                goToHelpPage(mainActivity, 3);
                break;
            case 205:
                goToHelpPage(mainActivity, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 播放喜马拉雅界面的专辑
     *
     * @param albumId
     */
    public static void playXMLYID(MainActivity mainActivity, int albumId) {
        int currentPagePosition = mainActivity.getCurrentPagePosition();
        if (10018 == currentPagePosition) {
            // When page 10018 is current the album id goes in as code 61. Otherwise it travels in
            // the FilterObj type, not its tag, and showPage gets false.
            mainActivity.sendToPage(10018, 61, albumId);
            return;
        }
        FilterObj filterObj = new FilterObj();
        filterObj.setType(albumId);
        mainActivity.showPage(currentPagePosition, 10018, filterObj, false, null, null);
    }
}
