/*
 * Runs the project's UDP clients (LGUdpReceive, GetDirUdpReceive, OperUdpReceive) as "admin"
 * against the file server that WebTestBase starts once before all tests. Remote paths are built
 * under ME, and names() flattens a directory listing into file names. storage() reads
 * DefaultResPath from the options table over plain JDBC, so tests can put files directly on disk
 * for the server to find. Tests that create entries remove them with DeleteSelectedDir.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import base.util.MD5Encryption;
import base.util.PropertiesTools;
import cn.com.tallelix.po.ECDIRDATA;
import cn.com.tallelix.po.ECDOWNLOADFILE;
import cn.com.tallelix.po.ECROOTITEM;
import cn.com.tallelix.web.WebTestBase;

/** The project's UDP clients against the file-server stand-in, as the seeded admin. */
public class UdpClientsTest {
	/**
	 * The root folder that login returns first, written as a remote path.
	 */
	private static final String ME = "/我的数据";

	@BeforeClass
	public static void start() throws Exception {
		WebTestBase.startFileServer();
	}

	private static List<String> names(String path) {
		List<String> names = new ArrayList<String>();
		// getSelectedPath returns a map of lists (for a long listing, more than one); every list
		// is merged here and the keys are ignored.
		for (List<ECDIRDATA> list : GetDirUdpReceive.getSelectedPath("admin", path, "1").values()) {
			for (ECDIRDATA d : list) {
				names.add(d.wsFileName);
			}
		}
		return names;
	}

	private static String storage() throws Exception {
		Connection c = DriverManager.getConnection(PropertiesTools.getConfigProperties("jdbc.url"),
				PropertiesTools.getConfigProperties("jdbc.username"), PropertiesTools.getConfigProperties("jdbc.password"));
		try {
			// Reads only the first row, so the options table must hold at least one row.
			ResultSet rs = c.createStatement().executeQuery("select DefaultResPath from options");
			rs.next();
			return rs.getString(1);
		} finally {
			c.close();
		}
	}

	@Test
	public void loginReturnsRootItemsAndRefusesWrongPassword() throws Exception {
		List<ECROOTITEM> items = LGUdpReceive.getLoginUser("admin", MD5Encryption.encryptMD5("admin"), "127.0.0.1", 11,
				new byte[256], 0);
		assertEquals("我的数据", items.get(0).getWszDirName());
		assertTrue(names("/").contains("我的数据"));
		List<ECROOTITEM> refused = LGUdpReceive.getLoginUser("admin", MD5Encryption.encryptMD5("bad"), "127.0.0.1", 12,
				new byte[256], 0);
		// A wrong password may yield either null or an empty list; both count as refused.
		assertTrue(refused == null || refused.isEmpty());
	}

	@Test
	public void folderIsCreatedListedRenamedAndDeleted() throws Exception {
		assertEquals(0, OperUdpReceive.NewDir("admin", ME + "/udpdir"));
		// Creating the same folder a second time must return exactly 183 instead of 0.
		assertEquals(183, OperUdpReceive.NewDir("admin", ME + "/udpdir"));
		assertTrue(names(ME).contains("udpdir"));
		// FileRename takes the new path first and the old path second.
		assertEquals(0, OperUdpReceive.FileRename("admin", ME + "/udpdir2", ME + "/udpdir"));
		assertTrue(names(ME).contains("udpdir2"));
		assertFalse(names(ME).contains("udpdir"));
		assertEquals(0, OperUdpReceive.DeleteSelectedDir("admin", ME + "/udpdir2"));
		assertFalse(names(ME).contains("udpdir2"));
	}

	@Test
	public void foldersOfALongListingGetDistinctIds() throws Exception {
		File dir = new File(storage(), "UserRes/admin/pages"); // three replies: files first, then long folder names
		// new char[110] is all '\0', so the replace gives a run of 110 'b' characters, and each
		// folder name has its index appended.
		String name = new String(new char[110]).replace('\0', 'b');
		dir.mkdirs();
		for (int i = 0; i < 100; i++) {
			Files.write(new File(dir, "a" + i).toPath(), "a".getBytes("UTF-8"));
		}
		for (int i = 0; i < 300; i++) {
			new File(dir, name + i).mkdir();
		}
		try {
			Set<String> ids = new HashSet<String>();
			for (List<ECDIRDATA> list : GetDirUdpReceive.getSelectedPath("admin", ME + "/pages", "1").values()) {
				for (ECDIRDATA d : list) {
					// Type 0 selects folders, so the 100 plain files are skipped and only the 300
					// folder ids are counted.
					if (d.getFileType() == 0) {
						ids.add(d.getDirID());
					}
				}
			}
			// A repeated id among folders from different replies would collapse in the set and
			// make the size smaller than 300.
			assertEquals(300, ids.size());
		} finally {
			OperUdpReceive.DeleteSelectedDir("admin", ME + "/pages");
		}
	}

	@Test
	public void uploadThenDownloadPath() throws Exception {
		// The upload source has to sit under webclient/admin inside the storage path.
		File dir = new File(storage(), "webclient/admin");
		dir.mkdirs();
		File tmp = new File(dir, "hello.txt");
		Files.write(tmp.toPath(), "hello".getBytes("UTF-8"));
		assertEquals(0, OperUdpReceive.UploadFiles("admin", ME + "/hello.txt", tmp.getAbsolutePath(), 0));
		ECDOWNLOADFILE info = OperUdpReceive.getDownloadFileInfo("admin", ME + "/hello.txt");
		assertEquals("hello", new String(Files.readAllBytes(new File(info.getWszServerFullFilePath()).toPath()), "UTF-8"));
		assertEquals(0, info.getIFileEncrypted());
		OperUdpReceive.DeleteSelectedDir("admin", ME + "/hello.txt");
	}

	@Test
	public void uploadKeepsTheGivenWriteTime() throws Exception {
		File tmp = new File(storage(), "webclient/admin/dated.txt");
		tmp.getParentFile().mkdirs();
		Files.write(tmp.toPath(), "dated".getBytes("UTF-8"));
		// Converts milliseconds since 1970 into 100-ns ticks since 1601 (Windows FILETIME):
		// (1500000000000 + 11644473600000) × 10000 = 131444736000000000. The assert then expects
		// the stored file's lastModified to come back as the original 1500000000000.
		long when = 1500000000000L;
		assertEquals(0, OperUdpReceive.UploadFiles("admin", ME + "/dated.txt", tmp.getAbsolutePath(), (when + 11644473600000L) * 10000));
		ECDOWNLOADFILE info = OperUdpReceive.getDownloadFileInfo("admin", ME + "/dated.txt");
		assertEquals(when, new File(info.getWszServerFullFilePath()).lastModified());
		OperUdpReceive.DeleteSelectedDir("admin", ME + "/dated.txt");
	}

	/**
	 * The timeout makes the test fail instead of hanging if the clients never give up on a silent
	 * server.
	 */
	@Test(timeout = 30000)
	public void encryptAndDecryptGiveUpWhenTheServerIsSilent() throws Exception {
		// serverIP is a private static field, so it is swapped by reflection and restored in
		// finally; otherwise every later test would point at the dead address.
		Field ip = OperUdpReceive.class.getDeclaredField("serverIP");
		ip.setAccessible(true);
		Object server = ip.get(null);
		ip.set(null, "127.0.0.2"); // no file server answers there
		try {
			// Both calls must return 1 when no reply arrives.
			assertEquals(1, OperUdpReceive.encryFile(1, "admin", "/tmp/a", "/tmp/b"));
			assertEquals(1, OperUdpReceive.DecryFile("admin", "/tmp/a", "/tmp/b"));
		} finally {
			ip.set(null, server);
		}
	}
}
