/*
 * Plain holder: each field is set and read through its own accessor pair with no checks, so an
 * unset userId reads 0 and unset strings read null.
 */
package cn.qualefen.model;

/**
 * The result of a login or registration: success, message and the user's id, email, name and
 * password.
 */
public class UserBean {
	/**
	 * False until set, so an unfilled bean reads as a failed login.
	 */
	private boolean result;
	private String message;
	private int userId;
	private String email;
	private String userName;
	private String passwd;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
