package unnamed;

import com.brivonix.mappingmanager.vo.TestCaseDocVo;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads and saves whole test cases of the test case grids: deleting a validation step, and copying
 * the test cases of tables (with steps and documents) when an environment is versioned.
 */
public class TestCaseGridLoader {

	public boolean deleteValidationStep(String stepId) {
		return TestCaseCounter.deleteStep(stepId).isRequestSuccess();
	}

	/**
	 * The test cases of the tables whose ids are listed (a bracketed or plain comma-separated list),
	 * with their documents when asked; the documents carry the table id as object id.
	 */
	public static List<TestCasesVo> loadTestCases(String tableIds, boolean withSteps, boolean withDocuments) {
		List<TestCasesVo> list = new ArrayList<>();
		for (String tableId : TestCaseCounter.split(tableIds.replace("[", "").replace("]", ""))) {
			for (TestCasesVo vo : TestCaseCounter.testCases(ApplicationUtil.parseInt(tableId), TestCaseCounter.TABLE)) {
				if (withDocuments) {
					List<TestCaseDocVo> docs = new TestCaseCounter().getTestCaseDocuments(vo.getTestCaseId(), "table");
					docs.forEach(doc -> doc.setObjectId(tableId));
					vo.setTestCaseDocuments(docs);
				}
				list.add(vo);
			}
		}
		return list;
	}

	/**
	 * Adds copies of the loaded test cases to the object each one now names (objectId), with the
	 * steps and documents of the originals when asked.
	 */
	public RequestStatus saveTestCases(List<TestCasesVo> testCases, String objectTypeId, boolean withSteps,
			boolean withDocuments, HashMap<String, Object> context) {
		TestCaseCounter counter = new TestCaseCounter();
		boolean allAdded = true;
		for (TestCasesVo vo : testCases) {
			String originalId = vo.getTestCaseId();
			RequestStatus added = counter.addTestCase(vo, ApplicationUtil.parseInt(vo.getObjectId()),
					ApplicationUtil.parseInt(objectTypeId));
			if (!added.isRequestSuccess()) {
				allAdded = false;
				continue;
			}
			String newId = String.valueOf(added.getUserObject());
			if (withSteps) {
				for (TestCasesVo step : TestCaseCounter.steps(originalId)) {
					step.setTestCaseId(newId);
					TestCaseCounter.insertStep(step);
				}
			}
			if (withDocuments && vo.getTestCaseDocuments() != null) {
				for (TestCaseDocVo doc : vo.getTestCaseDocuments()) {
					doc.setTestCaseId(newId);
					counter.addTestCaseDocument(doc, "table");
				}
			}
		}
		return new RequestStatus(allAdded, allAdded ? "Test cases saved" : "Some test cases could not be saved");
	}
}
