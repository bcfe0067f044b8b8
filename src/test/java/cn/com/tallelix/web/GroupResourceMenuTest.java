/*
 * Drives the team (/userGroup), public resource (/userresource) and menu (/menu) handlers through
 * MockMvc, each test starting in a fresh admin session. Results are checked in the response text,
 * request attributes, database rows read through jt_cloud, folders under the default resource
 * path, and GlobalCache. Names are made unique with a per-run prefix and a counter, so repeated
 * runs do not collide. The helpers team, res and user create fixtures and return their ids. run,
 * text and page all send requests with session s, which a test may replace with another user's
 * login.
 */
package cn.com.tallelix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import base.GlobalCache;
import base.Pagination;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.web.form.Form;

/** Teams (/userGroup), public resources (/userresource) and menus (/menu) as the admin runs them. */
@SuppressWarnings("unchecked")
public class GroupResourceMenuTest extends WebTestBase {
	/**
	 * "grm" plus the current time in base 36, computed once per JVM; name() appends an increasing
	 * counter, e.g. "grmk3x9a1", "grmk3x9a2".
	 */
	private static final String P = "grm" + Long.toString(System.currentTimeMillis(), 36);
	/**
	 * Static because JUnit creates a new instance for each test; an instance field would restart
	 * at 0 and repeat names within one run.
	 */
	private static int seq;
	@Resource
	private JdbcTemplate jt_cloud;
	@Resource
	private CacheService cacheService;
	/**
	 * Set before each test by logIn; a test that assigns a different login's session here makes
	 * later helper calls act as that user.
	 */
	private MockHttpSession s;

	@Before
	public void logIn() throws Exception {
		s = admin();
	}

	private static String name() {
		return P + (++seq);
	}

	private MvcResult run(MockHttpServletRequestBuilder b) throws Exception {
		// Every helper request carries s, so the acting user is whoever s currently belongs to.
		return mvc.perform(b.session(s)).andReturn();
	}

	private String text(MockHttpServletRequestBuilder b) throws Exception {
		return run(b).getResponse().getContentAsString();
	}

	private MvcResult page(MockHttpServletRequestBuilder b) throws Exception {
		MvcResult r = run(b);
		// page is for handlers that render a view; text is for handlers that write a plain reply.
		assertView(r);
		return r;
	}

	/**
	 * Unchecked cast: T is inferred from the caller's target type, so a wrong attribute type only
	 * fails when the value is used.
	 */
	private static <T> T attr(MvcResult r, String name) {
		return (T) r.getRequest().getAttribute(name);
	}

	private static File folder(String kind, String name) {
		// kind is "GroupRes" for team folders or "PubRes" for public resource folders, both under
		// the cached DefaultResPath.
		return new File(GlobalCache.options.getDefaultResPath() + "/" + kind + "/" + name);
	}

	/** Adds a team through saveTeam and returns its id. */
	private String team(String name, String parentId) throws Exception {
		// The reply is split on "&&&&&": index 0 is the status "0", index 1 the new id, index 2
		// the echoed name; e.g. "0&&&&&42&&&&&grmk3x9a1" returns "42". An empty parentId makes a
		// top-level team.
		String[] r = text(post("/userGroup/saveTeam").param("team.teamName", name).param("team.parentId", parentId)
				.param("team.spaceLimit", "10").param("team.spaceUnit", "G").param("team.encrypt", "0")).split("&&&&&");
		assertEquals("0", r[0]);
		assertEquals(name, r[2]);
		return r[1];
	}

	/** Adds a public resource through addResource and returns its id. */
	private String res(String name) throws Exception {
		String r = text(post("/userresource/addResource").param("resourceManagement.resName", name)
				.param("resourceManagement.spaceLimit", "10").param("spaceUnitDrop", "G").param("resourceManagement.encrypt", "0"));
		// The reply must be "1_" followed by digits; substring(2) drops the prefix, so "1_57"
		// returns "57".
		assertTrue(r, r.matches("1_\\d+"));
		return r.substring(2);
	}

	/** A web-client user in the default team. */
	private String user() throws Exception {
		String n = name();
		// The user is inserted directly with UserType 2 and mapped to team 1 with role 0, skipping
		// the handlers.
		jt_cloud.update("insert into user (LoginName, UserName, nickname, UserType) values (?,?,?,2)", n, n, n);
		int id = jt_cloud.queryForInt("select UserID from user where LoginName=?", n);
		jt_cloud.update("insert into userteammap (UserID, TeamID, Role) values (?,1,0)", id);
		// The cache is reloaded because the handlers look users up there and would not see the
		// direct insert.
		cacheService.cacheUser();
		return id + "";
	}

	@Test
	public void tabPagesOpenFromTheMenus() throws Exception {
		// Each pair is a module and the manage value for one tab.
		String[][] tabs = { { "usergroup", "userGroup" }, { "userresource", "resourceManage" }, { "menu", "menuManage" } };
		for (String[] t : tabs) {
			// /menu/index only forwards, and MockMvc records a forward without following it, so
			// the next request repeats the forward by hand with the same attributes.
			MvcResult r = run(get("/menu/index").param("module", t[0]).param("manage", t[1]));
			assertEquals("/menu/list", r.getResponse().getForwardedUrl());
			assertFalse(((List<Menu>) attr(r, "operateList")).isEmpty());
			r = run(get("/menu/list").requestAttr("module", t[0]).requestAttr("top", attr(r, "top")).requestAttr("left", t[1]));
			assertView(r);
		}
	}

	@Test
	public void addTeamMakesItsFolderAndListsIt() throws Exception {
		assertView(run(get("/userGroup/addUserGroupFwd").param("teamid", "").param("teamname", "")));
		String n = name();
		// "0" means the name is free; after the team is created the same check returns "-301".
		assertEquals("0", text(get("/userGroup/checkDirectoryExist").param("teamname", n).param("parentid", "0")));
		String id = team(n, "");
		assertTrue(folder("GroupRes", n).isDirectory());
		assertEquals("-301", text(get("/userGroup/checkDirectoryExist").param("teamname", n).param("parentid", "0")));
		boolean listed = false;
		for (Team t : (List<Team>) attr(page(get("/userGroup/ajaxList")), "userGroupList")) {
			// |= keeps the result true once any listed team matches both the id and the space
			// limit of 10.
			listed |= t.getId().toString().equals(id) && t.getSpaceLimit() == 10;
		}
		assertTrue(listed);
		String child = name();
		team(child, id);
		// "-1" is the answer for a team that has a child.
		assertEquals("-1", text(get("/userGroup/GroupIsparent").param("teamid", id)));
		MvcResult r = page(get("/userGroup/ajaxChildList").param("id", id).param("level", "1"));
		assertEquals(child, ((List<Team>) attr(r, "userGroupList")).get(0).getTeamName());
		// The requested level 1 comes back as 2 for the child rows.
		assertEquals(2, (int) attr(r, "level"));
		r = page(get("/userGroup/ajaxgetChildResList").param("id", id).param("level", "0"));
		assertEquals(child, ((List<Team>) attr(r, "userGroupList")).get(0).getTeamName());
	}

	@Test
	public void childTeamWithoutAResourceIsListed() throws Exception {
		String id = team(name(), "");
		team(name(), id);
		// This team is inserted without going through saveTeam, so it has no resource, yet both
		// child listings must still count it, giving 2.
		jt_cloud.update("insert into team (TeamName, ParentID, TeamType) values (?,?,0)", name(), id);
		assertEquals(2, ((List<Team>) attr(page(get("/userGroup/ajaxChildList").param("id", id).param("level", "1")), "userGroupList")).size());
		assertEquals(2, ((List<Team>) attr(page(get("/userGroup/ajaxgetChildResList").param("id", id).param("level", "0")), "userGroupList")).size());
	}

	@Test
	public void teamResourcesPageAfterTheFirst() throws Exception {
		team(name(), "");
		team(name(), "");
		// Both requests use the same order. The second row of a two-row page must equal the only
		// row of page 2 when the page size is 1.
		List<Team> two = attr(page(get("/userresource/ajaxList").param("resType", "1").param("orderType", "1").param("pageSize", "2")), "userGroupList");
		List<Team> second = attr(page(get("/userresource/ajaxList").param("resType", "1").param("orderType", "1").param("pageSize", "1")
				.param("currentPage", "2")), "userGroupList");
		assertEquals(1, second.size());
		assertEquals(two.get(1).getId(), second.get(0).getId());
	}

	@Test
	public void teamManagerListsOnlyTheTeamsHeManages() throws Exception {
		// c is a child of a new top-level team, and m is the login name for a new user.
		String c = team(name(), team(name(), "")), m = name();
		// The first two characters of the addUser reply are dropped to leave the new user's id.
		String uid = text(post("/user/addUser").param("user.loginName", m).param("user.spaceLimit", "1").param("spaceUnit", "G")).substring(2);
		// allValue takes "teamId_role," entries; role 2 on c is the one that makes the user its
		// manager.
		run(post("/user/saveUserTeam").param("userId", uid).param("allValue", c + "_2,"));
		MockHttpSession ms = login(m, "123456");
		MvcResult r = mvc.perform(get("/userGroup/ajaxList").session(ms)).andReturn();
		// Two teams are expected: c and the default team, which the later check shows as the
		// single TeamType 1 entry.
		assertEquals(2, ((List<Team>) attr(r, "userGroupList")).size());
		assertEquals(2, ((Pagination) attr(r, "pagination")).getTotalRecord());
		List<Team> res = attr(mvc.perform(get("/userresource/ajaxList").param("resType", "1").session(ms)).andReturn(), "userGroupList");
		assertEquals(c, res.get(0).getId() + "");
		// no longer managing a team: only the default team, and no team resources
		run(post("/user/delUserTeam").param("userId", uid).param("option", c));
		// Logging in again builds a session from the changed memberships; the old session would
		// keep the former team list.
		ms = login(m, "123456");
		List<Team> l = attr(mvc.perform(get("/userGroup/ajaxList").session(ms)).andReturn(), "userGroupList");
		assertEquals(1, l.size());
		assertEquals(1, l.get(0).getTeamType().intValue());
		assertTrue(((List<?>) attr(mvc.perform(get("/userresource/ajaxList").param("resType", "1").session(ms)).andReturn(), "userGroupList")).isEmpty());
	}

	@Test
	public void deletePageRefusesATeamWithSubTeams() throws Exception {
		String n = name(), id = team(n, "");
		team(name(), id);
		String page = render(run(get("/userGroup/delTeamFwd").param("teamid", id).param("teamname", n)));
		// The regex pulls the GET URL out of the delete form's onsubmit script, which alerts and
		// cancels when the response is '-1'. Calling that URL must give "-1" because the team has
		// a sub-team.
		Matcher m = Pattern.compile("onsubmit=\"[^\"]*open\\('GET','([^']*)'[^\"]*x.responseText=='-1'\\)\\{alert\\([^\"]*return false\\}\"")
				.matcher(page);
		assertTrue(page, m.find());
		assertEquals("-1", text(get(m.group(1))));
	}

	@Test
	public void editTeamChangesItsSpaceAndKeepsTheDefaultTeam() throws Exception {
		String n = name(), id = team(n, "");
		MvcResult r = page(get("/userGroup/editUserGroupFwd").param("teamid", id));
		// A new top-level team is expected to report isParent 1 and treeCount 1.
		assertEquals(1, (int) attr(r, "isParent"));
		assertEquals(1, (int) attr(r, "treeCount"));
		// editTeam replies with status, id, name and a trailing "0", joined by "&&&&&".
		assertEquals("0&&&&&" + id + "&&&&&" + n + "&&&&&0", text(post("/userGroup/editTeam").param("team.id", id)
				.param("team.teamName", n).param("team.parentId", "").param("team.oldParentId", "")
				.param("team.spaceLimit", "20").param("team.spaceUnit", "M")));
		Team t = attr(run(get("/userGroup/editUserGroupFwd").param("teamid", id)), "team");
		assertEquals(20, t.getSpaceLimit().intValue());
		assertEquals("M", t.getSpaceUnit());
		// Team 1 is the default team; editing it with a space limit of 0 must still succeed.
		assertTrue(text(post("/userGroup/editTeam").param("team.id", "1").param("team.teamName", "默认团队")
				.param("team.spaceLimit", "0")).startsWith("0&&&&&1&&&&&"));
		assertTrue(text(get("/userGroup/getTeamDefault")).startsWith("1|"));
	}

	@Test
	public void deleteTeamWithOrWithoutItsFolder() throws Exception {
		String n = name(), id = team(n, "");
		MvcResult r = page(get("/userGroup/delTeamFwd").param("teamid", id).param("teamname", n));
		assertEquals(n, attr(r, "teamname"));
		assertEquals("0", text(get("/userGroup/getTeamToUserCountByTeamId").param("teamid", id)));
		// With delRes 1 both the folder and the team row are gone; with delRes 0 below, the folder
		// is kept.
		assertEquals("0", text(post("/userGroup/delTeam").param("teamid", id).param("delRes", "1")));
		assertFalse(folder("GroupRes", n).exists());
		assertEquals(0, jt_cloud.queryForInt("select count(*) from team where TeamID=?", id));
		String k = name();
		assertEquals("0", text(post("/userGroup/delTeam").param("teamid", team(k, "")).param("delRes", "0")));
		assertTrue(folder("GroupRes", k).isDirectory());
	}

	@Test
	public void allocateUsersToATeam() throws Exception {
		String n = name(), id = team(n, ""), u = user();
		MvcResult r = page(get("/userGroup/allocateUsersFwd").param("teamid", id).param("teamname", n));
		assertTrue(((List<?>) attr(r, "userList")).isEmpty());
		assertFalse(((List<?>) attr(r, "userDefaultList")).isEmpty());
		// teamFrom 1 assigns from the team side: teamId names the team and allValue lists
		// "userId_role," entries.
		run(post("/user/saveUserTeam").param("teamFrom", "1").param("teamId", id).param("allValue", u + "_2,"));
		assertEquals("1", text(get("/userGroup/getUserCount").param("teamid", id)));
		assertEquals("1", text(get("/userGroup/getTeamToUserCountByTeamId").param("teamid", id)));
		r = page(get("/userGroup/getUserListAndResListByTeamID").param("teamid", id));
		assertEquals(1, (int) attr(r, "usercount"));
		assertEquals(1, (int) attr(r, "teamrescount"));
		r = page(get("/userGroup/userListFwd").param("teamid", id).param("username", ""));
		assertEquals(1, ((List<?>) attr(r, "userList")).size());
		assertEquals("0", text(get("/userGroup/getUserIsGroupByRole").param("teamid", id)));
		assertEquals("1", text(get("/userGroup/getUserType")));
	}

	@Test
	public void allocateResourcesToATeam() throws Exception {
		String n = name(), id = team(n, ""), rn = name(), rid = res(rn);
		MvcResult r = page(get("/userGroup/allocateResFwd").param("teamid", id).param("teamname", n));
		// A new team already holds one resource before anything is assigned.
		assertEquals(1, ((List<?>) attr(r, "teamResList")).size());
		boolean listed = false;
		for (ResourceManagement rm : (List<ResourceManagement>) attr(page(get("/userGroup/resListFwd").param("ResID", "0")), "resList")) {
			listed |= rm.getResName().equals(rn);
		}
		assertTrue(listed);
		assertEquals("1", text(post("/userresource/saveResTeam").param("teamFrom", "1").param("teamId", id).param("allValue", rid + "_3,")));
		// After the assignment the count is 2: the team's own resource plus rid.
		assertEquals("2", text(get("/userGroup/getResCount").param("teamid", id)));
		List<Team> teams = attr(page(get("/userresource/findGroupByResourceId").param("id", rid)), "list");
		assertEquals(n, teams.get(0).getTeamName());
		assertEquals(3, teams.get(0).getRole().intValue());
	}

	@Test
	public void aStaleIdFailsTheWholeResourceAssignment() throws Exception {
		String id = team(name(), ""), rid = res(name());
		// The stale id is 1000 above both the largest resource id and the largest team id, so it
		// matches no row of either table.
		int stale = jt_cloud.queryForInt("select greatest(max(ResourceID), (select max(TeamID) from team)) + 1000 from resource");
		// One stale entry makes the reply "2", and the count staying at 1 below shows that rid was
		// not saved either.
		assertEquals("2", text(post("/userresource/saveResTeam").param("teamFrom", "1").param("teamId", id).param("allValue", rid + "_1," + stale + "_1,")));
		assertEquals("1", text(get("/userGroup/getResCount").param("teamid", id)));
	}

	@Test
	public void addListAndEditAPublicResource() throws Exception {
		assertView(run(get("/userresource/addResourcePage")));
		String n = name();
		assertEquals("0", text(get("/userresource/validateResName").param("resName", n)));
		String id = res(n);
		assertTrue(folder("PubRes", n).isDirectory());
		assertEquals("3", text(get("/userresource/validateResName").param("resName", n)));
		MvcResult r = page(get("/userresource/ajaxList").param("resType", "-1"));
		assertEquals(n, ((List<ResourceManagement>) attr(r, "list")).get(0).getResName());
		assertTrue(attr(r, "userGroupList") != null);
		r = page(get("/userresource/appendList").param("resourceManagement.resType", "0").param("currentPage", "1"));
		assertEquals(id, ((List<ResourceManagement>) attr(r, "list")).get(0).getId().toString());
		assertView(run(get("/userresource/editResourcePage").param("id", id)));
		assertEquals("1", text(post("/userresource/editResource").param("resourceManagement.id", id)
				.param("resourceManagement.spaceLimit", "20").param("eidtSpaceUnit", "M").param("resourceManagement.mark", "m")));
		ResourceManagement rm = attr(run(get("/userresource/editResourcePage").param("id", id)), "resourceManagement");
		assertEquals(20, rm.getSpaceLimit().intValue());
		assertEquals("M", rm.getSpaceUnit());
		// An empty space limit is rejected with "2", and the listing afterwards still shows the
		// resource.
		assertEquals("2", text(post("/userresource/editResource").param("resourceManagement.id", id)
				.param("resourceManagement.spaceLimit", "").param("eidtSpaceUnit", "M")));
		assertEquals(n, ((List<ResourceManagement>) attr(page(get("/userresource/ajaxList").param("resType", "-1")), "list")).get(0).getResName());
		assertFalse(((List<Team>) attr(page(get("/userGroup/ajaxList")), "userGroupList")).isEmpty());
	}

	@Test
	public void deleteAPublicResourceWithOrWithoutItsFolder() throws Exception {
		String n = name(), id = res(n), k = name(), kid = res(k);
		assertEquals("0", text(get("/userresource/isDelRes").param("resId", id)));
		assertEquals("0", text(get("/userresource/getUTCount").param("resId", id)));
		assertView(run(get("/userresource/delResourcePage").param("id", id)));
		// isDelete 1 removes the folder; the second delete omits it, and the folder stays.
		assertEquals("1", text(post("/userresource/delResource").param("resId", id).param("isDelete", "1")));
		assertFalse(folder("PubRes", n).exists());
		assertEquals("1", text(get("/userresource/isDelRes").param("resId", id)));
		assertEquals("1", text(post("/userresource/delResource").param("resId", kid)));
		assertTrue(folder("PubRes", k).isDirectory());
	}

	@Test
	public void grantAResourceToTeams() throws Exception {
		String n = name(), t = team(n, ""), id = res(name());
		assertView(run(get("/userresource/setResGroupPage").param("id", id)));
		assertTrue(text(get("/userresource/groupTree")).contains("\"name\":\"" + n + "\""));
		// teamFrom 0 assigns from the resource side, using resId instead of teamId.
		assertEquals("1", text(post("/userresource/saveResTeam").param("teamFrom", "0").param("resId", id).param("allValue", t + "_1,")));
		assertEquals("1", text(post("/userresource/updateResTeamRole").param("resId", id).param("teamId", t).param("perId", "3")));
		assertEquals(3, ((List<Team>) attr(page(get("/userresource/findGroupByResourceId").param("id", id)), "list")).get(0).getRole().intValue());
		assertEquals(1, ((List<?>) attr(run(get("/userresource/setResGroupPage").param("id", id)), "resStrList")).size());
		assertEquals("1", text(get("/userresource/getTeamCountByRes").param("resid", id)));
		assertEquals("1", text(post("/userresource/delResTeam").param("resId", id).param("option", t)));
		assertEquals("0", text(get("/userresource/getTeamCountByRes").param("resid", id)));
		// getTeamID answers "1" for the admin session.
		assertEquals("1", text(get("/userresource/getTeamID")));
	}

	@Test
	public void grantAResourceToUsers() throws Exception {
		String u = user(), id = res(name());
		assertView(run(get("/userresource/setResUserPage").param("id", id)));
		assertTrue(text(get("/userresource/getTeamSelectList")).contains("\"id\":\"userResSelect\""));
		MvcResult r = page(get("/userresource/userResourceList").param("teamId", "1").param("teamName", ""));
		assertTrue(r.getResponse().getContentAsString(), ((List<?>) attr(r, "userList")).size() > 0);
		assertEquals("1", text(post("/userresource/saveUserResource").param("resId", id).param("allValue", u + "_1,")));
		assertEquals(1, ((List<?>) attr(run(get("/userresource/setResUserPage").param("id", id)), "resStrList")).size());
		assertEquals("1", text(post("/userresource/updateUserResource").param("resId", id).param("userId", u).param("roleId", "3")));
		r = page(get("/userresource/findUserByResourceId").param("id", id));
		assertEquals(1, (int) attr(r, "usercount"));
		// After the update, the user's permission on the resource reads 3.
		assertEquals(3, ((List<ResourceManagement>) attr(r, "list")).get(0).getUserPermission().intValue());
		assertEquals("1", text(get("/userresource/getUserCountByRes").param("resid", id)));
		assertEquals("1", text(post("/userresource/delUserRes").param("resId", id).param("option", u)));
		assertEquals("0", text(get("/userresource/getUserCountByRes").param("resid", id)));
	}

	@Test
	public void assignByIdSavesTeamAndUserGrants() throws Exception {
		String t = team(name(), ""), u = user(), id = res(name());
		assertEquals("success", text(post("/userresource/assignedGroupById").param("id", id).param("groupIds", t).param("permissions", "1")));
		assertEquals("success", text(post("/userresource/assignedUserById").param("id", id).param("userIds", u).param("permissions", "1")));
		// One team grant plus one user grant gives a count of 2.
		assertEquals("2", text(get("/userresource/getUTCount").param("resId", id)));
	}

	@Test
	public void addEditAndDeleteAMenu() throws Exception {
		MvcResult r = page(get("/menu/ajaxList").param("currentPage", "1"));
		// The first page of menus is expected to be full at 10 rows.
		assertEquals(10, ((List<?>) attr(r, "menuList")).size());
		assertView(run(get("/menu/appendList")));
		assertFalse(((List<?>) attr(page(get("/menu/addMenuPage")), "list")).isEmpty());
		String n = name();
		assertEquals("1", text(post("/menu/addMenu").param("menu.name", n).param("menu.parentName", "menuManage")
				.param("menu.type", "2").param("menu.location", "/x/" + n).param("menu.saveLogger", "1")));
		// addMenu registers the menu's location in GlobalCache.urlMenuMap; editMenu below moves
		// the key from "/x/" to "/y/", and delMenu removes it.
		assertTrue(GlobalCache.urlMenuMap.containsKey("/x/" + n));
		Menu m = ((List<Menu>) attr(run(get("/menu/ajaxList").param("menu.name", n)), "menuList")).get(0);
		String id = m.getId().toString();
		assertEquals(m.getName(), ((Menu) attr(page(get("/menu/editMenuPage").param("id", id)), "menu")).getName());
		assertEquals(n, ((Form) page(get("/menu/editMenuFwd").param("id", id)).getModelAndView().getModel().get("form")).getMenu().getName());
		assertView(run(get("/menu/addMenuFwd")));
		assertEquals("1", text(post("/menu/editMenu").param("menu.id", id).param("menu.name", n).param("menu.type", "2")
				.param("menu.parentName", "menuManage").param("menu.location", "/y/" + n).param("menu.saveLogger", "1")));
		assertTrue(GlobalCache.urlMenuMap.containsKey("/y/" + n));
		assertFalse(GlobalCache.urlMenuMap.containsKey("/x/" + n));
		assertTrue(text(get("/menu/menuList").param("start", "0").param("limit", "5")).contains("\"count\":"));
		// selectedIds is a comma-terminated id list; a non-numeric value such as "x" yields "2".
		assertEquals("1", text(get("/menu/delMenu").param("selectedIds", id + ",")));
		assertFalse(GlobalCache.urlMenuMap.containsKey("/y/" + n));
		assertNull(attr(run(get("/menu/editMenuPage").param("id", id)), "menu"));
		assertEquals("2", text(get("/menu/delMenu").param("selectedIds", "x")));
	}

	@Test
	public void managerOfAParentAndTwoChildrenSeesEachTeamOnce() throws Exception {
		// A parent with two children, and a new user who is later made manager (role 2) of all
		// three.
		String p = team(name(), ""), c1 = team(name(), p), c2 = team(name(), p), n = name();
		String u = text(post("/user/addUser").param("user.loginName", n).param("user.spaceLimit", "1").param("spaceUnit", "G")
				.param("user.encrypt", "0").param("user.bindingMac", "0")).substring(2);
		assertEquals("1", text(post("/user/saveUserTeam").param("userId", u).param("allValue", p + "_2," + c1 + "_2," + c2 + "_2")));
		// The team map and the group tree are reloaded before logging in, so the new user's
		// session sees the new memberships.
		cacheService.cacheUserTeamMap();
		cacheService.getGroupTreeMap();
		s = login(n, "123456");
		String[][] jobs = { { "/user/groupTree", "\"id\":\"" }, { "/userresource/groupTree", "\"id\":\"" },
				{ "/userresource/getTeamSelectList", "\"key\":\"" } };
		for (String[] job : jobs) {
			String json = text(get(job[0]));
			for (String t : new String[] { p, c1, c2 }) {
				// Splitting with limit -1 keeps trailing empty pieces, so the piece count is the
				// number of matches plus one; 2 means the team's id appears exactly once, e.g. a
				// JSON with "id":"7" once splits into 2 pieces.
				assertEquals(job[0] + " " + json, 2, json.split(Pattern.quote(job[1] + t + "\""), -1).length);
			}
		}
	}

	@Test
	public void teamAndResourceNamesAreChecked() throws Exception {
		String r = name();
		res(r);
		// "-302" when a public resource already uses the name, "301" when only a GroupRes folder
		// exists, and "-307" for a name containing "../".
		assertEquals("-302", text(get("/userGroup/checkDirectoryExist").param("teamname", r).param("parentid", "0")));
		String n = name();
		assertTrue(folder("GroupRes", n).mkdirs());
		assertEquals("301", text(get("/userGroup/checkDirectoryExist").param("teamname", n).param("parentid", "0")));
		assertEquals("-307", text(get("/userGroup/checkDirectoryExist").param("teamname", "../x").param("parentid", "0")));
		assertTrue(folder("PubRes", n).mkdirs());
		assertEquals("1", text(get("/userresource/validateResName").param("resName", n)));
		String t = team(name(), "");
		team(name(), t);
		// Deleting the default team 1 gives "-305". Deleting t, which has a child, replies "0",
		// yet the next line expects its row to remain.
		assertEquals("-305", text(post("/userGroup/delTeam").param("teamid", "1").param("delRes", "0")));
		assertEquals("0", text(post("/userGroup/delTeam").param("teamid", t).param("delRes", "1")));
		assertEquals(1, jt_cloud.queryForInt("select count(*) from team where TeamID=?", t));
	}
}
