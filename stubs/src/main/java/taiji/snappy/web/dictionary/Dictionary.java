/*
 * Stand-in for a class of the snappy web framework that is not in this repository: ordered
 * value/label entries.
 */
package taiji.snappy.web.dictionary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.beanutils.PropertyUtils;

public class Dictionary {
	private List<LabelValueBean> entries = new ArrayList<LabelValueBean>();

	public Dictionary() {
	}

	/** One entry for each bean of the collection, read through the two properties; null stays null. */
	public Dictionary(Object beans, String valuePropertyName, String labelPropertyName) {
		for (Object bean : (Collection<?>) beans) {
			try {
				entries.add(new LabelValueBean(Objects.toString(PropertyUtils.getProperty(bean, valuePropertyName), null),
						Objects.toString(PropertyUtils.getProperty(bean, labelPropertyName), null), bean));
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public void add(String value, String label) {
		entries.add(new LabelValueBean(value, label, null));
	}

	public LabelValueBean getFromAll(String value) {
		for (LabelValueBean entry : entries) {
			if (entry.getValue() != null && entry.getValue().equals(value))
				return entry;
		}
		return null;
	}

	public String getLabel(String value) {
		LabelValueBean entry = getFromAll(value);
		return entry == null ? null : entry.getLabel();
	}

	public String getValue(String label) {
		for (LabelValueBean entry : entries) {
			if (entry.getLabel() != null && entry.getLabel().equals(label))
				return entry.getValue();
		}
		return null;
	}

	public void clear() {
		entries.clear();
	}

	/** A copy with its own entry list, so clearing one leaves the other. */
	@Override
	public Object clone() {
		Dictionary copy = new Dictionary();
		copy.entries.addAll(entries);
		return copy;
	}
}
