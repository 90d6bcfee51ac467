/*
 * Starts the web core inside an ActionServlet built from mock servlet config over the real web
 * root, then checks plugin loading, the plugin cache, the parameter values, request handling by
 * role, action logging, transaction cleanup and shut-down. A single servlet started before the
 * class serves the requests, and some tests start extra ones to watch a restart. The data in the
 * demo database is shared, so tests that add rows remove them again.
 */
package taiji.snappy.webcore;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.servlet.ServletException;

import org.codehaus.xfire.XFire;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import taiji.snappy.db.SnappydbTranscation;
import taiji.snappy.db.SnappydbUtil;
import taiji.snappy.db.exception.SnappydbException;
import taiji.snappy.toolkit.common.ObjectUtils;
import taiji.snappy.toolkit.common.WebUtils;
import taiji.snappy.web.action.ActionServlet;
import taiji.snappy.web.config.SnappyWebConfiguration;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.plugin.model.Plugin;
import taiji.snappy.webcore.service.ParameterService;
import taiji.snappy.webcore.service.WebAction;
import taiji.snappy.webcore.service.WebThemeService;
import taiji.snappy.webcore.xfire.SnappyXFireServlet;

/** Start-up, requests and shut-down, with the ActionServlet as host. */
public class StartupTest {
	static File webRoot = WebUtils.getWebRootFolder();
	static ActionServlet servlet;

	/**
	 * Each call starts a fresh servlet over the same web root and the same test/beans.xml, so a
	 * restart sees the cache files the earlier start wrote.
	 */
	static ActionServlet start() throws Exception {
		MockServletConfig config = new MockServletConfig(new MockServletContext("file:" + webRoot));
		config.addInitParameter("beans", "test/beans.xml");
		config.addInitParameter("listener", SnappyWebContextListener.class.getName());
		config.addInitParameter("interface", SnappyWebInterfaceImpl.class.getName());
		ActionServlet servlet = new ActionServlet();
		servlet.init(config);
		return servlet;
	}

	@BeforeClass
	public static void startOnce() throws Exception {
		// Empties WEB-INF/cache before the first start so every plugin counts as new and its
		// set-up SQL runs; listFiles returns null when the folder does not exist, which the
		// ternary turns into no files.
		for (File cache : new File(webRoot, "WEB-INF/cache").listFiles() == null ? new File[0]
				: new File(webRoot, "WEB-INF/cache").listFiles())
			cache.delete();
		servlet = start();
	}

	@AfterClass
	public static void stop() {
		servlet.destroy();
	}

	/**
	 * Closes the session in finally so the count leaves no open session behind on the test thread.
	 */
	static int seedRows() {
		try {
			return SnappydbUtil.currentActionDao("demo").count("item");
		} finally {
			SnappydbUtil.closeSession();
		}
	}

	@Test
	public void loadsChecksAndInstallsPlugins() throws Exception {
		// The keys are sorted before they are compared because the map's own order is not fixed;
		// the application's own plugin is checked beside demo and typed.
		assertEquals("[TAIJI_APPLICATION_PLUGIN, demo, typed]", Arrays.toString(RecordingServices.checked.keySet().stream().sorted().toArray()));
		assertTrue(RecordingServices.installed.containsAll(Arrays.asList("demo", "typed", "TAIJI_APPLICATION_PLUGIN")));
		assertTrue(RecordingServices.parameterTypes.contains("demo.params"));
		assertNotNull("the initializer is autowired, then init() runs", RecordingServices.wiredIntoInitlization);
		assertEquals("20", ParameterService.getParameterType("demo.params").getParameters().get(0).getValue());

		// Each plugin is cached as a serialized Plugin in WEB-INF/cache under its id with the
		// .efpc extension.
		Plugin cached = (Plugin) ObjectUtils.unSerializeFromFile(new File(webRoot, "WEB-INF/cache/demo.efpc"));
		assertEquals("demo.item.add", cached.getItems().get(0).getFunctions().get(0).getId());
		assertTrue(new File(webRoot, "snappy-test/readme.txt").exists());
		// The start-up publishes the default theme as the theme system property.
		assertEquals(WebThemeService.getDefaultTheme(), System.getProperty("theme"));
		assertEquals("the set-up SQL ran once, for the new plugin", 1, seedRows());
	}

	@Test
	public void unchangedPluginKeepsItsDatabase() throws Exception {
		// The extra row makes the count 2; after the restart it is still 2 because the set-up SQL
		// did not run again. The row is then deleted so that later counts see 1 again.
		SnappydbUtil.currentActionDao("demo").executeSQL("insert into DEMO_ITEM values('more', 'x', 2)");
		start();
		assertEquals("no set-up SQL on a start with the same version cached", 2, seedRows());
		SnappydbUtil.currentActionDao("demo").executeSQL("delete from DEMO_ITEM where ID = 'more'");
		SnappydbUtil.closeSession();
	}

	@Test
	public void anUnreadablePluginCacheSkipsOnlyThatPlugin() throws Exception {
		// The cache bytes are saved and restored in finally. In between, the unreadable file does
		// not stop the start, and it is left as written rather than replaced.
		File cache = new File(webRoot, "WEB-INF/cache/demo.efpc");
		byte[] kept = Files.readAllBytes(cache.toPath());
		Files.write(cache.toPath(), "no plugin".getBytes());
		try {
			start();
			assertEquals("the skipped plugin's cache is not rewritten", "no plugin", new String(Files.readAllBytes(cache.toPath())));
		} finally {
			Files.write(cache.toPath(), kept);
		}
	}

	/**
	 * The query is one "name=value" pair. The value is taken with a split limit of 2, so an
	 * encoded value ending in "=" padding, such as "ab==", comes through whole.
	 */
	static MockHttpServletResponse request(String path, String query, LoginInfo login) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		request.setServletPath(path);
		if (query != null)
			request.setParameter(query.split("=")[0], query.split("=", 2)[1]);
		if (login != null)
			request.getSession().setAttribute(WebCoreConstants.LOGIN_USER_KEY, login);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void servesMappedActionsByRole() throws Exception {
		String file = Base64.getUrlEncoder().encodeToString("class://test/typed-plugin.xml".getBytes("UTF-8"));
		MockHttpServletResponse download = request("/webcore/download.action.do", "file=" + file, null);
		assertTrue(download.getHeader("Content-Disposition").endsWith("typed-plugin.xml"));
		assertTrue(new String(download.getContentAsByteArray(), "UTF-8").contains("按类型依赖"));

		// The mapped action is refused with 403 without a login. A login holding demo.item is
		// forwarded to /done.jsp, and an unmapped path gives 404.
		assertEquals(403, request("/demo/item.action.do", "action=delete", null).getStatus());
		LoginInfo login = new LoginInfo("u1", "User", WebCoreConstants.USER);
		login.addPermission("demo.item");
		assertEquals("/done.jsp", request("/demo/item.action.do", "action=delete", login).getForwardedUrl());
		assertEquals(404, request("/nothing.do", null, null).getStatus());
	}

	/**
	 * Action class for the save and lose requests. save logs in its two forms: with an action
	 * code, or with only a description and the success flag. lose opens a transaction, inserts a
	 * row and then throws.
	 */
	public static class Orders extends WebAction {
		public String save() {
			if (getValues().getStringValue("ok", "").equals("false"))
				log("保存订单失败", false);
			else
				log("order.save", "保存订单 A-17", true);
			return null;
		}

		public String lose() throws Exception {
			SnappydbTranscation.beginTranscation();
			SnappydbUtil.currentActionDao("demo").executeSQL("insert into DEMO_ITEM values('lost', 'x', 3)");
			throw new IllegalStateException("lost");
		}
	}

	@Test
	public void loggedActionsReachTheAccessLogService() throws Exception {
		// logged collects across the whole run, so it is emptied before the three requests are
		// counted.
		RecordingServices.logged.clear();
		LoginInfo login = new LoginInfo("u2", "User", WebCoreConstants.USER);
		login.addPermission("demo.item");
		request("/demo/item.action.do", "action=delete", login);
		assertTrue("an action that logs nothing", RecordingServices.logged.isEmpty());
		request("/demo/save.action.do", null, login);
		request("/demo/save.action.do", "ok=false", null);
		// The request without a login and with ok=false gives the null user and null action code.
		assertEquals(Arrays.asList("u2|order.save|保存订单 A-17|true", "null|null|保存订单失败|false"), RecordingServices.logged);
	}

	@Test
	public void aFailedRequestLeavesNoTransactionBehind() throws Exception {
		try {
			// The action's exception reaches the caller wrapped in a ServletException. The count
			// staying at 1 shows that the row lose inserted in its open transaction was rolled
			// back.
			request("/demo/lose.action.do", null, null);
			fail();
		} catch (ServletException e) {
			assertEquals("lost", e.getCause().getMessage());
		}
		assertEquals(1, seedRows());
	}

	@Test
	public void webServiceServletServesTheConfiguredXFire() throws Exception {
		// A servlet initialised with an empty context still gets the xfire bean configured by the
		// start-up.
		SnappyXFireServlet xfireServlet = new SnappyXFireServlet();
		xfireServlet.init(new MockServletConfig(new MockServletContext()));
		assertSame(SnappyWebConfiguration.getBean("xfire", XFire.class.getName()), xfireServlet.getXFire());
	}

	@Test(expected = SnappydbException.class)
	public void shutDownForgetsTheDatabases() throws Exception {
		// Destroying a servlet unregisters the databases, so asking for a demo session afterwards
		// throws SnappydbException.
		ActionServlet second = start();
		second.destroy();
		SnappydbUtil.currentSession("demo");
	}
}
