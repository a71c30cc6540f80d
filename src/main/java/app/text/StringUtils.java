/*
 * Treats null, empty and whitespace-only strings, as String.trim removes them, as blank.
 */
package app.text;

public class StringUtils {
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		return false;
	}
}
