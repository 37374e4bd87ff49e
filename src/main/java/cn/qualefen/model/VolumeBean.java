/*
 * Named volume whose section list starts empty rather than null.
 */
package cn.qualefen.model;

import java.util.ArrayList;
import java.util.List;

public class VolumeBean {
	public String name;
	public List<SectionBean> sectionBeanList = new ArrayList<SectionBean>();
}
