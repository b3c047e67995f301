package unnamed;

/** The XML data file of an XSD-defined environment, read by the XSD table preview. */
public class XsdSource {
	private final String location;

	public XsdSource(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}
}
