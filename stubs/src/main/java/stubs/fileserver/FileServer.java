/*
 * Stand-in for the RFS cloud-disk file server (the vendor's "rfsserver" service, not served by any
 * registry) that the web console reaches over UDP through base.OperUdpReceive, LGUdpReceive,
 * GetDirUdpReceive and UdpReceive. It listens on config "serverip" port 7735, answers every
 * function code those classes send with the same 12-byte little-endian header, and does the work
 * on the storage folder options.DefaultResPath (UserRes/<login>, GroupRes/<team>, PubRes/<name>,
 * FileHistory, webclient/<login>; 用户共享/<owner>/<folder> from the share rows naming the user or its
 * team) and on the database named by the jdbc.* config keys (users, passwords, granted resources,
 * shares; each login is written to the file-client log USERLOG). Encrypted files carry the 512-byte header of base.util.PoUtil
 * followed by the body XOR-ed with a fixed key. It never touches licence data.
 * Start: java stubs.fileserver.FileServer (no arguments), or new FileServer().start()/stop().
 */
package stubs.fileserver;

import base.HelperComm;
import base.util.PoUtil;
import base.util.PropertiesTools;

import java.io.*;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.*;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;

public class FileServer {

	private static final Logger logger = Logger.getLogger(FileServer.class);
	private static final int SIG = 0x55665577, MAX_PAYLOAD = 32756;
	private static final ByteOrder LE = ByteOrder.LITTLE_ENDIAN;
	private static final Charset UTF16 = Charset.forName("UTF-16LE");
	private static final byte[] KEY = "RFS-stand-in-key".getBytes();
	private static final String MY = "我的数据", SHARED = "用户共享";
	private static final String ROOT_COLS = "select r.ResName,r.ResType,r.ResOwner,r.SpaceLimit,r.SpaceUnit,r.Encrypt,";

	private DatagramSocket socket;
	private Thread thread;
	/** Logged-in sessions as "user\0sessionId" (all state is used by the serving thread only). */
	private final Set<String> sessions = new HashSet<String>();
	/** Listing chunks not yet sent, by "user\0path", with the time they were made. */
	private final Map<String, Object[]> cursors = new HashMap<String, Object[]>();

	/** A status the request ends with. */
	private static class Fail extends Exception {
		final int code;
		Fail(int code) {
			this.code = code;
		}
	}

	/** A root item of a user: local folder, type 1..5, access bits (0x08 = encrypted), limit. */
	private static class Root {
		File dir;
		int type, access;
		long limit;
	}

	public static void main(String[] args) throws Exception {
		FileServer server = new FileServer();
		server.start();
		server.thread.join();
	}

	public synchronized void start() throws IOException {
		socket = new DatagramSocket(7735, InetAddress.getByName(PropertiesTools.getConfigProperties("serverip")));
		thread = new Thread(this::serve, "file-server");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
		}
	}

	private void serve() {
		DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
		while (!socket.isClosed()) {
			try {
				p.setLength(65536);
				socket.receive(p);
				ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(LE);
				if (p.getLength() < 12 || in.getInt(0) != SIG) {
					continue;
				}
				short fn = in.getShort(4);
				ByteBuffer out = ByteBuffer.allocate(12 + MAX_PAYLOAD).order(LE);
				out.position(12);
				int status;
				try {
					status = handle(fn, in, out);
				} catch (Fail f) {
					status = f.code;
				} catch (Exception e) {
					logger.error("function " + fn, e);
					status = 1;
				}
				int payload = out.position() - 12;
				out.putInt(0, SIG).putShort(4, fn).putShort(6, (short) status).putInt(8, fn == 14 ? payload / 138 : payload);
				socket.send(new DatagramPacket(out.array(), out.position(), p.getSocketAddress()));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					logger.error(e, e);
				}
			}
		}
	}

	private int handle(short fn, ByteBuffer in, ByteBuffer out) throws Exception {
		String user = fn == 7 ? str(in, 16, 128) : fn == 9 || fn == 98 ? "" : str(in, 12, 128);
		boolean noFiles = fn == 9 || fn == 98 || fn == 0x60 || fn == 15 || fn == 27 || fn == 0x66 || fn == 0x51 || fn == 0x52;
		Object[] opt = noFiles ? null : sql("select DefaultResPath,IfHistoryVer,IP,port from options limit 1").get(0);
		File base = opt == null ? null : new File((String) opt[0]).getCanonicalFile();
		int history = opt == null ? 0 : num(opt[1]);
		switch (fn) {
		case 14: // login: _ECLOUD_USER_LOGIN, reply root items
			return login(user, in, out, base, opt);
		case 15: // logout: _ECLOUD_USER_SESSION
			sessions.remove(user + "\0" + in.getInt(140));
			return 0;
		case 0x60: // heartbeat
			return sessions.contains(user + "\0" + in.getInt(140)) ? 0 : 1168;
		case 98: // transfer limits: none kept
		case 27: // download complete report
		case 0x66: // notify users: no desktop clients to notify
			return 0;
		case 9: // password for the directory server: reversible transform of _ENCRYPT_DATA_INFO
			for (int i = 0; i < 256; i++) {
				out.put((byte) (in.get(12 + i) ^ KEY[i % KEY.length]));
			}
			out.putInt(in.getInt(268));
			return 0;
		case 17: // list a folder (chunked)
			return list(user, str(in, 140, 512), out, base);
		case 18: { // new folder
			File f = resolve(user, str(in, 140, 512), 2, base);
			if (f.exists()) {
				return 183;
			}
			return f.getParentFile().isDirectory() && f.mkdir() ? 0 : 3;
		}
		case 19: { // delete file or folder
			String path = str(in, 140, 512);
			File f = resolve(user, path, 4, base);
			if (!path.replace('\\', '/').replaceAll("^/+|/+$", "").contains("/")) {
				return 5; // a root item itself
			}
			if (!f.exists()) {
				return 3;
			}
			delete(f);
			account(user, path, base);
			return 0;
		}
		case 20: { // rename: _ECLOUD_FILEDIR_RENAME old at +128, new at +640
			File from = resolve(user, str(in, 140, 512), 2, base), to = resolve(user, str(in, 652, 512), 2, base);
			if (!from.exists() || !to.getParentFile().isDirectory()) {
				return 3;
			}
			if (to.exists()) {
				return 183;
			}
			Files.move(from.toPath(), to.toPath());
			return 0;
		}
		case 25: { // upload: move the web temp file to the cloud path, keeping a history version
			File to = resolve(user, str(in, 140, 512), 2, base), from = local(str(in, 652, 512), base);
			if (!from.isFile() || !to.getParentFile().isDirectory()) {
				return 3;
			}
			if (to.isDirectory()) {
				return 183;
			}
			if (to.isFile()) {
				keepVersion(to, base, history);
			}
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			long ft = in.getLong(1164); // ftLastWriteTime, the write time to keep; 0 = now
			to.setLastModified(ft != 0 ? ft / 10000 - 11644473600000L : System.currentTimeMillis());
			account(user, str(in, 140, 512), base);
			return 0;
		}
		case 7: // encrypt: _ENCRYPT_FILE_INFO (int iDirType first)
			return crypt(local(str(in, 144, 512), base), local(str(in, 656, 512), base), true);
		case 6: // decrypt: _DECRYPT_FILE_INFO
		case 0x53: // decrypt by path (UdpReceive.isEnteyFileByUdp)
			return crypt(local(str(in, 140, 512), base), local(str(in, 652, 512), base), false);
		case 26: { // download info: local path and whether it is encrypted
			File f = resolve(user, str(in, 140, 512), 1, base);
			if (!f.isFile()) {
				return 3;
			}
			out.put(Arrays.copyOf(f.getPath().getBytes(UTF16), 598)).putShort((short) 0);
			out.putInt(PoUtil.IsRichECloudEncryFile(f.getPath()) ? 1 : 0);
			return 0;
		}
		case 0x65: { // file info of a local or cloud path
			String path = str(in, 140, 512);
			File f = new File(path).getCanonicalPath().startsWith(base.getPath() + File.separator) ? local(path, base)
					: resolve(user, path, 1, base);
			if (!f.exists()) {
				return 3;
			}
			long[] info = info(f);
			BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
			out.putInt(f.isDirectory() ? 0x10 : 0x20).putLong(ft(a.creationTime().toMillis()))
					.putLong(ft(a.lastAccessTime().toMillis())).putLong(info[1]).putLong(info[0]);
			return 0;
		}
		case 0x40: { // restore a history version over the cloud file
			File to = resolve(user, str(in, 140, 512), 2, base), from = local(str(in, 652, 512), base);
			if (!from.isFile() || !to.getParentFile().isDirectory()) {
				return 3;
			}
			File tmp = new File(to.getPath() + ".restoring");
			Files.copy(from.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			if (to.isFile()) {
				keepVersion(to, base, history);
			}
			Files.move(tmp.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			account(user, str(in, 140, 512), base);
			return 0;
		}
		case 0x30: { // recycle-bin restore: move a local file back to its cloud path
			File to = resolve(user, str(in, 140, 512), 2, base), from = local(str(in, 652, 512), base);
			if (!from.exists()) {
				return 3;
			}
			if (to.exists()) {
				return 183;
			}
			to.getParentFile().mkdirs();
			Files.move(from.toPath(), to.toPath());
			return 0;
		}
		case 16: { // change password: _ECLOUD_CHANGE_PWD
			byte[] md5 = new byte[16];
			in.position(140);
			in.get(md5);
			List<Object[]> rows = sql("select PASSWORD from user where LoginName=?", user);
			if (rows.isEmpty() || !HelperComm.bytesToHexString(md5).equalsIgnoreCase((String) rows.get(0)[0])) {
				return 24519;
			}
			in.get(md5);
			sql("update user set PASSWORD=? where LoginName=?", HelperComm.bytesToHexString(md5).toUpperCase(), user);
			return 0;
		}
		case 0x50: // user added or changed: make the personal folder
			new File(base, "UserRes" + File.separator + user).mkdirs();
			return 0;
		case 0x51: // user deleted: drop its sessions and listings
			dropUser(user);
			return 0;
		case 0x52: // restart: this service (sessions and listings are lost), or the web container, which the host restarts
			if ("tomcat".equals(user) || "RichTomcat6".equals(user)) {
				return 0;
			}
			if (!"rfsserver".equals(user)) {
				return 1060;
			}
			sessions.clear();
			cursors.clear();
			return 0;
		default:
			return 1;
		}
	}

	private int login(String user, ByteBuffer in, ByteBuffer out, File base, Object[] opt) throws Exception {
		List<Object[]> rows = sql("select PASSWORD,IsLDAP,user_dn from user where LoginName=? and COALESCE(isStop,0)=0", user);
		if (rows.isEmpty()) {
			return 1326;
		}
		Object[] u = rows.get(0);
		boolean ok;
		if (num(u[1]) == 2) { // directory account: bind with the password sent through function 9
			byte[] pwd = new byte[Math.max(0, Math.min(256, in.getInt(420)))];
			for (int i = 0; i < pwd.length; i++) {
				pwd[i] = (byte) (in.get(164 + i) ^ KEY[i % KEY.length]);
			}
			ok = ldapBind((String) u[2], str(ByteBuffer.wrap(pwd), 0, pwd.length), opt);
		} else {
			byte[] md5 = new byte[16];
			in.position(140);
			in.get(md5);
			ok = u[0] != null && HelperComm.bytesToHexString(md5).equalsIgnoreCase((String) u[0]);
		}
		if (!ok) {
			return 1326;
		}
		sessions.add(user + "\0" + in.getInt(160));
		int ip = in.getInt(156); // the client login goes to the file-client log (operation 1)
		sql("insert into userlog (LoginName, LoginNamePY, Time, Operation, IpAddr) select LoginName, PinYin, now(), 1, ? from user where LoginName=?",
				(ip >>> 24) + "." + (ip >> 16 & 255) + "." + (ip >> 8 & 255) + "." + (ip & 255), user);
		Map<String, Root> roots = roots(user, base);
		int n = 0;
		for (Map.Entry<String, Root> e : roots.entrySet()) {
			e.getValue().dir.mkdirs();
			if (n++ < 59) {
				out.put(HelperComm.StringToByte(e.getKey(), 128)).putLong(e.getValue().limit).put((byte) e.getValue().type).put((byte) e.getValue().access);
			}
		}
		return 0;
	}

	private boolean ldapBind(String dn, String pwd, Object[] opt) {
		if (dn == null || dn.isEmpty() || pwd.isEmpty()) {
			return false;
		}
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + opt[2] + ":" + opt[3]);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, dn);
		env.put(Context.SECURITY_CREDENTIALS, pwd);
		try {
			new InitialDirContext(env).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The root items of a user from the database: 我的数据, granted team and public resources. */
	private Map<String, Root> roots(String user, File base) throws Exception {
		Map<String, Root> roots = new LinkedHashMap<String, Root>();
		List<Object[]> u = sql("select UserID from user where LoginName=?", user);
		if (u.isEmpty()) {
			return roots;
		}
		int uid = num(u.get(0)[0]);
		Root my = new Root();
		my.dir = new File(base, "UserRes" + File.separator + user);
		my.type = 1;
		my.access = 7;
		roots.put(MY, my);
		List<Object[]> rows = sql(ROOT_COLS + "m.Permission from resource r join userresmap m on m.ResourceID=r.ResourceID where m.UserID=?"
				+ " union all " + ROOT_COLS + "t.Permission from resource r join teamresmap t on t.ResourceID=r.ResourceID"
				+ " join userteammap ut on ut.TeamID=t.TeamID where ut.UserID=?"
				+ " union all " + ROOT_COLS + "7 from resource r where r.ResType=2 and r.ResOwner=?", uid, uid, uid);
		for (Object[] r : rows) {
			int resType = num(r[1]);
			if (resType == 2 && num(r[2]) != uid) {
				continue;
			}
			String name = resType == 2 ? MY : (String) r[0];
			Root root = roots.get(name);
			if (root == null) {
				root = new Root();
				root.type = resType == 1 ? 2 : 5;
				root.dir = new File(base, (resType == 1 ? "GroupRes" : "PubRes") + File.separator + name);
				roots.put(name, root);
			}
			root.access |= num(r[6]) & 7 | (num(r[5]) != 0 ? 8 : 0);
			root.limit = num(r[3]) * ("M".equalsIgnoreCase((String) r[4]) ? 1L << 20 : 1L << 30);
		}
		if (!shares(user).isEmpty()) {
			Root s = new Root();
			s.dir = new File(base, "UserRes");
			s.type = 3;
			s.access = 1;
			roots.put(SHARED, s);
		}
		return roots;
	}

	/** Share rows (owner, directory with "\\", privilege) granted to the user or to one of its teams. */
	private List<Object[]> shares(String user) throws SQLException {
		return sql("select OWNER,DIRECTORY,privilege from share where OWNER<>? and (target=? or target in (select t.TeamName from team t"
				+ " join userteammap ut on ut.TeamID=t.TeamID join user u on u.UserID=ut.UserID where u.LoginName=?))", user, user, user);
	}

	private static String[] parts(String path) {
		return path.replace('\\', '/').replaceAll("^/+|/+$", "").split("/+");
	}

	/** The local file of a cloud path "/root/a/b" when the user's rights on the root hold all of need (1 read, 2 write, 4 delete). */
	private File resolve(String user, String path, int need, File base) throws Exception {
		String[] parts = parts(path);
		Root root = roots(user, base).get(parts[0]);
		int first = 1;
		if (root != null && root.type == 3 && parts.length > 2) { // 用户共享/<owner>/<shared folder>/...
			root = null;
			first = 3;
			for (Object[] s : shares(user)) {
				String dir = ((String) s[1]).replace('\\', '/');
				if (parts[1].equalsIgnoreCase((String) s[0]) && parts[2].equals(new File(dir).getName())) {
					root = new Root();
					root.dir = new File(base, "UserRes/" + s[0] + "/" + dir);
					root.access = num(s[2]) == 1 ? 1 : num(s[2]) == 2 ? 2 : 7;
				}
			}
		}
		if (root == null) {
			throw new Fail(3);
		}
		if ((root.access & need) != need) {
			throw new Fail(5);
		}
		File f = root.dir;
		for (int i = first; i < parts.length; i++) {
			if (parts[i].equals("..") || parts[i].equals(".")) {
				throw new Fail(5);
			}
			f = new File(f, parts[i]);
		}
		return f;
	}

	/** Stores the bytes now held under the root of a cloud path as its resource's SpaceUsed (the web quota checks read it). */
	private void account(String user, String path, File base) throws Exception {
		String[] p = parts(path);
		if (p[0].equals(SHARED) && p.length > 1) { // a shared folder: its owner's space
			user = p[1];
			p[0] = MY;
		}
		String name = p[0];
		Root root = roots(user, base).get(name);
		long used;
		try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(root.dir.toPath())) {
			used = all.filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
		}
		if (root.type == 1) {
			sql("update resource set SpaceUsed=? where ResType=2 and ResOwner=(select UserID from user where LoginName=?)", used, user);
		} else {
			sql("update resource set SpaceUsed=? where ResName=? and ResType<>2", used, name);
		}
	}

	/** An absolute local path, which must lie inside the storage folder. */
	private File local(String path, File base) throws Exception {
		File f = new File(path).getCanonicalFile();
		if (!f.getPath().startsWith(base.getPath() + File.separator)) {
			throw new Fail(5);
		}
		return f;
	}

	private int list(String user, String path, ByteBuffer out, File base) throws Exception {
		String key = user + "\0" + path;
		Object[] c = cursors.remove(key);
		@SuppressWarnings("unchecked")
		LinkedList<byte[]> chunks = c != null && System.currentTimeMillis() - (Long) c[0] < 10000 ? (LinkedList<byte[]>) c[1] : null;
		if (chunks == null) {
			chunks = new LinkedList<byte[]>();
			ByteArrayOutputStream chunk = new ByteArrayOutputStream();
			Map<String, File> items = new TreeMap<String, File>();
			if (path.replaceAll("[/\\\\]", "").isEmpty()) {
				for (Map.Entry<String, Root> e : roots(user, base).entrySet()) {
					e.getValue().dir.mkdirs();
					items.put(e.getKey(), e.getValue().dir);
				}
			} else if (parts(path)[0].equals(SHARED) && parts(path).length < 3) { // owners, then their shared folders
				String[] p = parts(path);
				for (Object[] s : shares(user)) {
					File o = new File(base, "UserRes/" + s[0]), d = new File(o, ((String) s[1]).replace('\\', '/'));
					if (p.length == 1) {
						items.put((String) s[0], o);
					} else if (p[1].equalsIgnoreCase((String) s[0]) && d.exists()) {
						items.put(d.getName(), d);
					}
				}
			} else {
				File dir = resolve(user, path, 0, base);
				if (!dir.isDirectory()) {
					return 3;
				}
				for (File f : dir.listFiles()) {
					items.put(f.getName(), f);
				}
			}
			for (Map.Entry<String, File> e : items.entrySet()) {
				byte[] entry = entry(e.getKey(), e.getValue());
				if (chunk.size() + entry.length > MAX_PAYLOAD) {
					chunks.add(chunk.toByteArray());
					chunk.reset();
				}
				chunk.write(entry);
			}
			chunks.add(chunk.toByteArray());
		}
		out.put(chunks.removeFirst());
		if (chunks.isEmpty()) {
			return 18;
		}
		cursors.put(key, new Object[] { System.currentTimeMillis(), chunks });
		return 0;
	}

	/** One _ECLOUD_DIR_DATA entry followed by its UTF-16LE name. */
	private byte[] entry(String name, File f) throws IOException {
		byte[] n = name.getBytes(UTF16);
		BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
		long[] info = info(f);
		ByteBuffer b = ByteBuffer.allocate(42 + n.length).order(LE);
		b.putInt(f.isDirectory() ? 0x10 : 0x20).putLong(ft(a.creationTime().toMillis())).putLong(ft(a.lastAccessTime().toMillis()))
				.putLong(info[1]).putLong(f.isDirectory() ? 0 : info[0]).putInt(n.length).putShort((short) 0).put(n);
		return b.array();
	}

	/** Size and FILETIME of the plain content: from the header for an encrypted file. */
	private long[] info(File f) throws IOException {
		if (PoUtil.IsRichECloudEncryFile(f.getPath())) {
			byte[] h = new byte[24];
			try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
				in.readFully(h);
			}
			ByteBuffer b = ByteBuffer.wrap(h).order(LE);
			return new long[] { b.getLong(8), b.getLong(16) };
		}
		return new long[] { f.length(), ft(f.lastModified()) };
	}

	/** Encrypts src into dest (PoUtil header + XOR body) or decrypts it back. */
	private int crypt(File src, File dest, boolean encrypt) throws IOException {
		if (!src.isFile() || !encrypt && !PoUtil.IsRichECloudEncryFile(src.getPath())) {
			return encrypt ? 3 : 13;
		}
		long[] info = info(src);
		try (InputStream in = new BufferedInputStream(new FileInputStream(src));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(dest))) {
			if (encrypt) {
				ByteBuffer h = ByteBuffer.allocate(PoUtil.ENCRYPT_HEADER_SIZE).order(LE);
				h.put(PoUtil.ENCRYPT_MAGIC.getBytes()).putLong(info[0]).putLong(info[1]);
				out.write(h.array());
			} else {
				new DataInputStream(in).readFully(new byte[PoUtil.ENCRYPT_HEADER_SIZE]);
			}
			byte[] buf = new byte[8192];
			long pos = 0;
			for (int len; (len = in.read(buf)) > 0; pos += len) {
				for (int i = 0; i < len; i++) {
					buf[i] ^= KEY[(int) ((pos + i) % KEY.length)];
				}
				out.write(buf, 0, len);
			}
		}
		if (!encrypt) {
			dest.setLastModified(info[1] / 10000 - 11644473600000L);
		}
		return 0;
	}

	/** Copies the file into FileHistory/opt/datastore/<path under the storage folder>/ and keeps the newest versions only. */
	private void keepVersion(File f, File base, int versions) throws IOException {
		if (versions <= 0) {
			return;
		}
		File dir = new File(base, "FileHistory/opt/datastore" + f.getPath().substring(base.getPath().length()));
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date()) + "_" + f.getName();
		Files.copy(f.toPath(), new File(dir, name).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		File[] all = dir.listFiles();
		Arrays.sort(all, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		for (int i = versions; i < all.length; i++) {
			all[i].delete();
		}
	}

	private void dropUser(String user) {
		sessions.removeIf(k -> k.startsWith(user + "\0"));
		cursors.keySet().removeIf(k -> k.startsWith(user + "\0"));
	}

	private static void delete(File f) throws IOException {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		Files.delete(f.toPath());
	}

	private static long ft(long millis) {
		return (millis + 11644473600000L) * 10000;
	}

	private static String str(ByteBuffer in, int off, int width) {
		String s = new String(in.array(), in.arrayOffset() + off, width, UTF16);
		int end = s.indexOf('\0');
		return end < 0 ? s : s.substring(0, end);
	}

	private static int num(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	/** Runs one statement with ? parameters; the rows of a query. */
	public static List<Object[]> sql(String sql, Object... args) throws SQLException {
		try (Connection c = DriverManager.getConnection(PropertiesTools.getConfigProperties("jdbc.url"),
				PropertiesTools.getConfigProperties("jdbc.username"), PropertiesTools.getConfigProperties("jdbc.password"));
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			if (ps.execute()) {
				ResultSet rs = ps.getResultSet();
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}
}
