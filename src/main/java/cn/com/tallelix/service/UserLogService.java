/*
 * Lists, exports and purges file-client user logs through Hibernate Criteria on the log
 * SessionFactory. It reuses ManLogService's static date helpers, so this table is filtered by day
 * and month and purged by age exactly as the admin log is. The paged list builds the same filters
 * twice: once as a row count, and once as an ordered page cut by offset and limit.
 */
package cn.com.tallelix.service;

import cn.com.tallelix.po.UserLog;

import com.individual.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件客户端用户操作日志（USERLOG，日志连接池）
 */
@Service
@Transactional
public class UserLogService {
	@Resource
	private SessionFactory sessionLogFactory;//日志连接池

	/**
	 * 分页列表：日期范围 yyyy-MM-dd，用户名匹配登录名或拼音，operation（空或 -1 为全部），文件路径，
	 * 以及表单中的 IP、MAC。count 为 Integer，result 为 List<UserLog>
	 */
	public Map<String, Object> getUserLogList(UserLog form, String startTm, String endTm, String userName,
			String operation, String filePath, int offset, int maxRow) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The count needs a Criteria of its own, because setProjection turns this one into a count
		// query.
		Criteria count = criteria(form, startTm, endTm, userName, operation, filePath).setProjection(
				Projections.rowCount());
		map.put("count", ((Number) count.uniqueResult()).intValue());
		// Newest entries come first, and id breaks ties between entries with the same time, so
		// page boundaries stay stable.
		map.put("result", criteria(form, startTm, endTm, userName, operation, filePath).addOrder(Order.desc("time"))
				.addOrder(Order.desc("id")).setFirstResult(offset).setMaxResults(maxRow).list());
		return map;
	}

	private Criteria criteria(UserLog form, String startTm, String endTm, String userName, String operation,
			String filePath) {
		Criteria c = sessionLogFactory.getCurrentSession().createCriteria(UserLog.class);
		ManLogService.timeRange(c, startTm, endTm);
		if (StringUtils.isNotEmpty(userName)) {
			String name = "%" + userName.trim() + "%";
			// The trimmed name may appear anywhere in either loginName or loginNamePY.
			c.add(Restrictions.or(Restrictions.like("loginName", name), Restrictions.like("loginNamePY", name)));
		}
		Integer op = StringUtils.stringToInt(operation);
		// Only a parsed value other than -1 filters; null or -1 keeps every operation.
		if (op != null && op != -1) {
			c.add(Restrictions.eq("operation", op));
		}
		like(c, "filePath", filePath);
		// Only IP and MAC are read from form; its other fields do not filter.
		if (form != null) {
			like(c, "ipAddr", form.getIpAddr());
			like(c, "mac", form.getMac());
		}
		return c;
	}

	private void like(Criteria c, String property, String value) {
		if (StringUtils.isNotEmpty(value)) {
			// Values are trimmed and matched anywhere in the property, so a partial IP finds every
			// address containing it.
			c.add(Restrictions.like(property, "%" + value.trim() + "%"));
		}
	}

	/**
	 * month（yyyy-MM）那个月的日志，按时间升序；为空时全部
	 */
	public Map<String, Object> downLoadManLogSql(String month) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", ManLogService.monthCriteria(sessionLogFactory.getCurrentSession().createCriteria(
				UserLog.class), month).list());
		return map;
	}

	/**
	 * delType 1/2/3/4 删除 1/3/6/12 个月之前的日志，其他值按 1 个月
	 */
	public void deleteUserLog(String delType) {
		// The cutoff comes from ManLogService.before: now minus 1, 3, 6 or 12 months.
		sessionLogFactory.getCurrentSession().createQuery("delete from UserLog where time < ?")
				.setTimestamp(0, ManLogService.before(delType)).executeUpdate();
	}

	public Integer deleteAllUserLogs() {
		return sessionLogFactory.getCurrentSession().createQuery("delete from UserLog").executeUpdate();
	}
}
