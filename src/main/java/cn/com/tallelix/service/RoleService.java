/*
 * Manages roles: paged and filtered listing, creation and update through the Hibernate session or
 * direct SQL, soft and hard deletion, menu assignment and a user password reset. Most role writes
 * end by refreshing CacheService, either one role's permission cache or the whole user info cache,
 * so the in-memory view follows the database. Filter maps passed to HibernateUtils use keys of the
 * form field,operator.
 */
package cn.com.tallelix.service;

import base.util.HibernateUtils;

import cn.com.tallelix.po.Role;
import cn.com.tallelix.po.User;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.nutch.util.StringUtil;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RoleService {

	@Resource
	private SessionFactory sessionFactory;
	@Resource
	private CacheService cacheService;
	@Resource
	private JdbcTemplate jt_cloud;
	
	/**
	 * 列表
	 * 
	 * @param param
	 * @param offset
	 * @param maxRow
	 * @throws Exception
	 */
	public Map getRoleRes(Map<String, Object> param, int offset, int maxRow) throws Exception {
		Map<String, String> orderMap = new HashMap<String, String>();
		orderMap.put("id", "asc");
		// A null map is replaced with a new one. The caller's map otherwise gains the status,ne 3
		// entry, so roles with status 3 are left out, and results are ordered by id ascending and
		// paged by offset and maxRow.
		if (param == null)
			param = new HashMap<String, Object>();
		/** 排除已删除 **/
		param.put("status,ne", 3);
		HibernateUtils<Role> hibernateUtils = new HibernateUtils<Role>();
		Map<String, Object> map = hibernateUtils.getSearchResult(sessionFactory, param, null, orderMap, offset, maxRow, Role.class);
		return map;
	}

	public List<Role> getAllRole() throws Exception {
		// Returns only roles whose status is 1.
		return sessionFactory.getCurrentSession().createCriteria(Role.class).add(Restrictions.eq("status", 1)).list();
	}

	/**
	 * 保存
	 * 
	 * @param request
	 * @param role
	 * @param refRoleCache
	 * @throws Exception
	 */
	public void saveRole(HttpServletRequest request, Role role, boolean refRoleCache) throws Exception {
		User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		// 不开启操作日志(默认)
		String mustSaveLog = ParamUtils.getAttribute(request, "mustSaveLog");
		// The role is merged only when the request carries no mustSaveLog attribute. The cache
		// refresh below still runs whenever refRoleCache is true.
		if (StringUtils.isEmpty(mustSaveLog)) {
			
			sessionFactory.getCurrentSession().merge(role);
		}

		// 刷新用户的角色权限缓存
		if (refRoleCache) {
			cacheService.refRolePermission(role);
		}

	}

	public void saveRole(Role role, boolean refRoleCache) throws Exception {
		sessionFactory.getCurrentSession().merge(role);

		// 刷新用户的角色权限缓存
		if (refRoleCache) {
			cacheService.refRolePermission(role);
		}

	}
	
	public void saveRole(Role role)
	throws Exception
	{
		// save inserts the role as a new row, unlike the merge used by the other overloads, and
		// then rebuilds the whole user info cache.
		sessionFactory.getCurrentSession().save(role);
		cacheService.cacheUserInfo();
	}

	public Role getRoleById(String id) throws Exception {
		if (!StringUtils.isEmpty(id)) {
			// A non-numeric id throws NumberFormatException, and an empty id returns null without
			// a query.
			return (Role) sessionFactory.getCurrentSession().get(Role.class, new Integer(id));
		}
		return null;
	}

	public void saveRoleMenu(String roleId, String menuIds) throws Exception {
		// Existing assignments are deleted first so that the role ends up with exactly the listed
		// menus.
		String sql = "delete from role_menu where role_id=?";
		jt_cloud.update(sql, roleId);	
		
		String[] menuIdArr = menuIds.split(",");
		for(String menuId : menuIdArr){
			// Blank entries and the id 0 are skipped, so "0,3,,5" inserts menus 3 and 5 only.
			if(StringUtils.isEmpty(menuId) || menuId.equals("0"))
				continue;
			
			String insertSql = "INSERT INTO ROLE_MENU (ROLE_ID,MENU_ID)VALUES(?,?)";
			jt_cloud.update(insertSql, roleId, menuId);
		}
		cacheService.cacheUserInfo();
	}
	
	public int delRole(HttpServletRequest request, String id) throws Exception {
		if (StringUtils.isEmpty(id))
			return 0;
		User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		Role role = getRoleById(id);
		// Status 3 marks a deleted role, the same value that getRoleRes filters out, and the row
		// stays in the table. The method returns 1 when the role was found and 0 for an empty id
		// or an unknown role.
		if (role != null) {
			String mustSaveLog = ParamUtils.getAttribute(request, "mustSaveLog");
			// 不开启操作日志(默认)
			if (StringUtils.isEmpty(mustSaveLog)) {
				role.setStatus(3);
				saveRole(request, role, true);
				return 1;
			} else {// 开启操作日志
				role.setStatus(3);
				saveRole(request, role, true);
				return 1;
			}
		}

		return 0;
	}
	
	public Map<String,Object> getRoleList(Role role, int offset, int maxRow)
	throws Exception
{
		Map<String, Object> param = new HashMap<String, Object>();
		// With no role, only status 1 roles are listed. Otherwise the name must match exactly when
		// given, a status of 0 means no status filter, and no ordering is passed.
		if (role != null) {
			// 角色名
			if(!StringUtil.isEmpty(role.getRoleName())) {
				param.put("roleName,eq", role.getRoleName());
			}
			// 状态
			if (role.getStatus() != 0) {
				param.put("status,eq", role.getStatus());
			}
		} else {
			param.put("status,eq", 1);
		}
		
		HibernateUtils<Role> hibernateUtils = new HibernateUtils<Role>();
		Map<String, Object> map = hibernateUtils.getSearchResult(
		sessionFactory, param, null, null, offset, maxRow, Role.class);
		
		return map;
}

	
	public void updateRole(Role role) {
        StringBuffer sb = new StringBuffer("UPDATE role SET ");
        
        sb.append("role_name =?, ");
        // The name is bound as a parameter, while status and id are appended as numbers into the
        // statement text.
        sb.append("status =").append(role.getStatus()).append(" WHERE id = ").append(role.getId());
        jt_cloud.update(sb.toString(), role.getRoleName());
        cacheService.cacheUserInfo();
    }
	
	public void delRole(String id) {
        // Unlike delRole(request, id), this removes the rows outright instead of setting status 3.
        StringBuffer sb = new StringBuffer("DELETE FROM role WHERE id IN (");

        String[] ids = id.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            // Adds one placeholder per comma-separated id, so "4, 7" gives IN (?,?), bound to "4"
            // and "7" after trimming.
            sb.append("?");
            ids[i] = ids[i].trim();
        }
        sb.append(")");
        jt_cloud.update(sb.toString(), (Object[]) ids);
        cacheService.cacheUserInfo();
    }
	
	public void loadRoleTree(List<String> lstTree, String id){
		//ztree是用来做树机构的，这里做了一个假数据，大环境就是一个树直营结构
		String s1 = "{id:1,  name:\"test1\" , open:true}";
		String s2 = "{id:2, pId:1, name:\"test2\" , open:true}";
		String s3 = "{id:3, pId:1, name:\"test3\" , open:true}";
		String s4 = "{id:4, pId:2, name:\"test4\" , open:true}";
		lstTree.add(s1);
		lstTree.add(s2);
		
		lstTree.add(s3);
		lstTree.add(s4);
		List<Map<String, Object>> roleList = new ArrayList<Map<String, Object>>();
		
	}
	
	public int resetPwd(String username,String pwd)
	throws Exception
{
		// Only rows with UserType 1 are updated, so the returned count is 0 when no such user has
		// that username.
		String sql = "update user set Password=? where username=? and UserType=1";
		int rowindex = jt_cloud.update(sql, pwd, username);
		return rowindex;
}
}
