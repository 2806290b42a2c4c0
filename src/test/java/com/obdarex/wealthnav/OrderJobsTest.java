package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.teldetia.app.DSObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: orders declared, reviewed and cancelled; customer orders; the investor's orders; nearby. */
public class OrderJobsTest extends AppTest {

	/** Opens a link with a DSObject extra, as the screens that hand on a record do. */
	private void open(String url, String key, DSObject extra) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(key, extra)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(intent);
		phone.pump();
	}

	private DSObject product(String id) throws Exception {
		return new DSObject("ProductListItem", new JSONObject(server.store.find("Products", "ProductID", id).toString()));
	}

	private JSONObject last(String list) {
		JSONArray records = server.store.list(list);
		return records.optJSONObject(records.length() - 1);
	}

	@Test
	public void anOrderIsMadeWithTheRegionPickedFromTheLists() throws Exception {
		login(INVESTOR, PASSWORD);
		open("caifu://createorder", "obj", product("P2"));
		phone.item("spinner_01", 1);
		phone.item("spinner_03", 1);
		phone.type("account_name", "王芳");
		phone.type("account_phonenumber", INVESTOR);
		phone.type("money", "100");
		phone.type("detail_addr", "世纪大道100号");
		phone.click("submit");
		JSONObject order = last("Orders");
		assertEquals("P2", order.optString("ProductID"));
		assertEquals("上海市上海市浦东新区世纪大道100号", order.optString("CustomerAddress"));
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
	}
}
