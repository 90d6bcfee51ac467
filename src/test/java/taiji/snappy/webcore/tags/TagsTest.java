/*
 * Tests ParameterService's registration and lookup of parameter types and values, and the JSP tags
 * that print configuration, parameters and login data. print() attaches a MockPageContext over the
 * test's request and response, runs the start and end of the tag, requires EVAL_PAGE, and returns
 * everything the response holds so far. Because of that, a test that prints twice on one response
 * gets the output concatenated; the tests either expect that or swap in a new response first.
 */
package taiji.snappy.webcore.tags;

import static org.junit.Assert.*;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import taiji.snappy.web.action.ActionContext;
import taiji.snappy.web.action.ActionLocal;
import taiji.snappy.webcore.WebCoreConstants;
import taiji.snappy.webcore.model.LoginInfo;
import taiji.snappy.webcore.plugin.model.Parameter;
import taiji.snappy.webcore.plugin.model.ParameterType;
import taiji.snappy.webcore.service.ParameterService;

/** System parameters and the JSP tags. */
public class TagsTest {
	MockHttpServletRequest request = new MockHttpServletRequest();
	/**
	 * MockHttpServletResponse defaults to ISO-8859-1, which would garble the Chinese output read
	 * back by getContentAsString, so UTF-8 is set.
	 */
	MockHttpServletResponse response = utf8Response();

	static MockHttpServletResponse utf8Response() {
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		return response;
	}

	String print(WebCoreBaseTag tag) throws Exception {
		tag.setPageContext(new MockPageContext(new MockServletContext(), request, response));
		tag.doStartTag();
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		// The whole content written so far is returned, not just this tag's output.
		return response.getContentAsString();
	}

	@After
	public void unbind() {
		ActionLocal.clear();
	}

	static ParameterType type(String name, String parameterId) {
		ParameterType type = new ParameterType();
		// The id is always "mail", whatever the name, so that both registrations below go to the
		// same type.
		type.setId("mail");
		type.setName(name);
		Parameter parameter = new Parameter();
		parameter.setId(parameterId);
		// The list is a mutable ArrayList. So when the first type still holds one parameter after
		// the merge, that shows the service did not add into it, not that it could not.
		type.setParameters(new java.util.ArrayList<Parameter>(java.util.Arrays.asList(parameter)));
		return type;
	}

	@Test
	public void parameterTypesMergeAndValuesFallBack() {
		ParameterType first = type("邮件", "host");
		ParameterService.registerParameterType("mail", first);
		// A second registration under the same id replaces the name and merges the parameters
		// ("host" and "port"), leaving the first object as it was.
		ParameterService.registerParameterType("mail", type("邮件设置", "port"));
		assertEquals("邮件设置", ParameterService.getParameterTypeName("mail"));
		assertEquals(2, ParameterService.getParameterType("mail").getParameters().size());
		assertEquals(1, first.getParameters().size());
		ParameterService.setParameterValue("mail", "host", null);
		// A null value reads back as "". The three-argument form still returns its default for it,
		// so an empty value counts as missing.
		assertEquals("", ParameterService.getParameter("mail", "host"));
		assertEquals("localhost", ParameterService.getParameter("mail", "host", "localhost"));
		// An unknown type gives null.
		assertNull(ParameterService.getParameter("none", "host"));
	}

	@Test
	public void parameterTagPrintsOrConditionsItsBody() throws Exception {
		ParameterService.setParameterValue("ui", "mode", "dark");
		ParameterTag tag = new ParameterTag();
		tag.setType("ui");
		tag.setCode("mode");
		assertEquals("dark", print(tag));
		tag.setPageContext(new MockPageContext());
		// With neither equal nor notequal set, doStartTag asks for a buffered body.
		assertEquals(BodyTag.EVAL_BODY_BUFFERED, tag.doStartTag());
		tag.setEqual("dark");
		// A matching equal includes the body, and a matching notequal skips it.
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		tag.setEqual(null);
		tag.setNotequal("dark");
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		tag.setCode("missing");
		tag.setValue("light");
		// For a parameter that does not exist, value acts as its default: "light" is not "dark",
		// so notequal includes the body.
		assertEquals("the default takes the missing parameter's place", Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		tag.setNotequal(null);
		tag.setEqual("");
		tag.setValue(null);
		// With no parameter and no default, the value compares as "", so equal "" matches.
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
	}

	@Test
	public void applicationTagsPrintTheConfiguration() throws Exception {
		// The response is never reset here, so each expected string is the running total; each tag
		// adds only the part beyond the previous string.
		assertEquals("测试应用", print(new ApplicationNameTag()));
		assertEquals("测试应用1.0", print(new VersionTag()));
		assertEquals("测试应用1.02026-12-01 10:00:00", print(new BuildTag()));
		assertEquals("测试应用1.02026-12-01 10:00:00rc1", print(new BuildTagTag()));
	}

	@Test
	public void pkiAndPropertyTags() throws Exception {
		PKILoginTag pki = new PKILoginTag();
		pki.setPageContext(new MockPageContext());
		// In this setup the PKI login tag includes its body.
		assertEquals(Tag.EVAL_BODY_INCLUDE, pki.doStartTag());
		assertEquals("https://localhost:8443/pki", print(new PKILoginUrlTag()));
		request.setContextPath("/app");
		PropertyValueTag property = new PropertyValueTag();
		property.setName("help.page");
		// With url set, the property value is taken as a path and prefixed with the context path
		// "/app".
		property.setUrl(true);
		// A new response keeps the earlier PKI URL out of the content that print returns.
		response = utf8Response();
		assertEquals("/app/help/index.html", print(property));
		property.setName("no.such.property");
		response = utf8Response();
		// An unknown property prints nothing rather than failing.
		assertEquals("", print(property));
	}

	@Test
	public void loginInfoTagReadsAttributesThenProperties() throws Exception {
		LoginInfo login = new LoginInfo("u1", "张三", WebCoreConstants.USER);
		login.setAttribute("dept", "研发部");
		request.getSession().setAttribute(WebCoreConstants.LOGIN_USER_KEY, login);
		// The login is reachable both through the session and through the ActionLocal binding that
		// @After clears.
		ActionLocal.bind(request, response, new ActionContext());
		LoginInfoTag tag = new LoginInfoTag();
		tag.setProperty("dept");
		// "dept" is found among the login's attributes.
		assertEquals("研发部", print(tag));
		tag.setProperty("name");
		// "name" is not an attribute, so it is read from the LoginInfo itself. The output is
		// appended to the "dept" value already in the response.
		assertEquals("研发部张三", print(tag));
	}
}
