/*
 * 存储位置: one storage location of the remote backup agent (no table); sizes in bytes.
 */
package cn.com.tallelix.po;

import java.io.Serializable;

/**
 * It has no persistence annotations, so it is filled field by field rather than read from a table.
 */
@SuppressWarnings("serial")
public class StorageList implements Serializable {

	/**
	 * The fields are primitives, so they default to 0 and are never null; a location that was
	 * never reported reads as id 0 with both sizes 0.
	 */
	private int storageId;

	private String storageName;

	private String storagePath;

	private long storageTotalSize;

	/**
	 * No check ties this to storageTotalSize, so used space taken as total minus available (500 −
	 * 200 = 300) is only as consistent as the figures the agent reports.
	 */
	private long storageAvailableSize;

	public int getStorageId() {
		return storageId;
	}

	public void setStorageId(int storageId) {
		this.storageId = storageId;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public long getStorageTotalSize() {
		return storageTotalSize;
	}

	public void setStorageTotalSize(long storageTotalSize) {
		this.storageTotalSize = storageTotalSize;
	}

	public long getStorageAvailableSize() {
		return storageAvailableSize;
	}

	public void setStorageAvailableSize(long storageAvailableSize) {
		this.storageAvailableSize = storageAvailableSize;
	}
}
