/*
 * Holds one link between a team and a resource, with a permission value and a TRTag kind flag,
 * mapped to the TEAMRESMAP table as an entity keyed by teamID and resourceID together; the
 * @JtColumn names match the same four columns. resName, resType and parentName are transient extras for display.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * <p>Title: TeamResMap</p>
 * <p>Description:团队与资源对应关系表</p>
 */
@Entity
@Table(name = "TEAMRESMAP")
public class TeamResMap implements Serializable {

	/**
	 * teamID and resourceID together name the linked pair and form the key.
	 */
	@Id
	@Column(name = "TeamID")
	@JtColumn(name = "TeamID")
	private Integer teamID;//团队ID

	@Id
	@Column(name = "ResourceID")
	@JtColumn(name = "ResourceID")
	private Integer resourceID;//资源ID

	/**
	 * Stored as a plain Integer; this class neither checks nor interprets the value.
	 */
	@Column(name = "Permission")
	@JtColumn(name = "Permission")
	private Integer permission;//权限

	/**
	 * 0x01:用户之间
	 * 0x02:Team之间
	 */
	@Column(name = "TRTag")
	@JtColumn(name = "TRTag")
	private Integer trTag;

	/**
	 * These three transient fields never reach the table.
	 */
	@Transient
	private String resName;

	@Transient
	private Integer resType;

	@Transient
	private String parentName;

	public Integer getResType() {
		return resType;
	}

	public void setResType(Integer resType) {
		this.resType = resType;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Integer getResourceID() {
		return resourceID;
	}

	public void setResourceID(Integer resourceID) {
		this.resourceID = resourceID;
	}

	public Integer getPermission() {
		return permission;
	}

	public void setPermission(Integer permission) {
		this.permission = permission;
	}

	public Integer getTeamID() {
		return teamID;
	}

	public void setTeamID(Integer teamID) {
		this.teamID = teamID;
	}

	public Integer getTrTag() {
		return trTag;
	}

	public void setTrTag(Integer trTag) {
		this.trTag = trTag;
	}
}
