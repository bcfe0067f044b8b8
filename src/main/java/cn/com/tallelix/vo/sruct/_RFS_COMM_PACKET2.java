package cn.com.tallelix.vo.sruct;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _RFS_COMM_PACKET2 implements Serializable {

//	1	iSignature	Int	4	4			时间戳 
//	2	sMajorFunction	short	2	8			通信命令 
//	3	sRetStatus	short	2	10			返回码
//	4	iClientCount	int	4	14			返回的用户数据长度，用户信息数据格式参见：CLIENT_STATE VALUE
	@StructField(order = 0)
	public int iSignature;
	@StructField(order = 1)
	public short sMajorFunction;
	@StructField(order = 2)
	public short sRetStatus;
	@StructField(order = 3)
	public int iClientCount;
}
