/*
 * Stand-in for a class of the snappy web framework that is not in this repository: the request,
 * the response and the action context of the current thread, bound and cleared by the host.
 */
package taiji.snappy.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionLocal {
	private static final ThreadLocal<Object[]> CURRENT = new ThreadLocal<Object[]>();

	public static void bind(HttpServletRequest request, HttpServletResponse response, ActionContext context) {
		CURRENT.set(new Object[] { request, response, context });
	}

	public static void clear() {
		CURRENT.remove();
	}

	private static Object get(int index) {
		Object[] current = CURRENT.get();
		return current == null ? null : current[index];
	}

	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) get(0);
	}

	public static HttpServletResponse getResponse() {
		return (HttpServletResponse) get(1);
	}

	public static ActionContext getActionContext() {
		return (ActionContext) get(2);
	}
}
