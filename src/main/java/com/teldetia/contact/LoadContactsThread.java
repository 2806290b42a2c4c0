/*
 * Queries the phone provider for each entry's display name and number on this thread, turns every
 * row that has a number into a SortModel carrying the name's pinyin and its list letter, and hands
 * the whole list to the listener from run(). The listener is still called, with an empty list,
 * when the query gives no cursor.
 */
package com.teldetia.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book's numbers through the ContentResolver, off the main thread, and hands
 * them to the listener as contacts with their letters (one a number).
 */
public class LoadContactsThread extends Thread {
    private final Context context;
    private final CharacterParser characterParser;
    private final ContactListener listener;

    public LoadContactsThread(Context context, CharacterParser characterParser, ContactListener listener) {
        // Kept as the application context, which outlives any screen that started the thread.
        this.context = context.getApplicationContext();
        this.characterParser = characterParser;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<SortModel> list = new ArrayList<SortModel>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    // A row with no name is listed under its number, so its letter comes from
                    // digits: "13800" gives pinyin "13800", whose first char is not A to Z, so
                    // "#".
                    String name = TextUtils.isEmpty(cursor.getString(0)) ? number : cursor.getString(0);
                    SortModel model = new SortModel(name, number, characterParser.getSelling(name));
                    model.sortLetters = ContactsUtil.getSortLetter(characterParser, name);
                    list.add(model);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        listener.loadContacts(list);
    }
}
