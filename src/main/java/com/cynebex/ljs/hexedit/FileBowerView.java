/*
 * Shows a directory as a list and lets the user walk the file system and pick one file.
 * FileAdapter holds the shared browse state: nowPath, the sorted file_array of its entries, and
 * selected_id, the position of the picked file. Tapping a directory descends into it, and tapping
 * a file selects it and enables the OK button. setAdapterAndListener must run after MainActivity
 * has its back_ll, showpath_tv and file_ok_btn views, since the adapter's constructor already
 * refreshes them.
 */
package com.cynebex.ljs.hexedit;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynebex.ljs.hexedit.Tool.FileSort;

import java.io.File;
import java.util.Date;

//写一个可以浏览文件夹的类

public class FileBowerView extends ListView
{
    MainActivity context = null;
    File homePath;
    public File nowPath;
    public FileAdapter file_adapter = null;
    File[] file_array;
    TextView showpath_tv;
    LinearLayout back_ll = null;
    Button ok_btn = null;
    /**
     * Position in file_array of the picked file, or -1 when none; it only holds for the current
     * listing.
     */
    int selected_id = -1;
    public FileBowerView(Context context)
    {
        super(context);
        init(context);
    }

    public FileBowerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public FileBowerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public void init(Context context)
    {
        // In the layout editor's preview the context is not a MainActivity, so the cast and the
        // storage lookup are skipped.
        if(isInEditMode() == false)
        {
            this.context = (MainActivity)context;
            homePath = Environment.getExternalStorageDirectory();
            // Falls back to the file system root when external storage cannot be read.
            if(homePath.canRead() == false) homePath = new File("/");
        }
    }
    public void setAdapterAndListener()
    {
        back_ll = context.back_ll;
        showpath_tv = context.showpath_tv;
        ok_btn = context.file_ok_btn;
        // The adapter is made once; later calls only refresh the view references.
        if(file_adapter == null)
        {
            file_adapter = new FileAdapter();
            setAdapter(file_adapter);
            setOnItemClickListener(file_adapter);
        }
    }
    class FileAdapter extends BaseAdapter implements OnItemClickListener
    {
        //当点击返回时
        public void Back_OnlyData()
        {
            selected_id = -1;
            // Stops at the root; it changes data only, so the caller must refresh and redraw.
            if(!nowPath.toString().equals("/")) nowPath = nowPath.getParentFile();
        }
        //当点击Home键时
        public void Home_OnlyData()
        {
            selected_id = -1;
            if(!nowPath.toString().equals(homePath.getAbsolutePath())) nowPath = new File(homePath.getAbsolutePath());
        }
        public FileAdapter()
        {
            nowPath = new File(homePath.getAbsolutePath());
            RefreshData();
        }
        //刷新数据
        public void RefreshData()
        {
            // Back is hidden at the root, where Back_OnlyData would do nothing.
            if(nowPath.toString().equals("/")) back_ll.setVisibility(View.INVISIBLE);
            else if(back_ll.getVisibility()!=View.VISIBLE) back_ll.setVisibility(View.VISIBLE);
            showpath_tv.setText(nowPath.toString());
            // A new listing drops the last pick, so OK cannot open a file of another listing.
            if(ok_btn!=null)ok_btn.setEnabled(false);
            // listFiles can return null, for instance for an unreadable directory; getCount treats
            // a null file_array as empty.
            file_array = FileSort.SortByName(nowPath.listFiles());
        }
        @Override
        public int getCount()
        {
            return file_array == null?0:file_array.length;
        }

        @Override
        public Object getItem(int i)
        {
            // Items are read from file_array by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            File f_temp = file_array[i];
            // Reuses the row the list hands back; every field below is set again.
            if(view == null)
                view = View.inflate(context,R.layout.file_item_layout,null);
            ImageView icon_iv = view.findViewById(R.id.file_icon_iv);
            if(f_temp.isDirectory())icon_iv.setImageResource(R.drawable.file_icon_folder); else  icon_iv.setImageResource(R.drawable.file_icon_default);
            TextView filename_tv = view.findViewById(R.id.filename_tv);
            TextView filetime_tv = view.findViewById(R.id.filetimer_tv);
            filename_tv.setText(f_temp.getName());
            filetime_tv.setText(new Date(f_temp.lastModified()).toLocaleString());//最稍后一次修改时间
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            File f_temp = file_array[i];
            // Readability is tested first, so an unreadable directory is never entered.
            if(!f_temp.canRead())
            {
                Toast.makeText(context,f_temp.getName()+"权限不足",Toast.LENGTH_SHORT).show();
            }
            else if(f_temp.isDirectory())
            {
                selected_id = -1;
                if(ok_btn!=null&ok_btn.isEnabled())ok_btn.setEnabled(false);
                // RefreshData then rereads the new directory, resets the path text from nowPath
                // and disables OK when present.
                nowPath = file_array[i];
                showpath_tv.setText(f_temp.getAbsolutePath());
                RefreshData();
                notifyDataSetChanged();
            }
            else if(f_temp.isFile())
            {
                // Keeps the picked position; OK stays usable until the listing changes.
                selected_id = i;
                showpath_tv.setText("已选择:"+f_temp.getName());
                if(ok_btn!=null)ok_btn.setEnabled(true);
            }
        }
    }
}
