package unnamed;

/** The form of the file manager (FileManagerAction): the action reads its request parameters itself, so it holds nothing. */
public class FileManagerModel {
}
