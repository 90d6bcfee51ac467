/*
 * Runs SnappydbServiceTemplate against the data database declared in test/data-snappydb.xml: table
 * CRUD, paging, named scripts, raw SQL, the choice of database, and transactions begun by hand or
 * by SnappydbTransactionInterceptor around a Spring proxy. One static service is shared by all
 * tests, and @After clears its default database and the PERSON rows.
 */
package taiji.snappy.webcore.service;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

import taiji.snappy.db.DataObject;
import taiji.snappy.db.Result;
import taiji.snappy.db.SnappydbTranscation;
import taiji.snappy.db.SnappydbUtil;
import taiji.snappy.db.config.SnappydbConfiguration;
import taiji.snappy.db.exception.SnappydbException;
import taiji.snappy.db.model.Expression;
import taiji.snappy.web.pagination.WebPagination;
import taiji.snappy.webcore.interceptor.SnappydbTransactionInterceptor;

/** Data access over snappydb, and declarative transactions around a service. */
public class DataAccessTest {
	/**
	 * The proxy is built against this interface, so only these methods reach the interceptor.
	 */
	public interface People {
		void savePerson(String name, boolean fail);

		boolean findInTransaction();

		boolean otherInTransaction();
	}

	/**
	 * findInTransaction and otherInTransaction have the same body; they differ only in name, so
	 * each matches a different interceptor pattern.
	 */
	public static class PeopleService extends SnappydbServiceTemplate implements People {
		public void savePerson(String name, boolean fail) {
			create("person", person(name, 30));
			if (fail)
				throw new IllegalStateException("fails after the insert");
		}

		public boolean findInTransaction() {
			return SnappydbTranscation.isBeginTranscation();
		}

		public boolean otherInTransaction() {
			return SnappydbTranscation.isBeginTranscation();
		}
	}

	static PeopleService service = new PeopleService();

	@BeforeClass
	public static void loadDatabase() throws Exception {
		SnappydbConfiguration.getConfiguration().loadConfig("test/data-snappydb.xml", true);
	}

	/**
	 * Resets the default database first so that a test that set it to an unknown name cannot break
	 * the cleanup, which names data explicitly.
	 */
	@After
	public void clear() {
		service.setDefaultDatabaseName(null);
		service.executeSQL("data", "delete from PERSON");
		SnappydbUtil.closeSession();
	}

	/**
	 * Keys are written in mixed case; reads in any case find them, as found.get("name") returning
	 * 张三 shows.
	 */
	static DataObject person(String name, int age) {
		DataObject person = new DataObject();
		person.put("NAME", name);
		person.put("age", age);
		return person;
	}

	@Test
	public void tableCrudFindAndCount() {
		Object id = service.create("person", person("张三", 20));
		for (int i = 0; i < 4; i++)
			service.create("person", person("p" + i, 10 + i));
		DataObject found = service.findById("person", String.valueOf(id));
		assertEquals("张三", found.get("name"));
		found.put("AGE", 21);
		service.update("person", found);
		assertEquals(21, service.findById("person", found).get("AGE"));
		// Ages are then 21, 10, 11, 12 and 13, so AGE > 12 matches 21 and 13, giving 2.
		assertEquals(2, service.count("person", new Expression("AGE > ?", 12)));

		// Read as page 3 with 2 rows a page: 5 rows leave one row for the third page.
		WebPagination page = service.findAll("person", 3, 2);
		assertEquals(5, page.getTotalCount());
		assertEquals(1, page.getResult().size());
		// A page number of 0 is reported as page 1.
		assertEquals(1, service.find("person", new Expression("NAME like ?", "p%"), 0, 10).getCurrentPage());
		Result byIds = service.findByIds("person", new String[] { String.valueOf(id) });
		assertTrue(byIds.hasNext());

		// Rows are deleted by id, by a matching object and by an expression, removing 张三, p0 and
		// p1 and leaving p2 and p3.
		service.delete("person", String.valueOf(id));
		service.delete("person", person("p0", 10));
		service.delete("person", new Expression("AGE = ?", 11));
		assertEquals(2, service.count("person"));
		assertNull(service.findById("person", String.valueOf(id)));
	}

	@Test
	public void scriptsBindNamedValues() {
		service.create("person", person("老王", 60));
		service.create("person", person("小李", 8));
		DataObject adults = new DataObject();
		adults.put("age", 18);
		// The adults script binds age by name: at 18 it counts only 老王, and at 100 the first row
		// is null.
		assertEquals(1, service.count("adults", adults));
		assertEquals("老王", service.executeQueryFirstRow("adults", adults).get("NAME"));
		adults.put("age", 100);
		assertNull(service.executeQueryFirstRow("adults", adults));
		DataObject birthday = new DataObject();
		birthday.put("name", "小李");
		// The birthday script updates one row and raises 小李 to 9, which the page of size 1 at page
		// 2 then shows.
		assertEquals(1, service.execute("birthday", birthday));
		adults.put("age", 0);
		WebPagination second = service.executeQuery("adults", adults, 2, 1);
		assertEquals(9, ((DataObject) second.getResult().get(0)).get("AGE"));
		assertEquals(1, service.executeQuery("adults", adults, 1, 10, 1).getTotalCount());
		DataObject n = new DataObject();
		n.put("n", 21);
		// The twice call returns its result through getValue, doubling 21 to 42.
		assertEquals(42, ((Number) service.executeCall("twice", n).getValue()).intValue());
	}

	@Test
	public void rawSqlTypeTimeAndDatabaseChoice() {
		// With a default database, raw SQL and counts need no database name. An unknown default
		// makes calls fail with a message naming it.
		service.setDefaultDatabaseName("data");
		assertEquals(1, service.executeSQL("insert into PERSON(NAME, AGE) values('raw', 1)"));
		assertEquals(1, service.executeSQLQuery("select * from PERSON", 1, 10).getTotalCount());
		assertTrue(service.executeSQLQuery("select NAME from PERSON").hasNext());
		assertEquals("H2", service.getDataBaseTypeName());
		assertNotNull(service.getDataBaseTime());
		service.setDefaultDatabaseName("nowhere");
		try {
			service.count("person");
			fail();
		} catch (SnappydbException e) {
			assertTrue(e.getMessage().contains("nowhere"));
		}
		// With no default, unknown table and script names fail with messages that quote the name.
		service.setDefaultDatabaseName(null);
		try {
			service.findAll("nobody");
			fail();
		} catch (SnappydbException e) {
			assertEquals("unknown table \"nobody\"", e.getMessage());
		}
		try {
			service.execute("noscript", new DataObject());
			fail();
		} catch (SnappydbException e) {
			assertEquals("unknown script \"noscript\"", e.getMessage());
		}
	}

	@Test
	public void templateTransactionsCommitAndRollBack() {
		service.setDefaultDatabaseName("data");
		service.beginTranscation();
		service.create("person", person("回滚", 1));
		// The rolled-back row is gone and the committed one stays, so the count after closing the
		// session is 1.
		service.rollbackTranscation();
		service.beginTranscation();
		service.create("person", person("提交", 1));
		service.commitTranscation();
		SnappydbUtil.closeSession();
		assertEquals(1, service.count("person"));
	}

	@Test
	public void interceptorWrapsMatchingMethodsInATransaction() {
		// Method names are matched to the patterns. savePerson runs in a required transaction, and
		// its exception rolls back its insert, leaving only kept. find* is read-only and, as
		// asserted, runs with no transaction begun. Other names fall to "*", and no transaction
		// stays open after any call.
		Properties attributes = new Properties();
		attributes.setProperty("save*", "PROPAGATION_REQUIRED");
		attributes.setProperty("find*", "PROPAGATION_REQUIRED,readOnly");
		attributes.setProperty("*", "PROPAGATION_REQUIRED");
		SnappydbTransactionInterceptor interceptor = new SnappydbTransactionInterceptor();
		interceptor.setTransactionAttributes(attributes);
		ProxyFactory factory = new ProxyFactory(service);
		factory.addAdvice(interceptor);
		People people = (People) factory.getProxy();

		people.savePerson("kept", false);
		try {
			people.savePerson("undone", true);
			fail();
		} catch (IllegalStateException e) {
		}
		SnappydbUtil.closeSession();
		assertEquals(1, service.count("person"));
		assertFalse(people.findInTransaction());
		assertTrue(people.otherInTransaction());
		assertFalse(SnappydbTranscation.isBeginTranscation());
	}
}
