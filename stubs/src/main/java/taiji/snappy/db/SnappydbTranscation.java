/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: a transaction
 * over all of the current thread's sessions, those already open and those opened while it runs.
 */
package taiji.snappy.db;

public class SnappydbTranscation {
	private static final ThreadLocal<Boolean> BEGUN = new ThreadLocal<Boolean>();

	public static boolean isBeginTranscation() {
		return BEGUN.get() != null;
	}

	public static void beginTranscation() {
		BEGUN.set(Boolean.TRUE);
		for (SnappydbSession session : SnappydbUtil.getSessions().values())
			session.beginTranscation();
	}

	public static void commitTranscation() {
		end();
		for (SnappydbSession session : SnappydbUtil.getSessions().values())
			session.commitTranscation();
	}

	public static void rollbackTranscation() {
		end();
		for (SnappydbSession session : SnappydbUtil.getSessions().values())
			session.rollbackTranscation();
	}

	static void end() {
		BEGUN.remove();
	}
}
