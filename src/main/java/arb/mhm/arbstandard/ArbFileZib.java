/*
 * Builds zip archives from lists of paths and extracts archives into a folder. zip replaces any
 * existing archive and names each entry by removing the base path text from its full path. It
 * writes directories as empty entries and copies files in 8192-byte chunks. unzip creates the
 * target folder, resolves each entry against it, skips entries whose canonical path falls outside
 * it, and recreates folders and files. Both log errors through ArbGlobal.addError, and unzip also
 * returns false on failure.
 */
package arb.mhm.arbstandard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArbFileZib {

    /**
     * Chunk size for both the buffered file reads and the copy buffer in zip.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Compress a file
     *
     * @param file
     *            : are compress files
     * @param zipFile
     *            : is the name of the compressed file (absolute path)
     * @param path
     *            : path where the archive
     */
    public static void zip(String file, String zipFile, String path){
        zip(new String[] { file }, zipFile, path);
    }

    /**
     * Compress multiple files
     *
     * @param files
     *            : are compress files
     * @param zipFile
     *            : is the name of the compressed file (absolute path)
     * @param path
     *            : path where the archive
     */
    public static void zip(String[] files, String zipFile, String path) {
        try {
            ArbGlobal.addMes("--------zip");
            ArbGlobal.addMes("zipFile: " + zipFile);
            ArbGlobal.addMes("path: " + path);
            // Removes an old archive first, so the result holds only the listed paths.
            File arquivo = new File(zipFile);
            if (arquivo.exists()) {
                arquivo.delete();
                ArbGlobal.addMes("delete");
            }
            BufferedInputStream origin = null;
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            try {
                byte data[] = new byte[BUFFER_SIZE];

                for (int i = 0; i < files.length; i++) {
                    ArbGlobal.addMes(files[i]);
                    // replace strips every occurrence of the base path, not just the leading one.
                    // "/data/x/a.txt" with path "/data/x/" gives the entry "a.txt".
                    String endPath = files[i].replace(path, "");
                    ArbGlobal.addMes(endPath);
                    // Only the listed paths are added; a directory gets its own entry, but its
                    // contents are not walked.
                    if (new File(files[i]).isDirectory()) {
                        ZipEntry folder = new ZipEntry(endPath);
                        out.putNextEntry(folder);
                    } else {
                        FileInputStream fi = new FileInputStream(files[i]);
                        origin = new BufferedInputStream(fi, BUFFER_SIZE);
                        try {
                            ZipEntry entry = new ZipEntry(endPath);
                            out.putNextEntry(entry);
                            int count;
                            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                                out.write(data, 0, count);
                            }
                        } finally {
                            origin.close();
                        }
                    }
                }
            } finally {
                // The archive is closed even after a failure, which can leave a partial file on
                // disk.
                out.close();
            }
        } catch(Exception e) {
            ArbGlobal.addError(ArbMessage.Error009, e);
        }
    }

    /**
     * Extract Compressed file
     *
     * @param zipFile
     *            : archive
     * @param location
     *            : location
     */
    public static boolean unzip(String zipFile, String location) {
        try {
            ArbGlobal.addMes("--------unZip");
            ArbGlobal.addMes("zipFile: " + zipFile);
            ArbGlobal.addMes("location: " + location);
            File f = new File(location);
            // mkdirs creates any missing parent folders of the target too.
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            String canonicalLocation = f.getCanonicalPath();
            // Adding the separator keeps a sibling folder from passing the check. With target
            // "/a/out", the path "/a/outside/x" does not start with "/a/out/".
            String canonicalPrefix = canonicalLocation.endsWith(File.separator)
                    ? canonicalLocation : canonicalLocation + File.separator;
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    File f1 = new File(location, ze.getName());
                    ArbGlobal.addMes("f1: " + f1.getPath());
                    // skip entries that would be written outside the target folder
                    String canonicalEntry = f1.getCanonicalPath();
                    // Both paths are canonical, so "..", "." and symbolic links are resolved
                    // before the comparison. A skipped entry is only logged and does not cause a
                    // false return.
                    if(!canonicalEntry.equals(canonicalLocation) && !canonicalEntry.startsWith(canonicalPrefix)) {
                        ArbGlobal.addMes("SecurityException: Error" + f1.getPath());
                        continue;
                    }
                    String path = f1.getPath();
                    ArbGlobal.addMes("f: " + path);
                    if (ze.isDirectory()) {
                        ArbGlobal.addMes("Directory: " + path);
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        ArbGlobal.addMes("Output: " + path);
                        // Parent folders are made here because a file entry can come before its
                        // folder entry or have none.
                        f1.getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(path);
                        try {
                            BufferedOutputStream Bout = new BufferedOutputStream(fout);
                            try {
                                byte[] buffer = new byte[1024];
                                int read = 0;
                                // The zip stream returns -1 at the end of the current entry, not
                                // the whole archive, so each file gets only its own bytes.
                                while ((read = zin.read(buffer)) != -1) {
                                    Bout.write(buffer, 0, read);
                                }
                                zin.closeEntry();
                            } finally {
                                Bout.close();
                            }
                        } finally {
                            fout.close();
                        }
                    }
                }
            } finally {
                zin.close();
            }
            // Returns true even when some entries were skipped by the folder check.
            return true;
        } catch(Exception e) {
            ArbGlobal.addError(ArbMessage.Error009, e);
            return false;
        }
    }
}
