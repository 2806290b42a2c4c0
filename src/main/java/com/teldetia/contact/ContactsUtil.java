package com.teldetia.contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Letters and search for the contact lists.
 */
public class ContactsUtil {

    /** The letter a name is listed under: the first letter of its pinyin, upper case, or "#". */
    public static String getSortLetter(CharacterParser characterParser, String name) {
        // name must not be null.
        String pinyin = characterParser.getSelling(name.trim());
        // An empty or blank name gives "#".
        String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
        // A pinyin starting with a digit or symbol, such as "3M", gives "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * The contacts that match the text: by number when it is digits, else by name or by the
     * name's pinyin.
     */
    public static List<SortModel> search(List<SortModel> list, String text) {
        List<SortModel> found = new ArrayList<SortModel>();
        // Dashes and whitespace are dropped: "138-0013 8000" becomes "13800138000".
        String query = text.replaceAll("[\\-\\s]", "").toLowerCase(Locale.ENGLISH);
        // An empty query is not digits; it takes the name path, where contains("") matches every
        // contact.
        boolean digits = query.matches("\\d+");
        CharacterParser parser = CharacterParser.getInstance();
        for (SortModel model : list) {
            String name = model.name == null ? "" : model.name;
            boolean match = digits ? model.simpleNumber != null && model.simpleNumber.contains(query)
                    : name.contains(text.trim()) || parser.getSelling(name).replace(" ", "").contains(query);
            if (match) {
                found.add(model);
            }
        }
        return found;
    }
}
