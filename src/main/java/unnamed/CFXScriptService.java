package unnamed;

public class CFXScriptService {
}
