/*
 * Reads device figures: memory from /proc/meminfo, system and per-process CPU usage from the /proc
 * stat files, storage of the data partition, and a chip name from system properties. The CPU
 * methods keep state: each call stores the counters it read in static fields and reports the share
 * of the change since the previous call, so the first system reading only sets a baseline.
 * Percentages go through divideRounded, which truncates to two decimals, and are then clamped to
 * 0–100. Most failures are printed and turned into zero or empty results.
 */
package com.lib.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * Description : 设备信息,
 * 主要是获取CPU和内存相关数据
 */
public class DeviceInfoUtil {
    /**
     * Stays true only until the first getCpuUsage call. That call just records baselines and
     * returns "0.0%".
     */
    private static boolean firstRead = true;
    /**
     * Non-idle and idle jiffies from the last getCpuUsage read. They are the baseline for the next
     * delta.
     */
    private static double preCpuTotal = 0;
    private static double preCpuIdle = 0;

    /**
     * Cached after the first successful lookup. While it stays empty, getChipName runs getprop
     * again on every call.
     */
    private static String chipName = "";
    /**
     * Baselines for getProcessCpuUsage. They are shared by every pid, so the delta means something
     * only when successive calls pass the same pid.
     */
    private static double preProcessTime = 0;
    private static double processTime = 0;
    private static double totalTime = 0;
    private static double preTotalTime = 0;

    /**
     * 获取内存信息
     *
     * @return 0:总内存, 1:空闲内存, 2:Buffers, 3:Cached，单位MB
     */
    public static long[] readMemInfo() {
        // Stays all zeros if the reflection or the read fails.
        long[] retval = new long[4];
        try {
            // readProcLines is not public API, so it is looked up by reflection. The code then
            // reads the results back from Mvalues, in the order of Mnames.
            Method readproclines = Class.forName("android.os.Process").getMethod("readProcLines", new Class[]{String.class, String[].class, long[].class});
            String[] Mnames = new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"};

            long[] Mvalues = new long[Mnames.length];
            Mvalues[0] = 30;
            Mvalues[1] = -30;
            Object[] args = new Object[3];

            args[0] = new String("/proc/meminfo");
            args[1] = Mnames;
            args[2] = Mvalues;

            if (readproclines != null) {
                readproclines.invoke(null, args);
                for (int j = 0; j < Mvalues.length; ++j) {
                    // /proc/meminfo reports kB, so dividing by 1024 gives MB: a MemTotal of
                    // 2048000 kB becomes 2000.
                    retval[j] = Mvalues[j] / (long) 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * 空闲+Buffers+Cached内存，字符串返回
     */
    public static String getUsedMemoryText() {
        return getUsedMemoryMb() + "M";
    }

    /**
     * 空闲+Buffers+Cached内存，数字返回，单位MB
     */
    public static int getUsedMemoryMb() {
        long[] data = DeviceInfoUtil.readMemInfo();
        // Sums indexes 1 to 3 (free, buffers and cached) in MB. Nothing is subtracted from the
        // total.
        long used = data[1] + data[2] + data[3];
        return (int) used;
    }

    /**
     * 总内存，字符串返回
     */
    public static String getTotalMemoryText() {
        long[] data = DeviceInfoUtil.readMemInfo();
        String memory = Long.toString(data[0]) + "M";
        return memory;
    }


    public static String getCpuAbi() {
        return android.os.Build.CPU_ABI;
    }
    

    /**
     * 获取cpu使用率，读取/proc/stat
     */
    public static String getCpuUsage()
    {
        RandomAccessFile reader = null;
        double temp = 0;
        if (firstRead) {
            firstRead = false;
            try {
                reader = new RandomAccessFile("/proc/stat", "r");
                // The first line is "cpu" followed by two spaces, so toks[1] is empty and the
                // counters start at toks[2]. The order is user, nice and system, then idle at
                // toks[5], then iowait, irq and softirq.
                String[] toks = reader.readLine().split(" ");
                preCpuIdle = Double.parseDouble(toks[5]);
                // Busy time here is the sum of every counter read except idle.
                preCpuTotal = Double.parseDouble(toks[2]) + Double.parseDouble(toks[3]) + Double.parseDouble(toks[4])
                        + Double.parseDouble(toks[6]) + Double.parseDouble(toks[8]) + Double.parseDouble(toks[7]);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                closeFile(reader);
            }
        } else {
            try {
                reader = new RandomAccessFile("/proc/stat", "r");
                String[] toks = reader.readLine().split(" ");
                double nowCpuIdle = Double.parseDouble(toks[5]);
                double nowCpuTotal = Double.parseDouble(toks[2]) + Double.parseDouble(toks[3]) + Double.parseDouble(toks[4])
                        + Double.parseDouble(toks[6]) + Double.parseDouble(toks[8]) + Double.parseDouble(toks[7]);
                // This is the change in busy plus idle jiffies since the last call. When it is
                // zero no ticks have passed, and the result stays 0.0 instead of dividing by zero.
                double isIdle = (nowCpuIdle + nowCpuTotal) - (preCpuIdle + preCpuTotal);
                if (0.0 != isIdle) {
                    // 计算百分占比
                    temp = divideRounded((100.0 * (nowCpuTotal - preCpuTotal)), ((nowCpuIdle + nowCpuTotal) - (preCpuIdle + preCpuTotal)), 2);
                    // temp is the busy share truncated to two decimals. For example, 300 busy and
                    // 700 idle jiffies since the last call give 30.0.
                    if (temp < 0.0) {
                        temp = 0.0;
                    } else if (temp > 100.0) {
                        temp = 100.0;
                    }
                }


                // Baselines move only after a successful read. After an IOException, the next call
                // still compares against the older values.
                preCpuTotal = nowCpuTotal;
                preCpuIdle = nowCpuIdle;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                closeFile(reader);
            }
        }
        String cpu = String.valueOf(temp) + "%";
        return cpu;
    }


    /**
     * 读取指定进程的cpu使用率
     * @param pid 进程id
     */
    public static String getProcessCpuUsage(int pid) {
        String cpu = "";
        // A negative pid returns an empty string and leaves the baselines untouched.
        if (pid >=0) {
            double temp = 0;
            String[] data = readProcStat(pid);
            // If the stat file can't be read, the fields are null and processTime keeps its last
            // value. The process delta then comes out as zero.
            if (data!=null && data[1]!=null && data[2]!=null) {
                processTime = Double.parseDouble(data[1]) + Double.parseDouble(data[2]);
            }
            String[] cpuTimes = readCpuStat();
            if (cpuTimes!=null) {
                totalTime = 0;
                // Adds every field from index 2 on, idle included, so the divisor is all CPU time.
                for (int i = 2; i<cpuTimes.length;i++) {
                    totalTime += Double.parseDouble(cpuTimes[i]);
                }
            }
            // On the first call the baselines are zero, so the ratio compares the process's
            // accumulated ticks with all ticks since boot.
            if ((totalTime-preTotalTime)!=0) {
                // 计算百分占比
                temp = divideRounded((100.0 * (processTime - preProcessTime)), (totalTime-preTotalTime), 2);
                if (temp < 0.0) {
                    temp = 0.0;
                } else if (temp > 100.0) {
                    temp = 100.0;
                }
            }
            // Baselines advance on every call, even when no ratio was computed.
            preProcessTime = processTime;
            preTotalTime = totalTime;
            cpu = String.valueOf(temp) + "%";
        }
        return cpu;

    }

    /**
     * 获取系统总存储空间
     *
     * @return MB
     */
    public static long getTotalStorageMb() {
        long result = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long totalBlocks = 0;
            // The long getters exist from API 18 on; older releases use the int versions. Those
            // are widened to long here, so the product below can't overflow an int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
            // Converts bytes to kB and then to MB with integer division. For example, 4096-byte
            // blocks × 1,000,000 blocks = 4,000,000 kB, which gives 3906 MB.
            long totalKbyte = blockSize * totalBlocks / (long) 1024;
            result = totalKbyte / (long) 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取系统可用存储空间
     *
     * @return MB
     */
    public static long getAvailableStorageMb() {
        long result = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            // Uses the same conversion as getTotalStorageMb, but counts only the blocks available
            // to apps.
            long availableKbyte = blockSize * availableBlocks / (long) 1024;
            result = availableKbyte / (long) 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前芯片
     */
    public static String getChipName() {
        if (TextUtils.isEmpty(chipName)) {
        	Process process = null;
        	BufferedReader buffer = null;
        	try {
				// getprop prints lines like "[name]: [value]". The first line that starts with
				// "[ro" and contains "chip" anywhere supplies the value.
				process = Runtime.getRuntime().exec("getprop ");
				InputStream is = process.getInputStream();
				InputStreamReader input = new InputStreamReader(is);
				buffer = new BufferedReader(input);
				String line = null;
				while ((line = buffer.readLine()) != null) {
					if (line.startsWith("[ro") && line.contains("chip")) {
						ServiceManager.getLogService().develop("DeviceInfoUtil", line);
						// Takes the text after the first colon, trims it and strips the brackets,
						// so "[ro.x.chip]: [abc]" yields "abc".
						chipName = line.split(":")[1].trim().replace("[", "").replace("]", "");
						break;
					}
				}
			} catch (Exception e) {
				ServiceManager.getLogService().develop("DeviceInfoUtil", "getDeviceChipName error::" + e);
			} finally {
				// The reader is closed and the child process destroyed whether or not a match was
				// found.
				closeReader(buffer);
				if (process != null) {
					process.destroy();
				}
			}
		}
        return chipName;
    }


    /**
     * 读取/proc/stat首行的cpu数据，按空格拆分
     */
    private static String[] readCpuStat() {
        String[] retval = new String[7];
        File procstatfile = new File("/proc/stat");
        if (procstatfile.exists() && procstatfile.canRead()) {
            BufferedReader reader = null;
            try {
                FileReader fileReader = new FileReader(procstatfile);
                reader = new BufferedReader(fileReader, 8192);
                String cpuLine = reader.readLine();
                // Returns the split first line, laid out as getCpuUsage expects. An empty file
                // leaves the array of seven nulls.
                retval = (cpuLine != null) ? cpuLine.split(" ") : retval;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            closeReader(reader);
        }
        return retval;
    }


    /**
     * 读取指定进程的cpu数据
     * @param pid 进程id
     * @return 下标0 进程名
     *          1用户态运行时间
     *          2核心态运行时间
     */
    private static String[] readProcStat(int pid) {
        String fileName = "/proc/"+pid+"/stat";
        String[] retval = new String[3];
        File procstatfile = new File(fileName);
        if (procstatfile.exists() && procstatfile.canRead()) {
            BufferedReader reader = null;
            try {
                FileReader fileReader = new FileReader(procstatfile);
                reader = new BufferedReader(fileReader, 8192);
                String cpuLine = reader.readLine();
                if (cpuLine != null) {
                    String[] nowPid = cpuLine.split(" ");
                    // In /proc/<pid>/stat, index 1 is the command name, 13 is user time and 14 is
                    // kernel time, both in clock ticks.
                    retval[0] = nowPid[1];
                    retval[1] = nowPid[13];
                    retval[2] = nowPid[14];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            closeReader(reader);
        }
        return retval;
    }


    /**
     * 除法运算
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 位数
     * @return 规则，直接舍去多余位数
     */
    private static double divideRounded(double v1, double v2, int scale) {
        // Going through Double.toString makes BigDecimal use the shortest decimal form of each
        // double, not its exact binary value.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double result = 0.0;
        try {
            // ROUND_DOWN truncates toward zero, so 100/3 at scale 2 gives 33.33 and 2/3 gives
            // 0.66. A zero divisor throws ArithmeticException, which is printed, and the method
            // returns 0.0.
            result = b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Accepts null. A failing close is printed and swallowed.
     */
    public static void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as closeReader, for a RandomAccessFile.
     */
    private static void closeFile(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
