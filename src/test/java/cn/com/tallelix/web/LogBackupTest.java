package cn.com.tallelix.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import cn.com.tallelix.po.BackupFileList;
import cn.com.tallelix.po.DataBackup;
import cn.com.tallelix.po.DataBackupLog;
import cn.com.tallelix.po.ManLog;
import cn.com.tallelix.po.UserLog;
import stubs.backupagent.BackupAgent;

public class LogBackupTest extends WebTestBase {
	private static BackupAgent agent;
	@Autowired
	private JdbcTemplate jt;

	/**
	 * Today's date as yyyy-MM-dd, the form the list filters take; its first seven characters
	 * (yyyy-MM) are the month that the export pages expect.
	 */
	private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * The first filesystem root, for example "/" on Unix, serves as the storage path and is also
	 * expected back in the backup-to list.
	 */
	private final String root = File.listRoots()[0].getPath();

	@BeforeClass
	public static void startAgent() throws Exception {
		agent = new BackupAgent();
		agent.start();
	}

	@AfterClass
	public static void stopAgent() {
		agent.stop();
	}

	private String txt(MockHttpSession s, String url, String... kv) throws Exception {
		// The body bytes are decoded as GBK, so the Chinese headers and details compared below
		// match only if the server wrote them in that charset.
		return new String(req(s, url, kv).getResponse().getContentAsByteArray(), "GBK");
	}

	private int count(String sql, Object... args) {
		// count(*) always yields exactly one row, which queryForObject requires.
		return jt.queryForObject(sql, Integer.class, args);
	}

	/** Backup server on this machine, its root disk as storage, the page refilled. */
	private DataBackup ready(MockHttpSession s) throws Exception {
		// "0" is the answer the save endpoints give on success; the info page is viewed between
		// the two saves and again after them, and the model from that last view is returned.
		assertEquals("0", txt(s, "/dataBackup/saveBackupServerIP", "dataBackup.backupServerIp", "127.0.0.1"));
		view(s, "/dataBackup/getdataBackupInfo");
		assertEquals("0", txt(s, "/dataBackup/saveStorage", "storageList.storagePath", root,
				"storageList.storageTotalSize", "100", "storageList.storageAvailableSize", "50"));
		return (DataBackup) view(s, "/dataBackup/getdataBackupInfo").getRequest().getAttribute("dataBackup");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void manLogListsAspectRowsByTimeKeywordAndMenu() throws Exception {
		MockHttpSession s = admin();
		// The filtered list below expects a row logged today for admin under menu 140, made by the
		// calls of this session so far.
		assertEquals("1", txt(s, "/manLog/delManLog", "delType", "4"));
		List<ManLog> l = (List<ManLog>) view(s, "/manLog/ajaxList", "startTm", day, "endTm", day, "keyWord", "admin",
				"logMenuList", "140").getRequest().getAttribute("manLogList");
		assertFalse(l.isEmpty());
		assertEquals("admin", l.get(0).getLoginName());
		assertEquals(Integer.valueOf(140), l.get(0).getMenuId());
		// A month long past must give an empty list, which shows that the date filter is applied.
		l = (List<ManLog>) view(s, "/manLog/ajaxList", "startTm", "2000-01-01", "endTm", "2000-01-31")
				.getRequest().getAttribute("manLogList");
		assertTrue(l.isEmpty());
		String menus = txt(s, "/manLog/getMenuList");
		// The menu JSON must carry the logMenuList key and the option values -3 and 140.
		assertTrue(menus, menus.contains("\"logMenuList\"") && menus.contains("\"-3\"") && menus.contains("\"140\""));
	}

	@Test
	public void manLogExportsAMonthAndDeletesOlderAndAll() throws Exception {
		MockHttpSession s = admin();
		// One row dated now and one dated 13 months back, so the two kinds of delete can be told
		// apart.
		jt.update("insert into manlog (LoginName, Time, Memo, Detail, MenuID) values ('lbt_new', now(), 'm', 'lbt detail', 0)");
		jt.update("insert into manlog (LoginName, Time, MenuID) values ('lbt_old', now() - interval 13 month, 0)");
		assertEquals(day.substring(0, 7), view(s, "/manLog/downLoadManLogPage").getRequest().getAttribute("currentDate"));
		String csv = txt(s, "/manLog/downloadLog", "startTm", day.substring(0, 7));
		assertTrue(csv, csv.startsWith("登录用户") && csv.contains("lbt_new,") && csv.contains(",m,lbt detail"));
		view(s, "/manLog/delManLogPage");
		// With no delType the 13-month-old row survives (count stays 1), while delType 4 below
		// removes it and keeps today's row.
		assertEquals("1", txt(s, "/manLog/delManLog"));
		assertEquals(1, count("select count(*) from manlog where LoginName='lbt_old'"));
		assertEquals("1", txt(s, "/manLog/delManLog", "delType", "4"));
		assertEquals(0, count("select count(*) from manlog where LoginName='lbt_old'"));
		assertEquals(1, count("select count(*) from manlog where LoginName='lbt_new'"));
		assertEquals("1", txt(s, "/manLog/delAllLogs"));
		// After clearing, exactly one row is left: the entry recording the clearing itself.
		assertEquals(1, count("select count(*) from manlog"));
		assertEquals(1, count("select count(*) from manlog where Detail='清空全部管理员日志'"));
	}

	@Test
	public void logExportsQuoteFieldsHoldingACommaOrLineBreak() throws Exception {
		MockHttpSession s = admin();
		String month = day.substring(0, 7);
		// The memo holds a comma and the detail holds a line break and quotes; the export must
		// wrap such a field in quotes and double the inner quotes, so x\nsaid "y" becomes "x\nsaid
		// ""y""", with each record ending in \r\n.
		jt.update("insert into manlog (LoginName, Time, Memo, Detail, MenuID) values ('lbt_q', now(), 'a, b', ?, 0)", "x\nsaid \"y\"");
		jt.update("insert into userlog (LoginName, Time, Operation, FilePath) values ('lbt_q', now(), 4, '/a,b.txt')");
		jt.update("insert into tblog (LogTime, LogDescription, LogType) values (now(), 'lbt 2 files, 0 failed', 1)");
		// The finally block removes the marker rows even when an assertion fails, so the counts
		// checked in other tests are not thrown off.
		try {
			assertTrue(txt(s, "/manLog/downloadLog", "startTm", month).contains(",\"a, b\",\"x\nsaid \"\"y\"\"\"\r\n"));
			assertTrue(txt(s, "/userLog/downloadLog", "startTm", month).contains(",\"/a,b.txt\"\r\n"));
			assertTrue(txt(s, "/dataBackup/downloadLog", "startTm", month).contains(",\"lbt 2 files, 0 failed\"\r\n"));
		} finally {
			jt.update("delete from manlog where LoginName='lbt_q'");
			jt.update("delete from userlog where LoginName='lbt_q'");
			jt.update("delete from tblog where LogDescription like 'lbt 2%'");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void userLogShowsLogoutAndExportsDeletes() throws Exception {
		MockHttpSession s = admin();
		// Logging out first gives the user log an entry for admin today, and the following
		// admin-log page must still render.
		req(s, "/system/logout");
		assertView(req(s, "/adminlog/ajaxList"));
		List<UserLog> l = (List<UserLog>) view(s, "/userLog/ajaxList", "startTm", day, "endTm", day, "userName",
				"admin", "selectOperationOption", "4").getRequest().getAttribute("userLogList");
		assertFalse(l.isEmpty());
		// Filtering on operation 4 returns rows whose operation is 4.
		assertEquals(Integer.valueOf(4), l.get(0).getOperation());
		assertEquals(day.substring(0, 7), view(s, "/userLog/downLoadUserLogPage").getRequest().getAttribute("currentDate"));
		String csv = txt(s, "/userLog/downloadLog", "startTm", day.substring(0, 7));
		// The export shows admin rows dated today, including the logout text and a login from
		// client address 127.0.0.1.
		assertTrue(csv, csv.contains("admin," + day) && csv.contains(",退出系统,") && csv.contains(",登录系统,127.0.0.1"));
		// A row 4 months old, which delType 2 is expected to remove.
		jt.update("insert into userlog (LoginName, Time, Operation) values ('lbt_old', now() - interval 4 month, 3)");
		view(s, "/userLog/delUserLogPage");
		assertEquals("1", txt(s, "/userLog/delUserLog", "delType", "2"));
		assertEquals(0, count("select count(*) from userlog where LoginName='lbt_old'"));
		assertEquals("1", txt(s, "/userLog/delAllLogs"));
		// Unlike the manager log, the user log is left empty after clearing; the clearing is
		// recorded in manlog instead.
		assertEquals(0, count("select count(*) from userlog"));
		assertEquals(1, count("select count(*) from manlog where Detail='清空全部用户日志'"));
	}

	@Test
	public void backupServerStorageAndSchedule() throws Exception {
		MockHttpSession s = admin();
		DataBackup b = ready(s);
		// After ready the agent reports Connected and a backup task with a positive id exists.
		assertEquals("Connected", b.getConnectStatus());
		assertTrue(b.getTaskList().getTaskID() > 0);
		assertEquals("127.0.0.1", view(s, "/dataBackup/setBackupServerIPFwd").getRequest().getAttribute("dataBackupServerIP"));
		view(s, "/dataBackup/setBackupStorageFwd");
		assertTrue(txt(s, "/dataBackup/getDiskList").contains("\"storageList.storagePath\""));
		MvcResult r = view(s, "/dataBackup/getdataBackupInfo");
		// Backup is enabled once both the server and the storage are set.
		assertEquals(false, r.getRequest().getAttribute("disabledBackup"));
		view(s, "/dataBackup/setBackupPeriodFwd");
		// eventType 2 with periodValue 3 must read back as 星期三, and 02:30 must come back as the
		// selected entries of the hour and minute drop-downs.
		assertEquals("0", txt(s, "/dataBackup/saveBackupPeriod", "taskList.eventType", "2", "taskList.periodValue", "3",
				"taskList.executeTime", "02:30", "taskList.reserveCount", "3"));
		r = view(s, "/dataBackup/getdataBackupInfo");
		assertEquals("星期三", r.getRequest().getAttribute("periodValue"));
		assertTrue(txt(s, "/dataBackup/getHourList", "dropid", "weekHour").contains("\"selected\":\"02\""));
		assertTrue(txt(s, "/dataBackup/getMinuteList", "dropid", "weekMinute").contains("\"selected\":\"30\""));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void backupThenBrowseRestoreAndStop() throws Exception {
		MockHttpSession s = admin();
		ready(s);
		// The storage saved by ready is listed under key 1 with the root path as its value.
		assertTrue(txt(s, "/dataBackup/getBackupToList").contains("{\"key\":\"1\",\"value\":\"" + root + "\"}"));
		// nanoTime keeps the file name unique, so a file left by an earlier run cannot satisfy the
		// later checks.
		String name = "lbt" + System.nanoTime() + ".txt";
		// The file goes under DefaultResPath/PubRes so that the type-1 backup below picks it up.
		File file = new File(jt.queryForObject("select DefaultResPath from options", String.class), "PubRes/" + name);
		byte[] bytes = ("backed up " + name).getBytes();
		Files.write(file.toPath(), bytes);
		view(s, "/dataBackup/setBackupFwd");
		assertEquals("0", txt(s, "/dataBackup/setBackup", "backupType", "1"));
		// The task history holds entries like "1|42|…"; group 1 captures the history id, so
		// "1|42|" gives h = "42".
		Matcher m = Pattern.compile("\"1\\|(\\d+)\\|").matcher(txt(s, "/dataBackup/getBackupTaskHistory"));
		assertTrue(m.find());
		String h = m.group(1);
		// The original is deleted so that only the restore can bring it back, which the byte
		// comparison further down confirms.
		assertTrue(file.delete());
		List<BackupFileList> files = (List<BackupFileList>) view(s, "/dataBackup/getRestoreFilesByDirectory", "level",
				"2", "directory", "PubRes/", "clientid", "1", "backuphistoryid", h).getRequest().getAttribute("backupFileListArray");
		String id = files.stream().filter(f -> f.getFilePath().equals("PubRes/" + name)).findFirst().get().getBackupFileId() + "";
		assertEquals("0", txt(s, "/dataBackup/restore", "parameters", "1|" + h + "|" + id));
		// The first poll after starting a restore reports no rate yet and the second reports
		// 100.0; the flag after the bar stays false while nothing was stopped.
		assertEquals("|false", txt(s, "/dataBackup/getRestoreTaskRunningProcessRate"));
		assertEquals("100.0|false", txt(s, "/dataBackup/getRestoreTaskRunningProcessRate"));
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		files = (List<BackupFileList>) view(s, "/dataBackup/getRestoreFilesByDirectory", "level", "1", "directory", "",
				"clientid", "1", "backuphistoryid", h).getRequest().getAttribute("backupFileListArray");
		assertTrue(files.stream().anyMatch(f -> f.isDir() && f.getFilePath().equals("UserRes/")));
		// The first two entries of the top level are restored together, so there is a running
		// restore to stop; after a stop the poll reports true, and a new restore resets it to
		// false.
		String ids = files.get(0).getBackupFileId() + "," + files.get(1).getBackupFileId();
		assertEquals("0", txt(s, "/dataBackup/restore", "parameters", "1|" + h + "|" + ids));
		assertEquals("0|true", txt(s, "/dataBackup/stopRestore", "clientid", "1", "historyid", h));
		assertEquals("|true", txt(s, "/dataBackup/getRestoreTaskRunningProcessRate"));
		assertEquals("0", txt(s, "/dataBackup/restore", "parameters", "1|" + h + "|" + ids));
		assertEquals("|false", txt(s, "/dataBackup/getRestoreTaskRunningProcessRate"));
		assertEquals("0|true", txt(s, "/dataBackup/stopRestore", "clientid", "1", "historyid", h));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void backupLogListsAgentRowsExportsAndDeletes() throws Exception {
		MockHttpSession s = admin();
		ready(s);
		List<DataBackupLog> l = (List<DataBackupLog>) view(s, "/dataBackup/getLogList", "logType", "1", "startTm", day,
				"endTm", day).getRequest().getAttribute("dataBackupLogList");
		// The agent itself writes a log row when the server address is set, and the list for today
		// must show it.
		assertTrue(l.stream().anyMatch(x -> x.getLogDescription().startsWith("backup server IP set to 127.0.0.1")));
		assertEquals(day.substring(0, 7), view(s, "/dataBackup/downLoadDataBackupLogPage").getRequest().getAttribute("currentDate"));
		String csv = txt(s, "/dataBackup/downloadLog", "startTm", day.substring(0, 7));
		assertTrue(csv, csv.startsWith("类型") && csv.contains("backup server IP set to 127.0.0.1"));
		// A row dated 2001, which delete type 4 must remove.
		jt.update("insert into tblog (LogTime, LogDescription, LogType) values ('2001-01-01 00:00:00', 'lbt old', 1)");
		view(s, "/dataBackup/delDataBackupLogPage");
		assertEquals("1", txt(s, "/dataBackup/deleteDataBackupLog", "delType", "4"));
		assertEquals(0, count("select count(*) from tblog where LogDescription='lbt old'"));
		assertEquals("1", txt(s, "/dataBackup/delAllLogs"));
		assertEquals(0, count("select count(*) from tblog"));
	}

	@Test
	public void refusedCommandsAndEmptyPeriods() throws Exception {
		MockHttpSession s = admin();
		// A host name instead of an address is refused with -501, before ready has set anything
		// up.
		assertEquals("-501", txt(s, "/dataBackup/saveBackupServerIP", "dataBackup.backupServerIp", "backup-host"));
		ready(s);
		assertEquals("-503", txt(s, "/dataBackup/saveStorage", "storageList.storagePath", "/no/such/disk",
				"storageList.storageTotalSize", "1", "storageList.storageAvailableSize", "1"));
		// eventType 3 with no other fields gives -505, and an execute time of 25:00 gives -506.
		assertEquals("-505", txt(s, "/dataBackup/saveBackupPeriod", "taskList.eventType", "3"));
		assertEquals("-506", txt(s, "/dataBackup/saveBackupPeriod", "taskList.eventType", "1", "taskList.executeTime",
				"25:00", "taskList.reserveCount", "3"));
		assertEquals("-508", txt(s, "/dataBackup/setBackup", "backupType", "9"));
		// A parameter string with two fields instead of three gives -510, and an unknown history
		// id gives -511.
		assertEquals("-510", txt(s, "/dataBackup/restore", "parameters", "1|2"));
		assertEquals("-511", txt(s, "/dataBackup/restore", "parameters", "1|99999|1"));
		// The refused stop is logged as a type-3 row; counting before and after works even if
		// identical rows from earlier runs exist.
		String refused = "select count(*) from tblog where LogType=3 and LogDescription='no restore running for 4|1|99999'";
		int before = count(refused);
		assertEquals("-513", txt(s, "/dataBackup/stopRestore", "clientid", "1", "historyid", "99999"));
		assertEquals(before + 1, count(refused));
		String csv = txt(s, "/dataBackup/downloadLog", "startTm", "1999-01");
		// A month without rows exports only the header line; the split accepts both \n and \r\n
		// endings.
		assertEquals(1, csv.trim().split("\r?\n").length);
		assertTrue(txt(s, "/manLog/downloadLog", "startTm", "1999-01").trim().startsWith("登录用户"));
		// A delete with no delType still answers "1".
		assertEquals("1", txt(s, "/dataBackup/deleteDataBackupLog"));
	}
}
