/*
 * Static helpers built around the native navigation engine. Most methods unpack Points or
 * DateTimes into primitives and call a native function: distance text, encrypted points, kcode
 * conversion, day or night, sunrise and sunset, direction strings and speech. The pure Java
 * helpers mark points invalid, build paths under the packet root, scale between meters and NDS
 * lengths, and turn car angles into map angles. The speech calls run only once NativeEnv reports
 * it is initialized. The two auth decoders only log and return null.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

public final class NaviCoreUtil {
    /**
     * 转弯角的角度最大表示值
     */
    public static final int JUST_ANY_ANGLE = 0x7FFF;

    /**
     * UNIT类型
     */
    public final class DistanceUnit {
        /**
         * 不定类型
         */
        public static final int none = 0;
        /**
         * 公制
         */
        public static final int normal = 1;
        /**
         * 城市导航公制
         */
        public static final int cvh = 2;
        /**
         * 英制
         */
        public static final int english = 3;
    }

    /**
     * GIS UINT类型
     */
    public final class GisUnit {
        /**
         * 不定类型
         */
        public static final int none = 0;
        /**
         * 公尺
         */
        public static final int m = 1;
        /**
         * 公里
         */
        public static final int km = 2;
        /**
         * 英里
         */
        public static final int mi = 3;
        /**
         * 英呎
         */
        public static final int ft = 4;
    }
    
    /**
     * 数据库状态
     * 
     */
    public final class BaseDataState { 
        public static final int none = 0;
        public static final int inApk = 1;
        public static final int inCard = 2;
    }
    
	private static final String TAG = "[NaviCoreUtil]";
    /**
     * 升级数据在sdcard的根目录
     */
    private static final String PACKET_ROOT = ":map3d";  
	
    /*
     * 长度转值
     */
    static double NDS_COORD_TIMES = 119.30464711111111;
    /**
     * Computed once when the class is initialized. NDS_COORD_TIMES is not final, so a later
     * assignment leaves this reciprocal at the old value.
     */
    private static double NDS_COORD_TIMES_INVERT = 1.0 / NDS_COORD_TIMES;

    
    /**
     * 将距离值转换成合适的字符串
     *
     * @param distance
     *            距离值
     * @param distanceUnit
     *            单位类型
     * @param gisUnit
     *            GIS单位类型
     * @return 转换后的字符串、语音、类型
     * @see DistanceUnit
     * @see GisUnit
     */
    public static DistanceStringInfo distance2String(int distance, int distanceUnit,
            boolean gisUnit) {
        return nativeDistance2String(distance, distanceUnit, gisUnit);
    }

    /**
     * 计算两个点转换后的距离值
     *
     * @param from
     *            起点
     * @param to
     *            终点
     * @return 距离值
     */
    public static int distance(Point from, Point to) {
        // A null point throws NullPointerException while its fields are read.
        return nativeDistance(from.x, from.y, to.x, to.y);
    }

    /**
     * 获取基础数据状态
     *
     * @return 数据库状态，具体看BaseDataState
     */
    public static int getBaseDataState() {
        return nativeGetBaseDataState();
    }

    /**
     * 加密点坐标
     *
     * @param pt
     *            地理坐标点
     * @return 加密的点坐标
     */
    public static Point encryptPoint(Point pt) {
        return nativeEncryptPoint(pt.x, pt.y);
    }

    /**
     * 设置点坐标为无效坐标
     *
     * @param pt
     *            要转换的点
     */
    public static void invalidatePoint(Point pt) {
        // Both coordinates get the sentinel, which is the pair isInvalidPoint tests for.
        pt.x = pt.y = Integer.MAX_VALUE;
    }

    /**
     * 判断点坐标是否无效
     *
     * @param pt
     *            要判断的点
     * @return 点坐标是否无效
     */
    public static boolean isInvalidPoint(Point pt) {
        // Both coordinates must hold the sentinel; a point with only one of them at
        // Integer.MAX_VALUE counts as valid.
        return pt.x == Integer.MAX_VALUE && pt.y == Integer.MAX_VALUE;
    }

    /**
     * 转换原始点坐标到kcode
     *
     * @param pt
     *            地理坐标点
     * @return kcode
     */
    public static String point2KCode(Point pt) {
        String kcode = nativePoint2KCode(pt.x, pt.y);
        // A null or empty native result is logged and turned into null, so callers test for null
        // only.
        if (TextUtils.isEmpty(kcode)) {
            Logger.w(TAG, "Failed to convert Point to KCode: " + pt.toString());
            return null;
        }

        return kcode;
    }

    /**
     * 转换kcode到原始点坐标
     *
     * @param kcode
     *            使用X XX XXXX XXXX XXXX为单位的显示代码
     * @return 地理坐标点
     */
    public static Point kcode2Point(String kcode) {
        Point pt = nativeKCode2Point(kcode);
        // Native failure is signalled by the sentinel point. It is turned into null here, so
        // callers never see the sentinel.
        if (isInvalidPoint(pt)) {
            Logger.w(TAG, "Failed to convert KCode to Point: " + kcode);
            return null;
        }

        return pt;
    }

    /**
     * 判断现在是白天还是黑夜
     *
     * @param now
     *            给定的时间
     * @param regionCenter
     *            给定的地点
     * @return true if night else false
     */
    public static boolean isNight(DateTime now, Point regionCenter) {
        // A missing time or place is logged and reported as day.
        if (now == null || regionCenter == null) {
            Logger.e(TAG, "DateTime is null OR Position is null!");
            return false;
        }
        return nativeIsNight(now.hours, now.minutes, now.seconds, now.year, now.month, now.day,
                regionCenter.x, regionCenter.y);
    }

    /**
     * 获取给点地点给定时间的日出和日落时间
     *
     * @param now
     *            时间
     * @param regionCenter
     *            地点
     * @return 日出和日落时间
     */
    public static DateTime[] getSunriseSunsetTimeOfDay(DateTime now,
            Point regionCenter) {
        if (now == null || regionCenter == null) {
            Logger.e(TAG, "DateTime is null OR Position is null!");
            // A missing time or place yields null, not an empty array.
            return null;
        }

        return nativeGetSunriseSunsetTimeOfDay(now.hours, now.minutes,
                now.seconds, now.year, now.month, now.day, regionCenter.x,
                regionCenter.y);
    }

    public static String buildPathInPacket(String source) {
        // A null path, or one starting with a dot, is logged and yields the bare root.
        if (null == source || source.startsWith(".") || source.startsWith("..")) {
            Logger.e(TAG, "[buildPathInPacket] -> Illegal path: " + source);

            return PACKET_ROOT;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(PACKET_ROOT);
        // A slash is added only when the source lacks one. Example: "data/a.dat" gives
        // ":map3d/data/a.dat", "/x" gives ":map3d/x", and "" gives ":map3d/".
        if (!source.startsWith("/")) {
            sb.append("/");
        }
        sb.append(source);

        return sb.toString();
    }
    
    public static void speak(String msg) {
        // Before initialization the message is dropped after an error log, and nothing is queued.
        if (NativeEnv.isInited()) {
        	Logger.d(TAG, "[speak] -> " + msg);
        	
            nativeSpeak(msg);
        } else {
            Logger.e(TAG, "[speak] -> Please initialze NativeEnv!");
        }
    }
    
    public static void stopSpeak() {
        // Same gate as speak, so a stop before initialization only logs.
        if (NativeEnv.isInited()) {
            nativeStopSpeak();
        } else {
            Logger.e(TAG, "[stopSpeak] -> Please initialze NativeEnv!");
        }
    }
    
    /**
     * 角度转成方位字符，左右方向，或者直行
     * 
     * @param angle
     *            角度值
     * @return 方位字符串
     * 
     */
    public static String angle2DirectionString(int angle) {
        return nativeAngle2DirectionString(angle);
    }
    
    /**
     * 获取给定from点和to点的相对方向
     *
     * @param from
     *            源点
     * @param to
     *            目标点
     * @param gisUnit
     *            GIS单位类型
     * @return 方向字符串
     * @see GisUnit
     */
    public static String formatRelativePosition(Point from, Point to,
            int gisUnit, boolean space) {
        // The unit and space flag go to the native formatter unchanged.
        return nativeFormatRelativePosition(from.x, from.y, to.x, to.y, gisUnit, space);
    }
    
    /**
     * 米转换为nds长度
     *
     * @param len
     *            长度
     * @return nds长度
     */
    public static float len2NdsLen(float len) {
        // Multiplies by the fixed factor. Example: 10 m gives 10 × 119.30464711111111 ≈ 1193.0465.
        return (float)(len * NDS_COORD_TIMES);
    }

    /**
     * nds长度转换为米
     *
     * @param ndsLen
     *            nds长度
     * @return 米
     */
    public static float ndsLen2Len(float ndsLen) {
        // Multiplies by the reciprocal, so 1193.0465 maps back to about 10, within float rounding.
        return (float)(ndsLen * NDS_COORD_TIMES_INVERT);
    }

    /**
     * base64解码（不支持，始终返回null）
     *
     * @param base64
     *            需要解码的base64字符串
     * @return null
     */
    public static byte[] authBase64decode(String base64) {
        Logger.e(TAG, "Function is not supported!");
        return null;
    }
    
    /**
     * 根授权加密的文件（不支持，始终返回null）
     *
     * @param authorisePath
     *            加密文件路径
     * @return null
     */
    public static byte[] authDecryptFromFile(String authorisePath) {
        Logger.e(TAG, "Function is not supported!");
        return null;
    }
    
    /**
     * car 线坐标系转map 坐标系，转换规则为个单位   = （单位 + 270 ）% 360
     *
     * @param carCoord
     *            车辆坐标系
     * @return 地图坐标系
     */
    public static short car2Map(short carCoord) {
        // The any-angle sentinel passes through unchanged, not rotated.
        if (carCoord == JUST_ANY_ANGLE) {
            return JUST_ANY_ANGLE;
        }

        // Subtracts 90 with wraparound. Example: 30 gives 300 and 180 gives 90, which matches (x +
        // 270) % 360 for 0 to 359.
        return (short) (carCoord < 90 ? carCoord + 270 : carCoord - 90);
    }

    private static native DistanceStringInfo nativeDistance2String(
            int distance, int distanceUnit, boolean gisUnit);
    private static native int nativeDistance(int fromx, int fromy, int tox, int toy);
    private static native Point nativeEncryptPoint(int x, int y);
    private static native String nativePoint2KCode(int x, int y);
    private static native Point nativeKCode2Point(String kcode);
    private static native boolean nativeIsNight(short hours, short minutes,
            short seconds, short year, short month, short day, int x, int y);
    private static native DateTime[] nativeGetSunriseSunsetTimeOfDay(short hours,
            short minutes, short seconds, short year, short month, short day,
            int x, int y);
    
    private static native void nativeSpeak(String msg);
    private static native void nativeStopSpeak();
    private static native int nativeGetBaseDataState();
    private static native String nativeAngle2DirectionString(int angle);
    private static native String nativeFormatRelativePosition(int fromx,
            int fromy, int tox, int toy, int gisUnit, boolean space);
    private static native byte[] nativeAuthBase64Decode(String base64);
    private static native byte[] nativeAuthDecryptFromFile(String authorisePath);
}
