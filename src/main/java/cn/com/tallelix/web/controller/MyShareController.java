/*
 * Spring MVC handlers under /share let the logged-in user list, create and remove shares of
 * folders below the "我的数据" root, and pick the users or teams to share with. Each handler reads
 * request parameters, most of them URL-decoded, and takes the current User from the Spring
 * Security context before calling HelpService. Results go either as request attributes to a
 * forwarded JSP or as short codes written straight to the response. Client paths become server
 * directories through getShareDir, which removes the "我的数据" first segment, refuses ".." segments
 * and picks separators from HelperComm.getServerVersion. Saving shares can also store one Message
 * per receiver and send a UDP prompt through OperUdpReceive.
 */
package cn.com.tallelix.web.controller;

import base.HelperComm;
import base.OperUdpReceive;
import base.util.DateUtil;
import base.util.StringUtils;

import cn.com.tallelix.po.MShare;
import cn.com.tallelix.po.Message;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserLog;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.HelpService;
import cn.com.tallelix.service.MessageService;
import cn.com.tallelix.service.MyShareService;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 我的分享控制器
 */
@Controller
@RequestMapping("/share")
public class MyShareController {
    
    //缓存服务   
    @Resource
    private CacheService cacheService;
    // 我的分享服务
    @Resource
    private MyShareService myShareService;
    //帮助服务
    @Resource
    private HelpService helpService;
	//消息服务
	 @Resource
	 private MessageService messageService;
  
    /**
     * Only searchUser logs through this logger; the other handlers print stack traces instead.
     */
    private Logger logger = Logger.getLogger(this.getClass());
   
    /**
     * 我的分享首页
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/index")
    public String list(HttpServletRequest request, HttpServletResponse response,Form form)throws Exception
    {
        try
        {
            // The returned value is not kept, so both menu attributes are set to "1" whatever the
            // request carries.
            ParamUtils.getParameter(request, "menuType",null);
            request.setAttribute("menuType", "1");
            request.setAttribute("seletedTop", "1");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // A plain view name goes through the configured view resolver, while the other page
        // handlers forward to explicit JSP paths.
        return "myshare/list";
    }
    /**
     * getAllShare 获取所有的分享
     * @param userName 当前登录用户
     * @return List<MShare> 返回所有的分享
     * @throws Exception
     */
    private List<MShare> getAllShare(String userName) throws Exception
    {   
        // Stays empty when either service list is null; it becomes null only when an exception is
        // caught.
        List<MShare> list=new ArrayList<MShare>();
        try
        {
        	// This separator is used only for the display path built below.
        	String symbolWL= HelperComm.getSymbolByServer();
        	//获取所有分享
        	List<MShare> shareList=helpService.getAllShareByUserName(userName);
        	//获取分享分组
        	List<MShare> groupList=helpService.getShareGroup(userName);
        	if(shareList!=null && groupList!=null)
        	{
        		// The group list drives the output with one MShare per group entry, and shareList
        		// only supplies the targets, scanned in full for each group.
        		for(MShare model:groupList)
        		{
        			MShare temModel=new MShare();
        			String allTarget="";
        			for(MShare item:shareList)
        			{
        				// Owners match case-insensitively, but directories must match exactly,
        				// case included.
        				if(model.getOwner().toLowerCase().equals(item.getOwner().toLowerCase()) && model.getDirectory().equals(item.getDirectory()))
        				{
        					// Targets "a" and "b" give "a,b," here, and the trailing comma is cut
        					// below to leave "a,b".
        					allTarget+=item.getTarget()+",";
        				}
        			}  
        			// With separator "/" and directory "docs\work" this gives "/我的数据/docs/work",
        			// while the hidden path keeps the backslash: "我的数据/docs\work".
        			temModel.setMyPath(symbolWL+"我的数据"+symbolWL+model.getDirectory().replace("\\",symbolWL));
                    temModel.setMyHidPath("我的数据"+symbolWL+model.getDirectory());
                    int pos=allTarget.lastIndexOf(",");
                    if(pos>0)
                    {
                        allTarget=allTarget.substring(0,pos);
                    }
        			temModel.setAllTarget(allTarget);
        			temModel.setOwner(model.getOwner());
        			temModel.setDirectory(model.getDirectory());
        			temModel.setPrivilege(model.getPrivilege());
        			String shareName=model.getDirectory();
        			// The share name is the last backslash segment, so "docs\work" gives "work". A
        			// name whose only backslash is at index 0 is kept whole, and its backslashes
        			// become "/".
        			int posName=shareName.lastIndexOf("\\");
        			if(posName>0)
        			{
        				shareName=shareName.substring(posName+1);
        			}
        			temModel.setShareName(shareName.replace("\\", "/"));
        			list.add(temModel);
        		}
        	}
        }    
        catch(Exception ex)
        {    
            ex.printStackTrace();
            // A null list tells the caller that building failed, and getList passes it to the page
            // unchanged.
            list=null;
        }
        return list;
    }
    /**
     * 获取所有的分享目录
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/sharelist")
    public String getList(HttpServletRequest request, HttpServletResponse response,Form form)throws Exception
    {
    	try
		{
			// The principal is cast directly to User, so the handler expects an authenticated
			// session of this application.
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			String userName=HelperComm.getLoginName(user.getLoginName());
			List<MShare>shareList=getAllShare(userName);
			request.setAttribute("shareList", shareList);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        // The fragment is forwarded even on failure, and then no shareList attribute is set.
        return "forward:/myshare/ajaxlist.jsp";
    } 
    /**
     * 我的分享
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/addshare")
    public String addshare(HttpServletRequest request, HttpServletResponse response,Form form)throws Exception
    {
    	try
    	{
    		// When true, server paths use backslashes (see below); otherwise they use "/".
    		boolean flag= HelperComm.getServerVersion();
    		// "sp" is read raw and holds comma-separated, URL-encoded client paths.
    		String directory = request.getParameter("sp");
    		String shType=ParamUtils.getParameter(request, "type",null);
    		String shPan=ParamUtils.getParameter(request, "shpan",null);
    		if(!StringUtils.isEmpty(shPan))
    		{
    			shPan=URLDecoder.decode(shPan,"UTF-8");
    		}
    		if(StringUtils.isEmpty(shType))
    		{
    			shType="0";
    		}
    		String selectedPath="";
    		if(!StringUtils.isEmpty(directory))
    		{
    			 String [] arrSelected=directory.split(",");
    			 String oriName="";
    			 // Each non-empty entry overwrites selectedPath and oriName, so only the last one
    			 // is used. "我的数据/docs/work" yields oriName "docs/work"; the first segment is
    			 // dropped without checking its name.
    			 for(int i=0;i<arrSelected.length;i++)
    			 {
    			    if(!StringUtils.isEmpty(arrSelected[i]))
    			    {
    			    	oriName=URLDecoder.decode(arrSelected[i],"UTF-8");
    			    	selectedPath=oriName;
    			    	oriName=oriName.replace("\\", "/");
	                    int pos=oriName.indexOf("/");
	                    // A path beginning with "/" has pos 0 and is kept unchanged.
	                    if(pos>0)
	                    {
	                        oriName=oriName.substring(pos + 1);
	                    }
    			    }
    			 }
    			 // If every entry was empty, oriName is still "" when it reaches the service.
    			 if(flag)
    			 {
    				 oriName=oriName.replace("/", "\\");
    			 }
    			 else
    			 {
    				 oriName=oriName.replace("\\", "/");
    			 }
    			 User userLogin=(User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    			 String userName=HelperComm.getLoginName(userLogin.getLoginName());
    			 List<String> list=helpService.getShareUserInfo(userName, oriName);
    			 request.setAttribute("selectPath",selectedPath);
    			 request.setAttribute("shareList",list);
    			 request.setAttribute("shType",shType);
    			 request.setAttribute("pShare",shPan);
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
        // The page is always forwarded, but its attributes are set only when "sp" was given.
        return "forward:/myshare/addshare.jsp";
    }
    
    
    /**
     * 获取团队树
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/groupTree")
    public void groupTree(HttpServletRequest request, HttpServletResponse response,Form form)
    {
        // The list is always serialised, so a failure part way through sends [] or a partial tree
        // rather than an error.
        List<Tree> treeList=new ArrayList<Tree>();
        try
        { 
            // When no type is given, teams whose teamType is 1 are left out along with their
            // children.
            String type=ParamUtils.getParameter(request, "type",null);
            // The value is read but not used.
            ParamUtils.getParameter(request, "isNoGroup",null);
            List<Team> list=helpService.getGroupTreeMap();
            for(Team group:list)
            {
            	if(type==null){
            		if(group.getTeamType()==1){
            			continue;
            		}
            	}
            		Tree tree=new Tree();
            		tree.setOpen(true);
            		tree.setName(group.getTeamName());
            		tree.setId(group.getId() + "");
            		tree.setMenuId(group.getId());
            		// Top-level teams get parent id "0" so the client tree roots them, and nested
            		// teams use their real parentId.
            		tree.setpId("0");
            		treeList.add(tree);
            		// getChildGroupList must not return null here. Recursion is depth-first, so
            		// each team is followed by its whole subtree in the flat list.
            		if(group.getChildGroupList().size()>0)
            		{
            			getChildGroupList(treeList,group.getChildGroupList());
            		}
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        // The content type is set before getWriter, so the writer uses UTF-8.
        response.setContentType("text/json;charset=UTF-8");
        String jsonStr= JSONArray.fromObject(treeList).toString();
        try
        {
            response.getWriter().write(jsonStr);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /** 获取子团队列表
     * @param treeList
     * @param groupList
     */
    private void getChildGroupList(List<Tree> treeList,List<Team> groupList)
    {
        // This is the same flattening as groupTree but keeps real parent ids; the recursion depth
        // equals the depth of the team hierarchy.
        for(Team group:groupList)
        {
            Tree tree=new Tree();
            tree.setOpen(true);
            tree.setName(group.getTeamName());
            tree.setId(group.getId() + "");
            tree.setMenuId(group.getId());
            tree.setpId(group.getParentId() + "");
            treeList.add(tree);
            if(group.getChildGroupList().size()>0)
            {
                getChildGroupList(treeList,group.getChildGroupList());
            }
            
        }
    }
    /**
     * 获取成员列表
     * @param request
     * @param response
     * @param form
     * @return
     */
    @RequestMapping(value = "/userListFwd")
    public String getUserListByTeamIDAndUserName(HttpServletRequest request, HttpServletResponse response,Form form)
    {
        try
        {
        	// A missing "username" makes URLDecoder throw NullPointerException, which is caught,
        	// and the page is forwarded without userList.
        	String userName=URLDecoder.decode(request.getParameter("username"),"utf-8").trim();
        	List<User> userList=helpService.getAllUser(request.getParameter("teamid"), userName);
        	User userLogin=(User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        	int subscript=-1;
        	if(userList.size()>0)
        	{
        	     // Finds the logged-in user by id value. If the id appears more than once, the
        	     // last index wins and only that entry is removed.
        	     for(int i=0;i<userList.size();i++)
        	     {
        	    	 if(userLogin.getId().intValue()==userList.get(i).getId().intValue())
        	    	 {
        	    		 subscript=i;
        	    	 }
        	     }
        	     if(subscript>-1)
        	     {
        	    	 // remove(int) removes by position, not by value.
        	    	 userList.remove(subscript);
        	     } 
        	}
        	request.setAttribute("userList", userList);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "forward:/myshare/userList.jsp";
    }
    /**
     *获取我的默认团队信息
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/getTeamDefault")
    public void getTeamDefault(HttpServletRequest request, HttpServletResponse response,Form form)
    {
        try
        {
        	Team team=helpService.getTeamDefault();
        	if(team==null)
        	{
        	    // The reply format is "id|encoded name", and "0|" means no default team. It is
        	    // also sent on any error.
        	    response.getWriter().print("0|");
        	    return;
        	}
        	// For example id 5 named "Dev Team" is sent as "5|Dev+Team", because URLEncoder turns
        	// spaces into "+".
        	response.getWriter().print(""+team.getId()+"|"+URLEncoder.encode(team.getTeamName(),"UTF-8"));
        }
        catch(Exception e)
        {
            try
            {
                response.getWriter().print("0|");
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * 保存共享用户信息
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/saveUserShare")
    public void saveShareUser(HttpServletRequest request, HttpServletResponse response,Form form)
    {
    	try
    	{
    		// Unlike saveShareUsers, the path is not URL-decoded here, and allValue goes to
    		// savaShare as-is with privilege "1".
    		String dirPath=ParamUtils.getParameter(request, "selectPath",null);
    	    String val=ParamUtils.getParameter(request, "allValue",null);
    		User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    		String userName=HelperComm.getLoginName(user.getLoginName());
    		if(!StringUtils.isEmpty(dirPath))
    		{
    			dirPath=dirPath.replace("\\", "/");
    			String slDir=getShareDir(dirPath);
    			if(!StringUtils.isEmpty(slDir))
    			{
    				helpService.savaShare(slDir, val, userName,"1");
        			// The reply is "1" when saved, and "2" for an empty or rejected path or any
        			// exception.
        			response.getWriter().write("1");
    			}
    			else
    			{
    				response.getWriter().write("2");
    			}
    		}
    		else
    		{
    			response.getWriter().write("2"); 
    		}
    	}
    	catch(Exception e)
    	{
    		try
			{
    			 response.getWriter().write("2");
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
    	}
    }
    /**
     * 删除分享
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/delShare")
    public void delShare(HttpServletRequest request, HttpServletResponse response,Form form)throws Exception
    {
    	try
    	{
    		String target=ParamUtils.getParameter(request, "tg", null);
    		String directory=ParamUtils.getParameter(request, "dirs", null);
    		// If either parameter is empty, or the directory is rejected, nothing is written and
    		// the response body stays empty.
    		if(!StringUtils.isEmpty(target) && !StringUtils.isEmpty(directory))
    		{
    			target=URLDecoder.decode(target,"UTF-8");
    			directory=URLDecoder.decode(directory,"UTF-8");
    			
    			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	    		String userName=HelperComm.getLoginName(user.getLoginName());
	    		directory=directory.replace("\\", "/");
	    		String slDir=getShareDir(directory);
    			if(!StringUtils.isEmpty(slDir))
    			{
    				Integer rowsIndex=helpService.delShare(userName, target, slDir);
    				// Prints the count that delShare returns, and 0 is printed if an exception
    				// occurs.
    				response.getWriter().print(rowsIndex);
    			}
    			
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		try
			{
				response.getWriter().print(0);
			}
			catch(Exception ex1)
			{
				ex1.printStackTrace();
			}
    	}
    }
    /**
     * 真实的目录
     * @param selectPath
     * @return
     */
    private String getShareDir(String selectPath)
    {
    	// An empty result means the path was rejected, and every caller tests for it.
    	String shareDir="";
    	boolean flag=HelperComm.getServerVersion();
    	try
    	{
    		// Every caller turns backslashes into "/" first, because only "/" is searched for the
    		// root segment. "我的数据/docs/work" gives "docs\work" when flag is true. "我的数据/../x",
    		// "other/docs" or a path with no "/" all give "".
    		Integer pos=selectPath.indexOf("/");
    		if(pos>0)
    		{
    			String mydata=selectPath.substring(0,pos);
    			// The ".." check covers only the part after the root segment, which is the part
    			// returned.
    			if(mydata.equals("我的数据") && !containsParentSegment(selectPath.substring(pos+1)))
    			{
    				shareDir=selectPath.substring(pos+1);
    				if(flag)
    				{
    					shareDir=shareDir.replace("/","\\");
    				}
    				else
    				{
    					shareDir=shareDir.replace("\\", "/");
    				}
    				
    			}
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		shareDir="";
    	}
    	return shareDir;
    }
    /**
     * 判断路径中是否包含上级目录
     * @param path
     * @return
     */
    private boolean containsParentSegment(String path)
    {
    	// The regex splits on both "/" and "\", so "a\..\b" gives ["a","..","b"] and returns true.
    	// Names such as "..." or "a..b" are not matched, while " .. " is, because of trim.
    	for(String part:path.split("[/\\\\]"))
    	{
    		if(part.trim().equals(".."))
    		{
    			return true;
    		}
    	}
    	return false;
    }
    /**
     * searchUser 输入共享用户
     * @param request
     * @param response
     * @param form
     * @throws Exception
     */
    @RequestMapping(value = "/searchuser")
    public String searchUser(HttpServletRequest request, HttpServletResponse response,Form form)throws Exception
    {
    	try
    	{
    		// The search text "un" is decoded, and the current user's id goes to the service as a
    		// string.
    		String loginName=ParamUtils.getParameter(request,"un",null);
    		if(!StringUtils.isEmpty(loginName))
    		{
    			loginName=URLDecoder.decode(loginName,"UTF-8");
    			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    			List<User> userList=helpService.getSearchUser(loginName,user.getId()+"");
    			request.setAttribute("userList", userList);
    		}
    	}
    	catch(Exception e)
    	{
    	    logger.error(e, e);
    	}
        return "forward:/myshare/searchuser.jsp";
    }
    /**
     * 查询选择的目录是否有权限
     * @param request
     * @param response
     * @param form
     * @throws Exception
     */
    @RequestMapping(value = "/checkShare")
    public void checkIsShare(HttpServletRequest request, HttpServletResponse response,Form form)throws Exception
    {
    	// The reply is 2 when the user's enableUserShare is not 1. It is 1 when a type is given or
    	// when the last path lies under "我的数据". It is 0 otherwise, including on any exception.
    	Integer rowIndex=0;
    	try
    	{
    		String selectedPath=ParamUtils.getParameter(request, "rp",null);
    		String ty=ParamUtils.getParameter(request, "type",null);
    		User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    		if(user.getEnableUserShare()==1)
    		{
    			if(!StringUtils.isEmpty(ty))
    			{
    				rowIndex=1;
    			}
    			else if(!StringUtils.isEmpty(selectedPath))
    			{
    				String [] arrSelected=selectedPath.split(",");
    				String oriName="";
    				// Each non-empty entry overwrites rowIndex, so only the last counts:
    				// "我的数据/a,other/b" gives 0.
    				for(int i=0;i<arrSelected.length;i++)
    				{
    					if(!StringUtils.isEmpty(arrSelected[i]))
    					{
    						oriName=URLDecoder.decode(arrSelected[i],"UTF-8");
    						rowIndex=getDirectoryAccess(oriName);
    					}
    				}
    			}
    		}
    		else
    		{
    			rowIndex=2;
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		rowIndex=0;
    	}
    	response.getWriter().print(rowIndex);
    }
    /**
     * getDirectoryAccess 获取是个人目录还是共享目录
     * @param allPath
     * @return 1 表示位于“我的数据”下，否则为 0
     */
	private int getDirectoryAccess(String allPath)
    {
    	Integer rowsIndex=0;
    	try
    	{
	        // After backslashes are normalised, a leading "/" gives pos 0 and the result 0. Unlike
	        // getShareDir, no ".." check is made.
	        allPath = allPath.replace("\\", "/");
	        Integer pos = allPath.indexOf("/");
	        if(pos > 0)
	        {
	            String mydata = allPath.substring(0, pos);
	            if(mydata.equals("我的数据"))
	            {
	                rowsIndex=1;
	            }
	        }
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		rowsIndex=0;
    	}
    	return rowsIndex;
    }
    /**
     *删除选择的分享目录
     * @param request
     * @param response
     * @param form
     * @throws Exception
     */
    @RequestMapping(value = "/delSelectedShare")
    public void delSelectedShare(HttpServletRequest request, HttpServletResponse response,Form form)throws Exception
    {
    	// Starts at 1 and stays 1 even when "rp" is empty or every entry is skipped; it becomes 0
    	// only on an exception.
    	int rowsIndex=1;
    	try
    	{
    		String selectedPath=ParamUtils.getParameter(request, "rp",null);
    		if(!StringUtils.isEmpty(selectedPath))
    		{
    			// The whole value is decoded once before splitting, while checkShare decodes each
    			// entry after splitting.
    			selectedPath=URLDecoder.decode(selectedPath,"UTF-8");
    			String [] arrSelected=selectedPath.split(",");
			    String oriName="";
    			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	    		String userName=HelperComm.getLoginName(user.getLoginName());
    		    for(int i=0;i<arrSelected.length;i++)
    		    {
    		    	String shareStr=arrSelected[i];
    		    	if(!StringUtils.isEmpty(shareStr))
    		    	{
    		    		// Each entry is "path&&&&&&x&&&&&&target", and the middle field is
    		    		// ignored. "我的数据/docs&&&&&&1&&&&&&bob" removes target "bob" from "docs",
    		    		// and entries with fewer than three fields are skipped.
    		    		String [] shArr=shareStr.split("&&&&&&");
    		    		if(shArr.length>2)
    		    		{
	    		    		oriName=shArr[0];
	    		    		String target=shArr[2];
	    		    		oriName=oriName.replace("\\", "/");
	    		    		String slDir=getShareDir(oriName);
	    					if(!StringUtils.isEmpty(slDir))
	    					{
	    						helpService.delSeletedShare(userName,slDir,target);
	    					}
    		    		}
    		    	}
    		    }
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		rowsIndex=0;
    	}
    	response.getWriter().print(rowsIndex);
    }
    /**
     * saveSelectedShareUsers 保存共享目录与用户的信息
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/saveShareUsers")
    public void saveSelectedShareUsers(HttpServletRequest request, HttpServletResponse response,Form form)
    {
    	try
    	{
    		// "slar" holds comma-separated "user&&&&&&perm" pairs, "ismsg" must be "1" to notify,
    		// and "delu" holds comma-separated users to remove.
    		String dirPath=ParamUtils.getParameter(request, "slpt",null);
    	    String val=ParamUtils.getParameter(request, "slar",null);
    	    String isMsg=ParamUtils.getParameter(request,"ismsg",null);
    	    String txtMsg=ParamUtils.getParameter(request,"txt", null);
    	    String delUser=ParamUtils.getParameter(request,"delu", null);//要删除的用户列表
    	    String isChange=ParamUtils.getParameter(request, "isStatus",null);//不为空时写日志
    		User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    		String userName=HelperComm.getLoginName(user.getLoginName());
    		// The sender reads "alice(Ali)" when the user has a nickname, and only "alice" when
    		// not.
    		String sender=userName;
            User senderUser=helpService.getUserByName(userName);
            if(senderUser!=null && !(StringUtils.isEmpty(senderUser.getNickname())))
            {
                sender+="(" + senderUser.getNickname() + ")";
            }
            if(!StringUtils.isEmpty(dirPath))
    		{
    			dirPath=URLDecoder.decode(dirPath,"UTF-8");
    			dirPath=dirPath.replace("\\", "/");
    			String slDir=getShareDir(dirPath);
    			if(!StringUtils.isEmpty(slDir))
    			{
    				if(!StringUtils.isEmpty(val))
    				{
    					String allVal=URLDecoder.decode(val,"UTF-8");
    					if(!StringUtils.isEmpty(txtMsg))
    					{
    						txtMsg=URLDecoder.decode(txtMsg,"UTF-8");
    					} 
    					// Stays empty when the path has no "/" after index 0 or nothing follows
    					// it, so messages then carry only the typed text.
    					String shareStr="";
    					if(!StringUtils.isEmpty(dirPath))
                    	{
                    		 int pos=dirPath.indexOf("/");
                    		 if(pos>0)
                    		 {
                    			 String subShare=dirPath.substring(pos+1);
                    			 if(subShare.length()>0)
                    			 {
                    				 // 分享消息头：标记 RICHCIR + 路径长度字符 + 路径
                    				 int pathLength=subShare.length();
                    				 char[] subArr=subShare.toCharArray(); 
                    				 String [] str=new String[]{"R","I","C","H","C","I","R"};
                    				 // The header holds 7 marker chars, then one char holding the
                    				 // path length, then the path. For "docs/work" (9 chars) it
                    				 // has 17 chars: "RICHCIR", char 9, "docs/work". The path is
                    				 // the client path after its first "/", so it keeps "/"
                    				 // separators whatever the server type.
                    				 char[] header=new char[pathLength+8];
                    				 for(int i=0;i<header.length;i++)
                    				 {
                    					if(i<str.length)
                    					{
                    						header[i]=str[i].charAt(0);
                    					}
                    					else if(i==str.length)
                    					{
                    						header[i]=(char)pathLength;
                    					}
                    					else if(i>7)
                    					{
                    						header[i]=subArr[i-8];
                    					}
                    				 }
                    				 shareStr=new String(header);
                    			 } 
                    		 }
                    		
                    	}
    					String [] valArr=allVal.split(",");
    					String allUsers="";
    					Map<String,String> userMap=new HashMap<String, String>();
    					for(int i=0;i<valArr.length;i++)
    					{
    						String userPerm=valArr[i];
    						String [] userArr=userPerm.split("&&&&&&");
    						// Pairs without a "&&&&&&" part are skipped entirely, with no share
    						// saved and no message sent.
    						if(userArr.length>1)
    						{
    							String perm=userArr[1];
    							helpService.savaShare(slDir, userArr[0], userName,perm);
    							if("1".equals(isMsg))
    							{
    								String receiverName=userArr[0];
    								// With a positive count for type 2, the name itself is
    								// notified. Otherwise it is expanded through
    								// getUerListByResName, leaving out the sender. The map removes
    								// duplicate receivers.
    								Integer rowIndex=helpService.getResCountByReceiverName(receiverName,2);
    								if(rowIndex>0)
    								{
    									if(!userMap.containsKey(receiverName))
    									{
    										userMap.put(receiverName, "");
    									}
    								}
    								else
    								{
	    								 List<User> list= helpService.getUerListByResName(receiverName);
	    								 for(User u:list)
	    								 {
	    									if((!userMap.containsKey(u.getLoginName()) && ! u.getLoginName().equals(userName)))
	    									{
	    										userMap.put(u.getLoginName(), "");
	    									}
	    								 }
    								}
									
    							}
    						}
    					}
    					// The map fills only when ismsg is "1", so no messages are stored
    					// otherwise. HashMap order is not fixed, so allUsers has no set order.
    					for (String key : userMap.keySet()) 
    					{
    					    Message message = new Message();
    					    message.setSender(sender);
    					    message.setReceiver(key);
    					    // Every receiver gets the same content, the header followed directly
    					    // by the typed text.
    					    message.setContent(shareStr + (txtMsg == null ? "" : txtMsg));
    					    Date curDate =new Date(System.currentTimeMillis());
    					    message.setTime(curDate);
    					    messageService.save(message);
    					    allUsers+=key+";";
    					}
    					if("1".equals(isMsg) && !StringUtils.isEmpty(allUsers))
    					{
    						// "bob;carol;" becomes "bob;carol" before the UDP prompt.
    						int endDot=allUsers.lastIndexOf(";");
    						if(endDot>0)
    						{
    							allUsers=allUsers.substring(0, endDot);
    						}
    						if(!StringUtils.isEmpty(allUsers))
    						{
    							OperUdpReceive.messagePrompt(allUsers);
    						} 
    					}
    					// Removals run only inside the branch where "slar" is non-empty, so "delu"
    					// alone removes nothing.
    					if(!StringUtils.isEmpty(delUser))
    					{
    						String delMsg=URLDecoder.decode(delUser,"UTF-8");
    						String[] delArr=delMsg.split(",");
    						for(int i=0;i<delArr.length;i++)
    						{
    							helpService.delShare(userName, delArr[i], slDir);
    						}
    					}
    				}
    				// The log entry with operation 8 is written whenever "isStatus" is present,
    				// even if "slar" was empty. Its time is cut to whole seconds through DateUtil.
    				if(!StringUtils.isEmpty(isChange))
    				{
    					UserLog userLog=new UserLog();
    					userLog.setLoginName(userName);
                        Date curDate =DateUtil.parseFormatLongToDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
                        userLog.setTime(curDate);
                        String ip=HelperComm.getIpByClient(request.getRemoteAddr());//获取客户端ip
                        userLog.setIpAddr(ip);
                        userLog.setOperation(8);
                        userLog.setLoginNamePY(user.getPinYin());
                        userLog.setFilePath(slDir);
                        helpService.SaveUserLog(userLog);
    				}
    				// Shares saved before a later exception stay saved, although the reply then
    				// becomes "2".
    				response.getWriter().write("1");
    			}
    			else
    			{
    				response.getWriter().write("2");
    			}
    		}
    		else
    		{
    			response.getWriter().write("2"); 
    		}
    	}
    	catch(Exception e)
    	{
    		try
			{
    			 response.getWriter().write("2");
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
    	}
    }
    /**
     * 获取同团队名称信息
     * @param request
     * @param response
     * @param form
     */
    @RequestMapping(value = "/namesList")
    public String getUserList(HttpServletRequest request, HttpServletResponse response,Form form)
    {
        try
        {
        	// The "teamid" parameter is decoded and passed on as a team name, together with the
        	// current user's id.
        	String teamName=ParamUtils.getParameter(request, "teamid", null);
        	if(!StringUtils.isEmpty(teamName))
        	{
        		User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        		teamName=URLDecoder.decode(teamName,"UTF-8");
        		List<User> list=helpService.getUerListByTeamName(teamName, user.getId());
        		request.setAttribute("userList", list);
        	}
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return "forward:/myshare/nameList.jsp";
    }
}
