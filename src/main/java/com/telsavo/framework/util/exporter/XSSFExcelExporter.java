package com.telsavo.framework.util.exporter;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Apache POI 라이브러리를 사용하여 *.xlsx 파일을 생성하는 Excel Exporter
 */
public class XSSFExcelExporter extends ExcelExporterBase {

    @Override
    public String getFileType() {
        return "xlsx";
    }

    /**
     * Returns a new empty workbook on every call; nothing is kept between calls.
     */
    @Override
    protected Workbook getWorkbook() {
        return new XSSFWorkbook();
    }
}
