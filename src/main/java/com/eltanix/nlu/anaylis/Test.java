/*
 * Times one pass of three sample utterances through the Analyzer from getInstance, printing each
 * result map and then the elapsed milliseconds, which include getInstance and the printing.
 */
package com.eltanix.nlu.anaylis;

import java.util.Map;

/**
 * Test：analyze（String，String，String）
 */
public class Test {

    public static void main(String[] args) {

        long start = System.currentTimeMillis();
        Analyzer analyzer = Analyzer.getInstance();
        String raw = "导航到新闻中心";
        // Every call passes an empty string and "0000" as the second and third arguments.
        Map<String, String> result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "播放王菲的红豆";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "风量";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        long end = System.currentTimeMillis();
        System.out.println((end - start) + "MS");

    }

}
