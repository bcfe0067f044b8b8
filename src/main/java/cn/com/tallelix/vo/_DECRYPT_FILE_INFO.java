/*
 * Packed struct of three fixed byte buffers, a 128-byte user name then two 512-byte paths, laid
 * out in StructField order.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _DECRYPT_FILE_INFO implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public byte wszSrcFilePath[] = new byte[512];
	@StructField(order = 2)
	public byte wszDestFilePath[] = new byte[512];

}
