/*
 * Carries one comment as two package-visible strings, a user id and the reply content, each with a
 * getter and setter.
 */
package cn.qualefen.model;

public class CommentBean {
	String user_id;
	String re_content;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getRe_content() {
		return re_content;
	}
	public void setRe_content(String re_content) {
		this.re_content = re_content;
	}
}
