/*
 * Exercises the message store and the theme lookup through their static services, with the
 * assertions fixing the expected behaviour: newest-first paging, spilling to a file, lookup,
 * removal, concurrent adds and the order in which a request's theme is chosen. The message tests
 * share service state held per user id, so each test uses its own user ("m1", "m2"). The
 * theme-applying test binds its request, response and context to ActionLocal, and the @After
 * method clears that binding after every test.
 */
package taiji.snappy.webcore.service;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import taiji.snappy.web.action.ActionContext;
import taiji.snappy.web.action.ActionLocal;
import taiji.snappy.web.bean.Theme;
import taiji.snappy.web.pagination.WebPagination;
import taiji.snappy.webcore.WebCoreConstants;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.model.Message;
import taiji.snappy.webcore.model.MessageType;
import taiji.snappy.webcore.model.UserMessage;
import taiji.snappy.webcore.util.WebCoreUtils;

/** User messages and themes. */
public class MessagesAndThemesTest {
	@After
	public void unbind() {
		// Undoes ActionLocal.bind so that no test starts with another test's request, response and
		// context still bound.
		ActionLocal.clear();
	}

	@Test
	public void messagesPageNewestFirstAndSpillToTheStoreFile() {
		// Adds 25 messages with ids "0" to "24" in order; every later assertion relies on the last
		// one added ("24") being listed first.
		for (int i = 0; i < 25; i++)
			WebMessageService.addMessage("m1", new Message(String.valueOf(i), "notice", "第" + i + "条"));
		// Page 0 with size 10 is expected to give the first page: the total is 25 and the first
		// row is "24", the newest.
		WebPagination first = WebMessageService.getUserMessages("m1", 0, 10);
		assertEquals(25, first.getTotalCount());
		assertEquals("24", ((Message) first.getResult().get(0)).getId());
		// Page 3 of size 10 is the last page. Newest first, pages 1 to 3 hold 10, 10 and 5 rows,
		// so page 3 is rows 21 to 25, ids "4" down to "0", and its fifth row is "0".
		List<?> last = WebMessageService.getUserMessages("m1", 3, 10).getResult();
		assertEquals(5, last.size());
		assertEquals("0", ((Message) last.get(4)).getId());
		// Only 20 messages stay in memory (see the two-thread test), so after 25 adds the test
		// expects message/m1.dat under java.io.tmpdir to exist; the test does not remove the file
		// afterwards.
		assertTrue(new File(System.getProperty("java.io.tmpdir"), "message/m1.dat").exists());

		// Message "0" is the oldest, so it is expected to be outside the 20 kept in memory, yet
		// getMessage must still find it.
		assertEquals("第0条", WebMessageService.getMessage("m1", "0").getDescription());
		// Removal by id alone and removal by user and id must both work. Afterwards 25 - 2 = 23
		// messages remain.
		WebMessageService.removeMessage("0");
		WebMessageService.removeMessage("m1", "20");
		assertNull(WebMessageService.getMessage("m1", "0"));
		assertNull(WebMessageService.getMessage("m1", "20"));
		assertEquals(23, WebMessageService.getUserMessage("m1").getTotalSize());
		// For a user with no messages, the pagination is expected to carry a null result, not an
		// empty list.
		assertNull(WebMessageService.getUserMessages("nobody", 1, 10).getResult());
	}

	@Test
	public void messagesAddedFromTwoThreadsAreAllKept() throws Exception {
		// One UserMessage is shared by both threads, so any unsynchronized add could lose a
		// message or throw.
		final UserMessage box = new UserMessage("m2");
		// An exception thrown inside a thread would not fail the test by itself. It is kept here
		// and asserted null once both threads have joined.
		final Throwable[] failure = new Throwable[1];
		Thread[] adders = new Thread[2];
		for (int t = 0; t < adders.length; t++) {
			final String prefix = "t" + t + "-";
			adders[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 300; i++)
							box.addMessage(new Message(prefix + i, "notice", "消息"));
					} catch (Throwable e) {
						failure[0] = e;
					}
				}
			};
			adders[t].start();
		}
		// join waits until both threads have ended and makes their writes visible to this thread
		// before the counts are read.
		for (Thread adder : adders)
			adder.join();
		assertNull(failure[0]);
		// 2 × 300 = 600 adds. Only 20 are expected to stay in the list, but the total must count
		// all 600, so no add may be lost under contention.
		assertEquals(20, box.getMessages().size());
		assertEquals(600, box.getTotalSize());
	}

	@Test
	public void noticeViewUrlJoinsTheMessageId() {
		// The "notice" type is registered with the flag set to true and no URL. "plain" has
		// neither a flag nor a URL, and for it the view URL is expected to be null.
		WebMessageService.registerMessageType(new MessageType("notice", "通知", true));
		WebMessageService.registerMessageType(new MessageType("plain", "普通"));
		// A type with the flag gets the built-in detail URL, with the extra parameters "a=1"
		// placed between action=detail and messageId.
		assertEquals("/system/message.action.do?action=detail&a=1&messageId=7", WebCoreUtils.getNoticeViewUrl("notice", "7", "a=1"));
		WebMessageService.registerMessageType(new MessageType("view", "查看", "/view"));
		// A type with its own URL gets "?messageId=" appended. A blank parameter string (" ") is
		// dropped, so no stray "&" appears.
		assertEquals("/view?messageId=7", WebCoreUtils.getNoticeViewUrl("view", "7", " "));
		assertNull(WebCoreUtils.getNoticeViewUrl("plain", "7", null));
		// An unregistered type gives null rather than an error.
		assertNull(WebCoreUtils.getNoticeViewUrl("unknown", "7", null));
	}

	@Test
	public void themesAreReadFromTheWebRoot() {
		// Exactly two themes are expected, "blue" and "green", with the font size, headers,
		// pagination style, preview path and description each parsed into the Theme bean.
		assertEquals(2, WebThemeService.getApplicationThemes().size());
		Theme blue = WebThemeService.getApplicationTheme("blue");
		assertEquals(14, blue.getFontsize());
		assertEquals("blue.css", blue.getHeaders().get("css"));
		assertEquals("simple", blue.getPagination());
		assertEquals("/themes/blue/preview.jpg", blue.getPreview());
		assertEquals("蓝色主题", blue.getDescription());
		assertEquals(12, WebThemeService.getApplicationTheme("green").getFontsize());
	}

	@Test
	public void themeComesFromLoginThenCookieThenDefault() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// With no cookie and no login, the default theme applies.
		assertEquals(WebThemeService.getDefaultTheme(), WebCoreUtils.getTheme(request).getId());
		// The cookie named taiji_setting_theme is the next source of the theme.
		request.setCookies(new Cookie("taiji_setting_theme", "green"));
		assertEquals("green", WebCoreUtils.getTheme(request).getId());
		LoginInfo login = new LoginInfo("u1", "U", WebCoreConstants.USER);
		// A login whose theme names no known theme ("gone") is passed over, so the cookie still
		// decides.
		login.setTheme("gone");
		request.getSession().setAttribute(WebCoreConstants.LOGIN_USER_KEY, login);
		assertEquals("green", WebCoreUtils.getTheme(request).getId());
		// Once the login names a known theme, it wins over the cookie.
		login.setTheme("blue");
		assertEquals("blue", WebCoreUtils.getTheme(request).getId());
	}

	@Test
	public void applyThemeStoresTheChoiceEverywhere() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		LoginInfo login = new LoginInfo("u1", "U", WebCoreConstants.USER);
		request.getSession().setAttribute(WebCoreConstants.LOGIN_USER_KEY, login);
		ActionContext context = new ActionContext();
		// applyTheme takes no request or response argument, so the request, response and context
		// are bound to ActionLocal first.
		ActionLocal.bind(request, response, context);
		WebCoreUtils.applyTheme("green");
		assertEquals("green", response.getCookie("taiji_setting_theme").getValue());
		// The cookie lasts one year: 365 × 24 × 3600 = 31536000 seconds.
		assertEquals(31536000, response.getCookie("taiji_setting_theme").getMaxAge());
		assertEquals("green", context.env.getProperty("theme"));
		assertEquals("green", login.getTheme());
		// An unknown theme id is not stored; the login's theme is expected to fall back to the
		// default theme.
		WebCoreUtils.applyTheme("unknown");
		assertEquals(WebThemeService.getDefaultTheme(), login.getTheme());
	}
}
