/*
 * Stand-in for a class of the snappy web framework that is not in this repository: one action
 * mapping of a snappyweb file (path, class, method, role and named forwards).
 */
package taiji.snappy.web.action;

import java.util.HashMap;
import java.util.Map;

public class ActionFunction {
	private String path;
	private String className;
	private String method;
	private String role;
	private Map<String, String> forwards = new HashMap<String, String>();

	public ActionFunction(String path, String className, String method, String role) {
		this.path = path;
		this.className = className;
		this.method = method;
		this.role = role;
	}

	public String getPath() {
		return path;
	}

	public String getClassName() {
		return className;
	}

	/** "execute" unless the mapping names another method. */
	public String getMethod() {
		return method == null || method.equals("") ? "execute" : method;
	}

	public String getRole() {
		return role;
	}

	public void addForward(String name, String path) {
		forwards.put(name, path);
	}

	public String getForward(String name) {
		return forwards.get(name);
	}
}
