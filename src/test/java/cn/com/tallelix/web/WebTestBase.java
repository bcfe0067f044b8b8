/*
 * Harness for the web tests: boots the three Spring XML contexts over the web root and wraps them
 * in MockMvc with the request-context and security filters. The file server lives in a static
 * field and starts once per JVM, since @BeforeClass runs again for each subclass. login and admin
 * return a logged-in session, and req and view post name/value pairs in a given session. render
 * runs the JSP a handler forwarded to through a lazily built Jasper servlet, copying the request's
 * parameters, attributes and session; hrefs, follow and js turn rendered pages back into requests.
 */
package cn.com.tallelix.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.ServletContext;
import javax.servlet.descriptor.JspConfigDescriptor;

import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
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
	// Static and null-checked in startFileServer, so every test class in the JVM shares one
	// started server.
	private static FileServer fileServer;
	// Built on the first render call and reused afterwards, so Jasper's compiled pages persist
	// across tests.
	private static JspServlet jsp;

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
		// Rebuilt before every test; RequestContextFilter is listed first, so it runs before the
		// security chain.
		mvc = MockMvcBuilders.webAppContextSetup(wac)
				.addFilters(new RequestContextFilter(), springSecurityFilterChain).build();
	}

	/** Logs in through the form login and returns the session, or null when refused. */
	protected MockHttpSession login(String name, String password) throws Exception {
		MvcResult r = mvc.perform(post("/j_spring_security_check").param("j_username", name)
				.param("j_password", password)).andReturn();
		// Only a redirect to /user/userIndex counts as success; any other target, such as
		// /login?error=1, returns null.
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

	/** The JSP that r forwards to, rendered by Jasper with r's parameters, attributes and session. */
	protected static String render(MvcResult r) throws Exception {
		assertView(r);
		if (jsp == null) {
			MockServletContext sc = new MockServletContext("src/main/webapp", new FileSystemResourceLoader()) {
				@Override
				public JspConfigDescriptor getJspConfigDescriptor() {
					return null;
				}
			};
			// Jasper writes generated servlets to the directory in the TEMPDIR attribute, so a
			// fresh temp folder is supplied.
			sc.setAttribute(ServletContext.TEMPDIR, Files.createTempDirectory("jsp").toFile());
			new JasperInitializer().onStartup(null, sc);
			jsp = new JspServlet();
			jsp.init(new MockServletConfig(sc, "jsp"));
		}
		// Drops any query, e.g. "/a/b.jsp?x=1" gives "/a/b.jsp"; the values still arrive through
		// the copied parameter map.
		String path = r.getResponse().getForwardedUrl().split("\\?")[0];
		MockHttpServletRequest from = r.getRequest(), req = new MockHttpServletRequest("GET", path);
		req.setServletPath(path);
		req.setParameters(from.getParameterMap());
		for (String name : Collections.list(from.getAttributeNames())) {
			req.setAttribute(name, from.getAttribute(name));
		}
		req.setSession(from.getSession());
		MockHttpServletResponse res = new MockHttpServletResponse();
		jsp.service(req, res);
		return res.getContentAsString();
	}

	/** The hrefs in a rendered page that start with prefix, in page order. */
	protected static List<String> hrefs(String html, String prefix) {
		List<String> l = new ArrayList<String>();
		// The prefix is quoted so its characters match literally; &amp; is unescaped to give the
		// URL the browser would request.
		Matcher m = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
		while (m.find()) {
			l.add(m.group(1).replace("&amp;", "&"));
		}
		return l;
	}

	/** Follows a rendered href in session s, its query decoded as the container decodes it. */
	protected MvcResult follow(MockHttpSession s, String href) throws Exception {
		String[] u = href.split("\\?", 2);
		MockHttpServletRequestBuilder b = get(u[0]).session(s);
		// Splits the query on & and each pair on its first =; a pair without = gets an empty
		// value, and URLDecoder also turns + into a space.
		for (String kv : u.length > 1 ? u[1].split("&") : new String[0]) {
			String[] p = kv.split("=", 2);
			b.param(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
		}
		return mvc.perform(b).andReturn();
	}

	/** What a page's encodeURIComponent makes of v. */
	protected static String js(String v) throws Exception {
		// URLEncoder writes a space as +, which encodeURIComponent writes as %20, e.g. "a b" gives
		// "a%20b".
		return URLEncoder.encode(v, "UTF-8").replace("+", "%20");
	}

	/** The JSP a handler forwards to exists in the web root. */
	protected static void assertView(MvcResult r) {
		String url = r.getResponse().getForwardedUrl();
		Assert.assertNotNull("no forward", url);
		String path = url.split("\\?")[0];
		// Resolved against the working directory, so tests must run from the project root where
		// src/main/webapp exists.
		Assert.assertTrue(path, new File("src/main/webapp" + path).isFile());
	}
}
