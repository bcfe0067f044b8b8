/*
 * Packed download request: a 600-byte server path buffer, larger than the 512-byte paths
 * elsewhere, then an int decrypt flag.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_DOWNLOAD_FILE_INFO implements Serializable {
	@StructField(order = 0)
	public byte wszServerFullFilePath[] = new byte[600];  // 要下载的服务器上的文件
	
	@StructField(order = 1)
	public int iFileEncrypted;  // 指明要下载的文件是否需要解密。0为不解密，非0为解密。

}
