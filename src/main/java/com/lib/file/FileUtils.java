/*
 * Static helpers for small text files: reading assets, reading and writing files in private getDir
 * directories, appending to and reading files under getFilesDir subfolders, reading a file by
 * path, and extracting a zip archive. The Context-based readers return an empty string on a
 * missing file or any error, and the writers only print their IOExceptions, while readText and
 * unzip throw IOException to the caller. Nothing is shared between calls; each call opens and
 * closes its own streams.
 */
package com.lib.file;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns the asset's UTF-8 text, or "" if the name is not in the root asset listing, the
     * listing fails, or reading fails; because only list("") is checked, a name inside an asset
     * subfolder always yields "".
     */
    public static String readAsset(Context context, String filename) {
        String result="";
        InputStream is = null;
        boolean exist = false;
        try {
            String[] fileList = context.getAssets().list("");
            for(String file: fileList) {
                if(file.equals(filename)) {
                    exist=true;
                }
            }
        } catch (IOException e) {
            return result;
        }
        if(!exist) {
            return "";
        }
        try {
            is = context.getAssets().open(filename);
            if(is!=null) {
                // One read into a buffer sized by available() takes the whole content; an empty
                // asset yields "".
                byte[] in = new byte[is.available()];
                is.read(in);
                result = new String(in, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result="";
        } finally {
            try {
                if(is!=null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * getDir creates the directory if it is absent; returns "" when the file is missing or any
     * exception occurs.
     */
    public static String readPrivateFile(Context context, String dirname, String filename) {
        String text = "";
        FileInputStream in = null;
        File cacheDir = context.getDir(dirname, Context.MODE_PRIVATE);
        File fileCache = new File(cacheDir, filename);
        if(fileCache.exists()) {
            try {
                in = new FileInputStream(fileCache);
                if (in != null) {
                    byte[] data = new byte[in.available()];
                    in.read(data);
                    text = new String(data, "utf-8");
                } else {
                    text="";
                }
            } catch (Exception e) {
                e.printStackTrace();
                text="";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return text;
    }

    /**
     * Replaces the file's contents with value in the platform default charset; a failure is only
     * printed, so the caller cannot tell it happened.
     */
    public static void writePrivateFile(Context context, String dirname, String filename, String value) {
        File cacheDir = context.getDir(dirname, Context.MODE_PRIVATE);
        File fileCache = new File(cacheDir, filename);

        FileWriter fw = null;
        try {
            fw = new FileWriter(fileCache);
            fw.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Appends value to getFilesDir()/dirname/filename, creating parent folders and the file as
     * needed; this is the layout readFilesFile and fileExists read, not the getDir one used by
     * writePrivateFile.
     */
    public static void appendFilesFile(Context context, String dirname, String filename, String value) {
        File fileCache = new File(context.getFilesDir(), dirname + File.separator + filename);

        FileWriter fw = null;
        try {
            if(!fileCache.getParentFile().exists()) {
                fileCache.getParentFile().mkdirs();
            }
            if(!fileCache.exists()) {
                fileCache.createNewFile();
            }

            // Append mode: repeated calls concatenate values with no separator.
            fw = new FileWriter(fileCache, true);
            fw.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole file in 1024-char chunks using the platform default charset; a missing file
     * throws FileNotFoundException.
     */
    public static String readText(String filePath) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(filePath));
        char[] bf = new char[1024];
        int len;
        while((len = in.read(bf))!=-1) {
            sb.append(String.valueOf(bf, 0, len));
        }
        in.close();
        return sb.toString();
    }

    /**
     * Extracts each entry under outPathString, creating that directory if needed and overwriting
     * existing files; the first entry whose canonical path leaves the directory aborts with
     * IOException, leaving earlier entries written.
     */
    public static void unzip(String zipFileString, String outPathString) throws IOException {
        if( !(new File(outPathString).isDirectory() && new File(outPathString).exists()) ) {
            (new File(outPathString)).mkdirs();
        }

        // The trailing separator keeps the prefix test from accepting a sibling such as
        // "/data/out2" for base "/data/out/".
        String basePath = new File(outPathString).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }

        ZipInputStream _InputStream = null;
        _InputStream = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry _ZipEntry;
        try {
            while ( (_ZipEntry = _InputStream.getNextEntry()) != null ) {
                String szName = _ZipEntry.getName();

                String realPath = new File(outPathString, szName).getPath();
                File filePath = new File(realPath);
                String entryPath = filePath.getCanonicalPath();
                // Entry "../x" under "/data/out" canonicalizes to "/data/x", which fails both
                // tests and is rejected; an entry resolving to the base itself, such as "./",
                // passes the first test.
                if (!(entryPath + File.separator).equals(basePath) && !entryPath.startsWith(basePath)) {
                    throw new IOException("Zip entry outside of target directory: " + szName);
                }
                // An existing non-empty directory cannot be deleted, so it stays in place.
                if(filePath.exists()) {
                    filePath.delete();
                }

                if (_ZipEntry.isDirectory()) {
                    File file = new File(realPath);
                    if(!file.isDirectory()) {
                        file.mkdirs();
                    }
                } else {
                    // The entry's parent folder must already exist, for example from an earlier
                    // directory entry, or this constructor throws.
                    FileOutputStream _FileOutputStream = new FileOutputStream(realPath, false);

                    byte[] buf = new byte[1024*16];
                    int len;
                    try {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while((len = _InputStream.read(buf)) != -1) {
                            _FileOutputStream.write(buf, 0, len);
                        }
                        _InputStream.closeEntry();
                    } finally {
                        _FileOutputStream.close();
                    }
                }
            }
        } finally {
            _InputStream.close();
        }
    }

    /**
     * Reads getFilesDir()/dirname/filename, where appendFilesFile writes; returns "" if absent or
     * on any exception.
     */
    public static String readFilesFile(Context context, String dirname, String filename) {
        String text = "";
        FileInputStream in = null;
        File fileCache = new File(context.getFilesDir(), dirname + File.separator + filename);
        if(fileCache.exists()) {
            try {
                in = new FileInputStream(fileCache);
                if (in != null) {
                    byte[] data = new byte[in.available()];
                    in.read(data);
                    text = new String(data, "utf-8");
                } else {
                    text="";
                }
            } catch (Exception e) {
                e.printStackTrace();
                text="";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return text;
    }



    public static boolean fileExists(Context context, String dirname, String filename) {
        File fileCache = new File(context.getFilesDir(), dirname + File.separator + filename);
        return fileCache.exists();
    }

}
