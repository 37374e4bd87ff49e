package cn.qualefen.model;

/**
 * One live channel: id, name and picture address. An id of -1 marks the loading row.
 */
public class LiveBean {
	public int id;
	private String name;
	private String pic_URL;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_URL() {
		return pic_URL;
	}

	public void setPic_URL(String pic_URL) {
		this.pic_URL = pic_URL;
	}
}
