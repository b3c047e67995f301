/*
 * Builds downloadable lineage reports in PDF, RTF and Excel form from a rendered lineage image and
 * a JSON array of lineage entries. Each entry holds a "source" and a "target" object, each with
 * technical and business property objects, and most entries also hold a "transformation" object.
 * Each builder takes the same path: it places the image with a title page or sheet, writes one or
 * two coloured header rows, and then writes one row for each entry. The two object-based builders
 * first run the private enrichment step, which rewrites each entry's business properties before
 * the rows are read. The Excel builders store their result in the shared workbook field and also
 * return it.
 */
package com.brivonix.report.modules;

import com.brivonix.mappingmanager.util.MappingHelper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.PngImage;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineageServletModule {
	private static final Logger logger = Logger.getLogger(LineageServletModule.class);
	/**
	 * Relative widths for the six-column legend table in both RTF builders, which holds three
	 * label and icon pairs. setWidths needs exactly one entry per column, so this array must stay
	 * at six entries while those tables have six columns.
	 */
	private int[] columnWidths = { 15, 40, 15, 40, 15, 100 };
	/**
	 * Each Excel builder assigns a fresh XSSFWorkbook here and returns that same object. The field
	 * therefore holds only the workbook built most recently on this instance, and two Excel builds
	 * running at once on one instance would overwrite each other's reference.
	 */
	private Workbook workbook;

	/**
	 * Scans the whole lineage array and collects the "transformation" object of every entry whose
	 * target key equals targetUniqueId, ignoring case. Matches are kept in array order. Duplicates
	 * are kept, so an entry that appears twice contributes twice. The result is an empty list when
	 * nothing matches.
	 */
	private static LinkedList<JSONObject> findTransformations(String targetUniqueId, JSONArray lineageData)
	{
		LinkedList<JSONObject> transformations = new LinkedList<>();
		for (int i = 0; i < lineageData.length(); i++)
		{
			// Only the target key is compared, even when the caller is handling a source-side
			// column. For a source key, the method returns only the transformations of entries in
			// which that same key also appears as a target. An entry without "target" or "key"
			// throws JSONException, and that exception reaches the caller.
			if(targetUniqueId.equalsIgnoreCase(lineageData.getJSONObject(i).getJSONObject("target").getString("key")))
			{
				transformations.add(lineageData.getJSONObject(i).getJSONObject("transformation"));
			}
		}

		return transformations;
	}
	/**
	 * Builds a two-part PDF. The first page is sized to the image and shows the title, the colKeys
	 * text and the image. The following pages form a wide 96-column mapping table with one row per
	 * lineage entry. The method returns the filled stream on success. It returns null if iText,
	 * the PNG decoder or any JSON lookup fails, which includes a single missing key in any entry.
	 */
	public static ByteArrayOutputStream createPdf(byte[] imgbyte, String colKeys,JSONArray lineageData) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			BaseColor headerbgColor = new BaseColor(226, 226, 226);
			BaseColor cellbgColor = new BaseColor(199, 217, 249);
			Image img = PngImage.getImage(imgbyte);
			// The first page is the image size plus 250 units of width and 200 of height, which
			// leaves room for the title lines and margins. Each side is capped at 14400. For
			// example, a 15000 by 800 image gives 15250 by 1000, and the width is then cut to
			// 14400.
			float width = img.getWidth() + 250;
			float height = img.getHeight() + 200;
			if (width > 14400) {
				width = 14400;
			}
			if (height> 14400) {
				height = 14400;
			}
			// The image is shrunk only when a side was capped. A capped side leaves 200 units of
			// slack. In the 15000 by 800 example, scaleToFit(14200, 1000) shrinks the image to fit
			// 14200 wide while keeping its aspect ratio, and the height that was not capped stays
			// as a loose bound.
			if (width == 14400 || height == 14400) {
				img.scaleToFit(width == 14400 ? width - 200 : width, height == 14400 ? height - 200 : height);
			}
			Document doc = new Document(new Rectangle(width, height));
			// getInstance attaches a writer that streams into outputStream. It must be called
			// before doc.open(), or the document has nowhere to write.
			PdfWriter.getInstance(doc, outputStream);
			doc.open();
			doc.addTitle("DataLineageReport");

			PdfPTable table = new PdfPTable(6);
			PdfPCell cell = table.getDefaultCell();
			cell.setBorder(0);
			cell.setColspan(1);
			cell.setHorizontalAlignment(Element.ALIGN_BOTTOM);
			Font textFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, new BaseColor(0, 0, 255));
			Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, new BaseColor(0, 0, 255));
			img.setBorderColor(BaseColor.BLACK);
			img.setAlignment(Image.MIDDLE);
			img.setWidthPercentage(100);

			Paragraph p = new Paragraph("LINEAGE ANALYZER", headerFont);
			p.setSpacingAfter(20);
			p.setAlignment(Paragraph.ALIGN_CENTER);
			// The caller's colKeys string is shown unchanged as a small centred subtitle under the
			// heading.
			Paragraph p1 = new Paragraph(colKeys, textFont);
			p1.setSpacingAfter(30);
			p1.setAlignment(Paragraph.ALIGN_CENTER);
			
			doc.setMargins(10, 10, 10, 10);
			doc.add(p);
			doc.add(p1);
			doc.add(img);
			doc.newPage();
			
			
			float width1 = 14400.0f;
			float height1 = 1000.0f;

			// setPageSize takes effect only from the next page. The newPage call that follows
			// therefore starts the first 14400 by 1000 page, and the mapping table is laid out on
			// pages of that size.
			doc.setPageSize(new Rectangle(0,0,width1, height1));
			doc.setMargins(10, 10, 10, 10);


			doc.newPage();

			// The 96 columns line up one to one with the 96 labels split from mysearch and the 96
			// cells written for each entry. Adding or removing a field means changing all three,
			// plus the colWidth array and the group-header colspans.
			PdfPTable mappingTable = new PdfPTable(96);
			int[] colWidth = {300,300,300,300,300,300,300,300,300,300, 300,300,300,300,300,300,300,300,300,300, 300,300,300,300,300,300,300,300,300,300, 300,300,300,300,300,300,300,300,300,300, 300,300,300,300,200,300,300,300,300,300, 300,300,300,300,300,300,300,300,300,300, 300,300,300,300,300,300,300,300,300,300, 300,300,300,300,300,300,300,300,300,300, 300,300,300,300,300,300,300,300,300,300, 300,300,300,300,300,300};
			
			Font headerTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.WHITE);
			
			// setWidths throws DocumentException unless the array has exactly 96 entries. The
			// values are relative: every column gets the same share except the one given 200, and
			// setWidthPercentage(100) stretches the total across the page.
			mappingTable.setWidths(colWidth);
			mappingTable.setWidthPercentage(100);
			// Two header rows, the group row and the label row, are repeated at the top of every
			// page the table spills onto. This holds only while both rows together span exactly 96
			// columns each.
			mappingTable.setHeaderRows(2);
			// The default cell styles every cell added with addCell(Phrase). Data cells therefore
			// get a fixed height of 100 and centred text. Header cells built as explicit PdfPCell
			// objects carry their own settings instead.
			PdfPCell mappingCell = mappingTable.getDefaultCell();
			mappingCell.setFixedHeight(100);
			mappingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			mappingCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingCell.setBorderColor(headerbgColor);
			mappingCell.setNoWrap(false);
			
			// The group row's colspans must add up to 96 so it fills one row exactly: 1 (over "#")
			// + 6 + 8 + 8 + 4 + 9 + 9 + 51 = 96. For example, "Mapping Details" spans the six
			// labels Project Name through Mapping Sequence Id.
			PdfPCell emptyCell = new PdfPCell(new Phrase("",headerTextFont));
			emptyCell.setBackgroundColor(new BaseColor(39,170,225));
			emptyCell.setBorderColor(headerbgColor);
			mappingTable.addCell(emptyCell);
			PdfPCell mappingHeaderCell = new PdfPCell(new Phrase("Mapping Details",headerTextFont));
			mappingHeaderCell.setColspan(6);
			mappingHeaderCell.setFixedHeight(25);
			mappingHeaderCell.setBorderColor(headerbgColor);
			mappingHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			mappingHeaderCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(mappingHeaderCell); 
			PdfPCell srcheaderCell = new PdfPCell(new Phrase("Source Details",headerTextFont));
			srcheaderCell.setColspan(8);
			srcheaderCell.setBorderColor(headerbgColor);
			srcheaderCell.setFixedHeight(25);
			srcheaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			srcheaderCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(srcheaderCell);
			PdfPCell TarHeader = new PdfPCell(new Phrase("Target Details",headerTextFont));
			TarHeader.setColspan(8);
			TarHeader.setBorderColor(headerbgColor);
			TarHeader.setFixedHeight(25);
			TarHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
			TarHeader.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(TarHeader);
			TarHeader.setBorderColor(headerbgColor);
			TarHeader.setFixedHeight(25);
			TarHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
			TarHeader.setBackgroundColor(new BaseColor(39,170,225));
			PdfPCell transHeader = new PdfPCell(new Phrase("Tranformation Details",headerTextFont));
			transHeader.setColspan(4);
			transHeader.setBorderColor(headerbgColor);
			transHeader.setFixedHeight(25);
			transHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
			transHeader.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(transHeader);
			PdfPCell srcTechheaderCell = new PdfPCell(new Phrase("Source Technical Business Details",headerTextFont));
			srcTechheaderCell.setColspan(9);
			srcTechheaderCell.setBorderColor(headerbgColor);
			srcTechheaderCell.setFixedHeight(25);
			srcTechheaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			srcTechheaderCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(srcTechheaderCell);
			PdfPCell tgtTechheaderCell = new PdfPCell(new Phrase("Target Technical Business Details",headerTextFont));
			tgtTechheaderCell.setColspan(9);
			tgtTechheaderCell.setBorderColor(headerbgColor);
			tgtTechheaderCell.setFixedHeight(25);
			tgtTechheaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			tgtTechheaderCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(tgtTechheaderCell);
			PdfPCell userdefheaderCell = new PdfPCell();
			userdefheaderCell.setBorderColor(headerbgColor);
			// 51 columns cover the fifty Map Spec user-defined fields plus the single Map Overview
			// user-defined field at the end.
			userdefheaderCell.setColspan(51);
			Phrase userdefPhrase = new Phrase("User Defined Properties",headerTextFont);
			userdefheaderCell.setPhrase(userdefPhrase);
			userdefheaderCell.setBorderColor(headerbgColor);
			userdefheaderCell.setFixedHeight(25);
			userdefheaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			userdefheaderCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(userdefheaderCell);
			
			
			
			String myres = "#,Project Name,Map Name,Map Version,Job XRef,Source Extract SQL,Mapping Sequence Id, Source System Name,Source Environment Name,Source Table Name,Source Column Name,Source Logical Name,Source Expanded Logical Name,Source SDI Flag,Source SDI Classification,Target System Name,Target Environment Name,Target Table Name,Target Column Name,Target Logical Name,Target Expanded Logical Name,Target SDI Flag,Target SDI Classification,Business Rule,Extended Business Rule,Trans lookup Condition,Lookup On,Source Column Data Type,Source Column Precision,Source Column Length,Source Column Scale,Source Column Definition,Source Column Comments,Source Column Class,Source Column Alias,Source Business Key Flag,Target Column Data Type,Target Column Length,Target Column Precision,Target Column Scale,Target Column Definition,Target Column Comments,Target Column Class,Target Column Alias,Business Key Flag,Map Spec User Defined 1,Map Spec User Defined 2, Map Spec User Defined 3, Map Spec User Defined 4, Map Spec User Defined 5, Map Spec User Defined 6, Map Spec User Defined 7, Map Spec User Defined 8, Map Spec User Defined 9, Map Spec User Defined 10,Map Spec User Defined 11,Map Spec User Defined 12,Map Spec User Defined 13,Map Spec User Defined 14,Map Spec User Defined 15,Map Spec User Defined 16,Map Spec User Defined 17,Map Spec User Defined 18,Map Spec User Defined 19,Map Spec User Defined 20,Map Spec User Defined 21,Map Spec User Defined 22,Map Spec User Defined 23,Map Spec User Defined 24,Map Spec User Defined 25,Map Spec User Defined 26,Map Spec User Defined 27,Map Spec User Defined 28,Map Spec User Defined 29,Map Spec User Defined 30,Map Spec User Defined 31,Map Spec User Defined 32,Map Spec User Defined 33,Map Spec User Defined 34,Map Spec User Defined 35,Map Spec User Defined 36,Map Spec User Defined 37,Map Spec User Defined 38,Map Spec User Defined 39,Map Spec User Defined 40,Map Spec User Defined 41,Map Spec User Defined 42,Map Spec User Defined 43,Map Spec User Defined 44,Map Spec User Defined 45,Map Spec User Defined 46,Map Spec User Defined 47,Map Spec User Defined 48,Map Spec User Defined 49,Map Spec User Defined 50,Map Overview User Defined 1";
			String mysearch = "#,Project Name,Map Name,Map Version,Job XRef,Source Extract SQL,Mapping Sequence Id, Source System Name,Source Environment Name,Source Table Name,Source Column Name,Source Logical Name,Source Expanded Logical Name,Source SDI Flag,Source SDI Classification,Target System Name,Target Environment Name,Target Table Name,Target Column Name,Target Logical Name,Target Expanded Logical Name,Target SDI Flag,Target SDI Classification,Business Rule,Extended Business Rule,Trans lookup Condition,Lookup On,Source Column Data Type,Source Column Precision,Source Column Length,Source Column Scale,Source Column Definition,Source Column Comments,Source Column Class,Source Column Alias,Source Business Key Flag,Target Column Data Type,Target Column Length,Target Column Precision,Target Column Scale,Target Column Definition,Target Column Comments,Target Column Class,Target Column Alias,Business Key Flag,Map Spec User Defined 1,Map Spec User Defined 2, Map Spec User Defined 3, Map Spec User Defined 4, Map Spec User Defined 5, Map Spec User Defined 6, Map Spec User Defined 7, Map Spec User Defined 8, Map Spec User Defined 9, Map Spec User Defined 10,Map Spec User Defined 11,Map Spec User Defined 12,Map Spec User Defined 13,Map Spec User Defined 14,Map Spec User Defined 15,Map Spec User Defined 16,Map Spec User Defined 17,Map Spec User Defined 18,Map Spec User Defined 19,Map Spec User Defined 20,Map Spec User Defined 21,Map Spec User Defined 22,Map Spec User Defined 23,Map Spec User Defined 24,Map Spec User Defined 25,Map Spec User Defined 26,Map Spec User Defined 27,Map Spec User Defined 28,Map Spec User Defined 29,Map Spec User Defined 30,Map Spec User Defined 31,Map Spec User Defined 32,Map Spec User Defined 33,Map Spec User Defined 34,Map Spec User Defined 35,Map Spec User Defined 36,Map Spec User Defined 37,Map Spec User Defined 38,Map Spec User Defined 39,Map Spec User Defined 40,Map Spec User Defined 41,Map Spec User Defined 42,Map Spec User Defined 43,Map Spec User Defined 44,Map Spec User Defined 45,Map Spec User Defined 46,Map Spec User Defined 47,Map Spec User Defined 48,Map Spec User Defined 49,Map Spec User Defined 50,Map Overview User Defined 1";
			
			// Splitting on commas gives 96 labels. Spaces after a comma are kept, so labels such
			// as " Source System Name" render with a leading blank.
			String [] colKeyList =  mysearch.split(",");
			
			for (int col = 0; col < colKeyList.length; col++) {
				PdfPCell cell1 = new PdfPCell(new Phrase(colKeyList[col], headerTextFont));
				cell1.setBorderColor(headerbgColor);
				cell1.setFixedHeight(25);
				cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell1.setBackgroundColor(new BaseColor(39,170,225));
				
				
				mappingTable.addCell(cell1);	

			}
			
			Font defaultTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.BLACK);
			Font nonSDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, new BaseColor(127,255, 0));
			Font SDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.RED);
			// The shared default cell turns white only after all the header cells exist. Every
			// data cell added through addCell(Phrase) from here on gets a white background.
			mappingCell.setBackgroundColor(BaseColor.WHITE);

			
			// Each entry writes exactly 96 cells, in the same order as the labels. getString
			// throws for any missing key, and that exception jumps out of the whole method, which
			// then returns null. No partial table is added.
			for (int i = 0; i < lineageData.length(); i++) {
				JSONObject lineage = lineageData.getJSONObject(i);
				JSONObject transDetails = lineage.getJSONObject("transformation");
				JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("techProperties");
				JSONObject sourceBussDetails=lineage.getJSONObject("source").getJSONObject("businessProps");
				JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("techProperties");
				JSONObject targetBussDetails=lineage.getJSONObject("target").getJSONObject("businessProps");
				// map_seq_id is read from the entry itself rather than from the transformation
				// object, and it is shown in the seventh column.
				String mappingSeq=lineage.getString("map_seq_id");
				// The first column is a 1-based running number, so entry 0 shows as "1".
				mappingTable.addCell(new Phrase(""+(i+1), defaultTextFont));	
				mappingTable.addCell(new Phrase(transDetails.getString("Project Name"), defaultTextFont));			
				mappingTable.addCell(new Phrase(transDetails.getString("Map Name"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec Version"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("JOB_XREF"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Source Extract SQL"), defaultTextFont));
				mappingTable.addCell(new Phrase(mappingSeq, defaultTextFont));
				mappingTable.addCell(new Phrase(sourceDetails.getString("System Name"), defaultTextFont));
			    mappingTable.addCell(new Phrase(sourceDetails.getString("Environment Name"), defaultTextFont));
			    // Table names are stored with XML entities, so they are unescaped for display. For
			    // example, "A&amp;B" is shown as "A&B". The target table name is treated the same
			    // way a few lines below.
			    mappingTable.addCell(new Phrase(StringEscapeUtils.unescapeXml(sourceDetails.getString("Table Name")), defaultTextFont));		
				// The source column name is drawn in its own coloured font, and the target column
				// name further down uses a second one. This makes the two columns stand out from
				// the black text around them.
				mappingTable.addCell(new Phrase(sourceDetails.getString("Column Name"), nonSDIColumn));
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Logical Column Name"), defaultTextFont));
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Source ELN"), defaultTextFont));
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Source SDI Flag"), defaultTextFont));		
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Source SDI Class"), defaultTextFont));						
				mappingTable.addCell(new Phrase(targetDetails.getString("System Name"), defaultTextFont));
			    mappingTable.addCell(new Phrase(targetDetails.getString("Environment Name"), defaultTextFont));
			    mappingTable.addCell(new Phrase(StringEscapeUtils.unescapeXml(targetDetails.getString("Table Name")), defaultTextFont));		
				mappingTable.addCell(new Phrase(targetDetails.getString("Column Name"), SDIColumn));
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Logical Column Name"), defaultTextFont));
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Target ELN"), defaultTextFont));
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Target SDI Flag"), defaultTextFont));		
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Target SDI Class"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Business Rule"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Extended Business Rule"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Trans lookup Condition"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Lookup On"), defaultTextFont));
				
				//Source Details
				mappingTable.addCell(new Phrase(sourceDetails.getString("Column Data Type"), defaultTextFont));
				mappingTable.addCell(new Phrase(sourceDetails.getString("Column Precision"), defaultTextFont));
				mappingTable.addCell(new Phrase(sourceDetails.getString("Column Length"), defaultTextFont));
				mappingTable.addCell(new Phrase(sourceDetails.getString("Column Scale"), defaultTextFont));				
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Column Definition"), defaultTextFont));
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Column Comments"), defaultTextFont));
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Column Class"), defaultTextFont));			
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Column Alias"), defaultTextFont));				
				mappingTable.addCell(new Phrase(sourceBussDetails.getString("Business Key Flag"), defaultTextFont));	
				
				//Target Coloumn Details
				mappingTable.addCell(new Phrase(targetDetails.getString("Column Data Type"), defaultTextFont));
				mappingTable.addCell(new Phrase(targetDetails.getString("Column Length"), defaultTextFont));
				mappingTable.addCell(new Phrase(targetDetails.getString("Column Precision"), defaultTextFont));
				mappingTable.addCell(new Phrase(targetDetails.getString("Column Scale"), defaultTextFont));				
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Column Definition"), defaultTextFont));
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Column Comments"), defaultTextFont));
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Column Class"), defaultTextFont));			
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Column Alias"), defaultTextFont));				
				mappingTable.addCell(new Phrase(targetBussDetails.getString("Business Key Flag"), defaultTextFont));	
				
				// The JSON keys have no space before the number ("Map Spec User Defined1"), while
				// the header labels do ("Map Spec User Defined 1"). Lookups must use the key
				// spelling.
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined1"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined2"), defaultTextFont));			
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined3"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined4"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined5"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined6"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined7"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined8"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined9"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined10"), defaultTextFont));
				
                mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined11"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined12"), defaultTextFont));			
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined13"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined14"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined15"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined16"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined17"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined18"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined19"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined20"), defaultTextFont));
				
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined21"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined22"), defaultTextFont));			
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined23"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined24"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined25"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined26"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined27"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined28"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined29"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined30"), defaultTextFont));
				
				
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined31"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined32"), defaultTextFont));			
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined33"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined34"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined35"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined36"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined37"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined38"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined39"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined40"), defaultTextFont));
				
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined41"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined42"), defaultTextFont));			
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined43"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined44"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined45"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined46"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined47"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined48"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined49"), defaultTextFont));
				mappingTable.addCell(new Phrase(transDetails.getString("Map Spec User Defined50"), defaultTextFont));
				
				
				mappingTable.addCell(new Phrase(transDetails.getString("Map Overview User Defined1"), defaultTextFont));
			}
			
			// The whole table is built in memory and added in one call. Only then does iText lay
			// it out and break it across pages, repeating the two header rows on each.
			doc.add(mappingTable);
			
			doc.close();
			return outputStream;
		
		} catch (IOException | DocumentException e) {
			logger.log(Priority.ERROR, "Exception in method createPdf ", e);
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			logger.log(Priority.ERROR, "Exception in method createPdf ", e);
			e.printStackTrace();
			return null;
		}
	}

	
	/**
	 * Builds an RTF report with the older com.lowagie API. The first page holds a title, the
	 * colKeys subtitle, an icon legend and the lineage image. It is followed by a four-column
	 * table with one row for each "key::side" item in colKeyList. Each row shows that column's
	 * technical, business and transformation properties as nested two-column tables. Failing items
	 * are logged and skipped. Any other failure is logged, and the stream is returned in whatever
	 * state it reached.
	 */
	public final ByteArrayOutputStream createLineageRtf(String appPath,byte[] imgbyte, String colKeys,
			String colKeyList, JSONArray lineageData) {

		Color headerbgColor = new Color(230, 230, 232);
		Color cellbgColor = new Color(199, 217, 249);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// Every page of this document is 1000 by 1000 units, whatever the size of the image.
			com.lowagie.text.Document document = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(0, 0, 1000, 1000));
			RtfWriter2.getInstance(document, baos);

			document.open();
			document.addTitle("DataLineageReportRtf");

			Table table = new Table(6);
			com.lowagie.text.Cell defaultCell = table.getDefaultCell();
			com.lowagie.text.Font fontbold = new com.lowagie.text.Font(2);
			defaultCell.setBorder(0);
			defaultCell.setColspan(1);
			defaultCell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_BOTTOM);

			// The three legend icons are read from the images folder under appPath. If any file is
			// missing, the outer catch logs the error and the method returns the stream as it
			// stands, with no table written.
			com.lowagie.text.Image img1 = com.lowagie.text.Image.getInstance(appPath + "/images/source.png");
			com.lowagie.text.Image img2 = com.lowagie.text.Image.getInstance(appPath + "/images/target.png");
			com.lowagie.text.Image img3 = com.lowagie.text.Image.getInstance(appPath + "/images/sourcetarget.png");
			com.lowagie.text.Image img = com.lowagie.text.pdf.codec.PngImage.getImage(imgbyte);

			img1.scaleToFit(30, 35);
			img2.scaleToFit(30, 35);
			img3.scaleToFit(30, 35);

			com.lowagie.text.Cell cel1 = new com.lowagie.text.Cell(img1);
			com.lowagie.text.Cell cel2 = new com.lowagie.text.Cell(img2);
			com.lowagie.text.Cell cel3 = new com.lowagie.text.Cell(img3);

			// The legend table has six columns, so it takes the six-entry columnWidths field.
			table.setWidths(columnWidths);

			// The legend alternates a label with its icon cell, which fills the single six-column
			// row exactly.
			table.addCell(new com.lowagie.text.Paragraph("Source :", fontbold));
			table.addCell(cel1);
			table.addCell(new com.lowagie.text.Paragraph("Target :", fontbold));
			table.addCell(cel2);
			table.addCell(new com.lowagie.text.Paragraph("Source&Target:", fontbold));
			table.addCell(cel3);

			img.setAbsolutePosition(20, 250);
			// scaleAbsolute runs last and sets the image to 1000 by 500, so that size is what ends
			// up in the RTF.
			img.scaleToFit(2500, 1100);
			
			img.scaleAbsolute(1000,500);
			img.setWidthPercentage(100);
			
			com.lowagie.text.Paragraph headerParagraph = new com.lowagie.text.Paragraph("LINEAGE ANALYZER");
			headerParagraph.setSpacingBefore(20);
			headerParagraph.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);

			com.lowagie.text.Paragraph subheaderParagraph = new com.lowagie.text.Paragraph(colKeys, new com.lowagie.text.Font(com.lowagie.text.Font.BOLD));
			subheaderParagraph.setSpacingBefore(30);
			subheaderParagraph.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);
			document.add(headerParagraph);
			document.add(subheaderParagraph);
			document.add(table);
			document.add(img);

			document.newPage();

			// Four columns: the column name, then the nested technical, business and
			// transformation tables. setLastHeaderRow(0) marks the first row, with the four
			// titles, as the header row.
			Table newcellTable = new Table(4);
			int[] newcolWidth = { 150, 250, 250, 260 };
			newcellTable.setWidths(newcolWidth);
			newcellTable.setLastHeaderRow(0);
			// headerCell is the table's default cell, not one particular cell. Its background
			// changes for each item below, and each change colours the column-name cell added
			// afterwards.
			com.lowagie.text.Cell headerCell = newcellTable.getDefaultCell();	
			headerCell.setBackgroundColor(Color.blue);
			headerCell.setHorizontalAlignment(1);

			com.lowagie.text.Font headerfontbold = new com.lowagie.text.Font(1);

			newcellTable.addCell(new com.lowagie.text.Phrase("COLUMN NAME", headerfontbold));
			newcellTable.addCell(new com.lowagie.text.Phrase("TECHNICAL PROPERTIES", headerfontbold));
			newcellTable.addCell(new com.lowagie.text.Phrase("BUSINESS PROPERTIES", headerfontbold));
			newcellTable.addCell(new com.lowagie.text.Phrase("TRANSFORMATION PROPERTIES", headerfontbold));
			
			// colKeyList is a ";"-separated list of "uniqueKey::side" items, where side is
			// "source" or "target". For example, "k1::target;k2::source" gives two items. An item
			// without "::" has no second part, so indexing [1] throws, and the inner catch skips
			// that item.
			String[] colkey = colKeyList.split(";");
			JSONObject techProp = null;
			JSONObject businessProp = null;
			LinkedList<JSONObject> transformationProps = new LinkedList<>();
			String columnName = "";

			for (int a = 0; a < colkey.length; a++) {

				// Per-item state is reset, so a value found for the previous item cannot leak into
				// an item that matches nothing.
				transformationProps = new LinkedList<>();
				techProp = null;
				businessProp = null;
				columnName = "";
				String[] indColkey = colkey[a].split("::");

				try {
					// Scans entries in order, and the first entry whose key on the requested side
					// matches, ignoring case, supplies the properties. Later entries with the same
					// key are not read, apart from the transformations gathered by
					// findTransformations.
					for (int i = 0; i < lineageData.length(); i++) {
						JSONObject lineage = lineageData.getJSONObject(i);
						JSONObject sourceDetails = lineage.getJSONObject("source");
						JSONObject targetDetails = lineage.getJSONObject("target");
						String srcKey = sourceDetails.getString("key");
						String tgtKey = targetDetails.getString("key");

						if (indColkey[1].equalsIgnoreCase("target") && indColkey[0].equalsIgnoreCase(tgtKey)) {

							techProp = targetDetails.getJSONObject("techProperties");
							businessProp = targetDetails.getJSONObject("businessProps");
							// The transformation lookup always compares against target keys, so
							// the full array is searched again here, separate from the loop that
							// found this entry.
							transformationProps = findTransformations(indColkey[0], lineageData);
							columnName = targetDetails.getString("colName");
							break;
						} else if (indColkey[1].equalsIgnoreCase("source") && indColkey[0].equalsIgnoreCase(srcKey)) {
							techProp = sourceDetails.getJSONObject("techProperties");
							businessProp = sourceDetails.getJSONObject("businessProps");
							transformationProps = findTransformations(indColkey[0], lineageData);
							columnName = sourceDetails.getString("colName");
							break;
						} 

					}
					
					// Each item gets three fresh nested tables. Cells in the technical table are
					// limited to one line each, and spacing 12 separates them.
					Table techTable = new Table(2);
					techTable.setPadding(0);
					techTable.setSpacing(12);
					com.lowagie.text.Cell cell = techTable.getDefaultCell();
					cell.setMaxLines(1);		
					
					Table businessTable = new Table(2);
					com.lowagie.text.Cell bussCell = businessTable.getDefaultCell();

					Table transTable = new Table(2);
					com.lowagie.text.Cell transCell1 = transTable.getDefaultCell();

					// Row shading alternates by the item's position in colKeyList, not by rows
					// actually written. If an item is skipped, two written rows next to each other
					// can share a colour.
					if (a % 2 == 0) {
						headerCell.setBackgroundColor(headerbgColor);
						cell.setBackgroundColor(headerbgColor);
						bussCell.setBackgroundColor(headerbgColor);
						transCell1.setBackgroundColor(headerbgColor);

					} else {
						headerCell.setBackgroundColor(cellbgColor);
						cell.setBackgroundColor(cellbgColor);
						bussCell.setBackgroundColor(cellbgColor);
						transCell1.setBackgroundColor(cellbgColor);

					}

					// Each entry adds four cells, a name and three nested tables, once all three
					// are built, which fills exactly one row of the four-column table.

					Iterator<?> keys = techProp.keys();
					while (keys.hasNext()) {
						String key = keys.next().toString();
						techTable.addCell(key.toUpperCase());
						techTable.addCell(techProp.getString(key).toUpperCase());
					}

					Iterator<?> businesskeys = businessProp.keys();
					while (businesskeys.hasNext()) {
						String key = businesskeys.next().toString();
						businessTable.addCell(key.toUpperCase());
						businessTable.addCell(businessProp.getString(key).toUpperCase());
					}

					// Every matching transformation adds its key/value pairs one after another to
					// the same two-column table. With two transformations, the same key names
					// appear twice, once per transformation.
					for (int j = 0; j < transformationProps.size(); j++) {
						JSONObject indTransFname = transformationProps.get(j);
						Iterator<?> transKeys = indTransFname.keys();
						while (transKeys.hasNext()) {
							String key = transKeys.next().toString();
							transTable.addCell(key.toUpperCase());
							transTable.addCell(indTransFname.getString(key).toUpperCase());
										
						}						
					}
					newcellTable.addCell(columnName);
					newcellTable.insertTable(techTable);
					newcellTable.insertTable(businessTable);
					newcellTable.insertTable(transTable);
					
				} catch (JSONException e) {
					logger.log(Priority.ERROR, "Exception in method creatertf ", e);
				} catch (Exception e) {
					logger.log(Priority.ERROR, "Exception in method creatertf ", e);
				}
			}
			
			// The table is added only after every item has been processed. document.close() then
			// writes the RTF into baos.
			document.add(newcellTable);
			document.close();

		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception in method creatertf ", e);
		}
		return baos;
	}

	
	
	
	/**
	 * Builds an XLSX workbook with two sheets. "Lineage Image" holds the picture, and "Lineage
	 * Properties" holds the same 96 columns as the PDF mapping table, under two header rows. Each
	 * lineage entry becomes one data row starting at row 2. The colKeys argument is split but
	 * takes no further part in the output.
	 */
	public final Workbook createLineageExcel(byte[] imgbyte, String colKeys,JSONArray lineageData) {
		String[] colkey = colKeys.split(";");
		workbook = new XSSFWorkbook();
		CellStyle corner = workbook.createCellStyle();
		// The image bytes are registered as a JPEG picture. addPicture returns the index that
		// createPicture needs below.
		int pictureIdx = workbook.addPicture(imgbyte, Workbook.PICTURE_TYPE_JPEG);
		CreationHelper helper = workbook.getCreationHelper();
		Sheet sheet = workbook.createSheet("Lineage Image");

		Drawing drawing = sheet.createDrawingPatriarch();

		// The anchor spans columns 0 to 15 and rows 1 to 25 of the image sheet.
		ClientAnchor anchor = helper.createClientAnchor();

		anchor.setCol1(0);
		anchor.setRow1(1);
		anchor.setAnchorType(0);
		anchor.setCol2(15);
		anchor.setRow2(25);

		Picture pict = drawing.createPicture(anchor, pictureIdx);
		// resize() sets the picture back to its own pixel size, recomputing the anchor's
		// bottom-right corner. The col2/row2 values set above therefore do not limit the final
		// size.
		pict.resize();
		corner.setWrapText(true);
		// One style is shared by all header cells: wrapped, centred, bold white text on a solid
		// fill. XSSF styles are per workbook, so it is created once and reused rather than once
		// per cell.
		XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		headerCellStyle.setWrapText(true);
		headerCellStyle.setLocked(true);
		XSSFColor headerColor = new XSSFColor(new java.awt.Color(39,170,225));
		XSSFColor cellColor = new XSSFColor(new java.awt.Color(226,226,226));
		headerCellStyle.setFillForegroundColor(headerColor);
		headerCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		org.apache.poi.ss.usermodel.Font headerFont = workbook.createFont();
		headerFont.setBoldweight(org.apache.poi.ss.usermodel.Font.BOLDWEIGHT_BOLD);
		headerFont.setColor(IndexedColors.WHITE.getIndex());
		headerCellStyle.setFont(headerFont);
		
		// Two font-only styles: one marks the source column name (column 10) and the other the
		// target column name (column 18).
		org.apache.poi.ss.usermodel.Font sdiColumnfont=workbook.createFont();
		sdiColumnfont.setColor(IndexedColors.GREEN.getIndex());
		CellStyle sdiColumSytle=workbook.createCellStyle(); 
		sdiColumSytle.setFont(sdiColumnfont);
		
		org.apache.poi.ss.usermodel.Font nonSdiColumnfont=workbook.createFont();
		nonSdiColumnfont.setColor(IndexedColors.RED.getIndex());
		CellStyle nonSdiColumnStyle=workbook.createCellStyle();
		nonSdiColumnStyle.setFont(nonSdiColumnfont);
		
		Sheet mappingDetailssheet = workbook.createSheet("Lineage Properties");
		// Every column on this sheet defaults to a width of 30 characters, because no per-column
		// widths are set.
		mappingDetailssheet.setDefaultColumnWidth(30);
		Row headerRow = mappingDetailssheet.createRow(0);
		Cell corner1 = headerRow.createCell(0);
		corner1.setCellValue("");
		corner1.setCellStyle(headerCellStyle);
		Cell mappingHeaderCell = headerRow.createCell(1);
		mappingHeaderCell.setCellValue("Mapping Details");
		// The merged regions in row 0 match the PDF group colspans: 1-6, 7-14, 15-22, 23-26,
		// 27-35, 36-44 and 45-95. The text sits in the first cell of each range, so "Source
		// Details" is written to cell 7, which starts the 7-14 merge.
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 6));
		mappingHeaderCell.setCellType(Cell.CELL_TYPE_STRING);
		mappingHeaderCell.setCellStyle(headerCellStyle);
	
		Cell srcheaderCell = headerRow.createCell(7);
		srcheaderCell.setCellValue("Source Details");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 7, 14));
		srcheaderCell.setCellType(Cell.CELL_TYPE_STRING);
		srcheaderCell.setCellStyle(headerCellStyle);
		
		Cell TarHeader = headerRow.createCell(15);
		TarHeader.setCellValue("Target Details");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 15, 22));
		TarHeader.setCellType(Cell.CELL_TYPE_STRING);
		TarHeader.setCellStyle(headerCellStyle);
		
		Cell transHeader = headerRow.createCell(23);
		transHeader.setCellType(Cell.CELL_TYPE_STRING);
		transHeader.setCellStyle(headerCellStyle);
		transHeader.setCellValue("Tranformation Details");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 23, 26));
		transHeader.setCellType(Cell.CELL_TYPE_STRING);
		transHeader.setCellStyle(headerCellStyle);
		
		Cell srcTechheaderCell = headerRow.createCell(27);
		srcTechheaderCell.setCellValue("Source Technical Business Details");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 27, 35));
		srcTechheaderCell.setCellType(Cell.CELL_TYPE_STRING);
		srcTechheaderCell.setCellStyle(headerCellStyle);
		
		Cell tgtTechheaderCell = headerRow.createCell(36);
		tgtTechheaderCell.setCellValue("Target Technical Business Details");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 36, 44));
		tgtTechheaderCell.setCellType(Cell.CELL_TYPE_STRING);
		tgtTechheaderCell.setCellStyle(headerCellStyle);
		
		Cell useDefinePropheaderCell = headerRow.createCell(45);
		useDefinePropheaderCell.setCellValue("User Defined Properties");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 45, 95));
		useDefinePropheaderCell.setCellType(Cell.CELL_TYPE_STRING);
		useDefinePropheaderCell.setCellStyle(headerCellStyle);
		
		String myRes = "#,Project Name,Map Name,Map Version,Job XRef,Source Extract SQL,Mapping Sqeuence Id, Source System Name,Source Environment Name,Source Table Name,Source Column Name,Source Logical Name,Source Expanded Logical Name,Source SDI Flag,Source SDI Classification,Target System Name,Target Environment Name,Target Table Name,Target Column Name,Target Logical Name,Target Expanded Logical Name,Target SDI Flag,Target SDI Classification,Business Rule,Extended Business Rule,Trans lookup Condition,Lookup On,Source Column Data Type,Source Column Precision,Source Column Length,Source Column Scale,Source Column Definition,Source Column Comments,Source Column Class,Source Column Alias,Source Business Key Flag,Target Column Data Type,Target Column Precision,Target Column Length,Target Column Scale,Target Column Definition,Target Column Comments,Target Column Class,Target Column Alias,Business Key Flag,Map Spec User Defined 1,Map Spec User Defined 2, Map Spec User Defined 3, Map Spec User Defined 4, Map Spec User Defined 5, Map Spec User Defined 6, Map Spec User Defined 7, Map Spec User Defined 8, Map Spec User Defined 9, Map Spec User Defined 10,Map Spec User Defined 11,Map Spec User Defined 12,Map Spec User Defined 13,Map Spec User Defined 14,Map Spec User Defined 15,Map Spec User Defined 16,Map Spec User Defined 17,Map Spec User Defined 18,Map Spec User Defined 19,Map Spec User Defined 20,Map Spec User Defined 21,Map Spec User Defined 22,Map Spec User Defined 23,Map Spec User Defined 24,Map Spec User Defined 25,Map Spec User Defined 26,Map Spec User Defined 27,Map Spec User Defined 28,Map Spec User Defined 29,Map Spec User Defined 30,Map Spec User Defined 31,Map Spec User Defined 32,Map Spec User Defined 33,Map Spec User Defined 34,Map Spec User Defined 35,Map Spec User Defined 36,Map Spec User Defined 37,Map Spec User Defined 38,Map Spec User Defined 39,Map Spec User Defined 40,Map Spec User Defined 41,Map Spec User Defined 42,Map Spec User Defined 43,Map Spec User Defined 44,Map Spec User Defined 45,Map Spec User Defined 46,Map Spec User Defined 47,Map Spec User Defined 48,Map Spec User Defined 49,Map Spec User Defined 50,Map Overview User Defined 1";
		
		// The 96 labels fill row 1, at columns 0 to 95. Their order must match the cell indexes
		// written for each entry below.
		String [] propdetails =  myRes.split(",");
		Row propheaderRow = mappingDetailssheet.createRow(1);
		for (int col = 0; col < propdetails.length; col++) {
			Cell cell = propheaderRow.createCell(col);
			cell.setCellValue(propdetails[col]);
			cell.setCellStyle(headerCellStyle);	

		}
		// Each entry has its own try. A missing key stops only that entry, and later entries still
		// get their rows.
		for (int i = 0; i < lineageData.length(); i++) {
			
			try {
				// Entry i goes to row i + 2, below the two header rows. The row and the "#" cell
				// are created before any JSON is read, so a failing entry can leave a row that is
				// numbered or partly filled.
				Row propEqnReport = mappingDetailssheet.createRow(i + 2);
				Cell index = propEqnReport.createCell(0);
				JSONObject lineage = lineageData.getJSONObject(i);
				JSONObject transDetails = lineage.getJSONObject("transformation");
				JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("techProperties");
				JSONObject sourceBussDetails=lineage.getJSONObject("source").getJSONObject("businessProps");
				JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("techProperties");
				JSONObject targetBussDetails=lineage.getJSONObject("target").getJSONObject("businessProps");
				String mapSeqId= lineage.getString("map_seq_id");
				
				index.setCellValue("" + (i + 1));
				Cell projName = propEqnReport.createCell(1);
				projName.setCellValue(transDetails.getString("Project Name"));

				Cell mapName = propEqnReport.createCell(2);
				mapName.setCellValue(transDetails.getString("Map Name"));

				Cell mapVersion = propEqnReport.createCell(3);
				mapVersion.setCellValue(transDetails.getString("Map Spec Version"));
				
				Cell jobXref = propEqnReport.createCell(4);
				jobXref.setCellValue(transDetails.getString("JOB_XREF"));
				
				Cell sourceExtSql = propEqnReport.createCell(5);
				sourceExtSql.setCellValue(transDetails.getString("Source Extract SQL"));
				
				Cell mapSeqIdCell = propEqnReport.createCell(6);
				mapSeqIdCell.setCellValue(mapSeqId);

				Cell sourceSystemName = propEqnReport.createCell(7);
				sourceSystemName.setCellValue(sourceDetails.getString("System Name"));

				Cell sourceEnvName = propEqnReport.createCell(8);
				sourceEnvName.setCellValue(sourceDetails.getString("Environment Name"));
				Cell sourceTabName = propEqnReport.createCell(9);
				// Table names are unescaped here as in the PDF, so "&amp;" is shown as "&". The
				// target table name in column 17 is treated the same way.
				sourceTabName.setCellValue(StringEscapeUtils.unescapeXml(sourceDetails.getString("Table Name")));

				Cell srcColNmae = propEqnReport.createCell(10);
				srcColNmae.setCellStyle(sdiColumSytle);
				srcColNmae.setCellValue(sourceDetails.getString("Column Name"));
				
				Cell srcELN = propEqnReport.createCell(11);
				srcELN.setCellValue(sourceBussDetails.getString("Logical Column Name"));
				
				Cell srcEXPL= propEqnReport.createCell(12);
				srcEXPL.setCellValue(sourceBussDetails.getString("Source ELN"));
				
				Cell srcSDIFlag= propEqnReport.createCell(13);
				srcSDIFlag.setCellValue(sourceBussDetails.getString("Source SDI Flag"));
				
				Cell sourceSDIClassiFlag= propEqnReport.createCell(14);
				sourceSDIClassiFlag.setCellValue(sourceBussDetails.getString("Source SDI Class"));

				Cell targetSystemName = propEqnReport.createCell(15);
				targetSystemName.setCellValue(targetDetails.getString("System Name"));
				Cell targetEnvName = propEqnReport.createCell(16);
				targetEnvName.setCellValue(targetDetails.getString("Environment Name"));
				Cell targetTabName = propEqnReport.createCell(17);
				targetTabName.setCellValue(StringEscapeUtils.unescapeXml(targetDetails.getString("Table Name")));

				Cell targColNmae = propEqnReport.createCell(18);
				targColNmae.setCellStyle(nonSdiColumnStyle);
				targColNmae.setCellValue(targetDetails.getString("Column Name"));
				
				Cell tgtELN = propEqnReport.createCell(19);
				tgtELN.setCellValue(targetBussDetails.getString("Logical Column Name"));
				
				Cell targetEXPL= propEqnReport.createCell(20);
				targetEXPL.setCellValue(targetBussDetails.getString("Target ELN"));
				
				Cell targetSDIFlag= propEqnReport.createCell(21);
				targetSDIFlag.setCellValue(targetBussDetails.getString("Target SDI Flag"));
				
				Cell tgtSDIClassiFlag= propEqnReport.createCell(22);
				tgtSDIClassiFlag.setCellValue(targetBussDetails.getString("Target SDI Class"));
				
				Cell busiRule= propEqnReport.createCell(23);
				busiRule.setCellValue(transDetails.getString("Business Rule"));
				
				Cell extBusiRule= propEqnReport.createCell(24);
				extBusiRule.setCellValue(transDetails.getString("Extended Business Rule"));
				
				Cell lookUpcondition= propEqnReport.createCell(25);
				lookUpcondition.setCellValue(transDetails.getString("Trans lookup Condition"));
				
				Cell lookUpOn= propEqnReport.createCell(26);
				lookUpOn.setCellValue(transDetails.getString("Lookup On"));
				
				Cell sourceColType= propEqnReport.createCell(27);
				sourceColType.setCellValue(sourceDetails.getString("Column Data Type"));
				
				Cell sourceColPresn= propEqnReport.createCell(28);
				sourceColPresn.setCellValue(sourceDetails.getString("Column Precision"));
				
				Cell sourceColLen= propEqnReport.createCell(29);
				sourceColLen.setCellValue(sourceDetails.getString("Column Length"));
				
				Cell sourceColScale= propEqnReport.createCell(30);
				sourceColScale.setCellValue(sourceDetails.getString("Column Scale"));
				
				Cell sourceColDefinition= propEqnReport.createCell(31);
				sourceColDefinition.setCellValue(sourceBussDetails.getString("Column Definition"));
				
				Cell sourceColComment= propEqnReport.createCell(32);
				sourceColComment.setCellValue(sourceBussDetails.getString("Column Comments"));
				
				Cell sourceColClass= propEqnReport.createCell(33);
				sourceColClass.setCellValue(sourceBussDetails.getString("Column Class"));
				
				Cell sourceColAlia= propEqnReport.createCell(34);
				sourceColAlia.setCellValue(sourceBussDetails.getString("Column Alias"));
				
				Cell sourceColBusKeyFlg= propEqnReport.createCell(35);
				sourceColBusKeyFlg.setCellValue(sourceBussDetails.getString("Business Key Flag"));
				
				Cell targetColType= propEqnReport.createCell(36);
				targetColType.setCellValue(targetDetails.getString("Column Data Type"));
				
				Cell targetColPresn= propEqnReport.createCell(37);
				targetColPresn.setCellValue(targetDetails.getString("Column Precision"));
				
				Cell targetColLen= propEqnReport.createCell(38);
				targetColLen.setCellValue(targetDetails.getString("Column Length"));
				
				Cell targetColScale= propEqnReport.createCell(39);
				targetColScale.setCellValue(targetDetails.getString("Column Scale"));
				
				Cell targetColDefinition= propEqnReport.createCell(40);
				targetColDefinition.setCellValue(targetBussDetails.getString("Column Definition"));
				
				Cell targetColComment= propEqnReport.createCell(41);
				targetColComment.setCellValue(targetBussDetails.getString("Column Comments"));
				
				Cell targetColClass= propEqnReport.createCell(42);
				targetColClass.setCellValue(targetBussDetails.getString("Column Class"));
				
				Cell targetColAlia= propEqnReport.createCell(43);
				targetColAlia.setCellValue(targetBussDetails.getString("Column Alias"));
				
				Cell targetColBusKeyFlg= propEqnReport.createCell(44);
				targetColBusKeyFlg.setCellValue(targetBussDetails.getString("Business Key Flag"));			
				
				Cell userdef1= propEqnReport.createCell(45);
				userdef1.setCellValue(transDetails.getString("Map Spec User Defined1"));
				
				Cell userdef2= propEqnReport.createCell(46);
				userdef2.setCellValue(transDetails.getString("Map Spec User Defined2"));
				
				Cell userdef3= propEqnReport.createCell(47);
				userdef3.setCellValue(transDetails.getString("Map Spec User Defined3"));
				
				Cell userdef4= propEqnReport.createCell(48);
				userdef4.setCellValue(transDetails.getString("Map Spec User Defined4"));
				
				Cell userdef5= propEqnReport.createCell(49);
				userdef5.setCellValue(transDetails.getString("Map Spec User Defined5"));
				
				Cell userdef6= propEqnReport.createCell(50);
				userdef6.setCellValue(transDetails.getString("Map Spec User Defined6"));
				
				Cell userdef7= propEqnReport.createCell(51);
				userdef7.setCellValue(transDetails.getString("Map Spec User Defined7"));
				
				Cell userdef8= propEqnReport.createCell(52);
				userdef8.setCellValue(transDetails.getString("Map Spec User Defined8"));
				
				Cell userdef9= propEqnReport.createCell(53);
				userdef9.setCellValue(transDetails.getString("Map Spec User Defined9"));
				
				Cell userdef10= propEqnReport.createCell(54);
				userdef10.setCellValue(transDetails.getString("Map Spec User Defined10"));
				
				Cell userdef11= propEqnReport.createCell(55);
				userdef11.setCellValue(transDetails.getString("Map Spec User Defined11"));
				
				Cell userdef12= propEqnReport.createCell(56);
				userdef12.setCellValue(transDetails.getString("Map Spec User Defined12"));
				
				Cell userdef13= propEqnReport.createCell(57);
				userdef13.setCellValue(transDetails.getString("Map Spec User Defined13"));
				
				Cell userdef14= propEqnReport.createCell(58);
				userdef14.setCellValue(transDetails.getString("Map Spec User Defined14"));
				
				Cell userdef15= propEqnReport.createCell(59);
				userdef15.setCellValue(transDetails.getString("Map Spec User Defined15"));

				Cell userdef16= propEqnReport.createCell(60);
				userdef16.setCellValue(transDetails.getString("Map Spec User Defined16"));
				
				Cell userdef17= propEqnReport.createCell(61);
				userdef17.setCellValue(transDetails.getString("Map Spec User Defined17"));
				
				Cell userdef18= propEqnReport.createCell(62);
				userdef18.setCellValue(transDetails.getString("Map Spec User Defined18"));
				
				Cell userdef19= propEqnReport.createCell(63);
				userdef19.setCellValue(transDetails.getString("Map Spec User Defined19"));
				
				Cell userdef20= propEqnReport.createCell(64);
				userdef20.setCellValue(transDetails.getString("Map Spec User Defined20"));
				
				Cell userdef21= propEqnReport.createCell(65);
				userdef21.setCellValue(transDetails.getString("Map Spec User Defined21"));
				
				Cell userdef22= propEqnReport.createCell(66);
				userdef22.setCellValue(transDetails.getString("Map Spec User Defined22"));
				
				Cell userdef23= propEqnReport.createCell(67);
				userdef23.setCellValue(transDetails.getString("Map Spec User Defined23"));
				
				Cell userdef24= propEqnReport.createCell(68);
				userdef24.setCellValue(transDetails.getString("Map Spec User Defined24"));
				
				Cell userdef25= propEqnReport.createCell(69);
				userdef25.setCellValue(transDetails.getString("Map Spec User Defined25"));

				Cell userdef26= propEqnReport.createCell(70);
				userdef26.setCellValue(transDetails.getString("Map Spec User Defined26"));
				
				Cell userdef27= propEqnReport.createCell(71);
				userdef27.setCellValue(transDetails.getString("Map Spec User Defined27"));
				
				Cell userdef28= propEqnReport.createCell(72);
				userdef28.setCellValue(transDetails.getString("Map Spec User Defined28"));
				
				Cell userdef29= propEqnReport.createCell(73);
				userdef29.setCellValue(transDetails.getString("Map Spec User Defined29"));
				
				Cell userdef30= propEqnReport.createCell(74);
				userdef30.setCellValue(transDetails.getString("Map Spec User Defined30"));
				
				Cell userdef31= propEqnReport.createCell(75);
				userdef31.setCellValue(transDetails.getString("Map Spec User Defined31"));
				
				Cell userdef32= propEqnReport.createCell(76);
				userdef32.setCellValue(transDetails.getString("Map Spec User Defined32"));
				
				Cell userdef33= propEqnReport.createCell(77);
				userdef33.setCellValue(transDetails.getString("Map Spec User Defined33"));
				
				Cell userdef34= propEqnReport.createCell(78);
				userdef34.setCellValue(transDetails.getString("Map Spec User Defined34"));
				
				Cell userdef35= propEqnReport.createCell(79);
				userdef35.setCellValue(transDetails.getString("Map Spec User Defined35"));

				Cell userdef36= propEqnReport.createCell(80);
				userdef36.setCellValue(transDetails.getString("Map Spec User Defined36"));
				
				Cell userdef37= propEqnReport.createCell(81);
				userdef37.setCellValue(transDetails.getString("Map Spec User Defined37"));
				
				Cell userdef38= propEqnReport.createCell(82);
				userdef38.setCellValue(transDetails.getString("Map Spec User Defined38"));
				
				Cell userdef39= propEqnReport.createCell(83);
				userdef39.setCellValue(transDetails.getString("Map Spec User Defined39"));
				
				Cell userdef40= propEqnReport.createCell(84);
				userdef40.setCellValue(transDetails.getString("Map Spec User Defined40"));
				
				Cell userdef41= propEqnReport.createCell(85);
				userdef41.setCellValue(transDetails.getString("Map Spec User Defined41"));
				
				Cell userdef42= propEqnReport.createCell(86);
				userdef42.setCellValue(transDetails.getString("Map Spec User Defined42"));
				
				Cell userdef43= propEqnReport.createCell(87);
				userdef43.setCellValue(transDetails.getString("Map Spec User Defined43"));
				
				Cell userdef44= propEqnReport.createCell(88);
				userdef44.setCellValue(transDetails.getString("Map Spec User Defined44"));
				
				Cell userdef45= propEqnReport.createCell(89);
				userdef45.setCellValue(transDetails.getString("Map Spec User Defined45"));

				Cell userdef46= propEqnReport.createCell(90);
				userdef46.setCellValue(transDetails.getString("Map Spec User Defined46"));
				
				Cell userdef47= propEqnReport.createCell(91);
				userdef47.setCellValue(transDetails.getString("Map Spec User Defined47"));
				
				Cell userdef48= propEqnReport.createCell(92);
				userdef48.setCellValue(transDetails.getString("Map Spec User Defined48"));
				
				Cell userdef49= propEqnReport.createCell(93);
				userdef49.setCellValue(transDetails.getString("Map Spec User Defined49"));
				
				Cell userdef50= propEqnReport.createCell(94);
				userdef50.setCellValue(transDetails.getString("Map Spec User Defined50"));
				
				Cell mapuserdef1= propEqnReport.createCell(95);
				mapuserdef1.setCellValue(transDetails.getString("Map Overview User Defined1"));

			} catch (Exception e) {
				logger.log(Priority.ERROR, "Exception in method lineageExcel ", e);
			}
		}

		return workbook;
	}

	/**
	 * Builds a table-level PDF. The first page is sized to the image, as in createPdf. It is
	 * followed by 2400 by 1000 pages holding a seven-column table of source and target system,
	 * environment and table names, with one row per lineage entry. Any failure returns null.
	 */
	public static ByteArrayOutputStream createTableLinPdf(byte[] imgbyte, String colKeys,JSONArray lineageData) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			BaseColor headerbgColor = new BaseColor(230, 230, 232);
			BaseColor cellbgColor = new BaseColor(199, 217, 249);
			Image img = PngImage.getImage(imgbyte);
			float width = img.getWidth() + 250;
			float height = img.getHeight() + 200;
			if (width > 14400) {
				width = 14400;
			}
			if (height> 14400) {
				height = 14400;
			}
			if (width == 14400 || height == 14400) {
				img.scaleToFit(width == 14400 ? width - 200 : width, height == 14400 ? height - 200 : height);
			}
			Document doc = new Document(new Rectangle(width, height));
			PdfWriter.getInstance(doc, outputStream);
			doc.open();
			
			doc.addTitle("DataLineageReport");

			PdfPTable table = new PdfPTable(6);
			PdfPCell cell = table.getDefaultCell();
			cell.setBorder(0);
			cell.setColspan(1);
			cell.setHorizontalAlignment(Element.ALIGN_BOTTOM);
			Font textFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, new BaseColor(0, 0, 255));
			Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, new BaseColor(0, 0, 255));
			img.setBorderColor(BaseColor.BLACK);
			img.setAlignment(Image.MIDDLE);
			img.setWidthPercentage(100);

			Paragraph p = new Paragraph("LINEAGE ANALYZER", headerFont);
			p.setSpacingAfter(20);
			p.setAlignment(Paragraph.ALIGN_CENTER);
			Paragraph p1 = new Paragraph(colKeys, textFont);
			p1.setSpacingAfter(30);
			p1.setAlignment(Paragraph.ALIGN_CENTER);
			
			doc.setMargins(10, 10, 10, 10);
			doc.add(p);
			doc.add(p1);
			// The six-column table has no cells of its own.
			doc.add(table);
			doc.add(img);

			float lineageDtlsWidth = 2400.0f;
			float lineageDtlsHeight = 1000.0f;
			// The new page size applies only from the next page, so it is set before newPage to
			// make the detail pages 2400 by 1000.
			doc.setPageSize(new Rectangle(0, 0, lineageDtlsWidth, lineageDtlsHeight));
			doc.newPage();

			// Seven columns: the row number, then system, environment and table for the source and
			// for the target. The group row is 1 + 3 + 3 = 7, so it fills exactly one header row.
			PdfPTable mappingTable = new PdfPTable(7);
			int[] colWidth = { 200,200,200,200,200,200,200};
			Font headerTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.WHITE);
			Font cellTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK);
			
			mappingTable.setWidths(colWidth);
			mappingTable.setWidthPercentage(100);
			mappingTable.setHeaderRows(2);
			BaseColor borderColor = new BaseColor(226, 226, 226);
			PdfPCell mappingCell = mappingTable.getDefaultCell();
			mappingCell.setFixedHeight(25);
			mappingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			mappingCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingCell.setBorderColor(borderColor);
			PdfPCell emptyCell = new PdfPCell(new Phrase("",headerTextFont));
			emptyCell.setBackgroundColor(new BaseColor(39,170,225));
			emptyCell.setBorderColor(borderColor);
			mappingTable.addCell(emptyCell);
			PdfPCell srcheaderCell = new PdfPCell(new Phrase("Source Details",headerTextFont));
			srcheaderCell.setColspan(3);
			srcheaderCell.setBorderColor(borderColor);
			srcheaderCell.setFixedHeight(25);
			srcheaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			srcheaderCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(srcheaderCell);
			PdfPCell TarHeader = new PdfPCell(new Phrase("Target Details",headerTextFont));
			TarHeader.setColspan(3);
			TarHeader.setBorderColor(borderColor);
			TarHeader.setFixedHeight(25);
			TarHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
			TarHeader.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(TarHeader);
			
			String myres = "#,System Name,Environment Name,Table Name,System Name,Environment Name,Table Name";
			String[] colKeyList = myres.split(",");
			
			// These label cells go through the default cell, so they take its fixed height of 25
			// and its coloured background. That background is switched to white only after the
			// labels, for the data rows.
			for (int col = 0; col < colKeyList.length; col++) {
				mappingTable.addCell(new Phrase(colKeyList[col],headerTextFont));
			}
			Font nonSDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.BLACK);
			Font SDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, new BaseColor(127,255, 0));
			Font targSDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.RED);
			mappingCell.setBackgroundColor(BaseColor.WHITE);

			// Each entry writes exactly seven cells. One missing key throws, and the whole method
			// returns null.
			for (int i = 0; i < lineageData.length(); i++) {
				JSONObject lineage = lineageData.getJSONObject(i);
				JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("techProperties");
				JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("techProperties");
				mappingTable.addCell(new Phrase(""+(i+1), nonSDIColumn));	
				mappingTable.addCell(new Phrase(sourceDetails.getString("System Name"), nonSDIColumn));
			    mappingTable.addCell(new Phrase(sourceDetails.getString("Environment Name"), nonSDIColumn));
			    // Only the table-name cells are coloured: the source table in one colour and the
			    // target table in another.
			    mappingTable.addCell(new Phrase(sourceDetails.getString("Table Name"), SDIColumn));
			    mappingTable.addCell(new Phrase(targetDetails.getString("System Name"), nonSDIColumn));
			    mappingTable.addCell(new Phrase(targetDetails.getString("Environment Name"), nonSDIColumn));
			    mappingTable.addCell(new Phrase(targetDetails.getString("Table Name"), targSDIColumn));
			}
			doc.add(mappingTable);
			
			doc.close();
			return outputStream;
		
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception in method createPdf ", e);
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Builds an object-level PDF from lineageObj's "lineageData" array once business details have
	 * been filled in. The layout follows createTableLinPdf. The details table has 17 columns,
	 * including column names, when reducedSet is false, and 15 columns without them when it is
	 * true. The method returns null on any failure after enrichment starts.
	 */
	public final ByteArrayOutputStream createLineageObjectPdf(byte[] imgbyte, String colKeys,JSONObject lineageObj,boolean reducedSet) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Enrichment runs before the try and rewrites lineageObj in place, including for the
		// caller. It catches its own errors. If it fails, the businessProps keys read below may be
		// missing, and the first getString on them sends this method to its catch, returning null.
		addLogicalAndSensitiveDetails(lineageObj,reducedSet);
		try {
			BaseColor headerbgColor = new BaseColor(230, 230, 232);
			BaseColor cellbgColor = new BaseColor(199, 217, 249);
			Image img = PngImage.getImage(imgbyte);
			float width = img.getWidth() + 250;
			float height = img.getHeight() + 200;
			if (width > 14400) {
				width = 14400;
			}
			if (height> 14400) {
				height = 14400;
			}
			if (width == 14400 || height == 14400) {
				img.scaleToFit(width == 14400 ? width - 200 : width, height == 14400 ? height - 200 : height);
			}
			Document doc = new Document(new Rectangle(width, height));
			PdfWriter.getInstance(doc, outputStream);
			doc.open();
			
			doc.addTitle("DataLineageReport");

			PdfPTable table = new PdfPTable(6);
			PdfPCell cell = table.getDefaultCell();
			cell.setBorder(0);
			cell.setColspan(1);
			cell.setHorizontalAlignment(Element.ALIGN_BOTTOM);
			Font textFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, new BaseColor(0, 0, 255));
			Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, new BaseColor(0, 0, 255));
			img.setBorderColor(BaseColor.BLACK);
			img.setAlignment(Image.MIDDLE);
			img.setWidthPercentage(100);

			Paragraph p = new Paragraph("LINEAGE ANALYZER", headerFont);
			p.setSpacingAfter(20);
			p.setAlignment(Paragraph.ALIGN_CENTER);
			Paragraph p1 = new Paragraph(colKeys, textFont);
			p1.setSpacingAfter(30);
			p1.setAlignment(Paragraph.ALIGN_CENTER);
			
			doc.setMargins(10, 10, 10, 10);
			doc.add(p);
			doc.add(p1);
			doc.add(table);
			doc.add(img);

			PdfPTable detailsTable;
			float lineageDtlsWidth = 3090.0f;
			float lineageDtlsHeight = 1000.0f;
			int colWidth[];
			// reducedSet decides the column count, page width and labels together. 15 columns fill
			// 2400 units, and 17 columns fill 3090 units. In both cases the page size is set
			// before newPage so that it takes effect.
			if(reducedSet) {
				lineageDtlsWidth = 2400.0f;
				lineageDtlsHeight = 1000.0f;
				doc.setPageSize(new Rectangle(0, 0, lineageDtlsWidth, lineageDtlsHeight));
				doc.newPage();			
				colWidth = new int[]{ 200,200,200,200,200,200,200,200,200,200,200,200,200,200,200};
				detailsTable =  new PdfPTable(15);
			}else{
				doc.setPageSize(new Rectangle(0, 0, lineageDtlsWidth, lineageDtlsHeight));
				doc.newPage();			
				colWidth = new int[]{ 200,200,200,200,200,200,200,200,200,200,200,200,200,200,200,200,200};
				detailsTable =  new PdfPTable(17);
			}
			
			Font headerTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.WHITE);
			Font cellTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK);
			
			detailsTable.setWidths(colWidth);
			detailsTable.setWidthPercentage(100);
			detailsTable.setHeaderRows(2);
			BaseColor borderColor = new BaseColor(226, 226, 226);
			PdfPCell mappingCell = detailsTable.getDefaultCell();
			mappingCell.setFixedHeight(25);
			mappingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			mappingCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingCell.setBorderColor(borderColor);
			PdfPCell emptyCell = new PdfPCell(new Phrase("",headerTextFont));
			emptyCell.setBackgroundColor(new BaseColor(39,170,225));
			emptyCell.setBorderColor(borderColor);
			detailsTable.addCell(emptyCell);
			
			PdfPCell srcheaderCell = new PdfPCell(new Phrase("Source Details",headerTextFont));
			// Colspans follow the column count: 1 + 7 + 7 = 15 for the reduced table, and 1 + 8 +
			// 8 = 17 for the full one.
			if(reducedSet)
				srcheaderCell.setColspan(7);
			else
				srcheaderCell.setColspan(8);
			
			srcheaderCell.setBorderColor(borderColor);
			srcheaderCell.setFixedHeight(25);
			srcheaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			srcheaderCell.setBackgroundColor(new BaseColor(39,170,225));
			detailsTable.addCell(srcheaderCell);
			
			PdfPCell TarHeader = new PdfPCell(new Phrase("Target Details",headerTextFont));
			if(reducedSet)
				TarHeader.setColspan(7);
			else
				TarHeader.setColspan(8);
			
			TarHeader.setBorderColor(borderColor);
			TarHeader.setFixedHeight(25);
			TarHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
			TarHeader.setBackgroundColor(new BaseColor(39,170,225));
			detailsTable.addCell(TarHeader);
			
			// The label list has 15 or 17 entries to match. The full list's " Source SDI Flag"
			// keeps its leading space when shown.
			String myres = "";
			if(reducedSet)
				myres = "#,System Name,Environment Name,Table Name,Source Logical Name,Source Expanded Logical Name,Source SDI Flag,Source SDI Classification,System Name,Environment Name,Table Name,Target Logical Name,Target Expanded Logical Name,Target SDI Flag,Target SDI Classification";
			else
				myres = "#,System Name,Environment Name,Table Name,Column Name,Source Logical Name,Source Expanded Logical Name, Source SDI Flag,Source SDI Classification,System Name,Environment Name,Table Name,Column Name,Target Logical Name,Target Expanded Logical Name,Target SDI Flag,Target SDI Classification";
			
			String[] propdetails = myres.split(",");
			
			for (int col = 0; col < propdetails.length; col++) {
				detailsTable.addCell(new Phrase(propdetails[col], headerTextFont));
			}	
			Font textFont1 = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.BLACK);
			Font nonSDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, new BaseColor(127,255, 0));
			Font SDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.RED);
			mappingCell.setBackgroundColor(BaseColor.WHITE);
			// The rows read the businessProps fields logicalName, expandedLogicalName, sdiFlag and
			// sdiClassName, which the enrichment step wrote.
			JSONArray lineageData = lineageObj.getJSONArray("lineageData");
			for (int i = 0; i < lineageData.length(); i++) {
				JSONObject lineage = lineageData.getJSONObject(i);
				JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("techProperties");
				JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("techProperties");
				JSONObject sourceBussDetails = lineage.getJSONObject("source").getJSONObject("businessProps");
				JSONObject targetBussDetails = lineage.getJSONObject("target").getJSONObject("businessProps");

				//Source Details		
				detailsTable.addCell(new Phrase(""+(i+1), textFont1));	
				detailsTable.addCell(new Phrase(sourceDetails.getString("System Name"), textFont1));
			    detailsTable.addCell(new Phrase(sourceDetails.getString("Environment Name"), textFont1));
			    // In the reduced layout the highlighted cell is the table name, because there is
			    // no column name. In the full layout the column name is highlighted instead.
			    // Either way the source half adds 7 or 8 cells.
			    if(reducedSet) {
			    	detailsTable.addCell(new Phrase(sourceDetails.getString("Table Name"), nonSDIColumn));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("logicalName"), textFont1));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("expandedLogicalName"), textFont1));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("sdiFlag"), textFont1));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("sdiClassName"), textFont1));
			    }else{
			    	detailsTable.addCell(new Phrase(sourceDetails.getString("Table Name"), textFont1));
			    	detailsTable.addCell(new Phrase(sourceDetails.getString("Column Name"), nonSDIColumn));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("logicalName"), textFont1));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("expandedLogicalName"), textFont1));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("sdiFlag"), textFont1));
					detailsTable.addCell(new Phrase(sourceBussDetails.getString("sdiClassName"), textFont1));
			    }
			    
			    // The target half repeats the source pattern, highlighting the target table name
			    // or column name with the second colour. Each row then totals 15 or 17 cells, so
			    // the grid stays aligned.
			    if(reducedSet) {
			    	detailsTable.addCell(new Phrase(targetDetails.getString("System Name"), textFont1));
				    detailsTable.addCell(new Phrase(targetDetails.getString("Environment Name"), textFont1));
				    detailsTable.addCell(new Phrase(targetDetails.getString("Table Name"), SDIColumn));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("logicalName"), textFont1));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("expandedLogicalName"), textFont1));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("sdiFlag"), textFont1));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("sdiClassName"), textFont1));
			    }else {
			    	detailsTable.addCell(new Phrase(targetDetails.getString("System Name"), textFont1));
				    detailsTable.addCell(new Phrase(targetDetails.getString("Environment Name"), textFont1));
				    detailsTable.addCell(new Phrase(targetDetails.getString("Table Name"), textFont1));
				    detailsTable.addCell(new Phrase(targetDetails.getString("Column Name"), SDIColumn));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("logicalName"), textFont1));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("expandedLogicalName"), textFont1));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("sdiFlag"), textFont1));
					detailsTable.addCell(new Phrase(targetBussDetails.getString("sdiClassName"), textFont1));
				}			
			}
			
			doc.add(detailsTable);
			doc.close();
			return outputStream;
		
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception in method createPdf ", e);
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Builds the Excel form of the object-level report. It uses the same enrichment, the same
	 * reducedSet choice of 15 or 17 columns and the same labels as createLineageObjectPdf. The
	 * data rows are written from row 2 on "Lineage Properties". It always returns the workbook,
	 * with failing rows logged.
	 */
	public final Workbook createLineageObjectExcel(byte[] imgbyte, String colKeys,JSONObject lineageObj, boolean reducedSet) {
		// Enrichment mutates lineageObj before any sheet is built, exactly as in the PDF builder.
		addLogicalAndSensitiveDetails(lineageObj,reducedSet);
		colKeys.split(";");
		workbook = new XSSFWorkbook();
		CellStyle corner = workbook.createCellStyle();
		int pictureIdx = workbook.addPicture(imgbyte, Workbook.PICTURE_TYPE_JPEG);
		CreationHelper helper = workbook.getCreationHelper();
		Sheet sheet = workbook.createSheet("Lineage Image");
		Drawing drawing = sheet.createDrawingPatriarch();
		ClientAnchor anchor = helper.createClientAnchor();
		anchor.setCol1(0);
		// The picture starts at row 2 of the image sheet.
		anchor.setRow1(2);
		anchor.setAnchorType(0);
		anchor.setCol2(15);
		anchor.setRow2(25);

		Picture pict = drawing.createPicture(anchor, pictureIdx);
		// If resize() throws, the error is ignored and the picture keeps the anchor set above,
		// columns 0 to 15 and rows 2 to 25.
		try{pict.resize();}catch(Exception e) {}
		corner.setWrapText(true);
		XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		headerCellStyle.setWrapText(true);
		headerCellStyle.setLocked(true);
		XSSFColor headerColor = new XSSFColor(new java.awt.Color(39,170,225));
		XSSFColor cellColor = new XSSFColor(new java.awt.Color(226,226,226));
		headerCellStyle.setFillForegroundColor(headerColor);
		headerCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		org.apache.poi.ss.usermodel.Font headerFont = workbook.createFont();
		headerFont.setBoldweight(org.apache.poi.ss.usermodel.Font.BOLDWEIGHT_BOLD);
		headerFont.setColor(IndexedColors.WHITE.getIndex());
		headerCellStyle.setFont(headerFont);
		
		org.apache.poi.ss.usermodel.Font sdiColumnfont=workbook.createFont();
		sdiColumnfont.setColor(IndexedColors.GREEN.getIndex());
		CellStyle sdiColumSytle=workbook.createCellStyle(); 
		sdiColumSytle.setFont(sdiColumnfont);
		
		org.apache.poi.ss.usermodel.Font nonSdiColumnfont=workbook.createFont();
		nonSdiColumnfont.setColor(IndexedColors.RED.getIndex());
		CellStyle nonSdiColumnStyle=workbook.createCellStyle();
		nonSdiColumnStyle.setFont(nonSdiColumnfont);
		
		Sheet lineageDetailsSheet = workbook.createSheet("Lineage Properties");
		lineageDetailsSheet.setDefaultColumnWidth(30);
		Row headerRow = lineageDetailsSheet.createRow(0);
		Cell corner1 = headerRow.createCell(0);
		corner1.setCellValue("");
		corner1.setCellStyle(headerCellStyle);
		Cell sourceDetailsHeaderCell = headerRow.createCell(1);
		sourceDetailsHeaderCell.setCellValue("Source Details");
		
		// The merges match the PDF colspans. The source group covers 1-7 in the reduced layout or
		// 1-8 in the full one. The target group starts just after, at 8 or 9.
		if(reducedSet)
			lineageDetailsSheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 7));
		else
			lineageDetailsSheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 8));
		
		sourceDetailsHeaderCell.setCellType(Cell.CELL_TYPE_STRING);
		sourceDetailsHeaderCell.setCellStyle(headerCellStyle);
	
		Cell TarHeader;
		if(reducedSet)
			TarHeader = headerRow.createCell(8);	
		else
			TarHeader = headerRow.createCell(9);
		
		TarHeader.setCellValue("Target Details");
		if(reducedSet)
			lineageDetailsSheet.addMergedRegion(new CellRangeAddress(0, 0, 8, 14));
		else
			lineageDetailsSheet.addMergedRegion(new CellRangeAddress(0, 0, 9, 16));
		TarHeader.setCellType(Cell.CELL_TYPE_STRING);
		TarHeader.setCellStyle(headerCellStyle);
		
		String myRes = "";
		if(reducedSet)
			myRes = "#,System Name,Environment Name,Table Name,Source Logical Name,Source Expanded Logical Name,Source SDI Flag,Source SDI Classification,System Name,Environment Name,Table Name,Target Logical Name,Target Expanded Logical Name,Target SDI Flag,Target SDI Classification";
		else
			myRes = "#,System Name,Environment Name,Table Name,Column Name,Source Logical Name,Source Expanded Logical Name,Source SDI Flag,Source SDI Classification,System Name,Environment Name,Table Name,Column Name,Target Logical Name,Target Expanded Logical Name,Target SDI Flag,Target SDI Classification";
		
		String[] propdetails = myRes.split(",");
		Row propheaderRow = lineageDetailsSheet.createRow(1);
		for (int col = 0; col < propdetails.length; col++) {
			Cell cell = propheaderRow.createCell(col);
			cell.setCellValue(propdetails[col]);
			cell.setCellStyle(headerCellStyle);	
		}
		// Each entry has its own try. A failing entry is logged and skipped, and later rows are
		// still written.
		try {
			// The outer try catches a missing "lineageData" array, which would otherwise stop the
			// method before any data row is written.
			JSONArray lineageData = lineageObj.getJSONArray("lineageData");
			for (int i = 0; i < lineageData.length(); i++) {
				try {
				// Entry i goes to row i + 2. As in createLineageExcel, the row exists before the
				// JSON is read, so a failing entry may leave a partly filled row.
				Row propEqnReport = lineageDetailsSheet.createRow(i + 2);
				Cell index = propEqnReport.createCell(0);
				JSONObject lineage = lineageData.getJSONObject(i);
				JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("techProperties");
				JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("techProperties");
				JSONObject sourceBussDetails = lineage.getJSONObject("source").getJSONObject("businessProps");
				JSONObject targetBussDetails = lineage.getJSONObject("target").getJSONObject("businessProps");
				
				index.setCellValue("" + (i + 1));
				
				Cell sourceSystemName = propEqnReport.createCell(1);
				sourceSystemName.setCellValue(sourceDetails.getString("System Name"));
		
				Cell sourceEnvName = propEqnReport.createCell(2);
				sourceEnvName.setCellValue(sourceDetails.getString("Environment Name"));
				
				Cell sourceTabName = propEqnReport.createCell(3);
				// The reduced layout highlights the source table name and puts the four business
				// fields in columns 4-7. The full layout highlights the column name in column 4
				// and shifts the business fields to 5-8.
				if(reducedSet) {
					sourceTabName.setCellStyle(sdiColumSytle);
					sourceTabName.setCellValue(sourceDetails.getString("Table Name"));
					Cell srcELN = propEqnReport.createCell(4);
					srcELN.setCellValue(sourceBussDetails.getString("logicalName"));
					Cell srcEXPL= propEqnReport.createCell(5);
					srcEXPL.setCellValue(sourceBussDetails.getString("expandedLogicalName"));			
					Cell srcSDIFlag= propEqnReport.createCell(6);
					srcSDIFlag.setCellValue(sourceBussDetails.getString("sdiFlag"));			
					Cell sourceSDIClassiFlag= propEqnReport.createCell(7);
					sourceSDIClassiFlag.setCellValue(sourceBussDetails.getString("sdiClassName"));
				}else {			
					sourceTabName.setCellValue(sourceDetails.getString("Table Name"));
					Cell srcColNmae = propEqnReport.createCell(4);
					srcColNmae.setCellStyle(sdiColumSytle);
					srcColNmae.setCellValue(sourceDetails.getString("Column Name"));
					Cell srcELN = propEqnReport.createCell(5);
					srcELN.setCellValue(sourceBussDetails.getString("logicalName"));
					Cell srcEXPL= propEqnReport.createCell(6);
					srcEXPL.setCellValue(sourceBussDetails.getString("expandedLogicalName"));
					Cell srcSDIFlag= propEqnReport.createCell(7);
					srcSDIFlag.setCellValue(sourceBussDetails.getString("sdiFlag"));
					Cell sourceSDIClassiFlag= propEqnReport.createCell(8);
					sourceSDIClassiFlag.setCellValue(sourceBussDetails.getString("sdiClassName"));
				}
				
				// The target half begins at column 8 in the reduced layout and at column 9 in the
				// full one, following on from the source half. The highlighted cell is the table
				// name or the column name, matching the source.
				if(reducedSet) {
					Cell targetSystemName = propEqnReport.createCell(8);			
					targetSystemName.setCellValue(targetDetails.getString("System Name"));
					Cell targetEnvName = propEqnReport.createCell(9);
					targetEnvName.setCellValue(targetDetails.getString("Environment Name"));
					Cell targetTabName = propEqnReport.createCell(10);
					targetTabName.setCellStyle(nonSdiColumnStyle);
					targetTabName.setCellValue(targetDetails.getString("Table Name"));				
					Cell tgtELN = propEqnReport.createCell(11);
					tgtELN.setCellValue(targetBussDetails.getString("logicalName"));			
					Cell targetEXPL= propEqnReport.createCell(12);
					targetEXPL.setCellValue(targetBussDetails.getString("expandedLogicalName"));								
					Cell targetSDIFlag= propEqnReport.createCell(13);
					targetSDIFlag.setCellValue(targetBussDetails.getString("sdiFlag"));				
					Cell tgtSDIClassiFlag= propEqnReport.createCell(14);
					tgtSDIClassiFlag.setCellValue(targetBussDetails.getString("sdiClassName"));
				}else {
					Cell targetSystemName = propEqnReport.createCell(9);			
					targetSystemName.setCellValue(targetDetails.getString("System Name"));
					
					Cell targetEnvName = propEqnReport.createCell(10);
					targetEnvName.setCellValue(targetDetails.getString("Environment Name"));
					
					Cell targetTabName = propEqnReport.createCell(11);
					targetTabName.setCellValue(targetDetails.getString("Table Name"));
					
					Cell targColNmae = propEqnReport.createCell(12);
					targColNmae.setCellStyle(nonSdiColumnStyle);
					targColNmae.setCellValue(targetDetails.getString("Column Name"));
					
					Cell tgtELN = propEqnReport.createCell(13);
					tgtELN.setCellValue(targetBussDetails.getString("logicalName"));
					
					Cell targetEXPL= propEqnReport.createCell(14);
					targetEXPL.setCellValue(targetBussDetails.getString("expandedLogicalName"));
					
					Cell targetSDIFlag= propEqnReport.createCell(15);
					targetSDIFlag.setCellValue(targetBussDetails.getString("sdiFlag"));
					
					Cell tgtSDIClassiFlag= propEqnReport.createCell(16);
					tgtSDIClassiFlag.setCellValue(targetBussDetails.getString("sdiClassName"));
					
				}
	
				} catch (Exception e) {
					logger.log(Priority.ERROR, "Exception in method createLineageObjectExcel ", e);
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception in method createLineageObjectExcel ", e);
		}
		return workbook;
	}
	
	
	/**
	 * Builds a table-level RTF. The first page matches createLineageRtf's title, legend and image.
	 * It is followed by a two-column table with one row per "key::side" item in colKeyList: the
	 * entry's tableName, then its technical properties as a nested table. Items with no matching
	 * entry are logged and skipped.
	 */
	public final ByteArrayOutputStream createTableRtf(String appPath,byte[] imgbyte, String colKeys,
			String colKeyList, JSONArray lineageData) {

		Color headerbgColor = new Color(230, 230, 232);
		Color cellbgColor = new Color(199, 217, 249);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			com.lowagie.text.Document document = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(0, 0, 1000, 1000));
			RtfWriter2.getInstance(document, baos);

			document.open();
			document.addTitle("DataLineageReportRtf");

			Table table = new Table(6);
			com.lowagie.text.Cell defaultCell = table.getDefaultCell();
			com.lowagie.text.Font fontbold = new com.lowagie.text.Font(2);
			defaultCell.setBorder(0);
			defaultCell.setColspan(1);
			defaultCell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_BOTTOM);

			com.lowagie.text.Image img1 = com.lowagie.text.Image.getInstance(appPath + "/images/source.png");
			com.lowagie.text.Image img2 = com.lowagie.text.Image.getInstance(appPath + "/images/target.png");
			com.lowagie.text.Image img3 = com.lowagie.text.Image.getInstance(appPath + "/images/sourcetarget.png");
			com.lowagie.text.Image img = com.lowagie.text.pdf.codec.PngImage.getImage(imgbyte);

			img1.scaleToFit(30, 35);
			img2.scaleToFit(30, 35);
			img3.scaleToFit(30, 35);

			com.lowagie.text.Cell cel1 = new com.lowagie.text.Cell(img1);
			com.lowagie.text.Cell cel2 = new com.lowagie.text.Cell(img2);
			com.lowagie.text.Cell cel3 = new com.lowagie.text.Cell(img3);

			table.setWidths(columnWidths);

			table.addCell(new com.lowagie.text.Paragraph("Source :", fontbold));
			table.addCell(cel1);
			table.addCell(new com.lowagie.text.Paragraph("Target :", fontbold));
			table.addCell(cel2);
			table.addCell(new com.lowagie.text.Paragraph("Source&Target:", fontbold));
			table.addCell(cel3);

			img.setAbsolutePosition(20, 250);
			img.scaleToFit(2500, 1100);
			
			img.scaleAbsolute(1000,500);
			img.setWidthPercentage(100);
			
			com.lowagie.text.Paragraph headerParagraph = new com.lowagie.text.Paragraph("LINEAGE ANALYZER");
			headerParagraph.setSpacingBefore(20);
			headerParagraph.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);

			com.lowagie.text.Paragraph subheaderParagraph = new com.lowagie.text.Paragraph(colKeys, new com.lowagie.text.Font(com.lowagie.text.Font.BOLD));
			subheaderParagraph.setSpacingBefore(30);
			subheaderParagraph.setAlignment(com.lowagie.text.Element.ALIGN_CENTER);
			document.add(headerParagraph);
			document.add(subheaderParagraph);
			document.add(table);
			document.add(img);

			document.newPage();

			// Two columns, table name and technical properties, with the first row marked as the
			// header by setLastHeaderRow(0).
			Table newcellTable = new Table(2);
			int[] newcolWidth = { 150, 250};
			newcellTable.setWidths(newcolWidth);
			newcellTable.setLastHeaderRow(0);
			com.lowagie.text.Cell headerCell = newcellTable.getDefaultCell();	
			headerCell.setBackgroundColor(Color.blue);
			headerCell.setHorizontalAlignment(1);

			com.lowagie.text.Font headerfontbold = new com.lowagie.text.Font(1);

			newcellTable.addCell(new com.lowagie.text.Phrase("Table NAME", headerfontbold));
			newcellTable.addCell(new com.lowagie.text.Phrase("TECHNICAL PROPERTIES", headerfontbold));
			
			// Same item format as in createLineageRtf: ";"-separated "key::side" pairs. An item
			// lacking "::" throws on [1] and is skipped by the inner catch.
			String[] colkey = colKeyList.split(";");
			JSONObject techProp = null;
			String tableName = "";

			for (int a = 0; a < colkey.length; a++) {

				new LinkedList<>();
				techProp = null;
				tableName = "";
				String[] indColkey = colkey[a].split("::");

				try {
					for (int i = 0; i < lineageData.length(); i++) {
						JSONObject lineage = lineageData.getJSONObject(i);
						JSONObject sourceDetails = lineage.getJSONObject("source");
						JSONObject targetDetails = lineage.getJSONObject("target");
						String srcKey = sourceDetails.getString("key");
						String tgtKey = targetDetails.getString("key");

						// The first entry matching the key on the requested side, ignoring case,
						// wins. Its "tableName" and "techProperties" fill the row.
						if (indColkey[1].equalsIgnoreCase("target") && indColkey[0].equalsIgnoreCase(tgtKey)) {

							techProp = targetDetails.getJSONObject("techProperties");
							tableName = targetDetails.getString("tableName");
							break;
						} else if (indColkey[1].equalsIgnoreCase("source") && indColkey[0].equalsIgnoreCase(srcKey)) {
							techProp = sourceDetails.getJSONObject("techProperties");
							tableName = sourceDetails.getString("tableName");
							break;
						} 

					}
					
					Table techTable = new Table(2);
					techTable.setPadding(0);
					techTable.setSpacing(12);
					com.lowagie.text.Cell cell = techTable.getDefaultCell();
					cell.setMaxLines(1);					

					// Shading alternates by item position, and the default cell's background also
					// colours the table-name cell added after this point.
					if (a % 2 == 0) {
						headerCell.setBackgroundColor(headerbgColor);
						cell.setBackgroundColor(headerbgColor);
					} else {
						headerCell.setBackgroundColor(cellbgColor);
						cell.setBackgroundColor(cellbgColor);
					}

					// An unmatched item would leave techProp null. Throwing here sends it to the
					// inner catch before any cell is added, so the two-column grid is not thrown
					// out of line.
					if (techProp == null) {
						throw new JSONException("No lineage entry matches " + colkey[a]);
					}
					newcellTable.addCell(tableName);

					// Property rows follow whatever order the JSON object's key iterator yields.
					// Both key and value are upper-cased.
					Iterator<?> keys = techProp.keys();
					while (keys.hasNext()) {
						String key = keys.next().toString();
						techTable.addCell(key.toUpperCase());
						// Any key other than "COLUMN LIST", ignoring case, gets a plain value
						// cell. The column list is split on commas into a one-column table
						// instead, so "id,name" becomes two stacked cells, "ID" and "NAME".
						if(!key.equalsIgnoreCase("COLUMN LIST"))
						{
							techTable.addCell(techProp.getString(key).toUpperCase());
						}
						else{
							// the column list is shown as a nested one-column table
							String[] columns = techProp.getString(key).toUpperCase().split(",");
							Table columnsTable = new Table(1);
							for(String column : columns)
							{
								columnsTable.addCell(new com.lowagie.text.Phrase(column, headerfontbold));
							}
							// The nested column table takes the value cell's place beside the
							// "COLUMN LIST" key cell, keeping each key/value pair on one row.
							techTable.insertTable(columnsTable);
						}
						
					}
					// The technical table fills the second cell of the row that the table-name
					// cell started.
					newcellTable.insertTable(techTable);
					
				} catch (JSONException e) {
					logger.log(Priority.ERROR, "Exception in method creatertf ", e);
				} catch (Exception e) {
					logger.log(Priority.ERROR, "Exception in method creatertf ", e);
				}
			}
			
			document.add(newcellTable);
			document.close();

		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception in method creatertf ", e);
		}
		return baos;
	}

	
	
	
	/**
	 * The first sheet holds a colour legend and the image. The second holds #, then system,
	 * environment and table name for the source and then for the target. Failing rows are logged
	 * and skipped.
	 */
	public final Workbook createTableExcel(byte[] imgbyte, String colKeys,JSONArray lineageData) {
		String[] colkey = colKeys.split(";");
		workbook = new XSSFWorkbook();
		CellStyle corner = workbook.createCellStyle();
		int pictureIdx = workbook.addPicture(imgbyte, Workbook.PICTURE_TYPE_JPEG);
		CreationHelper helper = workbook.getCreationHelper();
		Sheet sheet = workbook.createSheet("Lineage Image");

		Drawing drawing = sheet.createDrawingPatriarch();

		ClientAnchor anchor = helper.createClientAnchor();

		anchor.setCol1(0);
		// The picture is anchored from row 2, which leaves row 0 free for the colour legend
		// written below.
		anchor.setRow1(2);
		anchor.setAnchorType(0);
		anchor.setCol2(15);
		anchor.setRow2(25);

		Picture pict = drawing.createPicture(anchor, pictureIdx);
		// As in createLineageObjectExcel, a resize failure is ignored and the anchored size is
		// kept.
		try{pict.resize();} catch(Exception e){}
		corner.setWrapText(true);
		XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		headerCellStyle.setWrapText(true);
		headerCellStyle.setLocked(true);
		XSSFColor headerColor = new XSSFColor(new java.awt.Color(39,170,225));
		XSSFColor cellColor = new XSSFColor(new java.awt.Color(226,226,226));
		headerCellStyle.setFillForegroundColor(headerColor);
		headerCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		org.apache.poi.ss.usermodel.Font headerFont = workbook.createFont();
		headerFont.setBoldweight(org.apache.poi.ss.usermodel.Font.BOLDWEIGHT_BOLD);
		headerFont.setColor(IndexedColors.WHITE.getIndex());
		headerCellStyle.setFont(headerFont);
		
		org.apache.poi.ss.usermodel.Font sdiColumnfont=workbook.createFont();
		sdiColumnfont.setColor(IndexedColors.GREEN.getIndex());
		CellStyle sdiColumSytle=workbook.createCellStyle(); 
		sdiColumSytle.setFont(sdiColumnfont);
		
		org.apache.poi.ss.usermodel.Font nonSdiColumnfont=workbook.createFont();
		nonSdiColumnfont.setColor(IndexedColors.RED.getIndex());
		CellStyle nonSdiColumnStyle=workbook.createCellStyle();
		nonSdiColumnStyle.setFont(nonSdiColumnfont);
		
		// Row 0 of the image sheet is a legend. Filled swatch cells at columns 0, 3 and 6 each
		// have a text label to their right at 1, 4 and 7, with an empty column between pairs.
		Row imagelegendRow=sheet.createRow(0);		
		
		XSSFCellStyle sourceColor= (XSSFCellStyle) workbook.createCellStyle();		
		sourceColor.setFillForegroundColor(new XSSFColor(new java.awt.Color(39, 170, 225)));		
		sourceColor.setAlignment(CellStyle.ALIGN_CENTER);
		sourceColor.setFillPattern(CellStyle.SOLID_FOREGROUND);
		sourceColor.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);		 		
		
		Cell sourceCell=imagelegendRow.createCell(0);
		sourceCell.setCellValue("");
		sourceCell.setCellStyle(sourceColor);
		
		Cell sourceNode=imagelegendRow.createCell(1);
		sourceNode.setCellValue("Source");
		
		XSSFCellStyle targetNodeColor= (XSSFCellStyle) workbook.createCellStyle();		
		targetNodeColor.setFillForegroundColor(new XSSFColor(new java.awt.Color(207,252,110 )));		
		targetNodeColor.setAlignment(CellStyle.ALIGN_CENTER);
		targetNodeColor.setFillPattern(CellStyle.SOLID_FOREGROUND);
		targetNodeColor.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);		 		
		
		Cell targetCell=imagelegendRow.createCell(3);
		targetCell.setCellValue("");
		targetCell.setCellStyle(targetNodeColor);
		
		Cell targetNode=imagelegendRow.createCell(4);
		targetNode.setCellValue("Target");
		
		XSSFCellStyle middleNodeColor= (XSSFCellStyle) workbook.createCellStyle();		
		middleNodeColor.setFillForegroundColor(new XSSFColor(new java.awt.Color(255,243,59)));		
		middleNodeColor.setAlignment(CellStyle.ALIGN_CENTER);
		middleNodeColor.setFillPattern(CellStyle.SOLID_FOREGROUND);
		middleNodeColor.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);		 		

		
		Cell middleCell=imagelegendRow.createCell(6);
		middleCell.setCellValue("");
		middleCell.setCellStyle(middleNodeColor);
		
		Cell middleNode=imagelegendRow.createCell(7);
		middleNode.setCellValue("Source & Target");
		
		Sheet mappingDetailssheet = workbook.createSheet("Lineage Properties");
		mappingDetailssheet.setDefaultColumnWidth(30);
		Row headerRow = mappingDetailssheet.createRow(0);
		Cell corner1 = headerRow.createCell(0);
		corner1.setCellValue("");
		corner1.setCellStyle(headerCellStyle);
		Cell srcheaderCell = headerRow.createCell(1);
		srcheaderCell.setCellValue("Source Details");
		// Merges 1-3 and 4-6 place "Source Details" and "Target Details" over the three system,
		// environment and table columns on each side.
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 3));
		srcheaderCell.setCellType(Cell.CELL_TYPE_STRING);
		srcheaderCell.setCellStyle(headerCellStyle);
	
		Cell TarHeader = headerRow.createCell(4);
		TarHeader.setCellValue("Target Details");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 4, 6));
		TarHeader.setCellType(Cell.CELL_TYPE_STRING);
		TarHeader.setCellStyle(headerCellStyle);
		Cell middleColcell=headerRow.createCell(7);
		
		
		
		String myRes = "#,System Name,Environment Name,Table Name,System Name,Environment Name,Table Name";
		String [] propdetails =  myRes.split(",");
		Row propheaderRow = mappingDetailssheet.createRow(1);
		for (int col = 0; col < propdetails.length; col++) {
			Cell cell = propheaderRow.createCell(col);
			cell.setCellValue(propdetails[col]);
			cell.setCellStyle(headerCellStyle);	
		}
			
			// Entry i goes to row i + 2. Each entry has its own try, so a missing key stops only
			// that row.
			for (int i = 0; i < lineageData.length(); i++) {
				
				try {
					Row propEqnReport = mappingDetailssheet.createRow(i + 2);
					Cell index = propEqnReport.createCell(0);
					JSONObject lineage = lineageData.getJSONObject(i);
					JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("techProperties");				
					JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("techProperties");			
					
					index.setCellValue("" + (i + 1));
					
					Cell sourceSystemName = propEqnReport.createCell(1);
					sourceSystemName.setCellValue(sourceDetails.getString("System Name"));
			
					Cell sourceEnvName = propEqnReport.createCell(2);
					sourceEnvName.setCellValue(sourceDetails.getString("Environment Name"));
					
					Cell sourceTabName = propEqnReport.createCell(3);		
					// The source table name (column 3) and the target table name (column 6) each
					// get one of the two font colours.
					sourceTabName.setCellStyle(sdiColumSytle);
					sourceTabName.setCellValue(sourceDetails.getString("Table Name"));				
				
					Cell targetSystemName = propEqnReport.createCell(4);			
					targetSystemName.setCellValue(targetDetails.getString("System Name"));
					
					Cell targetEnvName = propEqnReport.createCell(5);
					targetEnvName.setCellValue(targetDetails.getString("Environment Name"));
					
					Cell targetTabName = propEqnReport.createCell(6);
					targetTabName.setCellStyle(nonSdiColumnStyle);
					targetTabName.setCellValue(targetDetails.getString("Table Name"));
					
					
		
				} catch (Exception e) {
					logger.log(Priority.ERROR, "Exception in method createTableExcel ", e);
		}
	}

			
		return workbook;

	}
	
	/**
	 * Builds an environment-level PDF. The first page is the same image page as the other PDF
	 * builders, and the following pages hold a 13-column table. It lists each distinct source and
	 * target key pair once, with environment details and SDI values for each side. Any failure
	 * returns null.
	 */
	public static ByteArrayOutputStream createEnvironmentLinPdf(byte[] imgbyte, String colKeys,JSONArray lineageData) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			// rowCount numbers only the rows written. Skipped duplicates do not use up a number,
			// so the "#" column stays 1, 2, 3 with no gaps.
			int rowCount=0;
			BaseColor headerbgColor = new BaseColor(230, 230, 232);
			BaseColor cellbgColor = new BaseColor(199, 217, 249);
			Image img = PngImage.getImage(imgbyte);
			float width = img.getWidth() + 250;
			float height = img.getHeight() + 200;
			if (width > 14400) {
				width = 14400;
			}
			if (height> 14400) {
				height = 14400;
			}
			if (width == 14400 || height == 14400) {
				img.scaleToFit(width == 14400 ? width - 200 : width, height == 14400 ? height - 200 : height);
			}
			Document doc = new Document(new Rectangle(width, height));
			PdfWriter.getInstance(doc, outputStream);
			doc.open();
			
			doc.addTitle("DataLineageReport");

			PdfPTable table = new PdfPTable(6);
			PdfPCell cell = table.getDefaultCell();
			cell.setBorder(0);
			cell.setColspan(1);
			cell.setHorizontalAlignment(Element.ALIGN_BOTTOM);
			Font textFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, new BaseColor(0, 0, 255));
			Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, new BaseColor(0, 0, 255));
			img.setBorderColor(BaseColor.BLACK);
			img.setAlignment(Image.MIDDLE);
			img.setWidthPercentage(100);

			Paragraph p = new Paragraph("LINEAGE ANALYZER", headerFont);
			p.setSpacingAfter(20);
			p.setAlignment(Paragraph.ALIGN_CENTER);
			Paragraph p1 = new Paragraph(colKeys, textFont);
			p1.setSpacingAfter(30);
			p1.setAlignment(Paragraph.ALIGN_CENTER);
			
			doc.setMargins(10, 10, 10, 10);
			doc.add(p);
			doc.add(p1);
			doc.add(table);
			doc.add(img);

			float lineageDtlsWidth = 2400.0f;
			float lineageDtlsHeight = 1000.0f;
			doc.setPageSize(new Rectangle(0, 0, lineageDtlsWidth, lineageDtlsHeight));
			doc.newPage();

			// 13 columns: "#" plus six per side, and the group row spans 1 + 6 + 6 = 13.
			PdfPTable mappingTable = new PdfPTable(13);
			int[] colWidth = { 200,200,200,200,200,200,200,200,200,200,200,200,200};
			Font headerTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.WHITE);
			Font cellTextFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK);
			
			mappingTable.setWidths(colWidth);
			mappingTable.setWidthPercentage(100);
			mappingTable.setHeaderRows(2);
			BaseColor borderColor = new BaseColor(226, 226, 226);
			PdfPCell mappingCell = mappingTable.getDefaultCell();
			mappingCell.setFixedHeight(25);
			mappingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			mappingCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingCell.setBorderColor(borderColor);
			PdfPCell emptyCell = new PdfPCell(new Phrase("",headerTextFont));
			emptyCell.setBackgroundColor(new BaseColor(39,170,225));
			emptyCell.setBorderColor(borderColor);
			mappingTable.addCell(emptyCell);
			PdfPCell srcheaderCell = new PdfPCell(new Phrase("Source Details",headerTextFont));
			srcheaderCell.setColspan(6);
			srcheaderCell.setBorderColor(borderColor);
			srcheaderCell.setFixedHeight(25);
			srcheaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			srcheaderCell.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(srcheaderCell);
			PdfPCell TarHeader = new PdfPCell(new Phrase("Target Details",headerTextFont));
			TarHeader.setColspan(6);
			TarHeader.setBorderColor(borderColor);
			TarHeader.setFixedHeight(25);
			TarHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
			TarHeader.setBackgroundColor(new BaseColor(39,170,225));
			mappingTable.addCell(TarHeader);
			
			String myres = "#,System Name,Environment Name,Source SDI Flag,Source SDI Classification,Environment Type,Indended Use Description,System Name,Environment Name,Target SDI Flag,Target SDI Classification,Environment Type,Indended Use Description";
			String[] colKeyList = myres.split(",");
			
			for (int col = 0; col < colKeyList.length; col++) {
				mappingTable.addCell(new Phrase(colKeyList[col],headerTextFont));
			}
			
			Font defaultColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.BLACK);
			Font nonSDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, new BaseColor(127,255, 0));
			Font targSDIColumn = new Font(Font.FontFamily.HELVETICA, 11, Font.NORMAL, BaseColor.RED);
			mappingCell.setBackgroundColor(BaseColor.WHITE);
			// each source and target key pair is listed only once
			List<String> canonicalkeys=new ArrayList<>();
			// Environment rows read "envDetails" rather than "techProperties", and the SDI values
			// come from businessProps.
			for (int i = 0; i < lineageData.length(); i++) {
				
				JSONObject lineage = (JSONObject) lineageData.get(i);
				JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("envDetails");
				JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("envDetails");
				// optJSONObject returns null instead of throwing when the source has no
				// "businessProps". In that case the getString call on it fails, and the outer
				// catch ends the method with null.
				JSONObject sourceBussDetails = lineage.getJSONObject("source").optJSONObject("businessProps");
				JSONObject targetBussDetails = lineage.getJSONObject("target").getJSONObject("businessProps");
				String srckey=lineage.getJSONObject("source").getString("key"); 
				String tgtkey=lineage.getJSONObject("target").getString("key");
				// Pairs are compared lower-cased as "source:target". For example, keys "Db.T" to
				// "X" and "db.t" to "x" both give "db.t:x", so only the first is written. contains
				// on the list is a linear scan per entry.
				if(!canonicalkeys.contains(srckey.toLowerCase()+":"+tgtkey.toLowerCase())) {
					
				 	canonicalkeys.add(srckey.toLowerCase()+":"+tgtkey.toLowerCase());
					// Each kept pair writes exactly 13 cells: the number, six source values and
					// six target values.
					mappingTable.addCell(new Phrase(""+(rowCount+1), defaultColumn));	
					mappingTable.addCell(new Phrase(sourceDetails.getString("System Name"), defaultColumn));
					mappingTable.addCell(new Phrase(sourceDetails.getString("Environment Name"), defaultColumn));
					mappingTable.addCell(new Phrase(sourceBussDetails.getString("sdiFlag"), defaultColumn));
					mappingTable.addCell(new Phrase(sourceBussDetails.getString("sdiClassName"), defaultColumn));
					mappingTable.addCell(new Phrase(sourceDetails.getString("Environment Type"), defaultColumn));
					mappingTable.addCell(new Phrase(sourceDetails.getString("Indended Use Description"), defaultColumn));
					mappingTable.addCell(new Phrase(targetDetails.getString("System Name"), defaultColumn));
				    mappingTable.addCell(new Phrase(targetDetails.getString("Environment Name"), defaultColumn));
				    mappingTable.addCell(new Phrase(targetBussDetails.getString("sdiFlag"), defaultColumn));
				    mappingTable.addCell(new Phrase(targetBussDetails.getString("sdiClassName"), defaultColumn));
					mappingTable.addCell(new Phrase(targetDetails.getString("Environment Type"), defaultColumn));
					mappingTable.addCell(new Phrase(targetDetails.getString("Indended Use Description"), defaultColumn));
					
					rowCount++;
				}
				
				
			}
			
			
			doc.add(mappingTable);
			
			doc.close();
			return outputStream;
		
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception in method createEnvironmentLinPdf ", e);
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Builds the Excel form of the environment report. The picture goes on "Lineage Image", and
	 * "Lineage Properties" has the same 13 columns as createEnvironmentLinPdf under two header
	 * rows. Each distinct lower-cased source and target key pair is written once. The workbook is
	 * always returned.
	 */
	public final Workbook createEnvironmentExcel(byte[] imgbyte, String colKeys,JSONArray lineageData) {
		String[] colkey = colKeys.split(";");
		int rowCount=0;
		workbook = new XSSFWorkbook();
		CellStyle corner = workbook.createCellStyle();
		int pictureIdx = workbook.addPicture(imgbyte, Workbook.PICTURE_TYPE_JPEG);
		CreationHelper helper = workbook.getCreationHelper();
		Sheet sheet = workbook.createSheet("Lineage Image");

		Drawing drawing = sheet.createDrawingPatriarch();

		ClientAnchor anchor = helper.createClientAnchor();

		// Only the top-left corner is set, at column 0 and row 2. The picture's extent comes
		// entirely from resize() below, which unlike the other Excel builders is not guarded and
		// would throw out of the method.
		anchor.setCol1(0);
		anchor.setRow1(2);

		Picture pict = drawing.createPicture(anchor, pictureIdx);
		pict.resize();
		List<String> canonicalkeys=new ArrayList<String>();
		corner.setWrapText(true);
		XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		headerCellStyle.setWrapText(true);
		headerCellStyle.setLocked(true);
		XSSFColor headerColor = new XSSFColor(new java.awt.Color(39,170,225));
		XSSFColor cellColor = new XSSFColor(new java.awt.Color(226,226,226));
		headerCellStyle.setFillForegroundColor(headerColor);
		headerCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		org.apache.poi.ss.usermodel.Font headerFont = workbook.createFont();
		headerFont.setBoldweight(org.apache.poi.ss.usermodel.Font.BOLDWEIGHT_BOLD);
		headerFont.setColor(IndexedColors.WHITE.getIndex());
		headerCellStyle.setFont(headerFont);
		
		org.apache.poi.ss.usermodel.Font sdiColumnfont=workbook.createFont();
		sdiColumnfont.setColor(IndexedColors.GREEN.getIndex());
		CellStyle sdiColumSytle=workbook.createCellStyle(); 
		sdiColumSytle.setFont(sdiColumnfont);
		
		org.apache.poi.ss.usermodel.Font nonSdiColumnfont=workbook.createFont();
		nonSdiColumnfont.setColor(IndexedColors.RED.getIndex());
		CellStyle nonSdiColumnStyle=workbook.createCellStyle();
		nonSdiColumnStyle.setFont(nonSdiColumnfont);
		
			
		
		Sheet mappingDetailssheet = workbook.createSheet("Lineage Properties");
		mappingDetailssheet.setDefaultColumnWidth(30);
		Row headerRow = mappingDetailssheet.createRow(0);
		Cell corner1 = headerRow.createCell(0);
		corner1.setCellValue("");
		corner1.setCellStyle(headerCellStyle);
		Cell srcheaderCell = headerRow.createCell(1);
		srcheaderCell.setCellValue("Source Details");
		// The merges 1-6 and 7-12 match the six source and six target columns under the group
		// headers.
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 6));
		srcheaderCell.setCellType(Cell.CELL_TYPE_STRING);
		srcheaderCell.setCellStyle(headerCellStyle);
	
		Cell TarHeader = headerRow.createCell(7);
		TarHeader.setCellValue("Target Details");
		mappingDetailssheet.addMergedRegion(new CellRangeAddress(0, 0, 7, 12));
		TarHeader.setCellType(Cell.CELL_TYPE_STRING);
		TarHeader.setCellStyle(headerCellStyle);
		
		String myRes = "#,System Name,Environment Name,Source SDI Flag,Source SDI Classification,Environment Type,Indended Use Description,System Name,Environment Name,Target SDI Flag,Target SDI Classification,Environment Type,Indended Use Description";
		
		String [] propdetails =  myRes.split(",");
		Row propheaderRow = mappingDetailssheet.createRow(1);
		for (int col = 0; col < propdetails.length; col++) {
			Cell cell = propheaderRow.createCell(col);
			cell.setCellValue(propdetails[col]);
			cell.setCellStyle(headerCellStyle);	
		}
			
			for (int i = 0; i < lineageData.length(); i++) {
				
				try {
					// The row for rowCount + 2 is created before the duplicate check. When the
					// entry is a duplicate, rowCount does not move, so the next kept entry creates
					// a row at the same index.
					Row propEqnReport = mappingDetailssheet.createRow(rowCount + 2);
					Cell index = propEqnReport.createCell(0);
					JSONObject lineage = (JSONObject) lineageData.get(i);
					JSONObject sourceDetails = lineage.getJSONObject("source").getJSONObject("envDetails");
					JSONObject targetDetails = lineage.getJSONObject("target").getJSONObject("envDetails");
					JSONObject sourceBussDetails = lineage.getJSONObject("source").getJSONObject("businessProps");
					JSONObject targetBussDetails = lineage.getJSONObject("target").getJSONObject("businessProps");
					
					// Keys are lower-cased before being joined, so the check ignores case exactly
					// as the PDF version does.
					String srckey=lineage.getJSONObject("source").getString("key").toLowerCase(); 
					String tgtkey=lineage.getJSONObject("target").getString("key").toLowerCase();
					// each source and target key pair is listed only once
					if(!canonicalkeys.contains(srckey+":"+tgtkey)) {
						// The pair is recorded before its cells are filled. If a later getString
						// fails, the pair still counts as seen, so another entry with the same
						// keys will not retry it, and rowCount stays the same.
						canonicalkeys.add(srckey+":"+tgtkey);
						index.setCellValue(""+(rowCount+1));
						Cell sourceSystemName = propEqnReport.createCell(1);
						sourceSystemName.setCellValue(sourceDetails.getString("System Name"));
				
						Cell sourceEnvName = propEqnReport.createCell(2);
						sourceEnvName.setCellValue(sourceDetails.getString("Environment Name"));
						
						Cell sourceTabName = propEqnReport.createCell(3);		
						sourceTabName.setCellValue(sourceBussDetails.getString("sdiFlag"));				
					
						Cell sourceColNmae = propEqnReport.createCell(4);
						sourceColNmae.setCellValue(sourceBussDetails.getString("sdiClassName"));			
						
						
						// Columns 5 and 6 hold the source's Environment Type and Indended Use
						// Description, so the source half runs from 1 to 6 and the target half
						// starts at column 7.
						Cell targetSystemName = propEqnReport.createCell(5);			
						targetSystemName.setCellValue(sourceDetails.getString("Environment Type"));
						
						Cell targetEnvName = propEqnReport.createCell(6);
						targetEnvName.setCellValue(sourceDetails.getString("Indended Use Description"));
						
						Cell targetTabName = propEqnReport.createCell(7);
						targetTabName.setCellValue(targetDetails.getString("System Name"));
						
						Cell targColNmae = propEqnReport.createCell(8);
						targColNmae.setCellValue(targetDetails.getString("Environment Name"));
						
						Cell tgtELN = propEqnReport.createCell(9);
						tgtELN.setCellValue(targetBussDetails.getString("sdiFlag"));
						
						Cell targetEXPL= propEqnReport.createCell(10);
						targetEXPL.setCellValue(targetBussDetails.getString("sdiClassName"));
						
						Cell targetSDIFlag= propEqnReport.createCell(11);
						targetSDIFlag.setCellValue(targetDetails.getString("Environment Type"));
						
						Cell tgtSDIClassiFlag= propEqnReport.createCell(12);
						tgtSDIClassiFlag.setCellValue(targetDetails.getString("Indended Use Description"));
						// rowCount advances only after all 13 cells are written, which keeps the
						// "#" values and row indexes gap-free for kept pairs.
						rowCount++;
					}    
		
				} catch (Exception e) {
					logger.log(Priority.ERROR, "Exception in method createEnvironmentLinExcel ", e);
		}
	}

			
		return workbook;

	}

	// Fills the logical names and sensitivity details of every source and target into the lineage data
	private static void addLogicalAndSensitiveDetails(JSONObject lineageObj, boolean reducedSet) {
		// Collects one "KEY:tableName" string per distinct non-empty source or target key. The
		// HashSet drops repeats, so an entry whose key appears ten times is sent once.
		Set<String> columnSet = new HashSet<>();
		// The level sent to the helper is "1" for the reduced set and "2" for the full set.
		String level="2";
		if(reducedSet)
			level ="1";
		else
			level ="2";
		
		try {
			
			JSONArray lineageData = lineageObj.getJSONArray("lineageData");
			for(int i=0;i<lineageData.length();i++)
			{
				// Entries with an empty SRC_KEY or TGT_KEY are left out of the request, so that
				// side is never in the helper's result and gets empty strings below. A missing
				// SRC_KEY, TGT_KEY, srcTabName or tgtTabName throws and ends the whole enrichment.
				if(!lineageData.getJSONObject(i).getString("SRC_KEY").isEmpty()) {
					columnSet.add(lineageData.getJSONObject(i).getString("SRC_KEY") +":"+lineageData.getJSONObject(i).getJSONObject("source").getString("srcTabName"));					
				}
				if(!lineageData.getJSONObject(i).getString("TGT_KEY").isEmpty()) {
					columnSet.add(lineageData.getJSONObject(i).getString("TGT_KEY") +":"+lineageData.getJSONObject(i).getJSONObject("target").getString("tgtTabName"));
				}
			}
				
			MappingHelper helper = new MappingHelper();
			// The keys are joined with commas in the HashSet's iteration order, which is
			// unspecified. The reply's "lineageData" array is searched below for each entry.
			JSONObject sensitivityLogicalNameDetails = helper.getTempMappingSpecsInLineageWithSensitivityAndLogicalNames(String.join(",", columnSet), level);
			JSONArray sensitivityLogicalData = sensitivityLogicalNameDetails.getJSONArray("lineageData");

			// A second pass over the same entries updates each one's "source" and "target" objects
			// in place, using the looked-up values.
			for (int j = 0; j < lineageData.length(); j++) {
				String key = "";
				// Only the "source" and "target" properties of an entry are updated. Any other key
				// in the entry is ignored, and the key for the lookup is the lower-cased SRC_KEY
				// or TGT_KEY.
				Iterator<?> keys = lineageData.getJSONObject(j).keys();
				while(keys.hasNext())
				{
					boolean isValidKey = false;
					String lineageKey = keys.next().toString();
					if(lineageKey.equals("source"))
					{
						key = lineageData.getJSONObject(j).getString("SRC_KEY").toLowerCase();
						isValidKey = true ;
					}
					else if(lineageKey.equals("target") )
					{
						key = lineageData.getJSONObject(j).getString("TGT_KEY").toLowerCase();
						isValidKey = true;
					}

					if(isValidKey)
					{
						// The four business fields start as empty strings. A side with no match in
						// the helper's result therefore still gets all four keys, which is what
						// the readers' getString calls require.
						Map<String,String> dummyProps = new HashMap<>();
						//Dummy property if sensitive columns and logical details not available
						dummyProps.put("logicalName", "");
						dummyProps.put("expandedLogicalName", "");
						dummyProps.put("sdiFlag", "");
						dummyProps.put("sdiClassName", "");

						String logicalName = "";
						String expandedLogicalName = "";
						String sdiFlag = "";
						String sdiClassName = "";

						// The first result whose first name equals the lower-cased key wins. Keys
						// are compared exactly after the lower-casing, so a result named "ABC"
						// never matches the key "abc".
						for(int k=0;k<sensitivityLogicalData.length();k++)
						{
							JSONObject sensitiveObj = sensitivityLogicalData.getJSONObject(k);
							// names().get(0) takes the first property name of each result object.
							// Each result is expected to carry a single name, which is that
							// column's key mapped to its details.
							if(sensitiveObj.names().get(0).equals(key))
							{
								logicalName = sensitiveObj.getJSONObject(key).getString("logicalName");
								expandedLogicalName= sensitiveObj.getJSONObject(key).getString("expandedLogicalName");
								sdiFlag= sensitiveObj.getJSONObject(key).getString("sdiFlag");
								sdiClassName= sensitiveObj.getJSONObject(key).getString("sdiClassName");
								break;
							}
						}

						// For the reduced set, the whole businessProps object is replaced by the
						// four-field map. Any other business properties that side had are dropped.
						if(reducedSet)
						{
							dummyProps.put("logicalName", logicalName);
							dummyProps.put("expandedLogicalName", expandedLogicalName);
							dummyProps.put("sdiFlag", sdiFlag);
							dummyProps.put("sdiClassName", sdiClassName);
							lineageObj.getJSONArray("lineageData").getJSONObject(j).getJSONObject(lineageKey).put("businessProps", dummyProps);

						}else{
							// For the full set, the four fields are written into the existing
							// businessProps, and its other keys are kept. If that side has no
							// businessProps, getJSONObject throws and the catch below stops the
							// pass.
							lineageObj.getJSONArray("lineageData").getJSONObject(j).getJSONObject(lineageKey).getJSONObject("businessProps").put("logicalName",logicalName);
							lineageObj.getJSONArray("lineageData").getJSONObject(j).getJSONObject(lineageKey).getJSONObject("businessProps").put("expandedLogicalName",expandedLogicalName);
							lineageObj.getJSONArray("lineageData").getJSONObject(j).getJSONObject(lineageKey).getJSONObject("businessProps").put("sdiFlag",sdiFlag);
							lineageObj.getJSONArray("lineageData").getJSONObject(j).getJSONObject(lineageKey).getJSONObject("businessProps").put("sdiClassName",sdiClassName);
						}			
					}

				}
			}

		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception in method getObjectLogicalAndSensitiveDetails", e);
		}

	
	}
}
