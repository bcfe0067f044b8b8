/*
 * Packed struct of a 256-byte data buffer followed by ucDataSize, which is an int.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ENCRYPT_DATA_INFO  implements  Serializable {
	@StructField(order = 0)
	public byte ucDataBuffer[] = new byte[256];
	@StructField(order = 1)
	public int ucDataSize;
}
