/*
 * Plain serializable holder for one authorization record: license type, key and server
 * identifiers, user limit, days left and server path. Each field is mapped twice, once by the JPA
 * @Column annotation and once by the custom JtColumn annotation, with the same column name in
 * both. The getters and setters only read and write the fields.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Table;

@Table(name="AUTHORIZE")
public class Authorize implements Serializable{
	@Column(name="AuthType")
	@JtColumn(name="AuthType")
	private Integer authType;
	@Column(name="KeyID")
	@JtColumn(name="KeyID")
	private String keyID;
	@Column(name="ServerID")
	@JtColumn(name="ServerID")
	private String serverID;
	/**
	 * The Integer fields hold no default and read as null until set.
	 */
	@Column(name="UserLimit")
	@JtColumn(name="UserLimit")
	private Integer userLimit;
	@Column(name="DayLeft")
	@JtColumn(name="DayLeft")
	private Integer dayLeft;
	@Column(name="ServerPath")
	@JtColumn(name="ServerPath")
	private String serverPath;
	
	

	

	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public String getKeyID() {
		return keyID;
	}
	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}
	public String getServerID() {
		return serverID;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public Integer getUserLimit() {
		return userLimit;
	}
	public void setUserLimit(Integer userLimit) {
		this.userLimit = userLimit;
	}
	public Integer getDayLeft() {
		return dayLeft;
	}
	public void setDayLeft(Integer dayLeft) {
		this.dayLeft = dayLeft;
	}
	public String getServerPath() {
		return serverPath;
	}
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	
	
}
