/*
 * Maps an integer code to an image size suffix string; for example getFormat(5) returns
 * "_320x180", while codes 8 and 14 and any code outside 1 to 14 return the empty string.
 */
package com.lansavik.admin.mealtime.tool;

public class ImageFormat {
	public static String getFormat(int i) {
		String imageSize = "";
		switch (i) {
		case 1:
			imageSize = "_60x60";
			break;
		case 2:
			imageSize = "_120x120";
			break;
		case 3:
			imageSize = "_240x240";
			break;
		case 4:
			imageSize = "_160x90";
			break;
		case 5:
			imageSize = "_320x180";
			break;
		case 6:
			imageSize = "_640x360";
			break;
		case 7:
			imageSize = "_1280x720";
			break;
		case 8:
			imageSize = "";
			break;
		case 9:
			imageSize = "_117x134";
			break;
		case 10:
			imageSize = "_234x268";
			break;
		case 11:
			imageSize = "_120x372";
			break;
		case 12:
			imageSize = "_480x480";
			break;
		case 13:
			imageSize = "_545x242";
			break;
		case 14:
			imageSize = "";
			break;
		}
		return imageSize;
	}
	
}
