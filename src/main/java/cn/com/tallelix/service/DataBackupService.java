/*
 * Pages through, exports and deletes rows of the tblog backup log through jt_cloud. Because
 * LogTime is stored as "yyyy-MM-dd HH:mm:ss" text, every date filter here is a string comparison
 * or a LIKE prefix, which works because that format sorts in time order. serverIP is accepted but
 * not used by any query.
 */
package cn.com.tallelix.service;

import base.util.JdbcTemplateUtil;

import cn.com.tallelix.po.DataBackupLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 备份日志（tblog，LogTime 为 yyyy-MM-dd HH:mm:ss 文本）
 */
@Service
@Transactional
public class DataBackupService {

	@Resource
	private JdbcTemplate jt_cloud;

	/**
	 * 分页查询备份日志
	 * @param serverIP 备份服务器IP（tblog 只记录本服务器的日志，不按IP过滤）
	 * @param logType 0 全部，1 信息，2 警告，3 错误
	 * @param startTm 开始日期 yyyy-MM-dd
	 * @param endTm 结束日期 yyyy-MM-dd
	 * @return count（Integer）与 result（List<DataBackupLog>）
	 */
	public Map<String, Object> getLogList(String serverIP, Integer logType, String startTm, String endTm,
			int offset, int maxRow) throws Exception {
		// "1=1" lets each optional filter add " and …" without tracking whether it is the first
		// one.
		StringBuilder where = new StringBuilder(" from tblog where 1=1");
		List<Object> params = new ArrayList<Object>();
		// A null or 0 logType adds no filter, so all types are returned.
		if (logType != null && logType > 0) {
			where.append(" and LogType=?");
			params.add(logType);
		}
		// A bare "yyyy-MM-dd" is a prefix of every timestamp on that day and sorts before all of
		// them, so >= includes the whole start day.
		if (startTm != null && startTm.length() > 0) {
			where.append(" and LogTime>=?");
			params.add(startTm);
		}
		if (endTm != null && endTm.length() > 0) {
			where.append(" and LogTime<=?");
			// Adding " 23:59:59" makes the end day inclusive, since a bare date would sort before
			// that day's timestamps.
			params.add(endTm + " 23:59:59");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The count is taken before offset and maxRow are added, so its parameters match the
		// filter placeholders only; this order has to stay.
		map.put("count", jt_cloud.queryForInt("select count(*)" + where, params.toArray()));
		// MySQL's "limit ?,?" takes the offset first and then the row count, so offset 20 with
		// maxRow 10 returns rows 21 to 30.
		params.add(offset);
		params.add(maxRow);
		JdbcTemplateUtil<DataBackupLog> jtu = new JdbcTemplateUtil<DataBackupLog>();
		map.put("result", jtu.queryForList(jt_cloud, params.toArray(),
				"select *" + where + " order by LogTime desc limit ?,?", DataBackupLog.class));
		return map;
	}

	/**
	 * 导出一个月的备份日志
	 * @param month yyyy-MM
	 * @return result（List<DataBackupLog>）
	 */
	public Map<String, Object> downLoadDataBackupLogSql(String serverIP, String month) throws Exception {
		JdbcTemplateUtil<DataBackupLog> jtu = new JdbcTemplateUtil<DataBackupLog>();
		Map<String, Object> map = new HashMap<String, Object>();
		// "yyyy-MM%" matches every LogTime in that month by prefix; a null month gives "null%",
		// which matches nothing.
		map.put("result", jtu.queryForList(jt_cloud, new Object[] { month + "%" },
				"select * from tblog where LogTime like ? order by LogTime", DataBackupLog.class));
		return map;
	}

	/**
	 * 删除早于指定时间的备份日志
	 * @param delType 1 一个月，2 三个月，3 半年，4 一年之前
	 */
	public int deleteDataBackupLog(String delType) throws Exception {
		// Any delType other than "2", "3" or "4", including null, means one month.
		int months = 1;
		if ("2".equals(delType)) {
			months = 3;
		} else if ("3".equals(delType)) {
			months = 6;
		} else if ("4".equals(delType)) {
			months = 12;
		}
		Calendar cal = Calendar.getInstance();
		// Calendar clamps the day of the month, so going back one month from the 31st lands on the
		// last day of a shorter month.
		cal.add(Calendar.MONTH, -months);
		// The cutoff uses the same text format as LogTime, so the string comparison "<" deletes
		// exactly the rows older than it.
		String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
		return jt_cloud.update("delete from tblog where LogTime<?", before);
	}

	/**
	 * 清空备份日志
	 * @return 删除条数
	 */
	public Integer deleteAllUserLogs() throws Exception {
		// Removes every row of tblog and returns how many were deleted.
		return jt_cloud.update("delete from tblog");
	}
}
