/*
 * Runtime-retained annotation that records a database column name on a field, so reflection can
 * read it.
 */
package base.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//对应数据库的列名，放在PO字段的上面
@Retention(RetentionPolicy.RUNTIME)
public @interface JtColumn{
	String name();
}
