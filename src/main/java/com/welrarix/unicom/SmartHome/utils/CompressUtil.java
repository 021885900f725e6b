/*
 * Packs a list of files into one zip archive, streaming each file through a shared 5 KB buffer
 * into an entry of its own.
 */
package com.welrarix.unicom.SmartHome.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 */
public class CompressUtil {

	/**
	 * 将文件压缩到zipFile中，每个文件以文件名作为条目
	 */
	public static void zipFiles(List<File> files, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[1024 * 5];
			for (File file : files) {
				// Entries are named by file name only, so two files with the same name from
				// different folders produce a duplicate entry, which ZipOutputStream rejects with
				// a ZipException.
				out.putNextEntry(new ZipEntry(file.getName()));
				FileInputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
