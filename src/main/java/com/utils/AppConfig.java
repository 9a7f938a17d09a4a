package com.utils;

public class AppConfig {
	public static String adUnitId = "";
	public static String nativeAdUnitId = "";
	public static String interstitialAdUnitId = "";
}
