/*
 * Only getters are public, so the constructor's id and name stay fixed from outside the package;
 * classes in this package can still write the package-private fields.
 */
package taiji.snappy.webcore.plugin.model;

import java.io.Serializable;

/**
 * 功能项下的功能点
 */
public class ItemFunction implements Serializable {
	private static final long serialVersionUID = 1L;

	String id = null;
	String name = null;

	public ItemFunction(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
