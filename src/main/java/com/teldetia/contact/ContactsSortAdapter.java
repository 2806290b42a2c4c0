package com.teldetia.contact;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A letter-indexed contact list whose rows can be checked; subclasses make the rows. A section
 * is the char code of a letter ("A" is 65, "#" is 35), so the list must be sorted by letter.
 */
public abstract class ContactsSortAdapter extends BaseAdapter implements SectionIndexer {
    protected List<SortModel> mList;
    /**
     * LinkedHashSet keeps the order of checking and holds each contact once, matched by
     * SortModel's equals and hashCode.
     */
    private final Set<SortModel> selected = new LinkedHashSet<SortModel>();

    public ContactsSortAdapter(List<SortModel> list) {
        // A null list becomes empty, so getCount and the lookups never see null.
        mList = list == null ? new ArrayList<SortModel>() : list;
    }

    public void updateListView(List<SortModel> list) {
        // The checked set is kept, so checks survive filtering the list.
        mList = list == null ? new ArrayList<SortModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when the list is filtered.
        return position;
    }

    public boolean isSelected(SortModel model) {
        return selected.contains(model);
    }

    /** Checks the row's contact, or unchecks it when it was checked. */
    public void toggleChecked(int position) {
        SortModel model = mList.get(position);
        // remove returns false when the contact was not checked; it is then added.
        if (!selected.remove(model)) {
            selected.add(model);
        }
    }

    /** The checked contacts, in the order they were checked; filtering the list keeps them. */
    public List<SortModel> getSelectedList() {
        return new ArrayList<SortModel>(selected);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The char code of the letter: "B" gives 66. sortLetters must not be empty.
        return mList.get(position).sortLetters.charAt(0);
    }

    /** The first row of that letter, or -1. */
    @Override
    public int getPositionForSection(int section) {
        // The first match starts the section only if the list is sorted by letter, as
        // PinyinComparator sorts it.
        for (int i = 0; i < getCount(); i++) {
            if (mList.get(i).sortLetters.toUpperCase(Locale.ENGLISH).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
