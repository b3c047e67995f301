/*
 * Lists the stock image files of the images folder under the application path, keyed by file name
 * in sorted order. The single shared instance scans the folder once, on the first getInstance
 * call.
 */
package com.brivonix.cat.action;

import com.brivonix.cat.form.StockImage;
import com.brivonix.util.ApplicationUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The stock images a template can show: the image files of the application's images folder
 * (name -> StockImage with its path relative to the application).
 */
public class StockImageBag {

	private static StockImageBag instance;

	private final Map<String, StockImage> images = new LinkedHashMap<>();

	private StockImageBag() {
		File[] files = new File(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "images").listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				// The extension is the text after the last dot, upper-cased; a name with no dot
				// yields the whole name.
				String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toUpperCase();
				// Each extension this pattern accepts must be the name of an ImageType constant,
				// since valueOf throws for any other.
				if (file.isFile() && ext.matches("PNG|JPG|JPEG|GIF|TIFF|BMP")) {
					StockImage image = new StockImage();
					image.name = file.getName();
					image.path = "images/" + file.getName();
					image.imageType = StockImage.ImageType.valueOf(ext);
					images.put(image.name, image);
				}
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; images added to the folder
	 * later are not seen.
	 */
	public static synchronized StockImageBag getInstance() {
		if (instance == null) {
			instance = new StockImageBag();
		}
		return instance;
	}

	public Set<Map.Entry<String, StockImage>> entrySet() {
		return images.entrySet();
	}
}
