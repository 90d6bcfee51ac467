/*
 * Stand-in for a class of the snappy web framework that is not in this repository: the
 * application's snappyweb files, properties and Spring beans.
 */
package taiji.snappy.web.config;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SnappyWebConfiguration {
	private static final SnappyWebConfiguration configuration = new SnappyWebConfiguration();

	private List<String> configFiles = new ArrayList<String>();
	private Properties properties = new Properties();
	private ApplicationContext context = null;

	public static SnappyWebConfiguration getConfiguration() {
		return configuration;
	}

	public void addConfigFile(String configFile) {
		if (configFile != null)
			configFiles.add(configFile);
	}

	public void addConfigFile(String[] configFiles) {
		for (int i = 0; configFiles != null && i < configFiles.length; i++)
			addConfigFile(configFiles[i]);
	}

	/** The snappyweb files in the order they were added. */
	public List<String> getConfigFiles() {
		return configFiles;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/** Loads the Spring bean file (a class path location, or "file:..."). */
	public void loadBeans(String location) {
		context = new ClassPathXmlApplicationContext(location);
	}

	public ApplicationContext getContext() {
		return context;
	}

	/** The content type for the file name's extension; null when unknown. */
	public static String getContentType(String fileName) {
		return URLConnection.getFileNameMap().getContentTypeFor(fileName);
	}

	/** The bean of that name and class; null when no bean file was loaded. */
	public static Object getBean(String name, String className) {
		if (configuration.context == null)
			return null;
		try {
			return configuration.context.getBean(name,
					Class.forName(className, true, Thread.currentThread().getContextClassLoader()));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
