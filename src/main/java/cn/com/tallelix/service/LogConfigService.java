/*
 * Saves one admin operation log entry through the current session of the log SessionFactory, after
 * adjusting the entry's login name and time.
 */
package cn.com.tallelix.service;

import base.HelperComm;

import cn.com.tallelix.po.ManLog;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 写管理员操作日志（MANLOG，日志连接池）
 */
@Service
@Transactional
public class LogConfigService {
	@Resource
	private SessionFactory sessionLogFactory;//日志连接池

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * 保存一条操作日志：登录名只留用户名，时间缺省为当前；失败只记日志，不抛给调用者
	 */
	public void saveMainLog(ManLog manLog) {
		try {
			if (manLog.getLoginName() != null) {
				// This changes the caller's own ManLog object, replacing its login name with
				// whatever HelperComm.getLoginName returns for it.
				manLog.setLoginName(HelperComm.getLoginName(manLog.getLoginName()));
			}
			if (manLog.getTime() == null) {
				manLog.setTime(new Date());
			}
			sessionLogFactory.getCurrentSession().save(manLog);
		} catch (Exception e) {
			// Exceptions thrown in this block are logged and not rethrown; a null manLog also
			// lands here.
			logger.error(e, e);
		}
	}
}
