/*
 * 管理员操作日志: one admin operation, row of table manlog, written through LogConfigService.saveMainLog.
 * menuId is the MENU.ID of the logged operation (-1 login, -2 logout, 0 options/auto backup).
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
 * Mapped both by JPA and by JtColumn, and every field names the same column in both annotations,
 * so a log row reads back the same either way.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "manlog")
public class ManLog implements Serializable {

	/**
	 * The database assigns the id on insert, so a log entry built for saving leaves it null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JtColumn(name = "ID")
	private Integer id;

	@Column(name = "LoginName")
	@JtColumn(name = "LoginName")
	private String loginName;

	@Column(name = "Time")
	@JtColumn(name = "Time")
	private Date time;

	@Column(name = "IpAddr")
	@JtColumn(name = "IpAddr")
	private String ipAddr;

	@Column(name = "Memo")
	@JtColumn(name = "Memo")
	private String memo;

	@Column(name = "Detail")
	@JtColumn(name = "Detail")
	private String detail;

	@Column(name = "MenuID")
	@JtColumn(name = "MenuID")
	private Integer menuId;

	@Column(name = "TargetName")
	@JtColumn(name = "TargetName")
	private String targetName;

	@Column(name = "TargetName1")
	@JtColumn(name = "TargetName1")
	private String targetName1;

	@Column(name = "TargetName2")
	@JtColumn(name = "TargetName2")
	private String targetName2;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Returns the name as stored, which setLoginName has already cut down to the part before the
	 * first separator.
	 */
	public String getLoginName() {
		return loginName;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetName1() {
		return targetName1;
	}

	public void setTargetName1(String targetName1) {
		this.targetName1 = targetName1;
	}

	public String getTargetName2() {
		return targetName2;
	}

	public void setTargetName2(String targetName2) {
		this.targetName2 = targetName2;
	}

	/**
	 * For example "alice&&&&&&S1&&&&&&0" keeps "alice", a name without the separator is kept
	 * whole, and null stays null.
	 */
	public void setLoginName(String loginName) {
		// callers pass the principal's "name&&&&&&sessionId&&&&&&isLdap"; only the name is kept
		this.loginName = loginName == null ? null : loginName.split("&&&&&&")[0];
	}
}
