/*
 * JPA entity for a row of the USER table that also serves as the Spring Security UserDetails
 * principal, with loginName as the username and the password column as the credential. Persisted
 * fields carry matching @Column and JtColumn names, so renaming a column means changing both
 * annotations. @Transient fields hold display and request-scoped values that are never stored.
 * getNameStr, getStatusStr and getRoleNames rebuild their cached field on every call, so a value
 * set through their setters lasts only until the next read. getRoleNames depends on
 * GlobalCache.roleMap being filled before it is called.
 */
package cn.com.tallelix.po;

import base.GlobalCache;
import base.util.annotation.JtColumn;

import cn.com.tallelix.vo.ClientState;

import com.individual.common.utils.StringUtils;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@SuppressWarnings("serial")
@Entity
@Table(name="USER")
public class User implements UserDetails,Serializable{
		
	/**
	 * The database assigns the key on insert through an identity column, so id stays null until
	 * the entity has been persisted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="UserID")
	@JtColumn(name="UserID")
	private Integer id;
	
	@Column(name="LoginName")
	@JtColumn(name="LoginName")
	private String loginName;  	//用户名
	
	@Column(name="UserName")
	@JtColumn(name="UserName")
	private String realName;		//中文名
	
	@Column(name="PASSWORD")
	@JtColumn(name="PASSWORD")
	private String password;		//密码
	
	@Column(name="ROLE_IDS")
	@JtColumn(name="ROLE_IDS")
	private String roleIds;			//角色IDS
	
	@Column(name="BindingMac")
	@JtColumn(name="BindingMac")
	private Integer bindingMac;
	
	@Column(name="FirstLogin")
	@JtColumn(name="FirstLogin")
	private Integer firstLogin; 
	
	@Column(name="LoginNamePY")
	@JtColumn(name="LoginNamePY")
	private String loginNamePy;
	
	@Column(name="Memo")
	@JtColumn(name="Memo")
	private String memo;
	
	@Column(name="PinYin")
	@JtColumn(name="PinYin")
	private String pinYin;
	
	@Column(name="STATUS")
	@JtColumn(name="STATUS")
	private Integer status;	   		//用户状态
	
	@Column(name="isStop")
	@JtColumn(name="isStop")
	private Integer isStop;
	
	@Column(name="IsLDAP")
	@JtColumn(name="IsLDAP")
	private Integer isLDAP;
	
	@Column(name="LdapPWD")
	@JtColumn(name="LdapPWD")
	private String ldapPWD;
	
	@Column(name="user_dn")
	@JtColumn(name="user_dn")
	private String userDn;
	
	@Column(name="isGenerateLink")
	@JtColumn(name="isGenerateLink")
	private Integer isGenerateLink;
	
	@Column(name="EnableUserShare")
	@JtColumn(name="EnableUserShare")
	private Integer enableUserShare;
	
	@Column(name="nickname")
	@JtColumn(name = "nickname")
	private String nickname;
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserDn() {
		return userDn;
	}

	public void setUserDn(String userDn) {
		this.userDn = userDn;
	}

	public Integer getIsStop() {
		return isStop;
	}

	public void setIsStop(Integer isStop) {
		this.isStop = isStop;
	}

	/**
	 * The client-state pair and the fields below are excluded from persistence, so they are empty
	 * on any freshly loaded User until a caller fills them.
	 */
	@Transient
	private ClientState clientState=null;
	
	@Transient
	private ClientState oldClientState=null;
	
	@Transient
	private String leftSpace; 
	
	@Transient
	private Double leftSpaceNum; 

	public Double getLeftSpaceNum() {
		return leftSpaceNum;
	}

	public void setLeftSpaceNum(Double leftSpaceNum) {
		this.leftSpaceNum = leftSpaceNum;
	}

	@Column(name="UserType")
	@JtColumn(name="UserType")
	private Integer userType;
	
	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	@Transient
	private String statusStr;
	
	@Transient
	private String spaceUnit;
	
	/**资源个数*/
	@Transient
	private Integer resCount;
	
	/**
	 * The password helper fields start as empty strings rather than null, so reading them before
	 * they are set yields "".
	 */
	@Transient
	private String roleNames="";
	
	@Transient
	private String oldPasswd="";
	
	@Transient
	private String userRepPasswd="";
	
	@Transient
	private Integer spaceLimit;
	
	@Transient
	private Integer encrypt;
	
	@Transient
	private Long spaceUsed;
	
	@Transient
	private Integer teamCount;
	
	@Transient
	private Integer orderType;
	
	@Transient
	private String nameStr;

	/**
	 * Builds the label from loginName and nickname and overwrites nameStr each time. For example,
	 * loginName "zhang" with nickname "Z" gives "zhang(Z)", and a null or empty nickname gives
	 * just "zhang".
	 */
	public String getNameStr() {
		if (StringUtils.isNotEmpty(this.nickname)) {
			this.nameStr = this.loginName + "(" + this.nickname + ")";
		} else {
			this.nameStr = this.loginName;
		}
		return nameStr;
	}

	public void setNameStr(String nameStr) {
		this.nameStr = nameStr;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}
	
	public Collection<GrantedAuthority> getAuthorities() {
		return null;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Spring Security identifies the user by loginName, not by realName or nickname.
	 */
	public String getUsername() {
		return loginName;
	}

	/**
	 * This and the next three checks always return true, so Spring Security's expiry, lock and
	 * enabled checks never reject this user. The status and isStop columns are not consulted here.
	 */
	public boolean isAccountNonExpired() {
		return true;
	}

	public boolean isAccountNonLocked() {
		return true;
	}

	public boolean isCredentialsNonExpired() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRoleIds() {
		return roleIds;
	}
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}


	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Maps status codes to labels and overwrites statusStr on every call: 1 gives "启用", 2 gives
	 * "停用", any other number gives "未知", and null gives "".
	 */
	public String getStatusStr() {
		if(status!=null){
			if(status == 1){
				statusStr="启用";
			}else if(status == 2){
				statusStr="停用";
			}else{
				statusStr="未知";
			}
		}else{
			statusStr="";
		}
		return statusStr;
	}
	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	/**
	 * Resolves the comma-separated roleIds into role names by looking up each id string in
	 * GlobalCache.roleMap. Ids with no entry are skipped silently. For example, "1,3,9", where
	 * only 1 and 3 are cached as Admin and Editor, yields "Admin,Editor".
	 */
	public String getRoleNames() {
		// Resetting the field first stops repeated calls from appending the same names again.
		roleNames = "";
		// This local shadows the roleIds field and is read through the getter.
		String roleIds = getRoleIds();
		if(!StringUtils.isEmpty(roleIds)){
			// Ids are not trimmed, so "1, 3" looks up " 3" with a leading space and will miss the
			// entry for "3".
			String[] roleIdArr = roleIds.split(",");
			for (int i = 0; i < roleIdArr.length; i++) {
				Role role = GlobalCache.roleMap.get(roleIdArr[i]);
				if(role!=null){
					roleNames+= role.getRoleName()+",";
				}
			}
		}
		// Only the one trailing separator left by the loop is removed. When no roles are found,
		// the result stays "".
		if(roleNames.endsWith(",")){
			roleNames = roleNames.substring(0,roleNames.length()-1);
		}
		return roleNames;
	}

	public void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}

	public String getOldPasswd() {
		return oldPasswd;
	}

	public void setOldPasswd(String oldPasswd) {
		this.oldPasswd = oldPasswd;
	}

	public String getUserRepPasswd() {
		return userRepPasswd;
	}

	public void setUserRepPasswd(String userRepPasswd) {
		this.userRepPasswd = userRepPasswd;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Integer getBindingMac() {
		return bindingMac;
	}

	public void setBindingMac(Integer bindingMac) {
		this.bindingMac = bindingMac;
	}

	public Integer getFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(Integer firstLogin) {
		this.firstLogin = firstLogin;
	}

	public String getLoginNamePy() {
		return loginNamePy;
	}

	public void setLoginNamePy(String loginNamePy) {
		this.loginNamePy = loginNamePy;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Integer getSpaceLimit() {
		return spaceLimit;
	}

	public void setSpaceLimit(Integer spaceLimit) {
		this.spaceLimit = spaceLimit;
	}

	public Integer getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(Integer encrypt) {
		this.encrypt = encrypt;
	}

	public Integer getResCount() {
		return resCount;
	}

	public void setResCount(Integer resCount) {
		this.resCount = resCount;
	}

	public Long getSpaceUsed() {
		return spaceUsed;
	}

	public void setSpaceUsed(Long spaceUsed) {
		this.spaceUsed = spaceUsed;
	}

	public Integer getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(Integer teamCount) {
		this.teamCount = teamCount;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getSpaceUnit() {
		return spaceUnit;
	}

	public void setSpaceUnit(String spaceUnit) {
		this.spaceUnit = spaceUnit;
	}

	public ClientState getClientState() {
		return clientState;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public ClientState getOldClientState() {
		return oldClientState;
	}

	public void setOldClientState(ClientState oldClientState) {
		this.oldClientState = oldClientState;
	}

	public String getLeftSpace() {
		return leftSpace;
	}

	public void setLeftSpace(String leftSpace) {
		this.leftSpace = leftSpace;
	}

	public Integer getIsLDAP() {
		return isLDAP;
	}

	public void setIsLDAP(Integer isLDAP) {
		this.isLDAP = isLDAP;
	}

	public String getLdapPWD() {
		return ldapPWD;
	}

	public void setLdapPWD(String ldapPWD) {
		this.ldapPWD = ldapPWD;
	}

	public Integer getIsGenerateLink() {
		return isGenerateLink;
	}

	public void setIsGenerateLink(Integer isGenerateLink) {
		this.isGenerateLink = isGenerateLink;
	}

	public Integer getEnableUserShare() {
		return enableUserShare;
	}

	public void setEnableUserShare(Integer enableUserShare) {
		this.enableUserShare = enableUserShare;
	}

	// 文件服务器会话号：loginName 为 name&&&&&&sessionId&&&&&&isLdap 时的中间部分
	public int getSessionId() {
		String[] arr = loginName == null ? new String[0] : loginName.split("&&&&&&");
		try {
			return arr.length > 1 ? Integer.parseInt(arr[1]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
}
