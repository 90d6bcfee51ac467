/*
 * Stand-in for a class of the snappy framework's toolkit that is not in this repository:
 * the web root folder, set by the host when it starts, else the system property
 * "snappy.webroot", else the working folder.
 */
package taiji.snappy.toolkit.common;

import java.io.File;

public class WebUtils {
	private static File webRootFolder = null;

	public static void setWebRootFolder(File folder) {
		webRootFolder = folder;
	}

	public static File getWebRootFolder() {
		if (webRootFolder != null)
			return webRootFolder;
		return new File(System.getProperty("snappy.webroot", System.getProperty("user.dir")));
	}

	public static File getWebInfoFolder() {
		return new File(getWebRootFolder(), "WEB-INF");
	}
}
