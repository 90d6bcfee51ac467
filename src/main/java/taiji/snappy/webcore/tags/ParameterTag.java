/*
 * JSP tag that looks up a parameter through ParameterService by type, code and value. When equal
 * or notequal is set, it works as a condition: doStartTag compares the result and includes or
 * skips the body, and doEndTag prints nothing. Otherwise doEndTag prints the value, or an empty
 * string when there is none.
 */
package taiji.snappy.webcore.tags;

import javax.servlet.jsp.JspException;

import taiji.snappy.webcore.service.ParameterService;

public class ParameterTag extends WebCoreBaseTag {
	private static final long serialVersionUID = 1L;

    private String type;
    private String code;
    private String value;
    private String equal;
    private String notequal;

    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getEqual() {
		return equal;
	}

	public void setEqual(String equal) {
		this.equal = equal;
	}

	public String getNotequal() {
		return notequal;
	}

	public void setNotequal(String notequal) {
		this.notequal = notequal;
	}

	public ParameterTag() {
		super();
	}

	public int doStartTag() throws JspException {
		// In condition mode a missing parameter is compared as "", e.g. equal="1" with no
		// parameter skips the body, while notequal="1" includes it.
		if( getEqual()!=null || getNotequal()!=null ){
			String newValue = ParameterService.getParameter(type,code,value);
			// When both equal and notequal are set, only equal is used.
			if(getEqual()!=null){
				if(getEqual().equals(newValue==null?"":newValue)){
					return EVAL_BODY_INCLUDE;
				}else{
					return SKIP_BODY;
				}
			}else{
				if(getNotequal().equals(newValue==null?"":newValue)){
					return SKIP_BODY;
				}else{
					return EVAL_BODY_INCLUDE;
				}
			}
		}else{
			// Outside condition mode the body is not included directly, and the output comes from
			// doEndTag.
			return EVAL_BODY_BUFFERED;
		}
	}
	
	public int doEndTag() throws JspException {
		if( getEqual()!=null || getNotequal()!=null ){
			return EVAL_PAGE;
		}
		
		try{
			String newValue = ParameterService.getParameter(type,code,value);
			print(newValue==null?"":newValue);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new JspException(ex.getMessage(),ex);
		}
		return EVAL_PAGE;
	}
	
	public void release() {
		super.release();
        // Clears every attribute so a reused tag instance does not keep earlier values.
        type = null;
        code = null;
        this.value = null;
        equal = null;
        notequal = null;
	}
}
