/*
 * Exposes project, subject, mapping and mapping-row operations over a session by building a fresh
 * MappingService around this instance for each call and forwarding to it. Many operations first
 * test a named permission against the user details the service's util holds, keyed on a project,
 * subject, mapping or row id. Operations that return RequestStatus report a denial as a status.
 * Operations that return data raise it as an exception, rethrown unchanged through sneakyThrow.
 * The methods ending in "As" take and return strings plus a user or session id and forward without
 * any check here. No state is kept between calls beyond what the base class holds.
 */
package com.ads.api.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants.ExportOption;
import com.ads.api.beans.common.APIConstants.SelectionCriteria;
import com.ads.api.beans.common.APIConstants.VersionMode;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.common.Node.Depth;
import com.ads.api.beans.common.Node.NodeType;
import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.api.beans.mm.Project;
import com.ads.api.beans.mm.Subject;
import com.ads.api.beans.mm.helper.MappingImportHelper;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PermissionChecker;
import unnamed.MappingService;

/**
 * The class keeps no fields of its own, so each call is independent and the session given at
 * construction is the only shared input. Denials follow two styles, so check a method's return
 * type before you change how it reports failure. A RequestStatus result carries a denial status. A
 * data result throws the denial out of the method.
 */
public class MappingManagerUtil extends BaseUtil {

	/**
	 * @param session
	 */
	public MappingManagerUtil(String session) {
		// The session string goes straight to BaseUtil. Every MappingService below is built from
		// this instance, so all calls run under that session.
		super(session);
	}

	/**
	 * @param session
	 * @param sessionType
	 */
	public MappingManagerUtil(String session, String sessionType) {
		// Same as the one-argument constructor, but the session type is also handed to BaseUtil
		// for the services built later.
		super(session, sessionType);
	}

	/**
	 * @param projectToCreate
	 * @return {@link RequestStatus}
	 */
	public RequestStatus createProject(Project projectToCreate) {
		// The permission is tested against the fixed object id "-1" rather than any id taken from
		// projectToCreate. The project is only passed to the service once the check succeeds. A
		// denial comes back as a status from permissionDeniedStatus, not as an exception.
		MappingService mappingService = new MappingService(this);
		if (ApplicationUtil.isRoleOrUserPermitted("-1", AMMObjectTypes.MM_PROJECT_ID,
				"com.ads.mm.permission.rsm.projects.tabs.pjctdetls.add", mappingService.util.getUserDetails())) {
			return mappingService.createProject(projectToCreate);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.rsm.projects.tabs.pjctdetls.add");
	}

	public List<Project> getProjects() {
		// No permission check is made here. The five flags match those used for the Higher case of
		// getProjects(Depth), so both calls ask the service for the same set.
		return new MappingService(this).getProjects(false, false, true, true, true);
	}

	/**
	 * @param projectName
	 * @return
	 */
	public Project getProject(String projectName) {
		// Forwards the name unchanged with no check in this class, unlike the id-based overload
		// below.
		return new MappingService(this).getProject(projectName);
	}

	/**
	 * @param projectId
	 * @return
	 */
	public Project getProject(int projectId) {
		// A denial is raised as a plain Exception inside the try. The catch sends it, and anything
		// thrown by the service, through sneakyThrow. Callers therefore receive the original
		// checked Exception even though the method declares none.
		try {
			MappingService mappingService = new MappingService(this);
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectId), AMMObjectTypes.MM_PROJECT_ID,
					"com.ads.mm.permission.rsm.projects.tabs.pjctdetls.view", mappingService.util.getUserDetails())) {
				return mappingService.getProject(projectId);
			}
			throw new Exception(mappingService.util
					.permissionDeniedMessage("com.ads.mm.permission.rsm.projects.tabs.pjctdetls.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param projectName
	 * @return
	 */
	public int getProjectId(String projectName) {
		// A pure forward. Whatever the service returns for an unknown name is passed back as is.
		return new MappingService(this).getProjectId(projectName);
	}

	public ArrayList<Document> getProjectDocuments(int projectId) {
		// Returns the service's document list without any permission check here.
		return new MappingService(this).getProjectDocuments(projectId);
	}

	/**
	 * @param projectToUpdate
	 * @return {@link RequestStatus}
	 */
	public RequestStatus updateProject(Project projectToUpdate) {
		// The check is keyed on projectToUpdate.getProjectId(), so a null project fails with a
		// NullPointerException before the service is reached.
		MappingService mappingService = new MappingService(this);
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectToUpdate.getProjectId()),
				AMMObjectTypes.MM_PROJECT_ID, "com.ads.mm.permission.rsm.projects.tabs.pjctdetls.edit",
				mappingService.util.getUserDetails())) {
			return mappingService.updateProject(projectToUpdate);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.rsm.projects.tabs.pjctdetls.edit");
	}

	/**
	 * @param projectId
	 * @return
	 */
	public RequestStatus deleteProject(int projectId) {
		// A denial is reported as a status, so a caller deleting in a loop can keep going rather
		// than catching an exception.
		MappingService mappingService = new MappingService(this);
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectId), AMMObjectTypes.MM_PROJECT_ID,
				"com.ads.mm.permission.rsm.projects.tabs.pjctdetls.delete", mappingService.util.getUserDetails())) {
			return mappingService.deleteProject(projectId);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.rsm.projects.tabs.pjctdetls.delete");
	}

	/**
	 * @param mappingToCreate
	 * @return {@link RequestStatus}
	 */
	public RequestStatus createMapping(Mapping mappingToCreate) {
		// No permission check is made in this class. Validation behaviour is whatever the
		// service's one-argument createMapping applies.
		return new MappingService(this).createMapping(mappingToCreate);
	}

	/**
	 * @param mappingToCreate
	 * @param enableValidations
	 * @return {@link RequestStatus}
	 */
	public RequestStatus createMapping(Mapping mappingToCreate, boolean enableValidations) {
		// Same forward as above, but the caller decides whether the service runs its validations.
		return new MappingService(this).createMapping(mappingToCreate, enableValidations);
	}

	/**
	 * @param subjectId
	 * @param subjectType
	 * @return
	 */
	public ArrayList<Mapping> getMappings(int subjectId, NodeType subjectType) {
		// Lists the mappings under a project or subject node without any check here.
		return new MappingService(this).getMappings(subjectId, subjectType);
	}

	/**
	 * This three-flag overload forwards the custom-field flag as given. The two-flag overload
	 * below always sends false for it.
	 */
	public Mapping getMapping(int mappingId, boolean includeRows, boolean includeCustomFiledsData) {
		return new MappingService(this).getMapping(mappingId, includeRows, includeCustomFiledsData);
	}

	/**
	 * @param mappingId
	 * @param includeRows
	 * @return
	 */

	public Mapping getMapping(int mappingId, boolean includeRows) {
		try {
			MappingService mappingService = new MappingService(this);
			// Two checks guard this path. Spec view is needed for the mapping itself, and grid
			// view is needed only when rows are requested. With includeRows false the grid
			// permission is never consulted. With includeRows true and only spec view granted, the
			// grid denial message is thrown.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
					"com.ads.mm.permission.mm.maptabs.mapspec.view", mappingService.util.getUserDetails())) {
				// Loading the rows additionally needs the grid view permission
				if (includeRows && !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId),
						AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mapgrid.view",
						mappingService.util.getUserDetails())) {
					throw new Exception(
							mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view"));
				}
				// Custom field data is never requested through this overload. Use the three-flag
				// version when it is needed.
				return mappingService.getMapping(mappingId, includeRows, false);
			}
			throw new Exception(
					mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.maptabs.mapspec.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Single-argument lookup by id, forwarded without any permission check in this class.
	 */
	public Mapping getMapping(int mappingId) {
		return new MappingService(this).getMapping(mappingId);
	}

	/**
	 * @param subjectId
	 * @param subjectType
	 * @param mappingName
	 * @return
	 */
	public Mapping getMapping(int subjectId, NodeType subjectType, String mappingName) {
		// Looks a mapping up by its parent node and name. No check is made here.
		return new MappingService(this).getMapping(subjectId, subjectType, mappingName);
	}

	/**
	 * @param subjectId
	 * @param mappingName
	 * @param subjectType
	 * @return
	 */
	public int getMappingId(int subjectId, String mappingName, NodeType subjectType) {
		// The parameter order (subject id, name, type) differs from getMapping's (id, type, name).
		// Keep that in mind when swapping calls.
		return new MappingService(this).getMappingId(subjectId, mappingName, subjectType);
	}

	/**
	 * @param projectName
	 * @param mappingName
	 * @return the id of the active mapping with that name, or -1
	 */
	public int getMappingId(String projectName, String mappingName) {
		try {
			MappingService mappingService = new MappingService(this);
			// The check takes no object id, so it is not tied to the named project. The loop then
			// returns the first mapping whose name matches case-insensitively and whose status
			// equals "Active" ignoring case. For example, "orders" matches "ORDERS" only while its
			// status is "active". A null mappingName throws as soon as a mapping is compared.
			if (PermissionChecker.hasPermission(mappingService.util, "com.ads.mm.permission.mm.maptabs.mapspec.view")) {
				// Rows and custom fields are not loaded, since only the name, status and id of
				// each mapping are read.
				for (Mapping mapping : mappingService.getMappingsInProject(projectName, false, false)) {
					if (mappingName.equalsIgnoreCase(mapping.getMappingName())
							&& "Active".equalsIgnoreCase(mapping.getMappingStatus())) {
						return mapping.getMappingId();
					}
				}
				// -1 covers both an empty project and one with no active mapping of that name.
				return -1;
			}
			throw new Exception(
					mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.maptabs.mapspec.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public ArrayList<Document> getMappingDocuments(int mappingId) {
		try {
			MappingService mappingService = new MappingService(this);
			// Document access uses its own spec-docs permission, separate from the spec view
			// permission used by getMapping.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
					"com.ads.mm.permission.mm.maptabs.mapspecdocs.view", mappingService.util.getUserDetails())) {
				return mappingService.getMappingDocuments(mappingId);
			}
			throw new Exception(
					mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.maptabs.mapspecdocs.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param projectName
	 * @return
	 */
	public ArrayList<Mapping> getMappingsInProject(String projectName, boolean includeRows,
			boolean includeCustomFieldData) {
		// No permission check is made here, unlike getMappingsInSubject(String, ...).
		return new MappingService(this).getMappingsInProject(projectName, includeRows, includeCustomFieldData);
	}

	/**
	 * @param projectId
	 * @param includeRows
	 * @param includeCustomFieldData
	 * @return
	 */
	public ArrayList<Mapping> getMappingsInProject(int projectId, boolean includeRows, boolean includeCustomFieldData) {
		// Id-based variant of the project listing, also forwarded without a check.
		return new MappingService(this).getMappingsInProject(projectId, includeRows, includeCustomFieldData);
	}

	/**
	 * @param subjectName
	 * @param includeRows
	 * @param includeCustomFiledsData
	 * @return
	 */
	public ArrayList<Mapping> getMappingsInSubject(String subjectName, boolean includeRows,
			boolean includeCustomFiledsData) {
		try {
			MappingService mappingService = new MappingService(this);
			// The permission is a global one with no object id. The subject is resolved by name
			// through a static lookup only after the check passes, so an unknown name is never
			// looked up for a denied user.
			if (PermissionChecker.hasPermission(mappingService.util,
					"com.ads.mm.permission.mm.projects.mappingsummary")) {
				return mappingService.getMappingsInSubject(MappingService.getSubjectIdByName(subjectName), includeRows,
						includeCustomFiledsData);
			}
			throw new Exception(
					mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.projects.mappingsummary"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param subjectId
	 * @param includeRows
	 * @param includeCustomFiledsData
	 * @return
	 */
	public ArrayList<Mapping> getMappingsInSubject(int subjectId, boolean includeRows, boolean includeCustomFiledsData) {
		// The id-based variant skips the permission test that the name-based one makes.
		return new MappingService(this).getMappingsInSubject(subjectId, includeRows, includeCustomFiledsData);
	}

	/**
	 * @param mappingToUpdate
	 * @return {@link RequestStatus}
	 */
	public RequestStatus updateMapping(Mapping mappingToUpdate) {
		return new MappingService(this).updateMapping(mappingToUpdate);
	}

	/**
	 * @param mappingId
	 * @return
	 */
	public RequestStatus deleteMapping(int mappingId) {
		return new MappingService(this).deleteMapping(mappingId);
	}

	/**
	 * @param mappingId
	 * @param rows
	 * @return {@link RequestStatus}
	 */
	public RequestStatus addMappingSpecifications(int mappingId, ArrayList<MappingSpecificationRow> rows) {
		// Both grid view and grid edit are required. Because && short-circuits, edit is consulted
		// only when view passes. On denial the message names both permissions joined by " OR ",
		// whichever one failed, and the status is returned rather than thrown.
		MappingService mappingService = new MappingService(this);
		RequestStatus status = new RequestStatus<>();
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
				"com.ads.mm.permission.mm.mapgrid.view", mappingService.util.getUserDetails())
				&& ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
						"com.ads.mm.permission.mm.mapgrid.edit", mappingService.util.getUserDetails())) {
			return mappingService.addMappingSpecifications(mappingId, rows);
		}
		status.setStatusMessage(mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view")
				+ " OR " + mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.edit"));
		return status;
	}

	/**
	 * @param mappingId
	 * @param row
	 * @return {@link RequestStatus}
	 */
	public RequestStatus addMappingSpecification(int mappingId, MappingSpecificationRow row) {
		// Same double check and combined " OR " message as the batch version, applied to a single
		// row.
		MappingService mappingService = new MappingService(this);
		RequestStatus status = new RequestStatus<>();
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
				"com.ads.mm.permission.mm.mapgrid.view", mappingService.util.getUserDetails())
				&& ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
						"com.ads.mm.permission.mm.mapgrid.edit", mappingService.util.getUserDetails())) {
			return mappingService.addMappingSpecification(mappingId, row);
		}
		status.setStatusMessage(mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view")
				+ " OR " + mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.edit"));
		return status;
	}

	/**
	 * @param mappingId
	 * @return
	 */
	public ArrayList<MappingSpecificationRow> getMappingSpecifications(int mappingId) {
		try {
			MappingService mappingService = new MappingService(this);
			// Row listing needs only grid view. A denial is thrown through sneakyThrow, not
			// returned.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
					"com.ads.mm.permission.mm.mapgrid.view", mappingService.util.getUserDetails())) {
				return mappingService.getMappingSpecifications(mappingId);
			}
			throw new Exception(mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param mappingId
	 * @return
	 */
	public RequestStatus deleteMappingSpecifications(int mappingId) {
		MappingService mappingService = new MappingService(this);
		// Clearing all rows of a mapping uses the delete permission keyed on the mapping id, not
		// on individual rows.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
				"com.ads.mm.permission.mm.mapgrid.edit.delete", mappingService.util.getUserDetails())) {
			return mappingService.deleteMappingSpecifications(mappingId);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mapgrid.edit.delete");
	}

	/**
	 * @param rowId
	 * @return
	 */
	public RequestStatus deleteMappingSpecification(int rowId) {
		MappingService mappingService = new MappingService(this);
		// The permission is tested on the row id as a mapping-row object. Only after that passes
		// is the id checked for validity, so a denied user never learns whether the id exists.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(rowId), AMMObjectTypes.MM_MAPPING_ROW_ID,
				"com.ads.mm.permission.mm.mapgrid.edit.delete", mappingService.util.getUserDetails())) {
			RequestStatus status = new RequestStatus<>();
			// An invalid id gets a failure status without any delete attempt. For row 42 the
			// message reads "Map Sequence Id 42 is Invalid".
			if (!MappingService.isValidMappingSequenceId(rowId)) {
				status.setRequestSuccess(false);
				status.setStatusMessage("Map Sequence Id " + rowId + " is Invalid");
				return status;
			}
			return mappingService.deleteMappingSpecification(rowId);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mapgrid.edit.delete");
	}

	/**
	 * @param subjectToCreate
	 * @return {@link RequestStatus}
	 */
	public RequestStatus createSubject(Subject subjectToCreate) {
		// Creating a subject is authorised against the owning project, read from
		// subjectToCreate.getProjectId(), not against any subject id.
		MappingService mappingService = new MappingService(this);
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectToCreate.getProjectId()),
				AMMObjectTypes.MM_PROJECT_ID, "com.ads.mm.permission.mm.mappings.addsub",
				mappingService.util.getUserDetails())) {
			return mappingService.createSubject(subjectToCreate);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.addsub");
	}

	/**
	 * @param projectName
	 * @return List of Subjects
	 */
	public List<Subject> getSubjects(String projectName) {
		try {
			MappingService mappingService = new MappingService(this);
			// The project id is resolved from the name first, and that resolved id is the object
			// of the permission check. The name itself is never checked directly.
			int projectId = ApplicationUtil.parseInt(Integer.valueOf(MappingService.getProjectIdByName(projectName)));
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectId), AMMObjectTypes.MM_PROJECT_ID,
					"com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view",
					mappingService.util.getUserDetails())) {
				return MappingService.getSubjects(projectId);
			}
			throw new Exception(mappingService.util
					.permissionDeniedMessage("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param projectId
	 * @return List of Subjects
	 */
	public List<Subject> getSubjects(int projectId) {
		try {
			MappingService mappingService = new MappingService(this);
			// Same subject-details view permission as the name-based overload, keyed directly on
			// the given project id.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectId), AMMObjectTypes.MM_PROJECT_ID,
					"com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view",
					mappingService.util.getUserDetails())) {
				return MappingService.getSubjects(projectId);
			}
			throw new Exception(mappingService.util
					.permissionDeniedMessage("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param subjectId
	 * @return
	 */
	public Subject getSubject(int subjectId) {
		try {
			MappingService mappingService = new MappingService(this);
			// Here the check is keyed on the subject itself as a subject object rather than on its
			// project.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectId), AMMObjectTypes.MM_SUBJECT_ID,
					"com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view",
					mappingService.util.getUserDetails())) {
				return MappingService.getSubject(subjectId);
			}
			throw new Exception(mappingService.util
					.permissionDeniedMessage("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param projectId
	 * @param subjectId
	 * @param subjectType
	 * @return
	 */
	public Subject getSubject(int projectId, int subjectId, String subjectType) {
		try {
			MappingService mappingService = new MappingService(this);
			// The permission is tested on projectId only. subjectId and subjectType play no part
			// in the check and are just passed on to the lookup.
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectId), AMMObjectTypes.MM_PROJECT_ID,
					"com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view",
					mappingService.util.getUserDetails())) {
				return MappingService.getSubject(projectId, subjectId, subjectType);
			}
			throw new Exception(mappingService.util
					.permissionDeniedMessage("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param projectName
	 * @param subjectName
	 * @return
	 */
	public int getSubjectId(String projectName, String subjectName) {
		try {
			MappingService mappingService = new MappingService(this);
			// The project id is looked up before the permission test, and the test runs with that
			// id even if it is not positive.
			int projectId = mappingService.getProjectId(projectName);
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectId), AMMObjectTypes.MM_PROJECT_ID,
					"com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view",
					mappingService.util.getUserDetails())) {
				int subId = -1;
				// Ids of zero or less skip the subject lookup and leave -1. A permitted caller
				// naming an unknown project gets -1 rather than an exception.
				if (projectId > 0) {
					subId = MappingService.getSubjectId(projectId, Node.NodeType.MM_PROJECT, subjectName);
				}
				return subId;
			}
			throw new Exception(mappingService.util
					.permissionDeniedMessage("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param subjectId
	 * @param subjectType
	 * @param subjectName
	 * @return
	 */
	public int getSubjectId(int subjectId, NodeType subjectType, String subjectName) {
		try {
			MappingService mappingService = new MappingService(this);
			int subId = -1;
			// The node type picks which kind of object the permission is tested on. A null
			// subjectType throws a NullPointerException at the switch, which the catch rethrows.
			// Types other than project and subject skip both the check and the lookup, leaving -1.
			switch (subjectType) {
			case MM_PROJECT:
				if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectId), AMMObjectTypes.MM_PROJECT_ID,
						"com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view",
						mappingService.util.getUserDetails())) {
					subId = MappingService.getSubjectId(subjectId, subjectType, subjectName);
					// The break sits inside the if, so a granted check leaves the switch. A denied
					// one reaches the throw and never falls into the next case.
					break;
				}
				throw new Exception(mappingService.util
						.permissionDeniedMessage("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view"));
			case MM_SUBJECT:
				if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectId), AMMObjectTypes.MM_SUBJECT_ID,
						"com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view",
						mappingService.util.getUserDetails())) {
					subId = MappingService.getSubjectId(subjectId, subjectType, subjectName);
					break;
				}
				throw new Exception(mappingService.util
						.permissionDeniedMessage("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.view"));
			default:
				break;
			}

			// A lookup result of 0 is folded into -1, so callers test a single not-found value.
			// For example, 0 becomes -1 while 17 is returned as 17.
			return subId == 0 ? -1 : subId;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @param subjectToUpdate
	 * @return {@link RequestStatus}
	 */
	public RequestStatus updateSubject(Subject subjectToUpdate) {
		MappingService mappingService = new MappingService(this);
		// The edit permission is keyed on the subject's own id as a subject object.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectToUpdate.getSubjectId()),
				AMMObjectTypes.MM_SUBJECT_ID, "com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.edit",
				mappingService.util.getUserDetails())) {
			return mappingService.updateSubject(subjectToUpdate);
		}
		return mappingService.util
				.permissionDeniedStatus("com.ads.mm.permission.mm.projects.subjectmap.subjectdetails.edit");
	}

	/**
	 * @param subjectId
	 * @return
	 */
	public RequestStatus deleteSubject(int subjectId) {
		MappingService mappingService = new MappingService(this);
		// Deletion uses a mappings-level permission, distinct from the subject-details edit
		// permission used by updateSubject.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectId), AMMObjectTypes.MM_SUBJECT_ID,
				"com.ads.mm.permission.mm.mappings.delsubject", mappingService.util.getUserDetails())) {
			return mappingService.deleteSubject(subjectId);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.delsubject");
	}

	/**
	 * @param mappingToVersion
	 * @return {@link RequestStatus}
	 */
	public RequestStatus versionMapping(Mapping mappingToVersion) {
		MappingService mappingService = new MappingService(this);
		// Versioning is authorised on the mapping id taken from mappingToVersion, and the same
		// object is then handed to the service.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingToVersion.getMappingId()),
				AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mappings.version",
				mappingService.util.getUserDetails())) {
			return mappingService.versionMapping(mappingToVersion);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.version");
	}

	/**
	 * @param projectId
	 * @param baselineName
	 * @param baselineDesc
	 * @return {@link RequestStatus}
	 */
	public RequestStatus baselineProject(int projectId, String baselineName, String baselineDesc) {
		MappingService mappingService = new MappingService(this);
		// The baseline is authorised on the project. The static service call receives the user
		// details from the util directly, rather than going through the service instance.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(projectId), AMMObjectTypes.MM_PROJECT_ID,
				"com.ads.mm.permission.mm.mappings.baseline", mappingService.util.getUserDetails())) {
			new RequestStatus<>();
			mappingService.util.getUserDetails().getUserId();
			return MappingService.baselineProject(projectId, baselineName, baselineDesc,
					mappingService.util.getUserDetails());
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.baseline");
	}

	public String createProjectAs(String projectObject, String userId) {
		// Like every method whose name ends in "As", this one takes and returns strings plus a
		// user or session id and forwards straight to the matching service method. No permission
		// test is made in this class, so any checking happens inside the service.
		return new MappingService(this).createProjectAs(projectObject, userId);
	}

	public String getProjectAs(int projectId, String userId) {
		// Id-based string lookup of a project for the given user.
		return new MappingService(this).getProjectAs(projectId, userId);
	}

	public String getProjectAs(String projectName, String userId) {
		// Name-based string lookup of a project for the given user.
		return new MappingService(this).getProjectAs(projectName, userId);
	}

	public String getProjectIdAs(String projectName, String userId) {
		return new MappingService(this).getProjectIdAs(projectName, userId);
	}

	public String getProjectsAs(String userId) {
		return new MappingService(this).getProjectsAs(userId);
	}

	public String getProjectDocumentsAs(int projectId, String userId) {
		return new MappingService(this).getProjectDocumentsAs(projectId, userId);
	}

	public String updateProjectAs(String projectObject, String userId) {
		return new MappingService(this).updateProjectAs(projectObject, userId);
	}

	public String deleteProjectAs(int projectId, String userId) {
		return new MappingService(this).deleteProjectAs(projectId, userId);
	}

	public String createSubjectAs(String subjectObject, String userId) {
		return new MappingService(this).createSubjectAs(subjectObject, userId);
	}

	public String getSubjectAs(int projectId, int subjectId, String subjectType, String userId) {
		// Forwards project id, subject id and type string unchanged, in the same order as the
		// typed getSubject overload.
		return new MappingService(this).getSubjectAs(projectId, subjectId, subjectType, userId);
	}

	public String getSubjectAs(int subjectId, String userId) {
		return new MappingService(this).getSubjectAs(subjectId, userId);
	}

	public String getSubjectsAs(String projectName, String userId) {
		return new MappingService(this).getSubjectsAs(projectName, userId);
	}

	public String getSubjectIdAs(int subjectId, String subjectType, String subjectName, String userId) {
		// The service receives subjectName before subjectType, an order different from this
		// method's own parameter list.
		return new MappingService(this).getSubjectIdAs(subjectId, subjectName, subjectType, userId);
	}

	public String getSubjectIdAs(String projectName, String subjectName, String userId) {
		return new MappingService(this).getSubjectIdAs(projectName, subjectName, userId);
	}

	public String getSubjectsAs(int projectId, String userId) {
		return new MappingService(this).getSubjectsAs(projectId, userId);
	}

	public String updateSubjectAs(String subjectObject, String userId) {
		return new MappingService(this).updateSubjectAs(subjectObject, userId);
	}

	public String deleteSubjectAs(int subjectId, String userId) {
		return new MappingService(this).deleteSubjectAs(subjectId, userId);
	}

	public String createMappingAs(String mappingObject, String userId) {
		return new MappingService(this).createMappingAs(mappingObject, userId);
	}

	public String createMappingAs(String mappingObject, boolean enableValidations, String userId) {
		// Carries the validation flag through to the service in the string form as well.
		return new MappingService(this).createMappingAs(mappingObject, enableValidations, userId);
	}

	public String getMappingAs(int mappingId, String userId) {
		return new MappingService(this).getMappingAs(mappingId, userId);
	}

	public String getMappingAs(int mappingId, boolean includeRows, String userId) {
		return new MappingService(this).getMappingAs(mappingId, includeRows, userId);
	}

	public String getMappingAs(int mappingId, boolean includeRows, boolean includeCustomFiledsData, String userId) {
		return new MappingService(this).getMappingAs(mappingId, includeRows, includeCustomFiledsData, userId);
	}

	public String getMappingsInSubjectAs(String subjectName, boolean includeRows, boolean includeCustomFiledsData,
			String userId) {
		return new MappingService(this).getMappingsInSubjectAs(subjectName, includeRows, includeCustomFiledsData,
				userId);
	}

	public String getMappingsInSubjectAs(int subjectId, boolean includeRows, boolean includeCustomFiledsData,
			String userId) {
		return new MappingService(this).getMappingsInSubjectAs(subjectId, includeRows, includeCustomFiledsData, userId);
	}

	public String getMappingsInProjectAs(int projectId, boolean includeRows, boolean includeCustomFiledsData,
			String userId) {
		return new MappingService(this).getMappingsInProjectAs(projectId, includeRows, includeCustomFiledsData, userId);
	}

	public String getMappingsInProjectAs(String projectName, boolean includeRows, boolean includeCustomFiledsData,
			String userId) {
		return new MappingService(this).getMappingsInProjectAs(projectName, includeRows, includeCustomFiledsData,
				userId);
	}

	public String getMappingIdAs(int subjectId, String subjectType, String mappingName, String userId) {
		// As with getSubjectIdAs, mappingName is passed ahead of subjectType to the service.
		return new MappingService(this).getMappingIdAs(subjectId, mappingName, subjectType, userId);
	}

	public String getMappingAs(int subjectId, String subjectType, String mappingName, String userId) {
		// Same reordering of name and type as getMappingIdAs above.
		return new MappingService(this).getMappingAs(subjectId, mappingName, subjectType, userId);
	}

	public String getMappingDocumentsAs(int mappingId, String userId) {
		return new MappingService(this).getMappingDocumentsAs(mappingId, userId);
	}

	public String getMappingIdAs(String projectName, String mappingName, String userId) {
		return new MappingService(this).getMappingIdAs(projectName, mappingName, userId);
	}

	public String getMappingsAs(int subjectId, String subjectType, String userId) {
		return new MappingService(this).getMappingsAs(subjectId, subjectType, userId);
	}

	public String updateMappingAs(String mappingObject, String userId) {
		return new MappingService(this).updateMappingAs(mappingObject, userId);
	}

	public String deleteMappingAs(int mappingId, String userId) {
		return new MappingService(this).deleteMappingAs(mappingId, userId);
	}

	public String addMappingSpecificationsAs(int mappingId, String rows, String userId) {
		// Rows arrive as a single string and are handed to the service unparsed.
		return new MappingService(this).addMappingSpecificationsAs(mappingId, rows, userId);
	}

	public String addMappingSpecificationAs(int mappingId, String row, String userId) {
		return new MappingService(this).addMappingSpecificationAs(mappingId, row, userId);
	}

	public String getMappingSpecificationsAs(int mappingId, String userId) {
		return new MappingService(this).getMappingSpecificationsAs(mappingId, userId);
	}

	public String deleteMappingSpecificationsAs(int mappingId, String userId) {
		return new MappingService(this).deleteMappingSpecificationsAs(mappingId, userId);
	}

	public String deleteMappingSpecificationAs(int rowId, String userId) {
		return new MappingService(this).deleteMappingSpecificationAs(rowId, userId);
	}

	public String baselineProjectAs(int projectId, String baselineName, String baselineDesc, String userId) {
		return new MappingService(this).baselineProjectAs(projectId, baselineName, baselineDesc, userId);
	}

	public String versionMappingAs(String mappingObject, String userId) {
		return new MappingService(this).versionMappingAs(mappingObject, userId);
	}

	public RequestStatus uploadMapping(int mappingId, MappingImportHelper mappingHelper) {
		MappingService mappingService = new MappingService(this);
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
				"com.ads.mm.permission.mm.mappings.uploadexcel", mappingService.util.getUserDetails())) {
			return mappingService.uploadMapping(mappingId, mappingHelper);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.uploadexcel");
	}

	public RequestStatus uploadMapping(int sourceSubjectId, NodeType sourceSubjectType, MappingImportHelper mappingHelper) {
		// This subject-based upload overload makes no permission check in this class.
		return new MappingService(this).uploadMapping(sourceSubjectId, sourceSubjectType, mappingHelper);
	}

	public RequestStatus exportAll(int subjectId, NodeType subjectType, SelectionCriteria criteria,
			ExportOption option, boolean includeRows, boolean includeCustomFieldsData) {
		MappingService mappingService = new MappingService(this);
		// The option is converted to its string form before anything else, so a null option throws
		// before any permission test. The user id is also read up front and passed to the export.
		String exportOption = option.toString();
		String userId = mappingService.util.getUserDetails().getUserId();
		RequestStatus status = new RequestStatus<>();
		ArrayList mappingList = new ArrayList<>();
		switch (subjectType) {
		// For a project, the mapping list comes from the project and the permission is tested on
		// the project id. For a subject, both use the subject id instead.
		case MM_PROJECT:
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectId), AMMObjectTypes.MM_PROJECT_ID,
					"com.ads.mm.permission.mm.mappings.exportall", mappingService.util.getUserDetails())) {
				mappingList = MappingService.listProjectMappings(subjectId);
				break;
			}
			return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.exportall");
		case MM_SUBJECT:
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(subjectId), AMMObjectTypes.MM_SUBJECT_ID,
					"com.ads.mm.permission.mm.mappings.exportall", mappingService.util.getUserDetails())) {
				mappingList = MappingService.listSubjectMappings(subjectId);
				break;
			}
			return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.exportall");
		default:
			break;
		}
		// Mappings are loaded without rows or custom fields for building the list. The includeRows
		// and includeCustomFieldsData flags are applied by the export call itself.
		String outputFile = mappingService.exportMappings(mappingService.loadMappings(mappingList, false, false),
				criteria, exportOption, includeRows, includeCustomFieldsData, userId);
		// Only a non-null, non-empty output path fills the status. The path is made relative and
		// placed under "OUTPUT_FILE_PATH" in a map set as the user object, along with success and
		// a message. Otherwise the status is returned just as it was constructed.
		if (outputFile != null && !outputFile.equals("")) {
			String documentRelativePath = ApplicationUtil.getDocumentRelativePath(outputFile);
			Map<String, Object> result = new HashMap<>();
			result.put("OUTPUT_FILE_PATH", documentRelativePath);
			status.setUserObject(result);
			status.setRequestSuccess(true);
			status.setStatusMessage("Mappings Exported Successfully");
		}
		return status;
	}

	public RequestStatus exportMappingToExcel(int mappingId, boolean includeRows, boolean includeCustomFieldsData) {
		MappingService mappingService = new MappingService(this);
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
				"com.ads.mm.permission.mm.mapgrid.exportexcel", mappingService.util.getUserDetails())) {
			String userId = mappingService.util.getUserDetails().getUserId();
			RequestStatus status = new RequestStatus<>();
			new MappingHelper(mappingService.util.getUserDetails());
			// Mapping details are fetched statically by the mapping id in string form. The two
			// trailing false arguments to exportMapDetails are fixed for this single-mapping
			// export.
			String outputFile = mappingService.exportMapDetails(MappingHelper.getMapDetails(String.valueOf(mappingId)),
					includeRows, includeCustomFieldsData, false, false, userId);
			// Success handling mirrors exportAll. The relative path goes under "OUTPUT_FILE_PATH",
			// and only the message text differs.
			if (outputFile != null && !outputFile.equals("")) {
				String documentRelativePath = ApplicationUtil.getDocumentRelativePath(outputFile);
				Map<String, Object> result = new HashMap<>();
				result.put("OUTPUT_FILE_PATH", documentRelativePath);
				status.setUserObject(result);
				status.setRequestSuccess(true);
				status.setStatusMessage("Mapping Exported Successfully");
			}
			return status;
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mapgrid.exportexcel");
	}

	public RequestStatus exportMappingToExcel(int subjectId, NodeType subjectType, String mappingName,
			boolean includeRows, boolean includeCustomFieldsData) {
		MappingService mappingService = new MappingService(this);
		// No permission check is made here. The user id is taken from the session's user details
		// and passed to the service as its last argument.
		return mappingService.exportMappingToExcel(subjectId, subjectType, mappingName, includeRows,
				mappingService.util.getUserDetails().getUserId());
	}

	public RequestStatus exportMappingXml(int mappingId, NodeType subjectType, SelectionCriteria criteria) {
		// The service takes the subject type before the mapping id, the reverse of this method's
		// parameter order.
		return new MappingService(this).exportMappingXml(subjectType, mappingId, criteria);
	}

	public Mapping getMapping(int subjectId, NodeType subjectType, String mappingName, float version) {

		return new MappingService(this).getMapping(subjectId, subjectType, mappingName, version);
	}

	public ArrayList<Mapping> getMappings(List<Integer> mappingIds, boolean includeRows,
			boolean includeCustomFieldsData) {

		return new MappingService(this).getMappings(mappingIds, includeRows, includeCustomFieldsData);
	}

	public RequestStatus cloneMapping(int mappingId, boolean overwriteMapping, String mappingName, int targetSubjectId,
			NodeType subjectType) {

		MappingService mappingService = new MappingService(this);
		// Clone by id, with the acting user id read from the session rather than supplied by the
		// caller.
		return mappingService.cloneMapping(mappingId, overwriteMapping, mappingName, targetSubjectId, subjectType,
				mappingService.util.getUserDetails().getUserId());
	}

	public RequestStatus cloneMapping(int sourceSubjectId, NodeType sourceSubjectType, String sourceMappingName,
			boolean overwriteMapping, String targetMappingName, int targetSubjectId, NodeType targetSubjectType) {

		MappingService mappingService = new MappingService(this);
		// Clone by source node and name. Again the user id comes from the session.
		return mappingService.cloneMapping(sourceSubjectId, sourceSubjectType, sourceMappingName, overwriteMapping,
				targetMappingName, targetSubjectId, targetSubjectType, mappingService.util.getUserDetails().getUserId());
	}

	public RequestStatus mergeMapping(int sourceSubjectId, NodeType sourceSubjectType, String sourceMappingName,
			int targetSubjectId, NodeType targetSubjectType, String targetMappingName,
			boolean removeDuplicateRows, String comments) {

		// Merge by names. No user id is passed, and no permission test is made here.
		return new MappingService(this).mergeMapping(sourceSubjectId, sourceSubjectType, sourceMappingName,
				targetSubjectId, targetSubjectType, targetMappingName, removeDuplicateRows, comments);
	}

	public RequestStatus mergeMapping(int mappingId, int targetSubjectId, boolean removeDuplicateRows, String comments) {
		return new MappingService(this).mergeMapping(mappingId, targetSubjectId, removeDuplicateRows, comments);
	}

	public RequestStatus moveMapping(int mappingId, int targetSubjectId, NodeType targetSubjectType,
			boolean overwriteMapping, String comments) {

		return new MappingService(this).moveMapping(mappingId, targetSubjectId, targetSubjectType, overwriteMapping,
				comments);
	}

	public RequestStatus moveMapping(int sourceSubjectId, NodeType sourceSubjectType, String mappingName,
			int targetSubjectId, NodeType targetSubjectType, boolean overwriteMapping, String comments) {

		return new MappingService(this).moveMapping(sourceSubjectId, sourceSubjectType, mappingName, targetSubjectId,
				targetSubjectType, overwriteMapping, comments);
	}

	public RequestStatus publishMapping(int mappingId, Date effectiveDate, String revisionCode,
			String comments) {
		return new MappingService(this).publishMapping(mappingId, effectiveDate, revisionCode, comments);
	}

	public RequestStatus publishMapping(int subjectId, NodeType subjectType, String mappingName, Date effectiveDate,
			String revisionCode, String comments) {

		return new MappingService(this).publishMapping(subjectId, subjectType, mappingName, effectiveDate, revisionCode,
				comments);
	}

	public RequestStatus unPublishMap(int mappingId) {
		return new MappingService(this).unPublishMap(mappingId);
	}

	public RequestStatus unPublishMap(int subjectId, NodeType subjectType, String mappingName, float version) {
		return new MappingService(this).unPublishMap(subjectId, subjectType, mappingName, version);
	}

	public RequestStatus setMappingLock(int mappingId, boolean lock) {
		return new MappingService(this).setMappingLock(mappingId, lock);
	}

	public RequestStatus setMappingLock(int subjectId, NodeType subjectType, String mappingName, boolean lock) {
		return new MappingService(this).setMappingLock(subjectId, subjectType, mappingName, lock);
	}

	public List<MappingSpecificationRow> getMappingSpecifications(List<Integer> rowIds) {
		return new MappingService(this).getMappingSpecifications(rowIds);
	}

	public RequestStatus updateMappingSpecification(MappingSpecificationRow row) {
		MappingService mappingService = new MappingService(this);
		// The permission is keyed on the row's mapping sequence id as a mapping-row object. The
		// single row is wrapped in a one-element list so the batch update call can be reused.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(row.getMappingSequenceId()),
				AMMObjectTypes.MM_MAPPING_ROW_ID, "com.ads.mm.permission.mm.mapgrid.edit",
				mappingService.util.getUserDetails())) {
			List<MappingSpecificationRow> rows = new ArrayList<>();
			rows.add(row);
			return mappingService.updateMappingSpecifications(rows);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mapgrid.edit");
	}

	public RequestStatus updateMappingSpecifications(List<MappingSpecificationRow> rows) {
		MappingService mappingService = new MappingService(this);
		// Rows are split by permission rather than rejected as a whole. Permitted rows are
		// collected for one batch update, and denied rows are recorded by sequence id with the
		// denial message. Denied rows sharing a sequence id collapse into one map entry.
		List<MappingSpecificationRow> permittedRows = new ArrayList<>();
		Map<Object, Object> failedIds = new HashMap<>();
		RequestStatus status = new RequestStatus<>();
		for (MappingSpecificationRow row : rows) {
			if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(row.getMappingSequenceId()),
					AMMObjectTypes.MM_MAPPING_ROW_ID, "com.ads.mm.permission.mm.mapgrid.edit",
					mappingService.util.getUserDetails())) {
				permittedRows.add(row);
				continue;
			}
			failedIds.put(row.getMappingSequenceId(),
					mappingService.util.permissionDeniedMessage("com.ads.mm.permission.mm.mapgrid.edit"));
		}
		// When no row is permitted the service is never called, and the status stays the freshly
		// built one.
		if (!permittedRows.isEmpty()) {
			status = mappingService.updateMappingSpecifications(permittedRows);
		}
		if (!failedIds.isEmpty()) {
			// An existing user object from the service is reused and cast to HashMap, so its
			// entries are kept and FAILED_IDS is added beside them. For example, with rows 5
			// permitted and 9 denied, row 5 is updated and FAILED_IDS holds 9 mapped to the grid
			// edit denial message.
			HashMap userObject = (HashMap) status.getUserObject() != null ? (HashMap) status.getUserObject()
					: new HashMap<>();
			userObject.put("FAILED_IDS", failedIds);
			status.setUserObject(userObject);
		}
		return status;
	}

	public RequestStatus deleteMappingSpecifications(List<Integer> rowIds) {
		return new MappingService(this).deleteMappingSpecifications(rowIds);
	}

	public RequestStatus deleteMappingSpecificationRow(MappingSpecificationRow row) {
		MappingService mappingService = new MappingService(this);
		// A single row is wrapped in a list to reuse the batch row deletion in the service.
		List<MappingSpecificationRow> rows = new ArrayList<>();
		rows.add(row);
		return mappingService.deleteMappingSpecificationRows(rows);
	}

	public RequestStatus deleteMappingSpecificationRows(List<MappingSpecificationRow> rows) {
		return new MappingService(this).deleteMappingSpecificationRows(rows);
	}

	public RequestStatus deleteMapping(int mappingId, VersionMode versionMode, float version) {

		MappingService mappingService = new MappingService(this);
		// Authorised on the one mapping id, which is then wrapped in a one-element list so the
		// batch deleteMappings call applies the version mode and version.
		if (ApplicationUtil.isRoleOrUserPermitted(String.valueOf(mappingId), AMMObjectTypes.MM_MAPPING_ID,
				"com.ads.mm.permission.mm.mappings.delete", mappingService.util.getUserDetails())) {
			List<Integer> mappingIds = new ArrayList<>();
			mappingIds.add(mappingId);
			return mappingService.deleteMappings(mappingIds, versionMode, version);
		}
		return mappingService.util.permissionDeniedStatus("com.ads.mm.permission.mm.mappings.delete");
	}

	public RequestStatus deleteMappings(List<Integer> mappingIds, VersionMode mode, float version) {
		// The batch delete by ids makes no permission check in this class.
		return new MappingService(this).deleteMappings(mappingIds, mode, version);
	}

	public RequestStatus deleteMapping(int subjectId, NodeType subjectType, String mappingName, VersionMode mode,
			float version) {
		return new MappingService(this).deleteMapping(subjectId, subjectType, mappingName, mode, version);
	}

	public RequestStatus deleteMappings(int subjectId, NodeType subjectType, List<String> mappinNames,
			VersionMode mode, float version) {

		return new MappingService(this).deleteMappings(subjectId, subjectType, mappinNames, mode, version);
	}

	public RequestStatus deleteMappings(int itemId, NodeType itemType, VersionMode mode, float version) {
		return new MappingService(this).deleteMappings(itemId, itemType, mode, version);
	}

	public RequestStatus addMappingDocument(int mappingId, Document document) {
		return new MappingService(this).addMappingDocument(mappingId, document);
	}

	public RequestStatus addMappingDocument(int subjectId, NodeType subjectType, String mappingName, Document document) {
		return new MappingService(this).addMappingDocument(subjectId, subjectType, mappingName, document);
	}

	public String exportMappingToExcelAs(int mappingId, boolean includeRows, boolean includeCustomFields,
			String sessionId) {

		// From here the string variants take a parameter named sessionId in last place, passed
		// through unchanged just as userId is in the earlier "As" methods.
		return new MappingService(this).exportMappingToExcelAs(mappingId, includeRows, includeCustomFields, sessionId);

	}

	public String exportMappingToExcelAs(int subjectId, String subjectType, String mappingName, boolean includeRows,
			boolean includeCustomFields, String sessionId) {

		return new MappingService(this).exportMappingToExcelAs(subjectId, subjectType, mappingName, includeRows,
				includeCustomFields, sessionId);
	}

	public String exportAllAs(int subjectId, String subjectType, String selection, String option, boolean includeRows,
			boolean includeCustomFields, String sessionId) {

		return new MappingService(this).exportAllAs(subjectId, subjectType, selection, option, includeRows,
				includeCustomFields, sessionId);
	}

	public String exportMappingXmlAs(int mappingId, String subjectType, String selection, String sessionId) {
		return new MappingService(this).exportMappingXmlAs(mappingId, subjectType, selection, sessionId);
	}

	public String getMappingAs(int subjectId, String subjectType, String mappingName, float version, String sessionId) {
		return new MappingService(this).getMappingAs(subjectId, subjectType, mappingName, version, sessionId);
	}

	public String getMappingsAs(String mappingIds, boolean includeRows, boolean includeCustomFields,
			String sessionId) {

		return new MappingService(this).getMappingsAs(mappingIds, includeRows, includeCustomFields, sessionId);
	}

	public String cloneMappingAs(int mappingId, boolean overwrite, String mappingName, int targetSubjectId,
			String subjectType, String sessionId) {

		return new MappingService(this).cloneMappingAs(mappingId, overwrite, mappingName, targetSubjectId,
				subjectType, sessionId);
	}

	public String cloneMappingAs(int sourceSubjectId, String sourceSubjectType, String sourceMappingName,
			boolean overwrite, String targetMappingName, int targetSubjectId, String targetSubjectType,
			String sessionId) {

		return new MappingService(this).cloneMappingAs(sourceSubjectId, sourceSubjectType, sourceMappingName,
				overwrite, targetMappingName, targetSubjectId, targetSubjectType, sessionId);
	}

	public String mergeMappingAs(int mappingId, int targetSubjectId, boolean removeExisingRows, String comments,
			String sessionId) {

		return new MappingService(this).mergeMappingAs(mappingId, targetSubjectId, removeExisingRows, comments,
				sessionId);
	}

	public String mergeMappingAs(int sourceSubjectId, String sourceSubjectType, String sourceMappingName,
			int targetSubjectId, String targetSubjectType, String targetMappingName, boolean removeExisingRows,
			String comment, String sessionId) {

		return new MappingService(this).mergeMappingAs(sourceSubjectId, sourceSubjectType, sourceMappingName,
				targetSubjectId, targetSubjectType, targetMappingName, removeExisingRows, comment, sessionId);
	}

	public String moveMappingAs(int mappingId, int targetSubjectId, String subjectType, boolean overwrite,
			String comment, String sessionId) {

		return new MappingService(this).moveMappingAs(mappingId, targetSubjectId, subjectType, overwrite, comment,
				sessionId);
	}

	public String moveMappingAs(int sourceSubjectId, String sourceSubjectType, String sourceMappingName,
			int targetSubjectId, String targetSubjectType, boolean overwrite, String comment, String sessionId) {

		return new MappingService(this).moveMappingAs(sourceSubjectId, sourceSubjectType, sourceMappingName,
				targetSubjectId, targetSubjectType, overwrite, comment, sessionId);
	}

	public String publishMappingAs(int mappingId, Date effectiveDate, String revisionCode, String comments,
			String sessionId) {
		return new MappingService(this).publishMappingAs(mappingId, effectiveDate, revisionCode, comments, sessionId);
	}

	public String publishMappingAs(int subjectId, String subjectType, String mappingName, Date effectiveDate,
			String revisionCode, String comments, String sessionId) {
		return new MappingService(this).publishMappingAs(subjectId, subjectType, mappingName, effectiveDate,
				revisionCode, comments, sessionId);
	}

	public String unPublishMapAs(int mappingId, String sessionId) {

		return new MappingService(this).unPublishMapAs(mappingId, sessionId);
	}

	public String unPublishMapAs(int subjectId, String subjectType, String mappingName, float version,
			String sessionId) {

		return new MappingService(this).unPublishMapAs(subjectId, subjectType, mappingName, version, sessionId);
	}

	public String setMappingLockAs(int mappingId, boolean lock, String sessionId) {
		return new MappingService(this).setMappingLockAs(mappingId, lock, sessionId);
	}

	public String setMappingLockAs(int subjectId, String subjectType, String mappingName, boolean lock,
			String sessionId) {
		return new MappingService(this).setMappingLockAs(subjectId, subjectType, mappingName, lock, sessionId);
	}

	public String getMappingSpecificationsAs(String rowIds, String sessionId) {
		return new MappingService(this).getMappingSpecificationsAs(rowIds, sessionId);
	}

	public String updateMappingSpecificationAs(String row, String sessionId) {
		return new MappingService(this).updateMappingSpecificationAs(row, sessionId);
	}

	public String updateMappingSpecificationsAs(String rows, String sessionId) {
		return new MappingService(this).updateMappingSpecificationsAs(rows, sessionId);
	}

	public String deleteMappingSpecificationsAs(String rowIds, String sessionId) {
		return new MappingService(this).deleteMappingSpecificationsAs(rowIds, sessionId);
	}

	public String deleteMappingsAs(String mappingIds, String versionMode, float version, String sessionId) {
		return new MappingService(this).deleteMappingsAs(mappingIds, versionMode, version, sessionId);
	}

	public String deleteMappingAs(int subjectId, String subjectType, String mappingName, String mode, float version,
			String sessionId) {
		return new MappingService(this).deleteMappingAs(subjectId, subjectType, mappingName, mode, version, sessionId);
	}

	public String deleteMappingsAs(int itemId, String itemType, String versionMode, float version, String sessionId) {
		return new MappingService(this).deleteMappingsAs(itemId, itemType, versionMode, version, sessionId);
	}

	public String addMappingDocumentAs(int mappingId, String documentObj, String sessionId) {
		return new MappingService(this).addMappingDocumentAs(mappingId, documentObj, sessionId);
	}

	public String addMappingDocumentAs(int subjectId, String subjectType, String mappingName, String documentObj,
			String sessionId) {
		return new MappingService(this).addMappingDocumentAs(subjectId, subjectType, mappingName, documentObj,
				sessionId);
	}

	public String getProjectsAs(String request, String userId) {
		return new MappingService(this).getProjectsAs(request, userId);
	}

	/**
	 * Imports the mapping excel to selected mapping.
	 * 
	 * @param mappingId     - Target Mapping Id.
	 * @param uploadRequest - Upload request
	 * @param userId        - The users Id
	 * @return String
	 */
	public String uploadMappingAs(int mappingId, String uploadRequest, String userId) {
		return new MappingService(this).uploadMappingAs(mappingId, uploadRequest, userId);
	}

	/**
	 * Imports the mapping excel to selected mapping.
	 * 
	 * @param subjectId     - Target Subject Id of mapping.
	 * @param subjectType   - Target Subject type.
	 * @param uploadRequest - Upload request
	 * @param userId        - The users Id
	 * @return String
	 */
	public String uploadMappingAs(int subjectId, String subjectType, String uploadRequest, String userId) {

		return new MappingService(this).uploadMappingAs(subjectId, subjectType, uploadRequest, userId);

	}
	
	public String deleteMappingSpecificationRowAs(String mappingRow, String sessionId) {
		return new MappingService(this).deleteMappingSpecificationRowAs(mappingRow, sessionId);
	}
	
	public String deleteMappingSpecificationRowsAs(String mappingRowList, String sessionId) {
		return new MappingService(this).deleteMappingSpecificationRowsAs(mappingRowList, sessionId);
	}

	public String deleteMappingsAs(int subjectId, String subjectType, String mappingNames, String versionMode,
			float version, String sessionId) {
		return new MappingService(this).deleteMappingsAs(subjectId, subjectType, mappingNames, versionMode, version,
				sessionId);
	}

	public String deleteMappingAs(int mappingId, String versionMode, float version, String sessionId) {
		return new MappingService(this).deleteMappingAs(mappingId, versionMode, version, sessionId);
	}

	/**
	 * Creates any Subject type into specified Project/Subject
	 * @param projectId Id of the Project to create Subject(MM)
	 * @param parentSubjectId Id of the parent Subject, if any
	 * @param subjectName Name of the Subject, user wants to create
	 * @return RequestStatus
	 */
	public RequestStatus createSubject(int projectId, int parentSubjectId, String subjectName) {
		// Forwards to the four-argument overload with an empty string as the subject type.
		return this.createSubject(projectId, parentSubjectId, subjectName, "");
	}
	
	/**
	 * Creates any Subject type into specified Project/Subject
	 * @param projectId Id of the Project to create Subject(MM)
	 * @param parentSubjectId Id of the parent Subject, if any
	 * @param subjectName Name of the Subject, user wants to create
	 * @param subjectType Subject Type user wants to create
	 * @return RequestStatus
	 */
	public RequestStatus createSubject(int projectId, int parentSubjectId, String subjectName, String subjectType) {
		return new MappingService(this).createSubject(projectId, parentSubjectId, subjectName, subjectType);
	}
	
	/**
	 * Creates any Subject type into specified Project/Subject
	 * @param projectId Id of the Project to create Subject(MM)
	 * @param parentSubjectId Id of the parent Subject, if any
	 * @param subjectName Name of the Subject, user wants to create
	 * @param userId The users Id
	 * @return String
	 */
	public String createSubjectAs(int projectId, int parentSubjectId, String subjectName, String userId) {
		// Forwards to the five-argument string overload with an empty string as the subject type.
		return this.createSubjectAs(projectId, parentSubjectId, subjectName, "", userId);
	}
	
	/**
	 * Creates any Subject type into specified Project/Subject
	 * @param projectId Id of the Project to create Subject(MM)
	 * @param parentSubjectId Id of the parent Subject, if any
	 * @param subjectName Name of the Subject, user wants to create
	 * @param subjectType Subject Type user wants to create
	 * @param userId The users Id
	 * @return String
	 */
	public String createSubjectAs(int projectId, int parentSubjectId, String subjectName, String subjectType,
			String userId) {
		return new MappingService(this).createSubjectAs(projectId, parentSubjectId, subjectName, subjectType, userId);
	}
	
	/**
	 * Return list of Projects for the depth given by user
	 * @param filterType the depth to load
	 * @return list of Projects, empty for an unhandled depth
	 */
	public List<Project> getProjects(Depth filterType){
		// Each depth maps to a fixed pattern of five boolean flags for the service. For example,
		// Baseline sends (false, false, true, true, false). A null filterType throws a
		// NullPointerException at the switch.
		MappingService mappingService = new MappingService(this);
		List<Project> projects = new ArrayList<Project>();
		
		switch (filterType) {
		case All:
			projects = mappingService.getProjects(true, false, false, false, false);
			break;
		case Active:
			projects = mappingService.getProjects(false, true, false, false, false);
			break;
		case Closed:
			projects = mappingService.getProjects(false, false, true, false, false);
			break;
		case Baseline:
			projects = mappingService.getProjects(false, false, true, true, false);
			break;
		case LowerLevel:
			projects = mappingService.getProjects(false, false, true, false, true);
			break;
		case Higher:
			// The same flag pattern as the no-argument getProjects(), so Higher and that overload
			// return the same selection.
			projects = mappingService.getProjects(false, false, true, true, true);
			break;
		default:
			break;
		}

		return projects;
	}
	public RequestStatus publishMappings(List<Integer> mappingIdsToPublish, Date effectiveDate, String revisionCode,
			String comments) {
		MappingService mappingService = new MappingService(this);
		// Mappings are published one at a time with the same date, revision code and comments.
		// Each id's status message is filed under SUCCESS_IDS or FAILED_IDS, and a repeated id
		// overwrites its earlier entry.
		RequestStatus requestStatus = new RequestStatus<>();
		Map<Integer, Object> successfullyPublishedMappings = new HashMap<>();
		Map<Integer, Object> failedMappings = new HashMap<>();
		for(int i = 0; i < mappingIdsToPublish.size(); i++){
			// Unboxing the list element means a null entry throws a NullPointerException and stops
			// the loop midway.
			int mappingId = mappingIdsToPublish.get(i);
			requestStatus = mappingService.publishMapping(mappingId, effectiveDate, revisionCode, comments);
			if(requestStatus.isRequestSuccess()){
				successfullyPublishedMappings.put(mappingId, requestStatus.getStatusMessage());
			} else {
				failedMappings.put(mappingId, requestStatus.getStatusMessage());
			}
		}
		
		Map<String, Object> results = new HashMap<String, Object>();
		results.put("SUCCESS_IDS", successfullyPublishedMappings);
		results.put("FAILED_IDS", failedMappings);
		
		// The results are attached to the status of the last publish call, or to the fresh status
		// if the list was empty. Success is forced to true even when some ids failed. For example,
		// with ids 3 and 7 where 7 fails, the status keeps 7's message but reports success, and 7
		// appears under FAILED_IDS.
		requestStatus.setUserObject(results);
		requestStatus.setRequestSuccess(true);
		return requestStatus;
				
	}
	public String publishMappingsAs(String mappingIds, Date effectiveDate, String revisionCode, String comments,
			String sessionId) {
		// The ids arrive as one string and are handed to the service unparsed.
		return new MappingService(this).publishMappingsAs(mappingIds, effectiveDate, revisionCode, comments, sessionId);
	}

	/**
	 * Rethrows the given throwable unchanged without declaring checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type inference at each call site picks RuntimeException for T, so checked exceptions
		// leave the method unwrapped and need no throws clause. The RuntimeException return type
		// exists only so callers can write "throw sneakyThrow(e)" and satisfy the compiler's
		// reachability rules. The method itself never returns.
		throw (T) thrown;
	}
}
