/*
 * Displays an opened file's bytes as hex, eight per row with each byte on a MyRadioButton, and
 * shows details of the one selected. OpenFile opens the file read-only into rand_in, sets the row
 * count and fills MainActivity's info fields; it must run before the adapter is created. Every
 * cell and detail read seeks rand_in to an absolute offset first, since all reads share its
 * position. Checking a cell stores its offset in selected_index. It also fills the optional text
 * views with text decoded from that offset and with the byte's value in three bases.
 */
package com.cynebex.ljs.hexedit;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

//整个程序里最重要的一个类，显示16进行数据
public class HexView extends ListView
{
    public File file = null;
    /**
     * One handle shared by all reads; OpenFile closes the previous one before replacing it.
     */
    public RandomAccessFile rand_in = null;
    MainActivity context = null;
    HexViewAdapter hexAdapter = null;
    /**
     * Absolute byte offset of the selected cell; OpenFile does not reset it, so it carries over to
     * the next file.
     */
    long selected_index = 0;
    /**
     * The cell checked last, unchecked by hand when another is checked.
     */
    MyRadioButton checked_view;
    /**
     * Detail views that may be null; onCheckedChanged skips null ones.
     */
    TextView utf_8_tv,us_ascii_tv,iso_8859_1_tv,ary_10_tv,ary_8_tv,ary_2_tv ;
    public HexView(Context context)
    {
        super(context);
        if(!isInEditMode())
            this.context = (MainActivity)context;
    }
    public HexView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(!isInEditMode())
            this.context = (MainActivity)context;
    }

    public HexView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode())
            this.context = (MainActivity)context;
    }

    //打开文件，调用ReOpen同样可以打开文件,当rand_in已经是可用状态必须要关闭rand_in
    public void OpenFile(String path)
    {
        file = new File(path);
        try
        {
            if(rand_in!=null)
            {
                rand_in.close();
            }
            rand_in = new RandomAccessFile(file,"r");
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        max_line = getMaxLine();
        // The adapter is created once; later opens only ask the list to redraw with the new row
        // count.
        if(hexAdapter==null)
        {
            hexAdapter = new HexViewAdapter();
            setAdapter(hexAdapter);
        }
        else
            hexAdapter.notifyDataSetChanged();
        context.file_path_tv.setText("位置:"+file.getAbsolutePath());
        context.file_size_tv.setText("大小:"+file.length()+"bytes");
        context.now_index_et.setText(""+selected_index);
        // Shows the last valid offset: a 10-byte file shows 9, an empty file shows 0.
        if(file.length()==0)
            context.total_index_tv.setText(""+file.length());
        else
            context.total_index_tv.setText(""+(file.length()-1));
    }
    //刷新HexView中的内容
    public void ReOpen()
    {
        // Reopens the same path, rereading its length and contents for the redraw.
        OpenFile(file.getAbsolutePath());
    }
    /**
     * Row count, set by OpenFile from getMaxLine and returned by getCount.
     */
    long max_line;

    //得到刷新HexView需要的总行数
    private int getMaxLine()
    {
        long size = file.length();
        // Rounds up: 17 bytes give 2 full rows plus 1, so 3 rows, the last holding one byte.
        long temp_return = size%8==0?size/8:size/8+1;
        // getCount casts the count to int, so larger counts are refused.
        if(temp_return>Integer.MAX_VALUE) throw new RuntimeException("文件长的有点离谱");
        return (int)temp_return;
    }
    //写一个类来适配数据
    class HexViewAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener,View.OnLongClickListener
    {
        @Override public int getCount(){return (int)max_line;}
        @Override public Object getItem(int position){return null;}
        @Override public long getItemId(int position){return position;}
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Row p holds offsets 8p to 8p+7; multiplying by 8L keeps this in long for rows past
            // 268435455, where int would overflow.
            long i_8_0 = position*8L;
            long i_8_1 = position*8L+1 ;
            long i_8_2 = position*8L+2 ;
            long i_8_3 = position*8L+3 ;
            long i_8_4 = position*8L+4 ;
            long i_8_5 = position*8L+5 ;
            long i_8_6 = position*8L+6 ;
            long i_8_7 = position*8L+7 ;
            //获得相关的字符串数据
            String data_0 = getHexData(i_8_0);
            // Each getHexData call seeks and reads one byte, so a row costs eight reads.
            String data_1 = getHexData(i_8_1);
            String data_2 = getHexData(i_8_2);
            String data_3 = getHexData(i_8_3);
            String data_4 = getHexData(i_8_4);
            String data_5 = getHexData(i_8_5);
            String data_6 = getHexData(i_8_6);
            String data_7 = getHexData(i_8_7);
            //布局
            if(convertView==null)
                convertView = View.inflate(context,R.layout.item_hexview,null);
            //得到控件
            MyRadioButton v_0 = convertView.findViewById(R.id.btn_0);
            MyRadioButton v_1 = convertView.findViewById(R.id.btn_1);
            MyRadioButton v_2 = convertView.findViewById(R.id.btn_2);
            MyRadioButton v_3 = convertView.findViewById(R.id.btn_3);
            MyRadioButton v_4 = convertView.findViewById(R.id.btn_4);
            MyRadioButton v_5 = convertView.findViewById(R.id.btn_5);
            MyRadioButton v_6 = convertView.findViewById(R.id.btn_6);
            MyRadioButton v_7 = convertView.findViewById(R.id.btn_7);

            // Rows are recycled, so listeners, ids, checks and visibility are all set again here.
            // The listener is attached before the unchecks below, and onCheckedChanged ignores
            // their events.
            v_0.setOnCheckedChangeListener(this);
            v_1.setOnCheckedChangeListener(this);
            v_2.setOnCheckedChangeListener(this);
            v_3.setOnCheckedChangeListener(this);
            v_4.setOnCheckedChangeListener(this);
            v_5.setOnCheckedChangeListener(this);
            v_6.setOnCheckedChangeListener(this);
            v_7.setOnCheckedChangeListener(this);

            v_0.setOnLongClickListener(this);
            v_1.setOnLongClickListener(this);
            v_2.setOnLongClickListener(this);
            v_3.setOnLongClickListener(this);
            v_4.setOnLongClickListener(this);
            v_5.setOnLongClickListener(this);
            v_6.setOnLongClickListener(this);
            v_7.setOnLongClickListener(this);

            //设置ID
            v_0.id = i_8_0;
            // The id field holds the cell's absolute offset, which onCheckedChanged copies into
            // selected_index.
            v_1.id = i_8_1;
            v_2.id = i_8_2;
            v_3.id = i_8_3;
            v_4.id = i_8_4;
            v_5.id = i_8_5;
            v_6.id = i_8_6;
            v_7.id = i_8_7;
            //设置Checked
            v_0.setChecked(false);
            // Cleared so a recycled row does not keep the check of the row it showed before.
            v_1.setChecked(false);
            v_2.setChecked(false);
            v_3.setChecked(false);
            v_4.setChecked(false);
            v_5.setChecked(false);
            v_6.setChecked(false);
            v_7.setChecked(false);
            //设置可用
            if(v_0.getVisibility()==View.INVISIBLE)v_0.setVisibility(View.VISIBLE);
            // Undoes hiding left over from a short last row this view showed earlier.
            if(v_1.getVisibility()==View.INVISIBLE)v_1.setVisibility(View.VISIBLE);
            if(v_2.getVisibility()==View.INVISIBLE)v_2.setVisibility(View.VISIBLE);
            if(v_3.getVisibility()==View.INVISIBLE)v_3.setVisibility(View.VISIBLE);
            if(v_4.getVisibility()==View.INVISIBLE)v_4.setVisibility(View.VISIBLE);
            if(v_5.getVisibility()==View.INVISIBLE)v_5.setVisibility(View.VISIBLE);
            if(v_6.getVisibility()==View.INVISIBLE)v_6.setVisibility(View.VISIBLE);
            if(v_7.getVisibility()==View.INVISIBLE)v_7.setVisibility(View.VISIBLE);

            // Only the row containing selected_index gets a checked cell.
            if(selected_index >= i_8_0 & selected_index <= i_8_7)
            {
                // Checking fires onCheckedChanged, which makes this button checked_view again and
                // refreshes the detail views.
                if(selected_index == i_8_0) { v_0.setChecked(true);}
                else if(selected_index == i_8_1) { v_1.setChecked(true);}
                else if(selected_index == i_8_2) { v_2.setChecked(true);}
                else if(selected_index == i_8_3) { v_3.setChecked(true);}
                else if(selected_index == i_8_4) { v_4.setChecked(true);}
                else if(selected_index == i_8_5) { v_5.setChecked(true);}
                else if(selected_index == i_8_6) { v_6.setChecked(true);}
                else if(selected_index == i_8_7) { v_7.setChecked(true);}
            }

            // "--" marks an offset past the end or a failed read; in a 17-byte file, row 2 shows
            // only offset 16.
            if(data_0.equals("--"))v_0.setVisibility(View.INVISIBLE);
            if(data_1.equals("--"))v_1.setVisibility(View.INVISIBLE);
            if(data_2.equals("--"))v_2.setVisibility(View.INVISIBLE);
            if(data_3.equals("--"))v_3.setVisibility(View.INVISIBLE);
            if(data_4.equals("--"))v_4.setVisibility(View.INVISIBLE);
            if(data_5.equals("--"))v_5.setVisibility(View.INVISIBLE);
            if(data_6.equals("--"))v_6.setVisibility(View.INVISIBLE);
            if(data_7.equals("--"))v_7.setVisibility(View.INVISIBLE);

            v_0.setText(data_0);
            v_1.setText(data_1);
            v_2.setText(data_2);
            v_3.setText(data_3);
            v_4.setText(data_4);
            v_5.setText(data_5);
            v_6.setText(data_6);
            v_7.setText(data_7);
            return convertView;
        }
        //获取HEX数据
        public String getHexData(long index)
        {
            // Seek or read errors give "--" as well.
            String hex_str;
            try
            {
                rand_in.seek(index);
                hex_str=Integer.toHexString(rand_in.read());
            }catch (Exception ex){ex.printStackTrace();return "--";}
            // read returns -1 at the end of the file, whose hex form has eight digits and so
            // becomes "--"; a single digit is padded, so 5 gives 05.
            if(hex_str.length()==1) hex_str = "0" + hex_str;
                else if(hex_str.length()>2)hex_str = "--";
            return hex_str;
        }
        //获取字符串数据
        public String getString_Data(Long index,String charset)
        {

            // Decodes up to 50 bytes from index; bytes past the end, or after a failed read, stay
            // zero and decode as NUL characters.
            byte[] b = new byte[50];
            try
            {
                rand_in.seek(index);
                rand_in.read(b,0,b.length);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            String s_temp = null;
            try
            {
                // Returns null only if the charset name is unknown.
                s_temp = new String(b,charset);
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            return s_temp;
        }
        public String getValue(Long index,int radix)
        {

            // Reads the one byte at index; at the end of the file nothing is read, b[0] stays 0
            // and the result is "0".
            byte[] b = new byte[1];
            try
            {
                rand_in.seek(index);
                rand_in.read(b,0,1);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            // Any radix other than 2, 8 or 10 also returns "0".
            String s_temp = "0";
            switch (radix)
            {
                case 2:
                    // The byte is taken unsigned, as the finder reads numbers: 0xFF gives 11111111,
                    // 377 and 255.
                    s_temp = Integer.toBinaryString(b[0]&0xFF);
                break;
                case 8:
                    s_temp = Integer.toOctalString(b[0]&0xFF);
                break;
                case 10:
                    s_temp = "" + (b[0]&0xFF);
                break;
            }
            return s_temp;
        }

        //选择框被选择时
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Only checks are handled; uncheck events, including those from the next line and from
            // getView, are ignored.
            if(isChecked)
            {
                // Only one cell across all rows may be checked, so the previous one is unchecked
                // by hand.
                if(checked_view!=null)checked_view.setChecked(false);
                checked_view = (MyRadioButton) buttonView;
                checked_view.setChecked(true);
                // The offset also drives every detail view below, each of which reads from
                // rand_in.
                selected_index = checked_view.id;
                context.now_index_et.setText("" + selected_index);
                if(us_ascii_tv!=null)us_ascii_tv.setText(getString_Data(selected_index, "US-ASCII"));
                if(utf_8_tv!=null)utf_8_tv.setText(getString_Data(selected_index, "utf-8"));
                if(iso_8859_1_tv!=null)iso_8859_1_tv.setText(getString_Data(selected_index, "iso-8859-1"));
                if(ary_10_tv!=null)ary_10_tv.setText(getValue(selected_index, 10));
                if(ary_8_tv!=null)ary_8_tv.setText(getValue(selected_index, 8));
                if(ary_2_tv!=null)ary_2_tv.setText(getValue(selected_index, 2));
            }
        }

        /**
         * A long press checks the pressed cell, which runs onCheckedChanged, and returns false so
         * the event is not consumed.
         */
        @Override
        public boolean onLongClick(View v)
        {
           ((RadioButton)v).setChecked(true);
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.show();
            return false;
        }
    }
}
