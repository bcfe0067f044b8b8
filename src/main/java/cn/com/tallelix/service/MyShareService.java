/*
 * Declares a transactional Spring service that only receives the session factory, the cache
 * service and the jt_cloud template by injection, and defines no operations.
 */
package cn.com.tallelix.service;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MyShareService {

	@Resource
	private SessionFactory sessionFactory;
	@Resource
	private CacheService cacheService;
	@Resource
	private JdbcTemplate jt_cloud;

}
