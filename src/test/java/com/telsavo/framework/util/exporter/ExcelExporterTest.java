/*
 * Checks that the exporters write a DataList to an Excel file in the temp folder, as .xls through
 * HSSF or .xlsx through XSSF, with a header row of column names above the data. export returns the
 * folder and the file name, which the tests open again with WorkbookFactory. Rows may be split
 * over several sheets, each with its own header.
 */
package com.telsavo.framework.util.exporter;

import static org.junit.jupiter.api.Assertions.*;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelExporterTest {

	@Test
	void xlsSheetsOfRowsPerSheetRowsUnderAHeader() throws Exception {
		// Five rows at two per sheet give three sheets holding O1 and O2, O3 and O4, and O5.
		try (Workbook workbook = exported(new HSSFExcelExporter(), orders(5), 2, ".xls")) {
			assertTrue(workbook instanceof HSSFWorkbook);
			assertEquals(3, workbook.getNumberOfSheets());
			for (int index = 0; index < 3; index++) {
				Sheet sheet = workbook.getSheetAt(index);
				assertEquals("ID", sheet.getRow(0).getCell(0).getStringCellValue());
				assertEquals("AMOUNT", sheet.getRow(0).getCell(1).getStringCellValue());
			}
			// The second sheet starts with O3, and its amount is stored as the number 3.0, not
			// text.
			assertEquals("O3", workbook.getSheetAt(1).getRow(1).getCell(0).getStringCellValue());
			assertEquals(3.0, workbook.getSheetAt(1).getRow(1).getCell(1).getNumericCellValue());
			// The last sheet has the header and one row, so its last row index is 1.
			assertEquals(1, workbook.getSheetAt(2).getLastRowNum());
			// A null MEMO gets no cell, so getCell gives null.
			assertNull(workbook.getSheetAt(2).getRow(1).getCell(2));
		}
	}

	@Test
	void xlsxInOneSheetByDefault() throws Exception {
		XSSFExcelExporter exporter = new XSSFExcelExporter();
		// Without a rows-per-sheet value every row goes on one sheet.
		String[] file = exporter.export(orders(3));
		try (Workbook workbook = WorkbookFactory.create(new File(file[0], file[1]))) {
			assertTrue(file[1].endsWith(".xlsx"));
			assertTrue(workbook instanceof XSSFWorkbook);
			assertEquals(1, workbook.getNumberOfSheets());
			// Three data rows under the header give a last row index of 3.
			assertEquals(3, workbook.getSheetAt(0).getLastRowNum());
			assertEquals("O3", workbook.getSheetAt(0).getRow(3).getCell(0).getStringCellValue());
		}
		// Deleted only after the workbook is closed by the try block.
		new File(file[0], file[1]).delete();
	}

	/**
	 * Exports with the given rows per sheet, checks the file lies in java.io.tmpdir with the
	 * expected suffix and opens it; the file is removed when the JVM exits and the caller closes
	 * the workbook.
	 */
	private Workbook exported(Exporter exporter, DataList dataList, int rowsPerSheet, String suffix) throws Exception {
		String[] file = exporter.export(dataList, rowsPerSheet);
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalPath(), new File(file[0]).getCanonicalPath());
		assertTrue(file[1].endsWith(suffix));
		File written = new File(file[0], file[1]);
		Workbook workbook = WorkbookFactory.create(written);
		written.deleteOnExit();
		return workbook;
	}

	/**
	 * Rows O1 to O plus count, with AMOUNT equal to the index and MEMO null; LinkedHashMap keeps
	 * ID, AMOUNT, MEMO as the column order the assertions rely on.
	 */
	private DataList orders(int count) {
		DataList orders = DataUtil.makeDataList("orders");
		for (int index = 1; index <= count; index++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("ID", "O" + index);
			row.put("AMOUNT", index);
			row.put("MEMO", null);
			orders.addRow(row);
		}
		return orders;
	}
}
