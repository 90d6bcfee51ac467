/*
 * Stand-in for a class of the snappy framework's toolkit that is not in this repository:
 * decodes URL-safe Base64 parameters.
 */
package taiji.snappy.toolkit.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UrlUtils {

	/** URL-safe Base64, with or without padding, to a UTF-8 string. */
	public static String base64url_decode(String text) {
		return new String(Base64.getUrlDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}
}
