/*
 * Packed login record: a 128-byte user name, a 16-byte password digest, client ip and session id
 * ints, a 256-byte reserved buffer and an int size.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_USER_LOGIN implements Serializable {
	@StructField(order = 0)
	public byte[] wszUserName= new byte[128];

	@StructField(order = 1)
	public byte[] ucPwdMd5 =  new byte[16];

	@StructField(order = 2)
	public int ulClientIp;
	
	@StructField(order = 3)
	public int ulSessionId;
	
	@StructField(order = 4)
	public byte[] ucPwdInfo2 = new byte[256];  // 预留
	
	@StructField(order = 5)
	public int ulPwdInfoSize;  
}
