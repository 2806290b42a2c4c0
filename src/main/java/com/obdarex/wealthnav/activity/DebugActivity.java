package com.obdarex.wealthnav.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.IntentStartUtils;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.util.AndroidUtils;
import com.teldetia.util.CrashReportHelper;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSUtils;

public class DebugActivity extends BaseActivity implements View.OnClickListener {


	@InjectView(R.id.debug_info)
	TextView screenInfo;

	@InjectView(R.id.open_url)
	EditText urlSchema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binds the annotated fields; it has to come before the setText below, because screenInfo
		// stays null until it is injected.
		InjectUtils.inject(this);

		screenInfo.setText(screenInfo());

	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.debug_panel);

	}

	/**
	 * One handler serves the four button ids listed in the annotation and branches on the id of
	 * the clicked view.
	 */
	@OnClick({ R.id.open, R.id.crash, R.id.domain, R.id.logout })
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open) {
			String url = urlSchema.getText().toString();

			try {
				if (!TextUtils.isEmpty(url)) {
					if (!url.startsWith("caifu://")) {
						url = "caifu://" + url;
					}
					startActivity(url);
				}
			} catch (Exception e) {
				showShortToast("can not open " + url);
			}
		} else if (v.getId() == R.id.crash) {
			String info = CrashReportHelper.getReportBak();
			// A null or empty report means no crash has been saved, so nothing is copied.
			if (TextUtils.isEmpty(info)) {
				showShortToast("no crash happen");
			} else {
				DSUtils.copy2ClipBoard(this, info);
				showShortToast("crash info is copyed to clipboard");
			}

		} else if (v.getId() == R.id.domain) {
		} else if (v.getId() == R.id.logout) {
			IntentStartUtils.logout(this);
		}

	}

	/**
	 * Builds the dump line by line. If any step throws, such as the package lookup, the error is
	 * logged and the empty string is returned, so the panel shows nothing rather than a partial
	 * dump.
	 */
	public String screenInfo() {

		String info = "";

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			StringBuilder sb = new StringBuilder();


			sb.append("versionName=").append(AndroidUtils.versionName(this)).append('\n');
			sb.append("versionCode=").append(AndroidUtils.versionCode(this)).append('\n');
			// Masks the debuggable bit out of the installed app's flags, so this line reads true
			// or false.
			sb.append("debuggable=")
					.append((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
					.append('\n');
			sb.append("imei=").append(AndroidUtils.imei(this)).append('\n');

			sb.append("android.SDK=").append(Build.VERSION.SDK).append('\n');
			sb.append("android.VERSION=").append(Build.VERSION.RELEASE)
					.append('\n');
			sb.append("android.ID=").append(Build.ID).append('\n');
			sb.append("android.BRAND=").append(Build.BRAND).append('\n');
			sb.append("android.MODEL=").append(Build.MODEL).append('\n');

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);
			sb.append('\n');
			sb.append("widthPixels=" + dm.widthPixels).append('\n');
			sb.append("heightPixels=" + dm.heightPixels).append('\n');

			sb.append("density=" + dm.density).append('\n');
			sb.append("densityDpi=" + dm.densityDpi).append('\n');
			sb.append("scaledDensity=" + dm.scaledDensity).append('\n');

			sb.append("xdpi=" + dm.xdpi).append('\n');
			sb.append("ydpi=" + dm.ydpi).append('\n');
			// These density lines are fixed reference values printed next to the measured
			// densityDpi for comparison; they are not read from the device.
			sb.append("DENSITY_LOW=120").append('\n');
			sb.append("DENSITY_MEDIUM=160").append('\n');
			sb.append("DENSITY_TV=213").append('\n');
			sb.append("DENSITY_HIGH=240").append('\n');
			sb.append("DENSITY_XHIGH=320").append('\n');

			sb.append("dm=" + dm.toString()).append('\n');

			info = sb.toString();
		} catch (Exception e) {
			DSLog.e(e.getLocalizedMessage());
		}
		return info;

	}
	

	/**
	 * Returning false keeps the activity from showing an options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
