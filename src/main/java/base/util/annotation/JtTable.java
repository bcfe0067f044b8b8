/*
 * Runtime-retained annotation that holds a Class reference, which reflection can read at runtime.
 */
package base.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//对应数据库的表名，放在PO的上面
@Retention(RetentionPolicy.RUNTIME)
public @interface JtTable{
	Class cla();
}
