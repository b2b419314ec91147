/*
 * Holds the fixed data of a voice-interaction page: integer scene codes, module names, app package
 * names, action strings, spoken reply phrases, help text, and several lookup tables built from
 * these values. There are no methods. Every member is static and is set once, when the class is
 * first initialized. The tables connect the plain constants: MODULE_NAME maps package names to
 * module names, and FORMAT_APP_ACTION maps some module names to action strings.
 * GUIDE_UNINSTALL_APP_AITALK maps package names to prompt text, and SEND_ORDER_ORDER_MAP maps
 * integer codes to SwitchBean objects built from the command strings. The arrays, lists and maps
 * are ordinary mutable objects shared by all code that reads them.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import com.ellaza.meldeza.launcher.view.aitalkpage.model.SwitchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so callers reach them through the class name. The int and String
 * constants with literal initializers are compile-time constants, so their values are copied into
 * each class that uses them. If you change one, those classes must be recompiled too, or they keep
 * the old value.
 */
public class AitalkConstants {

	/**
	 * Scene codes are grouped into numeric blocks by feature. The blocks include 1–7, 21–33,
	 * 41–59, 81–83, 101–129, 141–192, 201–233, 250–313, 321–376, 501–538, 601–605, 690–716 and
	 * 801–803. Before adding a code, check the block it belongs to so a new number does not reuse
	 * one already given.
	 */
	public static final int SCENE_EXITAITALK = 28;
	public static final int SCENE_CLOSEAITALK = 31;
	public static final int SCENE_MIC_FAIL = 32;
	public static final int SCENE_WX_MIC_FAIL = 33;
	public static final int SCENE_RECORD_FAIL = 30;
	public static final int SCENE_APP_UNINSTALL = 29;
	/**
	 * In each app start/exit pair, the EXIT code is always the START code plus one. For example,
	 * 501 pairs with 502 and 503 pairs with 504. Pairs are not declared in numeric order: 507/508
	 * comes before 505/506.
	 */
	public static final int SCENE_STARTAPP_SOHU = 501;// 搜狐
	public static final int SCENE_EXITAPP_SOHU = 502;// 搜狐
	public static final int SCENE_STARTAPP_XMLY = 503;// 喜马拉雅
	public static final int SCENE_EXITAPP_XMLY = 504;// 喜马拉雅
	public static final int SCENE_STARTAPP_KAOLASTAR = 507;// 考拉娱乐
	public static final int SCENE_EXITAPP_KAOLASTAR = 508;// 考拉娱乐
	public static final int SCENE_STARTAPP_KAOLANEWS = 511;// 考拉资讯
	public static final int SCENE_EXITAPP_KAOLANEWS = 512;// 考拉资讯
	public static final int SCENE_STARTAPP_KAOLAMUSIC = 509;// 考拉音乐
	public static final int SCENE_EXITAPP_KAOLAMUSIC = 510;// 考拉音乐
	public static final int SCENE_STARTAPP_KAOLABOOK = 505;// 考拉听书
	public static final int SCENE_EXITAPP_KAOLABOOK = 506;// 考拉听书
	/**
	 * The 537/538 pair sits here with the other app pairs, although it is the highest pair in the
	 * 500 block.
	 */
	public static final int SCENE_STARTAPP_DIDI = 537;
	public static final int SCENE_EXITAPP_DIDI = 538;

	/**
	 * This pairing continues from 513 to 530. Then 531 sits alone, and 532/533 and 535/536 close
	 * the block.
	 */
	public static final int SCENE_STARTAPP_TUHU = 513;// 途虎
	public static final int SCENE_EXITAPP_TUHU = 514;// 途虎
	public static final int SCENE_STARTAPP_AIRSTEWARD = 515;// 航管家
	public static final int SCENE_EXITAPP_AIRSTEWARD = 516;// 航管家
	public static final int SCENE_STARTAPP_ETCP = 517;// ETCP
	public static final int SCENE_EXITAPP_ETCP = 518;// ETCP
	public static final int SCENE_STARTAPP_YOUKU = 519;// 优酷
	public static final int SCENE_EXITAPP_YOUKU = 520;// 优酷
	public static final int SCENE_STARTAPP_ZHUANGJIA = 521;// 桩家
	public static final int SCENE_EXITAPP_ZHUANGJIA = 522;// 桩家
	public static final int SCENE_STARTAPP_FUNSHION = 523;// 风行视频
	public static final int SCENE_EXITAPP_FUNSHION = 524;// 风行视频
	public static final int SCENE_STARTAPP_IQIYI = 525;// 爱奇艺
	public static final int SCENE_EXITAPP_IQIYI = 526;// 爱奇艺
	public static final int SCENE_STARTAPP_WANGYI = 527;// 网易新闻
	public static final int SCENE_EXITAPP_WANGYI = 528;// 网易新闻
	public static final int SCENE_STARTAPP_APPSTORE = 529;// 应用商店
	public static final int SCENE_EXITAPP_APPSTORE = 530;// 应用商店
	/**
	 * 531 is not the exit code of a pair, although it directly follows the 529/530 pair. The next
	 * pair starts at 532.
	 */
	public static final int SCENE_APPSTORE_UNINSTALL = 531;// 应用商店
	public static final int SCENE_STARTAPP_VIOLATION = 532;// 违章查询
	public static final int SCENE_EXITAPP_VIOLATION = 533;// 违章查询
	public static final int SCENE_STARTAPP_KUWO = 535;// 酷我音乐
	public static final int SCENE_EXITAPP_KUWO = 536;// 酷我音乐
	/**
	 * This is zero. SCENE_OPEN_MAIN uses it as a base, so SCENE_NO + 204 gives 204.
	 */
	public static final int SCENE_NO = 0;
	/**
	 * These module-name strings are the values stored in MODULE_NAME. Six of them are also keys of
	 * FORMAT_APP_ACTION, but that map spells them out as literals. A change here must therefore be
	 * repeated there by hand.
	 */
	public static final String MODULENAME_MeldeZaNEWS = "MeldeZaNews";
	public static final String MODULENAME_MeldeZaDINAPING = "MeldeZaDianping";
	public static final String MODULENAME_MeldeZaMSUIC = "MeldeZaMusic";
	/**
	 * "MeldeZaNone" is neither a value in MODULE_NAME nor a key in FORMAT_APP_ACTION.
	 */
	public static final String MODULENAME_MeldeZaNOMAL = "MeldeZaNone";
	public static final String MODULENAME_MeldeZaLAUNCHER = "MeldeZaHome";
	public static final String MODULENAME_MeldeZaNAVI = "MeldeZaNavi";
	/**
	 * "MeldeZaOS" is a key of FORMAT_APP_ACTION, which gives it an action string even though it
	 * has no package in MODULE_NAME.
	 */
	public static final String MODULENAME_MeldeZaOS = "MeldeZaOS";
	public static final String MODULENAME_MeldeZaAppStore = "MeldeZaAppStore";
	public static final String MODULENAME_MeldeZaViolation = "MeldeZaViolation";
	public static final String MODULENAME_MeldeZaSoHu = "MeldeZaSOHU";
	public static final String MODULENAME_MeldeZaXMLY = "MeldeZaXMLY";
	public static final String MODULENAME_MeldeZaKAOLASTAR = "MeldeZaKaoLaStar";
	public static final String MODULENAME_MeldeZaKAOLANEWS = "MeldeZaKaoLaNews";
	public static final String MODULENAME_MeldeZaKAOLAMUSIC = "MeldeZaKaoLaMusic";
	public static final String MODULENAME_MeldeZaKAOLABOOK = "MeldeZaKaoLaBook";
	public static final String MODULENAME_MeldeZaTUHU = "MeldeZaTUHU";
	public static final String MODULENAME_MeldeZaAIRSTEWARD = "MeldeZaAIRSTEWARD";
	public static final String MODULENAME_MeldeZaETCP = "MeldeZaETCP";
	public static final String MODULENAME_MeldeZaYOUKU = "MeldeZaYOUKU";
	public static final String MODULENAME_MeldeZaZHUANGJIA = "MeldeZaZHUANGJIA";
	public static final String MODULENAME_MeldeZaFUNSHION = "MeldeZaFUNSHION";
	public static final String MODULENAME_MeldeZaIQIYI = "MeldeZaIQIYI";
	/**
	 * This module name does not follow the MeldeZa prefix used by every other entry.
	 */
	public static final String MODULENAME_MeldeZaWANGYI = "newsreader";
	/**
	 * This is the last module name. It pairs with the package name declared on the last
	 * Packagename line.
	 */
	public static final String MODULENAME_MeldeZaDIDI = "MeldeZaDIDI";

	/**
	 * These package names are the keys of MODULE_NAME. The same values are written again as
	 * literals in GUIDE_UNINSTALL_APP_AITALK, so changing one here does not update that map.
	 */
	public static final String Packagename_MeldeZaNavi = "com.ellaza.android.carnavi";
	public static final String Packagename_MeldeZaNews = "com.meldeza.welink.news";
	public static final String Packagename_MeldeZaDianping = "com.meldeza.welink.dianping";
	/**
	 * The Music package string is the key for the music entry in GUIDE_UNINSTALL_APP_AITALK.
	 */
	public static final String Packagename_MeldeZaMusic = "cn.kuwo.kwmusiccar";
	/**
	 * The launcher package is a key in MODULE_NAME but has no entry in GUIDE_UNINSTALL_APP_AITALK.
	 * A lookup of it there returns null.
	 */
	public static final String Packagename_MeldeZaLauncher = "com.fgfavn.android.launcher";

	/**
	 * Two blank lines separate the first five packages from the rest. Both groups feed the same
	 * MODULE_NAME map.
	 */
	public static final String Packagename_MeldeZaAppStore = "com.meldeza.welink.appstore";
	public static final String Packagename_MeldeZaViolation = "com.meldeza.welink.violation";
	public static final String Packagename_MeldeZaSoHu = "com.sohu.tv";
	public static final String Packagename_MeldeZaXMLY = "com.ximalaya.ting.android.car";
	public static final String Packagename_MeldeZaKaoLaStar = "com.itings.myradio.siwei.star";
	public static final String Packagename_MeldeZaKaoLaNews = "com.itings.myradio.siwei.news";
	public static final String Packagename_MeldeZaKaoLaMusic = "com.itings.myradio.siwei.music";
	public static final String Packagename_MeldeZaKaoLaBook = "com.itings.myradio.siwei.book";
	public static final String Packagename_MeldeZaTUHU = "cn.TuHu.android.vehicle";
	public static final String Packagename_MeldeZaAIRSTEWARD = "com.flightmanager.tv";
	public static final String Packagename_MeldeZaETCP = "com.etcpowner.automapbar";
	public static final String Packagename_MeldeZaYOUKU = "com.youku.phone.tuba";
	public static final String Packagename_MeldeZaZHUANGJIA = "com.navinfo.evzhuangjiawedrive";
	public static final String Packagename_MeldeZaFUNSHION = "com.funshion.video.pad.meldeza";
	public static final String Packagename_MeldeZaIQIYI = "com.qiyi.video.pad";
	public static final String Packagename_MeldeZaWANGYI = "com.netease.newsreader.activity";
	/**
	 * This is the last package constant. Together with the five above the blank line, it gives 22
	 * package names, one per MODULE_NAME entry.
	 */
	public static final String Packagename_MeldeZaDIDI = "com.sdu.didi.gsui";

	/**
	 * Recognition and recording outcomes use 21–24, 26 and 27. The exit, close and failure codes
	 * declared at the top take 28–33.
	 */
	public static final int SCENE_RECORD_NOSOUND = 21;
	public static final int SCENE_RECORD_NOSOUND_DOUBLE = 22;
	public static final int SCENE_RECORD_NONET = 23;
	public static final int SCENE_RECORD_NOSUPPORTCOMMAND = 24;
	public static final int SCENE_RECORD_NORECOGINITION = 26;
	public static final int SCENE_OTHERERR = 27;

	/** 电话场景包括场景 */
	/** 电话*/
	public static final int SCENE_TELPHONE = 41;
	/** 不支持 */
	public static final int SCENE_TELPHONE_NOSUPPORT = 42;
	/** 无结果 */
	public static final int SCENE_TELPHONE_NORESULT = 43;
	/** 无结果(当前模块暂不支持)*/
	public static final int SCENE_TELPHONE_NORESULT_NOSUPPORTCOMMAND = 44;
	/** 双重无结果*/
	public static final int SCENE_TELPHONE_DOUBLE = 45;
	/** 一个结果*/
	public static final int SCENE_TELPHONE_ONERESULT = 46;
	/** 一个结果  是*/
	public static final int SCENE_TELPHONE_ONERESULT_Y = 47;
	/** 一个结果  否*/
	public static final int SCENE_TELPHONE_ONERESULT_N = 48;
	/**  一个结果 不支持指令*/
	public static final int SCENE_TELPHONE_ONERESULT_NOSUPPORTCOMMAND = 49;
	/**  多个结果*/
	public static final int SCENE_TELPHONE_MORERESULT = 51;
	/**  多个结果 序号*/
	public static final int SCENE_TELPHONE_MORERESULT_N = 52;
	/**  多个结果  是*/
	public static final int SCENE_TELPHONE_MORERESULT_Y = 53;
	/**  多个结果  无效序号*/
	public static final int SCENE_TELPHONE_MORERESULT_OVER = 54;
	/**  多个结果双重无效序号*/
	public static final int SCENE_TELPHONE_MORERESULT_OVER_DOUBLE = 55;
	/**  多个结果  无效序号 不支持命令*/
	public static final int SCENE_TELPHONE_MORERESULT_OVER_NOSUPPORTCOMMAND = 56;
	/**  多个结果 不支持指令*/
	public static final int SCENE_TELPHONE_MORERESULT_NOSUPPORTCOMMAND = 58;
	/**  多个结果 双重无结果*/
	public static final int SCENE_TELPHONE_MORERESULT_DOUBLE = 59;

	/** 天气场景 */
	/**  无结果 */
	public static final int SCENE_WEATHER_NORESULT = 81;
	/**  无结果 双重无结果 */
	public static final int SCENE_WEATHER_NORESULT_DOUBLE = 82;
	/**  有结果 */
	public static final int SCENE_WEATHER_RESULT = 83;

	/** 微信场景包括场景 */
	/**  发起定位询问*/
	public static final int SCENE_WX_LOCATION = 1;
	/**   定位 是*/
	public static final int SCENE_WX_LOCATION_Y = 2;
	/**   定位 否*/
	public static final int SCENE_WX_LOCATION_N = 3;
	/**   不支持当前指令*/
	public static final int SCENE_WX_NOSUPPORTCOMMAND = 4;
	/**   双重不支持当前指令*/
	public static final int SCENE_WX_NOSUPPORTCOMMAND_DOUBLE = 5;
	/** 群消息*/
	public static final int SCENE_WX_LOCATION_GROUP = 6;
	/** 群消息退出场景 */
	public static final int SCENE_WX_GROUP_EXIT = 7;

	/** 消息回复场景 */
	public static final int SCENE_WXREPLY_OVER = 690;
	/**
	 * The reply block runs 690–693. Its cancel code, 691, is declared after 692 and 693, so read
	 * the values rather than relying on declaration order.
	 */
	public static final int SCENE_WXREPLY_OVER_NOSUPPORTCOMMAND = 692;
	public static final int SCENE_WXREPLY_OVER_NOSUPPORTCOMMAND_DOUBLE = 693;
	/**
	 * 691 fills the gap between SCENE_WXREPLY_OVER (690) and the NOSUPPORTCOMMAND pair (692/693).
	 */
	public static final int SCENE_MELDEZA_WXREPLY_CANCEL = 691;

	/** 微信发送消息 */
	public static final int SCENE_WECHAT_SEND = 700;
	/**
	 * The send block covers 700–716. 701 is declared after 702 and 703, and the _DOUBLE code for
	 * no-result is 704 rather than 702 + 1.
	 */
	public static final int SCENE_WECHAT_SEND_NORESULT_NOSUPPORTCOMMAND = 702;
	public static final int SCENE_WECHAT_SEND_NORESULT_NOSUPPORTCOMMAND_DOUBLE = 703;
	/**
	 * 701 is the plain no-result code. 704 at the next line is its _DOUBLE form, and 702/703
	 * belong to the NOSUPPORTCOMMAND variant.
	 */
	public static final int SCENE_WECHAT_SEND_NORESULT = 701;
	public static final int SCENE_WECHAT_SEND_NORESULT_DOUBLE = 704;
	/**
	 * One-result codes take 705–709, and many-result codes take 710–716. Within each, the suffixes
	 * follow the same _Y, _N, _OVER, _NOSUPPORTCOMMAND and _DOUBLE pattern as the other scene
	 * families.
	 */
	public static final int SCENE_WECHAT_SEND_ONERESULT = 705;
	public static final int SCENE_WECHAT_SEND_ONERESULT_Y = 706;
	public static final int SCENE_WECHAT_SEND_ONERESULT_N = 707;
	public static final int SCENE_WECHAT_SEND_ONERESULT_NOSUPPORTCOMMAND = 708;
	public static final int SCENE_WECHAT_SEND_ONERESULT_NOSUPPORTCOMMAND_DOUBLE = 709;
	public static final int SCENE_WECHAT_SEND_MORERESULT = 710;
	public static final int SCENE_WECHAT_SEND_MORERESULT_N = 711;
	public static final int SCENE_WECHAT_SEND_MORERESULT_Y = 712;
	public static final int SCENE_WECHAT_SEND_MORERESULT_OVER = 713;
	public static final int SCENE_WECHAT_SEND_MORERESULT_OVER_DOUBLE = 714;
	public static final int SCENE_WECHAT_SEND_MORERESULT_NOSUPPORTCOMMAND = 715;
	public static final int SCENE_WECHAT_SEND_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 716;

	/** 发起救援场景 */
	public static final int SCENE_MELDEZA_RESCUE = 601;
	/**
	 * Rescue scenes are numbered from 601 to 605 in declaration order, with the first code (601)
	 * declared just above.
	 */
	public static final int SCENE_MELDEZA_RESCUE_FIRST = 602;
	public static final int SCENE_MELDEZA_RESCUE_SECOND = 603;
	public static final int SCENE_MELDEZA_RESCUE_NOSUPPORT = 604;
	public static final int SCENE_MELDEZA_RESCUE_CANCEL = 605;

	/** 百科全书场景 */
	public static final int SCENE_BAIKE_NORESULT = 801;
	/**
	 * The encyclopedia block uses only 801–803: no result, no result twice, and a result.
	 */
	public static final int SCENE_BAIKE_NORESULT_DOUBLE = 802;
	public static final int SCENE_BAIKE_RESULT = 803;

	/**
	 * 音乐搜索返回结果
	 */
	/** 多个结果 */
	public static final int SCENE_MUSIC_ORDER = 101;
	/** 直接播放前2、3的歌曲 */
	public static final int SCENE_MUSIC_PLAY23 = 102;

	/**
	 * 打开音乐播放界面
	 */
	public static final int SCENE_MUSIC_OPENMUSIC = 104;

	/**
	 * 播放当前语音所搜索的音乐
	 */
	public static final int SCENE_MUSIC_PLAYMUSIC = 103;

	/**
	 * Music scenes continue the 101–104 block above, using 105, 106 and 111–120.
	 */
	public static final int SCENE_MUSIC_SEARCH = 105;

	/**
	 * 112 and 113 follow SCENE_MUSIC_EXIT (111), which is declared later. The declaration order
	 * here does not follow the numbers.
	 */
	public static final int SCENE_MUSIC_SEARCH_NORESULT = 112;

	public static final int SCENE_MUSIC_NO_SOUND_SOURCE = 113;

	public static final int SCENE_MUSIC_EXIT = 111;

	/**
	 * The uninstall prompt and its four follow-ups take the consecutive values 114–118: base, _Y,
	 * _N, _NOSUPPORT and _NOSUPPORT_DOUBLE.
	 */
	public static final int SCENE_MUSIC_UNINSTALL = 114;

	public static final int SCENE_MUSIC_UNINSTALL_Y = 115;

	public static final int SCENE_MUSIC_UNINSTALL_N = 116;

	public static final int SCENE_MUSIC_UNINSTALL_NOSUPPORT = 117;

	public static final int SCENE_MUSIC_UNINSTALL_NOSUPPORT_DOUBLE = 118;

	/**
	 * 120 is the highest music code, and 119 is declared after it.
	 */
	public static final int SCENE_START_QQMUSIC = 120;

	public static final int SCENE_MUSIC_LOCAL = 119;

	/**
	 * News scenes take 121–129. 127 (exit), 129 (see) and 128 (start) are declared out of numeric
	 * order.
	 */
	public static final int SCENE_NEWS_OVER = 121;

	public static final int SCENE_NEWS_NUMBER = 122;

	public static final int SCENE_NEWS_EXIT = 127;

	public static final int SCENE_NEWS_OVER_DOUBLE = 123;

	public static final int SCENE_NEWS_OVER_NOSUPPORTCOMMAND = 124;

	public static final int SCENE_NEWS_OVER_NOSUPPORTCOMMAND_DOUBLE = 125;

	public static final int SCENE_NEWS_N = 126;

	public static final int SCENE_NEWS_SEE = 129;

	public static final int SCENE_NEWS_START = 128;

	/**
	 * 106 belongs to the music block that starts at 101, although it is declared after the news
	 * codes.
	 */
	public static final int SCENE_START_XMLYMUSIC = 106;

	/**
	 * 导航 双重
	 */
	public static final int SCENE_NAVI_TO_DOUBLE = 167;
	/**
	 * 没有结果后，确认需要导航到其他位置
	 */
	public static final int SCENE_START_NAVI_Y = 161;

	/**
	 * 没有结果后，不需要导航到其他地址
	 */
	public static final int SCENE_START_NAVI_N = 162;
	/**
	 * 导航无结果
	 */
	public static final int SCENE_NAVI_TO_NORESULT = 164;

	/**
	 * 163 sits between the yes/no codes 161 and 162 and the no-result code 164. The navigation
	 * block runs up to 192, and 166 is never assigned.
	 */
	public static final int SCENE_EXIT_NAVI = 163;

	/** 无结果后 当前模块暂不支持 */
	public static final int SCENE_NAVI_TO_NORESULT_NOSUPPORTCOMMAND = 165;

	/** 无结果后 否 */
	public static final int SCENE_NAVI_TO_NORESULT_N = 168;

	/**
	 * 单个结果
	 */
	public static final int SCENE_NAVI_TO_ONERESULT = 169;

	/**
	 * 单个结果 是
	 */
	public static final int SCENE_NAVI_TO_ONERESULT_Y = 170;

	/**
	 * 单个结果 当前模块暂不支持
	 */
	public static final int SCENE_NAVI_TO_ONERESULT_NOSUPPORTCOMMAND = 171;
	/**
	 * 多个结果
	 */
	public static final int SCENE_NAVI_TO_MORERESULT = 172;

	/**
	 * 多个结果 序号
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_N = 173;

	/**
	 * 多个结果 是
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_Y = 174;

	/**
	 * 多个结果 无效序号
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_OVER = 175;

	/**
	 * 多个结果 当前模块暂不支持
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_NOSUPPORTCOMMAND = 176;

	/**
	 * 多个结果 双重无结果 当前模块暂不支持
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 177;

	/**
	 * 多个结果 双重无结果
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_DOUBLE = 178;

	/**
	 * 多个结果 无效序号 当前模块暂不支持
	 */
	public static final int SCENE_NAVI_TO_MORERESULT_OVER_NOSUPPORTCOMMAND = 179;
	/**
	 * 导航回家
	 */
	public static final int SCENE_NAVI_TO_HOME = 180;

	/**
	 * 导航回家 未设置回家地址
	 */
	public static final int SCENE_NAVI_TO_HOME_NOSET = 181;

	/**
	 * 导航回公司
	 */
	public static final int SCENE_NAVI_TO_COMPANY = 182;

	/**
	 * 导航回公司 未设置公司地址
	 */
	public static final int SCENE_NAVI_TO_COMPANY_NOSET = 183;

	/**
	 * 去当前位置
	 */
	public static final int SCENE_NAVI_TO_MYPOSITION = 184;

	/**
	 * 搜索周边  当前城市有支持
	 */
	public static final int SCENE_NAVI_TO_PERIPHERY_SUPPORT = 185;

	/**
	 * 带无结果的分组不作回应
	 */
	public static final int SCENE_NAVIGROUP_REPLY_MESSAGE = 186;

	/**
	 * 退出路口场景
	 */
	public static final int SCENE_NAVI_EXITSCENE = 187;

	/**
	 * 退出路口场景  是
	 */
	public static final int SCENE_NAVI_EXIT_Y = 188;
	/**
	 * 退出路口场景  否
	 */
	public static final int SCENE_NAVI_EXIT_N = 189;
	/**
	 * 退出路口场景  当前模块暂不支持
	 */
	public static final int SCENE_NAVI_EXIT_NOSUPPORT = 190;
	/**
	 * 退出路口场景  双重 当前模块暂不支持
	 */
	public static final int SCENE_NAVI_EXIT_NOSUPPORT_DOUBLE = 191;
	/**
	 * 不能导航场景  没有地图
	 */
	public static final int SCENE_NAVI_EXIT_NOMAP_PAGE = 192;
	/**
	 * 周边场景分类 
	 */
	public static final int SCENE_DIANPING_PERIPHERY = 221;
	/**
	 * 周边场景  周边是
	 */
	public static final int SCENE_PERIPHERY_ONERESULT_Y = 223;
	/**
	 * 周边场景  周边否
	 */
	public static final int SCENE_PERIPHERY_ONERESULT_N = 224;
	/**
	 * 周边场景  周边当前模块暂不支持
	 */
	public static final int SCENE_PERIPHERY_ONERESULT_NOSUPPORT = 225;
	/**
	 * 周边场景  周边双重当前模块暂不支持
	 */
	public static final int SCENE_PERIPHERY_ONERESULT_NOSUPPORT_DOUBLE =226;
	/**
	 * 周边场景  周边结果
	 */
	public static final int SCENE_PERIPHERY_ONERESULT = 222;
	/**
	 * 周边场景  周边多个结果
	 */
	public static final int SCENE_PERIPHERY_MORERESULT = 227;
	/**
	 * 周边场景  周边多个结果   当前模块暂不支持
	 */
	public static final int SCENE_PERIPHERY_MORERESULT_NOSUPPORTCOMMAND = 228;
	/**
	 * 周边场景  周边结果 无效序号
	 */
	public static final int SCENE_PERIPHERY_MORERESULT_OVER = 229;
	/**
	 * 周边场景  周边结果 无效序号      当前模块暂不支持
	 */
	public static final int SCENE_PERIPHERY_MORERESULT_OVER_NOSUPPORTCOMMAND = 230;
	/**
	 *  周边场景  周边多个结果     双重当前模块暂不支持
	 */
	public static final int SCENE_PERIPHERY_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 231;
	/**
	 *  周边场景  周边结果 无效序号      双重
	 */
	public static final int SCENE_PERIPHERY_MORERESULT_OVER_DOUBLE = 232;
	/**
	 *  周边场景  周边结果是
	 */
	public static final int SCENE_PERIPHERY_MORERESULT_Y = 233;

	/**
	 * Codes 141–154 form this review block. 142 and 146 carry no doc comment, and the rest of the
	 * block follows in mixed order.
	 */
	public static final int SCENE_DIANPING_NUMBER = 142;
	/**
	 * Here the _N suffix is 146, while the no-result family above uses 141 and 143–145.
	 */
	public static final int SCENE_DIANPING_N = 146;
	/**
	 * 大众点评  退出
	 */
	public static final int SCENE_DIANPING_EXIT = 147;
	/**
	 * 大众点评  分类
	 */
	public static final int SCENE_DIANPING_CLASSFICATION = 152;
	/**
	 * 大众点评  无结果
	 */
	public static final int SCENE_DIANPING_OVER=141;
	/**
	 * 大众点评  无结果   当前模块未支持
	 */
	public static final int SCENE_DIANPING_OVER_NOSUPPORTCOMMAND=144;
	/**
	 * 大众点评  无结果   双重
	 */
	public static final int SCENE_DIANPING_OVER_NOSUPPORTCOMMAND_DOUBLE=145;
	/**
	 * 大众点评  无结果  双重
	 */
	public static final int SCENE_DIANPING_OVER_DOUBLE=143;
	/** 
	 * 大众点评  浏览  开始上次浏览场景
	 */
	public static final int SCENE_DIANPING_BROWSE = 151;
	/**
	 * 大众点评  收藏
	 */
	public static final int SCENE_DIANPING_COLLECTION = 153;
	/**
	 * 大众点评  电话
	 */
	public static final int SCENE_DIANPING_PHONE = 149;
	/**
	 * 大众点评  我的收藏
	 */
	public static final int SCENE_DIANPING_MY_COLLECTION = 150;
	/**
	 * 大众点评  开始点评
	 */
	public static final int SCENE_DIANPING_START = 148;
	/**
	 * 大众点评  导航
	 */
	public static final int SCENE_DIANPING_TO_NAVI = 154;

	/**
	 * 手动点到点场景
	 */
	public static final int SCENE_MANUAL_NAVI_NOREGISTER = 268;

	/**  导航
	 * 进行导航搜索后返回无结果库
	 */
	public static final int SCENE_NAVI_DOTTING = 250;

	/**  导航
	 * 进行导航搜索后多结果
	 */
	public static final int SCENE_NAVI_DOTTING_OVER = 251;

	/**
	 * The dotting block runs 250–254. The two NOSUPPORT codes follow the OVER code (251), and
	 * cancel is 254.
	 */
	public static final int SCENE_NAVI_DOTTING_OVER_NOSUPPORT = 252;
	public static final int SCENE_NAVI_DOTTING_OVER_NOSUPPORT_DOUBLE = 253;
	/**
	 * 254 is the last dotting code. SCENE_NAVI_MYLOCATION starts the next group at 260.
	 */
	public static final int SCENE_NAVI_DOTTING_CANCEL=254;

	/**
	 * 我的位置
	 */
	public static final int SCENE_NAVI_MYLOCATION=260;

	/**
	 * Stopping navigation uses 261–265 with the usual _Y, _N, _NOSUPPORT and _NOSUPPORT_DOUBLE
	 * suffixes in numeric order.
	 */
	public static final int SCENE_NAVI_STOP=261;
	public static final int SCENE_NAVI_STOP_Y=262;
	public static final int SCENE_NAVI_STOP_N=263;
	public static final int SCENE_NAVI_STOP_NOSUPPORT=264;
	public static final int SCENE_NAVI_STOP_NOSUPPORT_DOUBLE=265;
	/**
	 * Search scenes take 300–313. Unlike the telephone and navigation families, the no-result,
	 * one-result and many-result codes here share one consecutive run.
	 */
	public static final int SCENE_SEARCH_NORESULT=300;
	public static final int SCENE_SEARCH_N=301;
	public static final int SCENE_SEARCH_Y=302;
	public static final int SCENE_SEARCH_NORESULT_NOSUPPORT=303;
	public static final int SCENE_SEARCH_NORESULT_DOUBLE=304;
	public static final int SCENE_SEARCH_NORESULT_NOSUPPORT_DOUBLE=305;
	/**
	 * 306 is the single one-result code. Its yes/no follow-ups reuse SCENE_SEARCH_Y (302) and
	 * SCENE_SEARCH_N (301) from the no-result group.
	 */
	public static final int SCENE_SEARCH_ONERESULT=306;
	public static final int SCENE_SEARCH_MORERESULT=307;
	public static final int SCENE_SEARCH_MORERESULT_Y=308;
	public static final int SCENE_SEARCH_MORERESULT_NOSUPPORTCOMMAND=309;
	public static final int SCENE_SEARCH_MORERESULT_OVER=310;
	public static final int SCENE_SEARCH_MORERESULT_OVER_NOSUPPORTCOMMAND=311;
	public static final int SCENE_SEARCH_MORERESULT_NOSUPPORTCOMMAND_DOUBLE=312;
	public static final int SCENE_SEARCH_MORERESULT_OVER_DOUBLE=313;
//	导航功能场景
	/** 导航全部路线 */
	public static final int SCENE_NAVI_ALLROUTES=266;
	/**
	 * 267 sits between 266 (all routes) and 268, which SCENE_MANUAL_NAVI_NOREGISTER already holds
	 * above.
	 */
	public static final int SCENE_NAVI_OPENROAD=267;
	public static final int SCENE_NAVI_CLOSEROAD=2672;
	/**
	 * 269 follows 268, which is declared earlier under the manual navigation comment.
	 */
	public static final int SCENE_NAVI_OUT_IN=269;
	/** 导航下载地图 */
	public static final int SCENE_NAVI_DOWN_MAP=270;
	/**  导航历史目的地*/
	public static final int SCENE_NAVI_HISTORY_DESTINATION=271;
	/** 导航历史记录 */
	public static final int SCENE_NAVI_HISTORY_RECORD=272;
	/** 我的收藏 */
	public static final int SCENE_NAVI_FAVORITE=273;
	/** 导航设置页面 */
	public static final int SCENE_NAVI_SETTING=274;
	/** 开启日光模式 */
	public static final int SCENE_NAVI_DAYLIGHT=275;
	/** 开启夜间模式 */
	public static final int SCENE_NAVI_NIGHT=276;
	/** 开启3D模式 */
	public static final int SCENE_NAVI_3D=277;
	/**开启实景模式  */
	public static final int SCENE_NAVI_HEADUP=278;
	/** 开启北上模式 */
	public static final int SCENE_NAVI_NORTH_2D=279;
	/** 开启路况摄像头 */
	public static final int SCENE_NAVI_OPEN_ROAD_CAMERA=280;
	
	/** 关闭路况摄像头 */
	public static final int SCENE_NAVI_CLOSE_ROAD_CAMERA=281;
	/** 开启路况播报 */
	public static final int SCENE_NAVI_OPEN_TRAFFIC_BROADCAST =282;
	
	/** 关闭路况播报 */
	public static final int SCENE_NAVI_CLOSE_TRAFFIC_BROADCAST =283;
	/** 2D头向上 */
	public static final int SCENE_NAVI_2D_HEADUP =284;
	/** 开启导航 */
	public static final int SCENE_NAVI_START =285;
	
	/** 开启模拟 */
	public static final int SCENE_NAVI_SIMULATION =286;
	/** 我的行程 */
	public static final int SCENE_NAVI_MY_SCHEDULE =287;
	/** 调节比例尺 */
	public static final int SCENE_NAVI_REGULATING_SCALE =288;
	/** 开启自动调节比例尺 */
	public static final int SCENE_NAVI_AUTOMATIC_REGULATING_SCALE =289;

	/** 开启快速下载设置 */
	public static final int SCENE_NAVI_DOWN_MAP_MANAGER =290;
	
	/** 打开主页 */
	public static final int SCENE_OPEN_MAIN = SCENE_NO+204;
	/** 导航菜单 */
	public static final int SCENE_OPEN_NAVIGUIDE = 201;
	/** 打开导航菜单失败 */
	public static final int SCENE_OPEN_NAVIGUIDE_FAIL = 202;
	/** 路标 */
	public static final int SCENE_OPEN_ROADSIGNAGE = 203;
	/** 打开设置 */
	public static final int SCENE_OPEN_SETTING = 354;
	/** 电话通话记录 */
	public static final int SCENE_OPEN_TELPHONE_CALLLOG = 351;
	/** 电话未接来电 */
	public static final int SCENE_OPEN_TELPHONE_MISSCALL = 352;
	/** 电话通讯录 */
	public static final int SCENE_OPEN_TELPHONE_BOOK = 353;
	/** 打开个人帮助中心 */
	public static final int SCENE_OPEN_HELP_MY = 356;
	/**
	 * 355 is the general help code. The personal help code 356 is declared just above it and the
	 * contact code 357 just below.
	 */
	public static final int SCENE_OPEN_HELP = 355;
	public static final int SCENE_CONTACT_CS = 357;
	/** 微信设置 */
	public static final int SCENE_WX_SETTING = 358;
	/**
	 * The login, register and message pages take 359–363 consecutively, between the settings code
	 * 358 and the voice settings page 364.
	 */
	public static final int SCENE_LOGIN_PAGE = 359;
	public static final int SCENE_REGISTER_PAGE = 360;
	public static final int SCENE_WX_MESSAGE_PAGE = 361;
	public static final int SCENE_WX_MESSAGE_PAGE_NOLOGIN = 362;
	public static final int SCENE_WX_MESSAGE_SETTING_PAGE = 363;
	/** 语音设置页面 */
	public static final int SCENE_AITALK_SETTING_PAGE = 364;
	/** 机型适配列表页 */
	public static final int SCENE_OPEN_HELP_ADAPTIONLIST = 365;
	/**
	 * 365–368 continue the help and settings pages. Then 370 and 372–376 hold the toggle and exit
	 * actions.
	 */
	public static final int SCENE_OPEN_HELP_COMMONPROBLEM = 366;
	public static final int SCENE_OPEN_MOREPAGE = 367;
	public static final int SCENE_OPEN_FEEDBACK = 368;
	/** 点击打开唤醒 */
	public static final int SCENE_OPEN_AWAKE = 373;
	/** 点击关闭唤醒 */
	public static final int SCENE_CLOSE_AWAKE = 374;
	/** 微信点击退出 */
	public static final int SCENE_WX_EXIT = 375;
	/** QQ音乐开始连接 */
	public static final int SCENE_QQMUSIC_START_CONNECT = 376;
	/** 微信勿扰开启 */
	public static final int SCENE_WX_NO_DISTURB = 370;
	/** 微信勿扰关闭 */
	public static final int SCENE_WX_NO_DISTURB_CLOSE = 372;
	
	
	/** 喜马拉雅场景 */
	public static final int SCENE_XMLY_TO_ONERESULT = 321;
	/**
	 * These scenes take 321–331. 331 (no result, command unsupported) is declared among them,
	 * between 324 and 325.
	 */
	public static final int SCENE_XMLY_TO_MORERESULT = 322;
	public static final int SCENE_XMLY_TO_NORESULT = 323;
	public static final int SCENE_XMLY_TO_MORERESULT_Y = 324;
	/**   当前模块暂不支持指令*/
	public static final int SCENE_XMLY_TO_NORESULT_NOSUPPORTCOMMAND = 331;
	/**
	 * 325–330 run in order from here. Together with 321–324 and 331 they fill 321–331 with no
	 * gaps.
	 */
	public static final int SCENE_XMLY_TO_MORERESULT_OVER = 325;
	public static final int SCENE_XMLY_TO_MORERESULT_DOUBLE = 326;
	public static final int SCENE_XMLY_TO_NORESULT_N = 327;
	public static final int SCENE_XMLY_TO_MORERESULT_N = 328; 
	public static final int SCENE_XMLY_TO_MORERESULT_NOSUPPORTCOMMAND = 329;
	public static final int SCENE_XMLY_TO_DOUBLE = 330; 
	
	
	
	/**
	 * These three type codes are 1, 2 and 3. They share no values with each other, though 1, 2 and
	 * 3 are also scene code values, so a variable can't tell a type code from a scene code by
	 * value alone.
	 */
	public static final int LAUNCHER_TYPE = 3;
	public static final int MUSIC_TYPE = 2;
	public static final int OTHER_TYPE = 1;

	/**
	 * Each third-party app has one SEND and one RESULT action that differ only in their suffix;
	 * all share the com.meldeza.action. prefix.
	 */
	public static final String AIRSTEWARD_COMMAND_RESULT = "com.meldeza.action.AIRSTEWARD_COMMAND_RESULT";

	/**
	 * Each SEND string is the matching RESULT string with RESULT replaced by SEND. For example,
	 * com.meldeza.action.AIRSTEWARD_COMMAND_SEND pairs with
	 * com.meldeza.action.AIRSTEWARD_COMMAND_RESULT.
	 */
	public static final String AIRSTEWARD_COMMAND_SEND = "com.meldeza.action.AIRSTEWARD_COMMAND_SEND";

	public static final String APPSTORE_COMMAND_RESULT = "com.meldeza.action.APPSTORE_COMMAND_RESULT";

	public static final String APPSTORE_COMMAND_SEND = "com.meldeza.action.APPSTORE_COMMAND_SEND";

	public static final String ETCP_COMMAND_RESULT = "com.meldeza.action.ETCP_COMMAND_RESULT";

	public static final String ETCP_COMMAND_SEND = "com.meldeza.action.ETCP_COMMAND_SEND";

	public static final String FUNSHION_COMMAND_RESULT = "com.meldeza.action.FUNSHION_COMMAND_RESULT";

	public static final String FUNSHION_COMMAND_SEND = "com.meldeza.action.FUNSHION_COMMAND_SEND";

	public static final String IQIYI_COMMAND_RESULT = "com.meldeza.action.IQIYI_COMMAND_RESULT";

	public static final String IQIYI_COMMAND_SEND = "com.meldeza.action.IQIYI_COMMAND_SEND";

	public static final String KAOLA_BOOK_COMMAND_RESULT = "com.meldeza.action.KAOLA_BOOK_COMMAND_RESULT";

	public static final String KAOLA_BOOK_COMMAND_SEND = "com.meldeza.action.KAOLA_BOOK_COMMAND_SEND";

	public static final String KAOLA_ENTERTAINMENT_COMMAND_RESULT = "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_RESULT";

	public static final String KAOLA_ENTERTAINMENT_COMMAND_SEND = "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_SEND";

	public static final String KAOLA_MUSIC_COMMAND_RESULT = "com.meldeza.action.KAOLA_MUSIC_COMMAND_RESULT";

	public static final String KAOLA_MUSIC_COMMAND_SEND = "com.meldeza.action.KAOLA_MUSIC_COMMAND_SEND";

	public static final String KAOLA_NEWS_COMMAND_RESULT = "com.meldeza.action.KAOLA_NEWS_COMMAND_RESULT";

	public static final String KAOLA_NEWS_COMMAND_SEND = "com.meldeza.action.KAOLA_NEWS_COMMAND_SEND";

	public static final String SOHU_COMMAND_RESULT = "com.meldeza.action.SOHU_COMMAND_RESULT";

	public static final String SOHU_COMMAND_SEND = "com.meldeza.action.SOHU_COMMAND_SEND";

	public static final String TUHU_COMMAND_RESULT = "com.meldeza.action.TUHU_COMMAND_RESULT";

	public static final String TUHU_COMMAND_SEND = "com.meldeza.action.TUHU_COMMAND_SEND";

	public static final String XMLY_COMMAND_RESULT = "com.meldeza.action.XMLY_COMMAND_RESULT";

	public static final String XMLY_COMMAND_SEND = "com.meldeza.action.XMLY_COMMAND_SEND";

	public static final String YOUKU_COMMAND_RESULT = "com.meldeza.action.YOUKU_COMMAND_RESULT";

	public static final String YOUKU_COMMAND_SEND = "com.meldeza.action.YOUKU_COMMAND_SEND";

	public static final String ZHUANGJIA_COMMAND_RESULT = "com.meldeza.action.ZHUANGJIA_COMMAND_RESULT";

	public static final String ZHUANGJIA_COMMAND_SEND = "com.meldeza.action.ZHUANGJIA_COMMAND_SEND";

	/**
	 * The action pair keeps the WANGYI name, even though the module name for the same package is
	 * "newsreader". Action strings and module names can't be derived from one another here.
	 */
	public static final String WANGYI_COMMAND_RESULT = "com.meldeza.action.WANGYI_COMMAND_RESULT";
	
	public static final String WANGYI_COMMAND_SEND = "com.meldeza.action.WANGYI_COMMAND_SEND";
	
	/***************************************************************************************************************************************************************************************************************************************************************************************/
	/** 状态 **/
	/** 退出APP */
	public static final int STATUS_EXIT_APP = 133;

	/**
	 * These command strings are the second arguments of the SwitchBean entries in
	 * SEND_ORDER_ORDER_MAP. Comparing them with equals is case-sensitive, so "prevPlay" and
	 * "PrevPlay" differ.
	 */
	public static final String PREV_PLAY = "prevPlay";
	public static final String NEXT_PLAY = "nextPlay";
	public static final String STOP_PLAY = "stopPlay";
	public static final String PAUSE_PLAY = "pausePlay";
	public static final String RESUME_PLAY = "resumePlay";
	/**
	 * MELDEZA_BACK is paired with key 63 and ordinal 7 in SEND_ORDER_ORDER_MAP.
	 */
	public static final String MELDEZA_BACK= "meldezaBack";
	public static final String EXIT_APP = "exitApp";
	/**
	 * The three service commands start with a capital letter, while the playback commands above
	 * and VOILATION_SEARCH start in lower case. Match the exact spelling when comparing.
	 */
	public static final String CAR_WASHING = "CarWashing";
	public static final String CAR_MAINTENANCE = "CarMaintenance";
	public static final String CHANGE_TIRE = "ChangeTire";
	/**
	 * This spelling, VOILATION, is the constant's name as written. Its value is "violationSearch",
	 * which key 2010 uses in SEND_ORDER_ORDER_MAP.
	 */
	public static final String VOILATION_SEARCH = "violationSearch";
	/**
	 * The array holds 24 greeting replies, so valid indexes run from 0 to 23. The field is final,
	 * but the array is not: any code can overwrite an element, and every reader then sees the new
	 * text.
	 */
	public static final String[] GUIDE_ANSWER_AITALK = new String[] { "您有什么需要？",
			"有什么需要帮忙的？", "我来了", "嗨", "您好", "哈喽", "小新来了", "到", "小新为您服务", "主人，您好",
			"您需要什么服务？", "小新在", "嘿", "需要帮忙吗？", "有什么可以帮您？",
			"我在呢", "您好啊", "主人您好，见到您真高兴", "嘿，主人您好", "嗨，主人你终于来看我了",
			"主人您好，需要帮助吗？", "主人你来啦，需要小新为您做什么",
			"小新来了，有什么可以帮您", "你好，我是聪明的小新" };

	/**
	 * This is a jagged array of three rows with 4, 4 and 5 prompts. Code that walks it must use
	 * each row's own length rather than a fixed column count.
	 */
	public static final String[][] GUIDE_MESSAGE_AITALK = {
			{ "怎么去中关村", "播放王菲的歌", "上海的天气", "我要看路况" },
			{ "回家", "附近的加油站", "娱乐新闻", "天气预报" },
			{ "附近的中餐馆", "我要听陈奕迅的歌", "播报新闻", "导航到天安门",
					"播放音乐" } };

	/**
	 * The six group titles line up by index with the six rows of CHILD_HELP_AITALK. Title 0 goes
	 * with row 0, and so on, so adding or moving a title means changing both arrays together.
	 */
	public static final String[] GROUP_HELP_AITALK = { "导航/搜周边",
			"听音乐", "查天气", "听新闻", "其它", "退出语音" };
	/**
	 * In each row, element 0 is a lead-in sentence and the rest are example phrases. Row lengths
	 * are 8, 8, 6, 7, 6 and 5, so the examples start at index 1 and end at length − 1.
	 */
	public static final String[][] CHILD_HELP_AITALK = {
			{
					"启动语音后，进行导航或搜索相关操作，您可以说：",
					"导航到中关村图书大厦", "回家/去公司", "放大地图/缩小地图", "取消导航",
					"附近的加油站", "周边的中餐馆", "天安门在哪儿" },
			{
					"启动语音后，进行音乐相关操作，您可以说：",
					"播放音乐", "我要听王菲的歌", "上一首/下一首", "关掉音乐",
					"顺序播放", "随机播放", "单曲循环播放" },
			{
					"启动语音后，进行天气查询操作，您可以说：",
					"天气预报", "查看天气", "北京的天气", "明天的天气",
					"上海的呢/明天呢（紧接上一次天气查询）" },
			{ "启动语音后，进行新闻播报操作，您可以说：", "播报新闻", "娱乐新闻", "最新的军事新闻",
					"今天的财经新闻", "播放下一条", "播放上一条" },
			{ "启动语音后，进行其它操作，您可以说：", "堵车吗？",
					"我要看路况", "轻导航", "需要/确认/ok", "取消/不用/no" },
			{ "启动语音后，想要退出语音，您可以说：", "再见", "再见小新", "拜拜", "小新再见" } };
	/** 语音不支持时 **/
	public static final String[] COMMAND_GIDELANGUAGE_NOSUPPORT = { "主人，暂不支持该指令，您可以说播放谁谁谁的歌",
			"主人，暂不支持该指令，您可以说播报新闻",
			"主人，暂不支持该指令，您可以说导航到某地、查找附近的加油站" };
	
	/** 没听清时 **/
	public static final String[] COMMAND_GIDELANGUAGE_NORECORD = { "没听清，请在输入语音时尽量保持背景安静再试试",
			"听不清，请放开您的音量重新说说试试",
			"主人，没法识别指令，请放慢语速重新说说试试",
			"主人，实在无法识别您的指令，请用普通话再试试",};
	
	/** 网络不给力时 **/
	public static final String[] COMMAND_GIDELANGUAGE_NONET = {"网络不给力，请稍后再试",
		      "网络不好，过会再试哦",
		      "网络不稳定，稍后再试"};
	
	/** 退出语音时 **/
	public static final String[] COMMAND_GIDELANGUAGE_EXITAITALK = { "有事再找我啊，再见", "拜拜",
			"再见", "有事再叫我，拜", "下次再聊，拜拜", "下次见，拜", "小新走了，再见", "再见，主人",
			"先走了，拜拜", "我先走了，拜", "拜，回头见", "好的，一会见", "主人，我先走啦",
			"好的，有事随时叫我哦", "那我先去休息啦", "主人我会想念你的", "哦，一会见", "好的主人，等你哦" };
	/** 分单状态 指令过滤启动app后 过滤只执行该app部分指令的指令 */
	public static final List<String> COMMAND_FILTER_OPEN_APP = new ArrayList<String>() {
		{

			// This list is built with double-brace initialization: an anonymous ArrayList subclass
			// whose instance initializer calls add. It stays mutable, and contains() compares
			// whole strings one by one. A short form and its longer forms must each be listed
			// separately to match.
			add("酷我音乐");
			add("酷我");

			add("应用商店");

			add("点评");
			add("大众点评");
			add("点评软件");
			add("点评app");

			add("最近浏览");

			add("更多分类");

			add("违章查询");
			add("违章");

			add("搜狐视频");

			add("喜马拉雅");

			// "考拉" and each longer "考拉…" form are separate entries. A whole-string match on "考拉音乐"
			// does not hit the entry "考拉", and the reverse is also true.
			add("考拉");
			add("考拉音乐");
			add("考拉资讯");
			add("考拉娱乐");
			add("考拉听书");

			add("途虎养车");

			add("爱车保养");

			add("风行视频");

			add("航班管家");
			add("航空管家");

			// Both spellings are listed because matching is on exact strings. "etcp" is lower case
			// here, while the module and scene names use upper case.
			add("1tcp");
			add("etcp");

			add("优酷");
			add("优酷土豆");

			add("爱奇艺");

			add("庄稼");
			add("庄家");
			add("桩家");
			add("网易新闻");
			add("新闻");
		}
	};
	
	/** 打开滴滴的指令 **/
	public static final List<String> COMMAND_OPEN_APP_DIDI = new ArrayList<String>() {
		{

			// These nine phrases appear with and without a trailing "啦". A whole-string comparison
			// such as List.contains needs each variant as its own entry.
			add("我要出车");
			add("我要出车啦");
			add("开始接单啦");
			add("我要拉活");
			add("我要拉活啦");
			add("开始拉人啦");
			add("开始拉人");
			add("我要拉人啦");
			add("我要拉人");
		}
	};
	/** 模块未安装时 **/
	public static final HashMap<String, String> GUIDE_UNINSTALL_APP_AITALK = new HashMap<String, String>() {
		{
			// This map has 22 entries keyed by package name, with the spoken prompt as the value.
			// 21 keys equal a Packagename constant but are written as literals. HashMap.get
			// returns null for any package not listed.
			put("cn.kuwo.kwmusiccar", "音乐还未安装，请到应用商店下载安装吧");
			put("com.meldeza.welink.news", "新闻还未安装，请到应用商店下载安装吧");
			put("com.meldeza.welink.dianping", "点评还未安装，请到应用商店下载安装吧");
			// This key matches none of the Packagename constants, so it is the one prompt
			// reachable only through its literal package string.
			put("com.tencent.qqmusic", "音乐还未安装，请先去趣驾应用商店下载吧");
			put("com.sohu.tv", "搜狐还未安装，请到应用商店下载安装吧");
			put("com.itings.myradio.siwei.book", "考拉听书还未安装，请到应用商店下载安装吧");
			put("com.itings.myradio.siwei.music", "考拉音乐还未安装，请到应用商店下载安装吧");
			put("com.itings.myradio.siwei.news", "考拉资讯还未安装，请到应用商店下载安装吧");
			put("com.itings.myradio.siwei.star", "考拉娱乐还未安装，请到应用商店下载安装吧");
			put("cn.TuHu.android.vehicle", "途虎养车还未安装，请到应用商店下载安装吧");
			put("com.flightmanager.tv", "航空管家还未安装，请到应用商店下载安装吧");
			put("com.etcpowner.automapbar", "ETCP还未安装，请到应用商店下载安装吧");
			put("com.youku.phone.tuba", "优酷还未安装，请到应用商店下载安装吧");
			put("com.navinfo.evzhuangjiawedrive", "桩家还未安装，请到应用商店下载安装吧");
			put("com.funshion.video.pad.meldeza", "风行视频还未安装，请到应用商店下载安装吧");
			put("com.qiyi.video.pad", "爱奇艺视频还未安装，请到应用商店下载安装吧");
			// This key is the navigation package, the same value as Packagename_MeldeZaNavi. Its
			// prompt is worded differently from the standard sentence that the other entries
			// share.
			put("com.ellaza.android.carnavi", "趣驾导航还未安装哦，请到应用商店下载安装吧");
			put("com.netease.newsreader.activity", "网易新闻还未安装，请到应用商店下载安装吧");
			put("com.ximalaya.ting.android.car", "喜马拉雅还未安装，请到应用商店下载安装吧");
			// The app store prompt is phrased differently from the rest. It asks the user to tap
			// the store icon first, because the store itself is the missing app.
			put("com.meldeza.welink.appstore", "主人，请先点击应用商店图标，下载安装后再试试吧");
			put("com.meldeza.welink.violation", "违章查询还未安装，请到应用商店下载安装吧");
			put("com.sdu.didi.gsui", "滴滴还未安装，请到应用商店下载安装吧");

		}
	};

	/**
	 * This double-brace HashMap maps six module-name literals to action strings. get returns null
	 * for every other module name, such as "MeldeZaSOHU", whose actions live in the separate
	 * SEND/RESULT constants above.
	 */
	public static final HashMap<String, String> FORMAT_APP_ACTION = new HashMap<String, String>() {
		{
			put("MeldeZaNews", "com.meldeza.action.NEWS_COMMAND_SEND");
			put("MeldeZaDianping", "com.meldeza.action.DIANPING_COMMAND_SEND");
			put("MeldeZaMusic", "com.meldeza.action.MUSIC_COMMAND_SEND");
			// The home module maps to an action ending in COMMAND_RESULT rather than to a _SEND
			// action like the other five entries.
			put("MeldeZaHome", "com.meldeza.action.COMMAND_RESULT");
			put("MeldeZaNavi", "com.meldeza.action.NAVI_COMMAND_SEND");
			put("MeldeZaOS", "com.meldeza.action.OS_COMMAND_SEND");
		}
	};

	/**
	 * Maps each package constant to its module name, 22 entries in all. MeldeZaOS and MeldeZaNone
	 * have no package here, so a reverse lookup from those names finds nothing.
	 */
	public static final HashMap<String, String> MODULE_NAME = new HashMap<String, String>() {
		{
			// Keys here are the Packagename constants themselves, so changing a constant's value
			// also changes the key. That only holds if this class is recompiled together with the
			// callers that inline the constant.
			put(Packagename_MeldeZaLauncher, MODULENAME_MeldeZaLAUNCHER);
			put(Packagename_MeldeZaMusic, MODULENAME_MeldeZaMSUIC);
			put(Packagename_MeldeZaDianping, MODULENAME_MeldeZaDINAPING);
			put(Packagename_MeldeZaNews, MODULENAME_MeldeZaNEWS);
			put(Packagename_MeldeZaNavi, MODULENAME_MeldeZaNAVI);
			put(Packagename_MeldeZaViolation, MODULENAME_MeldeZaViolation);
			put(Packagename_MeldeZaAppStore, MODULENAME_MeldeZaAppStore);
			put(Packagename_MeldeZaSoHu, MODULENAME_MeldeZaSoHu);
			put(Packagename_MeldeZaXMLY, MODULENAME_MeldeZaXMLY);
			put(Packagename_MeldeZaKaoLaStar, MODULENAME_MeldeZaKAOLASTAR);
			put(Packagename_MeldeZaKaoLaNews, MODULENAME_MeldeZaKAOLANEWS);
			put(Packagename_MeldeZaKaoLaMusic, MODULENAME_MeldeZaKAOLAMUSIC);
			put(Packagename_MeldeZaKaoLaBook, MODULENAME_MeldeZaKAOLABOOK);
			put(Packagename_MeldeZaTUHU, MODULENAME_MeldeZaTUHU);
			put(Packagename_MeldeZaFUNSHION, MODULENAME_MeldeZaFUNSHION);
			put(Packagename_MeldeZaETCP, MODULENAME_MeldeZaETCP);
			put(Packagename_MeldeZaYOUKU, MODULENAME_MeldeZaYOUKU);
			put(Packagename_MeldeZaAIRSTEWARD, MODULENAME_MeldeZaAIRSTEWARD);
			put(Packagename_MeldeZaIQIYI, MODULENAME_MeldeZaIQIYI);
			put(Packagename_MeldeZaZHUANGJIA, MODULENAME_MeldeZaZHUANGJIA);
			// The value here is "newsreader", the one module name without the MeldeZa prefix, so
			// code must not build or test module names by that prefix.
			put(Packagename_MeldeZaWANGYI, MODULENAME_MeldeZaWANGYI);
			put(Packagename_MeldeZaDIDI, MODULENAME_MeldeZaDIDI);

		}
	};
	/** 指令集合 */
	public static final Map<Integer, SwitchBean> SEND_ORDER_ORDER_MAP = new HashMap<Integer, SwitchBean>() {
		{
			// Keys are integer codes and values are SwitchBean objects built from an ordinal and a
			// command string. The eleven ordinals 1–11 each appear once, and all eleven keys are
			// distinct, so no put overwrites another.
			put(61, new SwitchBean(1, NEXT_PLAY));
			put(62, new SwitchBean(2, PREV_PLAY));
			put(77, new SwitchBean(3, STOP_PLAY));
			put(49, new SwitchBean(4, PAUSE_PLAY));
			put(132, new SwitchBean(5, RESUME_PLAY));
			// Key 63 gets ordinal 7, while key 133 on the next line gets ordinal 6. Ordinals
			// follow neither key order nor declaration order.
			put(63, new SwitchBean(7, MELDEZA_BACK));
			// STATUS_EXIT_APP is 133, so this key sits next to 132, the RESUME_PLAY key. Changing
			// either number must keep the two apart.
			put(STATUS_EXIT_APP, new SwitchBean(6, EXIT_APP));
			// The 2000 offset keeps these keys apart from the plain codes above: 2000 + 62 = 2062,
			// which does not collide with key 62 (PREV_PLAY), and 2000 + 63 = 2063 does not
			// collide with 63 (MELDEZA_BACK).
			put(2000 + 62, new SwitchBean(8, CAR_MAINTENANCE));
			put(2000 + 63, new SwitchBean(9, CHANGE_TIRE));
			// 2000 + 64 = 2064, the third service key. Together with 2062 and 2063 it forms a run
			// of three consecutive keys.
			put(2000 + 64, new SwitchBean(10, CAR_WASHING));
			// 2000 + 10 = 2010. It stays clear of every plain key above, the smallest of which is
			// 49, and of the 2062–2064 run.
			put(2000+10, new SwitchBean(11, VOILATION_SEARCH));
		}
	};

}
