/*
 * Mutable bean that groups parameters under one id; the list stays null until setParameters is
 * called and is stored as passed, so the initParameters loops test it for null before reading its
 * size.
 */
package taiji.snappy.webcore.plugin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 系统参数类型：一组参数
 */
public class ParameterType implements Serializable {
	private static final long serialVersionUID = 1L;

	String id = null;
	String name = null;
	List<Parameter> parameters = null;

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

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}
}
