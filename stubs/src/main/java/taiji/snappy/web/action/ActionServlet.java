/*
 * Stand-in for the snappy web framework's ActionServlet, which is not in this repository. It does
 * the host's part for this code: at start it sets the web root, loads the Spring bean file
 * (init parameter "beans"), creates the WebContextListener ("listener") and the WebInterface
 * ("interface"), runs the listener's start-up and reads the action mappings of every snappyweb
 * file. A request for a mapped path (the servlet path less ".do") is checked with isPermitted and
 * runs its action, after which the thread's db sessions are closed; another path that
 * SnappyWebResources holds is written out; the rest is 404.
 *
 * A snappyweb file:
 * <snappyweb>
 *   <action path="/a/b.action" class="..." method="query" role="...">
 *     <forward name="default" path="/a/b.jsp"/>
 *   </action>
 * </snappyweb>
 */
package taiji.snappy.web.action;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import taiji.snappy.db.SnappydbUtil;
import taiji.snappy.toolkit.common.WebUtils;
import taiji.snappy.web.WebContextListener;
import taiji.snappy.web.WebInterface;
import taiji.snappy.web.config.SnappyWebConfiguration;
import taiji.snappy.web.page.PageErrors;
import taiji.snappy.web.page.PageMessages;
import taiji.snappy.web.page.PageValues;
import taiji.snappy.web.utils.SnappyWebUtils;
import taiji.snappy.webcore.service.WebAction;
import taiji.snappy.webcore.util.SnappyWebResources;

public class ActionServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private WebContextListener listener;
	private WebInterface webInterface;
	private Map<String, ActionFunction> functions = new HashMap<String, ActionFunction>();

	@Override
	public void init() throws ServletException {
		try {
			String webRoot = getServletContext().getRealPath("/");
			if (webRoot != null)
				WebUtils.setWebRootFolder(new File(webRoot));
			String beans = getInitParameter("beans");
			if (beans != null)
				SnappyWebConfiguration.getConfiguration().loadBeans(beans);
			listener = (WebContextListener) newInstance(getInitParameter("listener"));
			webInterface = (WebInterface) newInstance(getInitParameter("interface"));
			SnappyWebUtils.autoWrapBean(listener);
			listener.beforeInitlization(this);
			for (String configFile : SnappyWebConfiguration.getConfiguration().getConfigFiles())
				readMappings(configFile);
			listener.afterInitlization(this);
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private static Object newInstance(String className) throws Exception {
		return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
	}

	private void readMappings(String configFile) throws Exception {
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(configFile);
		if (is == null)
			throw new ServletException("snappyweb file \"" + configFile + "\" not found");
		try {
			Element root = new SAXReader().read(is).getRootElement();
			for (Iterator<Element> it = root.elementIterator("action"); it.hasNext();) {
				Element action = it.next();
				ActionFunction function = new ActionFunction(action.attributeValue("path"),
						action.attributeValue("class"), action.attributeValue("method"), action.attributeValue("role"));
				for (Iterator<Element> fit = action.elementIterator("forward"); fit.hasNext();) {
					Element forward = fit.next();
					function.addForward(forward.attributeValue("name"), forward.attributeValue("path"));
				}
				functions.put(function.getPath(), function);
			}
		} finally {
			is.close();
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
		ActionFunction function = functions.get(path.endsWith(".do") ? path.substring(0, path.length() - 3) : path);
		if (function == null) {
			byte[] data = SnappyWebResources.getResourceData(path);
			if (data == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			String contentType = SnappyWebConfiguration.getContentType(path);
			if (contentType != null)
				response.setContentType(contentType);
			response.getOutputStream().write(data);
			return;
		}
		if (!webInterface.isPermitted(request, function.getRole())) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		ActionLocal.bind(request, response, new ActionContext());
		try {
			WebAction action = (WebAction) newInstance(function.getClassName());
			action.setValues(new PageValues(request));
			action.setErrors(new PageErrors());
			action.setMessages(new PageMessages());
			action.setRequest(request);
			action.setResponse(response);
			action.setFunction(function);
			SnappyWebUtils.autoWrapBean(action);
			listener.beforeAction();
			String forward = (String) action.getClass().getMethod(function.getMethod()).invoke(action);
			listener.afterAction();
			if (forward != null) {
				String forwardPath = function.getForward(forward);
				if (forwardPath == null)
					throw new ServletException("no forward \"" + forward + "\" for " + function.getPath());
				request.getRequestDispatcher(forwardPath).forward(request, response);
			}
		} catch (InvocationTargetException e) {
			throw new ServletException(e.getCause());
		} catch (ServletException | IOException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		} finally {
			ActionLocal.clear();
			SnappydbUtil.closeSession();
		}
	}

	@Override
	public void destroy() {
		if (listener != null) {
			log("destory " + listener.getClass().getName());
			listener.destory();
		}
	}
}
