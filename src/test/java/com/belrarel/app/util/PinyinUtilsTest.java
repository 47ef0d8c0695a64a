/*
 * Checks toPinyin: Chinese becomes toneless pinyin run together, digits stay, and surrounding
 * spaces are dropped.
 */
package com.belrarel.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinUtilsTest {

    @Test
    public void convertsChineseAndKeepsTheRest() {
        assertEquals("jiujiubaoyou", PinyinUtils.toPinyin("九九包邮"));
        assertEquals("nvzhuang", PinyinUtils.toPinyin(" 女装 "));
        assertEquals("9kuai9", PinyinUtils.toPinyin("9块9"));
    }
}
