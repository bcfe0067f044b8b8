/*
 * Sends cloud-disk requests to a server over UDP and returns the server's status, or a small
 * decoded result, for each one. The requests cover folder create, delete and rename, upload,
 * encrypt, decrypt, download lookup, download-complete report, password change, recycle-bin and
 * history restore, file info, and user notification. Every public method follows one pattern. It
 * packs a 12-byte _RFS_COMM_PACKET2 header with a fixed signature and a per-operation function
 * code, then packs an operation struct behind it in little-endian order with JavaStruct. It sends
 * the buffer as one datagram to serverIP on port 7735, waits for one reply and decodes the reply's
 * first 12 bytes as the same header. The methods share only the static serverIP and keep no
 * client-side state between calls.
 */
package base;

import base.util.PropertiesTools;

import cn.com.tallelix.po.ECDOWNLOADFILE;
import cn.com.tallelix.po.ECLOUDFILEINFO;
import cn.com.tallelix.vo.RCP_MJ_NOTIFY_USERS;
import cn.com.tallelix.vo._DECRYPT_FILE_INFO;
import cn.com.tallelix.vo._ECLOUD_CHANGE_PWD;
import cn.com.tallelix.vo._ECLOUD_DOWNLOAD_COMPLETE;
import cn.com.tallelix.vo._ECLOUD_DOWNLOAD_FILE_INFO;
import cn.com.tallelix.vo._ECLOUD_FILEDIR_OP;
import cn.com.tallelix.vo._ECLOUD_FILEDIR_RENAME;
import cn.com.tallelix.vo._ECLOUD_FILE_INFO;
import cn.com.tallelix.vo._ECLOUD_RESTORE_FILE;
import cn.com.tallelix.vo._ECLOUD_UPLOAD_FILE;
import cn.com.tallelix.vo._ENCRYPT_FILE_INFO;
import cn.com.tallelix.vo._RFS_COMM_PACKET2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteOrder;

import struct.JavaStruct;

/**
 * 云盘UDP封包处理
 */
public class OperUdpReceive
{
	/**
	 * Read once, when the class is first loaded, from the "serverip" configuration key, and used
	 * as the destination of every request. The host name is resolved again with
	 * InetAddress.getByName on each call. A later change to the configuration is not seen by this
	 * class.
	 */
	private static String serverIP = PropertiesTools.getConfigProperties("serverip") ;
	/**
	 * 云盘目录终端创建新文件夹
	 * 
	 * @param username
	 * @param filePath
	 * @throws Exception
	 */

	public static int NewDir(String username, String filePath) throws Exception
	{

		// Starts at 1, so any failure caught below returns 1. Such failures include an unknown
		// host, a send error, a receive timeout or a packing error. When a reply arrives, the
		// value is replaced by the server's sRetStatus, which is widened from short to int on
		// return.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			// Fixed signature placed in every request header. getDownloadFileInfo and
			// getLastWriteTime also require it in the reply before they read any payload.
			int iSendSignature = 0x55665577;

			// Function code 18 is the only thing in the header that tells the server which
			// operation the payload describes. The payload layout below must match what the server
			// expects for this code.
			short sMajorFunction = 18;

			// Datagram size is 12 header bytes plus a 640-byte _ECLOUD_FILEDIR_OP: 12 + 640 = 652.
			// The 640 is the 128 + 512 widths passed to StringToByte for the two string fields.
			int iRFSCommPacketSize = 652;

			// Reply buffer of 1 << 13 = 8192 bytes; only its first 12 bytes are decoded by this
			// method.
			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			// The header is packed little-endian and copied to offset 0 of the send buffer. The
			// payload must start directly after it, at offset 12.
			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_FILEDIR_OP ecloud_filedir_op = new _ECLOUD_FILEDIR_OP();

			// Each string goes into a fixed-width field, so the packed struct has the same size
			// whatever the input length. The server reads fields by position, not by length
			// prefix.
			ecloud_filedir_op.wszUserName = HelperComm.StringToByte(username, 128);
			ecloud_filedir_op.wszFileDirPath = HelperComm.StringToByte(filePath, 512);

			byte[] lg = JavaStruct.pack(ecloud_filedir_op, ByteOrder.LITTLE_ENDIAN);

			// Copying exactly 640 bytes relies on the packed struct having that size. If pack
			// returns fewer bytes, arraycopy throws; the catch below turns that into a return
			// value of 1.
			System.arraycopy(lg, 0, bytesToSend, 12, 640);

			socket = new DatagramSocket();
			// Without this 2000 ms limit, receive would block indefinitely when the server does
			// not answer. With it, a SocketTimeoutException is caught and the method returns 1.
			socket.setSoTimeout(2000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			// One request, one reply: there is no retry. The first datagram that reaches this
			// socket is taken as the answer.
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			// Decodes the reply header into rcp, then packs and unpacks it again into lspack.
			// lspack ends up holding the same field values, and the status is read from that copy.
			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			// Passed through unchanged. getDownloadFileInfo and getLastWriteTime treat 0 as
			// success, so a caller can compare this result with 0 in the same way.
			retStatus = lspack.sRetStatus;

		} catch (Exception ex)
		{
			// The exception is printed and swallowed. Despite the throws clause, callers see a
			// failure only as the return value 1.
			ex.printStackTrace();
		} finally
		{
			// socket is still null if the failure happened before it was created, for example
			// while packing. Otherwise it is closed on every path, including after a timeout.
			if (socket != null)
			{
				socket.close();
			}
		}
		return retStatus;

	}

	/**
	 * 云盘目录终端删除选中的文件夹
	 * 
	 * @param username
	 * @param filePath
	 * @throws Exception
	 */

	public static int DeleteSelectedDir(String username, String filePath) throws Exception
	{

		// Same exchange as NewDir except for the function code. Returns 1 on any caught failure,
		// otherwise the server's sRetStatus.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			int iSendSignature = 0x55665577;

			// Function code 19 selects this operation. The payload is the same 640-byte
			// _ECLOUD_FILEDIR_OP as NewDir, so the datagram is again 12 + 640 = 652 bytes.
			short sMajorFunction = 19;

			int iRFSCommPacketSize = 652;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_FILEDIR_OP ecloud_filedir_op = new _ECLOUD_FILEDIR_OP();

			ecloud_filedir_op.wszUserName = HelperComm.StringToByte(username, 128);
			ecloud_filedir_op.wszFileDirPath = HelperComm.StringToByte(filePath, 512);

			byte[] lg = JavaStruct.pack(ecloud_filedir_op, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 640);

			socket = new DatagramSocket();
			// Same 2000 ms reply limit as NewDir; a timeout ends in the catch and returns 1.
			socket.setSoTimeout(2000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus = lspack.sRetStatus;

		} catch (Exception ex)
		{
			// Failures are printed, not rethrown, so the caller gets 1.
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

	/**
	 * 云盘目录终端修改文件/文件夹名
	 * 
	 * @param username
	 * @param newFilePth
	 * @param oriPath
	 * @throws Exception
	 */

	public static int FileRename(String username, String newFilePth, String oriPath) throws Exception
	{

		// Returns 1 on any caught failure, otherwise the server's sRetStatus for the rename.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			int iSendSignature = 0x55665577;

			// Function code 20 with a 1152-byte _ECLOUD_FILEDIR_RENAME. That is 128 + 512 + 512
			// for the user name and two paths, giving a 12 + 1152 = 1164-byte datagram.
			short sMajorFunction = 20;

			int iRFSCommPacketSize = 1164;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_FILEDIR_RENAME ecloud_filedir_rename = new _ECLOUD_FILEDIR_RENAME();

			ecloud_filedir_rename.wszUserName = HelperComm.StringToByte(username, 128);
			// newFilePth goes into wszNewFileDirPath and oriPath into wszOldFileDirPath, so
			// callers must pass the new path before the original one. Each path is held to a
			// 512-wide field.
			ecloud_filedir_rename.wszNewFileDirPath = HelperComm.StringToByte(newFilePth, 512);
			ecloud_filedir_rename.wszOldFileDirPath = HelperComm.StringToByte(oriPath, 512);

			byte[] lg = JavaStruct.pack(ecloud_filedir_rename, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 1152);

			socket = new DatagramSocket();
			// 2000 ms limit on the single reply.
			socket.setSoTimeout(2000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus = lspack.sRetStatus;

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

	/**
	 * 云盘目录终端文件/文件夹上传
	 * 
	 * @param username
	 * @param wszECloudFileName
	 * @param wszWebLocalFile
	 * @param ftLastWriteTime
	 * @throws Exception
	 */

	public static int UploadFiles(String username, String wszECloudFileName, String wszWebLocalFile, long ftLastWriteTime) throws Exception
	{

		// Returns 1 on any caught failure, otherwise the server's sRetStatus.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			int iSendSignature = 0x55665577;

			// Function code 25. The buffer is 1172 bytes, 12 header bytes plus 1160 bytes reserved
			// for the payload.
			short sMajorFunction = 25;

			int iRFSCommPacketSize = 1172;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_UPLOAD_FILE ecloudUploadFile = new _ECLOUD_UPLOAD_FILE();
			ecloudUploadFile.wszUserName = HelperComm.StringToByte(username, 128);
			ecloudUploadFile.wszECloudFileName = HelperComm.StringToByte(wszECloudFileName, 512);
			ecloudUploadFile.wszWebLocalFile = HelperComm.StringToByte(wszWebLocalFile, 512);
			// The timestamp is packed as a long next to the three fixed-width strings,
			// little-endian like every other field.
			ecloudUploadFile.ftLastWriteTime = ftLastWriteTime;
			byte[] lg = JavaStruct.pack(ecloudUploadFile, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 1160);

			socket = new DatagramSocket();
			// Waits up to 5000 ms for the reply, longer than the 2000 ms used by the folder
			// operations.
			socket.setSoTimeout(5000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus = lspack.sRetStatus;

		} catch (Exception ex)
		{
			// A timeout or any other failure is printed and the method returns 1.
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

	/**
	 * 文件加密
	 * 
	 * @param iDirType
	 * @param username
	 * @param wszSrcFilePath
	 * @param wszDestFilePath
	 * @throws Exception
	 */

	public static int encryFile(int iDirType, String username, String wszSrcFilePath, String wszDestFilePath) throws Exception
	{

		// Returns 1 on any caught failure, otherwise the server's sRetStatus.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			int iSendSignature = 0x55665577;

			// Function code 7. The payload starts with the int iDirType before three strings: 4 +
			// 128 + 512 + 512 = 1156 bytes. The datagram is therefore 12 + 1156 = 1168 bytes.
			short sMajorFunction = 7;

			int iRFSCommPacketSize = 1168;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ENCRYPT_FILE_INFO encryptFileInfo = new _ENCRYPT_FILE_INFO();
			// iDirType is copied as is, with no range check in this method.
			encryptFileInfo.iDirType = iDirType;
			encryptFileInfo.wszUserName = HelperComm.StringToByte(username, 128);
			encryptFileInfo.wszSrcFilePath = HelperComm.StringToByte(wszSrcFilePath, 512);
			encryptFileInfo.wszDestFilePath = HelperComm.StringToByte(wszDestFilePath, 512);
			byte[] lg = JavaStruct.pack(encryptFileInfo, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 1156);

			// Waits up to 5000 ms for the reply, as UploadFiles does; a timeout ends in the catch
			// and returns 1.
			socket = new DatagramSocket();
			socket.setSoTimeout(5000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus = lspack.sRetStatus;

		} catch (Exception ex)
		{
			// Exceptions before or during the exchange are printed and give 1.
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

	/**
	 * 文件解密
	 * 
	 * @param userName
	 * @param wszSrcFilePath
	 * @param wszDestFilePath
	 * @throws Exception
	 */

	public static int DecryFile(String userName, String wszSrcFilePath, String wszDestFilePath) throws Exception
	{
		// Returns 1 on any caught failure, otherwise the server's sRetStatus.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			int iSendSignature = 0x55665577;

			// Function code 6. Unlike encryFile there is no iDirType, so the payload is 128 + 512
			// + 512 = 1152 bytes and the datagram is 12 + 1152 = 1164 bytes.
			short sMajorFunction = 6;

			int iRFSCommPacketSize = 1164;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_DECRYPT_FILE_INFO decryptFileInfo = new _DECRYPT_FILE_INFO();
			decryptFileInfo.wszUserName = HelperComm.StringToByte(userName, 128);
			decryptFileInfo.wszSrcFilePath = HelperComm.StringToByte(wszSrcFilePath, 512);
			decryptFileInfo.wszDestFilePath = HelperComm.StringToByte(wszDestFilePath, 512);
			byte[] lg = JavaStruct.pack(decryptFileInfo, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 1152);

			// As in encryFile, the reply is awaited for up to 5000 ms.
			socket = new DatagramSocket();
			socket.setSoTimeout(5000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus = lspack.sRetStatus;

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

	/**
	 * 文件下载，获取下载文件信息
	 * 
	 * @param username
	 * @param wszFileDirPath
	 * @throws Exception
	 */

	public static ECDOWNLOADFILE getDownloadFileInfo(String username, String wszFileDirPath) throws Exception
	{
		DatagramSocket socket = null;
		// Returned with no fields set when the reply has a different signature or a non-zero
		// status. It is replaced by null only when an exception is caught.
		ECDOWNLOADFILE ecdownloadfile = new ECDOWNLOADFILE();
		try
		{

			int iSendSignature = 0x55665577;
			int iRecSignature = 0;

			// Function code 26 with the same 652-byte request layout as NewDir: header plus user
			// name and path.
			short sMajorFunction = 26;

			int iRFSCommPacketSize = 652;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);
			_ECLOUD_FILEDIR_OP ecloudFiledirOp = new _ECLOUD_FILEDIR_OP();
			ecloudFiledirOp.wszUserName = HelperComm.StringToByte(username, 128);
			ecloudFiledirOp.wszFileDirPath = HelperComm.StringToByte(wszFileDirPath, 512);
			byte[] lg = JavaStruct.pack(ecloudFiledirOp, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 640);

			socket = new DatagramSocket();
			socket.setSoTimeout(2000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);
			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			// Unlike the status-only methods, this one reads the reply signature. The payload is
			// decoded only when the signature matches the one sent and sRetStatus is 0.
			iRecSignature = lspack.iSignature;

			if (iRecSignature == iSendSignature && lspack.sRetStatus == 0)
			{
				if (rvbyte.length > 12)
				{

					// The payload is taken as the 604 bytes after the 12-byte header, that is,
					// bytes 12 to 615 of the 8192-byte receive buffer.
					byte[] dlfByte = new byte[604];
					System.arraycopy(rvbyte, 12, dlfByte, 0, 604);

					_ECLOUD_DOWNLOAD_FILE_INFO ecloudDownloadFileInfo1 = new _ECLOUD_DOWNLOAD_FILE_INFO();
					JavaStruct.unpack(ecloudDownloadFileInfo1, dlfByte, ByteOrder.LITTLE_ENDIAN);

					// The pack and unpack round trip leaves ecloudDownloadFileInfo2 with the
					// values decoded into ecloudDownloadFileInfo1. The entity fields are copied
					// from the second copy.
					byte[] dlfByte2 = JavaStruct.pack(ecloudDownloadFileInfo1, ByteOrder.LITTLE_ENDIAN);
					_ECLOUD_DOWNLOAD_FILE_INFO ecloudDownloadFileInfo2 = new _ECLOUD_DOWNLOAD_FILE_INFO();
					JavaStruct.unpack(ecloudDownloadFileInfo2, dlfByte2, ByteOrder.LITTLE_ENDIAN);

					// 赋值给实体类
					ecdownloadfile.setIFileEncrypted(ecloudDownloadFileInfo2.iFileEncrypted);
					// The path field is turned into a String and cut at the first NUL. For
					// example, "abc" followed by padding NULs yields "abc". If every character is
					// NUL, split returns an empty array, indexing it throws, and the catch below
					// makes the method return null.
					ecdownloadfile.setWszServerFullFilePath(new String(HelperComm.byte2Char(ecloudDownloadFileInfo2.wszServerFullFilePath)).split("\0")[0]);
				}
			}
		} catch (Exception ex)
		{

			ex.printStackTrace();
			// Null marks an exception, as distinct from a reply with a non-zero status, which
			// leaves the empty object.
			ecdownloadfile = null;
		} finally
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		return ecdownloadfile;
	}

	/**
	 * 修改密码
	 * 
	 * @param wszUserName
	 * @param btOldPwdMd5
	 * @param btNewPwdMd5
	 * @throws Exception
	 */

	public static int changePassword(String wszUserName, String btOldPwdMd5, String btNewPwdMd5) throws Exception
	{
		// Returns 1 on any caught failure, otherwise the server's sRetStatus.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			int iSendSignature = 0x55665577;
			// Function code 16. The 160-byte _ECLOUD_CHANGE_PWD holds the 128-wide user name
			// field, leaving 32 bytes for the two hash fields. The datagram is 12 + 160 = 172
			// bytes.
			short sMajorFunction = 16;

			int iRFSCommPacketSize = 172;

			int iMaxRecvBufSize = (1 << 13);
			byte[] bytesToSend = new byte[iRFSCommPacketSize];
			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);
			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_CHANGE_PWD ecloudChangePwd = new _ECLOUD_CHANGE_PWD();
			ecloudChangePwd.wszUserName = HelperComm.StringToByte(wszUserName, 128);
			// Both hashes arrive as hex strings and are converted with hexStringToBytes before
			// packing, so they are sent as bytes rather than text.
			ecloudChangePwd.btOldPwdMd5 = HelperComm.hexStringToBytes(btOldPwdMd5);
			ecloudChangePwd.btNewPwdMd5 = HelperComm.hexStringToBytes(btNewPwdMd5);
			byte[] lg = JavaStruct.pack(ecloudChangePwd, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 160);

			socket = new DatagramSocket();
			// 2000 ms reply limit; a timeout returns 1.
			socket.setSoTimeout(2000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);
			socket.send(sendPacket);
			socket.receive(receivePacket);
			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];
			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}
			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);
			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);
			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();
			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);
			retStatus = lspack.sRetStatus;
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

	/**
	 * 终端文件下载完成上报
	 * 
	 * @param username
	 * @param zipSize
	 * @throws Exception
	 */

	public static int getDownLoadSpeed(String username, long zipSize) throws Exception
	{
		// Returns 1 on any caught failure, otherwise the server's sRetStatus for the
		// download-complete report.
		short retStatus = 1;
		DatagramSocket socket = null;
		try
		{

			int iSendSignature = 0x55665577;

			// Function code 27. The payload is the 128-wide user name field plus the 8-byte
			// llDownloadSize: 136 bytes, so the datagram is 12 + 136 = 148 bytes.
			short sMajorFunction = 27;

			int iRFSCommPacketSize = 148;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_DOWNLOAD_COMPLETE ecloudDownloadComplete = new _ECLOUD_DOWNLOAD_COMPLETE();

			ecloudDownloadComplete.wszUserName = HelperComm.StringToByte(username, 128);
			// zipSize is sent as a long in llDownloadSize, little-endian like the header.
			ecloudDownloadComplete.llDownloadSize = zipSize;

			byte[] lg = JavaStruct.pack(ecloudDownloadComplete, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 136);

			socket = new DatagramSocket();
			socket.setSoTimeout(2000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus = lspack.sRetStatus;

		} catch (Exception ex)
		{
			// Failures are printed and give 1.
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

	/**
	 * 回收站-还原文件
	 * 
	 * @param wszUserName
	 * @param wszECloudFileName
	 * @param wszWebLocalFile
	 */

	public static int RecyclebinRestore(String wszUserName, String wszECloudFileName, String wszWebLocalFile) {
		// Declared without a throws clause, but it behaves like the others: every exception is
		// caught and the method returns 1.
		short retStatus = 1;
		DatagramSocket socket = null;
		try {
			// 封装发送数据
			int iSendSignature = 0x55665577;
			// Function code 0x0030 (48). FileHistoryRestore sends the identical
			// _ECLOUD_RESTORE_FILE payload under 0x0040, so the code alone decides which restore
			// the server performs.
			short sMajorFunction = 0x0030;

			// 12 header bytes plus 128 + 512 + 512 = 1152 payload bytes gives a 1164-byte
			// datagram.
			int iRFSCommPacketSize = 1164;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_RESTORE_FILE ecloud_restore_file = new _ECLOUD_RESTORE_FILE();

			ecloud_restore_file.wszUserName = HelperComm.StringToByte(wszUserName, 128);
			ecloud_restore_file.wszECloudFileName = HelperComm.StringToByte(wszECloudFileName, 512);
			ecloud_restore_file.wszWebLocalFile = HelperComm.StringToByte(wszWebLocalFile, 512);

			byte[] lg = JavaStruct.pack(ecloud_restore_file, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 1152);

			socket = new DatagramSocket();
			// Waits up to 3000 ms for the reply.
			socket.setSoTimeout(3000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus =  lspack.sRetStatus;

			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return retStatus;

	}

	/**
	 * 回退-文件-恢复历史版本
	 * 
	 * @param wszUserName
	 * @param wszECloudFileName
	 * @param wszWebLocalFile
	 */

	public static int FileHistoryRestore(String wszUserName, String wszECloudFileName, String wszWebLocalFile) {
		// Same exchange and return rules as RecyclebinRestore; only the function code differs.
		short retStatus = 1;
		DatagramSocket socket = null;
		try {
			// 封装发送数据
			int iSendSignature = 0x55665577;
			// Function code 0x0040 (64), with the same user name and two paths as
			// RecyclebinRestore.
			short sMajorFunction = 0x0040;

			int iRFSCommPacketSize = 1164;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;
			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_RESTORE_FILE ecloud_restore_file = new _ECLOUD_RESTORE_FILE();

			ecloud_restore_file.wszUserName = HelperComm.StringToByte(wszUserName, 128);
			ecloud_restore_file.wszECloudFileName = HelperComm.StringToByte(wszECloudFileName, 512);
			ecloud_restore_file.wszWebLocalFile = HelperComm.StringToByte(wszWebLocalFile, 512);

			byte[] lg = JavaStruct.pack(ecloud_restore_file, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 1152);

			socket = new DatagramSocket();
			// 3000 ms reply limit; a timeout returns 1.
			socket.setSoTimeout(3000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus =  lspack.sRetStatus;

			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return retStatus;

	}

	/**
	 * 获取云盘文件信息（属性、创建/修改/访问时间、大小）
	 * 
	 * @param wszUserName
	 * @param wszFileDirPath
	 */

	public static ECLOUDFILEINFO getLastWriteTime(String wszUserName, String wszFileDirPath) {
		DatagramSocket socket = null;
		// Returned with no fields set when the reply signature differs or the status is non-zero.
		// It becomes null only when an exception is caught.
		ECLOUDFILEINFO ecloudfileinfo = new ECLOUDFILEINFO();
		try {
			// 封装发送数据
			int iSendSignature = 0x55665577;
			int iRecSignature = 0;
			// Function code 0x0065 (101) with the same 652-byte request layout as NewDir.
			short sMajorFunction = 0x0065;

			int iRFSCommPacketSize = 652;

			int iMaxRecvBufSize = (1 << 13);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;
			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			_ECLOUD_FILEDIR_OP ecloudFiledirOp = new _ECLOUD_FILEDIR_OP();
			ecloudFiledirOp.wszUserName = HelperComm.StringToByte(wszUserName, 128);
			ecloudFiledirOp.wszFileDirPath = HelperComm.StringToByte(wszFileDirPath, 512);

			byte[] lg = JavaStruct.pack(ecloudFiledirOp, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 640);

			socket = new DatagramSocket();
			socket.setSoTimeout(3000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			iRecSignature = lspack.iSignature;

			// The payload is read only when the signature matches the one sent and sRetStatus is
			// 0.
			if (iRecSignature == iSendSignature && lspack.sRetStatus == 0)
			{
				if (rvbyte.length > 12)
				{

					// The reply payload is the 36 bytes that follow the 12-byte header, decoded as
					// _ECLOUD_FILE_INFO.
					byte[] dlfByte = new byte[36];
					System.arraycopy(rvbyte, 12, dlfByte, 0, 36);
					
					_ECLOUD_FILE_INFO ecloud_file_info1 = new _ECLOUD_FILE_INFO();
					JavaStruct.unpack(ecloud_file_info1, dlfByte, ByteOrder.LITTLE_ENDIAN);

					// The same round trip as in getDownloadFileInfo: the second copy holds the
					// decoded values that are copied out.
					byte[] dlfByte2 = JavaStruct.pack(ecloud_file_info1, ByteOrder.LITTLE_ENDIAN);
					_ECLOUD_FILE_INFO ecloud_file_info2 = new _ECLOUD_FILE_INFO();
					JavaStruct.unpack(ecloud_file_info2, dlfByte2, ByteOrder.LITTLE_ENDIAN);

					// 赋值给实体类
					ecloudfileinfo.setDwFileAttributes(ecloud_file_info2.dwFileAttributes);
					// The times and size are copied as raw decoded numbers, with no conversion to
					// Java date or time types.
					ecloudfileinfo.setFtCreationTime(ecloud_file_info2.ftCreationTime);
					ecloudfileinfo.setFtLastWriteTime(ecloud_file_info2.ftLastWriteTime);
					ecloudfileinfo.setFtLastAccessTime(ecloud_file_info2.ftLastAccessTime);
					ecloudfileinfo.setUllFileSize(ecloud_file_info2.ullFileSize);
				}
			}
			
		} catch (Exception ex) {
			// Null marks an exception, as distinct from an empty object after a non-success reply.
			ecloudfileinfo = null;
			ex.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return ecloudfileinfo;

	}
	
	/**
	 * 发送消息给接收用户
	 * 
	 * @param wszUserList
	 * @throws Exception
	 */

	public static int messagePrompt(String wszUserList) throws Exception {

		// Returns 1 on any caught failure, otherwise the server's sRetStatus.
		short retStatus = 1;
		DatagramSocket socket = null;
		try {

			int iSendSignature = 0x55665577;

			// Function code 0x66 (102). The only payload is a 16000-wide user list field, so the
			// datagram is 12 + 16000 = 16012 bytes, far larger than any other request here.
			short sMajorFunction = 0x66;

			int iRFSCommPacketSize = 16012;

			// Reply buffer of 1 << 14 = 16384 bytes, twice the 8192 used by the other methods,
			// although only the first 12 bytes are decoded.
			int iMaxRecvBufSize = (1 << 14);

			byte[] bytesToSend = new byte[iRFSCommPacketSize];

			_RFS_COMM_PACKET2 packet2 = new _RFS_COMM_PACKET2();
			packet2.iSignature = iSendSignature;
			packet2.sMajorFunction = sMajorFunction;

			byte[] pby = JavaStruct.pack(packet2, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(pby, 0, bytesToSend, 0, 12);

			RCP_MJ_NOTIFY_USERS ecloud_filedir_op = new RCP_MJ_NOTIFY_USERS();

			// The whole list goes into one fixed-width field; any separators inside wszUserList
			// come from the caller.
			ecloud_filedir_op.wszUserList = HelperComm.StringToByte(wszUserList, 16000);

			byte[] lg = JavaStruct.pack(ecloud_filedir_op, ByteOrder.LITTLE_ENDIAN);

			System.arraycopy(lg, 0, bytesToSend, 12, 16000);

			socket = new DatagramSocket();
			// Waits up to 5000 ms for the reply.
			socket.setSoTimeout(5000);
			DatagramPacket sendPacket = new DatagramPacket(bytesToSend, bytesToSend.length, InetAddress.getByName(serverIP), 7735);
			DatagramPacket receivePacket = new DatagramPacket(new byte[iMaxRecvBufSize], iMaxRecvBufSize);

			socket.send(sendPacket);
			socket.receive(receivePacket);

			_RFS_COMM_PACKET2 rcp = new _RFS_COMM_PACKET2();
			byte[] rvbyte = receivePacket.getData();
			byte[] bypk = new byte[12];

			if (rvbyte.length >= 12)
			{
				System.arraycopy(rvbyte, 0, bypk, 0, 12);
			}

			JavaStruct.unpack(rcp, bypk, ByteOrder.LITTLE_ENDIAN);

			byte[] ls = JavaStruct.pack(rcp, ByteOrder.LITTLE_ENDIAN);

			_RFS_COMM_PACKET2 lspack = new _RFS_COMM_PACKET2();

			JavaStruct.unpack(lspack, ls, ByteOrder.LITTLE_ENDIAN);

			retStatus = lspack.sRetStatus;

		} catch (Exception ex) {
			// Failures are printed and the method returns 1.
			ex.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return retStatus;

	}

}
