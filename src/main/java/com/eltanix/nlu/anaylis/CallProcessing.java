/*
 * Resolves a spoken call target to contacts. treatment compares the full spelling from
 * ChineseToEnglish2 of each contact map key with that of the text (exact, substring, 小X or 老X by
 * surname, X先生 or X小姐), lets exact matches replace looser ones, and adds a one-number contact when
 * inputPhoneNo is in a contact's phone list. When nothing matches it falls back to commonContact,
 * which looks the text or number up in a fixed table of service numbers. pinyinTreatment tests
 * whether one syllable array appears in order inside another.
 */
package com.eltanix.nlu.anaylis;

import com.eltanix.nlu.utils.ChineseToEnglish2;
import com.eltanix.nlu.utils.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallProcessing {

	/**
	 * 常用号码
	 */
	private static HashMap<String, String> commonContacts = new HashMap<String, String>();
	static {
		// 运营商
		commonContacts.put("中国移动客服热线", "10086");
		commonContacts.put("中国联通客服热线", "10010");
		commonContacts.put("中国电信综合服务", "10000");

		// 银行
		commonContacts.put("农业银行", "95599");
		commonContacts.put("中国银行", "95566");
		commonContacts.put("建设银行", "95533");
		commonContacts.put("兴业银行", "95561");
		commonContacts.put("招商银行", "95555");
		commonContacts.put("交通银行", "95559");
		commonContacts.put("华夏银行", "95577");

		// 紧急电话
		commonContacts.put("报警电话", "110");
		commonContacts.put("火警电话", "119");
		commonContacts.put("急救电话", "120");
	}

	/**
	 * Builds sample data only; the second put for 王 replaces the first, and the key april differs
	 * from the contact's name, which matters because treatment matches on keys.
	 */
	public static void main(String[] args) {
		HashMap<String, Contact> contacts = new HashMap<String, Contact>();
		ArrayList<String> phones = new ArrayList<String>();
		phones.add("13800000001");
		phones.add("13800000002");

		ArrayList<String> phones2 = new ArrayList<String>();
		phones2.add("152");
		phones2.add("137");
		Contact contact = new Contact();
		contact.setName("王");
		contact.setPhones(phones);
		contacts.put("王", contact);

		Contact contact1 = new Contact();
		contact1.setName("小王");
		contact1.setPhones(phones);
		contacts.put("小王", contact1);

		Contact contact11 = new Contact();
		contact11.setName("孙丽娟");
		contact11.setPhones(phones);
		contacts.put("孙丽娟", contact11);

		Contact contact2 = new Contact();
		contact2.setName("王");
		contact2.setPhones(phones2);
		contacts.put("王", contact2);

		Contact contact3 = new Contact();
		contact3.setName("赵一鸣");
		contact3.setPhones(phones);
		contacts.put("赵一鸣", contact3);

		Contact contact4 = new Contact();
		contact4.setName("汪精卫");
		contact4.setPhones(phones);
		contacts.put("汪精卫", contact4);

		Contact contact5 = new Contact();
		contact5.setName("东北旺");
		contact5.setPhones(phones);
		contacts.put("april", contact5);
	}

	/**
	 * 根据姓名或者号码匹配相应联系人
	 * 
	 * @return 匹配的所有联系人(含所有号码）
	 */
	public static ArrayList<Contact> treatment(String text, String inputPhoneNo, HashMap<String, Contact> contacts) {
		// Null inputs are treated as empty so the length checks below work.
		if (text == null)
			text = "";
		if (inputPhoneNo == null)
			inputPhoneNo = "";
		ArrayList<Contact> result = new ArrayList<Contact>();
		// With neither text nor number there is nothing to match, and the common-number fallback
		// is skipped too.
		if (text.length() == 0 && inputPhoneNo.length() == 0)
			return result;
		if (contacts == null)
			contacts = new HashMap<String, Contact>();
		// 联系人名字去除开头的“把 给 打”
		if (text.startsWith("把") || text.startsWith("给") || text.startsWith("打"))
			text = text.substring(1, text.length());
		// 拼音匹配
		ArrayList<Contact> exactNames = new ArrayList<Contact>();
		// HashMap order is unspecified, and the phone match below breaks out of the loop, so which
		// entries are examined before it can vary.
		for (Map.Entry<String, Contact> e : contacts.entrySet()) {
			String name = e.getKey();
			Contact contact = e.getValue();
			if (text.length() > 0) {
				// 联系人姓名全拼
				String pinying = ChineseToEnglish2.getFullSpell(name);
				// 输入文本全拼
				String names = ChineseToEnglish2.getFullSpell(text);
				if (pinying.equals(names)) {
					exactNames.add(contacts.get(name));
				}
				// Substring match on spellings, so a one-character text matches every key whose
				// spelling contains its syllable, e.g. 王 matches 小王 as well.
				if (pinying.contains(names)) {
					result.add(contacts.get(name));
				} else {
					// Only tried when the whole-text spelling failed: 小王 or 老王 is matched by the
					// spelling of its second character, while 老师 and 老板 are excluded.
					if (text.length() == 2) {
						// “小X”“老X”按姓氏匹配
						if ((text.startsWith("小")
								|| (text.startsWith("老") && !(text.equals("老师") || text.equals("老板"))))
								&& pinying.contains(ChineseToEnglish2.getFullSpell(text.substring(1, 2))))
							result.add(contacts.get(name));
					}
					// e.g. 王先生 is matched by the spelling of 王 alone.
					if (text.length() == 3 && (text.endsWith("先生") || text.endsWith("小姐"))) {
						if (pinying.contains(ChineseToEnglish2.getFullSpell(text.substring(0, 1))))
							result.add(contacts.get(name));
					}
				}
			}
			// 确切名字优先
			if (exactNames.size() > 0) {
				// This check runs on every pass, so once an exact match exists the looser matches
				// collected so far are discarded and result is rebuilt from exactNames.
				result.clear();
				for (Contact answer : exactNames)
					result.add(answer);
			}
			// The returned contact carries only the spoken number, not the contact's full list,
			// and the break ends the scan at the first owner found.
			if (inputPhoneNo != null && inputPhoneNo.length() > 0) {
				if (contact.getPhones().contains(inputPhoneNo)) {
					Contact eachPerson = new Contact();
					ArrayList<String> phones = new ArrayList<String>();
					phones.add(inputPhoneNo);
					eachPerson.setPhones(phones);
					eachPerson.setName(contact.getName());
					result.add(eachPerson);
					break;
				}
			}

		}
		// The fallback gets the text after any leading 把, 给 or 打 was stripped.
		return result.isEmpty() ? commonContact(text, inputPhoneNo) : result;
	}

	/**
	 * 常用电话号码
	 * 
	 * @return 返回匹配的电话号码
	 */
	public static ArrayList<Contact> commonContact(String text, String inputPhoneNo) {
		// A name hit names the contact with the input text; a number hit names it with the table
		// entry, e.g. inputPhoneNo 110 yields 报警电话 with 110.
		ArrayList<Contact> contactList = new ArrayList<Contact>();
		for (Map.Entry<String, String> e : commonContacts.entrySet()) {
			String name = e.getKey();
			String phone = e.getValue();
			if (name.equals(text)) {
				Contact contact = new Contact();
				ArrayList<String> phones = new ArrayList<String>();
				phones.add(phone);
				contact.setPhones(phones);
				contact.setName(text);
				contactList.add(contact);
			} else if (phone.equals(inputPhoneNo)) {
				Contact contact = new Contact();
				ArrayList<String> phones = new ArrayList<String>();
				phones.add(inputPhoneNo);
				contact.setPhones(phones);
				contact.setName(name);
				contactList.add(contact);
			}
		}
		return contactList;
	}

	// 全拼分割比较
	public static boolean pinyinTreatment(String[] contactWords, String[] textList) {
		// Greedy in-order subsequence check: contact [zhao, yi, ming] and text [zhao, ming] match
		// zhao, skip yi, match ming, so temp reaches 2 and the result is true. A text longer than
		// the contact returns false at once, and an empty text returns true.
		int contactListLen = contactWords.length;
		int textListLen = textList.length;
		int i = 0;
		int j = 0;
		int temp = 0;
		// 对于不完善的拼音组合 不作为候选人
		while (contactListLen >= textListLen && i < textListLen
				&& j < contactListLen) {
			if (textList[i].equals(contactWords[j])) {
				j++;
				i++;
				temp++;
			} else {
				j++;
			}
		}
		if (temp == textListLen) {
			return true;
		}
		return false;
	}

	/**
	 * 返回与文本字数等长的空拼音数组
	 */
	public static String[] converterToSpell(String chines) {
		// Only the length carries meaning: one null slot per char of the input.
		char[] cc = chines.toCharArray();
		return new String[cc.length];
	}
}
