/*
 * Keeps a link's type, target and source address in private strings that are reachable only
 * through getters and setters. It has fewer fields than AdBean.
 */
package cn.qualefen.model;

public class LinkInfo {
	// 链接类型
	private String linktype;
	// 链接目标
	private String target;
	// 链接地址
	private String linkSrc;

	public String getLinktype() {
		return linktype;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getLinkSrc() {
		return linkSrc;
	}

	public void setLinkSrc(String linkSrc) {
		this.linkSrc = linkSrc;
	}

}
