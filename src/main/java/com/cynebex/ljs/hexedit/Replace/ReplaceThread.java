/*
 * Overwrites the bytes of a file at a given offset with the converted replacement text on a worker
 * thread. FINISH is sent to the handler only when open, seek, conversion and write all succeed.
 */
package com.cynebex.ljs.hexedit.Replace;

import android.os.Handler;

import java.io.File;
import java.io.RandomAccessFile;

//替换字节
public class ReplaceThread extends Replace
{
    File file;//需要写入的文件

    String replaceStr;//需要替换的字符

    String charSet;//编码格式

    long startFrom;//光标起始位置

    //构造函数
    public ReplaceThread(File filePath,String strReplace,String charSet,long start,Handler handler)
    {
        this.file = filePath;
        this.replaceStr = strReplace;
        this.charSet = charSet;
        this.startFrom = start;

        this.handler = handler;
    }

    @Override
    public void run()
    {
        RandomAccessFile randStream = GetStream(file,"rw");//获取随机读写流

        if(randStream != null)
        {
            if(Seek(randStream,startFrom))//移动光标指定位置
            {
                // A null here can also come after GetBytes has sent ENCODEFAIL, so the handler
                // then receives both codes.
                byte[] bTemp = GetBytes(replaceStr,charSet);

                if(bTemp != null)
                {
                    if(Write(randStream,bTemp))
                    {
                        handler.sendEmptyMessage(FINISH);
                    }

                }else
                {
                    handler.sendEmptyMessage(FORMATERROR);
                }
            }
            // The stream is closed after any outcome once it has opened, including a failed seek.
            Close(randStream);
        }
    }
}
