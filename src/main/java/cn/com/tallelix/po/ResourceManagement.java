/*
 * 资源 (public, team or personal storage space), one row of table resource. Saved and loaded by
 * Hibernate and also row-mapped by JdbcTemplateUtil, so every persisted field carries the same name
 * in @Column and @JtColumn. spaceUsed is in bytes, spaceLimit in spaceUnit ("G"/"M").
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Entity
@Table(name = "resource")
public class ResourceManagement implements Serializable {

	/**
	 * Field id maps to column ResourceID and is assigned by the database on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ResourceID")
	@JtColumn(name = "ResourceID")
	private Integer id;

	@Column(name = "ResName")
	@JtColumn(name = "ResName")
	private String resName;

	@Column(name = "ResPath")
	@JtColumn(name = "ResPath")
	private String resPath;

	@Column(name = "ResType")
	@JtColumn(name = "ResType")
	private Integer resType;

	@Column(name = "ResOwner")
	@JtColumn(name = "ResOwner")
	private Integer resOwner;

	/**
	 * Counted in spaceUnit, e.g. 10 with "G", while spaceUsed is in bytes, so the two must be
	 * brought to one unit before they are compared.
	 */
	@Column(name = "SpaceLimit")
	@JtColumn(name = "SpaceLimit")
	private Integer spaceLimit;

	@Column(name = "SpaceUnit")
	@JtColumn(name = "SpaceUnit")
	private String spaceUnit;

	/**
	 * A Long because a byte count passes the int limit of 2147483647 once a space holds about 2
	 * GB.
	 */
	@Column(name = "SpaceUsed")
	@JtColumn(name = "SpaceUsed")
	private Long spaceUsed;

	@Column(name = "Encrypt")
	@JtColumn(name = "Encrypt")
	private Integer encrypt;

	@Column(name = "Mark")
	@JtColumn(name = "Mark")
	private String mark;

	/**
	 * Transient for Hibernate but still named for JtColumn, so a JDBC query that returns a column
	 * of this name can fill it, such as joined user data.
	 */
	@Transient
	@JtColumn(name = "userPermission")
	private Integer userPermission;

	@Transient
	@JtColumn(name = "LoginName")
	private String loginName;

	@Transient
	@JtColumn(name = "UserName")
	private String userName;

	@Transient
	@JtColumn(name = "nickname")
	private String nickname;

	/**
	 * These fields carry no column name in either annotation; they are not stored and are set only
	 * through their setters.
	 */
	@Transient
	private Integer userGroup;

	@Transient
	private Integer teamGroup;

	@Transient
	private Integer orderType;

	/**
	 * Remaining space as display text, as a number, and as a share of the limit; none of the three
	 * is stored.
	 */
	@Transient
	private String leftSpace;

	@Transient
	private Double leftSpaceNum;

	@Transient
	private Double percentSpace;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public Integer getResType() {
		return resType;
	}

	public void setResType(Integer resType) {
		this.resType = resType;
	}

	public Integer getResOwner() {
		return resOwner;
	}

	public void setResOwner(Integer resOwner) {
		this.resOwner = resOwner;
	}

	public Integer getSpaceLimit() {
		return spaceLimit;
	}

	public void setSpaceLimit(Integer spaceLimit) {
		this.spaceLimit = spaceLimit;
	}

	public String getSpaceUnit() {
		return spaceUnit;
	}

	public void setSpaceUnit(String spaceUnit) {
		this.spaceUnit = spaceUnit;
	}

	public Long getSpaceUsed() {
		return spaceUsed;
	}

	public void setSpaceUsed(Long spaceUsed) {
		this.spaceUsed = spaceUsed;
	}

	public Integer getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(Integer encrypt) {
		this.encrypt = encrypt;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public Integer getUserPermission() {
		return userPermission;
	}

	public void setUserPermission(Integer userPermission) {
		this.userPermission = userPermission;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(Integer userGroup) {
		this.userGroup = userGroup;
	}

	public Integer getTeamGroup() {
		return teamGroup;
	}

	public void setTeamGroup(Integer teamGroup) {
		this.teamGroup = teamGroup;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public String getLeftSpace() {
		return leftSpace;
	}

	public void setLeftSpace(String leftSpace) {
		this.leftSpace = leftSpace;
	}

	public Double getLeftSpaceNum() {
		return leftSpaceNum;
	}

	public void setLeftSpaceNum(Double leftSpaceNum) {
		this.leftSpaceNum = leftSpaceNum;
	}

	public Double getPercentSpace() {
		return percentSpace;
	}

	public void setPercentSpace(Double percentSpace) {
		this.percentSpace = percentSpace;
	}
}
