/*
 * Serializable pair of private strings naming a ranking and its ordering key.
 */
package cn.qualefen.model;

import java.io.Serializable;

public class MoreRankBean implements Serializable{
	
	/**
	 * Same id value as LatestBean; each class checks its own id on deserialization.
	 */
	private static final long serialVersionUID = -7060210544600464481L;

	private String rank_name;
	
	private String order_by;

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getOrder_by() {
		return order_by;
	}

	public void setOrder_by(String order_by) {
		this.order_by = order_by;
	}

}
