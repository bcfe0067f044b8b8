/*
 * Manages shared storage resources and who may use them, mixing Hibernate entity operations
 * through the session factory with raw SQL through the JdbcTemplate. Resource rows live in the
 * resource table, with per-user grants in userresmap and per-team grants in teamresmap; deleting a
 * resource clears both grant tables before removing the entity itself. The two list methods fetch
 * every matching row, fill in grant counts and remaining space for each, sort in memory when
 * asked, and only then cut out the requested page. Grant-changing methods append a comma-separated
 * log detail, built from language properties and names held in GlobalCache, to a list that the
 * caller passes in.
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
import cn.com.tallelix.po.UserResMap;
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
import org.hibernate.criterion.Restrictions;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level Transactional makes each public method run inside a Spring-managed transaction.
 */
@Service
@Transactional
public class ResourceManagementService {
  @Resource
  private SessionFactory sessionFactory;

  @Resource
  private JdbcTemplate jt_cloud;

  @Resource
  private TeamService teamService;

  @Resource
  private UserService userService;

  /**
   * Read from the configuration properties once, when the bean is created.
   */
  private String resourceBasePath = PropertiesTools.getConfigProperties("resourceBasePath");

  /**
   * Lists resources of one type, or of types 0 and 1 when resType is -1, and returns a map with
   * "count" from a SQL count over the same filter and "result" with the page PaginationUtil cuts
   * from the sorted list. A null orderType becomes -1 and is written back into the passed filter
   * object. Ordering: 1 sorts by ResName descending, 2 by remaining space descending, 3 by
   * remaining space ascending, 4 by encrypt descending, and any other value keeps resourceID
   * descending.
   */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getResourceManagementList(ResourceManagement resourceManagement,
      int offset, int maxRow) throws Exception {
    StringBuffer sql = new StringBuffer("SELECT * FROM resource WHERE 1=1 ");
    if (resourceManagement != null) {
      if (resourceManagement.getResType() != -1) {
        sql.append(" AND resType = ").append(resourceManagement.getResType());
      } else {
        sql.append(" and resType < 2");
      }
    } else {
      sql.append(" AND resType < 2");
    }

    if (resourceManagement.getOrderType() == null) {
      resourceManagement.setOrderType(-1);
    }

    String orderBySql = " ORDER BY resourceID desc ";
    if (resourceManagement.getOrderType() == 1) {
      orderBySql = "  ORDER BY ResName desc ";
    }
    // Built before ORDER BY is appended so the count query carries no ordering; the string holds a
    // single asterisk, so "SELECT * FROM resource WHERE 1=1  AND resType < 2" becomes "SELECT
    // count(*) FROM resource WHERE 1=1  AND resType < 2".
    String countSql = sql.toString().replace("*", "count(*)");
    sql.append(orderBySql);
    JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<>();
    List<ResourceManagement> resList =
        jtu.queryForList(jt_cloud, sql.toString(), ResourceManagement.class);

    // Two count queries per row give how many users and how many teams hold a grant on the
    // resource.
    for (ResourceManagement rm : resList) {
      String userGroupSql = "SELECT count(*) FROM userresmap WHERE resourceId = " + rm.getId();
      String teamGroupSql = "SELECT count(*) FROM teamresmap WHERE resourceId = " + rm.getId();
      rm.setUserGroup(jt_cloud.queryForInt(userGroupSql));
      rm.setTeamGroup(jt_cloud.queryForInt(teamGroupSql));

      // leftSpace is the display text and leftSpaceNum the sortable value; both start at 0.
      String leftSpace = "0";
      Double leftSpaceNum = 0.0;
      // spaceUsed is divided by a fixed factor chosen by the unit and subtracted from spaceLimit.
      // Example: unit G, limit 2, spaceUsed 536870912 gives 536870912 / 1073741824 = 0.5, so ls is
      // 1.5, leftSpace "1.50" and leftSpaceNum 1.5.
      if (rm.getSpaceUsed() > 0) {
        if (rm.getSpaceUnit().equals("G")) {
          double gValue = rm.getSpaceUsed().longValue() / 1073741824.0;
          DecimalFormat df = new DecimalFormat("0.00");
          double ls = rm.getSpaceLimit() - gValue;
          // An exact zero is shown as "0" rather than "0.00", and the later check clamps any
          // negative result to 0, so neither value goes below zero.
          if (ls == 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          } else {
            leftSpace = df.format(ls);
            // Parsing the formatted text back rounds the sortable number to two decimals, so it
            // matches what is displayed.
            leftSpaceNum = Double.valueOf(df.format(ls));
          }
          if (ls < 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          }
        } else if (rm.getSpaceUnit().equals("M")) {
          double mValue = rm.getSpaceUsed().longValue() / 1048576.0;
          DecimalFormat mdf = new DecimalFormat("0.00");
          double mmValue = rm.getSpaceLimit() - mValue;
          if (mmValue == 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          } else {
            leftSpace = mdf.format(mmValue);
            leftSpaceNum = Double.valueOf(mdf.format(mmValue));
          }
          if (mmValue < 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          }
        } else {
          // Any unit other than G or M counts as no space left.
          leftSpace = "0";
          leftSpaceNum = 0.0;
        }
      } else {
        // With nothing used, the full limit is shown as text and -1 marks the row, so order 2 puts
        // such rows after every row with a computed remainder and order 3 puts them first.
        leftSpace = rm.getSpaceLimit().toString();
        leftSpaceNum = -1.0;
      }

      rm.setLeftSpace(leftSpace);
      rm.setLeftSpaceNum(leftSpaceNum);
    }

    // Sorting comes after the loop because it compares leftSpaceNum, which is computed in memory
    // and is not a column the SQL can order by.
    if (resourceManagement.getOrderType() == 2) {
      Collections.sort(resList, new Comparator<ResourceManagement>() {
        @Override
        public int compare(ResourceManagement o1, ResourceManagement o2) {

          return o2.getLeftSpaceNum().compareTo(o1.getLeftSpaceNum());
        }

      });
    }

    if (resourceManagement.getOrderType() == 3) {
      Collections.sort(resList, new Comparator<ResourceManagement>() {
        @Override
        public int compare(ResourceManagement o1, ResourceManagement o2) {

          return o1.getLeftSpaceNum().compareTo(o2.getLeftSpaceNum());
        }

      });
    }
    if (resourceManagement.getOrderType() == 4) {
      Collections.sort(resList, new Comparator<ResourceManagement>() {
        @Override
        public int compare(ResourceManagement o1, ResourceManagement o2) {

          // Higher encrypt values come first.
          return o2.getEncrypt().compareTo(o1.getEncrypt());
        }

      });
    }


    // Paging happens after the in-memory sort, so a page follows the chosen order over all
    // matching rows, while the total comes from the separate count query.
    PaginationUtil<ResourceManagement> paginUtil = new PaginationUtil<>();
    List<ResourceManagement> resList1 = paginUtil.getListByLimit(resList, offset, maxRow);
    Integer count = jt_cloud.queryForInt(countSql);
    Map<String, Object> map = new HashMap<>();
    map.put("count", count);
    map.put("result", resList1);
    return map;
  }

  /**
   * desc:根据用户id获取用户资源列表.
   * @param userId 用户Id
   * @return list
   * @throws Exception e
   */
  public List<ResourceManagement> findResourceManagementByUserId(String userId) throws Exception {
    List<ResourceManagement> list = new ArrayList<ResourceManagement>();
    JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<>();
    StringBuffer sb = new StringBuffer();
    // A null or empty userId returns the empty list; any other value must parse as an int or
    // NumberFormatException is thrown.
    if (!StringUtil.isEmpty(userId)) {
      sb.append(
              "SELECT t.ResName,r.permission as userPermission FROM resource t, userresmap r WHERE t.resourceId = r.resourceId AND r.userId =")
          .append(Integer.parseInt(userId));
      list = jtu.queryForList(jt_cloud, sb.toString(), ResourceManagement.class);
      for (ResourceManagement rm : list) {
        // userGroup carries the queried user id here rather than a grant count.
        rm.setUserGroup(Integer.parseInt(userId));
      }
    }
    return list;
  }

  /**
   * desc:保存资源.
   * @param u user
   * @param rm rm
   * @throws Exception e
   */
  public void saveResourceManagement(User u, ResourceManagement rm) throws Exception {
    // New resources are always type 0 and owned by the saving user; a missing encrypt flag becomes
    // 0.
    rm.setResOwner(u.getId());
    rm.setResType(0);
    Integer encrypt = rm.getEncrypt();
    if (encrypt == null) {
      encrypt = 0;
    }
    rm.setEncrypt(encrypt);

    // The directory is named after the resource under PubRes in the default resource path, the
    // same location that resNameIsExtis checks.
    String resPath = GlobalCache.options.getDefaultResPath() + "/PubRes/" + rm.getResName();
    rm.setResPath(resPath);

    File file = new File(resPath);
    // Only a newly created directory is touched: on hosts whose os.name does not start with
    // Windows it gets mode 744 through an external chmod, while an existing directory is reused as
    // it is.
    if (!file.exists()) {
      file.mkdirs();
      if (!System.getProperty("os.name").startsWith("Windows")) {
        Runtime rt = Runtime.getRuntime();
        rt.exec(new String[] {"chmod", "744", resPath});
      }
    }
    // Usage starts at zero, which makes the list methods show the full limit with leftSpaceNum -1.
    rm.setSpaceUsed(0L);
    sessionFactory.getCurrentSession().save(rm);
  }

  /**
   * desc:保存资源路径.
   * @param rm rm
   * @throws Exception e
   */
  public void mergeResourceManagement(ResourceManagement rm) throws Exception {
    // The path comes from the object as given and no permissions are set; merge then copies the
    // object's state onto the persistent instance.
    File file = new File(rm.getResPath());
    if (!file.exists()) {
      file.mkdirs();
    }
    sessionFactory.getCurrentSession().merge(rm);
  }

  /**
   * desc:判断资源名字.
   * @param resName resName
   * @return int
   * @throws Exception e
   */
  public int resNameIsExtis(String resName) throws Exception {
    // Returns 2 when a resource row already has this name, 1 when no row has it but the directory
    // exists on disk, and 0 when neither; the disk is only checked when the count is zero.
    String resPath = GlobalCache.options.getDefaultResPath() + "/PubRes/" + resName;
    String sql = "SELECT COUNT(*) FROM resource WHERE resName = ?";
    int result = jt_cloud.queryForInt(sql, resName);
    if (result == 0) {
      File file = new File(resPath);
      if (file.exists()) {
        result = 1;
      }
    } else {
      result = 2;
    }
    return result;
  }

  /**
   * desc:判断公共资源名字.
   * @param resName resName
   * @return int
   * @throws Exception e
   */
  public int resNameByExtis(String resName) throws Exception {
    String resPath = GlobalCache.options.getDefaultResPath() + "/PubRes/" + resName;
    // Returns 3 when any type 0 resource has this name, otherwise 0; the disk is not checked here.
    String sql = "SELECT COUNT(*) FROM resource WHERE resName = ? and ResType=0";
    int result = jt_cloud.queryForInt(sql, resName);
    if (result != 0) {
      result = 3;
    }
    return result;
  }

  /**
   * desc:根据资源名字查询资源.
   * @param resName resName
   * @return ResourceManagement
   * @throws Exception e
   */
  @SuppressWarnings("unchecked")
  public ResourceManagement findResourceByResName(String resName) throws Exception {
    // When several resources share the name, the first one the criteria query returns is used;
    // none gives null.
    @SuppressWarnings({"rawtypes", "unchecked"})
    List<ResourceManagement> list =
        sessionFactory.getCurrentSession().createCriteria(ResourceManagement.class)
            .add(Restrictions.eq("resName", resName)).list();
    if (list.isEmpty()) {
      return null;
    }
    return list.get(0);
  }

  /**
   * desc:查询资源.
   * @param id id
   * @return ResourceManagement
   * @throws Exception e
   */
  public ResourceManagement getResourceById(String id) throws Exception {
    // A null or empty id gives null without a lookup; a non-numeric id throws
    // NumberFormatException.
    if (!StringUtil.isEmpty(id)) {
      return (ResourceManagement) sessionFactory.getCurrentSession().get(ResourceManagement.class,
              new Integer(id));
    } else {
      return null;
    }
  }

  /**
   * Standalone entry point that renames the directory at a fixed path to a sibling named "2";
   * nothing in this class calls it.
   */
  public static void main(String[] args) {
    File file = new File("E:/datastore/PubRes/22");
    file.renameTo(new File(file.getParent() + "/2"));
  }

  /**
   * desc:查询资源.
   * @param id id
   * @return ResourceManagement
   * @throws Exception e
   */
  public ResourceManagement findResourceById(String id) throws Exception {
    // There is no empty check here, so a null or blank id throws NumberFormatException from
    // Integer.valueOf, unlike getResourceById.
    ResourceManagement rm = (ResourceManagement) sessionFactory.getCurrentSession().get(ResourceManagement.class, Integer.valueOf(id));
    return rm;
  }

  /**
   * desc:更新资源.
   * @param rm rm
   * @throws Exception e
   */
  public void updateResourceManagement(ResourceManagement rm) throws Exception {
    // Writes the row from the object's current state; the directory on disk is not touched.
    sessionFactory.getCurrentSession().update(rm);
  }

  /**
   * desc:根据id删除资源.
   * @param id id
   * @param isDelete isDelete
   * @return String
   * @throws Exception e
   */
  public String deleteResById(String id, String isDelete) throws Exception {
    // Grant rows in userresmap and teamresmap are removed before the resource itself, and the name
    // is read first because it is returned after the entity is deleted.
    ResourceManagement rm = (ResourceManagement) sessionFactory.getCurrentSession().get(ResourceManagement.class,
            Integer.parseInt(id));
    String resName = rm.getResName();
    String delUR = "delete from userresmap where ResourceID=?";
    jt_cloud.update(delUR, id);
    String delTR = "delete from teamresmap where ResourceID=?";
    jt_cloud.update(delTR, id);
    File file = new File(rm.getResPath());
    // The directory and its contents are removed only when isDelete is non-empty; otherwise the
    // files stay on disk while the row goes away.
    if (!StringUtil.isEmpty(isDelete)) {
      FileUtil.delDir(file);
    }
    sessionFactory.getCurrentSession().delete(rm);
    return resName;
  }

  /**
   * desc:根据资源id查询团队.
   * @param id id
   * @return list
   * @throws Exception e
   */
  public List<Team> findGroupByResourceId(String id) throws Exception {
    // Each Team in the result carries the team name, with the grant's permission in its role
    // field.
    String sql =
        "SELECT u.TeamName,g.Permission as role FROM teamresMap g,team u,resource r WHERE g.TeamID = u.TeamID AND r.ResourceID = g.ResourceID AND r.resourceId = "
            + Integer.parseInt(id);
    JdbcTemplateUtil<Team> jtu = new JdbcTemplateUtil<>();
    List<Team> list = jtu.queryForList(jt_cloud, sql, Team.class);
    return list;
  }

  /**
   * desc:根据资源id查询个人.
   * @param id id
   * @return list
   * @throws Exception e
   */
  public List<ResourceManagement> findUserByResourceId(String id) throws Exception {
    // Each ResourceManagement in the result carries a user's login name, user name and nickname,
    // with the grant's permission in userPermission.
    String sql =
        "SELECT r.loginName,p.Permission as userPermission,r.userName,r.nickname FROM resource u ,userresmap p,user r WHERE p.userId = r.userId AND u.ResourceID = p.ResourceID AND u.resourceId = "
            + Integer.parseInt(id);
    JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<>();
    List<ResourceManagement> list =
        jtu.queryForList(jt_cloud, sql, ResourceManagement.class);
    return list;
  }

  /**
   * desc:添加团队资源映射.
   * @param id id
   * @param groupIds groupIds
   * @param permissions permissions
   * @throws Exception e
   */
  public void insertResGroupMap(String id, String[] groupIds, String[] permissions)
      throws Exception {
    // groupIds and permissions are read in parallel by index, so permissions needs at least as
    // many entries as groupIds; each pair is saved as a new TeamResMap without checking for an
    // existing grant.
    for (int i = 0; i < groupIds.length; i++) {
      TeamResMap grm = new TeamResMap();
      grm.setResourceID(Integer.parseInt(id));
      grm.setTeamID(Integer.parseInt(groupIds[i]));
      grm.setPermission(Integer.parseInt(permissions[i]));
      sessionFactory.getCurrentSession().save(grm);
    }
  }

  /**
   * desc:添加个人资源映射.
   * @param id id
   * @param userIds userIds
   * @param permissions permissions
   * @throws Exception e
   */
  public void insertResUserMap(String id, String[] userIds, String[] permissions) throws Exception {
    // Same parallel-array rule as insertResGroupMap, saving one UserResMap per user id.
    for (int i = 0; i < userIds.length; i++) {
      UserResMap grm = new UserResMap();
      grm.setResourceID(Integer.parseInt(id));
      grm.setUserID(Integer.parseInt(userIds[i]));
      grm.setPermission(Integer.parseInt(permissions[i]));
      sessionFactory.getCurrentSession().save(grm);
    }
  }

  /**
   * desc:删除资源下的某个团队.
   * @param resId resId
   * @param id id
   * @param targetNameList targetNameList
   * @throws Exception e
   */
  public void delResTeam(String resId, String id, List<String> targetNameList) throws Exception {
    // The grant row is deleted first; the log text then looks the team up in GlobalCache.groupMap
    // by the string id and the resource in resourceMap by Integer id, so both must be present in
    // the cache.
    String delSql = "delete from TeamResMap where ResourceID=?"
        + " and teamId=?";
    jt_cloud.update(delSql, resId, id);
    String info = PropertiesTools.getLangProperties("log_del",
            PropertiesTools.getConfigProperties("langType"));
    info += PropertiesTools.getLangProperties("log_team",
            PropertiesTools.getConfigProperties("langType"));
    info += CommonUtil.changeColor(GlobalCache.groupMap.get(id).getTeamName());
    info += PropertiesTools.getLangProperties("log_de",
            PropertiesTools.getConfigProperties("langType"));
    info += PropertiesTools.getLangProperties("log_res",
            PropertiesTools.getConfigProperties("langType"));
    info += CommonUtil
        .changeColor(GlobalCache.resourceMap.get(new Integer(resId)).getResName());
    // The detail is team,resource,,info with an empty permission field, keeping the four-field
    // layout that saveResTeam uses.
    String detail = GlobalCache.groupMap.get(id).getTeamName() + ","
        + GlobalCache.resourceMap.get(new Integer(resId)).getResName() + ",," + info;
    targetNameList.add(detail);
  }

  /**
   * desc:保存资源下的某个团队.
   * @param resId resId
   * @param val val
   * @param targetNameList targetNameList
   * @throws Exception e
   */
  public void saveResTeam(String resId, String val, List<String> targetNameList) throws Exception {
    // val holds comma-separated teamId_permission pairs such as "3_1,7_2"; blank pieces and pieces
    // that do not split into exactly two parts are skipped.
    String[] arr = val.split(",");
    for (int i = 0; i < arr.length; i++) {
      if (!StringUtils.isEmpty(arr[i])) {
        String[] column = arr[i].split("_");
        if (column.length == 2) {
          String id = column[0];
          String role = column[1];
          String updateSql = "update TeamResMap set Permission=? where ResourceID=?"
              + " and teamId=?";
          // An existing grant is updated in place and logs nothing; only when no row matched is a
          // new one inserted with the team's tag and a log detail appended.
          int c = jt_cloud.update(updateSql, role, resId, id);
          if (c == 0) {
            int trTag = userService.getTagByTeamID(id);
            String insertSq = "INSERT INTO TeamResMap (ResourceID,TeamId,Permission,TRTag)VALUES("
                + "?,?,?,?)";
            jt_cloud.update(insertSq, resId, id, role, trTag);
            String info = PropertiesTools.getLangProperties("log_wei",
                    PropertiesTools.getConfigProperties("langType"));
            info += PropertiesTools.getLangProperties("log_res",
                    PropertiesTools.getConfigProperties("langType"));
            info += CommonUtil.changeColor(
                GlobalCache.resourceMap.get(new Integer(resId)).getResName());
            info += PropertiesTools.getLangProperties("log_distri",
                    PropertiesTools.getConfigProperties("langType"));
            info += PropertiesTools.getLangProperties("log_team",
                    PropertiesTools.getConfigProperties("langType"));
            info += CommonUtil.changeColor(GlobalCache.groupMap.get(id).getTeamName()) + " ";
            info += PropertiesTools.getLangProperties("log_perm",
                    PropertiesTools.getConfigProperties("langType"));
            info += CommonUtil.changeColor(
                PropertiesTools.getLangProperties("permission" + role,
                    PropertiesTools.getConfigProperties("langType")));

            // The detail is team,resource,permission label,info, where the label comes from the
            // language key "permission" plus the role, e.g. permission2.
            String detail = GlobalCache.groupMap.get(id).getTeamName() + ","
                + GlobalCache.resourceMap.get(new Integer(resId)).getResName() + ","
                + PropertiesTools.getLangProperties("permission" + role,
                    PropertiesTools.getConfigProperties("langType"))
                + "," + info;
            targetNameList.add(detail);
          }
        }
      }
    }
  }

  /**
   * desc:修改一个团队的权限.
   * @param resId resId
   * @param teamId teamId
   * @param perId perId
   * @param targetNameList targetNameList
   * @throws Exception e
   */
  public void updateResTeamRole(String resId, String teamId, String perId,
      List<String> targetNameList) throws Exception {
    // Tag 5 is used for type 0 resources, for any type other than 0 or 1, and when no resource is
    // found; type 1 uses the tag of the team whose id is stored as the owner.
    int trTag = 5;
    ResourceManagement rm = getResourceById(resId);
    if (rm != null) {
      if (rm.getResType() == 0) { // 公共资源
        trTag = 5;
      } else if (rm.getResType() == 1) { // 团队资源
        trTag = userService.getTagByTeamID(rm.getResOwner().toString());
      }
    }
    String updateSql = "update TeamResMap set Permission=?,TRTag=?"
        + " where ResourceID=? and teamId=?";
    // Both the permission and the recomputed tag are overwritten; if no row matches nothing is
    // inserted, yet the log detail is still appended below.
    jt_cloud.update(updateSql, perId, trTag, resId, teamId);
    String info = PropertiesTools.getLangProperties("log_edit",
            PropertiesTools.getConfigProperties("langType"));
    info += PropertiesTools.getLangProperties("log_team",
            PropertiesTools.getConfigProperties("langType"));
    info += CommonUtil.changeColor(GlobalCache.groupMap.get(teamId).getTeamName());
    info += PropertiesTools.getLangProperties("log_xia",
            PropertiesTools.getConfigProperties("langType"));
    info += PropertiesTools.getLangProperties("log_res",
            PropertiesTools.getConfigProperties("langType"));
    info += CommonUtil
        .changeColor(GlobalCache.resourceMap.get(new Integer(resId)).getResName());
    info += PropertiesTools.getLangProperties("log_de",
        PropertiesTools.getConfigProperties("langType"))
        + PropertiesTools.getLangProperties("log_perm",
            PropertiesTools.getConfigProperties("langType"));
    info += CommonUtil.changeColor(PropertiesTools.getLangProperties("permission" + perId,
            PropertiesTools.getConfigProperties("langType")));

    String detail = GlobalCache.groupMap.get(teamId).getTeamName() + ","
        + GlobalCache.resourceMap.get(new Integer(resId)).getResName() + ","
        + PropertiesTools.getLangProperties("permission" + perId,
            PropertiesTools.getConfigProperties("langType"))
        + "," + info;
    targetNameList.add(detail);
  }

  /**
   * Teams of type 1, the kind getNoGroupID looks up, are left out. Each entry joins team id, name
   * and permission with two fixed digit strings as separators, e.g. id 4, name Ops, permission 2
   * gives "4", the first separator, "Ops", the second separator, then "2".
   */
  @SuppressWarnings("unchecked")
  public List<String> getResGroupList(String id) throws Exception {
    String sql = "select t1.*,t2.TeamName from teamresmap t1, team t2 where t1.teamId=t2.teamId and t2.teamType<>1 and t1.ResourceID="
        + "?";
    List<Map<String, Object>> list = jt_cloud.queryForList(sql, id);
    List<String> l = new ArrayList<>();
    for (Map<String, Object> map : list) {
      String teamName = (String) map.get("TeamName");
      Integer teamId = (Integer) map.get("TeamId");
      Integer role = (Integer) map.get("Permission");
      String key = teamId + "1416557476638" + teamName + "1416557476637" + role;
      l.add(key);
    }
    return l;
  }

  /**
   * Uses the same key layout as getResGroupList, with the login name followed by the nickname in
   * parentheses when a nickname is set.
   */
  @SuppressWarnings("unchecked")
  public List<String> getUserResList(String id) throws Exception {
    String sql =
        "SELECT a.loginname,a.userid,a.nickname,b.Permission FROM USER  a ,"
            + " userresmap  b  WHERE a.userid=b.userid AND b.resourceid=?";
    List<Map<String, Object>> list = jt_cloud.queryForList(sql, id);
    List<String> l = new ArrayList<String>();
    for (Map<String, Object> map : list) {
      String loginName = (String) map.get("LoginName");
      String showName = (String) map.get("nickname");
      if (!(base.util.StringUtils.isEmpty(showName))) {
        loginName = loginName + "(" + showName + ")";
      }
      Integer userId = (Integer) map.get("UserId");
      Integer role = (Integer) map.get("Permission");
      String key = userId + "1416557476638" + loginName + "1416557476637" + role;
      l.add(key);
    }
    return l;
  }

  /**
   * Lists users with UserType above 1, optionally filtered by keyword and by team, then copies
   * each user's encrypt flag from the type 2 resource they own.
   */
  public List<User> getAllUser(String teamId, String keyword) throws Exception {
    String sql =
        "SELECT UserID,LoginName,UserType,nickname,isStop,BindingMac FROM user  where UserType>1 ";

    // The keyword filter reads the logged-in user from the security context, so it needs an
    // authenticated request; that user's team ids plus the default team's id form the IN list used
    // below.
    if (!StringUtil.isEmpty(keyword)) {
      User userLogin = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
      String userteammapSql =
              "SELECT teamid FROM `userteammap` where userid = " + userLogin.getId();
      JdbcTemplateUtil<UserTeamMap> jtu = new JdbcTemplateUtil<>();
      List<UserTeamMap> userTeamMapList =
          jtu.queryForList(jt_cloud, userteammapSql, UserTeamMap.class);
      String teamids = "";
      for (UserTeamMap userTeamMap : userTeamMapList) {
        teamids += userTeamMap.getTeamID() + ",";
      }
      Team team = teamService.getTeamDefault();
      teamids += team.getId();

      // escape the search text before it goes into the string literals
      String likeName = keyword.replace("\\", "\\\\").replace("'", "''");
      sql += " and (LoginName like '%" + likeName + "%'";
      // PinYin is matched against the upper-cased text, so the keyword "li" becomes the pattern
      // "%LI%".
      sql += " or PinYin like '%" + likeName.toUpperCase() + "%'";
      sql += " or nickName like '%" + likeName + "%')";
      // Users whose roleIds is exactly "1" or "8" see matches from every team; anyone else only
      // sees users belonging to one of their teams or the default team.
      if (!"1".equals(userLogin.getRoleIds()) && !"8".equals(userLogin.getRoleIds())) {
        sql +=
              " and userid IN(SELECT userid FROM `userteammap` where teamid in (" + teamids + "))";
      }
    }

    // teamId "0" selects users with isgeneratelink set instead of filtering by team; any other
    // non-empty value restricts the list to that team's members and must be numeric.
    if (!StringUtil.isEmpty(teamId)) {
      if (!"0".equals(teamId)) {
        sql += " and userid IN(SELECT userId FROM userteammap WHERE teamId ="
            + Integer.parseInt(teamId) + ")";
      } else {
        sql += " and isgeneratelink=1";
      }
    }
    JdbcTemplateUtil<User> jtu = new JdbcTemplateUtil<>();
    List<User> list = jtu.queryForList(jt_cloud, sql, User.class);

    // Type 2 resources are indexed by owner id; when a user owns several, the last one met while
    // iterating the cache wins.
    Map<Integer, ResourceManagement> resTempMap = new HashMap<Integer, ResourceManagement>();
    for (ResourceManagement resourceManagement : GlobalCache.resourceMap.values()) {
      if (resourceManagement.getResType() == 2) {
        resTempMap.put(resourceManagement.getResOwner(), resourceManagement);
      }
    }
    // Users who own no type 2 resource keep whatever encrypt value the query mapped.
    for (User user : list) {
      if (resTempMap.containsKey(user.getId())) {
        ResourceManagement rm = resTempMap.get(user.getId());
        user.setEncrypt(rm.getEncrypt());
      }
    }
    return list;
  }

  /**
   * desc:保存资源下的用户.
   * @param resId resId
   * @param val val
   * @param targetNameList targetNameList
   * @throws Exception e
   */
  public void saveUserResource(String resId, String val, List<String> targetNameList)
      throws Exception {
    // Same val format and update-then-insert flow as saveResTeam, but for user grants; new rows
    // get URTag 5 unless the resource is type 1, which uses the tag of its owner team.
    String[] arr = val.split(",");
    for (int i = 0; i < arr.length; i++) {
      if (!StringUtils.isEmpty(arr[i])) {
        String[] column = arr[i].split("_");
        if (column.length == 2) {
          String id = column[0];
          String role = column[1];
          String updateSql = "update userresmap set Permission=? where ResourceID=?"
              + " and UserID=?";
          int c = jt_cloud.update(updateSql, role, resId, id);
          if (c == 0) {
            ResourceManagement model = getResourceById(resId);
            int urTag = 5;
            if (model != null) {
              if (model.getResType() == 0) { // 公共资源
                urTag = 5;
              } else if (model.getResType() == 1) { // 团队资源
                urTag = userService.getTagByTeamID(model.getResOwner().toString());
              }
            }
            String insertSq = "INSERT INTO userresmap (UserID,ResourceID,Permission,URTag)VALUES("
                + "?,?,?,?)";
            jt_cloud.update(insertSq, id, resId, role, urTag);
            String info = PropertiesTools.getLangProperties("log_give",
                    PropertiesTools.getConfigProperties("langType"));
            info += PropertiesTools.getLangProperties("log_user",
                    PropertiesTools.getConfigProperties("langType"));
            // The log reads the user from GlobalCache.userIdCacheMap by Integer id, so the user
            // must be cached.
            info += CommonUtil
                .changeColor(GlobalCache.userIdCacheMap.get(Integer.parseInt(id)).getLoginName());
            info += PropertiesTools.getLangProperties("log_distri",
                    PropertiesTools.getConfigProperties("langType"));
            info += PropertiesTools.getLangProperties("log_res",
                    PropertiesTools.getConfigProperties("langType"));
            info += CommonUtil.changeColor(
                GlobalCache.resourceMap.get(new Integer(resId)).getResName()) + " ";
            info += PropertiesTools.getLangProperties("log_perm",
                PropertiesTools.getConfigProperties("langType"));
            info += CommonUtil.changeColor(
                PropertiesTools.getLangProperties("permission" + role,
                    PropertiesTools.getConfigProperties("langType")));

            String detail = GlobalCache.userIdCacheMap.get(Integer.parseInt(id)).getLoginName()
                + ","
                + GlobalCache.resourceMap.get(new Integer(resId)).getResName() + ","
                + PropertiesTools.getLangProperties("permission" + role,
                    PropertiesTools.getConfigProperties("langType"))
                + "," + info;
            targetNameList.add(detail);
          }
        }
      }
    }
  }

  /**
   * Changes the permission of one existing user grant; if no row matches nothing is inserted, yet
   * a user,resource,permission label detail is still appended.
   */
  public void updateUserResource(String resId, String userId, String roleId,
      List<String> targetNameList) throws Exception {
    String updateSql = "update userresmap set Permission=? where ResourceID=?"
        + " and UserID=?";
    jt_cloud.update(updateSql, roleId, resId, userId);
    targetNameList
        .add(GlobalCache.userIdCacheMap.get(Integer.parseInt(userId)).getLoginName() + ","
            + GlobalCache.resourceMap.get(new Integer(resId)).getResName() + ","
            + PropertiesTools.getLangProperties("permission" + roleId,
                PropertiesTools.getConfigProperties("langType")));
  }

  /**
   * desc:删除一个资源下的用户.
   * @param resId resId
   * @param id id
   * @param targetNameList targetNameList
   * @throws Exception e
   */
  public void delUserResource(String resId, String id, List<String> targetNameList)
      throws Exception {
    // Deletes the single grant and appends user,resource as the detail, even when no row was
    // removed.
    String delSql = "delete from userresmap where ResourceID=?"
        + " and userid=?";
    jt_cloud.update(delSql, resId, id);
    targetNameList.add(GlobalCache.userIdCacheMap.get(Integer.parseInt(id)).getLoginName() + ","
        + GlobalCache.resourceMap.get(new Integer(resId)).getResName());
  }

  /**
   * Returns how many users hold a grant on the resource, 0 when none do.
   */
  public int getUserCountByResId(String resId) throws Exception {
    int result = 0;
    String sql = "select count(*) from userresmap where ResourceID=?";
    result = jt_cloud.queryForInt(sql, resId);
    return result;
  }

  /**
   * Returns how many teams hold a grant on the resource, 0 when none do.
   */
  public int getTeamCountByResId(String resId) throws Exception {
    int result = 0;
    String sql = "select count(*) from teamresmap where ResourceID=?";
    result = jt_cloud.queryForInt(sql, resId);
    return result;
  }

  /**
   * Returns the first team with TeamType 1, or null when none exists; getResGroupList leaves such
   * teams out.
   */
  @SuppressWarnings("unchecked")
  public Team getNoGroupID() throws Exception {
    JdbcTemplateUtil<Team> jtu = new JdbcTemplateUtil<>();
    String sql = "select * from team where TeamType=1";
    List<Team> list = jtu.queryForList(jt_cloud, sql, Team.class);
    if (list.isEmpty()) {
      return null;
    }
    return list.get(0);
  }

  /**
   * desc:公共资源列表.
   * @param resourceManagement resourceManagement
   * @param offset offset
   * @param maxRow maxRow
   * @return map
   * @throws Exception e
   */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getPublicResList(ResourceManagement resourceManagement, int offset,
      int maxRow) throws Exception {
    // Fixed to type 0 resources; apart from that, the counting, remaining-space calculation,
    // sorting and paging follow getResourceManagementList step by step.
    StringBuffer sql = new StringBuffer("SELECT * FROM resource WHERE 1=1 AND resType = 0");

    // The filter object must be non-null, since orderType is read from it straight away.
    if (resourceManagement.getOrderType() == null) {
      resourceManagement.setOrderType(-1);
    }

    String orderBySql = " ORDER BY resourceID desc ";
    if (resourceManagement.getOrderType() == 1) {
      orderBySql = "  ORDER BY ResName desc ";
    }
    String countSql = sql.toString().replace("*", "count(*)");
    sql.append(orderBySql);
    JdbcTemplateUtil<ResourceManagement> jtu = new JdbcTemplateUtil<>();
    List<ResourceManagement> resList =
        jtu.queryForList(jt_cloud, sql.toString(), ResourceManagement.class);

    for (ResourceManagement rm : resList) {
      String userGroupSql = "SELECT count(*) FROM userresmap WHERE resourceId = " + rm.getId();
      String teamGroupSql = "SELECT count(*) FROM teamresmap WHERE resourceId = " + rm.getId();
      rm.setUserGroup(jt_cloud.queryForInt(userGroupSql));
      rm.setTeamGroup(jt_cloud.queryForInt(teamGroupSql));

      String leftSpace = "0";
      Double leftSpaceNum = 0.0;
      // Same conversion as in getResourceManagementList: with unit M, limit 100 and spaceUsed
      // 52428800, 52428800 / 1048576 = 50, leaving "50.00" and 50.0.
      if (rm.getSpaceUsed() > 0) {
        if (rm.getSpaceUnit().equals("G")) {
          double gValue = rm.getSpaceUsed().longValue() / 1073741824.0;
          DecimalFormat df = new DecimalFormat("0.00");
          double ls = rm.getSpaceLimit() - gValue;
          if (ls == 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          } else {
            leftSpace = df.format(ls);
            leftSpaceNum = Double.valueOf(df.format(ls));
          }
          if (ls < 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          }
        } else if (rm.getSpaceUnit().equals("M")) {
          double mValue = rm.getSpaceUsed().longValue() / 1048576.0;
          DecimalFormat mdf = new DecimalFormat("0.00");
          double mmValue = rm.getSpaceLimit() - mValue;
          if (mmValue == 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          } else {
            leftSpace = mdf.format(mmValue);
            leftSpaceNum = Double.valueOf(mdf.format(mmValue));
          }
          if (mmValue < 0.0) {
            leftSpace = "0";
            leftSpaceNum = 0.0;
          }
        } else {
          leftSpace = "0";
          leftSpaceNum = 0.0;
        }
      } else {
        // Unused space shows the whole limit, and -1 keeps these rows after measured ones under
        // order 2 and before them under order 3.
        leftSpace = rm.getSpaceLimit().toString();
        leftSpaceNum = -1.0;
      }

      rm.setLeftSpace(leftSpace);
      rm.setLeftSpaceNum(leftSpaceNum);
    }

    if (resourceManagement.getOrderType() == 2) {
      Collections.sort(resList, new Comparator<ResourceManagement>() {
        @Override
        public int compare(ResourceManagement o1, ResourceManagement o2) {

          return o2.getLeftSpaceNum().compareTo(o1.getLeftSpaceNum());
        }

      });
    }

    if (resourceManagement.getOrderType() == 3) {
      Collections.sort(resList, new Comparator<ResourceManagement>() {
        @Override
        public int compare(ResourceManagement o1, ResourceManagement o2) {

          return o1.getLeftSpaceNum().compareTo(o2.getLeftSpaceNum());
        }

      });
    }
    if (resourceManagement.getOrderType() == 4) {
      Collections.sort(resList, new Comparator<ResourceManagement>() {
        @Override
        public int compare(ResourceManagement o1, ResourceManagement o2) {

          return o2.getEncrypt().compareTo(o1.getEncrypt());
        }

      });
    }


    // The page is cut after sorting; count is the total of all type 0 resources, not the size of
    // the page.
    PaginationUtil<ResourceManagement> paginUtil = new PaginationUtil<>();
    List<ResourceManagement> resList1 = paginUtil.getListByLimit(resList, offset, maxRow);
    Integer count = jt_cloud.queryForInt(countSql);
    Map<String, Object> map = new HashMap<>();
    map.put("count", count);
    map.put("result", resList1);
    return map;
  }

}
