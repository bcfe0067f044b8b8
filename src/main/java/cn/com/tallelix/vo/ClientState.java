/*
 * 客户端状态: a connected file client (vo.sruct.CLIENT_STATE4 decoded). A user whose clientState is
 * not null counts as online.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ClientState implements Serializable {

	private int connectTime;

	private String clientIp;

	private String userName;

	private int readDataKSize;

	private int writeDataKSize;

	private int clientType;

	public int getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(int connectTime) {
		this.connectTime = connectTime;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getReadDataKSize() {
		return readDataKSize;
	}

	public void setReadDataKSize(int readDataKSize) {
		this.readDataKSize = readDataKSize;
	}

	public int getWriteDataKSize() {
		return writeDataKSize;
	}

	public void setWriteDataKSize(int writeDataKSize) {
		this.writeDataKSize = writeDataKSize;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
}
