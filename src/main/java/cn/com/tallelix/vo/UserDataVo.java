/*
 * Carries one row pairing a user id with an out count; each field is tagged with a JtColumn name
 * identical to its own name.
 */
package cn.com.tallelix.vo;

import base.util.annotation.JtColumn;

public class UserDataVo {
	@JtColumn(name="userId")
	private Integer userId;
	@JtColumn(name="outCount")
	private Object outCount;
	
	public Object getOutCount() {
		return outCount;
	}

	public void setOutCount(Object outCount) {
		this.outCount = outCount;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
