/*
 * Stand-in for a class of the snappy framework's toolkit that is not in this repository:
 * parses the build dates that application.cfg.xml and plugin descriptors write.
 */
package taiji.snappy.toolkit.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** yyyy-MM-dd HH:mm:ss or yyyy-MM-dd; null for null or blank. */
	public static Date parseDate(String text) throws ParseException {
		if (text == null || text.trim().equals(""))
			return null;
		text = text.trim();
		String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern).parse(text);
	}
}
