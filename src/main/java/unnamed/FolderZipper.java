package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.apache.struts2.dispatcher.multipart.UploadedFile;

import lombok.SneakyThrows;

/**
 * Zips folders and files into zip streams, copies and removes folders, and saves uploaded
 * files.
 */
public class FolderZipper {

	private static final Logger logger = Logger.getLogger(FolderZipper.class);

	/**
	 * Zips a folder into a zip file beside it (folder + ".zip"), the folder's name being the
	 * top entry.
	 */
	@SneakyThrows
	public void zipFolder(String srcFolder) {
		File folder = new File(srcFolder);
		File zipFile = new File(folder.getParentFile(), folder.getName() + ".zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
			addFolderToZip("", folder.getPath(), zip);
		}
	}

	/** Adds the contents of a folder to the zip, entry names relative to that folder. */
	@SneakyThrows
	public void zipFolder(String srcFolder, ZipOutputStream zip) {
		File folder = new File(srcFolder);
		String[] names = folder.list();
		if (names == null) {
			throw new IOException("Not a folder: " + srcFolder);
		}
		for (String name : names) {
			addFileToZip("", new File(folder, name).getPath(), zip);
		}
	}

	/** Adds a file or a folder (with its name as the top entry) under the given entry path. */
	@SneakyThrows
	public void zipFolder(String path, String srcFile, ZipOutputStream zip) {
		addFileToZip(path, srcFile, zip);
	}

	/** Adds a folder to the zip, its name being the top entry. */
	@SneakyThrows
	public void addFolderToZip(String srcFolder, ZipOutputStream zip) {
		addFolderToZip("", srcFolder, zip);
	}

	/** Adds a folder to the zip under the given entry path, its name being the next entry. */
	@SneakyThrows
	public void addFolderToZip(String path, String srcFolder, ZipOutputStream zip) {
		File folder = new File(srcFolder);
		if (folder.isFile()) { // a single file goes in as one entry (SystemManagerEnvironments.exportEnvironment zips the exported XML file)
			addFileToZip(path, srcFolder, zip);
			return;
		}
		String folderPath = entryName(path, folder.getName());
		String[] names = folder.list();
		if (names == null) {
			throw new IOException("Not a folder: " + srcFolder);
		}
		if (names.length == 0) {
			zip.putNextEntry(new ZipEntry(folderPath + "/"));
			zip.closeEntry();
		}
		for (String name : names) {
			addFileToZip(folderPath, new File(folder, name).getPath(), zip);
		}
	}

	/** Adds a file (or a folder, recursively) to the zip under the given entry path. */
	@SneakyThrows
	public void addFileToZip(String path, String srcFile, ZipOutputStream zip) {
		File file = new File(srcFile);
		if (file.isDirectory()) {
			addFolderToZip(path, srcFile, zip);
			return;
		}
		zip.putNextEntry(new ZipEntry(entryName(path, file.getName())));
		try (InputStream in = new FileInputStream(file)) {
			IOUtils.copy(in, zip);
		}
		zip.closeEntry();
	}

	/** Same as {@link #addFileToZip(String, String, ZipOutputStream)}. */
	@SneakyThrows
	public void addFolder(String path, String srcFile, ZipOutputStream zip) {
		addFileToZip(path, srcFile, zip);
	}

	/** Copies everything inside one folder into another (created when missing). */
	@SneakyThrows
	public void copyFolderContents(String srcFolder, String destFolder) {
		File source = new File(srcFolder);
		File dest = new File(destFolder);
		if (!source.exists()) {
			return;
		}
		if (source.isFile()) {
			dest.mkdirs();
			Files.copy(source.toPath(), new File(dest, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return;
		}
		FileUtils.copyDirectory(source, dest);
	}

	/** Deletes a folder with everything in it (or a file). */
	public void removeFolder(String folder) {
		File file = new File(folder);
		if (file.exists() && !FileUtils.deleteQuietly(file)) {
			logger.log(Priority.WARN, "Unable to remove " + folder);
		}
	}

	/**
	 * Removes from an XML file the document type declaration that begins with the given text
	 * (for example "&lt;!DOCTYPE POWERMART SYSTEM "), so that parsing it fetches no DTD.
	 */
	public void removeDoctype(String filePath, String doctype) {
		if (filePath == null || filePath.isEmpty() || doctype == null) {
			return;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return;
		}
		try {
			String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			int start = content.indexOf(doctype);
			if (start < 0) {
				return;
			}
			int end = content.indexOf('>', start);
			if (end < 0) {
				return;
			}
			String rest = content.substring(end + 1);
			if (rest.startsWith("\r\n")) {
				rest = rest.substring(2);
			} else if (rest.startsWith("\n")) {
				rest = rest.substring(1);
			}
			Files.write(file.toPath(), (content.substring(0, start) + rest).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.log(Priority.ERROR, "Exception Occured while removing the doctype from " + filePath, e);
		}
	}

	/**
	 * Saves the file uploaded with the request under basePath/temp and returns its path; null
	 * when the request carries no file or the save fails.
	 */
	public String uploadFile(HttpServletRequest request, String basePath) {
		File folder = new File(basePath, "temp");
		folder.mkdirs();
		try {
			if (request instanceof MultiPartRequestWrapper) {
				MultiPartRequestWrapper wrapper = (MultiPartRequestWrapper) request;
				Enumeration<String> fields = wrapper.getFileParameterNames();
				while (fields != null && fields.hasMoreElements()) {
					String field = fields.nextElement();
					UploadedFile[] files = wrapper.getFiles(field);
					String[] names = wrapper.getFileNames(field);
					if (files != null && files.length > 0 && files[0] != null) {
						File dest = new File(folder, new File(names[0]).getName());
						Files.copy(new File(files[0].getAbsolutePath()).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
						return dest.getPath();
					}
				}
				return null;
			}
			if (!ServletFileUpload.isMultipartContent(request)) {
				return null;
			}
			List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
			for (FileItem item : items) {
				if (!item.isFormField() && item.getName() != null && !item.getName().isEmpty()) {
					File dest = new File(folder, new File(item.getName().replace('\\', '/')).getName());
					item.write(dest);
					return dest.getPath();
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while saving the uploaded file", e);
		}
		return null;
	}

	private static String entryName(String path, String name) {
		if (path == null || path.isEmpty()) {
			return name;
		}
		return path.endsWith("/") ? path + name : path + "/" + name;
	}
}
