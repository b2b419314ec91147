package com.eltanix.nlu.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The result XML of each focus parses, and carries the slots (addresses split by NaviTools); the
 * utilities' wave copy and MD5s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Map2XMLTest {

    private static Element parse(String... keyValues) throws Exception {
        Map<String, String> map = null;
        if (keyValues.length > 0) {
            map = new HashMap<String, String>();
            for (int i = 0; i < keyValues.length; i += 2) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        String xml = Map2XML.mapToXml(map);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("eltanix", doc.getDocumentElement().getTagName());
        return doc.getDocumentElement();
    }

    private static String text(Element root, String tag) {
        return root.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    @Test
    public void everyFocusGivesWellFormedXml() throws Exception {
        assertEquals("error", text(parse(), "message"));

        Element phone = parse("focus", "PHONE_name", "rawtext", "打电话给N_张&李_N", "name", "张&李");
        assertEquals("PHONE", text(phone, "focus"));
        assertEquals("call", text(phone, "operation"));
        assertEquals("张&李", text(phone, "name"));
        assertEquals("打电话给张&李", text(phone, "rawtext"));
        assertEquals("13800138000", text(parse("focus", "PHONE", "name", "13800138000"), "number"));

        Element navi = parse("focus", "NAVI", "origin", "杭州市西湖区", "destination", "北京市海淀区中关村<东>");
        assertEquals("route", text(navi, "operation"));
        Element destination = (Element) navi.getElementsByTagName("destination").item(0);
        assertEquals("北京市", text(destination, "city"));
        assertEquals("海淀区", text(destination, "district"));
        assertEquals("中关村<东>", text(destination, "poi"));
        assertEquals("杭州市", text((Element) navi.getElementsByTagName("origin").item(0), "city"));

        Element poi = parse("focus", "POI", "query", "加油站", "region", "浙江省杭州市");
        assertEquals("浙江省", text(poi, "province"));
        assertEquals("杭州市", text(poi, "poi"));
        assertEquals("加油站", text(poi, "name"));

        Element radio = parse("focus", "RADIO", "modulation", "FM", "frequency", "97.5");
        assertEquals("FM", text(radio, "type"));
        assertEquals("97.5", text(radio, "frequency"));

        Element music = parse("focus", "MUSIC", "singer", "王菲", "song", "红豆");
        assertEquals("红豆", text(music, "song"));
        assertEquals("王菲", text(music, "artist"));

        assertEquals("26", text(parse("focus", "AC", "temperature", "26"), "number"));
        assertEquals("石家庄", text(parse("focus", "WEATHER", "city", "石家庄", "date", "2025/01/01"), "city"));
        assertEquals("cancel", text(parse("focus", "CANCEL"), "operation"));
        assertEquals("天安门", text(parse("focus", "SEARCH", "region", "天安门"), "poi"));
        assertEquals("open", text(parse("focus", "APP", "action", "open"), "type"));
    }

    // a wave copy is the 44-byte header and the audio as read; an MD5 has all 32 hex digits
    @Test
    public void waveCopyKeepsTheAudioAndMd5KeepsItsLeadingZeros() throws Exception {
        Path dir = Files.createDirectories(Paths.get("target/eltanix/nlu/utils"));
        byte[] pcm = new byte[1000]; // not a multiple of the 384-byte buffer
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i + 1);
        }
        Path raw = Files.write(dir.resolve("audio.pcm"), pcm);
        MathUtils.copyWaveFile(raw.toString(), dir.resolve("math.wav").toString(), 16000, 384);
        WavUtils.copyWaveFile(raw.toString(), dir.resolve("wav.wav").toString(), 16000, 384);
        for (String wave : new String[] {"math.wav", "wav.wav"}) {
            byte[] bytes = Files.readAllBytes(dir.resolve(wave));
            assertEquals(wave, 44 + pcm.length, bytes.length);
            assertArrayEquals(wave, pcm, Arrays.copyOfRange(bytes, 44, bytes.length));
        }

        // the digest of "27" begins with the byte 0x02
        byte[] text = "27".getBytes(StandardCharsets.US_ASCII);
        Path file = Files.write(dir.resolve("27.txt"), text);
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", MathUtils.getFileMD5(file.toFile()));
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0",
                MathUtils.getFileMD5InputStream(new ByteArrayInputStream(text)));
    }
}
