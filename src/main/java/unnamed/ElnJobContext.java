package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * What a MetadataELNFormaterJob run expands: the glossary catalogs whose terms give the words
 * (by object type, and flat), the environments whose tables and/or columns get their expanded
 * logical names, the delimiter that splits physical names and the user the job runs for.
 */
@Getter
@Setter
public class ElnJobContext {
	private HashMap<Integer, List<Long>> catalogIds = new HashMap<>();
	private List<Integer> faltCatalogIds = new ArrayList<>();
	private String objectType;
	private String objectConstant;
	private UserDetails loggedUser;
	private String delimiter;
	private boolean updCol = true;
	private boolean updTab = true;
	private int systemId;
	private List<Integer> environmentIds = new ArrayList<>();
}
