/*
 * Menu entry of a plugin: the constructor fixes id, name and url, and the function list is
 * attached later with setFunctions; the start-up test reads demo.item.add as the first function of
 * the cached demo plugin's first item.
 */
package taiji.snappy.webcore.plugin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 插件功能项：一个菜单项及其功能点
 */
public class PluginItem implements Serializable {
	private static final long serialVersionUID = 1L;

	String id = null;
	String name = null;
	String url = null;

	/**
	 * Null when the descriptor's item has no function elements.
	 */
	List<ItemFunction> functions = null;

	public PluginItem(String id, String name, String url) {
		this.id = id;
		this.name = name;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public List<ItemFunction> getFunctions() {
		return functions;
	}

	public void setFunctions(List<ItemFunction> functions) {
		this.functions = functions;
	}
}
