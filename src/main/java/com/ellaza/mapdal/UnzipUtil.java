/*
 * Extracts one named file from a zip archive into a directory and drops any folder path the entry
 * has inside the archive.
 */
package com.ellaza.mapdal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * 从zip文件中解压指定文件
	 * 
	 * @param zipFile Zip文件路径
	 * @param descFileName 要解压的文件名
	 * @param descFilePath 要解压到的目录
	 * @throws IOException
	 */
	public static void extractFile(String zipFile, String descFileName, String descFilePath) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
		ZipEntry entry = zis.getNextEntry();
		while (null != entry) {
			// The full entry name must match, e.g. "data/a.bin" is written as descFilePath/a.bin.
			// Only the first match is written, and a name that is not found writes nothing and
			// throws nothing.
			if (!entry.isDirectory() && descFileName.equals(entry.getName())) {
				String filePath = entry.getName();
				int separatorIndex = filePath.lastIndexOf('/');
				if (separatorIndex > -1) {
					filePath = filePath.substring(separatorIndex + 1, filePath.length());
				}
				extractFile(zis, descFilePath + File.separator + filePath);
				break;
			}
			zis.closeEntry();
			entry = zis.getNextEntry();
		}
		} finally {
			zis.close();
		}
	}

	/**
	 * 
	 * @param zis 当前条目所在的Zip输入流
	 * @param destFile 解压到的文件路径
	 * @throws IOException
	 * @desc 完成文件的实际解压功能的函数
	 */
	private static void extractFile(ZipInputStream zis, String destFile) throws IOException {
		// Creates or overwrites destFile, so the directory must already exist. read returns -1 at
		// the end of the current entry, so only that entry is copied.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
		try {
		byte[] data = new byte[BUFFER_SIZE];
		int count;
		while ((count = zis.read(data)) != -1) {
			bos.write(data, 0, count);
		}		
		} finally {
			bos.close();
		}
	}
}
