/*
 * Packed restore request with a 128-byte user name and two 512-byte path buffers, cloud file name
 * first, then local file.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_RESTORE_FILE implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public byte wszECloudFileName[] = new byte[512];
	@StructField(order = 2)
	public byte wszWebLocalFile[] = new byte[512];

}
