/*
 * Shared data holders for the SQL server: enums for the backend kind and column type, a reusable
 * receive buffer, per-slot connection settings, a per-socket client record and a column
 * description. Only TConnection has logic, deriving a default database name from its slot index.
 */
package com.dalvevex.arbsqlserver;

import java.net.Socket;

public class ArbSQLClass 
{
	
	public static enum TypeSQL 
	{
		SQLite2,
		MySQL,
                MSSQL,
                ClientSQL,
                Web
	}

	public static enum TypeField {
		Integer,
		Double,
		Boolean,
		DateTime,
		GUID,
		String
	}

	// data
	public static class ReceiveData
	{
		public boolean isReceive = false;
		public String data = "";
		public String operation = "";
		public boolean isNull = true;
		
		/**
		 * Restores exactly the field initializer values, so one instance can be reused between
		 * receives.
		 */
		public void clear()
		{
			isReceive = false;
			data = "";
			operation = "";
			isNull = true;
		}
	}        

	public static class TConnection
	{
		public String text = "";
		public String server = "";
		public String database = "";
		public String username = "";
		public String password = "";
		public int port = 0;
		public TypeSQL type = TypeSQL.SQLite2;

		public TConnection(int i)
		{
			String res = "";									
			// Slot indexes map to one-based, two-digit names: 0 gives "data", 3 gives "data04", 8
			// gives "data09", 9 gives "data10".
			if (i == 0)
			{
				res = "data";			
			}
			else if (i < 9)
			{
				res = "data0" + Integer.toString(i + 1);
			}
			else
			{
				res = "data" + Integer.toString(i + 1);
			}
			database = res;
			// The display text starts as the database name and is not tied to it afterwards.
			text = database;
		}
		public boolean isClientSQL()
		{
			return (type == TypeSQL.ClientSQL);
		}
	}

        public static class ClientSQL
        {
                public Socket socket;           
                public String ip;              
                public int port;
                public ArbDbSQL con;
                public boolean isTransaction = false;
                public ClientSQL(Socket socket, String ip)
                {
                        this.socket = socket;
                        this.ip = ip;
                }
        }

	public static class FieldTable
	{
		public String Name = "";
		public TypeField Type = TypeField.String;
		public String TypeText = "";
	}
}
