/*
 * 用户操作日志: one file-client user operation, row of table userlog. operation is the event code
 * (label key "userLog" + code), e.g. 4 web logout, 8 share permissions changed.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Each column is named both for JPA and in JtColumn, and the two names have to match.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "userlog")
public class UserLog implements Serializable {

	/**
	 * The database assigns the id on insert through IDENTITY, so it stays null on an entry that
	 * has not been saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JtColumn(name = "ID")
	private Integer id;

	@Column(name = "LoginName")
	@JtColumn(name = "LoginName")
	private String loginName;

	/**
	 * Stored on its own column and not derived from loginName in this class, so whoever creates
	 * the entry has to set both fields.
	 */
	@Column(name = "LoginNamePY")
	@JtColumn(name = "LoginNamePY")
	private String loginNamePY;

	/**
	 * The getter returns the stored Date instance itself, so changing the returned object also
	 * changes this entry.
	 */
	@Column(name = "Time")
	@JtColumn(name = "Time")
	private Date time;

	/**
	 * The code becomes a label key by appending it to "userLog", so code 4 looks up "userLog4".
	 */
	@Column(name = "Operation")
	@JtColumn(name = "Operation")
	private Integer operation;

	/**
	 * Stored exactly as given, with no format check in this class; the same holds for mac below.
	 */
	@Column(name = "IpAddr")
	@JtColumn(name = "IpAddr")
	private String ipAddr;

	@Column(name = "Mac")
	@JtColumn(name = "Mac")
	private String mac;

	@Column(name = "FilePath")
	@JtColumn(name = "FilePath")
	private String filePath;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginNamePY() {
		return loginNamePY;
	}

	public void setLoginNamePY(String loginNamePY) {
		this.loginNamePY = loginNamePY;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Integer getOperation() {
		return operation;
	}

	public void setOperation(Integer operation) {
		this.operation = operation;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
