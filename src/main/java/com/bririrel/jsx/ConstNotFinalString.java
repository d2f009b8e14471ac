package com.bririrel.jsx;

/**
 * FileProvider authority suffixes. MyApplication prefixes each once with the package name.
 */
public class ConstNotFinalString {
	public static String PIC_PROVIDER = ".picprovider";
	public static String APK_PROVIDER = ".apkprovider";
}
