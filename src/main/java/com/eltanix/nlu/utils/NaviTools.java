package com.eltanix.nlu.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a spoken address into the slot elements of the result XML.
 */
public class NaviTools {
    private static final Pattern ADDRESS = Pattern.compile(
            "^(.{2,3}省|.{2,8}自治区)?(.{2,4}市)?(.{1,4}[区县])?(.+)$");
    private static final String[] TAGS = {"province", "city", "district", "poi"};

    /**
     * Province, city, district and place, each as an element on its own line, e.g. 北京市海淀区中关村
     * gives city 北京市, district 海淀区 and poi 中关村. The place is what remains, so it is never empty.
     * Null or empty input gives "".
     */
    public static String getDetailAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches()) {
            return "";
        }
        StringBuilder detail = new StringBuilder();
        for (int i = 0; i < TAGS.length; i++) {
            String part = m.group(i + 1);
            if (part != null) {
                detail.append("    <").append(TAGS[i]).append(">").append(TextUtils.htmlEncode(part))
                        .append("</").append(TAGS[i]).append(">\n");
            }
        }
        return detail.toString();
    }
}
