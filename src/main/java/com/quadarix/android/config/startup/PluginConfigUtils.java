/*
 * Static helpers for the plugin config flow. They parse the app config JSON into a version string
 * or an AppConfig holding its enabled plugins, and parse an upgrade response into UpgradeConfig.
 * They also send plugin load and upgrade outcomes as BI events, write and copy files, delete the
 * private app config, and DES-encrypt or decrypt strings carried as hex. The parsers wrap JSON and
 * number errors in ConfigException, while the file and crypto helpers report failure by returning
 * false or null. Apart from the constant key, the methods share no state.
 */
package com.quadarix.android.config.startup;

import android.content.Context;
import android.text.TextUtils;

import com.renleria.loader.core.LoadListener;
import com.renleria.loader.modle.PluginInfo;
import com.renleria.loader.modle.PluginType;
import com.lib.bi.BiLogHelper;
import com.lib.service.ServiceManager;
import com.quadarix.android.config.AppConfigManager;
import com.quadarix.android.config.ConfigException;
import com.quadarix.android.config.modle.AppConfig;
import com.quadarix.android.config.modle.UpgradeConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigUtils {

    /**
     * Both DES methods build their key and their CBC IV from these bytes.
     */
    static final String DES_KEY = "CHANGEME";

    /**
     * Returns the top-level version field, or "" when it is absent. Malformed JSON becomes a
     * ConfigException.
     */
    public static String parseAppVersion(String configJson) throws ConfigException {
        try {
            JSONObject jsob = new JSONObject(configJson);
            return jsob.optString("version", "");
        } catch (Exception e) {
            throw new ConfigException("app config json file parser exception", e);
        }
    }

    /**
     * Requires the pluginInfo object and its plugins array; if either is missing, a JSONException
     * is thrown and wrapped in ConfigException. Only entries whose isEnabled is true are added,
     * and a missing flag counts as disabled.
     */
    public static AppConfig parsePluginInfo(String configJson) throws ConfigException {
        AppConfig appConfig = new AppConfig();
        try {
            JSONObject jsob = new JSONObject(configJson);
            JSONObject pluginInfo = jsob.getJSONObject("pluginInfo");
            String code = pluginInfo.optString("code");
            String batch = pluginInfo.optString("batch");
            String appVer = pluginInfo.optString("appVer");
            int loadType = pluginInfo.optInt("loadType");

            appConfig.code = code;
            appConfig.appVersion = appVer;
            appConfig.batch = batch;
            appConfig.loadType = loadType;

            JSONArray plugins = pluginInfo.getJSONArray("plugins");
            for (int i = 0; i < plugins.length(); ++i) {
                JSONObject plugin = plugins.getJSONObject(i);
                boolean isEnabled = plugin.optBoolean("isEnabled", false);
                if (!isEnabled) {
                    continue;
                }

                PluginInfo info = new PluginInfo();
                String pluginName = plugin.optString("pluginName");
                String pluginVersion = plugin.optString("pluginVersion");
                String packageName = plugin.optString("packageName");
                // Integer.decode accepts decimal, hex with a 0x or # prefix, and octal with a
                // leading 0; for example, "0x10" gives 16. An absent resId yields "" and a
                // NumberFormatException, which aborts the whole parse.
                int resid = Integer.decode(plugin.optString("resId"));
                String pluginType = plugin.optString("pluginType");
                String apkPath = plugin.optString("apkPath");
                String md5 = plugin.optString("md5", "");
                long size = plugin.optLong("size");
                boolean isDefaultLoad = plugin.optBoolean("isDefaultLoad", true);

                // JSON fields are stored into PluginInfo fields as written here: pluginName to
                // packageName, apkPath to description, packageName to versionName, pluginVersion
                // to apkPath, resId to versionCode, size to updateTime and md5 to iconPath.
                info.packageName = pluginName;
                info.description = apkPath;
                if (info.description.contains("file:///")) {
                    info.entryClass = info.description;
                }
                info.type = PluginType.getByName(pluginType);
                info.versionName = packageName;
                info.apkPath = pluginVersion;
                info.versionCode = resid;
                info.updateTime = size;
                info.iconPath = md5;
                appConfig.dependencies.add(info);
            }
        } catch (JSONException | NumberFormatException e) {
            throw new ConfigException("app config json file parser exception", e);
        }

        return appConfig;
    }

    /**
     * Each listed load error gets status fail and a process_type of the same name, while SUCCESS
     * gets success. Any other value gets fail with an empty process_type. A null or empty code is
     * sent as "".
     */
    public static void reportLoadResult(String service_name, LoadListener.LoadError type, String code) {
        String status;
        String process_type = "";

        if (TextUtils.isEmpty(code)) {
            code = "";
        }

        switch (type) {
            case SUCCESS:
                status = "success";
                process_type = "SUCCESS";
                break;
            case ERROR_UNZIP_APK:
                status = "fail";
                process_type = "ERROR_UNZIP_APK";
                break;
            case ERROR_PARSER:
                status = "fail";
                process_type = "ERROR_PARSER";
                break;
            case ERROR_VALIDATE_MODULE_HOST:
                status = "fail";
                process_type = "ERROR_VALIDATE_MODULE_HOST";
                break;
            case ERROR_LOAD_RES:
                status = "fail";
                process_type = "ERROR_LOAD_RES";
                break;
            default:
                status = "fail";
                break;
        }
        // The same four keys are logged and then sent as a plug_service BI event.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("code", code);
        extras.put("status", status);
        extras.put("service_name", service_name);
        extras.put("process_type", process_type);
        ServiceManager.getLogService().develop("LoadPluginTask", "code: " + code + " status: " + status +
                " service_name: " + service_name + " process_type: " + process_type);
        BiLogHelper.getInstance().sendEventAsync("plug_service", false, extras);
    }

    /**
     * Sends nothing when code is null or empty. Otherwise status is always ERROR and service_name
     * is always upgrade.
     */
    public static void reportUpgradeError(String process_type, String code){
        if (!TextUtils.isEmpty(code)) {
            Map<String, String> extras = new HashMap<String, String>();
            extras.put("code", code);
            extras.put("status", "ERROR");
            extras.put("service_name", "upgrade");
            extras.put("process_type", process_type);
            BiLogHelper.getInstance().sendEventAsync("plug_service", false, extras);
        }
    }

    /**
     * A missing status defaults to 0 and a missing msg to "". An absent pluginList or downloads
     * array yields an empty list rather than null, but an element that is not an object throws and
     * becomes ConfigException.
     */
    public static UpgradeConfig parsePluginList(String configJson) throws ConfigException {
        UpgradeConfig config = new UpgradeConfig();
        try {
            JSONObject jsob = new JSONObject(configJson);
            config.status = jsob.optInt("status");
            config.message = jsob.optString("msg");
            config.apps = new ArrayList<UpgradeConfig.AppItem>();

            JSONArray plugins = jsob.optJSONArray("pluginList");
            if (plugins != null) {
                for (int i = 0; i < plugins.length(); ++i) {
                    UpgradeConfig.AppItem app = new UpgradeConfig.AppItem();
                    JSONObject plugin = plugins.getJSONObject(i);

                    app.name = plugin.optString("pluginName");
                    app.pluginVersion = plugin.optString("pluginVersion");
                    app.description = plugin.optString("description");
                    app.hostVersion = plugin.optString("hostVersion");

                    app.files = new ArrayList<UpgradeConfig.FileItem>();
                    JSONArray downloads = plugin.optJSONArray("downloads");
                    for (int j = 0; downloads != null && j < downloads.length(); ++j) {
                        JSONObject download = downloads.getJSONObject(j);
                        UpgradeConfig.FileItem file = new UpgradeConfig.FileItem();

                        file.fileSize = download.optString("fileSize");
                        file.fileMd5 = download.optString("fileMd5");
                        file.fileUrl = download.optString("fileUrl");
                        file.cpuType = download.optString("cpuType");

                        app.files.add(file);
                    }
                    config.apps.add(app);
                }
            }

        } catch (JSONException e) {
            throw new ConfigException("plugin json file parser exception", e);
        }

        return config;
    }

    /**
     * Creates missing parent directories, then overwrites the file. The result is true only if the
     * write succeeds and the writer closes; a close failure in finally replaces the earlier true
     * with false.
     */
    public static boolean writeFile(String filePath, String content) {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            return true;
        } catch (IOException e) {
            ServiceManager.getLogService().develop("Utils", e.getMessage());
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Replaces decFile with a byte-for-byte copy of file, in 1 KB chunks. Any failure while
     * opening or copying returns false, and a failure to close either stream also returns false,
     * even after a full copy.
     */
    public static boolean copyFile(File file, File decFile) {
        InputStream in = null;
        OutputStream out = null;
        boolean result = false;
        try {
            if (decFile.exists()) {
                decFile.delete();
            }
            in = new FileInputStream(file);
            out = new FileOutputStream(decFile);
            byte[] buffer = new byte[1024];
            int read = -1;
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // does not return 0.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return result;
    }

    /**
     * Removes app_config.json from the same private "config" directory as
     * AppConfig.deleteConfigFile, but takes the context from AppConfigManager instead of a
     * parameter.
     */
    public static void deleteAppConfig() {
        File dirPath = AppConfigManager.getInstance().getContext().getDir("config", Context.MODE_PRIVATE);
        File file = new File(dirPath, "app_config.json");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Uses DES in CBC mode with PKCS5 padding and takes the plaintext in the platform default
     * charset. The ciphertext is padded to whole 8-byte blocks, so 5 input bytes become 8 bytes
     * and then 16 hex characters. Any failure is printed and null is returned.
     */
    public static String desEncrypt(String var){
        String result = null;
        try {
            DESKeySpec encDesKeySpec = new DESKeySpec(DES_KEY.getBytes());
            SecretKeyFactory encKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey encSecreKey = encKeyFactory.generateSecret(encDesKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(encDesKeySpec.getKey());
            cipher.init(Cipher.ENCRYPT_MODE, encSecreKey, iv);
            byte[] encodeResult = cipher.doFinal(var.getBytes());
            result = bytesToHex(encodeResult);
        } catch (Exception e) {
            System.out.println("exception:" + e.toString());
        }
        return result;
    }

    /**
     * Reverses desEncrypt: hex to bytes, decrypt, then decode with the default charset. Bad hex,
     * bad padding or a mismatched key all end in the catch and return null.
     */
    public static String desDecrypt(String var){
        String result = null;
        try {
            byte[] bt = hexToBytes(var);
            DESKeySpec decDesKeySpec = new DESKeySpec(DES_KEY.getBytes());
            SecretKeyFactory decKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey decSecretKey = decKeyFactory.generateSecret(decDesKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(DES_KEY.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, decSecretKey, iv);
            byte[] decodeResult = cipher.doFinal(bt);
            result = new String(decodeResult);
        } catch (Exception e){
            System.out.println("exception:" + e.toString());
        }
        return result;
    }

    /**
     * Each byte is shifted into 0..255 and written as two lowercase hex digits; for example, -1
     * becomes 255, written "ff", and 5 becomes "05". The output is twice as long as the input, and
     * the while loop runs at most once, since a byte is never below -128.
     */
    public static String bytesToHex(byte[] b) {
        int _b0;
        StringBuffer result = new StringBuffer(b.length * 2);

        for (int i = 0; i < b.length; i++) {
            _b0 = (int) b[i];
            while (_b0 < 0) {
                _b0 += 256;
            }
            if (_b0 < 16) {
                result.append("0");
            }
            result.append(Integer.toString(_b0, 16));
        }
        return result.toString();
    }

    /**
     * Reads two characters at a time as one base-16 byte; for example, "0aff" gives {10, -1}. An
     * odd-length string throws on its last pair, and a pair that is not hex throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String var){
        byte[] hex = var.getBytes();
        int len = hex.length / 2;
        byte[] ret = new byte[len];
        byte[] tmp;
        for (int i = 0; i< hex.length; i += 2){
            tmp = new String(hex, i, 2).getBytes();
            ret[i/2] = (byte)Integer.parseInt(new String(tmp), 16);
        }
        return ret;
    }

}
