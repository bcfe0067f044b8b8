/*
 * One option of a SelectOption: key is the submitted value, value the text shown.
 */
package cn.com.tallelix.vo;

public class Parameter {

	private String key;

	private String value;

	public Parameter(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
