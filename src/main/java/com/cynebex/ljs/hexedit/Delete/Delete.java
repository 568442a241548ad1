/*
 * Removes a byte range from a file by streaming it, byte by byte, into a new file and skipping
 * that range. Copy drives the work: it opens buffered streams through the helper methods, starts a
 * side thread that posts REFRESH progress every 50 ms while the shared static stop flag is false,
 * then copies until end of file. A helper that fails sets stop and posts its error code. This ends
 * the progress thread and makes Copy delete the new file and return false.
 */
package com.cynebex.ljs.hexedit.Delete;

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

public class Delete extends Thread
{
    /**
     * Shared by every instance and by the progress thread. True means the work is finished or must
     * end, so a caller can also set it to cancel a running copy.
     */
    public static volatile boolean stop;
    long total,//总共复制字节数
         did;//已复制字节数
    Handler handler;
    /**
     * Message codes sent to handler; REFRESH carries the percentage as a string in obj.
     */
    public static final int FINISH=0,FILENOFIND=1,READFAIL=2,WRITEFAIL=3,REFRESH=4;
//获取读取流
    public DataInputStream GetInputStream(File file)
    {
        // Stays null when the file cannot be opened, after stop is set and FILENOFIND is posted;
        // Copy checks for that null.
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
        // Gives 0 to 255 for a byte, or -1 at end of file or after a read failure; only stop tells
        // the two -1 cases apart.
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
//写入
    public boolean Write(DataOutputStream out,int c)
    {
        // Copy ignores this result and relies on stop to notice a failed write.
        boolean result=true;
        try
        {
            out.write(c);
        }
        catch(IOException e)
        {
            stop=true;
            handler.sendEmptyMessage(WRITEFAIL);
            result=false;
        }
        return result;
    }
//删除
    public boolean Copy(File oldFile,File newFile,long deleteFrom,long deleteEnd)
    {
        // deleteEnd is exclusive: with a 1000-byte file, deleteFrom 100 and deleteEnd 150, indexes
        // 100 to 149 are skipped and total is 950. Clearing a stop left by an earlier run happens
        // before the streams open, so a failure while opening them sets it again.
        if(stop)
        {
            stop=false;
        }
        DataInputStream in=GetInputStream(oldFile);
        DataOutputStream out=GetOutputStream(newFile);
        total=oldFile.length()-(deleteEnd-deleteFrom);
        did=0;
        new Thread()//刷新进度线程
        {
            public void run()
            {
                while(!stop)
                {
                    Message msg=new Message();
                    msg.what=REFRESH;
                    // did counts the bytes written, so it reaches total at the end.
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
        // x is the index in the old file of the byte just read; it is an int compared against long
        // bounds.
        int x=0,//x索引
            c=0;
        if(in!=null&&out!=null)//流不为空
        {
            while(c!=-1)
            {
                c=Read(in);
                // A failed Read also gives -1 but sets stop, so it ends below as a failure.
                if(c==-1&&!stop)//判断文件结尾
                {
                    break;
                }
                else
                {
                    if(stop)//判断终止操作
                    {
                        stop=true;
                        newFile.delete();
                        Close(in,out);
                        return false;
                    }
                    if(!(x>=deleteFrom&&x<deleteEnd))//判断此索引是否在复制值中
                    {
                        Write(out,c);
                        did++;
                    }
                }
                x++;
            }
        }
        else//流为空
        {
            Close(in,out);
            return false;
        }
        // Setting stop also ends the progress thread.
        stop=true;//操作完成，设置终止位
        // Closing flushes the last buffered bytes; if that fails the copy is incomplete.
        if(!Close(in,out))//关闭流
        {
            newFile.delete();
            handler.sendEmptyMessage(WRITEFAIL);
            return false;
        }
        return true;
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
            catch(IOException e)
            {}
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
}
