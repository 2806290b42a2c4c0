/*
 * Holds one region's display name and its own code, which its child rows list as their parent
 * code.
 */
package cc.lifelink.cn;

/**
 * 省、市或区的一项：名称和编码（编码是其下级各项的上级编码）
 */
public class MyListItem {
	private final String name;
	private final String pcode;

	public MyListItem(String name, String pcode) {
		this.name = name;
		this.pcode = pcode;
	}

	public String getName() {
		return name;
	}

	public String getPcode() {
		return pcode;
	}
}
