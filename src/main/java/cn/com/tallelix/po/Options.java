/*
 * JPA entity for a single table, OPTIONS, that holds settings values. Each persistent field
 * carries both @Column and @JtColumn with the same column name. Four @Transient fields hold values
 * that live only in memory. Most accessors read or write their field unchanged. Seven getters
 * (isOpenLdap, ifRecycled, autoClearUser, autoClearRecycled, ifHistoryVer, ifLDAP and port)
 * instead replace null with a fixed default and store it back into the field, so reading them
 * changes the object's state.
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

@Entity
@Table(name = "OPTIONS")
public class Options implements Serializable {

	/**
	 * IDENTITY generation leaves id null on a new instance until the insert runs. The database
	 * then assigns the value, so a new row gets its key from the insert rather than from setId.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JtColumn(name = "ID")
	private Integer id;

	@Column(name = "DefaultUserSpace")
	@JtColumn(name = "DefaultUserSpace")
	private Integer defaultUserSpace;

	@Column(name = "UserSpaceUnit")
	@JtColumn(name = "UserSpaceUnit")
	private String userSpaceUnit;

	@Column(name = "DefaultTeamSpace")
	@JtColumn(name = "DefaultTeamSpace")
	private Integer defaultTeamSpace;

	@Column(name = "TeamSpaceUnit")
	@JtColumn(name = "TeamSpaceUnit")
	private String teamSpaceUnit;

	@Column(name = "DefaultResSpace")
	@JtColumn(name = "DefaultResSpace")
	private Integer defaultResSpace;

	@Column(name = "ResSpaceUnit")
	@JtColumn(name = "ResSpaceUnit")
	private String resSpaceUnit;

	@Column(name = "DefaultResPath")
	@JtColumn(name = "DefaultResPath")
	private String defaultResPath;

	@Column(name = "DiskChar")
	@JtColumn(name = "DiskChar")
	private String diskChar;

	@Column(name = "IsLocalDisk")
	@JtColumn(name = "IsLocalDisk")
	private Integer isLocalDisk;

	@Column(name = "UserUniqueGroup")
	@JtColumn(name = "UserUniqueGroup")
	private Integer userUniqueGroup;

	@Column(name = "LogKeepBack")
	@JtColumn(name = "LogKeepBack")
	private Integer logKeepBack;

	@Column(name = "DefaultGroupResPath")
	@JtColumn(name = "DefaultGroupResPath")
	private String defaultGroupResPath;

	@Column(name = "AutoCreateUserRes")
	@JtColumn(name = "AutoCreateUserRes")
	private Integer autoCreateUserRes;

	@Column(name = "AutoCreateGroupRes")
	@JtColumn(name = "AutoCreateGroupRes")
	private Integer autoCreateGroupRes;

	@Column(name = "AllowPhoneLogin")
	@JtColumn(name = "AllowPhoneLogin")
	private Integer allowPhoneLogin;

	@Column(name = "AllowEmailLogin")
	@JtColumn(name = "AllowEmailLogin")
	private Integer allowEmailLogin;

	/**
	 * This column name, like isOpenLdap, port, startLink and ipOrDomain below, starts lower-case
	 * while most others start upper-case. Each name is passed to both annotations exactly as
	 * written.
	 */
	@Column(name = "loginStat")
	@JtColumn(name = "loginStat")
	private Integer loginStat;

	@Column(name = "IfRecycled")
	@JtColumn(name = "IfRecycled")
	private Integer ifRecycled;

	@Column(name = "AutoClearUser")
	@JtColumn(name = "AutoClearUser")
	private Integer autoClearUser;

	@Column(name = "AutoClearRecycled")
	@JtColumn(name = "AutoClearRecycled")
	private Integer autoClearRecycled;

	@Column(name = "IfHistoryVer")
	@JtColumn(name = "IfHistoryVer")
	private Integer ifHistoryVer;

	@Column(name = "IfLDAP")
	@JtColumn(name = "IfLDAP")
	private Integer ifLDAP;

	@Column(name = "IP")
	@JtColumn(name = "IP")
	private String ip;

	@Column(name = "DomainName")
	@JtColumn(name = "DomainName")
	private String domainName;

	@Column(name = "LdapAccounts")
	@JtColumn(name = "LdapAccounts")
	private String ldapAccounts;

	@Column(name = "LdapPassword")
	@JtColumn(name = "LdapPassword")
	private String ldapPassword;

	@Column(name = "OU")
	@JtColumn(name = "OU")
	private String ou;

	@Column(name = "isOpenLdap")
	@JtColumn(name = "isOpenLdap")
	private Integer isOpenLdap;

	@Column(name = "port")
	@JtColumn(name = "port")
	private Integer port;

	@Column(name = "startLink")
	@JtColumn(name = "startLink")
	private Integer startLink;

	@Column(name = "ipOrDomain")
	@JtColumn(name = "ipOrDomain")
	private String ipOrDomain;

	@Column(name = "IsAutoBak")
	@JtColumn(name = "IsAutoBak")
	private Integer isAutoBak;

	@Column(name = "BakCount")
	@JtColumn(name = "BakCount")
	private Integer bakCount;

	@Column(name = "BakPath")
	@JtColumn(name = "BakPath")
	private String bakPath;

	@Transient
	private Integer enableUserShare;

	@Transient
	private String userDN;

	@Transient
	private String baseDN;

	@Transient
	private String host;

	/**
	 * Returns 0 when the field is null and writes that 0 back into the field. With field access,
	 * the stored column changes only if the entity is flushed after this call.
	 */
	public Integer getIsOpenLdap() {
		if (isOpenLdap == null)
			isOpenLdap = 0;
		return isOpenLdap;
	}

	public void setIsOpenLdap(Integer isOpenLdap) {
		this.isOpenLdap = isOpenLdap;
	}

	/**
	 * Host, baseDN and userDN are transient. They hold only what a caller set on this instance and
	 * are lost when the entity is reloaded.
	 */
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getUserDN() {
		return userDN;
	}

	public void setUserDN(String userDN) {
		this.userDN = userDN;
	}

	/**
	 * Returns null unchanged when loginStat has no value; unlike getIsOpenLdap it applies no
	 * default. Most of the plain getters that follow behave the same way.
	 */
	public Integer getLoginStat() {
		return loginStat;
	}

	public void setLoginStat(Integer loginStat) {
		this.loginStat = loginStat;
	}

	public String getDefaultResPath() {
		return defaultResPath;
	}

	public void setDefaultResPath(String defaultResPath) {
		this.defaultResPath = defaultResPath;
	}

	public String getDiskChar() {
		return diskChar;
	}

	public void setDiskChar(String diskChar) {
		this.diskChar = diskChar;
	}

	public Integer getIsLocalDisk() {
		return isLocalDisk;
	}

	public void setIsLocalDisk(Integer isLocalDisk) {
		this.isLocalDisk = isLocalDisk;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserUniqueGroup() {
		return userUniqueGroup;
	}

	public void setUserUniqueGroup(Integer userUniqueGroup) {
		this.userUniqueGroup = userUniqueGroup;
	}

	public String getDefaultGroupResPath() {
		return defaultGroupResPath;
	}

	public void setDefaultGroupResPath(String defaultGroupResPath) {
		this.defaultGroupResPath = defaultGroupResPath;
	}

	public Integer getAutoCreateUserRes() {
		return autoCreateUserRes;
	}

	public void setAutoCreateUserRes(Integer autoCreateUserRes) {
		this.autoCreateUserRes = autoCreateUserRes;
	}

	public Integer getAutoCreateGroupRes() {
		return autoCreateGroupRes;
	}

	public void setAutoCreateGroupRes(Integer autoCreateGroupRes) {
		this.autoCreateGroupRes = autoCreateGroupRes;
	}

	public Integer getAllowPhoneLogin() {
		return allowPhoneLogin;
	}

	public void setAllowPhoneLogin(Integer allowPhoneLogin) {
		this.allowPhoneLogin = allowPhoneLogin;
	}

	public Integer getAllowEmailLogin() {
		return allowEmailLogin;
	}

	public void setAllowEmailLogin(Integer allowEmailLogin) {
		this.allowEmailLogin = allowEmailLogin;
	}

	public Integer getDefaultUserSpace() {
		return defaultUserSpace;
	}

	public void setDefaultUserSpace(Integer defaultUserSpace) {
		this.defaultUserSpace = defaultUserSpace;
	}

	public String getUserSpaceUnit() {
		return userSpaceUnit;
	}

	public void setUserSpaceUnit(String userSpaceUnit) {
		this.userSpaceUnit = userSpaceUnit;
	}

	public Integer getDefaultTeamSpace() {
		return defaultTeamSpace;
	}

	public void setDefaultTeamSpace(Integer defaultTeamSpace) {
		this.defaultTeamSpace = defaultTeamSpace;
	}

	public String getTeamSpaceUnit() {
		return teamSpaceUnit;
	}

	public void setTeamSpaceUnit(String teamSpaceUnit) {
		this.teamSpaceUnit = teamSpaceUnit;
	}

	public Integer getDefaultResSpace() {
		return defaultResSpace;
	}

	public void setDefaultResSpace(Integer defaultResSpace) {
		this.defaultResSpace = defaultResSpace;
	}

	public String getResSpaceUnit() {
		return resSpaceUnit;
	}

	public void setResSpaceUnit(String resSpaceUnit) {
		this.resSpaceUnit = resSpaceUnit;
	}

	public Integer getLogKeepBack() {
		return logKeepBack;
	}

	public void setLogKeepBack(Integer logKeepBack) {
		this.logKeepBack = logKeepBack;
	}

	/**
	 * Same null-to-0 write-back as getIsOpenLdap. Calling setIfRecycled(null) clears the field,
	 * and the next read restores 0.
	 */
	public Integer getIfRecycled() {
		if (ifRecycled == null)
			ifRecycled = 0;
		return ifRecycled;
	}

	public void setIfRecycled(Integer ifRecycled) {
		this.ifRecycled = ifRecycled;
	}

	/**
	 * A null value becomes 999 and is kept in the field. For example, a row with AutoClearUser
	 * null reads as 999 here, and after a flush the column holds 999 too.
	 */
	public Integer getAutoClearUser() {
		if (autoClearUser == null)
			autoClearUser = 999;
		return autoClearUser;
	}

	public void setAutoClearUser(Integer autoClearUser) {
		this.autoClearUser = autoClearUser;
	}

	/**
	 * Applies the same 999 default as getAutoClearUser, but independently. Reading one of them
	 * never fills in the other.
	 */
	public Integer getAutoClearRecycled() {
		if (autoClearRecycled == null)
			autoClearRecycled = 999;
		return autoClearRecycled;
	}

	public void setAutoClearRecycled(Integer autoClearRecycled) {
		this.autoClearRecycled = autoClearRecycled;
	}

	/**
	 * Null becomes 0 and is stored back. A non-null value, including a negative one, is returned
	 * as it stands.
	 */
	public Integer getIfHistoryVer() {
		if (ifHistoryVer == null)
			ifHistoryVer = 0;
		return ifHistoryVer;
	}

	public void setIfHistoryVer(Integer ifHistoryVer) {
		this.ifHistoryVer = ifHistoryVer;
	}

	/**
	 * Null becomes 0 and is stored back, like the other flag getters above. Code that reads the
	 * field directly instead of through this getter still sees null.
	 */
	public Integer getIfLDAP() {
		if (ifLDAP == null)
			ifLDAP = 0;
		return ifLDAP;
	}

	public void setIfLDAP(Integer ifLDAP) {
		this.ifLDAP = ifLDAP;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getLdapAccounts() {
		return ldapAccounts;
	}

	public void setLdapAccounts(String ldapAccounts) {
		this.ldapAccounts = ldapAccounts;
	}

	public String getLdapPassword() {
		return ldapPassword;
	}

	public void setLdapPassword(String ldapPassword) {
		this.ldapPassword = ldapPassword;
	}

	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	/**
	 * Null becomes 389 and is stored back in the field. Only null is replaced, so an explicit 0 is
	 * returned unchanged.
	 */
	public Integer getPort() {
		if (port == null)
			port = 389;
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getStartLink() {
		return startLink;
	}

	public void setStartLink(Integer startLink) {
		this.startLink = startLink;
	}

	public String getIpOrDomain() {
		return ipOrDomain;
	}

	public void setIpOrDomain(String ipOrDomain) {
		this.ipOrDomain = ipOrDomain;
	}

	/**
	 * The enableUserShare field is transient, so this value is never read from or written to the
	 * table. It is null on every freshly loaded entity.
	 */
	public Integer getEnableUserShare() {
		return enableUserShare;
	}

	public void setEnableUserShare(Integer enableUserShare) {
		this.enableUserShare = enableUserShare;
	}

	/**
	 * Returns null unchanged when the column is empty. The backup getters below apply no defaults,
	 * so callers must handle null themselves.
	 */
	public Integer getIsAutoBak() {
		return isAutoBak;
	}

	public void setIsAutoBak(Integer isAutoBak) {
		this.isAutoBak = isAutoBak;
	}

	public Integer getBakCount() {
		return bakCount;
	}

	public void setBakCount(Integer bakCount) {
		this.bakCount = bakCount;
	}

	public String getBakPath() {
		return bakPath;
	}

	public void setBakPath(String bakPath) {
		this.bakPath = bakPath;
	}
}
