package com.teldetia.contact;

/**
 * A contact as the letter-indexed lists show it: sortLetters is the letter it is listed under,
 * "A" to "Z", or "#" for a name that gives no letter.
 */
public class SortModel extends Contact {
    /**
     * Set through getSortLetter; PinyinComparator and ContactsSortAdapter read it, so it must be
     * set and non-empty before sorting.
     */
    public String sortLetters;

    /**
     * The loader passes the name's pinyin as sortKey.
     */
    public SortModel(String name, String number, String sortKey) {
        super(name, number, sortKey);
    }

    public SortModel(String name, String accountID, String number, String sortKey, String userID, String avatar, String isAccountant, boolean isFriend, boolean isOrg
            , boolean isQianxiaomi, String orgCode, String customerID, String ownCustomerID) {
        super(name, accountID, number, sortKey, userID, avatar, isAccountant, isFriend, isOrg, isQianxiaomi, orgCode, customerID, ownCustomerID);
    }
}
