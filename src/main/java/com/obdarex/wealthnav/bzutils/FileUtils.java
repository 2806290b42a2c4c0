/*
 * Writes files into one fixed folder on external storage, whose path is built once in the
 * constructor. creatSDFile does not create missing folders, so creatSDDir should run first.
 * write2SDFromInput copies a stream into a new file in 4 KB chunks, returning the file or null
 * after deleting a partial one on failure.
 */
package com.obdarex.wealthnav.bzutils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写操作工具类
 */
public class FileUtils {

	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/youqiandownload/";
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// Returns false and leaves an existing file in place; the FileOutputStream opened later
		// then truncates it.
		file.createNewFile();
		return file;
	}

	public File creatSDDir() {
		File dir = new File(SDPATH);
		// mkdir creates only the last path level, not missing parents.
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	public File write2SDFromInput(String filePath, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// Both parts are appended to SDPATH as-is, so filePath needs its own trailing slash,
			// e.g. "a/" + "b.txt".
			file = creatSDFile(filePath + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial file so callers see null rather than a truncated file; the input
			// stream is left open for the caller.
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
