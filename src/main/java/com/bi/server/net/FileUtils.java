/*
 * Reads and writes small text files from app assets, context.getDir folders, folders under
 * getFilesDir, or plain paths, and extracts zip archives. Most methods catch I/O errors and return
 * "" or do nothing, while readFileText and unzip throw them. writeFile pairs with readFile, and
 * appendFile with readInternalFile and exists; the two pairs use different base folders.
 */
package com.bi.server.net;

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

public class FileUtils
{
    
    /**
     * Returns the asset's text decoded as UTF-8, or "" when the name is missing from the asset
     * root listing or any read fails; only top-level assets are found, since only the root is
     * listed.
     */
    public static String readAsset(Context context, String file)
    {
        String result = "";
        
        try
        {
            boolean contains = false;
            
            String[] filenames = context.getAssets().list(""); //获取根目录下的列表 
            // Scanning continues after a match; contains only decides whether open is tried.
            for (String filename : filenames)
            {
                if (filename.equals(file))
                {
                    contains = true;
                }
            }
            
            if (contains)
            {
                InputStream input = null;
                try
                {
                    input = context.getAssets().open(file);
                    if (input != null)
                    {
                        // The buffer is sized by available() and filled by a single read call.
                        int size = input.available();
                        byte[] buffer = new byte[size];
                        input.read(buffer);
                        result = new String(buffer, "utf-8");
                    }
                }
                catch (Exception e1)
                {
                    result = "";
                    e1.printStackTrace();
                }
                finally
                {
                    if (input != null)
                    {
                        try
                        {
                            input.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            result = "";
        }
        
        return result;
    }
    
    /**
     * Reads from context.getDir(dirName). That is a different directory from the
     * getFilesDir()/dirName used by appendFile, readInternalFile and exists, so files written by
     * one group are not seen by the other. Returns "" if the file is missing or unreadable.
     */
    public static String readFile(Context context, String dirName, String fileName)
    {
        String result = "";
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        
        File file = new File(dir, fileName);
        if (file.exists())
        {
            InputStream input = null;
            try
            {
                input = new FileInputStream(file);
                if (input != null)
                {
                    int size = input.available();
                    byte[] buffer = new byte[size];
                    input.read(buffer);
                    result = new String(buffer, "utf-8");
                }
            }
            catch (Exception e)
            {
                result = "";
                e.printStackTrace();
            }
            finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Replaces the whole file under context.getDir(dirName), the location readFile reads; errors
     * are printed and dropped.
     */
    public static void writeFile(Context context, String dirName, String fileName, String content)
    {
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        
        File file = new File(dir, fileName);
        FileWriter fw = null;
        try
        {
            // FileWriter without the append flag truncates an existing file.
            fw = new FileWriter(file);
            fw.write(content);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Adds content to the end of getFilesDir()/dirName/fileName, creating the folder and file on
     * first use; errors are printed and dropped, so a failed append is silent.
     */
    public static void appendFile(Context context, String dirName, String fileName, String content)
    {
        File file = new File(context.getFilesDir(), dirName + File.separator + fileName);
        FileWriter fw = null;
        try
        {
            // mkdirs also covers nested dirName values such as "a/b".
            if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
            if (!file.exists())
            {
                file.createNewFile();
            }
            fw = new FileWriter(file, true);
            fw.write(content);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 
     * 读取文件转化成字串
     * @param url 文件路径
     * @return 文件内容
     */
    public static String readFileText(String url)
        throws IOException
    {
        StringBuffer strSb = new StringBuffer(); //String is constant， StringBuffer can be changed.   
        // FileReader decodes with the platform default charset, unlike the UTF-8 readers here, and
        // any exception reaches the caller.
        BufferedReader buffer = new BufferedReader(new FileReader(url));
        int charRead;
        char[] tempChars = new char[1024];
        // Reads up to 1024 chars per pass and appends only the count actually read.
        while ((charRead = buffer.read(tempChars)) != -1)
        {
            strSb.append(String.valueOf(tempChars, 0, charRead));
        }
        
        buffer.close(); //关闭读取流 
        return strSb.toString();
    }
    
    /**
     * 解压zip文件
     * @param strZipPath zip文件路径
     * @param strPath 目标目录
     */
    public static void unzip(String strZipPath, String strPath)
        throws IOException
    {
        ZipEntry entry;
        File file = new File(strPath);
        
        // isDirectory is false both when the path is missing and when it is a plain file; mkdirs
        // creates the whole chain.
        if (!file.isDirectory() || !file.exists())
        {
            file.mkdirs();
        }
        
        ZipInputStream zipInStream = new ZipInputStream(new FileInputStream(strZipPath));
        try
        {
            while ((entry = zipInStream.getNextEntry()) != null)
            {
                String szName = "";
                
                // Entry names are joined by plain concatenation, so strPath needs a trailing
                // separator: "/out/" plus "a/b.txt" gives "/out/a/b.txt".
                szName = strPath + entry.getName();
                
                // Checked before anything is deleted or written, so an entry such as "../x" stops
                // extraction with an IOException; entries already extracted stay on disk.
                if (!isInsideDir(file, entry.getName()))
                {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                
                File fileExists = new File(szName);
                // Whatever exists at the entry path is removed first; delete fails on a non-empty
                // folder, which is then kept.
                if (fileExists.exists())
                {
                    fileExists.delete();
                }
                
                if (entry.isDirectory())
                {
                    File filelast = new File(szName);
                    
                    if (!filelast.isDirectory())
                    {
                        filelast.mkdirs();
                    }
                }
                else
                {
                    File parentDir = fileExists.getParentFile();
                    // Parents are created because an archive may list a file before its folder
                    // entry, or give no folder entry at all.
                    if (parentDir != null && !parentDir.isDirectory())
                    {
                        parentDir.mkdirs();
                    }
                    // false truncates; the entry's bytes are copied in 16384-byte chunks until
                    // read reports its end.
                    FileOutputStream outStream = new FileOutputStream(szName, false);
                    try
                    {
                        byte b[] = new byte[4096 * 4];
                        int length;
                        while ((length = zipInStream.read(b)) != -1)
                        {
                            outStream.write(b, 0, length);
                        }
                        zipInStream.closeEntry();
                    }
                    finally
                    {
                        outStream.close();
                    }
                }
            }
        }
        finally
        {
            zipInStream.close();
        }
    }
    
    /**
     * Compares canonical paths, which resolve ".." and links: base "/out" with name "../x" gives
     * "/x" and fails. Appending the separator stops "/outx" passing as inside "/out", and the base
     * itself counts as inside.
     */
    private static boolean isInsideDir(File dir, String name)
        throws IOException
    {
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    
    /**
     * Same location as appendFile and exists. Returns "" when the file is missing or unreadable.
     */
    public static String readInternalFile(Context context, String dirName, String fileName)
    {
        String result = "";
        File file = new File(context.getFilesDir(), dirName + File.separator + fileName);
        if (file.exists())
        {
            InputStream input = null;
            try
            {
                input = new FileInputStream(file);
                if (input != null)
                {
                    int size = input.available();
                    byte[] buffer = new byte[size];
                    input.read(buffer);
                    result = new String(buffer, "utf-8");
                }
            }
            catch (Exception e)
            {
                result = "";
                e.printStackTrace();
            }
            finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Checks the same getFilesDir location that appendFile writes.
     */
    public static boolean exists(Context context, String dirName, String fileName)
    {
        File file = new File(context.getFilesDir(), dirName + File.separator + fileName);
        return file.exists();
    }
}
