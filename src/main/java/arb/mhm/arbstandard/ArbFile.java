/*
 * Static helpers for Android resources and local files. They look up resource IDs by name, map
 * file extensions to MIME types through two parallel string arrays, and read raw text resources
 * into a string or into string or int arrays. They also copy streams into files and clean titles
 * for file names. getArrayInt builds on getArrayStr, which builds on getFileText, and most
 * failures are logged through ArbGlobal.addError and returned as 0, null or false.
 */
package arb.mhm.arbstandard;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ArbFile {
    /**
     * The name is first converted by ArbConvert.textToID with the prefix. Android returns 0 for an
     * unknown identifier, and an exception here also gives 0.
     */
    public static int fileToID(Context context, String prefix, String name, String type) {
        int ret;
        try {
            String NewName = ArbConvert.textToID(prefix, name);
            ret = context.getResources().getIdentifier(NewName, type, context.getApplicationInfo().packageName);
            return ret;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getRawID(Context context, String name) {
        return fileToID(context, "", name, "raw");
    }

    public static int getDrawableID(Context context, String name) {
        return fileToID(context, "", name, "drawable");
    }

    /**
     * Uses the name unchanged with type "id" and has no try block, so errors reach the caller.
     */
    public static int getLayoutID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getApplicationInfo().packageName);
    }

    /**
     * type[i] and app[i] are paired by index, and an entry matches the lowercased name with or
     * without a leading dot. "PDF" is not listed becomes "application/pdf", while "my.doc"
     * unmatched becomes "application/mydoc".
     */
    public static String getTypeApp(Context context, String fileName) {
        try {
            fileName = fileName.toLowerCase();
            String[] type = context.getResources().getStringArray(R.array.arb_type_file);
            String[] app = context.getResources().getStringArray(R.array.arb_type_app);
            String f1 = "." + fileName;
            for (int i = 0; i < type.length; i++) {
                if (f1.equals(type[i]) || fileName.equals(type[i])) {
                    return app[i];
                }
            }
            return "application/" + fileName.replace(".", "").toLowerCase();
        } catch (Exception ee) {
            return "application/" + fileName;
        }
    }

    /**
     * Every line is followed by "\n", so the text always ends with a newline, and an empty
     * resource gives "". The open call is outside the try, so a bad id throws. A read error
     * returns the lines gathered so far.
     */
    public static String getFileText(Context context, int id) {
        // load File
        InputStream inputStream = context.getResources().openRawResource(id);
        BufferedReader buffered = new BufferedReader(new InputStreamReader(inputStream));
        String resultStr = "";
        try {
            String line;
            while ((line = buffered.readLine()) != null) {
                resultStr += line;
                resultStr += "\n";
            }
            inputStream.close();
            buffered.close();
            return resultStr;
        } catch (IOException e) {
            ArbGlobal.addError(ArbMessage.Error009, e);
        }
        return resultStr;
    }

    /**
     * Any existing target is overwritten. The nested finally blocks close both streams even when a
     * write fails, and any IOException returns false.
     */
    public static boolean copyFileSystem(File fromFile, File toFile) {
        try {
            // Input stream
            InputStream i = new FileInputStream(fromFile);
            try {
                // Output stream
                OutputStream o = new FileOutputStream(toFile);

                try {
                    // Transfer bytes from in to out
                    byte[] buffer = new byte[4096];
                    int read;
                    // The loop ends when read returns -1 at end of stream.
                    while ((read = i.read(buffer)) >= 0) {
                        o.write(buffer, 0, read);
                    }
                } finally {
                    o.close();
                }
            } finally {
                i.close();
            }
            return true;
        } catch(IOException ex) {
            ArbGlobal.addError(ArbMessage.Error009, ex);
            return false;
        }
    }

    /**
     * Closes the caller's input stream as well as the output file, so the stream cannot be reused
     * afterwards.
     */
    public static boolean copyFileSystem(InputStream i, File toFile) {
        try {
            try {
                // Output stream
                OutputStream o = new FileOutputStream(toFile);

                try {
                    // Transfer bytes from in to out
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = i.read(buffer)) >= 0) {
                        o.write(buffer, 0, read);
                    }
                } finally {
                    o.close();
                }
            } finally {
                i.close();
            }
            return true;
        } catch(IOException ex) {
            ArbGlobal.addError(ArbMessage.Error009, ex);
            return false;
        }
    }

    public static String[] getArrayStr(Context context, int id) {
        try {
            return ArbText.getArray(getFileText(context, id), "\n");
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error009, e);
            return null;
        }
    }

    public static int[] getArrayInt(Context context, int id) {
        try {
            String[] lines = getArrayStr(context, id);
            // A null from getArrayStr throws here and is caught, so this returns null too. Each
            // line is parsed by ArbConvert.StrToInt.
            int[] values = new int[lines.length];
            for (int index = 0; index < lines.length; index++) values[index] = ArbConvert.StrToInt(lines[index]);
            return values;
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error009, e);
            return null;
        }
    }

    public static String correctFileTitle(String newTitle) {
        // Turns ":" into "=" and "/", "*", "'" and "." into "_". For example, "a:b/c.txt" becomes
        // "a=b_c_txt".
        return newTitle.replace(":", "=").replace("/", "_").replace("*", "_").replace("'", "_").replace(".", "_");
    }


}
