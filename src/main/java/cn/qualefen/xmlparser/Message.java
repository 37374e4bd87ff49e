package cn.qualefen.xmlparser;

/**
 * One playlist segment: its content url and thumbnail url.
 */
public class Message {
	private String contentUrl;
	private String thumbnailUrl;

	/**
	 * Returns a new Message with the same urls, so later changes to this one do not touch it.
	 */
	public Message copy() {
		Message msg = new Message();
		msg.contentUrl = this.contentUrl;
		msg.thumbnailUrl = this.thumbnailUrl;
		return msg;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
