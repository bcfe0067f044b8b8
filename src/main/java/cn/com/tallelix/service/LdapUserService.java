/*
 * Connects to a directory server with the address, account and password from an Options object,
 * checks the configured search base, imports person entries below it as local users and removes
 * those users again. connect builds a simple-bind JNDI context from bindName, while baseDN and dc
 * turn the OU and domain name into a DN. Imported users are saved through UserService and then
 * added to the user caches through CacheService; deletion goes through UserService and clears both
 * the name and id caches.
 */
package cn.com.tallelix.service;

import base.GlobalCache;
import base.util.StringUtils;

import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * LDAP 用户导入：连接 OPTIONS 中配置的目录服务（明文密码），
 * 将 OU 下的用户导入为 IsLDAP=2 的用户
 */
@Service
@Transactional
public class LdapUserService {

	@Resource
	private JdbcTemplate jt_cloud;

	@Resource
	private UserService userService;

	@Resource
	private CacheService cacheService;

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * 测试连接
	 * @return 1 成功，0 账号或密码错误，4 OU 不存在；无法连接时抛出异常
	 */
	public int getTestConnLdap(Options opt) throws Exception {
		// With an empty password, a simple bind would be treated as an anonymous bind and could
		// succeed, so this returns 0 without connecting.
		if (StringUtils.isEmpty(opt.getLdapPassword())) {
			return 0;
		}
		LdapContext ctx;
		try {
			ctx = connect(opt);
		} catch (AuthenticationException e) {
			// Only a rejected login maps to 0; other NamingExceptions, such as an unreachable
			// host, reach the caller.
			return 0;
		}
		try {
			// Asking for no attributes only checks that the DN exists; the context is closed on
			// every path out.
			ctx.getAttributes(baseDN(opt), new String[0]);
			return 1;
		} catch (NameNotFoundException e) {
			return 4;
		} finally {
			ctx.close();
		}
	}

	/**
	 * 导入 OU 下的用户，已存在的用户名跳过
	 * @return 1 成功，2 失败
	 */
	public int saveLdap(Options opt) {
		// Any failure, including the connection itself, is logged and gives 2; users saved before
		// the failure stay saved.
		try {
			LdapContext ctx = connect(opt);
			try {
				SearchControls sc = new SearchControls();
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
				// The login name is taken from the first of sAMAccountName, uid and cn that has a
				// value, which covers both Active Directory and OpenLDAP entries.
				sc.setReturningAttributes(new String[] { "sAMAccountName", "uid", "cn", "displayName" });
				NamingEnumeration<SearchResult> en = ctx.search(baseDN(opt),
						"(&(objectClass=person)(!(objectClass=computer)))", sc);
				while (en.hasMore()) {
					SearchResult sr = en.next();
					String loginName = attr(sr.getAttributes(), "sAMAccountName", "uid", "cn");
					// Entries without any name attribute, and names that already exist, are
					// skipped; existing users are not updated.
					if (StringUtils.isEmpty(loginName) || userService.getUserIsExits(loginName) > 0) {
						continue;
					}
					User user = new User();
					user.setLoginName(loginName);
					user.setNickname(attr(sr.getAttributes(), "displayName"));
					user.setUserDn(sr.getNameInNamespace());
					user.setIsLDAP(2);
					user.setUserType(2);
					user.setIsStop(0);
					user.setFirstLogin(0);// 密码由目录服务管理
					user.setIsGenerateLink(0);
					user.setEnableUserShare(1);
					user.setPinYin(pinYin(loginName));
					// Space limits are copied only when options are cached; otherwise they stay
					// unset.
					if (GlobalCache.options != null) {
						user.setSpaceLimit(GlobalCache.options.getDefaultUserSpace());
						user.setSpaceUnit(GlobalCache.options.getUserSpaceUnit());
					}
					userService.saveUser(user);
					// If saving left the id null, refUserCache finds the row by login name.
					cacheService.refUserCache(user);
				}
			} finally {
				ctx.close();
			}
			return 1;
		} catch (Exception e) {
			logger.error(e, e);
			return 2;
		}
	}

	/**
	 * 删除所有 LDAP 用户
	 */
	public void delLdapUser() throws Exception {
		List<Map<String, Object>> list = jt_cloud.queryForList("select UserID,LoginName from user where IsLDAP=?", 2);
		for (Map<String, Object> row : list) {
			// Parsing through toString works whether the driver returns Integer or Long.
			Integer userId = Integer.valueOf(row.get("UserID").toString());
			userService.delUser(userId + "", false, new ArrayList<String>());
			cacheService.delUserCacheByUserName((String) row.get("LoginName"));
			cacheService.delUserCacheByUserId(userId);
		}
	}

	private LdapContext connect(Options opt) throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + opt.getIp() + ":" + opt.getPort());
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, bindName(opt));
		env.put(Context.SECURITY_CREDENTIALS, opt.getLdapPassword());
		return new InitialLdapContext(env, null);
	}

	/**
	 * 登录账号：完整 DN 或 user@domain 原样使用；OpenLDAP 为 cn=账号,dc=…；AD 为 账号@域名
	 */
	private String bindName(Options opt) {
		String account = opt.getLdapAccounts();
		if (account.contains("=") || account.contains("@")) {
			return account;
		}
		if (opt.getIsOpenLdap() == 1) {
			return "cn=" + account + (dc(opt).length() > 0 ? "," + dc(opt) : "");
		}
		return account + "@" + opt.getDomainName();
	}

	/**
	 * OU 加域名，如 Staff + corp.local → ou=Staff,dc=corp,dc=local
	 */
	private String baseDN(Options opt) {
		String ou = opt.getOu();
		// With an empty OU the search base is the domain DN alone, and it is "" when the domain is
		// also empty.
		if (StringUtils.isEmpty(ou)) {
			return dc(opt);
		}
		// An OU that already contains "=", such as "ou=A,ou=B", is used as a DN fragment.
		ou = ou.contains("=") ? ou : "ou=" + ou;
		return dc(opt).length() > 0 ? ou + "," + dc(opt) : ou;
	}

	private String dc(Options opt) {
		StringBuilder dn = new StringBuilder();
		if (!StringUtils.isEmpty(opt.getDomainName())) {
			// Each dot-separated part becomes one dc component, so "corp.local" gives
			// "dc=corp,dc=local".
			for (String part : opt.getDomainName().split("\\.")) {
				dn.append(dn.length() > 0 ? "," : "").append("dc=").append(part);
			}
		}
		return dn.toString();
	}

	private String attr(Attributes attrs, String... ids) throws NamingException {
		for (String id : ids) {
			Attribute a = attrs.get(id);
			// Attribute.get() returns only the first value of a multi-valued attribute.
			if (a != null && a.get() != null) {
				return a.get().toString();
			}
		}
		return null;
	}

	/**
	 * 与添加用户相同的拼音规则：汉字取拼音首字母，其他字符转大写
	 */
	private String pinYin(String name) {
		StringBuilder py = new StringBuilder();
		for (char c : name.toCharArray()) {
			String word = c + "";
			String pinyin = StringUtils.chineseFormatPinyin(word);
			// A character that comes back unchanged is uppercased, so "ab1" gives "AB1"; otherwise
			// the first letter of its pinyin is appended as returned, and an empty result adds
			// nothing.
			if (word.equals(pinyin)) {
				py.append(pinyin.toUpperCase());
			} else if (!StringUtils.isEmpty(pinyin)) {
				py.append(pinyin.substring(0, 1));
			}
		}
		return py.toString();
	}
}
