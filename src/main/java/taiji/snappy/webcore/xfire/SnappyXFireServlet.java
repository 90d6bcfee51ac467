/*
 * Serves XFire web services with an XFire instance taken from the application's bean configuration
 * rather than building its own.
 */
package taiji.snappy.webcore.xfire;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.transport.http.XFireServlet;

import taiji.snappy.web.config.SnappyWebConfiguration;

public class SnappyXFireServlet extends XFireServlet {
	private static final long serialVersionUID = 1L;

	private String xfireBeanName = "xfire";
	private XFire xfire;

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		String configBeanName = servletConfig.getInitParameter("XFireBeanName");
		// A missing or blank XFireBeanName init parameter keeps the default bean name xfire.
		this.xfireBeanName = (configBeanName == null
				|| "".equals(configBeanName.trim()) ? this.xfireBeanName
				: configBeanName);

		// Looked up before super.init so that createXFire already has an instance to return.
		this.xfire = (XFire) SnappyWebConfiguration.getBean(this.xfireBeanName,
				"org.codehaus.xfire.XFire");

		super.init(servletConfig);
	}

    // uses the XFire instance looked up from the configuration instead of creating a new one
    public XFire createXFire()
    {
        return this.xfire;
    }
}
