/*
 * Runs SQL against Hive over JDBC, opening a new connection per call from the hive.url config
 * property and closing it afterwards. Results come back either as a list of column-name-to-value
 * maps or as objects of an entity class filled through setters. The object form needs the Class
 * constructor first, which caches the class's declared fields and their get/set methods;
 * getObjectList then matches fields to result columns by their @Column name. Rows before startRow
 * are read and dropped on the client, and reading stops once count rows are kept.
 */
package base.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

import org.apache.log4j.Logger;

public class HiveUtil<T> {

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Declared fields of the entity class, filled only by the Class constructor and walked for
	 * every row in getObjectList.
	 */
	private Field[] fieldArr;

	/**
	 * Accessors keyed by method name, e.g. setName and getName for a field called name.
	 */
	private Map<String, Method> methodMap;

	public HiveUtil(Class cla) throws Exception {

		this.fieldArr = cla.getDeclaredFields();

		methodMap = new HashMap<String, Method>();

		// Every declared field, static ones included, needs a setter taking the field's type and a
		// no-argument getter declared in the class itself, since getDeclaredMethod throws
		// NoSuchMethodException otherwise and construction fails.
		for (Field field : fieldArr) {
			String fieldName = field.getName();

			// Upper-cases only the first letter, so field userName gives setUserName and
			// getUserName.
			String name = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1, fieldName.length());
			Method m = cla.getDeclaredMethod(name, new Class[] { field.getType() });

			this.methodMap.put(name, m);

			String name2 = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1, fieldName.length());
			Method m2 = cla.getDeclaredMethod(name2);

			this.methodMap.put(name2, m2);
		}
	}

	/**
	 * Leaves fieldArr and methodMap null; the map-returning queryForList and excutSql do not use
	 * them.
	 */
	public HiveUtil() throws Exception {
	}

	public static void main(String[] args) {
		try {
			HiveUtil<HiveTestVo> hiveUtil = new HiveUtil<HiveTestVo>(HiveTestVo.class);

			String sql = "SELECT * FROM game_log";
			List<Map<String, Object>> list = hiveUtil.queryForList(sql, 0, 10);

			for (Map m : list) {
				System.out.println(m.get("name"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Connection getConn() throws Exception {
		// Registers the Hive JDBC driver class before DriverManager resolves the URL; user and
		// password are empty.
		Class.forName("org.apache.hadoop.hive.jdbc.HiveDriver");
		String hiveUrl = PropertiesTools.getConfigProperties("hive.url");
		Connection con = DriverManager.getConnection(hiveUrl, "", "");
		return con;
	}

	public void closeConn(Connection con) throws Exception {
		if (con != null) {
			con.close();
		}
	}

	/**
	 * cla should be the class given to the constructor, since fields and setters come from that
	 * class while instances come from cla.
	 */
	public List<T> queryForList(String sql, Class cla, int startRow, int count) throws Exception {
		return this.getObjectList(sql, cla, startRow, count);
	}

	/**
	 * The result set is not read; any failure is printed and not rethrown, and the finally block
	 * still closes the statement and connection.
	 */
	public void excutSql(String sql) throws Exception {
		Connection con = null;
		Statement stmt = null;
		try {
			con = this.getConn();
			stmt = con.createStatement();
			stmt.executeQuery(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			this.closeConn(con);
		}
	}

	/**
	 * startRow is the 1-based row to start from and count is the number of rows to return;
	 * count 0 reads every row to the end.
	 */
	public List<Map<String, Object>> queryForList(String sql, int startRow, int count) throws Exception {

		Connection con = this.getConn();
		Statement stmt = con.createStatement();
		ResultSet res = stmt.executeQuery(sql);
		ResultSetMetaData data = res.getMetaData();

		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, String> columnMap = new HashMap<String, String>();
		// Columns are keyed by name, so two result columns with the same name collapse into one
		// map entry.
		for (int i = 0; i < data.getColumnCount(); i++) {
			String key = data.getColumnName(i + 1);
			columnMap.put(key, data.getColumnTypeName(i + 1));
		}

		// i is the 1-based number of the row just read, so startRow 0 or 1 keeps from the first
		// row and startRow 3 skips two rows.
		int i = 1;
		while (res.next()) {
			if (i < startRow) {
				i++;
				continue;
			}
			i++;

			Map<String, Object> resMap = new HashMap<String, Object>();
			for (String key : columnMap.keySet()) {
				resMap.put(key, res.getObject(key));
			}

			resList.add(resMap);
			// Stops once count rows are kept: startRow 1 and count 10 keep rows 1 to 10.
			if (resList.size() >= count && count != 0) {
				break;
			}
		}

		stmt.close();
		res.close();
		this.closeConn(con);
		return resList;
	}

	private List<T> getObjectList(String sql, Class cla, int startRow, int count) throws Exception {
		List<T> resList = new ArrayList<T>();
		Connection con = this.getConn();
		Statement stmt = con.createStatement();
		ResultSet res = stmt.executeQuery(sql);

		ResultSetMetaData data = res.getMetaData();
		Map<String, String> columnMap = new HashMap<String, String>();
		for (int i = 0; i < data.getColumnCount(); i++) {
			String key = data.getColumnName(i + 1);
			columnMap.put(key, data.getColumnTypeName(i + 1));
		}
		int i = 1;
		while (res.next()) {
			if (i < startRow) {
				i++;
				continue;
			}
			i++;

			// newInstance needs an accessible no-argument constructor on cla.
			T tt = (T) cla.newInstance();
			for (Field field : fieldArr) {
				String fieldName = field.getName();

				// Only fields annotated with @Column whose name exactly matches a result column
				// name are set.
				if (field.isAnnotationPresent(Column.class)) {
					String beanid = (field.getAnnotation(Column.class)).name();
					if (columnMap.containsKey(beanid)) {
						String type = columnMap.get(beanid);

						String meName = "set" + fieldName.substring(0, 1).toUpperCase()
								+ fieldName.substring(1, fieldName.length());
						Method m = this.methodMap.get(meName);
						if (m != null) {
							// Only the Hive type names int and string are copied; a column of any
							// other type leaves the field at its default.
							if ("int".equals(type)) {
								m.invoke(tt, res.getInt(beanid));
							} else if ("string".equals(type)) {
								m.invoke(tt, res.getString(beanid));
							}
						}
					}
				}
			}
			resList.add(tt);
			// Same stopping rule as the map form: count 0 reads to the end of the result.
			if (resList.size() >= count && count != 0) {
				break;
			}
		}
		res.close();
		stmt.close();
		this.closeConn(con);
		return resList;
	}

}
