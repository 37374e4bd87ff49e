/*
 * Holds one episode record as public fields, with accessors in which the content URL is stored in
 * xmlUrl; copy() builds a new Episode carrying only the media fields.
 */
package cn.qualefen.xmladdress;

import java.text.SimpleDateFormat;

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
	 * The result has xmlUrl, thumbnailUrl, contentType and contentDuration copied, while id,
	 * volume and filmId stay null.
	 */
	public Episode copy()
	{
		Episode episode = new Episode();
		episode.xmlUrl = this.xmlUrl;
		episode.thumbnailUrl = this.thumbnailUrl;
		episode.contentType = this.contentType;
		episode.contentDuration = this.contentDuration;
		return episode;
	}
	
	/**
	 * The content URL is the xmlUrl field, so parsers that assign xmlUrl directly and callers
	 * using these accessors see the same value.
	 */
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
