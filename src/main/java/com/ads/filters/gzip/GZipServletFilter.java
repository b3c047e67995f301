/*
 * Gzip-compresses responses for clients whose Accept-Encoding header contains "gzip" by wrapping
 * the response in a GZipResponseWrapper, and passes all other requests through unchanged.
 */
package com.ads.filters.gzip;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.GZipResponseWrapper;

public class GZipServletFilter implements Filter {
	public void init(FilterConfig filterConfig) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse resp = (HttpServletResponse) response;
		String ae = request.getHeader("Accept-Encoding");
		// This is a plain substring test, so "x-gzip" also matches, while an upper-case "GZIP"
		// does not.
		if (ae != null && ae.indexOf("gzip") != -1) {
			// The header is added before the chain runs, so it is in place before downstream code
			// can commit the response.
			resp.addHeader("Content-Encoding", "gzip");
			GZipResponseWrapper wrapper = new GZipResponseWrapper(resp);
			try {
				chain.doFilter(servletRequest, wrapper);
			} finally {
				if (wrapper.outputStream != null) {
					wrapper.outputStream.close();
				}
				if (wrapper.writer != null) {
					wrapper.writer.close();
				}
			}
		} else {
			chain.doFilter(servletRequest, response);
		}
	}
}
