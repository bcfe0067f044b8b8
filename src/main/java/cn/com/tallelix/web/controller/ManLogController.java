/*
 * Serves the operation-log screens: a paged log list, a checkbox filter of log categories, export
 * of logs as a CSV download, and deletion by age or in full. Each handler reads request parameters
 * and calls ManLogService, MenuService or LogConfigService. It then either forwards to a JSP with
 * request attributes set, or writes text or JSON straight to the response. Every label comes from
 * language properties chosen by the configured langType. Export writes a GBK CSV into the
 * configured log directory, streams it to the client and then deletes it.
 */
package cn.com.tallelix.web.controller;

import base.Pagination;
import base.util.DateUtil;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.service.ManLogService;
import cn.com.tallelix.service.MenuService;
import cn.com.tallelix.vo.Parameter;
import cn.com.tallelix.vo.SelectOption;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.FileUtil;
import com.individual.common.utils.ParamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.nutch.util.StringUtil;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/manLog")
public class ManLogController {

    @Resource
    private ManLogService manLogService;
    @Resource
    private MenuService menuService;
    @Resource
    private LogConfigService logConfigService;

    /**
     * Only ajaxlist logs through this logger; the other handlers print stack traces instead.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    @RequestMapping(value = "/ajaxList")
    public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {
        String startTm = ParamUtils.getParameter(request, "startTm", null);
        String endTm = ParamUtils.getParameter(request, "endTm", null);
        String keyWord = ParamUtils.getParameter(request, "keyWord", null);
        // This is the keyword box's placeholder text in the configured language. A keyword equal
        // to it is treated as no keyword, so an untouched search box does not filter.
        String keyWordPlaceholder = PropertiesTools.getLangProperties("log_utr", PropertiesTools.getConfigProperties("langType"));
        // keyWordPlaceholder is the receiver, so a missing language entry throws here, outside the
        // try block.
        if (keyWordPlaceholder.equals(keyWord)) {
            keyWord = "";
        }
        String logMenuList = ParamUtils.getParameter(request, "logMenuList", null);
        try {
            // The offset and row limit sent to the service come from this Pagination. It is then
            // given the total count and exposed to the JSP.
            Pagination pagination = new Pagination(request, 16);
            Map<String, Object> manLogMap = manLogService.getManLogList(startTm, endTm, keyWord, logMenuList, pagination.getOffset(), pagination.getMaxRow());
            // The service map must hold an Integer under "count" and a List<ManLog> under
            // "result". Any other type fails the cast and is only logged, so the JSP gets no list.
            int total = (Integer) manLogMap.get("count");
            pagination.setTotalRecord(total);
            List<ManLog> manLogList = (List<ManLog>) manLogMap.get("result");
            request.setAttribute("manLogList", manLogList);
            request.setAttribute("pagination", pagination);
        } catch (Exception e) {
            logger.error(e, e);
        }
        return "forward:/manlog/ajaxList.jsp";
    }

    @RequestMapping(value = "/getMenuList")
    public void getMenuList(HttpServletRequest request, HttpServletResponse response, Form form) {
        try {
            List<Menu> menuList = menuService.getLogMenuList();
            SelectOption so = new SelectOption();
            so.setWidth("150");
            so.setType("checkbox");
            so.setId("logMenuList");
            // Three fixed entries come first: -3 for the default choice, -1 for login logs and -2
            // for logout logs. Each log menu follows, with its id as value and its title as label.
            so.getParameter().add(
                    new Parameter("-3", PropertiesTools.getLangProperties("defaultSelect", PropertiesTools.getConfigProperties("langType"))));
            so.getParameter().add(
                    new Parameter("-1", PropertiesTools.getLangProperties("loginLog", PropertiesTools.getConfigProperties("langType"))));
            so.getParameter().add(
                    new Parameter("-2", PropertiesTools.getLangProperties("logoutLog", PropertiesTools.getConfigProperties("langType"))));
            String idStr = "-1,-2";
            for (Menu menu : menuList) {
                so.getParameter().add(new Parameter(menu.getId() + "", menu.getTitle()));
                idStr = idStr + "," + menu.getId();
            }
            // The default entry -3 is preselected, not any concrete category.
            so.setSelected("-3");
            response.setContentType("text/json;charset=UTF-8");
            // The whole SelectOption bean is serialized through its getters: width, type, id,
            // entries and selection.
            String jsonStr = JSONObject.fromObject(so).toString();
            response.getWriter().write(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequestMapping(value = "/downloadLog")
    public void downloadLog(HttpServletRequest request, HttpServletResponse response, Form form) {
        String startTm = ParamUtils.getParameter(request, "startTm", null);
        try {
            // Only startTm is passed to the export query; its rows are read from the "result"
            // entry below.
            Map<String, Object> manLogMap = manLogService.downLoadManLogSql(startTm);
            File file = new File(PropertiesTools.getPathTypeByConfigProperties("logFilePath"));
            if (!file.exists()) {
                file.mkdirs();
            }
            String langType = PropertiesTools.getConfigProperties("langType");
            String title = PropertiesTools.getLangProperties("title_login_user", langType) + "," + PropertiesTools
                    .getLangProperties("title_time", langType) + "," + PropertiesTools.getLangProperties("title_operate",
                    langType) + "," + PropertiesTools.getLangProperties("log_detail", langType);

            // The file is named log_ plus the 14-digit timestamp from this pattern, so exports
            // made in different seconds get different files.
            String str = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
            // Any file already under the same name is removed so the header starts a fresh file.
            FileUtil.deleteFile(file.getAbsolutePath() + "/log_" + str + ".csv");
            // The header row has four columns (login name, time, operation, detail) and is written
            // in GBK, like the data rows.
            FileUtil.append(file.getAbsolutePath() + "/log_" + str + ".csv", title,
                    "GBK");
            List<ManLog> list = (List<ManLog>) manLogMap.get("result");
            for (ManLog manLog : list) {
                // Fields holding a comma, quote or line break are quoted the CSV way.
                String line = StringEscapeUtils.escapeCsv(manLog.getLoginName()) + "," + DateUtil.formatDate(manLog.getTime(), "yyyy-MM-dd HH:mm:ss") +
                        "," + StringEscapeUtils.escapeCsv(manLog.getMemo()) + "," + StringEscapeUtils.escapeCsv(manLog.getDetail());

                // Each row is appended on its own. The time column is formatted but not escaped,
                // since this pattern yields no comma or quote.
                FileUtil.append(file.getAbsolutePath() + "/log_" + str + ".csv", line, "GBK");
            }
            String filePath = file.getAbsolutePath() + "/log_" + str + ".csv";
            if (file.exists()) {
                BufferedOutputStream bos = null;
                // The GB2312 content type and the file name bytes re-read as ISO-8859-1 put the
                // raw GB2312 bytes of the name into the Content-Disposition header.
                response.setContentType("application/x-msdownload;charset=GB2312");
                String isoFileNmae = new String(new File(filePath).getName().getBytes("gb2312"), "iso-8859-1");
                response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + "\"");
                FileInputStream fis = new FileInputStream(filePath);
                bos = new BufferedOutputStream(response.getOutputStream());
                // The file is copied in 4096-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[4096];
                int bytesRead;
                try {
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        bos.write(buffer, 0, bytesRead);
                    }
                } finally {
                    // Both streams are closed even when the copy fails.
                    fis.close();
                    bos.close();
                }

                List<String> targetNameList = new ArrayList<String>();
                // Builds one entry of the form startTm,,, then a label, startTm and a second
                // label, and exposes it as targetNameList; nothing in this handler reads it back.
                String detail = startTm + ",,," + PropertiesTools.getLangProperties("log_import", PropertiesTools.getConfigProperties("langType"))
                        + startTm
                        + PropertiesTools.getLangProperties("manLog", PropertiesTools.getConfigProperties("langType"));
                targetNameList.add(detail);
                request.setAttribute("targetNameList", targetNameList);

                File oldfile = new File(filePath);
                if (oldfile.exists()) {
                    //下载完成后删除生成的日志文件
                    oldfile.delete();
                }
            }
            else {
                // The failure message goes out as GBK bytes in the response body.
                ServletOutputStream out = response.getOutputStream();
                out.write("文件生成失败".getBytes("gbk"));
            }
        } catch (Exception e) {
            // Failures are only printed, so the client gets whatever part of the response was
            // already written.
            e.printStackTrace();
        }
    }

    /**
     * 跳转到删除用户日志页面
     *
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/delManLogPage")
    public String delManLogPage(HttpServletRequest request, HttpServletResponse response, Form form) {
        return "forward:/manlog/delManLogPage.jsp";
    }

    @RequestMapping(value = "/downLoadManLogPage")
    public String downLoadManLogPage(HttpServletRequest request, HttpServletResponse response, Form form) {
        // The page receives the current year and month, formatted as yyyy-MM.
        java.sql.Date current = new java.sql.Date(System.currentTimeMillis());
        String currentDate = DateUtil.formatDate(current, "yyyy-MM");
        request.setAttribute("currentDate", currentDate);
        return "forward:/manlog/downLoadManLogPage.jsp";
    }

    /**
     * 删除用户日志
     *
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/delManLog")
    public void delManLog(HttpServletRequest request, HttpServletResponse response, Form form) {
        // deleteManLog gets delType unchanged. The labels below read 1 as one month, 2 as three
        // months, 3 as half a year and 4 as one year, and any other value as one month.
        String delType = request.getParameter("delType");
        try {
            if (!StringUtil.isEmpty(delType)) {
                manLogService.deleteManLog(delType);
                List<String> targetNameList = new ArrayList<String>();
                // The label starts with three commas and the user-log text, then the period, then
                // the before and manLog texts. For delType 3 it reads userLog2, halfyear, before,
                // manLog in turn.
                String dateStr = ",,," + (PropertiesTools.getLangProperties("userLog2", PropertiesTools.getConfigProperties("langType")));
                if (delType != "") {
                    if (delType.equals("1")) {
                        dateStr += PropertiesTools.getLangProperties("onemonth", PropertiesTools.getConfigProperties("langType"));
                    }
                    else if (delType.equals("2")) {
                        dateStr += PropertiesTools.getLangProperties("threemonth", PropertiesTools.getConfigProperties("langType"));
                    }
                    else if (delType.equals("3")) {
                        dateStr += PropertiesTools.getLangProperties("halfyear", PropertiesTools.getConfigProperties("langType"));
                    }
                    else if (delType.equals("4")) {
                        dateStr += PropertiesTools.getLangProperties("oneyear", PropertiesTools.getConfigProperties("langType"));
                    }
                    else {
                        dateStr += PropertiesTools.getLangProperties("onemonth", PropertiesTools.getConfigProperties("langType"));
                    }
                    dateStr += PropertiesTools.getLangProperties("before", PropertiesTools.getConfigProperties("langType")) +
                            PropertiesTools.getLangProperties("manLog", PropertiesTools.getConfigProperties("langType"));
                }
                targetNameList.add(dateStr);
                request.setAttribute("targetNameList", targetNameList);
            }
            // The client receives 1 whenever no IOException occurs, including when delType is
            // empty and nothing was deleted. Only IOException is caught, so other exceptions leave
            // the handler.
            response.getWriter().print("1");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空全部用户日志
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "/delAllLogs")
    public void delAllUserLogs(HttpServletRequest request, HttpServletResponse response, Form form) {
        try {
            // rowIndex stays 1, so the response is 1 whatever number of rows was removed.
            Integer rowIndex = 1;
            Integer rows = manLogService.deleteAllUserLogs();
            // An audit entry is saved only when at least one row was removed.
            if (rows > 0) {
                //记录系统日志--清空用户日志
                String logStr = PropertiesTools.getLangProperties("clearallman", PropertiesTools.getConfigProperties("langType"));
                String delStr = PropertiesTools.getLangProperties("userLog2", PropertiesTools.getConfigProperties("langType"));
                ManLog manLog = new ManLog();
                // The principal must be this application's User. The entry records that user's
                // login name, the current time and the client address.
                User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
                manLog.setLoginName(user.getLoginName());
                manLog.setTime(new Date());
                manLog.setIpAddr(request.getRemoteAddr());
                manLog.setMemo(delStr);
                manLog.setDetail(logStr);
                logConfigService.saveMainLog(manLog);
            }
            response.getWriter().print(rowIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a header-only log.csv with six columns into the log directory and prints the
     * directory path. It is separate from the four-column export in downloadLog.
     */
    public static void main(String[] args) {
        // 生成CSV文件
        File file = new File(PropertiesTools.getPathTypeByConfigProperties("logFilePath"));
        if (!file.exists()) {
            file.mkdirs();
        }
        System.out.println(file.getAbsolutePath());
        String langType = PropertiesTools.getConfigProperties("langType");
        String title = PropertiesTools.getLangProperties("title_login_user", langType) + "," + PropertiesTools
                .getLangProperties("title_time", langType) + "," + PropertiesTools.getLangProperties("title_operate", langType) +
                "," + PropertiesTools.getLangProperties("title_user_team", langType) + "," + PropertiesTools
                .getLangProperties("title_team_res", langType) + "," + PropertiesTools
                .getLangProperties("title_permission", langType);
        FileUtil.deleteFile(file.getAbsolutePath() + "/log.csv");
        FileUtil.append(file.getAbsolutePath() + "/log.csv", title, "GBK");
    }
}
