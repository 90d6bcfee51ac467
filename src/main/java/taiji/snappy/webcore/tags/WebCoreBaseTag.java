package taiji.snappy.webcore.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base of the webcore tags: print writes to the page's output.
 */
public class WebCoreBaseTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	protected void print(String text) throws JspException {
		try {
			pageContext.getOut().print(text);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}
}
