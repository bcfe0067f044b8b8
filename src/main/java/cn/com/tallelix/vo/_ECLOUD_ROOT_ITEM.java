/*
 * Packed root entry: a 128-byte directory name and a long size limit, then two one-byte fields.
 */
package cn.com.tallelix.vo;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

@StructClass
public class _ECLOUD_ROOT_ITEM implements Serializable {
 
	@StructField(order = 0)
	public byte wszDirName[] = new byte[128];
    
	@StructField(order = 1)
	public long ullRootLimitSize;
    
	/**
	 * Held as a one-element array rather than a plain byte, as is ucUserAccess below.
	 */
	@StructField(order = 2)
	public byte ucDirType[]=new byte[1];  // 0:普通组, ...
    
	@StructField(order = 3)
	public byte ucUserAccess[]=new byte[1];  // 0x00: 可以访问所有操作; ...
	
}
