/*
 * Lists external-link records a page at a time and deletes them by id. The list handler first
 * checks the link switch in the global Options and sends the user to a prompt page when the
 * feature is off. Otherwise it passes name and time filters and the paging window to
 * LinkManageService. The delete handler goes through comma-separated ids one at a time. For each
 * id it writes an operation log, then removes the file mappings and then the link record, and
 * finally answers "1" for success or "2" on any failure.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.Pagination;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ExternalLinkInfo;
import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.LinkFilesMapService;
import cn.com.tallelix.service.LinkManageService;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.IOException;
import java.util.Date;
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
 * 外联导入文件目录列表管理控制层
 * 
 */
@Controller
@RequestMapping("/linkmanage")
public class LinkManageController {
  @Resource
  private LinkManageService linkManageService;// 外联目录管理

  @Resource
  private LinkFilesMapService linkFilesMapService;// 外联文件管理

  private Logger logger = Logger.getLogger(getClass());

  @Resource
  LogConfigService logConfigService;// 日志记录

  @RequestMapping("/ajaxList")
  public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {

    try {
      String name = ParamUtils.getParameter(request, "name", null);
      String startTm = ParamUtils.getParameter(request, "startTm", null);// 搜索开始时间
      String endTm = ParamUtils.getParameter(request, "endTm", null);// 搜索结束时间
      // 判断外联功能是否已启用
      Options options = GlobalCache.options;
      // Both a null switch and any value other than 1 lead to the prompt page instead of the list.
      if (options.getStartLink() == null) {// 公共设置Tab中的外联配置
        return "forward:/linkmanage/prompt.jsp";
      }
      int startLink = options.getStartLink();
      if (startLink != 1) {// 公共设置Tab中的外联配置
        return "forward:/linkmanage/prompt.jsp";
      }
      // Sixteen rows per page. The name and time strings are passed to the service exactly as
      // received.
      Pagination pagination = new Pagination(request, 16);
      Map<String, Object> srModel = linkManageService.getList(startTm, endTm, name,
          pagination.getOffset(), pagination.getMaxRow());// 获取外联列表
      // The service map must hold an Integer under "count" for the total to be set.
      int total = (Integer) srModel.get("count");
      pagination.setTotalRecord(total);// 设置总记录数
      List<ExternalLinkInfo> model = (List<ExternalLinkInfo>) srModel.get("result");
      request.setAttribute("SRModel", model);
      request.setAttribute("pagination", pagination);
    } catch (Exception e) {
      // After an error the list page is still forwarded, possibly without SRModel or pagination.
      logger.error(e, e);
    }

    return "forward:/linkmanage/ajaxList.jsp";
  }

  @RequestMapping("/delete")
  public void delete(HttpServletRequest request, HttpServletResponse response) {
    String idsStr = ParamUtils.getParameter(request, "ids", null);
    String requestUrl = request.getRequestURI();
    User u = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    try {
      String[] ids = idsStr.split(",");
      for (String id : ids) {
        // 操作日志记录 begin--------------------
        ExternalLinkInfo externalLinkInfo = linkManageService.getExternalLinkInfoById(id);
        ManLog manLog = new ManLog();
        manLog.setLoginName(u.getLoginName());
        manLog.setTime(new Date());
        manLog.setIpAddr(request.getRemoteAddr());
        // The menu id is looked up by request URI; a URI with no entry in urlMenuMap throws and
        // the response is "2".
        manLog.setMenuId((GlobalCache.urlMenuMap.get(requestUrl).getId()));
        manLog.setDetail(PropertiesTools.getLangProperties("linkDel",
            PropertiesTools.getConfigProperties("langType")) + externalLinkInfo.getName());// 管理员删除外联功能
        manLog.setMemo(PropertiesTools.getLangProperties("linkDel",
            PropertiesTools.getConfigProperties("langType")));// 删除外联
        // The log is written before the deletes, so an entry exists even if a later delete fails.
        logConfigService.saveMainLog(manLog);// 保存系统日志
        // 操作日志记录 end--------------------
        linkFilesMapService.delete(id);
        linkManageService.delete(request, id);

      }
      response.getWriter().print("1");
    } catch (Exception e) {
      try {
        response.getWriter().print("2");
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      logger.error(e, e);
    }
  }
}
