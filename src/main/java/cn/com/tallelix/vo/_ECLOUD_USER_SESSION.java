/*
 * Packed struct binding a 128-byte user name to an int session id.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_USER_SESSION implements Serializable {
	@StructField(order = 0)
	public byte wszUserName[] = new byte[128];
	@StructField(order = 1)
	public int ulSessionId;

}
