package cn.qualefen.data;

/**
 * One film class of a channel: the channel, the class code (eid) and its name.
 */
public class ClassList {
	private String channelType;
	private String eid;
	private String name;

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setName(String name) {
		this.name = name;
	}
}
