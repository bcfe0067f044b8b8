/*
 * Serves the user-administration pages and AJAX endpoints under /user: creating and editing
 * accounts, resetting passwords and MAC bindings, deleting users through a per-admin recycle bin,
 * assigning teams and resources, validating names, and building team lists and trees. Handlers
 * that need the caller read the User principal from the Spring Security context and hand
 * persistence to the injected services. Most handlers either forward to a JSP with request
 * attributes or write a short status code or JSON straight to the response. Shared state lives in
 * static GlobalCache maps (users by id, teams, resources, user-team links, online users, and
 * recycle bins keyed "userDustbin_" plus the admin id), which several handlers read and change
 * directly. The recycle-bin calls work together: saveUserDustbin fills a bin, delUserCheckAll
 * rewrites each entry's trailing flag, and delUser with a type parameter deletes everything in
 * that bin.
 */
package cn.com.tallelix.web.controller;

import base.CommonUtil;
import base.GlobalCache;
import base.Pagination;
import base.util.MD5Encryption;
import base.util.PaginationUtil;
import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserTeamMap;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.service.MenuService;
import cn.com.tallelix.service.ResourceManagementService;
import cn.com.tallelix.service.TeamService;
import cn.com.tallelix.service.UserService;
import cn.com.tallelix.vo.Parameter;
import cn.com.tallelix.vo.SelectOption;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

//用户相关操作
@Controller
@RequestMapping(value = "/user")
public class UserController {
    @Resource
    private MenuService menuService;
    @Resource
    private UserService userService;
    @Resource
    private TeamService teamService;
    @Resource
    private CacheService cacheService;
    @Resource
    private ResourceManagementService resourceManagementService;
    @Resource
    LogConfigService logConfigService;
    /**
     * The later handlers use this logger to record exceptions with their stack trace; the earlier
     * ones print stack traces to standard error instead.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Writes a logout entry to the main operation log with menu id -2 and a memo taken from the
     * language bundle chosen by the configured langType. Nothing is written to the response, and
     * any failure while building or saving the entry is printed and ignored.
     */
    @RequestMapping(value = "/logout")
    public void logout(HttpServletRequest request,
                       HttpServletResponse response, Form form, String langType) {
        User u = (User) SecurityContextHolder.getContext().getAuthentication()
                                             .getPrincipal();
        try {
            /* 退出记录日志 */
            ManLog manLog = new ManLog();
            manLog.setLoginName(u.getLoginName());
            manLog.setTime(new Date());
            manLog.setIpAddr(request.getRemoteAddr());
            manLog.setMenuId(-2);
            /*退出*/
            manLog.setMemo(PropertiesTools.getLangProperties("logoutLog", PropertiesTools.getConfigProperties("langType")));
            logConfigService.saveMainLog(manLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a login entry shaped like logout's, but with menu id -1, then forwards to /user/index
     * so the menu setup in index runs for the same request. A failed log write does not stop the
     * forward.
     */
    @RequestMapping(value = "/userIndex")
    public String userIndex(HttpServletRequest request,
                            HttpServletResponse response, Form form) {
        User u = (User) SecurityContextHolder.getContext().getAuthentication()
                                             .getPrincipal();
        try {
            /* 登录记录日志 */
            ManLog manLog = new ManLog();
            manLog.setLoginName(u.getLoginName());
            manLog.setTime(new Date());
            manLog.setIpAddr(request.getRemoteAddr());
            manLog.setMenuId(-1);
            /*登录*/
            manLog.setMemo(PropertiesTools.getLangProperties("loginLog", PropertiesTools.getConfigProperties("langType")));
            logConfigService.saveMainLog(manLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/user/index";
    }

    /**
     * Builds the main page. The caller's role menus, filtered by the optional manage parameter
     * that is passed on to the menu service, and the client IP go into request attributes. The
     * view is the location of the first top-level menu.
     */
    @RequestMapping(value = "/index")
    public String index(HttpServletRequest request,
                        HttpServletResponse response, Form form) {
        // 通过spring基础类获得用户信息
        User u = (User) SecurityContextHolder.getContext().getAuthentication()
                                             .getPrincipal();
        request.setAttribute("loginUser", u);
        String manage = ParamUtils.getParameter(request, "manage", null);
        // This default target is kept when the caller has no top menus or when a service call
        // throws.
        String url = "forward:/login";
        try {
            List<Menu> roleMenuList = menuService.getRoleMenuList(u, manage);
            request.setAttribute("roleMenuList", roleMenuList);
            request.setAttribute("ipAddr", request.getRemoteAddr());
            List<Menu> topMenuList = menuService.getTopMenuList(u);
            if ((topMenuList != null) && topMenuList.size() > 0) {
                Menu menu = topMenuList.get(0);
                url = "forward:" + menu.getLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 添加用户页面跳转
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/addUserFwd")
    public String addUserFwd(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        // With no id the form stays empty, for a new account; with an id the stored user is loaded
        // into the form. Global options are set on the page either way, and a failed lookup still
        // forwards, with an empty form.
        String id = ParamUtils.getParameter(request, "id", null);
        request.setAttribute("option", GlobalCache.options);
        if (!StringUtils.isEmpty(id)) {
            try {
                User user = userService.getUserById(id);
                form.setUser(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/user/addUser.jsp";
    }

    /**
     * 编辑用户重置密码
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/resetUserPwd")
    public void resetUserPwd(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        // Replies with a plain-text status: "1" once the service reset succeeds, "2" when userId
        // is missing or the reset throws.
        String id = ParamUtils.getParameter(request, "userId", null);
        if (StringUtils.isEmpty(id)) {
            try {
                response.getWriter().write("2");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                userService.resetUserPwd(id);
                response.getWriter().write("1");
            } catch (Exception e) {
                try {
                    response.getWriter().write("2");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 编辑用户重置代替MAC
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/resetBindMac")
    public void resetBindMac(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        // Uses the same status protocol as resetUserPwd: "1" on success, "2" for a missing userId
        // or any service failure.
        String id = ParamUtils.getParameter(request, "userId", null);
        if (StringUtils.isEmpty(id)) {
            try {
                response.getWriter().write("2");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                userService.resetUserMac(id);
                response.getWriter().write("1");
            } catch (Exception e) {
                try {
                    response.getWriter().write("2");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 编辑用户页面跳转
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/editUserFwd")
    public String editUserFwd(HttpServletRequest request,
                              HttpServletResponse response, Form form) {
        // Unlike addUserFwd, no global options are set here; an empty id or a failed lookup
        // forwards with an empty form.
        String id = ParamUtils.getParameter(request, "id", null);
        if (!StringUtils.isEmpty(id)) {
            try {
                User user = userService.getUserById(id);
                form.setUser(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/user/editUser.jsp";
    }

    /**
     * 添加账号，loginNames 不为空时按逗号分割批量添加
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/addUser")
    public void addUser(HttpServletRequest request,
                        HttpServletResponse response, Form form) {
        /** 批量添加 */
        String fromAdds = ParamUtils.getParameter(request, "fromAdds", null);
        /** 批量 */
        String loginNames = ParamUtils.getParameter(request, "loginNames", null);
        // Collects the accounts to create, so that both modes feed the same save loop below.
        List<User> addUserList = new ArrayList<User>();
        // Any non-empty fromAdds value selects batch mode. loginNames is split on commas first and
        // each item is URL-decoded afterwards, so an encoded comma stays inside a name. A decoded
        // item is "login|nickname" or just "login": "tom%7CTom,ann" gives tom with nickname Tom,
        // and ann with no nickname.
        if (!StringUtils.isEmpty(fromAdds)) {
            if (!StringUtils.isEmpty(loginNames)) {
                String[] loginNameArr = loginNames.split(",");
                for (String loginName : loginNameArr) {
                    if (!StringUtils.isEmpty(loginName)) {
                        User user = new User();
                        try {
                            // A decoding failure drops into the empty catch below, so that item is
                            // left out of the batch without any report.
                            loginName = URLDecoder.decode(loginName, "UTF-8");
                            String[] loginS = loginName.split("\\|");
                            if (loginS.length > 1) {
                                user.setNickname(loginS[1]);
                            }
                            user.setLoginName(loginS[0]);
                            addUserList.add(user);
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        } else {
            // Single mode saves the form-bound user object itself, so every field comes straight
            // from the submitted form.
            User user = form.getUser();
            addUserList.add(user);
        }
        // In batch mode the form user serves only as a template: its bindingMac, encrypt and
        // spaceLimit are copied onto every generated account.
        User userGlobal = form.getUser();
        int success = 0;
        List<String> targetNameList = new ArrayList<String>();
        for (User user : addUserList) {
            if (!StringUtils.isEmpty(fromAdds)) {
                /** 存储容量单位 */
                String spaceUnit = ParamUtils.getParameter(request,
                        "usersSpaceUnit", null);
                // The batch form and the single form post the storage unit under different
                // parameter names, usersSpaceUnit and spaceUnit.
                user.setSpaceUnit(spaceUnit);
                user.setBindingMac(userGlobal.getBindingMac());
                user.setEncrypt(userGlobal.getEncrypt());
                user.setSpaceLimit(userGlobal.getSpaceLimit());
            } else {
                /** 存储容量单位 */
                String spaceUnit = ParamUtils.getParameter(request, "spaceUnit",
                        null);
                user.setSpaceUnit(spaceUnit);
            }
            // Every new account gets the same fixed initial password, stored as its MD5 hash, user
            // type 2, and firstLogin 1 (set below). isStop falls back to 0 only when it is unset.
            user.setPassword(MD5Encryption.encryptMD5("123456"));
            user.setUserType(2);
            if (user.getIsStop() == null) {
                user.setIsStop(0);
            }
            // The login name is trimmed before the pinyin key and the log text are built, so both
            // use the same form as the saved name.
            user.setLoginName(user.getLoginName().trim());
            String userName = user.getLoginName().trim();
            // Builds the pinYin search key one character at a time. A character that
            // chineseFormatPinyin returns unchanged is appended upper-cased; otherwise only the
            // first letter of the returned pinyin is added, and an empty result adds nothing. For
            // a name such as "ab" whose letters come back unchanged, the key is "AB". onlineList
            // matches its pyName filter against this key.
            char[] arr = userName.toCharArray();
            String pinyinName = "";
            for (int i = 0; i < arr.length; i++) {
                String word = arr[i] + "";
                String pinyin = StringUtils.chineseFormatPinyin(word);
                if (word.equals(pinyin)) {
                    pinyinName += pinyin.toUpperCase();
                } else {
                    // 每个汉字取拼音的第一个字母
                    if (!StringUtils.isEmpty(pinyin)) {
                        pinyinName += pinyin.substring(0, 1);
                    }
                }
            }
            user.setPinYin(pinyinName);
            user.setFirstLogin(1);
            // The log detail has the form "loginName,,,text": the second and third fields are
            // empty, then come the localized action text and the name passed through
            // CommonUtil.changeColor.
            String detail = user.getLoginName().trim() + ",,,"
                    + PropertiesTools.getLangProperties("addUser", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(user.getLoginName().trim());
            targetNameList.add(detail);
            // The detail is added before the save, and the same list object is stored on every
            // pass. The attribute therefore ends up with one detail per attempted account,
            // including accounts whose save failed.
            request.setAttribute("targetNameList", targetNameList);
            try {
                // Every new account starts with the generated-link flag at 0 and user sharing at
                // 1.
                user.setIsGenerateLink(0);
                /** 启用用户共享 */
                user.setEnableUserShare(1);
                // The user is saved first and the cache is then refreshed with the same object.
                // success is counted only when both steps finish; if either throws, the loop moves
                // on to the next account through the continue below.
                userService.saveUser(user);
                //添加缓存
                cacheService.refUserCache(user);
                success++;
            } catch (Exception e1) {
                e1.printStackTrace();
                // Only single mode reports per account: "2_0" on failure, or "1_" plus the user's
                // id on success. That id is read after saveUser and the cache refresh have run.
                try {
                    if (StringUtils.isEmpty(fromAdds))
                        response.getWriter().print("2_0");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                continue;
            }
            try {
                if (StringUtils.isEmpty(fromAdds))
                    response.getWriter().print("1_" + user.getId());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Batch mode replies once, with the number of saved accounts. For three names where
            // one save fails, the reply is "2".
            if (!StringUtils.isEmpty(fromAdds)) {
                response.getWriter().print("" + success);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户资源列表
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/getResListByUser")
    public String getResListByUser(HttpServletRequest request,
                                   HttpServletResponse response, Form form) {
        // Loads the resources linked to userId for the list page; on a service error the attribute
        // is left unset and the page still renders.
        String id = ParamUtils.getParameter(request, "userId", null);
        try {
            List<ResourceManagement> list = userService.getUserResListByUser(id);
            request.setAttribute("userResList", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/user/userResList.jsp";
    }

    /**
     * 用户组列表
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/getGroupListByUser")
    public String getGroupListByUser(HttpServletRequest request,
                                     HttpServletResponse response, Form form) {
        // Loads the teams of userId for the group list page; on a service error the attribute is
        // left unset and the page still renders.
        String id = ParamUtils.getParameter(request, "userId", null);
        try {
            List<Team> list = userService.getTeamListByUser(id);
            request.setAttribute("groupList", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/user/userGroupList.jsp";
    }

    /**
     * 用户的 组管理跳转
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/userGroupFwd")
    public String userGroupFwd(HttpServletRequest request,
                               HttpServletResponse response, Form form) {
        // Loads the user into the form and puts the strings from getUserGroupList under
        // resStrList, the same attribute name that userResFwd uses for its resource strings.
        String id = ParamUtils.getParameter(request, "id", null);
        if (!StringUtils.isEmpty(id)) {
            try {
                User user = userService.getUserById(id);
                form.setUser(user);
                List<String> list = userService.getUserGroupList(id);
                request.setAttribute("resStrList", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/user/userGroup.jsp";
    }

    /**
     * 用户的资源管理跳转
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/userResFwd")
    public String userResFwd(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        String id = ParamUtils.getParameter(request, "id", null);
        if (!StringUtils.isEmpty(id)) {
            try {
                User user = userService.getUserById(id);
                // The resource strings are computed from the loaded user object, not from the raw
                // id.
                List<String> list = userService.getUserAllRes(user);
                form.setUser(user);
                request.setAttribute("resStrList", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/user/userResource.jsp";
    }

    /**
     * 删除用户跳转
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/delUserFwd")
    public String delUserFwd(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        // Loads the user to be deleted into the form for the confirmation page; an empty id
        // forwards with an empty form.
        String id = ParamUtils.getParameter(request, "id", null);
        if (!StringUtils.isEmpty(id)) {
            try {
                User user = userService.getUserById(id);
                form.setUser(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/user/delUser.jsp";
    }

    /**
     * 资源权限关系设置
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/setUserResPermission")
    public void setUserResPermission(HttpServletRequest request,
                                     HttpServletResponse response, Form form) {
        // All three ids are passed to the service unchecked. The service fills targetNameList,
        // which is exposed only when the call succeeds. Nothing is written to the response, so the
        // caller gets an empty body on success and on failure alike.
        String userId = ParamUtils.getParameter(request, "userId", null);
        String perId = ParamUtils.getParameter(request, "perId", null);
        String resId = ParamUtils.getParameter(request, "resId", null);
        try {
            List<String> targetNameList = new ArrayList<String>();
            userService.setUserResPermission(userId, perId, resId,
                    targetNameList);
            request.setAttribute("targetNameList", targetNameList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param request
     * @param response
     * @param form
     * @Description: 设置用户在组织内的角色
     */
    @RequestMapping(value = "/setUserTeamRole")
    public void setUserTeamRole(HttpServletRequest request,
                                HttpServletResponse response, Form form) {
        // Updates the user's role within the team, then calls updateUserRole, then builds log text
        // from the caches. The lookups need teamId to be present in GlobalCache.groupMap and
        // userId to be a parseable integer present in userIdCacheMap. A miss throws after both
        // updates have already run, and the exception is only printed. Nothing is written to the
        // response.
        String userId = ParamUtils.getParameter(request, "userId", null);
        String role = ParamUtils.getParameter(request, "roleId", null);
        String teamId = ParamUtils.getParameter(request, "teamId", null);
        try {
            userService.updateUserTeamRole(userId, role, teamId);
            List<String> targetNameList = new ArrayList<String>();
            userService.updateUserRole();
            // The info sentence is assembled from language-bundle fragments for the configured
            // langType, with the team name, login name and role name highlighted through
            // changeColor. The role name comes from the key "role" plus roleId, so roleId 2 reads
            // the key "role2".
            String info = PropertiesTools.getLangProperties("log_jiang", PropertiesTools.getConfigProperties("langType")) +
                    PropertiesTools.getLangProperties("log_team", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.groupMap.get(teamId).getTeamName()) + PropertiesTools.getLangProperties("log_xia", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_de", PropertiesTools.getConfigProperties("langType")) + PropertiesTools.getLangProperties("log_user", PropertiesTools.getConfigProperties("langType"))
                    + CommonUtil.changeColor(GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName()) + PropertiesTools.getLangProperties("log_de", PropertiesTools.getConfigProperties("langType"))
                    + PropertiesTools.getLangProperties("log_role", PropertiesTools.getConfigProperties("langType")) + PropertiesTools.getLangProperties("log_modify", PropertiesTools.getConfigProperties("langType")) +
                    CommonUtil.changeColor(PropertiesTools.getLangProperties("role" + role, PropertiesTools.getConfigProperties("langType")));
            // The detail fields are the login name, team name, role name and info sentence,
            // separated by commas.
            String detail = GlobalCache.userIdCacheMap.get(new Integer(userId)).getLoginName() + ","
                    + GlobalCache.groupMap.get(teamId).getTeamName() + ","
                    + PropertiesTools.getLangProperties("role" + role, PropertiesTools.getConfigProperties("langType")) + "," + info;
            targetNameList.add(detail);
            request.setAttribute("targetNameList", targetNameList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户是否登录
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/checkUserLogin")
    public void checkUserLogin(HttpServletRequest request,
                               HttpServletResponse response, Form form) {
        // Reloads the caller by id and writes "1" only when the stored userType is none of 0, 1 or
        // 3. For those three types, and for a failed lookup, the body stays empty.
        User u = (User) SecurityContextHolder.getContext().getAuthentication()
                                             .getPrincipal();
        try {
            User user = userService.getUserById(u.getId() + "");
            if (user.getUserType() == 0 || user.getUserType() == 1
                    || user.getUserType() == 3) {
                return;
            }
            response.getWriter().write("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/delUser")
    public void delUser(HttpServletRequest request,
                        HttpServletResponse response, Form form) {
        // Works in two modes. Any non-empty type deletes every entry in the caller's recycle bin;
        // otherwise a single userId is deleted. The bin is the map that saveUserDustbin keeps in
        // GlobalCache.delUserDustbinMap under "userDustbin_" plus the caller's id.
        String type = ParamUtils.getParameter(request, "type", null);
        User u = (User) SecurityContextHolder.getContext().getAuthentication()
                                             .getPrincipal();
        Map<String, String> map = GlobalCache.delUserDustbinMap.get("userDustbin_"
                + u.getId());
        if (!StringUtils.isEmpty(type)) {
            Map<String, String> keyMap = new HashMap<String, String>();
            List<String> targetNameList = new ArrayList<String>();
            if (map != null) {
                for (String key : map.keySet()) {
                    String userId = key;
                    String val = map.get(key);
                    boolean delResFromDiscFlag = false;
                    // The last comma-separated field of a bin entry is the disk-deletion flag, the
                    // same field delUserCheckAll rewrites. "a,b,c,1" deletes the user's resources
                    // from disk; any other last field, or an empty value, does not.
                    if (!StringUtils.isEmpty(val)) {
                        String arr[] = val.split(",");
                        String delResFromDisc = arr[arr.length - 1];
                        if ("1".equals(delResFromDisc)) {
                            delResFromDiscFlag = true;
                        } else {
                            delResFromDiscFlag = false;
                        }
                    }
                    try {
                        userService.delUser(userId, delResFromDiscFlag, targetNameList);
                        // The login name is read from the id-keyed cache before both cache
                        // removals, because the by-name removal needs it. If the user is missing
                        // from that cache, this throws after the service delete has already run,
                        // and the entry stays in the bin.
                        User user = GlobalCache.userIdCacheMap.get(new Integer(userId));
                        //更新缓存
                        cacheService.delUserCacheByUserName(user.getLoginName());
                        cacheService.delUserCacheByUserId(new Integer(userId));
                        // Successful ids are only recorded here and are removed after the loop,
                        // because removing from map while iterating its keySet would throw
                        // ConcurrentModificationException.
                        keyMap.put(key, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Batch mode replies "1" even when some deletions failed, and the failed
                    // entries remain in the bin. When the caller has no bin at all, nothing is
                    // written.
                    response.getWriter().print("1");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                request.setAttribute("targetNameList", targetNameList);
                for (String key : keyMap.keySet()) {
                    map.remove(key);
                }
            }

        } else {
            // Single mode reads the disk flag from the delResFromDisc parameter, where only "1"
            // turns it on, and replies "1" or "2". An empty userId writes nothing.
            String userId = ParamUtils.getParameter(request, "userId", null);
            String delResFromDisc = ParamUtils.getParameter(request,
                    "delResFromDisc", null);
            boolean delResFromDiscFlag = false;
            if ("1".equals(delResFromDisc)) {
                delResFromDiscFlag = true;
            }
            if (!StringUtils.isEmpty(userId)) {
                try {
                    List<String> targetNameList = new ArrayList<String>();
                    userService.delUser(userId, delResFromDiscFlag, targetNameList);
                    // The deleted id is also removed from the caller's bin, if one exists, so the
                    // bin no longer lists that user.
                    if (map != null) {
                        map.remove(userId);
                    }
                    User user = GlobalCache.userIdCacheMap.get(new Integer(userId));
                    //更新缓存
                    cacheService.delUserCacheByUserName(user.getLoginName());
                    cacheService.delUserCacheByUserId(new Integer(userId));
                    response.getWriter().print("1");
                    request.setAttribute("targetNameList", targetNameList);
                } catch (Exception e) {
                    try {
                        response.getWriter().print("2");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 个人密码编辑
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/editPwdForward")
    public String editPwdForward(HttpServletRequest request,
                                 HttpServletResponse response, Form form) {
        // Passes the security principal object itself to the password page, not a fresh copy
        // loaded from the database.
        User user = (User) SecurityContextHolder.getContext().getAuthentication()
                                                .getPrincipal();
        request.setAttribute("user", user);
        return "forward:/user/editPwd.jsp";
    }

    /**
     * 用户密码保存
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/editPasswd")
    public String editPasswd(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        // The form user carries the typed passwords: oldPasswd is checked and userRepPasswd
        // becomes the new password. The caller is reloaded through the service so that the
        // comparison uses the stored hash, not the one held in the principal.
        User user = form.getUser();
        try {
            User userLogin = (User) SecurityContextHolder.getContext()
                                                         .getAuthentication().getPrincipal();
            userLogin = userService.getUserById(userLogin.getId().toString());
            // 加密旧密码
            String oldPass = MD5Encryption.encryptMD5(user.getOldPasswd());
            // The stored hash is upper-cased before it is compared with the freshly computed hash.
            // On a mismatch the reply is "oldPassWordNotSame"; otherwise the new hash is saved,
            // firstLogin is cleared to 0 and the reply is "success".
            if (!oldPass.equals(userLogin.getPassword().toUpperCase())) {
                response.getWriter().print("oldPassWordNotSame");
            } else {
                try {
                    String newPwd = MD5Encryption.encryptMD5(user
                            .getUserRepPasswd());
                    userLogin.setPassword(newPwd);
                    userLogin.setFirstLogin(0);
                    userService.editPwdUser(userLogin);
                    response.getWriter().print("success");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The text written above is the whole reply; no view name is returned.
        return null;
    }

    /**
     * AJAX验证密码是否正确
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "/checkOrigPwd")
    public void checkOrigPwd(HttpServletRequest request,
                             HttpServletResponse response) {
        // Hashes the oldpwd parameter the same way editPasswd does and prints 1 when it equals the
        // caller's upper-cased stored hash, otherwise 0. On any exception nothing is written.
        String oldPwd = request.getParameter("oldpwd");
        int result = 0;
        try {
            oldPwd = MD5Encryption.encryptMD5(oldPwd);
            User userLogin = (User) SecurityContextHolder.getContext()
                                                         .getAuthentication().getPrincipal();
            User u = userService.getUserById(userLogin.getId().toString());
            if (u.getPassword().toUpperCase().equals(oldPwd)) {
                result = 1;
            } else {
                result = 0;
            }
            response.getWriter().print(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares pwd with the caller's stored hash and writes "oldPassWordNotSame" only on a
     * mismatch, so a match leaves the body empty. A missing pwd is not hashed; the comparison then
     * uses an empty string.
     */
    @RequestMapping(value = "/comfirmPassWord")
    public String comfirmPassWord(HttpServletRequest request,
                                  HttpServletResponse response, Form form) {
        try {
            String pwd = ParamUtils.getParameter(request, "pwd", null);
            User userLogin = (User) SecurityContextHolder.getContext()
                                                         .getAuthentication().getPrincipal();
            userLogin = userService.getUserById(userLogin.getId().toString());
            String oldPass = "";
            if (pwd != null) {
                oldPass = MD5Encryption.encryptMD5(pwd);
            }
            if (!oldPass.equals(userLogin.getPassword().toUpperCase())) {
                response.getWriter().print("oldPassWordNotSame");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * @param request
     * @param response
     * @param form
     * @Description: 管理员管理组列表
     */
    @RequestMapping(value = "/getTeamSelectList")
    public void getTeamSelectList(HttpServletRequest request,
                                  HttpServletResponse response, Form form) {
        // Builds the team drop-down as JSON: a SelectOption with id selectTeamOption, width 185
        // and a leading "-1" all-teams entry that is selected, followed by one entry per team in
        // teamMap. When the caller's roleIds string is exactly "41", the teams are the default
        // team, every team in which the caller holds a non-zero role, and all of their
        // descendants. Any other caller gets every team in GlobalCache.groupMap.
        try {
            User userLogin = (User) SecurityContextHolder.getContext()
                                                         .getAuthentication().getPrincipal();
            Map<String, Team> tempMap = new HashMap<String, Team>();
            Map<String, Team> teamMap = new HashMap<String, Team>();
            //判断是否是超级管理员
            if ("41".equals(userLogin.getRoleIds())) {
                //添加根组织
                Team team = teamService.getTeamDefault();
                teamMap.put(team.getId() + "", team);
                //根据用户去查找
                for (Iterator<String> iterator = GlobalCache.userTeamMap.keySet().iterator(); iterator.hasNext(); ) {
                    // userTeamMap keys have the form "userId_teamId". For a caller with id 7, the
                    // key "7_12" with a non-zero role selects team 12; links with role 0 are
                    // ignored.
                    String str = iterator.next();
                    String childUserId = str.split("_")[0];
                    String childTeamId = str.split("_")[1];
                    UserTeamMap utm = GlobalCache.userTeamMap.get(str);
                    if (utm.getRole() != 0) {
                        if ((userLogin.getId() + "").equals(childUserId)) {
                            tempMap.put(childTeamId, null);
                        }
                    }
                }
                // The collected team ids are resolved through groupTreeMap, whose teams carry
                // their child lists, and setChildTeam then adds every descendant. Because teamMap
                // is keyed by id string, a team reached more than once is still listed once.
                for (Iterator<String> iterator = tempMap.keySet().iterator(); iterator.hasNext(); ) {
                    String str = iterator.next();
                    Team t = GlobalCache.groupTreeMap.get(new Integer(str));
                    teamMap.put(str, t);
                    if (t != null) {
                        setChildTeam(t, teamMap);
                    }
                }
            } else {
                // Other callers iterate the shared cache map directly; it is only read below,
                // never changed.
                teamMap = GlobalCache.groupMap;
            }

            SelectOption so = new SelectOption();
            so.setWidth("185");
            so.setId("selectTeamOption");
            so.setSelected("-1");
            //ALL用户组
            so.getParameter().add(
                    new Parameter("-1", PropertiesTools.getLangProperties("selectTeam", PropertiesTools.getConfigProperties("langType"))));
            // After the leading entry, option order follows HashMap iteration order.
            for (Iterator<String> iterator = teamMap.keySet().iterator(); iterator.hasNext(); ) {
                String str = iterator.next();
                Team team = teamMap.get(str);
                so.getParameter().add(new Parameter(team.getId() + "", team.getTeamName()));
            }
            // The content type is set before getWriter so that the UTF-8 charset applies to the
            // JSON being written.
            response.setContentType("text/json;charset=UTF-8");
            String jsonStr = JSONObject.fromObject(so).toString();
            response.getWriter().write(jsonStr);
        } catch (Exception e) {
            logger.error(e, e);
        }
    }


    /**
     * @param t
     * @param teamMap
     * @Description: 递归子组织
     */
    private void setChildTeam(Team t, Map<String, Team> teamMap) {
        // Walks the child lists depth first and adds every descendant keyed by its integer id as a
        // string, which matches the keys the caller uses. Recursion stops at teams with empty
        // child lists, and a team reached twice simply overwrites its own entry.
        for (Team team : t.getChildGroupList()) {
            teamMap.put(team.getId().intValue() + "", team);
            if (team.getChildGroupList().size() > 0) {
                setChildTeam(team, teamMap);
            }
        }

    }

    /**
     * ajax 用户列表
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/ajaxList")
    public String ajaxlist(HttpServletRequest request,
                           HttpServletResponse response, Form form) {
        // Lists users for the admin table at 16 rows per page. isLdap is always "1" here, and the
        // form user acts as a filter together with selectTeamOption. The service's result map must
        // hold "count" as an Integer and "result" as a List of User.
        User userLogin = (User) SecurityContextHolder.getContext()
                                                     .getAuthentication().getPrincipal();
        try {
            Pagination pagination = new Pagination(request, 16);
            String selectTeamOption = ParamUtils.getParameter(request,
                    "selectTeamOption", null);
            String isLdap = "1";
            Map<String, Object> resMap = userService.getUserList(isLdap,
                    form.getUser(), selectTeamOption, pagination.getOffset(),
                    pagination.getMaxRow());
            // When the caller has a recycle bin, its info strings are copied into a list and
            // exposed under delUserMap.
            Map<String, String> delUserMap = GlobalCache.delUserDustbinMap
                    .get("userDustbin_" + userLogin.getId());
            if (delUserMap != null) {
                List<String> list = new ArrayList<String>();
                list.addAll(delUserMap.values());
                request.setAttribute("delUserMap", list);
            }
            int total = (Integer) resMap.get("count");
            pagination.setTotalRecord(total);
            List<User> restList = (List<User>) resMap.get("result");
            request.setAttribute("userList", restList);
            request.setAttribute("pagination", pagination);
        } catch (Exception e) {
            logger.error(e, e);
        }
        return "forward:/user/ajaxList.jsp";
    }

    /**
     * @param request
     * @param response
     * @param form
     * @Description: 删除用户上组织
     */
    @RequestMapping(value = "/delUserTeam")
    public void delUserTeam(HttpServletRequest request,
                            HttpServletResponse response, Form form) {
        // Removes the team links described by option from the user through the service; replies
        // "1" on success and "2" on any exception.
        try {
            String userId = ParamUtils.getParameter(request, "userId", null);
            String option = ParamUtils.getParameter(request, "option", null);
            List<String> targetNameList = new ArrayList<String>();
            userService.delUserTeam(userId, option, targetNameList);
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
     * @param request
     * @param response
     * @param form
     * @Description: 删除用户上资源
     */
    @RequestMapping(value = "/delUserRes")
    public void delUserRes(HttpServletRequest request,
                           HttpServletResponse response, Form form) {
        // Uses the same protocol as delUserTeam, but for resource links.
        try {
            String userId = ParamUtils.getParameter(request, "userId", null);
            String option = ParamUtils.getParameter(request, "option", null);
            List<String> targetNameList = new ArrayList<String>();
            userService.delUserResource(userId, option, targetNameList);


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
     * @param request
     * @param response
     * @param form
     * @Description: 添加用户到组织
     */
    @RequestMapping(value = "/saveUserTeam")
    public void saveUserTeam(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        // When teamFrom is "1", allValue goes to teamService together with teamId; otherwise it
        // goes to userService together with userId. Either way the reply is "1" on success and "2"
        // on failure.
        try {
            String teamFrom = ParamUtils.getParameter(request, "teamFrom", null);
            List<String> targetNameList = new ArrayList<String>();
            String val = ParamUtils.getParameter(request, "allValue", null);
            if ("1".equals(teamFrom)) {
                String teamId = ParamUtils.getParameter(request, "teamId", null);
                teamService.saveUserTeam(teamId, val, targetNameList);
                response.getWriter().write("1");
            } else {
                String userId = ParamUtils.getParameter(request, "userId", null);
                userService.saveUserTeam(userId, val, targetNameList);
                response.getWriter().write("1");
            }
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
     * @param request
     * @param response
     * @param form
     * @Description: 添加资源到用户
     */
    @RequestMapping(value = "/saveUserResource")
    public void saveUserResource(HttpServletRequest request,
                                 HttpServletResponse response, Form form) {
        // When resFrom is "1", allValue goes to resourceManagementService keyed by resId;
        // otherwise it goes to userService keyed by userId. The reply is "1" or "2".
        try {
            String val = ParamUtils.getParameter(request, "allValue", null);
            String resFrom = ParamUtils.getParameter(request, "resFrom", null);
            List<String> targetNameList = new ArrayList<String>();
            //判断资源来自资源页面或用户页面 0为用户页面 1为资源页面
            if ("1".equals(resFrom)) {
                //添加用户到资源
                String resId = ParamUtils.getParameter(request, "resId", null);
                resourceManagementService.saveUserResource(resId, val, targetNameList);
                // The same list is set again after the branch; that second assignment is the one
                // that covers the userId branch.
                request.setAttribute("targetNameList", targetNameList);
                response.getWriter().write("1");
            } else {
                //根据用户去添加资源
                String userId = ParamUtils.getParameter(request, "userId", null);
                userService.saveUserResource(userId, val, targetNameList);
                response.getWriter().write("1");
            }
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
     * @param request
     * @param response
     * @param form
     * @return String
     * @Description: 获取用户的资源列表
     */
    @RequestMapping(value = "/userResourceList")
    public String userResourceList(HttpServletRequest request,
                                   HttpServletResponse response, Form form) {

        // Offers only cached resources whose resType is 0. They are copied out of
        // GlobalCache.resourceMap into a new list, so the filtering never touches the cache.
        try {
            List<ResourceManagement> resList = new ArrayList<ResourceManagement>();
            resList.addAll(GlobalCache.resourceMap.values());
            List<ResourceManagement> list = new ArrayList<ResourceManagement>();
            for (ResourceManagement rm : resList) {
                if (rm.getResType() == 0) {
                    list.add(rm);
                }
            }
            request.setAttribute("resList", list);
        } catch (Exception e) {
            logger.error(e, e);
        }

        return "forward:/user/selectUserResList.jsp";
    }


    /**
     * @param request
     * @param response
     * @param form
     * @Description: 加载tree
     */
    @RequestMapping(value = "/groupTree")
    public void groupTree(HttpServletRequest request,
                          HttpServletResponse response, Form form) {
        // Returns the team tree as a flat JSON array of Tree nodes, each pointing to its parent
        // through pId, with top-level nodes using "0". When the caller's roleIds is "41", the
        // roots are the highest teams in which the caller holds a non-zero role, plus teamType 1
        // teams when isNoGroup is present. Other callers get GlobalCache.groupTreeList.
        List<Team> list = new ArrayList<Team>();
        String type = ParamUtils.getParameter(request, "type", null);
        // 加载组织管理没有组织的树
        String isNoGroup = ParamUtils.getParameter(request, "isNoGroup", null);
        //treeCount 加载树的层级限制
        String treeCount = ParamUtils.getParameter(request, "treeCount", null);
        User userLogin = (User) SecurityContextHolder.getContext()
                                                     .getAuthentication().getPrincipal();
        Map<String, String> tempMap = new HashMap<String, String>();
        //判断是否是超级管理员
        if ("41".equals(userLogin.getRoleIds())) {
            //如果需要 添加一个默认的没有组织
            if (isNoGroup != null) {
                //添加一个默认的没有组织
                for (Team team : GlobalCache.groupTreeMap.values()) {
                    // These teamType 1 roots survive the output loop only when the type parameter
                    // is also sent.
                    if (team.getTeamType() == 1) {
                        list.add(team);
                    }
                }
            }
            //根据用户去查找
            for (Iterator<String> iterator = GlobalCache.userTeamMap.keySet()
                                                                    .iterator(); iterator.hasNext(); ) {
                String str = iterator.next();
                String childUserId = str.split("_")[0];
                String childTeamId = str.split("_")[1];
                UserTeamMap utm = GlobalCache.userTeamMap.get(str);
                if (utm.getRole() != 0) {
                    if ((userLogin.getId() + "").equals(childUserId)) {
                        tempMap.put(childTeamId, null);
                    }
                }
            }
            // Keeps only the topmost of the caller's teams. Each team's parent chain is walked
            // through groupTreeMap, and the team is skipped as a root when any ancestor is also in
            // tempMap. With teams 5 and 9, where 5 is 9's parent, only 5 becomes a root and 9
            // appears later as part of 5's subtree.
            Map<String, String> keyMap = new HashMap<String, String>();
            for (Iterator<String> iterator = tempMap.keySet().iterator(); iterator
                    .hasNext(); ) {
                String str = iterator.next();
                Team t = GlobalCache.groupTreeMap.get(new Integer(str));
                boolean add = true;
                if (t != null) {
                    while (t.getParentId() != null) {
                        if (tempMap.containsKey(t.getParentId().intValue() + "")) {
                            keyMap.put(t.getParentId().intValue() + "", null);
                            add = false;
                            break;
                        }
                        t = GlobalCache.groupTreeMap.get(t.getParentId());
                    }
                }
                if (add) {
                    // The root is looked up again by id because t has been moved up the parent
                    // chain.
                    list.add(GlobalCache.groupTreeMap.get(new Integer(str)));
                }
            }
        } else {
            // The shared cached list is assigned directly; it is only read below.
            list = GlobalCache.groupTreeList;
        }
        List<Tree> treeList = new ArrayList<Tree>();
        for (Team group : list) {

            // Without a type parameter, teamType 1 teams are left out of the tree.
            if (type == null) {
                //过滤没有组织的档案库
                if (group.getTeamType() == 1) {
                    continue;
                }
            }
            Tree tree = new Tree();
            tree.setOpen(true);
            tree.setName(group.getTeamName());
            tree.setId(group.getId() + "");
            tree.setMenuId(group.getId());
            tree.setpId("0");
            // 根据档案库查找资源
            try {
                // A node's resId comes from the team's linked resource. When that lookup returns
                // null or throws, the first cached resource whose name equals the team name
                // exactly is used instead; a node with neither match keeps a null resId.
                ResourceManagement resourceManagement = teamService
                        .getResourceByGroupid(group.getId());
                if (resourceManagement != null) {
                    tree.setResId(resourceManagement.getId());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tree.getResId() == null) {
                //防止中间表没建立，或其他，则根据档案库的名称和资源名称对应匹配
                for (ResourceManagement res : GlobalCache.resourceMap.values()) {
                    if (res.getResName().equals(group.getTeamName())) {
                        //如果ID匹配上
                        tree.setResId(res.getId());
                        break;
                    }
                }
            }

            // Depth rules: an empty treeCount walks the whole subtree, and a treeCount of 2 or
            // less emits only the top level. Above 2, getChildGroupList adds the children and
            // keeps recursing while its count stays above 3, passing the count minus one. With
            // treeCount 5 the tree has four levels: the top, children at 5, grandchildren at 4,
            // and great-grandchildren at 3, where recursion stops.
            treeList.add(tree);
            // 如果不限制加载层级
            if (StringUtils.isEmpty(treeCount)) {
                if (group.getChildGroupList().size() > 0) {
                    getChildGroupList(treeList, group.getChildGroupList(), null);
                }
            } else {
                //限制加载层级
                //如果树层数少于等于2 则不需要循环
                if (StringUtils.stringToInt(treeCount) > 2) {
                    if (group.getChildGroupList().size() > 0) {
                        getChildGroupList(treeList, group.getChildGroupList(), StringUtils.stringToInt(treeCount));
                    }
                }
            }

        }
        response.setContentType("text/json;charset=UTF-8");
        String jsonStr = JSONArray.fromObject(treeList).toString();
        try {
            response.getWriter().write(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one Tree node per team in groupList, with pId set to the team's parentId, then
     * descends into that team's children; resId is resolved exactly as for top-level nodes. Each
     * node is added before its children, so every subtree follows its parent in the flat list.
     */
    private void getChildGroupList(List<Tree> treeList,
                                   List<Team> groupList, Integer treeCount) {
        for (Team group : groupList) {
            Tree tree = new Tree();
            tree.setOpen(true);
            tree.setName(group.getTeamName());
            tree.setId(group.getId() + "");
            tree.setMenuId(group.getId());
            tree.setpId(group.getParentId() + "");
            // 根据档案库查找资源
            try {
                ResourceManagement resourceManagement = teamService
                        .getResourceByGroupid(group.getId());
                if (resourceManagement != null) {
                    tree.setResId(resourceManagement.getId());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tree.getResId() == null) {
                //防止中间表没建立，或其他，则根据档案库的名称和资源名称对应匹配
                for (ResourceManagement res : GlobalCache.resourceMap.values()) {
                    if (res.getResName().equals(group.getTeamName())) {
                        //如果ID匹配上
                        tree.setResId(res.getId());
                        break;
                    }
                }
            }
            treeList.add(tree);
            // 如果不限制加载层级
            if (StringUtils.isEmpty(treeCount + "")) {
                if (group.getChildGroupList().size() > 0) {
                    getChildGroupList(treeList, group.getChildGroupList(), treeCount);
                }
            } else {
                //限制加载层级
                //如果树层数少于等于3 则不需要循环
                if (treeCount > 3) {
                    // Each level down passes treeCount minus one, so the count falls toward the
                    // stop value of 3.
                    if (group.getChildGroupList().size() > 0) {
                        getChildGroupList(treeList, group.getChildGroupList(), treeCount - 1);
                    }
                }
            }

        }
    }

    /**
     * 批量添加用户名验证
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/validateUsersName")
    public void validateUsersName(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Checks a pasted block of names for batch creation and replies "name,code;name,code",
        // with each name URL-encoded and the final ';' removed. An empty block writes nothing, and
        // blank items are skipped.
        String addUsersArea = request.getParameter("addUsersArea");
        if (StringUtils.isEmpty(addUsersArea)) {
            return;
        }
        //验证正则式
        String regEx = "^[a-zA-Z0-9\\s_;\r\n；一-龥]+$";
        // The pattern is anchored at both ends, so every character must be an ASCII letter or
        // digit, whitespace, an underscore, a semicolon or a CJK ideograph in the 一 to 龥 range.
        Pattern p = Pattern.compile(regEx);
        //行分割
        addUsersArea = addUsersArea.replace("\n", ";").replace("；", ";");
        // Newlines and full-width semicolons are turned into ';' before splitting; a '\r' left
        // over from CRLF input is removed by the trim below.
        String[] usersAreaArr = addUsersArea.split(";");
        /** 每行返回 用户名,状态码；非 0 表示本行存在冲突，解决方式各不相同 */
        /**1:账户名称重复，可进行重试・跳过 2:本地待删除文件中已经存在同名文件，请重命名后重试 3:本地已经存在同名用户，请重命名后重试 4:命名规则错误，请重命名 5:账号最大16个字符*/
        Map<String, String> map = new HashMap<String, String>();
        StringBuffer row = new StringBuffer();
        for (int i = 0; i < usersAreaArr.length; i++) {
            try {
                String userName = usersAreaArr[i].trim();
                if (!StringUtils.isEmpty(userName)) {
                    // Checks run in a fixed order and the first hit wins: repeated earlier in this
                    // block gives 1; equal to a cached resource name, ignoring case, gives 3;
                    // failing the pattern gives 4; an existing path at defaultResPath +
                    // "/UserRes/" + name gives 2; longer than 16 characters gives 5; anything else
                    // gives 0. The input "tom\ntom" yields the first tom's own code, then "tom,1".
                    if (!map.containsKey(userName)) {
                        map.put(userName, null);
                        int count = 0;
                        for (ResourceManagement rm : GlobalCache.resourceMap.values()) {
                            String upcaseUsername = rm.getResName().toUpperCase();
                            if (upcaseUsername.equals(userName.toUpperCase())) {
                                count++;
                                break;
                            }
                        }
                        if (count > 0) {
                            /**本地已经存在同名用户*/
                            userName = URLEncoder.encode(userName, "UTF-8");
                            row.append(userName + ",3;");
                            continue;
                        }
                        // Calling find on a pattern anchored with ^ and $ acts as a whole-string
                        // match.
                        Matcher m = p.matcher(userName);
                        if (!m.find()) {
                            /**命名规则错误,非法字符*/
                            userName = URLEncoder.encode(userName, "UTF-8");
                            row.append(userName + ",4;");
                            continue;
                        }
                        // The path check uses the unencoded name; encoding is applied only for the
                        // reply.
                        String filePath = GlobalCache.options.getDefaultResPath() + "/UserRes/"
                                + userName;
                        File file = new File(filePath);
                        if (file.exists()) {
                            /**本地待删除文件中已经存在同名文件*/
                            userName = URLEncoder.encode(userName, "UTF-8");
                            row.append(userName + ",2;");
                            continue;
                        }
                        if (userName.trim().length() > 16) {
                            /**账户名称必须小于等于16位*/
                            userName = URLEncoder.encode(userName, "UTF-8");
                            row.append(userName + ",5;");
                            continue;
                        }

                        userName = URLEncoder.encode(userName, "UTF-8");
                        row.append(userName + ",0;");
                    } else {
                        /**本页面相同名字*/
                        row.append(URLEncoder.encode(userName, "UTF-8") + ",1;");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String allRow = row.toString();
        // Every appended row ends in ';', so only the last separator is stripped.
        if (allRow.endsWith(";")) {
            allRow = allRow.substring(0, allRow.length() - 1);
        }
        try {
            //返回每行的用户名及冲突状态
            response.getWriter().print(allRow);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks one name for the single-add form and prints a single digit: 0 when getUserIsExits
     * counts it, 3 when getUserCountByName does, 2 when a path of that name exists under
     * defaultResPath + "/UserRes/", 4 when the optional URL-encoded nickname nk is already taken,
     * otherwise 1. Checks stop at the first hit, so a name that fails two checks reports the
     * earlier one.
     */
    @RequestMapping(value = "/validateUserName")
    public void validateUserName(HttpServletRequest request, HttpServletResponse response, Form form) {
        String userName = request.getParameter("userName");
        //昵称
        String nickName = request.getParameter("nk");
        int result = 1;
        try {
            userName = URLDecoder.decode(userName, "utf-8");
            userName = userName.trim();
            int userCount = userService.getUserIsExits(userName);
            if (userCount > 0) {
                result = 0;
                response.getWriter().print(result);
                return;
            } else {
                int count = userService.getUserCountByName(userName);
                //等于0表示没有重复的
                if (count > 0) {
                    result = 3;
                    response.getWriter().print(result);
                    return;
                } else {
                    String filePath = GlobalCache.options.getDefaultResPath() + "/UserRes/" + userName;
                    File file = new File(filePath);
                    if (file.exists()) {
                        result = 2;
                        response.getWriter().print(result);
                        return;
                    }
                }
            }
            //判断昵称是否重复
            if (!StringUtils.isEmpty(nickName)) {
                nickName = URLDecoder.decode(nickName, "utf-8");
                int nickcount = userService.getUserCountByNickName(nickName);
                if (nickcount > 0) {
                    result = 4;
                    response.getWriter().print(result);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached when no check matched or when an exception was thrown before any
        // reply; it prints the current result.
        try {
            response.getWriter().print(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 昵称重复验证
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/validateNickName")
    public void validateNickName(HttpServletRequest request, HttpServletResponse response, Form form) {
        // Replies 2 when getUserCountByNickNameandUserId, given the decoded nickname nk and user
        // id ud, counts a match, and 1 otherwise. Both parameters must be non-empty before the
        // service is asked at all.
        try {
            //用户ID
            String userId = request.getParameter("ud");
            //昵称
            String nickName = request.getParameter("nk");
            int result = 1;
            int nickcount = 0;
            //昵称不为空
            if (!StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(userId)) {
                nickName = URLDecoder.decode(nickName, "utf-8");
                if (StringUtils.isNotEmpty(nickName)) {
                    nickcount = userService.getUserCountByNickNameandUserId(nickName, userId);
                }
                if (nickcount > 0) {
                    result = 2;
                    response.getWriter().print(result);
                } else {
                    response.getWriter().print(result);
                }
            } else {
                response.getWriter().print(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存编辑用户信息
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/editUser")
    public void editUser(HttpServletRequest request,
                         HttpServletResponse response, Form form) {
        // Saves edits from the edit page in one of two modes, chosen by allValue. The reply is "1"
        // after every save, or "2" at the first exception; in batch mode, users saved before the
        // failure stay saved.
        try {
            String allValue = request.getParameter("allValue");
            String bindingMacAll = request.getParameter("bindingMacAll");
            String encryptAll = request.getParameter("encryptAll");
            String isStopAll = request.getParameter("isStopAll");
            String spaceUnit = ParamUtils.getParameter(request, "spaceUnit",
                    null);

            List<String> targetNameList = new ArrayList<String>();
            User user = form.getUser();
            //判断allValue是否为空，不为空表示是批量修改
            if (StringUtils.isNotEmpty(allValue)) {
                // Batch mode: allValue is a comma-separated list of ids. The one form User is
                // reused as a carrier, with its id overwritten for each entry, and each stored
                // user is reloaded. A field whose All flag is empty or "0" is taken from the form,
                // while any other flag value keeps the stored value, so bindingMacAll "1" leaves
                // each user's MAC binding untouched. Space limit and unit are always overwritten.
                String allValueArr[] = allValue.split(",");
                for (String id : allValueArr) {
                    user.setId(StringUtils.stringToInt(id));
                    User oldUser = userService.getUserById(user.getId().intValue() + "");
                    //需要判断是否需要更新 非编辑页面的数据 则保留原值
                    if (StringUtils.isEmpty(bindingMacAll) || bindingMacAll.equals("0")) {
                        oldUser.setBindingMac(user.getBindingMac());
                    }
                    if (StringUtils.isEmpty(encryptAll) || encryptAll.equals("0")) {
                        oldUser.setEncrypt(user.getEncrypt());
                    }
                    if (StringUtils.isEmpty(isStopAll) || isStopAll.equals("0")) {
                        // A missing isStop in the form is stored as 0; it does not keep the old
                        // value.
                        if (user.getIsStop() == null) {
                            user.setIsStop(0);
                        }
                        oldUser.setIsStop(user.getIsStop());
                    }

                    oldUser.setSpaceLimit(user.getSpaceLimit());
                    oldUser.setSpaceUnit(spaceUnit);
                    userService.saveUser(oldUser, true);
                    // The detail format is "loginName,,,text", the same as in addUser.
                    String detail = oldUser.getLoginName() + ","
                            + ",," + PropertiesTools.getLangProperties("editUser", PropertiesTools.getConfigProperties("langType")) + CommonUtil.changeColor(oldUser.getLoginName());
                    targetNameList.add(detail);
                }

            } else {
                //如果allValue是空则为 - 编辑用户
                //先判断ID是否为空
                if (StringUtils.isEmpty(user.getId() + "")) {
                    return;
                }
                //获到USER进行修改
                User nuser = userService.getUserById(user.getId().intValue() + "");
                // Single mode copies nickname, memo, encrypt, spaceLimit, bindingMac, spaceUnit
                // and isStop onto the stored user; every other stored field is saved as it was
                // loaded.
                nuser.setNickname(user.getNickname());
                nuser.setMemo(user.getMemo());
                //是否加密
                nuser.setEncrypt(user.getEncrypt());
                //存储容量限制
                nuser.setSpaceLimit(user.getSpaceLimit());
                //代替MAC
                nuser.setBindingMac(user.getBindingMac());
                //存储容量
                nuser.setSpaceUnit(spaceUnit);
                if (user.getIsStop() == null) {
                    user.setIsStop(0);
                }
                nuser.setIsStop(user.getIsStop());
                userService.saveUser(nuser, true);
                String detail = nuser.getLoginName() + "," + ","
                        + "," + PropertiesTools.getLangProperties("editUser", PropertiesTools.getConfigProperties("langType")) + CommonUtil.changeColor(nuser.getLoginName());
                targetNameList.add(detail);
            }
            request.setAttribute("targetNameList", targetNameList);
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

    /**
     * 用户在线列表
     *
     * @param request
     * @param response
     * @param form
     * @return String
     */
    @RequestMapping(value = "/onlineList")
    public String onlineList(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        //TeamID
        String selectTeamOption = ParamUtils.getParameter(request,
                "selectTeamOption", null);
        //拼音
        String pyName = ParamUtils.getParameter(request, "pyName", null);
        //在线
        String isOnline = ParamUtils.getParameter(request, "isOnline", null);
        // Builds the online-users page. After refreshing the online-state cache, it filters
        // GlobalCache.onlineUserMap by team, pinyin text and online flag, skips user types 0 and
        // 1, and pages the result in memory at 16 rows per page.
        List<User> onlineList = new ArrayList<User>();
        try {
            //刷新用户在线状态缓存
            cacheService.cacheUserLineStat();
            //根据组织，查找用户，如果不是全部，就去筛选
            //-1 表示全部
            Map<Integer, String> map = userService.getUserByTeamId(selectTeamOption);
            List<User> list = new ArrayList<User>();
            list.addAll(GlobalCache.onlineUserMap.values());
            List<User> resList = new ArrayList<User>();
            for (User user : list) {
                //排除管理员
                if (0 == user.getUserType()) {
                    continue;
                }
                if (1 == user.getUserType()) {
                    continue;
                }
                boolean flag = true;
                //筛选
                //如果不是全部
                if (!StringUtils.isEmpty(selectTeamOption) && !"-1".equals(selectTeamOption)) {
                    if (map.containsKey(user.getId())) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = true;
                }
                if (!flag) {
                    continue;
                }
                //拼音筛选
                if (StringUtils.isEmpty(pyName)) {
                    flag = true;
                } else {
                    // pyName is lower-cased and matched as a substring of the lower-cased login
                    // name or pinYin key, so "zs" matches a stored pinYin of "ZS".
                    pyName = pyName.toLowerCase();
                    if ((user.getLoginName() != null && user.getLoginName().toLowerCase().indexOf(pyName) > -1)
                            || (user.getPinYin() != null && user.getPinYin().toLowerCase().indexOf(pyName) > -1)) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                if (!flag) {
                    continue;
                }
                //如果是在线状态筛选
                if (StringUtils.isEmpty(isOnline)) {
                    flag = true;
                } else {
                    // When isOnline is set, only users whose clientState is non-null pass.
                    if (user.getClientState() != null) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                // Users with a clientState go first, in cache iteration order. The rest are sorted
                // by id in descending order (ids 3, 7, 5 come out as 7, 5, 3) and appended after
                // them.
                if (flag) {
                    if (user.getClientState() != null) {
                        onlineList.add(user);
                    } else {
                        resList.add(user);
                    }
                }
            }
            Collections.sort(resList, new Comparator<User>() {
                @Override
                public int compare(User o1, User o2) {
                    return o2.getId().intValue() - o1.getId().intValue();
                }
            });
            onlineList.addAll(resList);
            //实例化分页类
            Pagination pagination = new Pagination(request, 16);
            //查询总数和
            pagination.setTotalRecord(onlineList.size());
            // Paging runs after filtering and sorting, so the total is the filtered count and
            // getListByLimit slices the combined list.
            PaginationUtil<User> pu = new PaginationUtil<User>();
            //根据分页查询
            List<User> pageList = pu.getListByLimit(onlineList, pagination.getOffset(), pagination.getMaxRow());
            request.setAttribute("userList", pageList);
            //加入分页类数据
            request.setAttribute("pagination", pagination);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/useronline/ajaxList.jsp";
    }

    /**
     * @param request
     * @param response
     * @param form
     * @Description: 用户添加到回收站
     */
    @RequestMapping(value = "/saveUserDustbin")
    public void saveUserDustbin(HttpServletRequest request,
                                HttpServletResponse response, Form form) {
        // Queues a user for deletion in the caller's own recycle bin: userId maps to the
        // URL-decoded userInfo string, replacing any earlier entry for that id. A bin is created
        // on first use and is keyed by the caller's id, so each admin's entries stay separate.
        // Nothing is written to the response.
        User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        String userId = ParamUtils.getParameter(request, "userId", null);
        String userInfo = ParamUtils.getParameter(request, "userInfo", null);
        if (!StringUtils.isEmpty(userInfo)) {
            try {
                userInfo = URLDecoder.decode(userInfo, "utf-8");
                if (GlobalCache.delUserDustbinMap.containsKey("userDustbin_" + u.getId())) {
                    Map<String, String> map = GlobalCache.delUserDustbinMap.get("userDustbin_" + u.getId());
                    map.put(userId, userInfo);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(userId, userInfo);
                    GlobalCache.delUserDustbinMap.put("userDustbin_" + u.getId(), map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @RequestMapping(value = "/delUserDustbin")
    public void delUserDustbin(HttpServletRequest request,
                               HttpServletResponse response, Form form) {
        // Removes one id from the caller's bin and echoes the userStop parameter back unchanged.
        // When the caller has no bin or userId is empty, nothing is written.
        User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        String userId = ParamUtils.getParameter(request, "userId", null);
        //清除单个的时候 返回回收站的第一条USER的状态 以此更新删除后 突出显示的用户
        String userStop = ParamUtils.getParameter(request, "userStop", null);
        if (!StringUtils.isEmpty(userId)) {
            try {
                if (GlobalCache.delUserDustbinMap.containsKey("userDustbin_" + u.getId())) {
                    Map<String, String> map = GlobalCache.delUserDustbinMap.get("userDustbin_" + u.getId());
                    map.remove(userId);
                    response.getWriter().print(userStop);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param request
     * @param response
     * @param form
     * @Description: 清除回收站当前用户的所有
     */
    @RequestMapping(value = "/clearUserDustbin")
    public void clearUserDustbin(HttpServletRequest request,
                                 HttpServletResponse response, Form form) {
        // Drops the caller's whole bin; the queued users are not deleted.
        User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        GlobalCache.delUserDustbinMap.remove("userDustbin_" + u.getId());
    }

    @RequestMapping(value = "/delUsersFwd")
    public String delUsersFwd(HttpServletRequest request,
                              HttpServletResponse response, Form form) {
        return "forward:/user/delUsers.jsp";
    }

    /**
     * 将回收站内每条记录的最后一项设为 type（默认 0）
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/delUserCheckAll")
    public void delUserCheckAll(HttpServletRequest request,
                                HttpServletResponse response, Form form) {
        // Rewrites the trailing disk-deletion flag of every entry in the caller's bin to type, or
        // to "0" when type is missing, keeping the first three comma-separated fields: "a,b,c,1"
        // with no type becomes "a,b,c,0". Entries therefore need at least three fields, and
        // anything after the fourth is dropped.
        User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        Map<String, String> map = GlobalCache.delUserDustbinMap.get("userDustbin_" + u.getId());
        String type = ParamUtils.getParameter(request, "type", null);
        if (StringUtils.isEmpty(type)) {
            type = "0";
        }
        if (map != null) {
            for (String key : map.keySet()) {
                String userId = key;
                String val = map.get(key);
                if (!StringUtils.isEmpty(val)) {
                    String arr[] = val.split(",");
                    String newVal = arr[0] + "," + arr[1] + "," + arr[2] + "," + type;
                    // Replacing the value of an existing key does not change a HashMap's
                    // structure, so this put is allowed while iterating keySet.
                    map.put(key, newVal);
                }
            }
        }
    }


    /**
     * 用户批量编辑页面跳转
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/batchEditUserPage")
    public String batchEditUserPage(HttpServletRequest request,
                                 HttpServletResponse response, Form form) {
        // The id parameter is a resource id: the page receives that resource, its linked user
        // strings under resStrList, and the global options.
        String id = ParamUtils.getParameter(request, "id", null);
        try {
            request.setAttribute("option", GlobalCache.options);
            ResourceManagement rm = resourceManagementService.getResourceById(id);
            request.setAttribute("resourceManagement", rm);
            List<String> list = resourceManagementService.getUserResList(id);
            request.setAttribute("resStrList", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/user/batchEditUserPge.jsp";
    }

    /**
     * resetLinkUser runs first. Then each id in the comma-separated allValue that resolves to a
     * user gets isGenerateLink 1 and is saved; ids that return null are skipped. The reply is "1"
     * with the login names in targetNameList, or "2" on any exception, including a missing
     * allValue.
     */
    @RequestMapping(value = "/editLinkUser")
    public void editLinkUser(HttpServletRequest request,
                             HttpServletResponse response, Form form) {
        try {
            String allValue = request.getParameter("allValue");

            List<String> targetNameList = new ArrayList<String>();
            //重置生成外链全部
            userService.resetLinkUser();
            for (String id : allValue.split(",")) {
                User user = userService.getUserById(id);
                if (user != null) {
                    user.setIsGenerateLink(1);
                    userService.saveUser(user, true);
                    targetNameList.add(user.getLoginName());
                }
            }
            request.setAttribute("targetNameList", targetNameList);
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


}
