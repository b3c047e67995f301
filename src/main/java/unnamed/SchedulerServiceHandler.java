/*
 * Each public method wraps its SchedulerUtil call in a lambda and passes it to run. run takes the
 * servlet request from the SOAP context and authenticates the header credentials. On success it
 * applies the lambda inside PermissionChecker.runAs, using a SchedulerUtil built from the token it
 * gets. The outputFormat string goes both to the scheduler call and to the login-failure answer,
 * so both come back in the same format.
 */
package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.SchedulerUtil;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.json.JSONObject;
import org.json.XML;

/**
 * The work of SchedulerService: authenticates the SOAP Username/Password headers
 * (LoginAuthenticator), then answers through SchedulerUtil in the asked output format.
 */
public class SchedulerServiceHandler {

	/**
	 * May be null; run then authenticates without a servlet request.
	 */
	private final WebServiceContext wsctx;

	public SchedulerServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	public String createJob(String username, String password, String outputFormat, String jobDetails) {
		// The lambda runs only after a successful login, so a failed login does no scheduler work.
		return run(username, password, outputFormat, u -> u.createJobAs(outputFormat, jobDetails));
	}

	public String createJobs(String username, String password, String outputFormat, String jobsDetails) {
		return run(username, password, outputFormat, u -> u.createJobsAs(outputFormat, jobsDetails));
	}

	public String updateJob(String username, String password, String outputFormat, String jobDetails) {
		return run(username, password, outputFormat, u -> u.updateJobAs(outputFormat, jobDetails));
	}

	public String updateJobs(String username, String password, String outputFormat, String jobsDetails) {
		return run(username, password, outputFormat, u -> u.updateJobsAs(outputFormat, jobsDetails));
	}

	public String getJob(String username, String password, String outputFormat, String objectType, String jobName) {
		return run(username, password, outputFormat, u -> u.getJobAs(objectType, jobName, outputFormat));
	}

	public String getJobs(String username, String password, String outputFormat, String objectType, long objectId) {
		return run(username, password, outputFormat, u -> u.getJobsAs(objectType, objectId, outputFormat));
	}

	public String getJobsByJobType(String username, String password, String outputFormat, String objectType, long objectId, String jobType) {
		// Same as getJobs, narrowed to jobs of the given jobType.
		return run(username, password, outputFormat, u -> u.getJobsAs(objectType, objectId, jobType, outputFormat));
	}

	public String deleteJob(String username, String password, String outputFormat, String objectType, String jobName) {
		return run(username, password, outputFormat, u -> u.deleteJobAs(objectType, jobName, outputFormat));
	}

	public String clearJobs(String username, String password, String outputFormat, String objectType, long objectId) {
		return run(username, password, outputFormat, u -> u.clearJobsAs(objectType, objectId, outputFormat));
	}

	public String clearJobsByJobType(String username, String password, String outputFormat, String objectType, long objectId, String jobType) {
		return run(username, password, outputFormat, u -> u.clearJobsByJobTypeAs(objectType, objectId, jobType, outputFormat));
	}

	/** The call's answer when the user logs in, else the answer telling why not. */
	private String run(String username, String password, String outputFormat, Function<SchedulerUtil, String> call) {
		// The request is read from the message context of the current call, so the authenticator
		// sees the caller's HTTP request.
		HttpServletRequest request = wsctx == null ? null
				: (HttpServletRequest) wsctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus status = new LoginAuthenticator().authenticate(username, password, request);
		// The authenticator's status carries an AuthenticationResponseCode as its user object; the
		// cast depends on that.
		if (ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) status.getUserObject())) {
			// runAs supplies the token, and a new SchedulerUtil is made for each call.
			return PermissionChecker.runAs(username, password, token -> call.apply(new SchedulerUtil(token)));
		}
		// String.valueOf keeps the LoginFailed key when the message is null, because putting a
		// null value would drop the key from the JSON object.
		JSONObject failed = new JSONObject().put("LoginFailed", String.valueOf(status.getStatusMessage()));
		// For XML the failure is wrapped in a Response root, e.g.
		// <Response><LoginFailed>…</LoginFailed></Response>; any other format gets the JSON text.
		return APIConstants.OutputFormat.getOutputFormat(outputFormat) == APIConstants.OutputFormat.XML
				? XML.toString(failed, "Response") : failed.toString();
	}
}
