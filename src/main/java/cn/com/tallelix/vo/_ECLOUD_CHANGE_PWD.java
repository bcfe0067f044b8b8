/*
 * Packed struct holding a 128-byte user name followed by two 16-byte buffers, old password then
 * new, in StructField order.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_CHANGE_PWD implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public byte btOldPwdMd5[] = new byte[16];
	@StructField(order = 2)
	public byte btNewPwdMd5[] = new byte[16];

}
