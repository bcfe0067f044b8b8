/*
 * Mutable holder for one entry in a client's backup selection list: an id, a path and a directory
 * flag.
 */
package cn.com.tallelix.po;

/**
 * 备份客户端选择列表类
 */
public class BackupFileList {
	
	private Integer backupFileId;
	
	private String  filePath;
	
	/**
	 * Starts as false, so an entry counts as a file unless setDir(true) is called.
	 */
	private boolean  dir=false;

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public Integer getBackupFileId() {
		return backupFileId;
	}

	public void setBackupFileId(Integer backupFileId) {
		this.backupFileId = backupFileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	

	
}
