package unnamed;

public class CatTemplateLoader {
}
