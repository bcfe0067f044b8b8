/*
 * Fills one page of the operator list for the LDAP user screen. It queries UserService with a
 * fixed first argument of "2", the filter user from the form and an optional team id, and reads
 * the paging from the request. It also publishes the names in the current operator's
 * pending-deletion map from GlobalCache. On any error the exception is logged and the list page is
 * still forwarded, possibly without its attributes.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.Pagination;

import cn.com.tallelix.po.User;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.service.MenuService;
import cn.com.tallelix.service.ResourceManagementService;
import cn.com.tallelix.service.TeamService;
import cn.com.tallelix.service.UserService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 操作员管理控制层
 * 
 */
@Controller
@RequestMapping("/ldap")
public class LdapUserController {

  @Resource
  private MenuService menuService;// 菜单处理

  @Resource
  private UserService userService;// 操作员处理

  @Resource
  private TeamService teamService;// 团队处理

  @Resource
  private CacheService cacheService;// 缓存处理

  @Resource
  private ResourceManagementService resourceManagementService;// 资源管理处理

  @Resource
  LogConfigService logConfigService;// 日志记录
  private Logger logger = Logger.getLogger(getClass());

  @RequestMapping("/ajaxList")
  public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {
    User userLogin = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    try {
      // Page size is 16. Offset and row count feed the query, and the total is set on the
      // Pagination once the count is known.
      Pagination pagination = new Pagination(request, 16);
      String selectTeamOption = ParamUtils.getParameter(request, "selectTeamOption", null);// team
                                                                                          // id
      String isLdap = "2";
      // Fixed first argument to getUserList, passed as it stands.
      Map<String, Object> resMap = this.userService.getUserList(isLdap, form.getUser(),
          selectTeamOption, pagination.getOffset(), pagination.getMaxRow());

      // The per-operator entry is keyed by "userDustbin_" plus the user id, so id 7 reads
      // "userDustbin_7". When no entry exists, the attribute is not set at all.
      Map<String, String> delUserMap = GlobalCache.delUserDustbinMap
          .get("userDustbin_" + userLogin.getId());
      if (delUserMap != null) {
        List<String> list = new ArrayList<String>();
        list.addAll(delUserMap.values());
        request.setAttribute("delUserMap", list);
      }

      // The service map must hold an Integer under "count"; a missing value fails on unboxing and
      // goes to the catch block.
      int total = (Integer) resMap.get("count");
      pagination.setTotalRecord(total);
      List<User> restList = (List<User>) resMap.get("result");
      request.setAttribute("userList", restList);
      request.setAttribute("pagination", pagination);
    } catch (Exception e) {
      logger.error(e, e);
    }
    return "forward:/ldapuser/ajaxList.jsp";
  }

}
