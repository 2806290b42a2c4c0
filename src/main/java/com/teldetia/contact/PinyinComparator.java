package com.teldetia.contact;

import java.util.Comparator;

/**
 * Orders contacts by their letter, "#" last, and within a letter by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.sortLetters);
        boolean other2 = "#".equals(o2.sortLetters);
        // "#" goes after every letter, although '#' (35) sorts before 'A' (65) as a string.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.sortLetters.compareTo(o2.sortLetters);
        if (byLetter != 0) {
            return byLetter;
        }
        CharacterParser parser = CharacterParser.getInstance();
        // Same letter: by the whole pinyin, a null name counting as "". sortLetters must not be
        // null.
        return parser.getSelling(o1.name == null ? "" : o1.name).compareTo(parser.getSelling(o2.name == null ? "" : o2.name));
    }
}
