/*
 * Computes whole-file and zip-entry checksums for ApkValidator. These are the stored CRC of
 * classes.dex, the MD5 of the whole file as lowercase hex, and the SHA-1 of the whole file as
 * 40-digit lowercase hex. Each method opens and closes its own file. It prints the stack trace of
 * any exception it catches and then returns an empty string.
 */
package com.quadarix.android.config.validate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class FileDigests {
    /**
     * Lowercase digits indexed by nibble value 0 to 15.
     */
    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Reads the CRC recorded in the zip entry without decompressing the entry. It returns the
     * unsigned 32-bit value in decimal, "-1" if the entry has no known CRC, or an empty string if
     * classes.dex is absent.
     */
    public static String getDexCrc(String apk) {
        ZipFile zipfile = null;
        String crc = "";
        try {
            zipfile = new ZipFile(apk);
            ZipEntry i = zipfile.getEntry("classes.dex");
            if (i != null) {
                crc = String.valueOf(i.getCrc());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ApkDigests.closeQuietly(zipfile);
        }
        return crc;

    }


    /**
     * 得到文件的MD5校验码
     */
    public static String getFileMd5(String apk) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(apk);
            fis = new FileInputStream(f);
            // Maps the whole file read-only and digests it in one update, with f.length() as the
            // mapped size.
            md.update(fis.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, f.length()));
            byte[] encodedByteArray = md.digest();
            StringBuffer hexStringBuffer = new StringBuffer();


            for (byte b : encodedByteArray) {
                char[] digits = new char[2];
                // Masking before the shift avoids sign extension. For the byte 0xA7 (-89), 0xA7 &
                // 0xF0 gives 0xA0, and shifting by 4 gives index 10, 'a'; the low nibble gives
                // '7'.
                digits[0] = HEX_DIGITS[(b & 0xF0) >> 4];
                digits[1] = HEX_DIGITS[b & 0xF];
                hexStringBuffer.append(digits[0]);
                hexStringBuffer.append(digits[1]);
            }

            return hexStringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ApkDigests.closeQuietly(fis);
        }

        return "";
    }


    /**
     * 得到目标文件的SHA1校验码.
     */
    public static String getFileSha1(String apk) {
        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[1024];
            int read;
            fis = new FileInputStream(new File(apk));
            while ((read = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Signum 1 keeps the digest positive. %040x pads with leading zeros, so a digest
            // starting with byte 0x00 still yields 40 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%040x", bigInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ApkDigests.closeQuietly(fis);
        }
        return "";
    }


}
