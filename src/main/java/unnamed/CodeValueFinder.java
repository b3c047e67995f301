package unnamed;

import com.brivonix.codesetmanager.vo.CodeVo;

import java.sql.Timestamp;

/** Reads a code (CSM_CODE_VALUE) by id; timestamp is the time of this lookup, as stored on an update. */
public class CodeValueFinder {

	public final String timestamp = new Timestamp(System.currentTimeMillis()).toString();

	/** The code with its codeset and category, or an empty code when there is none. */
	public CodeVo findCodeValue(String codeId) {
		CodeVo code = ColumnIndexResolver.bean(CodeVo.class, "csm.code.byId", ColumnIndexResolver.toInt(codeId));
		return code == null ? new CodeVo() : code;
	}
}
