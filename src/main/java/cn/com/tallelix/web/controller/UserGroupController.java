/*
 * Spring MVC controller under /userGroup that manages user groups (teams). It works in two styles.
 * The forwarding handlers read request parameters, query TeamService, ResourceManagementService or
 * UserService, store the results as request attributes and forward to a JSP under /usergroup or
 * /userresource. The void handlers write a bare status code, count or delimited record straight to
 * the response for an ajax caller. Exceptions are caught in every handler: forwarding handlers
 * still return their view with whatever attributes were already set, and most void handlers print
 * a negative code instead. Several handlers read the logged-in User from the Spring Security
 * context, and others read GlobalCache.options or GlobalCache.groupMap.
 */
package cn.com.tallelix.web.controller;

import base.CommonUtil;
import base.GlobalCache;
import base.Pagination;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.TeamResMap;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserTeamMap;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.ResourceManagementService;
import cn.com.tallelix.service.TeamService;
import cn.com.tallelix.service.UserService;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/userGroup")
public class UserGroupController {

	@Resource
	TeamService teamService;

	@Resource
	ResourceManagementService resourceManagementService;

	@Resource
	UserService userService;
	
	@Resource
    CacheService cacheService;
	
	/**
	 * Used only by ajaxlist, ajaxgetChildList, getUserListAndResListByTeamID and
	 * ajaxgetChildResList; the other handlers print stack traces instead.
	 */
	private Logger logger = Logger.getLogger(getClass());

	// 新增用户组
	@RequestMapping("/addUserGroupFwd")
	public String addUserGroupFwd(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			request.setAttribute("options", GlobalCache.options);
			// A missing teamid makes trim() throw; the exception is caught and the page is still
			// forwarded without teamid or teamname.
			request.setAttribute("teamid", request.getParameter("teamid").trim());
			// teamname arrives URL-encoded and is decoded as UTF-8 before it is shown.
			request.setAttribute("teamname", URLDecoder.decode(request.getParameter("teamname"), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/usergroup/addUserGroup.jsp";
	}

	// 分配用户
	@RequestMapping("/allocateUsersFwd")
	public String allocateUsersFwd(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			String szteamid = request.getParameter("teamid");
			// An empty teamid forwards with no lists set; a missing one throws on isEmpty(), is
			// caught, and reaches the same forward.
			if (szteamid.isEmpty()) {
				return "forward:/usergroup/allocateUsers.jsp";
			}
			User userLogin = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			List<User> userDefaultList = teamService.getDefaultTeamUser();
			// stringToInt falls back to 0 when teamid is not numeric, so a bad id queries group 0
			// rather than failing.
			List<UserTeamMap> userList = teamService.getGroupUserByGroupid(StringUtils.stringToInt(szteamid, 0), false);
			// Finds the last member whose user id equals the logged-in user's id and removes it,
			// so the current user is not listed; e.g. member ids [5,7,9] with login id 7 give
			// subscript 1 and a list of [5,9]. At most one entry is removed.
			int subscript = -1;
			if (userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					// Comparing intValue() avoids Integer reference comparison, which would fail
					// for ids outside the boxed cache range.
					if (userLogin.getId().intValue() == userList.get(i).getUserID().intValue()) {
						subscript = i;
					}
				}
				if (subscript > -1) {
					userList.remove(subscript);
				}
			}
			request.setAttribute("btnStatus", request.getParameter("btnStatus"));
			request.setAttribute("teamid", szteamid);
			request.setAttribute("teamname", URLDecoder.decode(request.getParameter("teamname"), "utf-8"));
			request.setAttribute("userDefaultList", userDefaultList);
			request.setAttribute("userList", userList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/usergroup/allocateUsers.jsp";
	}

	@RequestMapping("/userListFwd")
	public String getUserListByTeamIDAndUserName(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			// A missing username parameter throws here, so userList is never set and the page
			// renders without it.
			String userName = URLDecoder.decode(request.getParameter("username"), "utf-8").trim();
			List<User> userList = teamService.getAllUser(request.getParameter("teamid"), userName);
			User userLogin = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			// Same exclusion as in allocateUsersFwd, but matched on User.getId(), since these
			// entries are User rather than UserTeamMap.
			int subscript = -1;
			if (userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					if (userLogin.getId().intValue() == userList.get(i).getId().intValue()) {
						subscript = i;
					}
				}
				if (subscript > -1) {
					userList.remove(subscript);
				}
			}
			request.setAttribute("userList", userList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/usergroup/userList.jsp";
	}

	// 获取所有用户组列表
	@RequestMapping("/ajaxList")
	public String ajaxlist(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Pagination pagination = new Pagination(request, 9999);
			// The service must return "count" as an Integer and "result" as a List<Team>; a
			// missing count fails on unboxing and is only logged.
			Map<String, Object> resMap = teamService.getGroupPageListToSql(pagination.getOffset(), pagination.getMaxRow());
			int total = (Integer) resMap.get("count");
			pagination.setTotalRecord(total);
			List<Team> restList = (List<Team>) resMap.get("result");
			request.setAttribute("userGroupList", restList);

			request.setAttribute("pagination", pagination);
		} catch (Exception e) {
			logger.error(e, e);
		}
		return "forward:/usergroup/ajaxList.jsp";
	}

	@RequestMapping("/ajaxChildList")
	public String ajaxgetChildList(HttpServletRequest request) {
		try {
			// Passes null as the second filter argument, whereas ajaxgetChildResList passes "1"
			// for the same lookup.
			List<Team> groupList = teamService.getGroupListByParentid(StringUtils.stringToInt(request.getParameter("id")), null);
			request.setAttribute("userGroupList", groupList);
			// Children are rendered one level below their parent; e.g. level=2 in the request
			// becomes 3.
			request.setAttribute("level", StringUtils.stringToInt(request.getParameter("level")) + 1);
		} catch (Exception e) {
			logger.error(e, e);
		}
		return "forward:/usergroup/ajaxChildList.jsp";
	}

	@RequestMapping("/getUserListAndResListByTeamID")
	public String getUserListAndResListByTeamID(HttpServletRequest request) {
		try {
			Integer iTeamID = StringUtils.stringToInt(request.getParameter("teamid"), 0);
			// Team id 1 is replaced by the default team's id before the lookups. If getTeamDefault
			// returns null, the exception is logged and the view gets no lists.
			if (iTeamID == 1) {
				Team team = teamService.getTeamDefault();
				iTeamID = team.getId();
			}
			List<UserTeamMap> userList = teamService.getGroupUserByGroupid(iTeamID, true);
			List<TeamResMap> teamResList = teamService.getGroupResListByGroupid(iTeamID, true, false);
			request.setAttribute("userList", userList);
			request.setAttribute("teamResList", teamResList);
			// Counts skip null entries; e.g. [a, null, b] gives 2. teamResList is checked for
			// null, while userList is not.
			request.setAttribute("usercount", userList.size() - java.util.Collections.frequency(userList, null));
			request.setAttribute("teamrescount", teamResList == null ? 0 : teamResList.size() - java.util.Collections.frequency(teamResList, null));
		} catch (Exception e) {
			logger.error(e, e);
		}
		return "forward:/usergroup/userListAndResList.jsp";
	}

	// 保存用户组
	@RequestMapping("/saveTeam")
	public void saveTeam(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Team team = form.getTeam();
			teamService.saveGroup(team);
			List<String> targetNameList = new ArrayList<String>();
			// Detail record made of the team name, the ",,," separator, the language-specific
			// "addGroup" text for the configured langType, and the name passed through
			// CommonUtil.changeColor.
			String detail = team.getTeamName() + ",,," + PropertiesTools.getLangProperties("addGroup", PropertiesTools.getConfigProperties("langType")) + CommonUtil.changeColor(team.getTeamName());
			targetNameList.add(detail);
			request.setAttribute("targetNameList", targetNameList);
			ServletOutputStream out = response.getOutputStream();
			// Success reply is "0&&&&&id&&&&&name&&&&&type" in UTF-8; e.g. id 12, name Sales, type
			// 1 gives "0&&&&&12&&&&&Sales&&&&&1". The caller splits on "&&&&&".
			out.write(("0&&&&&" + team.getId() + "&&&&&" + team.getTeamName() + "&&&&&" + team.getTeamType()).getBytes("utf-8"));
		} catch (Exception e) {
			try {
				// Failure code "-304" for the save.
				response.getWriter().print("-304");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	// 删除用户组
	@RequestMapping("/delTeamFwd")
	public String delTeamFwd(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			request.setAttribute("teamid", request.getParameter("teamid").trim());
			request.setAttribute("teamname", URLDecoder.decode(request.getParameter("teamname"), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/usergroup/deleteTeam.jsp";
	}

	@RequestMapping("/GroupIsparent")
	public void getGroupIsparent(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Integer iTeamID = StringUtils.stringToInt(request.getParameter("teamid"), 0);
			boolean bGroupIsparent = teamService.getGroupIsparent(iTeamID);
			// Prints "-1" when the service reports the group as a parent and "0" otherwise; on an
			// exception nothing is written.
			if (bGroupIsparent) {
				response.getWriter().print("-1");
				return;
			}
			response.getWriter().print("0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@RequestMapping("/delTeam")
	public void delTeam(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			// ParamUtils returns null when a parameter is absent, so a request without teamid or
			// delRes throws below and gets "-306".
			String teamid = ParamUtils.getParameter(request, "teamid", null);
			String delRes = ParamUtils.getParameter(request, "delRes", null);
			List<String> targetNameList = new ArrayList<String>();
			// 日志 start
			Team t = GlobalCache.groupMap.get(teamid);
			if (t != null) {
				String detail = t.getTeamName() + ",,," + PropertiesTools.getLangProperties("delGroup", PropertiesTools.getConfigProperties("langType"))
						+ CommonUtil.changeColor(t.getTeamName());
				targetNameList.add(detail);
			}

			// Only the exact value "1" requests deletion of the group's resources.
			boolean bDelRes = delRes.equals("1");
			if (teamid.isEmpty()) {
				response.getWriter().print("-304");
				return;
			} else if ("1".equals(teamid)) {
				response.getWriter().print("-305");
				return;
			}
			request.setAttribute("targetNameList", targetNameList);
			teamService.delTeam(teamid, bDelRes);
			// Roles are refreshed only after the delete succeeds; if delTeam throws, this is
			// skipped and "-306" is returned.
			userService.updateUserRole();
			response.getWriter().print("0");
		} catch (Exception e) {
			try {
				response.getWriter().print("-306");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			e.printStackTrace();
		}

	}

	@RequestMapping("/editUserGroupFwd")
	public String editUserGroupFwd(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			String szTeamID = request.getParameter("teamid");
			if (szTeamID.isEmpty()) {
				// An empty teamid returns an empty view name rather than the edit page.
				return "";
			}
			Team team = teamService.getGroupById(szTeamID);
			// isParent is 1 for a group without a parent id and 2 for one with a parent.
			if (team.getParentId() == null)
				request.setAttribute("isParent", 1);
			else
				request.setAttribute("isParent", 2);

			request.setAttribute("treeCount", teamService.getTeamTreeCountByTeamId(StringUtils.stringToInt(szTeamID)));
			request.setAttribute("team", team);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/usergroup/editUserGroup.jsp";
	}

	// 修改用户组
	@RequestMapping("/editTeam")
	public void editTeam(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Team team = form.getTeam();
			teamService.editGroup(team);
			// The group record is updated first, then its resource mapping through
			// editTeamByResMap; if either throws, the client gets "-303".
			teamService.editTeamByResMap(team);
			List<String> targetNameList = new ArrayList<String>();
			String detail = team.getTeamName() + ",,," + PropertiesTools.getLangProperties("editGroup", PropertiesTools.getConfigProperties("langType")) + CommonUtil.changeColor(team.getTeamName());
			targetNameList.add(detail);
			request.setAttribute("targetNameList", targetNameList);
			ServletOutputStream out = response.getOutputStream();
			// Uses the same "&&&&&"-separated success format as saveTeam.
			out.write(("0&&&&&" + team.getId() + "&&&&&" + team.getTeamName() + "&&&&&" + team.getTeamType()).getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("-303");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/allocateResFwd")
	public String allocateResFwd(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			// The flag pair (false, true) differs from the (true, false) used in
			// getUserListAndResListByTeamID, so the two pages can receive different result sets.
			List<TeamResMap> teamResList = teamService.getGroupResListByGroupid(StringUtils.stringToInt(request.getParameter("teamid"), 0), false, true);
			request.setAttribute("teamid", request.getParameter("teamid"));
			request.setAttribute("teamname", URLDecoder.decode(request.getParameter("teamname"), "utf-8"));
			request.setAttribute("teamResList", teamResList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/usergroup/allocateRes.jsp";
	}

	@RequestMapping("/resListFwd")
	public String getResListByResID(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			// The ResID parameter is used as the resource type filter, defaulting to 0 when it is
			// missing or non-numeric.
			Integer resType = StringUtils.stringToInt(request.getParameter("ResID"), 0);
			ResourceManagement resourceManagement = new ResourceManagement();
			resourceManagement.setResType(resType);
			// Offset 0 with Integer.MAX_VALUE rows requests every matching resource in one page.
			Map<String, Object> resMap = resourceManagementService.getResourceManagementList(resourceManagement, 0, Integer.MAX_VALUE);
			List<ResourceManagement> resList = (List<ResourceManagement>) resMap.get("result");
			request.setAttribute("resList", resList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/usergroup/resList.jsp";
	}


	// 检查组名是否可用以及目录是否已存在
	@RequestMapping("/checkDirectoryExist")
	public void checkDirectoryExist(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			String teamName = URLDecoder.decode(request.getParameter("teamname"), "utf-8");
			Integer parentId = StringUtils.stringToInt(request.getParameter("parentid"), 0);
			// 判断组名是否和资源名称冲突
			int ret = teamService.getGroupNameIsRes(teamName);
			// Service result -2 maps to "-301", and -3 or -1 map to "-302"; any other value goes
			// on to the depth and directory checks.
			if (ret == -2) {
				response.getWriter().print("-301");
				return;
			}
			if (ret == -3 || ret == -1) {
				response.getWriter().print("-302");
				return;
			}
			// A parent whose tree count is 5 or more is refused with "-303".
			if (teamService.getTeamTreeCountByTeamId(parentId) >= 5) {
				response.getWriter().print("-303");
				return;
			}
			// 指定目录是否存在
			String resPath = GlobalCache.options.getDefaultResPath() + "/GroupRes/" + teamName;
			// Both paths are made canonical, so "." and ".." segments are resolved before the
			// prefix test.
			File baseDir = new File(GlobalCache.options.getDefaultResPath() + "/GroupRes").getCanonicalFile();
			File file = new File(resPath).getCanonicalFile();
			// The resolved path must lie strictly inside GroupRes; e.g. the name "../x" resolves
			// beside GroupRes and gets "-307". An empty name resolves to GroupRes itself and also
			// fails, because the base path is followed by a separator.
			if (!file.getPath().startsWith(baseDir.getPath() + File.separator)) {
				response.getWriter().print("-307");
				return;
			}
			if (file.exists()) {
				// "301" is positive, unlike the other codes here, and means a directory or file
				// with that name already exists.
				response.getWriter().print("301"); // 资源名称和物理资源冲突
			} else {
				response.getWriter().print("0");
			}

		} catch (Exception e) {
			try {
				// Any exception, such as a missing teamname, is reported with the same "-307" as a
				// rejected path.
				response.getWriter().print("-307");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/getUserCount")
	public void getUserCount(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Integer teamId = StringUtils.stringToInt(request.getParameter("teamid"), 0);
			int userCount = teamService.getUserCountByTeamId(teamId);
			// The count is written as plain text; any exception prints "0", so the caller cannot
			// tell a failure from an empty group.
			response.getWriter().print("" + userCount);
		} catch (Exception e) {
			try {
				response.getWriter().print("0");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/getResCount")
	public void getResCount(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Integer teamId = StringUtils.stringToInt(request.getParameter("teamid"), 0);
			int resCount = teamService.getResouceCountByTeamId(teamId);
			// Same convention as getUserCount, so an exception also reads as "0".
			response.getWriter().print("" + resCount);
		} catch (Exception e) {
			try {
				response.getWriter().print("0");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/getTeamDefault")
	public void getTeamDefault(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Team team = teamService.getTeamDefault();
			if (team == null) {
				// No default team gives "0|", the same reply sent on an exception.
				response.getWriter().print("0|");
				return;
			}
			// Replies with "id|encodedName"; e.g. id 3 with name "Sales Team" gives
			// "3|Sales+Team", since URLEncoder turns spaces into "+".
			response.getWriter().print("" + team.getId() + "|" + URLEncoder.encode(team.getTeamName(), "UTF-8"));
		} catch (Exception e) {
			try {
				response.getWriter().print("0|");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/getUserIsGroupByRole")
	public void getUserIsGroupByRole(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Integer teamId = StringUtils.stringToInt(request.getParameter("teamid"), 0);
			boolean isGroupByRole = teamService.getUserIsGroupByRole(teamId);
			response.getWriter().print(isGroupByRole?"1":"0");
		} catch (Exception e) {
			try {
				// On an exception the reply is "1", the same as a true result.
				response.getWriter().print("1");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/getUserType")
	public void getUserType(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			User userLogin = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			// A null principal gives "-308"; a principal that is not a User throws
			// ClassCastException, which is caught and gives "-309".
			if (userLogin == null) {
				response.getWriter().print("-308");
				return;
			}
			// The user type is printed as text.
			response.getWriter().print(userLogin.getUserType() + "");
		} catch (Exception e) {
			try {
				response.getWriter().print("-309");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/getTeamToUserCountByTeamId")
	public void getTeamToUserCountByTeamId(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			Integer teamId = StringUtils.stringToInt(request.getParameter("teamid"), 0);
			boolean bUserIsExist = teamService.getTeamToUserCountByTeamId(teamId);
			// "1" when the service reports users in the team, "0" otherwise, and "-310" on an
			// exception.
			if(bUserIsExist){
				response.getWriter().print("1");
				return ;
			}
			response.getWriter().print("0");
			return;
		} catch (Exception e) {
			try {
				response.getWriter().print("-310");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@RequestMapping("/ajaxgetChildResList")
	public String ajaxgetChildResList(HttpServletRequest request) {
		try {
			// Same child lookup as ajaxgetChildList but with the "1" filter, forwarding to the
			// userresource child list page.
			List<Team> groupList = teamService.getGroupListByParentid(StringUtils.stringToInt(request.getParameter("id")), "1");
			request.setAttribute("userGroupList", groupList);
			request.setAttribute("level", StringUtils.stringToInt(request.getParameter("level")) + 1);
		} catch (Exception e) {
			logger.error(e, e);
		}
		return "forward:/userresource/ajaxChildList.jsp";
	}
}
