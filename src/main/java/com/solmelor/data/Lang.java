/*
 * Integer language codes, and getLang, which turns StaticParameter.language_type into a lowercase
 * tag.
 */
package com.solmelor.data;

/**
 * 语言类型
 * 
 *
 */
public class Lang {

	/**
	 * 中文
	 */
	public static final int ZH = 0;
	/**
	 * 泰语
	 */
	public static final int THAI = 1;
	/**
	 * 印尼语
	 */
	public static final int ID = 2;
	
	/**
	 * TH is a separate code from THAI, and getLang maps it to a different tag: "th" rather than
	 * "thai".
	 */
	public static final int TH = 3;
	
	/**
	 * 英文
	 */
	public static final int EN = 4;
	
	/**
	 * 获取语言描述
	 * @return
	 */
	public static String getLang() {
		// This starting value is also the fallback, so an unknown code such as 7 falls through the
		// default and returns "zh".
		String lang = "zh";
		switch (StaticParameter.language_type) {
		case Lang.THAI:
			lang = "thai";
			break;
		case Lang.ID:
			lang = "id";
			break;
		case Lang.TH:
			lang = "th";
			break;
		case Lang.ZH:
			lang = "zh";
			break;
		case Lang.EN:
			lang = "en";
			break;
		default:
			break;
		}
		return lang;
	}
}
