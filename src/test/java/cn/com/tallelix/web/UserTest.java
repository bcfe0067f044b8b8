/*
 * Runs the /user handlers as the seeded admin and checks their effects outside the replies: rows
 * read through the jt_cloud JdbcTemplate, GlobalCache maps, user folders on disk and manlog audit
 * rows. Requests go through go() and text(), which post name/value pairs in the field session s.
 * Most tests make fresh users with add(), named by name() so that all of them share the run prefix
 * RUN and can be searched by it. teamAndRes() writes teams and resources straight into the tables
 * and then reloads the CacheService maps so the handlers see them. setUp gives every test a new
 * admin session, and ownPassword replaces it with the new user's session.
 */
package cn.com.tallelix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import base.GlobalCache;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.CacheService;

/** The /user jobs as the seeded admin runs them; users made here are named ut<run><n>. */
public class UserTest extends WebTestBase {
	/**
	 * 60466176 is 36^5, so the remainder written in base 36 is at most five characters and RUN is
	 * at most seven, e.g. "ut" plus "k3x9a".
	 */
	private static final String RUN = "ut" + Long.toString(System.currentTimeMillis() % 60466176L, 36);
	/**
	 * Static, because JUnit builds a new instance per test; the counter keeps running across all
	 * tests of the class, so names never repeat within a run.
	 */
	private static int n;
	private MockHttpSession s;
	private JdbcTemplate jt;

	@Before
	public void setUp() throws Exception {
		s = admin();
		jt = wac.getBean("jt_cloud", JdbcTemplate.class);
	}

	/**
	 * kv alternates name and value; an odd count makes kv[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private MvcResult go(String url, String... kv) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b = post(url).session(s);
		for (int i = 0; i < kv.length; i += 2) {
			b.param(kv[i], kv[i + 1]);
		}
		return mvc.perform(b).andReturn();
	}

	private String text(String url, String... kv) throws Exception {
		return go(url, kv).getResponse().getContentAsString();
	}

	private String name() {
		// Pre-increment, so the first name of a run ends in 1, e.g. RUN "ut4kz2" gives ut4kz21,
		// then ut4kz22.
		return RUN + (++n);
	}

	/** Adds a user through /user/addUser and returns its id. */
	private String add(String name) throws Exception {
		// Every user made here gets a 2 G space limit, no encryption and no MAC binding; later
		// checks such as left space "2" rely on these values.
		String r = text("/user/addUser", "user.loginName", name, "user.nickname", "nk" + name, "user.spaceLimit", "2",
				"spaceUnit", "G", "user.encrypt", "0", "user.bindingMac", "0");
		// A successful add answers "1_" followed by the new id; the message shows the reply when
		// it does not match.
		assertTrue(r, r.matches("1_\\d+"));
		// Drops the "1_" prefix, e.g. "1_57" gives "57".
		return r.substring(2);
	}

	private int count(String sql, Object... args) {
		return jt.queryForObject(sql, Integer.class, args);
	}

	/**
	 * Counts audit rows for one menu id and target name; tests use it to expect a fixed number of
	 * log rows per action.
	 */
	private int logs(int menuId, String target) {
		return count("select count(*) from manlog where MenuID=? and TargetName=?", menuId, target);
	}

	/** A team with its team resource, and a public resource; returns {teamId, publicResId}. */
	private int[] teamAndRes(String name) throws Exception {
		// The insert returns no key, so the team id is read back as the largest TeamID carrying
		// that name.
		jt.update("insert into team (TeamName, TeamType) values (?, 0)", name);
		int team = count("select max(TeamID) from team where TeamName=?", name);
		// Type 1 resource owned by the team, then a type 0 public resource with no owner, named
		// with a "p" suffix.
		jt.update("insert into resource (ResName, ResType, ResOwner) values (?, 1, ?)", name, team);
		jt.update("insert into resource (ResName, ResType) values (?, 0)", name + "p");
		int res = count("select max(ResourceID) from resource where ResName=?", name + "p");
		CacheService cs = wac.getBean(CacheService.class);
		// The reloads make the handlers see the rows inserted above; the group map is cached
		// before the group tree is built from it.
		cs.cacheGroupMap();
		cs.getGroupTreeMap();
		cs.cacheResourceMap();
		return new int[] { team, res };
	}

	@Test
	public void licenceGateRefusesWithTheSeededRow() throws Exception {
		// These licence answers are the ones expected for the seeded licence row; the add-user
		// form still forwards to an existing JSP and sets an option attribute.
		assertEquals("0", text("/authlock/getUserLimit"));
		assertTrue(text("/authlock/getUsersLimit", "cursize", "1").startsWith("0,"));
		MvcResult r = go("/user/addUserFwd");
		assertView(r);
		assertNotNull(r.getRequest().getAttribute("option"));
	}

	@Test
	public void addOneUser() throws Exception {
		String name = name();
		// "1" means the name and nickname are free; nameRules checks the other codes.
		assertEquals("1", text("/user/validateUserName", "userName", name, "nk", "nk" + name));
		String id = add(name);
		// A new user has type 2, a type 2 private resource named after the login, a permission 7
		// link to it, membership of team 1, a folder under UserRes, a cache entry and one log row
		// for menu 100.
		assertEquals(2, count("select UserType from user where UserID=?", id));
		assertEquals(1, count("select count(*) from resource where ResType=2 and ResOwner=? and ResName=?", id, name));
		assertEquals(1, count("select count(*) from userresmap where UserID=? and Permission=7", id));
		assertEquals(1, count("select count(*) from userteammap where UserID=? and TeamID=1", id));
		assertTrue(new File(GlobalCache.options.getDefaultResPath() + "/UserRes/" + name).isDirectory());
		assertEquals(name, GlobalCache.userIdCacheMap.get(new Integer(id)).getLoginName());
		assertEquals(1, logs(100, name));
	}

	@Test
	public void nameRules() throws Exception {
		String name = name();
		add(name);
		// Adding an existing login name answers "2_0" and leaves a single row, as the next line
		// checks.
		assertEquals("2_0", text("/user/addUser", "user.loginName", name, "user.nickname", "other" + name,
				"user.spaceLimit", "2", "spaceUnit", "G", "user.encrypt", "0", "user.bindingMac", "0"));
		assertEquals(1, count("select count(*) from user where LoginName=?", name));
		assertEquals("0", text("/user/validateUserName", "userName", name));
		assertEquals("2", text("/user/validateUserName", "userName", ""));
		assertEquals("4", text("/user/validateUserName", "userName", name(), "nk", "nk" + name));
		assertEquals("2", text("/user/validateNickName", "ud", "1", "nk", "nk" + name));
		assertEquals("1", text("/user/validateNickName", "ud", "1", "nk", name()));
		String ok = name();
		// Each non-blank line comes back as name,code: 0 for a free name, 1 for a repeat in the
		// list, 3 for an existing user, 4 for a slash (echoed encoded as a%2Fb) and 5 for the
		// 17-character name; the empty line gets no entry.
		assertEquals(ok + ",0;" + ok + ",1;" + name + ",3;a%2Fb,4;abcdefghijklmnopq,5",
				text("/user/validateUsersName", "addUsersArea", ok + "\n" + ok + "\n\n" + name + "\na/b\nabcdefghijklmnopq"));
	}

	@Test
	public void addUsersInBatch() throws Exception {
		String a = name(), b = name();
		// Batch names are comma-separated, each optionally "login|nickname": a gets "nk" plus its
		// name and b gets none; the reply is the count made, here "2".
		assertEquals("2", text("/user/addUser", "fromAdds", "1", "loginNames", a + "|nk" + a + "," + b,
				"usersSpaceUnit", "M", "user.spaceLimit", "5", "user.encrypt", "1", "user.bindingMac", "0"));
		assertEquals("nk" + a, jt.queryForObject("select nickname from user where LoginName=?", String.class, a));
		assertEquals(1, count("select count(*) from resource where ResName=? and SpaceUnit='M' and SpaceLimit=5 and Encrypt=1", b));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listSearchAndPickers() throws Exception {
		String a = name(), b = name();
		String ida = add(a);
		add(b);
		int team = teamAndRes(RUN + "t" + n)[0];
		text("/user/saveUserTeam", "userId", ida, "allValue", team + "_0");
		// pageSize 1 returns one user in the list, while the pagination total counts every match,
		// at least the two just added.
		MvcResult r = go("/user/ajaxList", "user.pinYin", RUN, "pageSize", "1", "selectTeamOption", "-1");
		assertView(r);
		assertEquals(1, ((List<User>) r.getRequest().getAttribute("userList")).size());
		assertTrue(((base.Pagination) r.getRequest().getAttribute("pagination")).getTotalRecord() >= 2);
		// Inserts a row with IsLDAP 2 under the run prefix; the loop then requires every user
		// listed for the prefix to report IsLDAP 1.
		jt.update("insert into user (LoginName, nickname, IsLDAP, UserType) values (?, ?, 2, 2)", RUN + "ldap", RUN + "ldap");
		for (User u : (List<User>) go("/user/ajaxList", "user.pinYin", RUN, "pageSize", "100").getRequest().getAttribute("userList")) {
			assertEquals(1, u.getIsLDAP().intValue());
		}
		// Filtering by the team returns only a, whose left space "2" comes from the 2 G limit set
		// by add().
		r = go("/user/ajaxList", "selectTeamOption", team + "", "user.orderType", "1");
		List<User> l = (List<User>) r.getRequest().getAttribute("userList");
		assertEquals(1, l.size());
		assertEquals(a, l.get(0).getLoginName());
		assertEquals("2", l.get(0).getLeftSpace());
		assertTrue(text("/user/getTeamSelectList").contains("\"key\":\"" + team + "\""));
		assertTrue(text("/user/groupTree").contains("\"id\":\"" + team + "\""));
		assertView(go("/user/userResourceList"));
		r = go("/user/onlineList", "selectTeamOption", "-1", "pyName", b);
		assertView(r);
		assertEquals(b, ((List<User>) r.getRequest().getAttribute("userList")).get(0).getLoginName());
		// The admin session gets an empty answer here; ownPassword expects "1" for an ordinary
		// user.
		assertEquals("", text("/user/checkUserLogin"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nextPageKeepsTheSearch() throws Exception {
		// Only a and c contain "zzq", so the search matches two users and page 2 at page size 1
		// exists.
		String a = name() + "zzq", b = name(), c = name() + "zzq";
		add(a);
		add(b);
		add(c);
		String page = render(go("/user/ajaxList", "user.pinYin", "zzq", "pageSize", "1", "selectTeamOption", "-1"));
		// Finds the pager's script, which builds the next URL as a literal, the page variable obj,
		// and a second literal.
		Matcher m = Pattern.compile("self.location='([^']*)'\\+obj\\+'([^']*)'").matcher(page);
		assertTrue(page, m.find());
		// Puts page 2 in place of obj and turns the script's \x26 and \x25 escapes back into & and
		// %; the expected first user on page 2 is a.
		MvcResult r = follow(s, (m.group(1) + "2" + m.group(2)).replace("\\x26", "&").replace("\\x25", "%"));
		assertEquals(a, ((List<User>) r.getRequest().getAttribute("userList")).get(0).getLoginName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pageSizeSelectKeepsTheSearch() throws Exception {
		// b contains "zz" but not "zzs", so a list without the search would show b and fail the
		// loop below.
		String a = name() + "zzs", b = name() + "zz", c = name() + "zzs";
		add(a);
		add(b);
		add(c);
		String page = render(go("/user/ajaxList", "user.pinYin", "zzs", "pageSize", "1", "selectTeamOption", "-1"));
		Matcher m = Pattern.compile("self.location='([^']*)'\\+1\\+'([^']*)'\\+obj.value").matcher(page);
		assertTrue(page, m.find());
		// Page 1 takes the place of the fixed 1 and 10 takes the place of the selected page size,
		// obj.value.
		MvcResult r = follow(s, (m.group(1) + "1" + m.group(2) + "10").replace("\\x26", "&").replace("\\x25", "%"));
		List<String> names = new ArrayList<String>();
		for (User u : (List<User>) r.getRequest().getAttribute("userList")) {
			assertTrue(u.getLoginName(), u.getLoginName().contains("zzs"));
			names.add(u.getLoginName());
		}
		assertTrue(names.toString(), names.contains(a) && names.contains(c));
	}

	@Test
	public void goButtonSendsTheTypedPage() throws Exception {
		String page = render(go("/user/ajaxList", "pageSize", "1", "selectTeamOption", "-1"));
		Matcher m = Pattern.compile("name=\"go\" onclick=\"javascript:goto\\(([^,]*),").matcher(page);
		assertTrue(page, m.find());
		// The go button must pass the typed value of the pageNum field as the first argument of
		// goto.
		assertEquals("document.getElementById('pageNum').value", m.group(1));
	}

	@Test
	public void onlineListShowsWhoIsLoggedIn() throws Exception {
		String a = name();
		add(a);
		// The new user logs in with the default password 123456 so that the online list shows
		// them.
		assertNotNull(login(a, "123456"));
		String page = render(go("/user/onlineList", "selectTeamOption", "-1", "pyName", a));
		// The status cell "在线" must follow that user's nickname cell in the rendered row.
		assertTrue(page, page.contains("<td>nk" + a + "</td>\n<td>在线</td></tr>"));
	}

	@Test
	public void editUsers() throws Exception {
		String a = name(), b = name();
		String ida = add(a), idb = add(b);
		MvcResult r = go("/user/editUserFwd", "id", ida);
		assertView(r);
		// A single edit answers "1" and changes the nickname, MAC binding, and the private
		// resource's limit, unit and encryption, logged once under menu 101.
		assertEquals("1", text("/user/editUser", "user.id", ida, "user.nickname", "new" + a, "user.spaceLimit", "3",
				"spaceUnit", "M", "user.encrypt", "1", "user.bindingMac", "1", "user.isStop", "0"));
		assertEquals(1, count("select count(*) from user where UserID=? and nickname=? and BindingMac=1", ida, "new" + a));
		assertEquals(1, count("select count(*) from resource where ResOwner=? and ResType=2 and SpaceLimit=3 and Encrypt=1", ida));
		assertEquals(1, logs(101, a));
		// A batch edit takes comma-separated ids in allValue and applies the stop flag to both
		// users; BindingMac for a stays 1.
		assertEquals("1", text("/user/editUser", "allValue", ida + "," + idb, "user.spaceLimit", "4", "spaceUnit", "G",
				"user.isStop", "1", "bindingMacAll", "1", "encryptAll", "1"));
		assertEquals(2, count("select count(*) from user where UserID in (?,?) and isStop=1", ida, idb));
		assertEquals(1, count("select BindingMac from user where UserID=?", ida));
		// Sets a stored MAC and clears FirstLogin so that both resets below show a change.
		jt.update("insert into userstat (UserId, Mac) values (?, 'AA')", ida);
		jt.update("update user set FirstLogin=0 where UserID=?", ida);
		assertEquals("1", text("/user/resetUserPwd", "userId", ida));
		assertEquals("1", text("/user/resetBindMac", "userId", ida));
		assertEquals(1, count("select FirstLogin from user where UserID=?", ida));
		// Resetting the binding leaves an empty Mac in userstat; resetting the password sets
		// FirstLogin back to 1.
		assertEquals("", jt.queryForObject("select Mac from userstat where UserId=?", String.class, ida));
		assertView(go("/user/batchEditUserPage"));
		// The link edit sets isGenerateLink to 1 for b and logs one row under menu 111.
		assertEquals("1", text("/user/editLinkUser", "allValue", idb));
		assertEquals(1, count("select isGenerateLink from user where UserID=?", idb));
		assertEquals(1, logs(111, b));
	}

	@Test
	public void deleteUsers() throws Exception {
		String a = name(), b = name(), c = name();
		String ida = add(a), idb = add(b), idc = add(c);
		assertView(go("/user/delUserFwd", "id", ida));
		// With delResFromDisc 1 the delete removes the user row, its private resource and its
		// folder, logged under menu 102.
		assertEquals("1", text("/user/delUser", "userId", ida, "delResFromDisc", "1"));
		assertEquals(0, count("select count(*) from user where UserID=?", ida));
		assertEquals(0, count("select count(*) from resource where ResOwner=? and ResType=2", ida));
		assertFalse(new File(GlobalCache.options.getDefaultResPath() + "/UserRes/" + a).exists());
		assertEquals(1, logs(102, a));
		// Empties the dustbin first so that the count of two below holds whatever earlier runs
		// left.
		text("/user/clearUserDustbin");
		text("/user/saveUserDustbin", "userId", idb, "userInfo", b + ",,0,0");
		text("/user/saveUserDustbin", "userId", idc, "userInfo", c + ",,0,0");
		assertEquals(2, ((List<?>) go("/user/ajaxList").getRequest().getAttribute("delUserMap")).size());
		// Removing c from the dustbin answers "0"; the type 1 delete below then removes only b.
		assertEquals("0", text("/user/delUserDustbin", "userId", idc, "userStop", "0"));
		text("/user/delUserCheckAll", "type", "0");
		assertView(go("/user/delUsersFwd"));
		assertEquals("1", text("/user/delUser", "type", "1"));
		assertEquals(0, count("select count(*) from user where UserID=?", idb));
		assertEquals(1, count("select count(*) from user where UserID=?", idc));
		// This delete passes no delResFromDisc, so b's folder stays on disk.
		assertTrue(new File(GlobalCache.options.getDefaultResPath() + "/UserRes/" + b).isDirectory());
		assertEquals("2", text("/user/validateUserName", "userName", b));
	}

	@Test
	public void teamsOfAUser() throws Exception {
		String a = name();
		String id = add(a);
		int team = teamAndRes(RUN + "t" + n)[0];
		// n has not moved since the team was made, so tn is the name teamAndRes gave the team.
		String tn = RUN + "t" + n;
		assertEquals("1", text("/user/saveUserTeam", "userId", id, "allValue", team + "_0"));
		// Saving a team for the user removes their default membership of team 1, logged under menu
		// 105.
		assertEquals(0, count("select count(*) from userteammap where UserID=? and TeamID=1", id));
		assertEquals(1, logs(105, a));
		// Role 2 in the team raises UserType to 3 and links the user to the team's resource with
		// permission 7, logged under menu 106.
		text("/user/setUserTeamRole", "userId", id, "teamId", team + "", "roleId", "2");
		assertEquals(3, count("select UserType from user where UserID=?", id));
		assertEquals(1, count("select count(*) from userresmap r, resource s where r.ResourceID=s.ResourceID and r.UserID=? and s.ResOwner=? and s.ResType=1 and r.Permission=7", id, team));
		assertEquals(1, logs(106, a));
		MvcResult r = go("/user/userGroupFwd", "id", id);
		assertView(r);
		// The first entry joins the team id and the team name with the fixed separator strings
		// that the view expects.
		assertEquals(team + "1416557476638" + tn + "14165574766372", ((List<?>) r.getRequest().getAttribute("resStrList")).get(0));
		r = go("/user/getGroupListByUser", "userId", id);
		assertView(r);
		assertEquals(tn, ((List<cn.com.tallelix.po.Team>) r.getRequest().getAttribute("groupList")).get(0).getTeamName());
		assertEquals("1", text("/user/delUserTeam", "userId", id, "option", team + ""));
		// Removing the last team puts the user back in team 1 with type 2, and logs under menu
		// 107.
		assertEquals(1, count("select count(*) from userteammap where UserID=? and TeamID=1", id));
		assertEquals(2, count("select UserType from user where UserID=?", id));
		assertEquals(1, logs(107, a));
		// Logged in as itself, the ordinary user lands on /pan/index rather than the admin pages.
		assertEquals("/pan/index", mvc.perform(get("/user/index").session(login(a, "123456"))).andReturn()
				.getResponse().getForwardedUrl());
	}

	@Test
	public void resourcesOfAUser() throws Exception {
		String a = name();
		String id = add(a);
		int[] tr = teamAndRes(RUN + "t" + n);
		// Each allValue entry is id_type_permission: permission 7 on the public resource and 1 on
		// the team resource; the count of 3 includes the private resource link made by add().
		assertEquals("1", text("/user/saveUserResource", "userId", id, "allValue", tr[1] + "_0_7," + tr[0] + "_1_1"));
		assertEquals(3, count("select count(*) from userresmap where UserID=?", id));
		// One log row per resource saved, hence two under menu 108.
		assertEquals(2, logs(108, a));
		// resId here is id_type without the permission part.
		text("/user/setUserResPermission", "userId", id, "resId", tr[1] + "_0", "perId", "1");
		assertEquals(1, count("select Permission from userresmap where UserID=? and ResourceID=?", id, tr[1]));
		assertEquals(1, logs(109, a));
		MvcResult r = go("/user/userResFwd", "id", id);
		assertView(r);
		assertEquals(2, ((List<?>) r.getRequest().getAttribute("resStrList")).size());
		assertView(go("/user/getResListByUser", "userId", id));
		assertEquals("1", text("/user/delUserRes", "userId", id, "option", tr[1] + "_0"));
		assertEquals("1", text("/user/delUserRes", "userId", id, "option", tr[0] + "_1"));
		// After both deletes only the private resource link from add() remains, with one log row
		// per delete under menu 110.
		assertEquals(1, count("select count(*) from userresmap where UserID=?", id));
		assertEquals(2, logs(110, a));
	}

	@Test
	public void ownPassword() throws Exception {
		String a = name();
		String id = add(a);
		// Replaces the admin session, so go() and text() now act as the new user.
		s = login(a, "123456");
		assertEquals("1", text("/user/checkUserLogin"));
		assertView(go("/user/editPwdForward"));
		assertEquals("1", text("/user/checkOrigPwd", "oldpwd", "123456"));
		assertEquals("0", text("/user/checkOrigPwd", "oldpwd", "bad"));
		// A wrong old password answers oldPassWordNotSame; a right one answers success.
		assertEquals("oldPassWordNotSame", text("/user/editPasswd", "user.oldPasswd", "bad", "user.userRepPasswd", "x"));
		assertEquals("success", text("/user/editPasswd", "user.oldPasswd", "123456", "user.userRepPasswd", "pw2"));
		// Confirming the current password answers empty text; the replaced one answers
		// oldPassWordNotSame.
		assertEquals("", text("/user/comfirmPassWord", "pwd", "pw2"));
		assertEquals("oldPassWordNotSame", text("/user/comfirmPassWord", "pwd", "123456"));
		assertNotNull(login(a, "pw2"));
	}
}
