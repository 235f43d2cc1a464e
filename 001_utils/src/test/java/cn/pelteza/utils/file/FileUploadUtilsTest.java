/*
 * Checks FileUploadUtils.uploadFile against a temporary folder. A stream must be copied byte for
 * byte into a directory that does not exist yet, and a name that climbs out with ../ must be
 * refused.
 */
package cn.pelteza.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUploadUtilsTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheStreamIntoANewFolder() throws Exception {
		String dir = tmp.getRoot().getPath() + File.separator + "up" + File.separator;
		byte[] bytes = new byte[3000];
		// Only the last byte is nonzero, so a truncated copy fails the comparison.
		bytes[2999] = 7;

		assertEquals("a.txt", FileUploadUtils.uploadFile(new ByteArrayInputStream(bytes), dir, "a.txt"));

		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "a.txt").toPath()));
	}

	@Test
	public void refusesANameOutsideTheFolder() throws Exception {
		String dir = tmp.getRoot().getPath() + File.separator + "up" + File.separator;
		try {
			FileUploadUtils.uploadFile(new ByteArrayInputStream(new byte[] { 1 }), dir, "../x");
			// fail throws AssertionError, which catch (Exception) does not trap, so accepting the
			// name still fails the test.
			fail("../x was accepted");
		} catch (Exception e) {
			assertFalse(new File(tmp.getRoot(), "x").exists());
		}
	}
}
