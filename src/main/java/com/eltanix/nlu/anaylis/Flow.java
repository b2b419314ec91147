/*
 * Runs a console voice dialog with ToyInterfaces as input, output and place search. mainFlow loops
 * forever, analyzes each utterance in scene 0000 and hands a NAVI result to navigationFlow; a
 * status other than 0 counts as not understood. navigationFlow re-asks for a missing destination
 * in scene 0101 and searches places. It then asks for confirmation in scene 3000 for one hit, or
 * for a numbered choice in scene 3100 for several.
 */
package com.eltanix.nlu.anaylis;

import java.util.List;
import java.util.Map;

public class Flow {
	private Analyzer analyzer = Analyzer.getInstance();

	private final int maxTry = 3;

	/**
	 * 主流程
	 */
	public void mainFlow() {
		while (true) {

			String rawtext = ToyInterfaces.nextText();
			Map<String, String> result = analyzer.analyze(rawtext, "", "0000");
			if (result.get("status").equals("0")) {
				switch (result.get("focus")) {
				case "NAVI":
					navigationFlow(result);
					break;
				default:
					System.out.println("暂时不支持该流程");
					
					break;
				}
			} else {
				ToyInterfaces.say("未能理解您的意图");
			}

		}
	}

	/**
	 * 导航Flow
	 */
	public void navigationFlow(Map<String, String> result) {
		System.out.println(result);

		String destination = result.get("destination");
		String rawtext;
		// The first utterance counts as try 1, so with maxTry 3 the user is re-asked at most
		// twice; a destination found on a re-ask breaks out before count grows.
		int count = 1;
		while (destination == null && count < maxTry) {
			ToyInterfaces.say("没听清目的地，请说目的地");
			rawtext = ToyInterfaces.nextText();
			result = analyzer.analyze(rawtext, "", "0101");
			String status = result.get("status");

			if (status.equals("0")) {
				String focus = result.get("focus");
				// In this scene the destination is expected under focus NAVI_dest; any other
				// understood focus except CANCEL just spends a try.
				if (focus.equals("NAVI_dest")) {
					destination = result.get("destination");
					break;
				} else if (focus.equals("CANCEL")) {
					ToyInterfaces.say("已取消");
					return;
				}
			}
			count++;
		}
		// count reaches maxTry only when every try failed: re-asks at count 1 and 2, then count 3
		// ends the loop.
		if (count >= maxTry) {
			ToyInterfaces.say("抱歉，实在没听清目的地，无法导航");
			return;
		}
		ToyInterfaces.show("正在查询" + destination);
		List<String> neartypenames = ToyInterfaces.searchPOI(destination);
		// 校验地址
		if (neartypenames.size() == 0) {
			ToyInterfaces.say("未找到该目的地");
		} else if (neartypenames.size() == 1) {
			ToyInterfaces.say("是否确认导航到" + neartypenames.get(0));
			rawtext = ToyInterfaces.nextText();
			result = analyzer.analyze(rawtext, "", "3000");
			String status = result.get("status");
			if (status.equals("0")) {
				String focus = result.get("focus");
				if (focus.equals("CONFIRM")) {
					String confirm = result.get("confirm");
					// 0 declines and 1 confirms; any other value says nothing.
					if (confirm.equals("0"))
						ToyInterfaces.say("取消导航");
					else if (confirm.equals("1"))
						ToyInterfaces.say("开始导航到" + neartypenames.get(0));
				}
			} else {
				ToyInterfaces.say("无法理解，已取消");
			}
		} else {
			ToyInterfaces.say("查找到以下地点，请选择第几个");
			String buffer = "";
			for (int i = 0; i < neartypenames.size();) {
				// i is incremented inside the expression, so options are numbered from 1, e.g. 1:
				// A then 2: B.
				buffer += (++i + ": " + neartypenames.get(i - 1) + "\t\t");
			}
			ToyInterfaces.show(buffer);
			rawtext = ToyInterfaces.nextText();
			result = analyzer.analyze(rawtext, "", "3100");
			String status = result.get("status");
			if (status.equals("0")) {
				String focus = result.get("focus");
				if (focus.equals("CHOICE")) {
					int choice = Integer.parseInt(result.get("choice"));
					// The choice is 1-based against the numbered list shown above.
					if (choice < 1 || choice > neartypenames.size()) {
						ToyInterfaces.say("没有这个选项");
						return;
					}
					ToyInterfaces.say("开始导航到" + neartypenames.get(choice - 1));
				} else if (focus.equals("CANCEL")) {
					ToyInterfaces.say("已取消");
				}
			} else {
				ToyInterfaces.say("无法理解，已取消");
			}
		}
	}

	public static void main(String args[]) {
		new Flow().mainFlow();
	}
}
