package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Locks and publish state of code maps (CSM_CODESET_MAP), and the rows a published map shows. */
public class PublishedCodesetMappingHelper {

	/** Takes the lock of the map for the user (lock) or gives it back; false when another user holds it. */
	public boolean setMappingLock(int mapId, String userId, boolean lock) {
		return lock ? RepositorySql.update("csm.map.lock", userId, mapId, userId) == 1
				: RepositorySql.update("csm.map.unlock", mapId, userId) == 1;
	}

	/** The names of the published code maps. */
	public HashSet<String> getPublishedMapNames() {
		return new HashSet<>(ColumnIndexResolver.strings("csm.map.publishedNames"));
	}

	/** Records a publish event of a map, given as "mapId`Y" (published) or "mapId`N" (unpublished). */
	public void recordUnpublished(String mapIdAndFlag) {
		String[] parts = mapIdAndFlag.split("`");
		RepositorySql.update("csm.map.logPublish", ColumnIndexResolver.toInt(parts[0]), parts.length > 1 ? parts[1] : "N");
	}

	/** The rows of the map: source code name and value, target code name and value. */
	public List<List<String>> getMapInfo(String mapId) {
		List<List<String>> info = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows("csm.map.info", ColumnIndexResolver.toInt(mapId), ColumnIndexResolver.toInt(mapId))) {
			info.add(new ArrayList<>(row.values()));
		}
		return info;
	}
}
