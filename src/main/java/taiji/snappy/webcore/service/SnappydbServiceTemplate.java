package taiji.snappy.webcore.service;

import java.sql.Timestamp;
import java.util.List;

import taiji.snappy.db.CallResult;
import taiji.snappy.db.DataObject;
import taiji.snappy.db.ExecuteDao;
import taiji.snappy.db.Pagination;
import taiji.snappy.db.Result;
import taiji.snappy.db.SnappydbUtil;
import taiji.snappy.db.exception.SnappydbException;
import taiji.snappy.db.model.Expression;
import taiji.snappy.web.pagination.WebPagination;

/**
 * 基于SNAPPY数据库操作模型的数据访问服务模板
 */
public abstract class SnappydbServiceTemplate {
	
	/**
	 * 默认数据库名称
	 * <br>
	 * 为null时由数据表或视图ID管理所属数据库名称映射实现动态映射访问数据表或视图及脚本
	 */
	String defaultDatabaseName = null;

	/**
	 * 获取当前正在操作的数据库类型名称
	 * @return
	 * @throws SnappydbException
	 */
	public String getDataBaseTypeName() throws SnappydbException {
		// This uses defaultDatabaseName as it is, possibly null, without the table or script
		// lookup.
		return SnappydbUtil.currentSession(this.defaultDatabaseName).getDataBaseTypeName();
	}

	/**
	 * 获取当前正在指定的数据库类型名称
	 * @param dbName
	 * @return
	 * @throws SnappydbException
	 */
	public String getDataBaseTypeName(String dbName) throws SnappydbException {
		return SnappydbUtil.currentSession(dbName).getDataBaseTypeName();
	}

	/**
	 * 开启事务
	 * @throws SnappydbException
	 */
	public void beginTranscation() throws SnappydbException {
		// Transaction calls pick the session by defaultDatabaseName, not by the per-table or
		// per-script name the data methods resolve.
		SnappydbUtil.currentSession(this.defaultDatabaseName).beginTranscation();
	}

	/**
	 * 提交事务
	 * @throws SnappydbException
	 */
	public void commitTranscation() throws SnappydbException {
		SnappydbUtil.currentSession(this.defaultDatabaseName).commitTranscation();
	}

	/**
	 * 回滚事务
	 * @throws SnappydbException
	 */
	public void rollbackTranscation() throws SnappydbException {
		SnappydbUtil.currentSession(this.defaultDatabaseName).rollbackTranscation();
	}

	/**
	 * 创建新增数据
	 * @param tableId
	 * @param value
	 * @return
	 * @throws SnappydbException
	 */
	public Object create(String tableId, DataObject value) throws SnappydbException {
		// Every table method resolves its database through getTableLinkToDataBaseName, so an
		// unknown table fails before any DAO is obtained.
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.create(tableId, value);
	}

	/**
	 * 创建新增数据
	 * @param tableId
	 * @param values
	 * @throws SnappydbException
	 */
	public void create(String tableId, List<DataObject> values) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.create(tableId, values);
	}

	/**
	 * 根据主键更新数据
	 * @param tableId
	 * @param value
	 * @throws SnappydbException
	 */
	public void update(String tableId, DataObject value) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.update(tableId, value);
	}

	/**
	 * 根据主键更新数据
	 * @param tableId
	 * @param values
	 * @throws SnappydbException
	 */
	public void update(String tableId, List<DataObject> values) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.update(tableId, values);
	}

	/**
	 * 根据主键删除数据
	 * @param tableId
	 * @param id
	 * @throws SnappydbException
	 */
	public void delete(String tableId, String id) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.delete(tableId, id);
	}

	/**
	 * 根据主键删除多笔数据
	 * @param tableId
	 * @param ids
	 * @throws SnappydbException
	 */
	public void delete(String tableId, String[] ids) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.delete(tableId, ids);
	}

	/**
	 * 根据模板数据删除数据
	 * @param tableId
	 * @param value
	 * @throws SnappydbException
	 */
	public void delete(String tableId, DataObject value) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.delete(tableId, value);
	}

	/**
	 * 根据模板数据删除多笔数据
	 * @param tableId
	 * @param values
	 * @throws SnappydbException
	 */
	public void delete(String tableId, List<DataObject> values) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.delete(tableId, values);
	}

	/**
	 * 根据查询条件删除数据
	 * @param tableId
	 * @param expression
	 * @throws SnappydbException
	 */
	public void delete(String tableId, Expression expression) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		dao.delete(tableId, expression);
	}

	/**
	 * 根据主键查询数据
	 * @param tableId
	 * @param value
	 * @return
	 * @throws SnappydbException
	 */
	public DataObject findById(String tableId, DataObject value) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.findById(tableId, value);
	}

	/**
	 * 根据主键查询数据
	 * @param tableId
	 * @param values
	 * @return
	 * @throws SnappydbException
	 */
	public Result findByIds(String tableId, List<DataObject> values) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.findByIds(tableId, values);
	}

	/**
	 * 根据主键查询数据
	 * @param tableId
	 * @param id
	 * @return
	 * @throws SnappydbException
	 */
	public DataObject findById(String tableId, String id) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.findById(tableId, id);
	}

	/**
	 * 根据主键查询数据
	 * @param tableId
	 * @param ids
	 * @return
	 * @throws SnappydbException
	 */
	public Result findByIds(String tableId, String[] ids) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.findByIds(tableId, ids);
	}

	/**
	 * 查询所有数据
	 * @param tableId
	 * @return
	 * @throws SnappydbException
	 */
	public Result findAll(String tableId) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.findAll(tableId);
	}

	/**
	 * 查询所有数据
	 * @param tableId
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws SnappydbException
	 */
	public WebPagination findAll(String tableId, int currentPage, int pageSize) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		Pagination queryPage = dao.findAll(tableId, currentPage, pageSize);
		// When the DAO returns no page, an empty page with total 0 is built. A page number below 1
		// is raised to 1, and pageSize passes through unchanged. Example: currentPage 0 with
		// pageSize 20 gives page 1, total 0, size 20.
		if (queryPage == null) {
			if (currentPage < 1) {
				currentPage = 1;
			}
			return new WebPagination(null, currentPage, 0, pageSize);
		}
		// Page number and size are taken from the DAO result, not from the request, so they may
		// differ from what was asked for.
		return new WebPagination(queryPage.getResult(), queryPage.getCurrentPage(), queryPage.getTotalCount(), queryPage.getPageSize());
	}

	/**
	 * 根据查询条件查询数据
	 * @param tableId
	 * @param expression
	 * @return
	 * @throws SnappydbException
	 */
	public Result find(String tableId, Expression expression) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.find(tableId, expression);
	}

	/**
	 * 根据查询条件查询数据
	 * @param tableId
	 * @param expression
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws SnappydbException
	 */
	public WebPagination find(String tableId, Expression expression, int currentPage, int pageSize) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		Pagination queryPage = dao.find(tableId, expression, currentPage, pageSize);
		if (queryPage == null) {
			if (currentPage < 1) {
				currentPage = 1;
			}
			return new WebPagination(null, currentPage, 0, pageSize);
		}
		return new WebPagination(queryPage.getResult(), queryPage.getCurrentPage(), queryPage.getTotalCount(), queryPage.getPageSize());
	}

	/**
	 * 统计数据行数
	 * @param tableId
	 * @return
	 * @throws SnappydbException
	 */
	public int count(String tableId) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.count(tableId);
	}

	/**
	 * 统计满足查询条件的数据行数
	 * @param tableId
	 * @param expression
	 * @return
	 * @throws SnappydbException
	 */
	public int count(String tableId, Expression expression) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getTableLinkToDataBaseName(tableId));
		return dao.count(tableId, expression);
	}

	/**
	 * 统计满足查询条件的数据行数
	 * @param scriptId
	 * @param value
	 * @return
	 * @throws SnappydbException
	 */
	public int count(String scriptId, DataObject value) throws SnappydbException {
		// Unlike the other count methods, this one resolves the database by script id, not by
		// table id.
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		return dao.count(scriptId, value);
	}

	/**
	 * 执行数据库操作
	 * @param scriptId
	 * @param value
	 * @throws SnappydbException
	 */
	public int execute(String scriptId, DataObject value) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		return dao.execute(scriptId, value);
	}

	/**
	 * 执行数据库操作
	 * @param scriptId
	 * @param values
	 * @throws SnappydbException
	 */
	public int execute(String scriptId, List<DataObject> values) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		return dao.execute(scriptId, values);
	}

	/**
	 * 执行存储过程或存储函数脚本
	 * @param scriptId
	 * @param value
	 * @return
	 * @throws SnappydbException
	 */
	public CallResult executeCall(String scriptId, DataObject value) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		return dao.executeCall(scriptId, value);
	}

	/**
	 * 执行查询脚本返回第一行数据
	 * @param scriptId
	 * @param value
	 * @return
	 * @throws SnappydbException
	 */
	public DataObject executeQueryFirstRow(String scriptId, DataObject value) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		// Only the first row is read. The result is closed in every case, also when it is empty or
		// next() throws. A null return means no rows.
		Result queryResult = dao.executeQuery(scriptId, value);
		try {
			if (queryResult.hasNext()) {
				return queryResult.next();
			}
		} finally {
			queryResult.close();
		}
		return null;
	}

	/**
	 * 执行查询脚本
	 * @param scriptId
	 * @param value
	 * @return
	 * @throws SnappydbException
	 */
	public Result executeQuery(String scriptId, DataObject value) throws SnappydbException {
		// The Result is returned open. Closing it is left to the caller, as executeQueryFirstRow
		// does for its own query.
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		return dao.executeQuery(scriptId, value);
	}
	
	/**
	 * 执行查询脚本
	 * @param scriptId
	 * @param value
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws SnappydbException
	 */
	public WebPagination executeQuery(String scriptId, DataObject value, int currentPage, int pageSize) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		Pagination queryPage = dao.executeQuery(scriptId, value, currentPage, pageSize);
		if (queryPage == null) {
			if (currentPage < 1) {
				currentPage = 1;
			}
			return new WebPagination(null, currentPage, 0, pageSize);
		}
		return new WebPagination(queryPage.getResult(), queryPage.getCurrentPage(), queryPage.getTotalCount(), queryPage.getPageSize());
	}
	
	/**
	 * 执行查询脚本
	 * @param scriptId
	 * @param value
	 * @param currentPage
	 * @param pageSize
	 * @param maxSize
	 * @return
	 * @throws SnappydbException
	 */
	public WebPagination executeQuery(String scriptId, DataObject value, int currentPage, int pageSize, int maxSize) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(getScriptLinkToDataBaseName(scriptId));
		// maxSize is passed to the DAO unchanged; this method does not apply it.
		Pagination queryPage = dao.executeQuery(scriptId, value, currentPage, pageSize, maxSize);
		if (queryPage == null) {
			if (currentPage < 1) {
				currentPage = 1;
			}
			return new WebPagination(null, currentPage, 0, pageSize);
		}
		return new WebPagination(queryPage.getResult(), queryPage.getCurrentPage(), queryPage.getTotalCount(), queryPage.getPageSize());
	}
	
	/**
	 * 执行查询脚本
	 * @param dbName
	 * @param scriptId
	 * @param value
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws SnappydbException
	 */
	public WebPagination executeQuery(String dbName, String scriptId, DataObject value, int currentPage, int pageSize) throws SnappydbException {
		// An explicit dbName bypasses both defaultDatabaseName and the script-to-database mapping.
		ExecuteDao dao = SnappydbUtil.currentActionDao(dbName);
		Pagination queryPage = dao.executeQuery(scriptId, value, currentPage, pageSize);
		if (queryPage == null) {
			if (currentPage < 1) {
				currentPage = 1;
			}
			return new WebPagination(null, currentPage, 0, pageSize);
		}
		return new WebPagination(queryPage.getResult(), queryPage.getCurrentPage(), queryPage.getTotalCount(), queryPage.getPageSize());
	}

	/**
	 * 执行SQL命令
	 * @param sql
	 * @return
	 * @throws SnappydbException
	 */
	public int executeSQL(String sql) throws SnappydbException {
		// Raw SQL has no table or script id to map, so it always goes to defaultDatabaseName,
		// which may be null.
		ExecuteDao dao = SnappydbUtil.currentActionDao(this.defaultDatabaseName);
		return dao.executeSQL(sql);
	}

	/**
	 * 执行SQL命令
	 * @param dbName
	 * @param sql
	 * @return
	 * @throws SnappydbException
	 */
	public int executeSQL(String dbName, String sql) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(dbName);
		return dao.executeSQL(sql);
	}

	/**
	 * 执行SQL命令
	 * @param sql
	 * @return
	 * @throws SnappydbException
	 */
	public Result executeSQLQuery(String sql) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(this.defaultDatabaseName);
		return dao.executeSQLQuery(sql);
	}

	/**
	 * 执行SQL命令
	 * @param dbName
	 * @param sql
	 * @return
	 * @throws SnappydbException
	 */
	public Result executeSQLQuery(String dbName, String sql) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(dbName);
		return dao.executeSQLQuery(sql);
	}

	/**
	 * 执行SQL命令
	 * @param sql
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws SnappydbException
	 */
	public WebPagination executeSQLQuery(String sql, int currentPage, int pageSize) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(this.defaultDatabaseName);
		Pagination queryPage = dao.executeSQLQuery(sql, currentPage, pageSize);
		if (queryPage == null) {
			if (currentPage < 1) {
				currentPage = 1;
			}
			return new WebPagination(null, currentPage, 0, pageSize);
		}
		return new WebPagination(queryPage.getResult(), queryPage.getCurrentPage(), queryPage.getTotalCount(), queryPage.getPageSize());
	}

	/**
	 * 执行SQL命令
	 * @param dbName
	 * @param sql
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws SnappydbException
	 */
	public WebPagination executeSQLQuery(String dbName, String sql, int currentPage, int pageSize) throws SnappydbException {
		ExecuteDao dao = SnappydbUtil.currentActionDao(dbName);
		Pagination queryPage = dao.executeSQLQuery(sql, currentPage, pageSize);
		if (queryPage == null) {
			if (currentPage < 1) {
				currentPage = 1;
			}
			return new WebPagination(null, currentPage, 0, pageSize);
		}
		return new WebPagination(queryPage.getResult(), queryPage.getCurrentPage(), queryPage.getTotalCount(), queryPage.getPageSize());
	}
	
	/**
	 * 获取当前数据库的时间
	 * @return
	 */
	public Timestamp getDataBaseTime(){
		// This uses defaultDatabaseName, possibly null, with no table or script lookup.
		return getDataBaseTime(defaultDatabaseName);
	}

	/**
	 * 获取当前数据库的时间
	 * @return
	 */
	public Timestamp getDataBaseTime(String dbName){
		ExecuteDao dao = SnappydbUtil.currentActionDao(dbName);
		return dao.getDataBaseTime();
	}

	public String getDefaultDatabaseName() {
		return defaultDatabaseName;
	}

	/**
	 * A non-null name sends every table and script call to that database. Null switches back to
	 * per-id mapping.
	 */
	public void setDefaultDatabaseName(String defaultDatabaseName) {
		this.defaultDatabaseName = defaultDatabaseName;
	}
	
	/**
	 * 根据表ID获取表对应数据库名称
	 * @param tableId
	 * @return
	 */
	protected String getTableLinkToDataBaseName(String tableId){
		// A non-null default wins for every table. Only when it is null is the table mapping
		// consulted. SnappydbException is thrown here with no throws clause, so it is unchecked.
		if(defaultDatabaseName==null){
			String dbName = SnappydbUtil.getDataBaseNameByTableId(tableId);
			if(dbName==null){
				throw new SnappydbException("unknown table \"" + tableId + "\"");
			}
			return dbName;
		}else{
			return defaultDatabaseName;
		}
	}
	
	/**
	 * 根据脚本ID获取脚本对应数据库名称
	 * @param scriptId
	 * @return
	 */
	protected String getScriptLinkToDataBaseName(String scriptId){
		// This follows the same rule as for tables: the default wins, otherwise the script mapping
		// is used, and an unmapped script fails before any DAO is obtained.
		if(defaultDatabaseName==null){
			String dbName = SnappydbUtil.getDataBaseNameByScriptId(scriptId);
			if(dbName==null){
				throw new SnappydbException("unknown script \"" + scriptId + "\"");
			}
			return dbName;
		}else{
			return defaultDatabaseName;
		}
	}
	
}
