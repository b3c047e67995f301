package unnamed;

import java.util.HashMap;
import java.util.Map;

import jxl.format.Colour;
import jxl.write.WritableWorkbook;

/**
 * The colours of an exported sheet: each RGB text ("D1E5FE") gets a colour of the workbook's
 * palette, redefined to that RGB (Excel 97 sheets know only palette colours).
 */
public class ColorPalette {

	private final Map<String, Colour> colours = new HashMap<>();
	private int next = 0;

	public Colour getColour(String rgb, WritableWorkbook workbook) {
		String key = rgb.toUpperCase();
		Colour colour = colours.get(key);
		if (colour == null) {
			Colour[] all = Colour.getAllColours();
			colour = all[(8 + next++) % all.length];
			int value = Integer.parseInt(key, 16);
			workbook.setColourRGB(colour, (value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
			colours.put(key, colour);
		}
		return colour;
	}
}
