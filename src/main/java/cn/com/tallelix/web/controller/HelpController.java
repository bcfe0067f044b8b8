/*
 * Serves the help and about pages, streams three downloadable files, and changes the web server
 * port. The page handlers forward to fixed JSPs, and the about page is also given licence data
 * read from AuthorizeService. Each download handler looks up a file name in the config properties,
 * resolves it inside the web application and copies it to the response; if the file is missing,
 * nothing is written. The port handler checks the requested port against the port already in the
 * server config file. It may then rewrite that file, save an operation log and restart the server,
 * and it reports a numeric result code to the page. All handlers catch exceptions and print the
 * stack trace instead of failing the request.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.HelperComm;
import base.UdpReceive;
import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.AuthorizeService;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 帮助与关于页面控制层
 * 
 */
@Controller
@RequestMapping("/help")
public class HelpController {
  @Resource
  private CacheService cacheService;// 缓存处理

  @Resource
  private AuthorizeService authorizeService;

  @Resource
  private LogConfigService logConfigService;// 系统日志管理

  /**
   * Plain forward; no model data is set for this page.
   */
  @RequestMapping("/databak")
  public String dataBak() {
    return "forward:/help/databak.jsp";

  }

  @RequestMapping("/helputr")
  public String utrHelp() {
    return "forward:/help/utrhelp.jsp";

  }

  @RequestMapping("/helpsys")
  public String sysHelp() {
    return "forward:/help/syshelp.jsp";

  }

  @RequestMapping("/helpsysset")
  public String sysSetHelp() {
    return "forward:/help/syssethelp.jsp";
  }

  /**
   * Sets four licence attributes on the request from the single Authorize record. Type 1 exposes
   * the key ID, user limit and days left. Type 2 gives the limit and days but an empty key ID. Any
   * other type, or a null record, gives an empty key and zeros. If an exception occurs, the
   * attributes may be missing, but the page is still forwarded.
   */
  @RequestMapping("/abouthelp")
  public String aboutHelp(HttpServletRequest request, HttpServletResponse response, Form form) {

    try {
      Authorize model = this.authorizeService.getAuthByKeyId();
      String keyID = "";
      int userLimit = 0;
      int leftDay = 0;
      int authType = 0;
      // With no record, the defaults declared above are published unchanged.
      if (model != null) {
        if (model.getAuthType() == 1) {
          keyID = model.getKeyID();
          userLimit = model.getUserLimit();
          leftDay = model.getDayLeft();
          authType = 1;
        } else if (model.getAuthType() == 2) {
          keyID = "";
          userLimit = model.getUserLimit();
          leftDay = model.getDayLeft();
          authType = 2;
        } else {
          keyID = "";
          userLimit = 0;
          leftDay = 0;
          authType = 0;
        }
      }
      request.setAttribute("keyId", keyID);
      request.setAttribute("userLimit", userLimit);
      request.setAttribute("leftDay", leftDay);
      request.setAttribute("authType", authType);
      request.setAttribute("rVersion", GlobalCache.systemVersion);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "forward:/help/abouthelp.jsp";
  }

  /**
   * The file name comes from the config key helpName and is resolved against the servlet context.
   * The file is copied in 4096-byte chunks, and when it does not exist the response is left empty
   * with no status set.
   */
  @RequestMapping("/downhelp")
  public void downLoadHelp(HttpServletRequest request, HttpServletResponse response) {
    try {
      String name = PropertiesTools.getConfigProperties("helpName");
      String filePath = request.getSession().getServletContext().getRealPath(name);
      File file = new File(filePath);
      if (file.exists()) {
        BufferedOutputStream bos = null;
        FileInputStream fis = null;
        response.setContentType("application/x-msdownload;charset=GB2312");
        // Encodes the name as GB2312 bytes and rebuilds it as ISO-8859-1, one character per byte.
        // The bytes then pass through the header unchanged, so a client that reads the header as
        // GB2312 sees the original Chinese characters.
        String isoFileNmae = new String(new File(filePath).getName().getBytes("gb2312"),
            "iso-8859-1");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + ("\""));
        fis = new FileInputStream(filePath);
        bos = new BufferedOutputStream(response.getOutputStream());
        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        // The finally block closes both streams even when a read or write throws; closing bos also
        // flushes the last buffered chunk.
        try {
          while ((bytesRead = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, bytesRead);
          }
        } finally {
          fis.close();
          bos.close();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same streaming as the help download, but the file name comes from the config key dlclient.
   */
  @RequestMapping("/downRiClient")
  public void downLoadClient(HttpServletRequest request, HttpServletResponse response) {
    try {
      String name = PropertiesTools.getConfigProperties("dlclient");
      String filePath = request.getSession().getServletContext().getRealPath(name);
      File file = new File(filePath);
      if (file.exists()) {
        BufferedOutputStream bos = null;
        FileInputStream fis = null;
        response.setContentType("application/x-msdownload;charset=GB2312");
        String isoFileNmae = new String(new File(filePath).getName().getBytes("gb2312"),
            "iso-8859-1");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + ("\""));
        fis = new FileInputStream(filePath);
        bos = new BufferedOutputStream(response.getOutputStream());
        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        try {
          while ((bytesRead = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, bytesRead);
          }
        } finally {
          fis.close();
          bos.close();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same streaming as the help download, but the file name comes from the config key
   * dlPhoneClient.
   */
  @RequestMapping("/downPhoneClient")
  public void downRCPhoneClient(HttpServletRequest request, HttpServletResponse response) {
    try {
      String name = PropertiesTools.getConfigProperties("dlPhoneClient");
      String filePath = request.getSession().getServletContext().getRealPath(name);
      File file = new File(filePath);
      if (file.exists()) {
        BufferedOutputStream bos = null;
        FileInputStream fis = null;
        response.setContentType("application/x-msdownload;charset=GB2312");
        String isoFileNmae = new String(new File(filePath).getName().getBytes("gb2312"),
            "iso-8859-1");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + ("\""));
        fis = new FileInputStream(filePath);
        bos = new BufferedOutputStream(response.getOutputStream());
        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        try {
          while ((bytesRead = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, bytesRead);
          }
        } finally {
          fis.close();
          bos.close();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Prints one result code for the page. 0 means nothing was saved, 1 means saved and restarted, 2
   * means the port is taken by something else, 3 means the port is unchanged, and 4 means saved
   * but the restart failed.
   */
  @RequestMapping("/saveport")
  public void ExchangeWebPort(HttpServletRequest request, HttpServletResponse response, Form form) {
    // Stays 0 when portid is empty, when the port is free but no config path is found, or when
    // editing the file fails.
    int rowindex = 0;
    boolean flag = false;// 接收端口是否可用
    ManLog manLog = new ManLog();
    String sOpName = PropertiesTools.getLangProperties("extenset",
        PropertiesTools.getConfigProperties("langType"));// 配置
    String sOption = PropertiesTools.getLangProperties("saveOptions",
        PropertiesTools.getConfigProperties("langType"));// 保存选项
    String detail = "";
    // Read outside the try block, so a failure here is not caught by the handler.
    User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    try {
      String portId = ParamUtils.getParameter(request, "portid", null);

      if (!StringUtils.isEmpty(portId)) {
        // A non-numeric portid throws here; the catch block then prints the stack trace and no
        // code is written to the response.
        Integer portNum = new Integer(portId);
        flag = HelperComm.CheckPortUsed(portNum);// 判断端口portNum是否被占用

        Authorize model = this.authorizeService.getAuthByKeyId();
        // Requires a non-null Authorize record, because its server path locates the config file
        // that holds the current port.
        String xmlPath = HelperComm.getServerPath(model.getServerPath());
        // An occupied port may be the server's own port. With 8080 configured, a request for 8080
        // gives 3, while a busy 8081 gives 2.
        if (flag) {// 端口被占用
          if (!StringUtils.isEmpty(xmlPath)) {
            String oldPort1 = HelperComm.getPort(xmlPath);
            if (oldPort1.equals(portId)) {// 相同端口
              rowindex = 3;// 页面提示类型 3：端口未变
            } else {// 与旧端口不同
              rowindex = 2;// 页面提示类型 2: 端口被占用
            }
          } else {// 配置文件地址为空
            rowindex = 2;// 页面提示类型 2: 端口被占用
          }
        } else {// 端口可用
          if (!StringUtils.isEmpty(xmlPath)) {
            String oldPort = HelperComm.getPort(xmlPath);
            // Compares the parsed number, not the raw text. A request of "08080" becomes "8080"
            // and matches a configured 8080.
            if (oldPort.equals(portNum + "")) {// 与旧端口相同
              rowindex = 3;// 页面提示类型 3：端口未变
            } else {// 正常保存时
              boolean flag2 = HelperComm.EditPort(xmlPath, portNum + "");
              if (flag2) {// 配置文件更改成功
                String sysInfo = "";
                // Picks the service name passed to RestarServer: "RichTomcat6" on Windows,
                // "tomcat" on other systems, and empty when os.name is not set.
                if (StringUtils.isNotEmpty(System.getProperty("os.name"))) {
                  if (System.getProperty("os.name").startsWith("Windows")) {
                    sysInfo = "RichTomcat6";
                  } else {
                    sysInfo = "tomcat";
                  }
                } else {
                  sysInfo = "";
                }
                detail += PropertiesTools.getLangProperties("log_edit",
                    PropertiesTools.getConfigProperties("langType")) + sOpName + ":"
                    + PropertiesTools.getLangProperties("webclient_setting",
                        PropertiesTools.getConfigProperties("langType"));
                // 记入日志
                manLog.setLoginName(user.getLoginName());// 登录名
                String ip = HelperComm.getIpByClient(request.getRemoteAddr());
                manLog.setIpAddr(ip);// IP地址
                manLog.setTime(new Date());// 操作时间
                manLog.setMemo(sOption);// 动作
                manLog.setDetail(detail);// 详细
                manLog.setMenuId(0);
                // The log is saved before the restart, so the change is recorded even when the
                // restart later fails and code 4 is returned.
                this.logConfigService.saveMainLog(manLog);// 增加记录
                int tRow = UdpReceive.RestarServer(sysInfo);
                // A return of 0 from the restart maps to code 1; any other value maps to 4.
                if (tRow == 0) {
                  rowindex = 1;// 页面提示类型 1: 保存成功
                } else {
                  rowindex = 4;// 页面提示类型 4：配置成功,服务器重启失败
                }
              } else {
                rowindex = 0;// 页面提示类型 0: 保存失败
              }
            }
          }
        }
      }
      response.getWriter().print(rowindex);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
