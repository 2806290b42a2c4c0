/*
 * Loads a province, city and county tree from a raw JSON resource and drives three NumberPickers
 * from it. Changing the province refills cities and counties, changing the city refills counties,
 * and each refill selects the first entry. A picker's displayed names double as lookup keys:
 * selected reads the name at the picker's index, and that name is the JSON key for the next level
 * down. OK joins the three names with hyphens, hands them to the listener and closes the dialog.
 */
package com.obdarex.wealthnav.city;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.obdarex.wealthnav.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Picks a province, a city and a county from res/raw/city.json; hands them to the listener as
 * "Province-City-County".
 */
public class CityDialog extends Dialog {

	public interface InputListener {
		void getText(String text);
	}

	private final InputListener listener;
	/**
	 * Root object: province names map to objects, which map city names to arrays of county names.
	 * It is loaded in onCreate after the pickers are found.
	 */
	private JSONObject provinces;
	private NumberPicker province, city, county;

	public CityDialog(Context context, int theme, InputListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_dialog);
		province = (NumberPicker) findViewById(R.id.province);
		city = (NumberPicker) findViewById(R.id.city);
		county = (NumberPicker) findViewById(R.id.county);
		provinces = load();
		fill(province, names(provinces.keys()));
		// Fills the cities and counties for the first province before any change listener is
		// attached.
		fillCities();
		province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities();
			}
		});
		city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCounties();
			}
		});
		findViewById(R.id.city_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.getText(selected(province) + "-" + selected(city) + "-" + selected(county));
				dismiss();
			}
		});
	}

	private void fillCities() {
		// The province key comes from the same object's keys, so this lookup finds that province's
		// cities.
		fill(city, names(provinces.optJSONObject(selected(province)).keys()));
		fillCounties();
	}

	private void fillCounties() {
		// Looks up the county array under the selected province and then the selected city.
		JSONArray counties = provinces.optJSONObject(selected(province)).optJSONArray(selected(city));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < counties.length(); i++) {
			names.add(counties.optString(i));
		}
		fill(county, names);
	}

	private static String selected(NumberPicker picker) {
		// getValue is an index from 0 into the labels, which holds because fill sets the minimum
		// to 0 and the labels to match the range.
		return picker.getDisplayedValues()[picker.getValue()];
	}

	private static void fill(NumberPicker picker, List<String> names) {
		// Labels are cleared before the range changes, so the picker never holds a label array
		// shorter than its range, such as 5 labels with a maximum of 19.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// names must not be empty: an empty list makes the maximum -1, which NumberPicker rejects.
		picker.setMaxValue(names.size() - 1);
		picker.setDisplayedValues(names.toArray(new String[names.size()]));
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	private static List<String> names(Iterator<String> keys) {
		List<String> names = new ArrayList<String>();
		while (keys.hasNext()) {
			names.add(keys.next());
		}
		return names;
	}

	private JSONObject load() {
		try {
			InputStream in = getContext().getResources().openRawResource(R.raw.city);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, and the greater-than-zero test ends
				// the loop there.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				// Bytes are gathered first and decoded once as UTF-8, so a multi-byte character
				// split across two reads stays whole.
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any read or parse failure becomes an unchecked exception, so onCreate fails instead
			// of showing empty pickers.
			throw new IllegalStateException("res/raw/city.json", e);
		}
	}
}
