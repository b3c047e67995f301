package unnamed;

public class FolderManager {
}
