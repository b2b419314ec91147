package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WechatSearchBean;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.bean.XiMaMusicZhuanJiInfo;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.SougouType;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.QasResult;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.evrovan.speech.entity.SpeechSemResult;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns what the voice assistant heard into what it does. It runs on WmAitalkManager's handler,
 * with the MainActivity as context.
 * <p>
 * The recogniser's result (code 17) carries the words heard, best first, and the semantics as JSON:
 * {"intention": one of SougouType.INTENTION_*, "index": the SougouType code of the command, page
 * or app named, "keyword": the place, contact, programme or song named, "song", "singer",
 * "number": an ordinal ("the second one"), "answer": the reply to a chat, joke, weather or
 * encyclopedia question, "pic": the encyclopedia's picture}. Places and phone contacts are looked
 * up by the question-and-answer service (SearchProvider.searchTTSText), whose reply comes back as
 * a QasResult (code 6, failure code 11); chat contacts by the chat search (code 90); radio
 * programmes by the radio service.
 */
public class AitalkParseData {

    /** Apps opened and closed by voice: open code, exit code (SougouType), package, command action. */
    private static final Object[][] APPS = {
            {SougouType.OPEN_SOHU, SougouType.EXIT_SOHU, AitalkConstants.Packagename_MeldeZaSoHu, AitalkConstants.SOHU_COMMAND_SEND},
            {SougouType.OPEN_VIOLATION, SougouType.EXIT_VIOLATION, AitalkConstants.Packagename_MeldeZaViolation, null},
            {SougouType.OPEN_KAOLABOOK, SougouType.EXIT_KAOLABOOK, AitalkConstants.Packagename_MeldeZaKaoLaBook, AitalkConstants.KAOLA_BOOK_COMMAND_SEND},
            {SougouType.OPEN_KAOLASTAR, SougouType.EXIT_KAOLASTAR, AitalkConstants.Packagename_MeldeZaKaoLaStar, AitalkConstants.KAOLA_ENTERTAINMENT_COMMAND_SEND},
            {SougouType.OPEN_KAOLANEWS, SougouType.EXIT_KAOLANEWS, AitalkConstants.Packagename_MeldeZaKaoLaNews, AitalkConstants.KAOLA_NEWS_COMMAND_SEND},
            {SougouType.OPEN_KAOLAMUSIC, SougouType.EXIT_KAOLAMUSIC, AitalkConstants.Packagename_MeldeZaKaoLaMusic, AitalkConstants.KAOLA_MUSIC_COMMAND_SEND},
            {SougouType.OPEN_TUHU, SougouType.EXIT_TUHU, AitalkConstants.Packagename_MeldeZaTUHU, AitalkConstants.TUHU_COMMAND_SEND},
            {SougouType.OPEN_FUNSHION, SougouType.EXIT_FUNSHION, AitalkConstants.Packagename_MeldeZaFUNSHION, AitalkConstants.FUNSHION_COMMAND_SEND},
            {SougouType.OPEN_AIRSTEWARD, SougouType.EXIT_AIRSTEWARD, AitalkConstants.Packagename_MeldeZaAIRSTEWARD, AitalkConstants.AIRSTEWARD_COMMAND_SEND},
            {SougouType.OPEN_ETCP, SougouType.EXIT_ETCP, AitalkConstants.Packagename_MeldeZaETCP, AitalkConstants.ETCP_COMMAND_SEND},
            {SougouType.OPEN_YOUKU, SougouType.EXIT_YOUKU, AitalkConstants.Packagename_MeldeZaYOUKU, AitalkConstants.YOUKU_COMMAND_SEND},
            {SougouType.OPEN_IQIYI, SougouType.EXIT_IQIYI, AitalkConstants.Packagename_MeldeZaIQIYI, AitalkConstants.IQIYI_COMMAND_SEND},
            {SougouType.OPEN_ZHUANGJIA, SougouType.EXIT_ZHUANGJIA, AitalkConstants.Packagename_MeldeZaZHUANGJIA, AitalkConstants.ZHUANGJIA_COMMAND_SEND},
            {SougouType.OPEN_WANGYI, SougouType.EXIT_WANGYI, AitalkConstants.Packagename_MeldeZaWANGYI, AitalkConstants.WANGYI_COMMAND_SEND},
            {SougouType.OPEN_APPSTORE, SougouType.EXIT_APPSTORE, AitalkConstants.Packagename_MeldeZaAppStore, AitalkConstants.APPSTORE_COMMAND_SEND},
            {SougouType.OPEN_KUWOMUSIC, SougouType.EXIT_KUWOMUSIC, AitalkConstants.Packagename_MeldeZaMusic, AitalkConstants.FORMAT_APP_ACTION.get(AitalkConstants.MODULENAME_MeldeZaMSUIC)},
            {SougouType.OPEN_DIANPING, SougouType.EXIT_DIANPING, AitalkConstants.Packagename_MeldeZaDianping, AitalkConstants.FORMAT_APP_ACTION.get(AitalkConstants.MODULENAME_MeldeZaDINAPING)}};

    /** The codes OutRecordingManager.showPageByModel opens a page for. */
    private static final List<Integer> PAGE_MODELS = Arrays.asList(SougouType.GO_HOME_PAGE,
            SougouType.GO_COMPANY_PAGE, SougouType.OPEN_LOCAL_MUSIC, SougouType.OPEN_QQMUSIC,
            SougouType.OPEN_XMLYMUSIC, SougouType.TRAFFIC_KANBAN, SougouType.GO_HOME, SougouType.GO_COMPANY,
            SougouType.REPLY_WX_MESSAGE, SougouType.BACK_HOME, SougouType.OPEN_APPSTORE,
            SougouType.VIEW_DOWNLOAD_MAPS, SougouType.DOWNLOAD_MAPS, SougouType.MY_SCHEDULE,
            SougouType.HISTORY_DESTINATION, SougouType.HISTORY_NAVIGATION, SougouType.OPEN_FAVORITES,
            SougouType.OPEN_NAVI_SETTING, SougouType.OPEN_SETTING, SougouType.OPEN_HELP, SougouType.NEED_HELP,
            SougouType.MESSAGE_FREE, SougouType.MESSAGE_SETTING, SougouType.CLOSE_MESSAGE_FREE,
            SougouType.OPEN_VOICE_SETTING, SougouType.LOGIN_MELDEZA, SougouType.REGISTER_MELDEZA,
            SougouType.LOGIN_WEIXIN, SougouType.ADAPTER_LIST, SougouType.COMMON_PROBLEM, SougouType.OPEN_WEIXIN,
            SougouType.PLAY_WEIXIN);

    private static final String RADIO_SEARCH = "https://audio.example/radio/p1/searchTracks?pageSize=30&cata=json&deviceId=test&apiKey=YOUR_API_KEY&keyword=";

    /** The choices on screen (places, phone contacts, programmes or chat contacts), for "the second one". */
    private static List<?> sChoices;

    public static void parseSougouData(Context context, SpeechSemResult result) {
        // The answer to the chat location question is SoundRecordManager's own scene (13).
        if (SoundRecordManager.getSoundRecordManager().isWXLocationScene) {
            return;
        }
        WmAitalkManager manager = WmAitalkManager.getInstance(context);
        if (result == null || result.getContent().isEmpty() || TextUtils.isEmpty(result.getContent().get(0))) {
            SoundRecordManager.getSoundRecordManager().playSceneData(
                    AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NORECORD), null,
                    AitalkConstants.SCENE_RECORD_NORECOGINITION);
            return;
        }
        String text = result.getContent().get(0);
        manager.showDistResult(Dialogue.Type.REQUEST, text);
        JSONObject semantic = json(result.getSemanticResult());
        String intention = semantic.optString("intention");
        int index = semantic.optInt("index", -1);
        int number = semantic.optInt("number");
        String keyword = semantic.optString("keyword");
        // An ordinal picks from the choice list on screen; the news page takes its own.
        if (number > 0 && sChoices != null && !SougouType.INTENTION_NEWS.equals(intention)
                && manager.aitalkDialogue.getCurrentView() == AitalkDialogue.ViewCode.VIEW_RECORD_CHOICE) {
            choose(context, number);
            return;
        }
        sChoices = null;
        if (SougouType.INTENTION_SMAP.equals(intention)) {
            if (PAGE_MODELS.contains(index)) {
                page(context, index);
            } else if (TextUtils.isEmpty(keyword)) {
                command(context, SougouType.OPEN_NAVI, text);
            } else {
                search(context, keyword, SougouType.NAVI_NORESULTSCENE);
            }
        } else if (SougouType.INTENTION_TELEPHONE.equals(intention) || SougouType.INTENTION_CONTACTS.equals(intention)) {
            if (TextUtils.isEmpty(keyword)) {
                leave(context, null);
                AppUtils.startCallPhone(context);
            } else if (keyword.matches("[0-9+\\-]+")) {
                call(context, keyword, keyword);
            } else {
                search(context, keyword, SougouType.TELEPHONE_NORESULTSCENE);
            }
        } else if (SougouType.INTENTION_MUSIC.equals(intention)) {
            music(context, text, semantic);
        } else if (SougouType.INTENTION_PLAYER.equals(intention)) {
            player(context, index, text);
        } else if (SougouType.INTENTION_RADIO.equals(intention)) {
            if (TextUtils.isEmpty(keyword)) {
                page(context, SougouType.OPEN_XMLYMUSIC);
            } else {
                radio(context, keyword);
            }
        } else if (SougouType.INTENTION_NEWS.equals(intention)) {
            news(context, index, number, text);
        } else if (SougouType.INTENTION_WECHAT.equals(intention) || SougouType.INTENTION_MESSAGE.equals(intention)) {
            wechat(context, keyword);
        } else if (SougouType.INTENTION_APP.equals(intention)) {
            app(context, index, text);
        } else if (SougouType.INTENTION_INSTRUCTION.equals(intention)
                || SougouType.INTENTION_NAVI_INSTRUCTION.equals(intention)
                || SougouType.INTENTION_SETTING.equals(intention)) {
            instruction(context, index, text);
        } else if (SougouType.INTENTION_BAIKE.equals(intention)) {
            baike(context, semantic.optString("answer"), semantic.optString("pic", null));
        } else if (!TextUtils.isEmpty(semantic.optString("answer"))) {
            // chat, jokes, weather, stocks, restrictions...: the answer is said and shown
            answer(context, semantic.optString("answer"), AitalkConstants.SCENE_NO);
        } else {
            manager.onRecordChanged(OnAitalkListener.STATUS_QAS_RESULT_ERROR, null);
        }
    }

    /** The question-and-answer service's places ("pois") or phone contacts ("book"). */
    public static void parseVUIData(Context context, QasResult qasResult) {
        if (qasResult == null) {
            return;
        }
        String keyWord = qasResult.getKeyWord();
        if (qasResult.getScene() == SougouType.TELEPHONE_NORESULTSCENE) {
            List<PhoneContact> contacts = AppUtils.getCallContacts(qasResult.getData());
            if (contacts.isEmpty()) {
                answer(context, "没有找到联系人" + keyWord, AitalkConstants.SCENE_TELPHONE_NORESULT);
            } else if (contacts.size() == 1) {
                call(context, contacts.get(0).getName(), contacts.get(0).getNumber());
            } else {
                sChoices = contacts;
                WmAitalkManager.getInstance(context).aitalkDialogue.loadPhoneChoice("为您找到以下联系人", contacts);
                SoundRecordManager.getSoundRecordManager().playSceneData("找到" + contacts.size() + "个联系人，请问呼叫第几个？",
                        null, AitalkConstants.SCENE_TELPHONE_MORERESULT);
            }
            return;
        }
        List<Poi> pois = new ArrayList<Poi>();
        JSONArray items = json(qasResult.getData()).optJSONArray("pois");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            Poi poi = new Poi();
            poi.setName(item.optString("name"));
            poi.setBriefalias(item.optString("briefalias", poi.getName()));
            poi.setAddress(item.optString("address"));
            poi.setDistance(item.optInt("distance"));
            poi.setNaviLocation(item.optString("location"));
            poi.setSougouLon(poi.getLon());
            poi.setSougouLat(poi.getLat());
            if (!item.isNull("naviLocation")) {
                poi.setNaviLocation(item.optString("naviLocation"));
            }
            pois.add(poi);
        }
        if (pois.isEmpty()) {
            answer(context, "没有找到" + keyWord + "，请换个地点试试", AitalkConstants.SCENE_NAVI_TO_NORESULT);
        } else if (pois.size() == 1) {
            navigate(context, pois.get(0));
        } else {
            sChoices = pois;
            WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("为您找到以下地点",
                    pois.toArray(new Poi[pois.size()]));
            SoundRecordManager.getSoundRecordManager().playSceneData("找到" + pois.size() + "个地点，请问去第几个？",
                    null, AitalkConstants.SCENE_NAVI_TO_MORERESULT);
        }
    }

    /** The chat search's contacts ("contacts", each with its "userName"), as the chat client knows them. */
    public static void wechatSearchResult(Context context, WechatSearchBean wechatSearchBean) {
        if (wechatSearchBean == null) {
            return;
        }
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        JSONArray items = json(wechatSearchBean.getData()).optJSONArray("contacts");
        for (int i = 0; items != null && i < items.length(); i++) {
            ContactInfo contact = PlatformManager.getInstance(context).getWebWXPlatform()
                    .getUserInfoByUserName(items.optJSONObject(i).optString("userName"));
            if (contact != null) {
                contacts.add(contact);
            }
        }
        if (contacts.isEmpty()) {
            answer(context, "没有找到微信好友" + wechatSearchBean.getKeyWord(), AitalkConstants.SCENE_WECHAT_SEND_NORESULT);
        } else if (contacts.size() == 1) {
            reply(context, contacts.get(0));
        } else {
            sChoices = contacts;
            WmAitalkManager.getInstance(context).aitalkDialogue.loadWeChatChoice("为您找到以下微信好友", contacts);
            SoundRecordManager.getSoundRecordManager().playSceneData("找到" + contacts.size() + "个微信好友，请问发给第几个？",
                    null, AitalkConstants.SCENE_WECHAT_SEND_MORERESULT);
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Says the text and shows it as the assistant's answer; the assistant listens on in the scene. */
    private static void answer(Context context, String text, int scene) {
        WmAitalkManager.getInstance(context).onRecordChanged(OnAitalkListener.STATUS_DISTINGUISH_RESPONSE, text);
        SoundRecordManager.getSoundRecordManager().playSceneData(text, null, scene);
    }

    /** The request is carried out outside the assistant: it closes and says what follows. */
    private static void leave(Context context, String text) {
        WmAitalkManager.getInstance(context).dismiss();
        if (!TextUtils.isEmpty(text)) {
            AitalkManager.getInstance(context).play(text);
        }
    }

    /** A page of the launcher, brought forward with the launcher. */
    private static void page(Context context, int index) {
        leave(context, null);
        SoundRecordManager.getSoundRecordManager().startLauncherModel(index, true);
    }

    /** A command for the launcher's pages (MainActivity, then the page in front). */
    private static void command(Context context, int index, String text) {
        DriveResult result = new DriveResult();
        result.setIndex(index);
        result.setName(text);
        leave(context, null);
        WmAitalkManager.getInstance(context).sendDiscernResult(null, null, result, 3);
    }

    /** The command action of the app in front when it is another app's module; null for the launcher. */
    private static String moduleAction() {
        String module = SoundRecordManager.getSoundRecordManager().getCurModuleName();
        if (TextUtils.isEmpty(module) || AitalkConstants.MODULENAME_MeldeZaLAUNCHER.equals(module)) {
            return null;
        }
        for (Object[] app : APPS) {
            if (module.equals(AitalkConstants.MODULE_NAME.get(app[2]))) {
                return (String) app[3];
            }
        }
        return AitalkConstants.FORMAT_APP_ACTION.get(module);
    }

    private static void instruction(Context context, int index, String text) {
        String action = moduleAction();
        if (action != null && AitalkConstants.SEND_ORDER_ORDER_MAP.containsKey(index)) {
            leave(context, null);
            WmAitalkManager.getInstance(context).sendOrderApp(index, action, new DriveResult(), 1);
        } else if (PAGE_MODELS.contains(index)) {
            page(context, index);
        } else if (index >= 0) {
            command(context, index, text);
        } else {
            WmAitalkManager.getInstance(context).onRecordChanged(OnAitalkListener.STATUS_QAS_RESULT_ERROR, null);
        }
    }

    /** Music to search and play: in the music app in front, else on the launcher's music pages. */
    private static void music(Context context, String text, JSONObject semantic) {
        DriveResult result = new DriveResult();
        result.setIndex(SougouType.SEARCH_QQMUSIC);
        result.setName(text);
        result.setSong(semantic.optString("song"));
        result.setSinger(semantic.optString("singer"));
        result.setKeywords(semantic.optString("keyword"));
        String name = !TextUtils.isEmpty(result.getSong()) ? result.getSong()
                : !TextUtils.isEmpty(result.getSinger()) ? result.getSinger() + "的歌" : result.getKeywords();
        String action = moduleAction();
        if (TextUtils.isEmpty(name)) {
            if (action == null && QPlayUtil.recordMusicPlay == 0) {
                page(context, QPlayUtil.isLocalMusic(context) ? SougouType.OPEN_LOCAL_MUSIC : SougouType.OPEN_QQMUSIC);
            } else {
                player(context, SougouType.PLAY_MUSIC, text);
            }
            return;
        }
        leave(context, "即将为您播放" + name);
        if (action != null) {
            WmAitalkManager.getInstance(context).sendDiscernResult(action, null, result, 1);
        } else {
            WmAitalkManager.getInstance(context).sendDiscernResult(AitalkConstants.FORMAT_APP_ACTION
                    .get(AitalkConstants.MODULENAME_MeldeZaMSUIC), null, result, 2);
        }
    }

    /** Play, pause, next, previous, stop and play modes for the player that plays. */
    private static void player(Context context, int index, String text) {
        String action = moduleAction();
        if (action != null && AitalkConstants.SEND_ORDER_ORDER_MAP.containsKey(index)) {
            leave(context, null);
            WmAitalkManager.getInstance(context).sendOrderApp(index, action, new DriveResult(), 1);
            return;
        }
        // the launcher's players take 26/27 for next/previous and 77 to stop
        if (index == SougouType.NEXT_PLAY) {
            index = SougouType.NEXT_MUSIC;
        } else if (index == SougouType.PRE_PLAY) {
            index = SougouType.PRE_MUSIC;
        } else if (index == SougouType.STOP_MUSIC) {
            index = SougouType.CLOSE_MUSIC;
        }
        if (QPlayUtil.recordMusicPlay == 0) {
            answer(context, "当前无音乐，您可以说播放谁的歌", AitalkConstants.SCENE_MUSIC_NO_SOUND_SOURCE);
        } else if (index == SougouType.NEXT_MUSIC && QPlayUtil.isNextSong(context)) {
            answer(context, "没有找到下一首音乐", AitalkConstants.SCENE_NO);
        } else if (index == SougouType.PRE_MUSIC && QPlayUtil.isPreSong(context)) {
            answer(context, "没有找到上一首音乐", AitalkConstants.SCENE_NO);
        } else {
            musicCommand(context, index, text);
        }
    }

    /** A command for the launcher's players and music pages (MainActivity's music indexes). */
    private static void musicCommand(Context context, int index, String text) {
        DriveResult result = new DriveResult();
        result.setIndex(index);
        result.setName(text);
        leave(context, null);
        WmAitalkManager.getInstance(context).sendDiscernResult(AitalkConstants.FORMAT_APP_ACTION
                .get(AitalkConstants.MODULENAME_MeldeZaMSUIC), null, result, 2);
    }

    /** Next or previous headlines (25, 24) and the numbered article (0) on the news page; else a channel. */
    private static void news(Context context, int index, int number, String text) {
        MainActivity mainActivity = (MainActivity) context;
        if (mainActivity.getCurrentPagePosition() == 10001
                && (index == SougouType.NEXT_PAGE || index == SougouType.PRE_PAGE || number > 0)) {
            command(context, number > 0 ? 0 : index, number > 0 ? String.valueOf(number) : text);
            return;
        }
        leave(context, null);
        OutRecordingManager.goToNewsPage(mainActivity, index > 0 ? index : SougouType.PLAY_NEWS);
    }

    private static void app(Context context, int index, String text) {
        WmAitalkManager manager = WmAitalkManager.getInstance(context);
        if (index == SougouType.OPEN_NAVI) {
            command(context, index, text);
        } else if (index == SougouType.OPEN_MUSIC || index == SougouType.EXIT_MUSIC || index == SougouType.EXIT_XMLY) {
            musicCommand(context, index, text);
        } else if (index == SougouType.OPEN_XMLY) {
            page(context, SougouType.OPEN_XMLYMUSIC);
        } else if (index == SougouType.OPEN_NEWS) {
            news(context, index, 0, text);
        } else if (index == SougouType.EXIT_NAVI || index == SougouType.EXIT_NEWS) {
            page(context, SougouType.BACK_HOME);
        } else {
            for (Object[] app : APPS) {
                String packageName = (String) app[2];
                if (index == (Integer) app[0]) {
                    if (!AppUtils.isAppInstalled(context, packageName)) {
                        answer(context, AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get(packageName),
                                AitalkConstants.SCENE_APP_UNINSTALL);
                    } else {
                        leave(context, "好的");
                        AppUtils.startApp4PackageName(context, packageName);
                        AppUtils.setMapbarMobStat(context, packageName);
                    }
                    return;
                } else if (index == (Integer) app[1]) {
                    leave(context, "好的");
                    manager.sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitCurrentApp", packageName);
                    return;
                }
            }
            manager.onRecordChanged(OnAitalkListener.STATUS_QAS_RESULT_ERROR, null);
        }
    }

    private static void baike(Context context, String text, String pic) {
        if (TextUtils.isEmpty(text)) {
            answer(context, "没有找到相关的百科知识", AitalkConstants.SCENE_BAIKE_NORESULT);
            return;
        }
        Dialogue dialogue = new Dialogue();
        dialogue.setType(Dialogue.Type.BAIKE);
        dialogue.setMessage(text);
        try {
            dialogue.setExpand(new JSONObject().put("Pic", pic).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WmAitalkManager.getInstance(context).onRecordChanged(OnAitalkListener.STATUS_DISTINGUISH_RESPONSE_MULTI, dialogue);
        SoundRecordManager.getSoundRecordManager().playSceneData(text, null, AitalkConstants.SCENE_BAIKE_RESULT);
    }

    /** Places and phone contacts, from the question-and-answer service (code 6 with the reply, 11 on failure). */
    private static void search(final Context context, final String keyWord, final int scene) {
        provider(context, new Reply() {
            @Override
            public void on(String data) {
                QasResult qasResult = new QasResult();
                qasResult.setScene(scene);
                qasResult.setKeyWord(keyWord);
                qasResult.setData(data);
                WmAitalkManager.getInstance(context).onRecordChanged(OnAitalkListener.STATUS_QAS_RESULT, qasResult);
            }
        }).searchTTSText(keyWord, scene, scene);
    }

    /** What to do with a search service's reply while the assistant is open. */
    private interface Reply {
        void on(String data);
    }

    /** A provider whose reply goes to the reply while the assistant is open; a failure is code 11. */
    private static SearchProvider provider(final Context context, final Reply reply) {
        SearchProvider provider = new SearchProvider(context);
        provider.setOnProviderListener(new OnProviderListener() {
            @Override
            public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
                if (!Configs.isShowAitalkView) {
                    return;
                }
                if (responseCode != 0 || result == null) {
                    WmAitalkManager.getInstance(context).onRecordChanged(OnAitalkListener.STATUS_QAS_RESULT_ERROR, null);
                } else {
                    reply.on(result.getReason());
                }
            }

            @Override
            public void onReadResponse(int requestCode, int value) {
            }
        });
        return provider;
    }

    /** A chat contact to write to, from the chat search (code 90 with the reply, 11 on failure). */
    private static void wechat(final Context context, final String keyWord) {
        if (TextUtils.isEmpty(keyWord) || !OutRecordingManager.isWXLogin(context)) {
            page(context, SougouType.OPEN_WEIXIN);
            return;
        }
        ContactInfo user = PlatformManager.getInstance(context).getWebWXPlatform().getUserInfo();
        provider(context, new Reply() {
            @Override
            public void on(String data) {
                WechatSearchBean bean = new WechatSearchBean();
                bean.setKeyWord(keyWord);
                bean.setData(data);
                WmAitalkManager.getInstance(context).onRecordChanged(OnAitalkListener.STATUS_TEL_WECHAT, bean);
            }
        }).wechatSearchTTSText(user == null ? "" : user.getUserName(), keyWord);
    }

    /** Radio programmes whose titles or hosts hold the words, offered album by album. */
    private static void radio(final Context context, final String keyWord) {
        provider(context, new Reply() {
            @Override
            public void on(String data) {
                radioResult(context, keyWord, data);
            }
        }).xiMaRequest(SougouType.XMLY_NORESULTSCENE, RADIO_SEARCH + keyWord);
    }

    /**
     * XiMaPage plays the entry of QPlayUtil.xiMaVoiceCopy that playXMLYID names, and takes 0 for
     * none: the list holds the tracks found album by album after a copy of its last track (the one
     * before the first when the player goes round), and each album's ID is the place of its first
     * track, 1 and up.
     */
    private static void radioResult(Context context, String keyWord, String data) {
        JSONObject reply = json(data).optJSONObject("result");
        JSONArray items = reply == null ? null : reply.optJSONArray("content");
        Map<String, List<XiMaMusicInfo>> tracks = new LinkedHashMap<String, List<XiMaMusicInfo>>();
        Map<String, String> titles = new LinkedHashMap<String, String>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject album = item.optJSONObject("subordinatedAlbum");
            String albumId = album == null ? "" : album.optString("id");
            if (!tracks.containsKey(albumId)) {
                tracks.put(albumId, new ArrayList<XiMaMusicInfo>());
                titles.put(albumId, album == null ? item.optString("trackTitle") : album.optString("albumTitle"));
            }
            tracks.get(albumId).add(track(item));
        }
        if (tracks.isEmpty()) {
            answer(context, "没有找到" + keyWord + "的相关节目", AitalkConstants.SCENE_XMLY_TO_NORESULT);
            return;
        }
        List<XiMaMusicInfo> copy = new ArrayList<XiMaMusicInfo>();
        List<XiMaMusicZhuanJiInfo> albums = new ArrayList<XiMaMusicZhuanJiInfo>();
        for (String albumId : tracks.keySet()) {
            XiMaMusicZhuanJiInfo album = new XiMaMusicZhuanJiInfo();
            album.setID(copy.size() + 1);
            album.setAlbumTitle(titles.get(albumId));
            album.setIncludeTrackCount(String.valueOf(tracks.get(albumId).size()));
            copy.addAll(tracks.get(albumId));
            albums.add(album);
        }
        copy.add(0, copy.get(copy.size() - 1));
        QPlayUtil.xiMaVoiceCopy = copy;
        if (albums.size() == 1) {
            choose(context, albums.get(0));
        } else {
            sChoices = albums;
            WmAitalkManager.getInstance(context).aitalkDialogue.loadXMLYChoice("为您找到以下节目", albums);
            SoundRecordManager.getSoundRecordManager().playSceneData("找到" + albums.size() + "个节目，请问播放第几个？",
                    null, AitalkConstants.SCENE_XMLY_TO_MORERESULT);
        }
    }

    private static XiMaMusicInfo track(JSONObject item) {
        XiMaMusicInfo track = new XiMaMusicInfo();
        JSONObject announcer = item.optJSONObject("announcer");
        if (announcer != null) {
            track.setNickname(announcer.optString("nickname"));
            track.setId(announcer.optString("id"));
            track.setAvatarUrl(announcer.optString("avatarUrl", null));
        }
        track.setTrackTitle(item.optString("trackTitle"));
        track.setPlayUrl24M4a(item.optString("playUrl24M4a", null));
        track.setPlayUrl32(item.optString("playUrl32", null));
        track.setPlayUrl64(item.optString("playUrl64", null));
        track.setPlayUrl64M4a(item.optString("playUrl64M4a", null));
        track.setCoverUrlSmall(item.optString("coverUrlSmall", null));
        track.setCoverUrlMiddle(item.optString("coverUrlMiddle", null));
        track.setCoverUrlLarge(item.optString("coverUrlLarge", null));
        track.setDuration(item.optString("duration"));
        return track;
    }

    /** The numbered choice of the list on screen, as a tap on its row does. */
    private static void choose(Context context, int number) {
        if (number > sChoices.size()) {
            answer(context, "没有第" + number + "个，请重新选择", AitalkConstants.SCENE_NO);
            return;
        }
        Object choice = sChoices.get(number - 1);
        sChoices = null;
        if (choice instanceof Poi) {
            navigate(context, (Poi) choice);
        } else if (choice instanceof PhoneContact) {
            call(context, ((PhoneContact) choice).getName(), ((PhoneContact) choice).getNumber());
        } else if (choice instanceof ContactInfo) {
            reply(context, (ContactInfo) choice);
        } else {
            choose(context, (XiMaMusicZhuanJiInfo) choice);
        }
    }

    private static void choose(Context context, XiMaMusicZhuanJiInfo album) {
        leave(context, "即将为您播放" + album.getAlbumTitle());
        OutRecordingManager.playXMLYID((MainActivity) context, album.getID());
    }

    private static void navigate(Context context, Poi poi) {
        leave(context, "即将为您导航到" + poi.getBriefalias());
        SoundRecordManager.getSoundRecordManager().toNavi(poi);
    }

    /** The call is made by the assistant's code 89, which closes it. */
    private static void call(Context context, String name, String number) {
        AitalkManager.getInstance(context).play("即将为您呼叫" + name);
        WmAitalkManager.getInstance(context).onRecordChanged(OnAitalkListener.STATUS_TEL_PHONE, number);
    }

    /** A chat message to the contact, as WeChatAdapter's row does. */
    private static void reply(Context context, ContactInfo contact) {
        if (AitalkConstants.MODULENAME_MeldeZaLAUNCHER.equals(SoundRecordManager.getSoundRecordManager().getCurModuleName())) {
            SenderDialog.getInstance(context).showFullScreenWithPremission(contact);
        } else {
            Configs.currentContactInfo = contact;
            SoundRecordManager.getSoundRecordManager().startLauncherModel(SougouType.REPLY_WX_MESSAGE, true);
        }
        WmAitalkManager.getInstance(context).onClose(AitalkDialogue.TYPE_EXIT_WX);
    }
}
