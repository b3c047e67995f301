/*
 * Stands in for gudusoft.gsqlparser.TCustomSqlStatement of the commercial General SQL Parser (not on
 * Maven Central), with only the member the code reads (sqlstatementtype). The statement's kind is
 * found by the served parser JSqlParser (com.github.jsqlparser).
 */
package gudusoft.gsqlparser;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;

public class TCustomSqlStatement {

	/** The statement's kind; sstunknown for a statement of another kind or one that does not parse. */
	public ESqlStatementType sqlstatementtype = ESqlStatementType.sstunknown;

	/** One SQL statement. */
	public TCustomSqlStatement(String sqlText) {
		try {
			Statement statement = CCJSqlParserUtil.parse(sqlText);
			if (statement instanceof CreateTable || statement instanceof CreateView || statement instanceof CreateIndex) {
				sqlstatementtype = ESqlStatementType.sstcreate;
			} else if (statement instanceof Select) {
				sqlstatementtype = ESqlStatementType.sstselect;
			} else if (statement instanceof Update) {
				sqlstatementtype = ESqlStatementType.sstupdate;
			} else if (statement instanceof Delete) {
				sqlstatementtype = ESqlStatementType.sstdelete;
			} else if (statement instanceof Insert) {
				sqlstatementtype = ESqlStatementType.sstinsert;
			}
		} catch (JSQLParserException e) {
			sqlstatementtype = ESqlStatementType.sstunknown;
		}
	}
}
