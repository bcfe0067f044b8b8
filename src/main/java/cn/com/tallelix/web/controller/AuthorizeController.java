/*
 * Serves the license and registration pages under /authlock and exposes the upload methods through
 * DWR as the script object authlock. Most handlers load the current Authorize record from
 * AuthorizeService. They then either forward to a JSP with that record as a request attribute, or
 * print a short code or comma-separated string. Key data, whether uploaded or posted as Base64, is
 * written as DssKey.dat inside the server directory recorded on that record, and getFilePath
 * supplies the separator. Servlet handlers print and swallow exceptions, so a failure before the
 * final print leaves the body empty.
 */
package cn.com.tallelix.web.controller;

import base.UdpReceive;
import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.RegInfo;
import cn.com.tallelix.service.AuthorizeService;
import cn.com.tallelix.service.UserService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.castor.core.util.Base64Decoder;
import org.directwebremoting.annotations.Param;
import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.annotations.RemoteProxy;
import org.directwebremoting.spring.SpringCreator;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;


/**
 * 获取注册授权信息
 * 
 * @ClassName: AuthorizeController
 */
@Controller
@RequestMapping("/authlock")
@RemoteProxy(creator = SpringCreator.class, creatorParams = @Param(name = "beanName", value = "authorizeController"), name = "authlock")
public class AuthorizeController {

	@Resource
	private AuthorizeService authorizeService;

	@Resource
	private UserService userService;

	/**
	 * Used only by the restart handler to log the service command output.
	 */
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * 获取注册天数
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("/getAuthLock")
	public void getAuthLock(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Reply is "type,daysLeft,userLimit". Type 1 with 30 days gives "1,30,0", and type 2
			// with 30 days and 100 users gives "2,30,100". Type 0, an unknown type or no record
			// gives "0,0,0".
			Authorize model = authorizeService.getAuthByKeyId();
			String msg = "";
			if (!(model == null)) {
				if (model.getAuthType() == 0) {
					msg = "0,0,0";
				} else if (model.getAuthType() == 1) {
					msg = "1," + model.getDayLeft() + ",0";
				} else if (model.getAuthType() == 2) {
					msg = "2," + model.getDayLeft() + "," + model.getUserLimit();
				} else {
					msg = "0,0,0";
				}
			} else {
				msg = "0,0,0";
			}
			response.getWriter().print(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 显示注册授权
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/authRegBox")
	public String showAuthReg(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			// If loading fails, the trace is printed and the page is still forwarded without the
			// attribute.
			Authorize model = authorizeService.getAuthByKeyId();
			request.setAttribute("authorize", model);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/authlock/authReg.jsp";
	}

	/**
	 * 展示延时到期的企业信息
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/delayDate")
	public String showDelayPage(HttpServletRequest request, HttpServletResponse response) {
		try {
			Authorize model = authorizeService.getAuthByKeyId();
			// Registration info is found by the current authorization's server ID. With no record,
			// model is null and this call throws, so the page is forwarded with neither attribute
			// set.
			RegInfo info = authorizeService.GetModelByServerID(model.getServerID());
			request.setAttribute("authorize", model);
			request.setAttribute("rlist", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/authlock/delayDate.jsp";
	}

	/**
	 * 弹出文件导入框
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/importFile")
	public String showImportFileBox(HttpServletRequest request, HttpServletResponse response) {
		try {
			Authorize model = authorizeService.getAuthByKeyId();
			request.setAttribute("authorize", model);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/authlock/importFile.jsp";
	}

	/**
	 * 首次打开页面
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/fpg")
	public String showFirstPage(HttpServletRequest request, HttpServletResponse response) {
		return "forward:/authlock/fpg.jsp";
	}

	/**
	 * 设备名 获取用户数(判断用户是否超限)
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("/getUserLimit")
	public void getUserLimitCount(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Prints 1 while the user count is below the licensed limit and 0 once it reaches it;
			// limit 10 with 10 users prints 0. Both authorization types use the same test, and no
			// record prints 0.
			int userCount = userService.getAllUserCount();
			Authorize model = authorizeService.getAuthByKeyId();
			int rowIndex = 0;

			if (!(model == null)) {
				if (model.getAuthType() == 1) {
					if (model.getUserLimit() <= userCount) {
						rowIndex = 0;
					} else {
						rowIndex = 1;
					}
				} else {
					if (model.getUserLimit() <= userCount) {
						rowIndex = 0;
					} else {
						rowIndex = 1;
					}
				}
			} else {
				rowIndex = 0;
			}
			response.getWriter().print(rowIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断新增用户是否容许导入
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("/getUsersLimit")
	public void getUsersLimit(HttpServletRequest request, HttpServletResponse response) {
		try {
			// cursize is the number of users to be added; an empty value counts as 0.
			String curCount = ParamUtils.getParameter(request, "cursize", null);
			int curUserCount = 0;
			if (!curCount.isEmpty()) {
				curUserCount = Integer.parseInt(curCount);
			}
			int userCount = userService.getAllUserCount();
			Authorize model = authorizeService.getAuthByKeyId();
			int curAllUser = curUserCount + userCount;
			// Reply is "1,0" when existing plus new users fit the limit, otherwise "0,remaining".
			// For example, limit 100 with 90 existing users and cursize 20 gives 110, so the reply
			// is "0,10". Being already over the limit, or having no record, gives "0,0".
			String rowIndex = "0,0";
			if (!(model == null)) {
				if (model.getAuthType() == 1) {
					int userLimit = model.getUserLimit();
					if (userCount <= userLimit) {
						if (userLimit >= curAllUser) {
							rowIndex = "1,0";
						} else {
							int leftCount = userLimit - userCount;
							rowIndex = "0," + leftCount;
						}
					} else {
						rowIndex = "0,0";
					}
				} else {
					int userLimit = model.getUserLimit();
					if (userCount <= userLimit) {
						if (userLimit >= curAllUser) {
							rowIndex = "1,0";
						} else {
							int leftCount = userLimit - userCount;
							rowIndex = "0," + leftCount;
						}
					} else {
						rowIndex = "0,0";
					}
				}
			} else {
				rowIndex = "0,0";
			}
			response.getWriter().print(rowIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新系统授权码 更新系统关联的序列号
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("/upSysCode")
	public void upSystemFile(HttpServletRequest request, HttpServletResponse response) {
		try {
			// sjqm carries the Base64 key content and spath the server directory; nothing is
			// printed when spath is empty.
			String jqm = ParamUtils.getParameter(request, "sjqm", null);
			String serverPath = ParamUtils.getParameter(request, "spath", null);
			String outHtml = "";
			int rowIndex = 0;
			if (!serverPath.isEmpty()) {
				String fileName = "DssKey.dat";
				File file = new File(serverPath);
				// Targets DssKey.dat directly inside spath; spath /opt/rfs gives
				// /opt/rfs/DssKey.dat.
				String sPath = getFilePath(serverPath) + fileName;
				Authorize model = authorizeService.getAuthByKeyId();
				// Writes only when spath exists and has the same canonical location as the
				// recorded server path; any other posted path is ignored.
				if (file.exists() && isServerPath(model, file)) {
					outHtml = jqm;
					byte[] bt = null;
					bt = Base64Decoder.decode(outHtml);
					FileOutputStream fop = null;
					File ioFile = new File(sPath);
					// Either branch creates or truncates the file, then writes the decoded bytes.
					if (!ioFile.exists()) {
						fop = new FileOutputStream(ioFile);
						fop.write(bt);
						fop.flush();
						fop.close();
					} else {
						fop = new FileOutputStream(ioFile);
						fop.write(bt);
						fop.flush();
						fop.close();
					}
				}
				// Prints 0 whether or not the file was written.
				response.getWriter().print(rowIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传脱机文件
	 * 
	 * @return
	 */
	@RemoteMethod
	public int uploadOffLineFile(InputStream uploadFile, String fileName) throws Exception {

		// Codes: 0 for an empty name or no recorded server path, 2 for a name other than
		// DssKey.dat (case-insensitive), and 3 when the recorded directory is missing. It stays 1
		// after writing, or when no stream is given.
		int rowIndex = 1;
		if (!(uploadFile == null)) {
			fileName = fileName.trim();
			if (!fileName.isEmpty()) {
				if (fileName.trim().toLowerCase().equals("dsskey.dat")) {
					Authorize model = authorizeService.getAuthByKeyId();
					if (!(model == null || model.getServerPath().isEmpty())) {
						String serverPath = model.getServerPath();
						String saveUrl = getFilePath(serverPath) + "DssKey.dat";
						File sPath = new File(serverPath);
						if (sPath.exists()) {
							File file = new File(saveUrl);
							// The buffer is sized by available() and filled by one read; either
							// branch truncates any existing file.
							if (!file.exists()) {
								int available = uploadFile.available();
								byte[] b = new byte[available];
								FileOutputStream foutput = new FileOutputStream(file);
								uploadFile.read(b);
								foutput.write(b);
								foutput.flush();
								foutput.close();
								uploadFile.close();
							} else {
								int available = uploadFile.available();
								byte[] b = new byte[available];
								FileOutputStream foutput = new FileOutputStream(file);
								uploadFile.read(b);
								foutput.write(b);
								foutput.flush();
								foutput.close();
								uploadFile.close();
							}
						} else {
							rowIndex = 3;
						}
					} else {
						rowIndex = 0;
					}
				} else {
					rowIndex = 2;
				}
			} else {
				rowIndex = 0;
			}
		}
		return rowIndex;
	}

	/**
	 * 上传脱机文件
	 * 
	 * @return
	 */
	@RemoteMethod
	public int relayReg(InputStream uploadFile, String fileName) throws Exception {

		// Same checks, codes and write as uploadOffLineFile, with the extra code 4 below.
		int rowIndex = 1;
		if (!(uploadFile == null)) {
			fileName = fileName.trim();
			if (!fileName.isEmpty()) {
				if (fileName.trim().toLowerCase().equals("dsskey.dat")) {
					Authorize model = authorizeService.getAuthByKeyId();
					if (!(model == null || model.getServerPath().isEmpty())) {
						String serverPath = model.getServerPath();
						String saveUrl = getFilePath(serverPath) + "DssKey.dat";
						File sPath = new File(serverPath);
						if (sPath.exists()) {
							File file = new File(saveUrl);
							if (!file.exists()) {
								int available = uploadFile.available();
								byte[] b = new byte[available];
								FileOutputStream foutput = new FileOutputStream(file);
								uploadFile.read(b);
								foutput.write(b);
								foutput.flush();
								foutput.close();
								uploadFile.close();
							} else {
								int available = uploadFile.available();
								byte[] b = new byte[available];
								FileOutputStream foutput = new FileOutputStream(file);
								uploadFile.read(b);
								foutput.write(b);
								foutput.flush();
								foutput.close();
								uploadFile.close();
							}
							int newCount = 0;
							// With a positive old limit, this waits 6 seconds and reloads the
							// authorization. A positive reloaded limit that differs from the old
							// one, such as 50 becoming 100, returns 4, while an unchanged 50
							// leaves 1. A zero old limit skips the wait.
							if (model.getUserLimit() > 0) {
								Thread.sleep(5000 + 1000);
								Authorize newModel = authorizeService.getAuthByKeyId();
								newCount = newModel.getUserLimit();
								if (!(newModel == null) && newModel.getUserLimit() > 0 && !(newModel.getUserLimit().intValue() == model.getUserLimit().intValue())) {
									rowIndex = 4;
								}
							}
						} else {
							rowIndex = 3;
						}
					} else {
						rowIndex = 0;
					}
				} else {
					rowIndex = 2;
				}
			} else {
				rowIndex = 0;
			}
		}
		return rowIndex;
	}

	/**
	 * 重启服务操作
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("/restartserver")
	public void RestartRFSServer(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Prints 0 after a Windows restart, the value returned by UdpReceive.RestarServer on other
		// systems, or 3 when os.name is empty.
		int rowindex = 0;
		try {
			BufferedReader in = null;
			Process p = null;
			String output = null;
			String sysInfo = "";

			if (StringUtils.isNotEmpty(System.getProperty("os.name"))) {
				if (System.getProperty("os.name").startsWith("Windows")) {
					String osName = System.getProperty("os.name");
					Runtime rt = Runtime.getRuntime();
					// Stops the rfs_serversrv service and logs each output line, decoded with the
					// charset codingBySystem gives for the OS name; reading to end of stream waits
					// for the command's output to finish.
					p = rt.exec("net stop rfs_serversrv");
					in = new BufferedReader(new InputStreamReader(p.getInputStream(), PropertiesTools.codingBySystem(osName)));
					output = null;
					logger.error("服务停止信息：");
					while ((output = in.readLine()) != null) {
						logger.error(output);
					}
					// Pauses 5 seconds between the stop and start commands.
					Thread.sleep(5000);
					p = rt.exec("net start rfs_serversrv");
					in = new BufferedReader(new InputStreamReader(p.getInputStream(), PropertiesTools.codingBySystem(osName)));
					logger.error("服务启动信息：");
					while ((output = in.readLine()) != null) {
						logger.error(output);
					}
				} else {
					sysInfo = "rfsserver";
					rowindex = UdpReceive.RestarServer(sysInfo);
				}
			} else {
				sysInfo = "";
				rowindex = 3;
			}

			response.getWriter().print(rowindex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断目录是否为系统记录的服务路径
	 * 
	 * @param model
	 * @param dir
	 * @return
	 */
	private boolean isServerPath(Authorize model, File dir) throws IOException {
		// A missing or empty recorded path never matches.
		if (model == null || model.getServerPath() == null || model.getServerPath().isEmpty()) {
			return false;
		}
		// Compares canonical forms, so /opt/rfs/../rfs and /opt/rfs match.
		return new File(model.getServerPath()).getCanonicalFile().equals(dir.getCanonicalFile());
	}

	/**
	 * 文件处理操作
	 * 
	 * @param path
	 * @return
	 */
	public String getFilePath(String path) {
		// Appends File.separator on non-Windows systems, so "/opt/rfs" becomes "/opt/rfs/". On
		// Windows, or when os.name is empty, a backslash is appended instead.
		String filepath = "";
		if (StringUtils.isNotEmpty(System.getProperty("os.name"))) {
			if (!System.getProperty("os.name").startsWith("Windows")) {
				filepath = path + File.separator;
			} else {
				filepath = path + "\\";
			}
		} else {
			filepath = path + "\\";
		}
		return filepath;
	}

	/**
	 * 获取文件路径
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("/getServerPath")
	public void getServerPath(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Prints 1 when the recorded server path exists on disk; otherwise, including with no
			// record or no path, it prints 0.
			Authorize model = authorizeService.getAuthByKeyId();
			int rowIndex = 0;
			if (model != null && !(model.getServerPath() == null)) {
				String serverPath = model.getServerPath();
				File file = new File(serverPath);
				if (file.exists()) {
					rowIndex = 1;
				} else {
					rowIndex = 0;
				}
			} else {
				rowIndex = 0;
			}
			response.getWriter().print(rowIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存注册信息
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("/setinfo")
	public void saveRegInfo(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Reads machine code, company name, address, contact, phone and e-mail. The first four
			// are trimmed and phone and mail are kept as sent; nothing is written to the response.
			String jqm = ParamUtils.getParameter(request, "ljqm", null);

			String comName = ParamUtils.getParameter(request, "lzcmc", null);

			String comAddr = ParamUtils.getParameter(request, "laddr", null);

			String contract = ParamUtils.getParameter(request, "llxr", null);

			String tel = ParamUtils.getParameter(request, "llxdh", null);

			String mail = ParamUtils.getParameter(request, "llxyx", null);

			RegInfo model = new RegInfo();
			model.setServerID(jqm.trim());
			model.setComName(comName.trim());
			model.setComAddr(comAddr.trim());
			model.setContact(contract.trim());
			model.setMail(mail);
			model.setTel(tel);

			authorizeService.SavaRegInfo(model);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
