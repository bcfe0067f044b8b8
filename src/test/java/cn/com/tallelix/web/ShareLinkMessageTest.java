/*
 * Drives sharing, external-link and messaging endpoints as ordinary users created per test. Each
 * user is added through the admin's addUser and given docs/sub/a.txt under the default resource
 * path. Shares are sent as target&&&&&&privilege strings. The tests check the stored grant
 * strings, what recipients see in their trees and messages, and the share rows left behind. Link
 * tests then visit the /hret pages with no session, using only the link code and fetch code.
 * Helpers pick GET or POST from a "POST " prefix on the url and read request attributes from
 * rendered views.
 */
package cn.com.tallelix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import base.GlobalCache;
import base.OperUdpReceive;
import cn.com.tallelix.po.ECDIRDATA;
import cn.com.tallelix.po.ExternalLinkInfo;
import cn.com.tallelix.po.MShare;
import cn.com.tallelix.po.Message;
import cn.com.tallelix.po.User;

/** Shares, external links (owner, recipient, admin) and messages. */
public class ShareLinkMessageTest extends WebTestBase {
	/**
	 * Bound to the jt_cloud template, the one the link and share tables are read from.
	 */
	@Resource(name = "jt_cloud")
	private JdbcTemplate jt;

	/** A web-client user (password 123456) added by the admin, with 我的数据/docs/sub/a.txt; flags = SQL set list or null. */
	private String user(String p, String flags) throws Exception {
		// Names start with "slm", which the username filter in pickShareTargets relies on; the
		// suffix has at most 8 digits.
		String name = "slm" + p + System.nanoTime() % 100000000;
		mvc.perform(post("/user/addUser").session(admin()).param("user.loginName", name).param("user.spaceLimit", "1")
				.param("spaceUnit", "G"));
		if (flags != null) {
			// flags is spliced into the SET clause as given, e.g. "isGenerateLink=1" or
			// "EnableUserShare=0".
			jt.update("update user set " + flags + " where LoginName=?", name);
		}
		File dir = docs(name, "sub");
		// Creates docs/sub on disk so the tree, link and zip checks have a file to find.
		dir.mkdirs();
		Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes());
		return name;
	}

	private static File docs(String name, String sub) {
		// Resolves DefaultResPath/UserRes/<name>/docs/<sub>. With sub "", File drops the trailing
		// separator, giving the docs directory path that link_files_map stores.
		return new File(GlobalCache.options.getDefaultResPath(), "UserRes/" + name + "/docs/" + sub);
	}

	private MvcResult go(MockHttpSession s, String url, String... kv) throws Exception {
		// "POST /x" is sent as a POST to /x; any other url is a GET.
		MockHttpServletRequestBuilder b = url.startsWith("POST ") ? post(url.substring(5)) : get(url);
		// A null session sends the request as an anonymous visitor, as the /hret link pages need.
		if (s != null) {
			b.session(s);
		}
		// kv holds name, value pairs in turn, so its length must be even.
		for (int i = 0; i < kv.length; i += 2) {
			b.param(kv[i], kv[i + 1]);
		}
		return mvc.perform(b).andReturn();
	}

	private String text(MockHttpSession s, String url, String... kv) throws Exception {
		return go(s, url, kv).getResponse().getContentAsString();
	}

	private static Object attr(MvcResult r, String name) {
		assertView(r);
		return r.getRequest().getAttribute(name);
	}

	/** Names the user's tree shows at a cloud path. */
	@SuppressWarnings("unchecked")
	private List<String> tree(MockHttpSession s, String path) throws Exception {
		List<String> names = new ArrayList<String>();
		// Both stpath and parentPath carry the path, slID is empty, and the names come from the
		// rpList attribute.
		for (ECDIRDATA d : (List<ECDIRDATA>) go(s, "/system/getDirs", "stpath", path, "parentPath", path, "slID", "")
				.getRequest().getAttribute("rpList")) {
			names.add(d.getWsFileName());
		}
		return names;
	}

	/** A team holding the given user. */
	private String team(String member) {
		String name = "slmT" + System.nanoTime() % 100000000;
		// A top-level team (ParentID NULL) of TeamType 0.
		jt.update("insert into team (TeamName, ParentID, TeamType) values (?, NULL, 0)", name);
		// Maps the member to the team with Role 0; if either name is unknown the select finds
		// nothing and no row is added.
		jt.update("insert into userteammap (UserID, TeamID, Role) select u.UserID, t.TeamID, 0 from user u, team t"
				+ " where u.LoginName=? and t.TeamName=?", member, name);
		return name;
	}

	/** Makes a link to 我的数据/docs valid for ever; its id. */
	private String link(MockHttpSession s) throws Exception {
		String r = text(s, "POST /link/addlink", "lkDate", "2", "externalLinkInfo.name", "docs",
				"externalLinkInfo.hidfilePath", "我的数据/docs");
		// A created link answers "1,<id>"; substring(2) strips the "1,".
		assertTrue(r, r.matches("1,\\d+"));
		return r.substring(2);
	}

	private ExternalLinkInfo info(String id) {
		// Columns are mapped onto ExternalLinkInfo properties by name.
		return jt.queryForObject("select * from external_link_info where ID=?",
				new BeanPropertyRowMapper<ExternalLinkInfo>(ExternalLinkInfo.class), Integer.valueOf(id));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shareFolderWithUserAndTeamAndRecipientSeesIt() throws Exception {
		String o = user("o", null), b = user("b", null), c = user("c", null), t = team(c);
		MockHttpSession s = login(o, "123456");
		assertEquals("1", attr(go(s, "/share/index"), "seletedTop"));
		assertEquals("1", text(s, "/share/checkShare", "rp", "我的数据/docs/sub"));
		// Grants b privilege 1 and team t privilege 3, separated by a comma. ismsg with txt sends
		// "note" to the recipients.
		assertEquals("1", text(s, "POST /share/saveShareUsers", "slpt", "我的数据/docs/sub", "slar", b + "&&&&&&1," + t
				+ "&&&&&&3", "ismsg", "1", "txt", "note", "isStatus", "1"));
		// a privilege change on a nested folder is stored; no ismsg/txt is no error
		assertEquals("1", text(s, "POST /share/saveShareUsers", "slpt", "我的数据/docs/sub", "slar", b + "&&&&&&2"));
		List<String> grants = (List<String>) attr(go(s, "/share/addshare", "sp", "我的数据/docs/sub"), "shareList");
		// Grant format is target******name&&&&&&path below the owner's root&&&&&&privilege; b now
		// holds 2.
		assertTrue(grants.toString(), grants.contains(b + "******" + b + "&&&&&&docs/sub&&&&&&2"));
		List<MShare> list = (List<MShare>) attr(go(s, "/share/sharelist"), "shareList");
		assertEquals(1, list.size());
		assertEquals("sub", list.get(0).getShareName());
		assertTrue(list.get(0).getAllTarget().contains(t));
		// the user and the team member are told and see the folder in their trees
		for (String r : new String[] { b, c }) {
			MockHttpSession rs = login(r, "123456");
			assertTrue(tree(rs, "/").contains("用户共享"));
			assertEquals("[" + o + "]", tree(rs, "用户共享").toString());
			assertEquals("[sub]", tree(rs, "用户共享/" + o).toString());
			assertEquals("[a.txt]", tree(rs, "用户共享/" + o + "/sub").toString());
			assertEquals("note", ((Message) attr(go(rs, "/message/viewMsg"), "message")).getContent());
		}
		// rp carries the path, a middle field, then the targets joined by ';'.
		assertEquals("1", text(s, "/share/delSelectedShare", "rp", "我的数据/docs/sub&&&&&&x&&&&&&" + b + ";" + t));
		assertEquals(0, ((List<MShare>) attr(go(s, "/share/sharelist"), "shareList")).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void grantToATeamNamedWithABackslashIsChangedAndRevoked() throws Exception {
		// tb is the team name with a literal backslash and "1" appended.
		String o = user("o", null), t = team(user("b", null)), tb = t + "\\1";
		jt.update("update team set TeamName=? where TeamName=?", tb, t);
		MockHttpSession s = login(o, "123456");
		assertEquals("1", text(s, "POST /share/saveShareUsers", "slpt", "我的数据/docs", "slar", tb + "&&&&&&1"));
		assertEquals("1", text(s, "POST /share/saveShareUsers", "slpt", "我的数据/docs", "slar", tb + "&&&&&&3"));
		List<String> grants = (List<String>) attr(go(s, "/share/addshare", "sp", "我的数据/docs"), "shareList");
		// A team grant has an empty name between ****** and &&&&&&. The second save replaced
		// privilege 1 with 3 rather than adding a row.
		assertEquals("[" + tb + "******&&&&&&docs&&&&&&3]", grants.toString());
		assertEquals("1", text(s, "/share/delShare", "tg", tb, "dirs", "我的数据/docs"));
		assertEquals(0, jt.queryForInt("select count(*) from share where OWNER=?", o));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickShareTargets() throws Exception {
		String o = user("o", null), b = user("b", null), t = team(b);
		MockHttpSession s = login(o, "123456");
		// The reply has the form id|name.
		assertTrue(text(s, "/share/getTeamDefault").matches("\\d+\\|.+"));
		assertTrue(text(s, "/share/groupTree").contains("\"name\":\"" + t + "\""));
		String id = jt.queryForObject("select TeamID from team where TeamName=?", String.class, t);
		// Filtered to team t and names containing "slm", the only member is b.
		List<User> users = (List<User>) attr(go(s, "/share/userListFwd", "teamid", id, "username", "slm"), "userList");
		assertEquals(b, users.get(0).getLoginName());
		users = (List<User>) attr(go(s, "/share/searchuser", "un", b), "userList");
		assertEquals(b, users.get(0).getLoginName());
		// Searching for one's own name returns no users.
		assertEquals(0, ((List<User>) attr(go(s, "/share/searchuser", "un", o), "userList")).size());
		// namesList takes the team name, not its id, in teamid.
		users = (List<User>) attr(go(s, "/share/namesList", "teamid", t), "userList");
		assertEquals(b, users.get(0).getLoginName());
	}

	@Test
	public void simpleShareAndRevokeAndItsRules() throws Exception {
		String o = user("o", null), b = user("b", null), n = user("n", "EnableUserShare=0");
		MockHttpSession s = login(o, "123456");
		assertEquals("1", text(s, "/share/saveUserShare", "selectPath", "我的数据/docs", "allValue", b));
		assertEquals("1", text(s, "/share/delShare", "tg", b, "dirs", "我的数据/docs"));
		// Revoking a share that no longer exists answers "0".
		assertEquals("0", text(s, "/share/delShare", "tg", b, "dirs", "我的数据/docs"));
		// only folders under 我的数据, no parent segments
		assertEquals("2", text(s, "/share/saveUserShare", "selectPath", "公共资源/docs", "allValue", b));
		assertEquals("2", text(s, "/share/saveUserShare", "selectPath", "我的数据/../" + b, "allValue", b));
		assertEquals("0", text(s, "/share/checkShare", "rp", "公共资源/docs"));
		// A backslash separator is accepted like '/'.
		assertEquals("1", text(s, "/share/checkShare", "rp", "我的数据\\docs"));
		// A user with EnableUserShare=0 gets "2".
		assertEquals("2", text(login(n, "123456"), "/share/checkShare", "rp", "我的数据/docs"));
		// Neither the revoked share nor the refused attempts left a share row.
		assertEquals(0, jt.queryForInt("select count(*) from share where OWNER=?", o));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void makeShowAndDeleteLinks() throws Exception {
		String o = user("o", "isGenerateLink=1"), n = user("n", null);
		MockHttpSession s = login(o, "123456");
		// Expected codes: 0 for a folder under the owner's data and 1 for that root itself.
		// Further codes are 2 for a shared folder, 3 for an empty path, and 4 for a user without
		// isGenerateLink.
		assertEquals("0", text(s, "/link/checkperm", "rp", "我的数据/docs"));
		assertEquals("1", text(s, "/link/checkperm", "rp", "我的数据"));
		assertEquals("2", text(s, "/link/checkperm", "rp", "用户共享/x/docs"));
		assertEquals("3", text(s, "/link/checkperm", "rp", ""));
		assertEquals("4", text(login(n, "123456"), "/link/checkperm", "rp", "我的数据/docs"));
		assertEquals("0", text(s, "/link/checkIsSub", "tn", "x", "pp", "团队/x"));
		assertView(go(s, "/link/index"));
		// The suggested link name is the last path segment.
		assertEquals("sub", attr(go(s, "/link/makelink", "rp", "我的数据/docs/sub"), "linkname"));
		String id = link(s);
		// The link row stores the absolute docs directory, not the cloud path.
		assertEquals(docs(o, "").getPath(), jt.queryForObject("select Content from link_files_map where Link_id=?",
				String.class, Integer.valueOf(id)));
		assertEquals(Integer.valueOf(id), ((List<ExternalLinkInfo>) attr(go(s, "/link/linklist"), "lkList")).get(0).getId());
		assertEquals(1, ((List<?>) attr(go(s, "/link/showinfo", "rp", id), "lkList")).size());
		assertTrue(text(s, "/link/getLinkInfo", "lid", id).contains("\"fetchCode\":\"" + info(id).getFetchCode() + "\""));
		// dellink answers "0", yet the next assert finds the link's file rows gone.
		assertEquals("0", text(s, "/link/dellink", "fp", id));
		assertEquals(0, jt.queryForInt("select count(*) from link_files_map where Link_id=?", Integer.valueOf(id)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void linkAndSharePagesEncodeOnceMoreWhatTheHandlersDecodeTwice() throws Exception {
		String o = user("o", "isGenerateLink=1"), b = user("b", null);
		// Both names contain '+', which form decoding would turn into a space.
		File f = docs(o, "x+y.txt"), dir = docs(o, "a+b");
		Files.write(f.toPath(), "xy".getBytes());
		dir.mkdir();
		MockHttpSession s = login(o, "123456");
		// The index page script encodes each comma-separated path with encodeURIComponent before
		// it is sent.
		assertTrue(render(go(s, "/link/index")).contains("this.rp.value=this.rpText.value.split(',').map(encodeURIComponent)"));
		// The hidden path field from the makelink page is resubmitted unchanged.
		Matcher m = Pattern.compile("hidfilePath\" value=\"([^\"]*)\"").matcher(render(go(s, "/link/makelink", "rp",
				js("我的数据/docs/x+y.txt"))));
		assertTrue(m.find());
		String r = text(s, "POST /link/addlink", "lkDate", "2", "externalLinkInfo.name", "x", "externalLinkInfo.hidfilePath", m.group(1));
		// The mapped path still ends in x+y.txt, so the '+' survived the round trip.
		assertEquals(f.getPath(), jt.queryForObject("select Content from link_files_map where Link_id=?", String.class,
				Integer.valueOf(r.substring(2))));
		String page = render(go(s, "/share/addshare", "sp", js("我的数据/docs/a+b")));
		// The share page script encodes these four fields before submit.
		assertTrue(page.contains("for(var n of ['slpt','slar','delu','txt'])this[n].value=encodeURIComponent(this[n].value)"));
		assertEquals("1", text(s, "POST /share/saveShareUsers", "slpt", js("我的数据/docs/a+b"), "slar", js(b + "&&&&&&1"),
				"ismsg", "1", "txt", js("1+1=2"), "isStatus", "1"));
		// The message keeps its '+' as well.
		assertEquals("1+1=2", ((Message) attr(go(login(b, "123456"), "/message/viewMsg"), "message")).getContent());
		page = render(go(s, "/share/sharelist"));
		String grant = b + "******" + b + "&&&&&&docs/a+b&&&&&&1";
		// Follows the first addshare link on the share list, which shows the single grant.
		assertEquals("[" + grant + "]", attr(follow(s, hrefs(page, "/share/addshare").get(0)), "shareList").toString());
		assertEquals("1", follow(s, hrefs(page, "/share/delSelectedShare").get(0)).getResponse().getContentAsString());
		assertEquals(0, ((List<MShare>) attr(go(s, "/share/sharelist"), "shareList")).size());
		text(s, "POST /share/saveShareUsers", "slpt", js("我的数据/docs/a+b"), "slar", js(b + "&&&&&&1"));
		page = render(go(s, "/share/addshare", "sp", js("我的数据/docs/a+b")));
		// Re-grants, then revokes through the delShare link on the addshare page.
		assertEquals("1", follow(s, hrefs(page, "/share/delShare").get(0)).getResponse().getContentAsString());
		assertEquals(0, ((List<MShare>) attr(go(s, "/share/sharelist"), "shareList")).size());
	}

	@Test
	public void fetchThroughLinkWithoutLogin() throws Exception {
		String o = user("o", "isGenerateLink=1");
		File plain = docs(o, "p.txt");
		Files.write(plain.toPath(), "secret".getBytes());
		// Writes an encrypted copy e.txt (result 0); the plain file is then removed, so the link
		// holds only the encrypted file.
		assertEquals(0, OperUdpReceive.encryFile(1, o, plain.getPath(), docs(o, "e.txt").getPath()));
		plain.delete();
		ExternalLinkInfo l = info(link(login(o, "123456")));
		// The link code is the last path segment of the link URL.
		String code = l.getUrl().substring(l.getUrl().lastIndexOf('/') + 1);
		assertEquals(o, attr(go(null, "/hret/" + code), "userName"));
		// The correct fetch code answers "1".
		assertEquals("1", text(null, "/hret/chRd", "exCode", code, "fCode", l.getFetchCode()));
		MvcResult r = go(null, "POST /hret/sharelist", "externalLinkInfo.id", l.getId() + "", "externalLinkInfo.url",
				l.getUrl(), "externalLinkInfo.fetchCode", l.getFetchCode());
		// A link without end date reports a status containing 永久有效.
		assertTrue(((String) attr(r, "datestatus")).contains("永久有效"));
		String root = text(null, "/hret/fileTree", "excode", l.getId() + "");
		// Without a filePath the tree starts at the linked docs directory, given by its absolute
		// path.
		assertTrue(root, root.contains("\"filePath\":\"" + docs(o, "").getPath() + "\""));
		assertTrue(text(null, "/hret/fileTree", "filePath", docs(o, "").getPath(), "id", "1", "excode", l.getId() + "").contains("\"name\":\"sub\""));
		// The reply "1,<id>" names a prepared zip that downfile serves.
		String zip = text(null, "/hret/getAllCom", "excode", l.getId() + "", "exname", "docs");
		assertTrue(zip, zip.startsWith("1,"));
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(
				go(null, "/hret/downfile", "fpid", zip.substring(2)).getResponse().getContentAsByteArray()));
		String all = "";
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			// ZipInputStream ends each entry's stream at the entry's end, so a Scanner with
			// delimiter \A reads exactly one file's content.
			all += e.getName() + "=" + (e.isDirectory() ? "" : new Scanner(in).useDelimiter("\\A").next()) + ";";
		}
		// e.txt arrives as "secret", so the download carries the plain content.
		assertTrue(all, all.contains("docs/e.txt=secret;") && all.contains("docs/sub/a.txt=hello;"));
		zip = text(null, "/hret/getSFZ", "sfz", new File(docs(o, "sub"), "a.txt").getPath(), "exname", "one", "excode",
				l.getId() + "");
		// A single file is prepared on its own, and the reply gives a path that exists on disk.
		assertTrue(zip, zip.startsWith("1,") && new File(zip.substring(2)).isFile());
	}

	@Test
	public void linkRulesWrongCodeExpiredUnknown() throws Exception {
		String o = user("o", "isGenerateLink=1");
		ExternalLinkInfo l = info(link(login(o, "123456")));
		String code = l.getUrl().substring(l.getUrl().lastIndexOf('/') + 1);
		// A wrong fetch code answers "0".
		assertEquals("0", text(null, "/hret/chRd", "exCode", code, "fCode", l.getFetchCode() + "x"));
		jt.update("update external_link_info set EndTime='2020-01-01' where ID=?", l.getId());
		// Once EndTime is past, the right code answers "2".
		assertEquals("2", text(null, "/hret/chRd", "exCode", code, "fCode", l.getFetchCode()));
		// Unknown codes and a bare POST all redirect to /404.html.
		assertEquals("/404.html", go(null, "/hret/0000000000").getResponse().getRedirectedUrl());
		assertEquals("/404.html", go(null, "/hret/12345").getResponse().getRedirectedUrl());
		assertEquals("/404.html", go(null, "POST /hret/sharelist").getResponse().getRedirectedUrl());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void adminListsBrowsesAndDeletesLinks() throws Exception {
		String o = user("o", "isGenerateLink=1");
		ExternalLinkInfo l = info(link(login(o, "123456")));
		// Renames the link after its owner so the admin list's name filter finds it.
		jt.update("update external_link_info set Name=? where ID=?", o, l.getId());
		MockHttpSession a = admin();
		List<ExternalLinkInfo> list = (List<ExternalLinkInfo>) attr(go(a, "/linkmanage/ajaxList", "name", o), "SRModel");
		assertEquals(l.getId(), list.get(0).getId());
		// The browse page echoes the link URL as its title.
		assertEquals(l.getUrl(), attr(go(a, "/linkfilesmap/setSystemFilePath", "linkId", l.getId() + "", "url", l.getUrl()),
				"urlTitle"));
		assertTrue(text(a, "/linkfilesmap/getDirNodes", "linkId", l.getId() + "").contains("\"name\":\"docs\""));
		String sub = docs(o, "sub").getPath();
		// Child nodes carry absolute file paths.
		assertTrue(text(a, "/linkfilesmap/getDirNodes", "filePath", docs(o, "").getPath(), "id", "1", "linkId", l.getId() + "")
				.contains("\"filePath\":\"" + sub + "\""));
		assertTrue(text(a, "/linkfilesmap/getDirNodes", "filePath", sub, "id", "2", "linkId", l.getId() + "").contains("\"name\":\"a.txt\""));
		assertEquals("1", text(a, "/linkmanage/delete", "ids", l.getId() + ""));
		assertEquals(0, jt.queryForInt("select count(*) from external_link_info where ID=?", l.getId()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sendAndReadMessages() throws Exception {
		String o = user("o", null), b = user("b", null);
		MockHttpSession s = login(o, "123456");
		assertView(go(s, "/message/sendMessageWin"));
		assertTrue(text(s, "/message/getTeamDefault").matches("\\d+\\|.+"));
		assertEquals(b, ((List<User>) attr(go(s, "/message/userResourceList", "teamId", "1", "teamName", b), "userList"))
				.get(0).getLoginName());
		// Sending only to oneself answers "2".
		assertEquals("2", text(s, "/message/sendMessage", "allValue", o, "content", "self"));
		// A list that includes the sender is still accepted ("1").
		assertEquals("1", text(s, "/message/sendMessage", "allValue", b + "," + o, "content", "m1"));
		assertEquals("1", text(s, "/message/sendMessage", "allValue", b, "content", "m2"));
		MockHttpSession bs = login(b, "123456");
		assertEquals("1", text(bs, "/message/checkNull"));
		assertEquals("1", text(bs, "/message/haveMsg"));
		MvcResult r = go(bs, "/message/viewMsg");
		// Two unread messages, so another follows the first.
		assertEquals("1", r.getRequest().getAttribute("haveNext"));
		String seen = ((Message) attr(r, "message")).getContent() + text(bs, "/message/nextMsg");
		// The first content is followed by nextMsg's "sender,time,content,flag" reply. The order
		// of m1 and m2 is not fixed, and the final 0 means nothing follows.
		assertTrue(seen, seen.matches("m[12]" + o + ",[-0-9 :]+,m[12],0") && seen.contains("m1") && seen.contains("m2"));
		// With nothing left, nextMsg answers ",0".
		assertEquals(",0", text(bs, "/message/nextMsg"));
		assertEquals("0", text(bs, "/message/haveMsg"));
		assertEquals("0", text(bs, "/message/checkNull"));
	}
}
