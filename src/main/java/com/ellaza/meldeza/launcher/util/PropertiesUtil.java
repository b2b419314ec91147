package com.ellaza.meldeza.launcher.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The signed-in account's values, kept in a properties file in the app's files.
 */
public class PropertiesUtil {

	private static final String FILE_NAME = "launcher.properties";

	private static Properties load(File file) {
		Properties properties = new Properties();
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	public static void addProperties(Context context, String key, String value) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		Properties properties = load(file);
		properties.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** null when the key was never stored */
	public static String getProperties(Context context, String key) {
		return load(new File(context.getFilesDir(), FILE_NAME)).getProperty(key);
	}
}
