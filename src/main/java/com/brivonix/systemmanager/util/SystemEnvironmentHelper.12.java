package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.keyvalue.KeyValueDao;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.codesetmanager.util.CategoryHelper;
import com.brivonix.codesetmanager.util.CodeHelper;
import com.brivonix.codesetmanager.util.CodesetHelper;
import com.brivonix.codesetmanager.vo.CategoryVo;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.codesetmanager.vo.CodesetVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.log4j.Logger;
import unnamed.SqlResourceLoader;
import unnamed.ColumnValueLoader;
import unnamed.ColumnValueSaver;

/**
 * Builds the system, environment and category tree for incoming code values, then creates or
 * updates codesets, code values, key values and column links. Failures from permissions or helper
 * calls return early. Any exception is printed and the status gathered so far is returned.
 */
public class SystemEnvironmentHelper {
	private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);

	private UserDetails userDetails;

	public RequestStatus handleCodeValues(List<CodeVo> codeVos, DBEnvironment dbEnv, String userName,
			Connection connection, boolean allowCreateCodeValue, boolean updateKeyValues, boolean deleteAndCreate,
			boolean createNewKeyValues, boolean updateNewKeyValues, boolean autoActivate) {
		RequestStatus status = new RequestStatus();

		try {
			CategoryHelper categoryHelper = new CategoryHelper();
			List<CategoryVo> categoryVos = categoryHelper.getAllCategories(false);

			List<CategoryVo> updateCategories = new ArrayList<CategoryVo>();

			// Collectors.toMap throws on two categories with the same name, which sends the whole
			// call to the catch block.
			Map<String, String> categoryIdsMap = categoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId()));
			String systemName = dbEnv.getSystem().getSystemName();

			// The top-level category carries the system name. The environment category sits below
			// it, and the code categories sit below that.
			String parentCategoryId = categoryIdsMap.get(systemName);

			boolean isPermittedtoCreateCategory = AppSecurity
					.isPermitted("com.ads.mm.permission.cm.entcds.cats.add", userDetails);
			// If the user lacks the add permission and the system category is missing, this
			// returns a failure before anything is written.
			if (parentCategoryId == null) {
				RequestStatus status1 = new RequestStatus();
				if (!isPermittedtoCreateCategory) {
					status1.setRequestSuccess(false);
					status1.setStatusMessage("User doesn't had required Permission to create Category");
					return status1;
				}

				CategoryVo parentCategoryVo = new CategoryVo();
				parentCategoryVo.setCategoryName(systemName);
				parentCategoryVo.setParentCategoryId("0");
				parentCategoryVo.setCreateBy(userName);
				status1 = categoryHelper.addCategory(parentCategoryVo);
				if (!status1.isRequestSuccess()) {
					return status1;
				}
				// The new id is read back from the vo after addCategory.
				parentCategoryId = parentCategoryVo.getCategoryId();
			}
			List<CategoryVo> subCategoryVos = categoryHelper.getSubCategories(parentCategoryId, false);

			// The map is cleared and refilled rather than reassigned, because the lambdas below
			// capture it and need an effectively final variable.
			categoryIdsMap.clear();
			categoryIdsMap.putAll(subCategoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId())));

			String environmentCategoryId = categoryIdsMap.get(dbEnv.getEnvironmentName());

			boolean isPermittedtoCreateSubCategory = AppSecurity
					.isPermitted("com.ads.mm.permission.cm.entcds.cats.subcat", userDetails);

			// Same rule one level down: a missing environment category needs the sub-category
			// permission.
			if (environmentCategoryId == null) {
				RequestStatus status1 = new RequestStatus();
				if (!isPermittedtoCreateSubCategory) {
					status1.setRequestSuccess(false);
					status1.setStatusMessage("User doesn't had required Permission to create SubCategory");
					return status1;
				}

				CategoryVo parentCategoryVo = new CategoryVo();
				parentCategoryVo.setCategoryName(dbEnv.getEnvironmentName());
				parentCategoryVo.setParentCategoryId(parentCategoryId);
				parentCategoryVo.setCreateBy(userName);
				status1 = categoryHelper.addCategory(parentCategoryVo);
				if (!status1.isRequestSuccess()) {
					return status1;
				}
				environmentCategoryId = parentCategoryVo.getCategoryId();
			}
			subCategoryVos = categoryHelper.getSubCategories(environmentCategoryId, false);

			categoryIdsMap.clear();
			categoryIdsMap.putAll(subCategoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId())));

			// A code whose category name is null keeps its existing category id.
			codeVos.stream().forEach(codeVo -> {
				if (codeVo.getCategoryName() != null) {
					codeVo.setCategoryId(categoryIdsMap.get(codeVo.getCategoryName()));
				}
			});

			// These are codes whose category is not yet under the environment, or whose category
			// name is null.
			List<CodeVo> filtered = codeVos.stream().filter(codeVo -> {
				if (codeVo.getCategoryId() == null)
					return true;
				return false;

			}).collect(Collectors.toList());
			Map<String, CategoryVo> categoriesMap = new HashMap<String, CategoryVo>();

			if (filtered != null && !filtered.isEmpty()) {
				if (isPermittedtoCreateSubCategory) {

					List<CategoryVo> newCategories = new ArrayList<CategoryVo>();

					// Missing categories are grouped by name along with the codesets requested for
					// them. Only codes that carry a codeset name cause a category to be created.
					for (CodeVo codeVo : filtered) {
						if (codeVo.getCategoryName() != null) {
							CategoryVo category = categoriesMap.get(codeVo.getCategoryName());
							if (category == null) {
								category = new CategoryVo();
								category.setParentCategoryId(environmentCategoryId);
							}

							category.setCategoryName(codeVo.getCategoryName());

							if (codeVo.getCodesetName() != null) {
								List<CodesetVo> codeSetVos = category.getCodesetList();
								if (codeSetVos == null)
									codeSetVos = new ArrayList<CodesetVo>();
								CodesetVo codesetVo = new CodesetVo();
								codesetVo.setCodesetName(codeVo.getCodesetName());
								codesetVo.setCreateBy(userName);
								codeSetVos.add(codesetVo);
								category.setCodesetList(codeSetVos);

								categoriesMap.put(codeVo.getCategoryName(), category);
								if (!newCategories.contains(category)) {
									category.setCreateBy(userName);
									newCategories.add(category);
								}
							}
						}
					}

					categoryHelper.addCategories(newCategories, connection, allowCreateCodeValue);
					// The sub-category list is reloaded so that ids of the categories just added
					// are picked up.
					subCategoryVos = categoryHelper.getSubCategories(environmentCategoryId, false);
				}

			}

			categoryIdsMap.clear();
			categoryIdsMap.putAll(subCategoryVos.stream()
					.collect(Collectors.toMap(vo -> vo.getCategoryName(), vo -> vo.getCategoryId())));

			// Every code's category id is set again from the refreshed map. It becomes null if its
			// category still does not exist, for example without permission.
			codeVos.stream().forEach(codeVo -> {
				String categoryId = categoryIdsMap.get(codeVo.getCategoryName());
				codeVo.setCategoryId(categoryId);

				CategoryVo categoryVo = categoriesMap.get(codeVo.getCategoryName());
				if (categoryVo == null) {
					categoryVo = new CategoryVo();
					categoryVo.setCategoryName(codeVo.getCategoryName());
				}

				if (codeVo.getCodesetName() != null) {
					CodesetVo codesetVo = new CodesetVo();
					codesetVo.setCodesetName(codeVo.getCodesetName());

					List<CodesetVo> codesetVos = categoryVo.getCodesetList();
					if (codesetVos == null)
						codesetVos = new ArrayList<CodesetVo>();
					codesetVos.add(codesetVo);
					categoryVo.setCodesetList(codesetVos);

				}

				categoryVo.setCategoryId(categoryId);
				categoriesMap.put(codeVo.getCategoryName(), categoryVo);

				if (!updateCategories.contains(categoryVo))
					updateCategories.add(categoryVo);
			});

			List<CodeVo> codeVosNotInDB = codeVos.stream().filter(codeVo -> {
				if (codeVo.getCategoryId() != null)
					return true;
				return false;
			}).collect(Collectors.toList());
			CodesetHelper codesetHelper = new CodesetHelper();
			// The ids go in as the collection's toString form, e.g. "[12, 15]".
			List<CodesetVo> codesetVos = codesetHelper
					.getCodesetsByCategoryIds(categoryIdsMap.values().toString(), false, connection, allowCreateCodeValue);

			List<CodesetVo> codesetVosNotInDB = new ArrayList<CodesetVo>();
			Map<String, List<CodesetVo>> codesetsMap = codesetVos.stream()
					.collect(Collectors.groupingBy(CodesetVo::getCategoryId, LinkedHashMap::new, Collectors.toList()));

			// When deleteAndCreate is false, the code values of every existing codeset named in
			// the input are deleted. All input code ids are then cleared, so nothing is matched by
			// an old id.
			if (!deleteAndCreate) {

				List<Integer> codesetsToDelete = new ArrayList<>();

				codeVos.stream().forEach(codeVo -> {
					if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {
						List<CodesetVo> membersVos = codesetsMap.get(categoryIdsMap.get(codeVo.getCategoryName()));
						if (membersVos == null)
							membersVos = new ArrayList<CodesetVo>();
						CodesetVo codesetVo = membersVos.stream()
								.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
								.orElse(null);

						if (codesetVo != null) {
							int codesetId = Integer.parseInt(codesetVo.getCodesetId());

							if (!codesetsToDelete.contains(codesetId)) {
								codesetsToDelete.add(codesetId);
							}
						}
					}
				});

				boolean isPermitted = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);

				if (!codesetsToDelete.isEmpty() && isPermitted) {
					CodeHelper codeHelper = new CodeHelper();

					status = codeHelper.deleteCodeValues(codesetsToDelete);

					codeVos.stream().forEach(codeVo -> {
						codeVo.setCodeId("");
					});
				}
			}

			// Codesets not yet stored are collected once per category id and codeset name pair.
			codeVos.stream().forEach(codeVo -> {
				if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {
					String key = categoryIdsMap.get(codeVo.getCategoryName());
					List<CodesetVo> codesetMembers = codesetsMap.get(key);
					if (codesetMembers == null)
						codesetMembers = new ArrayList<CodesetVo>();
					CodesetVo codesetVo = codesetMembers.stream()
							.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
							.orElse(null);
					if (codesetVo != null) {
						codeVo.setCodesetId(codesetVo.getCodesetId());
					} else {
						CodesetVo setVo = codesetVosNotInDB.stream()
								.filter(member -> member.getCategoryId().equals(key)
										&& member.getCodesetName().equals(codeVo.getCodesetName()))
								.findAny().orElse(null);
						if (setVo == null) {
							setVo = new CodesetVo();
							setVo.setCodesetName(codeVo.getCodesetName());
							setVo.setCategoryId(key);
							setVo.setCategoryName(codeVo.getCategoryName());
							setVo.setCreateBy(userName);
							codesetVosNotInDB.add(setVo);
						}
					}
				}
			});

			boolean status2 = true;
			boolean isPermitted = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);

			// A failed codeset insert sets status2 to false. That skips the create and update of
			// code values, but the later steps still run.
			if (!codesetVosNotInDB.isEmpty() && isPermitted) {
				RequestStatus status1 = CodesetHelper.addCodesets(codesetVosNotInDB, connection, allowCreateCodeValue);
				status2 = status1.isRequestSuccess();
			}
			Map<String, CodeVo> codeVosForUpload = new HashMap<>();

			if (status2) {
				List<CodeVo> codeVosToCreate = new ArrayList<CodeVo>();
				List<CodeVo> codeVosToUpdate = new ArrayList<CodeVo>();

				List<CodesetVo> codesetVos1 = codesetHelper
						.getCodesetsByCategoryIds(categoryIdsMap.values().toString(), true, connection, allowCreateCodeValue);
				// putAll replaces the list for each category id in the reload. Category ids absent
				// from the reload keep their earlier lists.
				codesetsMap.putAll(codesetVos1.stream().collect(
						Collectors.groupingBy(CodesetVo::getCategoryId, LinkedHashMap::new, Collectors.toList())));

				codeVos.stream().forEach(codeVo -> {
					if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {

						List<CodesetVo> codesetMembers = codesetsMap.get(categoryIdsMap.get(codeVo.getCategoryName()));
						CodesetVo codesetVo = codesetMembers == null ? null : codesetMembers.stream()
								.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
								.orElse(null);
						// Codesets whose status is Retire, in any case, are skipped, so their
						// codes are neither created nor updated.
						if (codesetVo != null && !codesetVo.getCodesetstatus().equalsIgnoreCase("Retire")) {
							codeVo.setCodesetId(codesetVo.getCodesetId());
							// The code id holds the codeset id only until a matching stored code
							// replaces it below.
							codeVo.setCodeId(codesetVo.getCodesetId());

							// Null fields on both sides become "" so the equals calls in the match
							// below never see null.
							if (codeVo.getSystemEnvName() == null)
								codeVo.setSystemEnvName("");
							if (codeVo.getSystemName() == null)
								codeVo.setSystemName("");
							if (codeVo.getCodeValue() == null)
								codeVo.setCodeValue("");

							codesetVo.getCodeVos().stream().forEach(code -> {
								if (code.getCodeName() == null)
									code.setCodeName("");
								if (code.getCodeValue() == null)
									code.setCodeValue("");
								if (code.getSystemEnvName() == null)
									code.setSystemEnvName("");
								if (code.getSystemName() == null)
									code.setSystemName("");
							});

							// A stored code matches only when name, value, system environment name
							// and system name are all equal.
							CodeVo existingCode = codesetVo.getCodeVos().stream()
									.filter(code -> (code.getCodeName().equals(codeVo.getCodeName())
											&& code.getCodeName().equals(codeVo.getCodeName())
											&& code.getCodeValue().equals(codeVo.getCodeValue())
											&& code.getSystemEnvName().equals(codeVo.getSystemEnvName())
											&& code.getSystemName().equals(codeVo.getSystemName())))
									.findAny().orElse(null);

							if (existingCode != null) {
								codeVo.setCodeId(existingCode.getCodeId());
								// Only the first input code that matches a given stored code id is
								// queued for update. Later ones just replace the entry used for
								// key values.
								if (codeVosForUpload.get(existingCode.getCodeId()) == null) {
									if (!codeVosToUpdate.contains(codeVo)) {
										if (codeVo.getStartDate() == null)
											codeVo.setStartDate("");
										if (codeVo.getEndDate() == null)
											codeVo.setEndDate("");
										codeVo.setLastModifiedBy(userName);
										codeVosToUpdate.add(codeVo);
									}
								}
								codeVosForUpload.put(existingCode.getCodeId(), codeVo);
							} else {
								// New codes start active and not deleted.
								codeVo.setActiveFlag("Y");
								codeVo.setDeleteFlag("N");
								codeVo.setCreatedBy(userName);

								if (codeVo.getStartDate() == null)
									codeVo.setStartDate("");
								if (codeVo.getEndDate() == null)
									codeVo.setEndDate("");

								codeVosToCreate.add(codeVo);
							}
						}
					}
				});

				boolean isPermitted1 = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);
				boolean isPermitted2 = AppSecurity.isAnyPermitted("com.ads.mm.permission.cm", userDetails);

				RequestStatus status3;
				CodeHelper codeHelper = new CodeHelper();
				RequestStatus status4;

				// A failed create returns at once, skipping updates, key values and column links.
				if (!codeVosToCreate.isEmpty() && isPermitted1) {
					status3 = codeHelper.addCodeValues(codeVosToCreate, connection, allowCreateCodeValue);
					status2 = status3.isRequestSuccess();

					if (!status2) {
						return status3;
					}
				}

				// Updates are skipped when deleteAndCreate is set.
				if (!codeVosToUpdate.isEmpty() && isPermitted2 && !deleteAndCreate) {
					status4 = codeHelper.updateCodeValues(codeVosToUpdate, connection, allowCreateCodeValue);
					if (!status4.isRequestSuccess()) {
						return status4;
					}
				}

			}

			// Codesets are reloaded after the writes so that newly created codes get their stored
			// ids before key values are saved.
			List<CodesetVo> codesetVos1 = codesetHelper.getCodesetsByCategoryIds(categoryIdsMap.values().toString(),
					true, connection, allowCreateCodeValue);
			codesetsMap.putAll(codesetVos1.stream()
					.collect(Collectors.groupingBy(CodesetVo::getCategoryId, LinkedHashMap::new, Collectors.toList())));

			codeVos.stream().forEach(codeVo -> {
				if (codeVo.getCategoryName() != null && codeVo.getCodesetName() != null) {

					String key = categoryIdsMap.get(codeVo.getCategoryName());

					if (key != null) {
						List<CodesetVo> codesetMembers = codesetsMap.get(key);
						if (codesetMembers != null) {
							CodesetVo codesetVo = codesetMembers.stream()
									.filter(member -> member.getCodesetName().equals(codeVo.getCodesetName())).findAny()
									.orElse(null);
							if (codesetVo != null && !codesetVo.getCodesetstatus().equalsIgnoreCase("Retire")) {
								codeVo.setCodesetId(codesetVo.getCodesetId());
								codeVo.setCodeId(codesetVo.getCodesetId());

								if (codeVo.getSystemEnvName() == null)
									codeVo.setSystemEnvName("");
								if (codeVo.getSystemName() == null)
									codeVo.setSystemName("");
								if (codeVo.getCodeValue() == null)
									codeVo.setCodeValue("");

								codesetVo.getCodeVos().stream().forEach(code -> {
									if (code.getCodeName() == null)
										code.setCodeName("");
									if (code.getCodeValue() == null)
										code.setCodeValue("");
									if (code.getSystemEnvName() == null)
										code.setSystemEnvName("");
									if (code.getSystemName() == null)
										code.setSystemName("");
								});

								CodeVo existingCode = codesetVo.getCodeVos().stream()
										.filter(code -> (code.getCodeName().equals(codeVo.getCodeName())
												&& code.getCodeName().equals(codeVo.getCodeName())
												&& code.getCodeValue().equals(codeVo.getCodeValue())
												&& code.getSystemEnvName().equals(codeVo.getSystemEnvName())
												&& code.getSystemName().equals(codeVo.getSystemName())))
										.findAny().orElse(null);

								if (existingCode != null) {
									codeVo.setCodeId(existingCode.getCodeId());
									codeVosForUpload.put(existingCode.getCodeId(), codeVo);
								}
							}
						}
					}
				}
			});

			if (updateKeyValues) {
				KeyValueDao keyVDao = new KeyValueDao();
				// Stored key values are fetched for every matched code id, with the ids given in
				// the same bracketed list form.
				List<KeyValue> keyValues = keyVDao.exportAllKeyvaluesByObjIds(codeVosForUpload.keySet().toString(),
						AMMObjectTypes.CSM_CODE_VALUE_ID, connection, allowCreateCodeValue);
				for (KeyValue keyV : keyValues) {
					CodeVo codeVo = codeVosForUpload.get(keyV.getObjectId());

					if (codeVo != null && keyV.getObjectTypeId().equals(AMMObjectTypes.CSM_CODE_VALUE_ID)) {
						List<KeyValue> existingMembers = codeVo.getExtendedProperties();
						// Incoming properties whose key matches a stored key, ignoring case, take
						// the stored id. They are then updated instead of inserted.
						existingMembers.stream().filter(member -> {
							if (member.getKey() != null && keyV.getKey() != null) {
								if (member.getKey().equalsIgnoreCase(keyV.getKey())) {
									return true;
								}
							}
							return false;
						}).forEach(member -> {
							member.setId(keyV.getId());
						});
					}
				}

				PreparedStatement preparedStatement1 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.ads.sm.proinsertallfiledskeyvalue"));
				PreparedStatement preparedStatement2 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.ads.sm.proupdateallfiledssubkeyvalue"));
				PreparedStatement preparedStatement3 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.ads.sm.proinsertallfiledssubkeyvalue"));
				int createCount = 0;
				int updateCount = 0;
				int subCreateCount = 0;
				for (CodeVo codeVo : codeVos) {
					for (KeyValue keyV : codeVo.getExtendedProperties()) {
						keyV.setObjectId(codeVo.getCodeId());
						keyV.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);

						// An id of 0 means the property is not stored yet and is inserted. A
						// stored one is updated only if createNewKeyValues or updateNewKeyValues
						// is set.
						if (keyV.getId() == 0) {
							addKeyValueBatch(keyV, preparedStatement1, "INSERT", userName);
							createCount++;

							HashMap<String, Integer> counterMap = saveSubKeyValues(keyV, preparedStatement3,
									preparedStatement1, null, "INSERT", userName);

							subCreateCount += counterMap.get("subKeyValueInsertCount");
							createCount += counterMap.get("keyValueInsertCount");

						} else if (createNewKeyValues || updateNewKeyValues) {
							addKeyValueBatch(keyV, preparedStatement2, "UPDATE", userName);
							updateCount++;

							HashMap<String, Integer> counterMap2 = saveSubKeyValues(keyV, preparedStatement3,
									preparedStatement1, preparedStatement2, "UPDATE", userName);
							subCreateCount += counterMap2.get("subKeyValueInsertCount");
							updateCount += counterMap2.get("keyValueUpdateCount");
							createCount += counterMap2.get("keyValueInsertCount");

						}

					}
				}
				// The counters guard against executing empty batches. Updates run first, then
				// inserts, then sub key inserts.
				if (updateCount > 0)
					preparedStatement2.executeBatch();
				if (createCount > 0)
					preparedStatement1.executeBatch();
				if (subCreateCount > 0)
					preparedStatement3.executeBatch();

			}

			Map<String, List<String>> columnCodesetMap = new HashMap<String, List<String>>();

			// Tables, views and synonyms are all scanned for column valid values.
			final DBTable.TableType[] ALL_TABLES = { DBTable.TableType.TABLE, DBTable.TableType.VIEW,
					DBTable.TableType.SYNONYM };

			RequestStatus finalStatus = new RequestStatus();
			for (Iterator<DBSchema> i = dbEnv.getSchemas().values().iterator(); i.hasNext();) {
				DBSchema schema = i.next();

				for (Iterator<DBTable> j = schema.getTables(ALL_TABLES).iterator(); j.hasNext();) {
					DBTable table = j.next();

					for (DBColumn column : table.getColumnMap().values()) {
						// Only columns being created, cloned, merged or updated get codeset links.
						// Other operations are ignored.
						switch (column.getDBOperation()) {
						case Create:
						case Clone:
						case Merge:
						case Update:
							column.getValidValues().stream().forEach(columnValue -> {
								// A valid value needs both a code id and a codeset id to link its
								// codeset to the column. Otherwise its own process status is
								// marked failed.
								if (columnValue.getCodeId() != null && !columnValue.getCodeId().equals("")
										&& columnValue.getCodesetId() != null
										&& !columnValue.getCodesetId().equals("")) {
									// Codeset ids are collected per column under its STCM id as a
									// string, without duplicates.
									List<String> codesetIds = columnCodesetMap.get(column.getSTCMId() + "");
									if (codesetIds == null) {
										codesetIds = new ArrayList<String>();
									}
									if (!codesetIds.contains(columnValue.getCodesetId())) {
										codesetIds.add(columnValue.getCodesetId());
									}
									columnCodesetMap.put(column.getSTCMId() + "", codesetIds);
								} else {
									finalStatus.setRequestSuccess(true);
									columnValue.getProcessStatus().setRequestSuccess(false);
								}

							});
							break;
						default:
						}
					}
				}
			}

			ColumnValueSaver columnValueSaver = new ColumnValueSaver();

			for (String columnId : columnCodesetMap.keySet()) {
				// With deleteAndCreate, the saved list is the union of the codesets already linked
				// to the column and those found above.
				if (deleteAndCreate) {
					ColumnValueLoader columnValueLoader = new ColumnValueLoader();
					List<String> tempCodesets = columnValueLoader.getCodesetIds(columnId, "SM_COLUMN");
					List<String> codesets = columnCodesetMap.get(columnId);
					if (!tempCodesets.isEmpty()) {
						for (String codeId : tempCodesets) {
							if (!codesets.contains(codeId)) {
								codesets.add(codeId);
							}
						}
						columnCodesetMap.put(columnId, codesets);
					}
				}
				status = columnValueSaver.saveCodesets(columnId, "SM_COLUMN", columnCodesetMap.get(columnId), connection,
						allowCreateCodeValue);
			}
			status.setRequestSuccess(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

}
