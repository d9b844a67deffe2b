/*
 * Appends each record's toString text to a file in a logs folder under the app's files directory.
 * append only starts a WriteTask, so choosing the file name and writing happen on the AsyncTask
 * background thread, not the caller's. Each write may first delete one file from the folder to
 * respect maxFileCount. It then creates the folder and file as needed and appends the text.
 */
package com.lib.log.appender;

import android.os.AsyncTask;

import com.lib.log.LogConfig;
import com.lib.log.LogRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于保存日志到本地
 */
public class FileAppender extends Appender {
    private static final String TAG2 = "FileAppender";
    private static final String LOG_DIR_NAME = "logs";

    public FileAppender(LogConfig config) {
        this.config = config;
    }

    @Override
    void flush() {

    }

    @Override
    public synchronized void append(LogRecord record) {
        super.append(record);
        // record.toString() runs here on the caller's thread, so later changes to the record do
        // not alter the written text.
        new WriteTask().execute(record.toString());
    }

    /**
     * Formats the current time with config.dateFormat, falling back to yyyy-MM-dd if the pattern
     * is null or invalid. The name changes whenever the formatted time does, so a pattern with
     * seconds starts a new file each second.
     */
    private String currentDateFileName() {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(config.dateFormat);
        } catch (IllegalArgumentException | NullPointerException e) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        Date date = new java.util.Date();
        return sdf.format(date);
    }

    /**
     * 写入本地文件
     */
    private void writeToFile(String fileName, String data) {
        if (config.context != null) {
            // 先判断是否存在LOG_DIR_NAME文件夹，如果不存在，不需要删除文件
            File file = new File(config.context.getFilesDir(), LOG_DIR_NAME);
            if (file.exists()) {
                // At most one file is removed per write, and only when the folder holds more than
                // maxFileCount entries. With 10 allowed and 11 present, one is deleted before this
                // write. Which file comes first depends on the order listFiles returns.
                if (file.listFiles().length > config.maxFileCount) {
                    File needRemoveFile = file.listFiles()[0];
                    needRemoveFile.delete();
                }
            }
            String filePath = config.context.getFilesDir().getAbsolutePath() + File.separator
                    + LOG_DIR_NAME;
            FileWriter fileWriter = null;
            // Any IOException from here on is printed and not rethrown, so that record is lost.
            try {
                File fileAddress = new File(filePath, fileName);
                if (!fileAddress.getParentFile().exists())
                    fileAddress.getParentFile().mkdirs();
                if (!fileAddress.exists())
                    fileAddress.createNewFile();
                // Append mode keeps earlier records in the same file.
                fileWriter = new FileWriter(fileAddress, true);
                fileWriter.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    class WriteTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String fileName = currentDateFileName() + ".txt";
            // Only the first parameter is written; append always passes exactly one.
            String context = params[0];
            writeToFile(fileName, context);
            return null;
        }
    }

    @Override
    String getName() {
        return TAG2;
    }
}
