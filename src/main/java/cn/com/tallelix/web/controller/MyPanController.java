/*
 * Serves the web file-storage pages under /pan: directory create, rename and delete, chunked
 * upload, access checks, single or zipped downloads, password change, and file history listing,
 * download and restore. Most handlers URL-decode request parameters, normalize slashes by
 * HelperComm.getServerVersion(), prefix the HelperComm.getSymbolByServer() separator, and send the
 * path with the login name to an OperUdpReceive call whose integer status is printed to the
 * response. Root-folder types and rights come from GlobalCache.ecrootitemList and
 * GlobalCache.shareMap, whose keys look like owner&&&&&&path&&&###target. Download and history
 * handlers map display paths onto local directories under the configured default resource path.
 */
package cn.com.tallelix.web.controller;

import base.GetDirUdpReceive;
import base.GlobalCache;
import base.HelperComm;
import base.OperUdpReceive;
import base.util.DateUtil;
import base.util.FileUtil;
import base.util.MD5Encryption;
import base.util.PoUtil;
import base.util.StringUtils;

import cn.com.tallelix.po.ECDIRDATA;
import cn.com.tallelix.po.ECDOWNLOADFILE;
import cn.com.tallelix.po.ECLOUDFILEINFO;
import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.po.MShare;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.HelpService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Handlers read the logged-in User from the Spring Security context. Handlers that return a view
 * name forward to JSPs under /mypan, while void handlers write a short status code or a path
 * straight to the response writer.
 */
@Controller
@RequestMapping(value = "/pan")
public class MyPanController {

	/**
	 * Source of the Options read by the history handlers; the other handlers read Options through
	 * helpService instead.
	 */
	@Resource
	private CacheService cacheService;

	/**
	 * Supplies Options plus the user, team and resource lookups used for quotas, team permissions
	 * and password checks.
	 */
	@Resource
	private HelpService helpService;
	/**
	 * Used only by restore to log failures; the other handlers print stack traces.
	 */
	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * 显示数据目录
	 * @param response
	 * @param request
	 * @param form
	 * @return
	 */
	@RequestMapping(value = "/index")
	public String MyPan(HttpServletResponse response, HttpServletRequest request,Form form) {

		// Sets the seletedTop request attribute to "0" before rendering mypan/index; no directory
		// data is loaded by this handler.
		try {
			request.setAttribute("seletedTop", "0");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "mypan/index";
	}

	/**
	 * 创建目录
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping(value = "/newdir")
	public String newDirs(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		// No parameters are read; the form page is rendered as is.
		return "forward:/mypan/newdir.jsp";
	}

	/**
	 * 修改目录
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping(value = "/editdir")
	public String editDirs(HttpServletRequest request,
			HttpServletResponse response, Form form) {

		try {
			// oriname may hold several comma-separated, URL-encoded paths, and the loop keeps only
			// the last non-empty one, so "a%2Fb,c%2Fd" gives OriPath "c/d" and oriFileName "d". An
			// empty oriname forwards to the page with no attributes set.
			String oriFileName = ParamUtils.getParameter(request, "oriname",
					null);
			String fileType = ParamUtils.getParameter(request, "hft", null);

			String oriName = "";
			String oriPath = "";

			if (StringUtils.isEmpty(oriFileName))
				return "forward:/mypan/editdir.jsp";

			String[] arrSelected = oriFileName.split(",");
			for (int i = 0; i < arrSelected.length; i++) {
				if (!StringUtils.isEmpty(arrSelected[i])) {
					oriName = java.net.URLDecoder.decode(arrSelected[i], "UTF-8");
					oriPath = oriName;
					int pos = oriName.lastIndexOf("/");
					// The test is pos > 0 rather than >= 0, so a path whose only slash is at the
					// start, such as "/x", keeps that slash in the displayed name.
					if (pos > 0)
						oriName = oriName.substring(pos + 1);
				}
			}
			// The raw hft value is exposed as fpath; /moddir treats an fp value of "1" as a file
			// whose extension must be kept.
			request.setAttribute("fpath", fileType);
			request.setAttribute("OriPath", oriPath);
			request.setAttribute("oriFileName", oriName);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "forward:/mypan/editdir.jsp";
	}

	/**
	 * 发起修改目录请求
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping(value = "/moddir")
	public void modifyDirs(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		try {
			// nfn is the new relative path and ofn the original one, both URL-encoded; if either
			// is empty after decoding the request ends without output.
			String symbolWL = HelperComm.getSymbolByServer();
			String newFileName = ParamUtils.getParameter(request, "nfn", null);
			String oriPath = ParamUtils.getParameter(request, "ofn", null);
			String fileType = ParamUtils.getParameter(request, "fp", null);

			newFileName = java.net.URLDecoder.decode(newFileName, "UTF-8");
			oriPath = java.net.URLDecoder.decode(oriPath, "UTF-8");
			if (StringUtils.isEmpty(newFileName)
					|| StringUtils.isEmpty(oriPath))
				return;
			// Undoes the client's escaping of single quotes, turning \' back into ', so the path
			// matches the stored name.
			oriPath = oriPath.replace("\\'", "'");

			// Doubled slashes are first collapsed into one backslash, then each remaining slash
			// becomes the server separator; with separator "\" the input "a//b/c" turns into
			// "a\b\c".
			newFileName = newFileName.replace("//", "\\");
			newFileName = newFileName.replace("/", symbolWL);

			oriPath = oriPath.replace("//", "\\");
			oriPath = oriPath.replace("/", symbolWL);

			// Files (fp "1") keep their original extension before the rename is sent; both paths
			// get a leading separator so they are rooted like the other cloud paths.
			newFileName=getPathAndHouZhui(oriPath,newFileName,fileType);
			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			String userName = HelperComm.getLoginName(user.getLoginName());
			int rowsIndex = OperUdpReceive.FileRename(userName, symbolWL
					+ newFileName, symbolWL + oriPath);
			// Prints the FileRename status unchanged for the client to interpret.
			response.getWriter().print(rowsIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 修改文件时判断其后缀名，防止后缀名不存在，将其后缀名加上防止用户更改文件后缀名
	 * @param oriPath 原路径
	 * @param newFileName 新文件名
	 * @param fileType 文件类型
	 * @return
	 */
	private String getPathAndHouZhui(String oriPath, String newFileName,String fileType) {
		String newPath="";
		// lastPot is the index of the original's last dot only when that dot comes after the last
		// separator, so a dot in a directory name, as in "\v1.0\readme", is ignored and gives -1.
		int lastPot=oriPath.lastIndexOf(".")>oriPath.lastIndexOf(HelperComm.getSymbolByServer())?oriPath.lastIndexOf("."):-1;
		// Only type "1" entries are checked; for any other type the new name is returned
		// unchanged. fileType must not be null because equals is called on it.
		if(fileType.equals("1")){
			String houzhui="";
			if(lastPot>0){
				houzhui=oriPath.substring(lastPot+1);
			}
			int lastNewPot=newFileName.lastIndexOf(".");
			String newhouzhui="";
			if(lastNewPot>0){
				newhouzhui=newFileName.substring(lastNewPot+1);
			}
			
			// Example: original "\docs\report.txt" and new name "summary" give houzhui "txt" and
			// newhouzhui "", so the result is "summary.txt". A new name "summary.txt", or an
			// original with no extension, is returned as given, while "summary.pdf" becomes
			// "summary.pdf.txt".
			if(houzhui.equals(newhouzhui)||houzhui.isEmpty()){
				newPath=newFileName;
			}else{
				newFileName=newFileName+"."+houzhui;
				newPath=newFileName;
			}
			
		}else{
			newPath=newFileName;
		}
		return newPath;
	}

	/**
	 * 处理创建目录的请求
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping(value = "/dealnew")
	public void dealNewOpertion(HttpServletRequest request,
			HttpServletResponse response, Form form) {

		try {
			// fn is the new directory name and fp the parent display path; both are URL-decoded,
			// and an empty value ends the request without output.
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();

			String fileName = ParamUtils.getParameter(request, "fn", "");
			String filePath = ParamUtils.getParameter(request, "fp", "");

			fileName = java.net.URLDecoder.decode(fileName, "UTF-8");
			filePath = java.net.URLDecoder.decode(filePath, "UTF-8");
			if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(filePath))
				return;

			// Normalizes slashes to the server style: with the flag set "/" becomes "\", otherwise
			// "\" becomes "/". The separator is then prefixed, so "我的数据/docs" becomes "\我的数据\docs"
			// when the separator is "\".
			if (flag) {
				filePath = filePath.replace("/", "\\");
			} else {
				filePath = filePath.replace("\\", "/");
			}
			filePath = symbolWL + filePath;

			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			String userName = HelperComm.getLoginName(user.getLoginName());

			// The new directory's full cloud path is parent + separator + name; the NewDir status
			// is printed as is.
			int rowsIndex = OperUdpReceive.NewDir(userName, filePath + symbolWL
					+ fileName);
			response.getWriter().print(rowsIndex);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 删除目录
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping(value = "/deldir")
	public void deleteSelectedDir(HttpServletRequest request,
			HttpServletResponse response, Form form) {

		try {
			// fp is a comma-separated list of URL-encoded paths; each one is deleted in turn until
			// an attempt yields a nonzero code.
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();

			String filePath = ParamUtils.getParameter(request, "fp", "");

			if (StringUtils.isEmpty(filePath))
				return;
			String[] arrSelected = filePath.split(",");

			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			String userName = HelperComm.getLoginName(user.getLoginName());

			// Starts at 1, so a list that holds only empty entries still reports 1 to the client.
			int rowsIndex = 1;
			for (int i = 0; i < arrSelected.length; i++) {
				if (!StringUtils.isEmpty(arrSelected[i])) {
					String fPath = java.net.URLDecoder.decode(arrSelected[i],
							"UTF-8");
					fPath = fPath.replace("\\'", "'");
					if (flag) {
						fPath = fPath.replace("/", "\\");
					} else {
						fPath = fPath.replace("\\", "/");
					}
					fPath = symbolWL + fPath;
					// Builds the owner part of a shareMap key, lowercase login + "&&&&&&" + rooted
					// path, so a directory that this user is sharing can be detected.
					String shareName = userName.toLowerCase() + "&&&&&&"
							+ fPath;
					// 判断文件是否已经分享，有含有子文件
					for (String key : GlobalCache.shareMap.keySet()) {

						if (StringUtils.isEmpty(key))
							continue;

						// Each shareMap key is split at "&&&###" and only the owner-and-path part
						// is compared. An exact match sets 2 and skips the delete for this entry,
						// so a shared directory is reported rather than removed; shares of its
						// children are not matched.
						String[] shArr = key.split("&&&###");
						if (shArr.length > 0) {
							if (shareName.equals(shArr[0])) {
								rowsIndex = 2;
								break;
							}
						}
					}
					if (rowsIndex != 2) {
						rowsIndex = OperUdpReceive.DeleteSelectedDir(userName,
								fPath);
					}

					// Stops at the first nonzero code: with paths A,B,C where B is shared, A is
					// deleted if its call returns 0, B yields 2, and C is never attempted.
					if (rowsIndex > 0)
						break;

				}

			}
			response.getWriter().print(rowsIndex);

		} catch (Exception ex) {
			// Any exception is reported as 1, the same value the loop starts with.
			try {
				response.getWriter().print(1);
			} catch (Exception exx) {
			}
			ex.printStackTrace();
		}
	}

	/**
	 * 显示文件上传界面
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping(value = "/upload")
	public String upload(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		return "forward:/mypan/upload.jsp";
	}

	/**
	 * 处理上传功能
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping(value = "/UpOper")
	public void dealUpLoad(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		// Handles one multipart request carrying a whole file or one chunk of it; sp is the target
		// display directory, tn a team name and isSub a sub-team marker, both used to find the
		// root folder.
		String symbolWL = HelperComm.getSymbolByServer();
		boolean flag = HelperComm.getServerVersion();

		String curDir = ParamUtils.getParameter(request, "sp", null);
		String tName = ParamUtils.getParameter(request, "tn", null);
		String isSub = ParamUtils.getParameter(request, "isSub", null);

		String repositoryPath = "";
		String uploadPath = "";
		response.setCharacterEncoding("UTF-8");
		// 断点续传参数
		Integer schunk = null;// 当前文件第几片
		Integer schunks = null;// 当前文件总共被分成了多少块
		String name = null;
		String userName = "";
		BufferedOutputStream outputStream = null;
		if (ServletFileUpload.isMultipartContent(request)) {

			try {
				User user = (User) SecurityContextHolder.getContext()
						.getAuthentication().getPrincipal();

				if (!StringUtils.isEmpty(tName)) {
					tName = java.net.URLDecoder.decode(tName, "UTF-8");
				}
				Options options = helpService.getOptions();
				if (options != null
						&& !StringUtils.isEmpty(options.getDefaultResPath())) {

					// Paths are set only when Options has a default resource path: uploads go to
					// <res>/webclient/<login>, and each level is created with mkdir if it is
					// missing.
					repositoryPath = options.getDefaultResPath() + symbolWL
							+ "webclient";
					File temFile = new File(repositoryPath);
					if (!temFile.exists()) {
						temFile.mkdir();
					}
					userName = HelperComm.getLoginName(user.getLoginName());
					repositoryPath = repositoryPath + symbolWL + userName;
					uploadPath = repositoryPath; // 分片与合并文件所在目录
					File temuserFile = new File(repositoryPath);
					if (!temuserFile.exists()) {
						temuserFile.mkdir();
					}
				}
				// The disk factory spools large items into the same per-user directory that
				// receives the saved files and chunks.
				DiskFileItemFactory factory = new DiskFileItemFactory();
				factory.setRepository(new File(repositoryPath));

				ServletFileUpload upload = new ServletFileUpload(factory);
				upload.setHeaderEncoding("UTF-8");

				List<FileItem> items = upload.parseRequest(request);
				if (!StringUtils.isEmpty(curDir)) {
					curDir = java.net.URLDecoder.decode(curDir, "UTF-8");
				}
				String newFileName = null;
				Iterator iter = items.iterator();
				// The chunk and chunks form fields must come before the file part in the multipart
				// body, because schunk is read when the file item is saved; without a chunk field
				// the file is stored under its plain name.
				while (iter.hasNext()) {
					FileItem item = (FileItem) iter.next();
					if (item.isFormField()) {// 普通表单域
						if (item.getFieldName().equals("chunk")) {// 当前块索引
							schunk = Integer.parseInt(item.getString());
						}
						if (item.getFieldName().equals("chunks")) {// 文件块儿总数
							schunks = Integer.parseInt(item.getString());
						}
					} else {// 文件域
						name = item.getName();

						File fullFile = new File(item.getName());
						long lastModifiedDate = 0;
						// FilenameUtils.getName strips any client-side directory, so
						// "C:\tmp\a.txt" is saved as "a.txt", or as "2_a.txt" when it is chunk 2.
						newFileName = FilenameUtils.getName(name);
						if (name != null) {
							String nFname = newFileName;
							if (schunk != null) {
								nFname = schunk + "_" + newFileName;
							}
							File savedFile = new File(repositoryPath, nFname);
							// 上传文件
							item.write(savedFile);
							// 文件上传成功时，首先将文件同步到云盘（先加密客户端文件)
							// 获得父节点名称
							if (!StringUtils.isEmpty(curDir)) {
								String parentName = "";
								int isEncry = 0;
								String dirType = "";
								// Finds the root folder of the target directory so its encryption
								// flag and directory type can be read from the user's cached root
								// list.
								parentName = getParentRootName(curDir,
										user.getLoginName(), tName, isSub);
								// The list is keyed by the raw login name, and the first item
								// whose name matches wins; if none matches, isEncry stays 0 and
								// the file is sent unencrypted.
								List<ECROOTITEM> lgList = GlobalCache.ecrootitemList
										.get(user.getLoginName());
								// 遍历树结构
								for (ECROOTITEM ecrootitem : lgList) {
									String key = ecrootitem.getWszDirName();
									if (key.equals(parentName)) {
										isEncry = ecrootitem.getIsEncrypt();
										dirType = ecrootitem.getUcDirType();
										break;
									}
								}

								String wszWebLocalFile = repositoryPath
										+ symbolWL + newFileName;
								// For an encrypted root with a known type, the local file is
								// replaced by an encrypted copy named <dir>/<login>_<name>. If
								// encryption fails, getEncryFile returns "" and the upload call
								// below is skipped.
								if (isEncry == 1) {
									if (isEncry == 1
											&& !StringUtils.isEmpty(dirType)) {
										String encryFileName = repositoryPath
												+ symbolWL
												+ userName
												+ "_"
												+ FilenameUtils.getName(name); // 加密后的文件名
										wszWebLocalFile = getEncryFile(
												Integer.valueOf(dirType),
												userName, wszWebLocalFile,
												encryFileName);
									}
								}
								// The cloud target is the normalized display directory, rooted by
								// the separator, plus the file name, for example
								// "\我的数据\docs\a.txt".
								String cloudDir = curDir;
								if (flag) {
									cloudDir = cloudDir.replace("/", "\\");
								} else {
									cloudDir = cloudDir.replace("\\", "/");
								}
								cloudDir = symbolWL + cloudDir;
								String wszECloudFileName = cloudDir + symbolWL
										+ newFileName;

								// 调用udp上传文件
								if (!StringUtils.isEmpty(wszWebLocalFile)) {
									// lastModifiedDate is always 0 here. A nonzero UploadFiles
									// status writes "4" and stops processing any further items.
									int rowsindex = OperUdpReceive
											.UploadFiles(userName,
													wszECloudFileName,
													wszWebLocalFile,
													lastModifiedDate);

									if (rowsindex != 0) {
										response.getWriter().write("4");
										break;
									}
								}
							}
						}
					}
				}
				// Once the last chunk (index chunks-1) arrives, parts 0_name through
				// (chunks-1)_name are appended in order into <uploadPath>/name, and each part is
				// deleted after it is copied. With chunks=3 the merge runs on the request carrying
				// chunk 2.
				if (schunk != null && schunk + 1 == schunks) {// 将所有分片文件合并到一个文件中
					outputStream = new BufferedOutputStream(
							new FileOutputStream(new File(uploadPath,
									newFileName)));
					for (int i = 0; i < schunks; i++) {
						File tempFile = new File(uploadPath, i + "_" + newFileName);
						byte[] bytes = FileUtils.readFileToByteArray(tempFile);
						outputStream.write(bytes);
						outputStream.flush();
						tempFile.delete();
					}
					outputStream.flush();
				}
			} catch (FileUploadException e) {

				// A multipart parse failure is reported as "4", the same code as a failed cloud
				// upload; other exceptions produce no output.
				e.printStackTrace();
				try {
					response.getWriter().write("4");
				} catch (Exception ex) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Closes the merge stream on every exit path; it stays null unless the merge
					// block ran.
					if (outputStream != null) {
						outputStream.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获得父节点根节点路径
	 * @param parentRoot
	 * @param userName
	 * @param tName
	 * @param isSub
	 * @return
	 * @throws Exception
	 */
	private String getParentRootName(String parentRoot, String userName,
			String tName, String isSub) throws Exception {
		// Returns the first segment of the display path, with two exceptions: "我的数据" is returned
		// directly, and for a root item of type "02" with both isSub and tName present the team
		// name is returned instead. Example: "TeamA/docs" where TeamA has type "02", isSub "1" and
		// tName "Sub1" gives "Sub1"; without isSub it gives "TeamA". A path with no "/" after its
		// first character yields the whole trimmed path, and an exception yields whatever was
		// built so far.
		String parentName = "";

		try {
			int posIndex = parentRoot.indexOf("/");
			List<ECROOTITEM> lgList = GlobalCache.ecrootitemList.get(userName);
			if (posIndex > 0) {
				parentName = parentRoot.substring(0, posIndex);

				if (parentName.equals("我的数据")) {
					return parentName;
				}

				for (ECROOTITEM ecrootitem : lgList) {
					String key = ecrootitem.wszDirName;
					if (!key.equals(parentName)) {
						continue;
					}
					String ucDirType = ecrootitem.ucDirType;
					if (ucDirType.equals("02")) {
						if (!StringUtils.isEmpty(isSub)
								&& !StringUtils.isEmpty(tName)) {
							parentName = tName;
							return parentName;
						}
					}

				}

			} else {
				parentName = parentRoot.trim();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return parentName;
	}

	/**
	 * 加密客户端
	 * @param iDirType
	 * @param username
	 * @param wszSrcFilePath
	 * @param wszDestFilePath
	 * @return
	 * @throws Exception
	 */
	private String getEncryFile(int iDirType, String username,
			String wszSrcFilePath, String wszDestFilePath) throws Exception {

		// Asks the UDP service to encrypt wszSrcFilePath into wszDestFilePath. On status 0 the
		// plain source is removed with FileUtil.delDir and the destination path is returned;
		// otherwise the result is "", which callers treat as failure.
		String encryPath = "";
		try {
			int rowsIndex = OperUdpReceive.encryFile(iDirType, username,
					wszSrcFilePath, wszDestFilePath);
			if (rowsIndex == 0) {
				encryPath = wszDestFilePath;
				File file = new File(wszSrcFilePath);
				if (file.exists()) {
					FileUtil.delDir(file);
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return encryPath;
	}

	/**
	 * 获得文件权限
	 * @param parentRoot
	 * @param key
	 * @param isSubGroup
	 * @param userId
	 * @param isPan
	 * @param teamName
	 * @param parentPath
	 * @return
	 * @throws Exception
	 */
	private int getFileDirAccess(String parentRoot, String key,
			String isSubGroup, String userId, String isPan, String teamName,
			String parentPath) throws Exception {
		// Maps the user's rights on a display path to the code printed by /checkAccess: 1
		// deletable, 2 writable, 3 write-only, 0 read-only or none, and 4 for an unresolved share
		// or a bare team-data root. The root name comes from the first segment, the team name or
		// the last segment, and is then matched against the cached root items for key. Paths under
		// "用户共享" are resolved through shareMap instead of the item's own flags.
		int rowsIndex = 0;
		try {
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();
			// The bare "团队用户数据" root without isSubGroup gives 4, and an empty path or "/" gives 0.
			// This test runs before the empty check, so parentRoot must not be null.
			if (parentRoot.equals("团队用户数据")
					&& StringUtils.isEmpty(isSubGroup)) {
				return 4;
			}

			if (StringUtils.isEmpty(parentRoot) || parentRoot.equals("/")) {
				return rowsIndex;
			}
			String parentName = "";

			int posIndex = parentRoot.indexOf("/");
			if (posIndex > 0) {
				parentName = parentRoot.substring(0, posIndex);
				if (parentName.equals("团队用户数据")) {
					return 0;
				}
				// For sub-group requests (isg "1") the root is the team name if one is given,
				// otherwise the last segment, so "Org/DeptA/Team1" gives "Team1". In other cases,
				// when a team name appears in the path and the path starts with tp, the team name
				// is used.
				if (!StringUtils.isEmpty(isSubGroup)
						&& isSubGroup.equals("1")) {
					if (parentName.equals("团队用户数据"))
						return 0;
					if (!StringUtils.isEmpty(teamName)) {
						parentName = teamName;
					} else {
						int begPos = parentRoot.lastIndexOf("/");
						if (begPos > 0) {
							parentName = parentRoot.substring(begPos + 1);
						} else {
							parentName = parentRoot;
						}

					}

				} else if (!StringUtils.isEmpty(teamName)
						&& !StringUtils.isEmpty(isSubGroup)
						&& parentRoot.contains(teamName)) {
					// 查看下载子节点
					if (parentRoot.startsWith(parentPath))
						parentName = teamName;

				}

			} else {
				parentName = parentRoot.trim();
			}

			// A user share seen in history view ("history" ispan) returns 0, and a team user data
			// root with a parent path also returns 0.
			if (parentName.equals("用户共享") && isPan != null
					&& isPan.equals("history")) {
				return 0;
			}

			if (parentName.equals("团队用户数据")
					&& !StringUtils.isEmpty(parentPath)) {
				return 0;
			}

			// If no cached root item matches parentName the loop ends and 0 is returned; a missing
			// list for key throws, which is also reported as 0.
			List<ECROOTITEM> lgList = GlobalCache.ecrootitemList.get(key);
			for (ECROOTITEM ecrootitem : lgList) {
				String pname = ecrootitem.getWszDirName();
				if (!pname.equals(parentName)) {
					continue;
				}
				// 判断是否是用户共享，再判断是否有共享权限
				if (pname.equals("用户共享")) {
					String curKey = "";
					String target = "";
					String userName = "";
					String leftDir = "";
					// For a share path such as "用户共享/bob/docs/x", the owner "bob" and the rest
					// "docs/x" are taken. curKey is rebuilt as owner + "&&&&&&" + separator +
					// "我的数据" + separator + rest + "&&&###" + the lowercase login from key, which
					// is the shape of a shareMap key. Without a slash after the owner, curKey
					// stays empty and 4 is returned.
					String[] userArr = key.split("&&&&&&");
					if (userArr.length > 0)
						target = userArr[0].toLowerCase();

					if (posIndex > 0) {
						String leftStr = parentRoot.substring(posIndex + 1);
						if (leftStr.length() > 0) {
							int leftLine = leftStr.indexOf("/");
							if (leftLine > 0) {
								userName = leftStr.substring(0, leftLine);
								leftDir = leftStr.substring(leftLine + 1);
							}
						}
					}

					if (!StringUtils.isEmpty(target)
							&& !StringUtils.isEmpty(userName)
							&& !StringUtils.isEmpty(leftDir)) {
						userName = HelperComm.getLoginNamePath(userName);
						if (flag) {
							curKey = userName.toLowerCase() + "&&&&&&"
									+ symbolWL + "我的数据" + symbolWL
									+ leftDir.replace("/", "\\") + "&&&###"
									+ target;
						} else {
							curKey = userName.toLowerCase() + "&&&&&&"
									+ symbolWL + "我的数据" + symbolWL
									+ leftDir.replace("\\", "/") + "&&&###"
									+ target;
						}
					}

					if (!StringUtils.isEmpty(curKey)) {
						int userType = 0;
						Map<String, String> teamMap = new HashMap<String, String>();
						// Scans each share whose owner-and-path part is a prefix of curKey. A
						// share aimed at another target is added to teamMap when checkFileDirct
						// confirms that leftDir lies under it and the target is a known team. A
						// share aimed at this viewer replaces curKey with its exact key and ends
						// the scan with userType 0.
						for (String everyKey : GlobalCache.shareMap.keySet()) {
							String[] keyArr = everyKey.split("&&&###");
							if (keyArr.length <= 0)
								continue;
							String beginStr = keyArr[0];
							String endStr = keyArr[1];
							if (!flag)
								beginStr = beginStr.replace("\\", "/");
							if (curKey.startsWith(beginStr)) {
								if (!endStr.equals(target)) {
									// 查看分享路径下文件夹是否存在，存在给权限，不存在不给权限。
									int rowNum = checkFileDirct(beginStr, leftDir);
									if (rowNum > 0) {
										userType = 1;
										getMapByName(everyKey, endStr, teamMap);
									}
									continue;
								}

								int count = checkFileDirct(beginStr, leftDir);
								// 判断文件目录是否存在
								if (count > 0) {
									curKey = everyKey;
									userType = 0;
									break;
								}
							}
						}

						// userType 0 reads the privilege of the single matching share (1→0, 2→3,
						// 3→2, 7→1, any other→0) and returns 4 when curKey matches no share.
						// userType 1 applies the same mapping to the highest team privilege from
						// getPermByTeamName.
						if (userType == 0) {
							MShare model = GlobalCache.shareMap.get(curKey);
							if (model != null) {
								if (model.getPrivilege() == 1) {// 只读项

									rowsIndex = 0;
									return rowsIndex;
								}
								if (model.getPrivilege() == 2) {// 只写项
									rowsIndex = 3;
									return rowsIndex;
								}
								if (model.getPrivilege() == 3) {// 可写项
									rowsIndex = 2;
									return rowsIndex;
								}
								if (model.getPrivilege() == 7) {// 共享权限(可删除)
									rowsIndex = 1;
									return rowsIndex;
								}
								else {// 无权限
									rowsIndex = 0;
									return rowsIndex;
								}
							} else {
								rowsIndex = 4;
								return rowsIndex;
							}

						} else {
							// 根据teamMap查看分享权限
							int curPerm = getPermByTeamName(teamMap, userId);
							if (curPerm == 1) {// 只读项

								rowsIndex = 0;
								return rowsIndex;
							}
							if (curPerm == 2) {// 只写项
								rowsIndex = 3;
								return rowsIndex;
							}
							if (curPerm == 3) {// 可写项
								rowsIndex = 2;
								return rowsIndex;
							}
							if (curPerm == 7) {// 共享权限(可删除)
								rowsIndex = 1;
								return rowsIndex;
							} else {
								return rowsIndex;
							}
						}
					} else {
						rowsIndex = 4;
						return rowsIndex;
					}

				} else {

					// Ordinary roots use the cached item's flags in priority order: deletable,
					// then write-only, then writable; with none of them set the result is 0.
					if (ecrootitem.getIsCanDelete() == 1) {// 可删除项
						rowsIndex = 1;
						return rowsIndex;
					}
					if (ecrootitem.getIsWriteOnly() == 1) {// 只写项
						rowsIndex = 3;
						return rowsIndex;
					}

					if (ecrootitem.getIsWrite() == 1) {// 可写项
						rowsIndex = 2;
						return rowsIndex;
					}
					return rowsIndex;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowsIndex;
	}

	/**
	 * 判断用户是否有根根据地址判断是否存在此目录
	 * @param beginStr
	 * @param leftDir
	 * @return
	 */
	public int checkFileDirct(String beginStr, String leftDir) {
		// Counts the leading segments of the share's path after its "我的数据" root that match
		// leftDir. It returns 0 on the first mismatch or when the share path is deeper than
		// leftDir. Example: beginStr "bob&&&&&&\我的数据\docs\a" gives "docs/a", so leftDir "docs/a/b"
		// yields 2 and "docs/c" yields 0. substring(6) relies on one separator, the four-character
		// root and another separator at the start.
		int rowIndex = 0;
		try {
			String[] evArr = beginStr.split("&&&&&&");
			if (evArr.length > 0) {
				String evStr = evArr[1];
				int dtPos = evStr.indexOf("我的数据");
				if (dtPos > 0) {
					String dtLeft = evStr.substring(6);
					dtLeft = dtLeft.replace("\\", "/");
					String[] ltArr = dtLeft.split("/");
					String[] curArr = leftDir.split("/");
					if (ltArr.length <= curArr.length) {
						for (int i = 0; i < ltArr.length; i++) {
							if (ltArr[i].equals(curArr[i])) {
								rowIndex++;
							} else {
								rowIndex = 0;
								return rowIndex;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowIndex;

	}

	/**
	 * 根据团队名称判断此团队用户是否有权限
	 * @param teamMap
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public int getPermByTeamName(Map<String, String> teamMap, String userId)
			throws Exception {
		// Returns the highest privilege above 1 among the shares in teamMap whose team contains
		// userId, either directly through getCountByTeamName or through any sub-team. With no
		// qualifying share it returns 1. Example: shares with privileges 3 and 7 that both reach
		// the user give 7.
		int rowIndex = 0;
		int curPerm = 1;
		try {
			for (String key : teamMap.keySet()) {
				String teamName = teamMap.get(key);
				MShare share = GlobalCache.shareMap.get(key);
				if (share != null) {
					rowIndex = helpService.getCountByTeamName(teamName, userId);
					if (rowIndex > 0) {

						if (share.getPrivilege() > 1
								&& share.getPrivilege() >= curPerm)
							curPerm = share.getPrivilege();
						continue;
					}
					Team team = helpService.getTeamByTeamName(teamName);// 该团队对应的用户
					if (team != null) {
						// Sub-team ids are collected recursively and joined into a parenthesized
						// list such as "(5,9)" in HashMap order. When there are no sub-teams the
						// membership query is skipped.
						Map<String, String> groupMap = new HashMap<String, String>();
						getSubTeamByTeamID(team.getId() + "", groupMap);
						String teamStr = "";
						if (groupMap.size() > 0) {
							teamStr = "(";
							for (String keyone : groupMap.keySet()) {
								teamStr += keyone + ",";
							}

							int pos = teamStr.lastIndexOf(",");
							if (pos > 0) {
								teamStr = teamStr.substring(0, pos);
							}
							teamStr += ")";
						}
						if (!StringUtils.isEmpty(teamStr)) {
							int rows = helpService.getNumByUserIDAndTeamID(
									teamStr, userId);
							if (rows > 0) {
								if (share.getPrivilege() > 1
										&& share.getPrivilege() >= curPerm) {
									curPerm = share.getPrivilege();
								}
							}
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return curPerm;
	}

	/**
	 * 根据teamID得到该团队结构的所有子团队
	 * @param teamId
	 * @param teamMap
	 */
	public void getSubTeamByTeamID(String teamId, Map<String, String> teamMap) {
		// Depth-first walk that adds each descendant team id, as a string key and value, to
		// teamMap; the starting team itself is not added.
		try {
			List<Team> list = helpService.getSubGroupList(teamId);
			if (list != null && list.size() > 0) {
				for (Team t : list) {
					if (!teamMap.containsKey(t.getId())) {
						teamMap.put(t.getId() + "", t.getId() + "");
					}
					getSubTeamByTeamID(t.getId() + "", teamMap);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 根据团队名称获得Map
	 * @param key
	 * @param target
	 * @param teamMap
	 * @throws Exception
	 */
	public void getMapByName(String key, String target,
			Map<String, String> teamMap) throws Exception {
		// Records key → target only when target resolves to a Team; other share targets stay out
		// of teamMap.
		try {
			Team team = helpService.getTeamByTeamName(target);
			if (team != null) {
				teamMap.put(key, target);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@RequestMapping(value = "/checkAccess")
	public void checkFileAccess(HttpServletRequest request,
			HttpServletResponse response, Form form) throws Exception {
		try {
			// rp is the display path, isg the sub-group flag, ispan the view kind ("history" is
			// special-cased), tn the team name and tp the parent path. rp, tn and tp are
			// URL-decoded, while isg and ispan are used raw.
			String parentRoot = ParamUtils.getParameter(request, "rp", null);
			String isSubGroup = ParamUtils.getParameter(request, "isg", null);
			String isPan = ParamUtils.getParameter(request, "ispan", null);

			String teamName = ParamUtils.getParameter(request, "tn", null);
			String parentPath = ParamUtils.getParameter(request, "tp", null);

			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();

			if (!StringUtils.isEmpty(parentRoot)) {
				if (!StringUtils.isEmpty(teamName)) {
					teamName = java.net.URLDecoder.decode(teamName, "UTF-8");
				}
				if (!StringUtils.isEmpty(parentPath)) {
					parentPath = java.net.URLDecoder.decode(parentPath, "UTF-8");
				}
				parentRoot = java.net.URLDecoder.decode(parentRoot, "UTF-8");
				// The raw login name serves as the cache key for root items and as the viewer in
				// share keys; the numeric user id is passed as a string for team membership
				// checks.
				int rowsIndex = getFileDirAccess(parentRoot, user
						.getLoginName(), isSubGroup, user.getId() + "", isPan,
						teamName, parentPath);
				response.getWriter().print(rowsIndex);
			} else {
				// An empty path and any exception both answer 0.
				response.getWriter().print(0);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				response.getWriter().print(0);
			} catch (Exception exx) {
			}
		}
	}

	/**
	 * 下载
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/download")
	public void downloadFile(HttpServletRequest request,
			HttpServletResponse response, Form form) throws Exception {

		try {
			// fp holds comma-separated, URL-encoded entries of the form path&&&&&&isDir; pp is the
			// display parent used to find the root type, and tn is the team name. Nothing is
			// printed when the root type cannot be found.
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();

			String filePath = ParamUtils.getParameter(request, "fp", "");
			String parentPath = ParamUtils.getParameter(request, "pp", "");
			String teamName = ParamUtils.getParameter(request, "tn", "");
			filePath = java.net.URLDecoder.decode(filePath, "UTF-8");
			parentPath = java.net.URLDecoder.decode(parentPath, "UTF-8");
			teamName = java.net.URLDecoder.decode(teamName, "UTF-8");
			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();

			String userName = HelperComm.getLoginName(user.getLoginName());
			Options options = helpService.getOptions();
			String dirType = "";
			if (!StringUtils.isEmpty(parentPath)) {

				parentPath = java.net.URLDecoder.decode(parentPath, "UTF-8");
				dirType = getRootDirType(parentPath, user.getLoginName(),
						options.getDefaultResPath());
			}

			if (!StringUtils.isEmpty(filePath)
					&& !StringUtils.isEmpty(dirType)) {
				String[] arrSelected = filePath.split(",");
				String temFilePath = options.getDefaultResPath() + symbolWL
						+ "webclient" + symbolWL + userName;
				String dowloadFile = "";
				File temFile = new File(temFilePath);
				if (!temFile.exists()) {
					temFile.mkdir();
				}

				// allPathMap holds the local top-level path of each selection, keyMap the rooted
				// cloud path of every leaf file or empty directory under them, and pathMap the zip
				// entry names of decrypted copies, mapped to their local files.
				Map<String, String> allPathMap = new HashMap<String, String>();
				Map<String, String> keyMap = new HashMap<String, String>();
				Map<String, String> pathMap = new HashMap<String, String>();

				for (int i = 0; i < arrSelected.length; i++) {
					if (!StringUtils.isEmpty(arrSelected[i])) {
						String aPath = java.net.URLDecoder.decode(
								arrSelected[i], "UTF-8");
						String[] arrPath = aPath.split("&&&&&&");
						String fPath = arrPath[0];
						String isDir = arrPath[1];
						teamName = java.net.URLDecoder.decode(teamName,
								"UTF-8");
						// Entries with an empty isDir part are skipped, and the same dirType
						// computed from pp is used for every entry.
						if (!StringUtils.isEmpty(isDir)) {
							getDirectoryByFile(fPath, dirType, keyMap,
									allPathMap, userName, options
											.getDefaultResPath(), teamName);
						}
					}
				}

				// Each leaf is looked up on the server. Encrypted files are decrypted into their
				// webclient mirror path (see replaceFilePath) and stored in pathMap under "<parent
				// dir>/<name>", while plain files only update dowloadFile, so after the loop it
				// holds the last file seen.
				for (String key : keyMap.keySet()) {
					if (flag) {
						key = key.replace("/", "\\");
					} else {
						key = key.replace("\\", "/");
					}
					ECDOWNLOADFILE ecdownloadfile = OperUdpReceive
							.getDownloadFileInfo(userName, key);
					// dotStr is a regular expression for split: "\\\\" matches one backslash and
					// is used when the flag is set.
					String dotStr = "\\\\";
					if (!flag)
						dotStr = "/";
					if (ecdownloadfile != null) {
						if (ecdownloadfile.getIFileEncrypted() == 1) {
							File file = new File(ecdownloadfile
									.getWszServerFullFilePath());
							String wszDestFilePath = replaceFilePath(ecdownloadfile
									.getWszServerFullFilePath());
							File file1 = new File(wszDestFilePath);
							// Everything before the file name gives the parent directory, which is
							// created if needed; a stale decrypted copy is deleted before
							// DecryFile writes a new one.
							String filePath1 = file1.getPath().substring(0,
									file1.getPath().indexOf(file1.getName()));
							file1 = new File(filePath1);
							if(!file1.exists()){
								file1.mkdirs();
							}
							File newFile = new File(wszDestFilePath);
							if (newFile.exists()) {
								newFile.delete();
							}

							int rStatus = OperUdpReceive.DecryFile(userName,
									ecdownloadfile.getWszServerFullFilePath(),
									wszDestFilePath);
							if (rStatus == 0) {
								dowloadFile = wszDestFilePath;
								String[] fileS = newFile.getPath().split(
										dotStr);
								pathMap.put(
										fileS[fileS.length - 2] + "/"
												+ newFile.getName(),
										dowloadFile);
							}
							continue;
						}
						dowloadFile = ecdownloadfile.getWszServerFullFilePath();

					}
				}

				// The zip is written to <res>/webclient/<login>/<login>_<yyyyMMddHHmmss>.zip, and
				// zipName carries the same login and timestamp pattern.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String fName = userName;
				String zipPath = options.getDefaultResPath() + symbolWL
						+ "webclient" + symbolWL + fName + symbolWL + fName
						+ "_" + sdf.format(new Date()) + ".zip";
				String zipName = fName + "_" + sdf.format(new Date());
				// 根据选择的文件生成压缩包

				PoUtil zc = new PoUtil();
				File zip = new File(zipPath);

				File[] files = new File[allPathMap.size()];
				// More than one leaf, or one leaf that is a directory, produces a zip of the
				// selected top-level paths plus the decrypted entries, and the answer is "1,"
				// followed by the zip path. A single plain file answers "1," and its own path
				// without zipping.
				if (keyMap.size() > 1) {
					int icount = 0;
					for (String key : allPathMap.keySet()) {
						files[icount] = new File(key);
						icount++;
					}
					zc.ZipFiles(zip, zipName, pathMap, files);
					File flZip = new File(zipPath);
					FileInputStream fis = null;
					long zipSize = 0;
					if (flZip.exists()) {
						fis = new FileInputStream(flZip);
						// available() on a new stream is used as the zip size reported to
						// getDownLoadSpeed; the size stays 0 if the zip was not created.
						zipSize = fis.available();
					}
					OperUdpReceive.getDownLoadSpeed(userName, zipSize);

					response.getWriter().print("1," + zipPath);
				} else if (keyMap.size() == 1) {
					// With one key, the last decrypted or plain server path is used; if none was
					// set, the last key of allPathMap is used instead.
					String onlyPath = "";
					if (StringUtils.isEmpty(dowloadFile)) {
						for (String key : allPathMap.keySet()) {
							onlyPath = key;
						}
					} else {
						onlyPath = dowloadFile;
					}

					File kfile = new File(onlyPath);
					if (kfile.isDirectory()) {
						int icount = 0;
						for (String key : allPathMap.keySet()) {
							files[icount] = new File(key);
							icount++;
						}
						zc.ZipFiles(zip, zipName, pathMap, files);
						File flZip = new File(zipPath);
						FileInputStream fis = null;
						long zipSize = 0;
						if (flZip.exists()) {
							fis = new FileInputStream(flZip);
							zipSize = fis.available();
						}
						OperUdpReceive.getDownLoadSpeed(userName, zipSize);

						response.getWriter().print("1," + zipPath);
					} else {
						if (!StringUtils.isEmpty(onlyPath)) {
							response.getWriter().print("1," + onlyPath);
						}
					}
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 获得文件的具体存储位置
	 * @param filePth
	 * @param dirType
	 * @param keyMap
	 * @param allPathMap
	 * @param userName
	 * @param opPath
	 * @param teamName
	 */
	private void getDirectoryByFile(String filePth, String dirType,
			Map<String, String> keyMap, Map<String, String> allPathMap,
			String userName, String opPath, String teamName) {

		try {
			// Translates one selected display path into its local path (allPath) and a base
			// directory (dPath) whose prefix getChFiles later replaces with the display root
			// (rootName). The first segment is the root and dirType picks the storage area; an
			// unknown type or a path with no "/" after its first character adds nothing.
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();
			String allPath = "";
			String dPath = "";

			String rootName = "";
			int pos = filePth.indexOf("/");
			if (pos > 0) {
				rootName = filePth.substring(0, pos);
				// Type "01": the part after the root lives under UserRes/<login>, so "我的数据/docs"
				// maps to <res><sep>UserRes<sep><login><sep>docs.
				if (dirType.equals("01")) {
					allPath = opPath + symbolWL + "UserRes" + symbolWL
							+ userName + symbolWL + filePth.substring(pos + 1);
					dPath = opPath + symbolWL + "UserRes" + symbolWL + userName
							+ symbolWL;
				} else if (dirType.equals("02")) {
					// Type "02": the path is cut at the last occurrence of the team name (the
					// given one, or else the first segment). "Org/TeamA/docs" with team "TeamA"
					// maps to <res><sep>GroupRes<sep>"TeamA/docs", and rootName becomes
					// "Org/TeamA".
					if (StringUtils.isEmpty(teamName)) {
						teamName = rootName;
					}
					int endpos = filePth.lastIndexOf(teamName);
					int rlen = 0;
					if (!StringUtils.isEmpty(teamName)) {
						rlen = teamName.length();
					}

					if (endpos > 0) {
						allPath = opPath + symbolWL + "GroupRes" + symbolWL
								+ filePth.substring(endpos);
						dPath = opPath + symbolWL + "GroupRes" + symbolWL
								+ teamName + symbolWL;

						rootName = filePth.substring(0, endpos + rlen);
					} else {
						allPath = opPath + symbolWL + "GroupRes" + symbolWL
								+ filePth;
						dPath = opPath + symbolWL + "GroupRes" + symbolWL
								+ rootName + symbolWL;

						rootName = filePth.substring(0, endpos + rlen);
					}

				} else if (dirType.equals("03")) {

					// Type "03": the second segment is the owner's login, resolved through
					// getLoginNamePath, and the remainder is appended under UserRes/<owner>; dPath
					// is UserRes itself.
					String leftPath = filePth.substring(pos + 1);
					int leftPost = leftPath.indexOf("/");
					if (leftPost > 0) {
						String loginName = leftPath.substring(0, leftPost);

						loginName = HelperComm.getLoginNamePath(loginName);
						allPath = opPath + symbolWL + "UserRes" + symbolWL
								+ loginName + leftPath.substring(leftPost);
					}

					dPath = opPath + symbolWL + "UserRes" + symbolWL;

				} else if (dirType.equals("04")) {

					// Type "04": after the root is dropped, a path containing "团队数据" is handled
					// like a team folder cut at the last occurrence of the team name. Otherwise
					// the member's login is read after the next five characters, and the file maps
					// under UserRes/<login>.
					filePth = filePth.substring(pos + 1);

					int pos1 = filePth.indexOf("团队数据");
					int llen = 0;
					if (!StringUtils.isEmpty(teamName)) {
						llen = teamName.length();
					}
					if (pos1 >= 0) {
						// 查看团队文件夹
						int endpos = filePth.lastIndexOf(teamName);
						if (endpos > 0) {
							allPath = opPath + symbolWL + "GroupRes" + symbolWL
									+ filePth.substring(endpos);
							dPath = opPath + symbolWL + "GroupRes" + symbolWL
									+ teamName + symbolWL;
						} else {
							allPath = opPath + symbolWL + "GroupRes" + symbolWL
									+ filePth;
							dPath = opPath + symbolWL + "GroupRes" + symbolWL
									+ rootName + symbolWL;
						}
						rootName = rootName + symbolWL
								+ filePth.substring(0, llen + endpos);

					} else {

						// 查看团队用户数据
						if (StringUtils.isEmpty(teamName)) {
							String leftUser = filePth.substring(5);
							int leftPos = leftUser.indexOf("/");
							if (leftPos > 0) {
								String loginName = leftUser.substring(0,
										leftPos);
								loginName = HelperComm
										.getLoginNamePath(loginName);
								allPath = opPath + symbolWL + "UserRes"
										+ symbolWL + loginName
										+ leftUser.substring(leftPos);
							} else {
								String loginName = leftUser;
								loginName = HelperComm
										.getLoginNamePath(loginName);
								allPath = opPath + symbolWL + "UserRes"
										+ symbolWL + loginName;
							}
						} else {
							int orgLength = teamName.length();
							int endpos = filePth.lastIndexOf(teamName);
							// With a team name that appears as a whole "/team/" segment, the login
							// is the segment right after it, because endpos moves past the "/",
							// the name and the next "/". So "x/TeamA/bob/docs" gives "bob" and
							// "/docs".
							if (endpos > 0
									&& filePth.contains("/" + teamName + "/")) {
								// 查找团队存在的位置
								endpos = filePth.lastIndexOf("/" + teamName
										+ "/");
								endpos = endpos + orgLength + 2;
								String leftTeam = filePth.substring(endpos);

								int leftTPost = leftTeam.indexOf("/");
								if (leftTPost > 0) {
									String userLN = leftTeam.substring(0,
											leftTPost);
									userLN = HelperComm
											.getLoginNamePath(userLN);
									allPath = opPath + symbolWL + "UserRes"
											+ symbolWL + userLN
											+ leftTeam.substring(leftTPost);
								} else {
									String userLN = leftTeam;
									userLN = HelperComm
											.getLoginNamePath(userLN);
									allPath = opPath + symbolWL + "UserRes"
											+ symbolWL + userLN;
								}
							} else {
								String leftUser = filePth.substring(5);
								int leftPos = leftUser.indexOf("/");
								if (leftPos > 0) {
									String loginName = leftUser.substring(0,
											leftPos);
									loginName = HelperComm
											.getLoginNamePath(loginName);
									allPath = opPath + symbolWL + "UserRes"
											+ symbolWL + loginName
											+ leftUser.substring(leftPos);
								} else {
									String loginName = leftUser;
									loginName = HelperComm
											.getLoginNamePath(loginName);
									allPath = opPath + symbolWL + "UserRes"
											+ symbolWL + loginName;
								}
							}

						}
						// Team user data always uses UserRes as dPath and labels zip entries under
						// "<root><sep>用户数据".
						dPath = opPath + symbolWL + "UserRes" + symbolWL;
						rootName = rootName + symbolWL + "用户数据";
					}
				} else if (dirType.equals("05")) {
					// Type "05": the whole display path, root included, is appended under PubRes.
					allPath = opPath + symbolWL + "PubRes" + symbolWL + filePth;
					dPath = opPath + symbolWL + "PubRes" + symbolWL + rootName
							+ symbolWL;
				} else {
					allPath = "";
				}

			}
			if (!StringUtils.isEmpty(allPath)) {
				if (flag) {
					filePth = filePth.replace("/", "\\");
				} else {
					filePth = filePth.replace("\\", "/");
				}
				// Restores quotes escaped by the client. The path must lie inside dPath, and dPath
				// inside the UserRes, GroupRes or PubRes area of the resource root, or the
				// selection is dropped.
				allPath = allPath.replace("\\'", "'");
				if (!isInsideRootPath(opPath, dPath, allPath)) {
					return; // 所属根目录之外的路径不打包
				}
				// Only the selected top-level path goes into allPathMap; getChFiles walks it to
				// fill keyMap.
				allPathMap.put(allPath, "");

				getChFiles(allPath, keyMap, allPathMap, filePth, dPath,
						rootName, symbolWL);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取路径下文件夹获得这些路径所对应的文件列表
	 * @param pathFile
	 * @param keyMap
	 * @param allPathMap
	 * @param oldPath
	 * @param dPath
	 * @param rootName
	 * @param symbolWL
	 */
	public void getChFiles(String pathFile, Map<String, String> keyMap,
			Map<String, String> allPathMap, String oldPath, String dPath,
			String rootName, String symbolWL) {
		// Recursively visits pathFile, and each plain file and each empty directory becomes a
		// keyMap entry whose dPath prefix is replaced by separator + rootName + separator. Example
		// with separator "\": dPath "D:\res\UserRes\bob\", rootName "我的数据" and file
		// "D:\res\UserRes\bob\docs\a.txt" give "\我的数据\docs\a.txt".
		File fl = new File(pathFile);
		if (fl.isDirectory()) {
			if (fl.listFiles().length > 0) {
				for (File chFl : fl.listFiles()) {
					getChFiles(chFl.getPath(), keyMap, allPathMap, oldPath,
							dPath, rootName, symbolWL);
				}
			} else {
				if (!keyMap.containsKey(pathFile)) {
					try {
						int pos = dPath.length();
						// Paths no longer than dPath, or an empty dPath, are skipped, so the base
						// directory itself never becomes a key.
						if ((pathFile.length() > pos) && (pos > 0)) {
							pathFile = symbolWL + rootName + symbolWL
									+ pathFile.substring(pos);
							keyMap.put(pathFile, "");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		} else {
			if (!keyMap.containsKey(pathFile)) {
				try {
					int pos = dPath.length();

					if ((pathFile.length() > pos) && (pos > 0)) {
						pathFile = symbolWL + rootName + symbolWL
								+ pathFile.substring(pos);
						keyMap.put(pathFile, "");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获得path根文件夹类型
	 * @param path
	 * @param key
	 * @param opPath
	 * @return
	 */
	private String getRootDirType(String path, String key, String opPath) {
		// Looks up the first display-path segment among the user's cached root items and returns
		// its type code, which callers compare with "01" to "05". No match, or no cached list,
		// yields "".
		String dirType = "";
		try {
			String parentPath = "";
			int pos = path.indexOf("/");
			if (pos > 0) {
				parentPath = path.substring(0, pos);
			} else {
				parentPath = path;
			}

			List<ECROOTITEM> lgList = GlobalCache.ecrootitemList.get(key);
			for (ECROOTITEM ecrootitem : lgList) {
				String pName = ecrootitem.getWszDirName();
				if (pName.equals(parentPath)) {
					dirType = ecrootitem.getUcDirType();
					break;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			dirType = "";
		}
		return dirType;
	}


	/**
	 * 下载Zip包
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "/downfile")
	public void dlFile(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		try {
			// fpid is an absolute server path; it is streamed only if it exists and its canonical
			// form lies within the default resource path.
			String fileName = ParamUtils.getParameter(request, "fpid", null);
			fileName = java.net.URLDecoder.decode(fileName, "UTF-8");
			File file = new File(fileName);
			if (file.exists() && isInsideResPath(file)) {
				BufferedOutputStream bos = null;
				// The name's GB2312 bytes are reinterpreted as ISO-8859-1, so the header carries
				// those bytes unchanged for clients that decode the file name as GB2312.
				String isoFileNmae = new String(file.getName().getBytes("gb2312"), "iso-8859-1");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + "\"");
				FileInputStream fis = new FileInputStream(fileName);
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] buffer = new byte[4096];
				int bytesRead = 0;
				while ((bytesRead = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, bytesRead);
				}
				fis.close();
				bos.close();
			} else {
				// Otherwise a GBK-encoded failure message is written as the body instead of a
				// file.
				ServletOutputStream out = response.getOutputStream();
				out.write("文件生成失败".getBytes("gbk"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断文件是否位于资源根目录之下
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private boolean isInsideResPath(File file) throws Exception {
		Options options = helpService.getOptions();
		if (options == null || options.getDefaultResPath() == null) {
			return false;
		}
		// Compares canonical paths, so ".." segments and symbolic links are resolved before the
		// check, and the separator suffix keeps a sibling such as "<res>2" from matching "<res>".
		// Missing Options or a missing default path fails the check.
		String base = new File(options.getDefaultResPath()).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 判断路径是否位于所属根目录之内，且根目录位于资源区（UserRes、GroupRes、PubRes）之内
	 * @param opPath 资源根目录
	 * @param dPath 所属根目录
	 * @param path
	 * @return
	 * @throws IOException
	 */
	private boolean isInsideRootPath(String opPath, String dPath, String path) throws IOException {
		// The first area that contains dPath decides the result through
		// MyLinkController.isWithinDir(dPath, path); if dPath lies in none of the three areas the
		// path is rejected.
		for (String area : new String[] { "UserRes", "GroupRes", "PubRes" }) {
			if (MyLinkController.isWithinDir(opPath + HelperComm.getSymbolByServer() + area, dPath)) {
				return MyLinkController.isWithinDir(dPath, path);
			}
		}
		return false;
	}

	/**
	 * 将资源目录替换为临时下载目录
	 * @param path
	 * @return
	 */
	public String replaceFilePath(String path){
		// Each test replaces in the original path rather than in resPath, so only the last
		// matching name in the order GroupRes, PubRes, UserRes, RecycleBin is swapped for
		// webclient, at each of its occurrences. Example: "D:\res\UserRes\bob\a.txt" becomes
		// "D:\res\webclient\bob\a.txt".
		String resPath = path;
		if (path.indexOf("GroupRes") > -1) {
			resPath = path.replace("GroupRes", "webclient");
		}
		if (path.indexOf("PubRes") > -1) {
			resPath = path.replace("PubRes", "webclient");
		}
		if (path.indexOf("UserRes") > -1) {
			resPath = path.replace("UserRes", "webclient");
		}
		
		if (path.indexOf("RecycleBin") > -1) {
			resPath = path.replace("RecycleBin", "webclient");
		}
		return resPath;
	}

	/**
	 * 单独下载文件
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/onlyfiledown")
	public void onlyDownLoad(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// Resolves a single cloud path to a server file. An encrypted file is decrypted into
			// <res>/webclient/<login>/<name> and that path is printed, a plain file prints its
			// server path, and if decryption fails nothing is printed.
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();
			String filePath = ParamUtils.getParameter(request, "fp", null);

			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();

			String userName = HelperComm.getLoginName(user.getLoginName());
			Options options = helpService.getOptions();

			String downPath = "";
			if (!StringUtils.isEmpty(filePath)) {
				filePath = java.net.URLDecoder.decode(filePath, "UTF-8");
				if (flag) {
					filePath = filePath.replace("/", "\\");
				} else {
					filePath = filePath.replace("\\", "/");
				}
				filePath = symbolWL + filePath;

				// 创建指定的临时目录
				String temFilePath = options.getDefaultResPath() + symbolWL
						+ "webclient" + symbolWL + userName;
				
				File temFile = new File(temFilePath);
				if (!temFile.exists()) {
					temFile.mkdir();
				}

				ECDOWNLOADFILE ecdownloadfile = OperUdpReceive
						.getDownloadFileInfo(userName, filePath);
				if (ecdownloadfile != null) {

					if (ecdownloadfile.getIFileEncrypted() == 1) {
						File file = new File(ecdownloadfile
								.getWszServerFullFilePath());
						String wszDestFilePath = temFilePath + symbolWL
								+ file.getName();
						int rStatus = OperUdpReceive.DecryFile(userName,
								ecdownloadfile.getWszServerFullFilePath(),
								wszDestFilePath);
						if (rStatus == 0)
							downPath = wszDestFilePath;
					} else {
						downPath = ecdownloadfile.getWszServerFullFilePath();
					}

					if (!StringUtils.isEmpty(downPath)) {
						response.getWriter().print(downPath);
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 下载单个文件
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "/onlyfile")
	public void dlonlyFile(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		try {
			// Same streaming as /downfile: the path must exist and lie within the default resource
			// path, otherwise the GBK failure message is written.
			String fileName = ParamUtils.getParameter(request, "fpid", null);
			fileName = java.net.URLDecoder.decode(fileName, "UTF-8");
			File file = new File(fileName);
			if (file.exists() && isInsideResPath(file)) {
				BufferedOutputStream bos = null;
				String isoFileNmae = new String(file.getName().getBytes("gb2312"), "iso-8859-1");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + "\"");
				FileInputStream fis = new FileInputStream(fileName);
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] buffer = new byte[4096];
				int bytesRead = 0;
				while ((bytesRead = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, bytesRead);
				}
				fis.close();
				bos.close();
			} else {
				ServletOutputStream out = response.getOutputStream();
				out.write("文件生成失败".getBytes("gbk"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据文件路径得到服务器ECloud路径
	 * @param parentRoot
	 * @return
	 * @throws Exception
	 */
	private String getFileServerPath(String parentRoot) throws Exception {
		// Replaces the first display segment with the storage path of the resource of that name
		// and keeps the rest, including its leading "/". Example: "Pub/docs/a" with resource path
		// "D:\pub" gives "D:\pub/docs/a". An empty path, "/", an unknown resource or an exception
		// gives "".
		String serverPath = "";
		String leftStr = "";
		try {
			if (StringUtils.isEmpty(parentRoot) || parentRoot.equals("/"))
				return serverPath;

			String resName = "";
			int posIndex = parentRoot.indexOf("/");
			if (posIndex > 0) {
				resName = parentRoot.substring(0, posIndex);
				leftStr = parentRoot.substring(posIndex);
			} else {
				resName = parentRoot.trim();
				leftStr = parentRoot.substring(posIndex);
			}
			if (!StringUtils.isEmpty(resName)) {
				ResourceManagement model = helpService
						.getResourceByResName(resName.trim());
				if (model != null) {
					serverPath = model.getResPath() + leftStr;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			serverPath = "";
		}
		return serverPath;
	}

	/**
	 * 更改密码
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/changepwd")
	public String changPassword(HttpServletRequest request,
			HttpServletResponse response, Form form) throws Exception {
		// Renders the password form only; the change itself is handled by /modifypwd.
		return "forward:/mypan/editpwd.jsp";
	}

	/**
	 * 发起修改密码请求
	 * @param request
	 * @param response
	 * @param form
	 * @throws Exception
	 */
	@RequestMapping(value = "/modifypwd")
	public void modifyPwd(HttpServletRequest request,
			HttpServletResponse response, Form form) throws Exception {

		try {
			// Response codes: 1 for missing input, an unknown user or any exception; 2 for a wrong
			// old password; 3 when the new password equals the stored one; otherwise the
			// changePassword status. Both values are compared as MD5Encryption digests, so the
			// stored password must be in the same form.
			String oldPwd = ParamUtils.getParameter(request, "op", null);
			String newPwd = ParamUtils.getParameter(request, "np", null);
			if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd)) {
				response.getWriter().print(1);
			} else {
				oldPwd = java.net.URLDecoder.decode(oldPwd, "UTF-8");
				newPwd = java.net.URLDecoder.decode(newPwd, "UTF-8");
				oldPwd = MD5Encryption.encryptMD5(oldPwd);
				newPwd = MD5Encryption.encryptMD5(newPwd);
				User user = (User) SecurityContextHolder.getContext()
						.getAuthentication().getPrincipal();

				String userName = HelperComm.getLoginName(user.getLoginName());
				User oldUser = helpService.getUserByName(userName);
				if (oldUser != null) {
					if (!oldUser.getPassword().equals(oldPwd)) {
						//原密码不正确
						response.getWriter().print(2);
					} else if (oldUser.getPassword().equals(newPwd)) {
						//新密码与原密码相同
						response.getWriter().print(3);
					} else {
						int rowsindex = OperUdpReceive.changePassword(userName,
								oldPwd, newPwd);
						// A changePassword status of 24519 is reported as 2, the same code as a
						// wrong old password.
						if (rowsindex == 24519) {
							rowsindex = 2;
						}

						response.getWriter().print(rowsindex);
					}
				} else {
					response.getWriter().print(1);
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			response.getWriter().print(1);
		}
	}

	/**
	 * 刷新当前页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/freshpage")
	public String refreshCurPage(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		try {
			// stpath is the display path to list, parentPath the page's parent prefix and slID a
			// directory id passed through to GetDirUdpReceive.getSelectedPath.
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();
			String selectPath = ParamUtils.getParameter(request, "stpath", null);
			String parentPath = ParamUtils.getParameter(request, "parentPath", null);
			String dirID = ParamUtils.getParameter(request, "slID", null);
			
			selectPath = java.net.URLDecoder.decode(selectPath, "UTF-8");
			parentPath = java.net.URLDecoder.decode(parentPath, "UTF-8");
			if (!StringUtils.isEmpty(selectPath)) {
				User user = (User) SecurityContextHolder.getContext()
						.getAuthentication().getPrincipal();
				// The root "/" becomes the bare separator. Other paths drop every "//", get
				// server-style slashes and gain a leading separator.
				if (selectPath.equals("/")) {
					selectPath = symbolWL;
				} else {

					selectPath = selectPath.replace("//", "");
					if (flag) {
						selectPath = selectPath.replace("/", "\\");
					} else {
						selectPath = selectPath.replace("\\", "/");
					}
					selectPath = symbolWL + selectPath;
				}
				// parentRoot is "" for the root and otherwise gains a trailing "/", so "我的数据"
				// becomes "我的数据/".
				if (parentPath.equals("/")) {
					parentPath = "";
				} else {
					parentPath = parentPath + "/";
				}
				String userName = HelperComm.getLoginName(user.getLoginName());
				Map<Integer, List<ECDIRDATA>> rootMap = GetDirUdpReceive.getSelectedPath(userName, selectPath,dirID);
				List<ECDIRDATA> rootList = new ArrayList<ECDIRDATA>();
				// Each list in the returned map is sorted by ECDIRDATA's natural order, and rpList
				// ends up as the list of the key visited last; an empty map leaves an empty list.
				for (Integer key : rootMap.keySet()) {
					rootList = rootMap.get(key);
					Collections.sort(rootList);

				}
				request.setAttribute("rpList", rootList);
				request.setAttribute("parentRoot", parentPath);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "forward:/mypan/curdata.jsp";

	}

	/**
	 * 判断文件大小
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "/checksize")
	public void checksize(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// Answers 0 when the upload fits, 1 when it would reach or exceed the limit, and 2
			// when no root or resource is found; fn is parsed as a byte count. A missing fn or sp
			// also answers 0.
			int upStatus = 0;
			String filesize = ParamUtils.getParameter(request, "fn", null);
			String curDir = ParamUtils.getParameter(request, "sp", null);
			String tName = ParamUtils.getParameter(request, "tn", null);
			String isSub = ParamUtils.getParameter(request, "isSub", null);
			if (StringUtils.isEmpty(filesize) || StringUtils.isEmpty(curDir)) {
				response.getWriter().print(0);
			} else {
				curDir = java.net.URLDecoder.decode(curDir, "UTF-8");
				if (!StringUtils.isEmpty(tName)) {
					tName = java.net.URLDecoder.decode(tName, "UTF-8");

				}
				User user = (User) SecurityContextHolder.getContext()
						.getAuthentication().getPrincipal();

				String userName = HelperComm.getLoginName(user.getLoginName());
				String parentName = getParentRootName(curDir, user
						.getLoginName(), tName, isSub);
				ResourceManagement resourceManagement = null;
				if (!StringUtils.isEmpty(parentName)) {
					// The quota source depends on the root: the user's own space for "我的数据", the
					// owner's resource for a "用户共享/<owner>/..." path, and otherwise the resource
					// named like the root.
					if (parentName.equals("我的数据")) {// 以userID获得用户的默认盘
														// 获取此用户的储存空间限额，用户已经使用储存空间
						resourceManagement = helpService.getUserSpace(user
								.getId(), userName);
					} else if (parentName.equals("用户共享")) {
						Integer posIndex = curDir.indexOf("/");
						if (posIndex > 0) {
							String leftStr = curDir.substring(posIndex + 1);
							Integer leftPos = leftStr.indexOf("/");
							if (leftPos > 0) {
								String target = leftStr.substring(0, leftPos);
								if (!StringUtils.isEmpty(target)) {
									target = HelperComm
											.getLoginNamePath(target);
									// 封装对象
									resourceManagement = helpService
											.getResByName(target);
								}
							}
						}
					} else {
						// 封装对象
						resourceManagement = helpService.getResByName(parentName);
					}

					double totalSpace = 0;
					double usedSpace = 0;
					if (resourceManagement != null) {
						String spaceUnit = resourceManagement.getSpaceUnit();
						// Used space and upload size are converted to the limit's unit: "G"
						// divides by 1024³, any other unit by 1024². Example with "G": 2147483648
						// bytes used and a 1073741824-byte file give 2.0 + 1.0 = 3.0, below a
						// limit of 5, so 0 is printed; with a limit of 3 the strict comparison
						// prints 1.
						if (spaceUnit.equals("G")) {
							usedSpace = resourceManagement.getSpaceUsed()
									/ (1024.0 * 1024.0 * 1024.0);
						} else {
							usedSpace = resourceManagement.getSpaceUsed()
									/ (1024.0 * 1024.0);
						}
						totalSpace = resourceManagement.getSpaceLimit();
						double upSize = 0;
						long fileBytes = Long.parseLong(filesize);
						if (spaceUnit.equals("G")) {
							upSize = fileBytes / (1024.0 * 1024.0 * 1024.0);
						} else {
							upSize = fileBytes / (1024.0 * 1024.0);
						}

						double cuSpace = upSize + usedSpace;
						if (totalSpace > cuSpace) {
							usedSpace += upSize;
						} else {
							upStatus = 1;
						}
					} else {
						upStatus = 2;
					}
					response.getWriter().print(upStatus);
				} else {
					response.getWriter().print(2);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 历史版本
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping(value = "/historicalVersions")
	public String historicalVersions(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		try {
			// Answers 1 when Options disables history, 3 when the mapped file does not exist and 2
			// when it is a directory; otherwise forwards to the history page with isStatus exposed
			// as isdl.
			Options options = cacheService.getOptions();

			if (options == null || options.getIfHistoryVer() == null
					|| options.getIfHistoryVer() == 0) {
				response.getWriter().print(1);// 服务端不支持文件历史版归档
				return null;
			}
			String symbolWL = HelperComm.getSymbolByServer();
			String filePath = ParamUtils.getParameter(request, "sPath", null);
			String teamName = ParamUtils.getParameter(request, "tn", null);
			String isSub = ParamUtils.getParameter(request, "isSub", null);
			String isStatus = ParamUtils.getParameter(request, "isStatus", null);

			filePath = java.net.URLDecoder.decode(filePath, "UTF-8");
			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			String fileType = getRootDirType(filePath, user.getLoginName(),
					options.getDefaultResPath());
			String loginName = HelperComm.getLoginName(user.getLoginName());
			// Maps the display path to its local file by root type. "01" drops the first five
			// characters and joins the rest under UserRes/<login>, "02" joins the part after the
			// team name under GroupRes/<team>, "03" reads the owner after five characters, "05"
			// keeps the whole path under PubRes, and "04" leaves the display path unchanged.
			if ("01".equals(fileType)) { // 个人资源
				filePath = filePath.substring(5);
				filePath = options.getDefaultResPath() + symbolWL + "UserRes"
						+ symbolWL + loginName + "/" + filePath;

			} else if ("02".equals(fileType)) { // 团队资源,00组织树
				if (!StringUtils.isEmpty(teamName)) {
					teamName = java.net.URLDecoder.decode(teamName, "UTF-8");

				}
				String parentName = getParentRootName(filePath, user
						.getLoginName(), teamName, isSub);
				// A team name found after the start uses pos; a path that starts with it takes the
				// second branch where pos is 0. In both cases leftStr starts just past the name
				// and its slash.
				int pos = filePath.indexOf(parentName);
				if (pos > 0) {
					int len = parentName.length();
					String leftStr = filePath.substring(pos + len + 1);
					filePath = options.getDefaultResPath() + symbolWL
							+ "GroupRes" + symbolWL + parentName + "/"
							+ leftStr;
				} else if (filePath.startsWith(parentName)) {
					int len = parentName.length();
					String leftStr = filePath.substring(pos + len + 1);
					filePath = options.getDefaultResPath() + symbolWL
							+ "GroupRes" + symbolWL + parentName + "/"
							+ leftStr;
				}
			} else if ("03".equals(fileType)) { // 用户共享资源,我的数据
				String leftStr = filePath.substring(5);
				int leftPos = leftStr.indexOf("/");
				if (leftPos > 0) {
					String loginNames = leftStr.substring(0, leftPos);
					loginNames = HelperComm.getLoginNamePath(loginNames);
					filePath = options.getDefaultResPath() + symbolWL
							+ "UserRes" + "/" + loginNames
							+ leftStr.substring(leftPos);

				} else {
					filePath = options.getDefaultResPath() + symbolWL
							+ "UserRes" + "/" + filePath;
				}
			} else if ("04".equals(fileType)) {// 团队用户数据,除了用户其他都是团队路径
			} else if ("05".equals(fileType)) { // 公共资源,用户共享
				filePath = options.getDefaultResPath() + symbolWL + "PubRes"
						+ "/" + filePath;
			}
			filePath = filePath.replace("\\'", "'");
			File file = new File(filePath);
			if (!file.exists()) {
				response.getWriter().print(3);
				return null;
			} else if (file.isDirectory()) {
				response.getWriter().print(2);
				return null;
			}
			request.setAttribute("isdl", isStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/mypan/history.jsp";
	}
	/**
	 * 历史版本数据展示
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping(value = "/historyData")
	public String historyData(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		try {
			// Lists the current file and up to Options.getIfHistoryVer() stored versions. The
			// current file lives under the resource root, and its versions sit in a directory at
			// the same relative path under the FileHistory tree.
			String symbolWL = HelperComm.getSymbolByServer();
			String sPath = ParamUtils.getParameter(request, "sPath", null);
			String teamName = ParamUtils.getParameter(request, "tn", null);
			String isSub = ParamUtils.getParameter(request, "isSub", null);

			sPath = java.net.URLDecoder.decode(sPath, "UTF-8");
			sPath = sPath.replace("\\'", "'");
			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			String loginName = HelperComm.getLoginName(user.getLoginName());
			Options options = cacheService.getOptions();
			int version = options.getIfHistoryVer();
			String fileType = getRootDirType(sPath, user.getLoginName(), options
					.getDefaultResPath());
			String filePath = "";// 文件路径
			String hisPath = "";// 历史路径
			boolean isWindows = HelperComm.getServerVersion();
			String directory = "";
			// With the flag set, the history tree is <sep>FileHistory<sep><res after drive letter,
			// colon and separator><sep>, so res "D:\datastore" gives "\FileHistory\datastore\";
			// otherwise a fixed "/FileHistory/opt/datastore/" is used.
			if (isWindows) {
				String orgPath = options.getDefaultResPath();
				int orgLength = orgPath.indexOf(":");
				String leftStr = "";
				if (orgLength > 0) {
					leftStr = orgPath.substring(orgLength + 2);
				}
				directory = symbolWL + "FileHistory" + symbolWL + leftStr
						+ symbolWL;
			} else {
				directory = symbolWL + "FileHistory" + symbolWL + "opt"
						+ symbolWL + "datastore" + symbolWL;
			}
			if ("01".equals(fileType)) { // 个人资源
				filePath = options.getDefaultResPath() + symbolWL + "UserRes"
						+ symbolWL + loginName + symbolWL + sPath.substring(5);
				hisPath = options.getDefaultResPath() + directory + "UserRes"
						+ symbolWL + loginName + symbolWL + sPath.substring(5);
			} else if ("02".equals(fileType)) { // 团队资源,00组织树
				if (!StringUtils.isEmpty(teamName)) {
					teamName = java.net.URLDecoder.decode(teamName, "UTF-8");
				}
				String parentName = getParentRootName(sPath, user
						.getLoginName(), teamName, isSub);
				int pos = sPath.indexOf(parentName);
				if (pos > 0) {
					int len = parentName.length();
					String leftStr = sPath.substring(pos + len + 1);
					filePath = options.getDefaultResPath() + symbolWL
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ leftStr;
					hisPath = options.getDefaultResPath() + directory
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ leftStr;
				} else if (sPath.startsWith(parentName)) {
					int len = parentName.length();
					String leftStr = sPath.substring(pos + len + 1);
					filePath = options.getDefaultResPath() + symbolWL
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ leftStr;
					hisPath = options.getDefaultResPath() + directory
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ leftStr;
				}
			} else if ("03".equals(fileType)) { // 用户共享资源,我的数据
				String leftStr = sPath.substring(5);
				int leftPos = leftStr.indexOf("/");
				if (leftPos > 0) {
					String loginNames = leftStr.substring(0, leftPos);
					loginNames = HelperComm.getLoginNamePath(loginNames);
					filePath = options.getDefaultResPath() + symbolWL
							+ "UserRes" + symbolWL + loginNames + symbolWL
							+ leftStr.substring(leftPos);
					hisPath = options.getDefaultResPath() + directory
							+ "UserRes" + symbolWL + loginNames + symbolWL
							+ leftStr.substring(leftPos);
				} else {
					filePath = options.getDefaultResPath() + symbolWL
							+ "UserRes" + symbolWL + sPath;
					hisPath = options.getDefaultResPath() + directory
							+ "UserRes" + symbolWL + sPath;
				}
			} else if ("04".equals(fileType)) {// 团队用户数据,除了用户其他都是团队路径
			} else if ("05".equals(fileType)) { // 公共资源,用户共享
				filePath = options.getDefaultResPath() + symbolWL + "PubRes"
						+ symbolWL + sPath;
				hisPath = options.getDefaultResPath() + directory + "PubRes"
						+ symbolWL + sPath;
			}
			File file = new File(filePath);
			Map<String, Object> map = new HashMap<String, Object>();
			long time = 0;
			// 查询原文件信息
			boolean result = false;
			// For a file that PoUtil recognizes as encrypted, the time comes from the server's
			// recorded last write time and the size excludes PoUtil.ENCRYPT_HEADER_SIZE; otherwise
			// file system values are used.
			if (file.exists()) {
				time = file.lastModified();
				map.put("name", file.getName());
				map.put("time", DateUtil.parseFormatLongToStr(time,
						"yyyy-MM-dd HH:mm:ss"));
				// 如果是加密文件
				result = PoUtil.IsRichECloudEncryFile(file.getAbsolutePath());
				if (result) {
					// 获取最后修改时间
					ECLOUDFILEINFO ecloudfileinfo = OperUdpReceive
							.getLastWriteTime(loginName, file.getPath());
					String lastWritDate = "";
					if (ecloudfileinfo != null) {
						lastWritDate = HelperComm
								.LongToDateString(ecloudfileinfo
										.getFtLastWriteTime());
					}
					map.put("time", lastWritDate);
					map.put("size", FileUtil.long2Str(file.length() - PoUtil.ENCRYPT_HEADER_SIZE));
				} else {
					map.put("time", DateUtil.parseFormatLongToStr(time,
							"yyyy-MM-dd HH:mm:ss"));
					map.put("size", FileUtil.long2Str(file.length()));
				}
			}

			request.setAttribute("version", version);
			request.setAttribute("fileInfo", map);

			file = new File(hisPath);
			File[] files = file.listFiles();
			List<Map> resultList = new ArrayList<Map>();
			if (null != files) {
				// After sorting with FileUtil.CompratorByLastModified, at most version entries are
				// listed. index counts down from min(version, count) and is shown with each entry,
				// so version 3 with five stored files lists three entries numbered 3, 2, 1.
				Arrays.sort(files, new FileUtil.CompratorByLastModified());
				int index = files.length;
				if (version < files.length)
					index = version;
				for (int i = 0; i < files.length; i++) {
					file = files[i];
					time = file.lastModified();
					map = new HashMap<String, Object>();
					map.put("index", index);
					// 如果是加密文件

					result = PoUtil.IsRichECloudEncryFile(file
							.getAbsolutePath());
					if (result) {
						// 获取最后修改时间
						ECLOUDFILEINFO ecloudfileinfo = OperUdpReceive
								.getLastWriteTime(loginName, file.getPath());
						String lastWritDate = "";
						if (ecloudfileinfo != null) {
							lastWritDate = HelperComm
									.LongToDateString(ecloudfileinfo
											.getFtLastWriteTime());
						}
						map.put("time", lastWritDate);
						map.put("size", FileUtil.long2Str(file.length() - PoUtil.ENCRYPT_HEADER_SIZE));
					} else {
						map.put("time", DateUtil.parseFormatLongToStr(time,
								"yyyy-MM-dd HH:mm:ss"));
						map.put("size", FileUtil.long2Str(file.length()));
					}
					// filePath keeps the display path and hisPath only the stored version's file
					// name; /downloadHis and /restore rebuild the full history path from these two
					// values.
					map.put("filePath", sPath);
					map.put("hisPath", file.getName());
					resultList.add(map);

					if (--index == 0)
						break;
				}
			}
			request.setAttribute("resultList", resultList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/mypan/historyData.jsp";
	}

	/**
	 * 历史版本下载
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/downloadHis")
	public void downloadHis(HttpServletRequest request,
			HttpServletResponse response, Form form) throws Exception {

		// The output stream is obtained before the try, so the failure message can also be written
		// from the catch.
		ServletOutputStream out = response.getOutputStream();
		try {
			String symbolWL = HelperComm.getSymbolByServer();
			User user = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			String loginName = HelperComm.getLoginName(user.getLoginName());

			Options options = cacheService.getOptions();
			String filePath = ParamUtils.getParameter(request, "filePath", null);
			String hisPath = ParamUtils.getParameter(request, "hisPath", null);
			filePath = java.net.URLDecoder.decode(filePath, "UTF-8");
			// Only the file name of the submitted version is kept, and it is appended to the
			// display path, so the version is addressed as <display path><sep><version name>
			// before the root mapping below.
			hisPath = filePath + symbolWL
					+ FilenameUtils.getName(java.net.URLDecoder.decode(hisPath, "UTF-8"));

			String teamName = ParamUtils.getParameter(request, "tn", null);
			String isSub = ParamUtils.getParameter(request, "isSub", null);
			// 获取文件夹类型
			String fileType = getRootDirType(filePath, user.getLoginName(),
					options.getDefaultResPath());
			boolean isWindows = HelperComm.getServerVersion();
			String directory = "";
			if (isWindows) {
				String orgPath = options.getDefaultResPath();
				int orgLength = orgPath.indexOf(":");
				String leftStr = "";
				if (orgLength > 0) {
					leftStr = orgPath.substring(orgLength + 2);
				}
				directory = symbolWL + "FileHistory" + symbolWL + leftStr
						+ symbolWL;
			} else {
				directory = symbolWL + "FileHistory" + symbolWL + "opt"
						+ symbolWL + "datastore" + symbolWL;
			}

			// The same root-type mapping as historyData is applied to both paths; for "02" the
			// history tail is cut at the same offset as the display path because both begin with
			// identical text.
			if ("01".equals(fileType)) { // 个人资源
				filePath = options.getDefaultResPath() + symbolWL + "UserRes"
						+ symbolWL + loginName + symbolWL + filePath.substring(5);
				hisPath = options.getDefaultResPath() + directory + "UserRes"
						+ symbolWL + loginName + symbolWL + hisPath.substring(5);
			} else if ("02".equals(fileType)) { // 团队资源,00组织树
				if (!StringUtils.isEmpty(teamName)) {
					teamName = java.net.URLDecoder.decode(teamName, "UTF-8");
				}
				String parentName = getParentRootName(filePath, user
						.getLoginName(), teamName, isSub);
				int pos = filePath.indexOf(parentName);
				if (pos > 0) {
					int len = parentName.length();
					String leftStr = filePath.substring(pos + len + 1);
					String hidStr = hisPath.substring(pos + len + 1);
					filePath = options.getDefaultResPath() + symbolWL
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ leftStr;
					hisPath = options.getDefaultResPath() + directory
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ hidStr;
				} else if (filePath.startsWith(parentName)) {
					int len = parentName.length();
					String leftStr = filePath.substring(pos + len + 1);
					String hidStr = hisPath.substring(pos + len + 1);
					filePath = options.getDefaultResPath() + symbolWL
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ leftStr;
					hisPath = options.getDefaultResPath() + directory
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ hidStr;
				}
			} else if ("03".equals(fileType)) { // 用户共享资源,我的数据
				String leftStr = filePath.substring(5);
				int leftPos = leftStr.indexOf("/");
				if (leftPos > 0) {
					String loginNames = leftStr.substring(0, leftPos);
					loginNames = HelperComm.getLoginNamePath(loginNames);
					filePath = options.getDefaultResPath() + symbolWL
							+ "UserRes" + symbolWL + loginNames
							+ leftStr.substring(leftPos);
					String leftpath = hisPath.substring(5);
					int leftPP = leftpath.indexOf("/");
					if (leftPP > 0) {
						hisPath = options.getDefaultResPath() + directory
								+ "UserRes" + symbolWL + loginNames + symbolWL
								+ leftpath.substring(leftPos);
					} else {
						hisPath = options.getDefaultResPath() + directory
								+ "UserRes" + symbolWL + loginNames + symbolWL
								+ leftStr.substring(leftPos);
					}
				} else {
					filePath = options.getDefaultResPath() + symbolWL
							+ "UserRes" + symbolWL + filePath;
					hisPath = options.getDefaultResPath() + directory
							+ "UserRes" + symbolWL + hisPath;
				}
			} else if ("04".equals(fileType)) {// 团队用户数据,除了用户其他都是团队路径
			} else if ("05".equals(fileType)) { // 公共资源,用户共享
				filePath = options.getDefaultResPath() + symbolWL + "PubRes"
						+ symbolWL + filePath;
				hisPath = options.getDefaultResPath() + directory + "PubRes"
						+ symbolWL + hisPath;
			}

			// A version path outside <res> plus the history directory stops here with the GBK
			// failure message.
			if (!MyLinkController.isWithinDir(options.getDefaultResPath() + directory, hisPath)) {
				out.write("文件下载失败".getBytes("gbk"));
				return;
			}
			File file = new File(filePath);
			String fileName = file.getName();
			file = new File(hisPath);
			long time = file.lastModified();
			// The download name is base + "(修改时间 <time>)" + extension; a name without a dot gets
			// the suffix at its end, so "notes" becomes "notes(修改时间 <time>)".
			int index = fileName.lastIndexOf(".");
			if (index < 0) index = fileName.length(); // 无后缀名

			String downFileName = fileName.substring(0, index)
					+ "(修改时间 "
					+ DateUtil.parseFormatLongToStr(time,
							"yyyy-MM-dd HH:mm:ss") + ")"
					+ fileName.substring(index);
			// 下载文件先下载到临时目录后解密
			boolean result = PoUtil.IsRichECloudEncryFile(hisPath);
			// Encrypted versions are decrypted into the webclient mirror of the current file's
			// path, and that copy is sent; the name then uses the recorded last write time when
			// the service returns one. If decryption fails, the encrypted version file is sent as
			// is.
			if (result) {
				// 文件转换路径
				String wszDestFilePath = replaceFilePath(filePath);
				// 创建文件所在的目录路径
				String path = wszDestFilePath.substring(0, wszDestFilePath
						.lastIndexOf(symbolWL));
				File f = new File(path);
				if (!f.exists()) {
					f.mkdirs();
				}
				// 解密文件
				int rStatus = OperUdpReceive.DecryFile(loginName, hisPath,
						wszDestFilePath);
				if (rStatus == 0) {
					file = new File(wszDestFilePath);// 获取解密后的文件
					// 查询修改时间重新修改文件名
					ECLOUDFILEINFO ecloudfileinfo = OperUdpReceive
							.getLastWriteTime(loginName, file.getPath());
					String lastWritDate = "";
					if (ecloudfileinfo != null) {
						lastWritDate = HelperComm
								.LongToDateString(ecloudfileinfo
										.getFtLastWriteTime());
						downFileName = fileName.substring(0, index) + "(修改时间 " + lastWritDate
								+ ")" + fileName.substring(index);
					}
				}
			}
			if (file.exists()) {
				BufferedOutputStream bos = null;
				response.setContentType("text/html;charset=GB2312");
				response.setContentLength((int) file.length());
				String isoFileNmae = new String(downFileName.getBytes("gb2312"), "iso-8859-1");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + "\"");
				FileInputStream fis = new FileInputStream(file);
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				while ((bytesRead = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, bytesRead);
				}
				if (fis != null)
					fis.close();
				if (bos != null) {
					bos.flush();
					bos.close();
				}

			} else {

				out.write("文件下载失败".getBytes("gbk"));
			}
		} catch (Exception e) {
			out.write("文件下载失败".getBytes("gbk"));
			e.printStackTrace();
		}
	}

	/**
	 * 恢复
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/restore")
	public void restore(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Sends the rooted current path and the local history file to FileHistoryRestore, then
			// prints "1" on status 0 and "2" for any other status or exception.
			String symbolWL = HelperComm.getSymbolByServer();
			Options options = helpService.getOptions();
			User u = (User) SecurityContextHolder.getContext()
					.getAuthentication().getPrincipal();
			String userName = HelperComm.getLoginName(u.getLoginName());

			String filePath = ParamUtils.getParameter(request, "filePath", null);
			filePath = java.net.URLDecoder.decode(filePath, "UTF-8");
			String hisPath = ParamUtils.getParameter(request, "hisPath", null);
			hisPath = filePath + symbolWL
					+ FilenameUtils.getName(java.net.URLDecoder.decode(hisPath, "UTF-8"));

			String teamName = ParamUtils.getParameter(request, "tn", null);
			String isSub = ParamUtils.getParameter(request, "isSub", null);
			String fileType = getRootDirType(filePath, u.getLoginName(),
					options.getDefaultResPath());

			boolean isWindows = HelperComm.getServerVersion();
			String directory = "";
			if (isWindows) {
				String orgPath = options.getDefaultResPath();
				int orgLength = orgPath.indexOf(":");
				String leftStr = "";
				if (orgLength > 0) {
					leftStr = orgPath.substring(orgLength + 2);
				}
				directory = symbolWL + "FileHistory" + symbolWL + leftStr
						+ symbolWL;
			} else {
				directory = symbolWL + "FileHistory" + symbolWL + "opt"
						+ symbolWL + "datastore" + symbolWL;
			}
			// Unlike downloadHis, filePath stays a rooted display path (separator + display path);
			// only hisPath is mapped into the local FileHistory tree.
			if ("01".equals(fileType)) { // 个人资源
				filePath = symbolWL + filePath;
				hisPath = options.getDefaultResPath() + directory + "UserRes"
						+ symbolWL + userName + symbolWL + hisPath.substring(5);
			} else if ("02".equals(fileType)) { // 团队资源,00组织树
				if (!StringUtils.isEmpty(teamName)) {
					teamName = java.net.URLDecoder.decode(teamName, "UTF-8");

				}
				String parentName = getParentRootName(filePath, u
						.getLoginName(), teamName, isSub);
				int pos = filePath.indexOf(parentName);
				if (pos > 0) {
					int len = parentName.length();
					filePath.substring(pos + len + 1);
					String hidStr = hisPath.substring(pos + len + 1);
					filePath = symbolWL + filePath;
					hisPath = options.getDefaultResPath() + directory
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ hidStr;
				} else if (filePath.startsWith(parentName)) {
					int len = parentName.length();
					filePath.substring(pos + len + 1);
					String hidStr = hisPath.substring(pos + len + 1);
					filePath = symbolWL + filePath;
					hisPath = options.getDefaultResPath() + directory
							+ "GroupRes" + symbolWL + parentName + symbolWL
							+ hidStr;
				}
			} else if ("03".equals(fileType)) { // 用户共享资源,我的数据
				filePath = symbolWL + filePath;
				String leftPP = hisPath.substring(5);
				int leftEnd = leftPP.indexOf("/");
				if (leftEnd > 0) {
					String loginName = leftPP.substring(0, leftEnd);
					loginName = HelperComm.getLoginNamePath(loginName);
					hisPath = options.getDefaultResPath() + directory
							+ "UserRes" + symbolWL + loginName
							+ leftPP.substring(leftEnd);
				} else {
					hisPath = options.getDefaultResPath() + directory
							+ "UserRes" + symbolWL + hisPath;
				}
			} else if ("04".equals(fileType)) {// 团队用户数据,除了用户其他都是团队路径
			} else if ("05".equals(fileType)) { // 公共资源,用户共享
				filePath = symbolWL + filePath;
				hisPath = options.getDefaultResPath() + directory + "PubRes"
						+ symbolWL + hisPath;
			}
			// 区别windows与linux
			String osName = System.getProperty("os.name");
			if (!osName.startsWith("Windows")) {
				hisPath = hisPath.replace("\\", "/");
				filePath = filePath.replace("\\", "/");
			} else {
				hisPath = hisPath.replace("/", "\\");
				filePath = filePath.replace("/", "\\");
			}
			int result = OperUdpReceive.FileHistoryRestore(userName, filePath,
					hisPath);
			if (result != 0)
				response.getWriter().print("2");// 恢复失败
			else
				response.getWriter().print("1");// 恢复成功
		} catch (Exception e) {
			try {
				response.getWriter().print("2");// 恢复失败
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			logger.error(e, e);
		}
	}

}
