/*
 * A Spring Security password encoder whose digest is MD5Encryption.encryptMD5 of the raw password.
 * isPasswordValid splits the salt into user name, session id and a mode flag, and either compares
 * hashes or, in mode "2", fetches a _ENCRYPT_DATA_INFO for the raw password. It then calls
 * LGUdpReceive.getLoginUser. On a non-empty result it caches the list in GlobalCache under the
 * full salt string, deletes the user's webclient folder under the default resource path, and
 * refreshes the share cache. Any exception in that step makes validation return false.
 */
package base.util;

import base.GlobalCache;
import base.HelperComm;
import base.LGUdpReceive;

import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.po.Options;
import cn.com.tallelix.service.CacheService;
import cn.com.tallelix.service.HelpService;
import cn.com.tallelix.vo._ENCRYPT_DATA_INFO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.encoding.BaseDigestPasswordEncoder;
import org.springframework.security.authentication.encoding.PasswordEncoder;

public class UserPasswordEncoder extends BaseDigestPasswordEncoder implements
		PasswordEncoder {

	@Resource
	private CacheService cacheService;
	
	@Resource
	private HelpService helpService;
	
	/**
	 * The salt is ignored, so the same raw password always yields the same digest whatever user it
	 * belongs to.
	 */
	public String encodePassword(String rawPass, Object salt)
			throws DataAccessException {
		return MD5Encryption.encryptMD5(rawPass);
	}

	public boolean isPasswordValid(String encPass, String rawPass, Object salt) {
		if (salt == null) {
			return false;
		}

		// salt carries "userName&&&&&&sessionId&&&&&&isLdap"
		String userStr = salt.toString();
		
		// Parts are read positionally as user name, session id and mode flag. The user name is
		// later passed as salt to encodePassword, where it has no effect.
		String[] arrStr = userStr.split("&&&&&&");
		
		String userName= "";
		String sessionId="";
		String isLdap="";
		if(arrStr.length > 0){
			userName = arrStr[0];
			sessionId = arrStr[1];
			isLdap = arrStr[2];
		}
		
		boolean flag = false;
		String pass2 = "";
		_ENCRYPT_DATA_INFO encrypt_data_info=new _ENCRYPT_DATA_INFO();
		// In mode "2" encPass is never compared; flag is set directly, and acceptance depends on
		// getLoginUser returning items.
		if (isLdap.equals("2")) {
			// use ldap password
			encrypt_data_info= LGUdpReceive.getEnPassword(rawPass);
			flag = true;
			pass2= encodePassword(rawPass, userName);
		}else{
			// The stored hash is uppercased before being compared with the freshly computed
			// digest.
			String pass1 = "" + encPass.toUpperCase();
			pass2= encodePassword(rawPass, userName);
			flag = pass1.equals(pass2);
		
		}
		if(flag){
			try {
				String ip="";
				ip=HelperComm.getClientIp();
					if (ip.contains("0:0:0:0:0:0:0:1")) {
						ip = "127.0.0.1";
					}
					List<ECROOTITEM> lgList = new ArrayList<ECROOTITEM>();
					if (StringUtils.isEmpty(sessionId) || StringUtils.isEmpty(userName)){
						return false;
					}

					// sessionId must be an integer string; a NumberFormatException lands in the
					// catch below and yields false.
					lgList = LGUdpReceive.getLoginUser(userName, pass2, ip,
							 Integer.parseInt(sessionId),encrypt_data_info.ucDataBuffer,
							 encrypt_data_info.ucDataSize);

					if (lgList == null || lgList.size() <= 0) {
						flag = false;
						return false;
					} else {
						// cache the login items in memory on login
						GlobalCache.ecrootitemList.put(salt.toString(), lgList);
						Options options = helpService.getOptions();
						if (options != null
								&& !StringUtils.isEmpty(options.getDefaultResPath())) {
							String symbolWL = HelperComm.getSymbolByServer();
							// Builds <defaultResPath><sep>webclient<sep><userName> with the
							// separator from getSymbolByServer; the folder is removed on each
							// successful validation if it exists.
							String temPath = options.getDefaultResPath() + symbolWL
									+ "webclient" + symbolWL + userName;
							File temFile = new File(temPath);
							if (temFile.exists()) {
								FileUtil.delDir(temFile);
							}
						}
						// cache the share permissions in memory on login (shareMap)
						cacheService.cachShareMap();
					}

				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return flag;
	}

	public static void main(String[] args) {

	}

}
