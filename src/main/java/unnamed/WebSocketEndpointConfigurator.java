package unnamed;

import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

/** Hands the user's HTTP session to a websocket endpoint under the user property "httpSession". */
public class WebSocketEndpointConfigurator extends ServerEndpointConfig.Configurator {

	@Override
	public void modifyHandshake(ServerEndpointConfig config, HandshakeRequest request, HandshakeResponse response) {
		config.getUserProperties().put("httpSession", request.getHttpSession());
	}
}
