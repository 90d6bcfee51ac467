/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: one session
 * per thread and database, and the DAO over it. A null database name means the first database
 * loaded.
 */
package taiji.snappy.db;

import java.util.LinkedHashMap;
import java.util.Map;

import taiji.snappy.db.config.SnappydbConfiguration;
import taiji.snappy.db.config.SnappydbConfiguration.Database;
import taiji.snappy.db.exception.SnappydbException;

public class SnappydbUtil {
	private static final ThreadLocal<Map<String, SnappydbSession>> SESSIONS = new ThreadLocal<Map<String, SnappydbSession>>() {
		@Override
		protected Map<String, SnappydbSession> initialValue() {
			return new LinkedHashMap<String, SnappydbSession>();
		}
	};

	static Map<String, SnappydbSession> getSessions() {
		return SESSIONS.get();
	}

	public static SnappydbSession currentSession(String dbName) {
		Database database = SnappydbConfiguration.getConfiguration().getDatabase(dbName);
		if (database == null)
			throw new SnappydbException("unknown database \"" + dbName + "\"");
		SnappydbSession session = SESSIONS.get().get(database.name);
		if (session == null) {
			session = new SnappydbSession(database);
			if (SnappydbTranscation.isBeginTranscation())
				session.beginTranscation();
			SESSIONS.get().put(database.name, session);
		}
		return session;
	}

	public static ExecuteDao currentActionDao(String dbName) {
		return new ExecuteDao(currentSession(dbName));
	}

	public static String getDataBaseNameByTableId(String tableId) {
		return SnappydbConfiguration.getConfiguration().getDataBaseNameByTableId(tableId);
	}

	public static String getDataBaseNameByScriptId(String scriptId) {
		return SnappydbConfiguration.getConfiguration().getDataBaseNameByScriptId(scriptId);
	}

	/** Closes the current thread's sessions; an open transaction is rolled back. */
	public static void closeSession() {
		try {
			for (SnappydbSession session : SESSIONS.get().values())
				session.close();
		} finally {
			SESSIONS.remove();
			SnappydbTranscation.end();
		}
	}
}
