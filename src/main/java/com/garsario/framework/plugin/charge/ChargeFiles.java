/*
 * Places the payment archive in the app's files directory and builds a class loader over it.
 * copyChargeLib copies the asset of the same name there unless a parsable copy already exists,
 * getChargePath gives its full path, and createClassLoader loads code from that path. All three
 * build the path the same way, so the copy has to happen before the other two are used.
 */
package com.garsario.framework.plugin.charge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ChargeFiles {
	
	/**
	 * Serves as both the asset name and the file name under files/.
	 */
	private static String fileName = "cha.so";
	
	public static String getChargePath(Context context){
		// For package com.a and a data directory of /data this gives
		// /data/data/com.a/files/cha.so.
		return Environment.getDataDirectory() + "/data/"
		+ context.getApplicationContext().getPackageName() + "/files/" + fileName;
	}
	
	/**
	  * 创建类加载器
	  */
	public static DexClassLoader createClassLoader(Context con){
		String dexPath = Environment.getDataDirectory() + "/data/"
								+ con.getApplicationContext().getPackageName() + "/files/";

		// The files directory doubles as the optimized-dex output directory, and no native library
		// path is given. The parent is the system loader's parent, so class lookups delegate past
		// the app's own loader.
		return new DexClassLoader(dexPath + fileName, dexPath,
		null, ClassLoader.getSystemClassLoader().getParent());
	}
	
    /**
     * 将assets中的支付库复制到应用的files目录（已存在且可解析时跳过）
     */
    public static void copyChargeLib(Context context) {
        try {
            int byteread = 0;
            byte[] buffer = new byte[1024];
            InputStream inputStream;
            File saveDirs = new File(Environment.getDataDirectory() + "/data/"
            		+ context.getApplicationContext().getPackageName() + "/files/");
            if (!saveDirs.exists()) {
                saveDirs.mkdirs();
            }
            String chargePath = Environment.getDataDirectory() + "/data/"
            		+ context.getApplicationContext().getPackageName() + "/files/" + fileName;
            
            // A copy is reused only when it exists and the package manager can parse it; a parse
            // exception or a null result both mark it for a fresh copy.
            boolean parsable = true;
			PackageInfo pkgInfo = null;
			try {
				
                PackageManager pm = context.getPackageManager();
    			 pkgInfo = pm.getPackageArchiveInfo(chargePath, 0);
			} catch (Exception e) {
				parsable = false;
			}
			
            if(pkgInfo == null){
            	parsable = false;
            }
            
            File file = new File(chargePath);
            if (!file.exists() || !parsable) {
                try {
                    // delete and createNewFile reset a damaged file; if either fails, the error is
                    // printed and the copy still goes ahead.
                    file.delete();
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }

            inputStream = context.getResources().getAssets().open(fileName);
            try (BufferedInputStream bis = new BufferedInputStream(inputStream);
                    FileOutputStream fs = new FileOutputStream(chargePath, false)) {
                while ((byteread = bis.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
