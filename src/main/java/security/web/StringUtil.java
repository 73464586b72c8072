package security.web;

/**
 * String helpers shared by the filters.
 */
public class StringUtil {

	/**
	 * @return the text without leading and trailing white space; a null gives an empty string
	 */
	public static String trim(String text) {
		return text == null ? "" : text.trim();
	}
}
