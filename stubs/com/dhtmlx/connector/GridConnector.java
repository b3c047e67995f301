/*
 * Stand-in for com.dhtmlx.connector.GridConnector of the DHTMLX Java connector (not on
 * Maven Central): it renders the rows of a query as grid XML; the editing of the original is left out.
 */
package com.dhtmlx.connector;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

import lombok.SneakyThrows;

/**
 * Renders the rows of a query as grid XML (&lt;rows&gt;&lt;row id=".."&gt;&lt;cell&gt;..&lt;/cell&gt;..&lt;/row&gt;&lt;/rows&gt;)
 * on the connection given. A request carrying edits ("editing" or "!nativeeditor_status") is not in
 * select mode: this connector only reads, so such a request gets nothing rendered.
 */
public class GridConnector {

	private final Connection connection;
	private final DBType dbType;
	private HttpServletRequest request;
	private HttpServletResponse response;

	public GridConnector(Connection connection, DBType dbType) {
		this.connection = connection;
		this.dbType = dbType;
	}

	public void servlet(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public boolean is_select_mode() {
		return request == null || (request.getParameter("editing") == null && request.getParameter("!nativeeditor_status") == null);
	}

	/** Writes the rows of sql: the row id from idColumn, one cell per column of the comma separated list. */
	@SneakyThrows
	public void render_sql(String sql, String idColumn, String columns) {
		String[] names = columns.split(",");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rows>");
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				xml.append("<row id=\"").append(StringEscapeUtils.escapeXml10(rs.getString(idColumn.trim()))).append("\">");
				for (String name : names) {
					String value = rs.getString(name.trim());
					xml.append("<cell>").append(value == null ? "" : StringEscapeUtils.escapeXml10(value)).append("</cell>");
				}
				xml.append("</row>");
			}
		}
		xml.append("</rows>");
		response.setContentType("text/xml;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.print(xml);
		out.flush();
	}
}
