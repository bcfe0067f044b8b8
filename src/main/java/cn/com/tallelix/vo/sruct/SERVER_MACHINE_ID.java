/*
 * Holds the server machine code as one fixed 64-byte buffer for the struct library.
 */
package cn.com.tallelix.vo.sruct;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 服务器机器码
 * 
 * @ClassName: SERVER_MACHINE_ID
 */
@StructClass
public class SERVER_MACHINE_ID implements Serializable {

	@StructField(order = 0)
	public byte[] sZMachineId = new byte[64]; // 服务器机器码字符串

}
