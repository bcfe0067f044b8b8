/*
 * Drives menu-based navigation and menu administration. index checks the module and manage
 * parameters, then finds the top-level menu and the operations the current user may use. It stores
 * these as request attributes and forwards to list, which turns them into a view name of the form
 * module/list/top/left. The other handlers page, search, add, edit and delete menus through
 * MenuService. They either forward to JSPs or write JSON or status digits to the response. Adding
 * and editing also call CacheService.cacheUrlMenuMap.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.Pagination;

import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.MenuService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/menu")
public class MenuController {

    @Resource
    private MenuService menuService;
    @Resource
    private CacheService cacheService;

    private Logger logger = Logger.getLogger(this.getClass());

    @RequestMapping(value = "/index")
    public String manage(HttpServletRequest request, HttpServletResponse response, Form form) {
        // The principal must be this application's User; it decides which operations of the manage
        // menu go into operateList.
        User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        String module = ParamUtils.getParameter(request, "module", null);
        String manage = ParamUtils.getParameter(request, "manage", null);
        String setOption = ParamUtils.getParameter(request, "setOption", null);
        request.setAttribute("setOption", setOption);
        // top may already be set as a request attribute; it is looked up from the menu only when
        // empty.
        String top = (String) request.getAttribute("top");
        if (StringUtils.isEmpty(module)) {
            return "module/err";
        }
        // module and manage become segments of the view name built in list. A value with a slash,
        // backslash, colon or two dots goes to the error view instead; for example, manage=a/../b
        // returns module/err.
        if (!isViewSegment(module) || (manage != null && !isViewSegment(manage))) {
            return "module/err";
        }
        Options options = GlobalCache.options;
        // For linkManage the search area is hidden unless startLink is exactly 1, including when
        // startLink is null.
        if ("linkManage".equals(manage) && options != null) {
            if (options.getStartLink() == null) {
                request.setAttribute("searchDiv", "hide");
            }
            else {
                int startLink = options.getStartLink();
                if (startLink != 1) {
                    request.setAttribute("searchDiv", "hide");
                }
            }
        }
        if ("recyManage".equals(manage) && options != null) {
            // For recyManage the search area is hidden unless ifRecycled is 1.
            int ifRecycled  = options.getIfRecycled();
            if (ifRecycled != 1) {
                request.setAttribute("searchDiv", "hide");
            }
        }
        String leftMenu = manage;
        try {
            if (StringUtils.isEmpty(top)) {
                // With no top given, the parent name of the menu named by manage becomes the
                // top-level menu.
                Menu menu = menuService.getMenuByName(leftMenu);
                top = menu.getParentName();
                request.setAttribute("top", top);
            }
            // module is stored lower-cased, so module=OptionSet yields view names starting with
            // optionset.
            request.setAttribute("module", module.toLowerCase());
            request.setAttribute("manage", manage);
            List<Menu> roleMenuList = menuService.getRoleMenuList(u, manage);
            request.setAttribute("operateList", roleMenuList);
            request.setAttribute("left", leftMenu);
            request.setAttribute("options", options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // list reads top, left and module from these request attributes, so the forward must come
        // after they are set. A failure above still forwards, with whatever attributes were
        // already set.
        return "forward:/menu/list";
    }

    /**
     * 菜单list
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/list")
    public String list(HttpServletRequest request, HttpServletResponse response, Form form) {
        String top = (String) request.getAttribute("top");
        String leftMenu = (String) request.getAttribute("left");
        String module = (String) request.getAttribute("module");
        // Until the options are configured, each view request is redirected to the option-setting
        // page. The redirect carries setOption=1, which index copies into the request attribute,
        // so the second pass gets through instead of redirecting again.
        if (GlobalCache.options == null) {
            String setOption = (String) request.getAttribute("setOption");
            if (StringUtils.isEmpty(setOption)) {
                request.setAttribute("setOption", "1");
                return "redirect:/menu/index?module=OptionSet&manage=optionSet&setOption=1";
            }
        }
        // For module optionset, top T and left optionSet, this yields optionset/list/T/optionSet.
        return module + "/list/" + top + "/" + leftMenu;
    }

    /**
     * ajaxlist
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/ajaxList")
    public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {
        try {
            Pagination pagination = new Pagination(request, 10);
            Map<String, Object> resMap = menuService.getMenuList(form.getMenu(), pagination.getOffset(), pagination.getMaxRow());
            // Here the count must be a Long, unlike the Integer count expected by the log list.
            int total = ((Long) resMap.get("count")).intValue();
            pagination.setTotalRecord(total);
            List<Menu> restList = (List<Menu>) resMap.get("result");
            request.setAttribute("menuList", restList);
            request.setAttribute("pagination", pagination);
        } catch (Exception e) {
            logger.error(e, e);
        }
        return "forward:/menu/ajaxList.jsp";
    }

    /**
     * appendlist
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/appendList")
    public String appendList(HttpServletRequest request, HttpServletResponse response, Form form) {
        return "forward:/menu/appendList.jsp";
    }

    @RequestMapping(value = "/menuList")
    public String menuList(HttpServletRequest request, HttpServletResponse response, Form form) {
        String limitStr = request.getParameter("limit");
        String startStr = request.getParameter("start");
        String searchSessionKey = ParamUtils.getParameter(request, "searchSessionKey", null);
        Map<String, Object> param = new HashMap<String, Object>();
        // Search criteria come from a Form stored in the session under searchSessionKey. Each key
        // names the field and the operator, separated by a comma.
        if (!StringUtils.isEmpty(searchSessionKey)) {
            Form sessionForm = (Form) request.getSession().getAttribute(searchSessionKey);
            if (sessionForm != null) {
                Menu menu = sessionForm.getMenu();
                if (menu != null) {
                    if (!StringUtils.isEmpty(menu.getName())) {
                        // This is a prefix match: a name of sys becomes sys%.
                        param.put("name,like", menu.getName() + "%");
                    }
                    if (!StringUtils.isEmpty(menu.getParentName())) {
                        param.put("parentName,like", menu.getParentName() + "%");
                    }
                    // A type of -1 means any type, so no type filter is added.
                    if (menu.getType() != -1) {
                        param.put("type,eq", menu.getType());
                    }
                }
            }
        }
        // start and limit are parsed outside the try block, so a missing or non-numeric value
        // throws NumberFormatException out of the handler.
        int start = Integer.parseInt(startStr);
        int limit = Integer.parseInt(limitStr);
        try {
            // Writes {"count": total, "result": [menus of this page]} as JSON.
            Map<String, Object> json = new HashMap<String, Object>();
            json.put("result", menuService.getMenuList(param, start, limit));
            json.put("count", menuService.getMenuListCount(param));

            response.setContentType("text/json;charset=UTF-8");
            response.getWriter().write(JSONObject.fromObject(json).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null because the JSON has already been written to the response.
        return null;
    }

    /**
     * 编辑菜单页面
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/editMenuPage")
    public String editMenuPage(HttpServletRequest request, HttpServletResponse response) {
        // Without an id, the page is shown with no menu and no type list.
        String id = request.getParameter("id");
        if (!StringUtils.isEmpty(id)) {
            try {
                Menu menu = menuService.getMenuById(id);
                List<Menu> list = menuService.findMenuType();
                request.setAttribute("menu", menu);
                request.setAttribute("list", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/menu/editMenuPage.jsp";
    }

    @RequestMapping(value = "/editMenuFwd")
    public String editMenuFwd(HttpServletRequest request, HttpServletResponse response, Form form) {

        // Editing reuses the add page, with the form's menu filled in from the id.
        return this.addMenuFwd(request, response, form);
    }

    /**
     * 编辑页面修改保存
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "/editMenu")
    public void editMenu(HttpServletRequest request, HttpServletResponse response) {
        // Refreshes the URL-menu cache before the edit is saved; MenuService.editMenu refreshes it
        // again after saving.
        Menu menu = menuService.getMenu(request);
        try {
            //更新缓存
            //type变更如何处理缓存？
            cacheService.cacheUrlMenuMap();
            int result = menuService.editMenu(menu);
            response.getWriter().print(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加菜单
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/addMenu")
    public void addMenu(HttpServletRequest request, HttpServletResponse response, Form form) {
        Menu menu = form.getMenu();
        try {
            menuService.addMenu(menu);
            // The cache is refreshed only after the menu is added. If adding throws, nothing is
            // printed.
            cacheService.cacheUrlMenuMap();
            response.getWriter().print("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加菜单页面
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/addMenuPage")
    public String addMenuPage(HttpServletRequest request, HttpServletResponse response) {
        try {
            List<Menu> list = menuService.findMenuType();
            request.setAttribute("list", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "forward:/menu/addMenuPage.jsp";
    }

    @RequestMapping(value = "/addMenuFwd")
    public String addMenuFwd(HttpServletRequest request, HttpServletResponse response, Form form) {
        String id = ParamUtils.getParameter(request, "id", null);
        if (!StringUtils.isEmpty(id)) {
            try {
                Menu menu = menuService.getMenuById(id);
                // Setting the menu on the bound form lets the add page show its existing values.
                form.setMenu(menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "forward:/menu/addMenuPage.jsp";
    }

    /**
     * 刪除菜单
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/delMenu")
    public void delMenu(HttpServletRequest request, HttpServletResponse response, Form form) {
        String selectedIds = request.getParameter("selectedIds");
        // An empty selection writes nothing to the response.
        if (!StringUtils.isEmpty(selectedIds)) {
            try {
                // 去掉末尾的逗号
                menuService.deleteMenu(selectedIds.substring(0, selectedIds.lastIndexOf(",")));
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

    /**
     * True when name has no slash, backslash, colon or two dots; name must not be null.
     */
    private static boolean isViewSegment(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0 && !name.contains("..");
    }

    public static void main(String[] args) {
        // Prints 1,2,3,4,7,9,0, the same trimming that delMenu applies.
        String ids = "1,2,3,4,7,9,0,";
        System.out.print(ids.substring(0, ids.lastIndexOf(",")));
    }


}
