/*
 * Spring MVC handlers under /system for the portal shell: a permission probe, the top bar with
 * storage usage, menu routing, left-menu root folders, folder listings, a heartbeat, logout, a
 * client file download and a JSON tree of server-side directories. Most handlers start from the
 * User principal held by Spring Security and hand the login name to helpers that talk to a
 * backend. Each handler either writes plain text or JSON straight to the response and returns null
 * or void, or sets request attributes and forwards to a JSP. Two pieces of state outlive a
 * request: GlobalCache.ecrootitemList, keyed by login name, whose entries logout and the
 * session-ending status codes remove, and the dirId counter on the controller. Exceptions are
 * caught and printed, so a failing forwarding handler still forwards, with fewer attributes set.
 */
package cn.com.tallelix.web.controller;

import base.GetDirUdpReceive;
import base.GlobalCache;
import base.HelperComm;
import base.LGUdpReceive;
import base.util.DateUtil;
import base.util.FileUtil;
import base.util.PropertiesTools;

import cn.com.tallelix.po.ECDIRDATA;
import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserLog;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.HelpService;
import cn.com.tallelix.service.MenuService;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 系统Controller
 */
@Controller
@RequestMapping("/system")
public class SystemController {
	
	/**
	 * Supplies the role menu lists that checkPermision, manage and index read.
	 */
	@Resource
	private MenuService menuService;
	
	/**
	 * Used only by getSelectPath, to refresh the share cache when the shared root is opened.
	 */
	@Resource
	private CacheService cacheService;
	
	/**
	 * Supplies the user's storage record, the options holding the resource path, and the store for
	 * user log entries.
	 */
	@Resource
	private HelpService helpService;
	
	/**
	 * 判断是否权限访问
	 */
	@RequestMapping(value = "/checkPermision")
	public String checkPermision(HttpServletRequest request, HttpServletResponse response, Form form) {
		// The principal is cast to User without a check, so the session must be authenticated with
		// this application's User type.
		User user = (User) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		String manage = ParamUtils.getParameter(request, "manage", null);
		try{
			// The reply is "2" when any menu for this user and section is named normalAccount,
			// otherwise "1". Returning null tells Spring the response is already written.
			List<Menu> menuList = menuService.getRoleMenuList(user, manage);
			for(Menu menu:menuList){
				if(menu.getName().equals("normalAccount")){
					response.getWriter().print("2");
					return null;
				}
			}
			response.getWriter().print("1");
		}catch(Exception e){	
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 展示菜单
	 */
	@RequestMapping(value = "/topMenu")
	public String topMenu(HttpServletRequest request,HttpServletResponse response, Form form){
		User user = (User) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		try{
			// The same login-name conversion is applied before every helper call in this class.
			String userName = HelperComm.getLoginName(user.getLoginName());
			String seletedTop=(String)request.getAttribute("seletedTop");
			ResourceManagement resourceManagement=helpService.getUserSpace(user.getId(), userName);
			if(resourceManagement!=null){
				String leftSpace="0";
				Double leftSpaceNum=0.0;
				// Each formatted value goes through "0.00" and back through Double.valueOf, so it
				// is rounded to two places and loses trailing zeros: 3.5 becomes "3.50" and then
				// 3.5, printed as "3.5".
				DecimalFormat df = new DecimalFormat( "0.00"); 
				Double percentSpace=0.0;
				// spaceUsed is treated as bytes and the limit as a number in spaceUnit. Example
				// with unit G and limit 10: 3221225472 bytes gives gValue 3.0 and the label
				// "3.0G/10G"; 536870912 bytes gives gValue 0.5, so it switches to megabytes,
				// mValue 512.0, and the label "512.0M/10G".
				if(resourceManagement.getSpaceUsed()>0){
					if(resourceManagement.getSpaceUnit().equals("G")){
						double gValue=resourceManagement.getSpaceUsed()/(double)(1024*1024*1024);
						if(gValue>=1024){ //转换成Tb单位计算
							double tValue=gValue/1024.0;
							leftSpaceNum=Double.valueOf(df.format(tValue));
							leftSpace=leftSpaceNum+"T"+"/"+resourceManagement.getSpaceLimit()+"G";
						}else{
							if(gValue==0){
								leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+"G";
							}else if(gValue<1){ //转成Mb单位计算
								double mValue=resourceManagement.getSpaceUsed()/(double)(1024*1024);
								if(mValue<1){
									leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+"G";
								}else{
									leftSpaceNum=Double.valueOf(df.format(mValue));
									leftSpace=leftSpaceNum+"M"+"/"+resourceManagement.getSpaceLimit()+"G";
								}
							}else{
								leftSpaceNum=Double.valueOf(df.format(gValue));
								leftSpace=leftSpaceNum+"G"+"/"+resourceManagement.getSpaceLimit()+"G";
							}
						}
						// The ratio takes the used value in the limit's unit divided by the limit.
						// In the 512 MB example that is 0.5 / 10 = 0.05. A limit of 0 with some
						// usage gives Infinity, which the cap below turns into 1.0.
						percentSpace=gValue/resourceManagement.getSpaceLimit().intValue();
					}else if(resourceManagement.getSpaceUnit().equals("M")){
						double mValue=resourceManagement.getSpaceUsed()/(double)(1024*1024);
						if(mValue==0){
							leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+"M";
						}else{
							leftSpaceNum=Double.valueOf(df.format(mValue));
							leftSpace=leftSpaceNum+"M"+"/"+resourceManagement.getSpaceLimit()+"M";
						}
						percentSpace=mValue/resourceManagement.getSpaceLimit().intValue();
					}else{
						// Any unit other than G or M shows a zero label and a zero ratio, whatever
						// the usage.
						leftSpace="0G"+"/"+"0G";
						percentSpace=0.00;
					}
				}else{
					// With nothing used, the label is 0M over the limit in its own unit, for
					// example "0M/10G".
					leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+resourceManagement.getSpaceUnit();
					percentSpace=0.00;
				}
				resourceManagement.setLeftSpace(leftSpace);
				// The ratio is capped at 1.0, so usage over the quota still reads as full in the
				// view.
				if(percentSpace>=1){
					percentSpace=1.0;
				}
				resourceManagement.setPercentSpace(percentSpace);
			}
			request.setAttribute("slTop",seletedTop);
			request.setAttribute("userName",userName);
			// When the user has no storage record, userRes is set to null and the view gets no
			// usage data.
			request.setAttribute("userRes",resourceManagement);
		}catch(Exception e){
			e.printStackTrace();
		}
		return "forward:/module/top.jsp";
	}
	
	/**
	 * 获取剩余空间
	 */
	@RequestMapping(value = "/getSpace")
	public void getLeftSpace(HttpServletRequest request,HttpServletResponse response, Form form){
		try{
			User user = (User) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
			String userName = HelperComm.getLoginName(user.getLoginName());
			// The label and ratio are worked out as in topMenu. The only difference is the
			// fallback label for an unknown unit, which is "0M/0G" here.
			ResourceManagement resourceManagement=helpService.getUserSpace(user.getId(), userName);
			if(resourceManagement!=null){
				String leftSpace="0";
				Double leftSpaceNum=0.0;
				DecimalFormat df = new DecimalFormat( "0.00"); 
				Double percentSpace=0.0;
				if(resourceManagement.getSpaceUsed()>0){
					if(resourceManagement.getSpaceUnit().equals("G")){
						double gValue=resourceManagement.getSpaceUsed()/(double)(1024*1024*1024);
						if(gValue>=1024){ //转换成Tb单位计算
							double tValue=gValue/1024.0;
							leftSpaceNum=Double.valueOf(df.format(tValue));
							leftSpace=leftSpaceNum+"T"+"/"+resourceManagement.getSpaceLimit()+"G";
						}else{
							if(gValue==0){
								leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+"G";
							}else if(gValue<1){ //转成Mb单位计算
								double mValue=resourceManagement.getSpaceUsed()/(double)(1024*1024);
								if(mValue<1){
									leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+"G";
								}else{
									leftSpaceNum=Double.valueOf(df.format(mValue));
									leftSpace=leftSpaceNum+"M"+"/"+resourceManagement.getSpaceLimit()+"G";
								}
							}else{
								leftSpaceNum=Double.valueOf(df.format(gValue));
								leftSpace=leftSpaceNum+"G"+"/"+resourceManagement.getSpaceLimit()+"G";
							}
						}
						percentSpace=gValue/resourceManagement.getSpaceLimit().intValue();
					}else if(resourceManagement.getSpaceUnit().equals("M")){
						double mValue=resourceManagement.getSpaceUsed()/(double)(1024*1024);
						if(mValue==0){
							leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+"M";
						}else{
							leftSpaceNum=Double.valueOf(df.format(mValue));
							leftSpace=leftSpaceNum+"M"+"/"+resourceManagement.getSpaceLimit()+"M";
						}
						percentSpace=mValue/resourceManagement.getSpaceLimit().intValue();
					}else{
						leftSpace="0M"+"/"+"0G";
						percentSpace=0.00;
					}
				}else{
					leftSpace="0M"+"/"+resourceManagement.getSpaceLimit()+resourceManagement.getSpaceUnit();
					percentSpace=0.00;
				}
				if(percentSpace>=1){
					percentSpace=1.0;
				}
				// The reply joins label and ratio with "&&&", for example "512.0M/10G&&&0.05".
				// Nothing is written when the user has no storage record.
				response.getWriter().print(leftSpace+"&&&"+percentSpace);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 菜单跳转
	 */
	@RequestMapping(value = "/manage")
	public String manage(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		User user = (User) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		
		String manage = ParamUtils.getParameter(request, "manage", null);
		String url = "";
		try {
			// A missing or empty manage parameter goes to the error view before any menu lookup.
			if (StringUtils.isEmpty(manage)) {
				return "module/err"; 
			} else {
				List<Menu> roleMenuList = menuService.getRoleMenuList(user, manage);
				if (roleMenuList != null && roleMenuList.size() > 0) {
					// Only the first menu the service returns sets the target. With no menus, url
					// stays empty and the view name becomes just "forward:".
					Menu menu = roleMenuList.get(0);
					url = menu.getLocation(); //获取菜单的URL
				}
				request.setAttribute("top", manage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:" + url;
	}
	
	/**
	 * 首页
	 */
	@RequestMapping(value = "/index")
	public String index(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		User user = (User) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		
		request.setAttribute("loginUser", user);
		String manage = ParamUtils.getParameter(request, "manage", null);
		
		try {
			List<Menu> roleMenuList = menuService.getRoleMenuList(user, manage);
			// The full role menu list goes to the list view together with the caller's remote
			// address.
			request.setAttribute("roleMenuList", roleMenuList);
			request.setAttribute("ipAddr", request.getRemoteAddr());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "module/list";
	}
	
	/**
	 * 展示菜单
	 */
	@RequestMapping(value = "/leftMenu")
	public String leftMenu(HttpServletRequest request,HttpServletResponse response, Form form){
		
		String menuType=(String)request.getAttribute("menuType");
		String symbolWL=HelperComm.getSymbolByServer();
		User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		try{  
			List<ECROOTITEM> rtList=GlobalCache.ecrootitemList.get(user.getLoginName());
			List<ECROOTITEM> rtLeft=new ArrayList<ECROOTITEM>();
			String userName = HelperComm.getLoginName(user.getLoginName());
			// An empty dirID asks for the top level of the server root, given by the path
			// separator symbol.
			Map<Integer,List<ECDIRDATA>> rootMap = GetDirUdpReceive.getSelectedPath(userName, symbolWL,"");
			List<ECDIRDATA> rtRoot=new ArrayList<ECDIRDATA>();
			// When the map has several keys, only the list under the last key in iteration order
			// is kept.
			for(int key : rootMap.keySet()){  
				rtRoot=rootMap.get(key);
			}  
			// The cached root items are kept only when their directory name matches an entry the
			// backend returns. An item that matches two entries is added twice. If the cache
			// lookup yields null, the loop throws, the catch leaves rtItem unset, and the page
			// still forwards.
			for(ECROOTITEM ecrootitem:rtList){
				for(ECDIRDATA ecdirdata:rtRoot){
					if(ecrootitem.getWszDirName().equals(ecdirdata.getWsFileName())){
						rtLeft.add(ecrootitem);
					}
				}
			}
			request.setAttribute("rtItem", rtLeft);
			request.setAttribute("leftType", menuType);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return "forward:/module/leftMenu.jsp";
	}
	
	/**
	 * 菜单管理
	 */
	@RequestMapping(value = "/menuMange")
	public String menuMange(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		return "forward:/index.jsp";
	}
	
	/**
	 * 保存表单到session
	 */
	@RequestMapping(value = "/sessionForm")
	public String sessionForm(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		// The key comes from the current millisecond, so two posts in one session within the same
		// millisecond share a key, and the later form replaces the earlier one. The caller gets
		// the key back as plain text to fetch the form later.
		String sessionKey = "form_" + System.currentTimeMillis();
		request.getSession().setAttribute(sessionKey, form);
		try {
			response.getWriter().print(sessionKey);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 退出系统
	 */
	@RequestMapping(value = "/logout")
	public void logout(HttpServletRequest request,HttpServletResponse response, Form form){
		try{
			String symbolWL=HelperComm.getSymbolByServer();
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			String userName = HelperComm.getLoginName(user.getLoginName());
			// The backend is told of the logout before the user's cached root items and temp
			// folder are removed and the log entry is written.
			LGUdpReceive.userLoginOut(userName,user.getSessionId());
			GlobalCache.ecrootitemList.remove(user.getLoginName());
			Options options=helpService.getOptions();
			if(options!=null&&!base.util.StringUtils.isEmpty(options.getDefaultResPath())){ //删除临时文件夹
				// The temp folder is the resource root, then "webclient", then the user name,
				// joined with the server's path separator. It is deleted only when the options
				// define a resource path.
				String temPath=options.getDefaultResPath()+symbolWL+"webclient"+symbolWL+userName;
				File temFile=new File(temPath);
				if(temFile.exists()){ //删除用户缓存文件夹
					FileUtil.delDir(temFile);
				}
			}
			UserLog userLog=new UserLog();
			userLog.setLoginName(userName);
			// The current time is turned into a Date through the "yyyy-MM-dd HH:mm:ss" pattern,
			// which drops milliseconds.
			Date curDate =DateUtil.parseFormatLongToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			userLog.setTime(curDate);
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			userLog.setIpAddr(ip);
			userLog.setOperation(4); //退出系统类型
			userLog.setLoginNamePY(user.getPinYin());
			helpService.SaveUserLog(userLog);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 获取选中的文件夹目录
	 */
	@RequestMapping(value = "/getDirs")
	public String getSelectPath(HttpServletRequest request,HttpServletResponse response, Form form){
		
		try{
			String symbolWL = HelperComm.getSymbolByServer();
			boolean flag = HelperComm.getServerVersion();
			String selectPath = ParamUtils.getParameter(request, "stpath", null);
			String parentPath = ParamUtils.getParameter(request, "parentPath", null);
			String dirID = ParamUtils.getParameter(request, "slID", null);
			if(!base.util.StringUtils.isEmpty(selectPath)){
				// Both parameters arrive URL-encoded as UTF-8. Only selectPath is tested for
				// emptiness before parentPath is decoded and used.
				selectPath=URLDecoder.decode(selectPath,"UTF-8");
				parentPath=URLDecoder.decode(parentPath,"UTF-8");
				if(selectPath.equals("用户共享")&&parentPath.equals("用户共享")){
					cacheService.cachShareMap(); //刷新缓存
				}
				User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				// The path is normalised before it is sent. "/" becomes the separator symbol.
				// Otherwise "//" is removed, slashes are turned the way getServerVersion selects,
				// and the separator symbol is put in front, so "//docs/a" becomes the symbol
				// followed by "docs" and "a" joined by the chosen slash.
				if(selectPath.equals("/")){
					selectPath=symbolWL;
				}else{
					selectPath=selectPath.replace("//", "");
					if(flag){
						selectPath=selectPath.replace("/", "\\");
					}else{
						selectPath=selectPath.replace("\\", "/");
					}
					selectPath=symbolWL+selectPath;
				}
				// parentPath is turned into a prefix for child entries: "/" becomes "" and "docs"
				// becomes "docs/".
				if(parentPath.equals("/")){
					parentPath="";
				}else{
					parentPath=parentPath+"/";
				}
				parentPath=parentPath.replace("'","\\'"); //将单引号转义
				String userName = HelperComm.getLoginName(user.getLoginName());
				int rowIndex=0;
				Map<Integer,List<ECDIRDATA>> rootMap = GetDirUdpReceive.getSelectedPath(userName, selectPath,dirID);
				List<ECDIRDATA> rootList=new ArrayList<ECDIRDATA>();
				// As in leftMenu, the last key wins, and that key is the status code checked
				// below. Lists of up to two entries keep the backend's order. Longer ones are
				// sorted by ECDIRDATA's own ordering, which must be Comparable.
				for(int key : rootMap.keySet()){  
					rowIndex=key;
					rootList=rootMap.get(key);
					//排序
					if(rootList!=null&&rootList.size()>2){
						Collections.sort(rootList);
					}
				} 
				if(rowIndex==1168){ //返回码1168时注销会话
					request.getSession().invalidate();
					GlobalCache.ecrootitemList.remove(user.getLoginName());
					// After the redirect, the method still sets the attributes and returns the
					// forward view name.
					response.sendRedirect("/login");
				}
				request.setAttribute("rpList", rootList);
				request.setAttribute("parentRoot", parentPath);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return "forward:/mypan/leftOptions.jsp";
	}
	
	/**
	 * 发送HB
	 */
	@RequestMapping(value = "/sendHB")
	public void sendHeartBeat(HttpServletRequest request,HttpServletResponse response, Form form){
		
		try{
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			String userName = HelperComm.getLoginName(user.getLoginName());
			if(!base.util.StringUtils.isEmpty(userName)){
				// The backend's status is checked against two codes. For any other status nothing
				// is written, so an empty body means the session stays alive.
				int rowIndex=GetDirUdpReceive.sendUserSessionID(userName,user.getSessionId());
				if(rowIndex==1168||rowIndex==1326){ //返回码1168或1326时注销会话
					request.getSession().invalidate();
					GlobalCache.ecrootitemList.remove(user.getLoginName());
					response.getWriter().print("1");
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 下载驱动文件
	 */
	@RequestMapping(value = "/downRiClient")
	public void downloadClient(HttpServletRequest request,HttpServletResponse response, Form form){
		try{
			// The config entry names a path under the web application root, which getRealPath
			// turns into a file path. If the file is missing, the response is left empty.
			String name=PropertiesTools.getConfigProperties("dlclient");
			String filePath=request.getSession().getServletContext().getRealPath(name);
			File file=new File(filePath);
			if(file.exists()){
				BufferedOutputStream bos = null;
				response.setContentType("application/x-msdownload;charset=GB2312");//保证弹框上乱码正常显示
			    // The file name is encoded as GB2312 and its bytes are read back as ISO-8859-1, so
			    // the header carries the GB2312 bytes unchanged.
			    String isoFileNmae = new String(file.getName().getBytes("gb2312"), "iso-8859-1");
			    response.setHeader("Content-Disposition", "attachment; filename=\""+isoFileNmae+"\"");  
			    FileInputStream fis = new FileInputStream(filePath);
			    bos = new BufferedOutputStream(response.getOutputStream());
			    byte[] buffer = new byte[4096];
			    int bytesRead = 0;
			    // The file is copied in 4096-byte chunks until read returns -1 at end of file.
			    while ((bytesRead = fis.read(buffer)) != -1) {
			    	bos.write(buffer, 0, bytesRead);
			    }
			    fis.close();
			    bos.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Tree node ids come from this field. It lives on the controller, so its value carries across
	 * requests and is never reset. Ids stay distinct over that lifetime but are not contiguous.
	 */
	private int dirId=0;
	/**
	 * 获取目录树节点
	 */
	@RequestMapping(value = "/getDirNodes")
	public void getDirNodes(HttpServletRequest request,HttpServletResponse response, Form form){
		User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		String filePath = ParamUtils.getParameter(request, "filePath", null);
		String parentId = ParamUtils.getParameter(request, "id", null);
		List<Tree> treeList=new ArrayList<Tree>();
		File[] roots=File.listRoots();
		//初始化目录树
		if(StringUtils.isEmpty(filePath)){
			for(File root:roots){
				dirId=dirId+1;
				Tree tree=new Tree();
				tree.setOpen(true);
				tree.setName(root.getPath()+"（"+root.getFreeSpace()/1024/1024/1024+"G"+
                        PropertiesTools.getLangProperties("available",
						PropertiesTools.getConfigProperties("langType"))+"）");
		        tree.setId(dirId+"");
		        tree.setIsParent(true);
		        tree.setFilePath(root.getPath());
		        tree.setpId("0");
		        treeList.add(tree);
			}
		}else{ //展示点击节点的文件目录
			File file=new File(filePath);
			// listFiles gives null when the path is not a readable directory, and that case, like
			// an empty folder, yields an empty JSON array.
			File[] childFiles=file.listFiles();
			if(file.exists()&&childFiles!=null&&childFiles.length>0){
				for(File childFile:childFiles){
					// The counter goes up for every child, files included, before the directory
					// test. Only directories become nodes, so ids skip numbers.
					dirId=dirId+1;
					if(childFile.isDirectory()){
						Tree tree=new Tree();
						tree.setOpen(true);
						tree.setName(childFile.getName());
						tree.setId(dirId+"");
						tree.setIsParent(true);
						// A trailing "/" is appended, and the node's filePath is sent back as the
						// parameter when the node is opened.
						tree.setFilePath(childFile.getPath()+"/");
						tree.setpId(parentId);
						treeList.add(tree);
					}
				}
			}
		}
		response.setContentType("text/json;charset=UTF-8");
		// The tree is sent as a flat JSON array, with pId linking each node to its parent's id.
		String  jsonStr  = JSONArray.fromObject(treeList).toString();
		try {
			response.getWriter().write(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
