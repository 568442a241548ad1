/*
 * A Button that shows, through its public touched flag, whether a finger is currently pressed on
 * it, while the base class keeps handling clicks.
 */
package com.cynebex.ljs.hexedit.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

//导航按钮
public class NavigationBotton extends Button
{
    public boolean touched = false;

    //构造函数
    public NavigationBotton(Context con)
    {
        super(con);

        touched = false;
    }

    //构造函数
    public NavigationBotton(Context con, AttributeSet attr)
    {
        super(con, attr);

        touched = false;
    }

    //构造函数
    public NavigationBotton(Context con, AttributeSet attr, int defStyle)
    {
        super(con, attr, defStyle);

        touched = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //检测用户按下状态
        int iAction = event.getAction();

        // The flag is set on press and cleared on release or cancel, and moves leave it unchanged.
        // The event is still passed to Button so that clicks keep working.
        if(iAction == MotionEvent.ACTION_DOWN)
        {
            touched = true;

        }else if(iAction == MotionEvent.ACTION_UP || iAction == MotionEvent.ACTION_CANCEL)
        {
            touched = false;
        }

        return super.onTouchEvent(event);
    }
}
