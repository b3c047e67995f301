package unnamed;

import java.util.List;

/** Searches validation rules by name (searchString: an exact name or a LIKE pattern). */
public interface ValidationSearchService {

	List search(Object validation);
}
