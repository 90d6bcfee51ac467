/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: the rows of a
 * query, read in order.
 */
package taiji.snappy.db;

import java.util.Iterator;
import java.util.List;

public class Result {
	private Iterator<DataObject> rows;

	public Result(List<DataObject> rows) {
		this.rows = rows.iterator();
	}

	public boolean hasNext() {
		return rows.hasNext();
	}

	public DataObject next() {
		return rows.next();
	}

	/** The rows were read when the query ran, so nothing is left open. */
	public void close() {
	}
}
