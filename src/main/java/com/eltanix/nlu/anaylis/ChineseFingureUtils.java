/*
 * Turns Chinese numerals into digit strings. table gives each digit character its value and each
 * unit its multiplier. radioFigureToNum splits on 点, reads the whole part with figureToNum when it
 * holds a unit and digit by digit with sequenceToNum when not, and always reads the fraction digit
 * by digit.
 */
package com.eltanix.nlu.anaylis;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseFingureUtils {

	private static Pattern unitsPattern = Pattern.compile("[十百千万亿]");

	/**
	 * Matches a string made only of digit characters, with no units; 幺 and 两 count as digits.
	 */
	private static Pattern chineseDigitsPattern = Pattern.compile("[零一二两三四五六七八九幺]+");
	private static Map<Character, Long> table = new HashMap<Character, Long>();
	static {
		table.put('零', 0L);
		table.put('一', 1L);
		table.put('二', 2L);
		table.put('两', 2L);
		table.put('三', 3L);
		table.put('四', 4L);
		table.put('五', 5L);
		table.put('六', 6L);
		table.put('七', 7L);
		table.put('八', 8L);
		table.put('九', 9L);
		table.put('十', 10L);
		table.put('百', 100L);
		table.put('千', 1000L);
		table.put('万', 10000L);
		table.put('亿', 100000000L);
		table.put('幺', 1L);
	}

	public static void main(String[] args) {
	}

	public static String figureToNum(String chineseFigure) {
		// A leading 十 gets an implied 一, so 十五 is read as 一十五.
		if (chineseFigure.charAt(0) == '十')
			chineseFigure = '一' + chineseFigure;
		long tmpVal = 0;
		long thisVal = 0;
		int lastIdx = chineseFigure.length() - 1;

		// A last character outside the table gives an empty string; a trailing digit seeds the
		// total and moves the index left, while a trailing unit is left for the loop.
		Long val = ChineseFingureUtils.table.get(chineseFigure.charAt(lastIdx));
		if (val == null)
			return "";
		else if (val < 10)
			thisVal = ChineseFingureUtils.table.get(chineseFigure.charAt(lastIdx--));
		// 从右向左每次取一个单位和其前面的数字
		while (lastIdx > 0) {
			// A 零 between terms adds nothing and is skipped, e.g. in 一百零五.
			if (String.valueOf(chineseFigure.charAt(lastIdx)).equals("零")) {
				--lastIdx;
				continue;
			}
			// currentVal takes the unit and currentMulti the character before it; a character not
			// in the table, or an index before the start, leaves 0.
			long currentVal = 0;
			try {
				--lastIdx;
				currentVal = ChineseFingureUtils.table.get(chineseFigure.charAt((lastIdx + 1)));
			} catch (Exception ignored) {

			}
			long currentMulti = 0;
			try {
				--lastIdx;
				currentMulti = ChineseFingureUtils.table.get(chineseFigure.charAt((lastIdx + 1)));
			} catch (Exception ignored) {

			}
			// A unit before the unit, with a digit ahead of it, is read on the next pass as a
			// unit scaled by tmpVal.
			if (currentMulti >= 10 && lastIdx >= 0) {
				currentMulti = 0;
				++lastIdx;
			}
			// When the previous unit is larger, this term is scaled by it and tmpVal is kept: 五千万
			// adds 0 for 万, then 1000*5*10000 = 50000000.
			if (tmpVal > currentVal) {
				thisVal += currentVal * currentMulti * tmpVal;
				continue;
			} else if (tmpVal < currentVal) {
				// Both branches add unit times digit: 三百二十 adds 10*2, then 100*3, giving 320.
				if (tmpVal == 0)
					thisVal += currentVal * currentMulti;
				else
					thisVal += currentVal * currentMulti;

			} else {
				thisVal += currentVal * currentMulti;
			}
			tmpVal = currentVal;
			currentVal = 0;
			currentMulti = 0;
		}
		return String.valueOf(thisVal);
	}

	/**
	 * 逐字将中文数字转换为阿拉伯数字串
	 */
	public static String sequenceToNum(String chineseFigure) {
		// Each character is replaced by its table value, e.g. 一二 gives 12; a unit appends its
		// whole value, so 十 gives 10.
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < chineseFigure.length(); i++) {
			str.append(table.get(chineseFigure.charAt(i)));
		}
		return str.toString();
	}

	/**
	 * 是否包含数量单位
	 */
	private static boolean containsUnit(String str) {
		Matcher matcher = unitsPattern.matcher(str);
		return matcher.find();
	}

	/**
	 * 将可含“点”的中文数字转换为数字串
	 * 
	 * @return 数字串，“点”多于一个时为null
	 */
	public static String radioFigureToNum(String figure) {
		String res = null;
		if (figure.contains("点")) {
			// split drops trailing empty parts, so 三点 yields one part and returns null, while 三点一四
			// gives 3 + . + 14 = 3.14.
			String[] splitedStr = figure.split("点");
			if (splitedStr.length != 2)
				return null;
			res = "";
			if (containsUnit(splitedStr[0])) {
				res += figureToNum(splitedStr[0]);
			} else {
				res += sequenceToNum(splitedStr[0]);
			}
			res += ".";
			res += sequenceToNum(splitedStr[1]);
		} else {
			res = "";
			if (containsUnit(figure))
				res += figureToNum(figure);
			else
				res += sequenceToNum(figure);
		}
		return res;
	}

	public static boolean isChineseDigits(String chineseDigits) {
		return chineseDigitsPattern.matcher(chineseDigits).matches();
	}

	public static boolean isNum(String str) {
		try {
			// Accepts anything Double.parseDouble parses, such as 1e3; a null or malformed string
			// lands in the catch.
			Double.parseDouble(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
