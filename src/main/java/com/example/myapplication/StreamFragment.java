/*
 * Runs a screen that talks to a Bluetooth serial device through SerialService, turns its framed
 * replies into on-screen values, database rows and saved face images, and sends scanned QR text to
 * a remote service. The fragment binds the service when it is attached. It connects once both the
 * binding and onResume have happened. Every received chunk then goes through receive(), a
 * byte-by-byte state machine that fills rxBuffer and dispatches on the command byte. Outgoing
 * commands are hex strings built by sendCommandToESP32 and written by send. Shared fields such as
 * strSynctimeGlobal and last_id_infoGlobal tie a sync-time reply to the later image, QR and BLID
 * replies that update the same rows, while several Handlers run timeouts, retries and the periodic
 * sync.
 */
package com.example.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.myapplication.service.GpsTracker;
import com.example.myapplication.service.SerialListener;
import com.example.myapplication.service.SerialService;
import com.example.myapplication.service.SerialSocket;
import com.example.myapplication.service.TextUtil;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both service callbacks and serial callbacks, so SerialService reaches this object
 * twice: once as a ServiceConnection when binding completes, and once as a SerialListener after
 * attach(this), which delivers connect results, incoming bytes and I/O errors.
 */
public class StreamFragment extends Fragment implements ServiceConnection, SerialListener {
    /**
     * Bundle keys used by newInstance and read back in onCreate; the values land in mParam1 and
     * mParam2 and nothing else here reads them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Command codes travel as the first byte after the two-byte length. The same numbers serve as
     * request codes in sendCommandToESP32 and as the switch labels in receive.
     */
    private final static int BLUETOOTH_CMD_OBJECT_TEMP = 0;
    private final static int BLUETOOTH_CMD_HUMAN_TEMP =1 ;
    private final static int BLUETOOTH_CMD_FACE_IMG = 2;
    private final static int BLUETOOTH_CMD_QRCODE_IMG = 3;
    private final static int BLUETOOTH_CMD_QRCODE_DATA = 4;
    private final static int BLUETOOTH_CMD_SYNC_TIME = 6;
    private final static int BLUETOOTH_CMD_READ_TXT_FILE = 9;
    private final static int BLUETOOTH_CMD_READ_IMG_FILE = 10;
    private final static int BLUETOOTH_CMD_PASSWORD = 11;
    private final static int BLUETOOTH_CMD_BLID = 12;
    /**
     * 5 * 7 * 1024 = 35840. This caps the declared frame length that receive accepts and sizes
     * rxBuffer and dataGlobal, so a whole image frame, command byte included, must fit in 35840
     * bytes.
     */
    private final static int MAX_CMD_RX_BUFFER = 5 * 7 * 1024;
    /**
     * Every frame in both directions starts with these two bytes; send frames start with the hex
     * text "FEFF", which is the same pair.
     */
    private final static int BLUETOOTH_START_FRAME_B1 = 0xFE;
    private final static int BLUETOOTH_START_FRAME_B2 = 0xFF;
    /**
     * Reset together with numRetreRequestQRCODE and handlerRequestQRCODE whenever the QR request
     * cycle is abandoned.
     */
    private boolean isDoneRequestQRCODE =false;
    /**
     * A ready-made request header: FE FF, length 0x001C = 28, command 0x0A = 10 (READ_IMG_FILE).
     * The 28 matches a 27-character path of the form "/yyyy/MM/dd/HHmmss_face.jpg" plus the
     * command byte, so it only fits paths of exactly that shape.
     */
    private final static String BLUETOOTH_CMD_GET_INFO_FILE_IMAGE = "FEFF001C0A";
    private GpsTracker gpsTracker;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; connect, send and the
     * lifecycle methods all depend on it being non-null.
     */
    private SerialService service;
    /**
     * Whichever of onResume and onServiceConnected runs second finds this still true, clears it
     * and starts the first connect, so the initial connection is attempted exactly once.
     */
    private boolean initialStart = true;
    /**
     * Pending between connect() and onSerialConnect, True only after onSerialConnect, and send()
     * writes nothing unless it is True.
     */
    private Connected connected = Connected.False;
    /**
     * receive() parses only while this is false. It starts false and nothing in this class sets
     * it, so every chunk goes through the frame parser.
     */
    private boolean hexEnabled = false;
    private boolean pendingNewline = false;
    /**
     * Appended as raw bytes after every frame by send, so each write ends in CR LF.
     */
    private String newline = "\r\n";
    /**
     * Holds the MainState values from successive GetDataByHttp replies; comparing old with new
     * detects the change from a state containing "1" to one containing "2".
     */
    private  String newMainState;
    private  String oldMainState="";

    /**
     * All these Handlers are created with the no-argument constructor, so they post to the looper
     * of the thread that builds the fragment. Their removeMessages(0) calls cancel the delayed
     * runnables each one posted.
     */
    private  Handler  handler=new Handler();
    /**
     * Only its removeMessages call appears here; it is cleared whenever the QR request cycle is
     * reset.
     */
    private Handler handlerRequestQRCODE=new Handler();
    /**
     * Runs the 2-second image-arrival timeout started by startCheckReceiveImage.
     */
    private  Handler  handlerCheckReceive=new Handler();
    /**
     * Carries the 5-second delayed connect posted by reConnect and by startHanlerCheckConnectBT.
     */
    private  Handler  handlerCheckConnectBT=new Handler();
    /**
     * Carries the 60-second sync loop from startSyncTime; connection errors and onDestroy clear
     * it.
     */
    private  Handler  handlerSyncTime=new Handler();

    /**
     * Carries the 3-second timeout that decides whether retryReadImageFile asks again.
     */
    private  Handler  handlerCheckReadImageFile=new Handler();

    private Handler handlerCheckConnectInternet=new Handler();
    /**
     * Static, so it is shared by every instance. It is assigned in onViewCreated and used by
     * GetDataByHttp to turn Wi-Fi off and on.
     */
    private static WifiManager wifiManager;
    AutoCompleteTextView spinnerFramsizeTime;
    /**
     * isBusy gates each poll in startHandler and stop ends the loop; both start false.
     */
    private  boolean  isBusy=false;
    private  boolean  stop=false;
    private EditText EditTexttitleCurrentTime;
    private  TextView sendText;
    private  EditText editTextID;
    private EditText editTextdata;
    private EditText editTextLat,editTextLng;
    private EditText editTexttitleCurrentTimeCheck;
    private EditText editTextObjTemp;
    private Button buttonScanQR,buttonAccept;
    private SwitchMaterial switchFoundDevice;
    ImageView imageView;
    private String urlRequest;
    /**
     * Written only by GetDataByHttp (true on any reply, false on none). callCheckFoundDevice
     * mirrors it onto the switch.
     */
    private  boolean isConnectInternet=false;
    /**
     * Two helpers on the same application context. database_helper handles info and config rows
     * and database_helperImage handles image rows; callers close each one after every use.
     */
    DatabaseHelper database_helper, database_helperImage;
    ProgressDialog progress;
    private String qrCodeData;
    /**
     * Scratch string for the formatted timestamp used when the QR scan callback updates the info
     * row; it is cleared right after the update.
     */
    String CreatedByQRCodeButton="";
    /**
     * framesizeListTime backs the time dropdown. Index 0 is always the placeholder added by
     * getDataCurrentDay, and the real times start at index 1, which is why the click handler
     * treats position 0 as "nothing chosen".
     */
    List<String> framesizeListTimeTmp=new ArrayList<String>();
    List<String> framesizeListTime=new ArrayList<String>();

    /**
     * Last GPS coordinates as text. They keep their previous values when getLocation finds no fix,
     * and are empty until the first fix, so synctime may send empty fields.
     */
    String strLat="";
    String strLng="";

    /**
     * Set when a complete image frame is dispatched and cleared when an image command byte
     * arrives. The 2-second timeout reads it to decide whether the image arrived.
     */
    boolean isFullImage=false;
    /**
     * rxBuffer holds one frame after the length: index 0 is the command and 1..bufLen-1 the
     * payload. dataGlobal keeps the payload of the last live image so the QR callback can show it
     * again.
     */
    int[] rxBuffer=new int[MAX_CMD_RX_BUFFER];
    int[] dataGlobal=new int[MAX_CMD_RX_BUFFER];
    /**
     * Declared frame length (command plus payload). Zero means the two length bytes are still
     * being read.
     */
    int bufLen =0;
    /**
     * Negative sentinels for idxBuf: -2 waits for FE, -1 waits for FF, and 0 or more is a write
     * index into rxBuffer.
     */
    int BT_IDXBUF_START_FRAME_B1 = -2;
    int BT_IDXBUF_START_FRAME_B2 = -1;
    int idxBuf=BT_IDXBUF_START_FRAME_B1;
    /**
     * The 14-character timestamp (yyyyMMddHHmmss) from the last accepted SYNC_TIME reply. Later
     * image, QR and BLID replies use it to find the record they belong to, and an empty value
     * means no record is open.
     */
    private String strSynctimeGlobal="";
    /**
     * Row id returned by addInfo2 for the open record. QR and BLID updates run only while it is
     * above zero.
     */
    private long last_id_infoGlobal;

    /**
     * Formatted timestamp of the last image row inserted, so repeated image frames for the same
     * timestamp add no second row.
     */
    private String CreatedFileImageGlobal="";
    /**
     * Row id of the image inserted for the open record; it is used to mark that image as not
     * synced.
     */
    private long last_id_ImageGlobal;

    /**
     * Becomes true when a READ_IMG_FILE reply carries a non-zero byte in its first 100 payload
     * bytes. The 3-second timeout stops retrying once it is set.
     */
    private boolean isDoneReadImageFile=false;

    private String mParam1;
    private String mParam2;

    public StreamFragment() {
    }

    /**
     * Stores the two parameters in the argument bundle; onCreate reads them back with the same
     * keys.
     */
    public static StreamFragment newInstance(String param1, String param2) {
        Log.e("STREAM","INSTANCE");
        StreamFragment fragment = new StreamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs any QRCODEDATA argument and loads the device address saved under
     * "currentdeviceAddress", defaulting to "Empty". It runs before connect reads deviceAddress,
     * so a missing preference reaches getRemoteDevice as "Empty", fails there and goes into the
     * reconnect loop.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("STREAM","ONCREATE");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            String qrcode_scanner = getArguments().getString("QRCODEDATA");
            // The length check adds nothing once trim().isEmpty() is false; the argument is only
            // logged.
            if(qrcode_scanner!=null && !qrcode_scanner.trim().isEmpty() && qrcode_scanner.length()>0)
            {
                Log.e("qrcode_scanner",qrcode_scanner);
            }
        }
        if(getActivity()!=null)
        {
            SharedPreferences prefcurrentdeviceAddress = getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE);
            deviceAddress = prefcurrentdeviceAddress.getString("currentdeviceAddress", "Empty");
        }
        // Keeps this instance, with its service reference, parser state and handlers, across
        // configuration changes instead of rebuilding it.
        setRetainInstance(true);
    }

    /**
     * Disconnects first so the service stops using the socket, stops the service, then clears
     * everything a new connection would rely on: parser state, the open record's timestamp and
     * ids, cached image bytes and every pending timeout, retry and sync callback.
     */
    @Override
    public void onDestroy() {
        if (connected != Connected.False)
            disconnect();
        if(getActivity()!=null)
            getActivity().stopService(new Intent(getActivity(), SerialService.class));
        idxBuf=BT_IDXBUF_START_FRAME_B1;
        bufLen =0;
        Arrays.fill(rxBuffer, 0);
        strSynctimeGlobal="";
        last_id_infoGlobal=0;
        last_id_ImageGlobal=0;
        Arrays.fill(dataGlobal, 0);
        handlerCheckReceive.removeMessages(0);
        isFullImage=false;
        handlerCheckReadImageFile.removeMessages(0);
        numRetryReadImageFile=0;
        isDoneReadImageFile=false;
        handlerRequestQRCODE.removeMessages(0);
        isDoneRequestQRCODE=false;
        numRetreRequestQRCODE=0;
        handlerSyncTime.removeMessages(0);
        super.onDestroy();
    }

    /**
     * On the first start the service is not bound yet, so it is started explicitly; keeping it
     * started means it outlives the binding. On later starts the bound service gets this fragment
     * back as its listener.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(service != null) {
            Log.e("KIOSK MONITOR", "service != null");
            service.attach(this);
        }
        else {
            Log.e("KIOSK MONITOR", "service == null");
            if(getActivity()!=null)
                getActivity().startService(new Intent(getActivity(), SerialService.class));
        }
    }

    /**
     * Detaches the listener only when the activity really stops. During a configuration change the
     * retained fragment stays attached, so incoming data keeps reaching receive.
     */
    @Override
    public void onStop() {
        if(getActivity()!=null && service != null && !getActivity().isChangingConfigurations())
            service.detach();
        super.onStop();
    }


    /**
     * Binds with BIND_AUTO_CREATE as soon as the fragment is attached; onServiceConnected will
     * later deliver the service.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if(getActivity()!=null)
            getActivity().bindService(new Intent(getActivity(), SerialService.class), this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Undoes the bind from onAttach.
     */
    @Override
    public void onDetach() {
        if(getActivity()!=null){
            try
            {
                // unbindService throws if this connection is not bound, and the empty catch keeps
                // onDetach from failing in that case.
                getActivity().unbindService(this);
            }catch (Exception ex)
            {

            }
        }

        super.onDetach();
    }

    /**
     * Covers the case where the service was bound before the fragment resumed; otherwise
     * onServiceConnected starts the connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new ScannerQRCodeFragment is created only to log its resultQRData field.
        ScannerQRCodeFragment f=new ScannerQRCodeFragment();
        Log.e("KIOSK MONITOR",  "onResume" + f.resultQRData);
        // connect is posted through runOnUiThread so status updates and the socket start run on
        // the UI thread.
        if(initialStart && service != null) {
            initialStart = false;
            if(getActivity()!=null)
                getActivity().runOnUiThread(this::connect);
        }
    }

    /**
     * Retries connect after 5 seconds on handlerCheckConnectBT. Connect errors call this again, so
     * an unreachable device is retried every 5 seconds.
     */
    private void reConnect()
    {
            Log.e("KIOSK MONITOR","reConnect");
            if(getActivity()!=null)
                handlerCheckConnectBT.postDelayed(this::connect, 5000);
    }

    /**
     * Only logs the QRCODEDATA argument and inflates the layout; views are wired in onViewCreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("STREAM","onCreateView");
        if (getArguments() != null) {
            String qrcode_scanner = getArguments().getString("QRCODEDATA");
            if(qrcode_scanner!=null && !qrcode_scanner.trim().isEmpty() && qrcode_scanner.length()>0)
            {
                Log.e("qrcode_scannerbb",qrcode_scanner);
            }
        }else
        {
            Log.e("getArguments","==null");
        }
        return inflater.inflate(R.layout.fragment_stream, container, false);
    }



    /**
     * Replaces the content of fragment_container and adds the change to the back stack under the
     * given tag, so pressing back returns to this fragment.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        if(getActivity()!=null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }

    }


    /**
     * Wires views, database helpers and listeners. It relies on getActivity() being non-null,
     * which holds while the view is being created.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DrawerLayout drawer;
        drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer != null)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Both helpers are built before getDataCurrentDay at the end, which needs database_helper
        // to fill the dropdown.
        database_helperImage=new DatabaseHelper(getActivity().getApplicationContext());
        database_helper = new DatabaseHelper(getActivity().getApplicationContext());
        buttonScanQR= view.findViewById(R.id.buttonScanQR);
        buttonAccept= view.findViewById(R.id.buttonAccept);

        editTextID= view.findViewById(R.id.editTextID);
        editTextdata= view.findViewById(R.id.editTextdata);
        editTexttitleCurrentTimeCheck= view.findViewById(R.id.EditTexttitleCurrentTimeCheck);

        spinnerFramsizeTime= view.findViewById(R.id.spinnerFramsizeTime);
        editTextObjTemp= view.findViewById(R.id.editTextObjTemp);
        // TYPE_NULL stops the soft keyboard from opening on these fields; their content comes from
        // device replies, the database and the scanner.
        spinnerFramsizeTime.setInputType(InputType.TYPE_NULL);
        editTextID.setInputType(InputType.TYPE_NULL);
        editTextdata.setInputType(InputType.TYPE_NULL);
        editTextObjTemp.setInputType(InputType.TYPE_NULL);
        imageView= view.findViewById(R.id.imageView2);
        editTextdata.setSingleLine(false);
        switchFoundDevice= view.findViewById(R.id.switchFoundDevice);
        // The switch only shows state: it is disabled for the user and checked or cleared by
        // connection events and callCheckFoundDevice.
        switchFoundDevice.setEnabled(false);

        // The flag is stored as true on first run, so Config writes its defaults exactly once per
        // install before url_request is read.
        if(!ApplicationUtils.getBooleanPreferenceValue(getActivity(),"isFirstTimeExecution")){
            Log.e("KIOSK MONITOR","First time Execution");
            ApplicationUtils.setBooleanPreferenceValue(getActivity(),"isFirstTimeExecution",true);
            Config.getInstance().writeConfigurationsValues();
        }
        urlRequest=Config.getInstance().getConfigurationValue("url_request");

        wifiManager = (WifiManager)  getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // isConnectInternet is still false here, so the switch starts unchecked.
        callCheckFoundDevice();

        // Shows a stored measurement for the chosen time of day and, if it carries QR text, sends
        // that text off again.
        spinnerFramsizeTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the placeholder added by getDataCurrentDay, so it only shows a
                // toast.
                if (position == 0) {
                    if(getActivity()!=null)
                        Toast.makeText(getActivity(), "CẦN CHỌN THỜI GIAN", Toast.LENGTH_SHORT).show();
                }else if (position > 0) {
                    // Dropdown entries look like "yyyy-MM-dd HH:mm:ss"; removing the colons gives
                    // "yyyy-MM-dd HHmmss", the same form as the Created value built for new
                    // records.
                    String time = framesizeListTime.get(position).toString().replace(":","");
                    Log.e("SPINNER FRAMESIZE TIME", time);
                    if(database_helper!=null)
                    {
                        // Columns 0 to 3 are read as time, temperature, QR text and the stored
                        // image path; with several matching rows, the last one ends up on screen.
                        Cursor cursorgetInfoAndImage = database_helper.getInfoAndImage(time,deviceAddress);
                        if (cursorgetInfoAndImage != null ) {
                            if (cursorgetInfoAndImage.getCount() > 0) {
                                while (cursorgetInfoAndImage.moveToNext()) {
                                    editTexttitleCurrentTimeCheck.setText(cursorgetInfoAndImage.getString(0));
                                    editTextObjTemp.setText(cursorgetInfoAndImage.getString(1));
                                    editTextdata.setText(cursorgetInfoAndImage.getString(2));
                                    if(getActivity()!=null){
                                        // The stored path is relative and starts with "/"; it is
                                        // joined to the same base directory that the live-image
                                        // save uses for this Android version, so files written in
                                        // receive are found again here.
                                        Bitmap myBitmapData = BitmapFactory.decodeFile(String.valueOf((Build.VERSION_CODES.R > Build.VERSION.SDK_INT ? Environment.getExternalStorageDirectory().getPath() + "//" + getActivity().getResources().getString(R.string.app_name) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()) + "/"+cursorgetInfoAndImage.getString(3) ));
                                        imageView.setImageBitmap(myBitmapData);
                                    }
                                }
                            }
                        }
                        cursorgetInfoAndImage.close();
                        // The check reads the field just filled from the database, so a record
                        // with no QR text sends no request.
                        if (editTextdata.getText().toString() != null && !editTextdata.getText().toString().trim().isEmpty() && editTextdata.getText().toString().length() > 0 && editTextdata.getText().toString() !="") {
                            Log.e("STREAM","GUI QRCODE"+editTextdata.getText().toString());
                            startCheckRequestQRCODE();
                        }else {
                            Log.e("STREAM","KHONG GUI");
                        }
                    }

                }

            }
        });

        // Refreshes the dropdown, then opens the scanner fragment in place of this one. The
        // callback registered afterwards receives the scanned text.
        buttonScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataCurrentDay();
                ScannerQRCodeFragment fragment = new ScannerQRCodeFragment();
                replaceFragment(fragment,"TAG");
                // Runs when the scanner reports its result. It shows the last live image again,
                // puts the text into editTextdata, sends it off if a ping succeeds, and stores it
                // on the open record.
                fragment.setFragmentCallBacks(new ScannerQRCodeFragment.FragmentCallBacks() {
                    @Override
                    public void onProcessLoadFinish(String data) {
                        if (editTextdata.getText().length()>0)
                        {
                            editTextdata.setText("");
                        }
                        Log.e("DATA GLOBAL", dataGlobal.toString());
                        try {
                            // dataGlobal is reused from the last live image; its full 35840-entry
                            // length is passed, so trailing zero entries are part of the decoded
                            // bytes.
                            Bitmap bmp = BitmapFactory.decodeByteArray(toByte(dataGlobal), 0, dataGlobal.length);
                            imageView.setImageBitmap(bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The text must be in editTextdata before startCheckRequestQRCODE runs,
                        // because that method reads the field and not the data parameter.
                        editTextdata.setText(data);
                        try {
                            // Sleeps for one second on the thread running the callback before
                            // checking the network.
                            Thread.sleep(1000);
                            Log.e("Data",data);
                            if (data != null && !data.trim().isEmpty() && data.length() > 0) {
                                try {
                                    // A failed or unreachable ping shows a toast and no request is
                                    // made.
                                    boolean isConnectedToInternet = isConnectedToInternet();
                                    if(isConnectedToInternet)
                                    {
                                        if (database_helper != null) {
                                            Cursor cursor = database_helper.getConfigKBYT(deviceAddress);
                                            Log.e("Cursor", cursor.toString());
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    while (cursor.moveToNext()) {
                                                        String tel = cursor.getString(1).toString();
                                                        String location = cursor.getString(2).toString();
                                                        data+="*"+tel+"*"+location;
                                                    }
                                                }
                                            }
                                            cursor.close();
                                            database_helper.close();
                                        }
                                        // The tel and location appended to data above do not reach
                                        // the request; startCheckRequestQRCODE reads the config
                                        // again and builds its own string from the text field.
                                        startCheckRequestQRCODE();
                                    }else {
                                        if(getActivity()!=null)
                                            Toast.makeText(getActivity(), "KHÔNG CÓ KẾT NỐI INTERNET", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                if(getActivity()!=null)
                                    Toast.makeText(getActivity(), "MÁY CHỦ KHÔNG KẾT NỐI", Toast.LENGTH_SHORT).show();
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Stores the scanned text on the open record. The timestamp is formatted
                        // by inserting '-' at 4 and 7 and ' ' at 10, so "yyyyMMddHHmmss" becomes
                        // "yyyy-MM-dd HHmmss", the form used when the record was created.
                        if(last_id_infoGlobal>0 && strSynctimeGlobal!=null && !strSynctimeGlobal.trim().isEmpty() && strSynctimeGlobal.length()>0)
                        {
                            CreatedByQRCodeButton=addChar(strSynctimeGlobal, '-',4);
                            CreatedByQRCodeButton=addChar(CreatedByQRCodeButton, '-',7);
                            CreatedByQRCodeButton=addChar(CreatedByQRCodeButton, ' ',10);
                            database_helper.updateInfoRecordByQRCode(Integer.toString((int) last_id_infoGlobal),deviceAddress, CreatedByQRCodeButton,editTextdata.getText().toString(),"0");
                            database_helper.close();
                            CreatedByQRCodeButton="";
                        }


                    }
                });
            }
        });

        // The watcher's methods are all empty, so editing editTextdata triggers nothing.
        editTextdata.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Sends command 15 with payload "0", the frame "FEFF00020f30" before send adds CR LF; it
        // is the same command AsyncTaskNetwork uses for its result.
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommandToESP32((byte)15,"0");
            }
        });
        // Fills the dropdown with today's times as soon as the view is ready.
        getDataCurrentDay();
    }

    /**
     * Hides the soft keyboard for this view's window once the activity is created.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(),0);
    }

    /**
     * Runs one ping to a fixed host and waits for it. Exit code 0 counts as connected, and the
     * process is destroyed in every case.
     */
    private boolean isConnectedToInternet() throws InterruptedException, IOException {
        String command = "ping -c 1 google.com";
        Process process = Runtime.getRuntime().exec(command);
        try {
            return (process.waitFor() == 0);
        } finally {
            process.destroy();
        }
    }
    /**
     * Connection state used by send and the sync loop. The sync loop compares the constants by
     * their names, "False", "Pending" and "True".
     */
    private enum Connected { False, Pending, True }
    /**
     * Static, so every instance and other classes share it; onCreate loads it from preferences and
     * it picks the device, the database rows and the image folders.
     */
    public static String deviceAddress=null;
    public static String deviceName=null;

    /**
     * Creates a SerialSocket for the saved address and hands it to the service; the result comes
     * back through onSerialConnect or onSerialConnectError.
     */
    private void connect() {
       if(getActivity()!=null){
           Log.e("STREAM","CALL BLUETOOTH"+deviceAddress);
           try {
               Log.e("STREAM","connect function");
               BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
               // An invalid address such as the default "Empty" makes getRemoteDevice throw
               // IllegalArgumentException, which goes to the catch below.
               BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                status("connecting...");
                // Set before service.connect, so sends are refused until onSerialConnect sets
                // True.
                connected = Connected.Pending;
                SerialSocket socket = new SerialSocket(getActivity().getApplicationContext(), device);
                service.connect(socket);
            } catch (Exception e) {
                // Any failure here, including a null adapter or service, takes the same path as an
                // asynchronous connect error: disconnect plus a retry in 5 seconds.
                onSerialConnectError(e);
            }
       }

    }

    /**
     * Sets False before calling into the service so send stops writing at once. It then clears the
     * parser, the open record and the image timers so bytes from a new connection start at the
     * frame marker.
     */
    private void disconnect() {
        connected = Connected.False;
        if(service!=null)
            service.disconnect();
        Log.e("STREAM", "RESET LAI CAC BIEN");
        idxBuf=BT_IDXBUF_START_FRAME_B1;
        bufLen=0;
        Arrays.fill(rxBuffer, 0);
        strSynctimeGlobal="";
        last_id_infoGlobal=0;
        last_id_ImageGlobal=0;
        Arrays.fill(dataGlobal, 0);
        handlerCheckReceive.removeMessages(0);
        isFullImage=false;
        handlerCheckReadImageFile.removeMessages(0);
        numRetryReadImageFile=0;
        isDoneReadImageFile=false;
    }

    /**
     * Writes only when connected is True. Any exception from encoding or writing goes to
     * onSerialIoError, which disconnects and schedules a reconnect.
     */
    private void send(String str) {
        if(connected != Connected.True) {
            return;
        }
        try {
            String msg;
            byte[] data;
            // str is a hex string; it is decoded to raw bytes followed by the newline
            StringBuilder sb = new StringBuilder();
            // The hex text is decoded and encoded again, then the hex of the newline bytes (0D0A)
            // is appended. The final decode yields the frame bytes followed by CR LF; for
            // "FEFF00020f30" that is FE FF 00 02 0F 30 0D 0A.
            TextUtil.toHexString(sb, TextUtil.fromHexString(str));
            TextUtil.toHexString(sb, newline.getBytes());
            msg = sb.toString();
            data = TextUtil.fromHexString(msg);
            SpannableStringBuilder spn = new SpannableStringBuilder(msg + '\n');
            spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.design_default_color_primary)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            service.write(data);
        } catch (Exception e) {
            onSerialIoError(e);
        }
    }

    // Frame layout: FE FF, 2-byte length, command byte, payload
    private void receive(byte[] data) {
        // Runs once per byte across chunk boundaries, because idxBuf and bufLen persist between
        // calls. A frame may therefore arrive over many onSerialRead calls, and FE FF inside a
        // payload is stored as data, since the marker is only looked for outside a frame.
        if(!hexEnabled) {
                for (byte byteRX : data) {
                    // Outside a frame every byte except FE is dropped.
                    if(idxBuf == BT_IDXBUF_START_FRAME_B1 && (byteRX & 0xFF) == BLUETOOTH_START_FRAME_B1) {
                        idxBuf = BT_IDXBUF_START_FRAME_B2;
                    }
                    else if(idxBuf == BT_IDXBUF_START_FRAME_B2) {
                        // Only FE followed directly by FF starts a frame. Any other second byte
                        // goes back to waiting for FE, and that byte itself is not checked as a
                        // new FE.
                        if((byteRX & 0xFF) == BLUETOOTH_START_FRAME_B2) {
                            Log.e("LOG:", "START FRAME 2");
                            Arrays.fill(rxBuffer, 0);
                            idxBuf = 0;
                            bufLen = 0;
                        }
                        else {
                            // For example, FE 41 FF ... resets here on 41, and the later FF is
                            // then ignored.
                            idxBuf = BT_IDXBUF_START_FRAME_B1;
                        }
                    }
                    else if(idxBuf >= 0 && bufLen == 0) {
                        // The first two bytes after the marker are the big-endian length. They are
                        // stored only for this computation and then wiped.
                        rxBuffer[idxBuf++] = byteRX & 0xFF;
                        if(idxBuf == 2) {
                            // For example, bytes 00 06 give 0*256+6 = 6, and 01 2C give 256+44 =
                            // 300; the length counts the command byte plus the payload.
                            bufLen = rxBuffer[0] * 256 + rxBuffer[1];
                            Arrays.fill(rxBuffer, 0);
                            // A length of 0 or above 35840 would not fit rxBuffer, so such a frame
                            // is dropped and the parser waits for a new FE.
                            if (bufLen > 0 && bufLen <= MAX_CMD_RX_BUFFER)
                            {
                                Log.e("STREAM", "VAO DAY 2");
                                idxBuf = 0;
                            }
                            else {
                                bufLen = 0;
                                idxBuf = BT_IDXBUF_START_FRAME_B1;
                            }
                        }
                    }
                    else {
                        // Collects the command byte and then the payload, up to bufLen bytes in
                        // total.
                        if(idxBuf >= 0 && bufLen > 0) {
                            rxBuffer[idxBuf++] = byteRX & 0xFF;
                            // As soon as the command byte of an image frame arrives, a 2-second
                            // watchdog starts; if the frame is not complete by then, the parser is
                            // reset and the image is requested from the device's stored file.
                            if(idxBuf==1 && ((rxBuffer[0] & 0xFF)==BLUETOOTH_CMD_FACE_IMG || (rxBuffer[0] & 0xFF)==BLUETOOTH_CMD_QRCODE_IMG ))
                            {
                                Log.e("STREAM", "LỆNH NHẬN ẢNH");
                                isFullImage=false;
                                startCheckReceiveImage();
                            }
                            // A complete frame is handled here and the parser is reset at the end
                            // of the switch, whatever the command was.
                            if(idxBuf >= bufLen) {
                                Log.e("STREAM rxBuffer[0]",Integer.toString(rxBuffer[0]));
                                switch(rxBuffer[0]) {
                                    case BLUETOOTH_CMD_OBJECT_TEMP:
                                        Log.e("STREAM rxBuffer ","BLUETOOTH_CMD_OBJECT_TEMP");
                                        // Copies payload bytes 1 to 5 into a 10-byte array and
                                        // shows them as text. The five trailing zero bytes stay in
                                        // the buffer and so become part of the String; the text is
                                        // shown in red for this command.
                                        byte[] temp= new byte[10];
                                         temp[0] = (byte) rxBuffer[1];
                                         temp[1] = (byte) rxBuffer[2];
                                         temp[2] = (byte) rxBuffer[3];
                                         temp[3] = (byte) rxBuffer[4];
                                         temp[4] = (byte) rxBuffer[5];
                                        editTextObjTemp.setTextColor(Color.RED);
                                        editTextObjTemp.setText(new String(temp));
                                        break;
                                    // Handles the same five-byte text as command 0, but in blue.
                                    // It then refreshes the dropdown, since a new record may exist
                                    // for today.
                                    case BLUETOOTH_CMD_HUMAN_TEMP:
                                        Log.e("STREAM rxBuffer ","BLUETOOTH_CMD_HUMAN_TEMP");
                                        editTextObjTemp.setText("");
                                        byte[] tempHuman= new byte[10];
                                        tempHuman[0] = (byte) rxBuffer[1];
                                        tempHuman[1] = (byte) rxBuffer[2];
                                        tempHuman[2] = (byte) rxBuffer[3];
                                        tempHuman[3] = (byte) rxBuffer[4];
                                        tempHuman[4] = (byte) rxBuffer[5];
                                        editTextObjTemp.setTextColor(Color.BLUE);
                                        editTextObjTemp.setText(new String(tempHuman));
                                        getDataCurrentDay();
                                        break;
                                    // Both image commands are handled the same way: the payload is
                                    // a complete image file.
                                    case BLUETOOTH_CMD_FACE_IMG:
                                    case BLUETOOTH_CMD_QRCODE_IMG: {
                                        // Marks the image as complete before anything else, so the
                                        // pending 2-second watchdog does not start a re-read.
                                        isFullImage = true;
                                        Arrays.fill(dataGlobal, 0);
                                        Log.e("STREAM rxBuffer ", "BLUETOOTH_CMD_FACE_IMG");
                                        // The payload is bufLen-1 bytes long; for bufLen 20001,
                                        // entries 1..20000.
                                        int[] subarray = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        String strTime = simpleDateFormat.format(new Date());
                                        // The on-screen time is the phone's clock when the frame
                                        // finished, not the device's timestamp.
                                        editTexttitleCurrentTimeCheck.setText(strTime);
                                        try {
                                            Bitmap bmp = BitmapFactory.decodeByteArray(toByte(subarray), 0, subarray.length);
                                            imageView.setImageBitmap(bmp);
                                            // dataGlobal is replaced by an array sized to this
                                            // payload; the scan callback later decodes it again.
                                            dataGlobal = Arrays.copyOfRange(subarray, 0, subarray.length);
                                            if (imageView.getDrawable() != null) {
                                            } else {
                                                Log.e("IMAGE STREAM", "NOT DISPLAY");
                                            }
                                        } catch (IOException e) {
                                            Log.e("IMAGE STREAM ERROR", e.getMessage());
                                        }
                                        // Without an open record from a SYNC_TIME reply, the image
                                        // is shown but neither saved nor stored in the database.
                                        if (strSynctimeGlobal != null && !strSynctimeGlobal.trim().isEmpty() && strSynctimeGlobal.length() > 0) {

                                            // "yyyyMMddHHmmss" becomes "yyyy-MM-dd HHmmss", the
                                            // Created value that matches the info row.
                                            String CreatedFileImage = addChar(strSynctimeGlobal, '-', 4);
                                            CreatedFileImage = addChar(CreatedFileImage, '-', 7);
                                            CreatedFileImage = addChar(CreatedFileImage, ' ', 10);
                                            Log.e("CreatedFileImage", CreatedFileImage);
                                            // Inserting a space at 8 splits the timestamp into
                                            // "yyyyMMdd" (the folder) and "HHmmss" (the file
                                            // name).
                                            String tmpUrlSaveFile = addChar(strSynctimeGlobal, ' ', 8);
                                            if (tmpUrlSaveFile.length() > 0) {
                                                final String[] arrTmpUrlSaveFile = tmpUrlSaveFile.split("\\ ", -1);
                                                if (arrTmpUrlSaveFile.length > 1) {
                                                    File root;
                                                    // Below Android R the folder is built under the
                                                    // external storage root plus the app name; from R on
                                                    // it is in the public Pictures directory. Each is
                                                    // followed by the device address without colons and
                                                    // the day.
                                                    if (Build.VERSION_CODES.R > Build.VERSION.SDK_INT) {
                                                        root = new File(String.valueOf(Environment.getExternalStorageDirectory().getPath() + "//" + getActivity().getResources().getString(R.string.app_name) + "/"+ deviceAddress.replace(":", "")+ "/" + arrTmpUrlSaveFile[0].replace("-", "")));
                                                    } else {
                                                        root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + deviceAddress.replace(":", "") + "/" + arrTmpUrlSaveFile[0].replace("-", ""));
                                                    }
                                                    Log.e("ROOT IMAGE", root.toString());
                                                    String dir_path = root + File.separator;
                                                    File folder = new File(dir_path);
                                                    boolean success;
                                                    if (!folder.exists()) {
                                                        Log.e("LOGFILE AT SAVE FILE", "dir not exits");
                                                        try {
                                                            success = folder.mkdirs();
                                                            if (success) {
                                                                Log.e("LOGFILE AT CREATE DIR", "MAKE DIR SUCC");
                                                            } else {
                                                                Log.e("LOGFILE AT CREATE DIR", "MAKE DIR NOT SUCC");
                                                            }
                                                        } catch (Exception e) {
                                                            Log.e("LOGFILEERRCREATEDIR", e.getMessage());
                                                        }
                                                    } else Log.e("LOGFILE AT SAVE FILE", "dir exits");
                                                    // Produces
                                                    // <base>/<address>/<yyyyMMdd>/<HHmmss>_face.jpg.
                                                    // FileOutputStream truncates an existing file, so a
                                                    // second frame for the same timestamp overwrites it.
                                                    File file = new File(root + File.separator + arrTmpUrlSaveFile[1] + "_face.jpg");
                                                    Log.e("FILE", file.toString());
                                                    try {
                                                        file.createNewFile();
                                                        try (FileOutputStream fos = new FileOutputStream(file)) {
                                                            fos.write(toByte(subarray));
                                                        }
                                                    } catch (IOException e) {
                                                        Log.e("LOGFILE ERROR SAVE FILE", e.getMessage());
                                                    }

                                                    // Only the first image per timestamp gets a database
                                                    // row; later frames with the same Created value only
                                                    // rewrite the file.
                                                    if (!CreatedFileImageGlobal.equals(CreatedFileImage)) {
                                                        String fileImageName = "";
                                                        if (arrTmpUrlSaveFile[1].length() > 0) {
                                                            fileImageName = addChar(arrTmpUrlSaveFile[1], '/', 0);
                                                        }
                                                        // The stored path is relative to the base directory,
                                                        // "/" + address + "/" + yyyyMMdd + "/" + HHmmss +
                                                        // "_face.jpg", which is how the dropdown handler and
                                                        // retryReadImageFile build it too.
                                                        String UrlSaveFile="/"+deviceAddress.replace(":", "")+ "/" + arrTmpUrlSaveFile[0].replace("-", "")+fileImageName+"_face.jpg";
                                                        Log.e("UrlSaveFile",UrlSaveFile.toString());
                                                        last_id_ImageGlobal = database_helperImage.addImages2(deviceAddress, CreatedFileImage,UrlSaveFile , "0");
                                                        CreatedFileImageGlobal = CreatedFileImage;
                                                        database_helperImage.close();

                                                    }
                                                    // Cancels the 2-second watchdog once the image is
                                                    // saved.
                                                    handlerCheckReceive.removeMessages(0);
                                                    getDataCurrentDay();
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    // The payload is the scanned QR text. It is shown, stored on
                                    // the open record, then passed to startCheckRequestQRCODE,
                                    // which reads it back from editTextdata.
                                    case BLUETOOTH_CMD_QRCODE_DATA: {
                                        int[] subarrayQRCODEDATA = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        StringBuilder sbQRCODEDATA = new StringBuilder();
                                        for (int byteQRCODEDATA : subarrayQRCODEDATA) {
                                            sbQRCODEDATA.append(String.format("%02X ", byteQRCODEDATA));
                                            sbQRCODEDATA.append("");
                                        }
                                        // Each byte is printed as two hex digits and a space, the
                                        // filter removes the spaces, and hexToAscii turns the
                                        // digit pairs back into characters. For example, 41 42
                                        // becomes "41 42 ", then "4142", then "AB".
                                        String strQRCODEDATA = hexToAscii(sbQRCODEDATA.toString().replaceAll("[^a-zA-Z0-9\\\\s.|]", ""));
                                        Log.e("strQRCODEDATA", strQRCODEDATA);
                                        editTextdata.setText(strQRCODEDATA);
                                        if (database_helper != null) {
                                            Log.e("STREAM","UPDATE 1");
                                            Log.e("qr",strSynctimeGlobal+"- "+last_id_infoGlobal+strQRCODEDATA);
                                            if (strQRCODEDATA != null && !strQRCODEDATA.trim().isEmpty() && strQRCODEDATA.length() > 0) {
                                                Log.e("STREAM","UPDATE 2");
                                                // The QR text is written only while a record is
                                                // open, that is, after a SYNC_TIME reply set both
                                                // the timestamp and the row id.
                                                if(last_id_infoGlobal>0 && strSynctimeGlobal!=null && !strSynctimeGlobal.trim().isEmpty() && strSynctimeGlobal.length()>0)
                                                {
                                                    Log.e("UPDATE QRCODE","STREAM");
                                                    String CreatedByQRCode=addChar(strSynctimeGlobal, '-',4);
                                                    CreatedByQRCode=addChar(CreatedByQRCode, '-',7);
                                                    CreatedByQRCode=addChar(CreatedByQRCode, ' ',10);
                                                    database_helper.updateInfoRecordByQRCode(Integer.toString((int) last_id_infoGlobal),deviceAddress, CreatedByQRCode,strQRCODEDATA,"0");
                                                    database_helper.close();
                                                    getDataCurrentDay();
                                                }
                                            }
                                        }
                                        // Runs even when no record is open, so the text is still
                                        // sent off or opened as a link.
                                        startCheckRequestQRCODE();
                                        break;
                                    }
                                    // The payload is a '|'-separated text whose fields 0 to 3 are
                                    // used as time, Temp, Lat and Long. It either closes the open
                                    // record or opens a new one.
                                    case BLUETOOTH_CMD_SYNC_TIME: {
                                        Log.e("STREAM rxBuffer ", "BLUETOOTH_CMD_SYNC_TIME");
                                        int[] subarraySyncTime = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        StringBuilder sbSyncTime = new StringBuilder();
                                        for (int byteSyncTime : subarraySyncTime) {
                                            sbSyncTime.append(String.format("%02X ", byteSyncTime));
                                            sbSyncTime.append("");
                                        }
                                        // Hex round trip as for QR data; the second filter keeps
                                        // only letters, digits, '.', '|' and backslash in the
                                        // decoded text.
                                        String strSyncTime = hexToAscii(sbSyncTime.toString().replaceAll("[^a-zA-Z0-9\\\\s.|]", ""));
                                        strSyncTime = strSyncTime.replaceAll("[^a-zA-Z0-9\\\\s.|]", "");
                                        Log.e("SYNCTIME strSyncTime", strSyncTime.toString());
                                        String CreatedToUpdate="";
                                        String Created = "";
                                        String Time= "";
                                        String Lat= "";
                                        String Long= "";
                                        String Temp= "";
                                        if (strSyncTime.length() > 0)
                                        {
                                            final String[] arrStrSynctime = strSyncTime.split("\\|", -1);
                                            if (arrStrSynctime.length > 0) {
                                                // A reply whose field 1 contains "0.0" closes the
                                                // open record: its info and image rows are marked
                                                // not synced, the shared timestamp and ids are
                                                // cleared, and LogfileFragment.isInProcessTemp is
                                                // turned off.
                                                if(arrStrSynctime[1].contains("0.0")){
                                                    CreatedToUpdate=addChar(arrStrSynctime[0], '-',4);
                                                    CreatedToUpdate=addChar(CreatedToUpdate, '-',7);
                                                    CreatedToUpdate=addChar(CreatedToUpdate, ' ',10);
                                                    Log.e("STREAM","GAN LAI BIEN GLOBAL = NULL, CreatedToUpdate = "+CreatedToUpdate+"last_id_ImageGlobal: "+Integer.toString((int) last_id_ImageGlobal));
                                                    database_helper.updateInfoToNotSync((int) last_id_infoGlobal,deviceAddress);
                                                    database_helperImage.updateImageToNotSync((int)last_id_ImageGlobal,deviceAddress);
                                                    database_helper.close();
                                                    database_helperImage.close();
                                                    strSynctimeGlobal="";
                                                    last_id_infoGlobal=0;
                                                    last_id_ImageGlobal=0;
                                                    LogfileFragment.isInProcessTemp = false;
                                                    getDataCurrentDay();
                                                }else {
                                                    // Clears the previous QR text, so the new record
                                                    // starts with an empty field.
                                                    editTextdata.setText("");
                                                    if(arrStrSynctime[0].length()>0){
                                                        // Created becomes "yyyy-MM-dd HHmmss" (inserts at 4,
                                                        // 7 and 10); Time later gets colons as well.
                                                        Created=addChar(arrStrSynctime[0], '-',4);
                                                        Created=addChar(Created, '-',7);
                                                        Created=addChar(Created, ' ',10);
                                                        Time=Created;
                                                    }
                                                    if(Time.length()>0){
                                                        final String[] arrTime=Time.split("\\ ", -1);
                                                        if(arrTime.length>=1){
                                                            if(arrTime[1].length()>0)
                                                            {
                                                                // "HHmmss" gets ':' at 2 and then at 5, giving
                                                                // "HH:mm:ss", so Time reads "yyyy-MM-dd HH:mm:ss",
                                                                // the form the dropdown lists.
                                                                String HourTmp=addChar(arrTime[1], ':',2);
                                                                HourTmp=addChar(HourTmp, ':',5);
                                                                Time=arrTime[0]+" "+HourTmp;
                                                            }
                                                        }
                                                    }
                                                    if(arrStrSynctime[1].length()>0){
                                                        Temp=arrStrSynctime[1];
                                                    }
                                                    if(arrStrSynctime[2].length()>0){
                                                        Lat=arrStrSynctime[2];
                                                    }
                                                    if(arrStrSynctime[3].length()>0){
                                                        Long=arrStrSynctime[3];
                                                    }
                                                    // The same timestamp arriving again adds no second
                                                    // info row. A new one inserts a row, remembers its
                                                    // id and timestamp for the following image, QR and
                                                    // BLID replies, and sets
                                                    // LogfileFragment.isInProcessTemp.
                                                    if(arrStrSynctime[0].equals(strSynctimeGlobal)==false)
                                                    {
                                                        Log.e("STREAMstrSynctimeGlobal","GAn bien global");
                                                        Log.e("STREAM","INSERT DB"+arrStrSynctime[0]);
                                                        last_id_infoGlobal=database_helper.addInfo2(deviceAddress,Created,Time,Temp,"","","",Lat,Long,"0","");
                                                        database_helper.close();
                                                        Log.e("last_id_infoGlobal",Integer.toString((int) last_id_infoGlobal));
                                                        strSynctimeGlobal=arrStrSynctime[0];
                                                        LogfileFragment.isInProcessTemp = true;
                                                        Log.e("STREAM strSynctimeGlobal2",strSynctimeGlobal);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    // The payload is the text of a file stored on the device. An
                                    // all-zero payload is ignored and the screen is left as it
                                    // was.
                                    case BLUETOOTH_CMD_READ_TXT_FILE: {
                                        int[] subarrayFileTextInfo = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        boolean checkArrayResult=byteArrayCheck(subarrayFileTextInfo);
                                        if(checkArrayResult)
                                        {
                                        }else
                                        {
                                            StringBuilder sbTextFile = new StringBuilder();
                                            for (int c : subarrayFileTextInfo) {
                                                sbTextFile.append(String.format("%02X ", c));
                                                sbTextFile.append(" ");
                                            }
                                            // Here the hex digits are followed by two spaces and
                                            // every whitespace character is removed before
                                            // decoding, giving the same hex round trip as the
                                            // other text replies.
                                            String strfileTextInfo = hexToAscii(sbTextFile.toString().replaceAll("\\s", ""));
                                            if(!strfileTextInfo.isEmpty())
                                            {
                                                String strTimeFile="";
                                                String strTemp="";
                                                String strManufactureDisplay="";
                                                String strUUIDDisplay="";
                                                String strRSSIDisplay="";
                                                String latDisplay="";
                                                String lngDisplay="";
                                                String QrcodeDataDisplay="";
                                                // Texts of five characters or fewer skip parsing, so
                                                // the three fields are cleared.
                                                if(strfileTextInfo.length()>5)
                                                {
                                                    // The file is read as lines in which a label line is
                                                    // followed by its value on the next line. For
                                                    // example, a line containing "TEMPERATURE" followed
                                                    // by "36.5" sets strTemp to "36.5".
                                                    final String[] lines = strfileTextInfo.split("\\r?\\n", -1);
                                                    for (int i=0;i<lines.length;i++)
                                                    {
                                                        if(lines[i].contains("TIME"))
                                                            strTimeFile=lines[i+1];
                                                        // COORDINATE is followed by two "name=value" lines;
                                                        // the text after the first '=' is kept, so
                                                        // "lat=10.5" gives "10.5".
                                                        if(lines[i].contains("COORDINATE"))
                                                        {
                                                            final String[] arrLat=lines[i+1].split("\\=", -1);
                                                            if(arrLat.length>0)
                                                            {
                                                                if(arrLat[1].length()>0)
                                                                {
                                                                    latDisplay=arrLat[1];
                                                                }
                                                            }
                                                            final String[] arrLng=lines[i+2].split("\\=", -1);
                                                            if(arrLng.length>0)
                                                            {
                                                                if(arrLng[1].length()>0)
                                                                {
                                                                    lngDisplay=arrLng[1];
                                                                }
                                                            }
                                                        }
                                                        if(lines[i].contains("TEMPERATURE"))
                                                            strTemp=lines[i+1];
                                                        if(lines[i].contains("QRCODE"))
                                                            QrcodeDataDisplay=lines[i+1];

                                                        // BLUEZONE is followed by three "name=value" lines
                                                        // read the same way. Those values and the
                                                        // coordinates are only logged; time, temperature and
                                                        // QR text are shown.
                                                        if(lines[i].contains("BLUEZONE"))
                                                        {
                                                            final String[] arrManufacture=lines[i+1].split("\\=", -1);
                                                            if(arrManufacture.length>0){
                                                                if(arrManufacture[1].length()>0)
                                                                {
                                                                    strManufactureDisplay=arrManufacture[1];
                                                                }
                                                            }
                                                            final String[] arrUUID=lines[i+2].split("\\=", -1);
                                                            if(arrUUID.length>0)
                                                            {
                                                                if(arrUUID[1].length()>0)
                                                                {
                                                                    strUUIDDisplay=arrUUID[1];
                                                                }
                                                            }

                                                            final String[] arrRSSI=lines[i+3].split("\\=", -1);
                                                            if(arrRSSI.length>0)
                                                            {
                                                                if(arrRSSI[1].length()>0)
                                                                {
                                                                    strRSSIDisplay=arrRSSI[1];
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Each field is set or cleared, so values from an
                                                // earlier reply do not stay on screen.
                                                if(!strTimeFile.isEmpty())
                                                    editTexttitleCurrentTimeCheck.setText(strTimeFile); else editTexttitleCurrentTimeCheck.setText("");
                                                if(!strTemp.isEmpty())
                                                    editTextObjTemp.setText(strTemp); else editTextObjTemp.setText("");
                                                if(!QrcodeDataDisplay.isEmpty())
                                                    editTextdata.setText(QrcodeDataDisplay); else editTextdata.setText("");

                                                Log.e("LOGFILE STRTIME", strTimeFile);
                                                Log.e("LOGFILE strTemp", strTemp);
                                                Log.e("LOGFILE lat", latDisplay);
                                                Log.e("LOGFILE lng", lngDisplay);
                                                Log.e("LOGFILE strManufacture", strManufactureDisplay);
                                                Log.e("LOGFILE strUUID", strUUIDDisplay);
                                                Log.e("LOGFILE strRSSI", strRSSIDisplay);
                                                Log.e("LOGFILE QrcodeData", QrcodeDataDisplay);

                                            }
                                        }



                                        break;
                                    }
                                    // Reply to the file request sent by retryReadImageFile. The
                                    // payload is the image read back from the device's storage and
                                    // is saved under the open record's timestamp.
                                    case BLUETOOTH_CMD_READ_IMG_FILE:
                                    {
                                        int[] subarrayImageFile = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        try {
                                            // Scans payload bytes 1 to 100. If any is non-zero the
                                            // read counts as successful; a zero prefix is taken to
                                            // mean no image came back.
                                            for (int i = 1; i <= 100; i++) {
                                                if ((rxBuffer[i] & 0xFF) != 0) {
                                                    isDoneReadImageFile = true;
                                                    break;
                                                }
                                            }
                                            if (isDoneReadImageFile) {
                                                Bitmap bmp = BitmapFactory.decodeByteArray(toByte(subarrayImageFile), 0, subarrayImageFile.length);
                                                imageView.setImageBitmap(bmp);
                                                if (strSynctimeGlobal != null && !strSynctimeGlobal.isEmpty() & strSynctimeGlobal.length()>0 && strSynctimeGlobal.toString()!="") {
                                                    Log.e("READ IMAGE FILE", strSynctimeGlobal);
                                                    // Splits "yyyyMMddHHmmss" into "yyyyMMdd" and
                                                    // "HHmmss" for the folder and file name, matching
                                                    // the layout of live images.
                                                    String strCreeated = addChar(strSynctimeGlobal, ' ', 8);
                                                    Log.e("strCreated",strCreeated);
                                                    final String[] arrTmp = strCreeated.split("\\ ", -1);
                                                    if(arrTmp.length>0){
                                                        File root;
                                                        if (Build.VERSION_CODES.R > Build.VERSION.SDK_INT) {
                                                            root=new File(String.valueOf(Environment.getExternalStorageDirectory().getPath()+"//"+getActivity().getResources().getString(R.string.app_name)+"/"+deviceAddress.replace(":", "")+"/"+arrTmp[0]));
                                                        } else {
                                                            root =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES+"/"+deviceAddress.replace(":", "")+"/"+arrTmp[0]);
                                                        }
                                                        Log.e("ROOT IMAGE",root.toString());
                                                        String dir_path = root + File.separator;
                                                        File folder = new File(dir_path);
                                                        boolean success;
                                                        if (!folder.exists()){
                                                            Log.e("STREAM REREAD AT SAVE FILE","dir not exits");
                                                            try {
                                                                success = folder.mkdirs();
                                                                if(success)
                                                                {
                                                                    Log.e("STREAM REREAD AT CREATE DIR","MAKE DIR SUCC");
                                                                }else {
                                                                    Log.e("STREAM REREAD AT CREATE DIR","MAKE DIR NOT SUCC");
                                                                }
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                Log.e("STREAM REREAD",e.getMessage());

                                                            }

                                                        }
                                                        else Log.e("STREAM REREAD AT SAVE FILE","dir exits");
                                                        // Writes the same <HHmmss>_face.jpg the live image
                                                        // would have produced, replacing any partial file.
                                                        File file = new File(root+ File.separator+arrTmp[1]+"_face.jpg");
                                                        Log.e("FILE",file.toString());
                                                        try {
                                                            file.createNewFile();
                                                            FileOutputStream fos = new FileOutputStream(file);
                                                            fos.write(toByte(subarrayImageFile));
                                                            fos.close();
                                                            getDataCurrentDay();
                                                        }
                                                        catch (IOException e)
                                                        {
                                                            Log.e("STREAM REREAD ERROR SAVE FILE",e.getMessage());
                                                        }
                                                    }
                                                }
                                            }
                                            // Every READ_IMG_FILE reply, successful or not,
                                            // cancels the pending 3-second timeout and resets the
                                            // retry count.
                                            handlerCheckReadImageFile.removeMessages(0);
                                            numRetryReadImageFile=0;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    // Any non-blank password reply starts the 60-second sync loop
                                    // and sends one sync immediately, so the device gets the
                                    // phone's time and position right after connecting.
                                    case BLUETOOTH_CMD_PASSWORD:
                                    {
                                        Log.e("STREAM","GET PASSWORD");
                                        int[] subarrayPassword = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        StringBuilder sbPassword = new StringBuilder();
                                        for (int bytePassword : subarrayPassword) {
                                            sbPassword.append(String.format("%02X ", bytePassword));
                                            sbPassword.append("");
                                        }
                                        // The hex text is decoded as in the other text replies,
                                        // with whitespace removed instead of filtered.
                                        String strPassword = hexToAscii(sbPassword.toString().replaceAll("\\s", ""));
                                        if (strPassword.toString() != null && !strPassword.toString().trim().isEmpty() && strPassword.toString().length() > 0) {
                                            startSyncTime();
                                            synctime();

                                        }
                                        break;
                                    }
                                    // The payload is "manufacture|uuid|rssi" and is written onto
                                    // the open record.
                                    case BLUETOOTH_CMD_BLID: {
                                        int[] subarrayBLID = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        StringBuilder sbBLID = new StringBuilder();
                                        for (int byteBLID : subarrayBLID) {
                                            sbBLID.append(String.format("%02X ", byteBLID));
                                            sbBLID.append("");
                                        }
                                        Log.e("SYNCTIME sbBLID",sbBLID.toString());
                                        // Hex round trip as for SYNC_TIME, but with a different
                                        // allowed character set in both filters.
                                        String strSyncBLUEZONE = hexToAscii(sbBLID.toString().replaceAll("[^a-zA-Z0-9\\\\s-|]", ""));
                                        strSyncBLUEZONE = strSyncBLUEZONE.replaceAll("[^a-zA-Z0-9\\\\s-|]", "");
                                        Log.e("strSyncBLUEZONE",strSyncBLUEZONE);
                                        if(strSyncBLUEZONE.length()>0)
                                        {
                                            // Blank fields stay empty strings, so the update
                                            // writes "" for them.
                                            final String[] arrStrSyncBLUEZONE = strSyncBLUEZONE.split("\\|", -1);
                                            if (arrStrSyncBLUEZONE.length>0) {
                                                String strManufacture="";
                                                if(arrStrSyncBLUEZONE[0]!=null && !arrStrSyncBLUEZONE[0].trim().isEmpty() && arrStrSyncBLUEZONE[0].length()>0)
                                                {
                                                    strManufacture=arrStrSyncBLUEZONE[0];
                                                }
                                                String strUUID="";
                                                if(arrStrSyncBLUEZONE[1]!=null && !arrStrSyncBLUEZONE[1].trim().isEmpty() && arrStrSyncBLUEZONE[1].length()>0)
                                                {
                                                    strUUID=arrStrSyncBLUEZONE[1];
                                                }
                                                String strRSSI="";
                                                if(arrStrSyncBLUEZONE[2]!=null && !arrStrSyncBLUEZONE[2].trim().isEmpty() && arrStrSyncBLUEZONE[2].length()>0)
                                                {
                                                    strRSSI=arrStrSyncBLUEZONE[2];
                                                }
                                                // BLID data is only written while both the record
                                                // timestamp and its row id exist; otherwise it is
                                                // dropped.
                                                if(strSynctimeGlobal!=null && !strSynctimeGlobal.trim().isEmpty() && strSynctimeGlobal.length()>0)
                                                {
                                                    String CreatedByBLID=addChar(strSynctimeGlobal, '-',4);
                                                    CreatedByBLID=addChar(CreatedByBLID, '-',7);
                                                    CreatedByBLID=addChar(CreatedByBLID, ' ',10);

                                                    if(last_id_infoGlobal>0)
                                                    {
                                                        database_helper.updateInfoRecordByBLID(Integer.toString((int) last_id_infoGlobal),deviceAddress, CreatedByBLID,strManufacture,strUUID,strRSSI,"0");
                                                        database_helper.close();
                                                    }
                                                }
                                            }
                                        }

                                        break;
                                    }
                                }
                                // Reset after every complete frame, whatever the command was, so
                                // the next byte must be FE again.
                                idxBuf=BT_IDXBUF_START_FRAME_B1;
                                bufLen =0;
                                Arrays.fill(rxBuffer, 0);
                            }
                        }
                    }
                }
        }
    }


    /**
     * Keeps the low 8 bits of each int, so values 0..255 map to Java's signed bytes; for example,
     * 200 becomes -56, which is the same bit pattern.
     */
    private byte[] toByte(int[] data) throws IOException {
        byte[] bytes = new byte[data.length];
        for ( int i = 0; i < bytes.length; i++ ) {
            bytes[i] = (byte)data[i];
        }
        return bytes; }

    /**
     * Returns true when every entry is zero, and also for an empty array, which READ_TXT_FILE
     * treats as an empty file.
     */
    private boolean byteArrayCheck(final int[] array) {
        for ( final int val : array ) {
            if ( val != 0 ) return false;
        }
        return true;
    }

    /**
     * Connection status only goes to the log.
     */
    private void status(String str) {
        Log.e("STATUS", str);
    }




    /**
     * Reads two hex digits at a time and appends the character with that code, so "4142" gives
     * "AB". The input must have an even number of valid hex digits; an odd last digit makes
     * substring throw and any non-hex character makes parseInt throw.
     */
    private static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    /**
     * Inserts ch before index position. The position must be between 0 and the length, or insert
     * throws; with 0 the character becomes a prefix, as in "/" + name.
     */
    private  String addChar(String str, char ch, int position) {
        StringBuilder sb = new StringBuilder(str);
        sb.insert(position, ch);
        return sb.toString();
    }


    /**
     * Attaches this fragment as the serial listener at once. If the fragment is already resumed
     * and no connect has happened yet, this is the moment the first connect starts.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((SerialService.SerialBinder) binder).getService();
        service.attach(this);
        if(initialStart && isResumed()) {
            initialStart = false;
            if(getActivity()!=null)
                getActivity().runOnUiThread(this::connect);
        }
        Log.e("KIOSK MONITOR","onServiceConnected");
    }

    /**
     * Clearing the reference makes onStart start the service again and makes connect and
     * disconnect skip the service.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * Runs after the socket opens: it marks the connection usable, shows the saved device name,
     * and sends the password command, whose reply starts time sync.
     */
    @Override
    public void onSerialConnect() {
        Log.e("KIOSK MONITOR", "onSerialConnect"        );
        status("connected");
        connected = Connected.True;
        switchFoundDevice.setChecked(true);
        // The name is read from the "currentdeviceAddress" preferences file under the
        // "currentdeviceName" key, defaulting to "Empty".
        SharedPreferences prefcurrentdeviceName = getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE);
        deviceName= prefcurrentdeviceName.getString("currentdeviceName", "Empty");
        Log.e("prefcurrentdeviceName", prefcurrentdeviceName.getString("currentdeviceName", "Empty"));

        editTextID.setText(deviceName);
        String strPassword="0123456789";
        // Sent only after connected became True above, because send drops frames in any other
        // state.
        sendCommandToESP32((byte)BLUETOOTH_CMD_PASSWORD, strPassword);
        switchFoundDevice.setChecked(true);

    }

    /**
     * Rebuilds the time dropdown for today's date and this device. The placeholder always comes
     * first, so positions in the dropdown match indices in framesizeListTime.
     */
    private void getDataCurrentDay()
    {
        // Removing the list from itself empties it, so repeated calls do not pile up entries.
        if(framesizeListTime.size()>0)
            framesizeListTime.removeAll(framesizeListTime);
        Log.e("STREAM","getDataCurrentDay");
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strCurrentDate = df.format(c);
        Log.e("STREAM",strCurrentDate+deviceAddress);
        // Index 0 is the placeholder the click handler rejects.
        framesizeListTime.add("CHỌN THỜI GIAN");
        if(database_helper!=null)
        {
            // Today's date is formatted as "yyyy-MM-dd" in the default locale; column 0 of each
            // row is added as a dropdown entry.
            Cursor cursorGetListFileCurrentDay = database_helper.getTimeCurrentDay(strCurrentDate,deviceAddress);
            if (cursorGetListFileCurrentDay != null) {
                if (cursorGetListFileCurrentDay.getCount() > 0) {
                    while (cursorGetListFileCurrentDay.moveToNext()) {
                        final String strtime = cursorGetListFileCurrentDay.getString(0);
                        framesizeListTime.add(strtime);
                    }
                    // A new adapter is set only when rows were found; a threshold of 1 lets the
                    // list filter from the first typed character.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, framesizeListTime);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spinnerFramsizeTime.setAdapter(dataAdapter);
                    spinnerFramsizeTime.setThreshold(1);
                }
            }
            cursorGetListFileCurrentDay.close();
            database_helper.close();
        }
        else {
            Log.e("LOI LAY PHIEN DO","STREAM");
        }
    }
    /**
     * Retry counters for the image re-read and the QR request. Only the image counter is changed
     * by the timeout logic.
     */
    int numRetryReadImageFile=0;
    int numRetreRequestQRCODE=0;
    /**
     * Started with every image-file request. After 3 seconds it resets the parser and either asks
     * again or gives up; because the request itself starts a new timeout, the checks chain. Counts
     * 1 and 2 lead to another request and count 3 shows a toast, so there are at most three
     * requests in all.
     */
    private void startCheckReadImageFile()
    {
        handlerCheckReadImageFile.postDelayed(new Runnable() {
            @Override
            public void run() {
                numRetryReadImageFile++;
                Log.e("STREAM ","TIME OUT READ IMAGE FILE"+"idx: "+Integer.toString(idxBuf) +"-"+"buflen: "+ Integer.toString(bufLen)+"isDoneReadImageFile: "+Boolean.toString(isDoneReadImageFile));
                // The parser is reset even when part of a reply arrived, so a late tail is dropped
                // and the next reply starts at the frame marker.
                idxBuf=BT_IDXBUF_START_FRAME_B1;
                bufLen=0;
                Arrays.fill(rxBuffer, 0);
                Log.e("numRetryReadImageFile", Integer.toString(numRetryReadImageFile));
                Log.e("isDoneReadImageFile", Boolean.toString(isDoneReadImageFile));
                // A successful reply normally cancels this runnable in the READ_IMG_FILE handler,
                // so running with isDoneReadImageFile true only happens when the reply came too
                // late to cancel it.
                if(!isDoneReadImageFile && numRetryReadImageFile<3)
                {
                    retryReadImageFile();
                }else {
                    if(!isDoneReadImageFile && getActivity()!=null)
                        Toast.makeText(getActivity(), "KHÔNG ĐỌC LẠI ĐƯỢC FILE ẢNH", Toast.LENGTH_LONG).show();
                    numRetryReadImageFile=0;
                }
            }
        }, 3000);
    }


    /**
     * Marks the connection down, stops the sync loop and tries again in 5 seconds.
     */
    @Override
    public void onSerialConnectError(Exception e) {
        status("connection failed: " + e.getMessage());
        disconnect();
        switchFoundDevice.setChecked(false);
        handlerSyncTime.removeMessages(0);
        reConnect();
    }

    /**
     * Every chunk from the service goes into the stateful parser.
     */
    @Override
    public void onSerialRead(byte[] data) {
        receive(data);
    }

    /**
     * Handled like a connect error, but the state ends as Pending, which still blocks send and the
     * sync loop until onSerialConnect.
     */
    @Override
    public void onSerialIoError(Exception e) {
        Log.e("BT STATE: ","onSerialIoError");
        status("connection lost: " + e.getMessage());
        disconnect();
        connected = Connected.Pending;
        switchFoundDevice.setChecked(false);
        handlerSyncTime.removeMessages(0);
        reConnect();

    }

    /**
     * Posts itself every 5 seconds and calls reConnect on each run, so each run also schedules a
     * connect 5 seconds later; removing messages on handlerCheckConnectBT ends it.
     */
    private void startHanlerCheckConnectBT()
    {
        handlerCheckConnectBT.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHanlerCheckConnectBT();
                reConnect();
            }
        },5000);
    }

    /**
     * Polls the HTTP endpoint once a second through callAPIByHttp, skipping polls while isBusy is
     * set and stopping once stop is set.
     */
    public  void startHandler() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isBusy){
                    callAPIByHttp();
                }
                if(!stop)
                startHandler();
            }
        }, 1000);
    }




    /**
     * Updates strLat and strLng from a fresh GpsTracker. With no fix they keep their previous
     * values.
     */
    private void getLocation()
    {
        gpsTracker = new GpsTracker(getActivity());
        if(gpsTracker.canGetLocation()){
            strLat=Double.toString(gpsTracker.getLatitude());
            strLng=Double.toString(gpsTracker.getLongitude());
        }else{
            Log.e("STREAM","ERROR GPS");


        }
    }




    /**
     * Posts itself every 60 seconds and sends a sync only while connected is True. The next run is
     * posted before anything else, so the loop keeps going while the link is down and resumes
     * sending once it is back.
     */
    private void startSyncTime() {
        Log.e("STREAM","startSyncTime is running"+connected+isResumed());
        handlerSyncTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSyncTime();
                if(connected.toString().equals("False") || connected.toString().equals("Pending") )
                {
                    Log.e("STREAM","KHÔNG GỬI SYNCTIME");
                }
                if(connected.toString().equals("True") ){
                    Log.e("STREAM","GỬI SYNCTIME");
                    synctime();
                }
            }
        }, 60000);
    }
    /**
     * Asks the device to resend the image stored under the open record's timestamp, starts the
     * 3-second timeout, and makes sure an image row exists for that timestamp.
     */
    private void retryReadImageFile()
    {
        Log.e("STREAM","retryReadImageFile");
        try {
            // Blocks the calling thread, here the handler's thread, for one second before sending
            // the request.
            Thread.sleep(1000);
            if(strSynctimeGlobal!=null && !strSynctimeGlobal.trim().isEmpty() && strSynctimeGlobal.length()>0)
            {
                String strReadFileImageNotEnough = strSynctimeGlobal;
                // Four insertions turn "yyyyMMddHHmmss" into "/yyyy/MM/dd/HHmmss"; with
                // "_face.jpg" that is 27 characters, which together with the command byte matches
                // the fixed length 28 in the header.
                strReadFileImageNotEnough = addChar(strReadFileImageNotEnough, '/', 0);
                strReadFileImageNotEnough = addChar(strReadFileImageNotEnough, '/', 5);
                strReadFileImageNotEnough = addChar(strReadFileImageNotEnough, '/', 8);
                strReadFileImageNotEnough = addChar(strReadFileImageNotEnough, '/', 11);
                strReadFileImageNotEnough = strReadFileImageNotEnough + "_face.jpg";
                Log.e("strReadFileImageNotEnough", strReadFileImageNotEnough);
                byte[] bytesUrlFileImage = strReadFileImageNotEnough.getBytes();
                // The path's bytes become hex text through BigInteger and go after the fixed
                // header "FEFF001C0A".
                String hexStringUrlFileImage = new BigInteger(bytesUrlFileImage).toString(16);
                hexStringUrlFileImage = BLUETOOTH_CMD_GET_INFO_FILE_IMAGE + hexStringUrlFileImage;
                hexStringUrlFileImage = hexStringUrlFileImage.trim();
                isDoneReadImageFile=false;
                // The timeout is started before the request goes out, so a reply that arrives
                // quickly still finds it and cancels it.
                startCheckReadImageFile();
                send(hexStringUrlFileImage);
                if(strSynctimeGlobal!=null && !strSynctimeGlobal.isEmpty() & strSynctimeGlobal.length()>0 && strSynctimeGlobal.toString()!="" &&
                        strReadFileImageNotEnough!=null && !strReadFileImageNotEnough.isEmpty() & strReadFileImageNotEnough.length()>0 && strReadFileImageNotEnough.toString()!="")
                {
                    // Splitting "/yyyy/MM/dd/HHmmss_face.jpg" on '/' gives "", yyyy, MM, dd and
                    // the file name, so indices 1 to 4 are used.
                    final String[] arrTmp = strReadFileImageNotEnough.split("\\/", -1);
                    if(arrTmp.length>0)
                    {
                        if(arrTmp[1]!=null && !arrTmp[1].isEmpty() && arrTmp[1].length()>0 && arrTmp[1].toString()!="" &&
                                arrTmp[2]!=null && !arrTmp[2].isEmpty() && arrTmp[1].length()>0 && arrTmp[2].toString()!="" &&
                                arrTmp[3]!=null && !arrTmp[3].isEmpty() && arrTmp[3].length()>0 && arrTmp[3].toString()!="" &&
                                arrTmp[4]!=null && !arrTmp[4].isEmpty() && arrTmp[4].length()>0 && arrTmp[4].toString()!="")
                        {
                            if(database_helperImage!=null)
                            {
                                Log.e("SSSS",strSynctimeGlobal);
                                String strCreeated = addChar(strSynctimeGlobal, '-', 4);
                                strCreeated = addChar(strCreeated, '-', 7);
                                strCreeated = addChar(strCreeated, ' ', 10);
                                // A row is added only when none exists for this Created value and
                                // device, so repeated retries do not duplicate it.
                                boolean isExist = database_helperImage.hasObject("tbl_images", strCreeated, deviceAddress);
                                if (!isExist) {
                                    // Produces "/address/yyyyMMdd/HHmmss_face.jpg", the same
                                    // relative form the live-image save stores.
                                    String UrlSaveFile = "/" + deviceAddress.replace(":", "") + "/" + arrTmp[1] + arrTmp[2] + arrTmp[3] + "/" + arrTmp[4];
                                    database_helperImage.addImages2(deviceAddress, strCreeated, UrlSaveFile, "0");
                                }
                            }

                        }
                    }
                }
            }
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Takes the text in editTextdata. A link is opened in another app; anything else goes to the
     * QR service together with the tel, location and acceptance values from this device's config.
     */
    private void startCheckRequestQRCODE()
    {
        if (editTextdata.getText().toString() != null && !editTextdata.getText().toString().trim().isEmpty() && editTextdata.getText().toString().length() > 0 && editTextdata.getText().toString() !="")
        {
            // Any text containing "http" also covers "https", so every link takes the ACTION_VIEW
            // branch.
            if (!editTextdata.getText().toString().contains("http") && !editTextdata.getText().toString().contains("https") ) {
                Log.e("STREAM", "GUI" + editTextdata.getText().toString() + Integer.toString(numRetreRequestQRCODE));
                // Config columns 1, 2 and 4 are read as tel, location and AcceptTime; each config
                // row starts its own network task.
                Cursor cursorGetConfig = database_helper.getConfigKBYT(deviceAddress);
                if (cursorGetConfig != null) {
                    if (cursorGetConfig.getCount() > 0) {
                        while (cursorGetConfig.moveToNext()) {
                            String tel = cursorGetConfig.getString(1).toString();
                            String location = cursorGetConfig.getString(2).toString();
                            String AcceptTime = cursorGetConfig.getString(4).toString();
                            // The fields are joined with '*', which AsyncTaskNetwork splits again,
                            // so text containing '*' would shift the fields.
                            String data = editTextdata.getText() + "*" + tel + "*" + location + "*" + AcceptTime;
                            AsyncTaskNetwork synctask = new AsyncTaskNetwork();
                            synctask.execute(data);
                        }
                    }else {
                        Toast.makeText(getActivity(), "CHƯA CÀI ĐẶT THÔNG TIN KHAI BÁO Y TẾ", Toast.LENGTH_SHORT).show();
                    }
                }
                cursorGetConfig.close();
                database_helper.close();
            } else {
                // Opening a link resets the QR retry state and cancels any pending QR callback.
                numRetreRequestQRCODE=0;
                isDoneRequestQRCODE=false;
                handlerRequestQRCODE.removeMessages(0);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(editTextdata.getText().toString()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.e("STREAM", "NO APP FOR " + editTextdata.getText().toString());
                }
            }
        }
    }

    /**
     * Started when an image frame's command byte arrives. After 2 seconds, if the frame is still
     * incomplete, it resets the parser and asks the device for the stored copy.
     */
    private void startCheckReceiveImage()
    {
        handlerCheckReceive.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the image already arrived, this runnable only logs and clears the handler.
                if(!isFullImage)
                {
                    Log.e("STREAM ","TIME OUT"+"idx: "+Integer.toString(idxBuf) +"-"+"buflen: "+ Integer.toString(bufLen)+"strSyncTimeGlobal: "+ strSynctimeGlobal);
                    idxBuf=BT_IDXBUF_START_FRAME_B1;
                    bufLen=0;
                    Arrays.fill(rxBuffer, 0);
                    retryReadImageFile();
                }
                Log.e("STREAM STOP TIMER","TIME OUT"+"idx: "+Integer.toString(idxBuf) +"-"+"buflen: "+ Integer.toString(bufLen));
                handlerCheckReceive.removeMessages(0);
            }
        }, 2000);

    }

    /**
     * With an open record it uses the record's timestamp. Otherwise the path comes from the
     * dropdown text: "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd/HHmmss" and then gets a leading
     * '/', the same path retryReadImageFile builds.
     */
    private void retryReadImageFileItemClick()
    {
        if(strSynctimeGlobal!=null && !strSynctimeGlobal.trim().isEmpty() && strSynctimeGlobal.length()>0)
        {
            retryReadImageFile();
        }else
        {
            Log.e("STREAM","DOC LAI FILE ANH CLICK");
            String time = spinnerFramsizeTime.getText().toString().replace("-", "/").replace(":", "").replace(" ", "/");
            time = addChar(time, '/',0);
            String timeImageFile= time;
            String strUrlFileImage = timeImageFile + "_face.jpg";
            Log.e("STREAM CLICK DROPDOWN strUrlFileImage", strUrlFileImage);
            byte[] bytesUrlFileImage = strUrlFileImage.getBytes();
            String hexStringUrlFileImage = new BigInteger(bytesUrlFileImage).toString(16);
            hexStringUrlFileImage = BLUETOOTH_CMD_GET_INFO_FILE_IMAGE + hexStringUrlFileImage;
            hexStringUrlFileImage = hexStringUrlFileImage.trim();
            isDoneReadImageFile=false;
            startCheckReadImageFile();
            send(hexStringUrlFileImage);
        }
    }

    /**
     * Sends SYNC_TIME with the phone's local time and last known position. The device's reply
     * opens a record in receive.
     */
    private void synctime()
    {
        Log.e("STREAM","GUI SYNCTIME FUNCTION");
        getLocation();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = simpleDateFormat.format(new Date());
        // The payload is "yyyyMMddHHmmss|lat|lng". With no fix yet it is 14 digits and two bars,
        // 16 characters, so the length field becomes 17, "0011".
        strTime=strTime+"|"+strLat+"|"+strLng;
        sendCommandToESP32((byte)BLUETOOTH_CMD_SYNC_TIME , strTime);
    }


    // Builds the hex frame: FEFF, 2-byte length (payload + command), command byte, payload bytes
    private void sendCommandToESP32(byte command, String strData) {
        // The frame is "FEFF", then the length as four hex digits, the command as two, then the
        // payload as hex. For example, command 15 with "0" gives length 2, "0002", "0f", and "30",
        // so "FEFF00020f30"; send adds CR LF.
        String strLengthLow, strCommand;
        String strFrame="FEFF";
        String strLengthHigh="";
        // Single-digit commands are padded with a leading 0 so the command always takes two hex
        // digits.
        if (command <= 0x0F)  strCommand = "0" + Integer.toHexString(command); else strCommand = Integer.toHexString(command);
        // A payload of one space sends the length "0001" and the command with no payload bytes.
        if(strData!=null && strData.equals(" ") && strData.length()==1)
        {
            strLengthHigh ="00";
            strLengthLow = "01";
            strFrame = strFrame + strLengthHigh + strLengthLow + strCommand;
        }
        else
        {
            // The length counts the payload characters plus the command byte, split into a high
            // and low byte. For a 300-character payload, 301 gives high 1 ("01") and low 45
            // ("2d"); for ASCII text, characters equal bytes.
            final int lengthHigh = (strData.length()+1) / 256;
            final int lengthLow = (strData.length()+1) % 256;
            final byte[] utf8Bytes = strData.getBytes(StandardCharsets.UTF_8);
            // The UTF-8 payload bytes become hex text through BigInteger.
            final BigInteger bigInt = new BigInteger(utf8Bytes);
            if (lengthHigh == 0) strLengthHigh = "00";
            else if (lengthHigh < 0x10)  strLengthHigh = "0" + Integer.toHexString(lengthHigh); else strLengthHigh = Integer.toHexString(lengthHigh);
            if (lengthLow == 0) strLengthLow = "00";
            else if (lengthLow < 0x10)  strLengthLow = "0" + Integer.toHexString(lengthLow); else strLengthLow = Integer.toHexString(lengthLow);
            strFrame = strFrame + strLengthHigh + strLengthLow + strCommand+bigInt.toString(16);
            strFrame=strFrame.trim();
        }
        Log.e("STREAM sendCommandToESP322",strFrame);
        send(strFrame);
    }

    /**
     * Reads epoch milliseconds from text and formats them as "dd-MM-yyyy HH:mm:ss" at a fixed
     * GMT+7 offset, whatever the device's time zone. Non-numeric text makes parseLong throw.
     */
    private String unixTimeConvertToString(String lastTime)
    {
        long unixMillis =  Long.parseLong(lastTime);
        Date date = new Date(unixMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return sdf.format(date);
    }

    /**
     * Sets the switch from isConnectInternet, which only GetDataByHttp changes.
     */
    private void callCheckFoundDevice()
    {
        if(!isConnectInternet)
            switchFoundDevice.setChecked(false);
        else
            switchFoundDevice.setChecked(true);
        Log.e("KIOSK MONITOR", Boolean.toString(isConnectInternet));
    }

    /**
     * Starts one GetDataByHttp request; startHandler calls this on each poll.
     */
    public void  callAPIByHttp(){
        new GetDataByHttp().execute();
    }
    /**
     * Fetches urlRequest in the background. The result sets the internet flag, triggers an image
     * download and reads MainState and obj_temp from the JSON reply.
     */
    private  class GetDataByHttp extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();
            return sh.makeServiceCall(urlRequest);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Any non-null reply counts as connected, even one that later fails to parse; a null
            // reply clears the flag.
            if (jsonStr != null) {
                progress.dismiss();
                isConnectInternet=true;
                new DownloadImageTask(imageView)
                        .execute("https://images.pexels.com/photos/614810/pexels-photo-614810.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=650&w=940");
                Log.e("KIOSK MONITOR",jsonStr);
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    newMainState = jsonObj.getString("MainState");
                    editTextObjTemp.setText(jsonObj.getString("obj_temp"));
                    // Wi-Fi is turned off only on a change from a state containing "1" to one
                    // containing "2". The setWifiEnabled(true) below runs after every reply that
                    // parses.
                    if(!oldMainState.equals(newMainState)){
                        if(newMainState.contains("2")){
                            if (oldMainState.contains("1")){
                                Log.v("KIOSK MONITOR","turn of wifi");
                                if(wifiManager!=null)
                                {
                                    wifiManager.setWifiEnabled(false);
                                }
                            }
                        }

                    }
                    oldMainState=newMainState;
                    wifiManager.setWifiEnabled(true);

                }catch (final Exception e){
                    Log.v("ESP32", "Json parsing error: " + e.getMessage());
                }
            }
            else
            {
                isConnectInternet=false;
            }
        }
    }


    /**
     * Downloads a bitmap in the background and, on the UI thread, shows a copy with a rectangle
     * drawn on it in the given ImageView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // The decoded bitmap is not mutable, so a mutable ARGB_8888 copy is made before
            // drawing on it.
            Bitmap mutableBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
            Log.e("KIOSK MONITOR", "Load image finish");
            Canvas canvas = new Canvas(mutableBitmap);
            Paint paint = new Paint();
            paint.setAlpha(160);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);

            // The four lines draw the outline of the rectangle from (400,100) to (1100,1000) in
            // bitmap pixels with a 10-pixel stroke.
            canvas.drawLine(400, 100, 1100, 100, paint);
            canvas.drawLine(400, 100, 400, 1000, paint);
            canvas.drawLine(400, 1000, 1100, 1000, paint);
            canvas.drawLine(1100, 1000, 1100, 100, paint);

            bmImage.setImageBitmap(mutableBitmap);
        }
    }

    /**
     * Posts the scanned text to the configured url_scan_qr service off the UI thread. It then
     * turns the JSON reply into a readable summary and a result code that is sent to the device as
     * command 15.
     */
    private class AsyncTaskNetwork extends AsyncTask<Object, Void, String> {
        protected String  doInBackground(Object... objects) {
            if (objects[0]!=null) {
                String param = (String) objects[0];
                if(param!=null && !param.trim().isEmpty() && param.length()>0){
                    // The parameter is "text*tel*location*AcceptTime". The first three fields must
                    // be non-blank; otherwise a toast is shown on the UI thread and null is
                    // returned.
                    final String[] arrData = param.split("\\*", -1);
                    if(arrData.length>0)
                    {
                        Log.e("ARRDATA0",arrData[0]);
                        Log.e("ARRDATA1",arrData[1]);
                        Log.e("ARRDATA2",arrData[2]);
                        if(arrData[0]!=null && !arrData[0].trim().isEmpty() && arrData[0].length()>0
                                && arrData[1]!=null && !arrData[1].trim().isEmpty() && arrData[1].length()>0
                                && arrData[2]!=null && !arrData[2].trim().isEmpty() && arrData[2].length()>0 )
                        {
                            OkHttpClient client = new OkHttpClient();
                            // Form field A is the tel, B the scanned text and X the location;
                            // AcceptTime is not sent but is read from the config again in
                            // onPostExecute.
                            RequestBody requestBody = new FormBody.Builder()
                                    .add("A", arrData[1])
                                    .add("B", arrData[0])
                                    .add("X", arrData[2])
                                    .build();
                            Log.e("requestBody", requestBody.toString());

                            Request request = new Request.Builder()
                                    .addHeader("Content-Type", "application/json;charset=utf-8")
                                    .url(Config.getInstance().getConfigurationValue("url_scan_qr"))
                                    .post(requestBody)
                                    .build();
                            // try-with-resources closes the response. On an IOException the
                            // message text is returned instead and fails JSON parsing later,
                            // ending in the catch.
                            try (Response response = client.newCall(request).execute()) {
                                return response.body().string();
                            } catch (IOException e) {
                                Log.e("ERROR1",e.getMessage());
                                return e.getMessage();
                            }
                        }
                        else {
                            if(getActivity()!=null)
                                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "CHƯA CÀI ĐẶT THÔNG TIN KHAI BÁO Y TẾ", Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            }
            else {
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "MÁY CHỦ KHÔNG KẾT NỐI", Toast.LENGTH_SHORT).show());
            }
            return null;
        }
        /**
         * Runs on the UI thread. AcceptTime comes from config column 4 as a number of days; a
         * blank or unparseable result shows nothing.
         */
        protected void onPostExecute(String result) {
            long AcceptTime=0;
            String resultQRCode="";
            String descriptionHealStatus="";
            Boolean isuserstatusKBYT= false;
            Boolean isuserStatusGood= false;
            if(database_helper!=null) {
                Cursor cursor = database_helper.getConfigKBYT(deviceAddress);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            AcceptTime = cursor.getInt(4);
                        }
                    }
                }
                cursor.close();
                database_helper.close();
            }
            if (result != null && !result.trim().isEmpty() && result.length()>0) {
                Log.e("AsyncTaskNetwork result",result);
                try {
                    JSONObject jsonObjParams = new JSONObject(result);
                    // Only a reply with isOk "true" and isError "false" is used; any other parsed
                    // reply falls through to the toast below.
                    if (jsonObjParams.getString("isOk").equals("true") && jsonObjParams.getString("isError").equals("false")) {
                        final JSONObject jsonObject = jsonObjParams.getJSONObject("Object");
                        final JSONObject jsonHTTInfo = jsonObject.getJSONObject("HTTInfo");
                        final JSONObject jsonHistoryInjection=jsonHTTInfo.getJSONObject("historyInjection");
                        final JSONObject jsonCovidTest = jsonHTTInfo.getJSONObject("covidTest");
                        // getString yields "null" for a JSON null, so that text is the test for a
                        // missing healthState object.
                        if(jsonHTTInfo.getString("healthState").equals("null")){
                            Log.e("RESULTE", "jsonHealthState == null");
                        }else {
                            Log.e("RESULTE", "jsonHealthState != null");
                            final JSONObject jsonHealthState= jsonHTTInfo.getJSONObject("healthState");
                            descriptionHealStatus+="- Tình trạng: ";
                            descriptionHealStatus+=jsonHealthState.getString("description");
                        }
                        String name = jsonObject.getString("Name");
                        String phone=jsonObject.getString("Phone");
                        String bhyt=jsonObject.getString("NameBHYT");
                        jsonObject.getString("TimeScan");
                        final String userstatus=jsonObject.getString("UserStatus");
                        jsonHTTInfo.getString("fullName");
                        jsonHTTInfo.getString("phone");
                        jsonHTTInfo.getString("userId");
                        final String userStatusName= jsonHTTInfo.getString("userStatus");
                        final String lastTime= jsonHTTInfo.getString("lastTime");
                        jsonHTTInfo.getString("yearOfBirthday");
                        jsonHTTInfo.getString("gender");
                        jsonHTTInfo.getString("inEpidemicArea");
                        String historyInjectionState=jsonHistoryInjection.getString("state");

                        String covidTestState=jsonCovidTest.getString("state");


                        // The summary is built line by line: name and phone, vaccination, test,
                        // insurance name and declaration status. Fields whose value is the text
                        // "null" are left out.
                        resultQRCode+="- ";
                        if(!name.equals("null"))resultQRCode+=name;
                        if(!phone.equals("null"))resultQRCode+="(";
                        if(!phone.equals("null"))resultQRCode+= phone;
                        if(!phone.equals("null"))resultQRCode+=")";
                        if(!phone.equals("null"))resultQRCode+="\n";
                        if(historyInjectionState.equals("noInfo")) resultQRCode+="- Tiêm chủng: Chưa xác định được việc tiêm Vắc-xin phòng COVID-19 hay chưa";
                        if(historyInjectionState.equals("noInfo"))resultQRCode+="\n";
                        if(historyInjectionState.equals("done")) {

                            String lastTimehistoryInjection= jsonHistoryInjection.getString("lastTime");
                            String expiredTime=jsonHistoryInjection.getString("expiredTime");
                            String order=jsonHistoryInjection.getString("order");
                            resultQRCode+="- Tiêm chủng: ";
                            resultQRCode+="Đã tiêm : " +order+" mũi Vắc-xin phòng COVID-19 vào ngày "+unixTimeConvertToString(lastTimehistoryInjection)+". Vẫn còn thời gian hiệu lực cho tới ngày "+unixTimeConvertToString(expiredTime);
                            resultQRCode+="\n";
                        }
                        if(covidTestState.equals("noInfo"))resultQRCode+="- Xét nghiệm: Chưa xác định được việc xét nghiệm chuẩn đoán covid hay chưa";
                        if(covidTestState.equals("noInfo"))resultQRCode+="\n";
                        if(covidTestState.equals("done")){
                            jsonCovidTest.getString("order");
                            String lastTimeCovidTest= jsonCovidTest.getString("lastTime");
                            String expiredTime= jsonCovidTest.getString("expiredTime");
                            resultQRCode+="- Xét nghiệm: Đã xét nghiệm vào ngày ";
                            resultQRCode+=unixTimeConvertToString(lastTimeCovidTest) +" . Vẫn còn thời gian hiệu lực cho tới ngày" ;
                            resultQRCode+= unixTimeConvertToString(expiredTime);
                            resultQRCode+="\n";
                        }
                        if(!bhyt.equals("null")) resultQRCode+=bhyt;
                        // isuserStatusGood depends on HTTInfo.userStatus, while the declaration
                        // check uses the top-level UserStatus: "2" means declared, "1" not
                        // declared, and "3" turns the health description red.
                        if(userStatusName.equals("Good"))  isuserStatusGood=true;
                        if(userstatus.equals("2")) {
                            isuserstatusKBYT = true;
                            long unixMillis =  Long.parseLong(lastTime);
                            Date date = new Date(unixMillis);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
                            resultQRCode+="- KHAI BÁO Y TẾ" + "( KBYT lần cuối vào "+sdf.format(date)+" )";
                        }
                        else if(userstatus.equals("1")) {
                            isuserstatusKBYT = false;
                            resultQRCode += "CHƯA KHAI BÁO Y TẾ";
                        }
                        resultQRCode+="\n";
                        Log.e("resultQRCode",resultQRCode);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        final SpannableString spanResultQRCode = new SpannableString(resultQRCode);
                        builder.append(spanResultQRCode);

                        final SpannableString spanDescriptionHealStatus = new SpannableString(descriptionHealStatus);
                        if(userstatus.equals("3")){
                            spanDescriptionHealStatus.setSpan(new ForegroundColorSpan(Color.RED), 0, descriptionHealStatus.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        builder.append( spanDescriptionHealStatus);


                        editTextdata.setText(builder);

                        Log.e("isuserstatusKBYT",Boolean.toString(isuserstatusKBYT));
                        Log.e("isuserStatusGood",Boolean.toString(isuserStatusGood));

                        // The code sent to the device: 2 when not declared or when the declaration
                        // is older than AcceptTime days, 1 when recent and Good, and 0 when recent
                        // but not Good.
                        int resultSendESP32;
                        if(!isuserstatusKBYT)
                        {
                            resultSendESP32=2;
                        }else
                        {
                            long unixTime = System.currentTimeMillis();
                            Log.e("unixTime",Long.toString(unixTime));
                            // The age is now minus HTTInfo.lastTime, in milliseconds.
                            unixTime-=jsonHTTInfo.getLong("lastTime");
                            // Dividing by 86,400,000 gives whole days, rounded down. With
                            // AcceptTime 7, an age of 3 days 5 hours gives 3, which is not above
                            // 7, so the result is 1 or 0; an age of 8 days gives 2.
                            long diffDate = unixTime / (1000 * 60*60*24);
                            Log.e("DIFFDATE",Long.toString(diffDate));
                            if(diffDate>AcceptTime){
                                resultSendESP32=2;
                            }else
                            {
                                if(isuserStatusGood){
                                    resultSendESP32=1;
                                }else
                                {
                                    resultSendESP32=0;
                                }
                            }
                        }
                        // Sent with the same command the Accept button uses, whose fixed "0"
                        // equals the "not Good" result.
                        sendCommandToESP32((byte) 15, Integer.toString(resultSendESP32));
                        return;
                    }
                    Toast.makeText(getActivity(), "MÁY CHỦ KHÔNG KẾT NỐI", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.e("RESULT RETRY",Boolean.toString(isDoneRequestQRCODE)+Integer.toString(numRetreRequestQRCODE));
                    if(getActivity()!=null)
                        Toast.makeText(getActivity(), "MÁY CHỦ KHÔNG KẾT NỐI", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
