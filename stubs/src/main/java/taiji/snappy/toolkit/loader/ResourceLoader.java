/*
 * Stand-in for a class of the snappy framework's toolkit that is not in this repository:
 * opens resources of the context class loader. The encrypted bundles that the framework's loader
 * would also read hide its own resources, so initlization and finalization hold nothing.
 */
package taiji.snappy.toolkit.loader;

import java.io.InputStream;

public class ResourceLoader {

	public static void initlization(String bundlePath) {
	}

	public static void finalization() {
	}

	/** Null when the resource is missing. */
	public static InputStream getResourceStream(String name) {
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
	}
}
