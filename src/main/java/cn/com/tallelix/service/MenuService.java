/*
 * Serves menu lookups, edits and deletes, and works out which menus a user's roles can see. Role
 * menus come from the in-memory GlobalCache.roleCacheMap, keyed by role id string, not from the
 * database. For that reason editMenu and deleteMenu ask CacheService to rebuild the URL-menu and
 * user-role caches after changing rows. Reads, saves and merges use the Hibernate SessionFactory,
 * while deleteMenu runs plain SQL on jt_cloud. Paged listing goes through HibernateUtils with a
 * fixed order of type, gradation, id.
 */
package cn.com.tallelix.service;

import base.GlobalCache;
import base.util.HibernateUtils;

import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.User;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 菜单（MENU）及角色菜单权限（ROLE_MENU，经 GlobalCache.roleCacheMap）
 */
@Service
@Transactional
public class MenuService {
	@Resource
	private SessionFactory sessionFactory;
	@Resource
	private JdbcTemplate jt_cloud;
	@Resource
	private CacheService cacheService;

	/**
	 * 用户各角色可用的菜单中父菜单为 manage 的；manage 为空时取顶级菜单（TYPE 0）。按 GRADATION、ID 排序
	 */
	public List<Menu> getRoleMenuList(User user, String manage) throws Exception {
		// The map is keyed by menu id, so a menu granted by several roles appears only once.
		Map<Integer, Menu> map = new HashMap<Integer, Menu>();
		String roleIds = user.getRoleIds() == null ? "" : user.getRoleIds();
		if (user.getUserType() != null && user.getUserType() == 2) {
			roleIds = "2"; // web-client users (UserType 2): the seeded web-client role, whatever ROLE_IDS still holds
		}
		// Splitting an empty string gives one empty id. It adds menus only if the cache holds an
		// entry under that key; otherwise it is skipped.
		for (String roleId : roleIds.split(",")) {
			Map<String, Menu> menus = GlobalCache.roleCacheMap.get(roleId.trim());
			if (menus == null) {
				continue;
			}
			for (Menu menu : menus.values()) {
				// With no manage, keep top-level menus: those with no parent name and TYPE 0.
				// Otherwise keep only menus whose parent name equals manage.
				if (StringUtils.isEmpty(manage) ? StringUtils.isEmpty(menu.getParentName()) && menu.getType() != null
						&& menu.getType() == 0 : manage.equals(menu.getParentName())) {
					map.put(menu.getId(), menu);
				}
			}
		}
		List<Menu> list = new ArrayList<Menu>(map.values());
		Collections.sort(list, new Comparator<Menu>() {
			public int compare(Menu o1, Menu o2) {
				// A null gradation sorts as 0, and ties fall back to id. For example, gradations 2
				// and null compare as 2 - 0, so the null one comes first.
				int c = num(o1.getGradation()) - num(o2.getGradation());
				return c != 0 ? c : o1.getId() - o2.getId();
			}
		});
		return list;
	}

	private static int num(Integer i) {
		return i == null ? 0 : i;
	}

	public List<Menu> getTopMenuList(User user) throws Exception {
		return getRoleMenuList(user, null);
	}

	/**
	 * 记录操作日志的菜单
	 */
	@SuppressWarnings("unchecked")
	public List<Menu> getLogMenuList() throws Exception {
		// Only menus whose saveLogger equals 1, ordered by gradation, then id.
		return sessionFactory.getCurrentSession().createCriteria(Menu.class).add(Restrictions.eq("saveLogger", 1))
				.addOrder(Order.asc("gradation")).addOrder(Order.asc("id")).list();
	}

	public Menu getMenuByName(String name) throws Exception {
		// uniqueResult returns null when no menu has this name and throws when more than one does.
		return (Menu) sessionFactory.getCurrentSession().createCriteria(Menu.class).add(Restrictions.eq("name", name))
				.uniqueResult();
	}

	public Menu getMenuById(String id) throws Exception {
		// The id is trimmed and parsed, so a non-numeric id throws NumberFormatException; get
		// returns null when no row has that id.
		return (Menu) sessionFactory.getCurrentSession().get(Menu.class, Integer.valueOf(id.trim()));
	}

	/**
	 * 可作父菜单的菜单（TYPE 0、1）
	 */
	@SuppressWarnings("unchecked")
	public List<Menu> findMenuType() throws Exception {
		return sessionFactory.getCurrentSession().createCriteria(Menu.class)
				.add(Restrictions.in("type", Arrays.asList(0, 1))).addOrder(Order.asc("type"))
				.addOrder(Order.asc("gradation")).list();
	}

	public void addMenu(Menu menu) throws Exception {
		sessionFactory.getCurrentSession().save(menu);
	}

	/**
	 * 保存菜单并刷新菜单日志缓存和角色菜单缓存，成功返回 1
	 */
	public int editMenu(Menu menu) throws Exception {
		// merge copies the given object's state onto the persistent row, so a detached menu built
		// by getMenu can be saved. Fields left null in it overwrite the stored values.
		sessionFactory.getCurrentSession().merge(menu);
		// The caches are rebuilt after the merge so that role menu lists and the URL-menu lookup
		// see the edited menu.
		cacheService.cacheUrlMenuMap();
		cacheService.cacheUserRole();
		return 1;
	}

	/**
	 * 删除菜单（ids 如 "1,2,3"）及其角色授权
	 */
	public void deleteMenu(String ids) throws Exception {
		// Each id is trimmed and parsed. A non-numeric entry throws a runtime exception, which
		// rolls back this @Transactional method, including deletes already run for earlier ids.
		for (String id : ids.split(",")) {
			Integer menuId = Integer.valueOf(id.trim());
			// Grants are removed first so no ROLE_MENU row is left pointing at a menu that no
			// longer exists.
			jt_cloud.update("delete from ROLE_MENU where MENU_ID=?", menuId);
			jt_cloud.update("delete from MENU where ID=?", menuId);
		}
		cacheService.cacheUrlMenuMap();
		cacheService.cacheUserRole();
	}

	/**
	 * 从请求参数 menu.* 构造菜单（与添加菜单的表单同名）
	 */
	public Menu getMenu(HttpServletRequest request) {
		Menu menu = new Menu();
		menu.setId(StringUtils.stringToInt(ParamUtils.getParameter(request, "menu.id", null)));
		menu.setName(ParamUtils.getParameter(request, "menu.name", null));
		menu.setTitle(ParamUtils.getParameter(request, "menu.title", null));
		menu.setLocation(ParamUtils.getParameter(request, "menu.location", null));
		menu.setParentName(ParamUtils.getParameter(request, "menu.parentName", null));
		menu.setType(StringUtils.stringToInt(ParamUtils.getParameter(request, "menu.type", null)));
		menu.setGradation(StringUtils.stringToInt(ParamUtils.getParameter(request, "menu.gradation", null)));
		menu.setImgUrl(ParamUtils.getParameter(request, "menu.imgUrl", null));
		menu.setPermissionUrl(ParamUtils.getParameter(request, "menu.permissionUrl", null));
		menu.setWidgetIds(ParamUtils.getParameter(request, "menu.widgetIds", null));
		menu.setDialogWidth(StringUtils.stringToInt(ParamUtils.getParameter(request, "menu.dialogWidth", null)));
		menu.setDialogHeight(StringUtils.stringToInt(ParamUtils.getParameter(request, "menu.dialogHeight", null)));
		menu.setDialogModule(StringUtils.stringToInt(ParamUtils.getParameter(request, "menu.dialogModule", null)));
		// saveLogger is the only field that passes 0 as a second argument to stringToInt.
		menu.setSaveLogger(StringUtils.stringToInt(ParamUtils.getParameter(request, "menu.saveLogger", null), 0));
		return menu;
	}

	/**
	 * 菜单列表：名称前缀、类型（-1 为全部）过滤；count 为 Long
	 */
	public Map<String, Object> getMenuList(Menu menu, int offset, int maxRow) throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		if (menu != null) {
			if (StringUtils.isNotEmpty(menu.getName())) {
				// A prefix match: % is added only after the name.
				param.put("name,like", menu.getName() + "%");
			}
			// A type of -1 from the filter means all types.
			if (menu.getType() != null && menu.getType() != -1) {
				param.put("type,eq", menu.getType());
			}
		}
		return new HibernateUtils<Menu>().getSearchResult(sessionFactory, param, null, menuOrder(), offset, maxRow,
				Menu.class);
	}

	/**
	 * Map keys take the 'property,operator' form that getMenuList builds, such as name,like.
	 */
	public List<Menu> getMenuList(Map<String, Object> param, int start, int limit) throws Exception {
		return new HibernateUtils<Menu>().getList(sessionFactory, param, null, menuOrder(), start, limit, Menu.class);
	}

	public Long getMenuListCount(Map<String, Object> param) throws Exception {
		return new HibernateUtils<Menu>().getListCount(sessionFactory, param, null, Menu.class);
	}

	/**
	 * LinkedHashMap keeps insertion order, so results sort by type first, then gradation, then id.
	 */
	private Map<String, String> menuOrder() {
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("type", "asc");
		order.put("gradation", "asc");
		order.put("id", "asc");
		return order;
	}
}
