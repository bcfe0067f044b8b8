/*
 * Serializable record of one client connection: login name, IP, MAC, start time, connection
 * duration and read and written kilobytes. Persisted fields carry matching @Column and JtColumn
 * names. startTimeStr is marked @Transient and exists only as a formatted view of startTime.
 */
package cn.com.tallelix.po;

import base.util.DateUtil;
import base.util.annotation.JtColumn;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;

@Table(name="LASTCONNECT")
public class LastConnect implements Serializable {
	
	
	@Column(name="LoginName")
	@JtColumn(name="LoginName")
	private String loginName;
	@Column(name="Ip")
	@JtColumn(name="Ip")
	private String ip;
	@Column(name="Mac")
	@JtColumn(name="Mac")
	private String mac;
	/**
	 * This Date is the source of truth; the formatted string is always rebuilt from it.
	 */
	@Column(name="StartTime")
	@JtColumn(name="StartTime")
	private Date startTime;
	/**
	 * Not persisted; getStartTimeStr overwrites it on every call.
	 */
	@Transient
	private String startTimeStr;
	@Column(name="ConnTime")
	@JtColumn(name="ConnTime")
	private Integer connTime;
	
	@Column(name="ReadKilo")
	@JtColumn(name="ReadKilo")
	private Integer readKilo;
	
	@Column(name="WriteKilo")
	@JtColumn(name="WriteKilo")
	private Integer writeKilo;
	

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	
	public String getIp() {
		return ip;
	}


	public void setIp(String ip) {
		this.ip = ip;
	}


	public String getMac() {
		return mac;
	}
	

	public void setMac(String mac) {
		this.mac = mac;
	}
	

	public Date getStartTime() {
		return startTime;
	}
	

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Reformats startTime as yyyy-MM-dd HH:mm:ss on each call and caches the result in the field.
	 * A null start time yields an empty string rather than null.
	 */
	public String getStartTimeStr() {

		if (startTime != null) {
			startTimeStr = DateUtil.formatDate(startTime, "yyyy-MM-dd HH:mm:ss");
		} else {
			startTimeStr = "";
		}

		return startTimeStr;
	}
	

	/**
	 * A value set here survives only until the next getStartTimeStr call, which replaces it with
	 * text derived from startTime.
	 */
	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}


	public Integer getConnTime() {
		return connTime;
	}


	public void setConnTime(Integer connTime) {
		this.connTime = connTime;
	}

	public Integer getReadKilo() {
		return readKilo;
	}
	
	

	public void setReadKilo(Integer readKilo) {
		this.readKilo = readKilo;
	}
	

	public Integer getWriteKilo() {
		return writeKilo;
	}
	

	public void setWriteKilo(Integer writeKilo) {
		this.writeKilo = writeKilo;
	}
	
	
	
	
	
	

	

}
