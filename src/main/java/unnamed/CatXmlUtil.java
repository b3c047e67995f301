package unnamed;

public class CatXmlUtil {
}
