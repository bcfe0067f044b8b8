/*
 * Hibernate naming strategy that turns a property's last dotted segment into a column name through
 * TypeTransform.CamelToUpperCase; INSTANCE is a shared ready instance.
 */
package base.util;

import org.hibernate.cfg.DefaultNamingStrategy;
import org.hibernate.util.StringHelper;

public class BaseNamingStrategy extends DefaultNamingStrategy {

	public static final BaseNamingStrategy INSTANCE = new BaseNamingStrategy();

	@Override
	public String propertyToColumnName(String propertyName) {
		return TypeTransform.CamelToUpperCase(StringHelper.unqualify(propertyName));
	}

}
