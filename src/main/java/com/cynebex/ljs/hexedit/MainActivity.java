/*
 * Runs the main screen of a hex editor. It wires a HexView to six value readouts, a file-picker
 * dialog, and dialogs that locate, find, replace, insert and delete bytes at the view's
 * selected_index. The file, find, replace, insert, wait and delete dialogs are built on first use
 * and then reused; the donate dialog is rebuilt on each click. Find, replace, insert and delete
 * each start a worker thread with the HexView's file and current offset and a main-thread Handler.
 * That handler reacts to the worker's message codes by closing the wait dialog, showing a toast,
 * updating a percent label or calling ReOpen on the view. The four navigation buttons move the
 * offset by one byte or one eight-byte row, and they keep repeating while a button is held.
 */
package com.cynebex.ljs.hexedit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynebex.ljs.hexedit.Activity.UMengActivity;
import com.cynebex.ljs.hexedit.Delete.Delete;
import com.cynebex.ljs.hexedit.Delete.DeleteThread;
import com.cynebex.ljs.hexedit.Find.Find;
import com.cynebex.ljs.hexedit.Find.FindThreadOne;
import com.cynebex.ljs.hexedit.Insert.Insert;
import com.cynebex.ljs.hexedit.Insert.InsertThread;
import com.cynebex.ljs.hexedit.My.MyTextWatcher;
import com.cynebex.ljs.hexedit.Replace.Replace;
import com.cynebex.ljs.hexedit.Replace.ReplaceThread;
import com.cynebex.ljs.hexedit.Tool.NavigationBotton;

import java.io.File;

/**
 * The activity is its own click and editor-action listener, so onClick and onEditorAction tell
 * sources apart by comparing the event's view with the stored fields.
 */
public class MainActivity extends UMengActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * The file and selected_index of this view are the shared state: every dialog action reads
     * them, and navigation, find results and the offset field write selected_index.
     */
    HexView hexedit_he;
    LinearLayout show_value_ll,tool_view_show_ll,file_info_ll;
    TextView file_size_tv,file_path_tv,total_index_tv;
    EditText now_index_et;
    Button  open_btn;
    /**
     * These labels are handed to hexedit_he in intiMainView; the activity itself never sets their
     * text.
     */
    TextView us_ascii_tv,utf_8_tv,iso_8859_1_tv,ary_10_tv,ary_8_tv,ary_2_tv;
    Button localtion_btn,find_btn,replace_btn,insert_btn,delete_btn,donate_btn;
    Button top_btn,left_btn,right_btn,bottom_btn;
    /**
     * Created on the first navigation press, on the main thread. The repeat thread posts codes 0
     * to 3 to it so that Top, Bottom, Left and Right run where views may be touched.
     */
    Handler handler_navigation;
    LinearLayout app_name_show_ll;



    /**
     * File-picker dialog and its parts, built once by initFileBowerAlertView and reused by every
     * later open.
     */
    AlertDialog fileBower_ad;
    View file_alert_view;
    Button new_file_btn;
    LinearLayout back_ll;
        TextView showpath_tv;
    View home_v;
    FileBowerView filebower_lv;
    Button file_cancel_btn,file_ok_btn;

    AlertDialog find_data_ad;
    View find_alert_view;
        public Spinner find_type_spinner;
        public EditText find_values_et;
        public Button find_ok_btn,find_cancel_btn;

    AlertDialog replace_data_ad;
    View replace_alert_view;
        Spinner replace_type_spinner;
        EditText replace_values_et;
        Button replace_cancel_btn,replace_ok_btn;
    ArrayAdapter<String> replace_typeAdapter;



    ArrayAdapter<String> find_typeAdapter;

    AlertDialog  insert_data_ad;
    View insert_alert_view;
    Button insert_cancel_btn,insert_ok_btn;
    EditText insert_values_et;

    /**
     * Both ad views are replaced by fresh ones from a newly inflated layout on every donate click.
     */
    AdView ad1,ad2;

    /**
     * The progress dialog shared by find, insert and delete; did_show_tv shows the percent that
     * REFRESH messages carry.
     */
    AlertDialog wait_ad;
    View wait_ad_view;
    TextView did_show_tv;
    Button cancel_did_btn;

    AlertDialog donate_ad;
    View donate_alert_view;

    View delete_alert_view;
    AlertDialog delete_data_ad;
    EditText delete_values_et;
    Button delete_ok_btn,delete_cancel_btn;


    /**
     * Each handler is created on the first OK of its operation and kept, so every later run of
     * that operation reports through the same instance.
     */
    Handler find_handler,replace_handler,insert_handler,delete_handler;

    InputMethodManager ime_manager;

    /**
     * The null check on fileBower_ad makes every call after the first do nothing. onCreate builds
     * the dialog early, and OnOpenClicked calls this method again only if the dialog is still
     * missing.
     */
    public void initFileBowerAlertView(){
        if (fileBower_ad == null){
            file_alert_view = View.inflate(this,R.layout.filebower_alert_layout,null);

            back_ll = file_alert_view.findViewById(R.id.back_ll);
            home_v = file_alert_view.findViewById(R.id.home_v);

            showpath_tv = file_alert_view.findViewById(R.id.showpath_tv);

            file_ok_btn = file_alert_view.findViewById(R.id.file_ok_btn);
            file_cancel_btn = file_alert_view.findViewById(R.id.file_cancel_btn);
            new_file_btn = file_alert_view.findViewById(R.id.new_file_btn);
            new_file_btn.setOnClickListener(this);

            filebower_lv = file_alert_view.findViewById(R.id.filebower_lv);
            filebower_lv.setAdapterAndListener();


            back_ll.setOnClickListener(this);
            home_v.setOnClickListener(this);


            file_ok_btn.setOnClickListener(this);
            file_cancel_btn.setOnClickListener(this);

            fileBower_ad = new AlertDialog.Builder(this).create();
            fileBower_ad.setView(file_alert_view);
        }
    }

    /**
     * findViewById searches the content view, so this must run after setContentView. It also
     * registers this activity as the listener for the tool, navigation and open buttons.
     */
    public void intiMainView(){


        file_info_ll = findViewById(R.id.file_info_ll);
        file_path_tv = findViewById(R.id.file_path_tv);
        file_size_tv = findViewById(R.id.file_size_tv);
        now_index_et = findViewById(R.id.now_index_et);
        total_index_tv = findViewById(R.id.total_index_tv);

        tool_view_show_ll = findViewById(R.id.tool_view_show_ll);
        localtion_btn = findViewById(R.id.localtion_btn);
        find_btn = findViewById(R.id.find_btn);
        replace_btn = findViewById(R.id.replace_btn);
        insert_btn = findViewById(R.id.insert_btn);
        delete_btn = findViewById(R.id.delete_btn);
        donate_btn = findViewById(R.id.donate_btn);
        localtion_btn.setOnClickListener(this);
        find_btn.setOnClickListener(this);
        replace_btn.setOnClickListener(this);
        insert_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        donate_btn.setOnClickListener(this);

        top_btn = findViewById(R.id.top_id);
        left_btn = findViewById(R.id.left_btn);
        right_btn = findViewById(R.id.right_btn);
        bottom_btn = findViewById(R.id.bottom_btn);
        top_btn.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        bottom_btn.setOnClickListener(this);

        show_value_ll = findViewById(R.id.show_value_ll);
        us_ascii_tv = findViewById(R.id.us_ascii_tv);
        utf_8_tv = findViewById(R.id.utf_8_tv);
        iso_8859_1_tv = findViewById(R.id.iso_8859_1_tv);
        ary_10_tv = findViewById(R.id.ary_10_tv);
        ary_8_tv = findViewById(R.id.ary_8_tv);
        ary_2_tv = findViewById(R.id.ary_2_tv);

        app_name_show_ll  = findViewById(R.id.app_name_show_ll);


        // Only the offset field reports IME actions here; onEditorAction acts only on the Done
        // action from it.
        now_index_et.setOnEditorActionListener(this);



        // The view gets references to the readout labels so it can fill them itself when the
        // selection changes.
        hexedit_he = findViewById(R.id.hexedit_he);
        hexedit_he.us_ascii_tv = us_ascii_tv;
        hexedit_he.utf_8_tv = utf_8_tv;
        hexedit_he.iso_8859_1_tv = iso_8859_1_tv;
        hexedit_he.ary_10_tv = ary_10_tv;
        hexedit_he.ary_8_tv = ary_8_tv;
        hexedit_he.ary_2_tv = ary_2_tv;


        open_btn = findViewById(R.id.open_btn);
        open_btn.setOnClickListener(this);

    }

    /**
     * Builds the find dialog once. Its spinner, field and buttons are public fields, and
     * OnFindOkClicked reads them when a search starts.
     */
    public void intiFindAlertView(){
        if (find_data_ad == null){
            find_alert_view = View.inflate(this,R.layout.find_alert,null);
            find_type_spinner = find_alert_view.findViewById(R.id.find_type_spinner);

            find_values_et = find_alert_view.findViewById(R.id.find_values_et);

            find_ok_btn = find_alert_view.findViewById(R.id.find_ok_btn);
                find_cancel_btn = find_alert_view.findViewById(R.id.find_cancel_btn);

            find_ok_btn.setOnClickListener(this);
            find_cancel_btn.setOnClickListener(this);


            // Three charset names followed by four number-base labels. OnFindOkClicked passes the
            // selected label text itself, not its position, to FindThreadOne.
            final String[] typeArray = {"US-ASCII","ISO-8859-1","UTF-8",
                    "十六进制","十进制","八进制","二进制"};
            find_typeAdapter = new ArrayAdapter<String>(this,
                    R.layout.type_spinner_item,
                    typeArray);
            find_type_spinner.setAdapter(find_typeAdapter);

            find_data_ad = new AlertDialog.Builder(this).create();
            find_data_ad.setView(find_alert_view);

        }


    }

    /**
     * Builds the replace dialog once. Its value text and spinner label go to ReplaceThread when OK
     * is pressed.
     */
    public void intiReplaceAlertView(){
        if (replace_data_ad == null){
            replace_alert_view = View.inflate(this,R.layout.replace_alert,null);
            replace_type_spinner = replace_alert_view.findViewById(R.id.replace_type_spinner);
            // The same seven labels as the find spinner, in the same order.
            String[] arryType = {"US-ASCII","ISO-8859-1","UTF-8",
                    "十六进制","十进制","八进制","二进制"};
            replace_typeAdapter = new ArrayAdapter<String>(this,
                    R.layout.type_spinner_item,
                    arryType);
            replace_type_spinner.setAdapter(replace_typeAdapter);

            replace_values_et = replace_alert_view.findViewById(R.id.replace_values_et);

            replace_cancel_btn = replace_alert_view.findViewById(R.id.replace_cancel_btn);
            replace_ok_btn = replace_alert_view.findViewById(R.id.replace_ok_btn);

            replace_ok_btn.setOnClickListener(this);
            replace_cancel_btn.setOnClickListener(this);

            replace_data_ad = new AlertDialog.Builder(this).create();
            replace_data_ad.setView(replace_alert_view);
        }
    }

    /**
     * Builds the insert dialog once. The field's text is parsed with Long.parseLong on OK to give
     * the count passed to InsertThread.
     */
    public void intiInsertAlertView(){
        if (insert_data_ad == null){
            insert_alert_view = View.inflate(this,R.layout.insert_alert_layout,null);
            insert_values_et = insert_alert_view.findViewById(R.id.insert_values_et);

            insert_ok_btn = insert_alert_view.findViewById(R.id.insert_ok_btn);
            insert_cancel_btn = insert_alert_view.findViewById(R.id.insert_cancel_btn);
            insert_ok_btn.setOnClickListener(this);
            insert_cancel_btn.setOnClickListener(this);

            insert_data_ad = new AlertDialog.Builder(this).create();
            insert_data_ad.setView(insert_alert_view);

        }

    }

    /**
     * setCancelable(false) means the back key and outside taps cannot close the progress dialog,
     * so only cancel_did_btn or a worker message dismisses it.
     */
    public void intiWaitAlertView(){
        if (wait_ad == null){
            wait_ad = new AlertDialog.Builder(this).create();
            wait_ad_view = View.inflate(this,R.layout.wait_ad_view,null);
            did_show_tv = wait_ad_view.findViewById(R.id.did_show_tv);
            cancel_did_btn = wait_ad_view.findViewById(R.id.cancel_do_btn);
            cancel_did_btn.setOnClickListener(this);
            wait_ad.setView(wait_ad_view);
            wait_ad.setCancelable(false);

        }

    }

    /**
     * Builds the delete dialog once. Because the watcher below reads hexedit_he at each edit, its
     * limit follows the offset at the time of typing.
     */
    public void intiDeleteAlertView(){
        if (delete_data_ad == null){
            delete_alert_view = View.inflate(this,R.layout.delete_alert,null);
            delete_values_et = delete_alert_view.findViewById(R.id.delete_values_et);
            delete_ok_btn = delete_alert_view.findViewById(R.id.delete_ok_btn);
            delete_cancel_btn = delete_alert_view.findViewById(R.id.delete_cancel_btn);
            delete_cancel_btn.setOnClickListener(this);
            delete_ok_btn.setOnClickListener(this);
            // Each edit checks the count against the bytes from selected_index to the end of the
            // file. For example, with length 100 and offset 90 the limit is 10: typing 11 shows
            // the error and disables OK, and typing 10 enables it again. Clearing the field skips
            // the check, so the button keeps its last state.
            delete_values_et.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().isEmpty()){
                        long input_temp = Long.parseLong(s.toString());
                        long max_temp = hexedit_he.file.length()-hexedit_he.selected_index;
                        if (input_temp > max_temp || input_temp < 0){
                            delete_values_et.setError("输入的值应该在0-"+max_temp+"内");
                            delete_ok_btn.setEnabled(false);
                        }else {
                            delete_ok_btn.setEnabled(true);
                        }

                    }
                }
            });
            delete_data_ad = new AlertDialog.Builder(this).create();
            delete_data_ad.setView(delete_alert_view);

        }
    }

    /**
     * There is no null check here, so every donate click inflates a new layout, makes a new dialog
     * and sends two new ad requests.
     */
    public void intiDonateAlertView(){
            donate_alert_view = View.inflate(this,R.layout.donate_alert_layout,null);
            ad1 = donate_alert_view.findViewById(R.id.ad_1);
            ad2 = donate_alert_view.findViewById(R.id.ad_2);


        AdRequest ad_request_1 = new AdRequest.Builder().build();
        ad1.loadAd(ad_request_1);
        AdRequest ad_request_2 = new AdRequest.Builder().build();
        ad2.loadAd(ad_request_2);

        donate_ad = new AlertDialog.Builder(this).create();
            donate_ad.setView(donate_alert_view);

    }

    /**
     * Hides the app-name banner and shows the tool bar, the file info, the value readouts and the
     * four navigation buttons. OnFileOkClicked calls it after a file is opened.
     */
    public void intiMainToOpen(){
        app_name_show_ll.setVisibility(View.GONE);


        tool_view_show_ll.setVisibility(View.VISIBLE);
        file_info_ll.setVisibility(View.VISIBLE);
        show_value_ll.setVisibility(View.VISIBLE);


        top_btn.setVisibility(View.VISIBLE);
        left_btn.setVisibility(View.VISIBLE);
        right_btn.setVisibility(View.VISIBLE);
        bottom_btn.setVisibility(View.VISIBLE);
    }

    /**
     * The inverse of intiMainToOpen. onCreate calls it so that no file-dependent control is
     * visible before a file is chosen.
     */
    public void intiMainToNoOpen(){
        //整体变
        app_name_show_ll.setVisibility(View.VISIBLE);

        //工具栏
        tool_view_show_ll.setVisibility(View.GONE);
        file_info_ll.setVisibility(View.GONE);
        show_value_ll.setVisibility(View.GONE);

        //导航按钮
        top_btn.setVisibility(View.GONE);
        left_btn.setVisibility(View.GONE);
        right_btn.setVisibility(View.GONE);
        bottom_btn.setVisibility(View.GONE);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept so that onEditorAction can hide the soft keyboard after a jump.
        ime_manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The views have to be looked up first, because intiMainToNoOpen then changes their
        // visibility through these fields.
        intiMainView();

        //初始化工具栏
       intiMainToNoOpen();


        //初始化文件对话框
       initFileBowerAlertView();



    }

    /**
     * Dialog buttons are still null until their dialog is built, and a clicked view is never null,
     * so comparisons with them simply fail. The order of the branches matters where two conditions
     * test the same button.
     */
    @Override
    public void onClick(View v) {
        if (v == open_btn){
           OnOpenClicked();
        }else if (v == back_ll){
            OnBackClicked();
        }else if (v == home_v){
            OnHomeClicked();
        }else if (v == file_ok_btn){
            OnFileOkClicked();
        }else if (v == new_file_btn){
            new CreateFile(this).OnCreateClicked();
        }else if (v == file_cancel_btn){
            OnFileCancelClicked();
        } else if (v == localtion_btn){
            OnLocaltionClicked();
        }else if (v == find_btn){
            OnFindClicked();
        }else if(v == replace_btn){
            OnReplaceClicked();
        }else if (v == insert_btn){
            OnInsertClicked();
        }else if (v == delete_btn){
            OnDeleteClicked();
        }else if (v == donate_btn){
            // Rebuilds the dialog and reloads both ads before each show.
            intiDonateAlertView();
            donate_ad.show();
        }else if (v == top_btn || v== left_btn || v == right_btn || v== bottom_btn){
            OnNavigation(v);
        } else if (v == find_ok_btn){
            FindThreadOne.stop = false;
            OnFindOkClicked();

        }else if (v== find_cancel_btn){
            find_data_ad.dismiss();
        }else if (v== replace_ok_btn){
            // An empty value only marks the field and leaves the dialog open; no thread is
            // started.
            if (replace_values_et.getText().toString().isEmpty()){
                replace_values_et.setError("不能为空");
            }else {
                // The Handler is created here, on the main thread, so handleMessage runs where the
                // button, the view and toasts can be touched.
                if (replace_handler == null){
                    replace_handler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            // Every reply of the worker, done or failed, ends the replace.
                            replace_ok_btn.setEnabled(true);
                            switch (msg.what){
                                // Only FINISH reloads the view; each failure code shows a toast
                                // and leaves the view as it was.
                                case Replace.FINISH:
                                    hexedit_he.ReOpen();
                                    Toast.makeText(MainActivity.this,"替换完成",Toast.LENGTH_SHORT).show();
                                    break;
                                case Replace.FILENOFIND:
                                    Toast.makeText(MainActivity.this,"文件不见了",Toast.LENGTH_SHORT).show();
                                    break;
                                case Replace.WRITEFAIL:
                                    Toast.makeText(MainActivity.this,"文件写入失败",Toast.LENGTH_SHORT).show();
                                    break;
                                case Replace.SEEKFAIL:
                                    Toast.makeText(MainActivity.this,"文件流异常",Toast.LENGTH_SHORT).show();
                                    break;
                                case Replace.ENCODEFAIL:
                                    Toast.makeText(MainActivity.this,"转码失败,请检查输入",Toast.LENGTH_SHORT).show();
                                    break;
                                case Replace.FORMATERROR:
                                    Toast.makeText(MainActivity.this,"输入有误",Toast.LENGTH_SHORT).show();
                                    break;

                            }
                        }
                    };
                }
                // Unlike find, insert and delete, replace shows no wait dialog, and its handler
                // handles no progress code.
                new ReplaceThread(hexedit_he.file, replace_values_et.getText().toString(),
                        replace_type_spinner.getSelectedItem().toString(),
                        hexedit_he.selected_index, replace_handler).start();
                // OK stays disabled until the handler gets the worker's reply, done or failed.
                replace_ok_btn.setEnabled(false);
                replace_data_ad.dismiss();

            }



        }else if (v == replace_cancel_btn){
            replace_data_ad.dismiss();

        }else if (v == insert_ok_btn){
            // An empty count only marks the field; nothing is parsed or started.
            if (insert_values_et.getText().toString().isEmpty()){
                insert_values_et.setError("不能为空");
            }else {
                if (insert_handler == null){
                    insert_handler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {

                            switch (msg.what){
                                case Insert.FINISH:
                                    wait_ad.dismiss();
                                    hexedit_he.ReOpen();
                                    Toast.makeText(MainActivity.this,"插入完成",Toast.LENGTH_SHORT).show();

                                    break;
                                case Insert.FILENOFIND:
                                    // On a missing file the worker's stop flag is cleared.
                                    InsertThread.stop = false;
                                    wait_ad.dismiss();
                                    Toast.makeText(MainActivity.this,"文件不见了",Toast.LENGTH_SHORT).show();
                                    break;
                                case Insert.READFAIL:
                                    wait_ad.dismiss();
                                    Toast.makeText(MainActivity.this,"文件读取失败",Toast.LENGTH_SHORT).show();
                                    break;
                                case Insert.WRITEFAIL:
                                    wait_ad.dismiss();
                                    Toast.makeText(MainActivity.this,"文件写入失败",Toast.LENGTH_SHORT).show();
                                    break;
                                // The percent arrives as a String in msg.obj and is cut to its
                                // first five characters, so "33.333333" shows as "33.33" and
                                // "100.0" stays whole.
                                case Insert.REFRESH:
                                    String did_str_temp = (String)msg.obj;
                                    if (did_str_temp.length() >= 5){
                                        did_str_temp = did_str_temp.substring(0,5);
                                    }
                                    did_show_tv.setText("已完成:"+did_str_temp+"%");
                                    break;

                            }
                        }
                    };
                }

                // The count is parsed as a decimal long at click time and passed together with the
                // current offset. The insert dialog then closes and the wait dialog takes its
                // place while the worker runs.
                new InsertThread(hexedit_he.file, hexedit_he.selected_index,
                        Long.parseLong(insert_values_et.getText().toString()),
                        insert_handler).start();

                insert_data_ad.dismiss();

                // After the first call this does nothing, so the same wait dialog and percent
                // label are reused across operations.
                intiWaitAlertView();

                wait_ad.show();

            }

        }else if (v== cancel_did_btn){
            // Cancel only closes the dialog and sets static flags on Find, Insert and Delete. This
            // code neither waits for the running thread nor interrupts it.
            wait_ad.dismiss();
            Find.stop = true;
            Insert.stop = true;
            Delete.stop = true;
        }else if (v== insert_cancel_btn){
            insert_data_ad.dismiss();

        }else if (v== delete_ok_btn && delete_values_et.getText().toString().isEmpty()){
            delete_values_et.setError("不能为空");
        }else if (v== delete_ok_btn){
            if (delete_handler == null){
                delete_handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what){
                            case Delete.FINISH:
                                wait_ad.dismiss();
                                Toast.makeText(MainActivity.this,"删除完成",Toast.LENGTH_SHORT).show();
                                hexedit_he.ReOpen();
                                break;
                            case Delete.FILENOFIND:
                                wait_ad.dismiss();
                                Toast.makeText(MainActivity.this,"文件找不到",Toast.LENGTH_SHORT).show();
                                break;
                            case Delete.READFAIL:
                                wait_ad.dismiss();
                                Toast.makeText(MainActivity.this,"读取失败",Toast.LENGTH_SHORT).show();
                                break;
                            case Delete.WRITEFAIL:
                                wait_ad.dismiss();
                                Toast.makeText(MainActivity.this,"写入失败",Toast.LENGTH_SHORT).show();
                                break;
                            // The same five-character cut of the percent string as in the insert
                            // handler.
                            case Delete.REFRESH:
                                String did_str_temp = (String)msg.obj;
                                if (did_str_temp.length() >= 5){
                                    did_str_temp = did_str_temp.substring(0,5);
                                }
                                did_show_tv.setText("已完成:"+did_str_temp+"%");
                                break;
                        }
                    }
                };

            }
            // Delete shows wait_ad directly below, so it is created here if no earlier operation
            // has built it.
            if (wait_ad == null){
                intiWaitAlertView();
            }
            // The count is parsed again at click time; an empty field is turned away above.
            new DeleteThread(hexedit_he.file, hexedit_he.selected_index,
                    Long.parseLong(delete_values_et.getText().toString()),
                    delete_handler).start();
            delete_data_ad.dismiss();
            wait_ad.show();
        }else if (v== delete_cancel_btn){
            delete_data_ad.dismiss();

        }

    }

    /**
     * Reads the search text, the spinner label, the file and the offset, then hands them to
     * FindThreadOne. The handler maps each result code to a UI step: LOCALTION moves to the match,
     * while NOTFIND and INPUTERROR reopen the find dialog with the text still in it.
     */
    public void OnFindOkClicked(){
        String value_str_temp = find_values_et.getText().toString();
        if (value_str_temp.isEmpty()){
            find_values_et.setError("不能为空");
        }else {
            String type_temp = find_type_spinner.getSelectedItem().toString();
            File find_file_temp = hexedit_he.file;
            // The offset is copied as a primitive, so later moves of selected_index do not change
            // where this search starts.
            long  selected_index_temp = hexedit_he.selected_index;
            if (find_handler == null){
                find_handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        switch (msg.what){
                            case Find.FILENOFIND:
                                wait_ad.dismiss();
                                Toast.makeText(MainActivity.this,"文件找不到",Toast.LENGTH_SHORT).show();
                                break;
                            case Find.READFAIL:
                                wait_ad.dismiss();
                                Toast.makeText(MainActivity.this,"读取失败",Toast.LENGTH_SHORT).show();
                                break;
                            case Find.ENCODFAIL:
                                wait_ad.dismiss();
                                Toast.makeText(MainActivity.this,"转码失败,请检查输入",Toast.LENGTH_SHORT).show();
                                break;
                            // Progress updates leave both dialogs as they are; only did_show_tv
                            // changes.
                            case Find.REFRESH:
                                String did_str_temp = (String)msg.obj;
                                if (did_str_temp.length() >= 5){
                                    did_str_temp = did_str_temp.substring(0,5);
                                }
                                did_show_tv.setText("已完成:"+did_str_temp+"%");

                                break;
                            case Find.NOTFIND:
                                wait_ad.dismiss();
                                find_data_ad.show();
                                Toast.makeText(MainActivity.this,"未找到",Toast.LENGTH_SHORT).show();
                                break;
                            case Find.LOCALTION:
                                // msg.obj is an Object, so the cast unboxes it and requires a
                                // Long; the found offset then becomes the selection and the grid
                                // scrolls to it.
                                hexedit_he.selected_index = (long)msg.obj;
                                OnLocaltionClicked();
                                Toast.makeText(MainActivity.this,"查找完成",Toast.LENGTH_SHORT).show();

                                // The wait dialog closes and the find dialog is reopened so the
                                // user can run the next search, which starts from the new
                                // selected_index.
                                wait_ad.dismiss();

                                find_data_ad.dismiss();
                                find_data_ad.show();

                                break;
                            // The toast comes first, then the wait dialog closes and the find
                            // dialog returns so the input can be corrected.
                            case Find.INPUTERROR:
                                Toast.makeText(MainActivity.this,"输入有误",Toast.LENGTH_SHORT).show();
                                wait_ad.dismiss();
                                find_data_ad.show();
                                break;


                        }
                    }
                };
            }
            // The find dialog closes and the wait dialog opens right after the thread starts, so
            // progress messages have a visible label to update.
            new FindThreadOne(find_file_temp,selected_index_temp,value_str_temp,type_temp,find_handler).start();

                find_data_ad.dismiss();

                intiWaitAlertView();

                wait_ad.show();

        }

    }



    /**
     * Each open resets selected_id to -1 and disables OK, so no choice from an earlier visit
     * carries over. The path label then shows the list's current folder.
     */
    public void OnOpenClicked(){

        if (fileBower_ad == null){
            initFileBowerAlertView();
        }
        filebower_lv.selected_id = -1;
        fileBower_ad.show();
        if (file_ok_btn != null){
            file_ok_btn.setEnabled(false);
        }

        showpath_tv.setText(filebower_lv.nowPath.getAbsolutePath());
    }

    /**
     * The steps run in order: change the adapter's data, call RefreshData, then
     * notifyDataSetChanged so the list redraws its rows from the new data.
     */
    public void OnBackClicked(){
        filebower_lv.file_adapter.Back_OnlyData();

        filebower_lv.file_adapter.RefreshData();

        filebower_lv.file_adapter.notifyDataSetChanged();

    }

    /**
     * Same three-step order as OnBackClicked.
     */
    public void OnHomeClicked(){
        filebower_lv.file_adapter.Home_OnlyData();
        filebower_lv.file_adapter.RefreshData();
        filebower_lv.file_adapter.notifyDataSetChanged();
    }

    /**
     * selected_id is used as an index into file_array, so a row must have been chosen before OK is
     * pressed; the value -1 set by OnOpenClicked would throw ArrayIndexOutOfBoundsException.
     */
    public void OnFileOkClicked(){
        String path_temp = filebower_lv.file_array[filebower_lv.selected_id].getAbsolutePath();
            hexedit_he.OpenFile(path_temp);

        // The full toolbar appears only after OpenFile has been handed the chosen path.
        intiMainToOpen();

        if (fileBower_ad != null){
            fileBower_ad.dismiss();

        }

    }

    public void OnFileCancelClicked(){
        if (fileBower_ad != null){
            fileBower_ad.dismiss();
        }
    }

    /**
     * Turns the byte offset into a grid row at eight bytes per row, narrowed to int: offset 21
     * gives row 21 / 8 = 2. It scrolls there, then invalidates the adapter so the rows are rebuilt
     * with the new selected_index.
     */
    public  void OnLocaltionClicked(){

            int index_temp = (int)(hexedit_he.selected_index / 8);

            hexedit_he.setSelection(index_temp);

            hexedit_he.hexAdapter.notifyDataSetInvalidated();


    }

    /**
     * The OK button is enabled on every show, whatever state it was left in.
     */
    public void OnFindClicked(){
        if (find_data_ad == null){
            intiFindAlertView();

        }
        find_data_ad.show();
        find_ok_btn.setEnabled(true);
    }

    public void OnReplaceClicked(){
        if (replace_data_ad == null){
           intiReplaceAlertView();

        }
        replace_data_ad.show();
    }

    /**
     * Safe to call on every click, since intiInsertAlertView builds the dialog only while
     * insert_data_ad is null.
     */
    public void OnInsertClicked(){
        intiInsertAlertView();
        insert_data_ad.show();
    }

    /**
     * As with insert, the build method's own null check makes repeated calls do nothing.
     */
    public void OnDeleteClicked(){
        intiDeleteAlertView();
        delete_data_ad.show();
    }

    /**
     * Returning true marks the action as handled. Actions other than Done, and views other than
     * now_index_et, return false. With 500 shown in total_index_tv, typing 800 rewrites the field
     * to 500 and moves the selection there.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean tag_back = false;
        if (v == now_index_et){
            if (actionId==EditorInfo.IME_ACTION_DONE && v.getText().toString().isEmpty()) {
                v.setError("不能为空");
                tag_back = true;
            }else if (actionId==EditorInfo.IME_ACTION_DONE) {
                // Both fields are parsed as decimal longs; an empty offset is turned away above.
                // The offset is clamped to the total shown in total_index_tv, but nothing stops a
                // negative value.
                long index_temp = Long.parseLong(v.getText().toString());
                long total_temp = Long.parseLong(total_index_tv.getText().toString());
                if (index_temp > total_temp) {
                    index_temp = total_temp;
                    v.setText(index_temp + "");
                }

                hexedit_he.selected_index = index_temp;
                // Focus is cleared and the keyboard hidden before the jump, so the grid is not
                // covered while it scrolls.
                v.clearFocus();
                ime_manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                OnLocaltionClicked();


                tag_back = true;
            }
        }
        return tag_back;
    }

    /**
     * Takes one step at once, then a background thread waits 1 s. While the NavigationBotton's
     * touched flag stays true, it posts the same step every cycle, with delays of 100, 90, 80, 70
     * and 60 ms, then 50 ms from then on. Every button passed in must be a NavigationBotton,
     * because the thread casts the view.
     */
    void OnNavigation(final View view){



       // A Handler built with no arguments binds to the looper of the creating thread, so this one
       // runs Top and the others on the main thread.
       if (handler_navigation == null){
           handler_navigation = new Handler(){
               @Override
               public void handleMessage(Message msg) {
                   switch (msg.what){
                       case 0:
                           Top();
                           break;
                       case 1:
                           Bottom();
                           break;
                       case 2:
                           Left();
                           break;
                       case 3:
                           Right();
                           break;
                   }
               }
           };

       }

        // The first step is taken on the click itself, so a short tap moves exactly once if the
        // button is released within the 1 s wait.
        if (view == top_btn){
            Top();
        }else if (view == left_btn){
            Left();
        }else if (view == right_btn){
            Right();
        }else if (view == bottom_btn){
            Bottom();
        }



                   // while the button stays pressed, keep moving and repeat faster
                   new Thread(){
                       @Override
                       public void run() {
                           try {
                               Thread.sleep(1000);
                           } catch (InterruptedException e) {
                               e.printStackTrace();
                           }
                           int sleep = 100;
                           // touched is read again on each pass from this thread; the loop and the
                           // thread end as soon as it is false.
                           while (((NavigationBotton)view).touched){
                               if (view == top_btn){
                                   handler_navigation.sendEmptyMessage(0);
                               }else if (view == left_btn){
                                   handler_navigation.sendEmptyMessage(2);
                               }else if (view == right_btn){
                                   handler_navigation.sendEmptyMessage(3);
                               }else if (view == bottom_btn){
                                   handler_navigation.sendEmptyMessage(1);
                               }
                               try {
                                   Thread.sleep(sleep);

                                   if (sleep >50){
                                       sleep -=10;
                                   }

                               } catch (InterruptedException e) {
                                   e.printStackTrace();
                               }
                           }
                       }
                   }.start();


    }

    /**
     * Moves up a row only when a whole row is above: at offset 5 nothing happens, rather than
     * clamping to 0.
     */
    void Top(){
        if (hexedit_he.selected_index >= 8L) {
                hexedit_he.selected_index -= 8L;
                OnLocaltionClicked();
            }
    }

    /**
     * Stops at offset 0, so the selection never goes negative through this button.
     */
    void Left(){
        if (hexedit_he.selected_index > 0) {
            hexedit_he.selected_index -= 1L;
            OnLocaltionClicked();
        }
    }

    /**
     * Stops on the last byte at length - 1. For an empty file that limit is -1, so the offset
     * never moves.
     */
    void Right(){
        if (hexedit_he.selected_index < hexedit_he.file.length()-1) {
            hexedit_he.selected_index += 1L;
            OnLocaltionClicked();

        }
    }

    /**
     * Mirrors Top: moves down a row only when the byte eight ahead exists, without clamping to the
     * last byte.
     */
    void Bottom(){
        // The cursor stops on the last byte: with a 16-byte file at offset 8 the move is skipped.
        if (hexedit_he.selected_index + 8L < hexedit_he.file.length()) {
            hexedit_he.selected_index += 8L;
            OnLocaltionClicked();
        }


    }


}
