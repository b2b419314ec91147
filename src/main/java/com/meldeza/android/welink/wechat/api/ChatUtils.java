/*
 * Static helpers for chat text. They flatten a group's members into one delimited string, pull the
 * first capture of the last regex match out of a text, and make random chat ids. The methods share
 * no state.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.model.GroupMember;
import com.meldeza.android.welink.wechat.model.GroupMemberList;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类。
 *
 */
public final class ChatUtils {

    /** 需先发送朋友验证请求的提示语。*/
    public static String FRIEND_VERIFY_TIP = "请先发送朋友验证请求，对方验证通过后，才能聊天。";
    /** 加入群成员的提示。*/
    public static String JOINED_GROUP_TIP = "加入了群聊";
    /** 离开群聊的提示。*/
    public static String LEFT_GROUP_TIP = "移出群聊";
    /** 拼接生成地址url的前缀。*/
    public static String GEOCODER_PATH = "geocoder?coord=";

    /**
     * 将多个成员拼为一个字符串，以”|“分隔。
     *
     * @param group 多个成员
     * @return 返回拼接的字符串
     */
    public static String joinMembers(GroupMemberList group) {
        StringBuilder sb = new StringBuilder();
        List<GroupMember> members = group.getMembers();
        int memberSize = members.size();
        // An empty member list yields the empty string.
        if (memberSize == 0) {
            return "";
        }
        for (int i = 0; i < memberSize; i++) {
            GroupMember member = members.get(i);
            sb.append(member.getId());
            sb.append("_");
            sb.append(member.getName());
            // Each member becomes id_name, and a bar goes only between entries, so ids 1 and 2
            // named A and B give "1_A|2_B".
            if (i != memberSize - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * 正则表达式匹配，获最后一次匹配的字符串。
     *
     * @param text text to match
     * @param regex 正则表达式
     * @return 解析出来的字符串
     */
    public static String extractByRegex(String text, String regex) {
        String returnText = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(text);
        // Each find overwrites the result, so the last match wins: text "a=1;a=2" with regex
        // "a=(\d)" gives "2". No match gives "". Once something matches, the regex must have a
        // capturing group or group(1) throws.
        while (m.find()) {
            returnText = m.group(1);
        }
        return returnText;
    }

    /**
     * 随机生成一个chatId。 <hr>
     * <strong>chatId 的构成: e + 15位随机数</strong> <br/>
     */
    public static String randomId() {
        StringBuilder sb = new StringBuilder();
        sb.append("e");
        // Fifteen independent digits from 0 to 9 follow the "e", so the id is 16 characters long
        // and may contain leading zeros.
        for (int i = 0; i < 15; i++) {
            sb.append((int) (Math.random() * 10));
        }
        return sb.toString();
    }
}
