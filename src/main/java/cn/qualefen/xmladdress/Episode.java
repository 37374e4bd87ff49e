package cn.qualefen.xmladdress;

import java.text.SimpleDateFormat;

/**
 * Plain data holder filled by the parsers. The get/setContentUrl accessors read and write xmlUrl.
 */
public class Episode {
	public String id;
	public String volume;
	public String filmId;
	public String xmlUrl;
	public String thumbnailUrl;
	public String contentType;
	public int contentDuration;

	static SimpleDateFormat FORMATTER = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss Z");

	/**
	 * Copies only xmlUrl, thumbnailUrl, contentType and contentDuration. id, volume and filmId
	 * stay null in the copy.
	 */
	public Episode copy()
	{
		Episode msg = new Episode();
		msg.xmlUrl = this.xmlUrl;
		msg.thumbnailUrl = this.thumbnailUrl;
		msg.contentType = this.contentType;
		msg.contentDuration = this.contentDuration;
		return msg;
	}
	
	public String getContentUrl() {
		return xmlUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.xmlUrl = contentUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getContentDuration() {
		return contentDuration;
	}

	public void setContentDuration(int contentDuration) {
		this.contentDuration = contentDuration;
	}
}
