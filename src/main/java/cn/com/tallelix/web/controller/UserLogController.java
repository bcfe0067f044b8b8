/*
 * Spring MVC controller under /userLog that lists, exports and deletes user operation log records,
 * handing the data work to UserLogService and to LogConfigService. The listing pages results into
 * request attributes and forwards to a JSP. The export writes a GBK CSV file into a configured
 * directory, streams it to the client and then removes it. The delete endpoints answer with a
 * plain body. All visible text, such as CSV headings, operation names and deletion notes, is
 * looked up from language properties using the configured langType.
 */
package cn.com.tallelix.web.controller;

import base.Pagination;
import base.util.DateUtil;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserLog;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.service.UserLogService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.FileUtil;
import com.individual.common.utils.ParamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.nutch.util.StringUtil;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 系统操作日志
 * 
 */
@Controller
@RequestMapping("/userLog")
public class UserLogController {
	@Resource
	private UserLogService userLogService;

	@Resource
	private LogConfigService logConfigService;

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * 日志列表
	 */
	@RequestMapping("/ajaxList")
	public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {

		try {
			// Page size is fixed at 16, and the service is given the offset and row limit that
			// Pagination derives from the request.
			Pagination pagination = new Pagination(request, 16);
			String startTm = ParamUtils.getParameter(request, "startTm", null);
			String endTm = ParamUtils.getParameter(request, "endTm", null);
			String userName = ParamUtils.getParameter(request, "userName", null);
			String selectOperationOption = ParamUtils.getParameter(request, "selectOperationOption", null);
			String filePath = ParamUtils.getParameter(request, "filePath", null);
			Map<String, Object> userLogMap = userLogService.getUserLogList(form.getUserLog(), startTm, endTm, userName,
					selectOperationOption, filePath, pagination.getOffset(), pagination.getMaxRow());

			// The service returns a map holding "count" (the total rows) and "result" (the current
			// page). If either key is missing or has the wrong type, the exception is logged and
			// the JSP is still forwarded without these attributes.
			int total = (Integer) userLogMap.get("count");
			pagination.setTotalRecord(total);
			List<UserLog> userLogList = (List<UserLog>) userLogMap.get("result");
			request.setAttribute("userLogList", userLogList);
			request.setAttribute("pagination", pagination);
		} catch (Exception e) {
			logger.error(e, e);
		}

		return "forward:/userlog/ajaxList.jsp";
	}

	/**
	 * 日志下载
	 */
	@RequestMapping("/downLoadUserLogPage")
	public String downLoadUserLogPage(HttpServletRequest request, HttpServletResponse response, Form form) {
		java.sql.Date current = new java.sql.Date(System.currentTimeMillis());
		// The page's default period is the current month formatted as year-month, for example a
		// value shaped like 2023-07.
		String currentDate = DateUtil.formatDate(current, "yyyy-MM");
		request.setAttribute("currentDate", currentDate);
		return "forward:/userlog/downLoadUserLogPage.jsp";
	}

	@RequestMapping("/downloadLog")
	public void downloadLog(HttpServletRequest request, HttpServletResponse response, Form form) {
		String startTm = ParamUtils.getParameter(request, "startTm", null);
		try {
			Map<String, Object> userLogMap = userLogService.downLoadManLogSql(startTm);
			// The export directory comes from configuration and is created on first use.
			File file = new File(PropertiesTools.getPathTypeByConfigProperties("logFilePath"));
			if (!file.exists()) {
				file.mkdirs();
			}
			String langType = PropertiesTools.getConfigProperties("langType");
			// The heading row is joined with plain commas and is not passed through escapeCsv,
			// unlike the login name and file path in the data rows.
			String title = PropertiesTools.getLangProperties("title_login_user", langType) + ","
					+ PropertiesTools.getLangProperties("title_time", langType) + ","
					+ PropertiesTools.getLangProperties("title_operate", langType) + ","
					+ PropertiesTools.getLangProperties("title_ip", langType) + ","
					+ PropertiesTools.getLangProperties("title_mac", langType) + ","
					+ PropertiesTools.getLangProperties("title_filePath", langType);
			// The file is named log_yyyyMMddHHmmss.csv. It is deleted before the first append so
			// that a second export within the same second starts from an empty file instead of
			// adding to the old one.
			String timeStamp = DateUtil.formatDate(new java.util.Date(), "yyyyMMddHHmmss");
			FileUtil.deleteFile(file.getAbsolutePath() + "/log_" + timeStamp + ".csv");
			FileUtil.append(file.getAbsolutePath() + "/log_" + timeStamp + ".csv", title, "GBK");
			List<UserLog> list = (List<UserLog>) userLogMap.get("result");
			for (UserLog userLog : list) {
				// Only the login name and file path are CSV-escaped. The operation code is shown
				// through the language key "userLog" plus the code, so operation 3 reads key
				// userLog3.
				String line = StringEscapeUtils.escapeCsv(userLog.getLoginName()) + "," + DateUtil.formatDate(userLog.getTime(), "yyyy-MM-dd HH:mm:ss")
						+ "," + PropertiesTools.getLangProperties("userLog" + userLog.getOperation(),
								PropertiesTools.getConfigProperties("langType"))
						+ "," + userLog.getIpAddr() + "," + userLog.getMac() + "," + StringEscapeUtils.escapeCsv(userLog.getFilePath());
				FileUtil.append(file.getAbsolutePath() + "/log_" + timeStamp + ".csv", line, "GBK");
			}
			String filePath = file.getAbsolutePath() + "/log_" + timeStamp + ".csv";
			// This tests the directory, not the CSV file, so after the writes above the download
			// branch is the one taken.
			if (file.exists()) {
				BufferedOutputStream bos = null;
				response.setContentType("application/x-msdownload;charset=GB2312");
				// The GB2312 bytes of the file name are re-read as ISO-8859-1 so that the raw
				// bytes pass unchanged through the Content-Disposition header.
				String isoFileNmae = new String(new File(filePath).getName().getBytes("gb2312"), "iso-8859-1");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + "\"");
				FileInputStream fis = new FileInputStream(filePath);
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] buffer = new byte[4096];
				int bytes = 0;
				while ((bytes = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, bytes);
				}
				// The streams are closed only when copying succeeds. If an exception occurs during
				// copying, it jumps to the catch, skipping these closes and the file deletion
				// below.
				fis.close();
				bos.close();
				List<String> targetNameList = new ArrayList<String>();
				// The audit text is startTm, then three empty comma-separated fields, then the
				// localized import label, startTm again, and the localized log name.
				String detail = startTm + ",,," + PropertiesTools.getLangProperties("log_import",
						PropertiesTools.getConfigProperties("langType")) + startTm
						+ PropertiesTools.getLangProperties("userLog", PropertiesTools.getConfigProperties("langType"));
				targetNameList.add(detail);
				request.setAttribute("targetNameList", targetNameList);
				// The temporary CSV is removed once it has been sent, so none are left in the
				// export directory.
				File oldfile = new File(filePath);
				if (oldfile.exists()) {
					oldfile.delete();
				}
			} else {
				ServletOutputStream out = response.getOutputStream();
				// The fallback message is encoded in GBK to match the content type used for
				// downloads.
				out.write("文件生成失败".getBytes("gbk"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除操作日志
	 */
	@RequestMapping("/delUserLogPage")
	public String delUserLogPage(HttpServletRequest request, HttpServletResponse response, Form form) {
		return "forward:/userlog/delUserLogPage.jsp";
	}

	@RequestMapping("/delUserLog")
	public void delUserLog(HttpServletRequest request, HttpServletResponse response, Form form) {
		// delType 1 through 4 choose the one month, three months, half year and one year labels.
		// Any other non-empty value gets the one-month label, while the service still receives the
		// raw value.
		String delType = request.getParameter("delType");
		try {
			if (!StringUtil.isEmpty(delType)) {
				userLogService.deleteUserLog(delType);
				List<String> targetNameList = new ArrayList<String>();
				String dateStr = ",,," + PropertiesTools.getLangProperties("userLog2",
						PropertiesTools.getConfigProperties("langType"));
				if (!delType.equals("")) {
					if (delType.equals("1")) {
						dateStr += PropertiesTools.getLangProperties("onemonth",
								PropertiesTools.getConfigProperties("langType"));
					} else if (delType.equals("2")) {
						dateStr += PropertiesTools.getLangProperties("threemonth",
								PropertiesTools.getConfigProperties("langType"));
					} else if (delType.equals("3")) {
						dateStr += PropertiesTools.getLangProperties("halfyear",
								PropertiesTools.getConfigProperties("langType"));
					} else if (delType.equals("4")) {
						dateStr += PropertiesTools.getLangProperties("oneyear",
								PropertiesTools.getConfigProperties("langType"));
					} else {
						dateStr += PropertiesTools.getLangProperties("onemonth",
								PropertiesTools.getConfigProperties("langType"));
					}
					dateStr += PropertiesTools.getLangProperties("before",
							PropertiesTools.getConfigProperties("langType"))
							+ PropertiesTools.getLangProperties("userLog",
									PropertiesTools.getConfigProperties("langType"));
				}
				targetNameList.add(dateStr);
				request.setAttribute("targetNameList", targetNameList);
			}
			// "1" is written whether or not a deletion was requested. Only an IOException is
			// caught here.
			response.getWriter().print("1");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 清空操作日志

	@RequestMapping("/delAllLogs")
	public void delAllUserLogs(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			// The response is always 1, whatever number of rows was deleted.
			Integer rowIndex = 1;
			Integer rows = userLogService.deleteAllUserLogs();
			// A management log entry is saved only when at least one row was removed.
			if (rows.intValue() > 0) {
				String logStr = PropertiesTools.getLangProperties("clearall",
						PropertiesTools.getConfigProperties("langType"));
				String delStr = PropertiesTools.getLangProperties("userLog2",
						PropertiesTools.getConfigProperties("langType"));
				// 保存清空日志信息
				ManLog manLog = new ManLog();
				// This assumes an authenticated session whose principal is a User. Otherwise the
				// cast or lookup throws, and the catch only prints the trace, leaving the response
				// body empty.
				User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				manLog.setLoginName(user.getLoginName());
				manLog.setTime(new java.util.Date());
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

}
