/*
 * Turns maps of query conditions into Hibernate DetachedCriteria for an entity class. Each key of
 * the AND map is "property" or "property,op" and becomes a Restrictions call; every resulting
 * Criterion is added to the criteria, which Hibernate joins with AND. The OR map is instead
 * rendered as one SQL fragment whose entries are joined with or, using column names derived from
 * camel-case property names and values bound as parameters. HibernateUtils calls
 * getDetachedCriteria with both maps before attaching a session.
 */
package base.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;

public class DetachedHelper {

	/**
	 * Adds each criterion in list order; a null or empty list gives criteria for clazz with no
	 * restriction.
	 */
	public static DetachedCriteria getDetachedCriteria(List<Criterion> cl, Class clazz) {
		DetachedCriteria dc1 = DetachedCriteria.forClass(clazz);
		if (cl != null && cl.size() > 0) {
			for (int i = 0; i < cl.size(); i++) {
				dc1.add(cl.get(i));
			}
		}
		return dc1;
	}

	/**
	 * The OR group is added after the AND conditions only when orMap has entries, so an empty or
	 * null orMap leaves the query unchanged.
	 */
	public static DetachedCriteria getDetachedCriteria(Map<String, Object> param, Map<String, Object> orMap, Class clazz) {
		List<Criterion> cl = getCriterionListFromMap(param);

		if (orMap != null && orMap.size() > 0) {
			cl.add(getOrCriterionFromMap(orMap));
		}

		DetachedCriteria dc1 = DetachedCriteria.forClass(clazz);
		if (cl != null && cl.size() > 0) {
			for (int i = 0; i < cl.size(); i++) {
				dc1.add(cl.get(i));
			}
		}
		return dc1;
	}

	// 把 orMap 中的条件用 or 拼成一条 SQL 限制，值以参数绑定
	private static Criterion getOrCriterionFromMap(Map<String, Object> param) {
		StringBuffer sql = new StringBuffer();
		List<Object> values = new ArrayList<Object>();
		List<Type> types = new ArrayList<Type>();
		if (param != null && !param.isEmpty()) {
			for (String key : param.keySet()) {
				if (StringUtils.isEmpty(key)) {
					continue;
				}

				// Key "status,in" splits into column status and operator in, while a key with no
				// comma uses =; the operator text goes into the SQL as given, so it must be a
				// valid SQL operator such as like or >=.
				String[] keys = key.split(",");
				String columName = keys[0];
				String whereType = "";
				if (keys.length <= 1) {
					whereType = "=";
				} else {
					whereType = keys[1];
				}

				// An in entry expects a List value, and a null or empty list adds nothing;
				// status,in with [1, 2] renders {alias}.STATUS in(?,?) and binds 1 and 2.
				if ("in".equals(whereType)) {
					List<Object> list = (List<Object>) param.get(key);
					if (list != null && !list.isEmpty()) {
						// The first rendered entry opens the parenthesis and each later one is
						// prefixed with or; term order follows the map's iteration order.
						if (sql.length() == 0) {
							sql.append("(");
						} else {
							sql.append(" or ");
						}
						sql.append("{alias}." + DetachedHelper.camelToColumnName(columName) + " " + whereType);
						sql.append("(");
						for (int i = 0; i < list.size(); i++) {
							Object object = list.get(i);
							if (i != 0) {
								sql.append(",");
							}
							sql.append("?");
							addValue(values, types, object);
						}
						sql.append(")");
					}
				} else {
					if (!"in".equals(whereType)) {
						if (sql.length() == 0) {
							sql.append("(");
						} else {
							sql.append(" or ");
						}
						// Key "userName,like" with value "a%" appends {alias}.USER_NAME like ? and
						// binds "a%"; Hibernate replaces {alias} with the root entity's SQL alias.
						sql.append("{alias}." + DetachedHelper.camelToColumnName(columName) + " " + whereType + " ");
						Object value = param.get(key);
						sql.append("?");
						addValue(values, types, value);
					}
				}

			}
			// If every entry was skipped there is no condition, and the group restricts nothing.
			sql.append(sql.length() == 0 ? "1=1" : ")");
		}

		// values and types grow together in addValue, so each ? lines up by position with its
		// value and type.
		return Restrictions.sqlRestriction(sql.toString(), values.toArray(), types.toArray(new Type[types.size()]));
	}

	// 整数按数值绑定，其余按字符串形式绑定
	private static void addValue(List<Object> values, List<Type> types, Object value) {
		// Integer and Long keep a numeric binding; every other value, including a date, is bound
		// as its String.valueOf text.
		if (value instanceof Integer) {
			values.add(value);
			types.add(Hibernate.INTEGER);
		} else if (value instanceof Long) {
			values.add(value);
			types.add(Hibernate.LONG);
		} else {
			values.add(String.valueOf(value));
			types.add(Hibernate.STRING);
		}
	}

	/**
	 * A null map is treated as empty, operators are matched ignoring case, and a key whose
	 * operator matches no branch, such as a between_max key, adds nothing.
	 */
	private static List<Criterion> getCriterionListFromMap(Map<String, Object> param) {
		List<Criterion> cl = new ArrayList<Criterion>();
		if (param == null) {
			param = new HashMap<String, Object>();
		}
		for (String key : param.keySet()) {
			if (StringUtils.isEmpty(key)) {
				continue;
			}

			String[] keys = key.split(",");
			String columName = keys[0];
			String whereType = "";
			if (keys.length <= 1) {
				whereType = "eq";
			} else {
				whereType = keys[1];
			}

			if (whereType.equalsIgnoreCase("eq")) {
				cl.add(getEqualsCondition(columName, param.get(key)));
			} else if (whereType.equalsIgnoreCase("like")) {
				cl.add(getLikeCondition(columName, param.get(key)));
			} else if (whereType.equalsIgnoreCase("between_min")) {
				// between_min takes its upper bound from the companion key property,between_max,
				// e.g. age,between_min 18 with age,between_max 30 gives age between 18 and 30; the
				// companion key is skipped on its own pass.
				Object lo = param.get(key);
				Object hi = param.get(columName + ",between_max");
				cl.add(getBetweenCondition(columName, lo, hi));
			} else if (whereType.equalsIgnoreCase("gt")) {
				cl.add(getGreatThenCondition(columName, param.get(key)));
			} else if (whereType.equalsIgnoreCase("lt")) {
				cl.add(getLowThenCondition(columName, param.get(key)));
			} else if (whereType.equalsIgnoreCase("in")) {
				// in and notIn cast the value to a List holding the allowed or excluded values.
				cl.add(Restrictions.in(columName, (List<Object>) param.get(key)));
			} else if (whereType.equalsIgnoreCase("ne")) {
				cl.add(Restrictions.ne(columName, param.get(key)));
			} else if (whereType.equalsIgnoreCase("notIn")) {
				cl.add(Restrictions.not(Restrictions.in(columName, (List<Object>) param.get(key))));
			} else if (whereType.equalsIgnoreCase("ge")) {
				cl.add(Restrictions.ge(columName, param.get(key)));
			} else if (whereType.equalsIgnoreCase("le")) {
				cl.add(Restrictions.le(columName, param.get(key)));
			}
		}
		return cl;
	}

	/**
	 * Inserts an underscore before each capital after the first character and upper-cases the
	 * result, so userName becomes USER_NAME; null gives an empty string and a single character is
	 * only upper-cased.
	 */
	private static String camelToColumnName(String propertyName) {
		if (propertyName == null) {
			return "";
		}
		if (propertyName.length() <= 1) {
			return propertyName.toUpperCase();
		}
		char[] ca1 = propertyName.toCharArray();
		// The output buffer has ten spare slots, one per inserted underscore, and i1 counts the
		// underscores so each later character shifts right by that many.
		char[] ca2 = new char[ca1.length + 10];
		int i1 = 0;
		for (int i = 0; i < ca1.length; i++) {
			if (ca1[i] >= 'A' && ca1[i] <= 'Z' && i != 0) {
				ca2[i + i1] = '_';
				ca2[i + i1 + 1] = ca1[i];
				i1++;
			} else {
				ca2[i + i1] = ca1[i];
			}
		}
		return new String(ca2, 0, ca1.length + i1).toUpperCase();
	}

	/**
	 * Keys are used as property names as given, with no ",op" suffix parsing, and each is compared
	 * by equality.
	 */
	public static List<Criterion> getEqualsCondition(Map<String, Object> param) {
		List<Criterion> cl = new ArrayList<Criterion>();
		if (param != null) {
			for (String key : param.keySet()) {
				cl.add(Restrictions.eq(key, param.get(key)));
			}
		}
		return cl;
	}

	public static Criterion getEqualsCondition(String key, Object val) {
		return Restrictions.eq(key, val);
	}

	/**
	 * The value goes to like unchanged, so any % wildcards must already be in it.
	 */
	public static Criterion getLikeCondition(String key, Object val) {
		return Restrictions.like(key, val);
	}

	public static List<Criterion> getLikeCondition(Map<String, Object> param) {
		List<Criterion> cl = new ArrayList<Criterion>();
		if (param != null) {
			for (String key : param.keySet()) {
				cl.add(Restrictions.like(key, param.get(key)));
			}
		}
		return cl;
	}

	public static Criterion getBetweenCondition(String key, Object ol, Object hi) {
		return Restrictions.between(key, ol, hi);
	}

	public static Criterion getGreatThenCondition(String key, Object val) {
		return Restrictions.gt(key, val);
	}

	public static Criterion getLowThenCondition(String key, Object val) {
		return Restrictions.lt(key, val);
	}

}
