/*
 * Builds three rows whose keys share one insertion order and exports them to a single sheet with
 * ExcelUtils. The workbook is written below target in the working directory, and its absolute path
 * is printed.
 */
package cn.pelteza.utils.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import cn.pelteza.utils.export.poi.ExcelUtils;

/**
 * 示例: 用ExcelUtils导出几行数据到.xls文件, 并打印文件路径
 * 运行: mvn -B -q test-compile exec:java -pl 001_utils
 */
public class ExportExample {

	public static void main(String[] args) throws Exception {
		List<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		String[][] people = { { "张三", "北京" }, { "李四", "上海" }, { "王五", "广州" } };
		for (String[] person : people) {
			LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("姓名", person[0]);
			row.put("城市", person[1]);
			row.put("时间", new Date());
			rows.add(row);
		}

		// The absolute path is printed so it can be used from any directory, and mkdirs creates
		// target when no build has made it yet.
		File file = new File("target", "export-example.xls").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			ExcelUtils.export("用户", rows, null).write(out);
		}
		System.out.println(file.getPath());
	}
}
