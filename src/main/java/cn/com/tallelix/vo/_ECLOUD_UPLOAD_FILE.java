/*
 * Packed upload request: a 128-byte user name, the cloud file name and the local file in 512 bytes
 * each, then a long last write time to keep.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_UPLOAD_FILE implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public byte wszECloudFileName[] = new byte[512];  // 上传后的云文件
	@StructField(order = 2)
	public byte wszWebLocalFile[] = new byte[512]; // 要上传的本地文件
	@StructField(order = 3)
	public long ftLastWriteTime;  // 要保持的最后写入时间。

}
