/*
 * JSP tag that prints the configured version when the tag closes and prints nothing when the
 * version is null.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import taiji.snappy.webcore.WebCoreConfiguration;

public class VersionTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;

	public VersionTag() {
		super();
	}

	public int doEndTag() throws JspException {
		String version = WebCoreConfiguration.getVersion();
		if(version!=null)print(version);
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}
}
