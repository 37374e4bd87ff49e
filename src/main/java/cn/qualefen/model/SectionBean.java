/*
 * One playable section: its name, its play and picture addresses, and a loaded picture.
 */
package cn.qualefen.model;

import android.graphics.drawable.Drawable;

public class SectionBean {
	public String name;
	public String playUrl;
	public String picUrl;
	public Drawable pic;
}
