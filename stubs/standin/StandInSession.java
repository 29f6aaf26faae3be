// Stand-in for the real database server, written for this project's tests and tries: one socket is
// one session. It reads each request frame, answers it (every error as a code in the reply), and
// runs the session's SQL on its own H2 connection, which all cursors of the session share.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocket;

class StandInSession implements Runnable {

    private static final Set<Integer> CURSOR_FUNCTIONS = Set.of(2, 3, 4, 5, 6, 7, 9, 10, 28, 35, 49, 50, 82, 85);

    /** An error that goes back as a code. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    /** A reply under construction; every integer little-endian. */
    static final class Out extends ByteArrayOutputStream {
        Out s(int v) {
            write(v);
            write(v >> 8);
            return this;
        }

        Out i(int v) {
            return s(v).s(v >> 16);
        }

        Out b(byte[] v, int off, int len) {
            write(v, off, len);
            return this;
        }

        Out str(String v) {
            byte[] u = v.getBytes(UTF_8);
            return s(u.length).b(u, 0, u.length);
        }

        Out fixed(String v, int size) {
            byte[] u = java.util.Arrays.copyOf(v.getBytes(UTF_8), size);
            return b(u, 0, size);
        }

        void patch(int at, int v) {
            buf[at] = (byte) v;
            buf[at + 1] = (byte) (v >> 8);
        }
    }

    static final class Cursor {
        int ims;
        PreparedStatement ps;
        int type;
        boolean create;
        int[] bindTypes = new int[0];
        /** the materialized result; null when there is none */
        List<byte[][]> rows;
        boolean[] longs;
        int next;
        final Map<Integer, ByteArrayOutputStream> longBinds = new HashMap<>();

        Cursor(int ims) {
            this.ims = ims;
        }

        void clear() {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                // the connection is gone already
            }
            ps = null;
            rows = null;
            longBinds.clear();
        }
    }

    private final StandInServer server;
    private final Socket base;
    private Socket sock;
    private DataInputStream in;
    private OutputStream out;
    private Connection db;
    private String database;
    private boolean readOnly;
    private short nextCursor = 1;
    private final Map<Integer, Cursor> cursors = new HashMap<>();
    private final Map<Integer, byte[]> parameters = new HashMap<>();
    /** "schema"."table" of each table made by the open transaction */
    private final List<String> created = new ArrayList<>();
    private int rowsProcessed;
    private boolean startTls;

    StandInSession(StandInServer server, Socket sock) {
        this.server = server;
        this.base = sock;
        this.sock = sock;
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(sock.getInputStream());
            out = sock.getOutputStream();
            while (true) {
                int len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                byte[] b = new byte[Math.max(len + 2, 10)];
                in.readFully(b, 2, len);
                ByteBuffer req = ByteBuffer.wrap(b, 0, len + 2).order(ByteOrder.LITTLE_ENDIAN);
                int cursor = req.getShort(2) & 0xFFFF, function = b[6] & 0xFF;
                Out o = header(b, 0);
                rowsProcessed = 0;
                try {
                    req.position(10);
                    answer(function, cursor, req, o);
                } catch (Throwable e) {
                    o = header(b, e instanceof Failure ? ((Failure) e).code
                            : e instanceof SQLException ? StandInSql.errorCode((SQLException) e) : 1109);
                    rowsProcessed = 0;
                }
                o.patch(0, o.size() - 2);
                o.patch(14, rowsProcessed);
                o.patch(16, rowsProcessed >> 16);
                out.write(o.toByteArray());
                out.flush();
                if (startTls) {
                    startTls = false;
                    SSLSocket tls = (SSLSocket) server.ssl.getSocketFactory().createSocket(sock, null, true);
                    tls.startHandshake();
                    sock = tls;
                    in = new DataInputStream(tls.getInputStream());
                    out = tls.getOutputStream();
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            end();
        }
    }

    /** The 26-byte reply header: echoes of the request's cursor, function, session and flag. */
    private static Out header(byte[] req, int error) {
        Out o = new Out();
        o.s(0).s(req[2] & 0xFF | (req[3] & 0xFF) << 8).s(0);
        o.write(req[6]);
        o.write(0);
        o.write(req[8]);
        o.write(req[9]);
        o.s(error).s(0).i(0).s(0).write(0);
        o.write(0x02);
        o.write(0x04);
        o.s(0).write(0);
        return o;
    }

    private void answer(int function, int cursor, ByteBuffer req, Out o) throws Exception {
        if (function == 1) {
            connect(req, o);
            return;
        }
        if (function == 103) {
            String cmd = new String(rest(req), UTF_8).split("\0")[0];
            if (!cmd.equals("SB: CMD=StartSSL")) {
                throw new Failure(1003);
            }
            o.write((server.ssl != null ? "ssl=1" : "ssl=0").getBytes(UTF_8));
            startTls = server.ssl != null;
            return;
        }
        if (!CURSOR_FUNCTIONS.contains(function)) {
            throw new Failure(1003);
        }
        Cursor c = cursors.get(cursor);
        if (c == null) {
            throw new Failure(1004);
        }
        switch (function) {
            case 2:
                c.clear();
                cursors.remove(cursor);
                o.s(0);
                break;
            case 3:
                compile(c, new String(rest(req), UTF_8), o);
                break;
            case 4:
                execute(c, req);
                break;
            case 5:
                fetch(c, req.getShort() & 0xFFFF, o);
                break;
            case 6:
                readLong(c, req.getShort(), req.getInt(), req.getInt(), o);
                break;
            case 7:
                int bind = req.getShort() & 0xFFFF;
                req.get();
                c.longBinds.computeIfAbsent(bind, k -> new ByteArrayOutputStream()).writeBytes(rest(req));
                break;
            case 9:
                db.commit();
                created.clear();
                endResults();
                break;
            case 10:
                rollback();
                break;
            case 28:
                String level = new String(rest(req), UTF_8);
                db.setTransactionIsolation(level.startsWith("RR") ? Connection.TRANSACTION_REPEATABLE_READ
                        : Connection.TRANSACTION_READ_COMMITTED);
                readOnly = level.startsWith("RO");
                created.clear(); // H2 committed the open transaction
                break;
            case 35:
                try (PreparedStatement ps = db.prepareStatement("SET LOCK_TIMEOUT ?")) {
                    ps.setInt(1, req.getShort() * 1000);
                    ps.execute();
                }
                break;
            case 49: // the output message size bounds only the client's requests
                break;
            case 50:
                c.ims = req.getShort() & 0xFFFF;
                break;
            case 82:
                int parameter = req.getShort() & 0xFFFF;
                req.getShort(); // the value's length in characters; its bytes run to the end
                setParameter(parameter, rest(req));
                break;
            default: // 85
                int id = req.getShort() & 0xFFFF;
                byte[] v = id == 1004 ? server.version.getBytes(UTF_8) : parameters.get(id);
                if (v == null) {
                    throw new Failure(1109);
                }
                o.s(v.length).b(v, 0, v.length);
        }
    }

    private static byte[] rest(ByteBuffer req) {
        byte[] v = new byte[req.remaining()];
        req.get(v);
        return v;
    }

    /** Connect: the 62-byte application message, then "database/user/encoded password". */
    private void connect(ByteBuffer req, Out o) throws Exception {
        int ims = req.getShort(20) & 0xFFFF;
        req.position(72);
        String[] login = new String(rest(req), UTF_8).split("/", 3);
        String name = login[0].trim().toUpperCase();
        if (!server.databases.containsKey(name) || (database != null && !database.equals(name))) {
            throw new Failure(1001);
        }
        String user = login.length > 1 ? login[1].trim().toUpperCase() : "";
        String password = server.users.get(user);
        if (password == null || login.length < 3 || !password.equals(decode(login[2]))) {
            throw new Failure(1002);
        }
        if (db == null) {
            db = server.open(name);
            try (Statement s = db.createStatement()) {
                s.execute("CREATE SCHEMA IF NOT EXISTS \"" + user.replace("\"", "\"\"") + "\"");
            }
            db.setSchema(user);
            db.setAutoCommit(false);
            db.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            database = name;
        }
        short number = nextCursor++;
        cursors.put((int) number, new Cursor(ims));
        // connect message (28 bytes): version 8, this cursor
        o.i(0).i(8).s(0).s(number).fixed("", 16);
        // static system attributes (412 bytes): brand 2, database name, server name
        o.i(0).s(0).s(2).fixed(name, 64).fixed(server.serverName, 64).fixed("", 128 + 128 + 10 + 10);
    }

    /** Reverses the password encoding: hex digits, each byte XOR (0x5A + 7 * position). */
    static String decode(String hex) {
        try {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ (0x5A + 7 * i));
            }
            return hex.length() % 2 == 0 ? new String(b, UTF_8) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void compile(Cursor c, String text, Out o) throws SQLException {
        c.clear();
        String sql = StandInSql.rewrite(text);
        c.ps = db.prepareStatement(sql);
        String verb = sql.trim().split("[\\s(]", 2)[0].toUpperCase();
        c.create = verb.equals("CREATE");
        ResultSetMetaData md = c.ps.getMetaData();
        c.type = verb.equals("CALL") ? 3 : md != null ? 1 : 2;
        ParameterMetaData pm = c.ps.getParameterMetaData();
        int columns = md == null ? 0 : md.getColumnCount();
        c.bindTypes = new int[pm.getParameterCount()];
        o.s(c.type).s(c.bindTypes.length).s(columns);
        for (int i = 1; i <= columns; i++) {
            int ext = StandInSql.external(md.getColumnType(i));
            int precision = Math.min(md.getPrecision(i), 0x7FFF);
            if (ext < 4 || ext == 12 || md.getColumnType(i) == Types.BIGINT) {
                precision = (int) Math.ceil((precision - 1) * Math.log10(2)); // H2 counts their bits
            }
            int length = StandInSql.fixedLength(ext);
            o.write(ext);
            o.write(StandInSql.internal(ext));
            o.s(length > 0 ? length : precision).s(precision).s(md.getScale(i));
            String table = md.getTableName(i);
            o.str(md.getColumnName(i)).str(md.getColumnLabel(i));
            o.str(table == null || table.isEmpty() ? "" : md.getSchemaName(i) + "." + table + "." + md.getColumnName(i));
        }
        for (int i = 0; i < c.bindTypes.length; i++) {
            try {
                c.bindTypes[i] = pm.getParameterType(i + 1);
            } catch (SQLException e) {
                c.bindTypes[i] = Types.OTHER;
            }
            o.write(c.bindTypes[i] == Types.OTHER ? 1 : StandInSql.internal(StandInSql.external(c.bindTypes[i])));
        }
    }

    private void execute(Cursor c, ByteBuffer req) throws Exception {
        if (c.ps == null) {
            throw new Failure(1109);
        }
        if (readOnly && c.type == 2) {
            throw new Failure(1108);
        }
        c.ps.clearParameters();
        for (int n = req.getShort(); n > 0; n--) {
            req.get(); // by-number flag
            int bind = req.getShort() & 0xFFFF; // MLI8's short, or MLI6's byte and its zero filler
            req.get();
            req.get(); // external type: the target's type decides the conversion
            int len = req.getShort() & 0xFFFF;
            byte[] v = null;
            if (len == 0xFFFE) {
                ByteArrayOutputStream l = c.longBinds.remove(bind);
                v = l == null ? new byte[0] : l.toByteArray();
            } else if (len != 0xFFFF) {
                v = new byte[len];
                req.get(v);
            }
            int type = bind >= 1 && bind <= c.bindTypes.length ? c.bindTypes[bind - 1] : Types.VARCHAR;
            if (v == null) {
                c.ps.setNull(bind, Types.NULL);
            } else if (StandInSql.binary(type)) {
                c.ps.setBytes(bind, v);
            } else {
                c.ps.setString(bind, new String(v, UTF_8));
            }
        }
        List<String> before = c.create && !db.getAutoCommit() ? tables() : null;
        c.rows = null;
        if (c.ps.execute()) {
            ResultSet rs = c.ps.getResultSet();
            ResultSetMetaData md = rs.getMetaData();
            int[] types = new int[md.getColumnCount()];
            c.longs = new boolean[types.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = md.getColumnType(i + 1);
                c.longs[i] = StandInSql.internal(StandInSql.external(types[i])) == 4;
            }
            c.rows = new ArrayList<>();
            c.next = 0;
            while (rs.next()) {
                byte[][] row = new byte[types.length][];
                for (int i = 0; i < types.length; i++) {
                    row[i] = StandInSql.value(rs, i + 1, types[i]);
                }
                c.rows.add(row);
            }
            rs.close();
            rowsProcessed = c.rows.size();
        } else {
            rowsProcessed = Math.max(0, c.ps.getUpdateCount());
        }
        if (before != null) {
            List<String> made = tables();
            made.removeAll(before);
            created.addAll(made);
        }
    }

    /** Every base table of the database, as "schema"."table". */
    private List<String> tables() throws SQLException {
        List<String> t = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(
                "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = ?")) {
            ps.setString(1, "BASE TABLE");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                t.add("\"" + rs.getString(1).replace("\"", "\"\"") + "\".\"" + rs.getString(2).replace("\"", "\"\"") + "\"");
            }
        }
        return t;
    }

    /** A buffer of whole rows that keeps the reply within the cursor's input message size. */
    private void fetch(Cursor c, int most, Out o) throws Failure {
        if (c.rows == null) {
            throw new Failure(1110);
        }
        o.s(1).s(0);
        int full = c.ims - 26 - 4 - 4, room = full;
        while (c.next < c.rows.size() && (most == 0 || rowsProcessed < most)) {
            Out row = new Out().i(0);
            byte[][] values = c.rows.get(c.next);
            for (int i = 0; i < values.length; i++) {
                byte[] v = values[i];
                // a value that would not leave a row within an empty reply goes by READ LONG
                boolean inline = v != null && !c.longs[i]
                        && row.size() + 2 + v.length + 2 * (values.length - i - 1) <= full;
                row.s(v == null ? 0xFFFF : inline ? v.length : 0xFFFE);
                if (inline) {
                    row.b(v, 0, v.length);
                }
            }
            if (rowsProcessed > 0 && row.size() > room) {
                break;
            }
            room -= row.size();
            o.b(row.toByteArray(), 0, row.size());
            rowsProcessed++;
            c.next++;
        }
        if (c.next == c.rows.size()) {
            o.i(1);
        }
    }

    private void readLong(Cursor c, int column, int row, int offset, Out o) throws Failure {
        if (c.rows == null || row < 1 || row > c.rows.size() || column < 1 || column > c.longs.length || offset < 0) {
            throw new Failure(1110);
        }
        byte[] v = c.rows.get(row - 1)[column - 1];
        v = v == null ? new byte[0] : v;
        int piece = Math.max(0, Math.min(v.length - offset, c.ims - 40));
        o.s(piece).b(v, Math.min(offset, v.length), piece);
        o.write(offset + piece >= v.length ? 1 : 0);
    }

    private void setParameter(int id, byte[] v) throws SQLException {
        parameters.put(id, v);
        if (id == 3006) {
            boolean on = ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN).getInt() != 0;
            if (on && !db.getAutoCommit()) {
                created.clear();
            }
            db.setAutoCommit(on);
        }
    }

    /** An explicit commit or rollback ended the transaction: every cursor's result is gone. */
    private void endResults() {
        for (Cursor c : cursors.values()) {
            c.rows = null;
        }
    }

    /** Rolls back, and drops the tables the transaction made, as H2 committed their DDL at once. */
    private void rollback() throws SQLException {
        db.rollback();
        try (Statement s = db.createStatement()) {
            for (String table : created) {
                s.execute("DROP TABLE IF EXISTS " + table + " CASCADE");
            }
        } finally {
            created.clear();
            endResults();
        }
    }

    private void end() {
        for (Cursor c : cursors.values()) {
            c.clear();
        }
        try {
            if (db != null && !db.isClosed()) {
                rollback();
                db.close();
            }
        } catch (SQLException e) {
            // the database was shut down
        }
        try {
            sock.close();
        } catch (IOException e) {
            // already closed
        }
        server.sockets.remove(base);
    }
}
