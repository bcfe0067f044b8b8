/*
 * Serves the public side of shared links under /hret: it resolves a 10-digit extraction code to a
 * link record, checks the fetch code and expiry, and lists, zips or downloads the files the link
 * covers. The link's file set comes from LinkFilesMapService, keyed by the link id. Zip requests
 * also pass some files through UdpReceive into a wesTemp folder under the default resource path
 * and add those copies under their own entry names. The controller instance keeps one counter,
 * dirId, across requests, and it hands out tree node ids.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.UdpReceive;
import base.util.PoUtil;
import base.util.StringUtils;

import cn.com.tallelix.po.ExternalLinkInfo;
import cn.com.tallelix.po.LinkFilesMap;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.LinkFilesMapService;
import cn.com.tallelix.service.LinkManageService;
import cn.com.tallelix.service.SRecyService;
import cn.com.tallelix.service.UserService;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.io.FilenameUtils;
import org.apache.nutch.util.StringUtil;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/hret")
public class HRETController {

	@Resource
	private LinkManageService linkManageService;

	@Resource
	private UserService userService;

	@Resource
	private LinkFilesMapService linkFilesMapService;
	@Resource
	SRecyService sRecyService;

	/**
	 * Incremented once per tree node built, never reset, so node ids keep growing across all
	 * requests that this controller instance serves.
	 */
	private int dirId = 0;

	@RequestMapping(value = "/{exCode}", method = RequestMethod.GET)
	public String getExtrCode(HttpServletRequest request, HttpServletResponse response,
			@PathVariable String exCode) {
		try {
			Options options = linkManageService.getOptionInfo();
			// Sharing is served only when the options row exists and startLink equals 1; any other
			// value redirects to the 404 page.
			if (options == null || options.getStartLink() != 1) {
				response.sendRedirect("/404.html");
			} else {
				// Single quotes are stripped before the format check, so "12'34567890" still
				// passes as 1234567890.
				exCode = exCode.replace("'", "").trim();

				if (!StringUtil.isEmpty(exCode)) {
					// Only codes of exactly ten digits reach the service lookup; anything else
					// redirects.
					Pattern pt = Pattern.compile("^\\d{10}$");
					Matcher mt = pt.matcher(exCode);
					boolean flag = mt.matches();
					if (flag) {
						ExternalLinkInfo model = linkManageService.getExtrLink(exCode);
						if (model != null && model.getId() != null) {
							// The owner's login name is shown next to the link, so a record whose
							// owner is not found throws here and ends in the catch's redirect.
							User owner = linkManageService.getUserNameById(model.getUserId());
							request.setAttribute("userName", owner.getLoginName());
							request.setAttribute("etModel", model);
							request.setAttribute("exCode", exCode);
						} else {
							response.sendRedirect("/404.html");
						}
					} else {
						response.sendRedirect("/404.html");
					}
				} else {
					response.sendRedirect("/404.html");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				response.sendRedirect("/404.html");
			} catch (Exception e) {
			}
		}

		// The forward view is returned even after a redirect has been sent; the redirect already
		// written is what the client sees.
		return "forward:/linkmanage/extrcode.jsp";
	}

	@RequestMapping("/sharelist")
	public String getExtrCodeList(HttpServletRequest request, HttpServletResponse response, Form form) {

		ExternalLinkInfo externalLinkInfo = form.getExternalLinkInfo();
		try {
			// All three form fields must be present; a null id throws inside the try and leads to
			// the same redirect as a failed check.
			if (externalLinkInfo == null || StringUtils.isEmpty(externalLinkInfo.getUrl())
					|| StringUtils.isEmpty(externalLinkInfo.getFetchCode())
					|| externalLinkInfo.getId().intValue() <= 0) {
				response.sendRedirect("/404.html");
			} else {
				ExternalLinkInfo model = linkManageService.checkLinkByIDandUrl(externalLinkInfo.getUrl(),
						externalLinkInfo.getId() + "");
				if (model == null || model.getId() == null) {
					response.sendRedirect("/404.html");
				} else {
					User owner = linkManageService.getUserNameById(model.getUserId());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String foreverYear = "2037";
					String endDate = sdf.format(model.getEnd());
					String curStatus = "";
					String eDate = sdf1.format(model.getEnd());
					// An end date in year 2037 stands for a link that never expires and gets the
					// permanent label; for example, an end of 2024/05/01 10:00:00 shows that
					// timestamp instead.
					if (foreverYear.equals(endDate)) {
						curStatus = ",&nbsp;&nbsp;&nbsp;永久有效";
					} else {
						curStatus = ",&nbsp;&nbsp;&nbsp;到期时间" + eDate;
					}

					request.setAttribute("datestatus", curStatus);
					request.setAttribute("userName", owner.getLoginName());
					request.setAttribute("etModel", model);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				response.sendRedirect("/404.html");
			} catch (Exception e) {
			}
		}
		return "forward:/linkmanage/eclist.jsp";
	}

	/**
	 * 校验提取码：0 无效，1 有效，2 已过期
	 * 
	 */
	@RequestMapping("/chRd")
	public void getCountByFtCode(HttpServletRequest request, HttpServletResponse response) {
		// Stays 0 when either parameter is missing, so the client gets "invalid" without a lookup.
		int rowsIndex = 0;
		try {

			String exCode = ParamUtils.getParameter(request, "exCode", null);
			String fCode = ParamUtils.getParameter(request, "fCode", null);
			if (!StringUtils.isEmpty(exCode) && !StringUtils.isEmpty(fCode)) {
				ExternalLinkInfo externalLinkInfo = linkManageService.checkRecordByFCode(exCode, fCode);
				if (externalLinkInfo == null) {
					rowsIndex = 0;
				} else {
					Date curDate = new Date();
					Date endDate = externalLinkInfo.getEnd();
					// Compared in milliseconds, so a link whose end equals the current instant
					// still counts as valid (1).
					if (endDate.getTime() < curDate.getTime()) {
						rowsIndex = 2;
					} else {
						rowsIndex = 1;
					}
				}
			}
			response.getWriter().print(rowsIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@RequestMapping("/getAllCom")
	public void setAllZip(HttpServletRequest request, HttpServletResponse response) {
		String exID = ParamUtils.getParameter(request, "excode", null);
		String exName = ParamUtils.getParameter(request, "exname", null);
		String fName = "";
		try {

			// A missing exname makes decode throw; the catch leaves exName null and the name falls
			// back to "sharefiles".
			exName = URLDecoder.decode(exName, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!StringUtils.isEmpty(exName)) {
			// Keeps only the last path segment of the decoded name, so "a/b/report" names the zip
			// "report_<timestamp>".
			fName = FilenameUtils.getName(exName);
		} else {
			fName = "sharefiles";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Options options = GlobalCache.options;
		// The archive is written straight into the default resource path, which is the root that
		// downfile later requires.
		String zipPath = options.getDefaultResPath()+ "/" + fName + "_" + sdf.format(new Date()) + ".zip";
		String zipName = fName + "_" + sdf.format(new Date());
		try {
			if (!StringUtils.isEmpty(exID)) {
				List<LinkFilesMap> linkMap = linkFilesMapService.getList(new Integer(exID));

				PoUtil zc = new PoUtil();
				File zip = new File(zipPath);
				// Sized to every mapped row, but only rows with content fill a slot, so trailing
				// slots stay null when some contents are empty.
				File[] files = new File[linkMap.size()];
				int i = 0;
				for (LinkFilesMap model : linkMap) {
					if (!StringUtils.isEmpty(model.getContent())) {
						// Stored contents keep the escape sequence \' and need it turned back into
						// a plain quote to form a real path.
						files[i] = new File(model.getContent().replace("\\'", "'"));
						i++;
					}
				}

				final UdpReceive udpReceive = new UdpReceive();
				Map<String, String> pathMap = new HashMap<String, String>();
				// Returns the comma-joined paths, among the given files, that need the UDP step;
				// empty means the zip gets only the plain files.
				String entryFilePathS = zc.getIsRichECloudEncryFile(files);
				String wesPath = GlobalCache.options.getDefaultResPath()+"/wesTemp/";
				if (StringUtils.isNotEmpty(entryFilePathS)) {
					for (String entryF : entryFilePathS.split(",")) {
						String wszPath = wesPath + new File(entryF).getName();
						// A path from sRecyService overrides the default wesTemp target when it is
						// non-empty.
						if (StringUtils.isNotEmpty(sRecyService.replaceFilePath(entryF))) {
							wszPath = sRecyService.replaceFilePath(entryF);
						}
						File file = new File(wszPath);
						// The parent folder is taken as the text before the first occurrence of
						// the file name, then created if absent.
						String filePath = file.getPath().substring(0, file.getPath().indexOf(file.getName()));
						file = new File(filePath);
						if (!file.exists()) {
							file.mkdirs();
						}

						File newFile = new File(wszPath);
						if (newFile.exists()) {
							// An old copy is removed first so a leftover file is not mistaken for
							// a fresh result.
							newFile.delete();
						}
						int resCount = udpReceive.isEnteyFileByUdp(entryF, wszPath);
						if (resCount == 0) {
							String tempPath = newFile.getPath().replaceAll("\\\\", "/");
							String[] fileS = tempPath.split("/");
							// Only a result of 0 adds the copy. Its entry name is its folder plus
							// its name: ".../wesTemp/a.doc" becomes "wesTemp/a.doc", after
							// backslashes are turned into slashes.
							pathMap.put(fileS[fileS.length - 2] + "/" + newFile.getName(), wszPath);

						}
					}
				}
				zc.ZipFiles(zip, zipName, pathMap, files);
				// Success replies "1,<zip path>" for the client to pass to downfile; any exception
				// replies "0", and a missing excode replies nothing.
				response.getWriter().print("1," + zipPath);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				response.getWriter().print("0");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 打包勾选文件
	 * 
	 */
	@RequestMapping("/getSFZ")
	public void zipSelectedFiles(HttpServletRequest request, HttpServletResponse response) {
		String fps = request.getParameter("sfz");
		String exID = ParamUtils.getParameter(request, "excode", null);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Options options = GlobalCache.options;
		String exName = ParamUtils.getParameter(request, "exname", null);
		String fName = "";
		try {

			exName = URLDecoder.decode(exName, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!StringUtils.isEmpty(exName)) {
			fName = FilenameUtils.getName(exName);
		} else {
			fName = "sharefiles";
		}
		String zipPath = options.getDefaultResPath() + "/" + fName + "_" + sdf.format(new Date()) + ".zip";
		String zipName = fName + "_" + sdf.format(new Date());
		try {
			if (!StringUtils.isEmpty(fps)) {
				fps = URLDecoder.decode(fps, "UTF-8");
				String[] arr = fps.split(",");

				PoUtil zc = new PoUtil();
				File zip = new File(zipPath);
				Map<String, String> keyMap = new HashMap<String, String>();
				Map<String, String> allPathMap = new HashMap<String, String>();
				// Every selected path must lie within the link before anything is zipped; one path
				// outside the link replies "0" and stops.
				for (int i = 0; i < arr.length; i++) {
					if (!StringUtils.isEmpty(arr[i])) {
						if (!isInLink(linkFilesMapService, exID, arr[i])) {
							response.getWriter().print("0");
							return;
						}
						// Records the full selection so getChFiles can tell selected children
						// apart from unselected ones.
						allPathMap.put(arr[i], "");
					}
				}

				for (int i = 0; i < arr.length; i++) {
					if (!StringUtils.isEmpty(arr[i])) {
						getChFiles(arr[i], keyMap, allPathMap);
					}
				}
				File[] files = new File[keyMap.size()];
				int icount = 0;
				// Each key becomes one file or directory to zip; the map removes paths selected
				// twice.
				for (String key : keyMap.keySet()) {
					files[icount] = new File(key);
					icount++;
				}

				final UdpReceive udpReceive = new UdpReceive();
				Map<String, String> pathMap = new HashMap<String, String>();
				String entryFilePathS = zc.getIsRichECloudEncryFile(files);
				String wesPath = GlobalCache.options.getDefaultResPath()+"/wesTemp/";
				if (StringUtils.isNotEmpty(entryFilePathS)) {
					for (String entryF : entryFilePathS.split(",")) {
						String wszPath = wesPath + new File(entryF).getName();
						if (StringUtils.isNotEmpty(sRecyService.replaceFilePath(entryF))) {
							wszPath = sRecyService.replaceFilePath(entryF);
						}
						File file = new File(wszPath);
						String filePath = file.getPath().substring(0, file.getPath().indexOf(file.getName()));
						file = new File(filePath);
						if (!file.exists()) {
							file.mkdirs();
						}

						File newFile = new File(wszPath);
						if (newFile.exists()) {
							newFile.delete();
						}
						int resCount = udpReceive.isEnteyFileByUdp(entryF, wszPath);
						if (resCount == 0) {
							String[] fileS =null; 
							// Splits on the separator that matches the OS, so fileS[length - 2] is
							// the parent folder name, as in the getAllCom path.
							if(StringUtils.isNotEmpty(System.getProperty("os.name")))
							{
								if(!System.getProperty("os.name").startsWith("Windows"))
								{
									fileS = newFile.getPath().split("/");
								}else{
									fileS = newFile.getPath().split("\\\\");
								}
							}else{
								fileS = newFile.getPath().split("\\\\");
							}
							pathMap.put(fileS[fileS.length - 2] + "/" + newFile.getName(), wszPath);

						}
					}
				}
				zc.ZipFiles(zip, zipName, pathMap, files);
				response.getWriter().print("1," + zipPath);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				response.getWriter().print("0");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 遍历当前路径下的文件，过滤文件数组
	 */
	public void getChFiles(String pathFile, Map<String, String> keyMap, Map<String, String> allPathMap) {
		File fl = new File(pathFile);

		if (fl.isDirectory()) {
			if (fl.listFiles().length > 0) {
				int total = fl.listFiles().length;
				int rows = 0;
				for (File chFl : fl.listFiles()) {
					if (allPathMap.containsKey(chFl.getPath())) {
						getChFiles(chFl.getPath(), keyMap, allPathMap);
						rows++;
					}
				}

				if (rows == 0) {
					keyMap.put(pathFile, "");
				}

			} else {
				// Empty directories are still added, so they appear in the archive.
				if (!keyMap.containsKey(pathFile)) {
					try {
						keyMap.put(pathFile, "");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else if (fl.exists()) {
			if (!keyMap.containsKey(pathFile)) {
				try {
					keyMap.put(pathFile, "");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@RequestMapping("/downfile")
	public void downAll(HttpServletRequest request, HttpServletResponse response) {
		try {
			String filePath = ParamUtils.getParameter(request, "fpid", null); // 获取文件路径名称
			filePath = URLDecoder.decode(filePath, "UTF-8");
			File file = new File(filePath);
			// A file is sent only if it exists and, after canonical resolution, has the default
			// resource path among its ancestors.
			if (file.exists() && isUnderResPath(file)) {
				BufferedOutputStream bos = null;
				// The name's GB2312 bytes are reread as ISO-8859-1 so the header carries those raw
				// bytes for clients that decode it as GB2312.
				String isoFileNmae = new String(file.getName().getBytes("gb2312"), "iso-8859-1");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + "\"");
				FileInputStream fis = new FileInputStream(filePath);
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, bytesRead);
				}
				fis.close();
				bos.close();
			} else {
				ServletOutputStream out = response.getOutputStream();
				// When the file is missing or outside the root, the reply is a GBK-encoded failure
				// message in the body rather than an error status.
				out.write("文件生成失败".getBytes("gbk"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks up from the file's canonical parent; ".." and links are resolved first, so only a real
	 * ancestor equal to the base folder counts.
	 */
	private boolean isUnderResPath(File file) throws IOException {
		String resPath = GlobalCache.options.getDefaultResPath();
		// A null resource path falls back to the working directory as the base.
		File base = new File(resPath == null ? "" : resPath).getCanonicalFile();
		File current = file.getCanonicalFile().getParentFile();
		while (current != null) {
			if (current.equals(base)) {
				return true;
			}
			current = current.getParentFile();
		}
		return false;
	}

	/**
	 * 路径是否位于外联的文件（目录）之内；外联不明时为否
	 */
	static boolean isInLink(LinkFilesMapService service, String linkId, String path) {
		try {
			// A missing or non-numeric linkId throws and ends in the false result below, so an
			// unknown link denies every path.
			for (LinkFilesMap model : service.getList(new Integer(linkId))) {
				// Each non-empty mapped content is tried as a root; the first that
				// MyLinkController.isWithinDir accepts grants access.
				if (!StringUtils.isEmpty(model.getContent()) && MyLinkController.isWithinDir(model.getContent(), path)) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取文件目录树
	 */
	@RequestMapping("/fileTree")
	public void getFilesTree(HttpServletRequest request, HttpServletResponse response, Form form) {
		String filePath = ParamUtils.getParameter(request, "filePath", null); // 当前请求的文件路径
		String parentId = ParamUtils.getParameter(request, "id", null); // 上级目录的ID
		String exID = ParamUtils.getParameter(request, "excode", null);
		List<Tree> treeList = new ArrayList<Tree>();
		try {
			// Without filePath the top level is built from the link's mapped entries, all under
			// parent id "0"; with filePath, one level of children is listed.
			if (StringUtils.isEmpty(filePath)) {
				if (!StringUtils.isEmpty(exID)) {
					List<LinkFilesMap> linkMap = linkFilesMapService.getList(new Integer(exID));
					for (LinkFilesMap model : linkMap) {
						// The counter moves even for entries skipped just below, so ids can have
						// gaps.
						dirId++;
						File file = new File(model.getContent());
						// ".rtcache" entries and paths no longer on disk are left out of the tree.
						if (file.getName().equals(".rtcache") || !file.exists()) {
							continue;
						}
						Tree tree = new Tree();
						tree.setChecked(true);
						tree.setOpen(true);
						tree.setName(file.getName());
						tree.setId(dirId + "");
						tree.setFilePath(file.getPath());
						tree.setpId("0"); // 默认根目录
						if (file.isDirectory()) {
							tree.setIsParent(true);
						} else {
							tree.setIsParent(false);
						}
						treeList.add(tree);
					}
				}
			} else {
				File file = new File(filePath);
				// Children are listed only for an existing path inside the link that has at least
				// one entry; anything else returns an empty array.
				if (file.exists() && isInLink(linkFilesMapService, exID, filePath)
						&& file.listFiles().length > 0) { // 必须得保证当前目录下面有文件才加进去
					for (File childFile : file.listFiles()) {
						String subName = childFile.getName();
						if (subName.equals(".rtcache"))
							continue;
						dirId++;
						Tree tree = new Tree();
						tree.setOpen(true);
						tree.setName(childFile.getName());
						tree.setId(dirId + "");
						tree.setChecked(true);
						tree.setFilePath(childFile.getPath());
						// The parent id comes from the client so new nodes attach under the node
						// that was expanded.
						tree.setpId(parentId); // 上级目录的ID
						if (childFile.isDirectory()) {
							tree.setIsParent(true);
						} else {
							tree.setIsParent(false);
						}
						treeList.add(tree);

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The JSON is written even after an exception, holding whatever nodes were built before
		// it.
		response.setContentType("text/json;charset=UTF-8");
		String jsonStr = JSONArray.fromObject(treeList).toString();
		try {
			response.getWriter().write(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 递归获取目录下的全部文件
	 */
	public void getChildFiles(List<Tree> treeList, String filePath, int parentId) {
		File file = new File(filePath);
		if (file.exists() && file.listFiles().length > 0) {
			for (File childFile : file.listFiles()) {
				dirId++;
				Tree tree = new Tree();
				if (childFile.isDirectory()) {
					tree.setIsParent(true);
					tree.setOpen(true);
					tree.setName(childFile.getName());
					tree.setId(dirId + "");
					tree.setFilePath(childFile.getPath());
					tree.setpId(parentId + "");
					treeList.add(tree);
					// Passes the id this directory just received, so its descendants attach to it
					// even though the counter moves during recursion.
					getChildFiles(treeList, childFile.getPath(), dirId);
				} else {
					tree.setIsParent(false);
					tree.setOpen(true);
					tree.setName(childFile.getName());
					tree.setId(dirId + "");
					tree.setFilePath(childFile.getPath());
					tree.setpId(parentId + "");
					treeList.add(tree);
				}
			}
		}
	}
}
