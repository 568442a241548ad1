/*
 * Lets the user create an empty file or a folder inside the directory the browser currently shows.
 * The first dialog picks the kind and passes FILE or FOLDER to ItemClicked. The second asks for a
 * name, creates the entry under filebower_lv.nowPath, then rereads the listing and redraws it.
 */
package com.cynebex.ljs.hexedit;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class CreateFile
{
    /**
     * Kind codes passed from OnCreateClicked to ItemClicked and matched by its switch.
     */
    final int FILE = 0;
    final int FOLDER = 1;
    MainActivity context = null;
    public CreateFile(MainActivity context)
    {
        this.context = context;
    }

    public void OnCreateClicked()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context,R.layout.new_file_ad_layout,null);
        alertDialog.setView(view);
        final Button new_file_btn = view.findViewById(R.id.new_file_ad_btn);
        final Button new_folder_btn = view.findViewById(R.id.new_folder_ad_btn);
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Buttons are compared by reference, so one listener serves both; the chooser
                // closes either way.
                if(v == new_file_btn)ItemClicked(FILE);
                else if(v == new_folder_btn)ItemClicked(FOLDER);
                alertDialog.dismiss();
            }
        };
        new_file_btn.setOnClickListener(listener);
        new_folder_btn.setOnClickListener(listener);
        alertDialog.show();
    }
    public void ItemClicked(final int select_item)
    {
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        View view = View.inflate(context,R.layout.file_name_input_ad_layout,null);
        alert.setView(view);
        final EditText filename_et = view.findViewById(R.id.file_name_et);
        Button create_btn = view.findViewById(R.id.create_ok_btn);
        Button cancel_btn = view.findViewById(R.id.create_cancel_btn);
        create_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String path = filename_et.getText().toString();
                // An empty name only shows a warning; the dialog still closes and the listing is
                // still refreshed below.
                if(path.isEmpty()) Toast.makeText(context,"不能为空",Toast.LENGTH_SHORT).show();
                else
                {
                    switch (select_item)
                    {
                        case FILE:
                            // createNewFile returns false when the name already exists, which
                            // shows no message; only an IOException reports failure.
                            try{if(new File(context.filebower_lv.nowPath.getAbsolutePath(),path).createNewFile())Toast.makeText(context,"创建成功",Toast.LENGTH_SHORT).show();}catch (IOException ex){Toast.makeText(context,"创建失败",Toast.LENGTH_SHORT).show();}
                            break;
                        case FOLDER:
                            // A false result from mkdir, such as for an existing folder, shows no
                            // message.
                            if(new File(context.filebower_lv.nowPath.getAbsolutePath(),path).mkdir())Toast.makeText(context,"创建成功",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                alert.dismiss();
                // RefreshData rereads the entries of nowPath into the array, and
                // notifyDataSetChanged makes the list redraw from it.
                context.filebower_lv.file_adapter.RefreshData();
                context.filebower_lv.file_adapter.notifyDataSetChanged();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alert.dismiss();
            }
        });
        alert.show();
    }
}
