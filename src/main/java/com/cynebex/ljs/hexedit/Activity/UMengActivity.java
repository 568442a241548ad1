package com.cynebex.ljs.hexedit.Activity;

import android.app.Activity;

//程序中Activity的基类
public class UMengActivity extends Activity
{
}
