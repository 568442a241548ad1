/*
 * Wraps RandomAccessFile calls and input-to-byte conversion for a background thread, and reports
 * each failure to a Handler as one of the integer codes below instead of throwing. Each helper
 * sends its code and then returns null or false, so a subclass's run method can chain open, seek,
 * convert and write and stop at the first failed step. The handler field must be set before any
 * helper runs, since every failure path calls it.
 */
package com.cynebex.ljs.hexedit.Replace;

import android.os.Handler;

import com.cynebex.ljs.hexedit.Convert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class Replace extends Thread
{
    /**
     * These are the message codes passed to handler.sendEmptyMessage, and the receiver tells the
     * outcomes apart by their what values, 0 to 5.
     */
    public static final int FINISH = 0;//结束标志

    public static final int FILENOFIND = 1;//未找到文件异常

    public static final int WRITEFAIL = 2;//写文件异常

    public static final int SEEKFAIL = 3;//光标定位异常

    public static final int ENCODEFAIL = 4;//编码错误

    public static final int FORMATERROR = 5;//格式错误

    Handler handler;//主线程

    //获得当前文件流
    public RandomAccessFile GetStream(File file,String mode)
    {
        RandomAccessFile randStream;

        try
        {
            randStream = new RandomAccessFile(file,mode);

        }catch (FileNotFoundException fileNotFoundException)
        {
            // Returning null instead of a stream tells the caller to skip all later steps.
            handler.sendEmptyMessage(FILENOFIND);

            randStream = null;
        }

        return randStream;
    }

    //关闭文件流
    public void Close(RandomAccessFile randStream)
    {
        try
        {
            // A failure on close is swallowed and sends no message.
            randStream.close();

        }catch (IOException iOException)
        {

        }
    }

    //定位光标位置
    public boolean Seek(RandomAccessFile randStream,long position)
    {
        boolean result;

        try
        {
            randStream.seek(position);

            result = true;

        }catch (IOException iOException)
        {
            handler.sendEmptyMessage(SEEKFAIL);

            result = false;
        }

        return result;
    }

    //获取字符串对字节数组
    public byte[] GetBytes(String findBy,String charSet)
    {
        byte[] result;

        try
        {
            // The four labels choose a number base, and the text is parsed as one long and handed
            // to Convert; for example, "ff" with the base-16 label parses to 255. Any other label
            // is used as a charset name for String.getBytes.
            if(charSet.equals("十六进制"))
            {
                result = Convert.GetByteArray(ParseLong(findBy,16));

            }else if(charSet.equals("十进制"))
            {
                result = Convert.GetByteArray(ParseLong(findBy,10));

            }else if(charSet.equals("八进制"))
            {
                result = Convert.GetByteArray(ParseLong(findBy,8));

            }else if(charSet.equals("二进制"))
            {
                result = Convert.GetByteArray(ParseLong(findBy,2));

            }else
            {
                result = findBy.getBytes(charSet);
            }

        }catch (UnsupportedEncodingException unsupportedEncodingException)
        {
            handler.sendEmptyMessage(ENCODEFAIL);

            result = null;
        }

        return result;
    }

    //解析长整数，失败返回null
    public Long ParseLong(String str,int radix)
    {
        Long result;

        try
        {
            // Catching every exception means that both bad digits and a value past the long range,
            // such as seventeen hex digits, give null.
            result = Long.parseLong(str,radix);

        }catch (Exception e)
        {
            result = null;
        }

        return result;
    }

    //写入文件
    public boolean Write(RandomAccessFile randStream,byte[] b)
    {
        boolean result;

        try
        {
            // The bytes overwrite the file from the current position and extend the file if they
            // run past its end.
            randStream.write(b);

            result = true;

        }catch (IOException iOException)
        {
            handler.sendEmptyMessage(WRITEFAIL);

            result = false;
        }

        return result;
    }
}
