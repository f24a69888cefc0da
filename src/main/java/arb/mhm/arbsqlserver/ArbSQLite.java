package arb.mhm.arbsqlserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbFileZib;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.File;

public class ArbSQLite {

    private final String Error001 = "ErrorSQLite001";
    private final String Error002 = "ErrorSQLite002";
    private final String Error003 = "ErrorSQLite003";
    private final String Error004 = "ErrorSQLite004";
    private final String Error006 = "ErrorSQLite006";
    private final String Error011 = "ErrorSQLite011";
    private final String Error012 = "ErrorSQLite012";
    private final String Error014 = "ErrorSQLite014";
    private final String Error015 = "ErrorSQLite015";
    private final String Error016 = "ErrorSQLite016";
    private String DataBase = "";
    private Context activity;
    public SQLiteDatabase con = null;
    public boolean isContact = false;
    public boolean isMesError = true;

    public ArbSQLite(Context context,String dataBase) {
        activity = context;
        DataBase = dataBase;
    }

    public boolean open() {
        try {
            con = activity.openOrCreateDatabase(DataBase, Context.MODE_PRIVATE, null);
            isContact = true;
            return true;
        } catch (Exception ex) {
            addError(Error001, ex);
            return false;
        }
    }

    private void addMes(String message) {

        if (isMesError) {
            ArbSQLGlobal.addMes(message);
        }
    }

    private void addError(String errorCode, Exception ex) {

        if (isMesError) {
            ArbSQLGlobal.addError(errorCode, ex);
        }
    }

    public boolean close() {
        try {
            con.close();
            isContact = false;
        } catch (Exception ex) {
            addError(Error002, ex);
            return false;
        }
        return true;
    }

    public void execSQL(String sql) throws Exception {
        con.execSQL(sql);
    }

    public boolean backupDB(File outFileName, String txtShow, boolean isZip) {

        try {
            File sd = Environment.getDataDirectory();
            String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;

            File data = new File(sd, currentDBPath);
            if (ArbFile.copyFileSystem(data, outFileName)) {
                if (isZip) {
                    String zipFile = outFileName.getPath();
                    zipFile = zipFile.substring(0, zipFile.lastIndexOf(".")) + ArbSQLConst.backupZipType;
                    String folder = zipFile.substring(0, zipFile.lastIndexOf("/"));
                    ArbFileZib.zip(outFileName.getPath(), zipFile, folder);
                    outFileName.delete();
                }
                if (!txtShow.equals("")) {
                    ArbGlobal.showMesC(activity, txtShow );
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            ArbGlobal.showMesC(activity, "Error occurred in copy" );
            addError(Error015, ex);
            return false;
        }
        return true;
    }

    public boolean restoreFile(File inFileName, String txtShow) {

        close();
        try {
            File sd = Environment.getDataDirectory();
            String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;

            File data = new File(sd, currentDBPath);
            if ((inFileName.getPath()).indexOf(ArbSQLConst.backupZipType) > 0) {
                String folder = inFileName.getPath();
                folder = folder.substring(0, folder.lastIndexOf("/")) + "/";
                if (!ArbFileZib.unzip(inFileName.getPath(), folder)) return false;
                inFileName = new File(inFileName.getPath().replace(ArbSQLConst.backupZipType, ArbSQLConst.backupFileType));
                if (inFileName.exists() && ArbFile.copyFileSystem(inFileName, data)) {
                    if (!txtShow.equals("")) {
                        ArbGlobal.showMesC(activity, txtShow);
                    }
                    return true;
                } else {
                    return false;
                }
            } else if (ArbFile.copyFileSystem(inFileName, data)) {
                if (!txtShow.equals("")) {
                    ArbGlobal.showMesC(activity, txtShow);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ArbGlobal.showMesC(activity, "restoration process successfully error");
            addError(Error016, ex);
            return false;
        } finally {
            open();
        }
    }

    public boolean exampleDB(int rawData) {


        try {
            File sd = Environment.getDataDirectory();
            String currentDBPath = "//data//" + activity.getPackageName() + "//databases//" + DataBase;
            File data = new File(sd, currentDBPath);
            if (ArbFile.copyFileSystem(activity.getResources().openRawResource(rawData), data)) {
                ArbGlobal.showMesC(activity,   "The process has been successfully created the database");
            } else {
                return false;
            }
        } catch (Exception ex) {
            ArbGlobal.showMesC(activity, "Error process database successfully created");
            addError(Error016, ex);
            return false;
        }
        return true;
    }

    public Cursor rawQuery(String s) {
        return con.rawQuery(s, null);
    }

    public SQLiteStatement compileStatement(String sql) {
        return con.compileStatement(sql);
    }

    public boolean isClosed() {
        return !isContact;
    }

    public boolean reconnect() {
        return open();
    }

}
