/*
 * 外链: an external share link, row of table external_link_info. url is
 * "<ipOrDomain>:7755/hret/<10 digits>", opened with fetchCode until end. hidfilePath, lkTn and lkSub
 * only carry the create form's file list, team name and sub-team flag.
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
 * Mapped both by JPA and by JtColumn, and each persisted field names the same column in both
 * annotations; the transient fields carry neither.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "external_link_info")
public class ExternalLinkInfo implements Serializable {

	/**
	 * The database assigns the id on insert, so a new link has a null id until it is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JtColumn(name = "ID")
	private Integer id;

	@Column(name = "Name")
	@JtColumn(name = "Name")
	private String name;

	@Column(name = "Url")
	@JtColumn(name = "Url")
	private String url;

	@Column(name = "FetchCode")
	@JtColumn(name = "FetchCode")
	private String fetchCode;

	@Column(name = "UserId")
	@JtColumn(name = "UserId")
	private Integer userId;

	@Column(name = "CreateTime")
	@JtColumn(name = "CreateTime")
	private Date createTime;

	/**
	 * Field end maps to column EndTime, and its accessors are getEnd and setEnd rather than names
	 * taken from the column.
	 */
	@Column(name = "EndTime")
	@JtColumn(name = "EndTime")
	private Date end;

	/**
	 * Transient fields are neither written nor read by Hibernate, so a link loaded from the table
	 * has all three null.
	 */
	@Transient
	private String hidfilePath;

	@Transient
	private String lkTn;

	@Transient
	private String lkSub;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFetchCode() {
		return fetchCode;
	}

	public void setFetchCode(String fetchCode) {
		this.fetchCode = fetchCode;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public String getHidfilePath() {
		return hidfilePath;
	}

	public void setHidfilePath(String hidfilePath) {
		this.hidfilePath = hidfilePath;
	}

	public String getLkTn() {
		return lkTn;
	}

	public void setLkTn(String lkTn) {
		this.lkTn = lkTn;
	}

	public String getLkSub() {
		return lkSub;
	}

	public void setLkSub(String lkSub) {
		this.lkSub = lkSub;
	}
}
