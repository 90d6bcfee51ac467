/*
 * Stand-in for a class of the snappy web framework that is not in this repository: the context of
 * the action being run, with its environment properties.
 */
package taiji.snappy.web.action;

import java.util.Properties;

public class ActionContext {
	public Properties env = new Properties();
}
