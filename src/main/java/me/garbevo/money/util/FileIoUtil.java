/*
 * Reads and writes whole text files by name in the app's private internal files directory. Reads
 * decode UTF-8; writes use default-charset bytes. Errors are printed and swallowed.
 */
package me.garbevo.money.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileIoUtil {


    /**
     * Returns the file's text, or "" when the file is missing or reading fails.
     */
    public static String readFileData(String fileName, Context ctx) {
        String result = "";
        //获得手机本地文件的输入流，参数1：本地文件名
        try (FileInputStream fis = ctx.openFileInput(fileName)) {
            //建立一个字节数组
            byte buffers[] = new byte[fis.available()];
            //将数据读取到buffers字节数组中
            fis.read(buffers);
            //将字节数组转化为字符串
            result = new String(buffers, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MODE_PRIVATE replaces any existing content. try-with-resources closes the stream even when
     * write throws.
     */
    public static void writeFileData(String fileName, String message, Context ctx) {
        //打开手机本地文件的输出流，参数1：指定文件名，参数2：输出方式
        try (FileOutputStream fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            //向文件输出字符串
            fos.write(message.getBytes());
            //关闭输出流
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
