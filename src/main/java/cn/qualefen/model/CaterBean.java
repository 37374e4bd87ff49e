package cn.qualefen.model;

import java.io.Serializable;

/**
 * One channel of the category list: its name, id (eid), type and two icon addresses.
 */
public class CaterBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String eid;
	private String channelType;
	private String urlA;
	private String urlB;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getUrlA() {
		return urlA;
	}

	public void setUrlA(String urlA) {
		this.urlA = urlA;
	}

	public void setUrlB(String urlB) {
		this.urlB = urlB;
	}
}
