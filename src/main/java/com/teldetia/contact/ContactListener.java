/*
 * Callback that receives loaded contact data as a list of SortModel entries.
 */
package com.teldetia.contact;

import java.util.List;

public interface ContactListener {
    public void loadContacts(List<SortModel> data);
}
