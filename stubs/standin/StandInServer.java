// Stand-in for the real database server, written for this project's tests and tries. It speaks the
// driver's wire protocol on a port of this machine and hands all SQL to H2 in-memory databases.
// Options: --port (2155) --servername (SERVER1) --databases (ISLAND, comma list)
// --users (SYSADM/SYSADM, comma list of user/password) --version (11.7.0.0) --keystore --storepass.
package standin;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    final String serverName;
    final String version;
    /** user name (upper case) -> password */
    final Map<String, String> users = new HashMap<>();
    /** database name (upper case) -> a connection that keeps it open */
    final Map<String, Connection> databases = new HashMap<>();
    /** null without a key store */
    final SSLContext ssl;
    /** H2 names each in-memory database JVM-wide, so a server's databases carry its port */
    private final String port;
    final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final ServerSocket server;

    public static StandInServer start(String... args) throws Exception {
        Map<String, String> options = new HashMap<>(Map.of("port", "2155", "servername", "SERVER1",
                "databases", "ISLAND", "users", "SYSADM/SYSADM", "version", "11.7.0.0"));
        for (int i = 0; i < args.length; i += 2) {
            String name = args[i].startsWith("--") ? args[i].substring(2) : args[i];
            if (i + 1 >= args.length || !(options.containsKey(name) || name.equals("keystore") || name.equals("storepass"))) {
                throw new IllegalArgumentException("bad option " + args[i]);
            }
            options.put(name, args[i + 1]);
        }
        return new StandInServer(options);
    }

    private StandInServer(Map<String, String> options) throws Exception {
        serverName = options.get("servername");
        port = options.get("port");
        version = options.get("version");
        for (String u : options.get("users").split(",")) {
            String[] up = u.split("/", 2);
            users.put(up[0].trim().toUpperCase(), up.length > 1 ? up[1] : "");
        }
        for (String d : options.get("databases").split(",")) {
            String name = d.trim().toUpperCase();
            Connection keeper = open(name);
            try (Statement s = keeper.createStatement()) {
                for (String sql : StandInSql.CATALOG) {
                    s.execute(sql);
                }
            }
            databases.put(name, keeper);
        }
        if (options.containsKey("keystore")) {
            char[] pass = options.getOrDefault("storepass", "").toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(options.get("keystore")), pass), pass);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } else {
            ssl = null;
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(options.get("port"))));
        Thread accept = new Thread(this::accept, "stand-in accept");
        accept.setDaemon(true);
        accept.start();
    }

    Connection open(String database) throws SQLException {
        return DriverManager.getConnection("jdbc:h2:mem:" + database + "_" + port + ";DB_CLOSE_DELAY=-1", "sa", "");
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                Socket s = server.accept();
                sockets.add(s);
                Thread t = new Thread(new StandInSession(this, s), "stand-in session");
                t.setDaemon(true);
                t.start();
            }
        } catch (Exception e) {
            // the server socket was closed by stop()
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (Exception e) {
            // already closed
        }
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (Exception e) {
                // already closed
            }
        }
        for (Connection keeper : databases.values()) {
            try (Statement s = keeper.createStatement()) {
                s.execute("SHUTDOWN");
            } catch (Exception e) {
                // already shut down
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args);
        System.out.println("stand-in listening on port " + s.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
