/*
 * JSP tag that prints one named property of the LoginInfo stored in the session under
 * LOGIN_USER_KEY. When no user is logged in, it prints nothing.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtils;

import taiji.snappy.web.action.ActionLocal;
import taiji.snappy.webcore.WebCoreConstants;
import taiji.snappy.webcore.model.LoginInfo;

public class LoginInfoTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;
	private String property = null;
	
	public LoginInfoTag() {
		super();
	}

	public int doEndTag() throws JspException {
		LoginInfo loginSession = (LoginInfo)ActionLocal.getRequest().getSession().getAttribute(WebCoreConstants.LOGIN_USER_KEY);
		if(loginSession!=null){
			try{
				// The login info's own attribute is tried first; if that is null, a bean property
				// of the same name is read, and any failure, including a non-String value, becomes
				// a JspException.
				String value = loginSession.getAttribute(getProperty());
				if(value==null)value = (String)PropertyUtils.getProperty(loginSession,getProperty());
				print(value);
			}catch(Exception e){
				throw new JspException(e);	
			}
		}
		return EVAL_PAGE;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
	
}
