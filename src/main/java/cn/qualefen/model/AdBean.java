/*
 * Holds one advertisement link, with type, target, URL, text and source strings plus an optional
 * LatestBean item. All of these are public fields that also have getters and setters.
 */
package cn.qualefen.model;

public class AdBean {

	public String LinkType;
	public String Target;
	public String LinkUrl;
	public String LinkText;
	public String LinkSrc;

	/**
	 * Item tied to this link. The setter stores the reference itself, so later changes to that
	 * object show through here.
	 */
	public LatestBean PhoneFilemInfo;

	public String getLinkType() {
		return LinkType;
	}

	public void setLinkType(String linkType) {
		LinkType = linkType;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public String getLinkText() {
		return LinkText;
	}

	public void setLinkText(String linkText) {
		LinkText = linkText;
	}

	public String getLinkSrc() {
		return LinkSrc;
	}

	public void setLinkSrc(String linkSrc) {
		LinkSrc = linkSrc;
	}

	public LatestBean getPhoneFilemInfo() {
		return PhoneFilemInfo;
	}

	public void setPhoneFilemInfo(LatestBean phoneFilemInfo) {
		PhoneFilemInfo = phoneFilemInfo;
	}

}
