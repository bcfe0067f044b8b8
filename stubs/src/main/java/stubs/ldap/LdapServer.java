/*
 * Stand-in for the enterprise LDAP directory (Active Directory / OpenLDAP) that OPTIONS names and
 * LdapUserService and the file-server stand-in bind to. UnboundID's in-memory LDAP server on a
 * loopback port, filled from users.ldif beside this file (made-up accounts): base dc=corp,dc=local,
 * bind account cn=admin (password admin123; options: OpenLDAP, account admin, domain corp.local),
 * users under ou=Staff. Start: java stubs.ldap.LdapServer [port] (default 7389), or new LdapServer().start(0).
 */
package stubs.ldap;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LdapServer {

	public static final String LDIF = "stubs/src/main/java/stubs/ldap/users.ldif";

	private InMemoryDirectoryServer ds;

	/** Starts listening on 127.0.0.1:port (0 = any free port) and returns the port. */
	public int start(int port) throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=corp,dc=local");
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		ds = new InMemoryDirectoryServer(cfg);
		ds.importFromLDIF(true, LDIF);
		ds.startListening();
		return ds.getListenPort();
	}

	public void stop() {
		ds.shutDown(true);
	}

	public static void main(String[] args) throws Exception {
		int port = new LdapServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 7389);
		System.out.println("LDAP stand-in on 127.0.0.1:" + port);
	}
}
