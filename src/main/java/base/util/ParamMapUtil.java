/*
 * Copies the values a bean actually holds into a parameter map keyed by Java field name.
 */
package base.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Id;

public class ParamMapUtil<T> {

	/**
	 * Only fields with a non-empty JPA Column name are read, through their getters. Strings count
	 * when non-empty; Integers and Longs count unless they are an Id equal to 0. Values of any
	 * other type, and nulls, are never added. A reflection failure prints a stack trace and leaves
	 * param with the entries added so far; a null obj adds nothing.
	 */
	public void getParamMap(Object obj,Class cla,Map<String, Object> param)
	{
		try {
			T t = (T) obj;
			if(t==null)
			{
				return;
			}
			Field []field = cla.getDeclaredFields();

			for(Field field2:field)
			{
				String fieldName = field2.getName();
				if(field2.getAnnotation(Column.class)!=null)
				{
					String beanid  = field2.getAnnotation(Column.class).name();
					if(!StringUtils.isEmpty(beanid))
					{

						String meName = "get"+fieldName.substring(0,1).toUpperCase()+fieldName.substring(1,fieldName.length());
						Method m = cla.getDeclaredMethod(meName);

						Object o = m.invoke(t);
						if(o!=null)
						{
							//没有设置值
							boolean flag = false;
							if(o.getClass().getSimpleName().equals("Integer"))
							{
								if(field2.getAnnotation(Id.class)!=null)
								{
									//主键 且不等于0
									if((Integer)o!=0)
									{
										flag = true;
									}
								}else
								{
									flag = true;
								}

							}else if(o.getClass().getSimpleName().equals("String"))
							{
								if(!StringUtils.isEmpty((String)o))
								{
									flag = true;
								}
							}else if(o.getClass().getSimpleName().equals("Long"))
							{
								if(field2.getAnnotation(Id.class)!=null)
								{
									if((Long)o!=0)
									{
										flag = true;
									}
								}else
								{
									flag = true;
								}
							}
							if(flag)
							{
								param.put(fieldName, o);
							}
						}
					}

				}

			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}



	}
}
