/*
 * Plain record of a stock image's name, path, width, height and format.
 */
package com.brivonix.cat.form;

public class StockImage {

	public enum ImageType { PNG, JPG, JPEG, GIF, TIFF, BMP}
	public String name;
	public String path;
	public int width;
	public int height;
	public ImageType imageType;
	
}
