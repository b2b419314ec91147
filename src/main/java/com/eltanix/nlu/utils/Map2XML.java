/*
 * Turns a map of recognized speech fields into one XML reply string with rawtext, focus,
 * operation, slots, message, version, status and dt elements. mapToXml resets the shared static
 * element strings, fills rawtext and focus from the map, then hands off to makeXMLByFocus, which
 * chooses an operation and slots from the focus value. Some focus values go through a parse helper
 * that leaves a bare operation word for the caller to wrap. finishXML joins the static strings in
 * a fixed order, so each output depends on the reset and writes made earlier in the same call.
 */
package com.eltanix.nlu.utils;

import android.text.TextUtils;
import android.util.Log;

import com.eltanix.nlu.anaylis.ChineseFingureUtils;

import java.util.Map;

public class Map2XML {
    private final static String TAG = "Map2XML_HiSpeech";
    /**
     * The prolog, root tags, status and version are constants, so they come out the same in every
     * reply.
     */
    private final static String prolog = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    private final static String root_start = "<eltanix>\n";
    private final static String status = "<status> 0 </status>";
    private final static String version = "<version> 0.1 </version>";
    
    /**
     * These element strings are shared state: each mapToXml call overwrites all six before
     * anything reaches finishXML, so these starting values never appear in output.
     */
    private static String rawtext = "<rawtext>  </rawtext>";
    private static String focus = "<focus>  </focus>";
    private static String message = "<message> ok </message>";
    private static String dt = "<dt> 0 </dt>";
    private static String slots = "<slots>  </slots>";
    private static String operation = "<operation>  </operation>";
    
    private final static String root_end = "</eltanix>\n";

    /**
     * Entry point: builds the XML for one recognition result. A null map, or a missing or empty
     * focus, returns early with message error; only a non-empty focus switches message to ok
     * before dispatch.
     */
    public static String mapToXml(Map<String, String> map) {
        Log.d(TAG, "map= " + map);
        // The reset must come first because the branches below only overwrite the fields they care
        // about, and any untouched field would otherwise carry over from the previous call.
        rawtext = "<rawtext>  </rawtext>";
        focus = "<focus>  </focus>";
        operation = "<operation>  </operation>\n";
        slots = "<slots>  </slots>\n";
        message = "<message> error </message>";
        // String concatenation turns a null value into the text null, so a null map or a missing
        // decoderType gives <dt>null</dt>.
        dt = "<dt>" + (map != null ? escapeText(map.get("decoderType")) : null) + "</dt>";

        StringBuilder xml = new StringBuilder();

        if(map == null) {
            // With no map only the reset values are printed, giving an empty focus, empty slots
            // and message error.
            return finishXML(xml);
        }

        // 去除识别文本中的标记
        String text = map.get("rawtext");
        // The uppercase markers are removed case-sensitively before lowercasing, and the lowercase
        // markers only after it. For example, "_starts_hi_ends_" has no uppercase markers, becomes
        // the same in lowercase, loses "_starts_" to give "hi_ends_", then loses "_ends_" to give
        // "hi".
        if(text != null) {
            text = text.replace("M_", "")
                    .replace("_M", "")
                    .replace("S_", "")
                    .replace("_S", "")
                    .replace("N_", "")
                    .replace("_N", "")
                    .replace("A_", "")
                    .replace("_A", "")
                    .toLowerCase()
                    .replace("_starts_", "")
                    .replace("_ends_", "")
                    .replace("_startm_", "")
                    .replace("_endm_", "")
                    .replace("_starta_", "")
                    .replace("_enda_", "");
        }
        // A missing rawtext makes escapeText return null, which prints as <rawtext> null
        // </rawtext>.
        rawtext = "<rawtext> " + escapeText(text) + " </rawtext>";

        String focusName = map.get("focus");
        // No focus means no intent to map, so the reply keeps message error with the raw text
        // still filled in.
        if(focusName == null || focusName.isEmpty()) {
            return finishXML(xml);
        }
        focus = "<focus> " + escapeText(focusName) + " </focus>";
        message = "<message> ok </message>";
        
        return makeXMLByFocus(map, xml, focusName);
    }

    /**
     * The parameter named focus shadows the static field, so every write to the output element
     * goes through Map2XML.focus. Branches without a return fall through to the single finishXML
     * at the end.
     */
    private static String makeXMLByFocus(Map<String, String> map, StringBuilder xml, String focus) {
        if (focus.equals("REDIAL")) {
            Map2XML.focus = "  <focus> PHONE </focus>\n";
            // REDIAL is reported under the PHONE focus with operation redial and no slots.
            operation = operationWrapper("redial");
        } else if (focus.equals("PHONE") || focus.equals("PHONE_name")) {
            if(focus.equals("PHONE_name")) {
                Map2XML.focus = "<focus> PHONE </focus>";
            }
            // A tab value means the user asked to open a list rather than to call. Only the exact
            // value 通话记录 selects calllog, and any other tab text selects addresslist.
            String tab = map.get("tab");
            if(tab != null) {
                // 打开通讯录或通话记录
                operation = operationWrapper("open");
                if( tab.equals("通话记录")) {
                    slots = "  <slots>\n    <type>calllog</type>\n  </slots>\n";
                }
                else {
                    slots = "  <slots>\n    <type>addresslist</type>\n  </slots>\n";
                }
                return finishXML(xml);
            }
            operation = operationWrapper("call");
            // 打电话
            String name = map.get("name");
            // When isNum accepts the name, the value is stored under phone, so the number slot is
            // used instead of the name slot. This writes into the caller's map.
            if(ChineseFingureUtils.isNum(name)) {
                map.put("phone", name);
                name = null;
            }
            // A name wins over a phone entry. If neither is present, the slots keep their reset
            // empty value.
            if(name != null) {
                slots = "  <slots>\n    <name>" + escapeText(name) + "</name>\n  </slots>\n";
            }
            else {
                String phone = map.get("phone");
                if(phone != null) {
                    slots = "  <slots>\n    <number>" + escapeText(phone) + "</number>\n  </slots>\n";
                }
            }
            
        } else if (focus.equals("MESSAGE")) {
            String action = map.get("action");
            // Only the exact action read reads messages; any other or missing action sends.
            if (action != null && action.equals("read")) {
                operation = operationWrapper("read");
            } else {

                operation = operationWrapper("send");
                
                String name = map.get("name");
                String content = map.get("content");
                if(ChineseFingureUtils.isNum(name)) {
                    map.put("phone", name);
                    name = null;
                }
                
                // Slots open before the optional children, so a send with no recipient and no
                // content still gives an empty slots block.
                slots = "  <slots>\n";
                if(name != null) {
                    slots += "    <name>" + escapeText(name) + "</name>\n";
                }
                else {
                    String phone = map.get("phone");
                    if(phone != null) {
                        slots += "    <number>" + escapeText(phone) + "</number>\n";
                    }
                }
                if(content != null) {
                    slots += "    <content>" + escapeText(content) + "</content>\n";
                }
                slots += "  </slots>\n";
            }

        } else if (focus.equals("NAVI") || focus.equals("NAVI_dest")) {
            // parseNaviForMap leaves a bare word in operation, so the wrap must come after it. The
            // same order holds for POI, AC and ALONG.
            parseNaviForMap(map);
            Map2XML.focus = "<focus> NAVI </focus>";
            operation = operationWrapper(operation);
            
        } else if (focus.equals("POI")) {
            parsePoiForMap(map);
			operation = operationWrapper(operation);
		}  else if (focus.equals("AC")) {
            parseAcForMap(map);
            operation = operationWrapper(operation);
        }else if (focus.equals("RADIO")) {
           // 换台
            String action = map.get("action");
            // The checks run in a fixed order: change, then the five fixed actions, then
            // modulation, then name. The first match returns.
            if("change".equals(action)){
                operation = operationWrapper("change");
                return finishXML(xml);
            }
            if("open".equals(action) || "up".equals(action)|| "down".equals(action) 
    			|| "play".equals(action)|| "close".equals(action)){
                operation = operationWrapper("action");
                // action is put in unescaped here, which only works because the condition above
                // limits it to five fixed words.
                slots = "  <slots>\n    <type>" + action + "</type>\n  </slots>\n";
                return finishXML(xml);
            }
            
            String modulation = map.get("modulation");
            String name = map.get("name");
            String frequency = map.get("frequency");
            // The English and Chinese names for each band give the same type. The frequency is
            // passed through escapeText and may be missing.
            if("FM".equals(modulation) || "调频".equals(modulation)){
                operation = operationWrapper("module");
                slots = "  <slots>\n    <type>FM</type>\n    <frequency>"+ escapeText(frequency) +"</frequency>\n  </slots>\n";
                return finishXML(xml);
            }else if("AM".equals(modulation) || "调幅".equals(modulation)){
                operation = operationWrapper("module");
                slots = "  <slots>\n    <type>AM</type>\n    <frequency>"+ escapeText(frequency) +"</frequency>\n  </slots>\n";
                return finishXML(xml);
            }
            
            if(name != null){
                // 查询频道
                operation = operationWrapper("query");
                slots = "  <slots>\n    <name>" +escapeText(name)+ "</name>\n  </slots>\n";
                return finishXML(xml);
            }
            return finishXML(xml);
        }
		else if (focus.equals("MUSIC")) {
           // 打开音乐
            // 关闭音乐
            // 播放音乐
            String action = map.get("action");
            // Each fixed action maps to an operation plus a storage or type slot. For example,
            // playusb gives operation play with storage usb.
            if("open".equals(action)){
                operation = operationWrapper("open");
                slots = "  <slots>\n    <storage>" + "音乐" + "</storage>\n"
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            if("close".equals(action)){
                operation = operationWrapper("close");
                slots = "  <slots>\n    <storage>" + "音乐" + "</storage>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            if("play".equals(action)){
                operation = operationWrapper("play");
                slots = "  <slots>\n    <storage>" + "音乐" + "</storage>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            // 打开ipod
            // 播放ipod
            if("openipod".equals(action)){
                operation = operationWrapper("open");
                slots = "  <slots>\n    <storage>" + "ipod" + "</storage>\n"
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            if("playipod".equals(action)){
                operation = operationWrapper("play");
                slots = "  <slots>\n    <storage>" + "ipod" + "</storage>\n"
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            // 打开usb
            // 播放usb
            if("openusb".equals(action)){
                operation = operationWrapper("open");
                slots = "  <slots>\n    <storage>" + "usb" + "</storage>\n"
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            if("playusb".equals(action)){
                operation = operationWrapper("play");
                slots = "  <slots>\n    <storage>" + "usb" + "</storage>\n"
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            // 打开sdcard
            // 播放sdcard
            if("opensdcard".equals(action)){
                operation = operationWrapper("open");
                slots = "  <slots>\n    <storage>" + "sdcard" + "</storage>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            if("playsdcard".equals(action)){
                operation = operationWrapper("play");
                slots = "  <slots>\n    <storage>" + "sdcard" + "</storage>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            // 打开蓝牙
            // 播放蓝牙
            if("openBluetooth".equals(action)){
                operation = operationWrapper("open");
                slots = "  <slots>\n    <storage>" + "蓝牙" + "</storage>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            if("playBluetooth".equals(action)){
                operation = operationWrapper("play");
                slots = "  <slots>\n    <storage>" + "蓝牙" + "</storage>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            // 切歌
            if("up".equals(action)){
                // up and down become operation mode with type last or next.
                operation = operationWrapper("mode");
                slots = "  <slots>\n    <type>" + "last" + "</type>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            if("down".equals(action)){
                operation = operationWrapper("mode");
                slots = "  <slots>\n    <type>" + "next" + "</type>\n" 
                		+ "  </slots>\n";
                return finishXML(xml);
            }
            
            // Any other non-empty action becomes the operation itself with no slots. This means
            // mode, singer and song are only read when action is empty or absent.
            if(!TextUtils.isEmpty(action)){
                operation = operationWrapper(escapeText(action));
                return finishXML(xml);
            }
 
            String mode = map.get("mode");
            if(mode != null){
                // 播放模式
                operation = operationWrapper("mode");
                slots = "  <slots>\n    <type>" + escapeText(mode) + "</type>\n" + "  </slots>\n";
                return finishXML(xml);
            }
            
            String singer = map.get("singer");
            String song = map.get("song");
            // Either one alone is enough; the absent one is printed as null inside its element.
            if(singer != null || song != null){
            	 operation = operationWrapper("play");
                // 按歌手或歌曲播放
                slots = "  <slots>\n    <song>" + escapeText(song) + "</song>\n" + 
                		"    <artist>" + escapeText(singer) + "</artist>\n" +"  </slots>\n";
                return finishXML(xml);
            }
            return finishXML(xml);
            
        } else if (focus.equals("APP")) {
            operation = operationWrapper("action");
            // 应用操作
            String action = map.get("action");
            String name = map.get("name");
            
            if(name != null) {
                // App names can still carry the A_ and _A markers, because only rawtext was
                // cleaned in mapToXml.
                name = name.replace("A_", "").replace("_A", "");
            }
            slots = "  <slots>\n    <type>" + escapeText(action) + "</type>\n    <name>" + escapeText(name)+ "</name>\n  </slots>\n";
            
        } else if (focus.equals("ACTION")) {
            // 确认动作
            Map2XML.focus = "<focus> ACTION </focus>";
            operation = operationWrapper("confirm");
            slots = "  <slots>\n    <type>" + escapeText(map.get("confirm")) + "</type>\n  </slots>\n";
        } else if (focus.equals("CHOICE")) {
            Map2XML.focus = "<focus> COMMAND </focus>";
            // 选择
            operation = operationWrapper("choice");
            slots = "  <slots>\n    <index>" + escapeText(map.get("choice")) + "</index>\n  </slots>\n";

        } else if (focus.equals("CONFIRM")) {
            Map2XML.focus = "<focus> COMMAND </focus>";
            // 确认
            String confirm = map.get("confirm");
            operation = operationWrapper("confirm");
            // Only the exact string 1 means yes; any other value, including a missing one, gives
            // no.
            slots = "  <slots>\n    <type>" + ("1".equals(confirm) ? "yes" : "no") + "</type>\n  </slots>\n";

        } else if (focus.equals("CANCEL")) {
            Map2XML.focus = "<focus> COMMAND </focus>";
            // 取消
            operation = operationWrapper("cancel");
            slots = "  <slots>\nnull  </slots>\n";

        } else if (focus.equals("WEATHER")) {
            operation = operationWrapper("query");
            slots = "  <slots>\n    <date>" + escapeText(map.get("date")) + "</date>\n    <city>" + escapeText(map.get("city")) + "</city>\n  </slots>\n";

        } else if (focus.equals("NEWS")) {
            // 新闻
            operation = operationWrapper("read");
            slots = "  <slots>\n    <type>hot</type>\n  </slots>\n";

        } else if (focus.equals("STOCK")) {
            // 只能查一支股票
            operation = operationWrapper("query");
            slots = "  <slots>\n    <name>" + escapeText(map.get("name")) + "</name>\n  </slots>\n";

        } else if (focus.equals("HELP")) {
            // 帮助功能
            
            String action = map.get("mode");
            operation = operationWrapper("action");
            // The mode value new is rewritten to news; every other value is escaped as is.
            slots = "  <slots>\n    <type>" + ("new".equals(action) ? "news" : escapeText(action)) + "</type>\n  </slots>\n";

        } else if (focus.equals("ALONG")) {
            // 沿途
            parseAlongForMap(map);
			operation = operationWrapper(operation);

        } else if(focus.equals("SEARCH")) {
            // 搜索
            operation = operationWrapper("region");
            slots = "  <slots>\n";
            // The detail address string is added as returned, without escapeText, and is skipped
            // when it is empty.
            String region = NaviTools.getDetailAddress(map.get("region"));
            if(!"".equals(region)){
                slots +=  region;
            }
            slots += "  </slots>\n";
        }
        else if (focus.equals("SOUND")) {
            // 音效
            String action = map.get("action");
            // The action text becomes the operation directly and the slots keep their reset value.
            operation = operationWrapper(escapeText(action));
        }
        return finishXML(xml);
    }

    /**
     * Writes the elements in a fixed order into the empty builder from mapToXml. The one-line
     * elements get two-space indent and a newline from wrapper, while operation and slots are
     * appended raw because they already hold their own indentation and newlines.
     */
    private static String finishXML(StringBuilder xml) {
        xml.append(prolog);
        xml.append(root_start);
        xml.append(wrapper(rawtext));
        xml.append(wrapper(focus));
        xml.append(operation);
        xml.append(slots);
        xml.append(wrapper(message));
        xml.append(wrapper(version));
        xml.append(wrapper(status));
        xml.append(wrapper(dt));
        xml.append(root_end);
        return xml.toString();
    }

    private static String operationWrapper(String string) {
        // For example, "call" becomes "  <operation>call</operation>\n".
        return "  <operation>" + string + "</operation>\n";
    }
    
    private static String wrapper(String string) {
        return "  " + string + "\n";
    }

    private static String escapeText(String value) {
        // Null passes through, so callers print the text null. Otherwise TextUtils.htmlEncode
        // escapes markup characters, so "A&B" becomes "A&amp;B".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private static void parsePoiForMap(Map<String, String> map) {
        // The operation is always the bare word query, which the POI branch wraps afterwards.
        operation = "query";
        String region = map.get("region");
        String query = map.get("query");

        slots = "  <slots>\n";
        if(query != null && !"".equals(query)){
            slots += "    <name>" + escapeText(query) + "</name>\n";
        }
        // The region element is only added for a non-empty region, and its detail text goes in
        // unescaped.
        if (region != null && !"".equals(region)) {
            String detail_region = NaviTools.getDetailAddress(region);
            slots += "    <region>";
            if (!"".equals(detail_region)) {
                slots = slots + detail_region;
            }
            slots = slots + "    </region>";
        }
        slots += "  </slots>\n";
    }

    private static void parseAlongForMap(Map<String, String> map) {
        String region = map.get("region");
        String query = map.get("query");

        slots = "  <slots>\n";
        // The query check runs after the region check, so it decides the operation when both are
        // given. A region alone gives region, and region plus query gives query with both slot
        // parts.
        if (region != null && !"".equals(region)) {
            operation = "region";
            String detail_region = NaviTools.getDetailAddress(region);
            if (!"".equals(detail_region)) {
                slots += detail_region;
            }
        }

        if (query != null && !"".equals(query)) {
            operation = "query";
            slots += "    <name>" + escapeText(query) + "</name>\n";
        }
        slots += "  </slots>\n";
    }

    private static void parseNaviForMap(Map<String, String> map) {
    // Any action value, even with origin or destination present, turns this into an action
    // request, and the route slots are skipped.
    if (map.get("action") != null) {
        operation = "action";
        
        String action = map.get("action");
        slots = "<slots>\n\t<type>" + escapeText(action) + "</type>\n</slots>";
    } else {
        operation = "route";
        
        slots = "  <slots>\n";
        // Origin and destination are each looked up. A part whose detail comes back as an empty
        // string is left out, so a request with neither gives empty route slots.
        String detail_origin = NaviTools.getDetailAddress(map.get("origin"));
        if (!"".equals(detail_origin)) {
            slots += "   <origin>\n" + detail_origin + "\n    </origin>\n";
        }
        String detail_destination = NaviTools.getDetailAddress(map.get("destination"));
        if (!"".equals(detail_destination)) {
            slots += "   <destination>\n" + detail_destination
                    + "\n    </destination>\n";
        }
        slots += "  </slots>\n";
    }
}
    
	private static void parseAcForMap(Map<String, String> map) {
		// The keys are tried in a fixed order and the first one present wins. For example, a map
		// holding both temperature and speed gives operation temperature. containsKey also matches
		// a key stored with a null value.
		if(map.containsKey("action")){
			operation = "action";
			slots = "<slots><type>" + escapeText(map.get("action"))
					+ "</type></slots>";
		}
		else if(map.containsKey("temperature")){
			operation = "temperature";
			slots = "<slots><number>" + escapeText(map.get("temperature"))
					+ "</number></slots>";
		}
		else if(map.containsKey("temperature_up")){
			operation = "temperature";
			slots = "<slots><up>" + escapeText(map.get("temperature_up"))
					+ "</up></slots>";
		}
		else if(map.containsKey("temperature_down")){
			operation = "temperature";
			slots = "<slots><down>" + escapeText(map.get("temperature_down"))
					+ "</down></slots>";
		}
		else if(map.containsKey("temperature_level")){
			operation = "temperature";
			slots = "<slots><level>" + escapeText(map.get("temperature_level"))
					+ "</level></slots>";
		}
		else if(map.containsKey("speed")){
			operation = "speed";
			slots = "<slots><number>" + escapeText(map.get("speed"))
					+ "</number></slots>";
		}
		else if(map.containsKey("speed_up")){
			operation = "speed";
			slots = "<slots><up>" + escapeText(map.get("speed_up"))
					+ "</up></slots>";
		}
		else if(map.containsKey("speed_down")){
			operation = "speed";
			slots = "<slots><down>" + escapeText(map.get("speed_down"))
					+ "</down></slots>";
		}
		else if(map.containsKey("speed_level")){
			operation = "speed";
			slots = "<slots><level>" + escapeText(map.get("speed_level"))
					+ "</level></slots>";
		}
		else if(map.containsKey("mode")){
			operation = "mode";
			slots = "<slots><type>" + escapeText(map.get("mode"))
					+ "</type></slots>";
		}
	}
}
