package com.cynebex.ljs.hexedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

//HexView中的一个字节格
public class MyRadioButton extends RadioButton
{
    /**
     * The offset in the file of the byte that this cell shows.
     */
    public long id;

    /**
     * Layout inflation calls this two-argument constructor with the XML attributes.
     */
    public MyRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
