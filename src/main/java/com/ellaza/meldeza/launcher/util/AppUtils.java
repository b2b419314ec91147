/*
 * Static helpers for a launcher, with no shared state between calls. They start other apps, the
 * dialer or the app store through intents, and the URI and store paths then record an open event
 * through setMapbarMobStat. They also query installed packages, recent tasks, running services and
 * keyguard or screen state through system services. The remaining helpers write debug logs and raw
 * bytes to files, parse a contact-book JSON string, send a dial command through WLMuManager, and
 * hand WAV files to SSRC. All methods are static, and every system query needs a Context from the
 * caller.
 */
package com.ellaza.meldeza.launcher.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * 根据应用包名启动指定的应用
     */
    public static void startApp4PackageName(Context context, String packageName) {
        // Any failure is swallowed, including a package that is not installed or has no launcher
        // entry, in which case the launch intent is null and startActivity throws.
        try {
            Intent intent = new Intent();
            PackageManager pm = context.getPackageManager();
            // This replaces the empty Intent built above with the package's default launch intent.
            intent = pm.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            //启动失败时忽略异常
        }
    }

    /**
     * 打开手机拨号界面
     */
    public static void startCallPhone(Context context) {
        // The "tel:" URI carries no number, so the dialer opens with an empty field. No try block
        // wraps this, so a missing dialer activity propagates to the caller.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        // NEW_TASK lets a non-Activity context such as a service or application context start the
        // dialer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param packageName 包名
     * @param uriInfo     uri
     * @return 是否启动成功
     */
    public static boolean startApp4Uri(Context context, String packageName, String uriInfo) {
        // The method returns true only when startActivity returns without throwing. The statistics
        // call afterwards catches its own lookup failure, so it cannot turn a successful launch
        // into false.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriInfo));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //导航包名
            if ("com.ellaza.android.carnavi".equals(packageName)) {
                // For the navigation package the URI is pinned to one explicit activity instead of
                // being resolved by the system.
                intent.setComponent(new ComponentName("com.ellaza.android.carnavi",
                        "com.ellaza.android.carnavi.activity.OutCallActivity"));
            }
            context.startActivity(intent);
            //统计AITALK打开应用
            setMapbarMobStat(context, packageName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean startAppUriAndExtra(Context context, String packageName, String uriInfo, int openIndex) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriInfo));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra is attached only for a non-zero index, so a receiver sees no "index" key
            // at all rather than a 0.
            if (openIndex != 0) {
                intent.putExtra("index", openIndex);
            }
            //导航包名
            if ("com.ellaza.android.carnavi".equals(packageName)) {
                intent.setComponent(new ComponentName("com.ellaza.android.carnavi",
                        "com.ellaza.android.carnavi.activity.OutCallActivity"));
            }

            context.startActivity(intent);
            //统计AITALK打开应用
            setMapbarMobStat(context, packageName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 打开应用市场
     */
    public static void startAppStore(Context context, String packageName) {
        try {
            // The store is reached through its custom URI scheme, and the target package travels
            // separately in the "package_name" extra.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meldeza.appstore:"));
            intent.putExtra("package_name", packageName);
            context.startActivity(intent);
            setMapbarMobStat(context, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the user-visible app label for packageName and reports it as an opened-app event.
     * Null arguments return silently, and a package that is not installed is logged without
     * sending any event.
     */
    public static void setMapbarMobStat(Context context, String packageName) {
        if (packageName == null || context == null) return;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            String name = (String) packageManager.getApplicationLabel(applicationInfo);

            StatisticsManager.onEvent_Aitalk_OpenApp(context, name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = true;
        try {
            // Only whether the lookup throws matters here; GET_ACTIVITIES affects only the
            // discarded PackageInfo.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 显示指定应用到前台
     */
    @SuppressLint("NewApi")
    public static void moveTaskToFront(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 20 recent tasks are scanned. The loop has no break, so every matching task is
        // moved in turn and the last match ends up in front.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(20);

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName)) {
                manager.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);

            }
        }
    }

    /**
     * The match is an exact comparison with the fully qualified service class name, and the scan
     * is not capped because it asks for Integer.MAX_VALUE entries.
     */
    public static boolean isRunningService(String serviceName, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * This is the same exact class-name match as isRunningService, but only the first 100 running
     * services are checked.
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(100);
        if (servicesList.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < servicesList.size(); i++) {
                if (servicesList.get(i).service.getClassName().equals(className) == true) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    public static void writeTxtToFile(String strcontent) {

    }

    /**
     * 录制 record 类型：carRecording：车机录制  phoneRecording： 手机录制
     */
    public enum RecordType {
        carRecording, phoneRecording
    }

    //日志写入文件

    @SuppressLint("SimpleDateFormat")
    public static void writeTxtToFile(String fileNamePerfix, String strcontent) {
        // When Configs.isDebug is off, nothing is written and no file or directory is created.
        if (true != Configs.isDebug) return;//isDebug 代表测试打印日志功能是否开启
        // Each prefix gets its own file in a Test folder under external storage, for example
        // prefix "call" gives ".../Test/call.txt".
        String path = Environment.getExternalStorageDirectory().toString() + "/Test/";

        String fileName = path + fileNamePerfix + ".txt";
        // "HH" is the 24-hour field, so 14:05:09 and 02:05:09 print differently.
        String strContent = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss").format(new Date()) + "\t" + strcontent + "\r\n";
        try {
            File file = new File(fileName);
            // Missing parent directories are created before the file itself. Any I/O failure is
            // dropped silently by the empty catch.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes content synchronously to storage on each write. Seeking to the
            // current length makes every call append.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(file.length());
                raf.write(strContent.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
        }
    }

    // 返回随机数据
    public static String getRandomData(String[] data) {
        // Math.random() is in [0,1), so the index stays below length; with 3 items and 0.7 the
        // index is (int)2.1 = 2. An empty array throws ArrayIndexOutOfBoundsException.
        int id = (int) (Math.random() * data.length);
        return data[id];
    }

    /**
     * Returns true only when the bytes were written. A missing parent directory makes
     * createNewFile throw, which is caught, so the method returns false.
     */
    public static boolean writeFile(byte[] data, String filePath, boolean isAppend) {
        boolean b = false;
        File file = new File(filePath);
        RandomAccessFile raf = null;
        try {
            if (file.exists()) {
                // In overwrite mode the file is recreated empty, so the seek to length below lands
                // at 0 and the data replaces the old content.
                if (!isAppend) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }

            // A file that exists but cannot be written leaves b false and returns without an
            // exception.
            if (file.canWrite()) {
                raf = new RandomAccessFile(file, "rw");
                raf.seek(raf.length());
                raf.write(data);
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b;

    }

    //返回通讯录列表
    public static List<PhoneContact> getCallContacts(String data) {
        // The method never returns null: empty input, a missing "book" key or bad JSON all produce
        // an empty or partial list.
        List<PhoneContact> list = new ArrayList<PhoneContact>();

        if (!TextUtils.isEmpty(data)) {

            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull("book")) {
                    JSONArray all = json.getJSONArray("book");
                    if (all != null && all.length() > 0) {
                        list.clear();
                        // For {"book":[{"name":"A","phone":"12"},{"name":"B"}]}, only A is kept,
                        // because an item is added only when a non-empty number was set. The name
                        // is optional. A JSONException part-way through keeps the items already
                        // added.
                        for (int i = 0; i < all.length(); i++) {
                            JSONObject itemJson = all.getJSONObject(i);
                            PhoneContact info = new PhoneContact();

                            if (!itemJson.isNull("name") && !TextUtils.isEmpty(itemJson.getString("name"))) {
                                info.setName(itemJson.getString("name"));
                            }

                            if (!itemJson.isNull("phone") && !TextUtils.isEmpty(itemJson.getString("phone"))) {
                                info.setNumber(itemJson.getString("phone"));
                            }


                            if (!TextUtils.isEmpty(info.getNumber())) {
                                list.add(info);
                            }


                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * @方法描述： 发送数据到车机
     */
    public static void sendToCarTelphone(Context context, String msg) {
        // Nothing is sent when the connected head unit reports no call support.
        if (!WLMuManager.getInstance(context).isHuSupportCall()) {
            return;
        }

        JSONObject jsonAll = new JSONObject();
        String jsonstr = "";
        try {
            // The resulting message is {"moduleName":…, "version":0, "platform":…,
            // "command":{"method":"onCallByNumber","extData":{"phoneNumber":msg}}}.
            jsonAll.put("moduleName", "WeLink");//消息发送者的名称
            jsonAll.put("version", 0); // 协议版本
            jsonAll.put("platform", "android|ios|ce");//双方的平台名称,android,ios,ce之类

            JSONObject jsonCommand = new JSONObject();
            jsonCommand.put("method", "onCallByNumber");//消息命令

            JSONObject jsonISecData = new JSONObject();
            jsonISecData.put("phoneNumber", msg);
            //将data给command
            jsonCommand.put("extData", jsonISecData);
            //将command给all
            jsonAll.put("command", jsonCommand);

            jsonstr = jsonAll.toString();

        } catch (JSONException e) {
            e.printStackTrace();

        }
        //发送打电话命令
        WLMuManager.getInstance(context).sendData(jsonstr.toString());
    }

    //提取字符串里面的数字
    public static String filterPhoneNumber(String info) {
        // All digit runs are concatenated and every other character is dropped, so "call 12-34 x5"
        // gives "12345". Input with no digits gives "", and a null info throws.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(info);
        StringBuilder sb = new StringBuilder();

        while (matcher.find()) {
            sb.append(matcher.group());
        }

        return sb.toString();
    }

    //判断当前是否是锁屏状态
    public static boolean screenLock(Context context) {
        // A null KeyguardManager is treated as not locked.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return false;
        }
        return km.inKeyguardRestrictedInputMode();
    }

    //判断当前的屏幕是否关闭
    public static boolean getIsScreenOff(Context context) {
        // The result is true when the keyguard is restricting input or the screen is off. Any
        // exception, including a null service, yields false.
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean flag = km.inKeyguardRestrictedInputMode();
            // This goes through the single-argument writeTxtToFile overload, so none of this text
            // reaches the debug log file.
            AppUtils.writeTxtToFile("flag=====================" + flag + ",,,,,,,===" + MyPreferenceManager.getInstance(context).getBoolean("isShutDown", false));
            // 判断锁屏and亮屏状态
            if (!flag) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (!pm.isScreenOn()) {
                    flag = true;
                }
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 音频降采样
     */
    public static void simpleDownSample(String sPath, String dPath) {
        // The input is read as 16 kHz mono 16-bit samples, and the output is requested at 8 kHz in
        // the same format.
        File inputFile = new File(sPath);
        File outputFile = new File(dPath);
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            //Step 1. Create streams and parameters
            fis = new FileInputStream(inputFile);
            fos = new FileOutputStream(outputFile);
            int channels = 1; //WAV - mono
            int bytesPerSample = 2;
            int inputSampleRate = 16000;
            int outputSampleRate = 8000;
            double peakValue = 0.0;
            boolean combineChannels = true;
            // Both streams are closed in the finally block as soon as this constructor call
            // returns or throws.
            SSRC ssrc = new SSRC(fis, fos, inputSampleRate, outputSampleRate, bytesPerSample,
                    bytesPerSample,
                    channels, Integer.MAX_VALUE, peakValue, 0, combineChannels);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Example: own package "a.b" and a top activity string "ComponentInfo{a.b/a.b.Main}" contain
     * each other, so the result is true. An unknown package or top activity yields false.
     */
    public static boolean isCurrTop(Context con) {
        String packageName = getPackageName(con);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        String acName = getTopActivity(con);
        if (TextUtils.isEmpty(acName)) {
            return false;
        }

        if (acName.trim().contains(packageName.trim())) {
            return true;
        }

        return false;
    }

    public static String getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested, and its top activity's ComponentName.toString()
        // is returned in the "ComponentInfo{package/class}" form. Null comes back only when the
        // system returns no list.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks != null) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            ComponentName componentName = runningTaskInfo.topActivity;
            return componentName.toString();
        }
        return null;
    }

    public synchronized static String getPackageName(Context context) {
        try {
            // The package name is read back through PackageManager rather than returned directly,
            // and any failure yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void writeTxtToFileBT(String strcontent) {

    }
}
