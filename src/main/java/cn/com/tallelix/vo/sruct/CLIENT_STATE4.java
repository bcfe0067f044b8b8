/*
 * Describes a fixed-layout client status record for the struct library. Fields are read or written
 * in the sequence of their order values: connection time, 16-byte IP, 42-byte user name, download
 * and upload traffic, then one-byte type and reserved fields.
 */
package cn.com.tallelix.vo.sruct;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 客户端状态
 * 
 * @ClassName: CLIENT_STATE4
 */
@StructClass
public class CLIENT_STATE4 implements Serializable {

	@StructField(order = 0)
	public int iConnectTime; // 连接时长
	@StructField(order = 1)
	public byte[] szClientIp = new byte[16]; // 客户端IP地址
	@StructField(order = 2)
	public byte[] wszUserName = new byte[42]; // 客户端登录用户名
	@StructField(order = 3)
	public int iReadDataKSize; // 已下载数据流量(KB)
	@StructField(order = 4)
	public int iWriteDataKSize; // 已上传数据流量(KB)
	@StructField(order = 5)
	public byte[] btClientType = new byte[1]; // 客户端类型
	@StructField(order = 6)
	public byte[] btReserved = new byte[1]; // 保留
	

}
