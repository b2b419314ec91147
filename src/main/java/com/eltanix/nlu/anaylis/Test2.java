/*
 * Feeds one utterance after another to the Analyzer and prints each map: mostly phone-call,
 * contacts and call-log requests, ending with one air-conditioning command. Nothing is compared or
 * asserted, so the printed maps are the whole result.
 */
package com.eltanix.nlu.anaylis;

import java.util.Map;

/**
 * Test：analyze（String，String，String）
 */
public class Test2 {

    /**
     * Runs a fixed list of phone-related utterances through the shared Analyzer and prints each
     * result map. The printed time covers getInstance and every call.
     */
    public static void main(String[] args) {
        long start = System.currentTimeMillis();
        Analyzer analyzer = Analyzer.getInstance();
        // Only this first input marks the callee with N_ and _N around it; the later ones give it
        // as plain text.
        String raw = "拨N_张三_N电话";
        Map<String, String> result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Most inputs from here on start and end with a tab, which reaches analyze as part of the
        // text; a few later ones have no tab or only a trailing one, so both forms get printed.
        raw = "\t打电话给XXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // The call verb with nothing after it covers a request whose callee is empty.
        raw = "\t打电话给\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // These put the callee after the verb (拨打, 呼叫, 打给, 拨通, 接通), while 给…打电话 puts it before.
        raw = "\t拨打XXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨打XXX的电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t呼叫XXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XXX打电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打给XXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨通XXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t接通XXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Longer phrasings follow, with a measure word such as 一个 or 个 between verb and 电话, and
        // with 的电话 after the callee.
        raw = "\t打一个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨XX的电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨打XX的电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨打XX电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Here the callee text is six characters instead of two or three and follows 拨给 or 拨号码
        // directly.
        raw = "\t拨给XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨号码XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t拨一个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Phrases with 这个号 or 这个号码 are followed directly by the callee text.
        raw = "\t拨这个号码XXXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打XX的电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打电话XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打电话给这个号XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打这个号XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打这个号码XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Inputs starting with 给 put the callee first and vary the verb: 拨打, 拨, 打, 呼, 回拨, 回, 去 and
        // 通.
        raw = "\t给XX拨打个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX拨个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX拨一个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX打一个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX呼个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // This input has no surrounding tabs, unlike its neighbours.
        raw = "给XX回拨个电话";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX回个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX去个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX去一个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX通个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t给XX通一个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t呼个电话XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t呼个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t呼叫XX的电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t呼一个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // These use 接 and 接通, the verbs for picking up a call.
        raw = "\t接XX的电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t接通XX的电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t接通个电话XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t去一个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t通一个电话给XX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // These open with 我想 or 我要 before the same call phrases.
        raw = "\t我想给XX去个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t我想给XX通个电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t我想给这个号打个电话XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t我想给这个号通个电话XXXXXX\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t我要给XX打电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // These name the callee first with 找XX的电话 and put the action at the end.
        raw = "\t找XX的电话并拨通\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t找XX的电话拨一下\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t找XX的电话呼叫一下\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Redial requests, with and without 电话, carry no callee at all.
        raw = "\t重拨\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t重拨电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Contacts and call-log requests start here, with and without a verb such as 打开, 查看, 看看,
        // 看下 or 找找.
        raw = "\t打开通讯录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打开电话本\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打开电话簿\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // Bare nouns with no verb; this one has no tabs and the next only a trailing one.
        raw = "通讯录";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "电话本\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // 电话薄 differs by one character from 电话簿 used elsewhere, so both spellings are tried.
        raw = "\t电话薄\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t查看通讯录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t看看通讯录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t通话记录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打开通话记录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // 电话 and 打电话 alone give neither a callee nor a list to open.
        raw = "\t电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打电话\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t查看电话本\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t查看电话簿\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t查看通话记录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // This is the same input as an earlier step, so the two printed maps can be set side by
        // side.
        raw = "\t查看通讯录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        // 最近联系人 asks for recent contacts rather than the full list.
        raw = "\t查看最近联系人\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t查找通话记录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t打开最近联系人\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t看看通话记录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t看下电话本\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t看下电话簿\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t看下通话记录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t看下通讯录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t找找电话本\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t找找电话簿\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);

        raw = "\t找找通讯录\t";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);
        // The last input comes from another domain, a temperature command, and has no tabs.
        raw = "降低空调温度到十八度";
        result = analyzer.analyze(raw,"","0000");
        System.out.println(result);
        // end is read after the last print, so the elapsed time also includes console output.
        long end = System.currentTimeMillis();
        System.out.println((end - start) + "MS");

    }
}
