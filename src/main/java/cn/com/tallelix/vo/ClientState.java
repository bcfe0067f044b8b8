/*
 * 客户端状态: a user with a login session on the file server. A user whose clientState is not null
 * counts as online.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ClientState implements Serializable {

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
