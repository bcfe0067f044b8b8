/*
 * Manages the external share links of the logged-in user. It prepares views for listing, creating
 * and showing links, checks whether the chosen paths may be shared, and stores a link together
 * with its file mappings. saveLink is the core path: it fills the ExternalLinkInfo bound by the
 * form with a random fetch code, a URL, the owner and an expiry, saves it, and then maps each
 * selected relative path to a server file path through getDirType and getLocalPath. getLocalPath
 * returns only paths that isWithinDir places inside the base directory for the path's root type,
 * and an empty string otherwise. Detail views, JSON lookups and deletion go through
 * getModelByUserId with the current user's id, so they act only on links that user owns.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.HelperComm;
import base.util.DateTools;
import base.util.DateUtil;
import base.util.StringUtils;

import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.po.ExternalLinkInfo;
import cn.com.tallelix.po.LinkFilesMap;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.HelpService;
import cn.com.tallelix.service.MyLinkService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 外链 控制器
 */
@Controller
@RequestMapping("/link")
public class MyLinkController {

	@Resource
	private MyLinkService myLinkService;

	@Resource
	private HelpService helpService;

	/**
	 * 主页面内容
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/index")
	public String list(HttpServletRequest request, HttpServletResponse response, Form form) throws Exception {
		try {

			String menuType = ParamUtils.getParameter(request, "menuType", null);

			// The view always receives "4" for both attributes; the menuType parameter read above
			// does not affect them.
			request.setAttribute("menuType", "4");
			request.setAttribute("seletedTop", "4");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "mylink/index";
	}

	/**
	 * 外链列表
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/linklist")
	public String getList(HttpServletRequest request, HttpServletResponse response, Form form) throws Exception {
		try {

			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User user = (User) principal;

			List<ExternalLinkInfo> linkList = this.myLinkService.getLinkListByUserId(user.getId());
			request.setAttribute("lkList", linkList);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "forward:/mylink/ajaxlist.jsp";
	}

	/**
	 * 添加外链
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/makelink")
	public String createLink(HttpServletRequest request, HttpServletResponse response, Form form) throws Exception {
		try {
			String selectArr = ParamUtils.getParameter(request, "rp", null);
			String teamName = ParamUtils.getParameter(request, "tn", null);
			String isSub = ParamUtils.getParameter(request, "isSub", null);
			if (!StringUtils.isEmpty(teamName))
				teamName = URLDecoder.decode(teamName, "UTF-8");
			String linkName = "";
			String stFile = "";
			// The link name comes from the first selected path only, because the loop breaks after
			// one pass. For "docs/a.txt,docs/b.txt" it is "a.txt等", and for a single "docs/a.txt"
			// it is "a.txt". A path without a slash after index 0 is used whole. linkpath keeps
			// the raw, undecoded list.
			if ((!StringUtils.isEmpty(selectArr))) {
				String[] arrSelected = selectArr.split(",");
				for (int i = 0; i < arrSelected.length; i++) {
					String stPath = arrSelected[i];
					stPath = URLDecoder.decode(stPath, "UTF-8");
					int pos = stPath.lastIndexOf("/");
					if (pos > 0) {
						String firstName = stPath.substring(pos + 1);
						if (arrSelected.length > 1)
							linkName = firstName + "等";
						else
							linkName = firstName;
					} else {
						linkName = stPath;
					}
					break;
				}
			}
			request.setAttribute("linkname", linkName);
			request.setAttribute("linkpath", selectArr);

			request.setAttribute("lktn", teamName);
			request.setAttribute("lksub", isSub);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "forward:/mylink/createlink.jsp";

	}

	/**
	 * 显示外链详情
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/showinfo")
	public String detail(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			String selectArr = ParamUtils.getParameter(request, "rp", null);
			String[] arrSelected = selectArr.split(",");
			String linkId = "";
			// When several ids are passed, the last nonempty one is used.
			for (int i = 0; i < arrSelected.length; i++) {
				if (!StringUtils.isEmpty(arrSelected[i])) {
					linkId = arrSelected[i];
				}
			}
			ExternalLinkInfo model = new ExternalLinkInfo();
			List<LinkFilesMap> list = new ArrayList<>();
			if (!StringUtils.isEmpty(linkId)) {
				User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				model = this.myLinkService.getModelByUserId(user.getId(), linkId);
				// The file list is loaded only when the link belongs to the current user.
				// Otherwise the list stays empty and the model attribute holds whatever the lookup
				// returned.
				if (model != null)
					list = this.myLinkService.getListByLinkId(linkId);
			}
			request.setAttribute("externalLinkInfo", model);
			request.setAttribute("lkList", list);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "forward:/mylink/detail.jsp";
	}

	/**
	 * 删除外链
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/dellink")
	public void deleteLink(HttpServletRequest request, HttpServletResponse response, Form form) {
		int rowsIndex = 0;
		try {
			String selectArr = ParamUtils.getParameter(request, "fp", null);

			String[] arrSelected = selectArr.split(",");
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();

			// Each id is deleted only after the ownership lookup finds it, and its file mappings
			// are removed before the link row. The reply is 0 whenever the loop completes.
			for (int i = 0; i < arrSelected.length; i++) {
				if (!StringUtils.isEmpty(arrSelected[i])
						&& this.myLinkService.getModelByUserId(user.getId(), arrSelected[i]) != null) {
					String linkId = arrSelected[i];
					this.myLinkService.deleteLinkFileBylinkId(linkId);
					this.myLinkService.deleteLinkBylinkId(linkId);
				}
			}

			response.getWriter().print(rowsIndex);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 保存外链
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/addlink")
	public void saveLink(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {

			String linkDate = ParamUtils.getParameter(request, "lkDate", null);

			String filepath = "";
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User user = (User) principal;

			String key = HelperComm.getLoginName(user.getLoginName());

			ExternalLinkInfo model = form.getExternalLinkInfo();

			// Four random characters serve as the fetch code.
			String fetchCode = HelperComm.getRandStr(4);
			model.setFetchCode(fetchCode);

			long tenNum = HelperComm.getRandByTen();

			String linkUrl = "";
			Options options = this.helpService.getOptions();
			// The URL stays empty when no IP or domain is configured. Otherwise it is that host,
			// the fixed port and path, and a random number from getRandByTen.
			if ((options != null) && (!StringUtils.isEmpty(options.getIpOrDomain()))) {
				linkUrl = options.getIpOrDomain() + ":7755/hret/" + tenNum;
			}
			model.setUrl(linkUrl);
			model.setUserId(user.getId());

			Date current = new Date(System.currentTimeMillis());
			model.setCreateTime(current);

			// The literal is the default end date. lkDate "0" and "1" replace it with the date
			// DateTools.getLastMonth computes for offsets -1 and -3, and any other value keeps the
			// default.
			Date endDate = DateUtil.parseDateString("2037-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss");
			if (linkDate.equals("0")) {// 1个月后过期
				String endStr = DateTools.getLastMonth(new Date(), -1, "yyyy-MM-dd HH:mm:ss");
				endDate = DateUtil.parseDateString(endStr, "yyyy-MM-dd HH:mm:ss");

			} else if (linkDate.equals("1")) {// 3个月后过期
				String endStr = DateTools.getLastMonth(new Date(), -3, "yyyy-MM-dd HH:mm:ss");
				endDate = DateUtil.parseDateString(endStr, "yyyy-MM-dd HH:mm:ss");
			}
			model.setEnd(endDate);

			// The file mappings below use model.getId(), which is read after SaveLink, so the link
			// must be saved first.
			this.myLinkService.SaveLink(model);

			if ((model != null) && (!StringUtils.isEmpty(model.getHidfilePath()))) {
				filepath = URLDecoder.decode(model.getHidfilePath(), "UTF-8");
				// The hidden path list is URL-decoded and split on commas. Each entry gets its own
				// LinkFilesMap, with the escaped \' sequence turned back into '.
				String[] fileArr = filepath.split(",");
				String parentName = "";
				String ucDirType = "";
				for (int j = 0; j < fileArr.length; j++) {
					LinkFilesMap linkFilesMap = new LinkFilesMap();
					linkFilesMap.setLinkId(model.getId());
					linkFilesMap.setCPath(fileArr[j].replace("\\'", "'"));

					// The root directory type is resolved once, from the first path's leading
					// segment, and then reused for every later path. If the first path has no
					// slash after index 0, ucDirType stays empty and getLocalPath yields "" for
					// every path.
					if (j == 0) {
						int pos = fileArr[j].indexOf("/");
						if (pos > 0) {
							parentName = fileArr[j].substring(0, pos);
							ucDirType = getDirType(parentName, user.getLoginName());
						}
					}
					// The user directory uses the login name reduced by getLoginName, while
					// getDirType looks up the cache by the full login name.
					String localPath = getLocalPath(options.getDefaultResPath(), ucDirType, key,
							fileArr[j].replace("\\'", "'"), model.getLkTn(), model.getLkSub());
					// An empty or rejected local path is stored as "" rather than skipped, so
					// every selected path still gets a mapping row.
					if (!StringUtils.isEmpty(localPath)) {
						linkFilesMap.setContent(localPath);
					} else {
						localPath = "";
						linkFilesMap.setContent(localPath);
					}

					this.myLinkService.SaveLinkFile(linkFilesMap);
				}
			}

			// The success reply is "1,<link id>"; on an error nothing is written.
			String msg = "1," + model.getId();

			response.getWriter().print(msg);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取实体路径
	 * 
	 * @param rootPath
	 *            根目录
	 * @param ucDirType
	 *            文件根目录类型
	 * @param userName
	 *            用户名
	 * @param cPath
	 *            相对路径
	 * @param teamName
	 *            所在小组名
	 * @param isSub
	 *            是否参照
	 * @return 实体路径
	 */
	public String getLocalPath(String rootPath, String ucDirType, String userName, String cPath, String teamName,
			String isSub) {
		String symbolWL = HelperComm.getSymbolByServer();
		String localPath = "";
		String baseDir = "";
		try {
			// Example with separator "/", root R, user "u" and cPath "Docs/sub/f.txt". Type "01"
			// replaces the first segment with the user folder, giving baseDir "R/UserRes/u" and
			// local path "R/UserRes/u/sub/f.txt". Type "02" keeps the whole cPath under GroupRes,
			// unless isSub and a team name are given; then cPath is cut from the first occurrence
			// of the team name, and stays "" if that occurrence is at index 0 or absent. Type "05"
			// keeps the whole cPath under PubRes. Any other type, or a cPath without a slash after
			// index 0, gives "".
			int pos = cPath.indexOf("/");
			if (pos > 0) {
				String lastPath = cPath.substring(pos + 1);

				if (ucDirType.equals("01")) {
					baseDir = rootPath + symbolWL + "UserRes" + symbolWL + userName;
					localPath = rootPath + symbolWL + "UserRes" + symbolWL + userName + symbolWL + lastPath;
				} else if (ucDirType.equals("02")) {
					baseDir = rootPath + symbolWL + "GroupRes";
					if (StringUtils.isEmpty(isSub))
						localPath = rootPath + symbolWL + "GroupRes" + symbolWL + cPath;
					else if (!StringUtils.isEmpty(teamName)) {
						int endPos = cPath.indexOf(teamName);
						if (endPos > 0)
							localPath = rootPath + symbolWL + "GroupRes" + symbolWL + cPath.substring(endPos);
					} else {
						localPath = rootPath + symbolWL + "GroupRes" + symbolWL + cPath;
					}
				} else if (ucDirType.equals("05")) {
					baseDir = rootPath + symbolWL + "PubRes";
					localPath = rootPath + symbolWL + "PubRes" + symbolWL + cPath;
				}
			}
			// The built path is dropped when its canonical form leaves baseDir, for example
			// through ".." segments in cPath. Any exception also yields "".
			if (!StringUtils.isEmpty(localPath) && !isWithinDir(baseDir, localPath)) {
				localPath = "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			localPath = "";
		}
		return localPath;
	}

	/** path 的规范路径是否为 baseDir 或位于其下（各控制器共用） */
	static boolean isWithinDir(String baseDir, String path) throws IOException {
		// Both paths are made canonical, which resolves "." and ".." segments and symbolic links.
		// Appending the separator to base keeps "R/GroupResX" from passing as a path under
		// "R/GroupRes". A target equal to base itself is accepted.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 获取文件类型
	 * 
	 * @param cPath
	 *            相对路径
	 * @param userName
	 *            当前要获取的用户名
	 * @return
	 */
	public String getDirType(String cPath, String userName) {
		String ucDirType = "";
		try {

			// Returns the type of the first cached root entry whose directory name equals cPath.
			// The result is "" when no entry matches, or when the cache lookup throws and the
			// exception is caught.
			List<ECROOTITEM> lgList = GlobalCache.ecrootitemList.get(userName);
			for (ECROOTITEM ecrootitem : lgList) {
				String pName = ecrootitem.getWszDirName();
				if (pName.equals(cPath)) {
					ucDirType = ecrootitem.getUcDirType();
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ucDirType;
	}

	/**
	 * 根据linkID查询
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getLinkInfo")
	public void getLinkData(HttpServletRequest request, HttpServletResponse response, Form form) throws Exception {
		try {
			String linkId = ParamUtils.getParameter(request, "lid", null);

			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User user = (User) principal;

			// Only a link owned by the current user is returned, written as a JSON array.
			ExternalLinkInfo externalLinkInfo = this.myLinkService.getModelByUserId(user.getId(), linkId);

			response.setContentType("text/json;charset=UTF-8");
			String jsonStr = JSONArray.fromObject(externalLinkInfo).toString();
			response.getWriter().write(jsonStr);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断文件或文件夹的访问权限
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/checkperm")
	public void checkFileAccess(HttpServletRequest request, HttpServletResponse response, Form form) throws Exception {
		try {
			// Reply codes: 3 for empty input or an error, and 1 when a selected path has no slash
			// after index 0. 2 means a path's first segment is one of the two named roots, 4 means
			// link generation is off for the user or startLink is missing or 0, and 0 means
			// sharing is allowed. The scan stops at the first path that gives 1 or 2.
			String selectArr = ParamUtils.getParameter(request, "rp", null);

			int rowIndex = 0;
			if ((!StringUtils.isEmpty(selectArr))) {
				String[] arrSelected = selectArr.split(",");
				for (int i = 0; i < arrSelected.length; i++) {
					String stPath = arrSelected[i];
					stPath = URLDecoder.decode(stPath, "UTF-8");
					int pos = stPath.indexOf("/");
					if (pos > 0) {
						String firstName = stPath.substring(0, pos);
						if ((firstName.equals("用户共享")) || (firstName.equals("团队用户数据"))) {
							rowIndex = 2;
							break;
						}
					} else {
						rowIndex = 1;
						break;
					}
				}
			} else {
				response.getWriter().print(3);
				return;
			}

			// The user and global link settings are checked only when no path was rejected above.
			if (rowIndex == 0) {
				Options options = this.helpService.getOptions();
				Integer startLink = options.getStartLink();
				Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				User user = (User) principal;

				if ((user.getIsGenerateLink().intValue() == 0) || (startLink == null) || (startLink.intValue() == 0)) {
					rowIndex = 4;
				}

			}

			response.getWriter().print(rowIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				response.getWriter().print(3);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 判断选择的文件是否是参照团队数据
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/checkIsSub")
	public void getIsSubTeam(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			int rowIndex = 0;
			int rowStatus = 0;
			String teamName = ParamUtils.getParameter(request, "tn", null);
			String parentPath = ParamUtils.getParameter(request, "pp", null);

			// Takes the path segment just before teamName in parentPath and looks it up as a team;
			// the reply is 1 when that team exists and has a parent. For parentPath "X/P/T/f" with
			// teamName "T", pos is 4, subStr is "X/P", and subName "/P" becomes "P". For "P/T/f",
			// subStr "P" has no slash after index 0, so rowStatus 1 skips the lookup and the reply
			// is 0.
			if ((!StringUtils.isEmpty(teamName)) && (!StringUtils.isEmpty(parentPath))) {
				teamName = URLDecoder.decode(teamName, "UTF-8");
				parentPath = URLDecoder.decode(parentPath, "UTF-8");
				int pos = parentPath.indexOf(teamName);

				String subName = "";

				if (pos > 0) {
					// pos - 1 drops the separator in front of the team name.
					String subStr = parentPath.substring(0, pos - 1);
					int beginPos = subStr.lastIndexOf("/");
					if (beginPos > 0) {
						subName = subStr.substring(beginPos);
					} else {
						subName = subStr;
						rowStatus = 1;
					}

					subName = subName.replace("\\", "").replace("/", "");
				}
				if (rowStatus < 1) {
					Team team = this.helpService.getTeamByTeamName(subName);
					if ((team != null) && (team.getParentId() != null)) {
						rowIndex = 1;
					}
				}
			}
			response.getWriter().print(rowIndex);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
