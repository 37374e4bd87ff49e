package cn.qualefen.model;

/**
 * The upgrade check result: whether a newer version exists, whether it is forced, its url,
 * version, time and notes (message starts empty).
 */
public class UpdateBean {
	public boolean isNewest;
	private boolean force;
	public String updateUrl;
	private String version;
	private String updateTimeString;
	public String message = "";

	public void setNewest(boolean isNewest) {
		this.isNewest = isNewest;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUpdateTimeString(String updateTimeString) {
		this.updateTimeString = updateTimeString;
	}
}
