/*
 * JSP tag that prints a WebCoreConfiguration property chosen by name, or an empty string when the
 * property is unset. Any error while reading or printing becomes a JspException.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import taiji.snappy.web.utils.SnappyWebUtils;
import taiji.snappy.webcore.WebCoreConfiguration;

public class PropertyValueTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;
	
    private String name = null;
    private boolean url = false;
    
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isUrl() {
		return url;
	}

	public void setUrl(boolean url) {
		this.url = url;
	}

	public PropertyValueTag() {
		super();
	}

	public int doEndTag() throws JspException {
		try{
			String value = WebCoreConfiguration.getProperty(getName());
			// When url is true, the value is passed through SnappyWebUtils.getResourceUrl with the
			// current request before it is printed.
			if(url){
				print(value==null?"":SnappyWebUtils.getResourceUrl((HttpServletRequest)pageContext.getRequest(),value));
			}else{
				print(value==null?"":value);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			throw new JspException(ex.getMessage(),ex);
		}
		return EVAL_PAGE;
	}
}
