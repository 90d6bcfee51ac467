/*
 * Stand-in for a class of the snappy framework's toolkit that is not in this repository:
 * renders a string as a FreeMarker template over a data map.
 */
package taiji.snappy.toolkit.common;

import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

public class FreemarkerUtils {
	private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_33);

	public static String compileString(String templateText, Map<String, Object> dataRoot) throws Exception {
		Template template = new Template("string", templateText, CONFIGURATION);
		StringWriter writer = new StringWriter();
		template.process(dataRoot, writer);
		return writer.toString();
	}
}
