/*
 * Checks that ExcelImporter reads the first sheet of an uploaded .xls file through JXL or .xlsx
 * file through POI, takes the first row as column names and hands each later row to a RowFetcher
 * as a Parameter. Key columns named in the call must be in the header and filled in each row, or
 * an ImportException is raised; a validator, when given, receives each row's index. The fetcher
 * and validator record what they receive in lists that the assertions read, and each test runs
 * with a current service set.
 */
package com.telsavo.framework.util.importer;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.ConstantHolder;
import com.telsavo.framework.data.DataUtil;
import com.telsavo.framework.data.FileInfo;
import com.telsavo.framework.data.Parameter;
import com.telsavo.framework.engine.domain.Service;
import com.telsavo.framework.engine.domain.User;
import com.telsavo.framework.engine.service.support.ServiceContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelImporterTest {

	/**
	 * The content type passed for .xlsx uploads.
	 */
	static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	@TempDir Path folder;
	List<Parameter> fetched = new ArrayList<Parameter>();
	List<Integer> validated = new ArrayList<Integer>();
	/**
	 * Records each row's parameter and returns 1 when key columns are checked, 10 when not; the
	 * totals asserted below match the sum of these returns.
	 */
	RowFetcher fetcher = (param, isIncludeKeyColumn, rowIndex) -> {
		fetched.add(param);
		return isIncludeKeyColumn ? 1 : 10;
	};
	/**
	 * Records the index each validated row is given, 1 for the first data row.
	 */
	ImportValidator validator = (param, isIncludeKeyColumn, rowIndex) -> validated.add(rowIndex);

	/**
	 * The service is set before each test, so an ImportException can report its id, and cleared
	 * after it.
	 */
	@BeforeEach
	void runAsAService() {
		Service service = new Service();
		service.setId("order.import");
		ServiceContext.setCurrentService(service);
	}

	@AfterEach
	void clearService() {
		ServiceContext.clearCurrentService();
	}

	@Test
	void anXlsUploadIsImportedRowByRowThroughJxl() throws Exception {
		// Header ID|NAME with two data rows; batch is an extra parameter that shows up in every
		// row.
		Parameter param = upload(xls("ID|NAME", "A1|Kim", "A2|Lee"), "application/vnd.ms-excel").set("batch", "B1");

		// Both rows have ID and are fetched with key checks, giving 1 + 1.
		assertEquals(2, new ExcelImporter().doImport(param, fetcher, validator, "ID"));

		assertEquals(2, fetched.size());
		assertEquals("A2", fetched.get(1).get("ID"));
		assertEquals("Lee", fetched.get(1).get("NAME"));
		assertEquals("B1", fetched.get(1).get("batch"));
		// Each row's parameter also carries the current user under KEY_USER.
		assertTrue(fetched.get(0).asMap().get(ConstantHolder.KEY_USER) instanceof User);
		assertEquals(List.of(1, 2), validated);
		// The upload parameter itself does not receive the row's columns.
		assertFalse(param.hasKey("ID"));
	}

	@Test
	void anXlsxUploadIsImportedThroughPoi() throws Exception {
		File file = folder.resolve("orders.xlsx").toFile();
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream os = new FileOutputStream(file)) {
			Row header = workbook.createSheet().createRow(0);
			header.createCell(0).setCellValue("ID");
			header.createCell(1).setCellValue("QTY");
			Row row = workbook.getSheetAt(0).createRow(1);
			row.createCell(0).setCellValue("A1");
			row.createCell(1).setCellValue(3.7);
			workbook.write(os);
		}

		// without key columns in the header each row is fetched without key checks
		assertEquals(10, new ExcelImporter().doImport(upload(file, XLSX), fetcher, "CODE"));
		// The numeric cell 3.7 comes back as 3, dropping the fraction.
		assertEquals("3", fetched.get(0).get("QTY"));
	}

	@Test
	void anXlsxRowIsReadByColumnAgainstTheHeader() throws Exception {
		// An .xlsx row with no CODE cell fails as a null key.
		ImportException empty = assertThrows(ImportException.class,
				() -> new ExcelImporter().doImport(upload(xlsx("CODE|NAME|QTY", "|Spring|3"), XLSX), fetcher, "CODE"));
		assertTrue(empty.getMessage().contains("key column[CODE] is null"));

		// A missing NAME cell comes back as empty text, and QTY still gets 5, so a missing cell
		// does not shift later values left.
		new ExcelImporter().doImport(upload(xlsx("CODE|NAME|QTY", "P-9||5"), XLSX), fetcher, "CODE");
		assertEquals("", fetched.get(0).get("NAME"));
		assertEquals("5", fetched.get(0).get("QTY"));
	}

	@Test
	void keyColumnsAndAnEmptySheetAreChecked() throws Exception {
		ImportException missing = assertThrows(ImportException.class,
				() -> new ExcelImporter().doImport(upload(xls("ID|NAME", "A1|Kim"), "application/vnd.ms-excel"), fetcher, "ID", "SEQ"));
		assertTrue(missing.getMessage().contains("can't find key column[SEQ]"));
		// The exception carries the id of the current service.
		assertEquals("order.import", missing.getServiceId());

		ImportException empty = assertThrows(ImportException.class,
				() -> new ExcelImporter().doImport(upload(xls("ID|NAME", "A1|Kim", "|Lee"), "application/vnd.ms-excel"), fetcher, "ID"));
		// Row 2 is the second data row; the first was fetched before it failed.
		assertTrue(empty.getMessage().contains("row[2] has problem; key column[ID] is null"));
		assertEquals(1, fetched.size());

		ImportException noData = assertThrows(ImportException.class,
				() -> new ExcelImporter().doImport(upload(xls(), "application/vnd.ms-excel"), fetcher));
		assertTrue(noData.getMessage().contains("can't find data in source"));
	}

	@Test
	void theDummyImporterReadsNothing() throws Exception {
		// DummyImporter returns 0 without calling the fetcher.
		assertEquals(0, new DummyImporter().doImport(upload(xls("ID", "A1"), "application/vnd.ms-excel"), fetcher, validator));
		assertTrue(fetched.isEmpty());
	}

	/**
	 * Wraps the file as the parameter's uploaded file with the given content type.
	 */
	private Parameter upload(File file, String contentType) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setPath(file.getPath());
		fileInfo.setContentType(contentType);
		Parameter param = DataUtil.makeParameter();
		param.addFileInfo(fileInfo);
		return param;
	}

	/** An .xls file of one sheet, a row a line with the cells separated by "|". */
	private File xls(String... lines) throws Exception {
		// Created in the JUnit temp folder so it is removed after the test.
		File file = File.createTempFile("import", ".xls", folder.toFile());
		WritableWorkbook workbook = jxl.Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("orders", 0);
		for (int row = 0; row < lines.length; row++) {
			// split with -1 keeps trailing empty cells, so A1| gives two cells and an empty value
			// is written as an empty label.
			String[] cells = lines[row].split("\\|", -1);
			for (int column = 0; column < cells.length; column++) {
				sheet.addCell(new Label(column, row, cells[column]));
			}
		}
		// write must come before close for the cells to be saved.
		workbook.write();
		workbook.close();
		return file;
	}

	/** An .xlsx file made as xls() makes one, with no cell stored for an empty value, as Excel does. */
	private File xlsx(String... lines) throws Exception {
		File file = File.createTempFile("import", ".xlsx", folder.toFile());
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream os = new FileOutputStream(file)) {
			workbook.createSheet();
			for (int row = 0; row < lines.length; row++) {
				String[] cells = lines[row].split("\\|", -1);
				Row sheetRow = workbook.getSheetAt(0).createRow(row);
				for (int column = 0; column < cells.length; column++) {
					// Empty values get no cell at all, unlike xls(), which writes an empty label.
					if (!cells[column].isEmpty()) {
						sheetRow.createCell(column).setCellValue(cells[column]);
					}
				}
			}
			workbook.write(os);
		}
		return file;
	}
}
