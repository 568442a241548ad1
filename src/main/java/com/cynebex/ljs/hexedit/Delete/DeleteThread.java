/*
 * Runs the delete on its own thread: it copies the file without deleteLength bytes from deleteFrom
 * into a sibling file whose name ends in ".new", then replaces the original with it.
 */
package com.cynebex.ljs.hexedit.Delete;

import android.os.Handler;

import java.io.File;

public class DeleteThread extends Delete
{
    File file;
    long deleteFrom,deleteLength;
    public DeleteThread(File f,long delectF,long delectL,Handler h)
    {
        stop=false;
        file=f;
        deleteFrom=delectF;
        deleteLength=delectL;
        handler=h;
    }
    public void run()
    {
        File newFile=new File(file.getParent(),file.getName()+".new");
        // FINISH is posted only when the copy, the deletion of the original and the rename all
        // succeed.
        if(Copy(file,newFile,deleteFrom,deleteFrom+deleteLength))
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
