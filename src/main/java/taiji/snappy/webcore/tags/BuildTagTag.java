/*
 * JSP tag that prints the configured tag value from WebCoreConfiguration when the tag closes and
 * prints nothing when that value is null.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import taiji.snappy.webcore.WebCoreConfiguration;

public class BuildTagTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;

	public BuildTagTag() {
		super();
	}

	public int doEndTag() throws JspException {
		String tag = WebCoreConfiguration.getTag();
		if(tag!=null)print(tag);
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}
}
