/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: a row, or a
 * set of named values, by column or parameter name in any case.
 */
package taiji.snappy.db;

import java.util.TreeMap;

public class DataObject extends TreeMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public DataObject() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}
