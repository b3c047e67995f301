package unnamed;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.activation.DataHandler;
import javax.xml.ws.WebServiceContext;

import org.json.JSONObject;

import com.brivonix.util.ApplicationUtil;

/**
 * The work of FileService: authenticates the SOAP credentials (AmmInfoService.call), then stores the MTOM
 * attachment under the documents path as the given file name (its last path element only). The answer is
 * {"Output": {requestSuccess, statusMessage, filePath (relative to the documents path)}}.
 */
public class FileServiceHandler {

	private final WebServiceContext wsctx;

	public FileServiceHandler(WebServiceContext wsctx) {
		this.wsctx = wsctx;
	}

	public String uploadFile(String username, String password, String outputFormat, DataHandler attachment, String outputFileName) {
		return AmmInfoService.call(wsctx, username, password, outputFormat, token -> {
			JSONObject output = new JSONObject();
			String name = outputFileName == null ? "" : new File(outputFileName.trim()).getName();
			if (name.isEmpty() || attachment == null) {
				output.put("requestSuccess", false).put("statusMessage", "File name and attachment are required");
			} else {
				File target = new File(ApplicationUtil.getDocumentsBasePath(), name);
				try (InputStream in = attachment.getInputStream()) {
					target.getParentFile().mkdirs();
					long size = Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					output.put("requestSuccess", true).put("statusMessage", name + " uploaded (" + size + " bytes)").put("filePath", name);
				} catch (Exception e) {
					output.put("requestSuccess", false).put("statusMessage", String.valueOf(e.getMessage()));
				}
			}
			return AmmInfoService.answer(new JSONObject().put("Output", output), outputFormat);
		});
	}
}
