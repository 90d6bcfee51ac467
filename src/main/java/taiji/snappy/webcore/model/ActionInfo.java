/*
 * Immutable record set only by the constructor and read through getters; the test recorder prints
 * each one as "user|action|description|successed", and a log call with no code and no login gives
 * null for both.
 */
package taiji.snappy.webcore.model;

/**
 * 操作日志：WebAction.log 留在请求中的操作代码、描述和成功标志，以及操作用户
 */
public class ActionInfo {

	private String userId = null;
	private String action = null;
	private String description = null;
	private boolean successed = true;

	public ActionInfo(String userId, String action, String description, boolean successed) {
		this.userId = userId;
		this.action = action;
		this.description = description;
		this.successed = successed;
	}

	public String getUserId() {
		return userId;
	}

	public String getAction() {
		return action;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSuccessed() {
		return successed;
	}
}
