package unnamed;

public class CatOptionDao {
}
