/*
 * Stand-in for an interface of the snappy web framework that is not in this repository: the
 * application's start-up, per-action and shut-down hooks, called by the ActionServlet.
 */
package taiji.snappy.web;

import taiji.snappy.web.action.ActionServlet;
import taiji.snappy.web.exception.SnappyWebException;

public interface WebContextListener {

	public void beforeInitlization(ActionServlet servlet);

	public void afterInitlization(ActionServlet servlet);

	public void beforeAction() throws SnappyWebException;

	public void afterAction() throws SnappyWebException;

	public void destory();
}
