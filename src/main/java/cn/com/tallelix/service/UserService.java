/*
 * Manages user accounts and their links to storage resources and teams. Callers can list and
 * search users with storage and membership figures, create and delete an account with its private
 * resource and folders, change a user's resource permissions and team roles, and switch sharing
 * flags. Whole User and ResourceManagement entities go through the Hibernate session, and raw SQL
 * on the same tables goes through the jt_cloud JdbcTemplate. Scoping and the URTag/UTTag values
 * depend on the logged-in Spring Security principal and on GlobalCache maps. Team changes keep a
 * user in the TeamType 1 team only while they belong to no other team, then call updateUserRole to
 * recompute user types.
 */
package cn.com.tallelix.service;

import base.CommonUtil;
import base.GlobalCache;
import base.HelperComm;
import base.UdpReceive;
import base.util.FileUtil;
import base.util.HibernateUtils;
import base.util.JdbcTemplateUtil;
import base.util.MD5Encryption;
import base.util.PaginationUtil;
import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserTeamMap;
import cn.com.tallelix.vo.UserDataVo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserService
{
    /**
     * Hibernate access for whole entities; methods use it through getCurrentSession, so they only
     * work inside the transaction described above.
     */
    @Resource
    private SessionFactory sessionFactory;
    
    @Resource
    private CacheService cacheService;
    
    @Resource
    private TeamService teamService;
    
    @Resource
    private ResourceManagementService resourceManagementService;
    
    @Resource
    private SRecyService sRecyService;
    
    /**
     * JdbcTemplate that runs all hand-written SQL in this class: counts, upserts on mapping
     * tables, and the deletes done on account removal.
     */
    @Resource
    private JdbcTemplate jt_cloud;
    
    /**
    * 获取所有用户列表
    * @return
    * @throws Exception
    */
    @SuppressWarnings("unchecked")
    public List<User> getAllUserList()
        throws Exception
    {
        // A Criteria with no restrictions, so every User row of every UserType comes back,
        // unpaged.
        return sessionFactory.getCurrentSession().createCriteria(User.class).list();
    }

    /**
     * 获取用户列表
     * @param isLdap  LDAP字段0或1
     * @param user  某个用户
     * @param teamId  团队Id
     * @param offset  偏移量
     * @param maxRow  每页数量
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getUserList(String isLdap, User user, String teamId, int offset, int maxRow)
        throws Exception
    {
        // Every resource is loaded once here and matched to each listed user by login name further
        // down, which avoids a query per user.
        List<ResourceManagement> resourceList = sessionFactory.getCurrentSession().createCriteria(ResourceManagement.class).list();
        // where and args grow in step: each "?" added to where needs its value added to args in
        // the same position, because both the row query and the count query reuse them. The order
        // is IsLDAP first, then the optional teamId.
        StringBuffer where = new StringBuffer();
        List<Object> args = new ArrayList<Object>();
        where.append(" and IsLDAP=?");
        args.add(isLdap);
        
        //获取当前登录的用户
        User userLogin = (User)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        //团队默认团队ID
        String noTeamSql = "select TeamId from Team where TeamType=1";
        // The TeamType 1 team is treated as the default team; l.get(0) needs at least one such row
        // or it throws IndexOutOfBoundsException.
        List<Map<String, Object>> l = jt_cloud.queryForList(noTeamSql);
        Integer defTeamId = (Integer)l.get(0).get("TeamId");
        // Users whose roleIds equal "41" see only members of their own teams. updateUserRole
        // writes that value for every user with a non-zero role in any team.
        if ("41".equals(userLogin.getRoleIds()))
        {
            // userIdsMap is used as a set, with keys as user ids and null values, so a user
            // reached through several teams appears once.
            String userId = userLogin.getId().intValue() + "";
            List<UserTeamMap> userTeamMapList = new ArrayList<UserTeamMap>();
            Map<String, String> userIdsMap = new HashMap<String, String>();
            // First pass over the cache, whose keys have the form "userId_teamId". It collects the
            // login user's memberships and the members of the default team.
            for (String key : GlobalCache.userTeamMap.keySet())
            {
                if (key.startsWith(userId + "_"))
                {
                    UserTeamMap userTeamMap = GlobalCache.userTeamMap.get(key);
                    // Only memberships with a non-zero role give the login user reach over a team;
                    // role 0 entries are ignored.
                    if (userTeamMap.getRole() != 0)
                    {
                        userTeamMapList.add(GlobalCache.userTeamMap.get(key));
                    }
                }
                
                String childUserId = key.split("_")[0];
                // Members of the default team are always visible. For example, with defTeamId 3,
                // key "12_3" adds user 12.
                if (key.endsWith("_" + defTeamId))
                {
                    userIdsMap.put(childUserId, null);
                }
            }
            
            //当前用户负责的顶级团队和下面所有的子团队
            for (UserTeamMap userTeamMap : userTeamMapList)
            {
                for (String key : GlobalCache.userTeamMap.keySet())
                {
                    String childUserId = key.split("_")[0];
                    String childTeamId = key.split("_")[1];
                    // Memberships in the default team are skipped here because the first pass
                    // already handled them.
                    if ((defTeamId + "").equals(childTeamId))
                    {
                        continue;
                    }
                    if (childTeamId.equals(userTeamMap.getTeamID() + ""))
                    {
                        // The login user is left out of the list. This continue also comes before
                        // the descent, so a team's subteams are walked only when it has at least
                        // one member besides the login user.
                        if (userId.equals(childUserId))
                        {
                            continue;
                        }
                        userIdsMap.put(childUserId, null);
                        
                        // groupTreeMap is keyed by Integer, unlike groupMap, which other methods
                        // key by String.
                        Team team = GlobalCache.groupTreeMap.get(new Integer(childTeamId));
                        // A TeamType 1 team has its direct members added but is not descended
                        // into.
                        if (team.getTeamType() == 1)
                        {
                            continue;
                        }
        
                        // The descent runs once for each matching member key. Repeats only re-put
                        // the same keys into userIdsMap.
                        if (team.getChildGroupList().size() > 0)
                        {
                            getChildUserIds(team, userIdsMap, userId, defTeamId);
                        }
                    }
                }
            }
        
            // Seeding with -1000 keeps the IN list non-empty. For example, keys {5, 9} give
            // "-1000,5,9," and the trim below gives "-1000,5,9". With no keys the list is
            // "-1000,", which trims to "-1000".
            String userIds = "-1000,";
            for (String key : userIdsMap.keySet())
            {
                userIds += key + ",";
            }
        
            if (userIds.endsWith(","))
            {
                userIds = userIds.substring(0, userIds.length() - 1);
            }
            where.append(" and UserId in(" + userIds + ") ");
        }
        // Free-text search: a non-empty pinYin narrows the list to matching users other than the
        // login user.
        if (user != null && !StringUtils.isEmpty(user.getPinYin()))
        {
        
            // Collects the teams of the login user so that a user who is not an administrator only
            // finds people who share one of them.
            String userteammapSql = "SELECT teamid FROM `userteammap` where userid = " + userLogin.getId();
            JdbcTemplateUtil<UserTeamMap> jtu = new JdbcTemplateUtil<UserTeamMap>();
            List<UserTeamMap> userTeamMapList = jtu.queryForList(jt_cloud, userteammapSql, UserTeamMap.class);
            String teamids = "";
            for (UserTeamMap userTeamMap : userTeamMapList)
            {
                teamids += userTeamMap.getTeamID() + ",";
            }
            
            Team team = teamService.getTeamDefault();
            // The default team id is appended last, which also keeps teamids free of a trailing
            // comma. For example, teams 4 and 7 with default 1 give "4,7,1".
            teamids += team.getId();
            
            String pinYin = user.getPinYin();
            String matchSql = "select userid from user where pinyin like ? or LoginName like ? or nickName like ?";
            // pinYin is matched as an uppercase prefix of the pinyin column and as a substring of
            // LoginName or nickName. For example, "li" becomes "LI%" and "%li%".
            List<Integer> matchIds = jt_cloud.queryForList(matchSql, Integer.class, pinYin.toUpperCase() + "%", "%" + pinYin + "%", "%" + pinYin + "%");
            // Same -1000 seed as above, so no matches still produce a valid IN list.
            StringBuilder matchUserIds = new StringBuilder("-1000");
            for (Integer matchId : matchIds)
            {
                matchUserIds.append(",").append(matchId);
            }
            String sql = " and userid in(" + matchUserIds.toString() + ")";
            
            sql += " and userid != " + userLogin.getId();
            if (!"1".equals(userLogin.getRoleIds()) && !"8".equals(userLogin.getRoleIds()))
            {//系统管理员可以看到所有的
                sql += " and userid IN(SELECT userid FROM `userteammap` where teamid in (" + teamids + "))";
            }
            where.append(sql);
        }
        // A teamId of "-1" or an empty teamId means no team filter; any other value adds a "?"
        // whose value is appended to args.
        if (!StringUtils.isEmpty(teamId) && !"-1".equals(teamId))
        {
            where.append(" and userId in( select userId from userteammap where teamId =? ) ");
            args.add(teamId);
        }
        if (StringUtils.isEmpty(user.getOrderType() + ""))
        {
            user.setOrderType(-1);
        }
        // Order types: 1 sorts by login name in SQL; 2 to 5 are applied in memory after the
        // storage fields are filled; any other value keeps the newest user id first.
        String orderBySql = "order by userid desc";
        if (user.getOrderType() == 1)
        {// 登录名
            orderBySql = "order by LoginName asc";
        }
        // Only UserType 2 and 3 are listed. All matching rows are loaded and paged in memory
        // further down, because orders 2 to 5 depend on values computed in Java.
        String sql = "select * from user where 1=1 " + where.toString() + " and UserType in(2,3) " + orderBySql;
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> resList = jtu.queryForList(jt_cloud, args.toArray(), sql, User.class);
        JdbcTemplateUtil<UserDataVo> jtuTemplate = new JdbcTemplateUtil<UserDataVo>();
        // Number of resource grants per user, from userresmap, keyed by user id for lookup in the
        // loop below.
        String resCountSql = "select count(userId) as outCount,userId from userresmap group by userId";
        List<UserDataVo> resCountList = jtuTemplate.queryForList(jt_cloud, resCountSql, UserDataVo.class);
        Map<Integer, Integer> resCountMap = new HashMap<Integer, Integer>();
        for (UserDataVo u : resCountList)
        {
            resCountMap.put(u.getUserId(), StringUtils.stringToInt(u.getOutCount() + ""));
        }
        
        // Number of team memberships per user, not counting the TeamType 1 team, so a user who
        // only sits in the default team gets 0.
        String teamCountSql = "select count(userId) as outCount,userId from userteammap where TeamId not in (select teamId from TEAM where TeamType=1) group by userId";
        List<UserDataVo> teamCountList = jtuTemplate.queryForList(jt_cloud, teamCountSql, UserDataVo.class);
        Map<Integer, Integer> teamCountMap = new HashMap<Integer, Integer>();
        for (UserDataVo u : teamCountList)
        {
            teamCountMap.put(u.getUserId(), StringUtils.stringToInt(u.getOutCount() + ""));
        }
        
        // Fills the per-user figures; users missing from either count map get 0 rather than
        // staying unset.
        for (int i = 0; i < resList.size(); i++)
        {
            User use = resList.get(i);
            if (resCountMap.containsKey(use.getId()))
            {
                use.setResCount(resCountMap.get(use.getId()));
            }
            else
            {
                use.setResCount(0);
            }
            
            if (teamCountMap.containsKey(use.getId()))
            {
                use.setTeamCount(teamCountMap.get(use.getId()));
            }
            else
            {
                use.setTeamCount(0);
            }
            // Storage figures come from the ResType 2 resource whose name equals the login name. A
            // user with no such resource keeps whatever storage values the row mapping gave, and
            // if several match, the last one wins.
            for (ResourceManagement rm : resourceList)
            {
                if (2 != rm.getResType())
                {
                    continue;
                }
                if (!rm.getResName().equals(use.getLoginName()))
                {
                    continue;
                }
                use.setSpaceLimit(rm.getSpaceLimit());
                use.setSpaceUsed(rm.getSpaceUsed());
                use.setEncrypt(rm.getEncrypt());
                use.setSpaceUnit(rm.getSpaceUnit());
                // leftSpace is the display text and leftSpaceNum is the sort key used by orders 2
                // and 3. Both are reset for every matching resource.
                String leftSpace = "0";
                Double leftSpaceNum = 0.5;
                // spaceUsed is in bytes, while spaceLimit is in the unit named by spaceUnit, so
                // bytes are converted before subtracting.
                if (rm.getSpaceUsed() > 0)
                {
                    if (rm.getSpaceUnit().equals("G"))
                    {//已用空间换算为G
                        // For example, a limit of 10 G with 2147483648 bytes used gives 2.0 G
                        // used, ls = 8.0, leftSpace "8.00" and leftSpaceNum 8.0.
                        double gValue = (rm.getSpaceUsed().longValue() / 1024d / 1024d / 1024d);
                        DecimalFormat df = new DecimalFormat("0.00");
                        double ls = rm.getSpaceLimit() - gValue;
                        if (ls == 0)
                        {
                            leftSpace = "0";
                            leftSpaceNum = 0d;
                        }
                        else
                        {
                            leftSpace = df.format(ls);//G单位
                            // The sort key is parsed back from the two-decimal text, so it is
                            // rounded the same way as the displayed value.
                            leftSpaceNum = Double.valueOf(df.format(ls));// 用比较用的
                        }
                        
                        // Over-quota values are clamped to 0. For example, 1 G limit with 1.5 G
                        // used gives ls = -0.5, shown as "0".
                        if (ls < 0)
                        {
                            leftSpace = "0";
                            leftSpaceNum = 0d;
                        }
                    }
                    else if (rm.getSpaceUnit().equals("M"))
                    {
                        // For example, a limit of 500 M with 104857600 bytes used gives 100.0 M
                        // used and leftSpace "400.00".
                        double mValue = rm.getSpaceUsed().longValue() / 1024d / 1024d ;
                        DecimalFormat mdf = new DecimalFormat("0.00");
                        double mmValue = rm.getSpaceLimit() - mValue;
                        if (mmValue == 0)
                        {
                            leftSpace = "0";
                            leftSpaceNum = 0d;
                        }
                        else
                        {
                            leftSpace = mdf.format(mmValue);//M单位
                            leftSpaceNum = Double.valueOf(mdf.format(mmValue));// 用比较用的
                        }
                        
                        if (mmValue < 0)
                        {
                            leftSpace = "0";
                            leftSpaceNum = 0d;
                        }
                    }
                    else
                    {
                        // A unit other than "G" or "M" with some space used shows 0 space left.
                        leftSpace = "0";
                        leftSpaceNum = 0d;
                    }
                }
                else
                {
                    // Nothing used yet: the full limit is shown as written, and the sort key -1
                    // places these users last in order 2 and first in order 3.
                    leftSpace = rm.getSpaceLimit().toString();
                    leftSpaceNum = -1d;
                }
                
                use.setLeftSpace(leftSpace);
                use.setLeftSpaceNum(leftSpaceNum);
            }
        }
        if (user.getOrderType() == 2)
        {// 剩余空间从大到小
            // Collections.sort is stable, so users with equal keys keep the userid-descending
            // order from SQL.
            Collections.sort(resList, new Comparator<User>() {
                public int compare(User o1, User o2)
                {
                    return o2.getLeftSpaceNum().compareTo(o1.getLeftSpaceNum());
                }
            });
        }
        if (user.getOrderType() == 3)
        {// 剩余空间从小到大
            Collections.sort(resList, new Comparator<User>() {
                public int compare(User o1, User o2)
                {
                    return o1.getLeftSpaceNum().compareTo(o2.getLeftSpaceNum());
                }
            });
        }
        if (user.getOrderType() == 4)
        {// 加密由高到低
            Collections.sort(resList, new Comparator<User>() {
                public int compare(User o1, User o2)
                {
                    // Uses the boxed values' compareTo, so every listed user needs a non-null
                    // encrypt value for this order.
                    return o2.getEncrypt().compareTo(o1.getEncrypt());
                }
            });
        }
        if (user.getOrderType() == 5)
        {// 绑定mac
            Collections.sort(resList, new Comparator<User>() {
                public int compare(User o1, User o2)
                {
                    // Same as the encrypt order, but on bindingMac; users with higher bindingMac
                    // come first.
                    return o2.getBindingMac().compareTo(o1.getBindingMac());
                }
            });
        }
        
        PaginationUtil<User> paginUtil = new PaginationUtil<User>();
        // Pages the fully sorted list in memory, from offset, taking at most maxRow entries.
        List<User> resList1 = paginUtil.getListByLimit(resList, offset, maxRow);
        // 条数
        String countSql = "select count(*) from user where 1=1 " + where.toString() + " and UserType in(2,3) ";
        Integer count = jt_cloud.queryForInt(countSql, args.toArray());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("count", count);
        map.put("result", resList1);
        return map;
    }
    
    /**
     * Depth-first walk below team. It adds every member of each descendant team to userIdsMap,
     * skipping the login user and the default team's keys. Each level scans the whole userTeamMap
     * cache, so the cost grows with teams times memberships.
     */
    private void getChildUserIds(Team team, Map<String, String> userIdsMap, String loginUserId, Integer defTeamId)
    {
        for (Team childTeam : team.getChildGroupList())
        {
            for (String key : GlobalCache.userTeamMap.keySet())
            {
                String childUserId = key.split("_")[0];
                String childTeamId = key.split("_")[1];
                if ((defTeamId.intValue() + "").equals(childTeamId))
                {
                    continue;
                }
                if ((childTeam.getId().intValue() + "").equals(childTeamId))
                {
                    if (loginUserId.equals(childUserId))
                    {
                        continue;
                    }
                    userIdsMap.put(childUserId, null);
                }
            }
            // Recursion stops at teams whose child list is empty.
            if (childTeam.getChildGroupList().size() > 0)
            {
                getChildUserIds(childTeam, userIdsMap, loginUserId, defTeamId);
            }
        }
    }
    
    /**
     * 更新保存用户
     * @param user
     * @param refCache 是否刷新缓存
     * @throws Exception
     */
    public void saveUser(User user, boolean refCache)
        throws Exception
    {
        // A null bindingMac is stored as 0.
        if (user.getBindingMac() == null)
        {
            user.setBindingMac(0);
        }
        // merge copies the state into the session's managed instance; the user object passed in
        // stays detached.
        sessionFactory.getCurrentSession().merge(user);
        // The user's private resource (ResType 2, owned by the user id) receives the storage
        // settings edited on the user, keeping both tables in sync.
        String resourceSql = "select * from resource where ResOwner=" + user.getId() + " and ResType=2";
        JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<ResourceManagement>();
        List<ResourceManagement> resourceList = jtu.queryForList(jt_cloud, resourceSql,ResourceManagement.class);
        if (resourceList.size() > 0)
        {
            ResourceManagement rm = resourceList.get(0);
            // A null encrypt flag is stored as 0 on the resource.
            if(user.getEncrypt() == null){
              rm.setEncrypt(0);
          }else{
              rm.setEncrypt(user.getEncrypt());
          }
            rm.setSpaceLimit(user.getSpaceLimit());
            rm.setSpaceUnit(user.getSpaceUnit());
            sessionFactory.getCurrentSession().merge(rm);
        }
        
        // The cache is refreshed only on request, so callers that pass false see the old cached
        // user until another refresh.
        if (refCache)
        {
            cacheService.refUserCache(user);
        }
        
        // Sends a UDP notice for every login name except an empty one or "system"; the result is
        // not checked.
        if (!StringUtils.isEmpty(user.getLoginName()) && !user.getLoginName().equals("system"))
        {
            //UDP通知,不管成功失败。顺利就可以了
            UdpReceive.addUser(user.getLoginName(), user.getNickname());
        }
    }
    
    /**
     * 获取用户列表
     * @param param 用户Model
     * @param offset 偏移量
     * @param maxRow 每页显示数量
     * @return
     * @throws Exception
     */
    public Map getUserRes(Map<String, Object> param, int offset, int maxRow)
        throws Exception
    {
        Map<String, String> orderMap = new HashMap<String, String>();
        orderMap.put("id", "desc");
        // A null filter map becomes an empty one, so the search runs unfiltered, newest id first.
        if (param == null)
        {
            param = new HashMap<String, Object>();
        }
        HibernateUtils<User> hibernateUtils = new HibernateUtils<User>();
        
        Map<String, Object> map = hibernateUtils.getSearchResult(sessionFactory, param, null, orderMap, offset, maxRow, User.class);
        return map;
    }
    
    /**
     * 获取用户列表
     * @param param
     * @param offset
     * @param maxRow
     * @return
     * @throws Exception
     */
    public List<User> getUserList(Map<String, Object> param, int offset, int maxRow)
        throws Exception
    {
        Map<String, String> orderMap = new HashMap<String, String>();
        // Ascending id order, unlike getUserRes, which lists newest first.
        orderMap.put("id", "asc");
        
        HibernateUtils<User> hibernateUtils = new HibernateUtils<User>();
        
        List<User> l = hibernateUtils.getList(sessionFactory, param, null, orderMap, offset, maxRow, User.class);
        return l;
    }
    
    /**
     * 获取用户总条数
     * @param param
     * @return
     * @throws Exception
     */
    public int getUserListCount(Map<String, Object> param)
        throws Exception
    {
        HibernateUtils<User> hibernateUtils = new HibernateUtils<User>();
        
        // Count from HibernateUtils with the same param filter as getUserList, narrowed to int.
        Long count = hibernateUtils.getListCount(sessionFactory, param, null, User.class);
        return count.intValue();
    }
    
    /**
     * 保存用户信息
     */
    public void saveUser(User user)
        throws Exception
    {
        // Creates a new account. The defaults are bindingMac 0 and IsLDAP 1 when those fields are
        // null.
        if (user.getBindingMac() == null)
        {
            user.setBindingMac(0);
        }
        if (user.getIsLDAP() == null)
        {
            user.setIsLDAP(1);
        }
        // merge returns the managed copy, and its generated id is copied back so that the resource
        // owner and the mapping rows below use it.
        user.setId(((User) sessionFactory.getCurrentSession().merge(user)).getId());
        // The private folder lives under the configured default resource path, for example
        // <defaultResPath>/UserRes/alice for login name alice. delUser uses the same layout.
        String privateResource = GlobalCache.options.getDefaultResPath() + "/UserRes/" + user.getLoginName();
        //添加用户自定义资源
        ResourceManagement resManage = new ResourceManagement();
        resManage.setResName(user.getLoginName());
        resManage.setResPath(privateResource);
        // ResType 2 marks the per-user private resource. Other methods look it up by ResOwner
        // equal to the user id and ResType 2.
        resManage.setResType(2);
        resManage.setResOwner(user.getId());
        // A new resource starts with zero bytes used; the limit and unit come from the user form.
        resManage.setSpaceUsed(0L);
        resManage.setSpaceLimit((user.getSpaceLimit()));
        resManage.setSpaceUnit(user.getSpaceUnit());
        Integer encrypt = user.getEncrypt();
        if(encrypt==null){
            encrypt = 0;
        }
        resManage.setEncrypt(encrypt);
        // The merged resource's id is needed for the userresmap row inserted next, so this merge
        // has to come first.
        resManage.setId(((ResourceManagement) sessionFactory.getCurrentSession().merge(resManage)).getId());
        
        //用户对自己资源添加权限
        String sql = "insert into userresmap(UserId,ResourceId,Permission)values(" + user.getId() + "," + resManage.getId() + ",7)";
        // Permission 7 is the same value updateUserTeamRole grants team managers on a team's
        // resource.
        jt_cloud.execute(sql);
        //添加默认团队
        String defaultTeamSql = "select TeamID from TEAM where TeamType=1";
        // Puts the new user in the TeamType 1 team with role 0. If no such team exists, no
        // membership row is written.
        List<Map<String,Object>> defaultTeamList  = jt_cloud.queryForList(defaultTeamSql);
        if(defaultTeamList != null && defaultTeamList.size() > 0){
             Map<String,Object> defaultTeamMap = defaultTeamList.get(0);
            String insertTeamMapSql = "insert into userTeammap (USERID,TEAMID,ROLE)VALUES("+user.getId()+","+defaultTeamMap.get("TeamID")+",0)";
            jt_cloud.update(insertTeamMapSql);
        }
        //创建用户资源目录
        File file = new File(privateResource);
        // The folder is created only when it does not exist yet, so re-creating a login name
        // reuses an existing folder.
        if (!file.exists())
        {
            file.mkdirs();
            // Outside Windows, the folder mode is set with an external chmod. The process is
            // started but not waited for.
            if (!System.getProperty("os.name").startsWith("Windows"))
            {
                Runtime rt=Runtime.getRuntime();
                rt.exec("chmod 744 " + privateResource);
            }
        }
        
        // Unlike the update path, the UDP notice here depends on a non-empty nickname.
        if (StringUtils.isNotEmpty(user.getNickname()))
        {
            //UDP通知,不管成功失败。顺利就可以了
            UdpReceive.addUser(user.getLoginName(), user.getNickname());
        }
    }
    
    /**
     * 删除用户
     * @param userId
     * @throws Exception
     */
    public void delUser(String userId, boolean delResFromDisc, List<String> logTargetList)
        throws Exception
    {
        // Decides below which history folder layout this server uses.
        boolean isWindows = HelperComm.getServerVersion();
        User user = getUserById(userId);
        // Unknown or empty ids return without touching anything.
        if (user == null)
        {
            return;
        }
        //日志
        String detail = user.getLoginName() + ",,," + PropertiesTools.getLangProperties("delUser", PropertiesTools.getConfigProperties("langType")) + CommonUtil.changeColor(user.getLoginName());
        logTargetList.add(detail);
        
        //UDP通知,不管成功失败。顺利就可以了
        UdpReceive.deleteUser(user.getLoginName());
        //删除用户资源资源
        String delResMapSql = "delete from userresmap where userId=" + userId;
        // Removes every resource grant the user holds, of any type.
        jt_cloud.update(delResMapSql);
        // The private resource is read before it is deleted so that team grants on it, in
        // teamresmap, can be removed by its id first.
        String resourceSql = "select * from resource where ResOwner=" + user.getId() + " and ResType=2";
        JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<ResourceManagement>();
        List<ResourceManagement> resourceList = jtu.queryForList(jt_cloud, resourceSql,ResourceManagement.class);
        if (resourceList.size() > 0)
        {
            ResourceManagement rm = resourceList.get(0);
            String delTeamResMapSql = "delete from teamresmap where resourceId=" + rm.getId();
            jt_cloud.update(delTeamResMapSql);
        }
        // Deletes the private resource row only; resources of other types owned elsewhere are not
        // touched.
        String delResourceSql = "delete from resource where ResType=2 and ResOwner=" + userId;
        jt_cloud.update(delResourceSql);
        //清除用户团队关联
        String delTeamMapSql = "delete from userTeammap where userId=" + userId;
        // Drops all team memberships, including the default team, since the account is going away.
        jt_cloud.update(delTeamMapSql);
        //删除userstat数据

        String delUserStatSql = "delete from userstat where UserId=" + userId;
        jt_cloud.update(delUserStatSql);
        
        //删除分享记录
        String delShareStr = "delete from share where owner=?";
        // Shares are keyed by owner login name, not by user id.
        jt_cloud.update(delShareStr, user.getLoginName());
        //删除外链分享
        String delFile = "DELETE FROM link_files_map WHERE link_id IN (SELECT ID FROM external_link_info WHERE userId="+userId+")";
        jt_cloud.update(delFile);
        String delLinkStr = "DELETE FROM external_link_info WHERE userId=" + userId;
        jt_cloud.update(delLinkStr);
        // In the same session, get returns the already loaded instance, so this repeats the share
        // delete with the same login name.
        User deluser = getUserById(userId);
        if (deluser != null)
        {
            String delShareSql = "delete from share where owner=?";
            jt_cloud.update(delShareSql, deluser.getLoginName());
        }
        
        String sql = "delete from user where userId=" + userId;
        // The user row is deleted last, after everything that refers to its id or login name.
        jt_cloud.update(sql);
        // With delResFromDisc, the private folder, recycle bin folder and records, file history
        // and web client folder are removed. Otherwise only FileUtil.delPublicFile is applied to
        // the private folder.
        if (delResFromDisc)
        {
            //删除用户库，若对应文件夹中的文件也要删除
            String filePath = GlobalCache.options.getDefaultResPath() + "/UserRes/" + user.getLoginName();
            File file = new File(filePath);
            FileUtil.delDir(file);
            String path = GlobalCache.options.getDefaultResPath() + "/RecycleBin/" + user.getLoginName();
            File f = new File(path);
            FileUtil.delDir(f);
            // Recycle records are matched by login name; the null first argument is passed through
            // as is.
            sRecyService.delete(null, user.getLoginName());
            String historyPath ="";
            // The history folder sits under datastore on Windows and under opt/datastore
            // elsewhere, matching the resource path layout of each platform.
            if(isWindows){
                historyPath = GlobalCache.options.getDefaultResPath() + "/FileHistory/datastore/UserRes/" + user.getLoginName();
            }else{
                historyPath = GlobalCache.options.getDefaultResPath() + "/FileHistory/opt/datastore/UserRes/" + user.getLoginName();
            }
            File hisFile = new File(historyPath);
            FileUtil.delDir(hisFile);
            //删除用户下的WebClient文件
            String temPath = GlobalCache.options.getDefaultResPath() + "/webclient/" + user.getLoginName();
            File temFile = new File(temPath);
            FileUtil.delDir(temFile);
        }
        else
        {
            String filePath = GlobalCache.options.getDefaultResPath() + "/UserRes/" + user.getLoginName();
            File file = new File(filePath);
            FileUtil.delPublicFile(file);
        }
    }
    
    /**
     * 重置用户mac地址
     * @param userId
     * @throws Exception
     */
    public void resetUserMac(String userId)
        throws Exception
    {
        String sql = "update userstat set Mac='' where UserId=?";
        // Clears the stored MAC for the user's userstat rows; no other userstat fields change.
        jt_cloud.update(sql, userId);
    }
    
    /**
     * 重置用户密码
     * @param userId
     * @throws Exception
     */
    public void resetUserPwd(String userId)
        throws Exception
    {
        // Stores the MD5 of a fixed default password and sets FirstLogin to 1 for this user.
        String resPwd = MD5Encryption.encryptMD5("123456") ;
        String sql = "update user set password=?,FirstLogin=1 where UserId=?";
        jt_cloud.update(sql, resPwd, userId);
    }
    
    /**
     * 根据Id获取用户
     * @param id
     * @return
     * @throws Exception
     */
    public User getUserById(String id)
        throws Exception
    {
        // An empty id returns null; a non-numeric id makes new Integer throw
        // NumberFormatException.
        if (!StringUtils.isEmpty(id))
        {
            // session get returns null when no row exists, and the same instance when it is
            // already loaded in this session.
            User user = (User)sessionFactory.getCurrentSession().get(User.class, new Integer(id));
            String resourceSql = "select * from resource where ResOwner=" + id + " and ResType=2";
            JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<ResourceManagement>();
            List<ResourceManagement> resourceList = jtu.queryForList(jt_cloud, resourceSql,ResourceManagement.class);  
            // Overlays storage fields from the private resource, so callers see encrypt, limit,
            // used and unit kept on the resource rather than on the user row.
            if (resourceList.size() > 0)
            {
                ResourceManagement rm = resourceList.get(0);
                user.setEncrypt(rm.getEncrypt());
                user.setSpaceLimit(rm.getSpaceLimit());
                user.setSpaceUsed(rm.getSpaceUsed());
                user.setSpaceUnit(rm.getSpaceUnit());
            }
            return user;
        }
        return null;
    }
    
    /**
     * 编辑用户登录密码
     * @param user
     * @throws Exception
     */
    public void editPwdUser(User user)
        throws Exception
    {
        // A null id makes this a no-op. The password is written exactly as passed, with no hashing
        // here.
        if (user.getId() != null)
        {
            String sql = "update user set Password=? where UserID=" + user.getId();
            
            jt_cloud.update(sql, user.getPassword());
        }
    }
    
    /**
     * 获取用户分组
     * @param id 用户id
     * @return
     * @throws Exception
     */
    public List<Team> getTeamListByUser(String id)
        throws Exception
    {
        String sql = "select t1.role,t2.* from userTeammap as t1, TEAM as t2 where t1.TeamId=t2.TeamId and t1.userId=?";
        // Each row joins a membership with its team; only TeamName and role are copied into the
        // result.
        List<Map<String, Object>> list = jt_cloud.queryForList(sql, id);
        List<Team> teamList = new ArrayList<Team>();
        if (list != null && list.size() > 0)
        {
            for (Map<String, Object> map : list)
            {
                Team team = new Team();
                team.setTeamName((String)map.get("TeamName"));
                team.setRole((Integer)map.get("role"));
                teamList.add(team);
            }
        }
        else
        {
            // A user with no membership rows gets one placeholder team named by the initTeamName
            // setting, with role 0.
            Team team = new Team();
            team.setTeamName(PropertiesTools.getConfigProperties("initTeamName"));
            team.setRole(0);
            teamList.add(team);
        }
        // Pads the list to at least 8 entries with empty Team objects. For example, 3 memberships
        // give 3 filled entries and 5 blank ones; more than 8 are all kept.
        while (teamList.size() < 8)
        {
            Team team = new Team();
            teamList.add(team);
        }
        return teamList;
    }
    
    /**
     * 判断用户用户资源是否重名
     * @param userName
     * @return
     * @throws Exception
     */
    public int getUserCountByName(String userName)
        throws Exception
    {
        String sql = "select count(*) from resource where resName=?";
        // Counts resources of every type with this name, because each private resource is named
        // after its login name.
        int count = jt_cloud.queryForInt(sql, userName);
        return count;
    }
    
    /**
     * 判断用户昵称是否重名
     * @param nickName
     * @return
     * @throws Exception
     */
    public int getUserCountByNickName(String nickName)
        throws Exception
    {
        String sql = "select count(*) from user where nickname=?";
        // Counts every user row with the nickname, including the caller's own row when editing.
        int count = jt_cloud.queryForInt(sql, nickName);
        return count;
    }
    
    /**
     * 判断用户昵称是否重复
     * @param nickName
     * @return
     * @throws Exception
     */
    public int getUserCountByNickNameandUserId(String nickName, String userId)
        throws Exception
    {
        String sql = "select count(*) from user where nickname=? and UserID<>?";
        // Excludes the user being edited, so keeping one's own nickname gives 0.
        int count = jt_cloud.queryForInt(sql, nickName, userId);
        return count;
    }
    
    /**
     * 判断用户名己存在
     * @param userName
     * @return
     * @throws Exception
     */
    public int getUserIsExits(String userName)
        throws Exception
    {
        String sql = "select count(*) from user where LoginName=?";
        // Counts all user types and stopped accounts too, unlike getUserByName.
        int count = jt_cloud.queryForInt(sql, userName);
        return count;
    }
    
    /**
     * 根据用户名获取用户
     * @param userName
     * @return
     * @throws Exception
     */
    public User getUserByName(String userName)
        throws Exception
    {
        String idSql = "select UserID from user where loginname=? and userType in (0,1,3) and isStop=0";
        // Only UserType 0, 1 or 3 and accounts that are not stopped are found; UserType 2 never
        // matches here. The first id wins if several rows share the login name.
        List<Integer> ids = jt_cloud.queryForList(idSql, Integer.class, userName);
        if (ids == null || ids.size() == 0)
        {
            return null;
        }
        // The full row is read by id through JdbcTemplateUtil, so storage fields are not overlaid
        // as they are in getUserById.
        String sql = "select * from user where UserID=" + ids.get(0);
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, sql, User.class);
        
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }
    
    /**
     * 获取用户资源列表
     * @param userId 用户Id
     * @return
     */
    public List<ResourceManagement> getUserResListByUser(String userId)
    {
        String sql =
            "select t1.Permission,t2.* from userresmap as t1, `resource` as t2 where t1.ResourceID=t2.ResourceID and t1.userId=?";
        // Direct grants: each row is one resource the user holds, with its permission.
        List<Map<String, Object>> list = jt_cloud.queryForList(sql, userId);
        List<ResourceManagement> rsList = new ArrayList<ResourceManagement>();
        String sql1 = "select t2.* from userTeammap as t1, TEAM as t2 where t1.TeamId=t2.TeamId and t1.userId=?";
        List<Map<String, Object>> teamList = jt_cloud.queryForList(sql1, userId);
        // Teams whose team resource (ResType 1, owned by the team id) the user already holds
        // directly. Such teams get no synthetic entry below.
        Map<Integer, String> teamIdMap = new HashMap<Integer, String>();
        if (list != null && list.size() > 0)
        {
            for (Map<String, Object> map : list)
            {
                ResourceManagement rm = new ResourceManagement();
                rm.setResType((Integer)map.get("ResType"));
                rm.setResName((String)map.get("ResName"));
                rm.setUserPermission((Integer)map.get("Permission"));
                rm.setResOwner((Integer)map.get("ResOwner"));
                // For ResType 1, ResOwner is the team id, so that id is recorded for the check
                // below.
                if (rm.getResType() == 1)
                {
                    Integer teamId = rm.getResOwner();
                    teamIdMap.put(teamId, teamId + "");
                }
                rsList.add(rm);
            }
        }
        // Team names already added as synthetic entries, so a team reached from several
        // memberships or ancestors is listed once.
        Map<String, String> lsMap = new HashMap<String, String>();
        if (teamList != null && teamList.size() > 0)
        {
            for (Map<String, Object> map : teamList)
            {
                
                Team teamTemp = new Team();
                teamTemp.setTeamName((String)map.get("TeamName"));
                teamTemp.setId((Integer)map.get("TeamId"));
                teamTemp.setParentId((Integer)map.get("ParentID"));
                // The TeamType 1 team gets no entry.
                if ((map.get("TeamType") + "").equals("1"))
                {
                    //未分组跳过
                    continue;
                }
                // Team lookups use GlobalCache.groupMap with String keys; a team missing from it
                // is skipped entirely.
                Map<String, Team> teamMap = GlobalCache.groupMap;
                
                if (teamMap.containsKey(teamTemp.getId() + ""))
                {
                    Team team = teamMap.get(teamTemp.getId() + "");
                    // Adds a read entry, ResType 5 with permission 1, for a team whose resource
                    // the user does not hold directly.
                    if (!teamIdMap.containsKey(team.getId()) && !lsMap.containsKey(team.getTeamName()))
                    {
                        ResourceManagement rm = new ResourceManagement();
                        rm.setResType(5);
                        rm.setResName(team.getTeamName());
                        rm.setUserPermission(1);
                        rsList.add(rm);
                        lsMap.put(team.getTeamName(), team.getId() + "");
                    }
                    // Climbs parent links and adds the same kind of entry for each ancestor. It
                    // stops at a null parentId or when the parent is not cached.
                    while (team.getParentId() != null)
                    {
                        
                        if (teamMap.containsKey(team.getParentId() + ""))
                        {
                            team = teamMap.get(team.getParentId() + "");
                            if (!teamIdMap.containsKey(team.getId()) && !lsMap.containsKey(team.getTeamName()))
                            {
                                ResourceManagement rm = new ResourceManagement();
                                rm.setResType(5);
                                rm.setResName(team.getTeamName());
                                rm.setUserPermission(1);
                                rsList.add(rm);
                                lsMap.put(team.getTeamName(), team.getId() + "");
                            }
                            
                            continue;
                        }
                        //上级团队不在缓存中时结束向上查找
                        break;
                    }
                }
            }
        }
        // Pads to at least 8 entries with blank resources, as getTeamListByUser does.
        while (rsList.size() < 8)
        {
            ResourceManagement rm = new ResourceManagement();
            rsList.add(rm);
        }
        return rsList;
    }
    
    private void setChildTeamRes(List<Map<String, Object>> teamList, List<ResourceManagement> rsList)
    {
        for (Map<String, Object> map : teamList)
        {
            String sql2 =
                "select t1.Permission,t2.* from teamresmap as t1,`resource` as t2 where t1.ResourceID=t2.ResourceID and teamId="
                    + (Integer)map.get("TeamId");
            List<Map<String, Object>> teamResList = jt_cloud.queryForList(sql2);
            if (teamResList != null && teamResList.size() > 0)
            {
                for (Map<String, Object> teamResMap : teamResList)
                {
                    ResourceManagement rm = new ResourceManagement();
                    rm.setResType((Integer)teamResMap.get("ResType"));
                    rm.setResName((String)teamResMap.get("ResName"));
                    rm.setUserPermission((Integer)teamResMap.get("Permission"));
                    rsList.add(rm);
                }
            }
        }
    }
    
    /**
     * 保存用户资源权限
     * @param userId
     * @param val  资源数据,多组逗号隔开,如：66_0_7
     * @param targetNameList  日志使用，从后台日志可以看出，操作 添加 权限是哪种权限,没有值填写为空，例如login,abc,空
     */
    public void saveUserResource(String userId, String val, List<String> targetNameList)
        throws Exception
    {
        // An empty value means nothing to save and no log entries.
        if (StringUtils.isEmpty(val))
        {
            return;
        }
        // Each comma-separated item is "id_type_permission". For example, "66_0_7,12_1_1" grants
        // permission 7 on resource 66 and permission 1 on the resource of team 12.
        String arr[] = val.split(",");
        for (int i = 0; i < arr.length; i++)
        {
            if (!StringUtils.isEmpty(arr[i]))
            {
                String column[] = arr[i].split("_");//66_0_7,资源Id，类型，权限
                // Items without exactly three parts are skipped silently.
                if (column.length == 3)
                {
                    // Type 0: the id is a resource id and is used as is.
                    if (column[1].equals("0"))
                    {
                        String updateSql = "update userresmap set permission=? where UserId=? and ResourceId=?";
                        
                        // Upsert: update first and insert only when no row matched. A log line is
                        // written only for a new grant, not for a permission change.
                        int c = jt_cloud.update(updateSql, column[2], userId, column[0]);
                        if (c == 0)
                        {
                            
                            // Direct grants are tagged URTag 5, the same tag getTagByTeamID
                            // returns when no team rule applies.
                            String sql = "insert into userresmap (UserId,ResourceId,permission,URTag)VALUES(?,?,?,5)";
                            jt_cloud.update(sql, userId, column[0], column[2]);
                            //日志
                            String info =
                                PropertiesTools.getLangProperties("log_give", PropertiesTools.getConfigProperties("langType"))
                                    + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                                    + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(Integer.parseInt(userId)).getLoginName())
                                    + PropertiesTools.getLangProperties("log_distri", PropertiesTools.getConfigProperties("langType"))
                                    + PropertiesTools.getLangProperties("publicres", PropertiesTools.getConfigProperties("langType"))
                                    + CommonUtil.changeColor(GlobalCache.resourceMap.get(new Integer(column[0])).getResName())
                                    + " "
                                    + PropertiesTools.getLangProperties("log_perm", PropertiesTools.getConfigProperties("langType"))
                                    + CommonUtil.changeColor(PropertiesTools.getLangProperties("permission" + column[2], PropertiesTools.getConfigProperties("langType")));
                            // Detail format is "login,resource,permission text,info". Both cache
                            // lookups expect the user and the resource to be in GlobalCache.
                            String detail =
                                GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName()
                                    + ","
                                    + GlobalCache.resourceMap.get(new Integer(column[0])).getResName()
                                    + ","
                                    + PropertiesTools.getLangProperties("permission" + column[2], PropertiesTools.getConfigProperties("langType"))
                                    + "," + info;
                            targetNameList.add(detail);
                        }
                    }
                    else if (column[1].equals("1"))
                    {
                        // Type 1: the id is a team id, mapped to that team's resource; a team
                        // without a resource is skipped.
                        ResourceManagement rm = teamService.getResourceByGroupid(new Integer(column[0]));
                        if (rm != null)
                        {
                            String updateSql = "update userresmap set permission=? where UserId=? and ResourceId=?";
                            int c = jt_cloud.update(updateSql, column[2], userId, rm.getId());
                            if (c == 0)
                            {
                                // The tag depends on the logged-in user's reach over this team;
                                // see getTagByTeamID.
                                int urTag = getTagByTeamID(column[0]);
                                String sql =
                                    "insert into userresmap (UserId,ResourceId,permission,URTag)VALUES(?,?,?,?)";
                                jt_cloud.update(sql, userId, rm.getId(), column[2], urTag);
                                //日志
                                String info =
                                    PropertiesTools.getLangProperties("log_give", PropertiesTools.getConfigProperties("langType"))
                                        + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                                        + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(Integer.parseInt(userId)).getLoginName())
                                        + PropertiesTools.getLangProperties("log_distri", PropertiesTools.getConfigProperties("langType"))
                                        + PropertiesTools.getLangProperties("teamres", PropertiesTools.getConfigProperties("langType"))
                                        + CommonUtil.changeColor(GlobalCache.resourceMap.get(rm.getId()).getResName())
                                        + " "
                                        + PropertiesTools.getLangProperties("log_perm", PropertiesTools.getConfigProperties("langType"))
                                        + CommonUtil.changeColor(PropertiesTools.getLangProperties("permission" + column[2], PropertiesTools.getConfigProperties("langType")));
                                String detail =
                                    GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName()
                                        + ","
                                        + GlobalCache.resourceMap.get(rm.getId()).getResName()
                                        + ","
                                        + PropertiesTools.getLangProperties("permission" + column[2], PropertiesTools.getConfigProperties("langType"))
                                        + "," + info;
                                targetNameList.add(detail);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 获取用户所有资源
     * @param user
     * @return
     * @throws Exception
     */
    public List<String> getUserAllRes(User user)
        throws Exception
    {
        // Lists shared grants only; ResType 2 private resources are excluded.
        String sql =
            "select t1.*,t2.Permission,t2.URTag from resource t1,userresmap t2 where t1.ResourceID=t2.ResourceID and ResType<>2 and t2.UserId="
                + user.getId();
        List<Map<String, Object>> list = jt_cloud.queryForList(sql);
        List<String> l = new ArrayList<String>();
        for (Map<String, Object> map : list)
        {
            Integer resType = (Integer)map.get("ResType");
            Integer resId = (Integer)map.get("ResourceID");
            Integer permission = (Integer)map.get("Permission");
            Integer ownId = (Integer)map.get("ResOwner");
            String resName = (String)map.get("ResName");
            Integer urTag = (Integer)map.get("URTag");
            String tmpStr = "";
            if (resType == 0)
            {
                // For ResType 0, the entry starts with the resource id, followed by "_" and the
                // type, then name and permission joined by the two fixed digit strings.
                tmpStr = resId + "_" + resType + "1416557476638" + resName + "1416557476637" + permission;
            }
            else if (resType == 1)
            {
                // For ResType 1, the entry starts with the owning team id instead, matching the
                // team ids that saveUserResource and delUserResource accept for type 1.
                tmpStr = ownId + "_" + resType + "1416557476638" + resName + "1416557476637" + permission;
            
            }
            // Types other than 0 and 1 add an empty string rather than being skipped.
            l.add(tmpStr);
        }
        return l;
    }
    
    /**
     * 删除用户资源
     * @param userId
     * @param option 81_0
     * @param targetNameList 日志用，例如abc,xxx，删除资源
     */
    public void delUserResource(String userId, String option, List<String> targetNameList)
        throws Exception
    {
        String column[] = option.split("_");
        // option must be "id_type", for example "81_0"; anything else returns without deleting or
        // logging.
        if (column.length != 2)
        {
            return;
        }
        String id = column[0];
        String type = column[1];
        if ("1".equals(type))
        {
            // Type 1: the id is a team id, resolved to that team's resource; a team without one
            // returns quietly.
            ResourceManagement rm = teamService.getResourceByGroupid(new Integer(column[0]));
            if (rm == null)
            {
                return;
            }
            String sql = "delete from userresmap where userId=? and ResourceId=?";
            jt_cloud.update(sql, userId, rm.getId());
            //日志
            String info =
                PropertiesTools.getLangProperties("userLog2", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName())
                    + PropertiesTools.getLangProperties("log_de", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_res", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.resourceMap.get(rm.getId()).getResName());
            String detail = GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName() + "," + GlobalCache.resourceMap.get(rm.getId()).getResName() + ",," + info;
            // The log line is added even when no grant row existed to delete.
            targetNameList.add(detail);
        }
        else if ("0".equals(type))
        {
            // Type 0: the id is used directly as the resource id.
            String sql = "delete from userresmap where userId=? and ResourceId=?";
            jt_cloud.update(sql, userId, id);
            //日志
            String info =
                PropertiesTools.getLangProperties("userLog2", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_res", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.resourceMap.get(new Integer(id)).getResName())
                    + PropertiesTools.getLangProperties("log_de", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName());
            String detail = GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName() + "," + GlobalCache.resourceMap.get(new Integer(id)).getResName() + ",," + info;
            targetNameList.add(detail);
        }
    }
    
    /**
     * 保存用户团队权限
     * @param userId
     * @param val
     * @param targetList  日志数据，从后台可以看到，abx，团队，被赋予团队权限。
     */
    public void saveUserTeam(String userId, String val, List<String> targetList)
        throws Exception
    {
        // Each item is "teamId_role", for example "4_2,9_0". Items without exactly two parts are
        // skipped.
        String arr[] = val.split(",");
        for (int i = 0; i < arr.length; i++)
        {
            if (!StringUtils.isEmpty(arr[i]))
            {
                String column[] = arr[i].split("_");
                if (column.length == 2)
                {
                    String id = column[0];
                    String role = column[1];
                    String updateSql = "update UserTeamMap set role=? where userId=? and teamId=?";
                    
                    // Upsert on the membership; a log line is written only when a new membership
                    // is inserted.
                    int c = jt_cloud.update(updateSql, role, userId, id);
                    if (c == 0)
                    {
                        // 否则进行insert操作
                        int utTag= getTagByTeamID(id);
                        // The UTTag for a new membership comes from the logged-in user's reach
                        // over that team.
                        String insertSq = "INSERT INTO UserTeamMap (UserId,TeamId,Role,UTTag)VALUES(?,?,?,?)";
                        jt_cloud.update(insertSq, userId, id, role, utTag);
                        
                        //日志
                        String info =
                            PropertiesTools.getLangProperties("log_jiang", PropertiesTools.getConfigProperties("langType"))
                                + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                                + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName())
                                + PropertiesTools.getLangProperties("log_distri", PropertiesTools.getConfigProperties("langType"))
                                + PropertiesTools.getLangProperties("log_give", PropertiesTools.getConfigProperties("langType"))
                                + CommonUtil.changeColor(GlobalCache.groupMap.get(id).getTeamName())
                                + PropertiesTools.getLangProperties("log_team", PropertiesTools.getConfigProperties("langType"))
                                + " "
                                + PropertiesTools.getLangProperties("log_role", PropertiesTools.getConfigProperties("langType"))
                                + PropertiesTools.getLangProperties("log_wei", PropertiesTools.getConfigProperties("langType"))
                                + CommonUtil.changeColor(PropertiesTools.getLangProperties("role" + role, PropertiesTools.getConfigProperties("langType")));
                        // groupMap is keyed by the team id string as received, so the team must be
                        // in the cache.
                        String detail = GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName() + "," + GlobalCache.groupMap.get(id).getTeamName()
                            + "," +
                            PropertiesTools.getLangProperties("role" + role, PropertiesTools.getConfigProperties("langType")) + "," + info;
                        targetList.add(detail);
                    }
                }
            }
        }
        
        // Keeps the default-team rule. A user with any other team leaves the TeamType 1 team; a
        // user with none is put back in it with role 0.
        String countSql = "select count(*) from UserTeamMap where UserId=? and TeamId not in( select TeamId from Team where TeamType=1)";
        int count = jt_cloud.queryForInt(countSql, userId);
        if (count > 0)
        {
            String delSql = "delete from UserTeamMap where userId=? and TeamId in( select TeamId from Team where TeamType=1)";
            jt_cloud.update(delSql, userId);
        }
        else
        {
            // If no TeamType 1 team exists, a user left without teams gets no membership at all.
            String sql = "select TeamId from Team where TeamType=1";
            List<Map<String, Object>> teamList = jt_cloud.queryForList(sql);
            if (teamList != null && teamList.size() > 0)
            {
                Integer teamId = (Integer)teamList.get(0).get("TeamId");
                String insertSq = "INSERT INTO UserTeamMap (UserId,TeamId,Role)VALUES(?,?,0)";
                jt_cloud.update(insertSq, userId, teamId);
            }
        }
        // Roles may have changed, so every user's type is recomputed across the whole table, not
        // just this user's.
        updateUserRole();
    }
    
    /**
     * 移除用户团队权限
     * @param userId
     * @param id
     * @param targetList 日志数据，信息xxx,xxx,xxx,信息
     */
    public void delUserTeam(String userId, String id, List<String> targetList)
        throws Exception
    {
        String delSql = "delete from UserTeamMap where userId=? and teamId=?";
        jt_cloud.update(delSql, userId, id);
        // The log text is built after the delete and needs the user and team to still be in
        // GlobalCache.
        String info =
            PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName())
                + PropertiesTools.getLangProperties("sys_loginout", PropertiesTools.getConfigProperties("langType"))
                + PropertiesTools.getLangProperties("log_team", PropertiesTools.getConfigProperties("langType"))
                + CommonUtil.changeColor(GlobalCache.groupMap.get(id).getTeamName());
        //日志
        String detail = GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName() + "," + GlobalCache.groupMap.get(id).getTeamName() + ",," + info;
        targetList.add(detail);
        // Counted after the delete, so it reflects the memberships that remain.
        String countSql = "select count(*) from UserTeamMap where UserId=? and TeamId not in( select TeamId from Team where TeamType=1)";
        int count = jt_cloud.queryForInt(countSql, userId);
        // The team's resource is the first ResType 1 row owned by the team id; the user's grant on
        // it is removed along with the membership.
        String resSql = "SELECT * FROM resource WHERE RESOWNER=? and resType=1 limit 1";
        List<Map<String, Object>> resList = jt_cloud.queryForList(resSql, id);
        Integer resid = null;
        if (resList != null && resList.size() > 0)
        {
            Map<String, Object> resMap = resList.get(0);
            resid = (Integer)resMap.get("ResourceID");
        }
        if (resid != null)
        {
            String delResUserMapSql = "delete from userresmap where userId=? and ResourceID=?";
            jt_cloud.update(delResUserMapSql, userId, resid);
        }
        if (count > 0)// 说明移除后还有其他团队
        {
            // Same default-team rule as in saveUserTeam, applied to the remaining memberships.
            String delSql1 = "delete from UserTeamMap where userId=? and TeamId in( select TeamId from Team where TeamType=1)";
            jt_cloud.update(delSql1, userId);
        }
        else
        {
            String sql = "select TeamId from Team where TeamType=1";
            List<Map<String, Object>> teamList = jt_cloud.queryForList(sql);
            if (teamList != null && teamList.size() > 0)
            {
                Integer teamId = (Integer)teamList.get(0).get("TeamId");
                String insertSq = "INSERT INTO UserTeamMap (UserId,TeamId,Role)VALUES(?,?,0)";
                jt_cloud.update(insertSq, userId, teamId);
            }
        }
        // Recomputes user types because this membership's role may have been the user's only
        // non-zero one.
        updateUserRole();
    }
    
    /**
     * 获取用户所有团队
     * @param id
     * @return
     */
    public List<String> getUserGroupList(String id)
    {
        String sql =
            "select t1.*,t2.TeamName from UserTeamMap t1, team t2 where t1.teamId=t2.teamId and t2.teamType<>1 and t1.UserId=?";
        List<Map<String, Object>> list = jt_cloud.queryForList(sql, id);
        List<String> l = new ArrayList<String>();
        for (Map<String, Object> map : list)
        {
            String teamName = (String)map.get("TeamName");
            Integer teamId = (Integer)map.get("TeamId");
            Integer role = (Integer)map.get("role");
            // Entry layout: team id, then name and role joined by the same two digit strings used
            // in getUserAllRes.
            String key = teamId + "1416557476638" + teamName + "1416557476637" + role;
            l.add(key);
        }
        return l;
    }
    
    /**
     * 获取用户权限（从数据库查询团队关联，然后更改用户表的用户类型）
     * @throws Exception
     */
    public void updateUserRole()
        throws Exception
    {
        //如果在任何一个团队权限不为 “游戏者”，则设置用户类型为“游戏组负责人”
        String sql = "select * from userteammap where role<>0";
        // Every membership with a non-zero role across all users; a user with several such rows is
        // listed several times, which the IN list tolerates.
        List<Map<String, Object>> list = jt_cloud.queryForList(sql);
        String userIds = "";
        for (Map<String, Object> map : list)
        {
            Integer userId = (Integer)map.get("UserId");
            userIds += userId + ",";
        }
        if (userIds.endsWith(","))
        {
            userIds = userIds.substring(0, userIds.length() - 1);
        }
        //先将所有用户设置为普通用户
        String initUserTypeSql = "update user set userType=2 where userType=3";
        // Demotion has to run before promotion so that users who no longer hold any non-zero role
        // end up as type 2.
        jt_cloud.update(initUserTypeSql);
        if (!StringUtils.isEmpty(userIds))
        {
            // The promotion has no UserType filter, so any user with a non-zero team role becomes
            // type 3 with role_ids 41. For example, rows for users 5, 5 and 9 give "UserId
            // in(5,5,9)".
            String updateUserSql = "update user set userType=3,role_ids=41 where UserId in(" + userIds + ")";
            jt_cloud.update(updateUserSql);
        }
    }
    
    /**
     * 更新用户团队权限
     * @param role 0游戏者、2管理者、1观察者
     * @param teamId
     * @param userId
     * @throws Exception
     */
    public void updateUserTeamRole(String userId, String role, String teamId)
        throws Exception
    {
        // The tag is recomputed from the logged-in user and written together with the new role.
        Integer tags = getTagByTeamID(teamId);
        String updateSql = "update UserTeamMap set role=?,UTTag=? where userId=? and teamId=?";
        // Only updates an existing membership; a missing row stays missing.
        jt_cloud.update(updateSql, role, tags, userId, teamId);
        String resSql = "SELECT * FROM resource WHERE RESOWNER=? and resType=1 limit 1";
        List<Map<String, Object>> resList = jt_cloud.queryForList(resSql, teamId);
        Integer resid = null;
        if (resList != null && resList.size() > 0)
        {
            Map<String, Object> resMap = resList.get(0);
            resid = (Integer)resMap.get("ResourceID");
        }
        if (resid != null)
        {
            String permission = "1";
            // Role "2" gives permission 7 on the team's resource through an upsert; any other role
            // removes the user's grant on it.
            if (role.equals("2"))
            {
                permission = "7";
                String updateSql1 = "update userresmap set permission=?,URTag=? where UserId=? and ResourceId=?";
                
                int uc = jt_cloud.update(updateSql1, permission, tags, userId, resid);
                if (uc == 0)
                {
                    jt_cloud.update("INSERT INTO userresmap (UserID,ResourceID,Permission,URTag) VALUE (?,?,?,?)", userId, resid, permission, tags);
                }
            }
            else
            {
                String delSql = "delete from userresmap where userid=? and ResourceId=?";
                jt_cloud.update(delSql, userId, resid);
            }
        }
    }
    
    /**
     * 设置用户权限
     * @param userId
     * @param resId  80_0，80资源Id是0类型
     * @param perId
     */
    public void setUserResPermission(String userId, String perId, String resId, List<String> targetNameList)
        throws Exception
    {
        String column[] = resId.split("_");
        // resId is "id_type" or "id_type_flag" and needs at least one underscore. Type 0 updates
        // an existing grant on a resource id and sets URTag to 5.
        if (column[1].equals("0"))
        {
            String updateSql = "update userresmap set permission=?,URTag=5 where UserId=? and ResourceId=?";
            jt_cloud.update(updateSql, perId, userId, column[0]);
            //日志
            String info =
                PropertiesTools.getLangProperties("log_jiang", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName())
                    + PropertiesTools.getLangProperties("log_de", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("publicres", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.resourceMap.get(new Integer(column[0])).getResName())
                    + PropertiesTools.getLangProperties("title_permission", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_modify", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(PropertiesTools.getLangProperties("permission" + perId, PropertiesTools.getConfigProperties("langType")));
            String detail =
                GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName()
                    + ","
                    + GlobalCache.resourceMap.get(new Integer(column[0])).getResName()
                    + ","
                    + PropertiesTools.getLangProperties("permission" + perId, PropertiesTools.getConfigProperties("langType"))
                    + "," + info;
            // The log line is added whether or not a grant row matched the update.
            targetNameList.add(detail);
        }
        else if (column[1].equals("1"))
        {
            ResourceManagement rm;
            
            // With three parts and a last part of "0", the id is a resource id; otherwise it is a
            // team id mapped to that team's resource.
            if (column.length == 3 && column[2].equals("0"))
            {
                rm = resourceManagementService.getResourceById(column[0]);
            }
            else
            {
                rm = teamService.getResourceByGroupid(new Integer(column[0]));
            }
            if (rm == null)
            {
                return;
            }
            // The tag follows the resolved resource's type: 5 for ResType 0, the owning team's tag
            // for ResType 1, and 5 for anything else.
            int urTag=5;
            if(rm.getResType()==0){
                urTag=5;
            }
            else if(rm.getResType()==1){
                urTag = getTagByTeamID(rm.getResOwner().toString());
            }
            String updateSql = "update userresmap set permission=?,URTag=? where UserId=? and ResourceId=?";
            // Update only, with no insert when the user has no grant row for this resource.
            jt_cloud.update(updateSql, perId, urTag, userId, rm.getId());
            //日志
            String info =
                PropertiesTools.getLangProperties("log_jiang", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName())
                    + PropertiesTools.getLangProperties("log_de", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("teamres", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.resourceMap.get(rm.getId()).getResName())
                    + PropertiesTools.getLangProperties("title_permission", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_modify", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(PropertiesTools.getLangProperties("permission" + perId, PropertiesTools.getConfigProperties("langType")));
            String detail =
                GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName()
                    + ","
                    + GlobalCache.resourceMap.get(rm.getId()).getResName()
                    + ","
                    + PropertiesTools.getLangProperties("permission" + perId, PropertiesTools.getConfigProperties("langType"))
                    + "," + info;
            targetNameList.add(detail);
        }
    }
    
    /**
     * 获取团队那的用户列表
     * @param teamId
     * @return
     * @throws Exception
     */
    public Map<Integer, String> getUserByTeamId(String teamId)
        throws Exception
    {
        // Used as a set of member user ids with null values; an empty teamId gives an empty map
        // without a query.
        Map<Integer, String> map = new HashMap<Integer, String>();
        if (StringUtils.isEmpty(teamId))
        {
            return map;
        }
        String sql = "select userId from userteammap where teamId =?";
        List<Map<String, Object>> list = jt_cloud.queryForList(sql, teamId);
        for (Map<String, Object> map1 : list)
        {
            Integer userId = (Integer)map1.get("UserId");
            map.put(userId, null);
        }
        return map;
    }
    
    /**
     * 获取所有用户数量
     */
    public int getAllUserCount()
        throws Exception
    {
        String sql = "select count(*) from user where UserType>=2";
        // Counts users of type 2 and above, the same types getUserShareCount counts.
        int count = jt_cloud.queryForInt(sql);
        return count;
    }
    
    /**
     * 根据用户返回用户标签
     * @return
     */
    public int getUserTag()
    {
        // Tag from the login user's type: below 2 gives 0, type 3 gives 2, and type 2 or above 3
        // gives 5.
        int urTag = 0;
        User userLogin = (User)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        if (userLogin.getUserType() < 2)
        {
            urTag = 0;
        }
        else if (userLogin.getUserType() ==3)
        {
            urTag =2;
        }
        else
        {
            urTag = 5;
        }
        return urTag;
    }
    
    /**
     * Tag for a team from the logged-in user's point of view: 0 for UserType below 2, and 5 for
     * users outside the rule below. A type 3 user with roleIds "41" gets 1 when the team is one of
     * their role 1 teams or below one, else 2 for role 2 teams and their descendants, else 5.
     */
    public int getTagByTeamID(String teamId)
    {
        int tTag = 5;
        User userLogin = (User)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
       if(userLogin.getUserType()<2){
           tTag=0;
       }else if (userLogin.getUserType() ==3&&userLogin.getRoleIds().equals("41"))
        {
            // The team ids come from the database, while their descendants come from groupTreeMap
            // in GlobalCache.
            String sql1 = "SELECT teamid FROM userteammap WHERE role=1 AND userid=" + userLogin.getId();
            String sql2 = "SELECT teamid FROM userteammap WHERE role=2 AND userid=" + userLogin.getId();
            Map<String,String> childMap1 = new HashMap<String,String>();
            Map<String,String> childMap2 = new HashMap<String,String>();
            List<Map<String,Object>> list  = jt_cloud.queryForList(sql1);
            try
            {
                // Role 1 is checked first and wins. For example, role 1 in team 10, whose child is
                // 11, gives 1 for teamId "11" even if the user also has role 2 in team 11.
                if (list.size() > 0)
                {
                    for (Map<String,Object> map : list)
                    {
                        Integer tId = (Integer)map.get("TeamId");
                        childMap1.put(tId.toString(), null);
                        Team team = GlobalCache.groupTreeMap.get(tId);
                        if(team.getChildGroupList().size()>0)
                        {
                            getAllChildbyTeamId(team,childMap1);
                        }
                    }
                  for(String key :childMap1.keySet()) 
                  {
                     if(key.equals(teamId))
                     {
                         tTag = 1;
                         break;
                     }
                  }
                  // The role 2 teams are checked only when no role 1 team covered teamId.
                  if(tTag==5) 
                  {
                      List<Map<String,Object>> list2  = jt_cloud.queryForList(sql2);
                      for (Map<String,Object> map2 : list2)
                      {
                          Integer tId = (Integer)map2.get("TeamId");
                          childMap2.put(tId.toString(), null);
                          Team team = GlobalCache.groupTreeMap.get(tId);
                          if(team.getChildGroupList().size()>0)
                          {
                              getAllChildbyTeamId(team,childMap2);
                          }
                      }
                      for(String key :childMap2.keySet()) 
                      {
                         if(key.equals(teamId))
                         {
                             tTag = 2;
                             break;
                         }
                      }
                  }
                }
                else
                {
                    // No role 1 memberships: only role 2 reach can raise the tag from 5 to 2.
                    List<Map<String,Object>> list2  = jt_cloud.queryForList(sql2); 
                    for (Map<String,Object> map2 : list2)
                    {
                        Integer tId = (Integer)map2.get("TeamId");
                        childMap2.put(tId.toString(), null);
                        Team team = GlobalCache.groupTreeMap.get(tId);
                        if(team.getChildGroupList().size()>0)
                        {
                            getAllChildbyTeamId(team,childMap2);
                        }
                    }
                    for(String key :childMap2.keySet()) 
                    {
                       if(key.equals(teamId))
                       {
                           tTag = 2;
                           break;
                       }
                    }                 
                }
            }
            catch (Exception ex)
            {
                // Any failure during the walk is printed and swallowed, and the tag returns with
                // the last value assigned.
                ex.printStackTrace();
            }
        }
        else
        {
            tTag=5;
        }
        return tTag;
    } 
    
    /**
     * Adds the id of every descendant of team, but not team itself, as a String key, depth-first.
     * Callers add the starting team's id on their own.
     */
    public void getAllChildbyTeamId(Team team, Map<String,String> childMap) throws Exception{
        List<Team> teamList = team.getChildGroupList();
        for(Team childTeam : teamList){
            String childID = childTeam.getId().toString();
            childMap.put(childID, null);
            if(childTeam.getChildGroupList().size()>0){
                getAllChildbyTeamId(childTeam,childMap);
            } 
        }
    }
    
    /**
     * 设置全部用户不可以生成外链分享
     * @throws Exception
     */
    public void resetLinkUser()
            throws Exception
    {
        // Turns off link generation for every user row, of every type.
        String sql = "update user set isGenerateLink = 0";
        jt_cloud.update(sql);
    }
    /**
     * 更新分享的权限
     * @throws Exception
     */
    public void updateUserShare(String newValue,Integer enableUserShare)
            throws Exception
    {
        // Moves users of type 2 and above from enableUserShare to newValue. newValue is placed
        // into the statement text as written, so "1" gives EnableUserShare=1.
        String sql = "update user set EnableUserShare=" +newValue+
                " where UserType>1 and EnableUserShare="+enableUserShare ;
        jt_cloud.update(sql);
    }
    /**
     * 查询是否所有的用户的分享选项都是禁用的
     * @return
     * @throws Exception
     */
    public int getUserShareCount()
            throws Exception
    {
        int rowIndex = 0;
        //查询所有的用户的总数
        String sqlCount = "select count(*) from user where UserType>1 ";
        int allCount  = jt_cloud.queryForInt(sqlCount);
        String sqlStr="select count(*) from user where UserType>1 and EnableUserShare=0 ";
        int count = jt_cloud.queryForInt(sqlStr);
        // Returns 1 when every user of type 2 and above has sharing disabled, or when there are no
        // such users (0 > 0 is false); otherwise 0. For example, 10 users with 10 disabled gives
        // 1.
        if(allCount>count)
        {//有几条不等
            rowIndex = 0;
        }
        else
        {//相等；全是禁用的
            rowIndex = 1;
        }
        return rowIndex;
    }
    /**
     * 获取所有分享选项都是禁用的
     * @return
     * @throws Exception
     */
    public List<User> getUserListByEnableUserShare()
            throws Exception
    {
        // Only these columns are selected, so the other User fields stay at whatever the row
        // mapping gives them.
        String sql = "SELECT UserID,LoginName,UserType,nickname,isStop,BindingMac FROM User where "
                + " UserType>1 and EnableUserShare=0 ";
        
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, sql, User.class);
        return list;
    }
    /**
     * 按照id设置
     * @param userId
     * @param shareValue
     * @throws Exception
     */
    public void updateUserShareByUserID(String userId,Integer shareValue)
            throws Exception
    {
        String strSql="update user set EnableUserShare=? where UserID=?";
        jt_cloud.update(strSql, shareValue, userId);
    }
    /**
     * Sets EnableUserShare for a comma-separated list of user ids with one bound parameter per id.
     */
    public void updateShareByIDS(String userIds,Integer shareValue)
            throws Exception
    {
        String[] ids = userIds.split(",");
        List<Object> args = new ArrayList<Object>();
        args.add(shareValue);
        args.addAll(java.util.Arrays.asList(ids));
        // For example, "3,7,9" gives "in(?,?,?)" with arguments [shareValue, "3", "7", "9"].
        // shareValue comes first because it fills the SET placeholder.
        String strSql="update user set EnableUserShare=? where UserID in("+String.join(",", Collections.nCopies(ids.length, "?"))+")";
        jt_cloud.update(strSql, args.toArray());
    }

}
