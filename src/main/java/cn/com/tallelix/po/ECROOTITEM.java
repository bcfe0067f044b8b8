/*
 * Describes one mount point: its directory name, a size limit, type and access strings, and a set
 * of int flags covering access, encryption, read-only, deletable, shared, writable and write-only.
 * Fields are public and also have accessors. The class keeps no rules between the flags, so it is
 * up to the code that fills it to keep them consistent.
 */
package cn.com.tallelix.po;

/**
 * 挂载点项目实体类
 */
public class ECROOTITEM {
	
	public String wszDirName;//  MAX_PATH

	/**
	 * The size limit is a long; this class does no unit conversion.
	 */
	public long ullRootLimitSize;   //[x * 64]

	/**
	 * The type and user-access values are kept as Strings, not as numbers.
	 */
	public String ucDirType;        //[x]

	public String ucUserAccess;     //[x]   windows下单节点长度为12K,在某些绝对路径下的所有文件名长度之和末尾必须是0
	
	/**
	 * An int access value with no range check here.
	 */
	public  int fileAccess;//用户对该挂载点的访问权限
	
	public int isEncrypt; // 该挂载点内是否存在机密文件
	
	/**
	 * Nothing stops isReadOnly and isWrite, or isReadOnly and isWriteOnly, from both being 1;
	 * consumers must decide which one wins.
	 */
	public int isReadOnly; //是否只读
	
	public int isCanDelete; //是否可删除
	
	public int isShare; //是否为共享挂载点
	
	public int isWrite; //用户是否对该挂载点有写权限
	
	public int isWriteOnly;// 是否只写

	public String getWszDirName() {
		return wszDirName;
	}

	public void setWszDirName(String wszDirName) {
		this.wszDirName = wszDirName;
	}

	public long getUllRootLimitSize() {
		return ullRootLimitSize;
	}

	public void setUllRootLimitSize(long ullRootLimitSize) {
		this.ullRootLimitSize = ullRootLimitSize;
	}

	public String getUcDirType() {
		return ucDirType;
	}

	public void setUcDirType(String ucDirType) {
		this.ucDirType = ucDirType;
	}

	public String getUcUserAccess() {
		return ucUserAccess;
	}

	public void setUcUserAccess(String ucUserAccess) {
		this.ucUserAccess = ucUserAccess;
	}

	public int getFileAccess() {
		return fileAccess;
	}

	public void setFileAccess(int fileAccess) {
		this.fileAccess = fileAccess;
	}

	public int getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public int getIsReadOnly() {
		return isReadOnly;
	}

	public void setIsReadOnly(int isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public int getIsCanDelete() {
		return isCanDelete;
	}

	public void setIsCanDelete(int isCanDelete) {
		this.isCanDelete = isCanDelete;
	}

	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	public int getIsWrite() {
		return isWrite;
	}

	public void setIsWrite(int isWrite) {
		this.isWrite = isWrite;
	}

	public int getIsWriteOnly() {
		return isWriteOnly;
	}

	public void setIsWriteOnly(int isWriteOnly) {
		this.isWriteOnly = isWriteOnly;
	}


	
	
}
