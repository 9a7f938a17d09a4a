package com.utils;

public class AppConfig {
	public static String adUnitId = "";
	public static String placeholderText = "";
	public static String defaultText = "";
}
