package unnamed;

/** The XML declaration the exported ETL documents start with. */
public class XmlHeader {
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	public static String header() {
		return HEADER;
	}

	public static String getHeader() {
		return HEADER;
	}
}
