/*
 * Spring transactional service that reads and writes the tables for authorization, options,
 * resources, teams, users, team membership and shares, mostly through the jt_cloud JdbcTemplate
 * and partly through Hibernate criteria queries. Most lookups build SQL, map rows with
 * JdbcTemplateUtil, and return the first row or null. The share methods also keep
 * GlobalCache.shareMap in step through CacheService. Its key is the lowercased owner, a "我的数据"
 * path segment, the directory and the target. Before any SHARE query, directories are normalized
 * the same way: the server-dependent escape before a quote is stripped, then each server symbol
 * becomes a backslash.
 */
package cn.com.tallelix.service;

import base.GlobalCache;
import base.HelperComm;
import base.util.JdbcTemplateUtil;
import base.util.StringUtils;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.MShare;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserLog;
import cn.com.tallelix.po.UserTeamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.nutch.util.StringUtil;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class HelpService {
    @Resource
    private SessionFactory sessionFactory;
    @Resource
    private CacheService cacheService;

    /**
     * Template used by every raw SQL statement in this class.
     */
    @Resource
    private JdbcTemplate jt_cloud;
    
    
    /**
     * Separate factory used only by SaveUserLog, so log writes go through a different session than
     * the main data.
     */
    @Resource
    private SessionFactory sessionLogFactory;//日志连接池


    /**
     * 获取授权信息
     * @return 授权信息
     * @throws Exception
     */
    public Authorize getAuthorize() throws Exception {
        // LIMIT 1 means at most one row comes back; an empty table yields null.
        String sql = "select * from authorize LIMIT 1 ";
        JdbcTemplateUtil<Authorize> jtRes = new JdbcTemplateUtil<Authorize>();
        List<Authorize> list = jtRes.queryForList(jt_cloud, sql, Authorize.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取系统配置信息
     * @return 系统配置信息
     * @throws Exception
     */
    public Options getOptions() throws Exception {
        String sql = "select * from options limit 1";
        JdbcTemplateUtil<Options> jtRes = new JdbcTemplateUtil<Options>();
        List<Options> list = jtRes.queryForList(jt_cloud, sql, Options.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据资源名称获取云资源信息
     * @param resName 资源名称
     * @return 云资源信息
     * @throws Exception
     */
    public ResourceManagement getResourceByResName(String resName)
            throws Exception {
        // Exact match on resName. If several rows match, the first in list order wins, and no
        // match returns null.
        List<ResourceManagement> list = sessionFactory.getCurrentSession().createCriteria(ResourceManagement.class).add(Restrictions.eq("resName", resName)).list();
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 根据团队ID获取资源信息
     * @param teamId 团队ID
     * @return 资源信息
     * @throws Exception
     */
    public ResourceManagement getResourceByGroupid(Integer teamId)
            throws Exception {
        // teamId is concatenated directly. A null teamId renders as "ResOwner=null", which matches
        // no row in SQL, so the method returns null.
        String resourceSql = "select * from resource where ResOwner="
                + teamId + " and resType = 1";
        JdbcTemplateUtil<ResourceManagement> jtRes = new JdbcTemplateUtil<ResourceManagement>();
        List<ResourceManagement> resourceList = jtRes.queryForList(jt_cloud, resourceSql, ResourceManagement.class);
        if (resourceList != null && resourceList.size() > 0) {
            return resourceList.get(0);
        }
        return null;
    }
    
    /**
     * Builds a forest from the flat team list in two passes. The first pass indexes every team by
     * id; the second groups each team under its parent id. A child whose parent id is not among
     * the loaded teams is dropped: it is neither a root nor attached. Example: A(id 1, no parent),
     * B(id 2, parent 1), C(id 3, parent 9) gives roots [A] and map {1:[B]}, and C is discarded.
     */
    public List<Team> getGroupTreeMap() throws Exception {
        List<Team> groupList = getGroupListAll();
        Map<Integer,Team> groupMap = new HashMap<Integer,Team>();
        for (Team group : groupList) {
            groupMap.put(group.getId(), group);
        }
        Map<Integer, List<Team>> allGroupMap = new HashMap<Integer, List<Team>>();
        List<Team> treeList = new ArrayList<Team>();
        for (Team group : groupList) {
            // Only teams with a null parentId become roots.
            if(group.getParentId() != null){
                if(allGroupMap.containsKey(group.getParentId())){
                    allGroupMap.get(group.getParentId()).add(group);
                }else{
                    // Creates the child list only when the parent exists, which is what filters
                    // out orphans.
                    if(groupMap.containsKey(group.getParentId())){
                        List<Team> temList = new ArrayList<Team>();
                        temList.add(group);
                        allGroupMap.put(group.getParentId(), temList);
                    }
                }
            }else{
                treeList.add(group);
            }
            
        }
        setGroupTree(treeList,allGroupMap);
        return treeList;
    }
    
    
    
    /**
     * Walks depth-first, appending each node's children from the map onto its own child list. Each
     * entry is removed once attached, so every list is moved at most once. Entries whose parent
     * never becomes reachable from a root stay in the map and are left unattached.
     */
    private void setGroupTree(List<Team> treeList, Map<Integer, List<Team>> allGroupMap) {
        for (Team group : treeList) {
            
            if(allGroupMap.containsKey(group.getId())){
                group.getChildGroupList().addAll(allGroupMap.get(group.getId()));                
                
                allGroupMap.remove(group.getId());
                // Stops descending once every child list has been placed, saving the recursion
                // over the remaining subtrees.
                if(allGroupMap.size()!=0){
                    setGroupTree(group.getChildGroupList(),allGroupMap);
                }
            }
        }
    }

    /**
     * 获取所有组
     * @return 组信息
     */
    public List<Team> getGroupListAll() {
        return sessionFactory.getCurrentSession().createCriteria(Team.class).list();
    }

    /**
     * 查询所有用户（new）
     * @param teamId 组ID
     * @param keyword 用户名或拼音关键字
     * @return 用户集合
     * @throws Exception
     */
    public List<User> getAllUser(String teamId,String keyword)
            throws Exception {
        // Only these four columns are selected, so other User fields stay unset. UserType>1
        // filters the rows.
        String sql = "SELECT UserID,LoginName, UserType,nickname FROM user  where UserType>1 ";
        List<Object> args = new ArrayList<Object>();
        // The keyword is bound twice as %keyword%, once for LoginName and once for PinYin. teamId
        // is added after it, so the args order matches the order of the placeholders.
        if (!StringUtil.isEmpty(keyword)) {
            sql += " and (LoginName like ?";
            sql += " or PinYin like ?)";
            args.add("%" + keyword + "%");
            args.add("%" + keyword + "%");
        }
        if (!StringUtil.isEmpty(teamId)) {
            sql += " and userid IN(SELECT userId FROM userteammap WHERE teamId =?)";
            args.add(teamId);
        }

        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, args.toArray(), sql, User.class);
        return list;
    }

    /**
     * 获取默认团队
     * @return 团队信息
     * @throws Exception
     */
    public Team getTeamDefault() throws Exception {
        // Prefers a root team with teamtype 0; when there is none, it falls back to the first team
        // with TeamType=1.
        String sql = "SELECT * FROM team WHERE teamtype=0 AND parentid IS NULL LIMIT 1";

        JdbcTemplateUtil<Team> jtRes = new JdbcTemplateUtil<Team>();
        List<Team> teamList = jtRes.queryForList(jt_cloud, sql, Team.class);

        // Null is returned only when the query itself returns null.
        if (teamList != null) {
            if (teamList.size() > 0) {
                return teamList.get(0);
            } else {
            	sql="select * from team where TeamType=1 LIMIT 1";
            	List<Team> teamList2 = jtRes.queryForList(jt_cloud, sql, Team.class);
            	return teamList2.get(0);
            }

        }
        return null;
    }

    public List<User> getDefaultTeamUser() throws Exception {
        // Joins type-2 users to TeamType 1 teams through userteammap. GROUP BY UserID makes a user
        // who belongs to several such teams appear once.
        String sql = "SELECT u.UserID,u.LoginName, u.UserType,u.nickname FROM user u,userteammap t, team where u.UserType=2 and u.UserID=t.UserID and team.TeamType=1 and team.TeamID=t.TeamID";
        sql += " group by u.UserID";
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, sql, User.class);
        return list;
    }

    /**
     * 查询组内用户（new）
     * @param teamId 组id
     * @param bFillLine 是否为查询组内用户
     * @return 团队用户信息
     * @throws Exception
     */
    public List<UserTeamMap> getGroupUserByGroupid(Integer teamId,
            boolean bFillLine) throws Exception {
        // teamId is concatenated directly. Each row carries the membership Role along with the
        // user columns.
        String sql = "select a.Role,b.UserID, b.LoginName,b.UserName,b.nickname from UserTeamMap a,user b where a.userId=b.userId and a.teamId="
                + teamId;
        JdbcTemplateUtil<UserTeamMap> jtu = new JdbcTemplateUtil<UserTeamMap>();
        List<UserTeamMap> userList = jtu.queryForList(jt_cloud, sql, UserTeamMap.class);
        return userList;
    }

    public List<String> getShareUserInfo(String userName, String directory)
            throws Exception {
        String symbolWL = HelperComm.getSymbolByServer();
        boolean isWindows = HelperComm.getServerVersion();
        Map<String, User> userMap = getAllUsers();
        // Strips the escape character in front of single quotes: backslash-quote when
        // getServerVersion is true, slash-quote otherwise. Example: "a\'b" becomes "a'b" on the
        // true branch.
        if (isWindows) {
            directory = directory.replace("\\'", "'");
        } else {
            directory = directory.replace("/'", "'");
        }
        String sql = "SELECT DIRECTORY,OWNER,target,privilege FROM SHARE WHERE OWNER=? AND DIRECTORY=?";
        // Every occurrence of symbolWL becomes a single backslash, the form the SHARE table is
        // queried with. If the symbol is "/", "docs/x" is looked up as "docs\x".
        List<Map<String, Object>> userList = jt_cloud.queryForList(sql, userName, directory.replace(symbolWL, "\\"));
        List<String> l = new ArrayList<String>();
        for (Map<String, Object> map : userList) {
            String dir = (String) map.get("DIRECTORY");
            String owner = (String) map.get("OWNER");
            String target = (String) map.get("target");
            String nameStr = "";
            // Targets are resolved against login names. An unknown target leaves nameStr empty
            // rather than failing.
            User user = userMap.get(target);
            if (user != null && !StringUtils.isEmpty(user.getNameStr())) {
                nameStr = user.getNameStr();
            }
            Integer privilege = (Integer) map.get("privilege");
            // Produces target******nameStr&&&&&&dir&&&&&&privilege, with backslashes in dir turned
            // back into forward slashes. Example: bob, "Bob Li", a\b, 2 gives "bob******Bob
            // Li&&&&&&a/b&&&&&&2".
            String key = target + "******" + nameStr + "&&&&&&"
                    + dir.replace("\\", "/") + "&&&&&&" + privilege;
            l.add(key);
        }
        return l;
    }

    /**
     * Upsert keyed by owner, directory and target. It counts matching rows, inserts when there are
     * none and otherwise updates the privilege, then refreshes the cache according to which branch
     * ran.
     */
    public void savaShare(String directory, String target, String userName,
            String perm) throws Exception {
        String symbolWL = HelperComm.getSymbolByServer();
        boolean isWindows = HelperComm.getServerVersion();
        if (isWindows) {
            directory = directory.replace("\\'", "'");
        } else {
            directory = directory.replace("/'", "'");
        }
        String countSql = "SELECT COUNT(*) FROM SHARE WHERE OWNER=? AND DIRECTORY=? AND target=?";
        int c = jt_cloud.queryForInt(countSql, userName, directory.replace(symbolWL, "\\"), target);
        if (c == 0) {
            String insertSq = "INSERT INTO SHARE (DIRECTORY,OWNER,target,privilege)VALUES(?,?,?,?)";
            jt_cloud.update(insertSq,
                    directory.replace(symbolWL, "\\"),
                    userName, target, perm);

        } else {
            String sqlStr = "update SHARE set privilege=?  where OWNER=? AND DIRECTORY=?  AND target=?";
            Object[] objects = new Object[] {
                    perm, userName,
                    directory.replace(symbolWL, "\\"), target };
            jt_cloud.update(sqlStr, objects);

        }

        // 刷新共享目录缓存数据
        if (c == 0) {
            // The cache model stores the directory with each symbol replaced by two backslashes,
            // unlike the single backslash written to the table.
            MShare model = new MShare();
            model.setOwner(userName.toLowerCase());
            model.setDirectory(directory.replace(symbolWL, "\\\\"));
            model.setTarget(target);
            // perm must parse as an integer. A NumberFormatException here is a runtime exception,
            // so Spring's default rollback undoes the insert made above.
            model.setPrivilege(Integer.valueOf(perm));
            // The key uses the quote-stripped directory with the server symbol kept. It must match
            // the keys built in delShare and delSeletedShare, or cache entries will not be found.
            String currPath = userName.toLowerCase() + "&&&&&&" + symbolWL
                    + "我的数据" + symbolWL + directory + "&&&###" + target;
            cacheService.refSharerCache(currPath, model);

        } else {
            String currPath = userName.toLowerCase() + "&&&&&&" + symbolWL
                    + "我的数据" + symbolWL + directory + "&&&###" + target;
            // On the update path the cache changes only when the key is already present; otherwise
            // it is left as is.
            if (GlobalCache.shareMap.containsKey(currPath)) {
                MShare mShare = GlobalCache.shareMap.get(currPath);
                mShare.setPrivilege(Integer.valueOf(perm));
                // 先删除老的数据，再添加一个新的数据，为了更改map容器中的key值
                cacheService.delShareCache(currPath);
                cacheService.refSharerCache(currPath, mShare);
            }
        }
    }

    /**
     * Deletes the single row for owner, directory and target, and returns the number of rows
     * deleted.
     */
    public Integer delShare(String userName, String target, String directory)
            throws Exception {
        String symbolWL = HelperComm.getSymbolByServer();
        boolean isWindows = HelperComm.getServerVersion();
        Integer rowsIndex = 0;
        if (isWindows) {
            directory = directory.replace("\\'", "'");
        } else {
            directory = directory.replace("/'", "'");
        }
        // Keeps the directory before symbol replacement, because the cache key uses the server
        // symbol form.
        String shareDir = directory;
        String sql = "DELETE FROM SHARE WHERE OWNER=? AND DIRECTORY=? AND target=?";
        rowsIndex = jt_cloud.update(sql, userName, directory.replace(symbolWL, "\\"), target);
        if (rowsIndex > 0) {
            String strSql = "SELECT COUNT(*) FROM SHARE WHERE OWNER=? AND DIRECTORY=? AND target=?";
            // Re-counts after the delete and drops the cache entry only once no matching row
            // remains.
            int c = jt_cloud.queryForInt(strSql, userName, directory.replace(symbolWL, "\\"), target);
            if (c == 0) {
                // 刷新共享目录缓存数据
                String currPath = userName.toLowerCase() + "&&&&&&" + symbolWL
                        + "我的数据" + symbolWL + shareDir + "&&&###" + target;
                cacheService.delShareCache(currPath);
            }
        }
        return rowsIndex;
    }

    public List<User> getSearchUser(String userName, String userID)
            throws Exception {
        String sql = "SELECT UserID,LoginName,UserType,nickname FROM user  where UserType>1 ";
        if (!StringUtil.isEmpty(userName)) {
            // LoginName matches anywhere in the value, while PinYin matches only as a prefix.
            sql += " and (LoginName like '%" + escapeLiteral(userName) + "%'";
            sql += " or PinYin like '" + escapeLiteral(userName) + "%')";
        }
        // Excludes the given user. A null userID becomes the text 'null', so no user is excluded
        // in that case.
        sql += " and UserID<>'" + escapeLiteral(userID) + "'";
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, sql, User.class);
        return list;

    }

    public List<MShare> getAllShareByUserName(String userName) throws Exception {
        // Returns every share row of the owner, one per target.
        String sql = "SELECT * FROM Share  where OWNER='" + escapeLiteral(userName) + "'";
        JdbcTemplateUtil<MShare> jtu = new JdbcTemplateUtil<MShare>();
        List<MShare> list = jtu.queryForList(jt_cloud, sql, MShare.class);
        return list;
    }

    /**
     * 查询指定用户下的共享目录(group by)
     * @param userName 用户名
     * @return 分组共享目录集合
     * @throws Exception
     */
    public List<MShare> getShareGroup(String userName) throws Exception {
        // One row per directory. Columns other than DIRECTORY come from whichever row of the group
        // the database picks.
        String sql = "SELECT * FROM Share  where OWNER='" + escapeLiteral(userName)
                + "' GROUP BY DIRECTORY ";
        JdbcTemplateUtil<MShare> jtu = new JdbcTemplateUtil<MShare>();
        List<MShare> list = jtu.queryForList(jt_cloud, sql, MShare.class);
        return list;
    }

    /**
     * 查询所有共享目录
     * @return 共享目录集合
     * @throws Exception
     */
    public List<MShare> getAllShareGroup() throws Exception {
        String sql = "SELECT * FROM Share ";
        JdbcTemplateUtil<MShare> jtu = new JdbcTemplateUtil<MShare>();
        List<MShare> list = jtu.queryForList(jt_cloud, sql, MShare.class);
        return list;
    }

    /**
     * 删除选中的共享目录
     * @param userName 用户名
     * @param directory 目录信息
     * @param target 共享对象，以分号分隔
     * @return 删除的行数
     * @throws Exception
     */
    public Integer delSeletedShare(String userName, String directory,
            String target) throws Exception {
        // Unlike the other share methods, this always strips backslash-quote regardless of the
        // server. It deletes every target of the directory; the semicolon list in target only
        // decides which cache keys are removed.
        String symbolWL = HelperComm.getSymbolByServer();

        Integer rowsIndex = 0;
        directory = directory.replace("\\'", "'");
        String shareDir = directory;
        String sql = "DELETE FROM SHARE WHERE OWNER=? AND DIRECTORY=?";
        rowsIndex = jt_cloud.update(sql, userName, directory.replace(symbolWL, "\\"));

        if (rowsIndex > 0) {
            // 修改成功之后，删除缓存中的数据
            if (!StringUtils.isEmpty(target)) {
                // Example: "bob;amy" builds two keys, and each is removed only if it is present in
                // the cache.
                String[] userArr = target.split(";");
                if (userArr.length > 0) {
                    for (int i = 0; i < userArr.length; i++) {
                        String key = userName.toLowerCase() + "&&&&&&"
                                + symbolWL + "我的数据" + symbolWL + shareDir
                                + "&&&###" + userArr[i];
                        if (GlobalCache.shareMap.containsKey(key)) {
                            cacheService.delShareCache(key);
                        }
                    }
                }
            }

        } else {
            // 若修改不成功依旧删除，但是斜杠为正斜杠
            String sqlStr = "DELETE FROM SHARE WHERE OWNER=? AND DIRECTORY=?";
            // When the backslash form deleted nothing, it retries with forward slashes. That count
            // is what gets returned, and this branch leaves the cache untouched.
            rowsIndex = jt_cloud.update(sqlStr, userName, directory.replace(symbolWL, "/"));

        }

        return rowsIndex;
    }

    /**
     * 获取用户云空间(指定资源名)
     * @param userId 用户ID
     * @param resName 资源名称
     * @return 用户云空间资源信息
     * @throws Exception
     */
    public ResourceManagement getUserSpace(int userId, String resName)
            throws Exception {
        // Matches ResType 2 resources owned by the user with the given name.
        String sql = "SELECT * FROM resource WHERE ResType=2 AND ResOwner="
                + userId + " and ResName='" + escapeLiteral(resName) + "'";
        JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<ResourceManagement>();
        List<ResourceManagement> list = jtu.queryForList(jt_cloud, sql, ResourceManagement.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public ResourceManagement getResByName(String resName) throws Exception {
        // resName is trimmed, so it must not be null.
        String sql = "SELECT * FROM resource WHERE  ResName='" + escapeLiteral(resName.trim())
                + "'";
        JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<ResourceManagement>();
        List<ResourceManagement> list = jtu.queryForList(jt_cloud, sql, ResourceManagement.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public Map<String, User> getAllUsers() throws Exception {
        // Loads every user. When login names repeat, the later user overwrites the earlier one in
        // the map.
        List<User> list = sessionFactory.getCurrentSession().createCriteria(User.class).list();
        Map<String, User> userMap = new HashMap<String, User>();
        for (User user : list) {
            userMap.put(user.getLoginName(), user);
        }
        return userMap;
    }

    public void SaveUserLog(UserLog userLog) throws Exception {
        // merge copies the entry's state into the log session's persistent instance, inserting it
        // when none exists.
        sessionLogFactory.getCurrentSession().merge(userLog);
    }

    public Team getTeamByTeamName(String teamName) throws Exception {
        String sql = "SELECT * FROM team WHERE  TeamName='" + escapeLiteral(teamName.trim())
                + "'";
        JdbcTemplateUtil<Team> jtu = new JdbcTemplateUtil<Team>();
        List<Team> list = jtu.queryForList(jt_cloud, sql, Team.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    
    public List<Team> getSubTeamByParentID(String teamID) throws Exception {
        // ParentID is compared as a quoted string.
        String sql = "SELECT * FROM team WHERE  ParentID='" + escapeLiteral(teamID) + "'";
        JdbcTemplateUtil<Team> jtu = new JdbcTemplateUtil<Team>();
        List<Team> list = jtu.queryForList(jt_cloud, sql, Team.class);
        return list;
    }
    
    public int getNumByUserIDAndTeamID(String teamStr, String userId) throws Exception {
        int rows = 0;
        // teamStr is inserted verbatim after IN, so callers must pass a parenthesized list such as
        // "(1,2,3)"; only userId is escaped.
        String sqlStr = "SELECT count(*) FROM userteammap WHERE teamid IN"+ teamStr+ " AND userid='" + escapeLiteral(userId) + "'";
        rows = jt_cloud.queryForInt(sqlStr);
        return rows;
    }
    
    public int getCountByTeamName(String teamname,String userId)throws Exception
    {
        int rowindex = 0;
        // The count is the size of the mapped list, and 0 when the list is empty or null.
        String sqlStr = "SELECT ut.* FROM team AS t,userteammap AS ut WHERE TeamName='"+escapeLiteral(teamname)+"' AND t.teamId=ut.TeamID  AND ut.UserID='" + escapeLiteral(userId) + "'";
        JdbcTemplateUtil<UserTeamMap> jtu = new JdbcTemplateUtil<UserTeamMap>();
        List<UserTeamMap> list = jtu.queryForList(jt_cloud, sqlStr, UserTeamMap.class);
        if (list != null && list.size() > 0) {
            rowindex = list.size();
        }
        return rowindex;
    }
    
    public List<Team> getSubGroupList(String parentID)throws Exception
    {
        String sqlStr = "SELECT * FROM team WHERE ParentID='"+escapeLiteral(parentID)+"'";
        JdbcTemplateUtil<Team> jtu = new JdbcTemplateUtil<Team>();
        List<Team> list = jtu.queryForList(jt_cloud, sqlStr, Team.class);
        return list;
    }
    
    public List<User> getUerListByTeamName(String teamName,Integer userId) throws Exception {
        // Returns members of the named team other than userId, which is concatenated directly.
        String sqlStr = "SELECT u.*  FROM team AS t,userteammap AS ut,USER AS u WHERE t.TeamName='"+escapeLiteral(teamName)+"' AND t.TeamID=ut.TeamID AND u.UserId=ut.UserID AND u.UserId<>" + userId;
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, sqlStr, User.class);
        return list;
    }
    
    public User getUserByName(String userName)throws Exception
    {
        // Stopped users (isStop not 0) are not found.
        String sql = "select * from user where loginname='"+escapeLiteral(userName)+"' and isStop=0";
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, sql, User.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    
    public int getResCountByReceiverName(String resName,Integer resType)throws Exception
    {
        String sqlStr = "select count(*) from resource where ResType=? and ResName=?";
        // The only count here with bound parameters; resType comes first, matching the placeholder
        // order.
        return jt_cloud.queryForInt(sqlStr, resType, resName);
    }
    
    public List<User> getUerListByResName(String teamName) throws Exception {
        // Filters by team name and selects only LoginName, so every other User field stays unset.
        String sqlStr = "SELECT u.`LoginName` FROM team AS t,userteammap AS ut,USER AS u WHERE t.`TeamName`='"+escapeLiteral(teamName)+"' AND t.`TeamID`=ut.`TeamID` AND ut.`UserID`=u.UserID";
        JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<User>();
        List<User> list = jtu.queryForList(jt_cloud, sqlStr, User.class);
        return list;
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside a single-quoted SQL
     * literal. Backslashes are handled first so the added quotes are not escaped again. Example:
     * O'Br\n becomes O''Br\\n. A null input stays null, which concatenation renders as null.
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
