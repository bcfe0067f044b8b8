/*
 * Serializable record for one directory entry: attributes, timestamps, size, name, type, space
 * limit, icon, directory id and two byte flags. Fields are public and also have getters and
 * setters, so callers may use either. compareTo orders entries by fileType alone, so sorting a
 * list of these groups entries by type and ignores name and size.
 */
package cn.com.tallelix.po;

import java.io.Serializable;

public class ECDIRDATA  implements Serializable  ,Comparable{
    /**
     * The attributes are held in a long; no bit meanings are decoded in this class.
     */
    public long dwFileAttributes;            // file attributes
    /**
     * The three timestamps are held as Strings, unlike ECLOUDFILEINFO, which keeps them as raw
     * longs.
     */
    public String ftCreationTime;            // creation time
    public String ftLastAccessTime;          // last access time
    public String ftLastWriteTime;           // last write time
    public long ullFileSize;
    /**
     * The name length is stored separately and is never derived from wsFileName here, so the two
     * can disagree unless the caller keeps them in step.
     */
    public int iNameSize;
	public String wsFileName;
	
	
	public int fileType;
	public String spaceLimit;
	public String fileIcom;
	public String dirID;
	
	/**
	 * A single byte flag; nothing in this class restricts it to 0 or 1.
	 */
	public byte  isSubGroupDir; // 是否在子组目录中 
	public byte  ucReserved; // 写入标识
	


	public byte getIsSubGroupDir() {
		return isSubGroupDir;
	}

	

	

	public void setIsSubGroupDir(byte isSubGroupDir) {
		this.isSubGroupDir = isSubGroupDir;
	}



	public byte getUcReserved() {
		return ucReserved;
	}



	public void setUcReserved(byte ucReserved) {
		this.ucReserved = ucReserved;
	}



	public long getDwFileAttributes() {
		return dwFileAttributes;
	}


	
	
	public void setDwFileAttributes(long dwFileAttributes) {
		this.dwFileAttributes = dwFileAttributes;
	}


	public String getFtCreationTime() {
		return ftCreationTime;
	}


	public void setFtCreationTime(String ftCreationTime) {
		this.ftCreationTime = ftCreationTime;
	}


	public String getFtLastAccessTime() {
		return ftLastAccessTime;
	}


	public void setFtLastAccessTime(String ftLastAccessTime) {
		this.ftLastAccessTime = ftLastAccessTime;
	}


	public String getFtLastWriteTime() {
		return ftLastWriteTime;
	}


	public void setFtLastWriteTime(String ftLastWriteTime) {
		this.ftLastWriteTime = ftLastWriteTime;
	}


	public long getUllFileSize() {
		return ullFileSize;
	}


	public void setUllFileSize(long ullFileSize) {
		this.ullFileSize = ullFileSize;
	}


	public int getINameSize() {
		return iNameSize;
	}


	public void setINameSize(int iNameSize) {
		this.iNameSize = iNameSize;
	}


	public String getWsFileName() {
		return wsFileName;
	}


	public void setWsFileName(String wsFileName) {
		this.wsFileName = wsFileName;
	}


	public int getFileType() {
		return fileType;
	}


	public void setFileType(int fileType) {
		this.fileType = fileType;
	}


	public String getSpaceLimit() {
		return spaceLimit;
	}


	public void setSpaceLimit(String spaceLimit) {
		this.spaceLimit = spaceLimit;
	}


	public String getFileIcom() {
		return fileIcom;
	}


	public void setFileIcom(String fileIcom) {
		this.fileIcom = fileIcom;
	}


	public String getDirID() {
		return dirID;
	}


	public void setDirID(String dirID) {
		this.dirID = dirID;
	}


	/**
	 * Returns this.fileType minus the other's, so with fileType 1 here and 2 there the result is
	 * -1 and this entry sorts first. An argument of another class throws ClassCastException, and a
	 * null argument throws NullPointerException.
	 */
	public int compareTo(Object o) {
		  ECDIRDATA ecdirdata = (ECDIRDATA)o;
		    int fType=ecdirdata.getFileType();
			return fileType-fType;		  
	}






	

	 
	
}
