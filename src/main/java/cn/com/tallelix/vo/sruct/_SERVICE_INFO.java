/*
 * Struct-library record whose only field, at order 0, is a fixed 256-byte user name buffer.
 */
package cn.com.tallelix.vo.sruct;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 获取客户端列表
 * @ClassName: _SERVICE_INFO
 */
@StructClass
public class _SERVICE_INFO implements Serializable {
	
	@StructField(order = 0)
	public byte[] wszUserName = new byte[256]; // 用户名

}
