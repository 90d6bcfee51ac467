/*
 * Immutable holder set only by the constructor; the menu test shows that a login is granted a menu
 * once its permissions contain one item's id.
 */
package taiji.snappy.webcore.model;

/**
 * 系统菜单项：其ID即权限ID
 */
public class SystemItem {

	private String id;
	private String name;
	private String url;

	public SystemItem(String id, String name, String url) {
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
}
