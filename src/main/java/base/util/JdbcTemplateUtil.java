/*
 * Thin facade that builds a fresh JdbcTemplateTool, with its reflection scan, for each call and
 * hands it the insert or the query results.
 */
package base.util;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

	public class JdbcTemplateUtil<T> {

	private Logger logger = Logger.getLogger(this.getClass());


	public String getObjString(Object obj)
	{
		T t = (T) obj;
		return t.toString();
	}
	
	public void excuteInsert(JdbcTemplate jt, String tableName, boolean seqId, Object obj, Class cla) throws Exception
	{
		JdbcTemplateTool jdbcTemplateTool = new JdbcTemplateTool<T>(cla);
		jdbcTemplateTool.excuteInsert(jt, tableName, seqId, obj, cla);
	}
	
	/**
	 * Runs the SQL, then maps each row to a new cla instance by JtColumn names.
	 */
	public List<T> queryForList(JdbcTemplate jt, String sql, Class cla) throws Exception {
		List list = jt.queryForList(sql);
		JdbcTemplateTool jdbcTemplateTool = new JdbcTemplateTool<T>(
				cla);
		return jdbcTemplateTool.getObjectList(list, cla);
	}

	public List<T> queryForList(JdbcTemplate jt, Object[] params, String sql, Class cla) throws Exception {
		List list = jt.queryForList(sql,params);
		JdbcTemplateTool jdbcTemplateTool = new JdbcTemplateTool<T>(
				cla);
		return jdbcTemplateTool.getObjectList(list, cla);
	}

	// 主要用于连表查询
	public List<T> queryForList(JdbcTemplate jt, Object[] params, String whereSql, Class cla, Class... classes)
			throws Exception {
		// The boolean constructor caches the parent's set<ClassName> setters needed to attach
		// joined child beans.
		JdbcTemplateTool jdbcTemplateTool = new JdbcTemplateTool<T>(
				cla, true);
		return jdbcTemplateTool.getObjectList(jt, params, whereSql, cla, classes);
	}
}
