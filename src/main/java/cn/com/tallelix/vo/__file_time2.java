/*
 * Packed pair of longs, low part first and high part second.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class __file_time2 implements Serializable {
	@StructField(order = 0)
	public long ulLowDateTime;
	@StructField(order = 1)
	public long ulHighDateTime;

}
