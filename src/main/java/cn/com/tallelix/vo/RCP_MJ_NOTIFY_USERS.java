/*
 * Users to notify of a new message: login names in one 16000-byte field.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class RCP_MJ_NOTIFY_USERS implements Serializable {
	@StructField(order = 0)
	public byte[] wszUserList = new byte[16000];

}
