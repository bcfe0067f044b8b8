package base;

import base.util.PropertiesTools;
import base.util.StringUtils;

import cn.com.tallelix.po.ECDIRDATA;
import cn.com.tallelix.vo._ECLOUD_DIR_DATA;
import cn.com.tallelix.vo._ECLOUD_DIR_NAME;
import cn.com.tallelix.vo._ECLOUD_FILEDIR_OP;
import cn.com.tallelix.vo._ECLOUD_USER_SESSION;
import cn.com.tallelix.vo._RFS_COMM_PACKET2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.nutch.util.StringUtil;

import struct.JavaStruct;

public class GetDirUdpReceive {

	private static String serverIP = PropertiesTools.getConfigProperties("serverip");

	private static void checkEntryBounds(int offset, int entryHeaderLen, int nameLen, int dataEnd) {
		if (offset < 0 || entryHeaderLen > dataEnd - offset || nameLen < 0 || nameLen > dataEnd - offset - entryHeaderLen) {
			throw new IndexOutOfBoundsException("directory entry exceeds received data");
		}
	}

	public static Map<Integer, List<ECDIRDATA>> getSelectedPath(String username, String path, String dirID) {
		String symbolWL =HelperComm.getSymbolByServer();
		boolean flag = HelperComm.getServerVersion();
		if(StringUtil.isEmpty(dirID)){
			dirID="";
		}
		Map<Integer, List<ECDIRDATA>> allMap = new HashMap<Integer, List<ECDIRDATA>>();
		List<ECDIRDATA> list = new ArrayList<ECDIRDATA>();
		DatagramSocket socket = null;
		try {
			int iSendSignature = 0x55665577;
			int iRecSignature = 0;
			short sMajorFunction = 0x0011;//17
			int iRFSCommPacketSize = 652;
			int iMaxRecvBufSize = 32768;
			
			byte[] bytesToSend = new byte[iRFSCommPacketSize];
			_RFS_COMM_PACKET2 packet2=new _RFS_COMM_PACKET2();
			packet2.iSignature=iSendSignature;
			packet2.sMajorFunction=sMajorFunction;
			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);
			System.arraycopy(pby, 0, bytesToSend, 0, pby.length);
			_ECLOUD_FILEDIR_OP ecloud_filedir_op=new _ECLOUD_FILEDIR_OP();
			ecloud_filedir_op.wszUserName=HelperComm.StringToByte(username,128);
			ecloud_filedir_op.wszFileDirPath=HelperComm.StringToByte(path,512);
			byte[] parr=JavaStruct.pack(ecloud_filedir_op);
			System.arraycopy(parr, 0, bytesToSend, 12, parr.length);
			
			socket = new DatagramSocket();
			socket.setSoTimeout(10000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);
			
			socket.send(sendPacket);
			socket.receive(receivePacket);
			byte[] allarr = receivePacket.getData();//所有接收到的数据
			//先处理前面12-byte 字节数据
			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] pkby = new byte[12];
			if(allarr.length>=12)
				System.arraycopy(allarr, 0, pkby, 0, 12);
			JavaStruct.unpack(rcp, pkby, ByteOrder.LITTLE_ENDIAN);
			
			byte[] ls=JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);
			_RFS_COMM_PACKET2 lspack=new _RFS_COMM_PACKET2();
			JavaStruct.unpack(lspack,ls, ByteOrder.LITTLE_ENDIAN);
			
			iRecSignature = lspack.iSignature;
			int  qstatus = lspack.sRetStatus;
			int  iClientCount = lspack.iClientCount;
			
			int curPos=0;
			int fPos=0;
			int  offset = 12;
			int  dir_data_len = 40;
			int  name_len = 0;
			if (iRecSignature != iSendSignature){
				list =null;
			}else{
				if ((qstatus == 0 || qstatus==18) && iClientCount > 0){
					byte[] dir_info=new byte[42];
					_ECLOUD_DIR_DATA ecloud_dir_data=new _ECLOUD_DIR_DATA();
					_ECLOUD_DIR_DATA ecloud_dir_data2=new _ECLOUD_DIR_DATA();
					do{
						ECDIRDATA ecdirdata=new ECDIRDATA();
						System.arraycopy(allarr, offset, dir_info, 0, 42);
						JavaStruct.unpack(ecloud_dir_data,dir_info,ByteOrder.LITTLE_ENDIAN);
						byte[] dir_info2=JavaStruct.pack(ecloud_dir_data, ByteOrder.LITTLE_ENDIAN);
						JavaStruct.unpack(ecloud_dir_data2, dir_info2,ByteOrder.LITTLE_ENDIAN);
				
						name_len = ecloud_dir_data2.iNameSize;
						checkEntryBounds(offset, dir_data_len + 2, name_len, receivePacket.getLength());
						byte[] nameArray = new byte[name_len];
						System.arraycopy(allarr,offset + dir_data_len + 2, nameArray, 0, name_len);
						_ECLOUD_DIR_NAME ecloud_dir_name = new _ECLOUD_DIR_NAME();
						ecloud_dir_name.wsFileName = new byte[name_len];
						JavaStruct.unpack(ecloud_dir_name, nameArray, ByteOrder.LITTLE_ENDIAN);
						
						byte[] nameArray2 = JavaStruct.pack(ecloud_dir_name, ByteOrder.LITTLE_ENDIAN);
						_ECLOUD_DIR_NAME ecloud_dir_name2 = new _ECLOUD_DIR_NAME();
						ecloud_dir_name2.wsFileName = new byte[name_len];
						JavaStruct.unpack(ecloud_dir_name2, nameArray2, ByteOrder.LITTLE_ENDIAN);
						
						ecdirdata.setDwFileAttributes(ecloud_dir_data2.dwFileAttributes);
						ecdirdata.setFtCreationTime(HelperComm.LongToDateString(ecloud_dir_data2.ftCreationTime));
						ecdirdata.setFtLastAccessTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastAccessTime));
						ecdirdata.setFtLastWriteTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastWriteTime));
						ecdirdata.setINameSize(ecloud_dir_data2.iNameSize);
						String pathPoint=new String(HelperComm.byte2Char(ecloud_dir_name2.wsFileName)).split("\u0000")[0];
						String sharePoint=pathPoint;
						pathPoint= pathPoint.replace("'","\\'");
						ecdirdata.setWsFileName(pathPoint);
						byte isSubGroup=ecloud_dir_data2.IsSubGroupDir;
						ecdirdata.setIsSubGroupDir(isSubGroup);
						int bFileType = ecloud_dir_data2.dwFileAttributes & 0x10;
						if (bFileType > 0){
							ecdirdata.setFileType(0);
							ecdirdata.setDirID(dirID+"_"+curPos);
							curPos++;
							fPos=curPos;
						}else{
							ecdirdata.setFileType(1);
						}
						ecdirdata.setSpaceLimit(HelperComm.CalcSpace(ecloud_dir_data2.ullFileSize,ecdirdata.getFileType()));
						ecdirdata.setFileIcom(HelperComm.getFileIcon(pathPoint, ecdirdata.getFileType()));
						if(isSubGroup == 1){
							ecdirdata.setFileIcom("../images/zh/subgroup.png");
						}
						if (!pathPoint.equals(".") && !pathPoint.equals("..") && !pathPoint.equals(".rtcache")){
							if (bFileType > 0 &&path.startsWith(symbolWL+"我的数据")){
								String currPath= username.toLowerCase()+"&&&&&&"+path+symbolWL+sharePoint;//分享时的路径，包括名字
						 	   for (String key : GlobalCache.shareMap.keySet()) {
						 		   if(!StringUtils.isEmpty(key)){
						 			   String [] shArr = key.split("&&&###");
						 			   if(shArr.length>0){
						 				   String lfStr=shArr[0];
						 				   if(!flag){
						 					   lfStr=shArr[0].replace("\\", "/");
						 				   }
						 				   if(currPath.equals(lfStr)){
						 					   ecdirdata.setFileIcom("../images/zh/sf.png");
						 					   break;
						 				   }
						 			   }
						 		   }
						         }
							}
							list.add(ecdirdata);
						}
						offset += dir_data_len + 2 + name_len;
					}while (offset !=  12+iClientCount);
					
					int cryNum=1;
					while(qstatus == 0){
						fPos=fPos+list.size();// past every id the pages so far can have used, at most one per entry
						qstatus = CycleSendPack(list, username, path, fPos, dirID);
						cryNum++;
						if(qstatus == 18){
							break;
						}
					}
				}
			}
			allMap.put(qstatus, list);
		}catch (Exception ex){
			list=null;
			allMap.put(1168, list);
			ex.printStackTrace();
		}finally{
			if(socket!=null) socket.close();
		}
		return allMap;
	}
	
	public static short getNextData(List<ECDIRDATA> list,String username,String path,int fPos,String dirID) throws Exception {
		String symbolWL =HelperComm.getSymbolByServer();
		HelperComm.getServerVersion();
		short qstatus = 18;//正常结束指令
		DatagramSocket socket = null;
		try {
			int iSendSignature = 0x55665577;
			int iRecSignature = 0;
			short sMajorFunction = 0x0011;//17
			int iRFSCommPacketSize = 652;
			int iMaxRecvBufSize = 32768;
			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2=new _RFS_COMM_PACKET2();
			packet2.iSignature=iSendSignature;
			packet2.sMajorFunction=sMajorFunction;
			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);
			System.arraycopy(pby, 0, bytesToSend, 0, pby.length);
			_ECLOUD_FILEDIR_OP ecloud_filedir_op=new _ECLOUD_FILEDIR_OP();
			ecloud_filedir_op.wszUserName=HelperComm.StringToByte(username,128);
			ecloud_filedir_op.wszFileDirPath=HelperComm.StringToByte(path,512);
			byte[] parr=JavaStruct.pack(ecloud_filedir_op);
			System.arraycopy(parr, 0, bytesToSend, 12, parr.length);
			
			socket = new DatagramSocket();
			socket.setSoTimeout(3000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);
			
			socket.send(sendPacket);
			socket.receive(receivePacket);
			byte[] allarr = receivePacket.getData();
			//先处理前面12-byte 字节数据
			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] pkby = new byte[12];
			if(allarr.length>=12)
				System.arraycopy(allarr, 0, pkby, 0, 12);
			JavaStruct.unpack(rcp, pkby, ByteOrder.LITTLE_ENDIAN);
			
			byte[] ls=JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);
			_RFS_COMM_PACKET2 lspack=new _RFS_COMM_PACKET2();
			JavaStruct.unpack(lspack,ls, ByteOrder.LITTLE_ENDIAN);
			
			iRecSignature = lspack.iSignature;
			qstatus = lspack.sRetStatus;
			int  iClientCount = lspack.iClientCount;
			int  offset = 12;
			int  dir_data_len = 40;
			int  name_len = 0;
			if (iRecSignature != iSendSignature){
				return qstatus;
			}
			
			if ((qstatus == 0 || qstatus==18 || qstatus == 259) && iClientCount > 0){
				byte[] dir_info=new byte[42];
				_ECLOUD_DIR_DATA ecloud_dir_data=new _ECLOUD_DIR_DATA();
				_ECLOUD_DIR_DATA ecloud_dir_data2=new _ECLOUD_DIR_DATA();
				do{
					ECDIRDATA ecdirdata=new ECDIRDATA();
					System.arraycopy(allarr, offset, dir_info, 0, 42);
					JavaStruct.unpack(ecloud_dir_data,dir_info,ByteOrder.LITTLE_ENDIAN);
					byte[] dir_info2=JavaStruct.pack(ecloud_dir_data, ByteOrder.LITTLE_ENDIAN);
					JavaStruct.unpack(ecloud_dir_data2, dir_info2,ByteOrder.LITTLE_ENDIAN);
			
					name_len = ecloud_dir_data2.iNameSize;
					checkEntryBounds(offset, dir_data_len + 2, name_len, receivePacket.getLength());
					byte[] nameArray = new byte[name_len];
					System.arraycopy(allarr,offset + dir_data_len + 2, nameArray, 0, name_len);
					_ECLOUD_DIR_NAME ecloud_dir_name = new _ECLOUD_DIR_NAME();
					ecloud_dir_name.wsFileName = new byte[name_len];
					JavaStruct.unpack(ecloud_dir_name, nameArray, ByteOrder.LITTLE_ENDIAN);
					
					byte[] nameArray2 = JavaStruct.pack(ecloud_dir_name, ByteOrder.LITTLE_ENDIAN);
					_ECLOUD_DIR_NAME ecloud_dir_name2 = new _ECLOUD_DIR_NAME();
					ecloud_dir_name2.wsFileName = new byte[name_len];
					JavaStruct.unpack(ecloud_dir_name2, nameArray2, ByteOrder.LITTLE_ENDIAN);
					
					ecdirdata.setDwFileAttributes(ecloud_dir_data2.dwFileAttributes);
					ecdirdata.setFtCreationTime(HelperComm.LongToDateString(ecloud_dir_data2.ftCreationTime));
					ecdirdata.setFtLastAccessTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastAccessTime));
					ecdirdata.setFtLastWriteTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastWriteTime));
					ecdirdata.setINameSize(ecloud_dir_data2.iNameSize);
					String pathPoint=new String(HelperComm.byte2Char(ecloud_dir_name2.wsFileName)).split("\u0000")[0];
					ecdirdata.setWsFileName(pathPoint);
					byte isSubGroup=ecloud_dir_data2.IsSubGroupDir;
					ecdirdata.setIsSubGroupDir(isSubGroup);
					int bFileType = ecloud_dir_data2.dwFileAttributes & 0x10;
					if (bFileType > 0){
						ecdirdata.setFileType(0);
						ecdirdata.setDirID(dirID+"_"+fPos);
						fPos++;
					}else{
						ecdirdata.setFileType(1);
					}
					ecdirdata.setSpaceLimit(HelperComm.CalcSpace(ecloud_dir_data2.ullFileSize,ecdirdata.getFileType()));
					ecdirdata.setFileIcom(HelperComm.getFileIcon(pathPoint, ecdirdata.getFileType()));
					if(isSubGroup == 1){
						ecdirdata.setFileIcom("../images/zh/subgroup.png");
					}
					if (bFileType > 0 &&path.startsWith(symbolWL+"我的数据")){
						String currPath= username.toLowerCase()+"&&&&&&"+path+symbolWL+pathPoint;//分享时的路径，包括名字
				 	   for (String key : GlobalCache.shareMap.keySet()) {
				 		   if(!StringUtils.isEmpty(key)){
				 			   String [] shArr = key.split("&&&###");
				 			   if(shArr.length>0 ){
				 				   if(currPath.equals(shArr[0])){
				 					   ecdirdata.setFileIcom("../images/zh/sf.png");
				 					   break;
				 				   }
				 			  }
				 		   }
				         }
					}
					if (!pathPoint.equals(".") && !pathPoint.equals("..") && !pathPoint.equals(".rtcache")){
						list.add(ecdirdata);
					}
					offset += dir_data_len + 2 + name_len;
					
				}while (offset !=  12+iClientCount);
				int cryNum=1;
				while(qstatus == 0){//进行循环
					fPos=fPos+list.size();
					socket.receive(receivePacket);
					byte[] cyArr = receivePacket.getData();
					qstatus = getCyDataList(list,username,path,fPos,dirID,cyArr);
					cryNum++;
					if(qstatus == 18 || qstatus == 259){
						break;
					}
				}
				while(qstatus == 259){
					fPos=fPos+list.size();
					qstatus=getNextData(list,username,path,fPos,dirID);//如果还有 259 重新发包调用自己
					cryNum++;
					if(qstatus == 18){
						break;
					}
				}
			}
		}catch(Exception ex){
			qstatus = 1;
			ex.printStackTrace();
		}finally{
			if(socket!=null) socket.close();
		}
		return qstatus;
	}
	
	public static short getCyDataList(List<ECDIRDATA> list,String username,String path,int fPos,String dirID,byte [] allarr) throws Exception{
		String symbolWL =HelperComm.getSymbolByServer();
		short status = 18;
		try{
			int iSendSignature = 0x55665577;
			int iRecSignature = 0;
			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] pkby = new byte[12];
			if(allarr.length>=12)
				System.arraycopy(allarr, 0, pkby, 0, 12);
			JavaStruct.unpack(rcp, pkby, ByteOrder.LITTLE_ENDIAN);
			
			byte[] ls=JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);
			_RFS_COMM_PACKET2 lspack=new _RFS_COMM_PACKET2();
			JavaStruct.unpack(lspack,ls, ByteOrder.LITTLE_ENDIAN);
			
			iRecSignature = lspack.iSignature;
			short qstatus = lspack.sRetStatus;
			int  iClientCount = lspack.iClientCount;
			int  offset = 12;
			int  dir_data_len = 40;
			int  name_len = 0;
			if (iRecSignature != iSendSignature)
				return status;
			if ((qstatus == 0 || qstatus==18 || qstatus == 259) && iClientCount > 0){
				status=qstatus;
				byte[] dir_info=new byte[42];
				_ECLOUD_DIR_DATA ecloud_dir_data=new _ECLOUD_DIR_DATA();
				_ECLOUD_DIR_DATA ecloud_dir_data2=new _ECLOUD_DIR_DATA();
				
				do{
					ECDIRDATA ecdirdata=new ECDIRDATA();
					System.arraycopy(allarr, offset, dir_info, 0, 42);
					JavaStruct.unpack(ecloud_dir_data,dir_info,ByteOrder.LITTLE_ENDIAN);
					byte[] dir_info2=JavaStruct.pack(ecloud_dir_data, ByteOrder.LITTLE_ENDIAN);
					JavaStruct.unpack(ecloud_dir_data2, dir_info2,ByteOrder.LITTLE_ENDIAN);
			
					name_len = ecloud_dir_data2.iNameSize;
					checkEntryBounds(offset, dir_data_len + 2, name_len, allarr.length);
					byte[] nameArray = new byte[name_len];
					System.arraycopy(allarr,offset + dir_data_len + 2, nameArray, 0, name_len);
					_ECLOUD_DIR_NAME ecloud_dir_name = new _ECLOUD_DIR_NAME();
					ecloud_dir_name.wsFileName = new byte[name_len];
					JavaStruct.unpack(ecloud_dir_name, nameArray, ByteOrder.LITTLE_ENDIAN);
					
					byte[] nameArray2 = JavaStruct.pack(ecloud_dir_name, ByteOrder.LITTLE_ENDIAN);
					_ECLOUD_DIR_NAME ecloud_dir_name2 = new _ECLOUD_DIR_NAME();
					ecloud_dir_name2.wsFileName = new byte[name_len];
					JavaStruct.unpack(ecloud_dir_name2, nameArray2, ByteOrder.LITTLE_ENDIAN);
					
					ecdirdata.setDwFileAttributes(ecloud_dir_data2.dwFileAttributes);
					ecdirdata.setFtCreationTime(HelperComm.LongToDateString(ecloud_dir_data2.ftCreationTime));
					ecdirdata.setFtLastAccessTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastAccessTime));
					ecdirdata.setFtLastWriteTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastWriteTime));
					ecdirdata.setINameSize(ecloud_dir_data2.iNameSize);
					String pathPoint=new String(HelperComm.byte2Char(ecloud_dir_name2.wsFileName)).split("\u0000")[0];
					ecdirdata.setWsFileName(pathPoint);
					int bFileType = ecloud_dir_data2.dwFileAttributes & 0x10;
					if (bFileType > 0){
						ecdirdata.setFileType(0);
						ecdirdata.setDirID(dirID+"_"+fPos);
						fPos++;
					}else{
						ecdirdata.setFileType(1);
					}
					ecdirdata.setSpaceLimit(HelperComm.CalcSpace(ecloud_dir_data2.ullFileSize,ecdirdata.getFileType()));
					ecdirdata.setFileIcom(HelperComm.getFileIcon(pathPoint, ecdirdata.getFileType()));
					if (bFileType > 0 &&path.startsWith(symbolWL+"我的数据")){
						String currPath=username.toLowerCase()+"&&&&&&"+path+symbolWL+pathPoint;//分享时的路径，包括名字
				 		   for (String key : GlobalCache.shareMap.keySet()) {
				         	  if(!StringUtils.isEmpty(key)){
				         		 String [] shArr = key.split("&&&###");
				         		 if(shArr.length>0 ){
				         			 if(currPath.equals(shArr[0])){
				         				 ecdirdata.setFileIcom("../images/zh/sf.png");
				         				 break;
				         			 }
				         		 }
				         	  }
				           }
					}
					if (!pathPoint.equals(".") && !pathPoint.equals("..") && !pathPoint.equals(".rtcache")){
						list.add(ecdirdata);
					}
					offset += dir_data_len + 2 + name_len;
				}while (offset !=  12+iClientCount);
			}
		}catch(Exception ex){
		}
		return status;
	}
		
	public static short CycleSendPack(List<ECDIRDATA> list, String username, String path, int fPos,String dirID) throws Exception {
		String symbolWL =HelperComm.getSymbolByServer();
		boolean flag = HelperComm.getServerVersion();
		short qstatus = 18;
		DatagramSocket socket = null;
		try {
			
			int iSendSignature = 0x55665577;
			int iRecSignature = 0;
			short sMajorFunction = 0x0011;//17
			int iRFSCommPacketSize = 652;
			int iMaxRecvBufSize = 32768;
			byte[] bytesToSend = new byte[iRFSCommPacketSize];
			_RFS_COMM_PACKET2 packet2=new _RFS_COMM_PACKET2();
			packet2.iSignature=iSendSignature;
			packet2.sMajorFunction=sMajorFunction;
			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);
			System.arraycopy(pby, 0, bytesToSend, 0, pby.length);
			_ECLOUD_FILEDIR_OP ecloud_filedir_op=new _ECLOUD_FILEDIR_OP();
			ecloud_filedir_op.wszUserName=HelperComm.StringToByte(username,128);
			ecloud_filedir_op.wszFileDirPath=HelperComm.StringToByte(path,512);
			byte[] parr=JavaStruct.pack(ecloud_filedir_op);
			System.arraycopy(parr, 0, bytesToSend, 12, parr.length);
			socket = new DatagramSocket();
			socket.setSoTimeout(3000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);
			socket.send(sendPacket);
			socket.receive(receivePacket);
			byte[] allarr = receivePacket.getData();//所有接收到的数据
			//先处理前面12-byte 字节数据
			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] pkby = new byte[12];
			if(allarr.length>=12)
				System.arraycopy(allarr, 0, pkby, 0, 12);
			JavaStruct.unpack(rcp, pkby, ByteOrder.LITTLE_ENDIAN);
			byte[] ls=JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);
			_RFS_COMM_PACKET2 lspack=new _RFS_COMM_PACKET2();
			JavaStruct.unpack(lspack,ls, ByteOrder.LITTLE_ENDIAN);
			iRecSignature = lspack.iSignature;
			qstatus = lspack.sRetStatus;
			int  iClientCount = lspack.iClientCount;
			int  offset = 12;
			int  dir_data_len = 40;
			int  name_len = 0;
			if (iRecSignature == iSendSignature){
				if ((qstatus == 0 ||qstatus==18) && iClientCount > 0){
					byte[] dir_info=new byte[42];
					_ECLOUD_DIR_DATA ecloud_dir_data=new _ECLOUD_DIR_DATA();
					_ECLOUD_DIR_DATA ecloud_dir_data2=new _ECLOUD_DIR_DATA();
					do{
						ECDIRDATA ecdirdata=new ECDIRDATA();
						System.arraycopy(allarr, offset, dir_info, 0, 42);
						JavaStruct.unpack(ecloud_dir_data,dir_info,ByteOrder.LITTLE_ENDIAN);
						byte[] dir_info2=JavaStruct.pack(ecloud_dir_data, ByteOrder.LITTLE_ENDIAN);
						JavaStruct.unpack(ecloud_dir_data2, dir_info2,ByteOrder.LITTLE_ENDIAN);
						name_len = ecloud_dir_data2.iNameSize;
						checkEntryBounds(offset, dir_data_len + 2, name_len, receivePacket.getLength());
						byte[] nameArray = new byte[name_len];
						System.arraycopy(allarr,offset + dir_data_len + 2, nameArray, 0, name_len);
						_ECLOUD_DIR_NAME ecloud_dir_name = new _ECLOUD_DIR_NAME();
						ecloud_dir_name.wsFileName = new byte[name_len];
						JavaStruct.unpack(ecloud_dir_name, nameArray, ByteOrder.LITTLE_ENDIAN);
						byte[] nameArray2 = JavaStruct.pack(ecloud_dir_name, ByteOrder.LITTLE_ENDIAN);
						_ECLOUD_DIR_NAME ecloud_dir_name2 = new _ECLOUD_DIR_NAME();
						ecloud_dir_name2.wsFileName = new byte[name_len];
						JavaStruct.unpack(ecloud_dir_name2, nameArray2, ByteOrder.LITTLE_ENDIAN);
						ecdirdata.setDwFileAttributes(ecloud_dir_data2.dwFileAttributes);
						ecdirdata.setFtCreationTime(HelperComm.LongToDateString(ecloud_dir_data2.ftCreationTime));
						ecdirdata.setFtLastAccessTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastAccessTime));
						ecdirdata.setFtLastWriteTime(HelperComm.LongToDateString(ecloud_dir_data2.ftLastWriteTime));
						ecdirdata.setINameSize(ecloud_dir_data2.iNameSize);
						String pathPoint=new String(HelperComm.byte2Char(ecloud_dir_name2.wsFileName)).split("\u0000")[0];
						String sharePoint=pathPoint;
						pathPoint= pathPoint.replace("'","\\'");
						ecdirdata.setWsFileName(pathPoint);
						byte isSubGroup=ecloud_dir_data2.IsSubGroupDir;
						ecdirdata.setIsSubGroupDir(isSubGroup);
						int bFileType = ecloud_dir_data2.dwFileAttributes & 0x10;
						if (bFileType > 0){
							ecdirdata.setFileType(0);
							ecdirdata.setDirID(dirID+"_"+fPos);
							fPos++;
						}else{
							ecdirdata.setFileType(1);
						}
						ecdirdata.setSpaceLimit(HelperComm.CalcSpace(ecloud_dir_data2.ullFileSize,ecdirdata.getFileType()));
						ecdirdata.setFileIcom(HelperComm.getFileIcon(pathPoint, ecdirdata.getFileType()));
						if(isSubGroup == 1){
							ecdirdata.setFileIcom("../images/zh/subgroup.png");
						}
						if (bFileType > 0 &&path.startsWith(symbolWL+"我的数据")){
							String currPath= username.toLowerCase()+"&&&&&&"+path+symbolWL+sharePoint;//分享时的路径，包括名字
					 	   for (String key : GlobalCache.shareMap.keySet()) {
					 		   if(!StringUtils.isEmpty(key)){
					 			   String [] shArr = key.split("&&&###");
					 			   if(shArr.length>0){
					 				   String lfStr=shArr[0];
					 				   if(!flag){
					 					   lfStr=shArr[0].replace("\\", "/");
					 				   }
					 				   if(currPath.equals(lfStr)){
					 					   ecdirdata.setFileIcom("../images/zh/sf.png");
					 					   break;
					 				   }
					 			   }
					 		   }
					         }
						}
						if (!pathPoint.equals(".") && !pathPoint.equals("..") && !pathPoint.equals(".rtcache")){
							list.add(ecdirdata);
						}
						offset += dir_data_len + 2 + name_len;
					}while (offset !=  12+iClientCount);
				}
			}
		}catch(Exception ex){
			qstatus = 1;
			ex.printStackTrace();
		}finally{
			if(socket!=null) socket.close();
		}
		
		return qstatus;
	}
	
	public static int sendUserSessionID(String userName,int sessionId) throws Exception{
		short retStatus=0;
		DatagramSocket socket = null;
		try {
			int iSendSignature = 0x55665577;
			short sMajorFunction = 0x0060;//96
			int iRFSCommPacketSize = 144;
			int iMaxRecvBufSize = 8192;
			byte[] bytesToSend = new byte[iRFSCommPacketSize];
			_RFS_COMM_PACKET2 packet2=new _RFS_COMM_PACKET2();
			packet2.iSignature=iSendSignature;
			packet2.sMajorFunction=sMajorFunction;
			byte[] pby=JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);
			System.arraycopy(pby, 0, bytesToSend, 0, 12);
			_ECLOUD_USER_SESSION ecloudUserSession=new _ECLOUD_USER_SESSION();
			ecloudUserSession.wszUserName=HelperComm.StringToByte(userName,128);
			ecloudUserSession.ulSessionId=sessionId;
			byte[] lg=JavaStruct.pack(ecloudUserSession, ByteOrder.LITTLE_ENDIAN);
			System.arraycopy(lg, 0, bytesToSend, 12, 132);
			socket = new DatagramSocket();
			socket.setSoTimeout(2000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);
			socket.send(sendPacket);
			socket.receive(receivePacket);
			_RFS_COMM_PACKET2 rcp=new _RFS_COMM_PACKET2();
			byte[] rvbyte=receivePacket.getData();
			byte[] bypk=new byte[12];
			if(rvbyte.length>=12)
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);
			byte[] ls=JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);
			_RFS_COMM_PACKET2 lspack=new _RFS_COMM_PACKET2();
			JavaStruct.unpack(lspack,ls, ByteOrder.LITTLE_ENDIAN);
			retStatus = lspack.sRetStatus;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (socket != null) socket.close();
		}
		return retStatus;
	}
	
}
