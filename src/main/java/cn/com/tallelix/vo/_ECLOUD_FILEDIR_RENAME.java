/*
 * Packed rename request: a 128-byte user name, then the old path and the new path, each a 512-byte
 * buffer.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_FILEDIR_RENAME implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public byte wszOldFileDirPath[] = new byte[512];
	@StructField(order = 2)
	public byte wszNewFileDirPath[] = new byte[512];

}
