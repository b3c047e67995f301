package unnamed;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;

import com.ads.api.beans.common.APIConstants.AuthenticationResponseCode;
import com.brivonix.util.Authorizer;
import com.brivonix.util.RequestStatus;
import com.zalnorex.mm.util.AMMContextLoader;

/**
 * Authenticates the user name and password of a web-service or API call through the web-service
 * authentication manager the start builds (bean authenticationManager_webservice). The status holds
 * the AuthenticationResponseCode as its user object and the code's message.
 */
public class LoginAuthenticator {
	private static final Logger logger = Logger.getLogger(LoginAuthenticator.class);

	public RequestStatus<AuthenticationResponseCode> authenticate(String userId, String password, HttpServletRequest request) {
		AuthenticationResponseCode code;
		AuthenticationManager manager = AMMContextLoader.getAuthenticationManager();
		if (Authorizer.isLicenseExpired()) {
			code = AuthenticationResponseCode.ER_0004;
		} else if (manager == null) {
			code = AuthenticationResponseCode.ER_0005;
		} else if (userId == null || password == null) {
			code = AuthenticationResponseCode.ER_0001;
		} else {
			try {
				manager.authenticate(new UsernamePasswordAuthenticationToken(userId, password));
				code = AuthenticationResponseCode.SU_0000;
			} catch (AuthenticationException e) {
				// the providers throw with the name of their response code as the message
				code = AuthenticationResponseCode.containsValue(e.getMessage()) ? AuthenticationResponseCode.valueOf(e.getMessage())
						: AuthenticationResponseCode.ER_0001;
				logger.info("Web service login refused for " + userId + ": " + code);
			}
		}
		RequestStatus<AuthenticationResponseCode> status = new RequestStatus<AuthenticationResponseCode>(code == AuthenticationResponseCode.SU_0000,
				code.getMessage());
		status.setUserObject(code);
		return status;
	}
}
