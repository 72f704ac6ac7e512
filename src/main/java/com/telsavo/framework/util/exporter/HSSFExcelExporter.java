package com.telsavo.framework.util.exporter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Apache POI 라이브러리를 사용하여 *.xls 파일을 생성하는 Excel Exporter
 */
public class HSSFExcelExporter extends ExcelExporterBase {
    @Override
    public String getFileType() {
        return "xls";
    }

    /**
     * Returns a new empty workbook on every call; nothing is kept between calls.
     */
    @Override
    protected Workbook getWorkbook() {
        return new HSSFWorkbook();
    }
}
