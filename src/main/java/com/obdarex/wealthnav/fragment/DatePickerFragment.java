/*
 * Dialog that lets the user pick a date and writes it as year-month-day text into a view of the
 * host activity. The type passed to newInstance chooses which view is written. The type travels in
 * the fragment arguments under "param" and is read back in onCreateDialog, so it is kept when the
 * fragment is recreated. Types 1, 2 and 3 each target a different view.
 */
package com.obdarex.wealthnav.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.widget.CommitOrderItem;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private int type;

    public static DatePickerFragment newInstance(int type) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("param", type);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("param");
        }

        // The dialog opens on today's date. For any type other than 1, the picker also gets a
        // maximum date computed from the current time.
        final Calendar c = Calendar.getInstance(Locale.CHINA);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(),AlertDialog.THEME_HOLO_LIGHT,this,year,month,day);
        if (type!=1) mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 30 * 24 * 60 * 60);
        return mDatePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and no part is zero-padded, so month index 2
        // with day 5 ends in "-3-5". Any type other than 1 to 3 writes nothing.
        if (type == 1){
            TextView tv = (TextView) getActivity().findViewById(R.id.tv);
            tv.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
        }else if (type == 2) {
            CommitOrderItem commitOrderItem = (CommitOrderItem) getActivity().findViewById(R.id.item_agreement_time);
            commitOrderItem.getContText().setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
        }else if (type == 3) {
            CommitOrderItem commitOrderItem = (CommitOrderItem) getActivity().findViewById(R.id.item_agreement_send_time);
            commitOrderItem.getContText().setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
        }
    }
}
