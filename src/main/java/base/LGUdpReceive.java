/*
 * Sends requests to a remote service over UDP, one datagram per call, and reads back a single
 * reply. Each request starts with a 12-byte little-endian _RFS_COMM_PACKET2 header carrying a
 * signature and a function code (14 login, 15 forced logout, 9 password encryption). After the
 * header comes a function-specific struct packed by JavaStruct. Requests go to the host in the
 * serverip configuration property on port 7735. Every call opens and closes its own
 * DatagramSocket, so the methods share only that address and can be called in any order. Failures
 * are printed and turned into null or an empty result rather than thrown.
 */
package base;

import base.util.PropertiesTools;

import cn.com.tallelix.po.ECDIRDATA;
import cn.com.tallelix.po.ECFILEDIROP;
import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.vo._ECLOUD_ROOT_ITEM;
import cn.com.tallelix.vo._ECLOUD_USER_LOGIN;
import cn.com.tallelix.vo._ECLOUD_USER_SESSION;
import cn.com.tallelix.vo._ENCRYPT_DATA_INFO;
import cn.com.tallelix.vo._RFS_COMM_PACKET2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import struct.JavaStruct;

/**
 * 访问oem，基于内容和文件管理的Java类，主要用于传输指令Model到OEM，接收返回数据Model
 * @ClassName: LGUdpReceive 
 */
public class LGUdpReceive {
    /**
     * Read once at class initialisation and never reassigned here. It is resolved with
     * InetAddress.getByName on each send, so either a host name or a literal address works.
     */
    private static String serverIP = PropertiesTools.getConfigProperties("serverip");

    
    /***
	 * 获取登录人员拥有的权限列表
	 * @return
	 * @throws Exception
	 */
    public static List<ECROOTITEM> getLoginUser(String username,String pwd,String ip,int sessionID,byte[] pwdbyt,int pwdSize)throws Exception{    	
		// The result depends on the reply. On success it holds the decoded root items. It stays an
		// empty list when the reply signature does not match. It is null when the status is
		// non-zero, the item count is out of range, or any step throws, including the receive
		// timeout.
		List<ECROOTITEM> list = new ArrayList<ECROOTITEM>();
    	DatagramSocket socket = null;
    	try{
    		//加载访问参数
			int iSendSignature = 0x55665577;
	        int iRecSignature = 0;
	        short sMajorFunction = 14;//用户登录
	        // The header fills bytes 0-11 and the packed login struct is copied from offset 12.
	        // Bytes of the 448 that neither covers stay zero. A packed struct longer than the
	        // remaining 436 bytes makes arraycopy throw, which ends in a null result.
	        int iRFSCommPacketSize = 448;//用户登录时sendSize为448
	        int iMaxRecvBufSize = 8192;//g_iMaxRecvBufSize
	        byte[] bytesToSend = new byte[iRFSCommPacketSize];
	        //加载数据
	        _RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
	        packet2.iSignature = iSendSignature;		        
	        packet2.sMajorFunction = sMajorFunction;
	        //先对packet2进行转换
	        // The copy uses pby.length, so the header length comes from the struct definition.
	        byte[] pby = JavaStruct.pack(packet2,ByteOrder.LITTLE_ENDIAN);
	        System.arraycopy(pby,0,bytesToSend,0,pby.length);
	        
	        //对用户登录数据Model赋值
	        _ECLOUD_USER_LOGIN ulogin = new _ECLOUD_USER_LOGIN();
	        // The user name goes into a 128-length field. pwd must be a hex string, because
	        // hexStringToBytes turns it back into raw bytes.
	        ulogin.wszUserName = HelperComm.StringToByte(username, 128);
	        ulogin.ucPwdMd5 = HelperComm.hexStringToBytes(pwd);
	        ulogin.ulSessionId = sessionID;
	        ulogin.ulClientIp =  HelperComm.Ip2Int(ip);//ip转int	          
	        HelperComm.bytesToHexString(ulogin.ucPwdMd5);
	        ulogin.ucPwdInfo2 = pwdbyt;
	        ulogin.ulPwdInfoSize = pwdSize;
	        
	        byte[] lg = JavaStruct.pack(ulogin,ByteOrder.LITTLE_ENDIAN);
	        System.arraycopy(lg,0,bytesToSend,12,lg.length);
	        
	        //发送数据到OEM
    	  	socket = new DatagramSocket();
    	  	// With no reply within 5 seconds, receive throws SocketTimeoutException, and the catch
    	  	// turns that into null.
    	  	socket.setSoTimeout(5000);
            DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
            DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);		           
            socket.send(sendPacket);
            // Only one datagram is read. A reply longer than the 8192-byte buffer is truncated to
            // the buffer size.
            socket.receive(receivePacket);
            
            _RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
            //接收返回的消息
	        byte[] rvbyte = receivePacket.getData();
	        byte[] bypk = new byte[12];
	        if(rvbyte.length>=12) System.arraycopy(rvbyte,0,bypk,0,12);
	        JavaStruct.unpack(rcp,bypk,ByteOrder.LITTLE_ENDIAN);
	       
	        //对返回的数据加以验证
	        // The decoded header is packed again and unpacked into a fresh struct, and signature,
	        // status and item count are read from that copy.
	        byte[] ls = JavaStruct.pack(rcp,ByteOrder.LITTLE_ENDIAN);
	        _RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();
	        JavaStruct.unpack(lspack,ls,ByteOrder.LITTLE_ENDIAN);	              
	        iRecSignature = lspack.iSignature;
	        short login_status = lspack.sRetStatus;
	        int icount = lspack.iClientCount;
	        // A reply whose signature differs from the one sent is skipped, and the method returns
	        // the still-empty list.
	        if(iRecSignature==iSendSignature){
	        	if(login_status==0){//indicates that it's filled with data structure	        	
	        		// eclogin holds everything after the header in the buffer (8180 bytes),
	        		// including the unused tail. Only the first icount*138 bytes are parsed.
	        		int eclength = rvbyte.length-12;
	        		byte[] eclogin = new byte[eclength];
	        		System.arraycopy(rvbyte,12,eclogin,0,eclength);
	        		// Each root item takes 138 bytes after the header. For example, a 426-byte
	        		// reply holds (426-12)/138 = 3 items. An iClientCount of 4, or a negative one,
	        		// then returns null before any item is read.
	        		int recvItemCount = Math.max(0, receivePacket.getLength()-12)/138;
	        		if(icount < 0 || icount > recvItemCount){
	        			return null;
	        		}
	        		for(int i = 0;i < icount;i++){
	        			ECROOTITEM ecrootitem = new ECROOTITEM();
	        			byte[] ecitem = new byte[138];
	        			System.arraycopy(eclogin, i*138, ecitem, 0, 138);
	        			
	        			_ECLOUD_ROOT_ITEM eri1 = new _ECLOUD_ROOT_ITEM();
	        			// Each 138-byte slice is unpacked, repacked and unpacked again into eri2.
	        			// Only eri2's fields feed the ECROOTITEM.
	        			JavaStruct.unpack(eri1,ecitem,ByteOrder.LITTLE_ENDIAN);
	        			byte[] et = JavaStruct.pack(eri1,ByteOrder.LITTLE_ENDIAN);
	        			_ECLOUD_ROOT_ITEM eri2 = new _ECLOUD_ROOT_ITEM();
	        			JavaStruct.unpack(eri2,et,ByteOrder.LITTLE_ENDIAN);
	        			ecrootitem.setUllRootLimitSize(eri2.ullRootLimitSize);
	        			ecrootitem.setUcDirType(HelperComm.bytesToHexString(eri2.ucDirType));
	        			int userAccess = HelperComm.toInt(eri2.ucUserAccess);
	        			  
	        			//是否加密目录
	        			int isEncry = ((byte)(userAccess & 8)) != 0 ? 1: 0;
	        			ecrootitem.setIsEncrypt(isEncry);
	        			
	        			//重新按照新算法，获取权限字	        			
	        			int isReadOnly = 0;
	        			int isWrite = 0;
	        			int isCanDelete = 0;
	        			int isWriteOnly = 0;
	        			// Only the low three bits select the rights. For example, 11 & 7 = 3 gives
	        			// write without delete or write-only. Values 0, 4, 5 and 6 match no case,
	        			// so all four flags stay 0.
	        			userAccess = userAccess&7;
	        			switch(userAccess){
	        				case 1:
	        					isReadOnly = 1;isWrite=0;isWriteOnly=0;isCanDelete=0;break;
	        				case 2:
	        					isReadOnly = 0;isWrite=1;isWriteOnly=1;isCanDelete=0;break;
	        				case 3:
	        					isReadOnly = 0;isWrite=1;isWriteOnly=0;isCanDelete=0;break;
	        				case 7:
	        					isReadOnly = 0;isWrite=1;isWriteOnly=0;isCanDelete=1;break;
	        			}
	        			ecrootitem.setIsReadOnly(isReadOnly);
	        			ecrootitem.setIsWrite(isWrite);
	        			ecrootitem.setIsCanDelete(isCanDelete);
	        			ecrootitem.setIsWriteOnly(isWriteOnly);
	        			
	        			ecrootitem.setUcUserAccess(HelperComm.bytesToHexString(eri2.ucUserAccess));
	        			// The fixed-width name is cut at the first NUL character, dropping its
	        			// zero padding. Only the exact name 用户共享 sets the share flag.
	        			String fileName  = new String(HelperComm.byte2Char(eri2.wszDirName)).split("\0")[0];
	        			if(fileName.equals("用户共享")){
	        				ecrootitem.setIsShare(1);
	        			}else{
	        				ecrootitem.setIsShare(0);
	        			}
	        			ecrootitem.setWszDirName(fileName);
	        			list.add(ecrootitem);
	        		}		        		
	        	}else list = null;
	        }	       
    	}catch(Exception ex){
    		// Any exception drops items already decoded. This includes a timeout, a failed lookup
    		// of the host, or a failed decode.
    		list = null;
    		ex.printStackTrace();
    	}finally{
    		// Runs on every path, so the socket is released even after a timeout or decode error.
    		if(socket!=null) socket.close();
    	}
    	return list;
    }

    public static ECFILEDIROP getDirOp()throws Exception{    	
		 ECFILEDIROP ecfiledirop = new ECFILEDIROP();
    	 DatagramSocket socket = null;
    	 try{
    		//加载访问参数
			int iSendSignature = 0x55665577;
	        int iRecSignature = 0;
	        short sMajorFunction = 98;//获取文件上传下载等限制信息
	        int iRFSCommPacketSize = 12;
	        int iMaxRecvBufSize = 8192;
	        byte[] bytesToSend = new byte[iRFSCommPacketSize];
	        //加载数据
	        _RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
	        packet2.iSignature = iSendSignature;		        
	        packet2.sMajorFunction = sMajorFunction;
	        //先对packet2进行转换
	        byte[] pby = JavaStruct.pack(packet2,ByteOrder.LITTLE_ENDIAN);
	        System.arraycopy(pby,0,bytesToSend,0,pby.length);

	        //发送数据到OEM
    	  	socket = new DatagramSocket();
    	  	socket.setSoTimeout(2000);
            DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
            DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);		           
            socket.send(sendPacket);
            socket.receive(receivePacket);
            
            _RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
            //接收返回的消息
	        byte[] rvbyte = receivePacket.getData();
	        byte[] bypk = new byte[12];
	        if(rvbyte.length>=12) System.arraycopy(rvbyte,0,bypk,0,12);
	        JavaStruct.unpack(rcp,bypk,ByteOrder.LITTLE_ENDIAN);
	       
	        //对返回的数据加以验证
	        byte[] ls = JavaStruct.pack(rcp,ByteOrder.LITTLE_ENDIAN);
	        _RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();
	        JavaStruct.unpack(lspack,ls,ByteOrder.LITTLE_ENDIAN);	              
	        iRecSignature = lspack.iSignature;
	        short login_status = lspack.sRetStatus;
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(socket!=null) socket.close();
    	}
    	return ecfiledirop;
    }

    
    
    /**
     * 用户强制登出
     * @ClassName: userLoginOut 
     * @param userName
     * @throws Exception
     */
    public static void userLoginOut(String userName,int sessionId )throws Exception{     	
    	 // Sends the user name and session id and waits up to 2 seconds for a reply. The method
    	 // returns nothing and only prints a failure such as a timeout, so the caller gets no
    	 // outcome from it.
    	 DatagramSocket socket = null;
    	 try{
    		//加载访问参数
			int iSendSignature = 0x55665577;
	        int iRecSignature = 0;
	        short sMajorFunction = 15;//强制登出
	        // 144 bytes = the 12-byte header plus the 132-byte _ECLOUD_USER_SESSION. Both copies
	        // use these fixed lengths, so each packed struct must be at least that long. Otherwise
	        // arraycopy throws, and the catch only prints the error.
	        int iRFSCommPacketSize = 144;//强制登出时sendSize为144
	        int iMaxRecvBufSize = 8192;//g_iMaxRecvBufSize
	        byte[] bytesToSend = new byte[iRFSCommPacketSize];
	        //加载数据
	        _RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
	        packet2.iSignature = iSendSignature;		        
	        packet2.sMajorFunction = sMajorFunction;
	        //先对packet2进行转换
	        byte[] pby = JavaStruct.pack(packet2,ByteOrder.LITTLE_ENDIAN);
	        System.arraycopy(pby,0,bytesToSend,0,12);
	        
	        _ECLOUD_USER_SESSION ecloudUserSession = new _ECLOUD_USER_SESSION();
	        // The user name is packed into a 128-length field, the same width the login request
	        // uses.
	        ecloudUserSession.wszUserName = HelperComm.StringToByte(userName, 128);
	        ecloudUserSession.ulSessionId = sessionId;
	        
	        byte[] lg = JavaStruct.pack(ecloudUserSession,ByteOrder.LITTLE_ENDIAN);
	        System.arraycopy(lg,0,bytesToSend,12,132);
	        
	        //发送数据到OEM
    	  	socket = new DatagramSocket();
    	  	socket.setSoTimeout(2000);
            DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
            DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);		           
            socket.send(sendPacket);
            socket.receive(receivePacket);
            
            _RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
            //接收返回的消息
	        byte[] rvbyte = receivePacket.getData();
	        byte[] bypk = new byte[12];
	        if(rvbyte.length>=12) System.arraycopy(rvbyte,0,bypk,0,12);
	        JavaStruct.unpack(rcp,bypk,ByteOrder.LITTLE_ENDIAN);
	       
	        //对返回的数据加以验证
	        byte[] ls = JavaStruct.pack(rcp,ByteOrder.LITTLE_ENDIAN);
	        _RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();
	        JavaStruct.unpack(lspack,ls,ByteOrder.LITTLE_ENDIAN);	              
	        iRecSignature = lspack.iSignature;
	        short login_status = lspack.sRetStatus;
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(socket!=null) socket.close();
    	}
    }
   
    
    /***
     * 远程访问文件管理接口
     */
    public static List<ECDIRDATA> getDirPath(String username,String path){
    	List<ECDIRDATA> list = new ArrayList<ECDIRDATA>();
    	DatagramSocket socket = null;
    	
    	return list;
    	
    }
    
    /**
     * 
     * @ClassName: getEnPassword 
     * @Description: 对用户密码进行加密
     * @param pwd
     * @return
     */
    public static _ENCRYPT_DATA_INFO getEnPassword(String pwd){
    	// Returns the _ENCRYPT_DATA_INFO unpacked from the reply. On a timeout, an error or a
    	// signature mismatch it returns this freshly built model with its default field values.
    	DatagramSocket socket = null;
    	 _ENCRYPT_DATA_INFO model = new _ENCRYPT_DATA_INFO();
    	try{
    		//加载访问参数
			int iSendSignature = 0x55665577;
	        int iRecSignature = 0;
	        short sMajorFunction = 9;//密码加密
	        int iRFSCommPacketSize = 272;
	        // This reply buffer is 16384 bytes, twice the size used by the other calls.
	        int iMaxRecvBufSize = 16384;
	        byte[] bytesToSend = new byte[iRFSCommPacketSize];
	        //加载数据
	        _RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
	        packet2.iSignature = iSendSignature;		        
	        packet2.sMajorFunction = sMajorFunction;
	        //先对packet2进行转换
	        byte[] pby = JavaStruct.pack(packet2,ByteOrder.LITTLE_ENDIAN);
	        System.arraycopy(pby,0,bytesToSend,0,pby.length);
	        
	        
	        //对加密数据Model赋值
	        _ENCRYPT_DATA_INFO encrypt_data_info = new _ENCRYPT_DATA_INFO();
	        // The password goes into a 256-length buffer. ucDataSize counts two bytes per char
	        // plus two more, so "abc" gives (3+1)*2 = 8.
	        encrypt_data_info.ucDataBuffer = HelperComm.StringToByte(pwd, 256);
	        char[] tmp = pwd.toCharArray();
	        encrypt_data_info.ucDataSize = (tmp.length+1)*2;
	        
	        byte[] lg = JavaStruct.pack(encrypt_data_info,ByteOrder.LITTLE_ENDIAN);
	        // The packed struct is copied from offset 12 with its own length. The 272-byte request
	        // leaves room for 260 bytes after the header.
	        System.arraycopy(lg,0,bytesToSend,12,lg.length);
	        
	        //发送数据到OEM
    	  	socket = new DatagramSocket();
    	  	socket.setSoTimeout(5000);
            DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
            DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);		           
            socket.send(sendPacket);
            socket.receive(receivePacket);
            
            _RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
            //接收返回的消息
	        byte[] rvbyte = receivePacket.getData();
	        byte[] bypk = new byte[12];
	        if(rvbyte.length>=12) System.arraycopy(rvbyte,0,bypk,0,12);
	        JavaStruct.unpack(rcp,bypk,ByteOrder.LITTLE_ENDIAN);
	       
	        //对返回的数据加以验证
	        byte[] ls = JavaStruct.pack(rcp,ByteOrder.LITTLE_ENDIAN);
	        _RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();
	        JavaStruct.unpack(lspack,ls,ByteOrder.LITTLE_ENDIAN);	              
	        iRecSignature = lspack.iSignature;
	        short login_status = lspack.sRetStatus;
	        if(iRecSignature==iSendSignature){
	        	
	        	// This is the buffer size minus the header (16372 bytes), not the received length.
	        	// The struct is decoded from the start of that region, and bytes past the real
	        	// reply are zero or left over.
	        	int eclength = rvbyte.length-12;
	        	
        		byte[] edfbyt = new byte[eclength];
        		System.arraycopy(rvbyte,12,edfbyt,0,eclength);
        		
        		_ENCRYPT_DATA_INFO edf = new _ENCRYPT_DATA_INFO();
        		JavaStruct.unpack(edf,edfbyt,ByteOrder.LITTLE_ENDIAN);//按照字节序和变量field的定义来解码
        		
        		// Repacked and unpacked into model, so the caller gets the fields read from the
        		// reply and not the intermediate edf.
        		byte[] lsbyt = JavaStruct.pack(edf,ByteOrder.LITTLE_ENDIAN);
        		
        		JavaStruct.unpack(model, lsbyt, ByteOrder.LITTLE_ENDIAN);
	        }	         	
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(socket!=null) socket.close();
    	}
    	return model;
    }
}
