/*
 * Exercises the administrator's option, LDAP, licence, database backup and help endpoints through
 * an admin MockMvc session. Each test checks the short text code a handler returns and the rows it
 * leaves, read back with JdbcTemplate. A stub LDAP server is started once for the class, and the
 * LDAP tests point the saved options at its port. Tests that change shared state put the old
 * values back in finally blocks, so later tests still see the seeded state. That shared state is
 * the options row, the authorize rows, reginfo, webport.txt and the global options cache.
 */
package cn.com.tallelix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.MvcResult;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.RegInfo;
import cn.com.tallelix.po.User;
import cn.com.tallelix.web.controller.AuthorizeController;
import cn.com.tallelix.web.controller.DataBaseController;
import stubs.ldap.LdapServer;

public class OptionLicenceTest extends WebTestBase {
	/**
	 * Shared by every test in the class; created in startLdap and stopped in stopLdap.
	 */
	private static LdapServer ldap;
	/**
	 * The port the stub directory actually listens on, as returned by start(0); every LDAP form
	 * submits it as text.
	 */
	private static int ldapPort;
	@Autowired
	private JdbcTemplate jt;

	@BeforeClass
	public static void startLdap() throws Exception {
		ldap = new LdapServer();
		ldapPort = ldap.start(0);
	}

	@AfterClass
	public static void stopLdap() {
		ldap.stop();
	}

	private String txt(MockHttpSession s, String url, String... kv) throws Exception {
		// Response body as text; the handlers tested here answer with short codes such as "1", "0"
		// or "0,0,0".
		return req(s, url, kv).getResponse().getContentAsString();
	}

	private String sp() {
		// ServerPath of an authorize row, the directory where DssKey.dat, webport.txt and
		// dbbak.sql are looked for; with several rows "limit 1" picks whichever the database
		// returns first.
		return jt.queryForObject("select ServerPath from authorize limit 1", String.class);
	}

	private String ldapForm(MockHttpSession s, String url, String on, String port, String pwd) throws Exception {
		// Besides the LDAP fields, this form always sends autoClearUser 1, logKeepBack 2, a
		// history count of 10 and ipOrDomain 127.0.0.1. A full save therefore overwrites values
		// set earlier, as extensionSettings checks after saveExtenSet.
		return txt(s, url, "options.ifLDAP", on, "options.isOpenLdap", "1", "options.ip", "127.0.0.1", "options.port", port,
				"options.domainName", "corp.local", "options.ldapAccounts", "admin", "options.ldapPassword", pwd,
				"options.ou", "Staff", "autoClearUser", "1", "autoClearRecycled", "1", "logKeepBack", "2",
				"options.ifRecycled", "1", "options.ifHistoryVer", "1", "ifHistoryVer_", "10",
				"options.ipOrDomain", "127.0.0.1", "options.startLink", "1");
	}

	private int ldapUsers() {
		// IsLDAP=2 marks users imported from the directory; the stub directory yields 2 of them.
		return jt.queryForObject("select count(*) from user where IsLDAP=2", Integer.class);
	}

	@Test
	public void systemOptions() throws Exception {
		MockHttpSession s = admin();
		MvcResult r = view(s, "/option/ajaxpage");
		Options o = (Options) r.getRequest().getAttribute("options");
		assertEquals("2", s.getAttribute("osType"));
		// The nanoTime suffix gives a resource name that no earlier run or test has used.
		String res = "opt" + System.nanoTime();
		jt.update("insert into resource (ResName, ResType) values (?, 0)", res);
		// The resource map is cached before SpaceUsed is changed. The cache therefore holds the
		// old used space, while the row holds 4096.
		wac.getBean(cn.com.tallelix.service.CacheService.class).cacheResourceMap();
		jt.update("update resource set SpaceUsed=4096 where ResName=?", res);
		// Resubmits the current DefaultResPath, so the next assert checks that saving keeps the
		// path rather than comparing against a new one.
		assertEquals("1", txt(s, "/option/saveOptions", "options.defaultUserSpace", "10", "defaultUserSpace", "G",
				"options.defaultTeamSpace", "100", "defaultTeamSpace", "G", "options.defaultResSpace", "100",
				"defaultResSpace", "G", "options.defaultResPath", o.getDefaultResPath(), "defaultPanfu", "U:", "logKeepBack", "2"));
		assertEquals(o.getDefaultResPath(), jt.queryForObject("select DefaultResPath from options", String.class));
		// Saving the default spaces must not reset the used space recorded on the resource after
		// it was cached.
		assertEquals(4096, (long) jt.queryForObject("select SpaceUsed from resource where ResName=?", Long.class, res));
		view(s, "/option/setSystemFilePath");
		// Without a filePath the directory tree starts at the root "/".
		assertTrue(txt(s, "/option/getDirNodes").contains("\"filePath\":\"/\""));
		File dir = Files.createTempDirectory("opt").toFile();
		new File(dir, "sub").mkdir();
		new File(dir, "f.txt").createNewFile();
		// A directory lists its child folder "sub"; the plain file f.txt beside it is not expected
		// to appear by name here.
		assertTrue(txt(s, "/option/getDirNodes", "filePath", dir.getPath(), "id", "1").contains("\"name\":\"sub\""));
		// Asking for the children of a file yields an empty JSON array.
		assertEquals("[]", txt(s, "/option/getDirNodes", "filePath", new File(dir, "f.txt").getPath(), "id", "2"));
		view(s, "/option/setBakDBFilePath");
		// Taken 2000 ms early, so a dump whose modification time is up to two seconds before this
		// point still counts as new.
		long t0 = System.currentTimeMillis() - 2000;
		assertEquals("1", txt(s, "/option/saveAutoBak", "options.isAutoBak", "1", "bakDBCount", "2"));
		boolean dumped = false;
		// Passes if any non-empty file in the backup directory was modified at or after t0.
		for (File f : new File("/opt/ecloud_bakdb").listFiles()) dumped |= f.lastModified() >= t0 && f.length() > 0;
		assertTrue(dumped);
		// A request without options.isAutoBak saves automatic backup as off (0), as an unchecked
		// box would.
		assertEquals("1", txt(s, "/option/saveAutoBak", "bakDBCount", "5"));
		assertEquals(0, (int) jt.queryForObject("select IsAutoBak from options", Integer.class));
	}

	@Test
	public void extensionSettings() throws Exception {
		MockHttpSession s = admin();
		MvcResult r = view(s, "/option/extenSet");
		assertEquals("127.0.0.1", r.getRequest().getAttribute("ipdomain"));
		assertNotNull(r.getRequest().getAttribute("webport"));
		assertEquals("1", txt(s, "/option/saveRecycleBin", "options.ifRecycled", "1", "autoClearUser", "3", "autoClearRecycled", "4"));
		assertEquals(3, (int) jt.queryForObject("select AutoClearUser from options", Integer.class));
		assertEquals("1", txt(s, "/option/saveHistoryVer", "options.ifHistoryVer", "1", "ifHistoryVer_", "5"));
		assertEquals(5, (int) jt.queryForObject("select IfHistoryVer from options", Integer.class));
		// A value that already has a scheme is stored exactly as sent.
		assertEquals("1", txt(s, "/option/saveIpOrDomain", "options.ipOrDomain", "https://127.0.0.1", "options.startLink", "1"));
		assertEquals("https://127.0.0.1", jt.queryForObject("select ipOrDomain from options", String.class));
		assertEquals("1", txt(s, "/option/saveLogKeepBack", "logKeepBack", "3"));
		assertEquals(3, (int) jt.queryForObject("select LogKeepBack from options", Integer.class));
		// Full extension save with LDAP off and an empty LDAP password.
		assertEquals("1", ldapForm(s, "/option/saveExtenSet", "0", "7389", ""));
		assertEquals("http://127.0.0.1", jt.queryForObject("select ipOrDomain from options", String.class));
		// AutoClearUser 1 and LogKeepBack 2 come from ldapForm's fixed fields and replace the 3
		// and 3 saved above.
		assertEquals(1, (int) jt.queryForObject("select AutoClearUser from options", Integer.class));
		assertEquals(2, (int) jt.queryForObject("select LogKeepBack from options", Integer.class));
	}

	@Test
	public void boxesLeftUncheckedSaveAsOff() throws Exception {
		MockHttpSession s = admin();
		// Snapshot used by the finally block to put the recycle-bin and history settings back.
		Map<String, Object> old = jt.queryForMap("select IfRecycled, IfHistoryVer, AutoClearUser, AutoClearRecycled from options");
		try {
			// options.ifRecycled is absent, so the flag is stored as 0 while the day counts are
			// still accepted.
			assertEquals("1", txt(s, "/option/saveRecycleBin", "autoClearUser", "3", "autoClearRecycled", "4"));
			assertEquals(0, (int) jt.queryForObject("select IfRecycled from options", Integer.class));
			assertEquals("1", txt(s, "/option/saveHistoryVer", "ifHistoryVer_", "5"));
			assertEquals(0, (int) jt.queryForObject("select IfHistoryVer from options", Integer.class));
			// A bare saveLdap still answers "1" and stores IfLDAP 0.
			assertEquals("1", txt(s, "/option/saveLdap"));
			assertEquals(0, (int) jt.queryForObject("select IfLDAP from options", Integer.class));
		} finally {
			txt(s, "/option/saveRecycleBin", "options.ifRecycled", old.get("IfRecycled") + "", "autoClearUser",
					old.get("AutoClearUser") + "", "autoClearRecycled", old.get("AutoClearRecycled") + "");
			// IfHistoryVer holds the history count (5 was stored for ifHistoryVer_ 5), so the old
			// value is restored by sending it as the count with the box checked.
			txt(s, "/option/saveHistoryVer", "options.ifHistoryVer", "1", "ifHistoryVer_", old.get("IfHistoryVer") + "");
		}
	}

	@Test
	public void extensionPageOpensBeforeAnyOptionsAreSaved() throws Exception {
		MockHttpSession s = admin();
		// GlobalCache.options is static and shared by all tests, so it is saved here and always
		// put back in finally.
		Options saved = base.GlobalCache.options;
		base.GlobalCache.options = null;
		try {
			// Even with no cached options, the page must still put an options object on the
			// request.
			assertNotNull(view(s, "/option/extenSet").getRequest().getAttribute("options"));
		} finally {
			base.GlobalCache.options = saved;
		}
	}

	@Test
	public void ldapImportLoginAndRemoval() throws Exception {
		MockHttpSession s = admin();
		String port = ldapPort + "";
		try {
			// A connection test with the stub directory's credentials answers "1".
			assertEquals("1", txt(s, "/option/linkTest", "ip", "127.0.0.1", "port", port, "domainName", "corp.local",
					"ldapAccounts", "admin", "ldapPassword", "admin123", "ou", "Staff", "isOpenLdap", "1"));
			// Enabling LDAP imports the directory's users: 2 rows with IsLDAP=2.
			assertEquals("1", ldapForm(s, "/option/saveLdap", "1", port, "admin123"));
			assertEquals(2, ldapUsers());
			// Enabling LDAP also hangs the ldapUser menu entry under userManageTop.
			assertEquals("userManageTop", jt.queryForObject("select PARENT_NAME from menu where NAME='ldapUser'", String.class));
			// The stored password differs from what was typed, yet the page on the next line shows
			// "admin123" again, so the handler can turn the stored form back.
			assertNotEquals("admin123", jt.queryForObject("select LdapPassword from options", String.class));
			assertEquals("admin123", ((Options) view(s, "/option/extenSet").getRequest().getAttribute("options")).getLdapPassword());
			@SuppressWarnings("unchecked")
			List<User> list = (List<User>) view(s, "/ldap/ajaxList", "user.orderType", "1").getRequest().getAttribute("userList");
			assertEquals("qian.yu", list.get(0).getLoginName());
			// An imported user logs in with the directory password, and a wrong one is refused.
			assertNotNull(login("zhao.lei", "zhao123"));
			assertNull(login("zhao.lei", "wrong"));
			// Turning LDAP off deletes the imported users and clears the menu parent again.
			assertEquals("1", ldapForm(s, "/option/saveLdap", "0", port, "admin123"));
			assertEquals(0, ldapUsers());
			assertNull(jt.queryForObject("select PARENT_NAME from menu where NAME='ldapUser'", String.class));
			// The full extension save imports the users just as saveLdap does.
			assertEquals("1", ldapForm(s, "/option/saveExtenSet", "1", port, "admin123"));
			assertEquals(2, ldapUsers());
		} finally {
			// Always leaves LDAP off, so other tests start without imported users.
			assertEquals("1", ldapForm(s, "/option/saveExtenSet", "0", "7389", "admin123"));
		}
		assertEquals(0, ldapUsers());
		assertNull(jt.queryForObject("select PARENT_NAME from menu where NAME='ldapUser'", String.class));
	}

	@Test
	public void failedLdapBindImportsNothing() throws Exception {
		MockHttpSession s = admin();
		// A wrong bind password makes the connection test answer "0".
		assertEquals("0", txt(s, "/option/linkTest", "ip", "127.0.0.1", "port", ldapPort + "", "domainName", "corp.local",
				"ldapAccounts", "admin", "ldapPassword", "bad", "ou", "Staff", "isOpenLdap", "1"));
		assertEquals("0", ldapForm(s, "/option/saveLdap", "1", ldapPort + "", "bad"));
		int closed;
		// The socket is closed as soon as its port is read, so nothing is expected to listen
		// there.
		try (ServerSocket ss = new ServerSocket(0)) {
			closed = ss.getLocalPort();
		}
		// A directory that cannot be reached answers "3", distinct from the "0" given for a
		// refused bind.
		assertEquals("3", ldapForm(s, "/option/saveLdap", "1", closed + "", "admin123"));
		assertEquals(0, ldapUsers());
	}

	@Test
	public void userSharingPermission() throws Exception {
		MockHttpSession s = admin();
		// The modulo keeps the suffix at no more than 8 digits.
		String name = "optshare" + System.nanoTime() % 100000000;
		jt.update("insert into user (LoginName, UserType, EnableUserShare) values (?, 2, 1)", name);
		int id = jt.queryForObject("select UserID from user where LoginName=?", Integer.class, name);
		String share = "select EnableUserShare from user where UserID=" + id;
		try {
			assertNotNull(view(s, "/option/batchEditUserPage").getRequest().getAttribute("choiceUserList"));
			assertEquals(1, ((List<?>) view(s, "/option/userList", "teamName", name).getRequest().getAttribute("userList")).size());
			// After this post the user's EnableUserShare reads 0, and the next page lists the user
			// among the blocked ones.
			assertEquals("1", txt(s, "/option/saveShareUser", "options.enableUserShare", "1"));
			assertEquals(0, (int) jt.queryForObject(share, Integer.class));
			@SuppressWarnings("unchecked")
			List<User> blocked = (List<User>) view(s, "/option/shareUserPage").getRequest().getAttribute("userList");
			assertTrue(blocked.stream().anyMatch(u -> name.equals(u.getLoginName())));
			// Posting without options.enableUserShare sets the user's column back to 1.
			assertEquals("1", txt(s, "/option/saveShareUser"));
			assertEquals(1, (int) jt.queryForObject(share, Integer.class));
			// Ids sent in allValue get sharing switched off.
			assertEquals("1", txt(s, "/option/saveUserShare", "allValue", id + ""));
			assertEquals(0, (int) jt.queryForObject(share, Integer.class));
			// Ids in the comma-separated outValue get sharing switched back on.
			assertEquals("1", txt(s, "/option/saveUserShare", "outValue", id + ","));
			assertEquals(1, (int) jt.queryForObject(share, Integer.class));
		} finally {
			jt.update("delete from user where UserID=?", id);
		}
	}

	@Test
	public void licencePagesAndKeyUploadLeaveItUnlicensed() throws Exception {
		MockHttpSession s = admin();
		// Key uploads are expected under this exact name in ServerPath, and the file is deleted in
		// finally.
		File key = new File(sp(), "DssKey.dat");
		Authorize seeded = (Authorize) view(s, "/authlock/delayDate").getRequest().getAttribute("authorize");
		// The seeded ServerID keys the registration info saved below and the cleanup in finally.
		String reg = seeded.getServerID();
		try {
			// The reply is AuthType,DayLeft,UserLimit (compare "2,30,n" in userLimitAnswers);
			// "0,0,0" means unlicensed.
			assertEquals("0,0,0", txt(s, "/authlock/getAuthLock"));
			assertEquals(0, (int) ((Authorize) view(s, "/authlock/authRegBox").getRequest().getAttribute("authorize")).getAuthType());
			view(s, "/authlock/importFile");
			view(s, "/authlock/fpg");
			assertEquals("1", txt(s, "/authlock/getServerPath"));
			AuthorizeController ac = wac.getBean(AuthorizeController.class);
			// Called on the bean directly. "dsskey.dat" is accepted (1) and written as DssKey.dat,
			// so the name is matched regardless of case.
			assertEquals(1, ac.uploadOffLineFile(new ByteArrayInputStream("k1".getBytes()), "dsskey.dat"));
			assertEquals("k1", new String(Files.readAllBytes(key.toPath())));
			// Any other file name is refused with 2.
			assertEquals(2, ac.uploadOffLineFile(new ByteArrayInputStream("k1".getBytes()), "key.txt"));
			assertEquals(1, ac.relayReg(new ByteArrayInputStream("k2".getBytes()), "DssKey.dat"));
			// The handler answers "0", and the key file afterwards holds the content checked on
			// the next line.
			assertEquals("0", txt(s, "/authlock/upSysCode", "sjqm", "azM=", "spath", sp()));
			assertEquals("k3", new String(Files.readAllBytes(key.toPath())));
			assertEquals("0", txt(s, "/authlock/restartserver"));
			// Registration details are stored against the server id, and delayDate reads them back
			// as rlist.
			txt(s, "/authlock/setinfo", "ljqm", reg, "lzcmc", "Co", "laddr", "Addr", "llxr", "Li", "llxdh", "1", "llxyx", "a@b.c");
			assertEquals("Co", ((RegInfo) view(s, "/authlock/delayDate").getRequest().getAttribute("rlist")).getComName());
			assertEquals("0,0,0", txt(s, "/authlock/getAuthLock"));
			// None of the uploads licensed the server: one authorize row still has AuthType 0 and
			// UserLimit 0.
			assertEquals(1, (int) jt.queryForObject("select count(*) from authorize where AuthType=0 and UserLimit=0", Integer.class));
		} finally {
			key.delete();
			jt.update("delete from reginfo where ServerID=?", reg);
		}
	}

	@Test
	public void userLimitAnswers() throws Exception {
		MockHttpSession s = admin();
		// The whole seeded row is kept so finally can rebuild it after every authorize row is
		// deleted.
		Map<String, Object> seed = jt.queryForMap("select * from authorize limit 1");
		// Users of UserType 2 or more are the count checked against the licence limit.
		int users = jt.queryForObject("select count(*) from user where UserType>=2", Integer.class);
		String add = "insert into authorize (AuthType, UserLimit, DayLeft, ServerPath) values (?, ?, 30, ?)";
		try {
			// With no authorize row at all, both limit checks answer as unlicensed.
			jt.update("delete from authorize");
			assertEquals("0", txt(s, "/authlock/getUserLimit"));
			assertEquals("0,0", txt(s, "/authlock/getUsersLimit", "cursize", "1"));
			jt.update(add, 0, 0, seed.get("ServerPath"));
			assertEquals("0", txt(s, "/authlock/getUserLimit"));
			assertEquals("0,0", txt(s, "/authlock/getUsersLimit", "cursize", "1"));
			// A limit equal to the current user count leaves no room, so getUserLimit answers "0".
			jt.update("update authorize set AuthType=2, UserLimit=?", users);
			assertEquals("2,30," + users, txt(s, "/authlock/getAuthLock"));
			assertEquals("0", txt(s, "/authlock/getUserLimit"));
			assertEquals("0,0", txt(s, "/authlock/getUsersLimit", "cursize", "1"));
			// With 2 free places, a request for 2 answers "1,0". A request for 3 does not fit and
			// answers "0,2", reporting the 2 places left.
			jt.update("update authorize set UserLimit=?", users + 2);
			assertEquals("1", txt(s, "/authlock/getUserLimit"));
			assertEquals("1,0", txt(s, "/authlock/getUsersLimit", "cursize", "2"));
			assertEquals("0,2", txt(s, "/authlock/getUsersLimit", "cursize", "3"));
		} finally {
			jt.update("delete from authorize");
			// Rebuilds the single seeded row from the snapshot.
			jt.update("insert into authorize (AuthType, KeyID, ServerID, UserLimit, DayLeft, ServerPath) values (?,?,?,?,?,?)",
					seed.get("AuthType"), seed.get("KeyID"), seed.get("ServerID"), seed.get("UserLimit"), seed.get("DayLeft"),
					seed.get("ServerPath"));
		}
	}

	@Test
	public void databaseBackupDownloadRestore() throws Exception {
		MockHttpSession s = admin();
		view(s, "/database/dbset");
		assertEquals("1", txt(s, "/database/backup"));
		MvcResult r = req(s, "/database/download");
		// The download is sent as an attachment named dbbak.sql and holds the schema dump.
		assertTrue(r.getResponse().getHeader("Content-Disposition").contains("dbbak.sql"));
		assertTrue(r.getResponse().getContentAsString().contains("CREATE TABLE `options`"));
		// Nothing named dbbak.sql is left in ServerPath after the download.
		assertTrue(!new File(sp(), "dbbak.sql").exists());
		String reg = "R" + System.nanoTime();
		// uploadFile is called on the bean outside MockMvc, so the admin's security context is put
		// on the thread by hand and cleared in finally.
		SecurityContextHolder.setContext((SecurityContext) s.getAttribute("SPRING_SECURITY_CONTEXT"));
		try {
			DataBaseController db = wac.getBean(DataBaseController.class);
			String sql = "insert into reginfo (ServerID, ComName) values ('" + reg + "', 'restored');\n";
			// Only a file named dbbak.sql is restored; other names answer 2.
			assertEquals(2, db.uploadFile(new ByteArrayInputStream(sql.getBytes()), "other.sql"));
			assertEquals(1, db.uploadFile(new ByteArrayInputStream(sql.getBytes()), "dbbak.sql"));
			assertEquals("restored", jt.queryForObject("select ComName from reginfo where ServerID=?", String.class, reg));
			// Text that is not valid SQL answers 0.
			assertEquals(0, db.uploadFile(new ByteArrayInputStream("not sql;".getBytes()), "dbbak.sql"));
		} finally {
			SecurityContextHolder.clearContext();
			jt.update("delete from reginfo where ServerID=?", reg);
		}
	}

	@Test
	public void restoreReadsAnUploadArrivingInParts() throws Exception {
		String a = "R" + System.nanoTime(), b = "R" + System.nanoTime();
		SecurityContextHolder.setContext((SecurityContext) admin().getAttribute("SPRING_SECURITY_CONTEXT"));
		try {
			String sql = "insert into reginfo (ServerID, ComName) values ('%s', 'restored');\n";
			// SequenceInputStream's array read returns bytes from one part at a time. The restore
			// only sees both statements if it keeps reading until end of stream.
			InputStream parts = new SequenceInputStream(new ByteArrayInputStream(String.format(sql, a).getBytes()),
					new ByteArrayInputStream(String.format(sql, b).getBytes()));
			assertEquals(1, wac.getBean(DataBaseController.class).uploadFile(parts, "dbbak.sql"));
			// Both inserts ran, so neither part was dropped.
			assertEquals(2, (int) jt.queryForObject("select count(*) from reginfo where ServerID in (?, ?)", Integer.class, a, b));
		} finally {
			SecurityContextHolder.clearContext();
			jt.update("delete from reginfo where ServerID in (?, ?)", a, b);
		}
	}

	@Test
	public void helpAboutDownloadsAndWebPort() throws Exception {
		MockHttpSession s = admin();
		for (String u : new String[] { "/help/databak", "/help/helputr", "/help/helpsys", "/help/helpsysset" }) view(s, u);
		MvcResult r = view(s, "/help/abouthelp");
		// The about page reports the seeded unlicensed state and version "1.0".
		assertEquals(0, r.getRequest().getAttribute("authType"));
		assertEquals(0, r.getRequest().getAttribute("userLimit"));
		assertEquals("1.0", r.getRequest().getAttribute("rVersion"));
		for (String u : new String[] { "/help/downhelp", "/help/downRiClient", "/help/downPhoneClient" })
			assertTrue(txt(s, u).startsWith("Placeholder"));
		File portFile = new File(sp(), "webport.txt");
		// The current port file is kept and written back in finally.
		byte[] old = Files.readAllBytes(portFile.toPath());
		assertEquals("7755", view(s, "/option/extenSet").getRequest().getAttribute("webport"));
		int free;
		try (ServerSocket ss = new ServerSocket(0)) {
			free = ss.getLocalPort();
		}
		// The socket stays open inside the try, so its port is in use while saving. The handler
		// answers "2" for that port.
		try (ServerSocket busy = new ServerSocket(0)) {
			assertEquals("2", txt(s, "/help/saveport", "portid", busy.getLocalPort() + ""));
			// A free port is accepted and written to webport.txt as plain digits, which the
			// extension page then shows.
			assertEquals("1", txt(s, "/help/saveport", "portid", free + ""));
			assertEquals(free + "", new String(Files.readAllBytes(portFile.toPath())));
			assertEquals(free + "", view(s, "/option/extenSet").getRequest().getAttribute("webport"));
			// Saving the port that is already configured answers "3".
			assertEquals("3", txt(s, "/help/saveport", "portid", free + ""));
		} finally {
			Files.write(portFile.toPath(), old);
		}
	}
}
