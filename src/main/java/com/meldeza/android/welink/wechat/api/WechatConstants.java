/*
 * Holds one process-wide base address and builds request addresses from it, plus a set of fixed
 * addresses that ignore it. Every address string comes from decode, which XORs each character
 * against a repeating five-character key. The base address and the cached suffix are static, so
 * setBaseUrl changes what every instance getter returns. resolveSuffix picks a suffix from
 * whichever marker the base address contains, and both getSuffix and getResolvedUrl run it again
 * on each call.
 */
package com.meldeza.android.welink.wechat.api;

/**
 * constants.
 */
public final class WechatConstants {

    /**
     * Static and shared by every instance; setBaseUrl replaces it, getHost returns it, and the
     * instance URL getters put it in front of their path.
     */
    private static String baseUrl = decode("");

    /**
     * Last suffix chosen by resolveSuffix; when the base address matches none of the markers, this
     * keeps whatever value it held before.
     */
    private static String suffix = decode("");

    private static WechatConstants instance = null;

    /**
     * 私有构造器.
     */
    private WechatConstants() {
    }

    /**
     * @return a instance of WechatConstants.
     */
    public static WechatConstants getInstance() {
        // The object is created on the first call, and every later call returns that same object;
        // its instance getters read only static state.
        if (null == instance) {
            instance = new WechatConstants();
        }
        return instance;
    }

    public final static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public final static String getSuffix() {
        return resolveSuffix();
    }

    public final static String getHost() {
        return baseUrl;
    }

    /**
     * Markers are tested in the order written and the first one contained in baseUrl decides the
     * suffix. If baseUrl was set to null, contains throws NullPointerException.
     */
    private static String resolveSuffix() {
        if (baseUrl.contains(decode(""))) {
            suffix = decode("");
        } else if (baseUrl.contains(decode(""))) {
            suffix = decode("");
        } else if (baseUrl.contains(decode(""))) {
            suffix = decode("");
        } else if (baseUrl.contains(decode(""))) {
            suffix = decode("");
        } else if (baseUrl.contains(decode(""))) {
            suffix = decode("");
        }
        return suffix;
    }

    public final String getAuthUrl() {
        return baseUrl + decode("");
    }
    

    public final String getLoginUrl() {
    	return baseUrl + decode("");
    }


    public final String getQrUrl() {
    	return baseUrl + decode("");
    }

    /**
     * Static getters such as this one return a fixed address that does not depend on baseUrl.
     */
    public final static String getPayUrl() {
        return decode("");
    }

    public final String getStateUrl() {
    	return baseUrl + decode("");
    }

    public final static String getNoticeUrl() {
        return decode("");
    }

    public final static String getTokenUrl() {
        return decode("");
    }

    public final String getUserInfoUrl() {
    	return baseUrl + decode("");
    }
    
    public final String getMsgUrl() {
    	return baseUrl + decode("");
    }
    
    public final String getResolvedUrl() {
    	// Starts from the resolved suffix rather than from baseUrl, and refreshes the cached
    	// suffix as it does so.
    	return resolveSuffix() + decode("");
    }
    
    public final String getDeviceUrl() {
    	return baseUrl + decode("");
    }

    public final String getUserUrl() {
    	return baseUrl + decode("");
    }
    
    public final static String getHeadUrl() {
        return decode("");
    }
    
    public final static String getRefreshUrl() {
        return decode("");
    }
    
    public final static String getLogoutUrl() {
        return decode("");
    }
    
    public final static String getAvatarUrl() {
    	return decode("");
    }
    
    public final static String getLocationUrl() {
    	return decode("");
    }
    
    public final static String getVersionUrl() {
    	return decode("");
    }
    
    public final static String getConfigUrl() {
    	return decode("");
    }
    
    public final static String getCallbackUrl() {
    	return decode("");
    }
    
    public final static String getReportUrl() {
    	return decode("");
    }

    
    /**
     * 字符串解码.
     *
     * @param str 需要解码的字符串
     * @return 解码后的字符串
     */
    private static String decode(String str) {
        // Five key characters, used in a cycle by character position.
        final char ch0 = 100;
        final char ch1 = 102;
        final char ch2 = 45;
        final char ch3 = 40;
        final char ch4 = 91;

        // The array from toCharArray is changed in place and becomes the result. At position t the
        // key is chosen by t % 5: 0 gives ch0, 1 gives ch4, 2 gives ch1, 3 gives ch2 and 4 gives
        // ch3. For example, position 7 gives 7 % 5 = 2, so that character is XORed with ch1. XOR
        // is its own inverse, so running the same routine again restores the input.
        char[] ca = str.toCharArray();
        int len = ca.length;
        int t = 0;
        // A one-character input takes the do-while branch, which runs exactly once with key ch0.
        // Longer inputs take the while loop, which writes through _ca, an alias of the same array,
        // so both branches give the same result.
        if (len == 1) {
            do {
                char _ca;
                int m = t % 5;
                switch (m) {
                    case 0: {
                        _ca = ch0;
                        break;
                    }
                    case 1: {
                        _ca = ch4;
                        break;
                    }
                    case 2: {
                        _ca = ch1;
                        break;
                    }
                    case 3: {
                        _ca = ch2;
                        break;
                    }
                    case 4: {
                        _ca = ch3;
                        break;
                    }
                    default: {
                        _ca = ch3;
                        break;
                    }
                }
                char c = ca[t];
                ca[t] = (char) (c ^ _ca);
                t++;
            } while (t < ca.length);


        } else {
            while (t < len) {
                char[] _ca = ca;
                int _t = t;
                int m = t % 5;
                char m_ca;
                switch (m) {
                    case 0: {
                        m_ca = ch0;
                        break;
                    }
                    case 1: {
                        m_ca = ch4;
                        break;
                    }
                    case 2: {
                        m_ca = ch1;
                        break;
                    }
                    case 3: {
                        m_ca = ch2;
                        break;
                    }
                    case 4: {
                        m_ca = ch3;
                        break;
                    }
                    default: {
                        m_ca = ch3;
                        break;
                    }
                }
                char _c = ca[t];
                // _t and _ca are only copies of t and ca, so this writes the same slot that was
                // read.
                _ca[_t] = (char) (_c ^ m_ca);
                t++;
            }
        }
        return new String(ca);
    }

    /**
     * 常量.
     *
     * @return Constant EMPTY
     */
    public static String getEmpty() {
        // Returns the literal directly and does not go through decode.
        return "";
    }
}
