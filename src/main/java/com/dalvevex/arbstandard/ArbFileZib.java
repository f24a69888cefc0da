/*
 * Writes a list of files into a new zip archive and extracts an archive into a folder. zip names
 * each entry by deleting a base path from the file's path. unzip builds each output path by
 * appending the entry name to the target location, then skips any entry whose canonical path falls
 * outside that location. Both methods log progress through ArbGlobal.addMes and log failures as
 * ArbStandard009.
 */
package com.dalvevex.arbstandard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArbFileZib {
    /**
     * Wraps the one path in an array and uses the same naming and error handling as the array
     * form.
     */
    public static void zip(String file, String zipFileName, String pathNames){
        zip(new String[]{file}, zipFileName, pathNames);
    }

    /**
     * Any existing archive at zipFileName is deleted first, so the result holds only the listed
     * paths. The method is void: errors are logged, and the caller is not told.
     */
    public static void zip(String[] files, String zipFileName, String pathNames){
        try {
            ArbGlobal.addMes("--------zip");
            ArbGlobal.addMes("zipFile: " + zipFileName);
            ArbGlobal.addMes("path: " + pathNames);

            File zFile = new File(zipFileName);
            if (zFile.exists()) {
                zFile.delete();
                ArbGlobal.addMes("delete");
            }
            BufferedInputStream origin = null;
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));

            try {
                byte data[] = new byte[BUFFER_SIZE];
                for (int i = 0; i < files.length; i++) {
                    ArbGlobal.addMes(files[i]);
                    // replace removes every occurrence of pathNames, not only a leading one;
                    // "/sdcard/app/data/a.db" with "/sdcard/app/" becomes "data/a.db", and a path
                    // that lacks pathNames is stored under its full path.
                    String relPath = files[i].replace(pathNames, "");
                    ArbGlobal.addMes(relPath);
                    File dir = new File(files[i]);
                    // A directory gets a single entry and its contents are not walked, so each
                    // file inside must be listed itself.
                    if (dir.isDirectory()) {
                        out.putNextEntry(new ZipEntry(relPath));
                    } else {
                        FileInputStream fi = new FileInputStream(files[i]);
                        origin = new BufferedInputStream(fi, BUFFER_SIZE);
                        try {
                            ZipEntry entry = new ZipEntry(relPath);
                            out.putNextEntry(entry);
                            int count;
                            // Copies in BUFFER_SIZE chunks; origin is closed in the inner finally
                            // even if a write fails, and out in the outer one.
                            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                                out.write(data, 0, count);
                            }
                        } finally {
                            origin.close();
                        }
                    }
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbStandard009", e);
        }
    }

    /**
     * Returns true once the archive is read to its end, even if some entries were skipped; it
     * returns false only when an exception is thrown.
     */
    public static boolean unzip(String zipFile, String location) {
        try {
            ArbGlobal.addMes("--------unZip");
            ArbGlobal.addMes("zipFile: " + zipFile);
            ArbGlobal.addMes("location: " + location);

            File dir = new File(location);
            if (dir.isDirectory() == false)
                dir.mkdirs();

            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // Plain string concatenation, so location needs a trailing separator:
                    // "/data/x/" plus "a/b.txt" gives "/data/x/a/b.txt".
                    String path = location + ze.getName();
                    ArbGlobal.addMes(path);
                    // Entries whose resolved path leaves the target are closed and skipped without
                    // stopping the extraction.
                    if (!isInsideLocation(dir, location, path)) {
                        zin.closeEntry();
                        continue;
                    }

                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory())
                            unzipFile.mkdirs();
                    } else {
                        // Parent folders are created here because a file entry need not follow an
                        // entry for its directory.
                        new File(path).getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(path);
                        try {
                            BufferedOutputStream out = new BufferedOutputStream(fout);
                            byte[] buffer = new byte[1024];
                            int read = 0;
                            while ((read = zin.read(buffer)) != -1)
                                out.write(buffer, 0, read);

                            // The entry is closed before the next getNextEntry, and fout is closed
                            // in finally even when a read or write throws.
                            zin.closeEntry();
                            out.close();

                        } finally {
                            fout.close();
                        }
                    }
                }
            } finally {
                zin.close();
            }
            return true;
        } catch (Exception e) {
            ArbGlobal.addError("ArbStandard009", e);
            return false;
        }
    }
    /**
     * Canonical paths resolve ".." and links before comparing. When location is empty or ends with
     * a separator, the target must equal the base or start with the base plus a separator;
     * "/data/x/" with entry "../y/z" resolves to "/data/y/z" and is rejected. Otherwise only a
     * plain prefix test against the base is made.
     */
    private static boolean isInsideLocation(File dir, String location, String path) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (location.isEmpty() || location.endsWith(File.separator) || location.endsWith("/"))
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        return target.startsWith(base);
    }

    /**
     * Chunk size used by zip; unzip uses its own 1024-byte buffer.
     */
    private static final int BUFFER_SIZE = 8192;
}
