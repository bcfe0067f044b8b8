/*
 * Packed file metadata: an int attribute word, then four longs for creation, last access and last
 * write times and the file size.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_FILE_INFO implements Serializable {
	@StructField(order = 0)
	public int dwFileAttributes;
	@StructField(order = 1)
	public long ftCreationTime;
	@StructField(order = 2)
	public long ftLastAccessTime;
	@StructField(order = 3)
	public long ftLastWriteTime;
	@StructField(order = 4)
	public long ullFileSize;

}
