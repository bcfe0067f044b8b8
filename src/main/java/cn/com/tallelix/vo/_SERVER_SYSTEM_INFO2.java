package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 服务器系统信息
 */
@StructClass
public class _SERVER_SYSTEM_INFO2 implements Serializable {
	/** CPU使用率(0-100) */
	@StructField(order=0)
	public int iCpuUsage;

	/** 系统启动次数 */
	@StructField(order=1)
	public int iBootTimes;

	/** 物理内存总字节数(K) */
	@StructField(order=2)
	public int iTotalPhysMSize;

	/** 物理内存可用字节数(K) */
	@StructField(order=3)
	public int iAvailPhysMSize;

	/** 当前服务器的IP列表，用,分割 */
	@StructField(order=4)
	public byte szServerIpList[]=new byte[256];

	/** 当前服务器的计算机名 */
	@StructField(order=5)
	public byte wszComputerName[]=new byte[64];
}
