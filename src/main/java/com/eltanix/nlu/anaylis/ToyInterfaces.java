/*
 * Console versions of text input, speech and display, plus a POI search that returns made-up place
 * names; all state is static and shared by every caller.
 */
package com.eltanix.nlu.anaylis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 *  模拟一些接口实现的玩具方法
 *
 * */
public class ToyInterfaces {
    /**
     * One Scanner over System.in serves every nextText call, and nextLine blocks until a line
     * arrives.
     */
    private static Scanner scan = new Scanner(System.in);
    private static Random rnd = new Random();

    public static String nextText() {
        return scan.nextLine();
    }

    /**
     * 模拟语音输出
     */
    public static void say(String text) {
        System.out.println("语音-> " + text);
    }

    /**
     * 模拟显示输出
     */
    public static void show(String text) {
        System.out.println("显示-> " + text);
    }

    /**
     * 模拟POI的查找
     */
    public static List<String> searchPOI(String keyword) {
        List<String> result = new ArrayList<String>();
        // nextInt(4) gives 0 to 3, so the list holds between zero and three names, numbered from
        // 1.
        int count = rnd.nextInt(4);
        for (int i = 0; i < count; i++) {
            result.add("模拟地点" + (i + 1));
        }
        return result;
    }

}
