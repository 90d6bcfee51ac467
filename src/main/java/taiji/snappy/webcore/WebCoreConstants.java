/*
 * Collects string keys and int codes shared across the web core: request attribute names for
 * action logging, action and forward names, status and user-type codes, and property names for
 * framework switches in the application configuration. Values repeat across groups: START, TRUE
 * and SUCCESSED are all 1, and "login" is both ACTION_LOGIN and FORWARD_LOGIN, so compare a value
 * only against constants from its own group. The LOG_* keys are read by the context listener's
 * afterAction. FRAMEWORK_LOGIN_CHECK is read by isPermitted with "true" as the default.
 * FRAMEWORK_ALLOW_REPEAT_LOGINID is matched as a regex by kickUser, and LOGIN_USER_KEY names the
 * session attribute that holds the LoginInfo.
 */
package taiji.snappy.webcore;

/**
 * WEB常量。
 * 
 * <p>
 * 包括日志常量，操作常量，转向常量等。
 * 
 */
public class WebCoreConstants
{
	/******************************************************************************
	 * 日志参数。
	 *****************************************************************************/
	/** 日志信息。 */
	public static final String LOG_MESSAGE_KEY = "snappy.log.message.key";

	/** 日志操作。 */
	public static final String LOG_ACTION_KEY = "snappy.log.action.key";

	/** 日志状态。 */
	public static final String LOG_MESSAGE_STATUS_KEY = "snappy.log.message.status.key";
	
	/******************************************************************************
	 * 插件通用参数
	 *****************************************************************************/
	public static final String CURRENT_PAGE = "currentPage";

	/******************************************************************************
	 * 操作常量。
	 *****************************************************************************/
	/** LIST the data。 */
	public static final String ACTION_QUERY = "query";

	/** LIST the data to page。 */
	public static final String ACTION_QUERY_PAGE = "toPage";

	/** Add data。 */
	public static final String ACTION_CREATE = "create";

	/** Modify data。 */
	public static final String ACTION_MODIFY = "modify";

	/** Delete data。 */
	public static final String ACTION_DELETE = "delete";

	/** Batch delete data。 */
	public static final String ACTION_BATCH_DELETE = "batchdel";

	/** Query detail data。 */
	public static final String ACTION_DETAIL = "detail";

	/** Export data。 */
	public static final String ACTION_EXPORT = "export";

	/** Import data。 */
	public static final String ACTION_IMPORT = "import";
	
	/** 登录。 */
	public static final String ACTION_LOGIN = "login";

	/** 退出。 */
	public static final String ACTION_LOGOUT = "logout";

	/** 其他操作。 */
	public static final String ACTION_OTHER = "other";

	/******************************************************************************
	 * 页面请求。
	 *****************************************************************************/
	/** 保存。 */
	public static final String REQUEST_SAVE = "save";

	/******************************************************************************
	 * 页面转向常量。
	 *****************************************************************************/
	/** 默认。 */
	public static final String FORWARD_DEFAULT = "default";

	/** 成功。 */
	public static final String FORWARD_SUCCESS = "success";

	/** 失败。 */
	public static final String FORWARD_FAILED = "failed";

	/** 需要登录。 */
	public static final String FORWARD_LOGIN = "login";
	
	/** 需要管理员登录。 */
	public static final String FORWARD_MANAGE_LOGIN = "managelogin";

	/** 无权限。 */
	public static final String FORWARD_NOLOGIN = "nologin";

	/******************************************************************************
	 * 状态及用户类型。
	 *****************************************************************************/
	/** 启用。 */
	public static final int START = 1;

	/** 停用。 */
	public static final int STOP = 0;

	/** 是。 */
	public static final int TRUE = 1;

	/** 否。 */
	public static final int FALSE = 0;

	/** 成功。 */
	public static final int SUCCESSED = 1;

	/** 失败。 */
	public static final int FAILED = 0;

	/** 管理员用户。 */
	public static final int ADMINISTRATOR = 2;

	/** 超级用户。 */
	public static final int MANAGER = 1;

	/** 普通用户。 */
	public static final int USER = 0;

	/******************************************************************************
	 * 查询缓存Session
	 *****************************************************************************/
	public static final String QUERY_CACHE_KEY="snappy.query.cache.key";

	/**框架开关：查询缓存*/
	public static final String FRAMEWORK_QUERY_CACHE="snappy.webcore.query.cache";
	
	/**框架开关：无权访问时，默认页*/
	public static final String FRAMEWORK_NOAUTH_PAGE="snappy.webcore.noauth.page";
	
	/**框架参数：SSO登录默认角色id*/
	public static final String SSOLOGIN_DEFAULT_ROLE="snappy.webcore.ssologin.default.role";
	
	/**框架参数：用户校验中心*/
	public static final String SSOLOGIN_VERIFY_CENTER="snappy.webcore.ssologin.verify.center";
	
	/**框架参数：CAS登录默认角色id*/
	public static final String CASLOGIN_DEFAULT_ROLE="snappy.webcore.caslogin.default.role";
	
	/**框架开关：开机启动图*/	
	public static final String FRAMEWORK_SPLASH="snappy.webcore.splash";
	
	/**框架开关：是否允许重复登录*/
	public static final String FRAMEWORK_REPEAT_LOGIN="snappy.webcore.repeat.login";
	
	/**框架开关：允许重复登录的用户列表，RegEx表达式*/
	public static final String FRAMEWORK_ALLOW_REPEAT_LOGINID="snappy.webcore.allow.repeat.loginid";
	
	/**框架开关：是否进行登录验证*/
	public static final String FRAMEWORK_LOGIN_CHECK="snappy.webcore.login.check";
	
	/**框架参数：PKI登录验证路径*/
	public static final String FRAMEWORK_PKI_LOGIN_URL="snappy.webcore.pki.login.url";
	
	/**框架参数：PKI登录默认角色ID*/
	public static final String PKILOGIN_DEFAULT_ROLE="snappy.webcore.pki.login.default.role";
	
	/**框架开关：用户超时时长*/
	public static final String FRAMEWORK_SESSION_TIMEOUT="snappy.webcore.session.timeout";
	
	/**框架开关：用户会话访问时间更新间隔*/
	public static final String FRAMEWORK_LAST_ACCESS_TIME="snappy.webcore.last.access.time";
	
	/**框架参数：顶级默认首页。*/
	public static final String FRAMEWORK_INDEX="snappy.webcore.index";
	
	/** 登录用户会话键 **/
	public static final String LOGIN_USER_KEY = "snappy.login.session.key";

	/**
	 * Session attribute where kickUser stores its optional message after removing the user's
	 * login; it is set only when the message is non-null.
	 */
	public static final String LOGIN_USER_SESSION_KICK_MESSAGE_KEY = "snappy.login.session.kick.message.key";
}
