/*
 * Stand-in for a class of the snappy web framework that is not in this repository: one entry of a
 * Dictionary, with the bean it was built from.
 */
package taiji.snappy.web.dictionary;

import java.util.Objects;

import org.apache.commons.beanutils.PropertyUtils;

public class LabelValueBean {
	private String value;
	private String label;
	private Object source;

	public LabelValueBean(String value, String label, Object source) {
		this.value = value;
		this.label = label;
		this.source = source;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * A property of the source bean (of this entry when it has none); null when the property is
	 * missing or null.
	 */
	public String getProperty(String name) {
		try {
			return Objects.toString(PropertyUtils.getProperty(source == null ? this : source, name), null);
		} catch (Exception e) {
			return null;
		}
	}
}
