/*
 * Backs up and restores a MySQL database by running the mysqldump and mysql command-line clients
 * as child processes. File locations come from the Authorize record's server path. The backup
 * handler writes dbbak.sql into that path, and the download handler streams that file and then
 * deletes it, so a download needs a backup just before it. The remote upload method saves an
 * uploaded dbbak.sql there and pipes it into mysql. Backup and restore each save an operation log
 * entry with the current user and client IP.
 */
package cn.com.tallelix.web.controller;

import base.HelperComm;
import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.Authorize;
import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.User;
import cn.com.tallelix.service.AuthorizeService;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.LogConfigService;
import cn.com.tallelix.web.form.Form;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.directwebremoting.annotations.Param;
import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.annotations.RemoteProxy;
import org.directwebremoting.spring.SpringCreator;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/database")
@RemoteProxy(creator=SpringCreator.class, creatorParams=@Param(name="beanName", value="DataBaseController"), 
			name="dbupdown")
public class DataBaseController {
	/**
	 * Supplies the Authorize record whose server path anchors the dump file and, on Windows, the
	 * MySQL binaries.
	 */
	@Resource
	private AuthorizeService authorizeService;
	@Resource
	private CacheService cacheService;
	@Resource
	LogConfigService	logConfigService;
	
	
	/**
	 * Only forwards to the settings page; no data is prepared here.
	 */
	@RequestMapping("/dbset")
	public String dataBaseSet(HttpServletRequest request, HttpServletResponse response, Form form){
		return "forward:/database/list.jsp";
	}
	
	/**
	 * Writes 1 or 0 to the response from mysqldump's exit code; nothing is written when the
	 * record, its server path or its "DataStore" segment is missing, or when an exception is
	 * caught.
	 */
	@RequestMapping("/backup")
	public void backupDataBase(HttpServletRequest request, HttpServletResponse response, Form form){
		try {
			Authorize authorize=authorizeService.getAuthByKeyId();
			if(authorize!=null&&!StringUtils.isEmpty(authorize.getServerPath())){
				int lastPos=authorize.getServerPath().lastIndexOf("DataStore");
				// The check also rejects -1 (not found). substring drops the separator before
				// "DataStore": for "D:\App\DataStore", lastPos is 7 and the result is "D:\App".
				if(lastPos>0){
					String myPath=authorize.getServerPath().substring(0, lastPos - 1);
					myPath=myPath+"\\MySQL\\bin\\mysqldump -hlocalhost -P7715 -uroot -p"+PropertiesTools.getConfigProperties("jdbc.password")+" ricloud";
					
					String osName = System.getProperty("os.name");
					if(StringUtils.isNotEmpty(osName))
					{
						// Off Windows the whole command is replaced, so mysqldump is taken from
						// the PATH and no host or port is passed.
						if(!osName.startsWith("Windows"))
							myPath = "mysqldump -uroot -p"+PropertiesTools.getConfigProperties("jdbc.password")+" ricloud";//非Windows系统时用的备份命令
					}
					
					// 命令
					Runtime rt = Runtime.getRuntime();
					// Runtime.exec splits this string on whitespace into arguments.
					Process child = rt.exec(myPath);
					// 把进程执行中的控制台输出信息写入.sql文件，即生成了备份文件。注：如果不对控制台信息进行读出，则会导致进程堵塞无法运行
					InputStream in = child.getInputStream();// 控制台的输出信息作为输入流
					InputStreamReader reader = new InputStreamReader(in, "UTF-8");
					String inStr;
					StringBuffer sb = new StringBuffer("");
					String outStr;
					// 组合控制台输出信息字符串
					BufferedReader br = new BufferedReader(reader);
					// The whole dump is held in memory, and each line is rewritten with a "\r\n"
					// ending whatever its original terminator was.
					while ((inStr = br.readLine()) != null) {
						sb.append(inStr + "\r\n");
					}
					outStr = sb.toString();

					// 要用来做导入用的sql目标文件：
					String filePath=authorize.getServerPath()+"/"+"dbbak.sql";
					// The file is written before the exit code is checked, so a failed dump still
					// replaces any previous dbbak.sql.
					FileOutputStream fout = new FileOutputStream(filePath);
					OutputStreamWriter writer = new OutputStreamWriter(fout,"utf8");
					writer.write(outStr);
					writer.flush();
					in.close();
					reader.close();
					br.close();
					writer.close();
					fout.close();
					// waitFor runs only after stdout reached EOF, so the process has finished
					// writing; exit code 0 maps to 1.
					response.getWriter().print(child.waitFor()==0?1:0);
					
					ManLog manLog = new ManLog();
					String sOption = PropertiesTools.getLangProperties("saveOptions",PropertiesTools.getConfigProperties("langType"));
					String detail = "";
					// Expects the authenticated principal to be this application's User type.
					User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
					detail += PropertiesTools.getLangProperties("db_setting",PropertiesTools.getConfigProperties("langType")) + ":" +  PropertiesTools.getLangProperties("db_back",PropertiesTools.getConfigProperties("langType"));
					manLog.setLoginName(user.getLoginName());
					String ip = HelperComm.getIpByClient(request.getRemoteAddr());
					manLog.setIpAddr(ip);
					manLog.setTime(new Date());
					
					manLog.setMemo(sOption);
					manLog.setDetail(detail);
					manLog.setMenuId(0);
					logConfigService.saveMainLog(manLog);
				}				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends an empty body when the record exists but dbbak.sql does not; the GBK error text is
	 * only sent when the record or its path is missing.
	 */
	@RequestMapping("/download")
	public void  downLoad(HttpServletResponse response,HttpServletRequest request) throws Exception{
		try {
			Authorize authorize=authorizeService.getAuthByKeyId();
			if(authorize!=null&&!StringUtils.isEmpty(authorize.getServerPath())){
				String filePath=authorize.getServerPath()+"/"+"dbbak.sql";
				File file=new File(filePath);
				if(file.exists()){
					BufferedOutputStream bos = null; 
					// The GB2312 bytes are reinterpreted as ISO-8859-1 so the header carries them
					// unchanged; the ASCII name "dbbak.sql" comes through as is.
					String isoFileNmae = new String(file.getName().getBytes("gb2312"),"iso-8859-1");
					response.setHeader("Content-Disposition", "attachment; filename=\""+isoFileNmae+"\"");
					FileInputStream fis = new FileInputStream(filePath);
					bos = new BufferedOutputStream(response.getOutputStream());
	                byte[] buffer = new byte[4096];  
	                int bytesRead = 0;  
	                while ((bytesRead = fis.read(buffer)) != -1) {  
	                    bos.write(buffer, 0, bytesRead);  
	                }
	                fis.close();  
	                bos.close();  
					// The file is deleted after one successful stream, so a second download finds
					// nothing.
					file.delete();					
				}				
			}else{
				ServletOutputStream out = response.getOutputStream();
				out.write("文件生成失败".getBytes("gbk"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 1 for success, 0 for a blank name, missing record or failed restore, 2 for a wrong
	 * file name and 3 when the server directory is absent. A null stream leaves the initial 1.
	 */
	@RemoteMethod
	public int uploadFile(InputStream uploadFile,String fileName) throws Exception{
		int rowIndex=1;		
		if(uploadFile!=null){
			fileName=fileName.trim();
			if(!fileName.isEmpty()){
				// The name is compared case-insensitively but saved with its own case, so
				// "DBBAK.SQL" is stored as DBBAK.SQL.
				if(fileName.trim().toLowerCase().equals("dbbak.sql")){
					Authorize model = authorizeService.getAuthByKeyId();
					if(model!=null&&!model.getServerPath().isEmpty()){
						String serverPath =model.getServerPath();
						String saveUrl = getFilePath(serverPath) + fileName;// 上传到服务器上的目录
						File sPath=new File(serverPath);
						if(sPath.exists()){
							File file = new File(saveUrl);
							// Both branches copy the same way; FileOutputStream truncates an
							// existing file.
							if (!file.exists())
							{
								byte b[] = new byte[4096];
								FileOutputStream foutput = new FileOutputStream(file);
								int bytesRead = 0;
								while ((bytesRead = uploadFile.read(b)) != -1) {
									foutput.write(b, 0, bytesRead);
								}
								foutput.flush();
								foutput.close();
								uploadFile.close();
							} 
							else
							{
								byte b[] = new byte[4096];
								FileOutputStream foutput = new FileOutputStream(file);
								int bytesRead = 0;
								while ((bytesRead = uploadFile.read(b)) != -1) {
									foutput.write(b, 0, bytesRead);
								}
								foutput.flush();
								foutput.close();
								uploadFile.close();							
							}						
							String myPath=""; 
							// Without a "DataStore" segment myPath stays empty, and Runtime.exec
							// throws IllegalArgumentException for an empty command; restoreFile
							// does not catch it.
							int lastPos=model.getServerPath().lastIndexOf("DataStore");
							if(lastPos>0)
							{
								myPath=model.getServerPath().substring(0, lastPos - 1);
								myPath=myPath+"\\MySQL\\bin\\mysql -uroot -p"+PropertiesTools.getConfigProperties("jdbc.password")+" -P7715 --default-character-set=utf8 ricloud";
								
								String osName = System.getProperty("os.name");
								if(StringUtils.isNotEmpty(osName))
								{
									if(!osName.startsWith("Windows"))
										myPath = "mysql -uroot -p"+PropertiesTools.getConfigProperties("jdbc.password")+" ricloud";//非Windows系统时用的恢复命令
								}
							}
							// After a successful restore the cached user roles are rebuilt, since
							// the restored tables may hold different roles.
							int status= restoreFile(saveUrl,myPath);
							if(status==0){
								rowIndex=0;
							}else{
								cacheService.cacheUserRole();
							}
							
							ManLog manLog = new ManLog();
							String sOption = PropertiesTools.getLangProperties("saveOptions",PropertiesTools.getConfigProperties("langType"));
							String detail = "";
							User user = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
							detail += PropertiesTools.getLangProperties("db_setting",PropertiesTools.getConfigProperties("langType")) + ":" +  PropertiesTools.getLangProperties("db_restore",PropertiesTools.getConfigProperties("langType"));
							manLog.setLoginName(user.getLoginName());
							// The client IP comes from HelperComm, since this remote method
							// receives no request object.
							String ip = HelperComm.getClientIp();
							manLog.setIpAddr(ip);
							manLog.setTime(new Date());
							
							manLog.setMemo(sOption);
							manLog.setDetail(detail);
							manLog.setMenuId(0);
							logConfigService.saveMainLog(manLog);
							
						}else{
							rowIndex=3;
						}
					}else{
						rowIndex=0;
					}
				}else{
					rowIndex=2;
				}
			}else{
				rowIndex=0;
			}			
		}
		return rowIndex;
	}
	
	private void outMysqlToLinux(){
		;
	}
	
	/**
	 * Appends a separator to the path: File.separator off Windows, otherwise a backslash, also
	 * when os.name is empty. "/data/DataStore" becomes "/data/DataStore/".
	 */
	public String getFilePath(String path){
		String filepath="";
		if (StringUtils.isNotEmpty(System.getProperty("os.name"))) {
			if(!System.getProperty("os.name").startsWith("Windows"))
				filepath = path+File.separator;
			else
				filepath = path+"\\";
		}else{
			filepath = path+"\\";
		}
		return filepath;
	}

	/**
	 * Returns 1 when mysql exits with 0, and 0 on another exit code or an IOException.
	 */
	private int restoreFile(String filePath,String mysqlPath) throws Exception {
		int rStatus=0;
		try{
			// 命令
			Runtime rt = Runtime.getRuntime();
			Process process = rt.exec(mysqlPath.replaceAll("\\\\","//"));
			OutputStream outputStream = process.getOutputStream();		
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),"utf-8"));
			String str = null;
			StringBuffer sb = new StringBuffer();	
			// The whole SQL file is held in memory before it is sent to mysql's stdin.
			while((str = br.readLine())!=null) 
			{
				sb.append(str + "\r\n");
			}	
			str = sb.toString();
			OutputStreamWriter writer = new OutputStreamWriter(outputStream,"utf-8");
			writer.write(str);
			writer.flush();
			br.close();				
			// Closing stdin gives mysql EOF, which it needs before it can exit.
			outputStream.close();
			writer.close();
			File file = new File(filePath);
			// The uploaded file is deleted before the exit code is known, whatever the result.
			file.delete();
			rStatus=process.waitFor()==0?1:0;
		}catch (IOException ex) {
			ex.printStackTrace();
			rStatus=0;
		}
		return rStatus;
	}
}
