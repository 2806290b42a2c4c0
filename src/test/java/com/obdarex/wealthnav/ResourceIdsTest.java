/*
 * Reads each pinned id from public.xml and checks it twice. The id must be written, with the same
 * value, in one of the listed hand-written R sources. Both generated R classes must also hold that
 * value in the matching field. At least one pin must be found.
 */
package com.obdarex.wealthnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The generated R keeps the ids that the first commit's hand-written R files give. */
public class ResourceIdsTest {

	@Test
	public void pinnedIdsEqualTheHandWrittenR() throws Exception {
		String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")),
				StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"(0x\\w+)\"").matcher(pins);
		int checked = 0;
		while (m.find()) {
			// R fields use underscores where resource names have dots.
			String name = m.group(2).replace('.', '_');
			long expected = Long.decode(m.group(3));
			assertTrue(m.group(1) + "/" + name + " is not in the first commit's R", declaredIn(m.group(1), name, expected));
			for (String pkg : new String[] { "com.obdarex.wealthnav", "com.teldetia.library" }) {
				Class<?> type = Class.forName(pkg + ".R$" + m.group(1));
				assertEquals(pkg + " " + m.group(1) + "/" + name, expected, type.getField(name).getInt(null));
			}
			checked++;
		}
		assertTrue(checked > 0);
	}

	private static boolean declaredIn(String type, String name, long id) throws Exception {
		Path dir = Paths.get("src/main/java/com");
		String[] files = { "obdarex/wealthnav/R.java", "obdarex/wealthnav/R.2.java", "obdarex/wealthnav/R.3.java",
				"obdarex/wealthnav/R.4.java", "obdarex/wealthnav/R.5.java", "teldetia/library/R.java" };
		// Accepts hex or decimal literals, and Long.decode compares values, so a hex pin matches a
		// decimal literal of the same value. Any matching occurrence in any listed file is enough.
		Pattern p = Pattern.compile("int " + name + "\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
		for (String f : files) {
			Matcher m = p.matcher(new String(Files.readAllBytes(dir.resolve(f)), StandardCharsets.UTF_8));
			while (m.find()) {
				if (Long.decode(m.group(1)) == id) {
					return true;
				}
			}
		}
		return false;
	}
}
