package unnamed;

import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.json.JSONObject;
import org.json.XML;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.AMMUtil;
import com.ads.api.util.BaseUtil;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

/**
 * The work of AMMService: authenticates the SOAP Username/Password headers (LoginAuthenticator), then answers
 * through AMMUtil in the output format asked. {@link #call} is the login the web-service delegates share.
 */
public class AmmInfoService {

	private final WebServiceContext wsctx;

	public AmmInfoService(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	/**
	 * Logs the user in; on success runs the call with an access token of the user (USER_DETAILS, released after),
	 * else answers {"LoginFailed": message} in the output format.
	 */
	static String call(WebServiceContext wsctx, String username, String password, String outputFormat, Function<String, String> call) {
		HttpServletRequest request = wsctx == null ? null : (HttpServletRequest) wsctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			return answer(new JSONObject().put("LoginFailed", String.valueOf(login.getStatusMessage())), outputFormat);
		}
		if (call == null) {
			return answer(new JSONObject().put("LoginSuccess", String.valueOf(login.getStatusMessage())), outputFormat);
		}
		return PermissionChecker.runAs(username, password, call);
	}

	/** The JSON object as text, or as XML under a Response root when the format asks for XML. */
	static String answer(JSONObject json, String outputFormat) {
		return APIConstants.OutputFormat.getOutputFormat(outputFormat) == APIConstants.OutputFormat.XML ? XML.toString(json, "Response")
				: json.toString();
	}

	private String info(String username, String password, String outputFormat, Function<AMMUtil, String> getter) {
		return call(wsctx, username, password, outputFormat, token -> getter.apply(new AMMUtil(BaseUtil.TokenType.USER_DETAILS.name(), token)));
	}

	public String getAllInfo(String username, String password, String outputFormat) {
		return info(username, password, outputFormat, u -> u.getAllInfo(u.getAccessTokenType().name(), u.getAccessToken(), outputFormat));
	}

	public String getApplicationInfo(String username, String password, String outputFormat) {
		return info(username, password, outputFormat, u -> u.getApplicationInfo(u.getAccessTokenType().name(), u.getAccessToken(), outputFormat));
	}

	public String getSystemInfo(String username, String password, String outputFormat) {
		return info(username, password, outputFormat, u -> u.getSystemInfo(u.getAccessTokenType().name(), u.getAccessToken(), outputFormat));
	}

	public String getVirtualMachineInfo(String username, String password, String outputFormat) {
		return info(username, password, outputFormat, u -> u.getVirtualMachineInfo(u.getAccessTokenType().name(), u.getAccessToken(), outputFormat));
	}

	public String getVirtualMachineJVMInfo(String username, String password, String outputFormat) {
		return info(username, password, outputFormat, u -> u.getVirtualMachineJVMInfo(u.getAccessTokenType().name(), u.getAccessToken(), outputFormat));
	}

	public String getVirtualMachineJREInfo(String username, String password, String outputFormat) {
		return info(username, password, outputFormat, u -> u.getVirtualMachineJREInfo(u.getAccessTokenType().name(), u.getAccessToken(), outputFormat));
	}

	public String getLicenseInfo(String username, String password, String outputFormat) {
		return info(username, password, outputFormat, u -> u.getLicenseInfo(u.getAccessTokenType().name(), u.getAccessToken(), outputFormat));
	}

	/** {"LoginSuccess": message} when the credentials log in, else the refusal. */
	public String validateCredentials(String username, String password, String outputFormat) {
		return call(wsctx, username, password, outputFormat, null);
	}
}
