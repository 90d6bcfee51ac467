/*
 * Mutable bean with one getter and one setter per field and no checks, so any field may be null;
 * the value field is the text a parameter starts with, which ExampleParameterService passes to
 * ParameterService.setParameterValue under the type's id and this id.
 */
package taiji.snappy.webcore.plugin.model;

import java.io.Serializable;

/**
 * 系统参数定义
 */
public class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;

	String id = null;
	String name = null;
	String inputtype = null;
	/**
	 * The start-up test expects "20" here for the first parameter of the type demo.params.
	 */
	String value = null;
	String dictype = null;
	String style = null;
	String styleClass = null;
	String remark = null;
	String regex = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInputtype() {
		return inputtype;
	}

	public void setInputtype(String inputtype) {
		this.inputtype = inputtype;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDictype() {
		return dictype;
	}

	public void setDictype(String dictype) {
		this.dictype = dictype;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}
}
