/*
 * Static helpers for a hotfix folder: recursive copy and delete, single-file and asset copy, zip
 * extraction, reading and writing a small version file, and an SDK version read from manifest
 * meta-data and cached in a static field. copyDirectory is built on copyFile. Most failures are
 * logged or returned as -1 or false, and only unzip declares IOException to its caller.
 */
package com.gm88.gmhotfix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HotfixFileUtils {

	/**
	 * Empty means not looked up yet; once filled, getSdkVersion returns it without asking the
	 * package manager again.
	 */
	private static String cachedSdkVersion = "";

	/**
	 * 复制整个目录及其文件
	 * 
	 * @param sourceDir 原目录地址
	 * @param targetDir 目标目录
	 */
	public static int copyDirectory(String sourceDir, String targetDir) {
		// Returns 0 only if every entry copied; a failure sets -1 but copying goes on, so a
		// partial copy can remain. targetDir is joined by plain string concatenation, so it must
		// end with "/": copying x.txt into "/b/" gives "/b/x.txt", but into "/b" it gives
		// "/bx.txt".
		int ret = 0;
		File sourceFile = new File(sourceDir);
		if(!sourceFile.exists()) {
			ret = -1;
			return ret;
		}
		// listFiles gives null for a plain file or an unreadable path, which also returns -1
		// before any target directory is made.
		File[] fileList = sourceFile.listFiles();
		if (fileList == null) {
			return -1;
		}
		// 新建目标目录
		File targetFile = new File(targetDir);
		if (!targetFile.exists()) {
			targetFile.mkdirs();
		}
		// 获取源文件夹当前下的文件或目录
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {// 如果是子文件夹
				if (copyDirectory(fileList[i].getPath() + "/", targetDir + fileList[i].getName() + "/") != 0) {
					ret = -1;
				}
			} else if (copyFile(fileList[i].getPath(), targetDir + fileList[i].getName()) != 0) {
				ret = -1;
			}
		}
		return ret;
	}

	public static long parseLongOrDefault(String num, long defaultValue) {
		// Null, empty or non-numeric text makes Long.parseLong throw NumberFormatException and
		// yields defaultValue: "42" gives 42, "4x" gives the default.
		long ret = defaultValue;
		try {
			ret = Long.parseLong(num);
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	/**
	 * 获取游戏SDK的版本号
	 */
	public static String getSdkVersion(final Context context) {
		if(!TextUtils.isEmpty(cachedSdkVersion)) {
			return cachedSdkVersion;
		}
		// Preset so that any failure below, such as a manifest with no meta-data Bundle, leaves
		// "1.0.0" cached.
		cachedSdkVersion = "1.0.0";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			cachedSdkVersion = ai.metaData.getString("game_sdk_version_guaimao", "1.0.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty meta-data value would otherwise leave the cache empty and repeat the lookup on
		// every call.
		if(TextUtils.isEmpty(cachedSdkVersion)) {
			cachedSdkVersion = "1.0.0";
		}
		return cachedSdkVersion;
	}

	/**
	 * Returns "0" if the file is missing, "" if reading fails, and otherwise the whole content in
	 * the default charset, read in one call sized by available() and not trimmed.
	 */
	public static String readVersionFromFile(File versionFile) {
		Log.d("gmsdk", "[readVersionInfoFromFile] file path:" + versionFile.getAbsolutePath());
		if (!versionFile.exists()) {
			Log.d("gmsdk", "[readVersionInfoFromFile] file is not exist !!!");
			return "0";
		} else {
			try {
				String version = "";
				FileInputStream is = new FileInputStream(versionFile);
				int length = is.available();
				byte[] buffer = new byte[length];
				is.read(buffer);
				version = new String(buffer);
				is.close();
				return version;
			} catch (Exception e) {
				Log.e("gmsdk", "[readVersionInfoFromFile] error, ", e);
			}
		}
		return "";
	}

	/**
	 * 将zip文件解压到指定的目录
	 *
	 * @param f zip文件
	 * @param targetDir  输出目录
	 */
	public static void unzip(File f, File targetDir) throws IOException {


		ZipInputStream is = new ZipInputStream(new BufferedInputStream(new FileInputStream(f)));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = is.getNextEntry()) != null) {
				File dest = new File(targetDir, entry.getName());
				// Each entry's canonical path must lie inside targetDir, otherwise extraction
				// stops with IOException and entries already written stay on disk.
				if (!dest.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				File parent = null;
				// Directory entries create themselves; file entries only need their parent, which
				// may have no entry of its own in the archive.
				if(entry.isDirectory()) {
					parent = dest;
				}else {
					parent = dest.getParentFile();
				}
				if (!parent.isDirectory() && !parent.mkdirs()) {
					throw new FileNotFoundException("Failed to ensure directory: " +
							parent.getAbsolutePath());
				}
				if (entry.isDirectory())
					continue;
				FileOutputStream fout = new FileOutputStream(dest);
				try {
					int n;
					// read returns -1 at the end of the current entry, not of the archive, so only
					// this entry's bytes are copied.
					while ((n = is.read(buffer)) != -1) {
						fout.write(buffer, 0, n);
					}
				} finally {
					fout.close();
				}
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Overwrites f after creating missing parent directories; errors are only logged, so the
	 * caller cannot tell that a write failed.
	 */
	public static void writeVersionToFile(File f, String version) {
		Log.d("gmsdk", "[writeVersionInfoToFile]  file path:" +f.getAbsolutePath() + "   version:"+version);
		if(!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		try {
			FileOutputStream os = new FileOutputStream(f);
			os.write(version.getBytes());
			os.close();
		} catch (Exception e) {
			Log.e("gmsdk", "[writeVersionInfoToFile] error,", e);
		}
	}

	/**
	 * Returns true once the asset is fully copied into f in 2 KB chunks; on IOException it closes
	 * whichever streams were opened and returns false.
	 */
	public static boolean copyAssetToFile(Context context, File f, String asset) {
		BufferedInputStream bis = null;
		BufferedOutputStream dexWriter = null;

		try {
			bis = new BufferedInputStream(context.getAssets().open(asset));
			dexWriter = new BufferedOutputStream(
					new FileOutputStream(f));
			byte[] buf = new byte[2048];
			int len = 0;
			while ((len = bis.read(buf, 0, 2048)) > 0) {
				dexWriter.write(buf, 0, len);
			}

			dexWriter.close();
			bis.close();

			return true;
		} catch (IOException e) {
			Log.e("gmsdk", "prepareDex error", e);
			e.printStackTrace();
			if (dexWriter != null) {
				try {
					dexWriter.close();
				} catch (IOException ioe) {
					Log.e("gmsdk", "prepareDex error[close writer], ", e);
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ioe) {
					Log.e("gmsdk", "prepareDex error[close bis], ", e);
				}
			}
		}
		return false;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 * @return int 0-success, -1-error
	 */
	public static int copyFile(String oldPath, String newPath) {
		int result = 0;
		try {
			InputStream inStream = new FileInputStream(oldPath);
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			result = 0;
		} catch (Exception e) {
			Log.e("gmsdk", "copyFile error", e);
			result = -1;
		}
		return result;
	}

	public static void deleteRecursively(File file) {
		// Children are deleted before their directory because File.delete fails on a non-empty
		// directory; a path that does not exist is neither file nor directory and is ignored.
		if (file.isFile()) {
			file.delete();
		} else if(file.isDirectory()){
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFile.length; i++) {
				deleteRecursively(childFile[i]);
			}
			file.delete();
		}
	}


}
