/*
 * Lists, exports and purges admin operation logs through Hibernate Criteria on the log
 * SessionFactory. The paged list builds its filter Criteria twice. One copy is turned into a row
 * count by setProjection; the other is ordered by time, then id, and cut by offset and limit. The
 * static helpers timeRange, monthCriteria and before are package-level so UserLogService can apply
 * the same day, month and age rules to its own table.
 */
package cn.com.tallelix.service;

import base.util.DateUtil;

import cn.com.tallelix.po.ManLog;

import com.individual.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
 * 管理员操作日志（MANLOG，日志连接池）
 */
@Service
@Transactional
public class ManLogService {
	@Resource
	private SessionFactory sessionLogFactory;//日志连接池

	/**
	 * 分页列表：日期范围 yyyy-MM-dd（含两端），关键字匹配登录名/对象/详情，logMenuList 为菜单ID（-3 或空为全部）。
	 * count 为 Integer，result 为 List<ManLog>
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getManLogList(String startTm, String endTm, String keyWord, String logMenuList,
			int offset, int maxRow) {
		Map<String, Object> map = new HashMap<String, Object>();
		Criteria count = criteria(startTm, endTm, keyWord, logMenuList).setProjection(Projections.rowCount());
		// The row count comes back as a Number and is narrowed to int, so count is an Integer.
		map.put("count", ((Number) count.uniqueResult()).intValue());
		map.put("result", criteria(startTm, endTm, keyWord, logMenuList).addOrder(Order.desc("time"))
				.addOrder(Order.desc("id")).setFirstResult(offset).setMaxResults(maxRow).list());
		return map;
	}

	private Criteria criteria(String startTm, String endTm, String keyWord, String logMenuList) {
		Criteria c = sessionLogFactory.getCurrentSession().createCriteria(ManLog.class);
		timeRange(c, startTm, endTm);
		if (StringUtils.isNotEmpty(keyWord)) {
			// The keyword is trimmed before the % wrapping, so stray spaces from the search box do
			// not block matches.
			String kw = "%" + keyWord.trim() + "%";
			c.add(Restrictions.or(Restrictions.like("loginName", kw), Restrictions.or(
					Restrictions.like("targetName", kw), Restrictions.like("detail", kw))));
		}
		// Wrapping the list in commas makes -3 match only as a whole entry. For example, '1,-3'
		// contains ',-3,', but '-30' becomes ',-30,' and does not.
		if (StringUtils.isNotEmpty(logMenuList) && !("," + logMenuList + ",").contains(",-3,")) {
			List<Integer> ids = new ArrayList<Integer>();
			for (String id : logMenuList.split(",")) {
				// Entries that give null are skipped. If none remain, no menu filter is added and
				// every menu is listed.
				Integer menuId = StringUtils.stringToInt(id);
				if (menuId != null) {
					ids.add(menuId);
				}
			}
			if (!ids.isEmpty()) {
				c.add(Restrictions.in("menuId", ids));
			}
		}
		return c;
	}

	/**
	 * time 限定在 startTm 当天 0 点到 endTm 当天结束（yyyy-MM-dd，空则不限）；日志服务共用
	 */
	static void timeRange(Criteria c, String startTm, String endTm) {
		Date start = StringUtils.isEmpty(startTm) ? null : DateUtil.parseDateString(startTm.trim(), "yyyy-MM-dd");
		Date end = StringUtils.isEmpty(endTm) ? null : DateUtil.parseDateString(endTm.trim(), "yyyy-MM-dd");
		if (start != null) {
			c.add(Restrictions.ge("time", start));
		}
		if (end != null) {
			// Adding one day in milliseconds and using lt covers every moment of the end date:
			// midnight on the end day plus 86400000 ms is the next midnight.
			c.add(Restrictions.lt("time", new Date(end.getTime() + 24L * 3600 * 1000)));
		}
	}

	/**
	 * month（yyyy-MM）那个月的日志，按时间升序；为空时全部
	 */
	static Criteria monthCriteria(Criteria c, String month) {
		Date start = StringUtils.isEmpty(month) ? null : DateUtil.parseDateString(month.trim(), "yyyy-MM");
		if (start != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(start);
			// This is the first moment of the next month. Together with ge start and lt this
			// bound, exactly one calendar month is covered, whatever its length.
			cal.add(Calendar.MONTH, 1);
			c.add(Restrictions.ge("time", start)).add(Restrictions.lt("time", cal.getTime()));
		}
		return c.addOrder(Order.asc("time")).addOrder(Order.asc("id"));
	}

	/**
	 * delType 1/2/3/4 对应 1/3/6/12 个月之前，其他值按 1 个月
	 */
	static Date before(String delType) {
		// For example, "3" gives 6 months, while null or "1" gives 1.
		int months = "2".equals(delType) ? 3 : "3".equals(delType) ? 6 : "4".equals(delType) ? 12 : 1;
		Calendar cal = Calendar.getInstance();
		// The cutoff counts back from now, not from the start of a day, so it keeps the current
		// time of day.
		cal.add(Calendar.MONTH, -months);
		return cal.getTime();
	}

	public Map<String, Object> downLoadManLogSql(String month) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", monthCriteria(sessionLogFactory.getCurrentSession().createCriteria(ManLog.class), month).list());
		return map;
	}

	public void deleteManLog(String delType) {
		// An HQL bulk delete works on the table directly; the positional ? is bound at index 0
		// with the cutoff timestamp.
		sessionLogFactory.getCurrentSession().createQuery("delete from ManLog where time < ?")
				.setTimestamp(0, before(delType)).executeUpdate();
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public Integer deleteAllUserLogs() {
		return sessionLogFactory.getCurrentSession().createQuery("delete from ManLog").executeUpdate();
	}
}
