/*
 * Serves the in-app reminder messages of the logged-in user. It looks up the default team and the
 * list of users to pick from, stores one Message row per chosen receiver and prompts those
 * receivers over UDP, and lets a receiver poll for, read and consume messages. Every endpoint that
 * touches messages takes the user from the Spring Security principal, reduced by
 * HelperComm.getLoginName to the name stored as sender or receiver. Reading removes messages:
 * viewMsg and nextMsg each show the first message returned by getList and then delete it, so
 * repeated calls walk through the queue. Most endpoints answer with short plain-text codes instead
 * of a view.
 */
package cn.com.tallelix.web.controller;

import base.HelperComm;
import base.OperUdpReceive;
import base.util.StringUtils;

import cn.com.tallelix.po.Message;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.HelpService;
import cn.com.tallelix.service.MessageService;
import cn.com.tallelix.service.TeamService;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import java.io.IOException;
import java.net.URLEncoder;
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
 * 消息提醒控制器
 */
@Controller
@RequestMapping("/message")
public class MessageController {

	@Resource
	private MessageService messageService;

	@Resource
	private TeamService teamService;

	@Resource
	private HelpService helpService;

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * 查询用户默认小组
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getTeamDefault")
	public void getTeamDefault(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {

			// The reply is "id|name" with the name URL-encoded as UTF-8, so a team "A B" with id 7
			// gives "7|A+B". "0|" means there is no default team or the lookup failed.
			Team team = this.teamService.getTeamDefault();
			if (team == null)
				response.getWriter().print("0|");
			else
				response.getWriter().print(team.getId() + "|" + URLEncoder.encode(team.getTeamName(), "UTF-8"));
		} catch (Exception e) {
			try {
				response.getWriter().print("0|");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 消息提醒用户选择列表
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/userResourceList")
	public String userResourceList(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			String type = request.getParameter("type");
			String teamId = request.getParameter("teamId");
			String teamName = request.getParameter("teamName");

			// 当前登录用户
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User userLogin = (User) principal;
			List<User> userList = this.messageService.getAllUser(teamId, teamName);

			// Only the last index whose id matches is kept, so at most one entry, the logged-in
			// user, is removed before the list is shown. Ids are compared through intValue so that
			// two equal Integer objects match.
			int subscript = -1;
			if (userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {// 当前登录用户不显示
					if (userLogin.getId().intValue() == userList.get(i).getId().intValue()) {
						subscript = i;
					}
				}
				if (subscript > -1)
					userList.remove(subscript);
			}
			request.setAttribute("userList", userList);
		} catch (Exception e) {
			this.logger.error(e, e);
		}
		return "forward:/user/setUserList.jsp";
	}

	/**
	 * 发送消息
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/sendMessage")
	public void sendMessage(HttpServletRequest request, HttpServletResponse response, Form form) {

		String sender = "";
		try {

			// 当前登录用户
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User userLogin = (User) principal;

			String userName = HelperComm.getLoginName(userLogin.getLoginName());
			sender = userName;

			// 查询当前用户的中文名

			User senderUser = this.helpService.getUserByName(userName);
			// The sender label becomes "login(nickname)" when the user record has a nickname, and
			// otherwise stays the bare login name.
			if ((senderUser != null) && (!StringUtils.isEmpty(senderUser.getNickname()))) {
				sender = sender + "(" + senderUser.getNickname() + ")";
			}

			String allValue = request.getParameter("allValue");
			String wszUserList = "";
			String content = request.getParameter("content");
			Message msg = null;

			int count = 0;// 计数
			// Each comma-separated receiver other than the sender gets its own saved Message with
			// the same label and content. For "a,b,me" sent by "me", two rows are saved and
			// wszUserList becomes "a;b;".
			if (StringUtils.isNotEmpty(allValue)) {
				String[] allValueList = allValue.split(",");
				for (String u : allValueList) {
					if (!userName.equals(u)) {// 当前登录用户不用发送提醒消息

						msg = new Message();
						msg.setTime(new Date());
						msg.setSender(sender);
						msg.setReceiver(u);
						msg.setContent(content);
						this.messageService.save(msg);
						wszUserList = wszUserList + u + ";";
						count++;
					}
				}
			}
			// The trailing ';' is cut before the receivers are prompted, so "a;b;" becomes "a;b".
			// Reply "1" means at least one message was stored; "2" means none was stored or an
			// error occurred.
			if (count != 0) {
				wszUserList = wszUserList.substring(0, wszUserList.length() - 1);
				OperUdpReceive.messagePrompt(wszUserList);
				response.getWriter().print("1");
			} else
				response.getWriter().print("2");

		} catch (Exception e) {
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 显示信息界面
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/sendMessageWin")
	public String sendMessageWin(HttpServletRequest request, HttpServletResponse response, Form form) {

		return "forward:/message/sendMsg.jsp";
	}

	/**
	 * 递归输入小组菜单
	 * 
	 * @param treeList
	 * @param groupList
	 * @param treeCount
	 */
	private void getChildGroupList(List<Tree> treeList, List<Team> groupList, Integer treeCount) {
		// Appends one Tree node per team to treeList in depth-first order, with children placed
		// right after their parent and pId holding the parent id as text.
		for (Team g : groupList) {
			Tree tree = new Tree();
			tree.setOpen(true);
			tree.setName(g.getTeamName());
			tree.setId(g.getId() + "");
			tree.setMenuId(g.getId());
			tree.setpId(g.getParentId() + "");
			// The resource id comes from the team's own resource when the lookup finds one.
			try {
				ResourceManagement rm = teamService.getResourceByGroupid(g.getId());
				if (rm != null) {
					tree.setResId(rm.getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Without its own resource, the node takes the first resource in resourceMap whose
			// name equals the team name.
			if (tree.getResId() == null) {
				Map<Integer, ResourceManagement> resourceMap = null;

				try {
					resourceMap = teamService.resourceMap();
				} catch (Exception e) {
					e.printStackTrace();
				}

				for (ResourceManagement rert : resourceMap.values()) {
					if (rert.getResName().equals(g.getTeamName())) {
						tree.setResId(rert.getId());
						break;
					}
				}
			}

			treeList.add(tree);
			if (StringUtils.isEmpty(treeCount + "")) {
				if (g.getChildGroupList().size() > 0)
					getChildGroupList(treeList, g.getChildGroupList(), treeCount);
			} else {
				// Children are visited only while treeCount is above 3. The pre-decrement also
				// lowers treeCount for the rest of this loop, so later siblings see the smaller
				// value.
				if (treeCount > 3) {
					if (g.getChildGroupList().size() > 0)
						getChildGroupList(treeList, g.getChildGroupList(), --treeCount);
				}
			}
		}
	}

	/**
	 * 判断是否有需要提醒的信息
	 * 
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/haveMsg")
	public void haveMsg(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {

			// 当前登录用户
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User userLogin = (User) principal;

			String receiver = HelperComm.getLoginName(userLogin.getLoginName());

			Message msg = new Message();
			msg.setReceiver(receiver);

			String resultStr = "";
			// Replies "1" when the receiver has at least one message, "0" when there are none, and
			// "2" on failure.
			List<Message> messages = this.messageService.getList(msg);
			if (messages.size() > 0)
				resultStr = "1";// 有消息要显示
			else
				resultStr = "0";

			response.getWriter().print(resultStr);

		} catch (Exception e) {

			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

	}

	/**
	 * 显示信息详细界面
	 * 
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/viewMsg")
	public String viewMsg(HttpServletRequest request, HttpServletResponse response, Form form) {

		try {

			// 当前登录用户
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User userLogin = (User) principal;

			String receiver = HelperComm.getLoginName(userLogin.getLoginName());

			Message msg = new Message();
			msg.setReceiver(receiver);

			List<Message> messages = this.messageService.getList(msg);

			Message message = null;
			String haveNext = null;
			// Only the first message is shown, and haveNext stays null unless a second one exists.
			if (messages.size() > 0) {
				message = messages.get(0);
				String content = message.getContent();
				// Content that starts with the seven-character "RICHCIR" marker carries a header.
				// The numeric value of the char at index 7 is the length of a block that follows
				// it, and the shown text starts after the marker, the length char and the block.
				// With a length char of value 3, content becomes substring(11).
				if (content.startsWith("RICHCIR")) {
					char[] no = content.toCharArray();
					int length = no[7];
					content = content.substring(8 + length);
					message.setContent(content);
				}
			}
			if (messages.size() > 1) {
				haveNext = "1";// 有消息要显示
			}
			// The message is deleted only after it has been placed on the request, so it is shown
			// once and the next call reads the following message.
			request.setAttribute("message", message);
			request.setAttribute("haveNext", haveNext);

			// 删除该消息
			if (message != null)
				this.messageService.delete(message.getId());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "forward:/message/details.jsp";
	}

	// 查询下一条消息

	/**
	 * 显示下一条消息信息
	 * 
	 * @param request,response,form
	 */

	@RequestMapping("/nextMsg")
	public void nextMsg(HttpServletRequest request, HttpServletResponse response, Form form) {

		try {
			// 当前登录用户
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User userLogin = (User) principal;

			String receiver = HelperComm.getLoginName(userLogin.getLoginName());

			Message msg = new Message();
			msg.setReceiver(receiver);

			String resultStr = "";
			List<Message> messages = this.messageService.getList(msg);
			Message message = null;
			// The reply has the form "sender,time,content,flag", where flag 1 means more messages
			// remain. With no message at all the reply is just ",0".
			if (messages.size() > 0) {
				message = messages.get(0);
				resultStr = resultStr + message.getSender();
				resultStr = resultStr + "," + message.getTimeStr();
				String str = message.getContent();
				if (str.startsWith("RICHCIR")) {
					char[] no = str.toCharArray();
					int length = no[7];
					str = str.substring(8 + length);
					message.setContent(str);
				}
				resultStr = resultStr + "," + message.getContent();
			}
			if (messages.size() > 1)// 有消息要显示
				resultStr = resultStr + ",1";
			else
				resultStr = resultStr + ",0";

			// The same string is also stored as a request attribute before the message is deleted
			// and the string is written out.
			request.setAttribute("resultStr", resultStr);

			// 删除该消息
			if (message != null)
				this.messageService.delete(message.getId());

			response.getWriter().print(resultStr);

		} catch (Exception e) {

			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

	}

	/**
	 * 判断是否有信息
	 * 
	 * @param request,response,form
	 */
	@RequestMapping("/checkNull")
	public void checkMessage(HttpServletRequest request, HttpServletResponse response, Form form) {
		try {
			int rowIndex = 0;
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User user = (User) principal;
			String userName = HelperComm.getLoginName(user.getLoginName());
			// The count is clamped so that the reply is only 0 or 1. On failure nothing is
			// written.
			rowIndex = this.messageService.getCountByUserName(userName);
			if (rowIndex > 0)
				rowIndex = 1;
			response.getWriter().print(rowIndex);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
