/*
 * Looks up a user who is not stopped by the part of the incoming name before the first separator.
 * It returns that User entity itself as the UserDetails, with its login name rewritten. A lookup
 * error and a missing user both surface as UsernameNotFoundException.
 */
package cn.com.tallelix.service;

import java.security.SecureRandom;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import base.util.JdbcTemplateUtil;
import cn.com.tallelix.po.User;

/**
 * Loads the login user and hands it back with loginName = "name&&&&&&sessionId&&&&&&isLdap", the salt that
 * UserPasswordEncoder splits; sessionId is a fresh positive int, the session id on the file server.
 */
@Service
public class LoginUserDetailsService implements UserDetailsService {
	@Resource
	private JdbcTemplate jt_cloud;

	private final SecureRandom random = new SecureRandom();

	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		// Only the text before the first &&&&&& is used, so a name that already carries the packed
		// suffix still resolves to the bare login name.
		String name = username.split("&&&&&&")[0];
		List<User> list;
		try {
			list = new JdbcTemplateUtil<User>().queryForList(jt_cloud, new Object[] { name },
					"select * from user where LoginName=? and isStop=0", User.class);
		} catch (Exception e) {
			throw new UsernameNotFoundException(name, e);
		}
		if (list.isEmpty()) {
			throw new UsernameNotFoundException(name);
		}
		User user = list.get(0);
		// nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and adding one shifts that to 1 to
		// MAX_VALUE - 1, never zero or negative.
		int sessionId = random.nextInt(Integer.MAX_VALUE - 1) + 1;
		// A null IsLDAP is packed as 1.
		int isLdap = user.getIsLDAP() == null ? 1 : user.getIsLDAP();
		user.setLoginName(user.getLoginName() + "&&&&&&" + sessionId + "&&&&&&" + isLdap);
		return user;
	}
}
