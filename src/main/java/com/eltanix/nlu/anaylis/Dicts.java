/*
 * Holds phrase dictionaries as Aho-Corasick tries; the weather-city and app tries are built from
 * line-per-entry files under Analyzer.analysisPath when the class is first initialized, so that
 * path must be set before Dicts is first touched. uniqueMatch reduces a trie's hit list to one
 * value by choosing the widest span.
 */
package com.eltanix.nlu.anaylis;

import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;
import com.eltanix.nlu.utils.Contact;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class Dicts {
	private static HashMap<String, Contact> contacts;
	/**
	 * A file that fails to open leaves its trie null.
	 */
	private static AhoCorasickDoubleArrayTrie<String> weatherCities = build(Analyzer.analysisPath
			+ "/analysis/weather_cities.txt");
	private static AhoCorasickDoubleArrayTrie<String> apps = build(Analyzer.analysisPath + "/analysis/apps.txt");
	private static AhoCorasickDoubleArrayTrie<String> contactName;

	/**
	 * 读取文件到Trie树中
	 * 
	 * @param filepath 文件绝对路径
	 * @return 一个字符串词典树
	 */
	private static AhoCorasickDoubleArrayTrie<String> build(String filepath) {
		// Each line is both key and value, so duplicate lines collapse into one entry.
		TreeMap<String, String> map = new TreeMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				map.put(line, line);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		AhoCorasickDoubleArrayTrie<String> result = new AhoCorasickDoubleArrayTrie<String>();
		result.build(map);
		return result;
	}

	/**
	 * 唯一匹配
	 * 
	 * @param hit 匹配内容
	 * @return 匹配项
	 */
	public static String uniqueMatch(List<AhoCorasickDoubleArrayTrie.Hit<String>> hit) {
		if (hit.isEmpty())
			return null;
		// Starting from the last hit, an earlier hit replaces the choice when its span covers the
		// current one, e.g. 北京 over 0..2 replaces 京 over 1..2; an equal span also goes to the
		// earlier hit.
		int max = hit.size() - 1;
		// 判断词长
		for (int idx = hit.size() - 2; idx >= 0; --idx)
			if (hit.get(idx).end >= hit.get(max).end && hit.get(idx).begin <= hit.get(max).begin)
				max = idx;
		return hit.get(max).value;
	}

	public static AhoCorasickDoubleArrayTrie<String> getWeatherCities() {
		return weatherCities;
	}

	public static AhoCorasickDoubleArrayTrie<String> getApps() {
		return apps;
	}

	public static AhoCorasickDoubleArrayTrie<String> getContactName() {
		return contactName;
	}

	public static HashMap<String, Contact> getContacts() {
		return contacts;
	}
}
