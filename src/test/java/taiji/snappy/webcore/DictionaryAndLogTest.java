/*
 * Exercises the static DictionaryPool (replace, look up in both directions, clone, bean-backed
 * dictionaries, remove) and WebLogBuilder, which turns request parameters into a separator-joined
 * operation-log line. The pool is global, so each test puts the dictionaries it reads.
 */
package taiji.snappy.webcore;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import taiji.snappy.web.dictionary.Dictionary;
import taiji.snappy.web.page.PageValues;
import taiji.snappy.webcore.plugin.model.PluginItem;
import taiji.snappy.webcore.util.WebCoreUtils;
import taiji.snappy.webcore.util.WebLogBuilder;

/** The dictionary pool and the operation log line. */
public class DictionaryAndLogTest {
	/**
	 * Returns a fresh dictionary on each call; code 0 has an empty label, so lookups of 0 fall
	 * back to the default.
	 */
	static Dictionary status() {
		Dictionary status = new Dictionary();
		status.add("1", "启用");
		status.add("0", "");
		return status;
	}

	@Test
	public void poolLooksUpNamesValuesAndProperties() throws Exception {
		Dictionary old = status();
		// Putting a second dictionary under the same name empties the one it replaces, so a
		// reference kept to the old dictionary reads null.
		DictionaryPool.putDictionary("status", old);
		DictionaryPool.putDictionary("status", status());
		assertNull("the replaced dictionary is cleared", old.getLabel("1"));
		assertEquals("启用", DictionaryPool.getName("status", "1"));
		assertEquals("?", DictionaryPool.getName("status", "0", "?"));
		// An array is joined with the given separator, and empty or null codes are skipped. A code
		// with no label, such as 9, appears as itself, so ["1", "", null, "9"] gives "启用,9". An
		// empty array gives null.
		assertEquals("启用,9", DictionaryPool.getName("status", new String[] { "1", "", null, "9" }, ","));
		assertNull(DictionaryPool.getName("status", new String[0], ","));
		// getValue looks up the code by its label, and its three-argument form returns the default
		// for an unknown label.
		assertEquals("1", DictionaryPool.getValue("status", "启用"));
		assertEquals("x", DictionaryPool.getValue("status", "停用", "x"));
		assertNull(DictionaryPool.getName("none", "1"));

		// The clone is independent: clearing it leaves the pooled dictionary's labels in place.
		// Cloning an unknown name gives null.
		Dictionary copy = DictionaryPool.cloneDictionary("status");
		copy.clear();
		assertEquals("启用", DictionaryPool.getName("status", "1"));
		assertNull(DictionaryPool.cloneDictionary("none"));

		// The list is converted by reading the id and name properties of each bean; an empty list
		// converts to null rather than to an empty dictionary.
		DictionaryPool.putDictionary("items", WebCoreUtils.convertListToValueBean(
				Arrays.asList(new PluginItem("a", "甲", "/a.do"), new PluginItem("b", "乙", "/b.do")), "id", "name"));
		assertEquals("乙", DictionaryPool.getName("items", "b"));
		assertNull(WebCoreUtils.convertListToValueBean(Collections.emptyList(), "id", "name"));
		// This dictionary keeps its beans, so getPropertyValue can read another property (url) by
		// code. A bean whose name is null gets no label, and an unknown code gives null.
		DictionaryPool.putDictionary("beans", new Dictionary(Arrays.asList(new PluginItem("a", "甲", "/a.do"),
				new PluginItem("n", null, "/n.do")), "id", "name"));
		assertEquals("/a.do", DictionaryPool.getPropertyValue("beans", "a", "url"));
		assertEquals("a missing label stays missing", "?", DictionaryPool.getName("beans", "n", "?"));
		assertNull(DictionaryPool.getPropertyValue("beans", "z", "url"));
		DictionaryPool.removeDictionary("beans");
		assertNull(DictionaryPool.getDictionary("beans"));
	}

	@Test
	public void logBuilderWritesOnlyFieldsWithValues() {
		DictionaryPool.putDictionary("status", status());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("name", "张三");
		request.setParameter("blank", " ");
		request.setParameter("status", "1");
		request.setParameter("tags", new String[] { "a", "", "b" });
		request.setParameter("codes", new String[] { "1", "9" });
		request.setParameter("from", "2026-01-02");
		request.setParameter("to", "2026-01-31");
		// Fields are joined with ";" in the order they are appended. Blank or missing parameters
		// write nothing, which is why 空 and 无 are absent from the expected line.
		WebLogBuilder builder = new WebLogBuilder(new PageValues(request), ";");
		// status maps through the dictionary, so 1 gives 启用. Plain arrays are joined with "、" and
		// empty entries are skipped, so tags gives a、b. The dictionary form of codes joins its
		// labels with ";".
		builder.appendData("姓名", "name").appendData("空", "blank").appendData("状态", "status", "status")
				.appendArray("标签", "tags").appendArray("代码", "codes", "status")
				.appendDate("日期", "from", "yyyy/MM/dd").appendDate("期间", "from", "to", "MM-dd")
				.appendDate("之后", "from", "none", "MM-dd").appendDate("之前", "none", "to", "MM-dd")
				.appendDate("无", "none", "none", "MM-dd");
		// A date is parsed from its yyyy-MM-dd text and re-formatted. With both ends the two are
		// joined with 至, with only a start 大于等于 comes first, and with only an end 小于等于 comes
		// first.
		assertEquals("姓名:张三;状态:启用;标签:a、b;代码:启用;9;日期:2026/01/02;期间:01-02至01-31;之后:大于等于01-02;之前:小于等于01-31",
				builder.toString());
	}
}
