package com.teldetia.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (through pinyin4j), for sorting and searching contacts by letter.
 */
public class CharacterParser {
    /**
     * One parser shared by search, sorting and the loader thread; getInstance is synchronized so
     * threads get the same one.
     */
    private static CharacterParser instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so "绿" gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The pinyin of the text, lower case without tones: each Chinese character as its first
     * reading, any other character as it is. "张明" gives "zhangming".
     */
    public String getSelling(String text) {
        StringBuilder out = new StringBuilder();
        // text must not be null.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // Null for characters that are not Chinese; a character with several readings
                // yields several, of which only the first is used.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
