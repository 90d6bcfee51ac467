/*
 * Drives WebWorkAction's query and action templates through Items, a subclass that records each
 * hook call in order in a string. It also checks WebAction's helpers for output, logging, errors,
 * messages and dictionaries. Each test obtains its action from prepare(). prepare makes a fresh
 * mock request and response, sets the given parameters, puts a LoginInfo with page size 15 in the
 * session, and wires new page values, errors and messages into the action. The static request and
 * response fields are replaced on each call, so assertions always read those of the latest
 * prepare.
 */
package taiji.snappy.webcore.service;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import taiji.snappy.web.bean.TreeNode;
import taiji.snappy.web.dictionary.Dictionary;
import taiji.snappy.web.page.PageErrors;
import taiji.snappy.web.page.PageMessages;
import taiji.snappy.web.page.PageValues;
import taiji.snappy.webcore.WebCoreConstants;
import taiji.snappy.webcore.exception.UnknownRequestException;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.plugin.model.ItemFunction;

/** The action templates and the output and logging helpers. */
public class WebActionTest {
	/**
	 * Each hook appends to calls, so a test can check both which hooks ran and their order.
	 */
	public static class Items extends WebWorkAction {
		String calls = "";

		public void onQueryInit() {
			calls += "init;";
		}

		public Object onQuery(int currentPage, int pageSize) {
			calls += "query " + currentPage + "/" + pageSize + ";";
			// A String result is expected to become the view name. A list is expected to be stored
			// in the "resultPage" request attribute, and the view is then "default".
			return currentPage == 3 ? "page" : Arrays.asList("row");
		}

		public String onModifyAction(String method) {
			calls += "modify " + method + ";";
			// Returning null is expected to leave the view at "default".
			return null;
		}

		public String onDetail() {
			return "detail";
		}
	}

	static MockHttpServletRequest request = new MockHttpServletRequest();
	static MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * The parameters are read as name/value pairs. An odd count makes parameters[i + 1] run past
	 * the end of the array.
	 */
	static <T extends WebAction> T prepare(T action, String... parameters) {
		request = new MockHttpServletRequest();
		response = new MockHttpServletResponse();
		for (int i = 0; i < parameters.length; i += 2)
			request.setParameter(parameters[i], parameters[i + 1]);
		LoginInfo login = new LoginInfo("u1", "User", WebCoreConstants.USER);
		// This page size is the value onQuery receives as pageSize ("/15" in the recorded calls).
		login.setPageSize(15);
		request.getSession().setAttribute(WebCoreConstants.LOGIN_USER_KEY, login);
		action.setValues(new PageValues(request));
		action.setErrors(new PageErrors());
		action.setMessages(new PageMessages());
		action.setRequest(request);
		action.setResponse(response);
		return action;
	}

	@Test
	public void queryPagesWithTheLoginsPageSize() throws Exception {
		// With currentPage given, onQueryInit is skipped and onQuery(3, 15) runs. Its String
		// "page" is returned as the view.
		Items items = prepare(new Items(), "action", "query", "currentPage", "3");
		assertEquals("page", items.query());
		assertEquals("query 3/15;", items.calls);
		// Without currentPage, the init hook runs first and then page 1 is queried. The list goes
		// to "resultPage".
		items = prepare(new Items(), "action", "query");
		assertEquals("the list page", "default", items.query());
		assertEquals("init;query 1/15;", items.calls);
		assertEquals(Arrays.asList("row"), request.getAttribute("resultPage"));
		// Without an action parameter, only the init hook runs and no page is queried.
		items = prepare(new Items());
		assertEquals("default", items.query());
		assertEquals("init;", items.calls);
	}

	@Test
	public void actionDispatchesOnActionAndMethod() throws Exception {
		// "create" without a method shows the form ("default"). With method=save it reports
		// "success".
		assertEquals("default", prepare(new Items(), "action", "create").action());
		assertEquals("success", prepare(new Items(), "action", "create", "method", "save").action());
		// For "modify", the method value is handed to onModifyAction, whose null result gives
		// "default".
		Items items = prepare(new Items(), "action", "modify", "method", "check");
		assertEquals("default", items.action());
		assertEquals("modify check;", items.calls);
		// batchdel gives "success" and detail returns onDetail's view. An action the template does
		// not know, such as "import", must throw UnknownRequestException.
		assertEquals("success", prepare(new Items(), "action", "batchdel").action());
		assertEquals("detail", prepare(new Items(), "action", "detail").action());
		assertEquals("default", prepare(new Items(), "action", "export").action());
		try {
			prepare(new Items(), "action", "import").action();
			// fail() sits inside the try, so the test fails when no exception is thrown; the empty
			// catch accepts only UnknownRequestException.
			fail();
		} catch (UnknownRequestException e) {
		}
	}

	@Test
	public void outputHelpersWriteTheResponse() throws Exception {
		WebAction action = prepare(new WebAction());
		// A node's children appear under "children" only when it has any, as the expected JSON
		// shows for nodes "2" and "3".
		action.outJsonData(Arrays.asList(new TreeNode("1", "a").addChild(new TreeNode("2", "b")), new TreeNode("3", "c")));
		assertEquals("[{\"id\":\"1\",\"text\":\"a\",\"children\":[{\"id\":\"2\",\"text\":\"b\"}]},{\"id\":\"3\",\"text\":\"c\"}]",
				response.getContentAsString().trim());
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		// A single node is still wrapped in a one-element JSON array.
		assertEquals("[{\"id\":\"9\",\"text\":\"单\"}]", action.toJsonData(new TreeNode("9", "单")));

		action = prepare(new WebAction());
		action.outXmlData("<a/>");
		assertTrue(response.getContentType().startsWith("application/xml"));
		assertEquals("UTF-8", response.getCharacterEncoding());

		action = prepare(new WebAction());
		// The bytes must arrive unchanged; the third argument is passed as null here.
		action.outStreamData(new java.io.ByteArrayInputStream(new byte[] { 1, 2, 3 }), "application/octet-stream", null);
		assertArrayEquals(new byte[] { 1, 2, 3 }, response.getContentAsByteArray());
	}

	@Test
	public void logErrorsMessagesAndDictionariesGoToTheRequest() throws Exception {
		WebAction action = prepare(new WebAction());
		// The status is stored as the string "false", not as a Boolean.
		action.log("delete", "删除了一项", false);
		assertEquals("delete", request.getAttribute(WebCoreConstants.LOG_ACTION_KEY));
		assertEquals("删除了一项", request.getAttribute(WebCoreConstants.LOG_MESSAGE_KEY));
		assertEquals("false", request.getAttribute(WebCoreConstants.LOG_MESSAGE_STATUS_KEY));
		// The one-argument form sets only the message attribute, replacing the earlier one.
		action.log("只有描述");
		assertEquals("只有描述", request.getAttribute(WebCoreConstants.LOG_MESSAGE_KEY));

		action.addError("name", "必填");
		action.addMessage("已保存", 1);
		// Errors and messages are each kept as arrays whose element 1 is the text.
		assertEquals("必填", action.getErrors().getErrors().get(0)[1]);
		assertEquals("已保存", action.getMessages().getMessages().get(0)[1]);

		// The dictionary reads each item's "id" and "name" properties as key and label, and is
		// stored under the given request attribute name.
		action.setDictionary("functions", Arrays.asList(new ItemFunction("f1", "新增")), "id", "name");
		assertEquals("新增", ((Dictionary) request.getAttribute("functions")).getLabel("f1"));
		assertEquals("u1", action.getLoginInfo().getId());
	}
}
