package com.belrarel.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音操作工具
 */
public class PinyinUtils {

	/**
	 * 将汉字转换为全拼
	 * @return String
	 */
	public static String toPinyin(String src){
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// 设置拼音输出格式
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] t1 = null;
		// src must not be null.
		t1 =src.trim().toCharArray();
		String[] temp=null;
		String t3="";
		try {
			for(int i=0;i<t1.length;i++){
				// Only characters in U+4E00–U+9FA5 are converted, taking the first reading when a
				// character has several. Everything else is copied unchanged.
				if(Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")){
					temp =  PinyinHelper.toHanyuPinyinStringArray(t1[i], format);
					t3+=temp[0];
				}else{
					t3+= Character.toString(t1[i]);
					}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		return t3;
	}


}
