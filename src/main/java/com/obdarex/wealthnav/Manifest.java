/*
 * Exposes one custom permission name as a constant for other code to use.
 */
package com.obdarex.wealthnav;

public final class Manifest {
	public static final class permission {
		public static final String wealthnav = "getui.permission.GetuiService.com.obdarex.wealthnav";
	}
}
