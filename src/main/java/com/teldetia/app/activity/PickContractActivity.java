/*
 * Lets the user pick a phone contact and returns its name and one phone number to the caller.
 * onCreate opens the system contact picker. onActivityResult takes the contact id from the
 * returned URI, and getContact reads the name and every non-empty number. setResultAndFinish then
 * sends them back under EXTRA_CONTRACT_NAME and EXTRA_CONTRACT_PHONE. If the contact has several
 * numbers, a dialog asks for one first; if the pick is cancelled, the activity finishes without
 * setting a result.
 */
package com.teldetia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.teldetia.app.base.DSActivity;
import com.teldetia.library.R;

import java.util.ArrayList;

public class PickContractActivity extends DSActivity {
    public static final String EXTRA_CONTRACT_NAME = "contract_name";
    public static final String EXTRA_CONTRACT_PHONE = "contract_phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 1 is never compared in onActivityResult, so any result arriving here is
        // treated as the contact pick.
        startActivityForResult(intent, 1);
    }

    @Override
    public DSActivity.ActionBarType actionBarType() {
        return ActionBarType.NONE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The contact id is the last path segment of the picked URI, e.g. ".../contacts/42"
            // gives "42".
            String contactID = uri.getLastPathSegment();
            final Contact contact = getContact(contactID);
            // The count of collected numbers decides the outcome: 0 returns the name with phone
            // "", 1 returns that number directly, and 2 or more opens a choice dialog.
            if (contact.phoneList.size() == 0) {
                setResultAndFinish(contact.name, "");
            } else if (contact.phoneList.size() == 1) {
                setResultAndFinish(contact.name, contact.phoneList.get(0));
            } else if (contact.phoneList.size() > 1) {
                ArrayAdapter adapter = new ArrayAdapter<String>(PickContractActivity.this, R.layout.simple_list_item_18, android.R.id.text1, contact.phoneList);
                AlertDialog.Builder builder = new AlertDialog.Builder(PickContractActivity.this);
                builder
                        .setTitle("请选择手机号")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row index; it matches phoneList because the
                                // adapter is backed by that same list.
                                setResultAndFinish(contact.name, contact.phoneList.get(which));
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        } else {
            finish();
        }
    }

    /**
     * Callers read the name and phone back with the same two public extra keys.
     */
    private void setResultAndFinish(String name, String phone) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTRACT_NAME, name);
        intent.putExtra(EXTRA_CONTRACT_PHONE, phone);
        setResult(RESULT_OK, intent);
        finish();
    }

    private Contact getContact(String contactId) {
        Cursor phone = null;
        String phoneNumber = "";
        Contact contact = new Contact();
        try {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String selections = ContactsContract.Contacts._ID + "=?";
            // The Phone table is read only after this query confirms that a contact row with this
            // _ID exists.
            phone = getContentResolver().query(uri, null, selections, new String[]{contactId}, null);
            if (phone.moveToFirst()) {
                Cursor phoneCusor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                while (phoneCusor.moveToNext()) {
                    phoneNumber = phoneCusor.getString(phoneCusor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The name is taken from each phone row, so the last row read wins; with no
                    // phone rows it stays "".
                    contact.name = phoneCusor.getString(phoneCusor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        contact.add(phoneNumber);
                    }
                }
                phoneCusor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phone != null) {
                phone.close();
            }
        }
        return contact;
    }

    /**
     * Holds the picked contact's display name and its phone numbers in query order; add skips
     * null.
     */
    class Contact {
        String name = "";
        public ArrayList<String> phoneList;

        Contact() {
            phoneList = new ArrayList<String>();
        }

        public void add(String phone) {
            if (phone != null) {
                this.phoneList.add(phone);
            }
        }
    }
}
