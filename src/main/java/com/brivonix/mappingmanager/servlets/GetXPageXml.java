/*
 * Serves one page of a mapping's grid rows as XML. It reads the project, map, page number and page
 * size from the query string, asks the mapping helper for that page's XML and writes it after an
 * XML declaration. POST requests do nothing.
 */
package com.brivonix.mappingmanager.servlets;

import com.brivonix.mappingmanager.util.MappingHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @description: This servlet loads the mapping page for the given page number
 *               and page size and writes the grid rows XML
 */
public class GetXPageXml extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String projId = request.getParameter("projID");
		String mapId = request.getParameter("mapID");
		// pageNumber and length must be integers; a missing or non-numeric value throws
		// NumberFormatException before any output is written.
		int pageNumber = Integer.parseInt(request.getParameter("pageNumber"));
		int length = Integer.parseInt(request.getParameter("length"));
		MappingHelper mappingHelper = new MappingHelper();
		String pageXml = mappingHelper.getMappingPageXml(projId, mapId, pageNumber,
				length);
		PrintWriter out = response.getWriter();
		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.write(pageXml);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			response.getWriter().write("<rows></rows>");
		}
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) {
	}
}
