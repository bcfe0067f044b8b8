/*
 * Plain holder for a user's name, root storage limit and used size (kept as strings), server path,
 * encrypt flag and session id. The fields are public and also have accessors. The two int fields
 * default to 0 when they are never set.
 */
package cn.com.tallelix.po;

public class UserInfo {

	public String userName;
	public String rootLimitSize;
	public String rootUsedSize;
	public String serverPath;
	public int encrypt;
	public int sessionId;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRootLimitSize() {
		return rootLimitSize;
	}
	public void setRootLimitSize(String rootLimitSize) {
		this.rootLimitSize = rootLimitSize;
	}
	public String getRootUsedSize() {
		return rootUsedSize;
	}
	public void setRootUsedSize(String rootUsedSize) {
		this.rootUsedSize = rootUsedSize;
	}
	public String getServerPath() {
		return serverPath;
	}
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	public int getEncrypt() {
		return encrypt;
	}
	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	
}
