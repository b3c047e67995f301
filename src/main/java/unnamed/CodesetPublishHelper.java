package unnamed;

import com.brivonix.codesetmanager.vo.CodesetVo;
import com.brivonix.exceptions.DaoException;

/** The codeset of a code, as the key/value API checks it. */
public class CodesetPublishHelper {

	/** The codeset holding the code (id); a DaoException when there is none. */
	public CodesetVo getCodesetVo(String codeValueId) throws DaoException {
		CodesetVo codeset = ColumnIndexResolver.bean(CodesetVo.class, "csm.codeset.ofCode", ColumnIndexResolver.toInt(codeValueId));
		if (codeset == null) {
			throw new DaoException("No codeset holds code " + codeValueId);
		}
		return codeset;
	}
}
