/*
 * Stand-in for an interface of the snappy web framework that is not in this repository: what the
 * framework asks the application for (permission, dictionaries, theme).
 */
package taiji.snappy.web;

import javax.servlet.ServletRequest;

import taiji.snappy.web.bean.Theme;
import taiji.snappy.web.dictionary.Dictionary;

public interface WebInterface {

	public Dictionary getDictionarys(String dictype);

	public boolean isPermitted(ServletRequest request, String roleId);

	public Theme getTheme();
}
