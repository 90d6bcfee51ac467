/*
 * Checks the access rules through the public entry points, using mock requests whose session holds
 * a LoginInfo or nothing. Permission strings, the login-check switch, the dictionary pool and the
 * theme go through SnappyWebInterfaceImpl, and the session monitor's static registry is filled and
 * emptied by hand. Changes to shared static state are undone in finally blocks, so the other tests
 * in this run still see the defaults.
 */
package taiji.snappy.webcore;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import taiji.snappy.web.action.ActionLocal;
import taiji.snappy.web.dictionary.Dictionary;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.model.QueryCondication;
import taiji.snappy.webcore.model.SystemItem;
import taiji.snappy.webcore.model.SystemMenu;
import taiji.snappy.webcore.util.SnappyWebResources;
import taiji.snappy.webcore.util.WebCoreUtils;

/** Permission, sessions, menus, versions and the hidden web resources. */
public class AccessTest {
	/**
	 * Stores the login under LOGIN_USER_KEY, the key LoginInfo.getLoginInfo reads; for null, no
	 * session is created, so the request counts as having no login.
	 */
	static MockHttpServletRequest requestOf(LoginInfo login) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		if (login != null)
			request.getSession().setAttribute(WebCoreConstants.LOGIN_USER_KEY, login);
		return request;
	}

	@Test
	public void isPermittedFollowsRolesAndTheLoginCheckSwitch() {
		SnappyWebInterfaceImpl web = new SnappyWebInterfaceImpl();
		// A blank permission passes even with no login, while a real id such as r1 fails.
		assertTrue(web.isPermitted(requestOf(null), " "));
		assertFalse(web.isPermitted(requestOf(null), "r1"));
		LoginInfo user = new LoginInfo("u", "U", WebCoreConstants.USER);
		user.addPermission("r2");
		assertFalse(web.isPermitted(requestOf(user), "r1"));
		// The permission string is a "|"-separated list and one granted id is enough: r1 fails,
		// but "r1|r2" passes through r2.
		assertTrue(web.isPermitted(requestOf(user), "r1|r2"));
		// A MANAGER passes any permission without grants; an ADMINISTRATOR with no grants is
		// refused.
		assertTrue(web.isPermitted(requestOf(new LoginInfo("m", "M", WebCoreConstants.MANAGER)), "r9"));
		assertFalse(web.isPermitted(requestOf(new LoginInfo("a", "A", WebCoreConstants.ADMINISTRATOR)), "r9"));
		// With FRAMEWORK_LOGIN_CHECK set to FALSE, a request with no login passes. The property is
		// removed in finally so the switch never leaks into later assertions.
		WebCoreConfiguration.getProperties().setProperty(WebCoreConstants.FRAMEWORK_LOGIN_CHECK, "FALSE");
		try {
			assertTrue(web.isPermitted(requestOf(null), "r1"));
		} finally {
			WebCoreConfiguration.getProperties().remove(WebCoreConstants.FRAMEWORK_LOGIN_CHECK);
		}
		Dictionary sex = new Dictionary();
		DictionaryPool.putDictionary("access.sex", sex);
		assertSame(sex, web.getDictionarys("access.sex"));
		LoginInfo themed = new LoginInfo("t", "T", WebCoreConstants.USER);
		themed.setTheme("green");
		// getTheme takes no request, so the request is bound to the thread first; clear runs in
		// finally so the thread keeps no binding.
		ActionLocal.bind(requestOf(themed), null, null);
		try {
			assertEquals("green", web.getTheme().getId());
		} finally {
			ActionLocal.clear();
		}
	}

	@Test
	public void sessionMonitorTracksAndKicksUsers() {
		MockHttpSession session = new MockHttpSession();
		LoginInfo login = new LoginInfo("u1", "U1", WebCoreConstants.USER);
		session.setAttribute(WebCoreConstants.LOGIN_USER_KEY, login);
		// Registers the id against the session; getLoginSession then returns the LoginInfo held in
		// that session.
		SnappyWebSessionMonitor.userOnline("u1", session);
		assertSame(login, SnappyWebSessionMonitor.getLoginSession("u1"));
		assertEquals("[u1]", Arrays.toString(SnappyWebSessionMonitor.getOnlineUsers()));
		// Kicking with a message removes the login from the session, stores the message under the
		// kick key and takes the user offline.
		SnappyWebSessionMonitor.kickUser("u1", "已在别处登录");
		assertFalse(SnappyWebSessionMonitor.isOnline("u1"));
		assertNull(session.getAttribute(WebCoreConstants.LOGIN_USER_KEY));
		assertEquals("已在别处登录", session.getAttribute(WebCoreConstants.LOGIN_USER_SESSION_KICK_MESSAGE_KEY));

		MockHttpSession guestSession = new MockHttpSession();
		// This id matches the repeat-login pattern, so kickUser leaves it online; only the
		// session's destruction removes it.
		SnappyWebSessionMonitor.userOnline("guest7", guestSession);
		SnappyWebSessionMonitor.kickUser("guest7");
		assertTrue("ids matching the repeat-login regex stay", SnappyWebSessionMonitor.isOnline("guest7"));
		new SnappyWebSessionMonitor().sessionDestroyed(new HttpSessionEvent(guestSession));
		assertFalse(SnappyWebSessionMonitor.isOnline("guest7"));
		// With no users online, getOnlineUsers returns null rather than an empty array.
		assertNull(SnappyWebSessionMonitor.getOnlineUsers());
	}

	@Test
	public void kicksWhileTheOnlineUsersAreListed() throws Exception {
		// The 50 stay users keep the list from ever being empty while a second thread adds and
		// kicks 20000 other ids and this thread keeps listing. This runs listing and kicking at
		// the same time.
		final MockHttpSession session = new MockHttpSession();
		for (int i = 0; i < 50; i++)
			SnappyWebSessionMonitor.userOnline("stay" + i, session);
		// An exception thrown in another thread does not fail the test on its own, so it is kept
		// here and asserted after the join.
		final Throwable[] failure = new Throwable[1];
		Thread kicker = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 20000; i++) {
						SnappyWebSessionMonitor.userOnline("k" + i, session);
						SnappyWebSessionMonitor.kickUser("k" + i);
					}
				} catch (Throwable e) {
					failure[0] = e;
				}
			}
		};
		kicker.start();
		try {
			while (kicker.isAlive())
				SnappyWebSessionMonitor.getOnlineUsers();
		} finally {
			// The join comes before the stay users are removed, so the kicker has finished before
			// the registry is expected to be empty again.
			kicker.join();
			for (int i = 0; i < 50; i++)
				SnappyWebSessionMonitor.userOffline("stay" + i);
		}
		assertNull(failure[0]);
		assertNull(SnappyWebSessionMonitor.getOnlineUsers());
	}

	@Test
	public void menusFollowTheLoginsLevelAndItems() {
		SystemMenu menu = new SystemMenu();
		menu.setLevel(WebCoreConstants.USER);
		menu.addItem(new SystemItem("i1", "One", "/one"));
		menu.addItem(new SystemItem("i2", "Two", "/two"));
		// A USER-level menu admits a request with no login. It refuses a USER who holds neither
		// item id, admits one once i2 is granted, and refuses an ADMINISTRATOR.
		assertTrue(menu.isPermitted(requestOf(null)));
		LoginInfo user = new LoginInfo("u", "U", WebCoreConstants.USER);
		assertFalse(menu.isPermitted(requestOf(user)));
		user.addPermission("i2");
		assertTrue(menu.isPermitted(requestOf(user)));
		assertEquals("i2", menu.getFirstItem(requestOf(user)).getId());
		assertFalse(menu.isPermitted(requestOf(new LoginInfo("a", "A", WebCoreConstants.ADMINISTRATOR))));
	}

	@Test
	public void versionsCompareByNumericParts() {
		// Versions are compared part by part as numbers, and the result is 1 when the second is
		// newer: 1.10 beats 1.2 because 10 > 2, 1.2.0 beats 1.2 through its extra part, and 2.0
		// against 1.9.9 gives -1.
		assertEquals(1, WebCoreUtils.compareVersion("1.2", "1.10"));
		assertEquals(1, WebCoreUtils.compareVersion("1.2", "1.2.0"));
		assertEquals(-1, WebCoreUtils.compareVersion("2.0", "1.9.9"));
		assertEquals(0, WebCoreUtils.compareVersion("1.0", "1.0"));
		// Built with null and given null values, the condition still reports 2 for getTimes and
		// "0秒钟" for its keep time.
		QueryCondication condition = new QueryCondication(null);
		condition.setValues(null);
		assertEquals(2, condition.getTimes());
		assertEquals("0秒钟", condition.getKeepTime());
	}

	@Test
	public void noResourceBundleMeansNoResources() throws Exception {
		// Initialising from a resource name that has no bundle leaves every path unknown: exist is
		// false and the data is null.
		SnappyWebResources.initlization("META-INF/snappy-webcore.resource");
		assertFalse(SnappyWebResources.exist("/index.js"));
		assertNull(SnappyWebResources.getResourceData("/index.js"));
	}
}
