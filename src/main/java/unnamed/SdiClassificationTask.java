/*
 * Runs in the background: reads the first sheet of the workbook file row by row, looks up each
 * named table or column, gives it the row's flag, classification and description through
 * SdiUpdateService.update, and finally mails the user either the number of objects classified plus
 * the names not found, or the failure message.
 */
package unnamed;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Classifies metadata from a workbook on the server (first sheet, a header row, then System Name, Environment Name,
 * Table Name, Column Name, SDI Flag, SDI Classification, SDI Description), then mails the result to the user.
 */
public class SdiClassificationTask implements Runnable {

	private static final Logger logger = Logger.getLogger(SdiClassificationTask.class);

	private final SdiUpdateService service;
	private final String fileName;

	public SdiClassificationTask(SdiUpdateService service, String fileName) {
		this.service = service;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		int updated = 0;
		List<String> notFound = new ArrayList<String>();
		String failure = null;
		// Any exception, such as an unreadable file or a non-numeric OBJECT_ID, stops the
		// remaining rows; rows already updated stay updated, but the mail then carries only the
		// failure message.
		try (InputStream in = new FileInputStream(new File(fileName)); Workbook workbook = WorkbookFactory.create(in)) {
			Sheet sheet = workbook.getSheetAt(0);
			DataFormatter formatter = new DataFormatter();
			// Row 0 is the header; getLastRowNum is zero-based and inclusive, and rows that were
			// never written come back null and are skipped.
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null) {
					continue;
				}
				String[] cells = new String[7];
				for (int c = 0; c < 7; c++) {
					// Blank cells become "", so an empty fourth cell makes the row describe a
					// table rather than a column; DataFormatter returns the text as the cell
					// displays it.
					cells[c] = row.getCell(c) == null ? "" : formatter.formatCellValue(row.getCell(c)).trim();
				}
				SensitiveDataIndicator current = service.findByMetadata(cells[0], cells[1], cells[2], cells[3]);
				if (current == null) {
					notFound.add(String.join(".", cells[0], cells[1], cells[2], cells[3]));
					continue;
				}
				// The object id is read with the same names: the table query when the column cell
				// is empty, otherwise the column query.
				Map<String, String> ids = RepositorySql.row(cells[3].isEmpty() ? "glossary.sdi.table" : "glossary.sdi.column",
						cells[3].isEmpty() ? new Object[] { cells[0], cells[1], cells[2] } : new Object[] { cells[0], cells[1], cells[2], cells[3] });
				SensitiveDataIndicator sdi = new SensitiveDataIndicator();
				// The flag text goes through as typed; update turns "Y" or "true" in any case into
				// Y and anything else into N, and it resolves the classification id from this
				// name.
				sdi.setSdiFlag(cells[4]);
				sdi.setSdiClassName(cells[5]);
				sdi.setSdiDescription(cells[6]);
				Map<Integer, List<Integer>> objects = new HashMap<Integer, List<Integer>>();
				// Type id 3 for a table row and 4 for a column row, each with a single id.
				objects.put(cells[3].isEmpty() ? 3 : 4, Collections.singletonList(Integer.parseInt(ids.get("OBJECT_ID"))));
				// Null options leave includeColumns off, so a table row never changes its columns;
				// only successful updates are counted.
				if (service.update(objects, sdi, null, null).isRequestSuccess()) {
					updated++;
				}
			}
		} catch (Exception e) {
			logger.error("Exception Occured while classifying sensitive data from " + fileName, e);
			failure = e.getMessage();
		}
		mail(failure == null ? "Sensitive data classification finished: " + updated + " objects classified"
				+ (notFound.isEmpty() ? "." : "; not found: " + String.join(", ", notFound) + ".")
				: "Sensitive data classification failed: " + failure);
	}

	private void mail(String content) {
		// The address comes from the service's user id; with no user or no address, nothing is
		// sent.
		String address = service.context == null ? null : RepositorySql.value("glossary.user.email", service.context.getUserId());
		if (address == null || address.isEmpty()) {
			return;
		}
		EmailContext mail = new EmailContext();
		mail.addToEmail(address);
		mail.setSubject("Sensitive data classification");
		mail.setEmailContent(content);
		EmailUtil.send(mail);
	}
}
