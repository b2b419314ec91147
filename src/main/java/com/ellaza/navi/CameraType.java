package com.ellaza.navi;

/**
 * 电子眼类型。 该类型与{@link CameraData#type}类型一致。
 */
public class CameraType {
	/**
	 * 预留。
	 */
	public final static int none = 0;

	/**
	 * 限速。
	 */
	public final static int speed = 1;

	/**
	 * 信号灯。
	 */
	public final static int light = 2;

	/**
	 * 交通信息。
	 */
	public final static int roadCondition = 3;

	/**
	 * 雷达。
	 */
	public final static int radar = 4;

	/**
	 * 单行线。
	 */
	public final static int onewayStreet = 5;

	/**
	 * 非机动车。
	 */
	public final static int bicycle = 6;

	/**
	 * 注意高速。
	 */
	public final static int highSpeed = 7;

	/**
	 * 公交车专用道。
	 */
	public final static int bus = 8;

	/**
	 * 禁止转弯。
	 */
	public final static int turnForbidden = 9;

	/**
	 * 可疑视频(历史测速)。
	 */
	public final static int mobile = 10;

	/**
	 * 红灯。
	 */
	public final static int redLight = 11;

	/**
	 * 可疑视频(可疑摄像)。
	 */
	public final static int monitor = 12;

	/**
	 * 最大生效电子眼类型值。
	 */
	public final static int cameraMax = 50;

	/**
	 * 交通标志。
	 */
	public final static int trfcSign = 100;

	/**
	 * 急左弯。Sharp Left Curve
	 */
	public final static int sharpLeftCurve = 101;

	/**
	 * 急右弯。Sharp Right Curve
	 */
	public final static int sharpRightCurve = 102;

	/**
	 * 反S弯。
	 */
	public final static int reverseCurve = 103;

	/**
	 * 注意弯道。
	 */
	public final static int windingRoad = 104;

	/**
	 * 上陡坡。
	 */
	public final static int steepAscent = 105;

	/**
	 * 下陡坡。
	 */
	public final static int steepDecent = 106;

	/**
	 * 双侧变窄。
	 */
	public final static int roadNarrowsFromBothSides = 107;

	/**
	 * 右侧变窄。
	 */
	public final static int roadNarrowsFromTheRight = 108;

	/**
	 * 左侧变窄。
	 */
	public final static int roadNarrowsFromTheLeft = 109;

	/**
	 * 窄桥。
	 */
	public final static int narrowBridge = 110;

	/**
	 * 双向行驶。
	 */
	public final static int twowayTraffic = 111;

	/**
	 * 儿童
	 */
	public final static int childrenCrossing = 112;

	/**
	 * 牲畜
	 */
	public final static int cattleCrossing = 113;

	/**
	 * 左侧落石。
	 */
	public final static int fallingRocksOnTheLeft = 114;

	/**
	 * 右侧落石。
	 */
	public static final int fallingRocksOnTheRight = 115;

	/**
	 * 注意横风。
	 */
	public static final int crosswinds = 116;

	/**
	 * 路面易滑。
	 */
	public static final int slipperyRoad = 117;

	/**
	 * 左侧有山。
	 */
	public static final int hillsOnTheLeft = 118;

	/**
	 * 右侧有山。
	 */
	public static final int hillsOnTheRight = 119;

	/**
	 * 注意右侧路坎。
	 */
	public static final int embankmentOnTheRight = 120;

	/**
	 * 注意左侧路坎。
	 */
	public static final int embankmentOnTheLeft = 121;

	/**
	 * 前方村庄。
	 */
	public static final int village = 122;

	/**
	 * 前方驼峰桥。
	 */
	public static final int humpbackBridge = 123;

	/**
	 * 路面不平。
	 */
	public static final int unevenRoadSurface = 124;

	/**
	 * 注意路面积水。
	 */
	public static final int roadFloods = 125;

	/**
	 * 前方有人看守铁路道口。
	 */
	public static final int guardedRailroadCrossing = 126;

	/**
	 * 前方无人看守铁路道口。
	 */
	public static final int unguardedRailroadCrossing = 127;

	/**
	 * 前方事故多发。
	 */
	public static final int highAccidentArea = 128;

	/**
	 * 注意左右绕行。
	 */
	public static final int passLeftOrRightOfObstacle = 129;

	/**
	 * 注意左侧绕行。
	 */
	public static final int passLeftOfObstacle = 130;

	/**
	 * 注意右侧绕行。
	 */
	public static final int passRightOfObstacle = 131;

	/**
	 * 前方危险，注意减速。
	 */
	public static final int dangerAhead = 132;

	/**
	 * 禁止超车。
	 */
	public static final int noOvertaking = 133;

	/**
	 * 允许超车。
	 */
	public static final int overtakingAllowed = 134;

	/**
	 * 语音提示前方xxx。
	 */
	public static final int audibleWarning = 135;

	/**
	 * 连续下坡。
	 */
	public static final int continuousDecent = 136;

	/**
	 * 语音文本提示前方xxx。
	 */
	public static final int textWarning = 137;

	/**
	 * 路口注意左侧道路汇入。
	 */
	public static final int confluenceFromLeft = 138;

	/**
	 * 路口注意右侧道路汇入。
	 */
	public static final int confluenceFromRight = 139;

	/**
	 * 停车让行。
	 */
	public static final int stopToGiveWay = 140;

	/**
	 * 会车让行。
	 */
	public static final int joinToGiveWay = 141;

	/**
	 * 减速让行。
	 */
	public static final int decelerationToGiveWay = 142;

	/**
	 * 前方隧道有红绿灯。
	 */
	public static final int tunnelToLight = 143;

	/**
	 * 前方有潮汐车道。
	 */
	public static final int tideRoad = 144;

	/**
	 * 前方凸形路面。
	 */
	public static final int convexRoad = 145;

	/**
	 * 前方凹形路面。
	 */
	public static final int hollowRoad = 146;

	/**
	 * 注意右反向弯道。
	 */
	public static final int reverseCurveRight = 147;

	/**
	 * 最大类型值。
	 */
	public static final int max = 148;

	/**
	 * 收费站。
	 */
	public static final int toll = 52;

	/**
	 * 服务区。
	 */
	public static final int serviceArea = 51;

	/**
	 * 隧道。
	 */
	public static final int tunnel = 53;
}
