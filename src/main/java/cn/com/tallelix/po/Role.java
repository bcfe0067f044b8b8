/*
 * 角色, row of table role. status: 1 active, 3 deleted.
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

/**
 * Each column name is given twice, once to the JPA mapping and once in JtColumn, and the two must
 * stay equal when a column is renamed.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "role")
public class Role implements Serializable {

	/**
	 * IDENTITY means the database assigns the id on insert, so a new Role has a null id until it
	 * is saved; CacheService.refRolePermission rebuilds the whole role cache when it gets such a
	 * role.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JtColumn(name = "ID")
	private Integer id;

	@Column(name = "ROLE_NAME")
	@JtColumn(name = "ROLE_NAME")
	private String roleName;

	/**
	 * CacheService keeps a role only while this is exactly 1; null or any other value, such as 3,
	 * drops it from both role caches.
	 */
	@Column(name = "STATUS")
	@JtColumn(name = "STATUS")
	private Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
