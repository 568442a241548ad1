/*
 * Shared helpers for searching a file for bytes through RandomAccessFile: opening the file,
 * reading single bytes at an offset, matching a pattern, encoding a string to bytes and parsing
 * numbers. A helper that fails sets the static stop flag and, except for ParseLong, posts an error
 * code to handler, so a search loop that polls stop ends.
 */
package com.cynebex.ljs.hexedit.Find;

import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class Find extends Thread
{
    public static volatile boolean stop;
    Handler handler;
    /**
     * Message codes sent to handler; LOCALTION carries the match offset as obj.
     */
    public static final int FILENOFIND=0,READFAIL=1,ENCODFAIL=2,REFRESH=3,NOTFIND=4,LOCALTION=5,INPUTERROR=6;
//文件匹对
    public synchronized boolean isMatch(RandomAccessFile rand_in,byte[] findByte,long index)
    {
        for(int x=0;x<findByte.length;x++)
        {
            if(Read(rand_in, index)==(findByte[x]&0xFF))
            {
                index++;
            }
            else
            {
                return false;
            }
        }
        return true;
    }
//读取
    public synchronized int Read(RandomAccessFile rand,long index)
    {
        int result=-1;
        try
        {
            rand.seek(index);
            result=rand.read();
        }
        catch(IOException ioe)
        {
            // Returns -1 after a failure, as past end of file, so no pattern byte matches; the
            // search loop then sees stop.
            stop=true;
            handler.sendEmptyMessage(READFAIL);
        }
        return result;
    }
//终止流
    public synchronized void Close(RandomAccessFile rand)
    {
        if(rand==null)
        {
            return;
        }
        try
        {
            rand.close();
        }
        catch(IOException e)
        {}
    }
//获取编码字节
    public byte[] GetByte(String findBy,String charSet)
    {
        // On an unknown charset this returns an empty array rather than null.
        byte[] findByte=null;
        try
        {
            findByte=findBy.getBytes(charSet);
        }
        catch(UnsupportedEncodingException e)
        {
            stop=true;
            handler.sendEmptyMessage(ENCODFAIL);
            findByte=new byte[0];
        }
        return findByte;
    }
//获取流
    public RandomAccessFile GetStream(File file,String mode)
    {
        RandomAccessFile result=null;
        try
        {
            result=new RandomAccessFile(file,mode);
        }
        catch(FileNotFoundException fe)
        {
            stop=true;
            handler.sendEmptyMessage(FILENOFIND);
        }
        return result;
    }
//按进制转换为数值
    public Long ParseLong(String num,int radix)
    {
        // Null for any parse error, such as empty or out-of-range input; stop is set but no
        // message is posted.
        Long result=null;
        try
        {
            result=Long.parseLong(num, radix);
        }
        catch(Exception e)
        {
            stop=true;
        }
        return(result);
    }
}
