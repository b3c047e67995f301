package unnamed;

/**
 * Base of the utilities that read a database's metadata into a DBEnvironment.
 */
public abstract class DBUtilBase {
}
