/*
 * Mutable carrier for a file or directory operation, naming the user and the target path. Both
 * fields are public and also have accessors.
 */
package cn.com.tallelix.po;

/**
 * 文件操作实体类
 * 新建、删除、重命名、下载
 */
public class ECFILEDIROP {
     public String wszUserName;  //USERNAME => USERNAME_MAX
     public String wszFileDirPath; //MAX_PATH
	public String getWszUserName() {
		return wszUserName;
	}
	public void setWszUserName(String wszUserName) {
		this.wszUserName = wszUserName;
	}
	public String getWszFileDirPath() {
		return wszFileDirPath;
	}
	public void setWszFileDirPath(String wszFileDirPath) {
		this.wszFileDirPath = wszFileDirPath;
	}     
}
