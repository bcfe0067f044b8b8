/*
 * Packed directory entry: an int attribute word, four longs for three times and a size, an int
 * name size, then two single bytes.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_DIR_DATA implements Serializable {
	/**
	 * Order values fix byte positions, so changing one field's type or order shifts every field
	 * after it.
	 */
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
	@StructField(order = 5)
	public int iNameSize;
	@StructField(order = 6)
	public byte IsSubGroupDir;
	@StructField(order = 7)
	public byte ucReserved;
}
