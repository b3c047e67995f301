/*
 * Sends one migration object's stored file as a download. It looks up the row by the
 * MIGRATIONOBJECTID request parameter, using SQL loaded by key from SqlResourceLoader. It sets an
 * attachment header from the stored file name and writes the whole blob to the response.
 */
package com.cs.cmm.projects.action;

import com.quarazo.action.ErwinAction;
import com.brivonix.util.ADSConnectionPool;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.SqlResourceLoader;

public class MigrationObjectDownload extends ErwinAction<Object> { 
	private static final Logger logger=Logger.getLogger(MigrationObjectDownload.class);
	public String downloadMigrationObject(){	
		// A non-numeric or missing id throws NumberFormatException, which the catch below does not
		// handle.
		int MIGRATIONOBJECTID  = Integer.parseInt(request.getParameter("MIGRATIONOBJECTID"));
		Connection conn = null;
		PreparedStatement prepStmt=null;
		ResultSet rs = null;
		try{		
		conn = ADSConnectionPool.getConnection();
		String selectMIGRATIONOBJECT = SqlResourceLoader.getSql("com.cs.cmm.projects.action.migrationobjectdownload.sltmgrobj");
		prepStmt = conn.prepareStatement(selectMIGRATIONOBJECT);
		prepStmt.setInt(1, MIGRATIONOBJECTID );
		rs=prepStmt.executeQuery();
		// Only the first row is used; when there is no row, nothing is written.
		if(rs.next())
		{
			if(rs.getString("MIGRATIONOBJECTFILENAME")==null)
			{
					response.setContentType("application/octet-stream");
					response.setHeader("Content-disposition","attachment;filename=Empty File");
			}
			else
			{
			response.setContentType("application/octet-stream");
			// Quotes, backslashes, carriage returns and line feeds become underscores so the name
			// stays inside the quoted header, e.g. a"b.sql becomes a_b.sql.
			response.setHeader("Content-disposition","attachment;filename=\""+rs.getString("MIGRATIONOBJECTFILENAME").replaceAll("[\"\\\\\\r\\n]", "_")+"\"");
			}
			OutputStream outStream=response.getOutputStream();
			Blob blob = rs.getBlob("MIGRATIONOBJECTFILE");
			// JDBC blob positions start at 1; the whole blob is read into memory as one array.
			outStream.write(blob.getBytes(1L, (int) blob.length()));
			outStream.flush(); 
			outStream.close();
		}
		}catch(IOException | SQLException e){
			// Errors are logged and null is returned, the same result as success.
			logger.log(Priority.ERROR, "Exception Occured in execute method of MigrationObjectDownload", e);
			return null;
		}finally{
			ADSConnectionPool.release(rs,prepStmt,conn);
		}
		return null;
	}

}
