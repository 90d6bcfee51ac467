/*
 * Holds the outcome of a login attempt. The message constructor marks a failure with its reason,
 * and the LoginInfo constructor marks success and leaves the message null.
 */
package taiji.snappy.webcore.model;

public class LoginResult {
	private boolean success = false;
	private String message;
	private LoginInfo loginInfo = null;

	public LoginResult(String message) {
		this.success = false;
		this.message = message;
	}

	public LoginResult(LoginInfo loginInfo) {
		this.success = true;
		this.loginInfo = loginInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

}
