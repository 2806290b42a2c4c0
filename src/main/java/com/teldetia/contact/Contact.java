/*
 * Plain data holder for a contact entry that combines phone fields with account, organisation and
 * customer ids. The constructors that take a number also derive simpleNumber. equals and hashCode
 * both use every field except simpleNumber, so they stay consistent with each other.
 */
package com.teldetia.contact;

public class Contact {
    /**
     * number with every hyphen and whitespace character removed; it stays null when no number is
     * given or the no-argument constructor is used.
     */
    public String simpleNumber;//filter[\-\s]
    public String accountID;
    public String name;
    public String number;
    public String sortKey;//sort
    public String userID;
    public String avatar;
    public String isAccountant;
    public boolean isFriend;
    public boolean isOrg;
    public boolean isQianxiaomi;
    public String orgCode;
    public String customerID;
    public String ownCustomerID;

    public Contact() {
    }

    public Contact(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
        if(number != null) {
            // The regex deletes each "-" and each whitespace character, e.g. "138-0000 1111"
            // becomes "13800001111".
            simpleNumber = number.replaceAll("\\-|\\s", "");
        }
    }

    public Contact(String name, String accountID, String number, String sortKey, String userID, String avatar, String isAccountant, boolean isFriend, boolean isOrg
            , boolean isQianxiaomi, String orgCode, String customerID, String ownCustomerID) {
        this.name = name;
        this.accountID = accountID;
        this.number = number;
        this.sortKey = sortKey;
        this.userID = userID;
        this.avatar = avatar;
        this.isAccountant = isAccountant;
        this.isFriend = isFriend;
        this.isOrg = isOrg;
        this.isQianxiaomi = isQianxiaomi;
        this.orgCode = orgCode;
        this.customerID = customerID;
        this.ownCustomerID = ownCustomerID;
        if(number != null) {
            simpleNumber = number.replaceAll("\\-|\\s", "");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, an instance of a subclass never equals a
        // plain Contact, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        Contact contact = (Contact) o;

        if (isFriend != contact.isFriend) return false;
        if (isOrg != contact.isOrg) return false;
        if (isQianxiaomi != contact.isQianxiaomi) return false;
        // Each String field is compared null-safely: two nulls count as equal, and null against a
        // value does not.
        if (name != null ? !name.equals(contact.name) : contact.name != null) return false;
        if (accountID != null ? !accountID.equals(contact.accountID) : contact.accountID != null)
            return false;
        if (number != null ? !number.equals(contact.number) : contact.number != null) return false;
        if (sortKey != null ? !sortKey.equals(contact.sortKey) : contact.sortKey != null)
            return false;
        if (userID != null ? !userID.equals(contact.userID) : contact.userID != null) return false;
        if (avatar != null ? !avatar.equals(contact.avatar) : contact.avatar != null) return false;
        if (isAccountant != null ? !isAccountant.equals(contact.isAccountant) : contact.isAccountant != null)
            return false;
        if (orgCode != null ? !orgCode.equals(contact.orgCode) : contact.orgCode != null)
            return false;
        if (customerID != null ? !customerID.equals(contact.customerID) : contact.customerID != null)
            return false;
        // The last field check is folded into the return value: the result is true only when
        // ownCustomerID also matches.
        return !(ownCustomerID != null ? !ownCustomerID.equals(contact.ownCustomerID) : contact.ownCustomerID != null);

    }

    @Override
    public int hashCode() {
        // Combines the same thirteen fields that equals checks, using the usual 31-multiplier
        // scheme with null as 0 and booleans as 1 or 0, so equal Contacts get equal hash codes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (accountID != null ? accountID.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (sortKey != null ? sortKey.hashCode() : 0);
        result = 31 * result + (userID != null ? userID.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (isAccountant != null ? isAccountant.hashCode() : 0);
        result = 31 * result + (isFriend ? 1 : 0);
        result = 31 * result + (isOrg ? 1 : 0);
        result = 31 * result + (isQianxiaomi ? 1 : 0);
        result = 31 * result + (orgCode != null ? orgCode.hashCode() : 0);
        result = 31 * result + (customerID != null ? customerID.hashCode() : 0);
        result = 31 * result + (ownCustomerID != null ? ownCustomerID.hashCode() : 0);
        return result;
    }
}
