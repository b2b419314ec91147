/*
 * Holds one recognition rule: a regex plus the slot names and fixed key=value pairs to report when
 * it matches. match uses find rather than matches, so an unanchored pattern can hit anywhere in
 * the text; a hit yields a fresh map with the focus, the named groups and up to two fixed pairs,
 * and a miss returns null.
 */
package com.eltanix.nlu.anaylis;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语义识别模板
 */
public class Template {
    private String re;
    private String focus;
    private String[] extKeys;
    private String infKey;
    private String infVal;
    private String infeKey;
    private String infeVal;
    private Pattern pattern;

    public Template(String re, String focus, String extText, String infText,
                    String infeText) {
        this.re = re;
        this.focus = focus;
        if (extText != null) {
            // Slot names are space separated, and the i-th name takes capture group i+1, so "name
            // song" maps group 1 to name and group 2 to song.
            this.extKeys = extText.split(" ");
        }
        if (infText != null) {
            // Only the first '=' splits, so the value may itself contain '='; text with no '='
            // makes substring(0, -1) throw.
            int idx = infText.indexOf('=');
            this.infKey = infText.substring(0, idx);
            this.infVal = infText.substring(idx + 1);
        }
        if (infeText != null) {
            int idx = infeText.indexOf('=');
            this.infeKey = infeText.substring(0, idx);
            this.infeVal = infeText.substring(idx + 1);
        }
        this.pattern = Pattern.compile(re);
    }

    public Map<String, String> match(String text) {
        Matcher m = pattern.matcher(text);
        if (m.find()) {
            Map<String, String> ret = new HashMap<String, String>();
            ret.put("focus", focus);
            if (extKeys != null) {
                for (int i = 0; i < extKeys.length; i++) {
                    // A group that took no part in the match stores null, and more names than
                    // groups throws IndexOutOfBoundsException.
                    ret.put(extKeys[i], m.group(i + 1));
                }
            }
            if (infKey != null)
                ret.put(infKey, infVal);
            if (infeKey != null)
                ret.put(infeKey, infeVal);
            return ret;
        } else {
            return null;
        }
    }

    public String getReText() {
        return re;
    }
}
