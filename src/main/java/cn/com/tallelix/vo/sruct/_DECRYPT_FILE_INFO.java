/*
 * Struct-library record of three fixed byte buffers in this order: a 128-byte user name, then
 * 512-byte source and destination file paths. They mirror the wide-character arrays listed below.
 */
package cn.com.tallelix.vo.sruct;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _DECRYPT_FILE_INFO implements Serializable{
//	1.	WCHAR           wszUserName[DP_FILE_MAX_USERNAME_LENGTH];	
//	2.	WCHAR           wszSrcFilePath[MAX_PATH];				
//	3.	WCHAR           wszDestFilePath[MAX_PATH];
	@StructField(order = 0)
	public byte[] wszUserName = new byte[128];
	@StructField(order = 1)
	public byte[] wszSrcFilePath = new byte[512];
	@StructField(order = 2)
	public byte[] wszDestFilePath = new byte[512];
}
