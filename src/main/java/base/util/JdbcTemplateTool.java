/*
 * Maps annotated bean classes to SQL and back through reflection on a Spring JdbcTemplate. A
 * constructor stores the bean's declared fields in fieldArr and caches accessor Methods in
 * methodMap, keyed by accessor name. excuteInsert and the row-list getObjectList walk those fields
 * to build an INSERT or fill beans from result rows. The getSql methods build a select whose
 * column aliases are ClassSimpleName_fieldName and return it with an alias-to-setter map. The
 * joined getObjectList uses that map to fill one child bean per class and attach each child to the
 * parent through a cached set<ClassName> setter.
 */
package base.util;

import base.util.annotation.JtColumn;
import base.util.annotation.JtTable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * 简单的对jtable方式工具类
 *
 * @param <T>
 */
class JdbcTemplateTool<T> {

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Declared fields of the class given to the constructor, walked in declaration order by
	 * excuteInsert and the row-list getObjectList.
	 */
	private Field[] fieldArr;

	/**
	 * Accessor name to Method, e.g. "setUserName" and "getUserName"; the lookups below rebuild
	 * these names from field names.
	 */
	private Map<String, Method> methodMap;

	/**
	 * Every declared field needs a matching getter and a setter whose parameter type equals the
	 * field type exactly, or getDeclaredMethod throws and construction fails.
	 */
	public JdbcTemplateTool(Class cla) throws Exception {
		fieldArr = cla.getDeclaredFields();
		methodMap = new HashMap<String, Method>();
		for (Field field : fieldArr) {
			String fieldName = field.getName();
			// Capitalises only the first letter: field "userName" gives "setUserName" and
			// "getUserName".
			String name = "set" + fieldName.substring(0, 1).toUpperCase()
					+ fieldName.substring(1, fieldName.length());
			Method m = cla.getDeclaredMethod(name, field.getType());
			methodMap.put(name, m);

			String name2 = "get" + fieldName.substring(0, 1).toUpperCase()
					+ fieldName.substring(1, fieldName.length());
			Method m2 = cla.getDeclaredMethod(name2);
			methodMap.put(name2, m2);
		}
	}

	/**
	 * 连表查询
	 *
	 * @param cla
	 * @param tables
	 *            实际上是用不着的 只是为了和上面的方法区分
	 * @throws Exception
	 */
	public JdbcTemplateTool(Class cla, boolean tables) throws Exception {
		fieldArr = cla.getDeclaredFields();
		methodMap = new HashMap<String, Method>();
		for (Field field : fieldArr) {
			if (field.isAnnotationPresent(JtTable.class)) {
				// Accessors are named after the annotated class, not the field: a JtTable field
				// naming class User needs setUser and getUser on cla, stored under those keys.
				String fieldName = field.getAnnotation(JtTable.class).cla()
						.getSimpleName();
				String name = "set" + fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1, fieldName.length());
				Method m = cla.getDeclaredMethod(name, field.getType());
				methodMap.put(name, m);

				String name2 = "get" + fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1, fieldName.length());
				Method m2 = cla.getDeclaredMethod(name2);
				methodMap.put(name2, m2);
			}
		}
	}

	/**
	 * Inserts one row built from fields whose JtColumn name is non-empty, mapping column name to
	 * getter value; null values are kept and bound as parameters.
	 */
	public int excuteInsert(JdbcTemplate jt, String tableName, boolean seqId,
			T obj, Class cla) throws Exception {
		T t = (T) obj;
		String colum = "";
		String columVal = "";
		Map<String, Object> map = new HashMap<>();
		for (Field field : fieldArr) {
			String fieldName = field.getName();
			if (field.isAnnotationPresent(JtColumn.class)) {
				String beanid = field.getAnnotation(JtColumn.class).name();
				if (!StringUtils.isEmpty(beanid)) {
					String meName = "get"
							+ fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1, fieldName.length());
					Method m = methodMap.get(meName);
					if (m != null) {
						Object o = m.invoke(t);
						// With seqId set, a field named ID in any letter case is left out of the
						// column list.
						if (seqId && fieldName.equalsIgnoreCase("ID")) {

						} else {
							map.put(beanid, o);
						}
					}
				}
			}
		}

		List param = new ArrayList();
		// Nothing to insert returns 0 without touching the database.
		if (map.size() == 0) {
			return 0;
		}
		// Column order follows HashMap iteration, but each column, its "?" and its value are added
		// in the same pass, so they stay aligned.
		for (String key : map.keySet()) {
			colum += key + ",";
			columVal += "?,";
			param.add(map.get(key));
		}
		if (colum.endsWith(",")) {
			colum = colum.substring(0, colum.length() - 1);
		}

		if (columVal.endsWith(",")) {
			columVal = columVal.substring(0, columVal.length() - 1);
		}
		// For columns name and age this gives "insert into t(name,age)values(?,?)".
		String sql = "insert into " + tableName + "(" + colum.toString()
				+ ")values(" + columVal + ")";
		return jt.update(sql, param.toArray());

	}

	/**
	 * Builds one bean per row; LinkedCaseInsensitiveMap makes the JtColumn name match the result
	 * column regardless of letter case.
	 */
	public List getObjectList(List<LinkedCaseInsensitiveMap> l, Class cla) {
		List<T> resList = new ArrayList<T>();

		try {
			for (LinkedCaseInsensitiveMap map : l) {

				// Needs a public no-argument constructor.
				T tt = (T) cla.newInstance();

				for (Field field : fieldArr) {
					String fieldName = field.getName();
					if (field.isAnnotationPresent(JtColumn.class)) {
						String beanid = field.getAnnotation(JtColumn.class)
								.name();
						if (map.containsKey(beanid)) {
							String meName = "set"
									+ fieldName.substring(0, 1).toUpperCase()
									+ fieldName.substring(1, fieldName.length());
							Method m = methodMap.get(meName);
							if (m != null) {
								// The raw JDBC value is passed unconverted, so its type must fit
								// the setter parameter.
								m.invoke(tt, map.get(beanid));
							}
						}
					}

				}

				resList.add(tt);

			}
		} catch (Exception e) {
			// Any failure stops the loop; beans built before it are still returned.
			e.printStackTrace();
		}

		return resList;
	}

	/**
	 * Grouped variant: aggregate columns come first, then group-by expressions, then plain
	 * columns, and a limit clause is always added.
	 */
	public List getSql(String fromWhere, Map<String, String> countOrSumMap,
			List<String> groupByList, int offset, int maxRow, Class... classes)
			throws Exception {
		List ret = new ArrayList();
		Map<String, Method> methodMap = new HashMap<String, Method>();

		Map<String, String> map = new HashMap<>();
		StringBuffer sql = new StringBuffer();
		sql.append("select ");

		if (groupByList != null && !groupByList.isEmpty()) {
			for (String key : countOrSumMap.keySet()) {
				String s = countOrSumMap.get(key);
				// A key "u.id;cnt" mapped to "count" gives "cast(count(u.id) as char) as cnt,".
				sql.append("cast(" + s + "(" + key.split(";")[0]
						+ ") as char) as " + key.split(";")[1] + ",");
			}

			for (String str : groupByList) {
				sql.append(str + ",");
			}
		}

		for (Class cla : classes) {
			Field[] fieldArr = cla.getDeclaredFields();
			String className = cla.getSimpleName();
			for (Field field : fieldArr) {
				if (field.isAnnotationPresent(JtColumn.class)) {
					String fieldName = field.getName();
					String colmn = field.getAnnotation(JtColumn.class).name();
					String aliasName = className + "_" + fieldName;

					String mName = "set"
							+ fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1, fieldName.length());
					Method m = cla.getDeclaredMethod(mName, field.getType());
					methodMap.put(aliasName, m);
					if (groupByList != null && !groupByList.isEmpty()) {

						for (String str : groupByList) {
							// A column is added when any group-by entry does not start with the
							// class name; the string set in map keeps it from being added twice.
							if (!str.startsWith(className)
									&& !map.containsKey(className + "."
											+ colmn + " as " + aliasName + ",")) {
								sql.append(className + "." + colmn + " as "
										+ aliasName + ",");
								map.put(className + "." + colmn + " as "
										+ aliasName + ",", null);
							}
						}

					} else {
						sql.append(className + "." + colmn + " as " + aliasName
								+ ",");
					}
				}
			}
		}

		// The constant column absorbs the trailing comma left by the loops.
		sql.append("'1' as abc ");
		sql.append(fromWhere + " ");
		if (groupByList != null && !groupByList.isEmpty()) {
			for (int i = 0; i < groupByList.size(); i++) {
				if (i == 0) {
					sql.append("group by " + groupByList.get(i));
				} else {
					sql.append("," + groupByList.get(i));
				}
			}
		}
		sql.append(" limit " + offset + "," + maxRow);
		ret.add(sql.toString());
		System.out.println(sql.toString());
		ret.add(methodMap);
		return ret;

	}

	/**
	 * Element 0 is the SQL, element 1 maps each alias to its setter; the local map is separate
	 * from the field. Columns are prefixed with the class simple name, so fromWhere must name or
	 * alias each table that way, e.g. "from user User".
	 */
	public List getSql(String fromWhere, Class... classes) throws Exception {
		List ret = new ArrayList();
		Map<String, Method> methodMap = new HashMap<String, Method>();
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		for (Class cla : classes) {
			Field[] fieldArr = cla.getDeclaredFields();
			String className = cla.getSimpleName();
			for (Field field : fieldArr) {
				if (field.isAnnotationPresent(JtColumn.class)) {
					String fieldName = field.getName();
					String colmn = field.getAnnotation(JtColumn.class).name();
					String aliasName = className + "_" + fieldName;
					String s = className + "." + colmn + " as " + aliasName
							+ ",";
					sql.append(s);
					String mName = "set"
							+ fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1, fieldName.length());
					Method m = cla.getDeclaredMethod(mName, field.getType());
					methodMap.put(aliasName, m);
				}
			}
		}
		sql.append("'1' as abc ");
		sql.append(fromWhere);
		ret.add(sql.toString());
		System.out.println(sql.toString());
		ret.add(methodMap);
		return ret;

	}

	/**
	 * Needs the methodMap built by the boolean constructor, whose set<ClassName> keys attach each
	 * child bean to the parent.
	 */
	public List<T> getObjectList(JdbcTemplate jt, Object[] params,
			String whereSql, Class cla, Class... classes) {
		List<T> list = new ArrayList<T>();
		try {
			List l = this.getSql(whereSql, classes);
			String sql = (String) l.get(0);
			Map<String, Method> map = (Map<String, Method>) l.get(1);

			List<Map<String, Object>> res = jt.queryForList(sql, params);

			for (Map<String, Object> resMap : res) {
				T tt = (T) cla.newInstance();
				Map<String, Object> objMap = new HashMap<>();

				for (Class cless : classes) {
					Object o = cless.newInstance();
					objMap.put(cless.getSimpleName(), o);
					String methName = "set" + cless.getSimpleName();
					Method m = methodMap.get(methName);
					if (m != null) {
						m.invoke(tt, o);
					}

				}

				for (String resKey : resMap.keySet()) {
					if (map.containsKey(resKey)) {
						// The text before the first underscore of an alias such as "User_name"
						// picks the child bean, "User".
						String classSampleName = resKey.split("_")[0];
						if (objMap.containsKey(classSampleName)) {
							Object o = objMap.get(classSampleName);
							Method mm = map.get(resKey);
							if (mm != null) {
								mm.invoke(o, resMap.get(resKey));
							}
						}
					}
				}
				list.add(tt);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
