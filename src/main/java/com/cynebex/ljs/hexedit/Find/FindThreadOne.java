/*
 * Searches a file, on its own thread, for the first occurrence of a pattern after a start offset.
 * run turns the search text into bytes: as a number in base 16, 10, 8 or 2 when charSet names one
 * of those bases, otherwise as text in that charset. It then tests each offset with isMatch. A
 * side thread posts REFRESH progress every 50 ms until the shared stop flag is set. The search
 * sets that flag when it ends and posts LOCALTION with the offset, or NOTFIND.
 */
package com.cynebex.ljs.hexedit.Find;

import android.os.Handler;
import android.os.Message;

import com.cynebex.ljs.hexedit.Convert;

import java.io.File;
import java.io.RandomAccessFile;

public class FindThreadOne extends Find
{
    File file;
    String findBy,charSet;
    /**
     * did holds the offset being tested, and the progress thread reads it.
     */
    long startFrom,did,findSize;
    public FindThreadOne(File f,long startF,String fBy,String cS,Handler h)
    {
        file=f;
        startFrom=startF;
        findBy=fBy;
        charSet=cS;
        handler=h;
        stop=false;
    }
    public void run()
    {
        RandomAccessFile rand_in=GetStream(file,"r");
        byte[] findByte;
//判断编码方式
        if(charSet.equals("十六进制"))
        {
            findByte=Convert.GetByteArray(ParseLong(findBy,16));
        }
        else if(charSet.equals("十进制"))
        {
            findByte=Convert.GetByteArray(ParseLong(findBy,10));
        }
        else if(charSet.equals("八进制"))
        {
            findByte=Convert.GetByteArray(ParseLong(findBy,8));
        }
        else if(charSet.equals("二进制"))
        {
            findByte=Convert.GetByteArray(ParseLong(findBy,2));
        }
        else findByte=GetByte(findBy,charSet);
        if(findByte==null)//不可转二，八十，十六进制
        {
            Close(rand_in);
            handler.sendEmptyMessage(INPUTERROR);
        }
        else
        {
            // Starting one past startFrom means a match at the start offset itself is not found
            // again.
            long index=startFrom+1,//起始位置
                 length=file.length();//文件大小
            findSize=length-startFrom;
            did=0;
            new Thread()//刷新进度线程
            {
                public void run()
                {
                    while(!stop)//判断终止位
                    {
                        Message msg=new Message();
                        msg.what=REFRESH;
                        // Example: startFrom 99 and a 1099-byte file give findSize 1000; at did
                        // 599 this posts "50.0".
                        msg.obj=((did-startFrom)/(float)findSize)*100+"";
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
            while(index<length)
            {
                did=index;
                // This also catches a stop set by a failed read or charset lookup, or by a caller
                // cancelling.
                if(stop)//判断终止操作
                {
                    Close(rand_in);
                    return;
                }
                if(isMatch(rand_in, findByte, index))//判断匹对
                {
                    stop=true;//设置操作完成
                    Message msg=new Message();
                    msg.what=LOCALTION;
                    msg.obj=index;
                    handler.sendMessage(msg);
                    Close(rand_in);//关闭流
                    return;
                }
                index++;
            }
            stop=true;
            handler.sendEmptyMessage(NOTFIND);
            Close(rand_in);//关闭流
        }
    }
}
