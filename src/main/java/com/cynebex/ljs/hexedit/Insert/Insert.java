/*
 * Inserts a block of bytes into a file by streaming it, byte by byte, into a new file and writing
 * the block once the read position reaches the offset. Copy opens buffered streams with the
 * helpers, starts a side thread that posts REFRESH progress every 50 ms while the static stop flag
 * is false, then copies. A helper that fails sets stop and posts an error code, which makes Copy
 * delete the new file and return false. The block is a freshly allocated array, so the inserted
 * bytes are zero.
 */
package com.cynebex.ljs.hexedit.Insert;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Insert extends Thread
{
    /**
     * Shared by all instances and by the progress thread; true means the work is finished or
     * cancelled.
     */
    public static volatile boolean stop;
    long total,//文件大小
         did;//已复制大小
    Handler handler;
    public final static int FINISH=0,FILENOFIND=1,READFAIL=2,WRITEFAIL=3,REFRESH=4;
//获取读取流
    public DataInputStream GetInputStream(File file)
    {
        DataInputStream in=null;
        try
        {
            in=new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        }
        catch(FileNotFoundException e)
        {
            stop=true;
            handler.sendEmptyMessage(FILENOFIND);
        }
        return in;
    }
//获取写入流
    public DataOutputStream GetOutputStream(File file)
    {
        DataOutputStream out=null;
        try
        {
            out=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        }
        catch(FileNotFoundException fe)
        {
            stop=true;
            handler.sendEmptyMessage(FILENOFIND);
        }
        return out;
    }
//读取
    public int Read(DataInputStream in)
    {
        // Gives -1 both at end of file and after a read failure; only stop tells them apart.
        int c = -1;
        try
        {
            c = in.read();
        }
        catch(IOException e)
        {
            stop=true;
            handler.sendEmptyMessage(READFAIL);
        }
        return c;
    }
//写入int
    public void Write(DataOutputStream out,int c)
    {
        try
        {
            out.write(c);
        }
        catch(IOException e)
        {
            stop=true;
            handler.sendEmptyMessage(WRITEFAIL);
        }
    }
//写入byte[]
    public void Write(DataOutputStream out,byte[] c)
    {
        try
        {
            out.write(c);
        }
        catch(IOException e)
        {
            stop=true;
            handler.sendEmptyMessage(WRITEFAIL);
        }
    }
//文件终止
    public boolean Close(DataInputStream in,DataOutputStream out)
    {
        // Errors while closing the input are ignored; only a failure to close the output counts,
        // since it can lose buffered bytes.
        boolean result=true;
        if(in!=null)
        {
            try
            {
                in.close();
            }
            catch(IOException e){}
        }
        if(out!=null)
        {
            try
            {
                out.close();
            }
            catch(IOException e)
            {
                result=false;
            }
        }
        return result;
    }
//插入
    public boolean Copy(File oldFile,File newFile,long offSet,long insertLength)
    {
        // Example: with the file ABCDE, offSet 3 and insertLength 2, the block is written after D,
        // giving ABCD, two zero bytes, then E, and total is 7. An offSet of 5 writes the block
        // after E.
        DataInputStream in=GetInputStream(oldFile);
        DataOutputStream out=GetOutputStream(newFile);
        if(stop)
        {
            stop=false;
        }
        if(in==null||out==null)
        {
            Close(in,out);
            return false;
        }
        // The block is one Java array, so its length must fit in an int.
        if(insertLength>Integer.MAX_VALUE)
        {
            throw new RuntimeException("插入字节过长");
        }
        byte[] insertData=new byte[(int)insertLength];
        int x=0,//循环索引
        	c=0;
        total=oldFile.length()+insertLength;
        did=0;
        new Thread()//刷新进度线程
        {
            public void run()
            {
                while(!stop)//判断终止标记
                {
                    Message msg=new Message();
                    msg.what=REFRESH;
                    msg.obj=(did/(float)total)*100+"";
                    handler.sendMessage(msg);
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        // The check uses the byte just read, so one more pass runs after end of file, letting an
        // offset equal to the file length append at the end. A failed Read also gives -1 but sets
        // stop, so the loop goes on to the stop check.
        while(c!=-1||stop)
        {
            if(stop)//判断终止操作
            {
                newFile.delete();//删除临时文件
                Close(in,out);//关闭流
                return false;
            }
            c=Read(in);//读取字节
            if(c!=-1)
            {
                Write(out,c);//写入字节
                did++;
            }
            // x counts loop passes, so this check runs after the byte at index x has already been
            // written.
            if(x==offSet)//判断插入位置
            {
                Write(out,insertData);
                did+=insertLength;
            }
            x++;
        }
        // Closing flushes the last buffered bytes; if that fails the copy is incomplete.
        boolean closed=Close(in,out);
        stop=true;//设置操作完成
        if(!closed)
        {
            newFile.delete();
            handler.sendEmptyMessage(WRITEFAIL);
        }
        return closed;
    }
}
