/*
 * Loads region rows from the region.csv asset once, in the constructor, and answers every lookup
 * by scanning them in file order. Province, city and area lists all use the same parent-code
 * match; provinces are the rows whose parent code is "0".
 */
package cc.lifelink.cn;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据：读 assets/region.csv（编码,上级编码,名称；省的上级编码为0）
 */
public class GetDataImdao {
	/**
	 * Each entry holds exactly three columns: code, parent code, name.
	 */
	private final List<String[]> rows = new ArrayList<String[]>();

	public GetDataImdao(Context context) {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.getAssets().open("region.csv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// split drops trailing empty strings, so "12,0," yields two columns and is
				// skipped, while "12,0,Name,x" yields four and is skipped too.
				String[] cols = line.split(",");
				if (cols.length == 3 && !line.startsWith("#")) {
					rows.add(cols);
				}
			}
		} catch (IOException e) {
			// A missing or unreadable asset makes construction fail rather than leaving an empty
			// list.
			throw new IllegalStateException("region.csv", e);
		}
	}

	public List<MyListItem> getProvinceList() {
		return children("0");
	}

	public List<MyListItem> getCityList(String pcode) {
		return children(pcode);
	}

	public List<MyListItem> getAreaList(String pcode) {
		return children(pcode);
	}

	private List<MyListItem> children(String pcode) {
		List<MyListItem> list = new ArrayList<MyListItem>();
		for (String[] row : rows) {
			if (row[1].equals(pcode)) {
				// The item's second field gets the row's own code, so it can be passed straight
				// back as the next level's parent code.
				list.add(new MyListItem(row[2], row[0]));
			}
		}
		return list;
	}
}
