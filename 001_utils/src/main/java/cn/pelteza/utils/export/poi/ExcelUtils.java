/*
 * Builds an in-memory .xls workbook from a list of row maps, taking column order and header text
 * from the first map's keys. Rows are split across sheets named sheetName plus a 0-based index.
 * Each sheet gets a bold, centred header row from newSheet before its data rows.
 */
package cn.pelteza.utils.export.poi;

import cn.pelteza.utils.date.DateUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

public class ExcelUtils {

	/**
	 * Returns an empty workbook when list is null or empty. Each map is read with the first map's
	 * keys, so a missing key writes the text "null"; Date values are formatted with
	 * DateUtils.parsePatterns[1].
	 */
	public static HSSFWorkbook export(String sheetName, List<LinkedHashMap<String, Object>> list,
			short[] excelWidth) {
		// 生成Excel
		HSSFWorkbook wb = new HSSFWorkbook();

		Set<String> keys = null;
		if (null != list && list.size() > 0) {
			keys = list.get(0).keySet();
		}
		if (null != keys) {

			String[] excelHeader = new String[keys.size()];
			keys.toArray(excelHeader);
			// The default array holds a width of 200 for each column. It replaces any array shorter
			// than the column count.
			if (null == excelWidth
					|| null != excelWidth && excelWidth.length < keys.size()) {
				excelWidth = new short[keys.size()];
				Arrays.fill(excelWidth, (short) 200);
			}

			int sheetIndex = 0;
			HSSFSheet sheet = null;
			// Each sheet takes 65535 data rows below its header: list rows 0 to 65534 go to sheet
			// 0, and row 65535 opens sheet 1.
			int maxRowsPerSheet = 65535;
			int rowIndex = 1;
			for (int i = 0; i < list.size(); i++) {
				if (i % maxRowsPerSheet == 0) {
					newSheet(sheetIndex, sheetName + sheetIndex, excelWidth, wb,
							excelHeader);
					sheetIndex++;
					rowIndex = 1;
				}
				// newSheet appended the sheet at position sheetIndex - 1, so the current sheet is
				// fetched by that index.
				sheet = wb.getSheetAt(sheetIndex - 1);
				HSSFRow row = sheet.createRow(rowIndex);
				rowIndex++;
				Map<String, Object> map = list.get(i);
				int j = 0;
				for (String k : keys) {
					Object obj = map.get(k);
					if (obj instanceof Date) {
						row.createCell(j++).setCellValue(
								DateUtils.formatDate((Date) obj,
										DateUtils.parsePatterns[1]));
					} else {
						row.createCell(j++).setCellValue(String.valueOf(obj));
					}
				}
				// Once a sheet holds its last row, each data column is sized to its content.
				if (rowIndex > maxRowsPerSheet || i == list.size() - 1) {
					for (int c = 0; c < excelHeader.length; c++) {
						sheet.autoSizeColumn(c);
					}
				}
			}
		}
		return wb;
	}

	private static HSSFSheet newSheet(int index, String sheetName,
			short[] excelWidth, HSSFWorkbook wb, String[] excelHeader) {

		HSSFSheet sheet = wb.createSheet();

		wb.setSheetName(index, sheetName);
		HSSFRow row = sheet.createRow(0);

		// 设置表格标题
		HSSFCellStyle styleHeader = wb.createCellStyle();
		HSSFFont font = wb.createFont(); // 生成一个字体

		font.setBold(true);

		styleHeader.setFont(font);
		styleHeader.setAlignment(HorizontalAlignment.CENTER);
		styleHeader.setWrapText(true);

		HSSFCell cell = null;
		for (int i = 0; i < excelHeader.length; i++) {
			cell = row.createCell(i);
			cell.setCellValue(excelHeader[i]);
			cell.setCellStyle(styleHeader);
			// The given width is multiplied by 15; the default 200 gives 3000.
			sheet.setColumnWidth(i, excelWidth[i] * 15);
		}
		return sheet;
	}

}
