/*
 * Sends user, service and decrypt notices to the cloud-disk server over UDP, in the same way as
 * OperUdpReceive: a 12-byte little-endian _RFS_COMM_PACKET2 header (signature 0x55665577 and a
 * function code) followed by a JavaStruct-packed request, one datagram to serverIP port 7735, one
 * reply whose sRetStatus is returned (1 on any exception or timeout).
 * Function codes (chosen here; not used by OperUdpReceive, LGUdpReceive or GetDirUdpReceive):
 *   0x50 addUser          _ECLOUD_ADD_USER (user name, nick name)
 *   0x51 deleteUser       _ECLOUD_ADD_USER (user name, empty nick name)
 *   0x52 RestarServer     _SERVICE_INFO    (service name)
 *   0x53 isEnteyFileByUdp _DECRYPT_FILE_INFO (no user, encrypted source, decrypted destination)
 */
package base;

import base.util.PropertiesTools;

import cn.com.tallelix.vo.sruct._DECRYPT_FILE_INFO;
import cn.com.tallelix.vo.sruct._ECLOUD_ADD_USER;
import cn.com.tallelix.vo.sruct._RFS_COMM_PACKET2;
import cn.com.tallelix.vo.sruct._SERVICE_INFO;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteOrder;

import struct.JavaStruct;

/**
 * 云盘UDP通知（用户增删、服务重启、文件解密）
 */
public class UdpReceive
{
	private static String serverIP = PropertiesTools.getConfigProperties("serverip");

	/**
	 * 通知服务器新增/修改用户
	 * 
	 * @param username
	 * @param nickname
	 */
	public static int addUser(String username, String nickname)
	{
		_ECLOUD_ADD_USER addUser = new _ECLOUD_ADD_USER();
		addUser.wszUserName = HelperComm.StringToByte(username, 128);
		addUser.wszNickName = HelperComm.StringToByte(nickname == null ? "" : nickname, 128);
		return sendPacket((short) 0x50, addUser, 2000);
	}

	/**
	 * 通知服务器删除用户
	 * 
	 * @param username
	 */
	public static int deleteUser(String username)
	{
		_ECLOUD_ADD_USER delUser = new _ECLOUD_ADD_USER();
		delUser.wszUserName = HelperComm.StringToByte(username, 128);
		return sendPacket((short) 0x51, delUser, 2000);
	}

	/**
	 * 重启服务
	 * 
	 * @param serviceName
	 */
	public static int RestarServer(String serviceName)
	{
		_SERVICE_INFO serviceInfo = new _SERVICE_INFO();
		serviceInfo.wszUserName = HelperComm.StringToByte(serviceName, 256);
		// A restart takes longer than a folder operation.
		return sendPacket((short) 0x52, serviceInfo, 10000);
	}

	/**
	 * 解密加密文件到指定路径
	 * 
	 * @param wszSrcFilePath
	 * @param wszDestFilePath
	 */
	public int isEnteyFileByUdp(String wszSrcFilePath, String wszDestFilePath)
	{
		_DECRYPT_FILE_INFO decryptFileInfo = new _DECRYPT_FILE_INFO();
		decryptFileInfo.wszUserName = HelperComm.StringToByte("", 128);
		decryptFileInfo.wszSrcFilePath = HelperComm.StringToByte(wszSrcFilePath, 512);
		decryptFileInfo.wszDestFilePath = HelperComm.StringToByte(wszDestFilePath, 512);
		// Decrypting a large file is done before the reply, so the wait is long.
		return sendPacket((short) 0x53, decryptFileInfo, 60000);
	}

	/**
	 * Packs the header and the payload struct, sends them and returns the reply's sRetStatus,
	 * or 1 when anything fails.
	 */
	private static int sendPacket(short sMajorFunction, Object payload, int timeout)
	{
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{
			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = 0x55665577;
			packet2.sMajorFunction = sMajorFunction;
			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);
			byte[] lg = JavaStruct.pack(payload, ByteOrder.LITTLE_ENDIAN);

			byte[] bytesToSend = new byte[12 + lg.length];
			System.arraycopy(pby, 0, bytesToSend, 0, 12);
			System.arraycopy(lg, 0, bytesToSend, 12, lg.length);

			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[1 << 13], 1 << 13);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			byte[] bypk = new byte[12];
			System.arraycopy(receivePacket.getData(), 0, bypk, 0, 12);
			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);
			retStatus = rcp.sRetStatus;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		return retStatus;
	}
}
