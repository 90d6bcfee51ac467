/*
 * JSP tag that prints the configured build value when the tag closes and prints nothing when that
 * value is null.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import taiji.snappy.webcore.WebCoreConfiguration;

public class BuildTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;

	public BuildTag() {
		super();
	}

	public int doEndTag() throws JspException {
		String build = WebCoreConfiguration.getBuild();
		if(build!=null)print(build);
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}
}
