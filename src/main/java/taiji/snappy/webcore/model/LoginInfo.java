package taiji.snappy.webcore.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import taiji.snappy.webcore.WebCoreConstants;

/**
 * 登录用户会话信息
 * <p>
 * Kept in the HTTP session under WebCoreConstants.LOGIN_USER_KEY by the application's login. The
 * level is one of WebCoreConstants.USER, MANAGER or ADMINISTRATOR.
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = null;
	private String name = null;
	private int level = WebCoreConstants.USER;
	private int pageSize = 20;
	private String theme = null;
	private Set<String> permissions = new HashSet<String>();
	private Map<String, String> attributes = new HashMap<String, String>();

	public LoginInfo(String id, String name, int level) {
		this.id = id;
		this.name = name;
		this.level = level;
	}

	/**
	 * The login of the request's session, or null when there is no session or no login.
	 */
	public static LoginInfo getLoginInfo(ServletRequest request) {
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		if (session == null)
			return null;
		return (LoginInfo) session.getAttribute(WebCoreConstants.LOGIN_USER_KEY);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public boolean isManager() {
		return level == WebCoreConstants.MANAGER;
	}

	/**
	 * True when the role, item or function id was granted with addPermission.
	 */
	public boolean isPermitted(String id) {
		return permissions.contains(id);
	}

	public void addPermission(String id) {
		permissions.add(id);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}
}
