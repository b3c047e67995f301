package unnamed;

import org.json.JSONObject;

/** Handles a websocket action of the event bus (WebSocketServer) registered under its action name. */
public interface ActionProcessor {

	void execute(String actionName, JSONObject actionDetails, WebSocketConnection connection);

	void onRegister(WebSocketConnection connection);

	void onDeregister(WebSocketConnection connection);
}
