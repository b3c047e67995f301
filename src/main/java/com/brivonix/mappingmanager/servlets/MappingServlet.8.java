package com.brivonix.mappingmanager.servlets;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;
import com.ads.mm.etl.xml.mapping.MMMappingUtil;
import com.ads.mm.etl.xml.mapping.util.ETLExporter;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import com.brivonix.util.SmartTokenizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;
import org.owasp.esapi.ESAPI;
import unnamed.InformaticaExporter;
import unnamed.AuditLogger;
import unnamed.CacheRefresher;
import unnamed.EmailUtil2;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

	static final Logger logger = Logger.getLogger(MappingServlet.class.getName());

	@SneakyThrows
	public String exportInformaticaLink() {
		HttpSession session = request.getSession(false);
		response.setContentType("application/zip");
		FileOutputStream fos = null;
		File dir1 = null;
		BufferedInputStream buffer = null;
		try {
			String check = "success";
			String mapNameFlag;
			String mapId = request.getParameter("mapId");
			int mapIdInt = ApplicationUtil.parseInt(mapId);
			if (mapIdInt <= 0) {
				mapNameFlag = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ " - Invalid Mapping Id";
				request.setAttribute("List", mapNameFlag);
				request.setAttribute("option", "importFailed");
				return check;
			}
			String projId = request.getParameter("projId");
			MappingHelper mappingHelper = new MappingHelper();
			String projName = mappingHelper.getProjName(projId);
			String path = ApplicationUtil.APP_PATH + "INFOMATICAXML";
			dir1 = new File(path);
			if (!dir1.exists()) {
				dir1.mkdir();
			}
			MappingVo mappingVo = MappingHelper.getMapSpecName(mapId, projId);
			String versionNumber = mappingVo.getMappingVersion();
			if (versionNumber == null)
				versionNumber = "";
			mapNameFlag = mappingVo.getMappingName();
			mapNameFlag = mapNameFlag.trim();
			mapNameFlag = MappingHelper.replaceMapName(mapNameFlag);
			if (mapNameFlag == null)
				mapNameFlag = "";
			StringBuilder mapStb = new StringBuilder();
			mapStb.append(projName).append("_");
			mapStb.append(mapNameFlag).append("_");
			mapStb.append(versionNumber);
			MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);
			util.setGenerateUniqueId(true);
			util.setGenerateGUID(true);
			MMDBTable.setPreserveCount(5);
			MMDBColumn.setPreserveCount(5);
			MMMappingUtil.setPreserveCount(5);
			util.setTreatLengthAsPrecision(true);
			util.fillMappings(mapIdInt + "");
			MMMapping mmMap = util.getMapping(mapIdInt + "");
			InformaticaExporter infXML = new InformaticaExporter();
			String xmlElements = infXML.generateXML(mmMap);
			if (xmlElements != null) {
				byte[] xmlBuffer = xmlElements.getBytes();
				fos = new FileOutputStream(new SaferFile(path
						+ ApplicationUtil.AMM_FILE_SEPERATOR
						+ mapStb.toString() + ".xml"));
				fos.write(xmlBuffer, 0, xmlBuffer.length);
				fos.flush();
			}
			fos.close();
			response.setHeader("Content-Disposition",
					"filename=\""
							+ ESAPI.encoder().encodeForHTML(
									mapStb.toString()) + ".zip\"");
			File dir = new File(path);
			String[] filesInDir = dir.list();
			OutputStream outstream = response.getOutputStream();
			ZipOutputStream out = new ZipOutputStream(outstream);
			for (int i = 0; i < filesInDir.length; i++) {
				out.putNextEntry(new ZipEntry(filesInDir[i]));
				buffer = new BufferedInputStream(new FileInputStream(
						dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR
								+ filesInDir[i]));
				int b;
				while ((b = buffer.read()) > 0) {
					out.write(b);
				}
				buffer.close();
				out.flush();
				out.closeEntry();
			}
			dir1.deleteOnExit();
			out.close();
			outstream.flush();
			File xmlFile = new SaferFile(path
					+ ApplicationUtil.AMM_FILE_SEPERATOR + mapStb.toString()
					+ ".xml");
			if (xmlFile.exists()) {
				xmlFile.delete();
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				logger
						.log(Priority.ERROR, "Exception at exportXml Method ", e);
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ e.getMessage();
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			} else {
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec");
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			}
		} finally {
			if (buffer != null)
				buffer.close();
			if (dir1 != null)
				dir1.delete();
		}
		return "success";
	}

	@SneakyThrows
	public String exportInformaticaTemplate() {
		HttpSession session = request.getSession(false);
		response.setContentType("application/zip");
		FileOutputStream fos = null;
		File dir1 = null;

		BufferedInputStream buffer = null;
		try {
			String check = "success";
			String mapNameFlag;
			String className = request.getParameter("class");
			String mapId = request.getParameter("mapId");
			int mapIdInt = ApplicationUtil.parseInt(mapId);
			if (mapIdInt <= 0) {
				mapNameFlag = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ " - Invalid Mapping Id";
				request.setAttribute("List", mapNameFlag);
				request.setAttribute("option", "importFailed");
				return check;
			}
			String projId = request.getParameter("projId");
			MappingHelper mappingHelper = new MappingHelper();
			String projName = mappingHelper.getProjName(projId);
			String path = ApplicationUtil.APP_PATH + "INFOMATICAXML";
			dir1 = new File(path);
			if (!dir1.exists()) {
				dir1.mkdir();
			}
			MappingVo mappingVo = MappingHelper.getMapSpecName(mapId, projId);
			String versionNumber = mappingVo.getMappingVersion();
			if (versionNumber == null)
				versionNumber = "";
			mapNameFlag = mappingVo.getMappingName();
			mapNameFlag = mapNameFlag.trim();
			mapNameFlag = MappingHelper.replaceMapName(mapNameFlag);
			if (mapNameFlag == null)
				mapNameFlag = "";
			StringBuilder mapStb = new StringBuilder();
			mapStb.append(projName).append("_");
			mapStb.append(mapNameFlag).append("_");
			mapStb.append(versionNumber);
			MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);
			util.setGenerateUniqueId(true);
			util.setGenerateGUID(true);
			MMDBTable.setPreserveCount(5);
			MMDBColumn.setPreserveCount(5);
			MMMappingUtil.setPreserveCount(5);
			util.setTreatLengthAsPrecision(true);
			util.fillMappings(mapIdInt + "");
			MMMapping mmMap = util.getMapping(mapIdInt + "");
			// Only exporter classes may be instantiated from the request parameter
			Class<?> exporterClass = this.getClass()
                    .getClassLoader().loadClass(className);
			if (!ETLExporter.class.isAssignableFrom(exporterClass)) {
				throw new ClassCastException(className);
			}
			ETLExporter infXML = (ETLExporter) exporterClass.newInstance();
			String xmlElements = infXML.generateXML(mmMap);
			if (xmlElements != null) {
				byte[] xmlBuffer = xmlElements.getBytes();
				fos = new FileOutputStream(new SaferFile(path
						+ ApplicationUtil.AMM_FILE_SEPERATOR
						+ mapStb.toString() + ".xml"));
				fos.write(xmlBuffer, 0, xmlBuffer.length);
				fos.flush();
			}
			fos.close();
			response.setHeader("Content-Disposition",
					"filename=\""
							+ ESAPI.encoder().encodeForHTML(
									mapStb.toString()) + ".zip\"");
			File dir = new File(path);

			String[] filesInDir = dir.list();
			OutputStream outstream = response.getOutputStream();
			ZipOutputStream out = new ZipOutputStream(outstream);

			for (int i = 0; i < filesInDir.length; i++) {
				out.putNextEntry(new ZipEntry(filesInDir[i]));
				buffer = new BufferedInputStream(new FileInputStream(
						dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR
								+ filesInDir[i]));
				int b;
				while ((b = buffer.read()) > 0) {
					out.write(b);
				}
				buffer.close();
				out.flush();
				out.closeEntry();
			}

			dir1.deleteOnExit();
			out.close();
			outstream.flush();
			File xmlFile = new SaferFile(path
					+ ApplicationUtil.AMM_FILE_SEPERATOR + mapStb.toString()
					+ ".xml");
			if (xmlFile.exists()) {
				xmlFile.delete();
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				logger.log(Priority.ERROR, "Exception at exportXml Method ", e);
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec")
						+ e.getMessage();
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			} else {
				String projecterror = LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.erroroccurtoexpmapapec");
				request.setAttribute("List", projecterror);
				request.setAttribute("option", "importFailed");
				return "success";
			}
		} finally {
			if (buffer != null)
				buffer.close();
			if (dir1 != null)
				dir1.delete();
		}
		return "success";

	}

	@SneakyThrows
	public String exportDSXml() {
		HttpSession session = request.getSession(false);
		MappingHelper mappingHelper = new MappingHelper();
		SystemEnvironmentHelper sysEvnHelper = new SystemEnvironmentHelper();
		try {

			String projectId = request.getParameter("projectId");
			String mapId = request.getParameter("mapId");
			String exportType = request.getParameter("exporttype");
			String projName = mappingHelper.getProjName(projectId);
			MappingVo mappingVo = mappingHelper.getMapSpecName(mapId, projectId);
			String versionNumber = mappingVo.getMappingVersion();
			if (versionNumber == null)
				versionNumber = "";
			String mapNameFlag = mappingVo.getMappingName();
			if (mapNameFlag == null)
				mapNameFlag = "";
			StringBuffer mapStb = new StringBuffer();
			mapStb.append(projName).append("_");
			mapStb.append(mapNameFlag).append("_");
			mapStb.append(versionNumber);

			MappingVo mappingVoo = mappingHelper.getMapSpecName(mapId,
					projectId);
			List mapattribute = MappingHelper.getMapByProjIdMapId2(projectId,
					mapId);

			sysEvnHelper.getSrcEnvDetails(mapattribute);
			sysEvnHelper.getTgtEnvDetails(mapattribute);

			String xmldata = "";
			if (exportType.equals("ServerJob")) {
				xmldata = MappingHelper.generateXMLServer(mapattribute,
						mappingVoo);
			} else if (exportType.equals("ParallelJob")) {

				xmldata = MappingHelper.generateXMLParallel(mapattribute,
						mappingVoo);
			}
			String fileName = ApplicationUtil.APP_PATH + mapStb.toString()
					+ ".xml";

			if (xmldata != null) {
				FileOutputStream fos_obj;
				byte[] xmlBuffer = xmldata.getBytes();
				fos_obj = new FileOutputStream(new SaferFile(fileName));
				fos_obj.write(xmlBuffer, 0, xmlBuffer.length);
				fos_obj.flush();
			}

			request.setAttribute("buffer", mapStb);
			request.setAttribute("path", ApplicationUtil.APP_PATH);

			return "exportdsxml";
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception at exportDSXml Method ",
					e);
			String projecterror = LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.erroroccurtoexpmapapec");
			request.setAttribute("List", projecterror);
			request.setAttribute("option", "exp");
			model.setSuccessOption("exp");
			model.setMessage(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			BeanUtils.copyProperties(model, model);
			return "success";
		}
	}

	public String newMap() {
		String projId = request.getParameter("projectId");
		projId = projId.trim();
		String subId = request.getParameter("subjectId");
		subId = subId.trim();
		String isSelected = request.getParameter("isSelected");
		isSelected = isSelected.trim();
		MappingHelper helper = new MappingHelper();
		List allMaps = MappingHelper.getAllMaps(projId, subId,
				isSelected);

		String mapName = "";
		StringBuffer buffer = new StringBuffer();
		if (allMaps != null && allMaps.size() > 0) {
			for (int i = 0; i < allMaps.size(); i++) {
				mapName = ((MappingVo) allMaps.get(i)).getMappingName();
				mapName = ApplicationUtil.escapeCharsInDTHMLGridDesc(mapName);
				buffer.append(mapName).append("`");
			}
		}

		request.setAttribute("mapNames", buffer.toString());
		request.setAttribute("projectId", projId);
		request.setAttribute("subjectId", subId);
		return "newmap";
	}

	@SneakyThrows
	public String addMapping() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String projId = request.getParameter("projId");
		String subId = request.getParameter("subId");
		StringBuilder buffer = new StringBuilder();
		if (projId == null)
			projId = "";
		if (subId == null)
			subId = "";

		String addFlag = request.getParameter("addFlag");
		if (addFlag == null)
			addFlag = "";
		String mapName = model.getMapName();
		MappingHelper helper = new MappingHelper();
		mapName = helper.replaceMapName(mapName);
		String mapVersion = "1.00";
		String xmlJobRef = model.getXmlJobRef();
		String mapDesc = model.getMapDescription();
		String versionLabel = model.getVersionLabel();
        String autoUpdateSource = model.getAutoUpdateSource();
        String autoUpdateTarget = model.getAutoUpdateTarget();

        autoUpdateSource = "1".equalsIgnoreCase(autoUpdateSource)?"Y":"N";
        autoUpdateTarget = "1".equalsIgnoreCase(autoUpdateTarget)?"Y":"N";

		MappingVo vo = new MappingVo();
		vo.setMappingName(mapName);
		vo.setMappingDesc(mapDesc);
		vo.setMappingVersion(mapVersion);
		vo.setVersionLabel(versionLabel);
		vo.setCreatedBy(userId);
		vo.setProjId(projId);
		vo.setSubjId(subId);
		vo.setAddFlag(addFlag);
		vo.setXmlJobRef(xmlJobRef);
        vo.setAutoUpdateSource(autoUpdateSource);
        vo.setAutoUpdateTarget(autoUpdateTarget);
		RequestStatus status = helper.insertMap(vo);
		String mapId = status.getId();
		MappingHelper.addMapAssignment(projId, mapId, userId);
		buffer.append(mapId).append(",");
		buffer.append(mapName).append(",");
		buffer.append(mapVersion).append(",");
		buffer.append(versionLabel);
		request.setAttribute("projectId", projId);
		request.setAttribute("subjectId", subId);
		request.setAttribute("mapId", mapId);
		request.setAttribute("verFlag", "newMap");
		if (status.isRequestSuccess()) {
			if (mapId != null) {
				vo.setMapId(mapId);
				ObjectMapper mapper = new ObjectMapper();
				AuditLogger.record(DatabaseUtil.dataSource, mapper
                        .writeValueAsString(vo), Integer
						.parseInt(mapId), Integer
						.parseInt(AMMObjectTypes.MM_MAPPING_ID),
						userId);
				if ("true".equalsIgnoreCase(model.getSendEmailOnNewMapCreation())) {
					helper.sendMappingEmail(mapId, "0", "newmap",
							model.getEmailComments());
				}
				request.setAttribute("responseText", "success`"
						+ buffer.toString()
						+ "`"
						+ LanguageUtil.getLangProperty(session,
								"com.ads.cm.stb.alert.susaddnewmap"));
				return "responsepage";
			}
		} else {
			if (status.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", "authfailure`"
						+ status.getStatusMessage() + "`"
						+ status.getStatusNumber());
			} else {
				request.setAttribute("responseText", "dbfailure`"
						+ LanguageUtil.getLangProperty(session,
								"com.ads.mm.stb.alert.failed"));
			}
			return "responsepage";
		}
		return "responsepage";
	}

	public String addMapVersion() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		userDetails.getUserId();
		MappingHelper mappingHelper = new MappingHelper();
		String sourceId = request.getParameter("sourceId");
		String targetId = request.getParameter("targetId");
		String versionType = "newversion";
		String versionId = "0";

		if (sourceId != null && !"".equals(sourceId) && targetId != null
				&& !"".equals(targetId)) {
			versionType = "copy";
			// Source and target ids are colon-separated; their first token is skipped
			SmartTokenizer tokenizer = new SmartTokenizer(sourceId, ":");
			SmartTokenizer tokenizer1 = new SmartTokenizer(sourceId, ":");
			SmartTokenizer tokenizer2 = new SmartTokenizer(targetId, ":");
			tokenizer.countTokens();
			tokenizer2.countTokens();
			model.setTargetMapId(model.getMapId());
			List tokenList = new ArrayList();
			while (tokenizer1.hasMoreTokens())
				tokenList.add(tokenizer1.nextToken());
			tokenizer.nextToken();
			model.setProjectId(tokenizer.nextToken());
			model.setSubjectId(tokenizer.nextToken());
			versionId = tokenizer.nextToken();
			model.setMapId(versionId);
			tokenizer2.nextToken();
			String trgtProjId = tokenizer2.nextToken();
			String trgtSubId = tokenizer2.nextToken();
			model.setTargetProjId(trgtProjId);
			model.setTargetSubId(trgtSubId);
		}

		String mapId = mappingHelper.createMapVersion(model,
				userDetails);
		if (!ApplicationUtil.isNullOrEmpty(mapId)) {
			try {
				CacheRefresher.refresh(0, null);
			} catch (Exception e) {
				logger.log(Priority.ERROR, e.getMessage());
			}
		}
		if (!"".equals(mapId)) {
			if ("true".equalsIgnoreCase(model.getSendEmailOnVersionCreation())) {
				mappingHelper
						.sendMappingEmail(mapId, versionId, versionType,
								model.getEmailComments());
			}
			request.setAttribute("responseText", mapId);
			return "responsepage";
		}
		request.setAttribute("responseText", "");
		return null;
	}

	@SneakyThrows
	public String newSubject() {
		String projId = request.getParameter("projId");
		projId = projId.trim();
		String subId = request.getParameter("subId");
		subId = subId.trim();
		if (subId == null || subId.length() == 0)
			subId = "-1";
		String checkSubjUserFieldFlag = request
				.getParameter("checkSubjUserFieldFlag");
		MappingManagerForm managerForm = new MappingManagerForm();
		MappingSpecDao mapDAO = new MappingSpecDao();
		managerForm.setProjectId(projId);
		managerForm.setSubjectId(subId);
		BeanUtils.copyProperties(model, managerForm);
		request.setAttribute("projId", projId);
		request.setAttribute("subId", subId);
		request.setAttribute("checkSubjUserFieldFlag", checkSubjUserFieldFlag);
		List getAllSubjList = EmailUtil2
				.getAllSubjects(projId, subId, "NEW");
		String getSubCountFmProjId = mapDAO.getSubCountFmProjId(projId);
		if (getAllSubjList.size() > 0) {
			for (int i = 0; i < getAllSubjList.size(); i++) {
				getAllSubjList.set(i, ApplicationUtil
						.escapeCharsInDTHMLGrid((String) getAllSubjList
								.get(i)));
			}
		}
		request.setAttribute("getAllSubjList", getAllSubjList);
		request.setAttribute("MappingManagerForm", managerForm);
		request.setAttribute("totalSubCount", getSubCountFmProjId);
		return "newsubject";
	}

}
