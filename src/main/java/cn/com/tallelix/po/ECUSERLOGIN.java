/*
 * Mutable carrier for a login request: user name, password digest, client IP and session id, as
 * public fields with accessors.
 */
package cn.com.tallelix.po;

/**
 * 
 * 用户登录信息类
 *
 */

public class ECUSERLOGIN {
  public String wszUserName;
  /**
   * The digest is stored exactly as supplied; no hashing happens in this class.
   */
  public String ucPwdMd5;
//客户端机器的IP地址（0表示服务器自动获取）
  public int ulClientIp;
  /**
   * A plain int that defaults to 0 until set.
   */
  public int ulSessionId;
	public String getWszUserName() {
		return wszUserName;
	}
	public void setWszUserName(String wszUserName) {
		this.wszUserName = wszUserName;
	}
	public String getUcPwdMd5() {
		return ucPwdMd5;
	}
	public void setUcPwdMd5(String ucPwdMd5) {
		this.ucPwdMd5 = ucPwdMd5;
	}
	public int getUlClientIp() {
		return ulClientIp;
	}
	public void setUlClientIp(int ulClientIp) {
		this.ulClientIp = ulClientIp;
	}
	public int getUlSessionId() {
		return ulSessionId;
	}
	public void setUlSessionId(int ulSessionId) {
		this.ulSessionId = ulSessionId;
	}
	

 
  
  
}
