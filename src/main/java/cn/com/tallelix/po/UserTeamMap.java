/*
 * Membership of a user in a team, row of table userteammap (read through JdbcTemplateUtil).
 * role: 0 member, 1 observer, 2 manager. loginName, userName and nickname come from joins with user.
 */
package cn.com.tallelix.po;

import base.util.annotation.JtColumn;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Table(name = "userteammap")
public class UserTeamMap implements Serializable {

	@Column(name = "UserID")
	@JtColumn(name = "UserID")
	private Integer userID;

	@Column(name = "TeamID")
	@JtColumn(name = "TeamID")
	private Integer teamID;

	/**
	 * Boxed, so it is null when the column is null; compare it with equals or check for null
	 * before unboxing it against the codes 0, 1 and 2.
	 */
	@Column(name = "Role")
	@JtColumn(name = "Role")
	private Integer role;

	@Column(name = "UTTag")
	@JtColumn(name = "UTTag")
	private Integer utTag;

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
	 * Unlike the three fields above it has no JtColumn name, so it is left for code to set after
	 * the row is loaded.
	 */
	@Transient
	private String teamName;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public Integer getTeamID() {
		return teamID;
	}

	public void setTeamID(Integer teamID) {
		this.teamID = teamID;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public Integer getUtTag() {
		return utTag;
	}

	public void setUtTag(Integer utTag) {
		this.utTag = utTag;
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

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
}
