/*
 * Validates a name and returns an error message, or an empty string when the name passes.
 * checkName rejects empty input and any character outside RareWordsUtils.checkWords, then trims
 * whitespace at both ends. Names that contain a Chinese character go to checkChineseName, and
 * other names are only checked for a length of 3 to 30. checkChineseName runs its checks in order,
 * and each later failing check overwrites ret, so the message from the last failing check is
 * returned.
 */
package com.taobao.trip.commonbusiness.member;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

public class CheckService {
	
	public static String checkChineseName(String name) {
		String ret = "";
		// Names without any Chinese character skip every check here and get an empty result.
		if(RareWordsUtils.containsCN(name)){
			if(name.length() < 2){
				ret="姓名过短，中文姓名至少2个字、英文姓名至少3个字母";		
			}
			if(name.length()>11){
				ret="姓名过长，至多11个汉字或30个英文字母，如果超长请点击查看姓名填写规范";		
			}
			if(!RareWordsUtils.startsWithCN(name)){
				ret = "拼音/英文字符后面不能使用汉字，请将该汉字用拼音替代。";
			}
			// Catches a letter followed later by a Chinese character: for "张abc李" the first letter
			// is at 1, and "abc李" contains Chinese.
			if(RareWordsUtils.containsEN(name) && RareWordsUtils.containsCN(name.substring(RareWordsUtils.indexOfEN(name)))){
				ret = "拼音/英文字符后面不能使用汉字，请将该汉字用拼音替代。";
			}else if(name.indexOf(" ") != -1){
				ret = "含有中文的姓名中不允许含空格,请去掉姓名中的空格";
			}
			if (contains(name," ")) {
				ret = "含有中文的姓名中不允许含空格，请去掉姓名中的空格。";
			}
		}
		return ret;
	}
	
	/**
	 * Returns false when either argument is null.
	 */
	public static boolean contains(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		return str.indexOf(searchStr) >= 0;
	}

	protected static void focus(EditText et) {
		if (et != null) {
			et.requestFocus();
			et.setTextColor(-42171);
		}
	}
	
	public static String checkName(String name) {
		if(TextUtils.isEmpty(name)){
			return "亲，请输入姓名";
		}
		try {
			if (!RareWordsUtils.checkWords(name)) {
				return "请使用简体中文或英文填写姓名。";
			} else {
				// Mode 0 with null stripChars removes whitespace from both ends only, so inner
				// spaces remain for checkChineseName to reject.
				name = trim(name,null, 0);
				if (RareWordsUtils.containsCN(name)) {
					String ret = checkChineseName(name);
					return ret;
				}

				if(name.length() < 3){
					return "姓名过短，中文姓名至少2个字、英文姓名至少3个字母";
				}
				if((name.length()>30)){
					return "姓名过长，至多11个汉字或30个英文字母，如果超长请点击查看姓名填写规范";
				}
			}
		} catch (Exception ex) {
			// Any exception is logged and control falls through to the empty result.
			Log.w("StackTrace", ex);
		}
		return "";
	}
	
	/**
	 * Strips from the start when mode <= 0 and from the end when mode >= 0; null stripChars means
	 * whitespace, and an empty stripChars returns str unchanged. For example, "  ab " with mode 0
	 * gives start 2, end 4 and "ab".
	 */
	private static String trim(String str, String stripChars, int mode) {
		if (str == null) {
			return null;
		}
		int length = str.length();
		int start = 0;
		int end = length;

		// remove from start

		if (mode <= 0) {
			if (stripChars == null) {
				while ((start < end)
						&& (Character.isWhitespace(str.charAt(start)))) {
					start++;
				}
			} else if (stripChars.length() == 0) {
				return str;
			} else {
				while ((start < end)
						&& (stripChars.indexOf(str.charAt(start)) != -1)) {
					start++;
				}
			}

		}
		// remove from end
		if (mode >= 0) {
			if (stripChars == null) {
				while ((start < end)
						&& (Character.isWhitespace(str.charAt(end - 1)))) {
					end--;
				}
			} else if (stripChars.length() == 0) {
				return str;
			} else {
				while ((start < end)
						&& (stripChars.indexOf(str.charAt(end - 1)) != -1)) {
					end--;
				}
			}
		}
		// When nothing was stripped, the same string is returned without calling substring.
		if ((start > 0) || (end < length)) {
			return str.substring(start, end);
		}
		return str;
	}
	
}
