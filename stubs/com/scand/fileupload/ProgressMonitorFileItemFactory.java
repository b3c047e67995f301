/*
 * Stand-in for com.scand.fileupload.ProgressMonitorFileItemFactory, the file item factory of a
 * commercial upload component (not on Maven Central). It stores uploaded items like the
 * commons-fileupload DiskFileItemFactory it extends; the progress reporting of the original is
 * left out.
 */
package com.scand.fileupload;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class ProgressMonitorFileItemFactory extends DiskFileItemFactory {

	public ProgressMonitorFileItemFactory(HttpServletRequest request, String id) {
		super();
	}
}
