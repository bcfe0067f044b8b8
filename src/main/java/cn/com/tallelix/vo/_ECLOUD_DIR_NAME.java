/*
 * Packed struct with one byte array whose length is set by the caller.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_DIR_NAME implements Serializable {
	
	@StructField(order = 0)
	public byte[]  wsFileName;
	
}
