package unnamed;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/** The Jackson type of a JSON list of mail addresses; built with the action that reads it. */
public class EmailListTypeRef extends TypeReference<List<String>> {

	public EmailListTypeRef(Object action) {
	}
}
