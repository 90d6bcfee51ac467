/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: table CRUD,
 * named scripts and raw SQL over one session's JDBC connection. Values always go in as JDBC
 * parameters; table and column names come from the snappydb file and the DataObject's names.
 */
package taiji.snappy.db;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taiji.snappy.db.exception.SnappydbException;
import taiji.snappy.db.model.Expression;

public class ExecuteDao {
	private static final Pattern NAMED_PARAMETER = Pattern.compile("#(\\w+)#");

	private SnappydbSession session;

	ExecuteDao(SnappydbSession session) {
		this.session = session;
	}

	// ---------------------------------------------------------------- tables

	private String[] table(String tableId) {
		String[] table = session.getDatabase().tables.get(tableId);
		if (table == null)
			throw new SnappydbException("unknown table \"" + tableId + "\"");
		return table;
	}

	/** Inserts the row; returns its key, the generated one when the row has none. */
	public Object create(String tableId, DataObject value) {
		String[] table = table(tableId);
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String column : value.keySet()) {
			columns.append(columns.length() > 0 ? "," : "").append(column);
			marks.append(marks.length() > 0 ? ",?" : "?");
		}
		String sql = "insert into " + table[0] + " (" + columns + ") values (" + marks + ")";
		try (PreparedStatement statement = session.getConnection().prepareStatement(sql,
				Statement.RETURN_GENERATED_KEYS)) {
			bind(statement, value.values().toArray());
			statement.executeUpdate();
			if (value.get(table[1]) != null)
				return value.get(table[1]);
			try (ResultSet keys = statement.getGeneratedKeys()) {
				return keys.next() ? keys.getObject(1) : null;
			}
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	public void create(String tableId, List<DataObject> values) {
		for (DataObject value : values)
			create(tableId, value);
	}

	/** Sets every other column of the row whose key the value holds. */
	public void update(String tableId, DataObject value) {
		String[] table = table(tableId);
		StringBuilder sets = new StringBuilder();
		List<Object> parameters = new ArrayList<Object>();
		for (Map.Entry<String, Object> entry : value.entrySet()) {
			if (!entry.getKey().equalsIgnoreCase(table[1])) {
				sets.append(sets.length() > 0 ? "," : "").append(entry.getKey()).append("=?");
				parameters.add(entry.getValue());
			}
		}
		parameters.add(value.get(table[1]));
		update("update " + table[0] + " set " + sets + " where " + table[1] + "=?", parameters.toArray());
	}

	public void update(String tableId, List<DataObject> values) {
		for (DataObject value : values)
			update(tableId, value);
	}

	public void delete(String tableId, String id) {
		String[] table = table(tableId);
		update("delete from " + table[0] + " where " + table[1] + "=?", id);
	}

	public void delete(String tableId, String[] ids) {
		for (String id : ids)
			delete(tableId, id);
	}

	/** Deletes the rows equal to the template in each of its values. */
	public void delete(String tableId, DataObject value) {
		StringBuilder where = new StringBuilder();
		for (String column : value.keySet())
			where.append(where.length() > 0 ? " and " : "").append(column).append("=?");
		delete(tableId, new Expression(where.toString(), value.values().toArray()));
	}

	public void delete(String tableId, List<DataObject> values) {
		for (DataObject value : values)
			delete(tableId, value);
	}

	public void delete(String tableId, Expression expression) {
		update("delete from " + table(tableId)[0] + " where " + expression.getCondition(), expression.getValues());
	}

	public DataObject findById(String tableId, DataObject value) {
		return findById(tableId, String.valueOf(value.get(table(tableId)[1])));
	}

	/** Null when no row has that key. */
	public DataObject findById(String tableId, String id) {
		String[] table = table(tableId);
		List<DataObject> rows = query("select * from " + table[0] + " where " + table[1] + "=?", id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public Result findByIds(String tableId, List<DataObject> values) {
		String key = table(tableId)[1];
		String[] ids = new String[values.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = String.valueOf(values.get(i).get(key));
		return findByIds(tableId, ids);
	}

	public Result findByIds(String tableId, String[] ids) {
		String[] table = table(tableId);
		if (ids.length == 0)
			return new Result(new ArrayList<DataObject>());
		String marks = String.join(",", java.util.Collections.nCopies(ids.length, "?"));
		return new Result(query("select * from " + table[0] + " where " + table[1] + " in (" + marks + ")",
				(Object[]) ids));
	}

	public Result findAll(String tableId) {
		return new Result(query("select * from " + table(tableId)[0]));
	}

	public Pagination findAll(String tableId, int currentPage, int pageSize) {
		return page("select * from " + table(tableId)[0], new Object[0], currentPage, pageSize, 0);
	}

	public Result find(String tableId, Expression expression) {
		return new Result(query("select * from " + table(tableId)[0] + " where " + expression.getCondition(),
				expression.getValues()));
	}

	public Pagination find(String tableId, Expression expression, int currentPage, int pageSize) {
		return page("select * from " + table(tableId)[0] + " where " + expression.getCondition(),
				expression.getValues(), currentPage, pageSize, 0);
	}

	public int count(String tableId) {
		return count("select * from " + table(tableId)[0], new Object[0]);
	}

	public int count(String tableId, Expression expression) {
		return count("select * from " + table(tableId)[0] + " where " + expression.getCondition(),
				expression.getValues());
	}

	// ---------------------------------------------------------------- scripts

	/** The script's SQL with "?" for each #name#, and the values of those names in order. */
	private Object[] script(String scriptId, DataObject value, StringBuffer sql) {
		String script = session.getDatabase().scripts.get(scriptId);
		if (script == null)
			throw new SnappydbException("unknown script \"" + scriptId + "\"");
		List<Object> parameters = new ArrayList<Object>();
		Matcher matcher = NAMED_PARAMETER.matcher(script);
		while (matcher.find()) {
			parameters.add(value == null ? null : value.get(matcher.group(1)));
			matcher.appendReplacement(sql, "?");
		}
		matcher.appendTail(sql);
		return parameters.toArray();
	}

	public int count(String scriptId, DataObject value) {
		StringBuffer sql = new StringBuffer();
		Object[] parameters = script(scriptId, value, sql);
		return count(sql.toString(), parameters);
	}

	public int execute(String scriptId, DataObject value) {
		StringBuffer sql = new StringBuffer();
		Object[] parameters = script(scriptId, value, sql);
		return update(sql.toString(), parameters);
	}

	public int execute(String scriptId, List<DataObject> values) {
		int count = 0;
		for (DataObject value : values)
			count += execute(scriptId, value);
		return count;
	}

	public CallResult executeCall(String scriptId, DataObject value) {
		StringBuffer sql = new StringBuffer();
		Object[] parameters = script(scriptId, value, sql);
		try (CallableStatement statement = session.getConnection().prepareCall(sql.toString())) {
			bind(statement, parameters);
			if (!statement.execute())
				return new CallResult(null, new ArrayList<DataObject>());
			try (ResultSet rs = statement.getResultSet()) {
				List<DataObject> rows = read(rs);
				Object returned = rows.isEmpty() ? null : rows.get(0).get(rs.getMetaData().getColumnLabel(1));
				return new CallResult(returned, rows);
			}
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	public Result executeQuery(String scriptId, DataObject value) {
		StringBuffer sql = new StringBuffer();
		Object[] parameters = script(scriptId, value, sql);
		return new Result(query(sql.toString(), parameters));
	}

	public Pagination executeQuery(String scriptId, DataObject value, int currentPage, int pageSize) {
		return executeQuery(scriptId, value, currentPage, pageSize, 0);
	}

	/** With maxSize above 0, only the first maxSize rows of the query count and are paged. */
	public Pagination executeQuery(String scriptId, DataObject value, int currentPage, int pageSize, int maxSize) {
		StringBuffer sql = new StringBuffer();
		Object[] parameters = script(scriptId, value, sql);
		return page(sql.toString(), parameters, currentPage, pageSize, maxSize);
	}

	// ---------------------------------------------------------------- raw SQL

	public int executeSQL(String sql) {
		return update(sql);
	}

	public Result executeSQLQuery(String sql) {
		return new Result(query(sql));
	}

	public Pagination executeSQLQuery(String sql, int currentPage, int pageSize) {
		return page(sql, new Object[0], currentPage, pageSize, 0);
	}

	public Timestamp getDataBaseTime() {
		return (Timestamp) query("select LOCALTIMESTAMP as NOW").get(0).get("NOW");
	}

	// ---------------------------------------------------------------- JDBC

	private static void bind(PreparedStatement statement, Object... parameters) throws SQLException {
		for (int i = 0; parameters != null && i < parameters.length; i++)
			statement.setObject(i + 1, parameters[i]);
	}

	private static List<DataObject> read(ResultSet rs) throws SQLException {
		List<DataObject> rows = new ArrayList<DataObject>();
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			DataObject row = new DataObject();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				row.put(meta.getColumnLabel(i), rs.getObject(i));
			rows.add(row);
		}
		return rows;
	}

	private List<DataObject> query(String sql, Object... parameters) {
		try (PreparedStatement statement = session.getConnection().prepareStatement(sql)) {
			bind(statement, parameters);
			try (ResultSet rs = statement.executeQuery()) {
				return read(rs);
			}
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	private int update(String sql, Object... parameters) {
		try (PreparedStatement statement = session.getConnection().prepareStatement(sql)) {
			bind(statement, parameters);
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	private int count(String sql, Object[] parameters) {
		return ((Number) query("select count(*) as TOTAL from (" + sql + ") T", parameters).get(0).get("TOTAL"))
				.intValue();
	}

	/** A page below 1 is page 1. */
	private Pagination page(String sql, Object[] parameters, int currentPage, int pageSize, int maxSize) {
		int totalCount = count(sql, parameters);
		if (maxSize > 0 && totalCount > maxSize)
			totalCount = maxSize;
		if (currentPage < 1)
			currentPage = 1;
		int offset = (currentPage - 1) * pageSize;
		int limit = Math.max(0, Math.min(pageSize, totalCount - offset));
		Object[] pageParameters = Arrays.copyOf(parameters, parameters.length + 2);
		pageParameters[parameters.length] = limit;
		pageParameters[parameters.length + 1] = offset;
		return new Pagination(query(sql + " limit ? offset ?", pageParameters), currentPage, totalCount, pageSize);
	}
}
