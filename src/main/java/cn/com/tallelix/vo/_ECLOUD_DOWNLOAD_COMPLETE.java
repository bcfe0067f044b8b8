/*
 * Packed struct of a 128-byte user name followed by a long download size.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_DOWNLOAD_COMPLETE implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public long llDownloadSize;

}
