/*
 * Packed packet header of an int signature, two shorts for function number and return status, and
 * an int client count, in StructField order.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _RFS_COMM_PACKET2 implements Serializable {
	/** 封包标识符(常量标识) */
	@StructField(order = 0)
	public int iSignature;

	/** 封包通讯的操作功能号 */
	@StructField(order = 1)
	public short sMajorFunction;

	/** 封包通讯的返回状态 */
	@StructField(order = 2)
	public short sRetStatus;

	/** 封包通讯的客户端数量 */
	@StructField(order = 3)
	public int iClientCount;
}
