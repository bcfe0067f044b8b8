package base;

import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.po.LogConfig;
import cn.com.tallelix.po.MRecycled;
import cn.com.tallelix.po.MShare;
import cn.com.tallelix.po.Menu;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.po.ResourceManagement;
import cn.com.tallelix.po.Role;
import cn.com.tallelix.po.Team;
import cn.com.tallelix.po.User;
import cn.com.tallelix.po.UserTeamMap;
import cn.com.tallelix.vo.ClientState;
import cn.com.tallelix.vo.ServerSystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 常用静态变量
 */
public class GlobalCache {
	/**
	 * 存放用户名缓存--二级缓存
	 */
	public static Map<String,User> userNameCacheMap = new HashMap<String,User>();
			
	/**
	 * 存放在线用户缓存--二级缓存
	 */
	public static Map<String,User> onlineUserMap = new HashMap<String,User>();
	
	/**
	 * 软删除用户的文件回收站里的数据
	 */
	public static Map<String,Map<String,String>> delUserDustbinMap = new HashMap<String,Map<String,String>>();

	/**
	 * 存放userid缓存--二级缓存
	 */
	public static Map<Integer,User> userIdCacheMap = new HashMap<Integer,User>();
	
	/**
	 * 存放角色缓存--二级缓存
	 */
	public static Map<String,Map<String,Menu>> roleCacheMap = new HashMap<String,Map<String,Menu>>();
	
	/**
	 * 存放角色--二级缓存
	 */
	public static Map<String,Role> roleMap = new HashMap<String,Role>();
	
	/**
	 * 存放系统日志记录配置缓存
	 */
	public static Map<String,LogConfig> logConfigMap = new HashMap<String,LogConfig>();
	
	/**
	 * 存放组缓存-- 二级缓存
	 */
	public static Map<String,Team> groupMap = new HashMap<String,Team>();
	
	/**
	 * 存放组树缓存-- 二级缓存
	 */
	public static Map<Integer,Team> groupTreeMap = new HashMap<Integer,Team>();
	
	/**
	 * 存放树的数结构缓存
	 */
	public static List<Team> groupTreeList = new ArrayList<Team>();
	
	/**
	 * 存放资源缓存--二级缓存
	 */
	public static Map<Integer,ResourceManagement> resourceMap = new HashMap<Integer,ResourceManagement>();
	
	/**
	 * 用户组对应缓存 --二级缓存
	 */
	public static Map<String,UserTeamMap>userTeamMap = new HashMap<String, UserTeamMap>();

	/**
	 * 存放系统菜单缓存--二级缓存
	 */
	public static Map<String,Menu> urlMenuMap = new HashMap<String,Menu>();
	
	/**
	 * 存放系统配置参数的缓存
	 */
	public static Options options = null;
	/***
	 * 存放oc登陆状态的缓存
	 */
	public static List<ClientState>clientStateList = new ArrayList<ClientState>();
	
	/**
	 * 存放主备服状态的实体类
	 */
	public static ServerSystemInfo serverSystemInfo = null;
	/***
	 * 存放当前系统配置文件中版本信息
	 */
	public static String systemVersion = "";
	
	/**
	 * 存放当前的备服ip 地址信息
	 */
	public static String backupServerIp = "";
	
	/***
	 * 存放主服务器机器码
	 */
	public static String serverMachineCode = "";
	
	
	/***
	 * 存放回收站的位置缓存
	 */
	public static Map<Integer, MRecycled> positionCacheMap = new HashMap<Integer,MRecycled>();
	
	/**
	 * 存放企业网盘目录的列表
	 */
	public static Map<String,List<ECROOTITEM>> ecrootitemList = new HashMap<String,List<ECROOTITEM>>();
	
	/**
	 * 用户目录的缓存
	 */
	public static Map<String,Integer> rootPathCacheMap = new HashMap<String, Integer>();	
		
	/**
	 * 用户目录的缓存
	 */
	public static Map<String,List<ECROOTITEM>> rootitemMap = new HashMap<String,List<ECROOTITEM>>();	

	/***
	 * 共享文件分权列表
	 */
	public static Map<String, MShare> shareMap = new HashMap<String, MShare>();	

}
