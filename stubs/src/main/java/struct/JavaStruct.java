// Stands in for the struct packing library (JavaStruct), which no registry serves; written from its callers.
package struct;

import java.lang.reflect.Field;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Packs the public @StructField fields (int, short, long, byte, byte[]) in ascending order,
 * with no padding. Arrays are written at their current length and read back in place.
 */
public class JavaStruct {

	public static byte[] pack(Object obj) throws StructException {
		return pack(obj, ByteOrder.BIG_ENDIAN);
	}

	public static byte[] pack(Object obj, ByteOrder order) throws StructException {
		List<Field> fields = fields(obj);
		try {
			int size = 0;
			for (Field f : fields)
				size += f.getType() == byte[].class ? ((byte[]) f.get(obj)).length : width(f);
			ByteBuffer buf = ByteBuffer.allocate(size).order(order);
			for (Field f : fields) {
				Class<?> t = f.getType();
				if (t == int.class)
					buf.putInt(f.getInt(obj));
				else if (t == short.class)
					buf.putShort(f.getShort(obj));
				else if (t == long.class)
					buf.putLong(f.getLong(obj));
				else if (t == byte.class)
					buf.put(f.getByte(obj));
				else
					buf.put((byte[]) f.get(obj));
			}
			return buf.array();
		} catch (StructException e) {
			throw e;
		} catch (Exception e) {
			throw new StructException(e);
		}
	}

	public static void unpack(Object obj, byte[] data) throws StructException {
		unpack(obj, data, ByteOrder.BIG_ENDIAN);
	}

	public static void unpack(Object obj, byte[] data, ByteOrder order) throws StructException {
		List<Field> fields = fields(obj);
		ByteBuffer buf = ByteBuffer.wrap(data).order(order);
		try {
			for (Field f : fields) {
				Class<?> t = f.getType();
				if (t == int.class)
					f.setInt(obj, buf.getInt());
				else if (t == short.class)
					f.setShort(obj, buf.getShort());
				else if (t == long.class)
					f.setLong(obj, buf.getLong());
				else if (t == byte.class)
					f.setByte(obj, buf.get());
				else
					buf.get((byte[]) f.get(obj));
			}
		} catch (BufferUnderflowException e) {
			throw new StructException("input too short for " + obj.getClass().getName());
		} catch (Exception e) {
			throw new StructException(e);
		}
	}

	/**
	 * Only int, short, long and byte have a width here, so float, double, char or boolean fields,
	 * which JavaStruct packs, throw StructException instead.
	 */
	private static int width(Field f) throws StructException {
		Class<?> t = f.getType();
		if (t == int.class)
			return 4;
		if (t == short.class)
			return 2;
		if (t == long.class)
			return 8;
		if (t == byte.class)
			return 1;
		throw new StructException("unsupported field type " + t.getName() + " of " + f.getName());
	}

	private static List<Field> fields(Object obj) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : obj.getClass().getFields())
			if (f.isAnnotationPresent(StructField.class))
				fields.add(f);
		Collections.sort(fields, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				return Integer.compare(a.getAnnotation(StructField.class).order(), b.getAnnotation(StructField.class).order());
			}
		});
		return fields;
	}
}
