/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: a condition
 * in SQL with "?" for each of its values, e.g. new Expression("AGE > ? and NAME like ?", 18, "A%").
 */
package taiji.snappy.db.model;

public class Expression {
	private String condition;
	private Object[] values;

	public Expression(String condition, Object... values) {
		this.condition = condition;
		this.values = values;
	}

	public String getCondition() {
		return condition;
	}

	public Object[] getValues() {
		return values;
	}
}
