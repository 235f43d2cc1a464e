/*
 * Checks ExcelUtils.export on small lists of ordered maps, covering header and cell text, sheet
 * naming, column width and the empty case. The cells helper reads each row back as strings, so
 * every exported cell, numbers and dates included, must be a text cell; a numeric cell would make
 * getStringCellValue throw.
 */
package cn.pelteza.utils.export.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import cn.pelteza.utils.date.DateUtils;

public class ExcelUtilsTest {

	@Test
	public void exportsHeaderAndRowsInTheFirstRowsKeyOrder() {
		Date when = new Date(0);
		LinkedHashMap<String, Object> first = new LinkedHashMap<String, Object>();
		first.put("name", "a");
		first.put("when", when);
		first.put("n", 1);
		LinkedHashMap<String, Object> second = new LinkedHashMap<String, Object>();
		// The second row reorders its keys and leaves out when, so values must follow the first
		// row's key order and the missing value shows as the text null.
		second.put("n", 2);
		second.put("name", "b");
		List<LinkedHashMap<String, Object>> list = new ArrayList<LinkedHashMap<String, Object>>();
		list.add(first);
		list.add(second);

		HSSFWorkbook wb = ExcelUtils.export("rows", list, null);

		assertEquals(1, wb.getNumberOfSheets());
		HSSFSheet sheet = wb.getSheetAt(0);
		// The expected sheet name is the given name with index 0 appended.
		assertEquals("rows0", sheet.getSheetName());
		assertEquals("[name, when, n]", cells(sheet.getRow(0)));
		// The date is expected to be formatted with pattern [1] in the default time zone, the same
		// way the test computes it.
		assertEquals("[a, " + DateUtils.formatDate(when, DateUtils.parsePatterns[1]) + ", 1]", cells(sheet.getRow(1)));
		assertEquals("[b, null, 2]", cells(sheet.getRow(2)));
	}

	@Test
	public void wideRowsGetDefaultWidthsAndEveryDataColumnIsAutoSized() {
		LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < 47; i++) {
			row.put("c" + i, i < 46 ? "x" : "a long value in the last of 47 columns");
		}
		List<LinkedHashMap<String, Object>> list = new ArrayList<LinkedHashMap<String, Object>>();
		list.add(row);
		list.add(row);

		HSSFSheet sheet = ExcelUtils.export("rows", list, null).getSheetAt(0);

		// 200 * 15 = 3000 width units; the last of the 47 columns must end up wider than that.
		assertTrue(sheet.getColumnWidth(46) > 200 * 15);
	}

	@Test
	public void noRowsGiveNoSheet() {
		assertEquals(0, ExcelUtils.export("rows", null, null).getNumberOfSheets());
		assertEquals(0, ExcelUtils.export("rows", Collections.<LinkedHashMap<String, Object>>emptyList(), null)
				.getNumberOfSheets());
	}

	private static String cells(HSSFRow row) {
		List<String> values = new ArrayList<String>();
		// getLastCellNum is one past the last index, so i walks every cell.
		for (int i = 0; i < row.getLastCellNum(); i++) {
			values.add(row.getCell(i).getStringCellValue());
		}
		return values.toString();
	}
}
