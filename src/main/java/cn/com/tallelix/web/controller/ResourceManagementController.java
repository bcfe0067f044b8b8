/*
 * Serves the /userresource pages and AJAX calls that list, create, edit and delete storage
 * resources and link them to users and teams. Each handler reads request parameters and hands the
 * work to ResourceManagementService or TeamService. It then either forwards to a JSP with the
 * results left as request attributes, or writes a short status straight to the response, usually
 * "1" for success and "2" for failure. Team trees and option lists take their team structure from
 * the GlobalCache maps. A login whose roleIds equals "41" sees only the teams it manages, trimmed
 * to their topmost managed ancestors. Most handlers catch every exception, log it and still
 * return, so a failure shows up as a missing or "2" reply rather than an error page.
 */
package cn.com.tallelix.web.controller;

import base.CommonUtil;
import base.GlobalCache;
import base.Pagination;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserTeamMap;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.ResourceManagementService;
import cn.com.tallelix.service.TeamService;
import cn.com.tallelix.vo.Parameter;
import cn.com.tallelix.vo.SelectOption;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Every handler path below is relative to /userresource, for example /userresource/ajaxList.
 */
@Controller
@RequestMapping("/userresource")
public class ResourceManagementController {

    /**
     * Receives nearly every resource query, update, count and name check made by the handlers
     * below.
     */
    @Resource
    private ResourceManagementService resourceManagementService;

    @Resource
    private CacheService cacheService;

    /**
     * Used for the group listing in ajaxList, the team-side save in saveResTeam and the
     * group-to-resource lookup in getTeamSelectList.
     */
    @Resource
    private TeamService teamService;

    /**
     * Logger used by some handlers; the others print stack traces to standard error instead.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Lists public resources, resource groups or both, chosen by resType, passing a page size of
     * 9999 to each query. Any failure is logged and the JSP is still forwarded with whatever
     * attributes were set before it.
     */
    @RequestMapping("/ajaxList")
    public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {
        try {
            Integer resType = StringUtils.stringToInt(request.getParameter("resType"));// 0为公共资源，1为资源组，-1或空为全部
            Integer orderType = StringUtils.stringToInt(request.getParameter("orderType"));
            ResourceManagement resourceManagement = new ResourceManagement();
            resourceManagement.setResType(resType);
            resourceManagement.setOrderType(orderType);
            Pagination pagination = new Pagination(request, 9999);
            Map<String, Object> resMap = null;
            // Both blocks can run: resType null or -1 matches each condition, 0 matches only this
            // one and 1 only the next, so resType=1 sets just userGroupList; any other value sets
            // neither attribute.
            if (resType == null || resType == 0 || resType == -1) {
                resMap = resourceManagementService.getPublicResList(resourceManagement,
                        pagination.getOffset(), pagination.getMaxRow());
                // The "result" entry is cast without a check, and the same resMap variable is
                // reused by the group query below.
                List<ResourceManagement> restList = (List<ResourceManagement>) resMap.get("result");
                request.setAttribute("list", restList);
            }
            if (resType == null || resType == 1 || resType == -1) {
                resMap = teamService.getGroupResList(resourceManagement,
                        pagination.getOffset(), pagination.getMaxRow());
                List<Team> teamList = (List<Team>) resMap.get("result");
                request.setAttribute("userGroupList", teamList);
            }
        } catch (Exception e) {
            logger.error(e, e);
        }
        return "forward:/userresource/ajaxList.jsp";
    }

    /**
     * Pages the form's resource filter 16 rows at a time; the service's result map carries "count"
     * for the pagination total and "result" for the rows, and both go to the JSP.
     */
    @RequestMapping("/appendList")
    public String appendList(HttpServletRequest request, HttpServletResponse response, Form form) {
        try {
            Pagination pagination = new Pagination(request, 16);
            Map<String, Object> resMap = resourceManagementService.getResourceManagementList(form.getResourceManagement(),
                    pagination.getOffset(), pagination.getMaxRow());
            // "count" is unboxed here, so a missing count throws and is caught below, leaving
            // neither list nor pagination on the request.
            int total = (Integer) resMap.get("count");
            pagination.setTotalRecord(total);
            List<ResourceManagement> restList = (List<ResourceManagement>) resMap.get("result");
            request.setAttribute("list", restList);
            request.setAttribute("pagination", pagination);
        } catch (Exception e) {
            logger.error(e, e);
        }
        return "forward:/userresource/appendList.jsp";
    }

    /**
     * 通过用户Id获取资源
     *
     * @param request
     * @param response
     */
    public void findResourceManagementByUserId(HttpServletRequest request, HttpServletResponse response) {
        // Puts the resources for userId on the request as "list"; nothing is written to the
        // response, and a failure leaves the attribute unset.
        String userId = request.getParameter("userId");
        try {
            List<ResourceManagement> list = resourceManagementService.findResourceManagementByUserId(userId);
            request.setAttribute("list", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequestMapping("/addResourcePage")
    public String addResourcePage(HttpServletRequest request, HttpServletResponse response, Form form) {
        // The add form gets the shared GlobalCache.options directly, with no service call.
        request.setAttribute("options", GlobalCache.options);
        return "forward:/userresource/addResourcePage.jsp";
    }

    /**
     * Saves a new resource from the form and replies "1_" followed by its id, or "2_0" on any
     * failure; a saved resource with id 42 yields "1_42". The id is read after
     * saveResourceManagement, so the reply relies on the save setting it.
     */
    @RequestMapping("/addResource")
    public void addResourceManagement(HttpServletRequest request, HttpServletResponse response, Form form) {
        ResourceManagement rm = form.getResourceManagement();
        String spaceUnit = ParamUtils.getParameter(request, "spaceUnitDrop", null);
        List<String> list = new ArrayList<String>();
        // The principal is read outside the try, so a missing authentication or a non-User
        // principal throws out of the handler instead of producing "2_0".
        User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        try {
            rm.setSpaceUnit(spaceUnit);
            // Trimming before the save keeps the stored name and the name in the detail text
            // identical; a null name throws here and the client gets "2_0".
            rm.setResName(rm.getResName().trim());
            resourceManagementService.saveResourceManagement(u, rm);
            // The detail text joins the trimmed name, the separator ",,," and the "addResource"
            // message for the configured langType, followed by the name as returned by
            // CommonUtil.changeColor. It is left on the request under targetNameList.
            String detail = rm.getResName().trim() + ",,," + PropertiesTools.getLangProperties("addResource", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(rm.getResName().trim());
            list.add(detail);
            request.setAttribute("targetNameList", list);
            response.getWriter().print("1_" + rm.getId());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                response.getWriter().print("2_0");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Replies with a clash count for the URL-decoded, trimmed resName, or 0 when neither service
     * check finds one.
     */
    @RequestMapping("/validateResName")
    public void resNameIsExtis(HttpServletRequest request, HttpServletResponse response) {
        String resName = request.getParameter("resName");
        int result = 0;
        try {
            // A missing resName makes decode throw a NullPointerException, which the catch
            // swallows, so no reply body is written.
            resName = URLDecoder.decode(resName, "UTF-8");
            resName = resName.trim();
            int rows = resourceManagementService.resNameIsExtis(resName);
            if (rows > 0) {
                result = rows;
            }
            // The second check wins whenever it finds rows: rows=2 with resRows=0 prints 2, rows=2
            // with resRows=1 prints 1, and both 0 prints 0.
            int resRows = resourceManagementService.resNameByExtis(resName);
            if (resRows > 0) {
                result = resRows;
            }
            response.getWriter().print(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes resource resId, passing isDelete through to the service, and builds the detail text
     * from the name the service returns.
     */
    @RequestMapping("/delResource")
    public void deleteResourceManagement(HttpServletRequest request, HttpServletResponse response) {
        String id = request.getParameter("resId");
        String isDelete = request.getParameter("isDelete");
        List<String> list = new ArrayList<String>();
        try {
            String resName = resourceManagementService.deleteResById(id, isDelete);
            String detail = resName + ",,," + PropertiesTools.getLangProperties("delResource", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(resName);
            list.add(detail);
            request.setAttribute("targetNameList", list);
            // Only success writes a body; on failure the client receives an empty reply.
            response.getWriter().print("1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replies with the number of users plus the number of teams linked to resId, so 3 users and 2
     * teams give 5. If either count fails, nothing is printed.
     */
    @RequestMapping("/getUTCount")
    public void getUserAndTeamByRes(HttpServletRequest request, HttpServletResponse response) {
        int result = 0;
        try {
            String id = request.getParameter("resId");
            result = resourceManagementService.getUserCountByResId(id);
            result += resourceManagementService.getTeamCountByResId(id);
            response.getWriter().print(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 返回资源的RES_TYPE，未找到资源时返回1
     *
     * @param request
     * @param response
     */
    @RequestMapping("/isDelRes")
    public void isDelRes(HttpServletRequest request, HttpServletResponse response) {
        String id = request.getParameter("resId");
        // 1 is also the reply when resId is missing or no resource matches, so callers cannot tell
        // that case from a resource whose type is 1.
        int result = 1;
        try {
            if (id != null && !id.isEmpty()) {
                ResourceManagement model = resourceManagementService.getResourceById(id);
                if (model != null) {
                    result = model.getResType();
                }
            }
            response.getWriter().print(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Loads the resource named by id for the delete confirmation page; a failed lookup still
     * forwards, without the resourceManagement attribute.
     */
    @RequestMapping("/delResourcePage")
    public String delResourcePage(HttpServletRequest request, HttpServletResponse response, Form form) {
        String id = request.getParameter("id");
        try {
            ResourceManagement rm = resourceManagementService.getResourceById(id);
            request.setAttribute("resourceManagement", rm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/userresource/delResourcePage.jsp";
    }

    /**
     * Loads the resource for the edit form the same way; editResource later receives its id back
     * through the form.
     */
    @RequestMapping("/editResourcePage")
    public String editResourcePage(HttpServletRequest request, HttpServletResponse response, Form form) {
        String id = request.getParameter("id");
        try {
            ResourceManagement rm = resourceManagementService.getResourceById(id);
            request.setAttribute("resourceManagement", rm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/userresource/editResourcePage.jsp";
    }

    /**
     * 编辑公有资源
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/editResource")
    public void editResourceManagement(HttpServletRequest request, HttpServletResponse response, Form form) {

        // Only the id and the editable values come from the form. The stored record is reloaded
        // and just spaceLimit, spaceUnit, mark and encrypt are copied onto it, so the name and
        // every other stored field stay as saved.
        ResourceManagement rm = form.getResourceManagement();
        // The unit is read from the parameter named exactly "eidtSpaceUnit", not from the form
        // object.
        String spaceUnit = ParamUtils.getParameter(request, "eidtSpaceUnit", null);
        List<String> list = new ArrayList<String>();
        try {
            ResourceManagement model = resourceManagementService.getResourceById(rm.getId().toString());
            model.setSpaceLimit(rm.getSpaceLimit());
            model.setSpaceUnit(spaceUnit);
            model.setMark(rm.getMark());
            // A missing encrypt value is stored as 0 rather than null.
            if (rm.getEncrypt() == null) {
                model.setEncrypt(0);
            } else {
                model.setEncrypt(rm.getEncrypt());
            }
            // The detail text uses the stored name and is built before the update runs; if the
            // update fails, the client gets "2" and targetNameList is never set.
            String detail = model.getResName().trim() + ",,,"
                    + PropertiesTools.getLangProperties("editResource", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(model.getResName().trim());
            list.add(detail);
            resourceManagementService.updateResourceManagement(model);
            request.setAttribute("targetNameList", list);
            response.getWriter().print("1");
        } catch (Exception e) {
            try {
                response.getWriter().print("2");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    @RequestMapping("/setResGroupPage")
    public String setResGroupPage(HttpServletRequest request, HttpServletResponse response, Form form) {
        String id = request.getParameter("id");
        // An empty id forwards the page without any lookup, unlike setResUserPage below, which
        // queries whatever id it receives.
        if (!StringUtils.isEmpty(id)) {
            try {
                ResourceManagement rm = resourceManagementService.getResourceById(id);
                request.setAttribute("resourceManagement", rm);
                List<String> list = resourceManagementService.getResGroupList(id);
                request.setAttribute("resStrList", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/userresource/setResGroupPage.jsp";
    }

    @RequestMapping("/setResUserPage")
    public String setResUserPage(HttpServletRequest request, HttpServletResponse response, Form form) {
        String id = request.getParameter("id");
        try {
            ResourceManagement rm = resourceManagementService.getResourceById(id);
            request.setAttribute("resourceManagement", rm);
            List<String> list = resourceManagementService.getUserResList(id);
            request.setAttribute("resStrList", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/userresource/setResUserPage.jsp";
    }

    /**
     * Replies with the id of the team returned by getNoGroupID, or 0 when that call returns null.
     */
    @RequestMapping("/getTeamID")
    public void getNoGroupTeamID(HttpServletRequest request, HttpServletResponse response) {
        try {
            int result = 0;
            Team model = resourceManagementService.getNoGroupID();
            if (model != null) {
                result = model.getId();
            } else {
                result = 0;
            }
            response.getWriter().print(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 根据资源ID获取组信息（明细）
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping("/findGroupByResourceId")
    public String findGroupByResourceId(HttpServletRequest request, HttpServletResponse response, Form form) {
        String id = request.getParameter("id");
        try {
            List<Team> list = resourceManagementService.findGroupByResourceId(id);
            request.setAttribute("list", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/userresource/resGroupList.jsp";
    }

    /**
     * 根据资源ID获取用户信息（明细）
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping("/findUserByResourceId")
    public String findUserByResourceId(HttpServletRequest request, HttpServletResponse response, Form form) {
        String id = request.getParameter("id");
        try {
            List<ResourceManagement> list = resourceManagementService.findUserByResourceId(id);
            request.setAttribute("list", list);
            // usercount is simply the size of the list returned for this resource.
            request.setAttribute("usercount", list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/userresource/resUserList.jsp";
    }

    /**
     * 分配用户组
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/assignedGroupById")
    public void assignedGroupById(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Passes the resource id and the repeated groupIds and permissions parameters straight to
        // the service. Per the servlet API, either array is null when its parameter is absent. The
        // reply is "success" only when the insert returns normally.
        String id = request.getParameter("id");
        String[] groupIds = request.getParameterValues("groupIds");
        String[] permissions = request.getParameterValues("permissions");
        try {
            resourceManagementService.insertResGroupMap(id, groupIds, permissions);
            response.getWriter().print("success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分配用户
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/assignedUserById")
    public void assignedUserById(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Same as assignedGroupById, but with userIds, and it stores user links through
        // insertResUserMap.
        String id = request.getParameter("id");
        String[] userIds = request.getParameterValues("userIds");
        String[] permissions = request.getParameterValues("permissions");
        try {
            resourceManagementService.insertResUserMap(id, userIds, permissions);
            response.getWriter().print("success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat JSON array of tree nodes, each with id, name and menuId set to the team id and
     * a parent id in pId. Top-level teams get pId "0", and their descendants are appended depth
     * first by getChildGroupList. Teams with teamType 1 are skipped only at the top level.
     */
    @RequestMapping("/groupTree")
    public void groupTree(HttpServletRequest request, HttpServletResponse response, Form form) {
        List<Tree> treeList = new ArrayList<Tree>();
        User userLogin = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        // Collects the ids of teams the login manages; values are only ever null, so the map
        // serves as a set.
        Map<String, String> tempMap = new HashMap<String, String>();
        // The whole roleIds string is compared, so any value other than exactly "41" takes the
        // full-tree branch below.
        if ("41".equals(userLogin.getRoleIds())) {//判断是否为团队管理者
            List<Team> list = new ArrayList<Team>();
            // Keys have the form userId_teamId: "8_15" yields user 8 and team 15, and team 15 is
            // kept when that entry's role is non-zero and 8 is the logged-in user's id.
            for (String key : GlobalCache.userTeamMap.keySet()) {//获取所以能管理的团队
                String childUserId = key.split("_")[0];
                String childTeamId = key.split("_")[1];
                UserTeamMap utm = GlobalCache.userTeamMap.get(key);
                if (utm.getRole() != 0) {//为管理员用户
                    if ((userLogin.getId() + "").equals(childUserId)) {
                        tempMap.put(childTeamId, null);
                    }
                }
            }
            Map<String, String> keyMap = new HashMap<String, String>();
            // Drops each managed team that has a managed ancestor by walking parent ids up through
            // groupTreeMap until one is found in tempMap or a null parent ends the walk. Managing
            // teams 5 and 7, where 7's parent is 5, keeps only 5; 7 then reaches the tree only
            // through 5's child list. A team missing from groupTreeMap is not walked and is kept.
            for (String key : tempMap.keySet()) {
                Team t = GlobalCache.groupTreeMap.get(new Integer(key));
                boolean add = true;
                if (t != null) {
                    while (true) {//判断是否有父级关系
                        if (t.getParentId() == null) {
                            break;
                        } else {
                            //不为空时判断是否存在
                            if (tempMap.containsKey(t.getParentId() + "")) {
                                keyMap.put(t.getParentId() + "", null);
                                add = false;
                                break;
                            }
                            t = GlobalCache.groupTreeMap.get(t.getParentId());
                        }
                    }
                }
                if (add) {
                    list.add(GlobalCache.groupTreeMap.get(new Integer(key)));
                }
            }
            for (Team group : list) {
                if (group.getTeamType() == 1) {// 无团队的不处理IS NO GROUP
                    continue;
                }
                Tree tree = new Tree();
                tree.setOpen(true);
                tree.setName(group.getTeamName());
                tree.setId(group.getId() + "");
                tree.setMenuId(group.getId());
                tree.setpId("0");
                treeList.add(tree);
                if (group.getChildGroupList().size() > 0) {
                    getChildGroupList(treeList, group.getChildGroupList());
                }
            }
        } else {
            // Other logins start from every team in GlobalCache.groupTreeList, each placed at the
            // top with pId "0".
            List<Team> list = GlobalCache.groupTreeList;
            for (Team group : list) {
                if (group.getTeamType() == 1) {// 无团队的不处理IS NO GROUP
                    continue;
                }
                Tree tree = new Tree();
                tree.setOpen(true);
                tree.setName(group.getTeamName());
                tree.setId(group.getId() + "");
                tree.setMenuId(group.getId());
                tree.setpId("0");
                treeList.add(tree);
                if (group.getChildGroupList().size() > 0) {
                    getChildGroupList(treeList, group.getChildGroupList());
                }
            }
        }

        // json-lib turns each Tree's getter properties into JSON fields; a write failure is only
        // printed.
        response.setContentType("text/json;charset=UTF-8");
        String jsonStr = JSONArray.fromObject(treeList).toString();
        try {
            response.getWriter().write(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each team in groupList and then, recursively, its own children, so each parent
     * precedes its descendants in treeList. Each node's pId is its parent id as a string, and a
     * null parent id becomes the text "null".
     */
    private void getChildGroupList(List<Tree> treeList, List<Team> groupList) {
        for (Team group : groupList) {
            Tree tree = new Tree();
            tree.setOpen(true);
            tree.setName(group.getTeamName());
            tree.setId(group.getId() + "");
            tree.setMenuId(group.getId());
            tree.setpId(group.getParentId() + "");
            treeList.add(tree);
            if (group.getChildGroupList().size() > 0) {
                getChildGroupList(treeList, group.getChildGroupList());
            }
        }
    }

    /**
     * 删除团队电脑
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/delResTeam")
    public void delResTeam(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Hands resId and option to the service's delResTeam, which fills targetNameList; the
        // reply is "1" on success or "2" on any failure.
        try {
            List<String> targetNameList = new ArrayList<String>();
            String resId = ParamUtils.getParameter(request, "resId", null);
            String option = ParamUtils.getParameter(request, "option", null);
            resourceManagementService.delResTeam(resId, option, targetNameList);
            request.setAttribute("targetNameList", targetNameList);
            response.getWriter().write("1");
        } catch (Exception e) {
            logger.error(e, e);
            try {
                response.getWriter().write("2");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 保存团队电脑列表
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/saveResTeam")
    public void saveResTeam(HttpServletRequest request, HttpServletResponse response, Form form) {
        // teamFrom "1" saves from the team side with teamId, and any other value, including a
        // missing one, saves from the resource side with resId. Both receive the same allValue
        // string.
        try {
            List<String> targetNameList = new ArrayList<String>();
            String teamFrom = ParamUtils.getParameter(request, "teamFrom", null);
            String val = ParamUtils.getParameter(request, "allValue", null);
            if ("1".equals(teamFrom)) {//团队
                String teamId = ParamUtils.getParameter(request, "teamId", null);
                teamService.saveResTeam(teamId, val, targetNameList);
            } else {//资源
                String resId = ParamUtils.getParameter(request, "resId", null);
                resourceManagementService.saveResTeam(resId, val, targetNameList);
            }
            // Here "1" is written before targetNameList is set on the request, the reverse of the
            // order in the other handlers.
            response.getWriter().write("1");
            request.setAttribute("targetNameList", targetNameList);
        } catch (Exception e) {
            logger.error(e, e);
            try {
                response.getWriter().write("2");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 更新团队管理者
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/updateResTeamRole")
    public void updateResTeamRole(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Parameters are read as resId, perId, teamId, but the service takes them in the order
        // resId, teamId, perId.
        try {
            String resId = ParamUtils.getParameter(request, "resId", null);
            String perId = ParamUtils.getParameter(request, "perId", null);
            String teamId = ParamUtils.getParameter(request, "teamId", null);
            List<String> targetNameList = new ArrayList<String>();
            resourceManagementService.updateResTeamRole(resId, teamId, perId, targetNameList);
            request.setAttribute("targetNameList", targetNameList);
            response.getWriter().write("1");
        } catch (Exception e) {
            logger.error(e, e);
            try {
                response.getWriter().write("2");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取资源组列表
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/getTeamSelectList")
    public void getTeamSelectList(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Builds a select control 200 wide with id userResSelect and returns it as one JSON object
        // holding its options (id and name pairs) and the selected value.
        try {
            SelectOption so = new SelectOption();
            so.setWidth("200");
            so.setId("userResSelect");
            String teamId = "";
            User userLogin = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
            List<Team> list = new ArrayList<Team>();
            Map<String, String> tempMap = new HashMap<String, String>();
            if ("41".equals(userLogin.getRoleIds())) {//判断是否为团队管理者
                // Every teamType 1 team is listed first and marked selected, so when there are
                // several, the last one iterated stays selected.
                for (Team team : GlobalCache.groupTreeMap.values()) {
                    if (team.getTeamType() == 1) {
                        list.add(team);
                        so.setSelected(team.getId().toString());
                    }
                }
                for (String key : GlobalCache.userTeamMap.keySet()) {//获取所以能管理的团队
                    String childUserId = key.split("_")[0];
                    String childTeamId = key.split("_")[1];
                    UserTeamMap utm = GlobalCache.userTeamMap.get(key);
                    if (utm.getRole() != 0) {//为管理员用户
                        if ((userLogin.getId() + "").equals(childUserId)) {
                            tempMap.put(childTeamId, null);
                        }
                    }
                }
                // Trims the managed teams to their topmost managed ancestors, exactly as in
                // groupTree.
                Map<String, String> keyMap = new HashMap<String, String>();
                for (String key : tempMap.keySet()) {
                    Team t = GlobalCache.groupTreeMap.get(new Integer(key));
                    boolean add = true;
                    if (t != null) {
                        while (true) {//判断是否有父级关系
                            if (t.getParentId() == null) {
                                break;
                            } else {
                                //不为空时判断是否存在
                                if (tempMap.containsKey(t.getParentId() + "")) {// 父级已存在则不单独添加
                                    keyMap.put(t.getParentId() + "", null);
                                    add = false;
                                    break;
                                }
                                t = GlobalCache.groupTreeMap.get(t.getParentId());
                            }
                        }
                    }
                    if (add) {
                        list.add(GlobalCache.groupTreeMap.get(new Integer(key)));
                    }
                }

                List<Tree> treeList = new ArrayList<Tree>();
                for (Team group : list) {
                    // Each listed team becomes an option here; its descendants are added by the
                    // loop below through treeList.
                    so.getParameter().add(new Parameter(group.getId() + "", group.getTeamName()));
                    Tree tree = new Tree();
                    // Asks the team service for the group's resource. If that returns nothing or
                    // throws, the first cached resource whose name equals the team name is used.
                    try {
                        ResourceManagement resourceManagement = teamService.getResourceByGroupid(group.getId());
                        if (resourceManagement != null) {
                            tree.setResId(resourceManagement.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tree.getResId() == null) {
                        for (ResourceManagement resourceManagement : GlobalCache.resourceMap.values()) {
                            if (resourceManagement.getResName().equals(group.getTeamName())) {
                                tree.setResId(resourceManagement.getId());
                                break;
                            }
                        }
                    }
                    treeList.add(tree);
                    if (group.getChildGroupList().size() > 0) {
                        getChildGroupList(treeList, group.getChildGroupList());
                    }
                }
                // Only nodes with an id become options. The node made above for each listed team
                // carries only a resource id, so listed teams appear once, through the option
                // added earlier, and the resource ids found for them never reach the JSON.
                for (Tree t : treeList) {
                    if (t != null && t.getId() != null) {
                        so.getParameter().add(new Parameter(t.getId() + "", t.getName()));
                    }
                }

            } else {
                // Other logins select the no-group team when its id is positive, otherwise "1",
                // and get one option per team cached in groupMap.
                Team model = resourceManagementService.getNoGroupID();
                if (model != null && model.getId() > 0) {
                    so.setSelected(model.getId().toString());
                } else {
                    so.setSelected("1");
                }
                for (String key : GlobalCache.groupMap.keySet()) {
                    Team team = GlobalCache.groupMap.get(key);
                    so.getParameter().add(new Parameter(team.getId() + "", team.getTeamName()));
                }
            }
            response.setContentType("text/json;charset=UTF-8");
            String jsonStr = JSONObject.fromObject(so).toString();
            response.getWriter().write(jsonStr);
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

    /**
     * Fetches users for teamId and teamName. A non-empty type forwards to the user module's
     * setUserList page; otherwise, and after any failure, the handler forwards to
     * selectUserResList.
     */
    @RequestMapping("/userResourceList")
    public String userResourceList(HttpServletRequest request, HttpServletResponse response, Form form) {
        try {
            String type = request.getParameter("type");
            String teamId = request.getParameter("teamId");
            String teamName = request.getParameter("teamName");
            List<User> userList = resourceManagementService.getAllUser(teamId, teamName);
            request.setAttribute("userList", userList);
            if (StringUtils.isNotEmpty(type)) {
                return "forward:/user/setUserList.jsp";
            } else {
                return "forward:/userresource/selectUserResList.jsp";
            }
        } catch (Exception e) {
            logger.error(e, e);
        }
        return "forward:/userresource/selectUserResList.jsp";
    }

    /**
     * 保存个人列表
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/saveUserResource")
    public void saveUserResource(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Passes resId and the allValue selection to saveUserResource, which fills targetNameList;
        // the reply is "1" or "2".
        try {
            List<String> targetNameList = new ArrayList<String>();
            String resId = ParamUtils.getParameter(request, "resId", null);
            String val = ParamUtils.getParameter(request, "allValue", null);
            resourceManagementService.saveUserResource(resId, val, targetNameList);
            request.setAttribute("targetNameList", targetNameList);
            response.getWriter().write("1");
        } catch (Exception e) {
            logger.error(e, e);
            try {
                response.getWriter().write("2");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 更新个人管理者
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/updateUserResource")
    public void updateUserResource(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Parameters are read as resId, roleId, userId, but the service takes them in the order
        // resId, userId, roleId.
        try {
            List<String> targetNameList = new ArrayList<String>();
            String resId = ParamUtils.getParameter(request, "resId", null);
            String roleId = ParamUtils.getParameter(request, "roleId", null);
            String userId = ParamUtils.getParameter(request, "userId", null);
            resourceManagementService.updateUserResource(resId, userId, roleId, targetNameList);
            request.setAttribute("targetNameList", targetNameList);
            response.getWriter().write("1");
        } catch (Exception e) {
            logger.error(e, e);
            try {
                response.getWriter().write("2");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 删除个人列表
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/delUserRes")
    public void delUserRes(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Passes resId and option to delUserResource, which fills targetNameList; the reply is "1"
        // or "2".
        try {
            List<String> targetNameList = new ArrayList<String>();
            String resId = ParamUtils.getParameter(request, "resId", null);
            String option = ParamUtils.getParameter(request, "option", null);
            resourceManagementService.delUserResource(resId, option, targetNameList);
            request.setAttribute("targetNameList", targetNameList);
            response.getWriter().write("1");
        } catch (Exception e) {
            logger.error(e, e);
            try {
                response.getWriter().write("2");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取个人电脑数
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/getUserCountByRes")
    public void getUserCountbyResId(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Reads the lower-case "resid" parameter and queries only when it names a resource cached
        // in GlobalCache.resourceMap; otherwise the reply is 0. A cached resid=12 with 4 linked
        // users replies "4".
        try {
            int rowsIndex = 0;
            String resId = ParamUtils.getParameter(request, "resid", null);
            if (!base.util.StringUtils.isEmpty(resId)) {
                // A non-numeric resid makes new Integer throw, and the catch replies "0" instead.
                ResourceManagement model = GlobalCache.resourceMap.get(new Integer(resId));
                if (model != null) {
                    rowsIndex = resourceManagementService.getUserCountByResId(resId);
                }
            }
            response.getWriter().write(rowsIndex + "");
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                response.getWriter().print("0");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取团队的电脑数
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping("/getTeamCountByRes")
    public void getTeamCountByResId(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Same checks as getUserCountByRes, but counts linked teams through getTeamCountByResId.
        try {
            int rowsIndex = 0;
            String resId = ParamUtils.getParameter(request, "resid", null);
            if (!base.util.StringUtils.isEmpty(resId)) {
                ResourceManagement model = GlobalCache.resourceMap.get(new Integer(resId));
                if (model != null) {
                    rowsIndex = resourceManagementService.getTeamCountByResId(resId);
                }
            }
            response.getWriter().write(rowsIndex + "");
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                response.getWriter().print("0");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Prints the JVM system properties, the processor count, and the runtime's total, free and
     * maximum memory in bytes to standard output. It uses no other part of the controller.
     */
    public static void main(String args[]) {
        Properties p = System.getProperties();
        p.list(System.out);
        System.out.print("CPU个数:");
        System.out.println(Runtime.getRuntime().availableProcessors());
        System.out.print("虚拟机内存总量:");
        System.out.println(Runtime.getRuntime().totalMemory());
        System.out.print("虚拟机空闲内存量:");
        System.out.println(Runtime.getRuntime().freeMemory());
        System.out.print("虚拟机使用最大内存量:");
        System.out.println(Runtime.getRuntime().maxMemory());
    }
}
