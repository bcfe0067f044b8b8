/*
 * Mutable holder for an opened file's attributes, three timestamps and size. The timestamps and
 * size are kept as raw longs with no conversion in this class, and dwFileAttributes is an int
 * here, whereas ECDIRDATA uses a long.
 */
package cn.com.tallelix.po;

/**
 * 打开文件信息类
 */
public class ECLOUDFILEINFO {

	private int dwFileAttributes; // the same with the definition of struct

	/**
	 * Kept as the raw numeric value; any formatting into a date must happen in the caller.
	 */
	private long ftCreationTime; // ULARGE_INTEGER

	private long ftLastAccessTime; // ULARGE_INTEGER

	private long ftLastWriteTime; // ULARGE_INTEGER

	private long ullFileSize; // ULARGE_INTEGER

	public int getDwFileAttributes() {
		return dwFileAttributes;
	}

	public void setDwFileAttributes(int dwFileAttributes) {
		this.dwFileAttributes = dwFileAttributes;
	}

	public long getFtCreationTime() {
		return ftCreationTime;
	}

	public void setFtCreationTime(long ftCreationTime) {
		this.ftCreationTime = ftCreationTime;
	}

	public long getFtLastAccessTime() {
		return ftLastAccessTime;
	}

	public void setFtLastAccessTime(long ftLastAccessTime) {
		this.ftLastAccessTime = ftLastAccessTime;
	}

	public long getFtLastWriteTime() {
		return ftLastWriteTime;
	}

	public void setFtLastWriteTime(long ftLastWriteTime) {
		this.ftLastWriteTime = ftLastWriteTime;
	}

	public long getUllFileSize() {
		return ullFileSize;
	}

	public void setUllFileSize(long ullFileSize) {
		this.ullFileSize = ullFileSize;
	}

}
