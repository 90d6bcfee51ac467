/*
 * Stand-in for a class of the snappy web framework that is not in this repository: wires the
 * application's Spring beans into objects and builds resource URLs.
 */
package taiji.snappy.web.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;

import taiji.snappy.web.config.SnappyWebConfiguration;

public class SnappyWebUtils {

	/** Sets each bean of the loaded bean file whose name matches a setter (autowiring by name). */
	public static void autoWrapBean(Object object) {
		ApplicationContext context = SnappyWebConfiguration.getConfiguration().getContext();
		if (context != null)
			context.getAutowireCapableBeanFactory().autowireBeanProperties(object,
					AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
	}

	/** Puts the context path before a url that starts with "/". */
	public static String getResourceUrl(HttpServletRequest request, String url) {
		if (url.startsWith("/"))
			return request.getContextPath() + url;
		return url;
	}
}
