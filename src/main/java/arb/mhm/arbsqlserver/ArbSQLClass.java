/*
 * Groups the enums and small data holders an SQL layer shares: field and engine kinds, GUID
 * remaps, received data, connection settings and per-socket client state. Only TConnection and
 * ReceiveData do any work. TConnection derives a default database name from its index, and
 * ReceiveData can be reset. ClientSQL ties a socket and its address to an ArbDbSQL connection.
 */
package arb.mhm.arbsqlserver;

import java.net.Socket;

public class ArbSQLClass {
    public enum TypeField {Integer, Double, Boolean, DateTime, GUID, String, Image}

    public enum TypeSQL {SQLite2, MySQL, MSSQL, ClientSQL, Web, Memory1}

    public enum ConvertFile {None, MssqlToSqlite, MssqlToMySQL}

    public static class FieldTable {
        public String Name = "";
        public TypeField Type = TypeField.String;
    }

    public static class ChangeGUID {
        public String guidOld;
        public String guidNew;
    }

    public static class ControlRow {
        public Object data = null;
        public double amount = -1.0;
    }

    public static class ReceiveData {
        public boolean isReceive = false;
        public String data = "";
        public String operation = "";
        public boolean isNull = true;

        /**
         * Restores every field to its declared initial value, so one instance can be reused
         * between receives.
         */
        public void clear() {
            isReceive = false;
            data = "";
            operation = "";
            isNull = true;
        }
    }

    public static class TConnection {
        public int id = 0;
        public String text = "";
        public String server = "";
        public String database = "";
        public String username = "";
        public String password = "";
        public int port = 0;
        public int timeout = 0;
        public ArbSQLClass.TypeSQL type = ArbSQLClass.TypeSQL.SQLite2;
        public boolean isStartSSL = false;
        public String fileName = "";
        public String postAdd = "";

        public boolean isClientSQL() {
            return type == ArbSQLClass.TypeSQL.ClientSQL;
        }

        /**
         * Index 0 gets "data". Other indexes use index+1, padded to two digits when the index is
         * below 9: 3 gives "data04", 8 gives "data09" and 9 gives "data10". The name fills both
         * database and text.
         */
        public TConnection(int index) {
            this.id = index;
            String name = "data";
            if (index != 0) {
                if (index < 9)
                    name = "data0" + Integer.toString(index + 1);
                else
                    name = "data" + Integer.toString(index + 1);
            }
            database = name;
            text = name;
        }
    }

    public static class ClientSQL {
        public Socket socket;
        public String ip;
        public ArbDbSQL con;
        public boolean isTransaction = false;
        public int port;

        /**
         * port and isTransaction keep their defaults, and con stays null until assigned.
         */
        public ClientSQL(Socket socket_, String ip_) {
            socket = socket_;
            ip = ip_;
        }
    }
}
