/*
 * Turns recognized text into a slot map by matching it against scene-specific templates loaded
 * from analysis/templates.bin under analysisPath. analyze uppercases the trimmed input and tries
 * the scene's templates in order. postProcess then normalizes the matched slots by their focus
 * domain and can reject a match so that the next template is tried. Every returned map carries
 * version and rawtext, plus status and message for success or failure. rawQuery is shared state:
 * analyze sets it and postProcess reads it to restore the original letter case.
 */
package com.eltanix.nlu.anaylis;

import android.util.Log;

import com.eltanix.nlu.utils.SingerAndMusic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analyzer {
    /**
     * Must be set before the first getInstance call, because the constructor reads it to locate
     * the templates file.
     */
    public static String analysisPath;
    private static Analyzer analyzer;
    /**
     * Static, so each construction reloads it and replaces the set used by every instance.
     */
    private static Templates templates;
    private static final String TAG = "Analyzer_Hybrid_TSP";
    private String rawQuery;

    public static Analyzer getInstance() {
        if (analyzer == null) {
            analyzer = new Analyzer();
        }
        return analyzer;
    }

    public Analyzer() {
        Log.d(TAG, "analysisPath = " + analysisPath);
        templates = new Templates(analysisPath + "/analysis/templates.bin");
    }

    /**
     * With no loaded templates, the failure map carries the untrimmed input as rawtext. Otherwise
     * the first template whose match also passes postProcess wins, and rawtext is the trimmed text
     * in its original case.
     */
    public Map<String, String> analyze(String inputStr, String pluginHead, String scene) {
        if (!templates.isReadAnalysisOk) {
            Log.d(TAG, "Analysis read templates failed ,so retrun analysis failed");
            Map<String,String> returnMap = new HashMap<String,String>();
            putBasicInf(returnMap, inputStr, templates.getVersion());
            putFailureInf(returnMap,"none match");
            return returnMap;
        }
        String search = inputStr.trim();
        // Input shorter than two characters is matched only when the scene is not "0000".
        if (search != null && (search.length() >= 2 || !scene.equals("0000"))) {
            String upperSearch = search.toUpperCase();
            rawQuery = search;
            List<Template> tempList = templates.getTemplates(scene);
            if (tempList != null) {
                // Order matters: an earlier template shadows later ones unless postProcess returns
                // false for it.
                for (int i = 0; i < tempList.size(); i++) {
                    Template template = tempList.get(i);
                    Map<String, String> map = template.match(upperSearch);
                    if (map != null) {
                        if(postProcess(upperSearch, map)) {
                            putBasicInf(map, search, templates.getVersion());
                            putSuccessInf(map);
                            return map;
                        }
                    }
                }
            }            
        }
        Map<String,String> notMatchReturnMap = new HashMap<String,String>();
        putBasicInf(notMatchReturnMap, search, templates.getVersion());
        putFailureInf(notMatchReturnMap,"none match");
        return notMatchReturnMap;
    }
    
    
    /**
     * Expects the map to hold a "focus" entry. Returns false only when a radio frequency cannot be
     * parsed, and every other path accepts the match, possibly with slots rewritten in place.
     */
    public boolean postProcess(String query, Map<String, String> map) {
        Log.d(TAG, "postProcess text=" + query + ",result=" + map);
        
        String focus = map.get("focus");
        // These markers, if present, delimit an embedded name or number that the MESSAGE and PHONE
        // branches cut out of the query.
        int n1i = query.indexOf("N_");
        int n2i = query.indexOf("_N");
        String songName = map.get("song");
        String singerName = map.get("singer");
        
        String newNname = "";
        // Applies only when the query has no "_M" or "_S" marker but contains "的". Otherwise a
        // MUSIC match falls through and is accepted unchanged.
        if (focus.equals("MUSIC") && !query.contains("_M") && !query.contains("_S") && query.contains("的")) {
            if (songName == null) {
                songName = "";
            }
            // Each list is built by concatenating its two halves and splitting on commas.
            String[] strArray1 = (SingerAndMusic.musicNameString1 + SingerAndMusic.musicNameString2).split(",");
            String[] strArray2 = (SingerAndMusic.singersName1 + SingerAndMusic.singersName2).split(",");
            for (int i = 0; i < strArray1.length; i++) {
                // When the query contains "的歌", candidates shorter than three characters are
                // skipped. The first candidate that equals the current song keeps the map as it
                // is.
                if (query.contains("的歌")) {
                    if (!query.contains(strArray1[i]) || songName.equals(strArray1[i]) || 
                            (strArray1[i]).length() < 3) {
                        if (songName.equals((strArray1[i]))) {
                            return true;
                        }
                    } else {
                        // The first candidate found in the query that differs from the current
                        // song replaces it. replaceAll treats the candidate as a regular
                        // expression when stripping it from the query. The first singer name found
                        // in the remaining text becomes the singer, and otherwise the singer is
                        // dropped.
                        map.put("song", strArray1[i]);
                        if (singerName == null || !strArray1[i].contains(singerName)) {
                            map.remove("singer");
                            newNname = query.replaceAll(strArray1[i], "");
                            for (int j = 0; j < strArray2.length; j++) {
                                if (newNname.contains(strArray2[j])) {
                                    map.put("singer", strArray2[j]);
                                    return true;
                                }
                            }
                        } else {
                            map.remove("singer");
                        }
                        return true;
                    }
                } else {
                    // Same search without the length limit, for queries that lack "的歌".
                    if (!query.contains(strArray1[i]) || songName.equals(strArray1[i])) {
                        if (songName.equals(strArray1[i])) {
                            return true;
                        }
                    } else {
                        map.put("song", strArray1[i]);
                        if (singerName == null || !strArray1[i].contains(singerName)) {
                            map.remove("singer");
                            newNname = query.replaceAll(strArray1[i], "");
                            for (int j = 0; j < strArray2.length; j++) {
                                if (newNname.contains(strArray2[j])) {
                                    map.put("singer", strArray2[j]);
                                    return true;
                                }
                            }
                        } else {
                            map.remove("singer");
                        }
                        return true;
                    }
                }
            }
            return true;
        } else if (focus.equals("MESSAGE")) {
            if (map.containsKey("name")) {
                String numString = map.get("name");
                // Example: for the query "N_X_N", indexOf finds "N_" at 0 and "_N" at 3, so the
                // start moves to 2 and substring(2, 3) gives "X".
                if (n1i != -1 && n2i != -1) {
                    n1i = n1i + 2;
                    numString = query.substring(n1i, n2i);
                }
                if(ChineseFingureUtils.isChineseDigits(numString)) {
                	numString = ChineseFingureUtils.sequenceToNum(numString);
                }
                map.put("name", numString);
                
                // A purely numeric result is treated as a phone number and moves from name to
                // phone.
                if (ChineseFingureUtils.isNum(numString)) {
                    map.put("phone", numString);
                    map.remove("name");
                }
            }
            return true;
        } else if (focus.equals("PHONE")) {
            if (map.containsKey("name")) {
                String numString = map.get("name");
                if (n1i != -1 && n2i != -1) {
                    n1i = n1i + 2;
                    numString = query.substring(n1i, n2i);
                }
                if(ChineseFingureUtils.isChineseDigits(numString)) {
                	numString = ChineseFingureUtils.sequenceToNum(numString);
                }
                map.put("name", numString);
                //处理name有可能为数字串情况
                if (ChineseFingureUtils.isNum(numString)) {
                    
                    map.put("phone", numString);
                    map.remove("name");
                }
            }
            return true;
        } else if (focus.equals("WEATHER")) {
            //将省份名替换为省会城市名,中国替换为北京
            String res = query.replaceAll("中国", "北京").replaceAll("河北", "石家庄").replaceAll("甘肃","兰州")
                    .replaceAll("云南","昆明").replaceAll("四川","成都").replaceAll("吉林","长春")
                    .replaceAll("辽宁","沈阳").replaceAll("青海","西宁").replaceAll("陕西","西安")
                    .replaceAll("河南","郑州").replaceAll("山东","济南").replaceAll("山西","太原")
                    .replaceAll("安徽","合肥").replaceAll("湖北","武汉").replaceAll("湖南","长沙")
                    .replaceAll("江苏","南京").replaceAll("贵州","贵阳").replaceAll("浙江","杭州")
                    .replaceAll("江西","南昌").replaceAll("广东","广州").replaceAll("福建","福州")
                    .replaceAll("台湾","台北").replaceAll("海南","海口").replaceAll("内蒙古","呼和浩特")
                    .replaceAll("宁夏","银川").replaceAll("新疆","乌鲁木齐").replaceAll("西藏","拉萨")
                    .replaceAll("广西", "南宁").replaceAll("黑龙江", "哈尔滨");
            // The city is looked up in the rewritten text, so a province name resolves to its
            // capital. An empty dictionary result drops the slot, and several hits are reduced to
            // one by uniqueMatch.
            if (map.containsKey("city")) {
                List citysList = Dicts.getWeatherCities().parseText(res);
                if (citysList.isEmpty()) {
                    map.remove("city");
                } else {
                    String city = Dicts.uniqueMatch(citysList);
                    map.put("city", city);
                }
            }
            // When no date is given, it defaults to the converted form of "今天" (today).
            if (map.containsKey("date")) {
                String date = DateUtils.convertDate(map.get("date"));
                map.put("date", date);
            } else {
                String date = DateUtils.convertDate("今天");
                map.put("date", date);
            }
            return true;
        } else if (focus.equals("RADIO")) {
            String rname;
            if(map.containsKey("name")) {
                rname = map.get("name");
            }
            if(map.containsKey("frequency")) {
                String frequency = map.get("frequency");
                // A non-numeric frequency has its ASCII digits rewritten as Chinese numerals, with
                // 1 written as 幺, before radioFigureToNum converts it.
                if(ChineseFingureUtils.isNum(frequency)) {
                } else {
                    frequency = frequency.replace("0", "零");
                    frequency = frequency.replace("1", "幺");
                    frequency = frequency.replace("2", "二");
                    frequency = frequency.replace("3", "三");
                    frequency = frequency.replace("4", "四");
                    frequency = frequency.replace("5", "五");
                    frequency = frequency.replace("6", "六");
                    frequency = frequency.replace("7", "七");
                    frequency = frequency.replace("8", "八");
                    frequency = frequency.replace("9", "九");
                    frequency = ChineseFingureUtils.radioFigureToNum(frequency);
                    map.put("frequency", frequency);
                }
            }
                
            if(map.containsKey("modulation") && map.containsKey("frequency")) {
                String modulation = map.get("modulation");
                double frequency;
                // An unparsable frequency rejects this template match, so analyze moves on to the
                // next template.
                try {
                    frequency = Double.parseDouble(map.get("frequency"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                if(modulation.equals("收音机")) {
                    // The bounds are exclusive: 101.7 gives FM, while 87 and 603 both give AM.
                    if(frequency > 87 && frequency < 108) {
                        map.put("modulation", "FM");
                    } else {
                        map.put("modulation", "AM");
                    }
                } else if(modulation.equals("调幅")) {
                    map.put("modulation", "AM");
                } else if(modulation.equals("调频")) {
                    map.put("modulation", "FM");
                }
            }
            return true;
        } else if(focus.equals("SEATHEATING")) {
            // Only left gives left and only right gives right; both or neither give all.
            if(query.contains("左") && !query.contains("右")) {
                map.put("direction", "left");
            } else if(query.contains("右") && !query.contains("左")) {
                map.put("direction", "right");
            } else {
                
                map.put("direction", "all");
            }
            if(map.containsKey("speed")) {
                String speed = map.get("speed");
                if(ChineseFingureUtils.isNum(speed)) {
                } else {
                    map.put("speed", ChineseFingureUtils.figureToNum(speed));
                }
            }
            return true;
        } else if(focus.equals("CHOICE")) {
            if(map.containsKey("choice")) {
                String choice = map.get("choice");
                if(ChineseFingureUtils.isNum(choice)) {
                } else {
                    map.put("choice", ChineseFingureUtils.figureToNum(choice));
                }
            }
            return true;
        } else if(focus.equals("AC")) {
            //对空调相关插件中处理中文转数字串
            if(map.containsKey("temperature")) {
                String temperature = map.get("temperature");
                String converted = temperature;
                if(ChineseFingureUtils.isNum(temperature)) {
                } else {
                    converted = ChineseFingureUtils.figureToNum(temperature);
                }
                if(converted.length() > 0) {
                    map.put("temperature", converted);
                } else {
                    map.put("temperature", temperature);
                }
            } else if(map.containsKey("temperature_up")) {
                String temperature_up = map.get("temperature_up");
                String converted = temperature_up;
                if(ChineseFingureUtils.isNum(temperature_up)) {
                } else {
                    converted = ChineseFingureUtils.figureToNum(temperature_up);
                }
                if(converted.length() > 0) {
                    map.put("temperature_up", converted);
                } else {
                    map.put("temperature_up", temperature_up);
                }
            } else if(map.containsKey("temperature_down")) {
                String temperature_down = map.get("temperature_down");
                String converted = temperature_down;
                if(ChineseFingureUtils.isNum(temperature_down)) {
                } else {
                    converted = ChineseFingureUtils.figureToNum(temperature_down);
                }
                if(converted.length() > 0) {
                    map.put("temperature_down", converted);
                } else {
                    map.put("temperature_down", temperature_down);
                }
            }
            if(map.containsKey("speed")) {
                String speed = map.get("speed");
                String converted = speed;
                if(ChineseFingureUtils.isNum(speed)) {
                } else {
                    converted = ChineseFingureUtils.figureToNum(speed);
                }
                if(converted.length() > 0) {
                    map.put("speed", converted);
                } else {
                    map.put("speed", speed);
                }
            } else if(map.containsKey("speed_up")) {
                String speed_up = map.get("speed_up");
                String converted = speed_up;
                if(ChineseFingureUtils.isNum(speed_up)) {
                } else {
                    converted = ChineseFingureUtils.figureToNum(speed_up);
                }
                if(converted.length() > 0) {
                    map.put("speed_up", converted);
                } else {
                    map.put("speed_up", speed_up);
                }
            } else if(map.containsKey("speed_down")) {
                String speed_down = map.get("speed_down");
                String converted = speed_down;
                if(ChineseFingureUtils.isNum(speed_down)) {
                } else {
                    converted = ChineseFingureUtils.figureToNum(speed_down);
                }
                if(converted.length() > 0) {
                    map.put("speed_down", converted);
                } else {
                    map.put("speed_down", speed_down);
                }
            }
            return true;
        }else if(focus.equals("PHONE_name")){
        	// Applies only when the whole query is Chinese digits; the converted number then
        	// replaces the name slot.
        	if(ChineseFingureUtils.isChineseDigits(query)) {
        		String phoneNum = ChineseFingureUtils.sequenceToNum(query);
        		map.remove("name");
        		map.put("phone", phoneNum);
        	}
            return true;
        }else if(focus.equals("SMS_contacts")){
        	if(ChineseFingureUtils.isChineseDigits(query)) {
        		String phoneNum = ChineseFingureUtils.sequenceToNum(query);
        		map.remove("name");
        		map.put("phone", phoneNum);
        	}
        	// Contact picks in the SMS flow are reported under the MESSAGE focus.
        	map.remove("focus");
        	map.put("focus", "MESSAGE");
            return true;
        }else if(focus.equals("MESSAGE_text")){
        	// rawQuery keeps the original letter case of the text analyze uppercased, so the
        	// content is not returned in capitals. A query made only of Chinese digits is
        	// converted instead, and the content replaces the text slot.
        	String text = (rawQuery != null && rawQuery.equalsIgnoreCase(query)) ? rawQuery : query;
        	if(ChineseFingureUtils.isChineseDigits(query)) {
        		text = ChineseFingureUtils.sequenceToNum(query);
        	}
        	map.remove("focus");
        	map.remove("text");
        	map.put("focus", "MESSAGE");
        	map.put("content", text);
            return true;
        }
        // Any other focus is accepted unchanged.
        return true;
    }
    
    private void putBasicInf(Map<String, String> m, String raw, String analysis_version_in) {
        m.put("version", analysis_version_in);
        m.put("rawtext", raw);
    }

    private void putSuccessInf(Map<String, String> m) {
     m.put("status", "0");
     m.put("message", "ok");
    }
    /**
     * focus is set to OTHER so that callers always find a focus in a failed result.
     */
    private void putFailureInf(Map<String, String> m, String errInf) {
        m.put("status", "1");
        m.put("message", errInf);
        m.put("focus", "OTHER");
    }
}
