package com.telsavo.framework.util.exporter;

import com.telsavo.framework.data.DataList;
import com.telsavo.framework.data.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Writes a DataList to a new Excel file in the temp folder: each sheet a header row of the column
 * names, then at most rowsPerSheet rows. Subclasses give the workbook and its file type.
 */
public abstract class ExcelExporterBase implements Exporter {

    /**
     * Rows a sheet holds by default: the most an .xls sheet holds beside its header.
     */
    public static final int DEFAULT_ROWS_PER_SHEET = 65535;

    @Override
    public String[] export(DataList dataList) {
        return export(dataList, DEFAULT_ROWS_PER_SHEET);
    }

    @Override
    public String[] export(DataList dataList, int rowsPerSheet) {
        Workbook workbook = getWorkbook();
        String[] columnNames = dataList.getColumnNames();
        DataList[] sheets = dataList.getRowCount() == 0 ? new DataList[] { dataList } : DataUtil.divideDataList(dataList, rowsPerSheet);
        for (DataList sheetList : sheets) {
            Sheet sheet = workbook.createSheet();
            writeRow(sheet.createRow(0), columnNames);
            for (int rowIndex = 0; rowIndex < sheetList.getRowCount(); rowIndex++) {
                Object[] values = new Object[columnNames.length];
                for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
                    values[columnIndex] = sheetList.getRow(rowIndex).get(columnNames[columnIndex]);
                }
                writeRow(sheet.createRow(rowIndex + 1), values);
            }
        }
        try {
            File file = File.createTempFile("export", "." + getFileType());
            try (OutputStream os = new FileOutputStream(file)) {
                workbook.write(os);
            }
            return new String[] { file.getParent(), file.getName() };
        } catch (IOException e) {
            throw new ExportException(e.getMessage(), e);
        }
    }

    private void writeRow(Row row, Object[] values) {
        for (int index = 0; index < values.length; index++) {
            if (values[index] instanceof Number) {
                row.createCell(index).setCellValue(((Number) values[index]).doubleValue());
            } else if (values[index] != null) {
                row.createCell(index).setCellValue(values[index].toString());
            }
        }
    }

    protected abstract Workbook getWorkbook();
}
