package unnamed;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/** The Jackson type of a JSON list of mail addresses; built with the action that reads it. */
public class MailAddressListTypeRef extends TypeReference<List<String>> {

	public MailAddressListTypeRef(Object action) {
	}
}
