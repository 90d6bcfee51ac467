/*
 * Stand-in for a class of the snappy web framework that is not in this repository: a theme read
 * from a themes/<id>/theme.xml file.
 */
package taiji.snappy.web.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class Theme {
	private String id;
	private String name;
	private String extend;
	private String preview;
	private String description;
	private int fontsize;
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private String pagination;

	public Theme(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public String getPagination() {
		return pagination;
	}

	public void setPagination(String pagination) {
		this.pagination = pagination;
	}
}
