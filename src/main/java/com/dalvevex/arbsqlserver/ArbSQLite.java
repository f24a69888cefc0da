package com.dalvevex.arbsqlserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbFileZib;
import com.dalvevex.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * اتصال به دیتابیس SQLite اندروید
 */

public class ArbSQLite
{
	/**
	 * Each code string tags the method that reported a failure; Error004 is shared by
	 * checkTableExists, getValueSQL and its cursor close.
	 */
	private final String Error001 = "ErrorSQLite 001";
	private final String Error002 = "ErrorSQLite 002";
	private final String Error003 = "ErrorSQLite 003";
	private final String Error004 = "ErrorSQLite 004";
	private final String Error006 = "ErrorSQLite 006";
	private final String Error011 = "ErrorSQLite 011";
	private final String Error012 = "ErrorSQLite 012";
	private final String Error014 = "ErrorSQLite 014";
	private final String Error015 = "ErrorSQLite 015";
	private final String Error016 = "ErrorSQLite 016";
	private Context activity;
	private String DataBase = "";
	public SQLiteDatabase con = null;
	public boolean isContact = false;
	public boolean isMesError = true;
	
	/**
	 * ایجاد یک شی ارتباط با دیتابیس
	 * @param activity اکتیویتی که عمل برای آن انجام می شوند
	 * @param DataBase نام دیتابیس گوشی
	 * بعد از ایجاد شی برای دسترسی به دیتابیس باید open اجرا شود
	 */
	public ArbSQLite(Context activity, String DataBase){
		this.activity = activity;
		this.DataBase = DataBase;
	}
	
	/**
	 * اتصال به دیتابیس برقرار می شود
	 * @return true یعنی اتصال برقرار شد و false یعنی خطا اتفاق افتاده است
	 */
	public boolean open(){
		boolean result = true;
		try {
			// Creates the database file when it does not exist yet, so this fails only on an open
			// error, not on a missing database; isContact is set only after the open succeeds.
			con = activity.openOrCreateDatabase(DataBase, Context.MODE_PRIVATE, null);
			isContact = true;
		}
		catch(Exception e){
			result = false;
			addError(Error001, e);
		}
		
		return result;
	}
	
	/**
	 * بستن ارتباط بادیتابیس
	 */
	public boolean close(){
		boolean result = true;
		try {
			// If open was never called, con is null, the call throws, and this returns false after
			// reporting Error002.
			con.close();
			isContact = false;
		}
		catch(Exception e){
			result = false;
			addError(Error002, e);
		}
		return result;
	}
	
	/**
	 * تعداد رکورد های جدول را بر اساس شرط می دهد
	 * @param Table نام جدول
	 * @param Cond شرط به صورت SQL
	 * @return تعداد رکورد ها
	 */
	public int getCount(String Table, String Cond) {
		try {
	        int Num =0;
			// An empty Cond means no where clause; a null Cond throws and is reported as a count
			// of 0.
			String SQL = " select Count(*) as Num from "+Table;
			if (!Cond.equals(""))
				SQL = SQL + " where " + Cond;

			Cursor mCur = null;
			try {
				mCur = con.rawQuery(SQL, null);
				mCur.moveToFirst();
				if (mCur.isAfterLast() == false)
					Num = Integer.parseInt(mCur.getString(mCur.getColumnIndex("Num")));
			} finally {
				if (mCur != null)
					mCur.close();
			}
	        return Num;
		} catch (Exception e) {
			// Any failure, such as an unknown table, returns 0, which looks the same as an empty
			// table.
			addError(Error003, e);
			return 0;
		}
    }

	private void addMes(String mes){
		// isMesError only silences reporting; failures still return their default values.
		if (isMesError) {
            ArbSQLGlobal.addMes(mes);
        }
	}
	private void addError(String error, Exception e){
		if (isMesError){
			ArbSQLGlobal.addError(error, e);
		}
	}
	
	/**
	 * بررسی می کند که آیا جدول Options در دیتابیس وجود دارد و یا خیر
	 * @return true یعنی وجود دارد و false یعنی وجود ندارد
	 */
	public boolean checkOptionsExists(){
		return checkTableExists("Options", "options");
	}
    
    /**
     * True when a table with either name exists, so the current and the older spelling both count.
     * Returns false without reporting when con is null.
     */
    public boolean checkTableExists(String ValueBegin, String ValueOld){
		try {
			boolean result = false;
			if (con == null)
				return result;
			String sql = "SELECT name FROM sqlite_master WHERE type='table' and (name='" + ValueBegin + "' or name='" + ValueOld + "')";
			// The "" default means an empty result is treated as "not found".
			String newSql = getValueSQL(sql, "name", "");
			if (!newSql.equals("")) {
				ArbGlobal.addMes(newSql+":Found");
				result = true;
			} else
				ArbGlobal.addMes(ValueBegin+":Not Found");
			return result;
		} catch (Exception e) {
			addError(Error004, e);
		}
		return false;
    }

		/**
	 * رکورد موردنظر از جدول را بر اساس SQL می دهد
	 * @param SQL متن SQL برای اجرا
	 * @param Field نام فیلد موردنظر
	 * @param Default مقدار پیشفرض در صورتی که هیچ مقداری برای تابع در نظر گرفته نشود
	 * @return مقدار بازگشتی
	 */
    public String getValueSQL(String SQL, String Field, String Default){
    	// Only the first row is read. A missing row, a NULL column or any error returns Default;
    	// an unknown Field also falls back to Default because getString then throws.
    	String Value = Default;
        Cursor mCur = null;
        try {
			mCur = con.rawQuery(SQL, null);
            mCur.moveToFirst();
            if (!mCur.isAfterLast()) {
				Value = mCur.getString(mCur.getColumnIndex(Field));
                if (Value == null) 
					Value = Default;
            }
        }
        catch(Exception e){
			addError(Error004, e);
			addMes(SQL);
        }
        finally{
            try{
                if (mCur != null)
                    mCur.close();
            }
            catch(Exception e){
				// A failure while closing the cursor discards a value that was already read.
				Value = Default;
				addError(Error004, e);
				addMes(SQL);
            }
        }
        return Value;
    }

	/**
	 * رکورد موردنظر از جدول را بر اساس SQL می دهد
	 * @param SQL متن SQL برای اجرا
	 * @param Field نام فیلد موردنظر
	 * @param Default مقدار پیشفرض در صورتی که هیچ رکوردی وجود نداشته باشد
	 * @return مقدار بازگشتی
	 */
	public String getValueSqlException(String SQL, String Field, String Default) throws Exception {
		// Unlike getValueSQL, errors reach the caller and a NULL column is returned as null.
		String Value = Default;
		Cursor mCur = null;
		try {
			mCur = con.rawQuery(SQL, null);
			mCur.moveToFirst();
			if (!mCur.isAfterLast()) {
				Value = mCur.getString(mCur.getColumnIndex(Field));
			}
		} finally {
			if (mCur != null)
				mCur.close();
		}
		return Value;
	}
    
    /**
     * رکورد موردنظر از جدول را بر اساس شرط و فیلد موردنظر می دهد
     * @param Table نام جدول
     * @param Field نام فیلد موردنظر
	 * @param Cond شرط به صورت SQL
	 * @param Default مقدار پیشفرض
     * @return  مقدار فیلد مربوطه با شرط
     */
    public String getValue(String Table, String Field, String Cond, String Default) {
    	try {
            // Field is wrapped in brackets so names with spaces or reserved words work; Table is
            // used as given.
            String SQL = " select [" + Field + "] from " + Table + "";
            if (!Cond.equals(""))
            	SQL = SQL + " where " + Cond;
            return getValueSQL(SQL, Field, Default);
		} catch (Exception e) {
			addError(Error006, e);
			return Default;
		}
    }
    
    /**
     * رکورد موردنظر از جدول را بر اساس شرط و فیلد String موردنظر می دهد
     * @param Table نام جدول
     * @param Field نام فیلد موردنظر
	 * @param Cond شرط به صورت SQL
     * @return  مقدار فیلد مربوطه با شرط
     */
    public String getValueStr(String Table, String Field, String Cond, String Default) {
        return getValue(Table, Field, Cond, Default);
    }
    
    /**
     * رکورد موردنظر از جدول را بر اساس شرط و فیلد GUID موردنظر می دهد
     * @param Table نام جدول
     * @param Field نام فیلد موردنظر
	 * @param Cond شرط به صورت SQL
     * @return  مقدار فیلد مربوطه با شرط
     */
    public String getValueGuid(String Table, String Field, String Cond) {
        return getValue(Table, Field, Cond, ArbSQLGlobal.nullGUID);
    }
    
    /**
     * بیشترین مقدار فیلد Int موردنظر از جدول را بر اساس شرط می دهد
     * @param Table نام جدول
     * @param Field نام فیلد موردنظر
	 * @param Cond شرط به صورت SQL
     * @return  بیشترین مقدار فیلد مربوطه با شرط
     */
    public int getValueMax(String Table, String Field, String Cond) {
        // Max over no rows gives NULL, which getValueSQL turns into "0", so an empty table yields
        // 0.
        String SQL = " select Max([" + Field + "]) as Num from "+Table+"";
        // Cond must not be null; this call is outside any try.
        if (!Cond.isEmpty())
        	SQL = SQL + " where " + Cond;
        return ArbConvert.StrToInt(getValueSQL(SQL, "Num", "0"));
    }
    
    /**
     * کاربرد این متود اجرای خطوط SQL است که خروجی ندارد
     * @param SQL دستور SQL
     */
    public void execSQL(String SQL) throws Exception {
        // Errors reach the caller; execute is the variant that catches and reports them.
        con.execSQL(SQL);
    }
    
    /**
     * کاربرد این متود اجرای خطوط SQL است که خروجی ندارد ولی خطا در بر میگیرد
     * @param SQL دستور SQL
     * @return true یعنی بصورت صحیح انجام شده و false یعنی خطا اتفاق افتاده است
     */
    public boolean execute(String SQL) {
    	try {
    		con.execSQL(SQL);
    	} catch (Exception e) {
			addError(Error011, e);
			addMes(SQL);
			addMes("-------------------------------------");
			return false;
		}
        return true;
    }
    
    /**
     * کاربرد این متود اجرای یک فایل است که ازچند خط SQLتشکیل شده است
     * @param resourceId Id مربوط فایل ذخیره شده در پوشه raw پروژه
     * @return true یعنی بصورت صحیح انجام شده و false یعنی خطا اتفاق افتاده است
     */
    public boolean executeFile(int resourceId) {
    	// Statements are split by lines that are exactly "GO". Text after the last GO never runs;
    	// e.g. "A", "GO", "B" runs only "A\n". A failed block makes the result false, but later
    	// blocks still run.
    	boolean result = true;
    	try {
			InputStream inputStream = activity.getResources().openRawResource(resourceId);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		    String line;
		    String query = "";
	
		    while ((line = reader.readLine()) != null) {
		    	if (line.equals("GO")) {
		    		result &= execute(query);
					query = "";
		    	}
		    	else
		    		query += line + "\n";
		    }
		    inputStream.close();
		    reader.close();
		} catch (IOException e) {
			addError(Error012, e);
			e.printStackTrace();
			return false;
		}
        return result;
    }
    
    /**
     * به ازای یک دیتابیس یک نسخه پشتیبان از آن درجای موردنطر ایجاد می کند
     * @param fileDB فایلی که می خواهد به عنوان یک نسخه پشتیبان ایجاد کند
     * @param mes پیغام بعد از ایجاد نسخه پشتیبان
	 * @param isZip تعیین اینکه باید فایل زیپ شود
     * @return در صورت انجام موفقیت آمیز true و در صورت خطا false برمی گردد
     */
    public boolean backupDB(File fileDB, String mes, boolean isZip){
    	try {
    		File sd = Environment.getDataDirectory();
    		
    		// Resolves under the data directory, e.g.
    		// /data//data//<package>//databases//<DataBase>; doubled slashes resolve like single
    		// ones.
    		String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;
    		File currentDB = new File(sd, currentDBPath);
    		
			if (ArbFile.copyFileSystem(currentDB, fileDB)){
			    if (isZip){
                    // The extension after the last dot becomes .zip, e.g. /sdcard/b/x.gbak gives
                    // /sdcard/b/x.zip in folder /sdcard/b; the path must contain a dot and a
                    // slash.
                    String fileZip = fileDB.getPath();
                    int indexDot = fileZip.lastIndexOf(".");
                    fileZip = fileZip.substring(0, indexDot) + ".zip";
                    String folderZip = fileZip.substring(0, fileZip.lastIndexOf("/"));

                    ArbFileZib.zip(fileDB.getPath(), fileZip, folderZip);

                    // Only the archive is kept once zipping is done.
                    fileDB.delete();
                }
                if (!mes.equals(""))
					ArbGlobal.showMesC(activity, mes);
				return true;
			}
    	}
    	catch(Exception e){
    		 ArbGlobal.showMesC(activity, "Error occurred in copy");
    		 addError(Error015, e);
    	}
    	return false;
    }
    
    /**
     * دیتابیس را از یک نسخه پشتیبان بازیابی می کند
     * @param fileDB فایلی که می خواهد به عنوان یک نسخه پشتیبان را بازیابی کند
     * @param mes پیغام بعد از بازیابی نسخه پشتیبان
     * @return در صورت انجام موفقیت آمیز true و در صورت خطا false برمی گردد
     */
    public boolean restoreFile(File fileDB, String mes){
    	// The connection is closed before the file is overwritten; the finally block reopens it on
    	// every path, including the early returns.
    	close();
    	try {
    		File sd = Environment.getDataDirectory();
    		String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;
    		// Any path containing ".zip" after its first character is treated as an archive.
    		if (fileDB.getPath().indexOf(".zip") > 0){
                String folderZip = fileDB.getPath().substring(0, fileDB.getPath().lastIndexOf("/")) + "/";
                if (!ArbFileZib.unzip(fileDB.getPath(), folderZip)) return false;

                // The archive must hold a file named after it with .gbak, e.g. x.zip must unpack
                // x.gbak into the same folder; every ".zip" in the path is replaced.
                fileDB = new File(fileDB.getPath().replace(".zip", ".gbak"));
                if (!fileDB.exists())
                    return false;

                File currentDB = new File(sd, currentDBPath);
                if (ArbFile.copyFileSystem(fileDB, currentDB)) {

                    if (!mes.equals(""))
                        ArbGlobal.showMesC(activity, mes);

                    return true;
                }
            }
            else {
                File currentDB = new File(sd, currentDBPath);
                if (ArbFile.copyFileSystem(fileDB, currentDB)) {

                    if (!mes.equals(""))
                        ArbGlobal.showMesC(activity, mes);

                    return true;
                }
            }
    	} catch (Exception e) {
    		ArbGlobal.showMesC(activity, "restoration process successfully error");
    		addError(Error016, e);
		} finally {
			open();
		}
    	return false;
    }

    /**
     * فایل دیتابیس نمونه را در محل دیتابیس برنامه کپی کرده و از آن استفاده می کند
     * @param resourceId شماره منحصربفرد فایل دیتابیس نمونه
     * @return در صورت انجام موفقیت آمیز true و در صورت خطا false برمی گردد
     */
    public boolean exampleDB(int resourceId){
    	try {
    		File sd = Environment.getDataDirectory();
    		String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;
    		File currentDB = new File(sd, currentDBPath);
    		
    		// The raw resource is copied over the current database file as it is.
    		InputStream exampleDB_A = activity.getResources().openRawResource(resourceId);
    		
			if (ArbFile.copyFileSystem(exampleDB_A, currentDB)){
				ArbGlobal.showMesC(activity, "The process has been successfully created the database");
				return true;
			}
    	} catch (Exception e) {
    		ArbGlobal.showMesC(activity, "Error process database successfully created");
    		addError(Error016, e);
		}
    	return false;
    }
    
    /**
     * SQL موردنظر را اجرا می کند و مجموعه نتایج را برمی گرداند
     * @param SQL متن SQL
     * @return نتایج حاصل از اجرای SQL
     */
    public Cursor rawQuery(String SQL) {
    	// The caller owns the returned Cursor and must close it.
    	return con.rawQuery(SQL, null);
    }

	/**
	 * یک دستور SQL را کامپایل می کند و SQLiteStatement آن را برمی گرداند
     */
    public SQLiteStatement compileStatement(String SQL) {
    	// The caller owns the returned statement and must close it.
    	return con.compileStatement(SQL);
    }
}
