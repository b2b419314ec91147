/*
 * Turns QRC-style lyric text into a map from whole-second line start time to plain lyric text.
 * parser reads the input line by line and hands each line to parserLine, which uses parseContent
 * to strip the timing tags. The map it returns is the instance field itself, so the next parser
 * call clears and refills that same map.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import com.ellaza.meldeza.launcher.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Qrc解析类
 */
public class QrcParser {
	private HashMap<String, String> lyricList = new HashMap<String, String>();
	
	public HashMap<String, String> parser(String lyric){
		// Clearing first means one call's result holds only the lines of its own input.
		lyricList.clear();
		byte[] bs = lyric.getBytes();
		ByteArrayInputStream bais = new ByteArrayInputStream(bs);
		InputStreamReader isr = new InputStreamReader(bais);
 		BufferedReader br = new BufferedReader(isr);
 		String line = "";
 		try {
			while(( line = br.readLine()) != null){
				parserLine(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lyricList;
	}
	
	private void parserLine(String line){
		// A line is used only if it contains a comma and starts with "["; other lines are skipped.
		if(line.contains(",")){
			int index1 = line.indexOf(",");
			if(line.startsWith("[")){
				// Takes the text between "[" and the first comma, so "[12345,678]hel(0,200)lo"
				// gives "12345".
				String timeStr = line.substring(1, index1);	//时间
				String context = parseContent(line);	//歌词
				if (StringUtil.isNumeric(timeStr)) {
					// Integer division truncates milliseconds to seconds: 12345 becomes key "12".
					// Two lines starting in the same second share a key, and the later one
					// replaces the earlier.
					int time = Integer.parseInt(timeStr)/1000;
					lyricList.put(time+"", context);
				}
			}
		}
	}
	
	/**
	 * 解析出歌词
	 */
	public String parseContent(String str){
//		[行开始时间,行偏移量] 歌词字 (字开始时间,字偏移量)歌词字..... 
		String str2 = str.replaceAll("\\([0-9]*,[0-9]*\\)", "");
		// Word tags "(start,offset)" are removed before the line tag "[start,offset]", so
		// "[12345,678]hel(0,200)lo(200,300)" becomes "hello".
		str2 = str2.replaceAll("\\[[0-9]*,[0-9]*\\]", "");
		return str2;
	}

}
