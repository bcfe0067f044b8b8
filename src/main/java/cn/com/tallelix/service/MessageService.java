/*
 * Reads users and messages from the jt_cloud database through JDBC and writes messages through the
 * Hibernate session, all inside Spring transactions. Query methods build SQL text from optional
 * filters and map rows with JdbcTemplateUtil, while delete and the count run directly against the
 * message table.
 */
package cn.com.tallelix.service;

import base.util.JdbcTemplateUtil;

import cn.com.tallelix.po.Message;
import cn.com.tallelix.po.User;

import java.util.List;

import javax.annotation.Resource;

import org.apache.nutch.util.StringUtil;
import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MessageService {

	@Resource
	private SessionFactory sessionFactory;
	@Resource
	private JdbcTemplate jt_cloud;
	@Resource
	private TeamService teamService;

	/**
	 * Lists users whose UserType is above 1. A non-empty keyword matches LoginName or PinYin by
	 * substring, and a non-empty teamId keeps only members of that team in userteammap, so
	 * keyword "li" with teamId " 7 " applies both conditions for team 7.
	 */
	public List<User> getAllUser(String teamId, String keyword) throws Exception {
		String sql = "SELECT UserID,LoginName, UserType,nickname FROM user  where UserType>1 ";

		if (!StringUtil.isEmpty(keyword)) {
			// Single quotes are doubled so that the value stays inside the LIKE literal.
			sql += " and (LoginName like '%" + keyword.replace("'", "''") + "%'";
			sql += " or PinYin like '%" + keyword.replace("'", "''") + "%')";
		}

		if (!StringUtil.isEmpty(teamId)) {
			// teamId is trimmed and parsed as a long, so a non-numeric value throws
			// NumberFormatException before any query runs.
			sql += " and userid IN(SELECT userId FROM userteammap WHERE teamId =" + Long.parseLong(teamId.trim()) + ")";
		}
		JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
		List<User> list = jtu.queryForList(jt_cloud, sql, User.class);
		return list;
	}

	/**
	 * 新增信息
	 * 
	 * @param message
	 * @throws Exception
	 */
	public void save(Message message) throws Exception {
		sessionFactory.getCurrentSession().merge(message);
	}

	/**
	 * 查询信息
	 * 
	 * @param message
	 */
	public List<Message> getList(Message message) throws Exception {
		// The 1=1 condition lets the optional receiver filter start with "and". A null message or
		// an empty receiver returns every message, newest first.
		String sql = "SELECT id,time,sender,receiver,content FROM message where 1=1";
		if (null != message && !org.hsqldb.lib.StringUtil.isEmpty(message.getReceiver())) {
			sql += " and receiver = '" + message.getReceiver().replace("'", "''") + "'";
		}
		sql += " order by time desc";

		JdbcTemplateUtil<Message> jtu = new JdbcTemplateUtil<Message>();
		List<Message> list = jtu.queryForList(jt_cloud, sql, Message.class);

		return list;
	}

	/**
	 * 删除messageId信息
	 * 
	 * @param id
	 * @throws Exception
	 */
	public void delete(Integer id) throws Exception {
		String sql = "delete from message where id = " + id;
		jt_cloud.update(sql);
	}

	/**
	 * 获取用户的即时消息数
	 * 
	 * @param userName
	 * @return int
	 * @throws Exception
	 */
	public int getCountByUserName(String userName) throws Exception {
		int rowIndex = 0;
		String sqlStr = "SELECT count(*) FROM message where receiver=?";
		rowIndex = jt_cloud.queryForInt(sqlStr, userName);
		return rowIndex;
	}
}
