/*
 * Packed struct naming a user in 128 bytes and one file or directory path in 512 bytes.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_FILEDIR_OP implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public byte wszFileDirPath[] = new byte[512];

}
