/*
 * Turns a string into lowercase pinyin without tone marks via pinyin4j, converting each Han
 * character in the range U+4E00–U+9FA5 and copying every other character unchanged after trimming
 * the input.
 */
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
		// WITH_V writes ü as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] chars = null;
		chars =src.trim().toCharArray();
		String[] readings=null;
		String pinyin="";
		try {
			for(int i=0;i<chars.length;i++){
				// Only the first returned reading is kept, so characters with several readings get
				// just one.
				if(Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")){
					readings =  PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
					pinyin+=readings[0];
				}else{
					pinyin+= Character.toString(chars[i]);
					}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// The loop stops here and the pinyin built so far is returned.
			e.printStackTrace();
		}

		return pinyin;
	}


}
