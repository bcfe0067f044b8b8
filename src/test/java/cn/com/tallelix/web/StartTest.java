/*
 * Drives login and landing through MockMvc on the full contexts set up by WebTestBase, checking
 * where each request forwards or redirects. Because MockMvc records a forward without following
 * it, the admin landing test issues every hop itself in the same session: /user/userIndex,
 * /user/index, /system/manage, /menu/index, then /menu/list. Other tests cover refused logins, a
 * failed directory confirmation, the system pages' request attributes and logout. Each test that
 * needs a session gets a fresh one from admin().
 */
package cn.com.tallelix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import base.util.UserPasswordEncoder;
import cn.com.tallelix.po.Menu;

public class StartTest extends WebTestBase {

	@Test
	public void adminLogsInAndLandsOnFirstPermittedPage() throws Exception {
		MockHttpSession s = admin();
		// Each step passes the same session so the logged-in security context carries into the
		// next hop.
		mvc.perform(get("/user/userIndex").session(s)).andExpect(forwardedUrl("/user/index"));
		mvc.perform(get("/user/index").session(s))
				.andExpect(forwardedUrl("/system/manage?manage=userManageTop"));
		mvc.perform(get("/system/manage").param("manage", "userManageTop").session(s))
				.andExpect(forwardedUrl("/menu/index?module=user&manage=userManage"));
		mvc.perform(get("/menu/index").param("module", "user").param("manage", "userManage").session(s))
				.andExpect(forwardedUrl("/menu/list"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertNull(login("admin", "wrong"));
		// nanoTime keeps the seeded login name unique across runs, so the insert never collides
		// with an earlier row.
		String stopped = "stop" + System.nanoTime();
		// The row is stored with isStop set to 1, so the loop below expects the same refusal for a
		// stopped account as for an unknown name ("no" plus the seeded name).
		wac.getBean("jt_cloud", JdbcTemplate.class).update("insert into user (LoginName, PASSWORD, isStop) values (?, ?, 1)",
				stopped, "E10ADC3949BA59ABBE56E057F20F883E");
		for (String name : new String[] { "no" + stopped, stopped }) {
			mvc.perform(post("/j_spring_security_check").param("j_username", name).param("j_password", "123456"))
					.andExpect(redirectedUrl("/login?error=1"));
		}
		// With no session, the protected page redirects to the login page as an absolute URL built
		// on MockMvc's default localhost host.
		mvc.perform(get("/user/index")).andExpect(redirectedUrl("http://localhost/login"));
	}

	@Test
	public void directoryLoginIsRefusedWhenItsConfirmationFails() throws Exception {
		// a session id that is not a number makes the confirmation with the file server throw
		assertFalse(wac.getBean(UserPasswordEncoder.class).isPasswordValid("", "any", "admin&&&&&&x&&&&&&2"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void systemPagesAnswerForAdmin() throws Exception {
		MockHttpSession s = admin();
		MvcResult r = mvc.perform(get("/system/index").session(s)).andReturn();
		assertView(r);
		// With no manage parameter the seeded admin gets five menus; with manage=logManageTop the
		// first menu is manLog.
		assertEquals(5, ((List<Menu>) r.getRequest().getAttribute("roleMenuList")).size());
		r = mvc.perform(get("/system/index").param("manage", "logManageTop").session(s)).andReturn();
		assertEquals("manLog", ((List<Menu>) r.getRequest().getAttribute("roleMenuList")).get(0).getName());
		// Without its manage parameter, /system/manage forwards to the error page instead of a
		// menu.
		mvc.perform(get("/system/manage").session(s)).andExpect(forwardedUrl("/module/err.jsp"));
		mvc.perform(get("/system/checkPermision").param("manage", "userManageTop").session(s))
				.andExpect(status().isOk());
		// The body is the session key under which the handler stored a Form, so the next line
		// looks that key up in the same session.
		String key = mvc.perform(get("/system/sessionForm").session(s)).andReturn().getResponse().getContentAsString();
		assertTrue(s.getAttribute(key) instanceof cn.com.tallelix.web.form.Form);
		assertView(mvc.perform(get("/system/menuMange").session(s)).andReturn());
		r = mvc.perform(get("/menu/index").param("module", "manlog").param("manage", "manLog").session(s)).andReturn();
		assertEquals("logManageTop", r.getRequest().getAttribute("top"));
		r = mvc.perform(get("/menu/list").requestAttr("module", "manlog").requestAttr("top", "logManageTop")
				.requestAttr("left", "manLog").session(s)).andReturn();
		assertView(r);
		// A module value holding a path step is sent to the error page, not forwarded to a module
		// folder.
		mvc.perform(get("/menu/index").param("module", "../x").session(s)).andExpect(forwardedUrl("/module/err.jsp"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		MockHttpSession s = admin();
		// /user/logout only answers OK; the session is invalidated by the security logout URL on
		// the next request.
		mvc.perform(get("/user/logout").session(s)).andExpect(status().isOk());
		mvc.perform(get("/j_spring_security_logout").session(s)).andExpect(redirectedUrl("/login"));
		assertTrue(s.isInvalid());
	}
}
