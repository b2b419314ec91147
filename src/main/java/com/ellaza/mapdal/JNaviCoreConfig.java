package com.ellaza.mapdal;

/*
 * The general configurations of JNaviCore
 */
public final class JNaviCoreConfig {
    /*
     * @ If need normal(basic) authorization to run, should defined as true;
     * else defined as false.
     */
    public static final boolean NEED_AUTH = false;
    /*
     * @ It to control ignoring authorization check. If need to ignore or to
     * disable the check process, should defined as true; else defined as false.
     */
    public static final boolean NO_AUTH = false;
    /*
     * @ If the operating system is AOCOS, defined it as true; else defined as
     * false.
     */
    public static final boolean AOCOS_ANDROID = false;
    /*
     * @ If the authorization is granted by IMEI, defined it as true; else
     * defined as false.
     */
    public static final boolean USE_IMEI_ONLY = false;
    /*
     * @ IF both IMEI and SDCardID can be used on authorization, defined it as
     * true; else defined as false.
     */
    public static final boolean USE_SDCARDS_ID = false;
    /*
     * @ If use IMEI firstly to decode in this device, defined it as true; else
     * defined as false.
     */
    public static final boolean USE_IMEI_FIRSTLY = false;
    /*
     * @ If choose old synchronize policy, defined it as true; else defined as
     * false.
     */
    public static final boolean USE_OLD_SYNCHRONIZE_POLICY = true;
    /*
     * @ If use new wget download policy, defined it as true; else defined as
     * false.
     */
    public static final boolean USE_NEW_WGET_POLICY = false;
    /*
     * @ If use dynamic authorization algorithm, defined it as true; else
     * defined as false;
     */
    public static final boolean USE_AUTH_DECRYPT = false;
    /*
     * @ If it can select service host automatically, defined as true; else
     * defined as false.
     */
    public static final boolean SELECT_HOST = true;

    /*
     * @ The default ID be used to log
     */
    public static final String DEFAULT_TAG = "[Mapbar]";
    /*
     * @ The default ID be used to statistic time
     */
    public static final String STATISTIC_TAG = "[Time]";
    /*
     * @ If needs to record('wget') log to file, should be defined true; else
     * false.
     */
    public static final boolean RECORD_WGET = false;
    /*
     * @ If needs to record GPS information to file, should be defined true;
     * else false.
     */
    public static final boolean RECORD_GPS = false;

    /*
     * @ If needs to record time to execute specified procedure, should defined
     * true; else false
     */
    public static final boolean STATISTIC_TIME = false;
    /*
     * @ The product is on developing or released? If is on developing, defined
     * it as true; else defined as false.
     */
    public static final boolean DEBUG = true;
    /*
     * @ The JNI library name.
     */
    public static final String LIBRARY = "mapbar_tts";
}
