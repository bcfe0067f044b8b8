/*
 * Row of USERRESMAP that links a user id to a resource id, together with a permission value and a
 * URTag value. Each field carries matching @Column and JtColumn names, so renaming a column means
 * updating both annotations. All four fields are nullable Integers and stay null until they are
 * set.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Entity
@Table(name="USERRESMAP")
public class UserResMap implements Serializable{
	
	@Id
	@Column(name="UserID")
	@JtColumn(name="UserID")
	private Integer userID;
	
	@Id
	@Column(name="ResourceID")
	@JtColumn(name="ResourceID")
	private Integer resourceID;
	
	@Column(name="Permission")
	@JtColumn(name="Permission")
	private Integer permission; 
	
	@Column(name="URTag")
	@JtColumn(name="URTag")
	private Integer urTag;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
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

	public Integer getUrTag() {
		return urTag;
	}

	public void setUrTag(Integer urTag) {
		this.urTag = urTag;
	}
	
}
