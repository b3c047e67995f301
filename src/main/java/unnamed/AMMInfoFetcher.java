/*
 * Builds JSON objects that describe the running installation and passes each one, with the
 * caller's format string, to AmmInfoService.answer. The sources are the static application state,
 * system properties, the Runtime, the runtime management bean and the Authorizer licence flags.
 * Each public fetch method reports one section, while fetchAllInfo puts the application, system,
 * virtualMachine and license sections under fixed keys. The virtual machine section nests jvm and
 * jre, so those two appear both alone and inside it. Values are read afresh on every call, and the
 * only instance state is the BaseUtil used to find the current user.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.util.BaseUtil;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;

/**
 * What AMMUtil reports about the installation: the application, the operating system, the virtual machine (its
 * JVM and JRE) and the licence. Each answer is JSON text, or XML (root Response) when the format asks for XML.
 */
public class AMMInfoFetcher {

	private final BaseUtil util;

	public AMMInfoFetcher(BaseUtil util) {
		this.util = util;
	}

	public String fetchAllInfo(String format) {
		return AmmInfoService.answer(new JSONObject().put("Application", application()).put("System", system())
				.put("VirtualMachine", virtualMachine()).put("License", license()), format);
	}

	public String fetchApplicationInfo(String format) {
		return AmmInfoService.answer(application(), format);
	}

	public String fetchSystemInfo(String format) {
		return AmmInfoService.answer(system(), format);
	}

	public String fetchVirtualMachineInfo(String format) {
		return AmmInfoService.answer(virtualMachine(), format);
	}

	public String fetchJvmInfo(String format) {
		return AmmInfoService.answer(jvm(), format);
	}

	public String fetchJreInfo(String format) {
		return AmmInfoService.answer(jre(), format);
	}

	public String fetchLicenseInfo(String format) {
		return AmmInfoService.answer(license(), format);
	}

	private JSONObject application() {
		// User is the empty string when BaseUtil has no user details; otherwise it is that user's
		// id.
		return new JSONObject().put("ApplicationPath", ApplicationUtil.APP_PATH)
				.put("DocumentsPath", ApplicationUtil.getDocumentsBasePath())
				.put("RepositoryType", String.valueOf(ADSConnectionPool.getDatabaseType()))
				.put("User", util.getUserDetails() == null ? "" : util.getUserDetails().getUserId());
	}

	private JSONObject system() {
		JSONObject os = new JSONObject().put("OSName", System.getProperty("os.name")).put("OSVersion", System.getProperty("os.version"))
				.put("OSArchitecture", System.getProperty("os.arch")).put("AvailableProcessors", Runtime.getRuntime().availableProcessors());
		// Resolving the local host can throw, for example when the name cannot be resolved, so any
		// exception leaves HostName empty and the other system values are still returned.
		try {
			os.put("HostName", InetAddress.getLocalHost().getHostName());
		} catch (Exception e) {
			os.put("HostName", "");
		}
		return os;
	}

	private JSONObject virtualMachine() {
		RuntimeMXBean vm = ManagementFactory.getRuntimeMXBean();
		return new JSONObject().put("VMName", vm.getVmName()).put("VMVendor", vm.getVmVendor()).put("VMVersion", vm.getVmVersion())
				.put("UptimeMillis", vm.getUptime()).put("JVM", jvm()).put("JRE", jre());
	}

	private JSONObject jvm() {
		Runtime runtime = Runtime.getRuntime();
		// Memory figures are in bytes as Runtime reports them at this moment; InputArguments lists
		// the arguments the JVM was started with.
		return new JSONObject().put("MaxMemory", runtime.maxMemory()).put("TotalMemory", runtime.totalMemory())
				.put("FreeMemory", runtime.freeMemory()).put("InputArguments", new JSONArray(ManagementFactory.getRuntimeMXBean().getInputArguments()));
	}

	private JSONObject jre() {
		return new JSONObject().put("JavaVersion", System.getProperty("java.version")).put("JavaVendor", System.getProperty("java.vendor"))
				.put("JavaHome", System.getProperty("java.home")).put("RuntimeName", System.getProperty("java.runtime.name"))
				.put("RuntimeVersion", System.getProperty("java.runtime.version"));
	}

	private JSONObject license() {
		// String.valueOf turns a null company name into the text "null" rather than dropping the
		// key.
		JSONObject license = new JSONObject().put("CompanyName", String.valueOf(Authorizer.getCompanyName()))
				.put("LicenseExpired", Authorizer.isLicenseExpired()).put("CanEvaluate", Authorizer.canEvaluate());
		// EvaluationEndDate is present only when an evaluation end date exists, formatted as
		// yyyy-MM-dd; otherwise the key is absent.
		if (Authorizer.getEvaluationEndDate() != null) {
			license.put("EvaluationEndDate", new SimpleDateFormat("yyyy-MM-dd").format(Authorizer.getEvaluationEndDate().getTime()));
		}
		return license.put("ReleaseManager", Authorizer.isEnableReleaseManager()).put("RequirementsManager", Authorizer.isEnableRequirementsManager())
				.put("TestManager", Authorizer.isEnableTestManager()).put("BusinessGlossaryManager", Authorizer.isEnableBusinessGlossaryManager())
				.put("CodesetManager", Authorizer.isEnableCodesetManager()).put("ReportingManager", Authorizer.isEnableReportingManager());
	}
}
