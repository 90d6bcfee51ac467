/*
 * JSP tag that prints the configured application name when the tag closes, then continues with the
 * page.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import taiji.snappy.webcore.WebCoreConfiguration;

public class ApplicationNameTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;

	public int doEndTag() throws JspException {
		print(WebCoreConfiguration.getApplicationName());
		return EVAL_PAGE;
	}
}
