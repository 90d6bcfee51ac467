/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository. It reads
 * snappydb files from the class path, in this plain form:
 *
 * <snappydb name="main">
 *   <connection driver="org.h2.Driver" url="jdbc:h2:mem:main;DB_CLOSE_DELAY=-1" user="sa" password=""/>
 *   <table id="user" name="T_USER" key="ID"/>
 *   <script id="userByName">select * from T_USER where NAME = #name#</script>
 *   <setup>create table T_USER(ID varchar(32) primary key, NAME varchar(64));</setup>
 * </snappydb>
 *
 * A script's #name# marks are bound as JDBC parameters from a DataObject. The set-up SQL runs only
 * when loadConfig is told that the plugin changed. Several files may add to one database.
 */
package taiji.snappy.db.config;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import taiji.snappy.db.SnappydbUtil;
import taiji.snappy.db.exception.SnappydbException;

public class SnappydbConfiguration {
	private static final SnappydbConfiguration configuration = new SnappydbConfiguration();

	private final Map<String, Database> databases = new LinkedHashMap<String, Database>();

	/** One database: its JDBC settings, its tables (id to {name, key column}) and its scripts. */
	public static class Database {
		public String name;
		public String url;
		public String user;
		public String password;
		public Map<String, String[]> tables = new HashMap<String, String[]>();
		public Map<String, String> scripts = new HashMap<String, String>();

		public Connection connect() throws Exception {
			return DriverManager.getConnection(url, user, password);
		}
	}

	public static SnappydbConfiguration getConfiguration() {
		return configuration;
	}

	public synchronized void loadConfig(String resource, boolean changed) throws Exception {
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		if (is == null)
			throw new SnappydbException("snappydb file \"" + resource + "\" not found");
		Element root;
		try {
			root = new SAXReader().read(is).getRootElement();
		} finally {
			is.close();
		}
		String name = root.attributeValue("name");
		Database database = databases.get(name);
		if (database == null) {
			Element connection = root.element("connection");
			database = new Database();
			database.name = name;
			database.url = connection.attributeValue("url");
			database.user = connection.attributeValue("user", "");
			database.password = connection.attributeValue("password", "");
			if (connection.attributeValue("driver") != null)
				Class.forName(connection.attributeValue("driver"));
			databases.put(name, database);
		}
		for (Iterator<Element> it = root.elementIterator("table"); it.hasNext();) {
			Element table = it.next();
			database.tables.put(table.attributeValue("id"),
					new String[] { table.attributeValue("name"), table.attributeValue("key") });
		}
		for (Iterator<Element> it = root.elementIterator("script"); it.hasNext();) {
			Element script = it.next();
			database.scripts.put(script.attributeValue("id"), script.getTextTrim());
		}
		if (changed) {
			for (Iterator<Element> it = root.elementIterator("setup"); it.hasNext();) {
				String sql = it.next().getTextTrim();
				try (Connection connection = database.connect(); Statement statement = connection.createStatement()) {
					statement.execute(sql);
				}
			}
		}
	}

	/** The named database; the first one loaded when name is null; null when unknown. */
	public synchronized Database getDatabase(String name) {
		if (name == null)
			return databases.isEmpty() ? null : databases.values().iterator().next();
		return databases.get(name);
	}

	public synchronized String getDataBaseNameByTableId(String tableId) {
		for (Database database : databases.values()) {
			if (database.tables.containsKey(tableId))
				return database.name;
		}
		return null;
	}

	public synchronized String getDataBaseNameByScriptId(String scriptId) {
		for (Database database : databases.values()) {
			if (database.scripts.containsKey(scriptId))
				return database.name;
		}
		return null;
	}

	/** Closes the current thread's sessions and forgets every database. */
	public synchronized void destory() {
		SnappydbUtil.closeSession();
		databases.clear();
	}
}
