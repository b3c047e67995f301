package unnamed;

public class CatXmlImporter {
}
