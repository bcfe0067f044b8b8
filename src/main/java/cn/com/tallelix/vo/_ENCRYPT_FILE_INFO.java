/*
 * Packed encryption request: an int directory type first, then a 128-byte user name and source and
 * destination paths of 512 bytes each.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ENCRYPT_FILE_INFO implements Serializable {
	@StructField(order = 0)
      public int iDirType; // 0:普通组, ...
	@StructField(order = 1)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 2)
	public byte wszSrcFilePath[] = new byte[512]; // 要加密的文件。
	@StructField(order = 3)
	public byte wszDestFilePath[] = new byte[512];// 加密后的文件。

}
