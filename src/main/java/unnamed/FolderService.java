package unnamed;

public class FolderService {
}
