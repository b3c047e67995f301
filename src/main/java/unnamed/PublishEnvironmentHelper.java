/*
 * Lists are read as beans through named queries of ColumnIndexResolver, and edits go to
 * EnvironmentLookup. Updates and deletes first copy the codeset manager's bean into the
 * PublishEnvironment type that EnvironmentLookup takes, so both screens change environments
 * through the one lookup.
 */
package unnamed;

import com.brivonix.codesetmanager.vo.CodesetMapVO;
import com.brivonix.codesetmanager.vo.CodesetVo;
import com.brivonix.codesetmanager.vo.CsmPublishEnvironments;
import com.brivonix.referencedataset.dto.PublishEnvironment;
import com.brivonix.util.RequestStatus;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

import lombok.SneakyThrows;

/**
 * The publish environments as the codeset manager sees them (the same PUBLISH_ENVIRONMENTS as
 * EnvironmentLookup), with the codesets and code maps published to each.
 */
public class PublishEnvironmentHelper {

	public List<CsmPublishEnvironments> getEnvironmentList() {
		return ColumnIndexResolver.beans(CsmPublishEnvironments.class, "rdm.env.list");
	}

	/** The environments, for the publish form of a code map. */
	public List<CsmPublishEnvironments> getEnvironments() {
		return getEnvironmentList();
	}

	/**
	 * SneakyThrows lets the checked reflection exceptions of copyProperties escape unchecked, so a
	 * failed copy stops the update or delete before EnvironmentLookup is called.
	 */
	@SneakyThrows
	private static PublishEnvironment toEnvironment(CsmPublishEnvironments environment) {
		PublishEnvironment copy = new PublishEnvironment();
		// BeanUtils takes the destination first and pairs properties by name, so a property
		// renamed on only one side is no longer copied.
		BeanUtils.copyProperties(copy, environment);
		return copy;
	}

	public RequestStatus updateEnvironment(CsmPublishEnvironments environment) {
		return new RequestStatus(new EnvironmentLookup().updatePublishEnvironment(toEnvironment(environment)));
	}

	public RequestStatus deleteEnvironment(CsmPublishEnvironments environment) {
		return new RequestStatus(new EnvironmentLookup().deletePublishEnvironment(toEnvironment(environment)));
	}

	public List<CodesetVo> getPublishCodesets(String environmentId) {
		return ColumnIndexResolver.beans(CodesetVo.class, "csm.env.publishedCodesets", ColumnIndexResolver.toInt(environmentId));
	}

	public List<CodesetMapVO> getPublishCodeMaps(String environmentId) {
		return ColumnIndexResolver.beans(CodesetMapVO.class, "csm.env.publishedMaps", ColumnIndexResolver.toInt(environmentId));
	}
}
