package cn.qualefen.model;

/**
 * One play address of a film: id, name, uri and volume. The uri is "without url" when the
 * service has none.
 */
public class PlayUrlBean {
	private int id;
	private String name;
	private String uri;
	private String volmume;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getVolmume() {
		return volmume;
	}
}
