/*
 * Appends log entries to a text file on external storage. saveLogToFile formats each entry as a
 * timestamp, a tab and the message. It appends them to a file in the crash directory named by the
 * current hour, so every write within one clock hour goes to the same file. Writing happens only
 * when isSDCardExist reports storage as mounted. Creation or write failures are printed and
 * otherwise dropped.
 */
package com.melsanix.common.Util;

import android.os.Environment;

import com.melsanix.common.log.bean.LogInfo;
import com.video.player.common.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SaveLogToFile {

    public static final String APP_NAME = "app_mdd";
    public static final String CRASH_LOG_PATH = "/"+APP_NAME+"_crash/";
    /**
     * Hour precision in the file name is what groups writes into one file per hour.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HH");
    private static SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");

    /**
     * Returns an empty string when storage is not mounted. Callers then get a path starting at the
     * filesystem root.
     */
    public static String getSdcardUrl(){
        String sdCard = "";
        if (isSDCardExist()) {
            sdCard = Environment.getExternalStorageDirectory().toString();
        }
        return sdCard;
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts as present. A read-only mount reports a different
     * state and returns false. Each call also writes a log line.
     */
    public static boolean isSDCardExist() {
        String sDCardStatus = "";
        //检查SD卡状态(是否存在)
        sDCardStatus = Environment.getExternalStorageState();
        boolean isExist = sDCardStatus.equals(Environment.MEDIA_MOUNTED);
        LogUtil.i("SDCardUtil", "检查SD卡结果 --" + ((isExist)?"可读":"不可读") + "SDCard Status - "+sDCardStatus+" \n.....................! \n current time is: " + new Timestamp(System.currentTimeMillis()).toString());

        return isExist;
    }


    /**
     * The path and content are built before the mount check, and the state is checked twice, once
     * inside getSdcardUrl and again below. An empty list still creates the file but writes
     * nothing.
     */
    public static void saveLogToFile(final List<LogInfo> logInfos) {
        String path = getSdcardUrl() + CRASH_LOG_PATH;
        String fileName = DATE_FORMAT.format(new Date()) + ".txt";
        final File file = new File(path + fileName);
        StringBuilder builder = new StringBuilder();
        for (LogInfo logInfo : logInfos) {
            builder.append(DB_DATE_FORMAT.format(new Date(logInfo.getTime())));
            builder.append("\t");
            builder.append(logInfo.getLog());
            builder.append("\n");
        }
        String content = builder.toString();
        LogUtil.i("写入上传数据","写入数据:" + fileName + " " + logInfos.size()+"  "+file);
        if (isSDCardExist()) {
            File dir = new File(path);
            if (!dir.exists()) {
                // The mkdirs result is not checked. A failure shows up later as an exception from
                // createNewFile or from the stream.
                dir.mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("写入上传数据","createNewFile error:"+e.toString());
                    return;
                }
            }
            FileOutputStream fos = null;
            try {
                // The second argument opens the file in append mode, so earlier entries in the
                // same hour's file are kept.
                fos = new FileOutputStream(file, true);
                // getBytes uses the platform default charset.
                fos.write(content.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
