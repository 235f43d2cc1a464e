/*
 * Copies an input stream into a file under a directory, creating the directory first and rejecting
 * names whose canonical path leaves it. uploadFile closes both streams once copying ends or fails.
 * It returns the name it was given, even when the stream is null and nothing is written.
 */
package cn.pelteza.utils.file;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * upload single file
 */
public class FileUploadUtils {

    /** 
     * upload single file 
     * @param is
     * @param fileDir
     * @param fileName
     * @return
     * @throws Exception
     */
    public static String uploadFile(InputStream is, String fileDir,
    		String fileName) throws Exception {
		// 获取文件并保存
        if (null != is) {
            //定义一个输出流
            DataOutputStream out = null;

            try {
                //根据文件夹路径建立文件
                File f = new File(fileDir);
                //文件夹是否存在
                if (!f.exists()) {
                	//不存在自动创建
                    f.mkdirs();
                }
                //路径+文件名的输出流
                File target = resolveTarget(fileDir, fileName);
                out =  new DataOutputStream(new FileOutputStream(target));//得到输出流
                byte[] b = new byte[1024];
                int   length = -1;//定义每次读取的字节长度
                //开始读取并写文件
                while(-1 != (length = is.read(b))){
                    out.write(b, 0, length);
                }
            } catch (IOException exception) {
                // IO failures, including a rejected name, surface as a plain Exception whose
                // message starts with "uploadError:".
                throw new Exception("uploadError:" + exception.getMessage());
            } finally {
                try {
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(out);
                } catch (Exception e) {
                    throw new Exception("uploadError");
                }
            }
        }

        return fileName;
    }

    /**
     * The full path is fileDir + fileName with no separator added, so a fileDir without a trailing
     * slash acts as a prefix and its parent becomes the allowed base. Example: "/data/up/" with
     * "a.txt" gives /data/up/a.txt and passes; with "../x" it resolves to /data/x, outside
     * /data/up/, and throws.
     */
    private static File resolveTarget(String fileDir, String fileName) throws IOException {
        File base = new File(fileDir).getAbsoluteFile();
        if (fileDir.length() > 0 && !fileDir.endsWith("/") && !fileDir.endsWith(File.separator)) {
            base = base.getParentFile();
        }
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File target = new File(fileDir + fileName).getCanonicalFile();
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("invalid file name: " + fileName);
        }
        return target;
    }
}
