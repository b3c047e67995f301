package unnamed;

public class BdeService {
}
