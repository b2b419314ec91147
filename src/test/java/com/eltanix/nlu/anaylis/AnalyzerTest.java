package com.eltanix.nlu.anaylis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The analyzer's slot rules (Analyzer.postProcess, ChineseFingureUtils, DateUtils, Template) on
 * maps made here; the vendor's templates stay undecoded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyzerTest {
    private Analyzer analyzer;

    @Before
    public void setUp() throws Exception {
        Path dir = Files.createDirectories(Paths.get("target/eltanix/nlu/analysis"));
        Files.write(dir.resolve("weather_cities.txt"), "北京\n石家庄\n杭州\n".getBytes(StandardCharsets.UTF_8));
        Analyzer.analysisPath = dir.getParent().toString();
        analyzer = Analyzer.getInstance();
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    @Test
    public void withoutTemplatesNothingMatches() {
        Map<String, String> result = analyzer.analyze("打开收音机", "", "0000");
        assertEquals("1", result.get("status"));
        assertEquals("OTHER", result.get("focus"));
        assertEquals("none match", result.get("message"));
    }

    @Test
    public void phoneDigitsSpokenInChineseBecomeTheNumber() {
        Template template = new Template("(?:打电话给|拨打)(.+)", "PHONE", "name", "action=call", null);
        assertNull(template.match("打开收音机"));
        Map<String, String> m = template.match("拨打幺三八零零幺三八零零零");
        assertEquals("call", m.get("action"));
        assertTrue(analyzer.postProcess("拨打幺三八零零幺三八零零零", m));
        assertEquals("13800138000", m.get("phone"));
        assertFalse(m.containsKey("name"));

        // The text between the N_ and _N markers replaces the template's name.
        m = map("focus", "PHONE", "name", "N_");
        analyzer.postProcess("拨打N_幺二三_N", m);
        assertEquals("123", m.get("phone"));

        m = map("focus", "PHONE", "name", "张三");
        analyzer.postProcess("打电话给张三", m);
        assertEquals("张三", m.get("name"));
        assertNull(m.get("phone"));

        m = map("focus", "PHONE_name", "name", "幺幺零");
        analyzer.postProcess("幺幺零", m);
        assertEquals("110", m.get("phone"));

        m = map("focus", "MESSAGE_text", "text", "x");
        analyzer.postProcess("一二三", m);
        assertEquals("MESSAGE", m.get("focus"));
        assertEquals("123", m.get("content"));
        assertNull(m.get("text"));
    }

    @Test
    public void chineseNumeralsInSlotsBecomeDigits() {
        assertEquals("325", ChineseFingureUtils.figureToNum("三百二十五"));
        assertEquals("1008", ChineseFingureUtils.figureToNum("一千零八"));
        assertEquals("15", ChineseFingureUtils.figureToNum("十五"));

        Map<String, String> m = map("focus", "CHOICE", "choice", "三");
        analyzer.postProcess("第三个", m);
        assertEquals("3", m.get("choice"));

        m = map("focus", "AC", "temperature", "二十六", "speed", "十");
        analyzer.postProcess("空调二十六度风速十", m);
        assertEquals("26", m.get("temperature"));
        assertEquals("10", m.get("speed"));

        m = map("focus", "SEATHEATING", "speed", "二");
        analyzer.postProcess("左座椅加热二档", m);
        assertEquals("left", m.get("direction"));
        assertEquals("2", m.get("speed"));
        m = map("focus", "SEATHEATING");
        analyzer.postProcess("左右座椅加热", m);
        assertEquals("all", m.get("direction"));
    }

    @Test
    public void radioFrequencyDecidesTheBand() {
        Map<String, String> m = map("focus", "RADIO", "modulation", "收音机", "frequency", "九十七点五");
        assertTrue(analyzer.postProcess("收音机九十七点五", m));
        assertEquals("97.5", m.get("frequency"));
        assertEquals("FM", m.get("modulation"));

        m = map("focus", "RADIO", "modulation", "收音机", "frequency", "一千零八");
        analyzer.postProcess("收音机一千零八", m);
        assertEquals("1008", m.get("frequency"));
        assertEquals("AM", m.get("modulation"));

        m = map("focus", "RADIO", "modulation", "调频", "frequency", "幺零三点七");
        analyzer.postProcess("调频幺零三点七", m);
        assertEquals("103.7", m.get("frequency"));
        assertEquals("FM", m.get("modulation"));

        // A frequency that is no number rejects the template.
        m = map("focus", "RADIO", "modulation", "收音机", "frequency", "点点");
        assertFalse(analyzer.postProcess("收音机点点", m));
    }

    @Test
    public void weatherTakesTheProvinceCapitalAndTheDate() {
        Map<String, String> m = map("focus", "WEATHER", "city", "河北", "date", "明天");
        analyzer.postProcess("河北明天天气怎么样", m);
        assertEquals("石家庄", m.get("city"));
        assertEquals(day(1), m.get("date"));

        m = map("focus", "WEATHER", "city", "火星");
        analyzer.postProcess("火星天气", m);
        assertFalse(m.containsKey("city"));
        assertEquals(day(0), m.get("date"));

        assertEquals(day(0) + "-" + day(6), DateUtils.convertDate("未来一周"));
        assertEquals(day(0) + "-" + day(2), DateUtils.convertDate("未来三天"));
        assertNull(DateUtils.convertDate("下个月"));
    }

    @Test
    public void musicFindsSongAndSingerInTheRequest() {
        Map<String, String> m = map("focus", "MUSIC", "singer", "王");
        analyzer.postProcess("播放王菲的红豆", m);
        assertEquals("红豆", m.get("song"));
        assertEquals("王菲", m.get("singer"));
    }
}
