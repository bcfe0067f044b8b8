/*
 * A Spring MVC controller that drives a remote backup service over SOAP and serves the backup
 * pages, dropdowns and log tools. Each handler sends a command name and a delimited parameter
 * string through sendMessageToEDBClient, and searchItem reads key=value fields out of the reply.
 * getDataBackupInfo caches the remote state in the dataBackup field, and the form, dropdown and
 * save handlers read that cache back, so the main page has to be loaded first. Save and control
 * handlers answer with plain text: "0" on success, a negative code otherwise. Log listing, CSV
 * export and deletion go through DataBackupService, keyed by this host's IP.
 */
package cn.com.tallelix.web.controller;

import base.GlobalCache;
import base.Pagination;
import base.util.DateUtil;
import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.BackupFileList;
import cn.com.tallelix.po.DataBackup;
import cn.com.tallelix.po.DataBackupLog;
import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.StorageList;
import cn.com.tallelix.po.TaskList;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.DataBackupService;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.vo.Parameter;
import cn.com.tallelix.vo.SelectOption;
import cn.com.tallelix.web.form.Form;
import cn.com.tallelix.wsdl.SoapCommunicationLocator;
import cn.com.tallelix.wsdl.SoapCommunicationStub;
import cn.com.tallelix.wsdl.TagSoapMessageData;

import com.individual.common.utils.FileUtil;
import com.individual.common.utils.ParamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.nutch.util.StringUtil;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/dataBackup")
public class DataBackupController {
	@Resource
	private DataBackupService dataBackupService;
	
	@Resource
	private LogConfigService logConfigService;
	
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Filled by getDataBackupInfo and read by most handlers below. Under Spring's default
	 * singleton scope the controller has one instance, so every request and user shares this
	 * object.
	 */
	public DataBackup dataBackup = new DataBackup();

	/**
	 * 解析字符串，获取参数值，例如从字符串UID=3355,CompareMode= ,DBFileNameHash=，参数UID，得到值3355
	 * @param str 在此字符串中，输入的参数名key可以在字符串str中找到等号key=，然后根据逗号截取等号后面到字符串结束的剩余字符串，取到值
	 * @param key 参数名，不含等号
	 * @return
	 */
	public String searchItem(String str, String key)
	{
		// Finds "key=", skips past it and returns the text up to the next comma. Example: str
		// "UID=3355,CompareMode= ,DBFileNameHash=", key "UID" gives "3355".
		try
		{
			// A null str throws on isEmpty(), is caught below and also yields "".
			if(str.isEmpty())
			{
				return "";
			}
			// The index lands on the last character of the key, so the +1 in the substring step
			// moves past the '='. For "UID=3355", 0 + 3 = 3 and substring(4) starts at "3355".
			Integer index = str.indexOf(key + "=") + key.length();
			
			str = str.substring(index + 1);
			
			// If no comma follows, the field is the last one and its value runs to the end of the
			// string. For example, "…,ProcessRate=45.5" gives "45.5".
			index = str.indexOf(",");
			if(index > -1)
			{
				return str.substring(0, index);
			}
			else
			{
				return str;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 获取数据备份配置信息
	 */
	public void getDataBackupInfo()
	{
		try
		{
			// sendMessageToEDBClient returns null on any failure. A null reply here is treated as
			// no backup server, and the cache is reset to "-", "Closed" and empty lists.
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_GetEDBServerIP", "");
			if(tagSoapMessageData == null )
			{
				dataBackup.setBackupServerIp("-");
				dataBackup.setConnectStatus("Closed");
				dataBackup.setStorageListArray(new ArrayList<StorageList>());
				dataBackup.setTaskList(new TaskList());
				return;
			}
			
			dataBackup.setBackupServerIp(tagSoapMessageData.getSzParameters());
			
			// The later replies are not null-checked. A missing reply throws, is caught at the
			// end, and leaves dataBackup holding only the fields set before that call.
			tagSoapMessageData = sendMessageToEDBClient("CommandType_GetConnectStatus", "");
			
			dataBackup.setConnectStatus(tagSoapMessageData.getSzParameters());
			
			// On "Closed" only the storage list is cleared. The task list keeps whatever an
			// earlier refresh stored.
			if(tagSoapMessageData.getSzParameters().equals("Closed"))
			{
				dataBackup.setStorageListArray(new ArrayList<StorageList>());
				return;
			}
			tagSoapMessageData = sendMessageToEDBClient("CommandType_GetBackupStatus", "");
			
			String szTaskList = tagSoapMessageData.getSzParameters();
			// An empty status string skips the default-task step and goes straight to parsing.
			if(!StringUtils.isEmpty(szTaskList))
			{
				Integer taskID = StringUtils.stringToInt(searchItem(szTaskList, "TaskID"), 0);
				// A missing or non-positive TaskID makes the remote side create a default task:
				// weekly (EventType=2), PeriodValue 6, 00:00, keeping 5 backups. szTaskList is then
				// re-read, so the fields below come from the new task.
				if(taskID <= 0)
				{
					tagSoapMessageData = sendMessageToEDBClient("CommandType_SaveTaskInfo", "TaskID=0,TaskName=,EventType=2,PeriodValue=6,ExecuteTime=00:00,ReserveCount=5;");
					szTaskList = sendMessageToEDBClient("CommandType_GetBackupStatus", "").getSzParameters();
				}
			}

			// Numeric fields fall back to 0 through stringToInt when missing or unparsable; text
			// fields are taken as they are. Example:
			// "TaskID=3,…,EventType=2,PeriodValue=6,ExecuteTime=00:00" gives task 3, weekly,
			// period 6, at "00:00".
			TaskList taskList = new TaskList();
			taskList.setTaskID(StringUtils.stringToInt(searchItem(szTaskList, "TaskID"), 0));
			taskList.setTaskName(searchItem(szTaskList, "TaskName"));
			taskList.setEventType(StringUtils.stringToInt(searchItem(szTaskList, "EventType"), 0));
			taskList.setPeriodValue(StringUtils.stringToInt(searchItem(szTaskList, "PeriodValue"), 0));
			taskList.setExecuteTime(searchItem(szTaskList, "ExecuteTime"));
			taskList.setReserveCount(StringUtils.stringToInt(searchItem(szTaskList, "ReserveCount"), 0));
			taskList.setTaskStatus(StringUtils.stringToInt(searchItem(szTaskList, "TaskStatus"), 0));
			taskList.setTaskEndTime(searchItem(szTaskList, "TaskEndTime"));
			// ProcessRate must be numeric, because Double.valueOf throws otherwise. The catch then
			// skips the storage refresh below, but the task list is already built and not yet
			// stored.
			taskList.setProcessRate(Double.valueOf(searchItem(szTaskList, "ProcessRate")));
			
			dataBackup.setTaskList(taskList);

			tagSoapMessageData = sendMessageToEDBClient("CommandType_GetDiskList", "");

			// Storage entries are separated by ';'. Only entries with exactly five comma fields
			// are kept (StorageID, StorageName, StoragePath, StorageTotalSize,
			// StorageAvailableSize); the sizes are parsed as long.
			String[] aStorageListArray = tagSoapMessageData.getSzParameters().split(";");
			List<StorageList> storageListArray = new ArrayList<StorageList>();
			for(int i = 0; i < aStorageListArray.length; i++)
			{
				if(aStorageListArray[i].split(",").length == 5)
				{
					StorageList storageList = new StorageList();
					storageList.setStorageId(StringUtils.stringToInt(searchItem(aStorageListArray[i], "StorageID"), 0));
					storageList.setStorageName(searchItem(aStorageListArray[i], "StorageName"));
					storageList.setStoragePath(searchItem(aStorageListArray[i], "StoragePath"));
					storageList.setStorageTotalSize(Long.parseLong(searchItem(aStorageListArray[i], "StorageTotalSize")));
					storageList.setStorageAvailableSize(Long.parseLong(searchItem(aStorageListArray[i], "StorageAvailableSize")));
					
					storageListArray.add(storageList);
				}
			}
			dataBackup.setStorageListArray(storageListArray);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 数据备份主界面
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/getdataBackupInfo")
	public String getdataBackupInfo(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
	
		try {
			
			// The shared cache is refreshed on every load of the main page, which is what the
			// other handlers rely on.
			getDataBackupInfo();
			
			String periodValue = "";
			if(dataBackup.getTaskList() != null && dataBackup.getTaskList().getEventType() == 2)
			{
				String[] aArray = {
						PropertiesTools.getLangProperties("bak_monday",PropertiesTools.getConfigProperties("langType")),
						PropertiesTools.getLangProperties("bak_tuesday", PropertiesTools.getConfigProperties("langType")),
						PropertiesTools.getLangProperties("bak_wednesday", PropertiesTools.getConfigProperties("langType")),
						PropertiesTools.getLangProperties("bak_thursday", PropertiesTools.getConfigProperties("langType")),
						PropertiesTools.getLangProperties("bak_friday", PropertiesTools.getConfigProperties("langType")),
						PropertiesTools.getLangProperties("bak_saturday", PropertiesTools.getConfigProperties("langType")),
						PropertiesTools.getLangProperties("bak_sunday", PropertiesTools.getConfigProperties("langType"))
						};
				// PeriodValue 1..7 maps to Monday..Sunday. For example, 6 gives index 5 and so
				// bak_saturday. A value outside 1..7 throws, the catch skips the request
				// attributes, and the page forwards without them.
				periodValue = aArray[dataBackup.getTaskList().getPeriodValue() - 1];
			}
			
			boolean disabledStorage = true;
			boolean disabledPeriod = true;
			boolean disabledBackup = true;
			// Storage and period settings become available once the connection is anything but
			// "Closed". Starting a backup also needs a configured storage.
			if(dataBackup.getConnectStatus() != null && !dataBackup.getConnectStatus().equals("Closed"))
			{
				disabledStorage = false;
				disabledPeriod = false;
				for(StorageList storageList : dataBackup.getStorageListArray())
				{
					// Only storages with a positive id count as configured; getDiskList offers the
					// id-0 entries as disks not yet added.
					if(storageList.getStorageId() > 0)
					{
						disabledBackup = false;
						break;
					}
				}
			}
			
			request.setAttribute("dataBackup", dataBackup);
			request.setAttribute("periodValue", periodValue);
			request.setAttribute("disabledStorage", disabledStorage);
			request.setAttribute("disabledPeriod", disabledPeriod);
			request.setAttribute("disabledBackup", disabledBackup);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/databackup/databackup.jsp";
	}
	
	
	/**
	 * 到配置备份存储设备IP地址页面
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/setBackupServerIPFwd")
	public String setBackupServerIPFwd(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			// Shows the cached IP, which is "-" when the last refresh got no reply.
			request.setAttribute("dataBackupServerIP", dataBackup.getBackupServerIp());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/databackup/setbackupserverip.jsp";
	}
	
	
	/**
	 * 配置备份存储设备IP地址
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/saveBackupServerIP")
	public void saveBackupServerIP(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_SaveEDBServerIP", form.getDataBackup().getBackupServerIp());
			 String ret = tagSoapMessageData.getSzResponseID();
			 // A non-empty, negative response ID means the remote side rejected the request. An
			 // empty or non-numeric ID parses to 0 and counts as success.
			 if(!ret.isEmpty() && StringUtils.stringToInt(ret, 0) < 0)
			 {
				 response.getWriter().print("-501");
					return;
			 }
			 else
			 {
				 // The global copy of the server IP changes only after the remote side accepts it.
				 GlobalCache.backupServerIp = form.getDataBackup().getBackupServerIp();
			 }
			 // Queries the connection status once the new IP is saved. The reply is not read, and
			 // the client gets "0" either way.
			 tagSoapMessageData = sendMessageToEDBClient("CommandType_GetConnectStatus", "");
			response.getWriter().print("0");
		} catch (Exception e) {
			// Any exception, including a null reply from sendMessageToEDBClient, is reported as
			// -502.
			try{
				response.getWriter().print("-502");
			}catch(IOException e1){
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 到配置备份存储
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/setBackupStorageFwd")
	public String setBackupStorageFwd(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		return "forward:/databackup/setbackupstorage.jsp";
	}
	
	
	/**
	 * 保存备份存储
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/saveStorage")
	public void saveStorage(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			// StoragePath and sizes come from the form, but StorageIP comes from the cached server
			// IP, so a stale cache sends the old address.
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_AddDiskToStorageList", 
					"StoragePath=" + form.getStorageList().getStoragePath() 
				 + ",StorageTotalSize=" + form.getStorageList().getStorageTotalSize()
				 + ",StorageAvailableSize=" + form.getStorageList().getStorageAvailableSize()
				 + ",StorageIP=" + dataBackup.getBackupServerIp());
			 String ret = tagSoapMessageData.getSzResponseID();
			 // Same rejection rule as saveBackupServerIP: a negative, non-empty response ID gives
			 // -503.
			 if(!ret.isEmpty() && StringUtils.stringToInt(ret, 0) < 0)
			 {
				 response.getWriter().print("-503");
					return;
			 }

			response.getWriter().print("0");
		} catch (Exception e) {
			try{
				response.getWriter().print("-504");
			}catch(IOException e1){
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取磁盘列表
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getDiskList")
	public void getDiskList(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			SelectOption so = new SelectOption();
			so.setWidth("260");
			so.setId("storageList.storagePath");
			int i = 0;
			String selected = "";
			// Lists only disks whose storage id is 0. Each option's value is
			// "path|total|available" and its label is the path; the first one is preselected.
			// Example: D:\ with sizes 500 and 200 gives "D:\|500|200".
			for(StorageList storageList : dataBackup.getStorageListArray())
			{
				if(storageList.getStorageId() == 0)
				{
					if(i == 0)
					{
						selected = storageList.getStoragePath() + "|" + storageList.getStorageTotalSize() + "|" + storageList.getStorageAvailableSize();
					}
					so.getParameter().add(new Parameter(storageList.getStoragePath() + "|" + storageList.getStorageTotalSize() + "|" + storageList.getStorageAvailableSize(), storageList.getStoragePath()));
					i++;
				}
			}
			// When no id-0 disk exists, no selection is set.
			if(!StringUtils.isEmpty(selected))
			{
				so.setSelected(selected);
			}
			
			
			response.setContentType("text/json;charset=UTF-8");
			String jsonStr = JSONObject.fromObject(so).toString();
			response.getWriter().write(jsonStr);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 到配置备份周期
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/setBackupPeriodFwd")
	public String setBackupPeriodFwd(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			request.setAttribute("taskList", dataBackup.getTaskList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/databackup/setbackupperiod.jsp";
	}
	
	
	/**
	 * 保存备份周期
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/saveBackupPeriod")
	public void saveBackupPeriod(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			// Only event types 1 and 2 are accepted; others get -505. A null event type throws on
			// unboxing and ends up as -507.
			Integer eventType = form.getTaskList().getEventType();
			if(eventType != 1 && eventType != 2)
			{
				response.getWriter().print("-505");
				return;
			}
			// Type 1 always sends PeriodValue 1. Type 2 sends the form's value, the weekday 1..7
			// that getdataBackupInfo reads back.
			Integer periodValue = eventType == 1 ? 1 : form.getTaskList().getPeriodValue();
			// TaskID and TaskName are taken from the cached task list, so the task being saved is
			// the one read at the last refresh.
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_SaveTaskInfo", 
					"TaskID=" + dataBackup.getTaskList().getTaskID() 
				 + ",TaskName=" + dataBackup.getTaskList().getTaskName()
				 + ",EventType=" + eventType
				 + ",PeriodValue=" + periodValue
				 + ",ExecuteTime=" + form.getTaskList().getExecuteTime()
				 + ",ReserveCount=" + form.getTaskList().getReserveCount());
			 String ret = tagSoapMessageData.getSzResponseID();
			 if(!ret.isEmpty() && StringUtils.stringToInt(ret, 0) < 0)
			 {
				 response.getWriter().print("-506");
					return;
			 }

			response.getWriter().print("0");
		} catch (Exception e) {
			try{
				response.getWriter().print("-507");
			}catch(IOException e1){
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 到备份设置
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/setBackupFwd")
	public String setBackupFwd(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		return "forward:/databackup/setbackup.jsp";
	}
	
	
	/**
	 * 配置备份
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/setBackup")
	public void setBackup(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			// ControlTask takes "type|clientId|historyId". Here the backupType parameter defaults
			// to "3" and both ids are 0; stopRestore sends type 4 with real ids.
			String backupType  = ParamUtils.getParameter(request,"backupType", "3");
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_ControlTask", 
					backupType + "|0" + "|0");
			 String ret = tagSoapMessageData.getSzResponseID();
			 if(!ret.isEmpty() && StringUtils.stringToInt(ret, 0) < 0)
			 {
				 response.getWriter().print("-508");
					return;
			 }

			response.getWriter().print("0");
		} catch (Exception e) {
			try{
				response.getWriter().print("-509");
			}catch(IOException e1){
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 填充小时下拉列表
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getHourList")
	public void getHourList(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			String dropid = request.getParameter("dropid");
			
			SelectOption so = new SelectOption();
			so.setWidth("60");
			so.setId(dropid);
			// Builds 24 options, "00" to "23", padded to two digits so they match the hour part of
			// ExecuteTime.
			for(int i = 0; i  <= 23; i++)
			{
				if(i < 10)
				{
					so.getParameter().add(new Parameter("0" + i + "", "0" + i + ""));
				}
				else
				{
					so.getParameter().add(new Parameter(i + "", i + ""));
				}
			}

			String hour = dataBackup.getTaskList().getExecuteTime();
			// && binds tighter than ||. The saved hour is preselected only in the dropdown that
			// matches the saved event type (dayHour for 1, weekHour for 2), and the other starts
			// at "00". Example: ExecuteTime "08:30" selects "08".
			if(dataBackup.getTaskList().getEventType() == 1 && dropid.equals("dayHour") || dataBackup.getTaskList().getEventType() == 2 && dropid.equals("weekHour"))
			{
				if(!StringUtils.isEmpty(hour))
				{
					so.setSelected(hour.split(":")[0]);
				}
				else
				{
					so.setSelected("00");
				}
			}
			else
			{
				so.setSelected("00");
			}

			response.setContentType("text/json;charset=UTF-8");
			String jsonStr = JSONObject.fromObject(so).toString();
			response.getWriter().write(jsonStr);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 填充分钟下拉列表
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getMinuteList")
	public void getMinuteList(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			String dropid = request.getParameter("dropid");
			
			SelectOption so = new SelectOption();
			so.setWidth("60");
			so.setId(dropid);
			// Builds 60 options, "00" to "59", padded like the hour list.
			for(int i = 0; i  <= 59; i++)
			{
				if(i < 10)
				{
					so.getParameter().add(new Parameter("0" + i + "", "0" + i + ""));
				}
				else
				{
					so.getParameter().add(new Parameter(i + "", i + ""));
				}
			}

			String minute = dataBackup.getTaskList().getExecuteTime();
			// Same matching rule as getHourList, using the minute part. For example, "08:30"
			// selects "30".
			if(dataBackup.getTaskList().getEventType() == 1 && dropid.equals("dayMinute") || dataBackup.getTaskList().getEventType() == 2 && dropid.equals("weekMinute"))
			{
				if(!StringUtils.isEmpty(minute))
				{
					so.setSelected(minute.split(":")[1]);
				}
				else
				{
					so.setSelected("00");
				}
			}
			else
			{
				so.setSelected("00");
			}
			
			response.setContentType("text/json;charset=UTF-8");
			String jsonStr = JSONObject.fromObject(so).toString();
			response.getWriter().write(jsonStr);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取备份任务历史列表
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getBackupTaskHistory")
	public void getBackupTaskHistory(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			// The reply lists backup runs separated by ';', each holding comma-separated key=value
			// fields.
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_GetBackupedPackage", "");
			String retParameters = tagSoapMessageData.getSzParameters();
			// With no history the body is empty, not JSON.
			if(StringUtils.isEmpty(retParameters))
			{
				response.getWriter().write("");
				return;
			}

			SelectOption so = new SelectOption();
			so.setWidth("260");
			so.setId("historyList");
			if(!StringUtils.isEmpty(retParameters))
			{
				String parameters = "";
				String selected = "";
				for(int i = 0; i < retParameters.split(";").length; i++)
				{
					parameters = retParameters.split(";")[i];
					// The label is the run's begin time followed by the full-backup text when
					// BackupMode is "1", and the incremental text otherwise.
					String value = searchItem(parameters, "TaskBeginTime") + (searchItem(parameters, "BackupMode").equals("1") ? PropertiesTools.getLangProperties("bak_fullbackup",PropertiesTools.getConfigProperties("langType")) : PropertiesTools.getLangProperties("bak_incrementalbackup",PropertiesTools.getConfigProperties("langType")));
					// Packs "ClientID|BackupHistoryID|label" into the option value, so the restore
					// calls can split the ids back out. The first run is preselected.
					String key = searchItem(parameters, "ClientID") + "|" + searchItem(parameters, "BackupHistoryID") + "|" + value;
					if(i == 0)
					{
						selected = key;
					}
					so.getParameter().add(new Parameter(key, value));
				}
				so.setSelected(selected);
			}

			response.setContentType("text/json;charset=UTF-8");
			String jsonStr = JSONObject.fromObject(so).toString();
			response.getWriter().write(jsonStr);
		} catch (Exception e) {
			// Errors also yield an empty body.
			try{
				response.getWriter().print("");
			}catch(IOException e1){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 获取恢复文件列表
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/getRestoreFilesByDirectory")
	public String getRestoreFilesByDirectory(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			String level = request.getParameter("level");
			// Missing separator and isEnd default to "" and "true".
			String separator = StringUtils.isEmpty(request.getParameter("separator")) ? "" : request.getParameter("separator");
			String isEnd = StringUtils.isEmpty(request.getParameter("isEnd")) ? "true" : request.getParameter("isEnd");
			List<BackupFileList> backupFileListArray = new ArrayList<BackupFileList>();
			// The directory parameter is required. Decoding a missing one throws, and the view is
			// forwarded with none of the attributes set.
			String directory = URLDecoder.decode(request.getParameter("directory"),"utf-8");
			// Without a level no remote call is made, and an empty list is forwarded.
			if(!StringUtils.isEmpty(level))
			{
				// Level "1" asks for the top of the backup with an empty directory. Deeper levels
				// turn '/' back into '\', the form the remote paths use.
				if(level.equals("1"))
				{
					directory = "";
				}
				else
				{
					directory = directory.replace('/', '\\');
				}
				String clientId = request.getParameter("clientid");
				String backupHistoryID = request.getParameter("backuphistoryid");
				// The request is "clientId|backupHistoryId|directory", using the ids that
				// getBackupTaskHistory put in its option values.
				TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_GetRestoreFilesByDirectory", clientId + "|" + backupHistoryID + "|" + directory);
				
				String str = "";
				// Reply entries are separated by "||", each as "id|path"; entries without exactly
				// two parts are dropped.
				String[] aArray = tagSoapMessageData.getSzParameters().split("\\|\\|");
				for(int i = 0; i < aArray.length; i++)
				{
					str = aArray[i];
					BackupFileList backupFileList = new BackupFileList();
					if(str.split("\\|").length == 2)
					{
						backupFileList.setBackupFileId(StringUtils.stringToInt(str.split("\\|")[0]));
						backupFileList.setFilePath(str.split("\\|")[1].replace('\\', '/'));
						// A path ending in a backslash is a directory. Example: "12|C:\data\"
						// gives id 12, path "C:/data/" and dir true.
						if(str.split("\\|")[1].lastIndexOf("\\") == str.split("\\|")[1].length() - 1)
						{
							backupFileList.setDir(true);
						}
						backupFileListArray.add(backupFileList);
					}
				}
			}

			request.setAttribute("backupFileListArray", backupFileListArray);
			request.setAttribute("level", level);
			// The view gets the decoded parameter as sent, not the backslash form used for the
			// remote call.
			request.setAttribute("directory", URLDecoder.decode(request.getParameter("directory"),"utf-8") );
			request.setAttribute("separator", separator);
			request.setAttribute("isend", isEnd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "forward:/datarestore/ajaxList.jsp";
	}
	
	
	/**
	 * 恢复
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/restore")
	public void restore(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			String parameters  = request.getParameter("parameters");
			// Needs at least three '|'-separated fields, else -510. The string is passed to
			// RestoreTask unchanged.
			if(StringUtils.isEmpty(parameters) || parameters.split("\\|").length < 3)
			{
				response.getWriter().print("-510");
				return;
			}
			
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_RestoreTask", parameters);
			 String ret = tagSoapMessageData.getSzResponseID();
			 if(!ret.isEmpty() && StringUtils.stringToInt(ret, 0) < 0)
			 {
				 response.getWriter().print("-511");
				 return;
			 }

			response.getWriter().print("0");
		} catch (Exception e) {
			try{
				response.getWriter().print("-512");
			}catch(IOException e1){
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 停止恢复
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/stopRestore")
	public void stopRestore(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			// Type 4 with the client and history ids, each defaulting to "0".
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_ControlTask", "4|"  + ParamUtils.getParameter(request,"clientid", "0") + "|"  + ParamUtils.getParameter(request,"historyid", "0"));
			
			String ret = tagSoapMessageData.getSzResponseID();
			if(!ret.isEmpty() && StringUtils.stringToInt(ret, 0) < 0)
			{
				 response.getWriter().print("-513");
				 return;
			}
			
			// Once a stop succeeds, the shared flag stays true in every progress reply until the
			// reported rate is 0.
			btnStopDisabled = true;
			response.getWriter().print("0|" + btnStopDisabled);
			return;
		} catch (Exception e) {
			try{
				response.getWriter().print("-514");
			}catch(IOException e1){
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取当前恢复任务进度
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getRestoreTaskRunningProcessRate")
	public void getRestoreTaskRunningProcessRate(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			TagSoapMessageData tagSoapMessageData = sendMessageToEDBClient("CommandType_GetRestoreTaskRunningProcessRate", "");
			
			// With no running restore the reply is "|flag", with an empty rate.
			if(StringUtils.isEmpty(tagSoapMessageData.getSzParameters()))
			{
				response.getWriter().print("|" + btnStopDisabled);
				return;
			}

			double fProcessRate = Double.valueOf(searchItem(tagSoapMessageData.getSzParameters(), "ProcessRate"));
			
			
			// A rate of 0 clears the stop flag, so the stop button is enabled again.
			if(fProcessRate == 0)
			{
				btnStopDisabled = false;
				response.getWriter().print("|" + btnStopDisabled);
				return;
			}
			
			// Replies look like "45.5|true": the rate, then the stop-button flag.
			response.getWriter().print(fProcessRate + "|" + btnStopDisabled);
		} catch (Exception e) {
			try{
				response.getWriter().print("|" + btnStopDisabled);
			}catch(IOException e1){
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared between stopRestore and the progress poll, and, as a singleton field, across all
	 * users.
	 */
	public boolean btnStopDisabled = false;
	
	/**
	 * Builds a fresh locator and stub on each call and returns the remote reply. It returns null
	 * for an empty command or when any exception is thrown, so callers must allow for null.
	 */
	public TagSoapMessageData sendMessageToEDBClient(String command, String parameters)
	{
		try
		{
			if(StringUtils.isEmpty(command))
			{
				return null;
			}
			TagSoapMessageData tagSoapMessageData = new TagSoapMessageData();
			tagSoapMessageData.setSzCommand(command);
			tagSoapMessageData.setSzParameters(parameters);
			SoapCommunicationLocator soapCommunicationLocator = new SoapCommunicationLocator();
			SoapCommunicationStub soapCommunicationStub = (SoapCommunicationStub) soapCommunicationLocator.getSoapCommunication();
			return soapCommunicationStub.sendRemoteMessage(tagSoapMessageData);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 *  到备份日志页面
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/getLogList")
	public String getLogList(HttpServletRequest request, HttpServletResponse response, Form form){
		try {
			// Page size 16 is handed to Pagination, whose offset and max-row values bound the
			// service query.
			Pagination pagination = new Pagination(request, 16);
			String startTm = ParamUtils.getParameter(request,"startTm", null);
			String endTm = ParamUtils.getParameter(request,"endTm", null);
			
			Integer logType = StringUtils.stringToInt(ParamUtils.getParameter(request,"logType", null),0);
			// Logs are filtered by this server's own address; downloadLog uses the same key.
			String serverIP = InetAddress.getLocalHost().getHostAddress();//获取本机的IP
			
			Map<String, Object> dataBackupLogMap = dataBackupService.getLogList(serverIP, logType, startTm, endTm, pagination.getOffset(), pagination.getMaxRow());	
			
			// The service map carries the total under "count" and the page rows under "result".
			int total = (Integer)dataBackupLogMap.get("count");
			pagination.setTotalRecord(total);
			List<DataBackupLog> dataBackupLogList = (List<DataBackupLog>) dataBackupLogMap.get("result");
			
			request.setAttribute("dataBackupLogList", dataBackupLogList);
			request.setAttribute("pagination", pagination);
		} catch (Exception e) {
			logger.error(e,e);
		}
		return "forward:/databackuplog/ajaxList.jsp";
	}
	
	/**
	 * 到删除备份日志页面
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/delDataBackupLogPage")
	public String delDataBackupLogPage(HttpServletRequest request, HttpServletResponse response, Form form){
		
		return "forward:/databackuplog/delDataBackupLogPage.jsp";
	}
	
	/**
	 * 到下载备份日志页面
	 * @param request
	 * @param response
	 * @param form
	 * @return
	 */
	@RequestMapping("/downLoadDataBackupLogPage")
	public String downLoadDataBackupLogPage(HttpServletRequest request, HttpServletResponse response, Form form){
		Date current = new Date(System.currentTimeMillis());	
		// Passes the current month, as "yyyy-MM", to the download page.
		String currentDate = DateUtil.formatDate(current, "yyyy-MM");
		request.setAttribute("currentDate", currentDate);
		return "forward:/databackuplog/downLoadDataBackupLogPage.jsp";
	}
	
	/**
	 * 下载备份日志
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/downloadLog")
	public void downloadLog(HttpServletRequest request, HttpServletResponse response, Form form){
		String startTm = ParamUtils.getParameter(request,"startTm", null);
		try {
			 
			Map<String, Object> dataBackupLogMap = dataBackupService.downLoadDataBackupLogSql(InetAddress.getLocalHost().getHostAddress(), startTm);
			// The export directory comes from config and is created when missing.
			File file=new File(PropertiesTools.getPathTypeByConfigProperties("logFilePath"));			
			if(!file.exists()){
				file.mkdirs();
			}
			
			String langType=PropertiesTools.getConfigProperties("langType");
			String title=PropertiesTools.getLangProperties("bak_type", langType) + ','+
				  PropertiesTools.getLangProperties("bak_time", langType) + ','+
				  PropertiesTools.getLangProperties("bak_source", langType) + ','+
				  PropertiesTools.getLangProperties("bak_description", langType);

			// The file name carries a second-level timestamp. Any file of the same name is deleted
			// first, because the writes below only append.
			String str = DateUtil.formatDate(new java.util.Date(), "yyyyMMddHHmmss");
			FileUtil.deleteFile(file.getAbsolutePath()+"/databackuplog_"+str+".csv");
			// The header and the rows are written in GBK.
			FileUtil.append(file.getAbsolutePath()+"/databackuplog_"+str+".csv", title, "GBK");
			List<DataBackupLog> list = (List<DataBackupLog>) dataBackupLogMap.get("result");
			for (DataBackupLog dataBackupLog : list) {
				// Client name and description go through escapeCsv, which quotes values containing
				// commas or quotes. The type label and the time are written raw.
				String line = logTypeLabel(dataBackupLog.getLogType())+','+dataBackupLog.getLogTime()+','+StringEscapeUtils.escapeCsv(dataBackupLog.getClientPCName())+','+StringEscapeUtils.escapeCsv(dataBackupLog.getLogDescription());
				FileUtil.append(file.getAbsolutePath()+"/databackuplog_"+str+".csv", line, "GBK");
			}
			
			String filePath = file.getAbsolutePath()+"/databackuplog_"+str+".csv";
			if(file.exists()){
				BufferedOutputStream bos = null;
				// The header name is converted from GB2312 bytes to ISO-8859-1 so the raw bytes pass
				// through the Content-Disposition header.
				response.setContentType("application/x-msdownload;charset=GB2312");
				String isoFileNmae = new String(new File(filePath).getName().getBytes("gb2312"),"iso-8859-1");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + isoFileNmae + "\"");
				FileInputStream fis = new FileInputStream(filePath);  
	            bos = new BufferedOutputStream(response.getOutputStream());
	            // Copies the file to the response in 4096-byte chunks.
	            byte[] buffer = new byte[4096];
	            int bytesRead = 0;   
	            while ((bytesRead = fis.read(buffer)) != -1) {  
	               bos.write(buffer, 0, bytesRead);  
	             }   
	            fis.close();  
	            bos.close();   
				
				List<String> targetNameList = new ArrayList<String>();
				targetNameList.add(startTm);
				request.setAttribute("targetNameList", targetNameList);
            }else{   
				ServletOutputStream out = response.getOutputStream();
				out.write("文件生成失败".getBytes("gbk"));
            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	/**
	 * 删除备份日志
	 * @param request
	 * @param response
	 * @param form
	 * @throws Exception
	 */
	@RequestMapping("/deleteDataBackupLog")
	public void deleteDataBackupLog(HttpServletRequest request, HttpServletResponse response, Form form) throws Exception{
		String delType = request.getParameter("delType");
		
		try {
			// An empty delType deletes nothing but still answers "1".
			if(!StringUtil.isEmpty(delType)){
				dataBackupService.deleteDataBackupLog(delType);
				List<String> targetNameList = new ArrayList<String>();
				String dateStr="";
				if(delType!=""){
					// 1, 2, 3 and 4 map to one month, three months, half a year and one year; any
					// other value is labelled one month. The "before" text is then appended.
					if(delType.equals("1")){
						dateStr = PropertiesTools.getLangProperties("onemonth",PropertiesTools.getConfigProperties("langType"));
					}else if(delType.equals("2")){
						dateStr = PropertiesTools.getLangProperties("threemonth",PropertiesTools.getConfigProperties("langType"));
					}else if(delType.equals("3")){
						dateStr = PropertiesTools.getLangProperties("halfyear",PropertiesTools.getConfigProperties("langType"));
					}else if(delType.equals("4")){
						dateStr = PropertiesTools.getLangProperties("oneyear",PropertiesTools.getConfigProperties("langType"));
					}else{
						dateStr = PropertiesTools.getLangProperties("onemonth",PropertiesTools.getConfigProperties("langType"));
					}
					dateStr += PropertiesTools.getLangProperties("before",PropertiesTools.getConfigProperties("langType")); 
				}
				targetNameList.add(dateStr);
				request.setAttribute("targetNameList", targetNameList);
				
			}
			// The reply is "1" whether or not anything was deleted. Only IOException is caught
			// here, so other exceptions propagate to the caller.
			response.getWriter().print("1");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps 1, 2 and 3 to the info, warning and error labels; other values give "". A null logType
	 * throws when unboxed.
	 */
	public String logTypeLabel(Integer logType) throws Exception {
		String ret = "";
		switch (logType){
			case 1 :
				ret =  PropertiesTools.getLangProperties("bak_info",PropertiesTools.getConfigProperties("langType"));
			break;
                
			case 2 :
				ret = PropertiesTools.getLangProperties("bak_warning",PropertiesTools.getConfigProperties("langType"));
			break; 
			case 3 :
				ret = PropertiesTools.getLangProperties("bak_error",PropertiesTools.getConfigProperties("langType"));
			break;
		}
		return ret;
    }

	
	/**
	 * 获取备份至的设备
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/getBackupToList")
	public void getBackupToList(
			HttpServletRequest request, 
			HttpServletResponse response,
			Form form){
		try {
			// A null reply throws here, and the catch answers -513.
			String retParameters = sendMessageToEDBClient("CommandType_GetDiskList", "").getSzParameters();
			if(StringUtils.isEmpty(retParameters))
			{
				response.getWriter().write("");
				return;
			}
			// The backup targets: the storages that already have a storage id.
			SelectOption so = new SelectOption();
			so.setWidth("260");
			so.setId("storageList.storageId");
			for(String storage : retParameters.split(";"))
			{
				// Only five-field entries with a non-zero StorageID are offered. The option value
				// is the id and the label is the path.
				if(storage.split(",").length == 5 && StringUtils.stringToInt(searchItem(storage, "StorageID"), 0) != 0)
				{
					so.getParameter().add(new Parameter(searchItem(storage, "StorageID"), searchItem(storage, "StoragePath")));
				}
			}
			response.setContentType("text/json;charset=UTF-8");
			response.getWriter().write(JSONObject.fromObject(so).toString());
		} catch (Exception e) {
			try{
				response.getWriter().print("-513");
			}catch(Exception e1){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 清空备份日志
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/delAllLogs")
	public void delAllUserLogs(HttpServletRequest request, HttpServletResponse response, Form form){
		try{
			Integer rowIndex = 1;		
			// The audit record is written only when rows were actually removed.
			Integer rows = dataBackupService.deleteAllUserLogs();
			if(rows > 0) {
				String logStr = PropertiesTools.getLangProperties("clearallback",PropertiesTools.getConfigProperties("langType"));
				String delStr = PropertiesTools.getLangProperties("userLog2",PropertiesTools.getConfigProperties("langType"));
				ManLog manLog = new ManLog();
				// The authenticated principal is cast to User to get the login name for the audit
				// entry.
				User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				manLog.setLoginName(user.getLoginName());
				manLog.setTime(new java.util.Date());
				manLog.setIpAddr(request.getRemoteAddr());
				manLog.setMemo(delStr);
				manLog.setDetail(logStr);
				logConfigService.saveMainLog(manLog);				
			}		
			
			// Answers 1 whatever the row count; an exception leaves the body empty.
			response.getWriter().print(rowIndex);
		}catch (Exception ex) {
			ex.printStackTrace();			
		}
	}
}
