/*
 * Groups int command and scene codes and String intention names as compile-time constants; the
 * class has no behaviour. Several int codes share a value (each of 4 through 10, and also 15, 24
 * and 67), so one switch cannot list both names of such a pair as separate cases, and a received
 * code alone cannot tell them apart. Codes from 2000 up mostly come in open/exit pairs one apart.
 * WeChatAdapter passes REPLY_WX_MESSAGE to startLauncherModel.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

/**
 * Only static final fields. The int ones are compile-time constants, so code that reads them gets
 * the value copied in when it is compiled and must be rebuilt after a change here.
 */
public class SougouType {
    /**
     * 7 is also OPEN_NEWS, so a switch over these codes can hold only one case 7.
     */
    public final static int RESCUR_SCENE = 7;// 归下类场景
    public final static int EXIT_NAVISCENE = 8;// 退出导航
    /**
     * EXIT_NAVI (75) and EXIT_NAVISCENE (8) are separate numbers despite the shared comment, so a
     * check for one does not match the other.
     */
    public final static int EXIT_NAVI = 75;// 退出导航
    /**
     * Paired with OPEN_FUNSHION 2071; in this 20xx block the exit code is usually the open code
     * plus one.
     */
    public final static int EXIT_FUNSHION = 2072;// 退出凡仙
    public final static int EXIT_SOHU = 2021;// 退出搜虎
    public final static int OPEN_SOHU = 2020;// 打开搜虎
    public final static int EXIT_XMLY = 2031;// 退出喜马拉雅
    public final static int OPEN_XMLY = 2030;// 打开喜马拉雅
    /**
     * Unlike most 20xx pairs, the violation codes are not adjacent: open is 2001 and exit is 2013,
     * so open + 1 does not give the exit code.
     */
    public final static int EXIT_VIOLATION = 2013;// 退出违章查询
    public final static int OPEN_VIOLATION = 2001;// 打开违章查询
    public final static int EXIT_MUSIC = 76;// 退出音乐
    public final static int EXIT_NEWS = 78;// 退出新闻
    public final static int EXIT_DIANPING = 84;// 退出点评
    public final static int PLAY_NEWS = 83;// 播放新闻
    /**
     * 5 here, with OPEN_NAVI 4 and OPEN_MUSIC 6, reuses the values of the three
     * TELEPHONE_*RESULTSCENE codes, so launch codes and contact scene codes cannot be told apart
     * by value.
     */
    public final static int OPEN_DIANPING = 5;// 启动点评
    public final static int OPEN_NAVI = 4;// 启动导航
    public final static int OPEN_MUSIC = 6;// 启动音乐
    /**
     * Same value as RESCUR_SCENE.
     */
    public final static int OPEN_NEWS = 7;// 启动新闻
    public final static int OPEN_FUNSHION = 2071;// 启动凡仙
    public final static int OPEN_LOCAL_MUSIC = 21;// 启动本地音乐
    public final static int OPEN_QQMUSIC = 22;// 启动QQ音乐
    public final static int SEARCH_QQMUSIC = 23;// 搜索音乐
    public final static int OPEN_XMLYMUSIC = 24;// 打开喜马拉雅音乐
    public final static int NEXT_PAGE = 25;// 下一页
    /**
     * NEXT_PAGE is 25 and PRE_PAGE is 24, and 24 is also OPEN_XMLYMUSIC.
     */
    public final static int PRE_PAGE = 24;// 上一页
    /**
     * The XMLY, navigation and WeChat scene triples share one order: no result, one result, more
     * results at base, base + 1, base + 2 (31–33, 1–3, 15–17). Telephone instead runs 4 none, 5
     * one, 6 more.
     */
    public final static int XMLY_NORESULTSCENE = 31;// 喜马拉雅SCENE
    public final static int XMLY_ONERESULTSCENE = 32;// 喜马拉雅SCENE
    public final static int XMLY_MORERESULTSCENE = 33;// 喜马拉雅SCENE
    public final static int TELEPHONE_ONERESULTSCENE = 5;// 单个联系人
    public final static int TELEPHONE_MORERESULTSCENE = 6;// 多个联系人
    public final static int TELEPHONE_NORESULTSCENE = 4;// 找不到联系人
    /**
     * 10 is also GO_COMPANY_PAGE.
     */
    public final static int QQMUSIC_UNINSTALL = 10;// QQ音乐没有安装

    public final static int NAVI_NORESULTSCENE = 1;// 导航
    public final static int NAVI_ONERESULTSCENE = 2;// 导航
    public final static int NAVI_MORERESULTSCENE = 3;// 导航

    public final static int STOP_NAVISCENE = 9;// 导航--->退出导航
    public final static int DIANPING_SELECT = 12;// 点评---查询点评信息
    public final static int NEWS_SELECT = 11;// 查询新闻

    public final static int COLLECTION_DIANPING = 74;// 收藏点评信息

    public final static int WX_NORESULTSCENE = 15;// 微信--点击
    public final static int WX_ONERESULTSCENE = 16;// 微信--点击
    public final static int WX_MORERESULTSCENE = 17;// 微信--点击

    /**
     * 15 is also WX_NORESULTSCENE.
     */
    public final static int MY_COLLECTION_DIANPING = 15;// 点评--我的收藏
    /**
     * GO_HOME_PAGE shares 9 with STOP_NAVISCENE and GO_COMPANY_PAGE shares 10 with
     * QQMUSIC_UNINSTALL; the request codes GO_HOME 99 and GO_COMPANY 101 are different numbers.
     */
    public final static int GO_HOME_PAGE = 9;// 回家页面
    public final static int GO_COMPANY_PAGE = 10;// 去公司页面

    public final static int NEXT_PLAY = 61;// 下一首
    public final static int PRE_PLAY = 62;// 上一首
    public final static int NEXT_MUSIC = 26;// 下一首音乐
    public final static int PRE_MUSIC = 27;// 上一首音乐
    /**
     * 8 is also EXIT_NAVISCENE.
     */
    public final static int PLAY_MUSIC = 8;// 播放音乐
    public final static int STOP_MUSIC = 68;// 停止音乐
    public final static int BACK_NEWS = 63;// 上一个新闻
    public final static int PLAY_PHONE = 72;// 呼叫联系人
    public final static int START_PLAYPHONE = 14;// 打电话
    public final static int CLOSE_NEWS = 64;// 关闭新闻

    public final static int WX_LOCATION = 13;// 发送微信位置
    public final static int START_NAVI = 98;// 开始导航
    public final static int EXIT_GROUP_NAVI = 112;// 退出组队导航
    public final static int PAUSE_MUSIC = 49;
    public final static int CANCEL_PLAY = 91;// 取消播放
    public final static int LIGHT_NAVIGATION = 66;// 轻导航
    public final static int TRAFFIC_KANBAN = 67;// 我的路况
    /**
     * OPEN_TMC and TRAFFIC_KANBAN are both 67, so either name yields the same code.
     */
    public final static int OPEN_TMC = 67;// 打开路况
    public static final int RESCUE_MELDEZA = 90;// 救援
    public static final int GO_HOME = 99;// 请求开始回家
    public static final int GO_COMPANY = 101;// 请求开始回公司
    public static final int MY_LOCATION = 92;// 我的位置
    /**
     * 110 is the code WeChatAdapter hands to startLauncherModel after storing the chosen contact.
     */
    public final static int REPLY_WX_MESSAGE = 110;// 回复微信消息
    public final static int NARROW_NAVI = 94;// 缩小导航
    public final static int ENLARGE_NAVI = 93;// 放大导航
    public final static int STOP_NAVI = 96;// 停止导航
    public final static int OPEN_SIM_NAVI = 100;// 开启模拟导航
    public final static int REPLY_MESSAGE = 131; // 回复消息
    public final static int ARTIFICIAL_NAVI = 95;// 人工导航
    /**
     * Open and exit follow the open + 1 pattern here, as the Kuwo pair 220/221 does.
     */
    public final static int OPEN_APPSTORE = 150;// 开启应用商店
    public final static int EXIT_APPSTORE = 151;// 退出应用商店
    public final static int DOWNLOAD_MAPS = 171;// 下载地图
    public final static int VIEW_DOWNLOAD_MAPS = 170;// 查看地图下载状态
    public final static int MY_SCHEDULE = 172;// 我的日程
    public final static int HISTORY_DESTINATION = 173;// 历史目的地
    public final static int HISTORY_NAVIGATION = 174;// 历史导航
    public final static int OPEN_FAVORITES = 175;// 打开收藏夹
    public final static int OPEN_NAVI_SETTING = 176;// 打开导航设置
    public final static int OPEN_TRAFFIC_NAVI = 86;// 开始路线导航
    public final static int ENTERTAINMENT_NEWS = 55;// 娱乐新闻
    public final static int SPORTS_NEWS = 56;// 体育新闻
    public final static int FINANCIAL_NEWS = 57;// 财经新闻
    public final static int TECHNOLOGY_NEWS = 58;// 科技新闻
    public final static int SOCIAL_NEWS = 59;// 社会新闻
    /**
     * 60 ends the 55–60 run of news category codes.
     */
    public final static int MILITARY_MUSIC = 60;// 军事新闻
    public final static int RECENT_BROWSE_DIANPING = 71;// 最近浏览点评
    public final static int NAVIGATE_DIANPING = 73;// 导航到___
    public final static int SEARCH_DIANPING = 70;// 查找点评
    public final static int WHOLE_ROUTE_NAVI = 85;// 全程导航
    public final static int CONTACT_MERCHANT_DIANPING = 87;// 联系商家
    /**
     * Manual scale 187 and automatic scale 188 are adjacent; the map setting codes fill 177 to 188
     * with no gaps.
     */
    public final static int MANUAL_SCALE_ADJUSTMENT = 187;// 手动比例尺调整
    public final static int CONSTELLATION_NEWS = 138;// 星座运势
    public final static int PROPERTY_NEWS = 135;// 财经资产
    public final static int FASHION_NEWS = 137;// 时尚生活
    public final static int CAR_NEWS = 136;// 车生活
    public final static int TODAY_NEWS = 140;// 今日推荐
    public final static int LOCAL_NEWS = 139;// 本地资讯
    public final static int BACK_HOME = 114;// 返回首页
    public final static int RANDOM_PLAY_MUSIC = 53;// 随机播放
    public final static int SEQUENTIAL_PLAY_MUSIC = 52;// 顺序播放
    public final static int SINGLECYCE_PLAY_MUSIC = 54;// 单曲循环
    public final static int SEQUENTIAL_CYCLE_MUSIC = 41;// 顺序循环
    public final static int CONTINUE_MUSIC = 132;// 继续 ---播放
    public final static int CLOSE_MUSIC = 77;// 关闭音乐
    /**
     * Voice setting and awake codes run 197–199, straight after the message codes 194–196.
     */
    public final static int OPEN_VOICE_SETTING = 197;// 开启声音设置
    public final static int OPEN_VOICE_AWAKE = 198;// 开启声音苏醒
    public final static int CLOSE_VOICE_AWAKE = 199;// 关闭声音苏醒
    public final static int AUTOMATIC_SCALE = 188;// 自动比例尺调整
    public final static int OPEN_ELECTRONIC_EYE = 177;// 开启电子眼功能
    public final static int CLOSE_ELECTRONIC_EYE = 178;// 关闭电子眼功能
    public final static int OPEN_TRAFFIC_BROADCAST = 179;// 开启路况播报
    public final static int CLOSE_TRAFFIC_BROADCAST = 180;// 关闭路况播报
    public final static int OPEN_DAY_MODE = 181;// 开启白天模式
    public final static int OPEN_NIGHT_MODE = 182;// 开启夜间模式
    public final static int OPEN_3D_MODE = 183;// 开启3D
    public final static int HEAD_UP = 184;// 切换车头朝上
    public final static int HEAD_UP_2D = 185;// 切换车头朝上2D
    public final static int NORTH_2D = 186;// 切换正北朝上2D
    public final static int LOGIN_MELDEZA = 200;// 登录微驾账号
    public final static int CONTACT_CUSTOMER_SERVICE = 193;// 联系客服
    public final static int OPEN_SETTING = 190;// 进设置
    public final static int NEED_HELP = 192;// 需要帮助
    public final static int OPEN_HELP = 191;// 进操作帮助
    public final static int MESSAGE_FREE = 194;// 消息免打扰
    public final static int MESSAGE_SETTING = 195;// 消息设置
    public final static int OPEN_WEIXIN = 210;// 打开微信
    public final static int REGISTER_MELDEZA = 202;// 注册微驾
    public final static int LOGIN_WEIXIN = 203;// 登录微信
    public final static int CLOSE_MESSAGE_FREE = 196;// 关闭消息免打扰

    public final static int CALL_LOG = 120;// 呼叫记录
    public final static int MISS_CALLS = 121;// 未接来电
    public final static int OPEN_PHONE_BOOK = 123;// 打开电话本

    public final static int EXIT_WEIXIN = 212;// 退出微信
    public final static int PLAY_WEIXIN = 211;// 播放微信
    public final static int FEED_BACK = 207;// 意见反馈
    public final static int COMMON_PROBLEM = 205;// 常见问题
    public final static int ADAPTER_LIST = 204;// 支持车型列表
    /**
     * SCENE_O is 0, a value no other int code here takes.
     */
    public final static int SCENE_O = 0;




    /**
     * Each intention string is its constant name without the INTENTION_ prefix. Strings must be
     * compared with equals, because == on text built at run time can fail even when the characters
     * match.
     */
    public final static String INTENTION_INSTRUCTION = "INSTRUCTION";
    public final static String INTENTION_NAVI_INSTRUCTION = "NAVI_INSTRUCTION";
    public final static String INTENTION_SMAP = "SMAP";
    public final static String INTENTION_PLAYER = "PLAYER";
    public final static String INTENTION_RADIO = "RADIO";
    public final static String INTENTION_BAIKE = "BAIKE";
    public final static String INTENTION_JOKE = "JOKE";
    public final static String INTENTION_WEATHER = "WEATHER";
    public final static String INTENTION_STOCK = "STOCK";
    public final static String INTENTION_TALKING = "TALKING";
    public final static String INTENTION_APP = "APP";
    public final static String INTENTION_SETTING = "SETTING";
    public final static String INTENTION_TRAFFIC_RESTRICTION = "TRAFFIC_RESTRICTION";
    public final static String INTENTION_CHAT = "CHAT";
    public final static String INTENTION_NEWS = "NEWS";
    public final static String INTENTION_ALARM = "ALARM";
    public final static String INTENTION_CALENDAR = "CALENDAR";
    public final static String INTENTION_MUSIC = "MUSIC";
    public final static String INTENTION_WECHAT = "WECHAT";
    public final static String INTENTION_MESSAGE = "MESSAGE";
    public final static String INTENTION_TELEPHONE = "TELEPHONE";
    public final static String INTENTION_CONTACTS = "CONTACTS";
    public final static int OPEN_KUWOMUSIC = 220;// 打开酷我音乐
    public final static int EXIT_KUWOMUSIC = 221;// 退出酷我音乐
    /**
     * Kaola codes run 2040–2047: each even number opens a section and the next odd number exits
     * it.
     */
    public final static int OPEN_KAOLABOOK = 2040;// 打开考拉听书
    public final static int OPEN_KAOLASTAR = 2042;// 打开考拉追星

    public final static int OPEN_KAOLANEWS = 2044;// 打开考拉新闻

    public final static int OPEN_KAOLAMUSIC = 2046;// 打开考拉音乐

    public final static int EXIT_KAOLABOOK = 2041;// 退出考拉听书
    public final static int EXIT_KAOLASTAR = 2043;// 退出考拉追星

    public final static int EXIT_KAOLANEWS = 2045;// 退出考拉新闻

    public final static int EXIT_KAOLAMUSIC = 2047;// 退出考拉音乐

    /**
     * TUHU takes three codes: 2060 to open, 2061 to exit and 2062 for maintenance.
     */
    public final static int OPEN_TUHU = 2060;// 打开汽车保养
    public final static int EXIT_TUHU = 2061;// 退出汽车保养
    public final static int TUHU_CAR_MAINTENANCE = 2062;// 打开汽车保养
    /**
     * The remaining pairs all follow open + 1 = exit: 2101/2102, 2111/2112, 2131/2132, 2121/2122,
     * 2091/2092 and 2081/2082.
     */
    public final static int OPEN_YOUKU = 2101; //打开优酷
    public final static int EXIT_YOUKU = 2102; //退出优酷
    public final static int OPEN_IQIYI = 2111; //打开爱奇艺
    public final static int EXIT_IQIYI = 2112;//退出爱奇艺
    public static final int EXIT_WANGYI = 2132; //退出网易
    public static final int EXIT_ZHUANGJIA = 2122; //退出转加
    public final static int OPEN_WANGYI = 2131; //打开网易
    public final static int OPEN_ZHUANGJIA = 2121; //打开转加
    public static final int EXIT_ETCP = 2092; //退出ETC战列
    public static final int OPEN_ETCP = 2091; // 打开ETC车过
    public final static int OPEN_AIRSTEWARD = 2081; //打开机乘管家
    public final static int EXIT_AIRSTEWARD = 2082; //退出机乘管家




}
