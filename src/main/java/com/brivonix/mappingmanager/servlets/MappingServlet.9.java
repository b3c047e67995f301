package com.brivonix.mappingmanager.servlets;

import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.SubjectVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.RequestStatus;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import unnamed.CacheRefresher;
import unnamed.EmailUtil2;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

	public String editSubjectArea (){
		String projId = request.getParameter("projId");
		String subjectId = request.getParameter("subId");
		String checkSubjUserFieldFlag = request.getParameter("checkSubjUserFieldFlag");
		
		if ( projId == null ){
			projId= "";
		}
		if ( subjectId == null ){
			subjectId = "";
		}
		
		MappingHelper mappingHelper = new MappingHelper();
		Map subMap = mappingHelper.getAllSubjectsInProject( projId.trim() );
		
		SubjectVo vo = (SubjectVo) subMap.get( subjectId.trim() );
		
		model.setProjectId( projId );
		model.setSubjectId( subjectId );
		model.setSubjectName( vo.getsubName() );
		model.setSubjectDesc( vo.getsubDesc() );
		model.setUserField1( vo.getSubUserField1() );
		model.setUserField2( vo.getSubUserField2() );
		model.setUserField3( vo.getSubUserField3() );
		model.setUserField4( vo.getSubUserField4() );
		model.setUserField5( vo.getSubUserField5() );
		model.setUserField6( vo.getSubUserField6() );
		model.setUserField7( vo.getSubUserField7() );
		model.setUserField8( vo.getSubUserField8() );
		model.setUserField9( vo.getSubUserField9() );
		model.setUserField10( vo.getSubUserField10() );
		model.setUserField11( vo.getSubUserField11() );
		model.setUserField12( vo.getSubUserField12() );
		model.setUserField13( vo.getSubUserField13() );
		model.setUserField14( vo.getSubUserField14() );
		model.setUserField15( vo.getSubUserField15() );
		model.setCreatedBy( vo.getCreatedBy() );
		model.setCreatedDateTime( vo.getCreateDateTime() );
		model.setLastModifiedBy( vo.getLastUpdatedBy() );
		model.setLastModifiedDateTime( vo.getLastUpdateDateTime() );

		subMap.remove ( subjectId );
		
		Collection c = subMap.values();
		Iterator it = c.iterator();
		
		List editSubNames = EmailUtil2.getSubjectNames ( projId, subjectId, "UPDATE" );
		if (editSubNames.size()>0) {
			for (int i=0;i<editSubNames.size();i++) {
				editSubNames.set(i, ApplicationUtil.escapeCharsInDTHMLGrid ((String)editSubNames.get(i)) );
			}
		}
		request.setAttribute("editSubjectNames", editSubNames);
		request.setAttribute( "checkSubjUserFieldFlag", checkSubjUserFieldFlag );
		request.setAttribute( "MappingManagerForm", model );
		return "editsubjectarea";
	}
	
	public String updateSubjectArea (){
		HttpSession session = request.getSession( false );
		UserDetails userDetails = (UserDetails) session.getAttribute( "userDetails" );
		String checkSubjUserFieldFlag = request.getParameter ("checkSubjUserFieldFlag");
		
		String projectId = model.getProjectId();
		String subjectId = model.getSubjectId();
		String subName = model.getSubjectName();
		MappingHelper mappingHelper = new MappingHelper();
		subName = mappingHelper.replaceSubName (subName );
		
		String subDesc =model.getSubjectDesc();
		if( subDesc == null ) subDesc = "";
		subDesc = subDesc.replaceAll( "&nbsp;", " ");
		
		SubjectVo subVo = new SubjectVo();
		subVo.setsubId( subjectId );
		subVo.setsubName( subName.trim() );
		subVo.setsubDesc( subDesc.trim() );
		
		String subUserField1 = model.getUserField1();
		String subUserField2 = model.getUserField2();
		String subUserField3 = model.getUserField3();
		String subUserField4 = model.getUserField4();
		String subUserField5 = model.getUserField5();
		String subUserField6 = model.getUserField6();
		String subUserField7 = model.getUserField7();
		String subUserField8 = model.getUserField8();
		String subUserField9 = model.getUserField9();
		String subUserField10 = model.getUserField10();
		String subUserField11 = model.getUserField11();
		String subUserField12 = model.getUserField12();
		String subUserField13 = model.getUserField13();
		String subUserField14 = model.getUserField14();
		String subUserField15 = model.getUserField15();
		
		if( subUserField1 == null ) subUserField1 = "";
		if( subUserField2 == null ) subUserField2 = "";
		if( subUserField3 == null ) subUserField3 = "";
		if( subUserField4 == null ) subUserField4 = "";
		if( subUserField5 == null ) subUserField5 = "";
		if( subUserField6 == null ) subUserField6 = "";
		if( subUserField7 == null ) subUserField7 = "";
		if( subUserField8 == null ) subUserField8 = "";
		if( subUserField9 == null ) subUserField9 = "";
		if( subUserField10 == null ) subUserField10 = "";
		if( subUserField11 == null ) subUserField11 = "";
		if( subUserField12 == null ) subUserField12 = "";
		if( subUserField13 == null ) subUserField13 = "";
		if( subUserField14 == null ) subUserField14 = "";
		if( subUserField15 == null ) subUserField15 = "";
		
		subVo.setSubUserField1( subUserField1.replaceAll( "&nbsp;", " ") );
		subVo.setSubUserField2( subUserField2.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField3( subUserField3.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField4( subUserField4.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField5( subUserField5.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField6( subUserField6.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField7( subUserField7.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField8( subUserField8.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField9( subUserField9.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField10( subUserField10.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField11( subUserField11.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField12( subUserField12.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField13( subUserField13.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField14( subUserField14.replaceAll( "&nbsp;", " "));
		subVo.setSubUserField15( subUserField15.replaceAll( "&nbsp;", " "));
		
		subVo.setLastUpdatedBy( userDetails.getUserId() );
		subVo.setAddFlag(checkSubjUserFieldFlag);
		
		boolean flag = mappingHelper.updateSubjectArea(subVo);
		if( flag == false ){
			request.setAttribute( "message", "Subject cannot be updated, as supplied name already exists in the current project" );
		}
		request.setAttribute("projectId", projectId);
		request.setAttribute( "subjectId", subjectId );
		return "";
	}
	
	public String viewProjectOrSubjectDesc (){
		String viewDesc = request.getParameter( "viewDesc" );
		String description = null;
		
		if( "viewProjectDesc".equalsIgnoreCase( viewDesc )){
			description = request.getParameter( "projDescForCkEditor" );
		}
		else{
			description = request.getParameter( "subjDescForCkEditor" );
		}

		request.setAttribute("viewDesc", viewDesc);
		description = ApplicationUtil.replaceHTMLEscapeCharacters(description);
		request.setAttribute("description", description);
		return "viewdescription";
	}

	public String addSubject (){
		HttpSession session = request.getSession( false );
		UserDetails userDetails = (UserDetails) session.getAttribute( "userDetails" );
	
		String createdBy = userDetails.getUserId();
		String projectId = model.getProjectId();
		String subjectId = model.getSubjectId();
		String addFlag = request.getParameter ("addFlag");
		if ( addFlag == null ) addFlag = "";
		String subName = model.getSubjectName();
		MappingHelper mappingHelper = new MappingHelper();
		subName = mappingHelper.replaceSubName (subName );
		String subDesc = model.getSubjectDesc();
		subDesc = subDesc.replaceAll( "&nbsp;", " ");
		String subUserField1 = model.getUserField1();
		String subUserField2 = model.getUserField2();
		String subUserField3 = model.getUserField3();
		String subUserField4 = model.getUserField4();
		String subUserField5 = model.getUserField5();
		String subUserField6 = model.getUserField6();
		String subUserField7 = model.getUserField7();
		String subUserField8 = model.getUserField8();
		String subUserField9 = model.getUserField9();
		String subUserField10 = model.getUserField10();
		String subUserField11 = model.getUserField11();
		String subUserField12 = model.getUserField12();
		String subUserField13 = model.getUserField13();
		String subUserField14 = model.getUserField14();
		String subUserField15 = model.getUserField15();
		
		SubjectVo subVo = new SubjectVo();
		subVo.setsubName( subName.trim() );
		subVo.setsubDesc( subDesc.trim() );
		subVo.setSubUserField1( subUserField1 );
		subVo.setSubUserField2( subUserField2 );
		subVo.setSubUserField3( subUserField3 );
		subVo.setSubUserField4( subUserField4 );
		subVo.setSubUserField5( subUserField5 );
		subVo.setSubUserField6( subUserField6 );
		subVo.setSubUserField7( subUserField7 );
		subVo.setSubUserField8( subUserField8 );
		subVo.setSubUserField9( subUserField9 );
		subVo.setSubUserField10( subUserField10 );
		subVo.setSubUserField11( subUserField11 );
		subVo.setSubUserField12( subUserField12 );
		subVo.setSubUserField13( subUserField13 );
		subVo.setSubUserField14( subUserField14 );
		subVo.setSubUserField15( subUserField15 );
		subVo.setCreatedBy( createdBy );
		subVo.setProjId( projectId );
		subVo.setAddFlag(addFlag);

		if( subjectId == null || subjectId.equals( "" )){
			subVo.setParentSubId( "-1" );
		}
		else{
			subVo.setParentSubId( subjectId );
		}
		
		RequestStatus rStatus = mappingHelper.insertSubject( subVo );
		subjectId = (String) rStatus.getUserObject();
		
		if(rStatus!=null && rStatus.isRequestSuccess()) {
			request.setAttribute("projectId", projectId);
			request.setAttribute( "subjectId", subjectId );
			request.setAttribute( "verFlag", "newSub" );
			String data = "success"+"`"+subjectId+"`"+"Successfully insert subject details";
			request.setAttribute("responseText", data);
			return "responsepage";
		}
		else {
			if (rStatus.getStatusMessage().indexOf("Create failed") != -1){
				request.setAttribute( "insertNewSub", "Failed" );
				if( rStatus == null ){
					request.setAttribute( "message", "Subject cannot be created, as supplied name already exists in the current project" );
				}
				else{
					request.setAttribute( "message", rStatus.getStatusMessage() );
				}
				request.setAttribute( "projectId", projectId );
				request.setAttribute( "subjectId", subjectId );
				request.setAttribute( "verFlag", "newSub" );
				String data = "dbfailure"+"`" + subjectId;
				request.setAttribute("responseText", data);
				return "responsepage";
			} else if (rStatus.getStatusMessage().indexOf("subName already exists") != -1) {
				String data = rStatus.getStatusNumber() + "`"+ " "+subName.trim() +" already exists in the current project";
				request.setAttribute("responseText", data);
				return "responsepage";
			}
			String data = "authfailure" + "`" + rStatus.getStatusMessage() + "`" + rStatus.getStatusNumber();
			request.setAttribute("responseText", data);
			return "responsepage";
		}
	}
	
	public String deleteMap (){
		String projId = request.getParameter( "projId" );
		String subId = request.getParameter( "subId" );
		String mapId = request.getParameter( "mapId" );
		projId = projId.trim();
		subId = subId.trim();
		mapId = mapId.trim();
		
		model.setProjectId( projId );
		model.setSubjectId( subId );
		model.setMapId( mapId );
		
		MappingHelper mappingHelper = new MappingHelper();
		
		/*
		 * Checks whether archived maps of this map are published.
		 */

		boolean isArchivedMapsPub = mappingHelper.isArchivedMapsPublished(projId,mappingHelper.getMapNamebyMapId(mapId),subId);

		request.setAttribute("isArchivedMapsPublished", isArchivedMapsPub);
		return "deletemap";
	}
	
	public String deleteMapping (){
		HttpSession session = request.getSession( false );
		UserDetails userDetails = (UserDetails) session.getAttribute( "userDetails" );
	
		String createdBy = userDetails.getUserId();
		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String subId = model.getSubjectId();
		if( subId == null || subId.length() == 0 ){
			subId = "-1";
		}
		String map = request.getParameter( "map" );//"Current Version" or "All Versions"
		
		MappingHelper mappingHelper = new MappingHelper();
		String mapName= mappingHelper.getmapName(mapId, projectId);
		String mapIDnew = null;
		session.removeAttribute("flag");

		if( map.equals( "Current Version" )){
			String resultString =mappingHelper.deleteMapping( mapId, mapName, createdBy, subId );
			mappingHelper.deleteChangeLogsForSpecificMap( mapId, createdBy );
			boolean flag = false;
			String count = null;
			String flag_1=null;

			// The result has the form "<success flag>:<count>".

			StringTokenizer stringTokenizer = new StringTokenizer (resultString,":");
			while (stringTokenizer.hasMoreTokens()){
				flag_1= (String)stringTokenizer.nextToken();
				count= (String)stringTokenizer.nextToken();
			}
			if(flag_1.equals("true")){
				flag = true;
				mapIDnew = mappingHelper.activateLatestMap( mapName, projectId,subId ,createdBy);
				if(mapIDnew==null || mapIDnew.equals("")){
					mapIDnew = mapId;
				}
				CacheRefresher.refresh (0, null);
			}
			if( flag ){
				request.setAttribute("flag",true);
				request.setAttribute("count",count);
				request.setAttribute("verFlag","delete");
			}
			else{
				request.setAttribute("flag",false);
				request.setAttribute("count",count);
				request.setAttribute("verFlag","deletefailed");
			}
		}
		else if( map.equals( "All Versions" )){
			boolean flag = mappingHelper.deleteMapping( mapId, mapName, projectId, createdBy, subId );
			if( flag ){
				request.setAttribute( "flag", true );
				request.setAttribute("responseText", mapId+"`"+"deleteAll");
				CacheRefresher.refresh (0, null);
				return "responsepage";
			}
			else{
				request.setAttribute( "flag", false );
				request.setAttribute("verFlag","deletefailed");
				request.setAttribute("responseText", mapId+"`"+"deletefailed");
				return "responsepage";
			}
		}
		if(mapIDnew!=null) {
			String data = mapIDnew + "`"+"delete";
			request.setAttribute("responseText", data);
			return "responsepage";
		}
		String data = "`"+"deletefailed";
		request.setAttribute("responseText", data);
		return "responsepage";
	}

	public String attachments() throws IllegalAccessException, InvocationTargetException {
		MappingManagerForm form = new MappingManagerForm();

		String projectId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String subjectId = request.getParameter("subId");
		String operation = request.getParameter("operation");
		String isFile = request.getParameter("isFile");

		String isCommentsOnUploadXML = request.getParameter( "isCommentsOnUploadXML" );
		String isMailOnUploadXML = request.getParameter( "isMailOnUploadXML" );

		form.setProjectId(projectId);
		form.setMapId(mapId);
		form.setSubjectId(subjectId);
		form.setOperation(operation);
		BeanUtils.copyProperties(model, form);

		MappingHelper mappingHelper = new MappingHelper();
		String mapName="";
		String projName="";
		if(projectId !=null && !"".equals(projectId)  && !projectId.equalsIgnoreCase("undefined" )){
			projName = mappingHelper.getProjName(projectId);
		}
		if(mapId != null && !mapId.isEmpty() && !mapId.equalsIgnoreCase("undefined")){
			mapName = mappingHelper.getmapName(mapId,projectId);
		}

		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		HttpSession session = request.getSession();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String defaultUploadXmlType = databaseUtilDAO.getUserPreference( userId, "DEFAULT_UPLOAD_XML_TYPE" );

		request.setAttribute( "defaultXMLType" , defaultUploadXmlType );

		request.setAttribute( "projectName", projName );
		request.setAttribute( "mapName" ,mapName );
		request.setAttribute( "projId", projectId );
		request.setAttribute( "mapId", mapId );
		request.setAttribute( "subId", subjectId );
		request.setAttribute( "operation", operation );
		request.setAttribute( "isFile", ApplicationUtil.parseBoolean( isFile ));

		request.setAttribute( "isCommentsOnUploadXML", isCommentsOnUploadXML );
		request.setAttribute( "isMailOnUploadXML", isMailOnUploadXML );

		return "attachments";
	}
}
