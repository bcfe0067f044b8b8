/*
 * Reads and writes the system-wide Options record, which is kept in the static
 * GlobalCache.options, and serves the option pages that edit it. Page handlers put request
 * attributes in place and forward to JSPs under /optionset. Save handlers are AJAX endpoints that
 * reply with a plain text code. They either change the cached Options object in place or, when no
 * cache exists, fill in the form-bound Options, then persist through OptionService and reload the
 * cache with CacheService.cacheSysteOptions. Most of them then write a ManLog entry built from
 * localized property strings, the client IP and the logged-in user. getDirNodes serves a lazily
 * expanded directory tree as JSON for the path pickers.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.HelperComm;
import base.util.PropertiesTools;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.AuthorizeService;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.LdapUserService;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.service.MenuService;
import cn.com.tallelix.service.OptionService;
import cn.com.tallelix.service.ResourceManagementService;
import cn.com.tallelix.service.UserService;
import cn.com.tallelix.util.SpecialCrypter;
import cn.com.tallelix.vo.Tree;
import cn.com.tallelix.web.form.Form;

import com.individual.common.utils.ParamUtils;
import com.individual.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/option")
public class OptionController {
	
	@Resource
	private OptionService optionService;
	@Resource
	private CacheService cacheService;
	@Resource
	private LdapUserService ldapUserService;
	@Resource
	private MenuService menuService;
	
	@Resource
	private UserService userService;
	
	
	@Resource
	private AuthorizeService authorizeService;
	@Resource
	private ResourceManagementService resourceManagementService;
	@Resource
	LogConfigService logConfigService;
 
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Counter for tree node ids handed out by getDirNodes. It lives on the controller instance and
	 * is only ever incremented, so ids keep rising across all calls instead of starting again per
	 * request.
	 */
	private int dirId = 0;	
	
	@RequestMapping("/ajaxpage")
	public String ajaxpage(HttpServletRequest request, HttpServletResponse response, Form form){
		User u = (User) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		Options opt = null;
		// The cache is reloaded before it is read. A failing reload is only printed, and the page
		// then shows whatever GlobalCache.options already holds.
		try {
			cacheService.cacheSysteOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
		opt = GlobalCache.options;
		// With no stored options the page still gets a full set of defaults: 10 G per user, 100 G
		// per team and per resource, disk U: and a log keep-back of 2. None of these are saved
		// here.
		if(opt==null){
			opt = new Options();
			opt.setDefaultUserSpace(10);
			opt.setDefaultTeamSpace(100);
			opt.setDefaultResSpace(100);
			opt.setUserSpaceUnit("G");
			opt.setResSpaceUnit("G");
			opt.setTeamSpaceUnit("G");
			opt.setDiskChar("U:");
			opt.setLogKeepBack(2);
		}
		// osType is "1" for Windows or when os.name is empty, and "2" otherwise; for example
		// "Linux" gives "2". It is stored in the session, so later requests can read it too.
		String osName = System.getProperty("os.name");
		String osType = "1";
		if (StringUtils.isNotEmpty(osName) && !osName.startsWith("Windows")){
			osType = "2";
		}
		
		request.getSession().setAttribute("osType", osType);
		request.setAttribute("options", opt);
		return "forward:/optionset/ajaxPage.jsp";
	}

	@RequestMapping("/saveOptions")
	public void saveOptions(HttpServletRequest request, HttpServletResponse response, Form form) {
		// The three unit fields come from parameters named after the space values; for example the
		// defaultUserSpace parameter fills userSpaceUnit. The amounts and the resource path come
		// from the form-bound Options.
		String defaultPanfu = ParamUtils.getParameter(request, "defaultPanfu",null);
		String defaultResSpace = ParamUtils.getParameter(request, "defaultResSpace",null);
		String defaultTeamSpace = ParamUtils.getParameter(request, "defaultTeamSpace",null);
		String defaultUserSpace = ParamUtils.getParameter(request, "defaultUserSpace",null);
		String logKeepBack = ParamUtils.getParameter(request, "logKeepBack",null);

		Options oldOption = GlobalCache.options;
		Options opt = form.getOptions();
		List<String> targetNameList = new ArrayList<String> ();
		// detail starts as ",,," and only gets the localized edit or add text appended. It ends up
		// in the targetNameList request attribute, not in a ManLog.
		String detail = ",,,";
		try {
			// Existing cached options are changed in place, so the cached object carries the new
			// values even before the reload below. updateResPath is called only on this branch.
			if (oldOption != null) {
				oldOption.setDiskChar(defaultPanfu);
				oldOption.setUserSpaceUnit(defaultUserSpace);
				oldOption.setTeamSpaceUnit(defaultTeamSpace);
				oldOption.setResSpaceUnit(defaultResSpace);
				oldOption.setDefaultResPath(opt.getDefaultResPath());
				oldOption.setDefaultUserSpace(opt.getDefaultUserSpace());
				oldOption.setDefaultTeamSpace(opt.getDefaultTeamSpace());
				oldOption.setDefaultResSpace(opt.getDefaultResSpace());
				// A null loginStat, as from an unticked box, is stored as 0.
				if(opt.getLoginStat()==null){
					oldOption.setLoginStat(0);
				}else{
					oldOption.setLoginStat(opt.getLoginStat());
				}
				// logKeepBack changes only when the parameter is non-empty. A non-numeric value
				// makes new Integer throw, and the client gets "2".
				if(!base.util.StringUtils.isEmpty(logKeepBack))oldOption.setLogKeepBack(new Integer(logKeepBack));
				optionService.saveOption(oldOption);
				optionService.updateResPath(oldOption);
				detail=detail+PropertiesTools.getLangProperties("log_edit", PropertiesTools.getConfigProperties("langType"))+PropertiesTools.getLangProperties("optionSet", PropertiesTools.getConfigProperties("langType"));
			} else {
				// On a first save the form object becomes the record. It gets fixed defaults for
				// the recycle bin, LDAP, both auto-clear flags, history versions (10) and
				// automatic backup.
				opt.setDiskChar(defaultPanfu);
				opt.setUserSpaceUnit(defaultUserSpace);
				opt.setTeamSpaceUnit(defaultTeamSpace);
				opt.setResSpaceUnit(defaultResSpace);
				if(opt.getLoginStat()==null){
					opt.setLoginStat(0);
				}
				opt.setLoginStat(opt.getLoginStat());
				opt.setIfRecycled(1);
				opt.setIfLDAP(0);
				opt.setAutoClearUser(1);
				opt.setAutoClearRecycled(1);
				opt.setIfHistoryVer(10);
				opt.setIsAutoBak(0);
				if(!base.util.StringUtils.isEmpty(logKeepBack))opt.setLogKeepBack(new Integer(logKeepBack));
				optionService.saveOption(opt);
				detail=detail+PropertiesTools.getLangProperties("log_add", PropertiesTools.getConfigProperties("langType"))+PropertiesTools.getLangProperties("optionSet", PropertiesTools.getConfigProperties("langType"));
			}
			// Both the options and the resource caches are reloaded after saving, and "1" is
			// written only if both reloads succeed.
			cacheService.cacheSysteOptions();
			cacheService.cacheResourceMap();
			response.getWriter().print("1");
			targetNameList.add(detail);
			request.setAttribute("targetNameList", targetNameList);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@RequestMapping("/setSystemFilePath")
	public String setSystemFilePath(HttpServletRequest request, HttpServletResponse response, Form form) {
		return "forward:/optionset/selectPath.jsp";
	}
	
	@RequestMapping("/getDirNodes")
	public void getDirNodes(HttpServletRequest request, HttpServletResponse response, Form form) {
		User u = (User) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		String filePath = ParamUtils.getParameter(request, "filePath", null);
		String parentId= ParamUtils.getParameter(request, "id", null);
		List<Tree> treeList = new ArrayList<Tree>();
		File[] roots = File.listRoots();
		// Without filePath, every filesystem root becomes a top node under pId "0". With filePath,
		// only that directory's subdirectories are listed, under the caller's id. Each node
		// carries its path, so the client can send it back as filePath when the node is expanded.
		if(StringUtils.isEmpty(filePath)){
			for(File root : roots){
				dirId++;
				Tree tree = new Tree();
				tree.setOpen(true);
				// Free space is shown in whole gibibytes by integer division. For example,
				// 53,687,091,200 free bytes shows as 50, and anything under 1,073,741,824 bytes
				// shows as 0.
				tree.setName(root.getPath() + "（" + root.getFreeSpace()/1024/1024/1024 + "G"+ PropertiesTools.getLangProperties("available", PropertiesTools.getConfigProperties("langType"))+ "）");
				tree.setId(dirId + "");
				tree.setIsParent(true);
				tree.setFilePath(root.getPath());
				tree.setpId("0");
				treeList.add(tree);
			}
				
		}else{
			File file = new File(filePath);
			// listFiles returns null for a path that is not a readable directory, hence the null
			// check. The directory is listed again for each check and once more for the loop.
			if(file.exists() && file.listFiles() != null && file.listFiles().length > 0){
			    for(File childFile : file.listFiles()){
			    	// The counter advances for every entry, files included, so the returned
			    	// directory ids can have gaps. For example, if entry 13 is a file, the
			    	// directories get 12 and 14.
			    	dirId++;
					if(childFile.isDirectory()){
		    			Tree tree = new Tree();
			    		tree.setOpen(true);
			    		tree.setName(childFile.getName());
						tree.setId(dirId + "");
						tree.setIsParent(true);
						// Child paths get a trailing slash; root paths are used as File.getPath
						// returns them.
						tree.setFilePath(childFile.getPath() + "/");
						tree.setpId(parentId);
						treeList.add(tree);
					}
			    }
			}
		}
		// The tree list is serialized with json-lib. It is an empty array when the path does not
		// exist or has no entries.
		response.setContentType ( "text/json;charset=UTF-8");
		String jsonStr = JSONArray.fromObject(treeList).toString();
        try {
			response.getWriter().write(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one level of child nodes with hierarchical ids: under parent "4", the first and
	 * second subdirectories get "4_1" and "4_2". fileId counts only directories, so files leave no
	 * gaps. Unlike getDirNodes, it sets no file path on the nodes.
	 */
	private void getChildDir(File root, String dirId, List<Tree> treeList){
		if(root.isDirectory() && root.listFiles().length > 0){
			File[] files = root.listFiles();
			int fileId = 0;
		    for(File file : files){
		    	if(file.isDirectory()){
		    		fileId++;
		    		String thisDirId = dirId + "_" + fileId;
		    		Tree tree = new Tree();
		    		tree.setOpen(true);
					tree.setName(file.getName());
					tree.setId(thisDirId);
					tree.setpId(dirId);
					tree.setIsParent(true);
					treeList.add(tree);
		    	}
		    }
		}
	}
	
	
	@RequestMapping("/extenSet")
	public String extenSet(HttpServletRequest request,	HttpServletResponse response, Form form) {	
		// When the cache is set, opt is that same cached object, so the URL rewrite and password
		// decoding below change the cached instance itself.
		Options opt = GlobalCache.options != null ? GlobalCache.options : new Options();
		String ipOrDomain=opt.getIpOrDomain();
		//去掉http://后再统一加上
		String urlID="";
		if(ipOrDomain!=null&&!"".equals(ipOrDomain)){	
			ipOrDomain=ipOrDomain.replaceAll("http://","");
			urlID = ipOrDomain.contains("://") ? ipOrDomain : "http://"+ipOrDomain;
			opt.setIpOrDomain(urlID);
		}
		// The stored LDAP password is encrypted, so the crypter is initialised and the password
		// decrypted before the page shows it. The options cache is then reloaded.
		if(StringUtils.isNotEmpty(opt.getLdapPassword())){
			try {
				SpecialCrypter.getInstance().init();
				String pwd = SpecialCrypter.decrypt(opt.getLdapPassword());
				opt.setLdapPassword(pwd);
				cacheService.cacheSysteOptions();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// enableUserShare is derived here rather than read from storage: 0 when the user share
			// count is 0, and 1 for any other count.
			int rowIndex = userService.getUserShareCount();
			if(rowIndex==0){
				opt.setEnableUserShare(0);
			}else{
				opt.setEnableUserShare(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setAttribute("options", opt);
		request.setAttribute("ipdomain",ipOrDomain);
		try {
			// The web port is read from a config path that HelperComm resolves from the
			// authorization record's server path. webport stays empty when there is no record or
			// no path, and is never set if the lookup throws.
			Authorize model = authorizeService.getAuthByKeyId();
			String portNum = "";
			if (model != null) {
				String xmlPath = HelperComm.getServerPath(model.getServerPath());
				if (!StringUtils.isEmpty(xmlPath)) {
					portNum = HelperComm.getPort(xmlPath);
				}
			}
			request.setAttribute("webport", portNum);
		}catch(Exception e){
			e.printStackTrace();
		}
		return "forward:/optionset/extenSet.jsp";
	}
	
	@RequestMapping("/saveExtenSet")
	public void saveExtenSet(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		
		// Saves all extended settings in one request. The LDAP step runs first: with ifLDAP 1, the
		// connection is tested and the LDAP settings saved. Any outcome other than success stops
		// the request before the options are touched.
		Options oldOption = GlobalCache.options;
		Options opt = form.getOptions();
		String autoClearUser = ParamUtils.getParameter(request,"autoClearUser",null);
		String autoClearRecycled = ParamUtils.getParameter(request,"autoClearRecycled",null);
		String ifHistoryVer = ParamUtils.getParameter(request,"ifHistoryVer_",null);
		String logKeepBack = ParamUtils.getParameter(request,"logKeepBack",null);
		String ipOrDomain=opt.getIpOrDomain();
		if(ipOrDomain!=null&&!"".equals(ipOrDomain)){
			if(ipOrDomain.indexOf("://")==-1){
				ipOrDomain="http://"+ipOrDomain;
			}
			opt.setIpOrDomain(ipOrDomain);
		}
		try {
			// ifLDAP must be bound here. A null value throws and ends in "2".
			if(opt.getIfLDAP().intValue()==1){
				if(opt.getIfLDAP().intValue()==1){
					try {
						int result = ldapUserService.getTestConnLdap(opt);	
						// A test result other than 1 is written back as the service returned it,
						// and an exception during the test writes "3".
						if(result!=1){
							response.getWriter().print(result);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						try {
							response.getWriter().print("3");
							return;
						} catch (IOException e1) {
							e1.printStackTrace();
							return;
						}
					}
						
					// A saveLdap result of 2 is reported as "2". On success, the ldapUser menu is
					// placed under userManageTop. With LDAP off, the menu is detached and
					// delLdapUser is called. These changes happen before the options save below.
					int result = ldapUserService.saveLdap(opt);
					if(result==2){
						response.getWriter().print("2");
						return;
					}
					Menu menuInstance = menuService.getMenuByName("ldapUser");
					menuInstance.setParentName("userManageTop");
					menuService.editMenu(menuInstance);
				}
			}else{
				Menu menuInstance = menuService.getMenuByName("ldapUser");
				menuInstance.setParentName(null);
				menuService.editMenu(menuInstance);
				ldapUserService.delLdapUser();
			}
			if (oldOption != null) {
				if(opt.getIfRecycled().intValue()==0){
					oldOption.setIfRecycled(0);
				}else{
					oldOption.setIfRecycled(opt.getIfRecycled());
				}
				// The autoClearUser, autoClearRecycled and logKeepBack parameters are required. A
				// missing or non-numeric value makes new Integer throw, and the client gets "2".
				oldOption.setAutoClearUser(new Integer(autoClearUser));
				oldOption.setAutoClearRecycled(new Integer(autoClearRecycled));
				// The form's ifHistoryVer only acts as the on/off flag. When it is on, the stored
				// count comes from the ifHistoryVer_ parameter.
				if(opt.getIfHistoryVer().intValue()==0){
					oldOption.setIfHistoryVer(0);
				}else{
					oldOption.setIfHistoryVer(new Integer(ifHistoryVer));
				}
				oldOption.setLogKeepBack(new Integer(logKeepBack));
				oldOption.setIsOpenLdap(new Integer(opt.getIsOpenLdap().intValue()));
				if(opt.getIfLDAP().intValue()==0){
					oldOption.setIfLDAP(0);
				}else{
					oldOption.setIfLDAP(opt.getIfLDAP());
				}
				if(opt.getStartLink()==null){
					oldOption.setStartLink(0);
				}else{
					oldOption.setStartLink(opt.getStartLink());
				}
				oldOption.setIpOrDomain(opt.getIpOrDomain());
				oldOption.setIp(opt.getIp());
				oldOption.setPort(opt.getPort());
				oldOption.setDomainName(opt.getDomainName());
				oldOption.setLdapAccounts(opt.getLdapAccounts());
				// The password is encrypted and replaced only when the form sends one. A null
				// password leaves the stored value as it was.
				SpecialCrypter.getInstance().init();
				if(opt.getLdapPassword()!=null){
					oldOption.setLdapPassword(SpecialCrypter.encrypt(opt.getLdapPassword(), "utf-8"));
				}
				oldOption.setOu(opt.getOu());
				optionService.saveOption(oldOption);
			} else {
				// With no cached options, the bound form becomes the record, and null flags
				// default to 0.
				if(opt.getIfRecycled()==null){
					opt.setIfRecycled(0);
				}else{
					opt.setIfRecycled(opt.getIfRecycled());
				}
				opt.setAutoClearUser(new Integer(autoClearUser));
				opt.setAutoClearRecycled(new Integer(autoClearRecycled));
				if(opt.getIfHistoryVer()==null){
					opt.setIfHistoryVer(0);
				}else{
					opt.setIfHistoryVer(new Integer(ifHistoryVer));
				}
				
				opt.setLogKeepBack(new Integer(logKeepBack));
				if(opt.getIfLDAP()==null){
					opt.setIfLDAP(0);
				}else{
					opt.setIfLDAP(opt.getIfLDAP());
				}
				
				if(opt.getStartLink()==null){
					opt.setStartLink(0);
				}else{
					opt.setStartLink(opt.getStartLink());
				}
				SpecialCrypter.getInstance().init();
				if(opt.getLdapPassword()!=null){
					opt.setLdapPassword(SpecialCrypter.encrypt(opt.getLdapPassword(), "utf-8"));
				}
				optionService.saveOption(opt);
			}
			// The cache is reloaded only after a successful save, and "1" is written only after
			// that reload.
			cacheService.cacheSysteOptions();
			response.getWriter().print("1");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	//测试连接
	@RequestMapping("/linkTest")
	public void linkTest(HttpServletRequest request,
			HttpServletResponse response, Options opt) {
	   
		// The Options are bound straight from request parameters. The raw test result is written
		// back, or "3" if the test or the cache reload throws. Nothing is saved here.
		try {
			int result = ldapUserService.getTestConnLdap(opt);	
			cacheService.cacheSysteOptions();
			response.getWriter().print(result);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("3");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}

	
	@RequestMapping("/saveRecycleBin")
	public void saveRecycleBin(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		
		Options oldOption = GlobalCache.options;
		// Saves only the recycle bin switch and both auto-clear values, then logs the change. A
		// missing form Options is replaced by an empty one.
		Options opt = form.getOptions() != null ? form.getOptions() : new Options();
		String autoClearUser = ParamUtils.getParameter(request,"autoClearUser",null);
		String autoClearRecycled = ParamUtils.getParameter(request,"autoClearRecycled",null);
		
		ManLog  manLog = new ManLog();	
		String sOption = PropertiesTools.getLangProperties("saveOptions", PropertiesTools.getConfigProperties("langType"));
		String detail ="";
		try {
			// The principal is read inside the try, so a missing authentication ends in "2" like
			// any other failure.
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			if (oldOption != null) {
				if(opt.getIfRecycled().intValue()==0){
					oldOption.setIfRecycled(0);
				}else{
					oldOption.setIfRecycled(opt.getIfRecycled());
				}
				oldOption.setAutoClearUser(new Integer(autoClearUser));
				oldOption.setAutoClearRecycled(new Integer(autoClearRecycled));
				optionService.saveOption(oldOption);		
				detail=detail+PropertiesTools.getLangProperties("log_edit", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_startRecovery", PropertiesTools.getConfigProperties("langType"));
			} else {
				if(opt.getIfRecycled()==null){
					opt.setIfRecycled(0);
				}else{
					opt.setIfRecycled(opt.getIfRecycled());
				}
				opt.setAutoClearUser(new Integer(autoClearUser));
				opt.setAutoClearRecycled(new Integer(autoClearRecycled));
				// On a first save, ipOrDomain is cleared before the form is stored.
				opt.setIpOrDomain(null);
				optionService.saveOption(opt);
				detail=detail+PropertiesTools.getLangProperties("log_add", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_startRecovery", PropertiesTools.getConfigProperties("langType"));
			}
			cacheService.cacheSysteOptions();
			// The success code is written before the log entry is saved. If logging then throws,
			// the catch appends "2" to the same response.
			response.getWriter().print("1");	
			manLog.setLoginName(user.getLoginName());
			// Each log entry holds the login name, the client IP resolved by HelperComm from the
			// remote address, the current time, the localized saveOptions memo, the edit or add
			// detail, and menu id 0.
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			manLog.setIpAddr(ip);
			manLog.setTime(new Date());
			manLog.setMemo(sOption);
			manLog.setDetail(detail);
			manLog.setMenuId(0);
			logConfigService.saveMainLog(manLog);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	@RequestMapping("/saveHistoryVer")
	public void saveHistoryVer(HttpServletRequest request,
			HttpServletResponse response, Form form) {	
		Options oldOption = GlobalCache.options;
		Options opt = form.getOptions() != null ? form.getOptions() : new Options();
		// The form's ifHistoryVer is the on/off flag and the ifHistoryVer_ parameter is the count.
		// When the flag is null, the count is forced to "0".
		String ifHistoryVer_ = ParamUtils.getParameter(request,"ifHistoryVer_",null);
		ManLog  manLog = new ManLog();	
		String sOption = PropertiesTools.getLangProperties("saveOptions", PropertiesTools.getConfigProperties("langType"));
		String detail ="";
		try {
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			if(opt.getIfHistoryVer()==null){
				ifHistoryVer_ = "0";
			}
			if (oldOption != null) {
				// For example, flag 1 with ifHistoryVer_ "5" stores 5, while flag 0 stores 0
				// whatever the parameter says.
				if(opt.getIfHistoryVer().intValue()==0){
					oldOption.setIfHistoryVer(0);
				}else{
					oldOption.setIfHistoryVer(new Integer(ifHistoryVer_));
				}
				optionService.saveOption(oldOption);
				detail=detail+PropertiesTools.getLangProperties("log_edit", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_ifHistoryVer", PropertiesTools.getConfigProperties("langType"));
			} else {
				if(opt.getIfHistoryVer()==null){
					opt.setIfHistoryVer(0);
				}else{
					opt.setIfHistoryVer(new Integer(ifHistoryVer_));
				}
				// As in saveRecycleBin, a first save clears ipOrDomain before storing.
				opt.setIpOrDomain(null);
				optionService.saveOption(opt);
				detail=detail+PropertiesTools.getLangProperties("log_add", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_ifHistoryVer", PropertiesTools.getConfigProperties("langType"));
			}
			cacheService.cacheSysteOptions();
			response.getWriter().print("1");	
			manLog.setLoginName(user.getLoginName());
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			manLog.setIpAddr(ip);
			manLog.setTime(new Date());
			manLog.setMemo(sOption);
			manLog.setDetail(detail);
			manLog.setMenuId(0);
			logConfigService.saveMainLog(manLog);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	@RequestMapping("/saveIpOrDomain")
	public void saveIpOrDomain(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		
		Options oldOption = GlobalCache.options;
		// Saves the external link address and the startLink switch. form.getOptions() is used
		// without a null check, so the form must bind an Options.
		Options opt = form.getOptions();
		String ipOrDomain = opt.getIpOrDomain();
		ManLog  manLog = new ManLog();	
		String sOption = PropertiesTools.getLangProperties("saveOptions", PropertiesTools.getConfigProperties("langType"));
		String detail ="";
		if(ipOrDomain!=null&&!"".equals(ipOrDomain)){
			if(ipOrDomain.indexOf("://")==-1){
				ipOrDomain="http://"+ipOrDomain;
			}
			opt.setIpOrDomain(ipOrDomain);
		}
		try {
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			if (oldOption != null) {
				oldOption.setIpOrDomain(opt.getIpOrDomain());
				if(opt.getStartLink()==null){
					oldOption.setStartLink(0);
				}else{
					oldOption.setStartLink(opt.getStartLink());
				}
				optionService.saveOption(oldOption);
				detail=detail+PropertiesTools.getLangProperties("log_edit", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_startLink", PropertiesTools.getConfigProperties("langType"));
			} else {
				if(opt.getStartLink()==null){
					opt.setStartLink(0);
				}else{
					opt.setStartLink(opt.getStartLink());
				}
				optionService.saveOption(opt);
				detail=detail+PropertiesTools.getLangProperties("log_add", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_startLink", PropertiesTools.getConfigProperties("langType"));
			}
			cacheService.cacheSysteOptions();
			response.getWriter().print("1");
			manLog.setLoginName(user.getLoginName());
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			manLog.setIpAddr(ip);
			manLog.setTime(new Date());
			manLog.setMemo(sOption);
			manLog.setDetail(detail);
			manLog.setMenuId(0);
			logConfigService.saveMainLog(manLog);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	@RequestMapping("/saveLogKeepBack")
	public void saveLogKeepBack(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		
		Options oldOption = GlobalCache.options;
		Options opt = form.getOptions();
		// The logKeepBack parameter must parse as an integer. Otherwise the save is skipped and
		// "2" is returned.
		String logKeepBack = ParamUtils.getParameter(request,"logKeepBack",null);
		ManLog  manLog = new ManLog();	
		String sOption = PropertiesTools.getLangProperties("saveOptions", PropertiesTools.getConfigProperties("langType"));
		String detail ="";
		try {
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			if (oldOption != null) {
				oldOption.setLogKeepBack(new Integer(logKeepBack));
				optionService.saveOption(oldOption);
				detail=detail+PropertiesTools.getLangProperties("log_edit", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("manlog_clear", PropertiesTools.getConfigProperties("langType"));
			} else {
				opt.setLogKeepBack(new Integer(logKeepBack));
				optionService.saveOption(opt);
				detail=detail+PropertiesTools.getLangProperties("log_add", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("manlog_clear", PropertiesTools.getConfigProperties("langType"));
			}
			cacheService.cacheSysteOptions();
			response.getWriter().print("1");
			manLog.setLoginName(user.getLoginName());
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			manLog.setIpAddr(ip);
			manLog.setTime(new Date());
			manLog.setMemo(sOption);
			manLog.setDetail(detail);
			manLog.setMenuId(0);
			logConfigService.saveMainLog(manLog);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	@RequestMapping("/saveLdap")
	public void saveLdap(HttpServletRequest request,
			HttpServletResponse response, Form form) {
		
		Options oldOption = GlobalCache.options;
		// Saves only the LDAP part of the extended settings, with the same test-then-save order,
		// menu changes and status codes as saveExtenSet.
		Options opt = form.getOptions() != null ? form.getOptions() : new Options();
		ManLog  manLog = new ManLog();	
		String sOption = PropertiesTools.getLangProperties("saveOptions", PropertiesTools.getConfigProperties("langType"));
		String detail ="";
		// Unlike the other save handlers, the principal is read before the try, so a failure here
		// is not turned into "2".
		User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		try {
			if(opt.getIfLDAP().intValue()==1){
				try {
					int result = ldapUserService.getTestConnLdap(opt);	
					if(result!=1){
						response.getWriter().print(result);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						response.getWriter().print("3");
						return;
					} catch (IOException e1) {
						e1.printStackTrace();
						return;
					}
				}
					
				int result = ldapUserService.saveLdap(opt);
				if(result==2){
					response.getWriter().print("2");
					return;
				}
				Menu menuInstance = menuService.getMenuByName("ldapUser");
				menuInstance.setParentName("userManageTop");
				menuService.editMenu(menuInstance);
			}else{
				Menu menuInstance = menuService.getMenuByName("ldapUser");
				menuInstance.setParentName(null);
				menuService.editMenu(menuInstance);
				ldapUserService.delLdapUser();
			}
			if (oldOption != null) {
				if(opt.getIfLDAP().intValue()==0){
					oldOption.setIfLDAP(0);
				}else{
					oldOption.setIfLDAP(opt.getIfLDAP());
				}
				// isOpenLdap is copied as the form's object, so a null is stored as null.
				oldOption.setIsOpenLdap(opt.getIsOpenLdap());
				oldOption.setIp(opt.getIp());
				oldOption.setPort(opt.getPort());
				oldOption.setDomainName(opt.getDomainName());
				oldOption.setLdapAccounts(opt.getLdapAccounts());
				SpecialCrypter.getInstance().init();
				if(opt.getLdapPassword()!=null){
					oldOption.setLdapPassword(SpecialCrypter.encrypt(opt.getLdapPassword(), "utf-8"));
				}
				oldOption.setOu(opt.getOu());
				optionService.saveOption(oldOption);
				detail=detail+PropertiesTools.getLangProperties("log_edit", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_startLDAP", PropertiesTools.getConfigProperties("langType"));
			} else {
				// On a first save, only ifLDAP and the encrypted password are adjusted. The other
				// LDAP fields are stored as bound from the form.
				if(opt.getIfLDAP()==null){
					opt.setIfLDAP(0);
				}else{
					opt.setIfLDAP(opt.getIfLDAP());
				}
				SpecialCrypter.getInstance().init();
				if(opt.getLdapPassword()!=null){
					opt.setLdapPassword(SpecialCrypter.encrypt(opt.getLdapPassword(), "utf-8"));
				}
				optionService.saveOption(opt);
				detail=detail+PropertiesTools.getLangProperties("log_add", PropertiesTools.getConfigProperties("langType"))+
						   PropertiesTools.getLangProperties("extenset", PropertiesTools.getConfigProperties("langType"))+":"+
						   PropertiesTools.getLangProperties("option_startLDAP", PropertiesTools.getConfigProperties("langType"));
			}
			cacheService.cacheSysteOptions();
			response.getWriter().print("1");
			manLog.setLoginName(user.getLoginName());
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			manLog.setIpAddr(ip);
			manLog.setTime(new Date());
			manLog.setMemo(sOption);
			manLog.setDetail(detail);
			manLog.setMenuId(0);
			logConfigService.saveMainLog(manLog);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	/**
	 * 选择用户界面
	 * @param request
	 * @param response
	 * @param oForm
	 * @return
	 */
	@RequestMapping("/batchEditUserPage")
	public String batchEditUserPage(HttpServletRequest request, HttpServletResponse response, Form oForm) {
		try {
			// Loads users with the arguments "0" and "" for the picker. On failure the page is
			// still shown, without the list.
			List<User> choiceUserList = resourceManagementService.getAllUser("0","");
			request.setAttribute("choiceUserList", choiceUserList);
		} catch (Exception e) {
			logger.error(e, e);
		}
		return "forward:/optionset/batchEditUserPge.jsp";
	}
	/**
	 * 按团队列出用户
	 * @param request
	 * @param response
	 * @param oForm
	 * @return
	 */
	@RequestMapping("/userList")
	public String userList(HttpServletRequest request, HttpServletResponse response, Form oForm) {
		try {
			// teamId and teamName go straight from the request to getAllUser, and either may be
			// null.
			String teamId = request.getParameter("teamId");
			String teamName = request.getParameter("teamName");
			List<User> userList = resourceManagementService.getAllUser(teamId,teamName);
			request.setAttribute("userList", userList);
		} catch (Exception e) {
			logger.error(e, e);
		}
		return "forward:/optionset/userList.jsp";
	}
	
	/**
	 * 功 能：用户外链共享权限设置
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/saveShareUser")
	public void saveUserShare(HttpServletRequest request, HttpServletResponse response, Form form) {
		try{
			Options options = form.getOptions();
			// There are three cases. A bound Options with enableUserShare 1 calls
			// updateUserShare("0",1). A bound Options with any other value changes nothing. No
			// bound Options calls updateUserShare("1",0). All three still answer "1" and log the
			// action.
			if(options!=null){
				if(options.getEnableUserShare()!=null&&options.getEnableUserShare().intValue()==1){
					userService.updateUserShare("0",1);
				}
			}else{
				userService.updateUserShare("1",0);
			}
			response.getWriter().print("1");
			//记录日志
			ManLog  manLog = new ManLog();
			String sOption = PropertiesTools.getLangProperties("saveOptions", PropertiesTools.getConfigProperties("langType"));
			String detail ="";
			detail=detail+PropertiesTools.getLangProperties("option_savebtn", PropertiesTools.getConfigProperties("langType"))+":"+
			   PropertiesTools.getLangProperties("inshare", PropertiesTools.getConfigProperties("langType"));
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			manLog.setLoginName(user.getLoginName());
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			manLog.setIpAddr(ip);
			manLog.setTime(new Date());
			manLog.setMemo(sOption);
			manLog.setDetail(detail);
			manLog.setMenuId(0);
			logConfigService.saveMainLog(manLog);
		}catch(Exception ex){
			ex.printStackTrace();
			try {
				response.getWriter().print("2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	
	@RequestMapping("/shareUserPage")
	public String selectShareUserPage(HttpServletRequest request, HttpServletResponse response,Form form){
		try {
			// The list comes from getUserListByEnableUserShare. An error leaves the attribute
			// unset, and the page still opens.
			List<User> userList = userService.getUserListByEnableUserShare();
			request.setAttribute("userList", userList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "forward:/optionset/selectShareUser.jsp";
		
	}
	
    @RequestMapping("/saveUserShare")
	public void editLinkUser(HttpServletRequest request,HttpServletResponse response, Form form) {
		try {
			String allValue = request.getParameter("allValue");
			String outValue = request.getParameter("outValue");
			List<String> targetNameList = new ArrayList<String> ();
			// allValue is a comma-separated id list; each id is set to 0 with its own call.
			// outValue is passed in a single call after its last comma and anything after it are
			// cut off.
			if (!StringUtils.isEmpty(allValue)) {
				for (String id : allValue.split(",")) {
					userService.updateUserShareByUserID(id, 0);
				}
			}
			if(!base.util.StringUtils.isEmpty(outValue)){
				// For example, "3,5,7," gives "3,5,7" and "3,5" gives "3". A value with no comma,
				// or whose only comma is first, makes no call.
				Integer pos  = outValue.lastIndexOf(",");
				if(pos>0){
					String outStr = outValue.substring(0,pos);
					userService.updateShareByIDS(outStr, 1);
				}
			}
			// targetNameList is always empty at this point.
			request.setAttribute("targetNameList", targetNameList);
			response.getWriter().print("1");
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
	 * 功 能：设置数据库备份路径
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/setBakDBFilePath")
	public String getBakDataBasePath(HttpServletRequest request, HttpServletResponse response, Form form) {
		return "forward:/optionset/selectbakpath.jsp";
	}
    
	@RequestMapping("/saveAutoBak")
	public void saveDataBaseAutoBak(HttpServletRequest request, HttpServletResponse response, Form form) {
		try{
			// Writes bakCount, bakPath and isAutoBak into the cached Options object, so
			// GlobalCache.options must be set. Unlike the other handlers, the catch writes nothing
			// to the response.
			Options oldOption = GlobalCache.options;
			Options opt = form.getOptions();
			String bakCount= ParamUtils.getParameter(request,"bakDBCount",null);//备份数
			// A non-empty bakDBCount must be an integer; an empty one keeps the stored count.
			if(!StringUtils.isEmpty(bakCount)){
				oldOption.setBakCount(Integer.valueOf(bakCount));
			}
			
			boolean flag = HelperComm.getServerVersion();
			// When getServerVersion returns false, a fixed path is used and the form's bakPath is
			// ignored; otherwise the form's path is stored.
			if(!flag){
				oldOption.setBakPath("/opt/ecloud_bakdb");
			}else{
				oldOption.setBakPath(opt.getBakPath());
			}
			// A missing form or a null isAutoBak turns automatic backup off (0).
			if(opt!=null&&opt.getIsAutoBak()!=null){
				oldOption.setIsAutoBak(opt.getIsAutoBak());
			}else{
				oldOption.setIsAutoBak(0);
			}
			optionService.saveOption(oldOption);
			cacheService.cacheSysteOptions();
			response.getWriter().print("1");
			//记录日志
			ManLog  manLog = new ManLog();
			String sOption = PropertiesTools.getLangProperties("saveOptions", PropertiesTools.getConfigProperties("langType"));
			String detail ="";
			detail=detail+PropertiesTools.getLangProperties("option_savebtn", PropertiesTools.getConfigProperties("langType"))+":"+PropertiesTools.getLangProperties("bakauto", PropertiesTools.getConfigProperties("langType"));
			User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			manLog.setLoginName(user.getLoginName());
			String ip = HelperComm.getIpByClient(request.getRemoteAddr());
			manLog.setIpAddr(ip);
			manLog.setTime(new Date());
			manLog.setMemo(sOption);
			manLog.setDetail(detail);
			manLog.setMenuId(0);
			logConfigService.saveMainLog(manLog);
			// The backup runs last, after the save, cache reload, reply and log, so a failure here
			// is only printed.
			cacheService.bakAutoDB();//立即备份
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
}
