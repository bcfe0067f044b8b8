/*
 * Manages teams arranged as a parent/child tree, each team's storage resource, and the rows that
 * link teams to users and teams to resources. It uses Hibernate session calls and raw SQL through
 * the JdbcTemplate. Reads often go through GlobalCache maps: groupMap is keyed by id string,
 * groupTreeMap by Integer, and userTeamMap by "userId_teamId". Writes go straight to the database,
 * so the caches change only when refreshed elsewhere. Each team owns one resource of type 1 whose
 * ResOwner is the team id. saveGroup and editTeamByResMap link a team to that resource and to the
 * resource of every ancestor.
 */
package cn.com.tallelix.service;

import base.CommonUtil;
import base.GlobalCache;
import base.util.FileUtil;
import base.util.JdbcTemplateUtil;
import base.util.PaginationUtil;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.TeamResMap;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserTeamMap;

import com.individual.common.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.nutch.util.StringUtil;
import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TeamService {
	/**
	 * Hibernate session source, used for entity reads and merges of Team and ResourceManagement.
	 */
	@Resource
    private SessionFactory sessionFactory;
	/**
	 * Runs all the hand-built SQL in this class.
	 */
	@Resource
	private JdbcTemplate jt_cloud;
	@Resource
	CacheService cacheService;
	@Resource
	UserService userService;
	@Resource
	private ResourceManagementService resourceManagementService;


	/**
	 * 获取团队列表
	 * @return List<Team>
	 */
	public List<Team> getGroupListAll() {
		// A Criteria with no restrictions, so every team row comes back, the type-1 default team
		// included.
		return sessionFactory.getCurrentSession().createCriteria(Team.class).list();
	}


	/**
	 * 通过数据库分页取数据
	 * @param offset 分页参数
	 * @param maxRow 分页参数
	 * @throws Exception 错误异常
	 * @return Map<String,Object> 包含count和result
	 */
	public Map<String,Object> getGroupPageListToSql(int offset,int maxRow) throws Exception{
		// "where 1=1" lets every later filter be appended with a leading "and".
		StringBuffer sqlStr = new StringBuffer("select * from `team` where 1=1 ");
    	// MySQL-style "limit offset,count": offset 20 and maxRow 10 return rows 21 to 30 of the
    	// ordered result.
    	String limitSql = " limit "+offset+","+maxRow;
		String where = "";
		// The principal is cast to User, so this needs an authenticated request whose principal is
		// that type.
		User userLogin = (User)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		Map<String,String> tempMap=new HashMap<String,String>();
		// Only a user whose role ids string is exactly "41" is limited to the teams they hold a
		// role in. Everyone else gets root teams (ParentID null).
		if("41".equals(userLogin.getRoleIds())){
			String teamIds="";
			// Cache keys have the form "userId_teamId". Teams where this user's role is non-zero
			// are collected as keys of tempMap.
			for(String key:GlobalCache.userTeamMap.keySet()){
				UserTeamMap utm=GlobalCache.userTeamMap.get(key);
				String childUserId=key.split("_")[0];
				String childTeamId=key.split("_")[1];
				if(utm.getRole()!=0&&(userLogin.getId()+"").equals(childUserId)){
					tempMap.put(childTeamId, null);					
				}
			}
			Map<String,String> keyMap=new HashMap<String,String>();
			Team t;
			// Walks up each selected team's ancestors. A team is dropped when it meets a selected
			// ancestor not yet recorded in keyMap, and that ancestor is then recorded. Example:
			// with selected teams 1, 2 and 3, where 2 and 3 are children of 1, the first child
			// visited is dropped. The second passes the check and is kept, as is 1. Which child is
			// dropped follows HashMap iteration order.
			for(String teamId:tempMap.keySet()){
				t=GlobalCache.groupTreeMap.get(new Integer(teamId));
				if(t!=null){
					boolean add=true;
					while(t.getParentId()!=null){						
						if(tempMap.containsKey(t.getParentId()+"")&&!keyMap.containsKey(t.getParentId()+"")){
							keyMap.put(t.getParentId()+"", null);
							add=false;
							break;
						}
						t=GlobalCache.groupTreeMap.get(t.getParentId());
					}
					if(add){
						teamIds+=teamId+",";
					}
				}
				
			}
			// With no teams selected, "1=0" makes the AND branch match nothing.
			if(!StringUtils.isEmpty(teamIds)){
				where += " and teamId in ("+teamIds.substring(0,teamIds.length()-1)+")";
			}else{
				where += " and 1=0";
			}
		}else{
				where += " and ParentID is NULL ";
		}
		where+=" or teamType = 1 order by teamId";
		JdbcTemplateUtil<Team> jt_util = new JdbcTemplateUtil<Team>();
		List<Team> list=jt_util.queryForList(this.jt_cloud, sqlStr.toString()+where+limitSql, Team.class);
		// Each row costs two count queries, one resource lookup and one child check.
		for(int i=0;i<list.size();i++){
				Team team = list.get(i);
				String sqlResCount="select count(*)	from teamresmap where teamId = "+team.getId();
				team.setResCount(jt_cloud.queryForInt(sqlResCount));
				String sqlUserCount = "select count(*) from userteammap where teamId="+team.getId();
				team.setUserCount(jt_cloud.queryForInt(sqlUserCount));
				// The resource is found by name, which depends on saveGroup naming a team's
				// resource after the team.
				ResourceManagement resourceManagement = this.resourceManagementService.findResourceByResName(team.getTeamName());
				if(resourceManagement!=null){
					team.setEncrypt(resourceManagement.getEncrypt());
					team.setSpaceLimit(resourceManagement.getSpaceLimit());
					team.setSpaceUsed(resourceManagement.getSpaceUsed());
					team.setSpaceUnit(resourceManagement.getSpaceUnit());
				}
				team.setIsParent(getGroupIsparent(team.getId()));
		}
		StringBuffer sqlCount = new StringBuffer("select count(*) from `team` where 1=1 ");
		// The same where clause without the limit gives the total across all pages for the pager.
		int count=jt_cloud.queryForInt(sqlCount.toString()+where);
		Map<String,Object> resMap = new HashMap<String, Object>();
		resMap.put("count", count);
		resMap.put("result", list);
		return resMap;
	}
	/**
	 * 通过团队ID获取资源总数
	 * @param teamId 团队ID
	 * @return 资源总数
	 * @throws Exception Exception
	 */
	public int getResouceCountByTeamId(Integer teamId) throws Exception{
		// Includes the links to ancestor resources that saveGroup adds, not just the team's own
		// resource.
		String sqlResCount="select count(*)	from TeamResMap where teamid = "+teamId;
		return jt_cloud.queryForInt(sqlResCount);
	}
	/*
	 * 取得用户人数
	 */
	public int getUserCountByTeamId(Integer teamId) throws Exception{
		// One row per member, whatever the member's role.
		String sqlUserCount="select count(*)	from userteammap where teamid = "+teamId;
		return jt_cloud.queryForInt(sqlUserCount);
	}
    /*
     * 是否有子团队
     */
	public boolean getGroupIsparent(Integer parentId) throws Exception{
		// True when at least one team names this id as its parent.
		String sqlParentCount = "select count(*) from Team where parentId="+parentId;
		int count=jt_cloud.queryForInt(sqlParentCount);
		if(count>0){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True when the logged-in user holds a role above 0 in the team.
	 */
	public boolean getUserIsGroupByRole(Integer teamId) throws Exception{
		User userLogin = (User)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		String sqlParentCount = "select count(*) from `UserTeamMap` where teamId ="+teamId+" and userId="+userLogin.getId() +" and role > 0";
		int count=jt_cloud.queryForInt(sqlParentCount);
		if(count>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True when the team has at least one member row.
	 */
	public boolean getTeamToUserCountByTeamId(Integer teamId) throws Exception{
		String sqlUserCount = "select count(*) from `UserTeamMap` where teamId ="+teamId;
		int count=jt_cloud.queryForInt(sqlUserCount);
		if(count>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns the team's depth, counting itself: a root gives 1, and a child of a root gives 2.
	 */
	public int getTeamTreeCountByTeamId(Integer teamId) throws Exception{

		Map<String,Integer> tempMap=new HashMap<String,Integer>();
		Map<String,Team> groupMap=GlobalCache.groupMap;
		Team team;
		tempMap.put("treeCount",0);
		// The walk is capped at 100 steps. An id missing from groupMap adds nothing on any step,
		// so an unknown team returns 0.
		for (int  i = 0; i < 100; i++) {
			if(groupMap.containsKey(teamId+"")){
				team=groupMap.get(teamId+"");
				if(team.getParentId()== null){
					tempMap.put("treeCount",tempMap.get("treeCount")+1);
					break;
				}else{
					// Trace: team 5 with parent 3, where 3 is a root. Step one moves to 3 with
					// count 1, and step two hits the root and returns 2.
					teamId = team.getParentId();
					tempMap.put("treeCount",tempMap.get("treeCount")+1);
				}
			}
		}
		return tempMap.get("treeCount");
	}

	/**
	 * 团队名称不能与资源名称重名
	 * @param teamName 团队名称
	 * @return 0表示未重名，负数表示与对应类型的资源重名
	 * @throws Exception Exception
	 */
	public int getGroupNameIsRes(String teamName) throws Exception {
		// A name that matches no resource returns 0.
		int ret = 0;
		ResourceManagement resourceManagement = this.resourceManagementService.findResourceByResName(teamName);
		if(resourceManagement!=null){
			// resType 0, 1 and 2 map to -1, -2 and -3. Any other type still returns 0.
			if(resourceManagement.getResType()==0){
				ret = -1;
			}else if(resourceManagement.getResType()==1){
				ret = -2;
			}else if(resourceManagement.getResType()==2){
				ret = -3;
			}
		}
		return ret;
	}

	/*
	 * 取得父团队id下的所有子团队list
	 */
	public List<Team> getGroupListByParentid(Integer parentId,String isRes) throws Exception{
		// Only direct children are returned, not deeper descendants.
		StringBuffer sqlStr = new StringBuffer("select * from Team where ParentID = "+parentId);
		JdbcTemplateUtil<Team> jt_util = new JdbcTemplateUtil<Team>();
		List<Team> list=jt_util.queryForList(this.jt_cloud, sqlStr.toString(), Team.class);
		for(Team team : list){
			ResourceManagement resourceManagement = this.resourceManagementService.findResourceByResName(team.getTeamName());
			String sqlResCount="select count(*)	from teamresmap where teamId = "+team.getId();
			String sqlUserCount = "select count(*) from userteammap where teamId="+team.getId();
			// When isRes is non-empty and the team has a resource, the counts are taken against
			// the resource instead of the team. That is every team linked to the resource,
			// descendants included, and every user mapped to it in userResMap.
			if(StringUtils.isNotEmpty(isRes)&&resourceManagement!=null){
				sqlResCount="select count(*)	from teamresmap where resourceId = "+resourceManagement.getId();
				sqlUserCount = "select count(*) from userResMap where resourceId="+resourceManagement.getId();
			}
			team.setResCount(jt_cloud.queryForInt(sqlResCount));
			team.setUserCount(jt_cloud.queryForInt(sqlUserCount));
			if(resourceManagement!=null){
				team.setResType(resourceManagement.getResType());
				team.setEncrypt(resourceManagement.getEncrypt());
				team.setSpaceLimit(resourceManagement.getSpaceLimit());
				team.setSpaceUsed(resourceManagement.getSpaceUsed());
				team.setSpaceUnit(resourceManagement.getSpaceUnit());
				team.setResourceID(resourceManagement.getId());
			}
			// Costs one more query per child to set the expand flag.
			team.setIsParent(getGroupIsparent(team.getId()));
		}
		return list;
	}

	//根据userId取得该id的团队
	public List<UserTeamMap> getGroupUserByUserId(Integer userId) throws Exception{
		// Fills teamName from groupMap only for teams present in the cache. Other rows keep
		// whatever the query mapped.
		String sql = "select * from UserTeamMap where userid="+ userId;
		JdbcTemplateUtil<UserTeamMap> jt_util = new JdbcTemplateUtil<UserTeamMap>();
		List<UserTeamMap> list = jt_util.queryForList(this.jt_cloud,sql, UserTeamMap.class);
		for(UserTeamMap ug: list){
			if(GlobalCache.groupMap.containsKey(ug.getTeamID()+"")){
				ug.setTeamName(GlobalCache.groupMap.get(ug.getTeamID()+"").getTeamName());
			}
		}
		return list;
	}
	//保存团队
	public void saveGroup(Team team) throws Exception{
		if(team!=null){
			// New teams are always ordinary (type 0). Type 1 marks the default team elsewhere in
			// this class.
			team.setTeamType(0);
		}
		// merge returns the persistent copy, so its generated id is copied back onto the argument,
		// which later steps read.
		team.setId(((Team) this.sessionFactory.getCurrentSession().merge(team)).getId());
		//保存资源
		String privateResource = GlobalCache.options.getDefaultResPath()+"/"+"GroupRes/"+team.getTeamName();
		//创建资源根目录
		ResourceManagement resManage = new ResourceManagement();
		resManage.setResName(team.getTeamName());
		resManage.setResPath(privateResource);
		resManage.setResType(1);//团队资源类型
		resManage.setResOwner(team.getId());//资源拥有者
		resManage.setSpaceUsed(0L);//已经使用空间
		resManage.setSpaceUnit(team.getSpaceUnit());
		resManage.setSpaceLimit(team.getSpaceLimit());
        Integer encrypt =  team.getEncrypt();
        if (encrypt==null){
        	encrypt=0;
		}
        resManage.setEncrypt(encrypt);
		resManage.setId(((ResourceManagement) this.sessionFactory.getCurrentSession().merge(resManage)).getId());
		// Kept aside because the team variable is moved up through the ancestors below.
		int teamId=team.getId();
		//保存团队资源对照
		String sql = "insert into TeamResMap(TeamID,ResourceID,Permission)values("+team.getId()+","+resManage.getId()+",1)";
		jt_cloud.execute(sql);

		//生成父级团队资源关联
		if(team!=null){
			// Adds a permission-1 link from the new team to each ancestor's resource, walking up
			// through groupTreeMap. Each ancestor must be cached there and own a type-1 resource,
			// or the walk throws a NullPointerException.
			while(team.getParentId()!=null ){
				ResourceManagement resourceManagement= getResourceByGroupid(team.getParentId());
				String insertSql = "insert into TeamResMap(TeamID,ResourceID,Permission)values("+teamId+","+resourceManagement.getId()+",1)";
				jt_cloud.update(insertSql);
				team=GlobalCache.groupTreeMap.get(team.getParentId());
			}
		}
		// The folder is created only when missing. On non-Windows systems chmod 744 runs as a
		// separate process whose completion is not awaited.
		File file = new File(privateResource);
		if(!file.exists()){
			file.mkdirs();
			if (!System.getProperty("os.name").startsWith("Windows")) {
				   Runtime rt = Runtime.getRuntime();
				   rt.exec(new String[]{"chmod", "744", privateResource});
			}
		}
	}
	//编辑团队
	public void editGroup(Team team) throws Exception{
		if(team==null) return;
		// Copies teamType from the stored row, so an edit never changes it.
		team.setTeamType(((Team) this.sessionFactory.getCurrentSession().get(Team.class, team.getId())).getTeamType());
		this.sessionFactory.getCurrentSession().merge(team);
		// encrypt is updated only when one is supplied. The space limit and unit are always
		// overwritten, even with null.
		ResourceManagement resourceManagement= getResourceByGroupid(team.getId());
		if(resourceManagement!=null){
	        if(team.getEncrypt()!=null){
	        	resourceManagement.setEncrypt(team.getEncrypt());
				}
			resourceManagement.setSpaceLimit(team.getSpaceLimit());
			resourceManagement.setSpaceUnit(team.getSpaceUnit());
			this.sessionFactory.getCurrentSession().merge(resourceManagement);
		}
	}
	//更新团队同资源id
	public void editTeamByResMap(Team team) throws Exception{
		if(team==null) return;
		// Runs only when the parent changed. Objects.equals treats two null parents as equal.
		if(!java.util.Objects.equals(team.getParentId(), team.getOldParentId())){
			//所有子团队
			List<Integer> treeList= new ArrayList<Integer>();
			// Collects the team plus up to four levels of descendants. Anything deeper is not
			// relinked.
			List<Team> list = getChildGroupList(team.getId());
			treeList.add(team.getId());
			if(list.size()>0){
				for(Team group:list){
					treeList.add(group.getId());
					List<Team> list1 = getChildGroupList(group.getId());
					for(Team team1:list1){
						treeList.add(team1.getId());
						List<Team> list2 = getChildGroupList(team1.getId());
						for(Team team2:list2){
							treeList.add(team2.getId());
							List<Team> list3 = getChildGroupList(team2.getId());
							for(Team team3:list3){
								treeList.add(team3.getId());
							}
						}

					}
				}
			}
			//删除
			for(Integer id:treeList){
				List<TeamResMap>  teamResList = getTeamResList(id);
				ResourceManagement resourceManagementTemp=getResourceByGroupid(id);
				for(TeamResMap teamRes :teamResList){
					// Links whose resource is not in the cache are left untouched.
					if(GlobalCache.resourceMap.containsKey(teamRes.getResourceID())){
						ResourceManagement res = GlobalCache.resourceMap.get(teamRes.getResourceID());
						// Only team resources (type 1) are relinked. Other shared resources keep
						// their links.
						if(res.getResType()!=1) continue;
						// Each collected team must own a resource, or this unboxing throws.
						int oldId = resourceManagementTemp.getId();
						int newId = res.getId();
						if(oldId!=newId){
							String delSql = "delete from teamResMap  where teamId= "+id +" and resourceId ="+res.getId();
							jt_cloud.execute(delSql);
						}
					}
				}
				//创建父级团队资源关联
					Team tempTeam=getGroupById(id+"");
					if(tempTeam!=null){
						while(tempTeam.getParentId()!=null ){
							ResourceManagement resourceManagementI= getResourceByGroupid(tempTeam.getParentId());
							String insertSql = "insert into TeamResMap(TeamID,ResourceID,Permission)values("+id+","+resourceManagementI.getId()+",1)";
							jt_cloud.update(insertSql);
							tempTeam=getGroupById(tempTeam.getParentId()+"");
						}
					}
			}
		}
	}

	/**
	 * All mapping rows for the team, its own and inherited ones alike.
	 */
	private List<TeamResMap> getTeamResList(Integer teamId) throws Exception{
		JdbcTemplateUtil<TeamResMap> jt_util = new JdbcTemplateUtil<TeamResMap>();
		String listSql = "select * from teamResMap where teamId = "+teamId;
		List<TeamResMap> list = jt_util.queryForList(this.jt_cloud, listSql, TeamResMap.class);
		return list;
	}

	private List<Team> getChildGroupList(Integer teamId) throws Exception{
		JdbcTemplateUtil<Team> jt_util = new JdbcTemplateUtil<Team>();
		// Direct children only. The id is sent as a quoted literal.
		String listSql = "select * from team where parentId='"+teamId+"'";
		List<Team> list =jt_util.queryForList(this.jt_cloud, listSql, Team.class);
		return list;
	}
	public Team getGroupById(String id) throws Exception{
		Team team = null;
		// An empty or null id returns null. Any other value must parse as an integer.
		if(!StringUtil.isEmpty(id)){
			team = (Team)sessionFactory.getCurrentSession().get(Team.class, new Integer(id));
			if(team !=null){
				// Overlays encrypt and the space limit and unit from the team's resource.
				// spaceUsed is not copied here.
				ResourceManagement resourceManagement = getResourceByGroupid(new Integer(id));
				if(resourceManagement!=null){
					team.setEncrypt(resourceManagement.getEncrypt());
					team.setSpaceUnit(resourceManagement.getSpaceUnit());
					team.setSpaceLimit(resourceManagement.getSpaceLimit());
				}
				if(team.getParentId()!=null){
					// The parent must be in groupMap, or getTeamName is called on null.
					team.setParentName(GlobalCache.groupMap.get(team.getParentId()+"").getTeamName());
				}
			}
			return team;
		}else{
			return null;
		}
	}
	//根据团队id删除团队信息
	public void delTeam(String  teamId, boolean delResFromDisc) throws Exception{
		// A team that still has children is silently left in place.
		if(getGroupIsparent(Integer.valueOf(teamId)))//是否存在子团队
			return;
		//取得团队
		Team team = getGroupById(teamId);
		//删除团队资源关联
		String delTeamMapSql = "delete from TeamResMap where teamId="+teamId;
		jt_cloud.update(delTeamMapSql);
		ResourceManagement resourceManagement = getResourceByGroupid(StringUtils.stringToInt(teamId));
		if(resourceManagement!=null){
			// Also removes links that other teams hold to this team's resource.
			String delResMapSql = "delete from TeamResMap where ResourceID="+resourceManagement.getId();
			jt_cloud.update(delResMapSql);
			//删除划分的人员资源
			String delUserResMapSql = "delete from UserResMap where ResourceID="+resourceManagement.getId();
			jt_cloud.update(delUserResMapSql);
		}
		//删除团队资源 type=1
		String delResourceSql = "delete from resource where ResType=1 and ResOwner="+teamId;
		jt_cloud.update(delResourceSql);
		//从user-team对照删除
		String sql = "select * from userteamMap where teamId ="+teamId;
		JdbcTemplateUtil<UserTeamMap> jtU = new JdbcTemplateUtil<UserTeamMap>();
		List<UserTeamMap> userTeamList = jtU.queryForList(this.jt_cloud,sql,UserTeamMap.class);
		if(userTeamList.size()>0){
			for (UserTeamMap  userTeam: userTeamList) {
				if(userTeam!=null){
						String delGroupMapSql = "delete from userTeamMap where userId="+userTeam.getUserID()+" and teamId = "+teamId;
						jt_cloud.update(delGroupMapSql);
						String userCount = "select count(1) from userTeamMap where userId="+userTeam.getUserID();
						int count = jt_cloud.queryForInt(userCount);
						if(count==0){
							Integer defaultTeamId=0;
							// Takes the last type-1 team in the cache's iteration order. It stays
							// 0 when there is none.
							for (Team team2 : GlobalCache.groupMap.values()) {
								if (team2.getTeamType()==1) {
									defaultTeamId = team2.getId();
								}
							}
							String insertSql = "insert into userTeamMap (userId,teamId,role)values("+userTeam.getUserID()+", "+defaultTeamId+","+0+")";
							jt_cloud.update(insertSql);
						}
				}
			}
		}
		//从数据库中删除团队
		String delGroupSql = "delete from team where teamId = "+teamId;
		jt_cloud.update(delGroupSql);
		//从硬盘中删除
		if(delResFromDisc){
			// The same folder path saveGroup builds from the team name.
			String filePath= GlobalCache.options.getDefaultResPath()+"/"+"GroupRes/"+team.getTeamName();
			File file = new File(filePath);
			//递归删除目录中的子目录及下面的文件
			FileUtil.delDir(file);
		}
	}
	
	/**
	 * 取得团队管理人员列表
	 * @return list
	 * @throws Exception Exception
	 */
	public List<UserTeamMap> getGroupUserByGroupid(Integer teamId, boolean bFillLine) throws Exception{
		// Joins memberships with users so each row carries the role plus login and display names.
		String sql = "select a.Role,b.UserID, b.LoginName,b.UserName,b.nickname from UserTeamMap a,user b where a.userId=b.userId and a.teamId="+ teamId;
		JdbcTemplateUtil<UserTeamMap> jtu = new JdbcTemplateUtil<UserTeamMap>();
		List<UserTeamMap> userList= jtu.queryForList(this.jt_cloud, sql, UserTeamMap.class);
		// Pads to 8 rows with nulls for a fixed-height display. Longer lists are left as they are.
		if(bFillLine){
			while(userList.size()<8)
			{
				userList.add(null);
			}
		}
		return userList;
	}

	public ResourceManagement getResourceByGroupid(Integer teamId) throws Exception{
		// A team's own resource is the type-1 row it owns. Only the first match is used, and null
		// means none.
		String resourceSql = "select * from resource where ResOwner="+ teamId +" and resType = 1";
		JdbcTemplateUtil<ResourceManagement> jtRes = new JdbcTemplateUtil<ResourceManagement>();
		List<ResourceManagement> resourceList= jtRes.queryForList(this.jt_cloud,resourceSql, ResourceManagement.class);
		if(resourceList!=null&&resourceList.size()>0){
			return resourceList.get(0);
		}else{
			return null;
		}
	}

	/**
	 * 所有资源，以资源ID为键
	 */
	public Map<Integer, ResourceManagement> resourceMap() throws Exception{
		// Keyed by resource id, covering every resource row through Hibernate.
		Map<Integer, ResourceManagement> map = new HashMap<Integer, ResourceManagement>();
		List<ResourceManagement> list = sessionFactory.getCurrentSession().createCriteria(ResourceManagement.class).list();
		for (ResourceManagement rm : list) {
			map.put(rm.getId(), rm);
		}
		return map;
	}

	/**
	 * 取得团队资源列表
	 * @return list
	 * @throws Exception Exception
	 */
	public List<TeamResMap> getGroupResListByGroupid(Integer teamId, boolean bFillLine, boolean ifParentRes) throws Exception{
		// Without its own resource the team gets an empty list, padded when bFillLine is set.
		ResourceManagement resourceManagement=getResourceByGroupid(teamId);
		Map<String, String> temMap= new HashMap<>();
		if(resourceManagement!=null){
			int resType=resourceManagement.getResType();
			if(resType==1){
				// Collects the names of every ancestor team, later used to flag inherited
				// resources.
				temMap=getParentIdByTeamId(teamId,temMap);
			}
		}
		List<TeamResMap> resList = new ArrayList<TeamResMap>();
		if(resourceManagement!=null)
		{
			String groupResSql = "select * from TeamResMap where teamid = "+ teamId ;
			// When ifParentRes is set, links to ancestor resources are excluded using the keys
			// from getTeamParentIdByTeamId.
			if(ifParentRes){//去掉父团队资源
				Map<Integer, Integer> resMap=getTeamParentIdByTeamId(teamId);
				String resIds="";
				if(resMap.size()>0){
					for(Integer resId:resMap.keySet()){
						resIds+=resId+",";
					}
					resIds=resIds.substring(0, resIds.length()-1);
					groupResSql+=" and ResourceID not in ("+resIds+")";
				}
			}
			JdbcTemplateUtil<TeamResMap> jtR = new JdbcTemplateUtil<TeamResMap>();
			List<TeamResMap> list = jtR.queryForList(this.jt_cloud, groupResSql, TeamResMap.class);
			List<TeamResMap> tempList=new ArrayList<>();
			for(TeamResMap groupRes :list){
				if(GlobalCache.resourceMap.containsKey(groupRes.getResourceID())){
					ResourceManagement res = GlobalCache.resourceMap.get(groupRes.getResourceID());
					// A resource named after an ancestor team is marked with resType 5 instead of
					// its stored type.
					if(temMap.containsKey(res.getResName())){
						groupRes.setResType(5);
					}else{
						groupRes.setResType(res.getResType());
					}
					groupRes.setResName(res.getResName());
				}
				// The team's own resource goes first, and the rest follow in query order.
				if(resourceManagement.getId()==groupRes.getResourceID()){
					resList.add(groupRes);
				}else{
					tempList.add(groupRes);
				}
			}
			resList.addAll(tempList);
		}

		//补足8行空数据
		while(resList.size()<8&&bFillLine)
		{
			resList.add(null);
		}
		return resList;
	}
	/**
	 * Recursive and accumulates into the map it is given. The starting team must be in groupMap.
	 * For a root, the lookup key "null" finds nothing, which ends the recursion.
	 */
	public Map<String, String> getParentIdByTeamId(Integer teamId, Map<String, String> temMap) throws Exception{
		Map<String,Team> teamMap=GlobalCache.groupMap;
		Team team=teamMap.get(teamId+"");
		Team team1=teamMap.get(team.getParentId()+"");
		if(team1!=null){
			temMap.put(team1.getTeamName(), team1.getTeamName());
			getParentIdByTeamId(team1.getId(), temMap);
		}
		return temMap;

	}
	public static void main(String[] s){
		// Prints the JVM's free and total memory in bytes, as floats.
		Runtime r = Runtime.getRuntime();
		float freeMemory = (float) (r.freeMemory());   //剩余内存
		float totalMemory = (float) (r.totalMemory()); //全部内存
		System.out.println(freeMemory);
		System.out.println(totalMemory);
	}

	//转义SQL字符串字面量中的特殊字符
	private static String escapeSql(String value){
		if(value==null){
			return null;
		}
		// Example: O'Brien becomes O''Brien, and a\b becomes a\\b, ready to sit inside a quoted
		// SQL literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public List<User> getAllUser(String teamId,String keyword) throws Exception{
		// Only users with UserType above 1 are listed.
		String sql = "SELECT UserID,LoginName, UserType,nickname FROM user  where UserType>1 ";
		if(!StringUtil.isEmpty(keyword)){
			User userLogin = (User)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			// The caller's team ids plus the default team's id form the IN list. getTeamDefault
			// must return a team here.
			String userteammapSql = "SELECT teamid FROM `userteammap` where userid = "+userLogin.getId();
			JdbcTemplateUtil<UserTeamMap> jtu = new JdbcTemplateUtil<UserTeamMap>();
			List<UserTeamMap> userTeamMapList = jtu.queryForList(this.jt_cloud,userteammapSql,UserTeamMap.class);
			String teamids = "";
			for(UserTeamMap userTeamMap:userTeamMapList){
				teamids += userTeamMap.getTeamID()+",";
			}
			Team team = getTeamDefault();
			teamids += team.getId();
			String likeName = escapeSql(keyword);
			sql +=" and ("+"LoginName like '%"+likeName+"%'";
			// PinYin is matched against the upper-cased keyword, while the other columns use the
			// keyword as typed.
			sql+=" or PinYin like '%"+escapeSql(keyword.toUpperCase())+"%'";
			sql+=" or nickName like '%"+likeName+"%')";
			// Unless the caller's role ids are "1" or "8", matches are limited to users in the
			// collected teams.
			if(!"1".equals(userLogin.getRoleIds()) && !"8".equals(userLogin.getRoleIds())){
				sql += " and userid IN(SELECT userid FROM `userteammap` where teamid in ("+teamids+"))" ;
			}
		}
		if(!StringUtil.isEmpty(teamId)){
			// Applied whether or not a keyword was given.
			sql += " and userid IN(SELECT userId FROM userteammap WHERE teamId ='"+ escapeSql(teamId)+"')";
		}
		JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
		List<User> list = jtu.queryForList(this.jt_cloud, sql, User.class);
		return list;
	}

	/**
	 * 取得默认团队中的用户
	 * @return List<User>
	 * @throws Exception Exception
	 */
	public List<User> getDefaultTeamUser() throws Exception{
		// Users with UserType exactly 2 who belong to a type-1 team. The group by drops duplicate
		// users.
		String sql = "SELECT u.UserID,u.LoginName, u.UserType,u.nickname FROM user u,userteammap t, team where u.UserType=2 " +
				"and u.UserID=t.UserID and team.TeamType=1 and team.TeamID=t.TeamID";
		sql+=" group by u.UserID";

		JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
		List<User> list = jtu.queryForList(this.jt_cloud, sql, User.class);
		return list;
	}

	//保存团队人员关系
	//val用户id_角色
	public void saveUserTeam(String teamId, String val, List<String> targetNameList) throws Exception{
		// val looks like "12_1,15_0", meaning user 12 with role 1 and user 15 with role 0. Entries
		// that do not split into exactly two parts are skipped.
		String[] arr = val.split(",");
		String detail="";
		for(int i=0; i<arr.length; i++){
			if(!base.util.StringUtils.isEmpty(arr[i])){
				String[] column = arr[i].split("_");
				if(column.length==2){
					String userId = column[0];
					String role = column[1];
					//更新tag
					getResourceByGroupid(StringUtils.stringToInt(teamId));
					// The tag is used only when a new membership row is inserted.
					int utTag=userService.getTagByTeamID(teamId);
					String updateSql = "update UserTeamMap set role=? where userId=? and teamId=?";
					// Update first and insert only when no row changed, so log details are
					// recorded only for new memberships.
					int c = jt_cloud.update(updateSql, role, userId, teamId);
					if(c==0){
						String insertSq="INSERT INTO UserTeamMap (UserId,TeamId,Role,UTTag)VALUES(?,?,?,?)";
						jt_cloud.update(insertSq, userId, teamId, role, utTag);

						// Needs the team in groupMap under the string id and the user in
						// userIdCacheMap.
						String info=PropertiesTools.getLangProperties("log_wei",PropertiesTools.getConfigProperties("langType"))+PropertiesTools.getLangProperties("log_team",PropertiesTools.getConfigProperties("langType"))+CommonUtil.changeColor(GlobalCache.groupMap.get(teamId).getTeamName())+
								PropertiesTools.getLangProperties("log_distri",PropertiesTools.getConfigProperties("langType"))+PropertiesTools.getLangProperties("log_user",PropertiesTools.getConfigProperties("langType"))+CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName())+" "+PropertiesTools.getLangProperties("log_role",PropertiesTools.getConfigProperties("langType"))+PropertiesTools.getLangProperties("log_wei",PropertiesTools.getConfigProperties("langType"))+CommonUtil.changeColor(PropertiesTools.getLangProperties("role"+role, PropertiesTools.getConfigProperties("langType")));
						detail=GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName()+","+GlobalCache.groupMap.get(teamId).getTeamName()+","+PropertiesTools.getLangProperties("role"+role, PropertiesTools.getConfigProperties("langType"))+","+info;
						targetNameList.add(detail);
					}
					//更新用户角色
					//通过一个用户对应到一个团队，该团队为默认团队(teamtype=1),角色则为普通用户,role=0
					String countSql = "select count(*) from UserTeamMap where UserId=? and TeamId not in( select TeamId from Team where TeamType=1)";
					// Counts memberships outside type-1 teams. Any such membership removes the
					// user's default-team rows.
					int count = jt_cloud.queryForInt(countSql, userId);
				    if(count>0){
						// 用户已属于其他团队时，删除其默认团队(teamType=1)关联
						String delSql = "delete from UserTeamMap where userId=? and TeamId in( select TeamId from Team where TeamType=1)";
						jt_cloud.update(delSql, userId);
					}else{
							String sql = "select TeamId from Team where TeamType=1";
							List<Map<String,Object>> teamList=jt_cloud.queryForList(sql);
							if(teamList!=null&&teamList.size()>0){
								Integer defaultTeamId = (Integer)teamList.get(0).get("TeamId");
								String insertSq="INSERT INTO UserTeamMap (UserId,TeamId,Role)VALUES(?,?,"+0+")";
								jt_cloud.update(insertSq, userId, defaultTeamId);
							}
					}
				}
			}
		}
		//更新用户角色
		userService.updateUserRole();
	}

	/**
	 * 团队分配资源
	 * @param teamId 团队ID
	 * @param val 资源id_权限，以逗号分隔
	 * @param targetNameList 日志明细列表
	 */
	public void saveResTeam(String teamId, String val, List<String> targetNameList){
		try {
			// val holds "resourceId_permission" pairs separated by commas.
			String[] arr = val.split(",");
			String resId="";
			String perId="";
			String detail="";
			for(int i=0; i<arr.length; i++){
			if(!StringUtils.isEmpty(arr[i])){
				String[] column = arr[i].split("_");
					if(column.length==2){
						resId=column[0];
						perId=column[1];
						/**
						 * resid 可能是resourceId 但是也可能是团队id
						 */
						if(!GlobalCache.resourceMap.containsKey(new Integer(resId))){
							ResourceManagement resourceManagement = getResourceByGroupid(new Integer(resId));
							if(resourceManagement!=null){
								resId = resourceManagement.getId()+"";
							}
						}

						String updateSql = "update TeamResMap set Permission=? where ResourceID=? and teamId=?";
						int c = jt_cloud.update(updateSql, perId, resId, teamId);
						if(c==0){
							// The tag stays 5 unless the resource is a team resource, which takes
							// its owner team's tag from userService.
							int trTag=5;
							ResourceManagement rm = resourceManagementService.getResourceById(resId);
							if(rm!=null){
								if(rm.getResType()==0){
									trTag=5;
								}else if(rm.getResType()==1){
									trTag=userService.getTagByTeamID(rm.getResOwner().toString());
								}
							}
							String insertSq="INSERT INTO TeamResMap (ResourceID,TeamId,Permission,TRTag)VALUES(?,?,?,?)";
							jt_cloud.update(insertSq, resId, teamId, perId, trTag);
							// Needs the team in groupMap and the resource in resourceMap, or the
							// log text fails.
							String info=PropertiesTools.getLangProperties("log_wei",PropertiesTools.getConfigProperties("langType"))+
									PropertiesTools.getLangProperties("log_team",PropertiesTools.getConfigProperties("langType"))+CommonUtil.changeColor(GlobalCache.groupMap.get(teamId).getTeamName())+
									PropertiesTools.getLangProperties("log_distri",PropertiesTools.getConfigProperties("langType"))+PropertiesTools.getLangProperties("log_res",PropertiesTools.getConfigProperties("langType"))+
									CommonUtil.changeColor(GlobalCache.resourceMap.get(new Integer(resId)).getResName())+" "+
											PropertiesTools.getLangProperties("log_perm",PropertiesTools.getConfigProperties("langType"))+
									CommonUtil.changeColor(PropertiesTools.getLangProperties("permission"+perId, PropertiesTools.getConfigProperties("langType")));
							detail=GlobalCache.groupMap.get(teamId).getTeamName()+","+GlobalCache.resourceMap.get(new Integer(resId)).getResName()+","+PropertiesTools.getLangProperties("permission"+perId, PropertiesTools.getConfigProperties("langType"))+","+info;
							targetNameList.add(detail);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown unchecked, which by Spring's default rolls back the
			// transaction.
			throw new RuntimeException(e);
		}
	}
	/**
	 * Maps each ancestor's resource id to that ancestor's team id. The starting team itself is
	 * left out.
	 */
	public Map<Integer, Integer> getTeamParentIdByTeamId(Integer teamId) throws Exception {
		Map<Integer, Integer> resMap=new HashMap<>();
		Map<String,Team> groupMap = GlobalCache.groupMap;
		ResourceManagement resourceManagement;
		Team team;
		// Capped at 100 steps. Every ancestor must own a type-1 resource, or getId fails on null.
		for (int  i = 0; i < 100; i++) {
			if(groupMap.containsKey(teamId+"")){
				team=groupMap.get(teamId+"");
				if(team.getParentId()== null){
					break;
				}else{
					teamId = team.getParentId();
					resourceManagement=getResourceByGroupid(teamId);
					resMap.put(resourceManagement.getId(), team.getParentId());
				}
			}
		}
		return resMap;
	}

	public Team getTeamDefault() throws Exception{
		// Returns the first type-1 team, or null when there is none.
		String sql = "select * from team where TeamType=1";
		JdbcTemplateUtil<Team> jtRes = new JdbcTemplateUtil<Team>();
		List<Team> teamList= jtRes.queryForList(this.jt_cloud,sql, Team.class);
		if(teamList!=null&&teamList.size()>0){
			return teamList.get(0);
		}else{
			return null;
		}
	}


	/**
	 * 获取团队资源列表
	 * @throws Exception 异常错误
	 * @return Map<String,Object> 包含count和result
	 */
	public Map<String,Object> getGroupResList(ResourceManagement resManagement,int offset,int maxRow) throws Exception{
		// Pairs each non-default team with the type-1 resource it owns.
		StringBuffer sqlStr = new StringBuffer("select t.*,r.resourceID,r.resType from resource r,team t where t.teamId = r.resowner and r.restype=1 and t.teamtype!=1 ");
    	String where = "";
    	String order = "";
		// A null orderType becomes -1, so no ordering is applied.
		if(resManagement.getOrderType()==null){
			resManagement.setOrderType(-1);
		}
		// Type 1 is ordered in SQL. Types 2, 3 and 4 depend on computed values, so they are sorted
		// in memory further down.
		if(resManagement.getOrderType()==1){
			order  = "  order by r.ResName asc ";
		}
    	User userLogin = (User)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    	Map<String,String> tempMap=new HashMap<String,String>();
    	// Same managed-team filter as in getGroupPageListToSql, applied to the t alias.
    	if("41".equals(userLogin.getRoleIds())){
    		String teamIds="";
    		for(String key:GlobalCache.userTeamMap.keySet()){
    			UserTeamMap utm=GlobalCache.userTeamMap.get(key);
    			String childUserId=key.split("_")[0];
				String childTeamId=key.split("_")[1];
    			if(utm.getRole()!=0&&(userLogin.getId()+"").equals(childUserId)){
    				tempMap.put(childTeamId, null);					
    			}
    		}
			Map<String,String> keyMap=new HashMap<String,String>();
			Team t;
    		for(String teamId:tempMap.keySet()){
				t=GlobalCache.groupTreeMap.get(new Integer(teamId));
				if(t!=null){
					boolean add=true;
					while(t.getParentId()!=null){						
						if(tempMap.containsKey(t.getParentId()+"")&&!keyMap.containsKey(t.getParentId()+"")){
							keyMap.put(t.getParentId()+"", null);
							add=false;
							break;
						}
						t=GlobalCache.groupTreeMap.get(t.getParentId());
					}
					if(add){
						teamIds+=teamId+",";
					}
				}
			}
    		if(!StringUtils.isEmpty(teamIds)){
    			where += " and t.teamId in ("+teamIds.substring(0,teamIds.length()-1)+")";
			}else{
				where += " and 1=0";
			}
		}else{
				where += " and t.ParentID is NULL ";
		}
		JdbcTemplateUtil<Team> jt_util = new JdbcTemplateUtil<Team>();
		JdbcTemplateUtil<ResourceManagement> jt_resUtil = new JdbcTemplateUtil<ResourceManagement>();
		List<Team> list=jt_util.queryForList(this.jt_cloud, sqlStr.toString()+where+order, Team.class);
		for(int i=0;i<list.size();i++) {
			Team team = list.get(i);
			List<ResourceManagement> resList = jt_resUtil.queryForList(this.jt_cloud,"SELECT * FROM `resource` where resname = '" + escapeSql(team.getTeamName()) + "'",ResourceManagement.class);
			// Assumes a resource named after the team exists, or get(0) throws.
			ResourceManagement rm = resList.get(0);
			String sqlUserCount = "select count(*) from userresmap where resourceId=" + rm.getId();
			team.setUserCount(jt_cloud.queryForInt(sqlUserCount));
			String teamGroupSql = "SELECT count(*) FROM teamresmap WHERE resourceId = "+ rm.getId();
			team.setTeamCount(jt_cloud.queryForInt(teamGroupSql));
			ResourceManagement resourceManagement = this.resourceManagementService.findResourceByResName(team.getTeamName());
			if (resourceManagement != null) {
				team.setEncrypt(resourceManagement.getEncrypt());
				team.setSpaceLimit(resourceManagement.getSpaceLimit());
				team.setSpaceUsed(resourceManagement.getSpaceUsed());
				team.setSpaceUnit(resourceManagement.getSpaceUnit());
			}
			team.setIsParent(getGroupIsparent(team.getId()));
			String leftSpace = "0";
			Double leftSpaceNum = 0.0;
			// spaceUsed is converted with the binary factor of the limit's unit, and the remainder
			// is rounded to two decimals. Example: limit 10 in "G" with 3221225472 used gives 3.0,
			// so "7.00" is left. A negative result becomes 0.
			if (rm.getSpaceUsed() > 0) {
				if (rm.getSpaceUnit().equals("G")) {
					double gValue = (double)rm.getSpaceUsed() / (double)1073741824;
					DecimalFormat df = new DecimalFormat("0.00");
					double ls = (double)rm.getSpaceLimit() - gValue;
					if (ls == 0) {
						leftSpace = "0";
						leftSpaceNum = 0.0;
					} else {
						leftSpace = df.format(ls);
						leftSpaceNum = Double.valueOf(df.format(ls));
					}
					if (ls<0) {
						leftSpace = "0";
						leftSpaceNum = 0.0;
					}
				} else if (rm.getSpaceUnit().equals("M")) {
					double mValue = (double)rm.getSpaceUsed() / (double)1048576;
					DecimalFormat mdf = new DecimalFormat("0.00");
					double mmValue = (double)rm.getSpaceLimit() - mValue;
					if (mmValue == 0) {
						leftSpace = "0";
						leftSpaceNum = 0.0;
					} else {
						leftSpace = mdf.format(mmValue);
						leftSpaceNum = Double.valueOf(mdf.format(mmValue));
					}
					if (mmValue<0) {
						leftSpace = "0";
						leftSpaceNum = 0.0;
					}
				} else {
					leftSpace = "0";
					leftSpaceNum = 0.0;
				}
			} else {
				leftSpace = rm.getSpaceLimit().toString();
				// An unused resource reports its full limit as text, but -1.0 as the number. It
				// sorts last in descending order and first in ascending order.
				leftSpaceNum = -1.0;
			}
			team.setLeftSpace(leftSpace);
			team.setLeftSpaceNum(leftSpaceNum);
		}
		StringBuffer sqlCount = new StringBuffer("select count(*) from resource r,team t where t.teamId = r.resowner and r.restype=1 and t.teamtype!=1 ");
		// The count uses the same filter and ignores the ordering.
		int count=jt_cloud.queryForInt(sqlCount.toString()+where);
		// 2 sorts by space left descending, 3 ascending, and 4 by encrypt descending.
		if(resManagement.getOrderType()==2){
			Collections.sort(list,new Comparator<Team>() {
				public int compare(Team o1, Team o2) {
					return (o2.getLeftSpaceNum()).compareTo(o1.getLeftSpaceNum());
				}
			});
		}
		if(resManagement.getOrderType()==3){
			Collections.sort(list,new Comparator<Team>() {
				public int compare(Team o1, Team o2) {
					return (o1.getLeftSpaceNum()).compareTo(o2.getLeftSpaceNum());
				}
			});
		}
		if(resManagement.getOrderType()==4){
			Collections.sort(list,new Comparator<Team>() {
				public int compare(Team o1, Team o2) {
					return (o2.getEncrypt()).compareTo(o1.getEncrypt());
				}
			});
		}
		PaginationUtil<Team> paginUtil = new PaginationUtil<Team>();
		// Pages in memory because the sorts above need every row first.
		List<Team> resList1 = paginUtil.getListByLimit(list, offset, maxRow);
		Map<String,Object> resMap = new HashMap<String, Object>();
		resMap.put("count", count);
		resMap.put("result", resList1);
		return resMap;
	}
}
