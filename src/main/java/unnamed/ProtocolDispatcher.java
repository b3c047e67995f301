package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.ads.protocol.model.Protocol;

/**
 * Hands a protocol event to the protocol's service: the class the protocol names, obtained through its instance
 * method, whose handle(JSONObject) answers. A protocol without a service (DEFAULT) answers its name and options.
 */
public class ProtocolDispatcher {

	public static Object dispatch(Protocol protocol, JSONObject options) throws ReflectiveOperationException {
		if (protocol.getProtocolClass() == null || protocol.getProtocolClass().isEmpty()) {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("protocol", protocol.getProtocol());
			answer.put("options", options.toMap());
			return answer;
		}
		Object service = Class.forName(protocol.getProtocolClass()).getMethod(protocol.getInstanceMethod()).invoke(null);
		return service.getClass().getMethod("handle", JSONObject.class).invoke(service, options);
	}
}
