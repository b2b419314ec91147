/*
 * Static helpers shared across the SDK: version parsing and comparison, big-endian int and byte
 * conversion, file logging and SD-card reads and writes, extraction of one zip entry with CRC
 * checks, and probes of the network, Wi-Fi, hotspot, storage volumes and local addresses. The only
 * mutable state is the isWriteFile flag, which gates the writeTxtToFile overloads that take no
 * explicit flag. checkVersion builds on formatVersion, getLocalMacAddressFromIp on
 * getLocalInetAddress, and getExtDataPath on the list of candidate storage paths. Many methods
 * swallow exceptions and return a default instead, so callers see empty strings, zeros, false or
 * null rather than errors.
 */
package com.meldeza.android.welink.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 工具类
 */
public final class Utils {
    /**
     * Chunk size in bytes for reading and copying zip entries in upZipFile.
     */
    private final static int BUFF_SIZE = 10240;
    
    /**
     * Default gate for the writeTxtToFile overloads without an explicit flag; while it is false
     * those calls write nothing.
     */
    public static boolean isWriteFile = false;

    /**
     * 格式化版本字符
     *
     * @param versionCode 版本号
     * @return 版本号 {1,2,3}
     */
    public static final int[] formatVersion(final String versionCode) {
        // Parts that are not found stay 0, so a null or empty string yields {0,0,0}.
        int[] arr = new int[]{0, 0, 0};
        if (TextUtils.isEmpty(versionCode)) {
            return arr;
        }
        try {
            // Lowercasing lets an upper-case V prefix match too. The text after the last "_v", or
            // else after the last "v", is kept, so "app_v2.3.1" becomes "2.3.1".
            String localVersion = versionCode.toLowerCase(Locale.ENGLISH);
            if (localVersion.indexOf("_v") != -1) {
                localVersion = localVersion.split("_v")[localVersion.split("_v").length - 1];
            } else if (localVersion.indexOf("v") != -1) {
                localVersion = localVersion.split("v")[localVersion.split("v").length - 1];
            }

            // At most three dot-separated fields are parsed and any extras are ignored, e.g. "2.3"
            // gives {2,3,0}. A field that fails to parse leaves the earlier fields set, so "2.x.1"
            // gives {2,0,0}.
            String[] temp = localVersion.split("\\.");
            int length = temp.length;
            if (length > 2) {
                arr[0] = Integer.parseInt(temp[0]);
                arr[1] = Integer.parseInt(temp[1]);
                arr[2] = Integer.parseInt(temp[2]);
            } else if (length > 1) {
                arr[0] = Integer.parseInt(temp[0]);
                arr[1] = Integer.parseInt(temp[1]);
            } else {
                arr[0] = Integer.parseInt(temp[0]);
            }
        } catch (Exception e) {

        }
        return arr;
    }

    /**
     * 版本大小是否一样.
     *
     * @param c 当前版本
     * @param r 服务端版本
     * @return true 需要更新 false 不需要更新
     */
    public static final boolean checkVersion(String c, String r) {
        // Compares major, then minor, then patch, and returns at the first difference. n is
        // pre-incremented inside r1[++n], and Java evaluates the left operand first, so c1[n]
        // reads the same index. Example: c "1.2.3" and r "1.3.0" have equal majors, then minor 3 >
        // 2, so the result is true. Equal versions or a lower server version give false.
        int n = 0;
        int[] c1 = formatVersion(c);
        int[] r1 = formatVersion(r);
        if (r1[n] > c1[n]) {
            return true;
        } else if (r1[n] < c1[n]) {
            return false;
        }
        if (r1[++n] > c1[n]) {
            return true;
        } else if (r1[n] < c1[n]) {
            return false;
        }
        if (r1[++n] > c1[n]) {
            return true;
        }
        return false;
    }

    /**
     * 日志文件打印接口
     *
     * @param message 写入的数据
     */
    public static final void writeTxtToFile(String message) {
        // Default log path, relative to the external storage root.
        writeTxtToFile(message, "/Test/log.txt");
    }

    /**
     * 日志文件打印接口
     *
     * @param message  写入的数据
     * @param filePath 写入文件的路径
     */
    public static final void writeTxtToFile(String message, String filePath) {
        writeTxtToFile(message, filePath, isWriteFile);
    }

    /**
     * 日志文件打印接口
     *
     * @param message  写入的数据
     * @param filePath 写入文件的路径
     * @param isAppend true写入 false不写入
     */
    public static final void writeTxtToFile(String message, String filePath, boolean isAppend) {
        // Appends CRLF and encodes with the platform default charset before delegating.
        writeTxtToFile((message + "\r\n").getBytes(), filePath, isAppend);
    }

    /**
     * 日志文件打印接口
     *
     * @param bResult 写入的数据
     */
    public static final void writeTxtToFile(byte[] bResult) {
        writeTxtToFile(bResult, "/Test/log.txt");
    }

    /**
     * 日志文件打印接口
     *
     * @param bResult  写入的数据
     * @param filePath 写入文件的路径
     */
    public static final void writeTxtToFile(byte[] bResult, String filePath) {
        writeTxtToFile(bResult, filePath, isWriteFile);
    }

    /**
     * 日志文件打印接口
     *
     * @param bResult  写入的数据
     * @param filePath 写入文件的路径
     * @param isAppend true写入 false不写入
     */
    public static final void writeTxtToFile(byte[] bResult, String filePath, boolean isAppend) {
        // isAppend decides whether anything is written at all. When it is true, the bytes are
        // always appended and never overwrite existing content.
        if (!isAppend) {
            return;
        }
        // filePath is concatenated directly to the storage root, so it needs a leading separator,
        // as in "/Test/log.txt".
        String path = Environment.getExternalStorageDirectory().toString() + filePath;
        try {
            File file = new File(path);
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" asks for each content write to reach storage synchronously, and seeking
            // to the current length makes the write an append. Any failure, such as unmounted
            // storage, is silently dropped.
            RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
            try {
                randomFile.seek(file.length());
                randomFile.write(bResult);
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 数据转换 int->byte[] 数组
     *
     * @param iSource int类型数据
     * @return byte[]数组
     */
    public static final byte[] to4bytes(int iSource) {
        // Big-endian, most significant byte first: 0x01020304 gives {1,2,3,4}. The top byte needs
        // no mask because the cast keeps only the low 8 bits.
        byte[] ibytes = new byte[4];
        ibytes[0] = (byte) (iSource >> 24);
        ibytes[1] = (byte) ((iSource >> 16) & 0xFF);
        ibytes[2] = (byte) ((iSource >> 8) & 0xFF);
        ibytes[3] = (byte) (iSource & 0xFF);
        return ibytes;
    }

    /**
     * 数据转换 byte[] 数组->int
     *
     * @param ibytes byte数组
     * @param index  起始下标
     * @return int数据
     */
    public static final int toInt(byte[] ibytes, int index) {
        // Inverse of to4bytes, reading ibytes[index..index+3] big-endian. Each byte is masked with
        // 0xFF so that negative bytes don't sign-extend. The array needs at least index+4
        // elements, or an ArrayIndexOutOfBoundsException is thrown.
        int iOutcome = 0;

        iOutcome += (ibytes[index] & 0xFF) << 24;
        iOutcome += (ibytes[index + 1] & 0xFF) << 16;
        iOutcome += (ibytes[index + 2] & 0xFF) << 8;
        iOutcome += (ibytes[index + 3] & 0xFF);

        return iOutcome;
    }

    /**
     * 字符串转换成int
     *
     * @param iSource         解析对象
     * @param defaultArrCount 失败时返回的默认值
     * @return 转换结果
     */
    public static final int formatInt(String iSource, int defaultArrCount) {
        // Any parse failure, including null, empty or out-of-range text, returns defaultArrCount:
        // ("12", -1) gives 12 and ("abc", -1) gives -1.
        int iOutcome = 0;
        try {
            iOutcome = Integer.parseInt(iSource);
        } catch (Exception e) {
            iOutcome = defaultArrCount;
        }
        return iOutcome;
    }

    /**
     * 获取当前android手机系统平台
     *
     * @return 系统api
     */
    public static final int getAndroidOsApi() {
        int _android_os_api = 0;
        try {
            _android_os_api = Build.VERSION.SDK_INT;
        } catch (NumberFormatException ignored) {
        }
        return _android_os_api;
    }


    /**
     * 获取当前android手机系统版本
     *
     * @return 系统版本
     */
    public static final String getAndroidOSVersion() {
        String _android_os_version = "";
        try {
            _android_os_version = Build.VERSION.RELEASE;
        } catch (NumberFormatException ignored) {
        }
        return _android_os_version;
    }

    /**
     * 获取手机制造商
     *
     * @return 手机制造商
     */
    public static final String getPhoneManufacturer() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static final String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 格式化sdk值(4.4.2 版本加上系统版本号)
     *
     * @param codec 编解码模式
     * @return codec_version
     */
    public static final String formatSdkCode(int codec) {
        // The suffix is added only for codec 19 on a device whose release string is exactly
        // "4.4.2", turning 19 into "19_4_4_2". Any other codec or release gives just the number as
        // text.
        String _codec_version = "" + codec;
        if (codec == 19) {
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion.equals("4.4.2")) {
                osVersion = osVersion.replaceAll("\\.", "_");
                _codec_version += "_" + osVersion;
            }
        }

        return _codec_version;
    }

    /**
     * Extracts only the entry whose name equals folderName into folderPath, and skips extraction
     * when a file already there matches the entry's CRC32. Returns true when that file is already
     * up to date, when the new copy's CRC matches, or when no entry has that name. Returns false
     * when the written CRC differs or deleting a stale file throws. The zip is closed in the
     * finally block on every path.
     */
    public static final boolean upZipFile(File zipFile, String folderPath, String folderName)
            throws ZipException, IOException {

        File zfile = new File(folderPath);

        if (!zfile.exists()) {
            zfile.mkdirs();
        }

        ZipFile zf = new ZipFile(zipFile);
        try {

        boolean result = true;
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {

            ZipEntry entry = ((ZipEntry) entries.nextElement());

            // Names are matched exactly, including any directory prefix the entry carries inside
            // the archive.
            if (!entry.getName().equals(folderName))
                continue;

            InputStream in = zf.getInputStream(entry);//读取zip文件流
            // The entry stream is wrapped so that its CRC32 accumulates during the copy, for
            // comparison with the CRC stored in the entry.
            CheckedInputStream cis = new CheckedInputStream(in, new CRC32());//CRC32校验
            long crc1 = entry.getCrc();
            String outPath = (folderPath + File.separator + entry.getName());
            File file = new File(outPath);
            boolean isCampern = false;
            if (file.exists()) {
                // An existing file is CRC-checked only when its length equals the stream's
                // available() count; otherwise it is deleted and extracted again.
                if (cis.available() == file.length()) {//长度一样
                    CheckedInputStream fis = null;
                    try {
                        fis = new CheckedInputStream(new FileInputStream(file), new CRC32());
                        byte[] buffer = new byte[BUFF_SIZE];
                        // Reads the whole file only to feed the checksum; the data itself is
                        // discarded.
                        while (fis.read(buffer) >= 0) {
                        }
                        if (crc1 == fis.getChecksum().getValue()) {//CRC校验
                            isCampern = true;
                        }
                    } catch (IOException e) {
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        return false;
                    }
                }
            }

            // Returns as soon as a matching file is found, which ends the loop.
            if (isCampern) {//校验相等，已解压过
                return true;
            }
            // Output goes to a .tmp sibling first, so a copy with a bad CRC never takes the
            // target's name. A leftover .tmp is deleted, and FileOutputStream creates it again.
            File tmp = new File(outPath + ".tmp");
            if (tmp.exists()) {
                try {
                    tmp.delete();
                } catch (Exception ignored) {

                }
            } else {
                File parent = tmp.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                tmp.createNewFile();
            }
            OutputStream out = new FileOutputStream(tmp);
            byte[] b = new byte[BUFF_SIZE];
            int len;
            while ((len = cis.read(b)) > 0) {
                out.write(b, 0, len);
            }
            // The checksum is read only after the loop has consumed the whole entry, so it covers
            // every byte that was written.
            long crc2 = cis.getChecksum().getValue();//CRC效验
            cis.close();
            out.close();
            // On a mismatch the temporary file is removed and the overall result becomes false; on
            // a match the .tmp is renamed to the target name.
            if (crc2 != crc1) {
                tmp.delete();
                result = false;
            } else {
                tmp.renameTo(file);
            }
        }
        return result;
        } finally {
            zf.close();
        }
    }

    /**
     * 格式化时间
     *
     * @param time 毫秒 形式的时间
     * @return 格式化后的时间
     */
    public static final String formatTime(long time) {
        Date date = new Date(time);
        // A new formatter is built on each call because SimpleDateFormat isn't thread-safe; the
        // device's default time zone applies.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        return df.format(date);
    }

    /**
     * 判断网络的有效性
     *
     * @param context 上下文句柄
     * @return true:有网络连接 false:无网络连接
     */
    public static final boolean isNetwork(Context context) {
        Context context1 = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network reports CONNECTED, not only the active one.
        NetworkInfo[] ni = cm.getAllNetworkInfo();
        for (int i = 0; i < ni.length; i++) {
            NetworkInfo n = ni[i];
            if (n.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否Wifi
     *
     * @param context 上下文句柄
     * @return true:是连接wifi false:不是连接wifi
     */
    public static final boolean isWiFi(Context context) {
        Context context1 = context.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, and it must be connected and of Wi-Fi type. A null
        // active network means no connection.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 字符串转大写
     *
     * @param para 原字符串
     * @return 转换后的字符串
     */
    public static String strToUpperCase(String para) {
        // Converts one character at a time; a null input returns an empty string rather than null.
        StringBuffer stringBuffer = new StringBuffer();
        if (para != null) {
            for (int i = 0; i < para.length(); i++) {
                char szChar = para.charAt(i);
                if (Character.isLowerCase(szChar)) {
                    stringBuffer.append(Character.toUpperCase(szChar));
                } else {
                    stringBuffer.append(szChar);
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 字符串转小写
     *
     * @param para 原字符串
     * @return 转换后的字符串
     */
    public static String strToLowerCase(String para) {
        // Mirror of strToUpperCase, with the same handling of null.
        StringBuffer stringBuffer = new StringBuffer();
        if (para != null) {
            for (int i = 0; i < para.length(); i++) {
                char szChar = para.charAt(i);
                if (Character.isUpperCase(szChar)) {
                    stringBuffer.append(Character.toLowerCase(szChar));
                } else {
                    stringBuffer.append(szChar);
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 写文件到 SD卡
     *
     * @param buffer   写入的内容
     * @param fileName 文件
     * @param iswrité  是否续写
     */
    public static void writeSDFile(byte[] buffer, String fileName, boolean iswrité) {
        try {
            // Missing parent directories and the file itself are created first. Errors are printed
            // and swallowed.
            File file = new File(fileName);
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
                file.createNewFile();
            }

            RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
            // With iswrité false, the file is truncated and writing starts at offset 0.
            try {
                if (iswrité) randomFile.seek(file.length());
                else randomFile.setLength(0);
                randomFile.write(buffer);
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写文件到 SD卡
     *
     * @param buffer   写入的内容
     * @param filePath 文件
     * @param iswrité  是否续写
     */
    public static void writeSDFile(String buffer, String filePath, boolean iswrité) {
        try {
            File mFile = new File(filePath);
            if (!mFile.exists()) {
                mFile.getParentFile().mkdirs();
                mFile.createNewFile();
            }
            // iswrité selects append mode, and false truncates the file. FileWriter uses the
            // platform default charset.
            FileWriter fileWriter = new FileWriter(mFile, iswrité);
            fileWriter.write(buffer);
            fileWriter.close();
        } catch (Exception e) {
        }
    }

    public static String readSDFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            String res = "";
            try {
                FileInputStream fin = new FileInputStream(file);
                // available() is taken as the file size and read in a single call. On any error,
                // or when the path is missing or is a directory, the result is an empty string.
                // The bytes are decoded as UTF-8.
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                fin.close();
                res = new String(buffer, "UTF-8");
            } catch (Exception e) {
            }
            return res;
        } else {
            return "";
        }
    }

    //判断 sdcard 是否存在
    public static boolean isSdCardUse() {
        boolean use = false;
        // True only when external storage reports the mounted, read-write state.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            use = true;
        }
        return use;
    }

    public static String getExtDataPath(Context context) {
        // Candidates are tried in order: the volume paths reported by the system first, then the
        // fixed list. The first one that exists and is readable and writable is returned;
        // otherwise the result is null.
        List<String> paths = initSdcard2Paths(context);
        for (String path : paths) {
            File f = new File(path);
            if (f.exists() && f.canRead() && f.canWrite()) {
                return path;
            }
        }
        return null;
    }

    @SuppressLint("SdCardPath")
    private static List<String> initSdcard2Paths(Context context) {
        // The fixed paths are appended after the discovered ones. Duplicates can occur but do no
        // harm, because the first usable match is returned.
        List<String> paths = getSdcard2Paths(context);
        paths.add("/mnt/emmc");
        paths.add("/mnt/extsdcard");
        paths.add("/mnt/ext_sdcard");
        paths.add("/sdcard-ext");
        paths.add("/mnt/sdcard-ext");
        paths.add("/sdcard2");
        paths.add("/sdcard");
        paths.add("/mnt/sdcard2");
        paths.add("/mnt/sdcard");
        paths.add("/sdcard/sd");
        paths.add("/sdcard/external");
        paths.add("/flash");
        paths.add("/mnt/flash");
        paths.add("/mnt/sdcard/external_sd");
        paths.add("/mnt/external1");
        paths.add("/mnt/sdcard/extra_sd");
        paths.add("/mnt/sdcard/_ExternalSD");
        paths.add("/mnt/extrasd_bin");
        paths.add("/storage/extSdCard");
        paths.add("/storage/sdcard0");
        paths.add("/storage/sdcard1");
        paths.add("/mnt/extsd");
        paths.add("/mnt/ext_sd");
        return paths;
    }

    @SuppressLint("InlinedApi")
    private static List<String> getSdcard2Paths(Context context) {
        List<String> paths = new LinkedList<String>();
        // Below HONEYCOMB_MR2, every child of /mnt is taken as a candidate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            File mnt = new File("/mnt");
            File[] files = mnt.listFiles();
            for (File f : files)
                paths.add(f.getAbsolutePath());
            return paths;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList and StorageVolume.getPath are reached by reflection. On any failure
            // the stack trace is printed and the paths gathered so far are returned.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = Class.forName("android.os.storage.StorageVolume")
                    .getMethod("getPath");
            Object[] list = (Object[]) getVolumeList.invoke(sm);

            if (list != null && list.length > 0) {
                for (Object volume : list) {
                    paths.add((String) getPath.invoke(volume));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 获取局域网的Mac地址
     *
     * @return Mac地址，获取失败时为 FF:FF:FF:FF:FF:FF
     */
    public static String getLocalMacAddressFromIp() {
        String mac_s = null;
        try {
            byte[] mac;
            // Looks up the interface that owns the address from getLocalInetAddress. If no address
            // is found or the interface has no hardware address, the resulting exception is
            // swallowed and the fallback string is returned.
            NetworkInterface netInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            mac = netInterface.getHardwareAddress();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // 字节转换为整数
                int temp = mac[i] & 0xff;
                // Each byte is masked to 0..255 and zero-padded to two hex digits, so 0x0a becomes
                // "0A" after upper-casing.
                String str = Integer.toHexString(temp);
                if (str.length() == 1) {
                    sb.append("0" + str);
                } else {
                    sb.append(str);
                }
            }
            mac_s = sb.toString().toUpperCase();
        } catch (Exception e) {

        }
        return TextUtils.isEmpty(mac_s) ? "FF:FF:FF:FF:FF:FF" : mac_s;
    }


    /**
     * 获取局域ip
     *
     * @return ip
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            // 遍历所有的网络接口
            while (en_netInterface.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Keeps the first non-loopback address whose text contains no colon, which
                    // excludes IPv6 forms. The inner break leaves ip set, and the outer check then
                    // stops the interface loop. The result is null if nothing qualifies.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else {
                        ip = null;
                    }
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }


    // 获取手机的Wifi的广播地址, 此处为wifi所在的网段的广播地址.
    public static String getServerAddress() {
        BufferedReader mBufferedReader = null;
        try {
            mBufferedReader = new BufferedReader(new FileReader(
                    "/proc/net/arp"));
            String line;
            while ((line = mBufferedReader.readLine()) != null) {

                // Columns are separated by runs of spaces. The header row's first field has no
                // dots, so it is skipped. The first row whose first column is a dotted quad
                // a.b.c.d returns a.b.c.255. The result is an empty string when no row qualifies
                // or reading fails.
                String[] splitted = line.split(" +");

                if (splitted != null && splitted.length >= 4) {

                    String[] ip = splitted[0].split("\\.");
                    if (ip.length == 4) {
                        String access_address = ip[0] + "." + ip[1] + "."
                                + ip[2] + ".255";
                        return access_address;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * 判断手机热点是否打开
     *
     * @param context 上下文句柄
     * @return true:热点已打开 false:热点未打开
     */
    public static boolean isWifiApOpen(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // getWifiApState and WIFI_AP_STATE_ENABLED are reached by reflection, and any of the
            // caught reflective failures yields false.
            Method method = manager.getClass().getDeclaredMethod("getWifiApState");
            int state = (Integer) method.invoke(manager);
            Field field = manager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
            return state == (Integer) field.get(manager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkNetworkState(Context context) {
        boolean flag = false;
        //得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike isNetwork, this only checks that an active network exists, not that it is
        // connected.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * 格式化编码类型
     * @param autoApiLevel 系统类型
     * @return 编码模式
     */
	public static final int formatCodecModec(final int autoApiLevel) {
		// API level 18 or higher maps to mode 2 and anything lower maps to 1, so 19 gives 2 and 17
		// gives 1.
		if (autoApiLevel >= 18) {
			return 2;
		}
		return 1;
	}
}
