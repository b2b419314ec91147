/*
 * Names the strings and numbers the launcher's usage statistics refer to: page names, module-open
 * names, click event names, event ids and keys, duration labels, and module type codes 1000 to
 * 1006. The final String and int fields are compile-time constants, so javac copies their values
 * into each class that reads them, and changing a literal means recompiling those classes.
 * ModuleType_Phone_Process and the Time_*_ModuleTime fields are mutable statics instead, one copy
 * per loaded class, that any class can read and overwrite. Several constants share one literal and
 * are therefore interchangeable at runtime.
 */
package com.ellaza.meldeza.launcher.constants;

public class StatisticsConstants {

	/**模式关键字 自动:Automatic 手动:Manual**/
	public static final String Launcher_Start_Model_Auto = "Automatic";
	/**
	 * Only these two start-mode values are defined. String comparison is case-sensitive, so a
	 * value such as automatic in lower case would equal neither.
	 */
	public static final String Launcher_Start_Model_Manual = "Manual";

	
	/**
	 * MobStat_UmengAppkey and MobStat_MapbarKey hold account keys for statistics services, not
	 * event names, while MobStat_Terminal_UIDkey is the name under which a custom terminal UID is
	 * uploaded; keep new event strings out of this group.
	 */
	public static final String MobStat_UmengAppkey = "UMENG_APP_KEY_PLACEHOLDER";// 友盟 AppKey
	public static final String MobStat_Terminal_UIDkey = "Terminal_UID"; // 友盟自定义上传UID标识
	public static final String MobStat_MapbarKey = "MAPBAR_KEY_PLACEHOLDER";// 图吧 AppKey
	

	
	/******************************   Page   ***************************/
	public static final String Page_Widget_Traffic = "Launcher_HomePage_TrafficSimpleDiagram";//附近交通:首页>交通简图
	/**
	 * Page_Widget_Traffic carries the same literal as Event_OnClick_TrafficSimpleDiagram. This
	 * name and the next two also equal Event_OnClick_Navigation, Event_OnClick_Music and
	 * Event_OnClick_Weather. Equal literals are interned, so == between such a pair is true, and
	 * the two names of a pair cannot both be case labels in one string switch.
	 */
	public static final String Page_Widget_Navigation = "Launcher_HomePage_Navigation";//附近周边:首页>附近周边

	public static final String Page_Widget_Music = "Launcher_HomePage_Music";//首页音乐:首页
	public static final String Page_Widget_Weather = "Launcher_HomePage_Weather";//车服务:首页

	/**
	 * Page_Navigation and Page_Group drop the HomePage segment that the widget names use.
	 * Event_OnClick_Navi is Launcher_HomePage_SimplifiedNavigation, a different string from this
	 * page name.
	 */
	public static final String Page_Navigation= "Launcher_SimplifiedNavigation";//简单导航:首页>导航:随时出发小部件点击
	public static final String Page_Group= "Launcher_GroupNavigation";//群组导航:首页>导航:选择导航
	public static final String Page_Message= "Launcher_MessagePage";//微驾信息入口:首页
	public static final String Page_LocalMusic = "Launcher_LocalMusicPage";//本地音乐:首页
	
	/**
	 * The help page names start with Launcher_UserPage_Help_, while the help clicks such as
	 * Event_OnClick_Adapter start with Launcher_Help_, so a page view and a click on the same help
	 * screen stay separate strings.
	 */
	public static final String Page_Adapter = "Launcher_UserPage_Help_MobilePhoneAdapter";//手机适配使用:首页
	public static final String Page_Link = "Launcher_UserPage_Help_LinkHelp";//链接助手:首页
	public static final String Page_Features = "Launcher_UserPage_Help_Features";//功能演示:首页
	public static final String Page_Problem = "Launcher_UserPage_Help_CommonProblem";//常见问题:首页
	public static final String Page_MorePage = "Launcher_MorePage";//首页:更多
	/**
	 * Launcher_User is a prefix of every Launcher_UserPage_ string, so a startsWith test on
	 * Page_Setting also matches the user-page events and the help pages above; only equals picks
	 * out this page alone.
	 */
	public static final String Page_Setting= "Launcher_User";//设置:首页
	

	
	public static final String Page_QQMusic ="Launcher_QQMusicPage";//QQ音乐主页面
	public static final String Page_QQMusic_PlayDetail="Launcher_QQMusic_PlayDetailPage";//QQ音乐播放详情页面
	public static final String Page_LocalMusic_PlayDetail="Launcher_LocalMusic_PlayDetailPage";//本地音乐播放详情页面
	public static final String Page_VoicePage ="Launcher_VoiceEntryPage";//语音入口页

	/**
	 * In the same way, Launcher_HomePage begins every Launcher_HomePage_ widget and click name,
	 * for example Launcher_HomePage_Music, so only equals isolates the home page itself.
	 */
	public static final String Page_HomePage = "Launcher_HomePage";//微驾首页


	/******************************   Modules   ***************************/
	public static final String Module_LocalMusic_ModuleOpen = "Local_Music";//本地音乐
	/**
	 * These module names have no Launcher_ prefix and do not line up one to one with the
	 * ModuleType_* codes: there is no open name for phone or plain navigation, and no code for
	 * group navigation or Kuwo music.
	 */
	public static final String Module_DynamicNearby_ModuleOpen = "Dynamic_Nearby";//动态周边
	public static final String Module_Rescue_ModuleOpen = "Rescue";//一键救援
	public static final String Module_GroupNavigation_ModuleOpen = "Group_Navigation";//群组导航
	public static final String Module_KuwoMusic_ModuleOpen = "Kuwo_Music";//酷我音乐
	public static final String Module_QQMusic_ModuleOpen = "QQ_Music";//QQ音乐

	/******************************   OnClick   ***************************/
	/**
	 * Launcher
	 */
	public static final String Event_OnClick_TrafficSimpleDiagram = "Launcher_HomePage_TrafficSimpleDiagram";//交通简图
	/**
	 * Event_OnClick_Traffic further down is Launcher_HomePage_Traffic, a different string from
	 * Event_OnClick_TrafficSimpleDiagram, so the two traffic clicks never compare equal.
	 */
	public static final String Event_OnClick_Music = "Launcher_HomePage_Music";//首页音乐
	public static final String Event_OnClick_Weather = "Launcher_HomePage_Weather";//车服务
	public static final String Event_OnClick_Navigation = "Launcher_HomePage_Navigation";//导航
	public static final String Event_OnClick_Phone = "Launcher_HomePage_Phone";//手机互联
	public static final String Event_OnClick_QQMusic = "Launcher_HomePage_QQMusic";//QQ音乐
	
	/**
	 * 首页
	 */
	public static final String Event_OnClick_Launcher = "Launcher_HomePage_Launcher";//首页启动器
	public static final String Event_OnClick_Voice = "Launcher_HomePage_Voice";//首页语音入口
	public static final String Event_OnClick_Message = "Launcher_HomePage_Message";//首页信息入口
	public static final String Event_OnClick_More = "Launcher_HomePage_More";//更多
	
	public static final String Event_OnClick_MyTrip = "Launcher_UserPage_MyTrip";// 我的行程
	public static final String Event_OnClick_Setting = "Launcher_UserPage_Setting";// 设置
	public static final String Event_OnClick_Help = "Launcher_UserPage_Help";// 帮助
	/**
	 * Event_OnClick_Help2 holds the same literal as Event_OnClick_HelpSettings, while
	 * Event_OnClick_Help just above is a different string, so code using Help2 or HelpSettings
	 * reports one shared name.
	 */
	public static final String Event_OnClick_Help2 = "Launcher_help_help";// 帮助
	public static final String Event_OnClick_OfflineMap = "Launcher_UserPage_OfflineMap";// 离线地图
	public static final String Event_OnClick_Login = "Launcher_UserPage_Login";// 未登录
	public static final String Event_OnClick_User = "Launcher_HomePage_User";//头像
	/**
	 * Event_OnClick_Invite sits among the user-page clicks but carries the
	 * Launcher_GroupNavigation_ prefix of the group navigation events.
	 */
	public static final String Event_OnClick_Invite = "Launcher_GroupNavigation_Invite";// 群组导航:邀请
	
	/**
	 * 首页>导航
	 */
	public static final String Event_OnClick_Navigation2 = "Launcher_GroupNavigation_Navigation";// 群组导航:选择导航
	
	/**
	 * 首页>交通简图
	 */
	public static final String Event_OnClick_Traffic = "Launcher_HomePage_Traffic";// 交通简图
	
	/**
	 * 微驾信息入口
	 */
	public static final String Event_OnClick_Exit = "Launcher_Message_Exit";// 退出
	public static final String Event_OnClick_NotDisturb = "Launcher_Message_NotDisturb";// 勿扰模式
	public static final String Event_OnClick_KnowMore = "Launcher_Message_KnowMore";// 了解更多
	/**
	 * Add and Delete sit in the message group but carry the Launcher_HomePage_ prefix.
	 * Event_OnClick_Delete2 is the Launcher_Message_ variant, so the two deletes are different
	 * strings.
	 */
	public static final String Event_OnClick_Add = "Launcher_HomePage_Add";// +
	public static final String Event_OnClick_Delete = "Launcher_HomePage_Delete";// 删除
	public static final String Event_OnClick_Delete2 = "Launcher_Message_Delete";// 删除
	public static final String Event_OnClick_Return = "Launcher_Message_Return";// 返回
	
	
	/**
	 * 首页:更多
	 */
	public static final String Event_OnClick_Perimeter = "Launcher_More_Perimeter";// 更多周边
	/**
	 * Each of these eight category names is Event_OnClick_Perimeter's literal plus a suffix, so a
	 * startsWith test on Launcher_More_Perimeter matches the parent click and all eight
	 * categories.
	 */
	public static final String Event_OnClick_Restaurant = "Launcher_More_Perimeter_Restaurant";// 更多周边:餐厅
	public static final String Event_OnClick_Bank = "Launcher_More_Perimeter_Bank";// 更多周边:银行
	public static final String Event_OnClick_GasStation = "Launcher_More_Perimeter_GasStation";// 更多周边:加油站
	public static final String Event_OnClick_Hospital = "Launcher_More_Perimeter_Hospital";// 更多周边:医院
	public static final String Event_OnClick_Hotel = "Launcher_More_Perimeter_Hotel";// 更多周边:酒店
	public static final String Event_OnClick_PakingLot = "Launcher_More_Perimeter_PakingLot";// 更多周边:停车场
	public static final String Event_OnClick_4S = "Launcher_More_Perimeter_4S";// 更多周边:4S店
	public static final String Event_OnClick_BathRoom = "Launcher_More_Perimeter_BathRoom";// 更多周边:洗手间
	
	/**
	 * 首页:设置
	 */
	public static final String Event_OnClick_ManualNavigation = "Launcher_Navi_ManualNavigation";// 导航
	/**
	 * Although the group is headed settings, the voice wake, entry and three record clicks all use
	 * the Launcher_Voice_ prefix, and the manual navigation click uses Launcher_Navi_.
	 */
	public static final String Event_OnClick_VoiceAwake = "Launcher_Voice_VoiceAwake";// 语音唤醒
	public static final String Event_OnClick_ManualAwake = "Launcher_Voice_ManualAwake";// 人工唤醒
	public static final String Event_OnClick_VoiceEntry = "Launcher_Voice_VoiceEntry";// 语音入口
	public static final String Event_OnClick_CarRecord = "Launcher_Voice_CarRecord";// 车辆档案
	public static final String Event_OnClick_PhoneRecord = "Launcher_Voice_PhoneRecord";// 手机档案
	public static final String Event_OnClick_BluetoothRecord = "Launcher_Voice_BluetoothRecord";// 蓝牙档案
	
	
	public static final String Event_OnClick_NavigationSettings = "Launcher_Setting_NavigationSettings";// 导航设置
	public static final String Event_OnClick_VoiceSettings = "Launcher_Setting_VoiceSettings";// 语音助手设置
	public static final String Event_OnClick_FeedBackSettings = "Launcher_Setting_FeedBackSettings";// 反馈日志设置
	public static final String Event_OnClick_ContactUsSettings = "Launcher_Setting_ContactUsSettings";// 联系我们设置
	public static final String Event_OnClick_MessageSettings = "Launcher_Setting_MessageSettings";// 信息提示设置
	/**
	 * This literal and the next repeat Event_OnClick_Help2 and Event_OnClick_About. Their
	 * lowercase help segment differs from the Launcher_Help_ prefix of Event_OnClick_Link and its
	 * neighbours, and since equals is case-sensitive the two spellings never match.
	 */
	public static final String Event_OnClick_HelpSettings = "Launcher_help_help";// 帮助
	public static final String Event_OnClick_AboutSettings = "Launcher_help_AboutUs";// 关于我们
	public static final String Event_OnClick_InterSettings = "Launcher_Setting_InterconnectionSettings";// 互联设置
	public static final String Event_OnClick_DisplaySetting = "Launcher_Setting_DisplaySetting";// 显示设置
	
	/**
	 * 群组导航
	 */	
	public static final String Event_OnClick_ExitGroup = "Launcher_GroupNavigation_ExitGroup";// 退出群
	/**
	 * These five share Launcher_GroupNavigation_ with Event_OnClick_Invite and
	 * Event_OnClick_Navigation2, giving seven click names, and Page_Group's
	 * Launcher_GroupNavigation, with no underscore after it, is a prefix of all seven.
	 */
	public static final String Event_OnClick_GoNow = "Launcher_GroupNavigation_GoNow";// 立即出发
	public static final String Event_OnClick_AdhereExit = "Launcher_GroupNavigation_AdhereExit";// 坚持退出
	public static final String Event_OnClick_ContinueView = "Launcher_GroupNavigation_ContinueView";// 继续查看
	public static final String Event_OnClick_SayLater = "Launcher_GroupNavigation_SayLater";// 稍后再说
	
	/**
	 * 手机互联
	 */	
	public static final String Event_OnClick_DialPhone = "Launcher_Phone_DialPhone";// 拨打电话
	public static final String Event_OnClick_Contacts = "Launcher_Phone_Contacts";// 联系人
	public static final String Event_OnClick_CallRecords = "Launcher_Phone_CallRecords";// 通话记录
	/**
	 * Event_OnClick_DialNumber extends Event_OnClick_DialPhone's literal, and AllCalls and
	 * MissedCall extend CallRecords', so prefix tests on a parent also match its children.
	 */
	public static final String Event_OnClick_DialNumber = "Launcher_Phone_DialPhone_DialNumber";// 拨打电话-数字拨号
	public static final String Event_OnClick_AllCalls = "Launcher_Phone_CallRecords_AllCalls";// 通话记录-全部通话
	public static final String Event_OnClick_MissedCall = "Launcher_Phone_CallRecords_MissedCall";// 通话记录-未接来电

	
	/**
	 * QQ音乐主界面
	 */
	public static final String Event_OnClick_QQMusic_MusicCharts = "Launcher_QQMusic_MusicCharts";//QQ音乐曲库:音乐排行
	/**
	 * Some field names here and below read QQlMusic while their strings read Launcher_QQMusic_;
	 * search for both spellings when looking for uses.
	 */
	public static final String Event_OnClick_QQMusic_MusicList = "Launcher_QQMusic_MusicList";//QQ音乐:我的歌单
	public static final String Event_OnClick_QQlMusic_ILike = "Launcher_QQMusic_ILike";//QQ音乐:我喜爱的
	public static final String Event_OnClick_QQMusic_Radio = "Launcher_QQMusic_Radio";//QQ音乐:电台
	public static final String Event_OnClick_QQMusic_RecentlyPlayed = "Launcher_QQMusic_RecentlyPlayed";//QQ音乐:最近播放
	public static final String Event_OnClick_QQMusic_DownloadSongs = "Launcher_QQMusic_DownloadSongs";//QQ音乐:下载歌曲
	public static final String Event_OnClick_QQlMusic_MusicMuseum = "Launcher_QQMusic_MusicMuseum";//QQ音乐:音乐馆
	
	/**
	 * 音乐排行
	 */	
	public static final String Event_OnClick_QQlMusic_MusicCharts_HotSong = "Launcher_QQMusic_MusicCharts_HotSong";//QQ音乐排行:热歌榜
	/**
	 * The six chart names extend Event_OnClick_QQMusic_MusicCharts' literal with a suffix.
	 */
	public static final String Event_OnClick_QQlMusic_MusicCharts_KSong =  "Launcher_QQMusic_MusicCharts_KSong";//QQ音乐排行:K歌金曲榜
	public static final String Event_OnClick_QQlMusic_MusicCharts_HongKongTaiwan =  "Launcher_QQMusic_MusicCharts_HongKongTaiwan";//QQ音乐排行:港台金曲榜
	public static final String Event_OnClick_QQMusic_MusicCharts_Mainland =  "Launcher_QQMusic_MusicCharts_Mainland";//QQ音乐排行:内地新歌榜
	public static final String Event_OnClick_QQMusic_MusicCharts_NewSong=  "Launcher_QQMusic_MusicCharts_NewSong";//QQ音乐排行:新歌榜
	public static final String Event_OnClick_QQMusic_MusicCharts_NetworkSong= "Launcher_QQMusic_MusicCharts_NetworkSong";//QQ音乐排行:网络歌曲榜

	/**
	 * 电台
	 */	
	public static final String Event_OnClick_QQMusic_Radio_KTV =  "Launcher_QQMusic_Radio_KTV";//QQ音乐电台:KTV金曲台
	/**
	 * The eight radio names extend Event_OnClick_QQMusic_Radio's literal.
	 */
	public static final String Event_OnClick_QQlMusic_Radio_CarSubwoofer = "Launcher_QQMusic_Radio_CarSubwoofer";//QQ音乐电台:车载炸低台
	public static final String Event_OnClick_QQlMusic_Radio_Sad = "Launcher_QQMusic_Radio_Sad";//QQ音乐电台:快乐悲伤台
	public static final String Event_OnClick_QQlMusic_Radio_HotSong = "Launcher_QQMusic_Radio_HotSong";//QQ音乐电台:热门歌曲台
	public static final String Event_OnClick_QQlMusic_Radio_NetworkPopular = "Launcher_QQMusic_Radio_NetworkPopular";//QQ音乐电台:网络热歌台 
	public static final String Event_OnClick_QQlMusic_Radio_Classic =  "Launcher_QQMusic_Radio_Classic";//QQ音乐电台:经典老歌台
	public static final String Event_OnClick_QQMusic_Radio_OnePerson = "Launcher_QQMusic_Radio_OnePerson";//QQ音乐电台:个人FM
	public static final String Event_OnClick_QQMusic_Radio_DJP= "Launcher_QQMusic_Radio_DJP";//QQ音乐电台:DJP电音台
	

	/**
	 * 本地音乐
	 */	
	public static final String Event_OnClick_LocalMusic = "Launcher_HomePage_LocalMusic";//本地音乐
	public static final String Event_OnClick_LocalMusic_MusicList = "Launcher_LocalMusic_MusicList";//我的歌单
	/**
	 * Sound source switching uses Launcher_Music_, a prefix shared with neither the local music
	 * names nor the QQ music names.
	 */
	public static final String Event_OnClick_SoundSource = "Launcher_Music_SoundSource";//音源切换

	/**
	 * 帮助
	 */	
	public static final String Event_OnClick_Link = "Launcher_Help_Link";//链接助手
	/**
	 * Event_OnClick_Weixin is listed with help but its string sits under Launcher_Login_, next to
	 * the login clicks.
	 */
	public static final String Event_OnClick_Navi = "Launcher_HomePage_SimplifiedNavigation";//简单导航
	public static final String Event_OnClick_Adapter = "Launcher_Help_MobilePhoneAdapter";//手机适配使用
	public static final String Event_OnClick_Weixin = "Launcher_Login_Weixin";//微信登录
	public static final String Event_OnClick_Features =  "Launcher_Help_Features";//功能演示
	public static final String Event_OnClick_Problem=  "Launcher_Help_CommonProblem";//常见问题


	/**
	 * 关于我们
	 */	
	public static final String Event_OnClick_Feedback = "Launcher_Feedback_Feedback";//意见反馈
	/**
	 * Same literal as Event_OnClick_AboutSettings, so the two report one name.
	 */
	public static final String Event_OnClick_About = "Launcher_help_AboutUs";// 关于我们
	public static final String Event_OnClick_CarUpdate = "Launcher_AboutUs_CarUpdate";//车机升级
	public static final String Event_OnClick_PhoneUpdate = "Launcher_AboutUs_PhoneUpdate";//手机升级
	
	/**
	 * 离线地图
	 */	
	public static final String Event_OnClick_AllDownload = "Launcher_OfflineMap_AllDownload";//全部下载
	public static final String Event_OnClick_AllUpdate = "Launcher_OfflineMap_AllUpdate";//全部更新
	public static final String Event_OnClick_AllPause = "Launcher_OfflineMap_AllPause";//全部暂停
	public static final String Event_OnClick_Download = "Launcher_OfflineMap_DownloadManagement";//下载管理
	public static final String Event_OnClick_City = "Launcher_OfflineMap_CityList";//已下载城市
	
	/**
	 * 登录
	 */	
	public static final String Event_OnClick_Account = "Launcher_Login_Account";//账号登录
	public static final String Event_OnClick_Register = "Launcher_Login_Register";//账号注册
	public static final String Event_OnClick_ForgetPassword = "Launcher_Login_ForgetPassword";//忘记密码
	public static final String Event_OnClick_PhoneQuick = "Launcher_Login_PhoneQuick";//手机快速登录
	
	/**
	 * 用户登录注册协议
	 */	
	public static final String Event_OnClick_VerifyPhone = "Launcher_Login_Register_VerifyPhone";//验证手机号码
	/**
	 * Both extend Event_OnClick_Register's literal Launcher_Login_Register.
	 */
	public static final String Event_OnClick_PrivacyPolicy = "Launcher_Login_Register_PrivacyPolicy";//隐私政策
	
	/**
	 * 设置页
	 */	
	public static final String Event_OnClick_MyProfile = "Launcher_Login_AccountSettings_MyProfile";//我的资料
	/**
	 * Event_OnClick_MyActivity is Launcher_Activity_My, so it groups by prefix with
	 * Event_OnClick_ActivityBox and Event_OnClick_Operational rather than with the
	 * Launcher_Login_AccountSettings_ names around it.
	 */
	public static final String Event_OnClick_MyActivity = "Launcher_Activity_My";//我的活动
	public static final String Event_OnClick_MyCar = "Launcher_Login_AccountSettings_MyCar";//我的车
	public static final String Event_OnClick_BindMail = "Launcher_Login_AccountSettings_BindMail";//绑定邮箱
	public static final String Event_OnClick_BindPhone = "Launcher_Login_AccountSettings_BindPhone";//绑定手机号
	public static final String Event_OnClick_ChangePassword = "Launcher_Login_AccountSettings_ChangePassword";//修改密码
	public static final String Event_OnClick_BindThirdAccount = "Launcher_Login_AccountSettings_BindThirdAccount";//绑定第三方账号
	public static final String Event_OnClick_ExitAccount = "Launcher_Login_AccountSettings_ExitAccount";//退出账号
	public static final String Event_OnClick_AccountSettings = "Launcher_Login_AccountSettings";//账号设置
	
	/**
	 * 救援
	 */	
	public static final String Event_OnClick_RoadCall = "Launcher_RescuePage_RoadCall";//路况电话
	public static final String Event_OnClick_RoadRescue = "Launcher_RescuePage_RoadRescue";//路况救援
	public static final String Event_OnClick_HealthCall = "Launcher_RescuePage_HealthCall";//健康电话
	public static final String Event_OnClick_HealthLink = "Launcher_RescuePage_HealthLink";//健康连接
	

	/**
	 * 活动
	 */	
	public static final String Event_OnClick_ActivityBox = "Launcher_Activity_Box";//活动盒子
	public static final String Event_OnClick_Operational = "Launcher_Activity_Operational";//运营活动
	

	/**
	 * 微驾曝光和点击埋点
	 */
	
	//No.1所有点击点入口为主页面出现的元素块(如4个模块,音乐,天气,导航,交通等)
	public static final String Event_Key_Launcher_OnClick = "Launcher_OnClick";//微驾点击
	/**
	 * The A_Event_ strings are event ids, while the Event_Key_* strings without that prefix are
	 * keys used under them, such as Event_Key_Launcher_OnClick for taps on home-page blocks.
	 */
	public static final String Event_ID_OnClick = "A_Event_OnClick";//点击入口事件
	public static final String Event_ID_LinkTime = "A_Event_LinkTime";//连接时间、不同机型计数
	
	//No.2教我玩页面皆通过APP教程进入
	public static final String Event_Key_Link_Time = "Link_Time";//教程入口连接成功事件
	public static final String Event_Key_Click_OpenApp = "Click_Open";//教程页面点击打开所需功能
	
	//No.3Aitalk事件
	public static final String Event_Key_Aitalk_OpenApp = "Aitalk_Open";//启动
	public static final String Event_Key_Start_Model = "Start_Model";//启动模式
	/**
	 * Id of the Aitalk event group, whose keys are Event_Key_Aitalk_OpenApp and
	 * Event_Key_Start_Model.
	 */
	public static final String Event_ID_StartLauncher = "A_Event_StartLauncher";//Aitalk事件ID

	
	
	public static final String Event_ID_ModuleOpen = "A_Event_ModuleOpen";//模块打开时间事件id
	public static final String Event_ID_OpenApp = "A_Event_OpenApp";//打开时间事件id
	

	
	/**
	 * 微驾模块计算埋点
	 */
   public static final int ModuleType_Phone = 1000;//手机模块
   /**
    * Codes run consecutively from ModuleType_Phone at 1000 to ModuleType_All at 1006, so the six
    * single modules occupy 1000 to 1005; a new module needs a value outside that span or a
    * renumbering.
    */
   public static final int ModuleType_Nearby = 1001;//附近周边
   public static final int ModuleType_Rescue = 1002;//紧急救援
   public static final int ModuleType_Navigation = 1003;//导航模块
   public static final int ModuleType_LocalMusic= 1004;//本地音乐
   public static final int ModuleType_QQMusic= 1005;//qq音乐
   public static final int ModuleType_All= 1006;//全部模块
   
   /**
    * Non-final and public, so any class can flip it; it starts false and keeps its last value for
    * as long as the class stays loaded.
    */
   public static boolean ModuleType_Phone_Process = false;//模块进程

   
   /**
    * These eleven non-final longs all start at 0L and hold module entry start times; being
    * non-final they are not inlined, so readers see whatever was last written. There are more of
    * them than module codes, and both the nearby and the message entry times are noted under code
    * 1001.
    */
   public static long Time_Phone_ModuleTime = 0L;//模块入口开始时间1000模块按广播区分
   public static long Time_DynamicNearby_ModuleTime = 0L;//模块入口开始时间1001附近周边
   public static long Time_MeldeZaMessage_ModuleTime = 0L;//模块入口开始时间1001周边信息入口
   public static long Time_Rescue_ModuleTime = 0L;//模块入口开始时间1002紧急救援按广播区分
   public static long Time_Navigation_ModuleTime = 0L;//模块入口开始时间导航
   public static long Time_LocalMusic_ModuleTime = 0L;//模块入口开始时间本地音乐
   public static long Time_GroupNavigation_ModuleTime = 0L;//模块入口开始时间群组导航
   public static long Time_KuwoMusic_ModuleTime = 0L;//模块入口开始时间酷我音乐
   public static long Time_Voice_ModuleTime = 0L;//模块入口开始时间语音模块
   public static long Time_ModuleTraffic_ModuleTime = 0L;//模块入口开始时间交通简图
   public static long Time_QQMusic_ModuleTime = 0L;//模块入口开始时间qq音乐

   
	/**
	 * Each label equals the matching Event_ID_*_ModuleTime literal below, except
	 * Label_Voice_ModuleTime, whose Module_Voice_Time differs from Event_ID_Voice_ModuleTime.
	 */
	public static final String Label_Phone_ModuleTime = "Module_Phone_Time";//手机模块时长
	public static final String Label_DynamicNearby_ModuleTime = "Module_DynamicNearby_Time";//周边信息时长
	public static final String Label_MeldeZaMessage_ModuleTime = "Module_MeldeZaMessage_Time";//微驾信息入口时长
	public static final String Label_Rescue_ModuleTime = "Module_Rescue_Time";////救援模块时长
	public static final String Label_Navigation_ModuleTime = "Module_Navigation_Time";//导航模块时长
	public static final String Label_LocalMusic_ModuleTime = "Module_LocalMusic_Time";//本地音乐时长
	public static final String Label_GroupNavigation_ModuleTime = "Module_GroupNavigation_Time";//群组导航时长
	public static final String Label_KuwoMusic_ModuleTime = "Module_KuwoMusic_Time";//酷我音乐时长
	public static final String Label_QQMusic_ModuleTime = "Module_QQMusic_Time";//qq音乐时长
	public static final String Label_Voice_ModuleTime = "Module_Voice_Time";//语音模块时长
	public static final String Label_Traffic_ModuleTime = "Module_TrafficSimpleDiagram_Time";//交通简图模块时长

	
   /**
    * Ten of these ids repeat the Label_* literal for the same module. The voice id's literal
    * Moudle_MeldeZaVoice_Time is not equal to Label_Voice_ModuleTime's, so the two voice names
    * cannot replace each other.
    */
   public static final String Event_ID_Traffic_ModuleTime  = "Module_TrafficSimpleDiagram_Time";//交通简图
   public static final String Event_ID_Navigation_ModuleTime  = "Module_Navigation_Time";//导航
   public static final String Event_ID_GroupNavigation_ModuleTime  = "Module_GroupNavigation_Time";//群组导航
   public static final String Event_ID_LocalMusic_ModuleTime  = "Module_LocalMusic_Time";//本地音乐
   public static final String Event_ID_DynamicNearby_ModuleTime  = "Module_DynamicNearby_Time";//动态周边
   public static final String Event_ID_Voice_ModuleTime  = "Moudle_MeldeZaVoice_Time";//语音
   public static final String Event_ID_Phone_ModuleTime  = "Module_Phone_Time";//手机互联
   public static final String Event_ID_MeldeZaMessage_ModuleTime  = "Module_MeldeZaMessage_Time";//微驾信息入口
   public static final String Event_ID_QQMusic_ModuleTime  = "Module_QQMusic_Time";//qq音乐
   public static final String Event_ID_Rescue_ModuleTime  = "Module_Rescue_Time";//一键救援
   public static final String Event_ID_KuwoMusic_ModuleTime  = "Module_KuwoMusic_Time";//酷我音乐

}
