/*
 * Prints analyze results for seat-heating commands from the Analyzer given by getInstance, then
 * the elapsed milliseconds, which also cover getInstance and the printing.
 */
package com.eltanix.nlu.anaylis;

import java.util.Map;

/**
 * Test：analyze（String，String，String）
 */
public class Test3 {

    public static void main(String[] args) {
        long start = System.currentTimeMillis();
        Analyzer analyzer = Analyzer.getInstance();
        // On and off commands come first, with no side or level.
        String raw = "打开座椅加热";
        Map<String, String> result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "关闭座椅加热";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Each side is then set to a level in four phrasings: the level right after the feature,
        // 设为, 设置…为 and 将…设置为到.
        raw = "左座椅加热一档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "左座椅加热设为一档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "设置右座椅加热为一档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "将右座椅加热设置为到一档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // 最弱 and 最强 name an extreme instead of a numbered level.
        raw = "右座椅加热调到最弱";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // The same phrasings repeat with the sides swapped and level two.
        raw = "右座椅加热二档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "右座椅加热设为二档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "设置左座椅加热为二档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "将左座椅加热设置为到二档";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "左座椅加热调到最强";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        long end = System.currentTimeMillis();
        System.out.println((end - start) + "MS");
    }

}
