/*
 * Runs the insertion on its own thread: it copies the file with insertLength bytes added at
 * insertLocal into a sibling ".new" file, then replaces the original with it.
 */
package com.cynebex.ljs.hexedit.Insert;

import android.os.Handler;

import java.io.File;

public class InsertThread extends Insert
{
    File file,newFile;
    long insertLocal,insertLength;
    public InsertThread(File f,long iL,long iLth,Handler h)
    {
        stop=false;
        file=f;
        insertLocal=iL;
        insertLength=iLth;
        handler=h;
    }
    public void run()
    {
        newFile=new File(file.getParent(),file.getName()+".new");
        // FINISH is posted only when the copy, the deletion of the original and the rename all
        // succeed.
        if(Copy(file,newFile,insertLocal,insertLength))
        {
            if(file.delete())
            {
                if(newFile.renameTo(file))
                {
                    stop=true;
                    handler.sendEmptyMessage(FINISH);
                }
            }
        }
    }
}
