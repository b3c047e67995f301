package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.ResourceManagerUtil;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.json.JSONObject;
import org.json.XML;

/**
 * The work of ResourceManagerService: authenticates the SOAP Username/Password headers
 * (LoginAuthenticator), then answers through ResourceManagerUtil in the asked output format.
 */
public class ResourceManagerServiceHandler {

	private final WebServiceContext wsctx;

	public ResourceManagerServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	/** The role of that name. */
	public String getRole(String username, String password, String outputFormat, String roleName) {
		return getRoleWithOptions(username, password, outputFormat, roleName, APIConstants.RSMFillOptions.NONE.toInt());
	}

	/** The role of that name, filled as fillOptions asks. */
	public String getRoleWithOptions(String username, String password, String outputFormat, String roleName, int fillOptions) {
		String refused = authenticate(username, password, outputFormat);
		return refused != null ? refused : new ResourceManagerUtil(username).getRoleAs(roleName, fillOptions, outputFormat);
	}

	/** Every role, filled as fillOptions asks. */
	public String getRolesWithOptions(String username, String password, String outputFormat, int fillOptions) {
		String refused = authenticate(username, password, outputFormat);
		return refused != null ? refused : new ResourceManagerUtil(username).getRolesAs(fillOptions, outputFormat);
	}

	/** null when the user logs in, else the answer telling why not. */
	private String authenticate(String username, String password, String outputFormat) {
		HttpServletRequest request = wsctx == null ? null
				: (HttpServletRequest) wsctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus status = new LoginAuthenticator().authenticate(username, password, request);
		if (ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) status.getUserObject())) {
			return null;
		}
		JSONObject failed = new JSONObject().put("LoginFailed", String.valueOf(status.getStatusMessage()));
		return APIConstants.OutputFormat.getOutputFormat(outputFormat) == APIConstants.OutputFormat.XML
				? XML.toString(failed, "Response") : failed.toString();
	}
}
