/*
 * A JPA entity for one row of the TEAM table, keyed by TeamID. Only id, teamName, parentId, memo
 * and teamType are persisted; every @Transient field is ignored by JPA and stays null, false or
 * empty until other code fills it. Those transient fields carry display and statistics data such
 * as member, file and child-team counts, space figures, role and a child list for building a tree.
 * Several fields also carry @JtColumn names, including some transient ones, so a JtColumn-based
 * mapping can populate values that JPA itself never reads or writes.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * <p>Title:团队</p>
 */
@Entity
@Table(name = "TEAM")
public class Team implements Serializable {

	/**
	 * With GenerationType.IDENTITY the database assigns the value on insert, so a new Team keeps a
	 * null id until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "TeamID")
	@JtColumn(name = "TeamID")
	private Integer id;

	@Column(name = "TeamName")
	@JtColumn(name = "TeamName")
	private String teamName;

	/**
	 * Holds another team's id, which places this team under that team; the transient oldParentId
	 * and parentName are kept alongside it and are never stored.
	 */
	@Column(name = "ParentID")
	@JtColumn(name = "ParentID")
	private Integer parentId;


	@Column(name = "memo")
	@JtColumn(name = "memo")
	private String memo;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * The oldParentId accessors only move a transient value; nothing in this class compares it
	 * with parentId.
	 */
	public Integer getOldParentId() {
		return oldParentId;
	}

	public void setOldParentId(Integer oldParentId) {
		this.oldParentId = oldParentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getSpaceUnit() {
		return spaceUnit;
	}

	public void setSpaceUnit(String spaceUnit) {
		this.spaceUnit = spaceUnit;
	}


	/**
	 * 0：普通组群 1：共用组群
	 */
	@Column(name = "TeamType")
	@JtColumn(name = "TeamType")
	private Integer teamType;

	/**
	 * 角色
	 */
	@Transient
	@JtColumn(name = "role")
	private Integer role;

	/**
	 * 0:未加密 1:加密
	 */
	@Transient
	private Integer encrypt;

	/**
	 * Transient, so changing it has no effect on the stored row.
	 */
	@Transient
	private Integer oldParentId;

	@Transient
	private String spaceUnit;

	@Transient
	private String parentName;

	/**
	 * Starts as an empty ArrayList, so a new Team can be added to without a null check;
	 * setChildGroupList can still replace it with any list, including null.
	 */
	@Transient
	private List<Team> childGroupList = new ArrayList<>();

	/**
	 * Two accessor pairs, getIsParent/setIsParent and isParent/setParent, read and write this one
	 * field, so both naming styles always see the same value.
	 */
	@Transient
	private boolean isParent;

	@Transient
	private Integer userCount; // 成员数

	@Transient
	private Integer spaceLimit; // 空间大小

	@Transient
	private Integer resCount; // 文件数

	@Transient
	private Integer teamCount; // 直接关联Team

	@Transient
	private Integer resId;

	@Transient
	private Long spaceUsed;

	@Transient
	@JtColumn(name = "ResourceID")
	private Integer resourceID;

	@Transient
	@JtColumn(name = "resType")
	private Integer resType;

	/**
	 * Same field as isParent() below, named with a get prefix.
	 */
	public boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	public Integer getSpaceLimit() {
		return spaceLimit;
	}

	public void setSpaceLimit(Integer spaceLimit) {
		this.spaceLimit = spaceLimit;
	}

	public Integer getResCount() {
		return resCount;
	}

	public void setResCount(Integer resCount) {
		this.resCount = resCount;
	}

	public Integer getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(Integer encrypt) {
		this.encrypt = encrypt;
	}

	public Integer getResId() {
		return resId;
	}

	public void setResId(Integer resId) {
		this.resId = resId;
	}


	public Long getSpaceUsed() {
		return spaceUsed;
	}

	public void setSpaceUsed(Long spaceUsed) {
		this.spaceUsed = spaceUsed;
	}

	public Integer getResourceID() {
		return resourceID;
	}

	public void setResourceID(Integer resourceID) {
		this.resourceID = resourceID;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	/**
	 * Returns the held list itself rather than a copy, so a caller's changes alter this team's
	 * children.
	 */
	public List<Team> getChildGroupList() {
		return childGroupList;
	}


	public void setChildGroupList(List<Team> childGroupList) {
		this.childGroupList = childGroupList;
	}


	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public Integer getTeamType() {
		return teamType;
	}

	public void setTeamType(Integer teamType) {
		this.teamType = teamType;
	}

	/**
	 * Second accessor pair for the same isParent field; setParent(true) is seen by getIsParent().
	 */
	public boolean isParent() {
		return isParent;
	}

	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public Integer getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(Integer teamCount) {
		this.teamCount = teamCount;
	}

	public Integer getResType() {
		return resType;
	}

	public void setResType(Integer resType) {
		this.resType = resType;
	}

	/**
	 * leftSpaceNum and leftSpace are set independently; nothing in this class derives one from the
	 * other or keeps them in step.
	 */
	public Double getLeftSpaceNum() {
		return leftSpaceNum;
	}

	public void setLeftSpaceNum(Double leftSpaceNum) {
		this.leftSpaceNum = leftSpaceNum;
	}

	public String getLeftSpace() {
		return leftSpace;
	}

	public void setLeftSpace(String leftSpace) {
		this.leftSpace = leftSpace;
	}

	/**
	 * Declared after the accessors that use them, which Java permits; both are transient.
	 */
	@Transient
	private String leftSpace;

	@Transient
	private Double leftSpaceNum;

}
