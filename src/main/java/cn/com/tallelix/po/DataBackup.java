/*
 * Aggregates what one backup screen needs: server IP, connection status, shared storage locations,
 * the task list and the client's selected files. It has no logic of its own. Every setter stores
 * the reference it is given, so a caller that later changes a list also changes what this object
 * returns.
 */
package cn.com.tallelix.po;

import java.util.List;

/**
 * 数据备份类
 */
public class DataBackup {
	private String backupServerIp;// 备份服务器所有外网IP
	private String connectStatus; // 备份服务器和客户端是否连通
	/**
	 * Stays null until set; callers must check before iterating.
	 */
	private List<StorageList> storageListArray;// 共享地址列表
	/**
	 * Despite its plural-sounding name, this holds a single TaskList reference, not a
	 * java.util.List.
	 */
	private TaskList taskList;// 备份任务列表
	/**
	 * Holds the client-side selections as BackupFileList entries; null until set.
	 */
	private List<BackupFileList> backupFileList;// 客户端备份文件选择列表

	public List<BackupFileList> getBackupFileList() {
		return backupFileList;
	}

	public void setBackupFileList(List<BackupFileList> backupFileList) {
		this.backupFileList = backupFileList;
	}

	public String getBackupServerIp() {
		return backupServerIp;
	}

	public void setBackupServerIp(String backupServerIp) {
		this.backupServerIp = backupServerIp;
	}

	public String getConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(String connectStatus) {
		this.connectStatus = connectStatus;
	}

	public void setStorageListArray(List<StorageList> storageListArray) {
		this.storageListArray = storageListArray;
	}

	public List<StorageList> getStorageListArray() {
		return storageListArray;
	}

	public TaskList getTaskList() {
		return taskList;
	}

	public void setTaskList(TaskList taskList) {
		this.taskList = taskList;
	}

}
