package cn.com.tallelix.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;

import javax.servlet.Filter;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.RequestContextFilter;

import stubs.fileserver.FileServer;

/** MockMvc on the real contexts, against the MariaDB of scripts/db-setup.sh and the file-server stand-in. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration(locations = { "classpath:applicationContext.xml", "classpath:applicationContext-security.xml",
		"classpath:spring-mvc.xml" })
public abstract class WebTestBase {
	private static FileServer fileServer;

	@Autowired
	protected WebApplicationContext wac;
	@Autowired
	private Filter springSecurityFilterChain;
	protected MockMvc mvc;

	@BeforeClass
	public static void startFileServer() throws Exception {
		if (fileServer == null) {
			fileServer = new FileServer();
			fileServer.start();
		}
	}

	@Before
	public void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(wac)
				.addFilters(new RequestContextFilter(), springSecurityFilterChain).build();
	}

	/** Logs in through the form login and returns the session, or null when refused. */
	protected MockHttpSession login(String name, String password) throws Exception {
		MvcResult r = mvc.perform(post("/j_spring_security_check").param("j_username", name)
				.param("j_password", password)).andReturn();
		if (!"/user/userIndex".equals(r.getResponse().getRedirectedUrl())) {
			return null;
		}
		return (MockHttpSession) r.getRequest().getSession(false);
	}

	/** Posts the name/value pairs kv to url in session s. */
	protected MvcResult req(MockHttpSession s, String url, String... kv) throws Exception {
		MockHttpServletRequestBuilder b = post(url).session(s);
		for (int i = 0; i < kv.length; i += 2) {
			b.param(kv[i], kv[i + 1]);
		}
		return mvc.perform(b).andReturn();
	}

	/** req, and the JSP it forwards to exists. */
	protected MvcResult view(MockHttpSession s, String url, String... kv) throws Exception {
		MvcResult r = req(s, url, kv);
		assertView(r);
		return r;
	}

	protected MockHttpSession admin() throws Exception {
		return login("admin", "admin");
	}

	/** The JSP a handler forwards to exists in the web root. */
	protected static void assertView(MvcResult r) {
		String url = r.getResponse().getForwardedUrl();
		Assert.assertNotNull("no forward", url);
		String path = url.split("\\?")[0];
		Assert.assertTrue(path, new File("src/main/webapp" + path).isFile());
	}
}
