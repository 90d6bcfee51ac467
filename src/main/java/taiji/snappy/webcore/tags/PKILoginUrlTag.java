package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import taiji.snappy.webcore.WebCoreConfiguration;
import taiji.snappy.webcore.WebCoreConstants;

public class PKILoginUrlTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;

	public PKILoginUrlTag() {
		super();
	}

	public int doEndTag() throws JspException {
		try{
			String pkiLoginUrl = WebCoreConfiguration.getProperty(WebCoreConstants.FRAMEWORK_PKI_LOGIN_URL);
			// Any other value, including an unset one, prints nothing.
			if(pkiLoginUrl!=null && pkiLoginUrl.toLowerCase().startsWith("https://")){
				print(pkiLoginUrl);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw new JspException(ex.getMessage(),ex);
		}
		return EVAL_PAGE;
	}

}
