/*
 * Copies SSIS package files from an upload into a target folder: a non-zip upload is copied in as
 * it stands, and a zip has each .dtsx entry written into the folder. @SneakyThrows lets IO errors
 * escape unchecked.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

/** Puts the SSIS packages of an upload into a folder: the entries of a zip, or the single .dtsx file. */
public class SsisArchiveExtractor {
	private final String archive;
	private final File folder;

	public SsisArchiveExtractor(String archive, File folder) {
		this.archive = archive;
		this.folder = folder;
	}

	@SneakyThrows
	public void extract() {
		// The test is on the name only, case-insensitive, so "PKG.ZIP" is unzipped.
		if (!archive.toLowerCase().endsWith(".zip")) {
			Files.copy(new File(archive).toPath(), new File(folder, new File(archive).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return;
		}
		try (InputStream in = new FileInputStream(archive); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				// Only the entry's last path element is kept, so packages from subfolders land
				// flat and a later entry with the same name replaces an earlier one.
				File out = new File(folder, new File(e.getName()).getName());
				if (!e.isDirectory() && out.getName().toLowerCase().endsWith(".dtsx")) {
					Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
