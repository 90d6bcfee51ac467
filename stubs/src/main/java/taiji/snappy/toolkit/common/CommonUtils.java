/*
 * Stand-in for a class of the snappy framework's toolkit that is not in this repository:
 * turns the system properties, or any Properties, into a Map of String to String.
 */
package taiji.snappy.toolkit.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CommonUtils {

	public static Map<String, Object> systemPropertiesToMap() {
		return propertiesToMap(System.getProperties());
	}

	public static Map<String, Object> propertiesToMap(Properties properties) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String name : properties.stringPropertyNames())
			map.put(name, properties.getProperty(name));
		return map;
	}
}
