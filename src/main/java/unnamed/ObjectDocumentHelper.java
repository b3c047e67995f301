/*
 * Reads object document rows over pooled connections and turns each one into an ObjectDocumentVO
 * through a single shared column mapping. It can fetch one document by id, or several ids filtered
 * by object type. Each method opens its own connection and statement with try-with-resources, so
 * both are closed on every path. Any SQL error or bad id is logged and rethrown as
 * IllegalStateException, so a failure never comes back as null.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.ADSConnectionPool;

/**
 * Reads object documents (documents attached to a table, column, ... : OBJECT_DOCUMENTS).
 */
public class ObjectDocumentHelper {

	private static final Logger logger = Logger.getLogger(ObjectDocumentHelper.class);

	/** The document with that id; null when there is none. */
	public static ObjectDocumentVO getObjectDocument(String docId) {
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.objectdocumenthelper.selectbyid"))) {
			// A null, empty or non-numeric docId fails here with NullPointerException or
			// NumberFormatException, which the catch below logs and wraps the same way as a SQL
			// error.
			statement.setInt(1, Integer.parseInt(docId.trim()));
			try (ResultSet rs = statement.executeQuery()) {
				// Only the first row is read; any further matching row is ignored.
				return rs.next() ? read(rs) : null;
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in getObjectDocument with docId " + docId, e);
			throw new IllegalStateException("Could not read object document " + docId, e);
		}
	}

	/** The documents with those ids attached to objects of the given type. */
	public List<ObjectDocumentVO> getDocuments(List<String> docIds, String objectTypeId) {
		List<ObjectDocumentVO> documents = new ArrayList<ObjectDocumentVO>();
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement(SqlResourceLoader.getQuery("unnamed.objectdocumenthelper.selectbyidandtype"))) {
			// One prepared statement is reused with new parameters for each id, and every matching
			// row is appended. A repeated id yields its documents twice, and an empty id list
			// still opens a connection before returning an empty result.
			for (String docId : docIds) {
				statement.setInt(1, Integer.parseInt(docId.trim()));
				statement.setString(2, objectTypeId);
				try (ResultSet rs = statement.executeQuery()) {
					while (rs.next()) {
						documents.add(read(rs));
					}
				}
			}
		} catch (SQLException | RuntimeException e) {
			logger.log(Priority.ERROR, "Exception Occured in getDocuments with docIds " + docIds, e);
			throw new IllegalStateException("Could not read object documents " + docIds, e);
		}
		return documents;
	}

	/**
	 * Maps the current row by column name; the caller must already have moved the cursor onto a
	 * row with next().
	 */
	private static ObjectDocumentVO read(ResultSet rs) throws SQLException {
		ObjectDocumentVO vo = new ObjectDocumentVO();
		vo.setObjectDocId(rs.getString("OBJECT_DOC_ID"));
		vo.setObjectId(rs.getString("OBJECT_ID"));
		vo.setObjectTypeId(rs.getString("OBJECT_TYPE_ID"));
		vo.setObjectDocName(rs.getString("OBJECT_DOC_NAME"));
		vo.setObjectDocType(rs.getString("OBJECT_DOC_TYPE"));
		vo.setObjectDocOwner(rs.getString("OBJECT_DOC_OWNER"));
		vo.setObjecttDocStatus(rs.getString("OBJECT_DOC_STATUS"));
		vo.setObjecttDocIntendedUseDesc(rs.getString("OBJECT_DOC_INTENDED_USE_DESC"));
		vo.setObjectDocApprovalFlag(rs.getString("OBJECT_DOC_APPROVAL_FLAG"));
		vo.setObjectDocObject(rs.getString("OBJECT_DOC_OBJECT"));
		vo.setObjectDocAttachment(rs.getString("OBJECT_DOC_OBJECT"));
		vo.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
		vo.setApprovedBy(rs.getString("APPROVED_BY"));
		vo.setApprovedDate(rs.getString("APPROVED_DATE"));
		vo.setCreatedBy(rs.getString("CREATED_BY"));
		vo.setCreatedDate(rs.getString("CREATED_DATE"));
		vo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
		vo.setLastModifiedDate(rs.getString("LAST_MODIFIED_DATE"));
		return vo;
	}
}
