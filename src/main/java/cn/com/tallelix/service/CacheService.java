/*
 * Builds the in-memory lookups in GlobalCache from the database and updates single entries when a
 * record changes: options, users, active roles with their menus, logged menus, teams and the team
 * tree, resources, user–team links, shares and online state. The bulk methods fill new maps and
 * then assign the static fields, so readers see either the old map or the complete new one, while
 * the ref and del methods change the current maps in place. Queries run through JdbcTemplateUtil
 * on jt_cloud, except roles and menus, which use Hibernate criteria on the current session and so
 * rely on the class-level transaction. bakAutoDB also runs mysqldump and removes older dump files.
 */
package cn.com.tallelix.service;

import base.GlobalCache;
import base.HelperComm;
import base.util.DateUtil;
import base.util.JdbcTemplateUtil;
import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.MShare;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Role;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserTeamMap;
import cn.com.tallelix.vo.ClientState;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 填充和刷新 GlobalCache 中的各类缓存；每个缓存都先建新的 map 再替换静态引用
 */
@Service
@Transactional
public class CacheService {
	@Resource
	private SessionFactory sessionFactory;
	@Resource
	private JdbcTemplate jt_cloud;

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * The params fill the "?" placeholders in order; a call with no params passes an empty array.
	 */
	private <T> List<T> query(String sql, Class<T> cla, Object... params) throws Exception {
		return new JdbcTemplateUtil<T>().queryForList(jt_cloud, params, sql, cla);
	}

	/**
	 * 系统配置缓存（每次换成新读出的对象）
	 */
	public void cacheSysteOptions() throws Exception {
		// The field is replaced even when the options table is empty, which leaves
		// GlobalCache.options null.
		GlobalCache.options = getOptions();
	}

	public Options getOptions() throws Exception {
		List<Options> list = query("select * from options limit 1", Options.class);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 用户缓存：登录名 -> 用户，用户ID -> 用户
	 */
	public void cacheUser() throws Exception {
		Map<String, User> nameMap = new HashMap<String, User>();
		Map<Integer, User> idMap = new HashMap<Integer, User>();
		for (User user : query("select * from user", User.class)) {
			// If two rows share a login name, the later row in query order replaces the earlier
			// one in nameMap, while both stay in idMap.
			nameMap.put(user.getLoginName(), user);
			idMap.put(user.getId(), user);
		}
		GlobalCache.userNameCacheMap = nameMap;
		GlobalCache.userIdCacheMap = idMap;
	}

	public void refUserCache(User user) throws Exception {
		if (user.getId() == null) {
			// merge 不回填ID，按登录名取库中的行
			List<User> list = query("select * from user where LoginName=?", User.class, user.getLoginName());
			// If no row has this login name, neither cache changes.
			if (list.isEmpty()) {
				return;
			}
			user = list.get(0);
		}
		// These puts change the current shared maps in place, unlike cacheUser, which swaps in new
		// maps.
		GlobalCache.userNameCacheMap.put(user.getLoginName(), user);
		GlobalCache.userIdCacheMap.put(user.getId(), user);
	}

	/**
	 * Only name-keyed entries go; the id entry stays until delUserCacheByUserId is also called, as
	 * delLdapUser does for each user.
	 */
	public void delUserCacheByUserName(String loginName) {
		GlobalCache.userNameCacheMap.remove(loginName);
		GlobalCache.onlineUserMap.remove(loginName);
	}

	public void delUserCacheByUserId(Integer userId) {
		GlobalCache.userIdCacheMap.remove(userId);
	}

	/**
	 * 角色缓存：角色ID -> 角色（STATUS=1），角色ID -> (菜单ID -> 菜单)
	 */
	@SuppressWarnings("unchecked")
	public void cacheUserRole() throws Exception {
		Map<String, Role> roleMap = new HashMap<String, Role>();
		Map<String, Map<String, Menu>> roleCacheMap = new HashMap<String, Map<String, Menu>>();
		// Menus for every role are loaded once, then joined to the active roles; a role without
		// menu rows gets an empty map, so looking up any active role id in roleCacheMap never
		// returns null.
		Map<String, Map<String, Menu>> menus = roleMenus(null);
		for (Role role : (List<Role>) sessionFactory.getCurrentSession().createCriteria(Role.class)
				.add(Restrictions.eq("status", 1)).list()) {
			// Keys are ids turned into strings, so role 7 becomes "7", which matches the ROLE_ID +
			// "" keys built by roleMenus.
			String key = role.getId() + "";
			roleMap.put(key, role);
			roleCacheMap.put(key, menus.containsKey(key) ? menus.get(key) : new HashMap<String, Menu>());
		}
		GlobalCache.roleMap = roleMap;
		GlobalCache.roleCacheMap = roleCacheMap;
	}

	/**
	 * 用户和角色缓存一起刷新
	 */
	public void cacheUserInfo() {
		// Errors are logged, not thrown, so the caller cannot tell whether the refresh happened;
		// if cacheUser fails, cacheUserRole is skipped.
		try {
			cacheUser();
			cacheUserRole();
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	/**
	 * 刷新一个角色的权限缓存；非启用（如已删除 3）的角色移出缓存
	 */
	public void refRolePermission(Role role) throws Exception {
		// A role without an id has no key to update, so the whole role cache is rebuilt instead.
		if (role.getId() == null) {
			cacheUserRole();
			return;
		}
		String key = role.getId() + "";
		// Status 3 or null removes the role from both maps; only exactly 1 is cached.
		if (role.getStatus() == null || role.getStatus() != 1) {
			GlobalCache.roleMap.remove(key);
			GlobalCache.roleCacheMap.remove(key);
			return;
		}
		// Asking for one role returns at most one entry; with no menu rows, get returns null and
		// an empty map is stored.
		Map<String, Menu> menus = roleMenus(role.getId()).get(key);
		GlobalCache.roleMap.put(key, role);
		GlobalCache.roleCacheMap.put(key, menus != null ? menus : new HashMap<String, Menu>());
	}

	// ROLE_MENU 按角色分组：角色ID -> (菜单ID -> 菜单)；roleId 为 null 时取全部角色
	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Menu>> roleMenus(Integer roleId) {
		// Every menu is loaded even when only one role is asked for, so that each MENU_ID can be
		// resolved; ROLE_MENU rows whose menu no longer exists are skipped below.
		Map<Integer, Menu> menus = new HashMap<Integer, Menu>();
		for (Menu menu : (List<Menu>) sessionFactory.getCurrentSession().createCriteria(Menu.class).list()) {
			menus.put(menu.getId(), menu);
		}
		List<Map<String, Object>> rows = roleId == null ? jt_cloud.queryForList("select ROLE_ID,MENU_ID from ROLE_MENU")
				: jt_cloud.queryForList("select ROLE_ID,MENU_ID from ROLE_MENU where ROLE_ID=?", roleId);
		Map<String, Map<String, Menu>> res = new HashMap<String, Map<String, Menu>>();
		for (Map<String, Object> row : rows) {
			// Going through Number accepts whatever integer type the driver returns and matches
			// the Integer keys above; a null MENU_ID would throw here.
			Menu menu = menus.get(((Number) row.get("MENU_ID")).intValue());
			if (menu == null) {
				continue;
			}
			String key = row.get("ROLE_ID") + "";
			if (!res.containsKey(key)) {
				res.put(key, new HashMap<String, Menu>());
			}
			// Menu ids are string keys as well, so role "7" with menu 12 is stored as "7" → ("12"
			// → menu).
			res.get(key).put(menu.getId() + "", menu);
		}
		return res;
	}

	/**
	 * 需要记录操作日志的菜单：LOCATION -> 菜单
	 */
	@SuppressWarnings("unchecked")
	public void cacheUrlMenuMap() throws Exception {
		Map<String, Menu> map = new HashMap<String, Menu>();
		for (Menu menu : (List<Menu>) sessionFactory.getCurrentSession().createCriteria(Menu.class)
				.add(Restrictions.eq("saveLogger", 1)).list()) {
			// Menus without a location are skipped; when two menus share a location, the later one
			// wins.
			if (StringUtils.isNotEmpty(menu.getLocation())) {
				map.put(menu.getLocation(), menu);
			}
		}
		GlobalCache.urlMenuMap = map;
	}

	/**
	 * 团队缓存：团队ID字符串 -> 团队
	 */
	public void cacheGroupMap() throws Exception {
		Map<String, Team> map = new HashMap<String, Team>();
		for (Team team : query("select * from team", Team.class)) {
			map.put(team.getId() + "", team);
		}
		GlobalCache.groupMap = map;
	}

	/**
	 * 团队树：groupTreeMap 为全部团队（子团队挂在 childGroupList），groupTreeList 为顶级团队
	 */
	public List<Team> getGroupTreeMap() throws Exception {
		// Teams that list a parent are attached to that parent's childGroupList. With team 1 (no
		// parent), team 2 (parent 1) and team 3 (parent 9, not in the table), treeList is [1],
		// team 1 holds team 2, and team 3 is reachable only through groupTreeMap.
		List<Team> teams = query("select * from team order by TeamID", Team.class);
		Map<Integer, Team> map = new HashMap<Integer, Team>();
		for (Team team : teams) {
			map.put(team.getId(), team);
		}
		List<Team> treeList = new ArrayList<Team>();
		for (Team team : teams) {
			if (team.getParentId() == null) {
				treeList.add(team);
			} else if (map.containsKey(team.getParentId())) {
				map.get(team.getParentId()).getChildGroupList().add(team);
			}
		}
		// This map is keyed by Integer and holds different Team objects from groupMap, which is
		// keyed by String.
		GlobalCache.groupTreeMap = map;
		GlobalCache.groupTreeList = treeList;
		return treeList;
	}

	/**
	 * 资源缓存：资源ID -> 资源
	 */
	public void cacheResourceMap() throws Exception {
		Map<Integer, ResourceManagement> map = new HashMap<Integer, ResourceManagement>();
		for (ResourceManagement rm : query("select * from resource", ResourceManagement.class)) {
			map.put(rm.getId(), rm);
		}
		GlobalCache.resourceMap = map;
	}

	/**
	 * 用户团队对应：userId_teamId -> 对应关系
	 */
	public void cacheUserTeamMap() throws Exception {
		Map<String, UserTeamMap> map = new HashMap<String, UserTeamMap>();
		for (UserTeamMap utm : query("select * from userteammap", UserTeamMap.class)) {
			// A duplicate user–team pair keeps the last row read.
			map.put(utm.getUserID() + "_" + utm.getTeamID(), utm);
		}
		GlobalCache.userTeamMap = map;
	}

	/**
	 * 共享缓存：owner&&&&&&/我的数据/目录&&&###target -> 共享（目录分隔符用本机的）
	 */
	public void cachShareMap() throws Exception {
		// With separator "/", owner "Owner1", directory "docs\a" and target "t", the key is
		// "owner1&&&&&&/我的数据/docs/a&&&###t". A null owner or directory throws, and shareMap keeps
		// its old map.
		String symbolWL = HelperComm.getSymbolByServer();
		Map<String, MShare> map = new HashMap<String, MShare>();
		for (MShare share : query("select * from share", MShare.class)) {
			map.put(share.getOwner().toLowerCase() + "&&&&&&" + symbolWL + "我的数据" + symbolWL
					+ share.getDirectory().replace("\\", symbolWL) + "&&&###" + share.getTarget(), share);
		}
		GlobalCache.shareMap = map;
	}

	/**
	 * The caller has to build the key exactly as cachShareMap does, otherwise this adds a second
	 * entry instead of replacing the first.
	 */
	public void refSharerCache(String key, MShare share) {
		GlobalCache.shareMap.put(key, share);
	}

	public void delShareCache(String key) {
		GlobalCache.shareMap.remove(key);
	}

	/**
	 * 用户在线状态：全部用户，有网页客户端登录会话（ecrootitemList）的用户带 clientState
	 */
	public void cacheUserLineStat() throws Exception {
		Map<String, ClientState> online = new HashMap<String, ClientState>();
		// Iterates over a copy of the session keys taken at the start; several sessions of one
		// login name merge into a single ClientState.
		for (String key : new ArrayList<String>(GlobalCache.ecrootitemList.keySet())) {
			ClientState cs = new ClientState();
			cs.setUserName(HelperComm.getLoginName(key));
			online.put(cs.getUserName(), cs);
		}
		Map<String, User> map = new HashMap<String, User>();
		for (User user : query("select * from user", User.class)) {
			// Every user is stored, and those without a session get a null clientState.
			user.setClientState(online.get(user.getLoginName()));
			map.put(user.getLoginName(), user);
		}
		GlobalCache.onlineUserMap = map;
	}

	/**
	 * 自动备份开启时，用 mysqldump 把数据库导出到备份目录的 yyyyMMddHHmmss.sql，只保留最新的 BakCount 份
	 */
	public void bakAutoDB() throws Exception {
		Options options = getOptions();
		// Returns without doing anything unless IsAutoBak is exactly 1 and a backup path is set.
		if (options == null || options.getIsAutoBak() == null || options.getIsAutoBak() != 1
				|| StringUtils.isEmpty(options.getBakPath())) {
			return;
		}
		String dump = "mysqldump";
		if (HelperComm.getServerVersion()) {
			// Windows 上用服务目录旁自带的 MySQL，同 DataBaseController.backup
			List<Authorize> list = query("select * from authorize limit 1", Authorize.class);
			String serverPath = list.isEmpty() ? null : list.get(0).getServerPath();
			// For serverPath "D:\App\DataStore", "DataStore" starts at index 7, so substring(0, 6)
			// gives "D:\App" and the tool becomes "D:\App\MySQL\bin\mysqldump"; a path that starts
			// with "DataStore" keeps plain mysqldump.
			if (serverPath != null && serverPath.lastIndexOf("DataStore") > 0) {
				dump = serverPath.substring(0, serverPath.lastIndexOf("DataStore") - 1) + "\\MySQL\\bin\\mysqldump";
			}
		}
		URI uri = URI.create(PropertiesTools.getConfigProperties("jdbc.url").substring(5));
		List<String> cmd = new ArrayList<String>(Arrays.asList(dump, "-h" + uri.getHost(),
				"-u" + PropertiesTools.getConfigProperties("jdbc.username")));
		if (uri.getPort() > 0) {
			cmd.add("-P" + uri.getPort());
		}
		cmd.add(uri.getPath().substring(1));
		File dir = new File(options.getBakPath());
		dir.mkdirs();
		File out = new File(dir, DateUtil.formatDate(new Date(), "yyyyMMddHHmmss") + ".sql");
		// The dump goes straight to the file while errors go to this process's stderr, so no
		// output pipe has to be drained during waitFor.
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectOutput(out).redirectError(ProcessBuilder.Redirect.INHERIT);
		String password = PropertiesTools.getConfigProperties("jdbc.password");
		// The password goes through the environment, which keeps it out of the command's argument
		// list.
		pb.environment().put("MYSQL_PWD", password == null ? "" : password);
		// A non-zero exit deletes the partly written file before the exception is thrown.
		if (pb.start().waitFor() != 0) {
			out.delete();
			throw new Exception("mysqldump failed: " + cmd);
		}
		File[] files = dir.listFiles();
		// Names of the form yyyyMMddHHmmss.sql sort in time order, so walking from the end visits
		// the newest dumps first.
		Arrays.sort(files);
		// A null or 0 BakCount turns pruning off; with 3 and five dumps, the two oldest are
		// deleted.
		int keep = options.getBakCount() == null ? 0 : options.getBakCount();
		int count = 0;
		for (int i = files.length - 1; i >= 0; i--) {
			// Only files that match the dump name pattern are counted, so other files in the
			// directory are never deleted.
			if (files[i].getName().matches("\\d{14}\\.sql") && ++count > keep && keep > 0) {
				files[i].delete();
			}
		}
	}
}
