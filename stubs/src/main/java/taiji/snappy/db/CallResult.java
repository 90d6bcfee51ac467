/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: what a
 * procedure or function call returns.
 */
package taiji.snappy.db;

import java.util.List;

public class CallResult {
	private Object value;
	private List<DataObject> rows;

	public CallResult(Object value, List<DataObject> rows) {
		this.value = value;
		this.rows = rows;
	}

	/** The function's value: the first column of the first row; null when none. */
	public Object getValue() {
		return value;
	}

	public Result getResult() {
		return new Result(rows);
	}
}
