/*
 * Exercises the web client of a newly made user: the shell pages under /system and the file
 * operations under /pan, with results checked on disk under the user's home folder and in the
 * cloud database. Each test calls user, which has the admin create a user with a fresh name and a
 * space limit, sets base and home, and logs in; the fields name, base and home are then shared by
 * read and the test bodies. Uploads go through send, which builds a raw multipart body with
 * boundary b, so that chunk fields and several files can be posted exactly as written. The
 * controllers' answers are compared as plain strings.
 */
package cn.com.tallelix.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MvcResult;

import base.GlobalCache;
import base.util.PoUtil;
import base.util.PropertiesTools;
import cn.com.tallelix.po.ECDIRDATA;
import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.po.ResourceManagement;

/** The web client (/pan, /system shell) of a web-client user made by the admin, against the file-server stand-in. */
public class MyPanTest extends WebTestBase {
	/**
	 * The name of the user's personal root as the client shows it; requests pass it as the folder,
	 * or as the start of a path.
	 */
	private static final String MY = "我的数据";
	/**
	 * Static counter appended to each name, so two users made in the same millisecond still
	 * differ.
	 */
	private static int seq;
	private String name;
	private File base, home;

	/** A new web-client user (password 123456) with a personal space of mb MB, logged in. */
	private MockHttpSession user(int mb) throws Exception {
		// The modulo keeps at most eight digits of the clock; 1700000012345 % 100000000 gives
		// 12345, so the first user is named "pan123450".
		name = "pan" + System.currentTimeMillis() % 100000000 + seq++;
		// addUser answers with a string starting "1_" when the user is created.
		assertTrue(text(admin(), "/user/addUser", "user.loginName", name, "user.spaceLimit", "" + mb, "spaceUnit", "M")
				.startsWith("1_"));
		base = new File(GlobalCache.options.getDefaultResPath());
		// The user's files live in DefaultResPath/UserRes/<name>, and the disk checks look there.
		home = new File(base, "UserRes/" + name);
		return login(name, "123456");
	}

	private String text(MockHttpSession s, String url, String... kv) throws Exception {
		return req(s, url, kv).getResponse().getContentAsString();
	}

	/** Posts one file to /pan/UpOper as the upload page does. */
	private String upload(MockHttpSession s, String sp, String file, String content) throws Exception {
		return send(s, sp, file(file, content));
	}

	/** Posts the parts to /pan/UpOper: a raw multipart body, the folder in the query. */
	private String send(MockHttpSession s, String sp, String... parts) throws Exception {
		// Each part opens with "--b" and the body must close with "--b--", matching boundary=b in
		// the content type.
		String body = String.join("", parts) + "--b--\r\n";
		// The target folder goes in the sp query parameter, not in the multipart body.
		return mvc.perform(post("/pan/UpOper").session(s).param("sp", sp).contentType("multipart/form-data; boundary=b")
				.content(body.getBytes("UTF-8"))).andReturn().getResponse().getContentAsString();
	}

	/** A form field of a multipart body. */
	private static String part(String name, String content) {
		return "--b\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + content + "\r\n";
	}

	/** A file field of a multipart body. */
	private static String file(String file, String content) {
		return part("file\"; filename=\"" + file, content);
	}

	private String read(String path) throws Exception {
		// Paths are relative to the current user's home and decoded as UTF-8.
		return new String(Files.readAllBytes(new File(home, path).toPath()), "UTF-8");
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(MvcResult r) {
		List<String> l = new ArrayList<String>();
		// The listing pages put the folder entries in the rpList request attribute.
		for (ECDIRDATA d : (List<ECDIRDATA>) r.getRequest().getAttribute("rpList")) {
			l.add(d.getWsFileName());
		}
		return l;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shellShowsSpaceRootsFoldersAndClient() throws Exception {
		MockHttpSession s = user(5);
		MvcResult r = req(s, "/system/topMenu");
		assertView(r);
		assertEquals(name, r.getRequest().getAttribute("userName"));
		// Nothing is stored yet, so used space reads 0M out of the 5M limit.
		assertEquals("0M/5M", ((ResourceManagement) r.getRequest().getAttribute("userRes")).getLeftSpace());
		r = req(s, "/system/leftMenu");
		assertView(r);
		ECROOTITEM root = ((List<ECROOTITEM>) r.getRequest().getAttribute("rtItem")).get(0);
		assertEquals(MY, root.getWszDirName());
		// The root limit is in bytes: 5 << 20 = 5242880.
		assertEquals(5L << 20, root.getUllRootLimitSize());
		r = req(s, "/system/getDirs", "stpath", "/", "parentPath", "/", "slID", "");
		assertView(r);
		assertTrue(names(r).contains(MY));
		// getSpace answers "used/limit", then &&&, then the used ratio.
		assertEquals("0M/5M&&&0.0", text(s, "/system/getSpace"));
		assertTrue(text(s, "/system/getDirNodes", "filePath", base.getPath(), "id", "1").contains("\"name\":\"UserRes\""));
		// The download must match byte for byte the file at src/main/webapp plus the dlclient
		// path.
		File exe = new File("src/main/webapp" + PropertiesTools.getConfigProperties("dlclient"));
		assertArrayEquals(Files.readAllBytes(exe.toPath()),
				req(s, "/system/downRiClient").getResponse().getContentAsByteArray());
	}

	@Test
	public void clientDownloadsFromADeploymentFolderNamedInChinese() throws Exception {
		File root = new File("target/部署" + System.nanoTime());
		File exe = new File(root, PropertiesTools.getConfigProperties("dlclient"));
		exe.getParentFile().mkdirs();
		Files.write(exe.toPath(), "client".getBytes());
		// A session whose servlet context is rooted at a folder with a Chinese name; copying the
		// security context of a logged-in user makes the requests authenticated, and both download
		// URLs must serve the file from that folder.
		MockHttpSession s = new MockHttpSession(new MockServletContext(root.getPath(), new FileSystemResourceLoader()));
		s.setAttribute("SPRING_SECURITY_CONTEXT", user(5).getAttribute("SPRING_SECURITY_CONTEXT"));
		for (String url : new String[] { "/system/downRiClient", "/help/downRiClient" }) {
			assertEquals(url, "client", text(s, url));
		}
	}

	@Test
	public void heartbeatAnswersUntilLogoutFromTheFileServer() throws Exception {
		MockHttpSession s = user(5);
		// An empty answer means the upload was stored; the upload also creates the user's
		// webclient temp folder, which logout must remove.
		assertEquals("", upload(s, MY, "a.txt", "a"));
		File temp = new File(base, "webclient/" + name);
		assertTrue(temp.isDirectory());
		assertEquals("", text(s, "/system/sendHB"));
		text(s, "/system/logout");
		assertFalse(temp.exists());
		// After logout the heartbeat answers "1" and the session is invalidated.
		assertEquals("1", text(s, "/system/sendHB"));
		assertTrue(s.isInvalid());
	}

	@Test
	public void browseListsTheFolderOnDisk() throws Exception {
		MockHttpSession s = user(5);
		// Created straight on disk, without the client, so the listing must read the folder
		// itself; folders are listed before files.
		new File(home, "docs").mkdir();
		Files.write(new File(home, "a.txt").toPath(), "abc".getBytes());
		MvcResult r = req(s, "/pan/index");
		assertView(r);
		assertEquals("0", r.getRequest().getAttribute("seletedTop"));
		r = req(s, "/pan/freshpage", "stpath", MY, "parentPath", MY, "slID", "_0");
		assertView(r);
		assertEquals(Arrays.asList("docs", "a.txt"), names(r));
		assertEquals(MY + "/", r.getRequest().getAttribute("parentRoot"));
		// checkAccess answers "1" for a folder inside the personal root.
		assertEquals("1", text(s, "/pan/checkAccess", "rp", MY + "/docs"));
	}

	@Test
	public void newRenameDeleteShowOnDisk() throws Exception {
		MockHttpSession s = user(5);
		assertView(req(s, "/pan/newdir"));
		assertEquals("0", text(s, "/pan/dealnew", "fn", "docs", "fp", MY));
		assertTrue(new File(home, "docs").isDirectory());
		MvcResult r = req(s, "/pan/editdir", "oriname", MY + "/docs", "hft", "0");
		assertView(r);
		assertEquals("docs", r.getRequest().getAttribute("oriFileName"));
		// fp 0 renames a folder and fp 1 renames a file; docs becomes v1.0 here.
		assertEquals("0", text(s, "/pan/moddir", "nfn", MY + "/v1.0", "ofn", MY + "/docs", "fp", "0"));
		assertFalse(new File(home, "docs").exists());
		// a file without extension in a folder with a dot takes the new name as typed
		Files.write(new File(home, "v1.0/readme").toPath(), "r".getBytes());
		assertEquals("0", text(s, "/pan/moddir", "nfn", MY + "/v1.0/x.txt", "ofn", MY + "/v1.0/readme", "fp", "1"));
		assertEquals("r", read("v1.0/x.txt"));
		assertEquals("0", text(s, "/pan/deldir", "fp", MY + "/v1.0"));
		assertFalse(new File(home, "v1.0").exists());
	}

	@Test
	public void uploadStoresTheFileWhileSpaceIsLeft() throws Exception {
		MockHttpSession s = user(1);
		assertView(req(s, "/pan/upload"));
		// 600 KiB of 'x'; it fits the 1 MB limit once, so checksize answers "0", but after storing
		// it another 600 KiB would need 1200 KiB, over 1024 KiB, so the answer becomes "1".
		String big = new String(new char[600 * 1024]).replace('\0', 'x');
		assertEquals("0", text(s, "/pan/checksize", "fn", "" + big.length(), "sp", MY));
		assertEquals("", upload(s, MY, "big.txt", big));
		assertEquals(big, read("big.txt"));
		assertEquals("1", text(s, "/pan/checksize", "fn", "" + big.length(), "sp", MY));
	}

	@Test
	public void severalFilesInOneUploadGoEncryptedIntoTheFolder() throws Exception {
		user(5);
		// Encryption is switched on in the user's resource row, and the user logs in again so the
		// new session is built with the flag set.
		JdbcTemplate jt = wac.getBean("jt_cloud", JdbcTemplate.class);
		jt.update("update resource set Encrypt=1 where ResType=2 and ResName=?", name);
		MockHttpSession s = login(name, "123456");
		assertEquals("", send(s, MY, file("a.txt", "aaa"), file("b.txt", "bbb")));
		assertTrue(PoUtil.IsRichECloudEncryFile(new File(home, "a.txt").getPath()));
		assertTrue(PoUtil.IsRichECloudEncryFile(new File(home, "b.txt").getPath()));
	}

	@Test
	public void chunksOfAnUploadAreJoinedInTheUploadFolder() throws Exception {
		MockHttpSession s = user(5);
		// The chunk and chunks fields come before the file part; two chunks of c.txt must be
		// joined in the temp folder as "cccddd", with no per-chunk files left behind.
		send(s, MY, part("chunk", "0"), part("chunks", "2"), file("c.txt", "ccc"));
		send(s, MY, part("chunk", "1"), part("chunks", "2"), file("c.txt", "ddd"));
		File temp = new File(base, "webclient/" + name);
		assertEquals("cccddd", new String(Files.readAllBytes(new File(temp, "c.txt").toPath()), "UTF-8"));
		assertFalse(new File(temp, "0_c.txt").exists() || new File(temp, "1_c.txt").exists());
	}

	@Test
	public void downloadOneFileOrASelectionAsZip() throws Exception {
		MockHttpSession s = user(5);
		upload(s, MY, "a.txt", "aaa");
		upload(s, MY, "b.txt", "bbb");
		// onlyfiledown answers the file's canonical path, which is then passed as fpid to fetch
		// the content.
		String path = text(s, "/pan/onlyfiledown", "fp", MY + "/a.txt");
		assertEquals(new File(home, "a.txt").getCanonicalPath(), path);
		MockHttpServletResponse r = req(s, "/pan/onlyfile", "fpid", path).getResponse();
		assertEquals("aaa", r.getContentAsString());
		assertEquals("attachment; filename=\"a.txt\"", r.getHeader("Content-Disposition"));
		// Selected items are separated by commas, each written as "path&&&&&&1"; the answer is
		// "1," followed by the zip path, hence substring(2).
		String zip = text(s, "/pan/download", "fp", MY + "/a.txt&&&&&&1," + MY + "/b.txt&&&&&&1", "pp", MY);
		assertTrue(zip, zip.startsWith("1,") && zip.endsWith(".zip"));
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(
				req(s, "/pan/downfile", "fpid", zip.substring(2)).getResponse().getContentAsByteArray()));
		List<String> entries = new ArrayList<String>();
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			// Only the last segment of each entry name is kept, and the list is sorted, so folder
			// prefixes and entry order do not matter.
			entries.add(e.getName().substring(e.getName().lastIndexOf('/') + 1));
		}
		Collections.sort(entries);
		assertEquals(Arrays.asList("a.txt", "b.txt"), entries);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void historyListsDownloadsAndRestoresAnOldVersion() throws Exception {
		MockHttpSession s = user(5);
		upload(s, MY, "readme", "old");
		// The second upload under the same name leaves exactly one history version, which holds
		// the old content.
		upload(s, MY, "readme", "new");
		assertView(req(s, "/pan/historicalVersions", "sPath", MY + "/readme", "isStatus", "1"));
		MvcResult r = req(s, "/pan/historyData", "sPath", MY + "/readme");
		assertView(r);
		List<Map<String, Object>> versions = (List<Map<String, Object>>) r.getRequest().getAttribute("resultList");
		assertEquals(1, versions.size());
		String his = (String) versions.get(0).get("hisPath");
		assertEquals("old", text(s, "/pan/downloadHis", "filePath", MY + "/readme", "hisPath", his));
		assertEquals("1", text(s, "/pan/restore", "filePath", MY + "/readme", "hisPath", his));
		assertEquals("old", read("readme"));
	}

	@Test
	public void passwordChangesThroughTheFileServer() throws Exception {
		MockHttpSession s = user(5);
		assertView(req(s, "/pan/changepwd"));
		// A wrong old password gives "2", a new password equal to the old one gives "3", and a
		// change gives "0"; login returns null when the password is rejected.
		assertEquals("2", text(s, "/pan/modifypwd", "op", "wrong", "np", "n3w"));
		assertEquals("3", text(s, "/pan/modifypwd", "op", "123456", "np", "123456"));
		assertEquals("0", text(s, "/pan/modifypwd", "op", "123456", "np", "n3w"));
		assertNull(login(name, "123456"));
		assertNotNull(login(name, "n3w"));
	}

	/** The first rendered href starting with prefix whose twice-decoded text holds name. */
	private static String href(String page, String prefix, String name) throws Exception {
		for (String h : hrefs(page, prefix)) {
			// Links are decoded twice, as the handlers do, so "x%252By.txt" becomes "x%2By.txt"
			// and then "x+y.txt".
			if (URLDecoder.decode(URLDecoder.decode(h, "UTF-8"), "UTF-8").contains(name)) {
				return h;
			}
		}
		// Failing with the whole page in the message shows which link was missing.
		throw new AssertionError(prefix + " " + name + " not in " + page);
	}

	@Test
	public void pagesEncodeOnceMoreWhatTheHandlersDecodeTwice() throws Exception {
		MockHttpSession s = user(5);
		File f = new File(home, "x+y.txt");
		Files.write(f.toPath(), "xy".getBytes());
		String page = render(req(s, "/pan/freshpage", "stpath", MY, "parentPath", MY, "slID", "_0"));
		// A '+' in the name must survive the page's encoding and the handler's decoding, or the
		// link would point at "x y.txt".
		assertEquals(f.getCanonicalPath(), follow(s, href(page, "/pan/onlyfiledown", "x+y.txt")).getResponse().getContentAsString());
		assertEquals("0", follow(s, href(page, "/pan/deldir", "x+y.txt")).getResponse().getContentAsString());
		assertFalse(f.exists());
		assertTrue(render(req(s, "/pan/newdir", "fp", MY)).contains("this.fn.value=encodeURIComponent(this.fn.value)"));
		// The form now encodes the fields with encodeURIComponent, so the raw request passes the
		// values through js as well.
		assertEquals("0", text(s, "/pan/dealnew", "fn", js("c++"), "fp", js(MY)));
		assertTrue(new File(home, "c++").isDirectory());
		assertTrue(render(req(s, "/pan/changepwd")).contains("this.np.value=encodeURIComponent(this.np.value)"));
		assertEquals("0", text(s, "/pan/modifypwd", "op", js("123456"), "np", js("ab+C1%")));
		assertNotNull(login(name, "ab+C1%"));
	}

	@Test
	public void namesWithAnApostropheAreListedOpenedAndRenamed() throws Exception {
		MockHttpSession s = user(5);
		new File(home, "a'b").mkdir();
		Files.write(new File(home, "a'b/in.txt").toPath(), "in".getBytes());
		Files.write(new File(home, "a'b.txt").toPath(), "ab".getBytes());
		String page = render(req(s, "/pan/freshpage", "stpath", MY, "parentPath", MY, "slID", "_0"));
		// The apostrophe must be rendered as &#039; and the page must hold no backslash escapes.
		assertTrue(page, page.contains("a&#039;b.txt</td>") && !page.contains("\\"));
		assertEquals(new File(home, "a'b.txt").getCanonicalPath(),
				follow(s, href(page, "/pan/onlyfiledown", "a'b.txt")).getResponse().getContentAsString());
		// The folder link must open a'b and list the file inside it.
		assertTrue(render(follow(s, href(page, "/pan/freshpage", "a'b"))).contains("in.txt</td>"));
		String form = render(follow(s, href(page, "/pan/editdir", "a'b.txt")));
		assertTrue(form, form.contains("value=\"" + MY + "/a&#039;b.txt\""));
		assertEquals("0", text(s, "/pan/moddir", "nfn", js(MY + "/c'd.txt"), "ofn", js(MY + "/a'b.txt"), "fp", "1"));
		assertEquals("ab", read("c'd.txt"));
		// The same folder link taken from the directory tree page must also open the folder.
		page = render(req(s, "/system/getDirs", "stpath", MY, "parentPath", MY, "slID", "_0"));
		assertTrue(render(follow(s, href(page, "/pan/freshpage", "a'b"))).contains("in.txt</td>"));
	}

	@Test
	public void readOnlyRootsAndExistingNamesAreRefused() throws Exception {
		user(5);
		String res = "ro" + name;
		JdbcTemplate jt = wac.getBean("jt_cloud", JdbcTemplate.class);
		// A shared resource in PubRes is mapped to the user with Permission 1; for it checkAccess
		// answers "0", creating a folder "5" and uploading "4", and nothing is written to its
		// folder.
		jt.update("insert into resource (ResName,ResType,ResOwner,ResPath,SpaceLimit,SpaceUnit) values (?,0,0,?,1,'G')", res,
				base + "/PubRes/" + res);
		jt.update("insert into userresmap (UserID,ResourceID,Permission) select u.UserID,r.ResourceID,1 from user u, resource r"
				+ " where u.LoginName=? and r.ResName=?", name, res);
		MockHttpSession s = login(name, "123456");
		assertEquals("0", text(s, "/pan/checkAccess", "rp", res));
		assertEquals("5", text(s, "/pan/dealnew", "fn", "d", "fp", res));
		assertEquals("4", upload(s, res, "x.txt", "x"));
		assertEquals(0, new File(base, "PubRes/" + res).list().length);
		assertEquals("0", text(s, "/pan/dealnew", "fn", "d", "fp", MY));
		// Creating a name that already exists answers "183", and so does renaming e onto the
		// existing d.
		assertEquals("183", text(s, "/pan/dealnew", "fn", "d", "fp", MY));
		assertEquals("0", text(s, "/pan/dealnew", "fn", "e", "fp", MY));
		assertEquals("183", text(s, "/pan/moddir", "nfn", MY + "/e", "ofn", MY + "/d", "fp", "0"));
	}
}
