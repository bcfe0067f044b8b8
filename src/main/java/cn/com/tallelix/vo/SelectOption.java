/*
 * A drop-down list sent as JSON: element id, width, type, the selected key and its options.
 */
package cn.com.tallelix.vo;

import java.util.ArrayList;
import java.util.List;

public class SelectOption {

	private String id;

	private String width;

	private String type;

	private String selected;

	private List<Parameter> parameter = new ArrayList<Parameter>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public List<Parameter> getParameter() {
		return parameter;
	}
}
