/*
 * Stand-in for the EDB backup client (the vendor's local backup agent, not served by any registry)
 * that DataBackupController reaches over SOAP through cn.com.tallelix.wsdl. It listens on config
 * "edbSoapUrl" (loopback), answers sendRemoteMessage for every CommandType_* the controller sends
 * from the state it keeps (backup server IP, storage disks taken from this machine's file system
 * roots, one backup task, backed-up packages, one running restore), and writes its log rows into
 * tblog with this machine's address as ClientPCName. A backup copies the entries under
 * options.DefaultResPath (all of them when full, the changed files and their folders when
 * incremental) into a folder per package, EDBBackup/<id>_<time> on the first backup storage; packages
 * past the task's ReserveCount are deleted. A restore copies the picked entries back under
 * options.DefaultResPath, one file per progress poll; each poll reports the share of files copied
 * so far (0 on the first). A refused command answers szResponseID -1 and logs an error row.
 * Start: java stubs.backupagent.BackupAgent (no arguments), or new BackupAgent().start()/stop().
 */
package stubs.backupagent;

import base.util.PropertiesTools;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import stubs.fileserver.FileServer;

public class BackupAgent {

	private static final Logger logger = Logger.getLogger(BackupAgent.class);
	private static final int CLIENT_ID = 1;

	private HttpServer server;
	private String serverIp = "";
	/** Backup stores by path, with their StorageID. */
	private final Map<String, Integer> storages = new LinkedHashMap<String, Integer>();
	private int taskId, eventType, periodValue, reserveCount, taskStatus;
	private String taskName = "", executeTime = "", taskEndTime = "";
	private double processRate;
	private final LinkedList<Pkg> packages = new LinkedList<Pkg>();
	private int nextHistoryId = 1;
	/** The running restore: its package, entries left to copy, files copied and files in all. */
	private Pkg restoring;
	private final LinkedList<String> restoreLeft = new LinkedList<String>();
	private int restoreCopied, restoreTotal;

	/** A backed-up package: entry paths relative to the source with '\' separators, folders ending in '\'; its copy. */
	private static class Pkg {
		int historyId, mode;
		long time;
		String begin;
		List<String> entries;
		Path dir;
	}

	public static void main(String[] args) throws Exception {
		new BackupAgent().start();
	}

	public synchronized void start() throws IOException {
		URL url = new URL(PropertiesTools.getConfigProperties("edbSoapUrl"));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath().isEmpty() ? "/" : url.getPath(), this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** One SOAP request; the default executor serves them one at a time. */
	private void handle(HttpExchange ex) throws IOException {
		String body;
		int status = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document d = f.newDocumentBuilder().parse(ex.getRequestBody());
			String cmd = text(d, "szCommand");
			String[] r = answer(cmd, text(d, "szParameters"));
			body = "<ns:sendRemoteMessageResponse><tagsoap xsi:type=\"ns:tagSoapMessageData\">" + el("szCommand", cmd)
					+ el("szParameters", r[0]) + el("szResponseID", r[1]) + "</tagsoap></ns:sendRemoteMessageResponse>";
		} catch (Exception e) {
			logger.error(e, e);
			status = 500;
			body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode>" + el("faultstring", String.valueOf(e))
					+ "</SOAP-ENV:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:ns=\"urn:SoapCommunication\">"
				+ "<SOAP-ENV:Body SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + body
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** szParameters and szResponseID of the reply to one command. */
	private String[] answer(String cmd, String p) throws Exception {
		String[] f = p.split("\\|", -1);
		switch (cmd) {
		case "CommandType_GetEDBServerIP":
			return ok(serverIp);
		case "CommandType_GetConnectStatus":
			return ok(connected() ? "Connected" : "Closed");
		case "CommandType_SaveEDBServerIP":
			if (!p.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
				return refuse("not an IPv4 address: " + p);
			}
			serverIp = p;
			return done(0, "backup server IP set to " + p + (connected() ? "" : ", not reachable"));
		case "CommandType_GetBackupStatus":
			return ok("TaskID=" + taskId + ",TaskName=" + taskName + ",EventType=" + eventType + ",PeriodValue="
					+ periodValue + ",ExecuteTime=" + executeTime + ",ReserveCount=" + reserveCount + ",TaskStatus="
					+ taskStatus + ",TaskEndTime=" + taskEndTime + ",ProcessRate=" + processRate);
		case "CommandType_SaveTaskInfo":
			return saveTask(items(p));
		case "CommandType_GetDiskList":
			StringBuilder disks = new StringBuilder();
			for (File root : File.listRoots()) {
				String path = root.getPath();
				disks.append("StorageID=").append(storages.getOrDefault(path, 0)).append(",StorageName=").append(path)
						.append(",StoragePath=").append(path).append(",StorageTotalSize=").append(root.getTotalSpace() >> 20)
						.append(",StorageAvailableSize=").append(root.getUsableSpace() >> 20).append(';');
			}
			return ok(disks.toString());
		case "CommandType_AddDiskToStorageList":
			Map<String, String> disk = items(p);
			String path = disk.get("StoragePath");
			if (!connected() || !serverIp.equals(disk.get("StorageIP"))) {
				return refuse("backup server " + disk.get("StorageIP") + " is not connected");
			}
			if (!Arrays.asList(File.listRoots()).contains(new File(String.valueOf(path)))) {
				return refuse("not a disk of this machine: " + path);
			}
			if (!storages.containsKey(path)) {
				storages.put(path, storages.size() + 1);
			}
			return done(0, "disk " + path + " is backup storage " + storages.get(path));
		case "CommandType_ControlTask":
			return "4".equals(f[0]) ? stopRestore(f) : backup(f[0]);
		case "CommandType_GetBackupedPackage":
			StringBuilder list = new StringBuilder();
			for (Pkg k : packages) {
				list.append(list.length() > 0 ? ";" : "").append("ClientID=").append(CLIENT_ID).append(",BackupHistoryID=")
						.append(k.historyId).append(",TaskBeginTime=").append(k.begin).append(",BackupMode=").append(k.mode);
			}
			return ok(list.toString());
		case "CommandType_GetRestoreFilesByDirectory":
			Pkg k = pkg(f);
			if (k == null || f.length < 3) {
				return refuse("no such backup: " + p);
			}
			StringBuilder files = new StringBuilder();
			for (int i = 0; i < k.entries.size(); i++) {
				String e = k.entries.get(i);
				String rest = e.startsWith(f[2]) ? e.substring(f[2].length()) : "";
				int cut = rest.indexOf('\\');
				if (!rest.isEmpty() && (cut < 0 || cut == rest.length() - 1)) {
					files.append(files.length() > 0 ? "||" : "").append(i + 1).append('|').append(e);
				}
			}
			return ok(files.toString());
		case "CommandType_RestoreTask":
			return restore(f);
		case "CommandType_GetRestoreTaskRunningProcessRate":
			if (restoring == null) {
				return ok("");
			}
			double rate = restoreLeft.isEmpty() ? 100 : 100.0 * restoreCopied / Math.max(1, restoreTotal);
			if (restoreLeft.isEmpty()) {
				log(1, 2, "restore of backup " + restoring.historyId + " finished: " + restoreCopied + " files");
				restoring = null;
			}
			while (!restoreLeft.isEmpty()) {
				if (copy(restoring.dir, source(), restoreLeft.removeFirst())) {
					restoreCopied++;
					break;
				}
			}
			return ok("ProcessRate=" + rate);
		default:
			return refuse("unknown command " + cmd);
		}
	}

	private String[] saveTask(Map<String, String> t) throws Exception {
		int id = num(t.get("TaskID")), event = num(t.get("EventType")), period = num(t.get("PeriodValue"));
		int keep = num(t.get("ReserveCount"));
		String time = String.valueOf(t.get("ExecuteTime"));
		if (id != taskId || (event != 1 && event != 2) || period < 1 || period > 7 || keep < 1
				|| !time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
			return refuse("task settings refused: " + t);
		}
		if (taskId == 0) {
			taskId = 1;
			taskName = "Task1";
		}
		eventType = event;
		periodValue = period;
		executeTime = time;
		reserveCount = keep;
		return done(0, "task " + taskName + (event == 1 ? " daily" : " weekly on day " + period) + " at " + time
				+ ", keeping " + keep);
	}

	/** Backs up now: 1 full, 2 incremental, 3 as the task does (full first, then incremental). */
	private String[] backup(String type) throws Exception {
		if (!type.matches("[123]") || !connected() || storages.isEmpty() || taskId == 0) {
			return refuse("backup " + type + " refused: needs a connected server, a storage disk and a task");
		}
		Path src = source();
		if (!Files.isDirectory(src)) {
			return refuse("backup source " + src + " is not a folder");
		}
		Pkg k = new Pkg();
		k.mode = "1".equals(type) || packages.isEmpty() ? 1 : 2;
		long since = k.mode == 1 ? 0 : packages.getLast().time;
		k.time = System.currentTimeMillis();
		k.begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(k.time));
		TreeSet<String> entries = new TreeSet<String>();
		try (Stream<Path> walk = Files.walk(src)) {
			for (Path e : (Iterable<Path>) walk::iterator) {
				if (!e.equals(src) && (Files.isDirectory(e) ? since == 0 : Files.getLastModifiedTime(e).toMillis() > since)) {
					for (Path a = e; !a.equals(src); a = a.getParent()) {
						entries.add(src.relativize(a).toString().replace('/', '\\') + (Files.isDirectory(a) ? "\\" : ""));
					}
				}
			}
		}
		k.entries = new ArrayList<String>(entries);
		k.historyId = nextHistoryId++;
		k.dir = Paths.get(storages.keySet().iterator().next(), "EDBBackup", k.historyId + "_" + k.time);
		Files.createDirectories(k.dir);
		for (String e : k.entries) {
			copy(src, k.dir, e);
		}
		packages.add(k);
		while (packages.size() > reserveCount) {
			try (Stream<Path> walk = Files.walk(packages.removeFirst().dir)) {
				walk.sorted(Comparator.reverseOrder()).forEach(e -> e.toFile().delete());
			}
		}
		taskEndTime = k.begin;
		processRate = 100;
		return done(1, (k.mode == 1 ? "full" : "incremental") + " backup " + k.historyId + " of " + src + ": "
				+ k.entries.size() + " entries");
	}

	/** Restores entries of a package: clientId|historyId|entry ids separated by commas (a folder brings its content). */
	private String[] restore(String[] f) throws Exception {
		Pkg k = pkg(f);
		if (k == null || f.length < 3 || restoring != null) {
			return refuse("restore refused: " + String.join("|", f));
		}
		Set<String> picked = new TreeSet<String>();
		for (String id : f[2].split(",")) {
			int i = num(id);
			if (i < 1 || i > k.entries.size()) {
				return refuse("no entry " + id + " in backup " + k.historyId);
			}
			String sel = k.entries.get(i - 1);
			for (String e : k.entries) {
				if (e.equals(sel) || sel.endsWith("\\") && e.startsWith(sel)) {
					picked.add(e);
				}
			}
		}
		restoring = k;
		restoreLeft.clear();
		restoreLeft.addAll(picked);
		restoreCopied = 0;
		restoreTotal = (int) picked.stream().filter(e -> !e.endsWith("\\")).count();
		return done(2, "restore of " + restoreTotal + " files from backup " + k.historyId + " started");
	}

	private String[] stopRestore(String[] f) throws Exception {
		if (restoring == null || restoring != pkg(Arrays.copyOfRange(f, 1, f.length))) {
			return refuse("no restore running for " + String.join("|", f));
		}
		restoring = null;
		return done(2, "restore stopped with " + restoreCopied + " of " + restoreTotal + " files copied");
	}

	/** The backup source, options.DefaultResPath. */
	private static Path source() throws Exception {
		List<Object[]> rows = FileServer.sql("select DefaultResPath from options limit 1");
		return Paths.get(rows.isEmpty() || rows.get(0)[0] == null ? "" : rows.get(0)[0].toString());
	}

	/** Copies entry e from folder from to folder to (a folder entry is made); true when a file was copied. */
	private boolean copy(Path from, Path to, String e) throws IOException {
		Path target = to.resolve(e.replace('\\', File.separatorChar));
		if (e.endsWith("\\")) {
			Files.createDirectories(target);
			return false;
		}
		Files.createDirectories(target.getParent());
		Files.copy(from.resolve(e.replace('\\', File.separatorChar)), target, StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES);
		return true;
	}

	/** The package named by clientId|historyId, or null. */
	private Pkg pkg(String[] f) {
		for (Pkg k : packages) {
			if (f.length > 1 && num(f[0]) == CLIENT_ID && num(f[1]) == k.historyId) {
				return k;
			}
		}
		return null;
	}

	/** The backup server counts as connected when its IP is an address of this machine. */
	private boolean connected() throws IOException {
		if (serverIp.isEmpty()) {
			return false;
		}
		InetAddress a = InetAddress.getByName(serverIp);
		return a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
	}

	private static String[] ok(String parameters) {
		return new String[] { parameters, "0" };
	}

	private String[] done(int event, String text) throws Exception {
		log(1, event, text);
		return ok("");
	}

	private String[] refuse(String text) throws Exception {
		log(3, 0, text);
		return new String[] { "", "-1" };
	}

	/** One tblog row: LogType 1 info / 3 error, EventType 0 setting / 1 backup / 2 restore. */
	private void log(int type, int event, String text) throws Exception {
		FileServer.sql("insert into tblog (LogTime, LogDescription, LogType, LogSource, EventType, UserID, ClientID, ClientPCName,"
				+ " IsRead) values (?,?,?,1,?,0,?,?,0)", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				text, type, event, CLIENT_ID, InetAddress.getLocalHost().getHostAddress());
	}

	/** "Key=value,Key=value[;]" as a map. */
	private static Map<String, String> items(String p) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : p.replaceAll(";$", "").split(",")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(kv.substring(0, eq), kv.substring(eq + 1));
			}
		}
		return m;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String text(Document d, String name) {
		Node n = d.getElementsByTagNameNS("*", name).item(0);
		return n == null ? "" : n.getTextContent();
	}

	private static String el(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}
