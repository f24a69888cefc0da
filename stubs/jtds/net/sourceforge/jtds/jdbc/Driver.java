// Stand-in for the jTDS SQL Server driver (net.sourceforge.jtds.jdbc.Driver): no SQL Server runs here, and jTDS talks
// only to one. It takes jdbc:jtds:sqlserver://host:port/database;user=...;password=... and hands the connection on to
// an H2 database of that name in H2's MSSQLServer mode, kept in <java.io.tmpdir>/jtds-h2/<host>_<port>/. As on SQL
// Server, a database that was not made yet cannot be opened, and "master" makes one with CREATE DATABASE.
package net.sourceforge.jtds.jdbc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {
    private static final String PREFIX = "jdbc:jtds:sqlserver://";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The info argument is ignored, so a user and password given to DriverManager.getConnection
     * apart from the URL never reach H2. jTDS reads them from info as well.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String[] parts = url.substring(PREFIX.length()).split(";");
        int slash = parts[0].indexOf('/');
        String server = slash < 0 ? parts[0] : parts[0].substring(0, slash);
        String database = slash < 0 ? "master" : parts[0].substring(slash + 1);
        Properties login = new Properties();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) login.put(parts[i].substring(0, eq).toLowerCase(Locale.ROOT), parts[i].substring(eq + 1));
        }
        File folder = new File(System.getProperty("java.io.tmpdir"), "jtds-h2/" + server.replace(':', '_'));
        if (!database.equalsIgnoreCase("master") && !new File(folder, database + ".mv.db").exists())
            throw new SQLException("Cannot open database \"" + database + "\" requested by the login. The login failed.");
        return wrap(open(folder, database, login), folder, login);
    }

    private static Connection open(File folder, String database, Properties login) throws SQLException {
        Properties h2 = new Properties();
        h2.put("user", login.getProperty("user", ""));
        h2.put("password", login.getProperty("password", ""));
        return new org.h2.Driver().connect("jdbc:h2:" + new File(folder, database).getAbsolutePath()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", h2);
    }

    // SQL Server's names in H2's spelling: information_schema is INFORMATION_SCHEMA there; and
    // "create database <name> ..." makes that database
    private static String sql(String sql) {
        return sql.replaceAll("(?i)information_schema\\.", "INFORMATION_SCHEMA.");
    }

    private static Connection wrap(Connection connection, File folder, Properties login) {
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("prepare") && args != null && args[0] instanceof String)
                        args[0] = sql((String) args[0]);
                    Object result = invoke(connection, method, args);
                    if (!method.getName().equals("createStatement")) return result;
                    Statement statement = (Statement) result;
                    return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[]{Statement.class},
                            (p, m, a) -> {
                                if (a == null || a.length == 0 || !(a[0] instanceof String)) return invoke(statement, m, a);
                                a[0] = sql((String) a[0]);
                                String text = ((String) a[0]).trim();
                                if (text.toLowerCase(Locale.ROOT).startsWith("create database ")) {
                                    open(folder, text.split("\\s+")[2], login).close();
                                    return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
                                }
                                return invoke(statement, m, a);
                            });
                });
    }

    private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Returns an empty array here, while jTDS describes its connection properties.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
