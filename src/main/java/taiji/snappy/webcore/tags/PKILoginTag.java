/*
 * JSP tag that includes its body only when a PKI login URL is configured.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import taiji.snappy.webcore.WebCoreConfiguration;
import taiji.snappy.webcore.WebCoreConstants;

public class PKILoginTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;

	public PKILoginTag() {
		super();
	}

	public int doStartTag() throws JspException {
		String pkiLoginUrl = WebCoreConfiguration.getProperty(WebCoreConstants.FRAMEWORK_PKI_LOGIN_URL);
		if(pkiLoginUrl!=null && pkiLoginUrl.toLowerCase().startsWith("https://")){
			return EVAL_BODY_INCLUDE;
		}else{
			return SKIP_BODY;
		}
	}
	
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
}
