/*
 * Struct-library record holding a user name and then a nickname, each as a fixed 128-byte buffer.
 */
package cn.com.tallelix.vo.sruct;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_ADD_USER implements Serializable {
//	1.WCHAR			wszUserName[DP_FILE_MAX_USERNAME_LENGTH];
//	2.WCHAR			wszNickName[DP_FILE_MAX_USERNAME_LENGTH];
	@StructField(order = 0)
	public byte[] wszUserName=new byte[128];
	@StructField(order = 1)
	public byte[] wszNickName=new byte[128];
}
