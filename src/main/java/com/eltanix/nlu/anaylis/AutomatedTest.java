/*
 * Scores the analyzer against answer files: each file's first line names a scene ID and each later
 * line is a set of key=value pairs that must include rawtext and focus. For every answer, testFile
 * runs the analyzer on rawtext in that scene, drops the message, version and status keys, and
 * counts the case right only when the remaining result map equals the whole answer map. Each case
 * is written to the target file as an R or W line, followed by a per-focus precision table. The
 * count map is cleared at the start of each file, so every table covers only its own file.
 */
package com.eltanix.nlu.anaylis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AutomatedTest {
	private Analyzer analyzer = new Analyzer();

	// focus -> {标准答案数, 识别结果数, 正确数}
	private Map<String, int[]> count = new TreeMap<String, int[]>();

	public static void main(String[] args) {
		new AutomatedTest().test("G:/sa_answer", "G:/sa_result");
	}

	public void test(String src, String tar) {
		if (new File(src).isDirectory())
			testDir(src, tar);
		else
			testFile(src, tar);
	}

	/**
	 * 测试目录
	 * 
	 * @param src 源目录
	 * @param tar 存放结果目录
	 */
	public void testDir(String src, String tar) {
		// The separator is added so tar plus the entry name forms a path inside the result
		// directory.
		if (!tar.endsWith("/") && !tar.endsWith("\\"))
			tar += "/";
		File dir = new File(src);
		// Every entry is handled as an answer file, and its result gets the same name under tar.
		for (File f : dir.listFiles())
			testFile(f.getAbsolutePath(), tar + f.getName());
	}

	/**
	 * 测试文件
	 * 
	 * @param src 源文件
	 * @param tar 结果文件
	 */
	public void testFile(String src, String tar) {
		count.clear();
		StandardAnswer standardAnswer = new StandardAnswer();
		standardAnswer.readFromFile(src);
		// sceneID is left null only when reading hit an IOException, and no result file is written
		// then.
		if (standardAnswer.sceneID == null)
			return;
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tar), "UTF-8"));
			out.println("sceneID=" + standardAnswer.sceneID);
			for (Map<String, String> answer : standardAnswer.answers) {
				Map<String, String> result = analyzer.analyze(answer.get("rawtext"), "", standardAnswer.sceneID);
				// These keys never appear in an answer line, and checkEqual needs equal map sizes,
				// so they must go before comparing.
				result.remove("message");
				result.remove("version");
				result.remove("status");
				boolean rightly = checkEqual(answer, result);
				String focus = answer.get("focus");
				String cFocus = result.get("focus");
				if (!count.containsKey(focus))
					count.put(focus, new int[3]);
				count.get(focus)[0]++;
				if (!count.containsKey(cFocus))
					count.put(cFocus, new int[3]);
				count.get(cFocus)[1]++;

				if (rightly) {
					// A right case means the two maps are equal, so cFocus equals focus here and
					// the correct count lands on the same entry as the answer count.
					count.get(cFocus)[2]++;
					out.println("R " + result);
				} else
					out.println("W result=" + result + " answer=" + answer);
			}
			out.println();
			out.println("Focus\tPrecision");
			for (String i : count.keySet()) {
				int[] cou = count.get(i);
				// Precision is correct over recognized for each focus, e.g. 3 right of 4
				// recognized prints 0.75; a focus that only appears in answers has 0 recognized
				// and prints NaN.
				out.println(i + "\t" + cou[2] * 1.0 / cou[1]);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Equal sizes plus every answer key present with an equal value means the maps hold the same
	 * entries; e.g. one extra result key makes the sizes differ and the case wrong.
	 */
	private boolean checkEqual(Map<String, String> answer, Map<String, String> result) {
		if (answer.size() != result.size())
			return false;
		for (String k : answer.keySet())
			// 前半为true，则后半不会执行
			if (!result.containsKey(k) || !answer.get(k).equals(result.get(k)))
				return false;
		return true;
	}

	private class StandardAnswer {
		String sceneID;
		List<Map<String, String>> answers = new ArrayList<Map<String, String>>();

		public boolean addAnswer(String answer) {
			Map<String, String> map = new HashMap<String, String>();
			// 按空格或制表符切分出 key=value 项
			for (String tok : answer.split(" |\\t")) {
				tok = tok.trim();
				if (tok.isEmpty())
					continue;
				// Splitting at the first '=' keeps any later '=' in the value, so a=b=c gives key
				// a and value b=c; a single token without '=' rejects the whole line.
				int pos = tok.indexOf('=');
				if (pos == -1)
					return false;
				String key = tok.substring(0, pos);
				String val = tok.substring(pos + 1);
				map.put(key, val);
			}
			// Lines lacking rawtext or focus are dropped, since testFile needs both.
			if (!map.isEmpty() && map.containsKey("rawtext") && map.containsKey("focus")) {
				answers.add(map);
				return true;
			}
			return false;
		}

		public void readFromFile(String file) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String fLine = reader.readLine();
				// The marker may sit anywhere in the first line, and without it the whole process
				// exits. The ID is everything after the 8-character marker, e.g. sceneID=0101
				// gives 0101.
				if (!fLine.contains("sceneID=")) {
					System.out.println(file + "未指明场景号！");
					System.exit(-1);
				} else
					sceneID = fLine.substring(fLine.indexOf("sceneID=") + 8);
				while ((fLine = reader.readLine()) != null)
					addAnswer(fLine);
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				sceneID = null;
			}
		}
	}
}
