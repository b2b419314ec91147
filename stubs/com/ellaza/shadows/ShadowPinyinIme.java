// Stand-in for the pinyin input engine behind com.ellaza.mapdal.PinyinIme (a Robolectric shadow):
// a lookup gives the characters of pinyin_chars.txt beside it (common characters, the most used
// first) read as the letters typed, whole syllables first, then the syllables they begin; each
// character's readings come from pinyin4j.
package com.ellaza.shadows;

import com.ellaza.mapdal.PinyinIme;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PinyinIme.class)
public class ShadowPinyinIme {
    /** Each character, in the file's order, with its readings without tones. */
    private static Map<Character, String[]> sReadings;

    @Implementation
    protected static long nativeCreate() {
        return 1;
    }

    @Implementation
    protected static String nativeLookupPyStr(long handle, String pyStr) {
        if (pyStr == null || pyStr.isEmpty()) {
            return "";
        }
        StringBuilder whole = new StringBuilder();
        StringBuilder begun = new StringBuilder();
        for (Map.Entry<Character, String[]> entry : readings().entrySet()) {
            if (Arrays.asList(entry.getValue()).contains(pyStr)) {
                whole.append(entry.getKey());
                continue;
            }
            for (String reading : entry.getValue()) {
                if (reading.startsWith(pyStr)) {
                    begun.append(entry.getKey());
                    break;
                }
            }
        }
        return whole.append(begun).toString();
    }

    private static synchronized Map<Character, String[]> readings() {
        if (sReadings == null) {
            sReadings = new LinkedHashMap<>();
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            try (InputStream in = ShadowPinyinIme.class.getResourceAsStream("pinyin_chars.txt")) {
                for (char c : new String(in.readAllBytes(), StandardCharsets.UTF_8).toCharArray()) {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (readings != null) {
                        sReadings.put(c, readings);
                    }
                }
            } catch (IOException | net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
        }
        return sReadings;
    }
}
