/*
 * Holds one dependency declared in a plugin descriptor: whether its entries are plugin ids
 * (PLUGIN_ID) or plugin types (PLUGIN_TYPE), the alternative values, and an optional version.
 */
package taiji.snappy.webcore.plugin.model;

import java.io.Serializable;

public class DependPlugin implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int PLUGIN_ID = 0;
	public static final int PLUGIN_TYPE = 1;
	
	int type;
	String[] depends;
	String version;
	
	public DependPlugin(int type, String[] depends, String version) {
		this.type = type;
		this.depends = depends;
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public String[] getDepends() {
		return depends;
	}
	
	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		// Joins the alternatives with commas, so ["a","b"] prints a,b. It is used in the loader's
		// log message.
		if (depends == null) return null;
		StringBuffer s = new StringBuffer();
		for(String depend : depends) {
			if (s.length() == 0) {
				s.append(depend);
			} else {
				s.append(",").append(depend);
			}
		}
		return s.toString();
	}
}
