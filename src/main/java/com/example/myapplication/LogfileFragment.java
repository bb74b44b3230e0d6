/*
 * Drives a Bluetooth serial link to a logging device: it connects through SerialService, sends
 * hex-encoded command frames, and parses the framed replies that come back through SerialListener.
 * After connecting it sends a password frame. The device's reply to that starts a periodic time
 * and GPS sync and asks for the list of date folders, which is shown in a list and marked on a
 * calendar. The sync button asks for the file list of the selected date and fills a queue.
 * checkSaveFileImage then downloads that queue one file at a time: image bytes and info text go to
 * external storage, and records go into the database. Each request arms a 5-second Handler timeout
 * that resets the receive parser and retries up to three times, and all of these steps share the
 * parser fields, the queue and the done flags.
 */
package com.example.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.service.GpsTracker;
import com.example.myapplication.service.SerialListener;
import com.example.myapplication.service.SerialService;
import com.example.myapplication.service.SerialSocket;
import com.example.myapplication.service.TextUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.threeten.bp.LocalDate;

/**
 * Fragment that is its own ServiceConnection, serial listener and click target for both lists, so
 * Bluetooth replies, service binding and row taps all arrive here and act on the same fields.
 */
public class LogfileFragment extends Fragment implements ServiceConnection, SerialListener, RecyclerViewClickInterface, FileRecyclerViewClickInterface {
    /**
     * First '|' field of the last sync-time reply; it is cleared only when the reply's second
     * field contains "0.0". While it is non-empty the sync button refuses to start a download.
     */
    private String strSynctimeGlobalLogFile = "";
    /**
     * Set once a file reply has been taken in; startCheckDownload reads it to decide whether to
     * drop the queue head or retry it.
     */
    private boolean isDoneDownloadFile = false;
    private MaterialCalendarView mCalendarView;
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
    /**
     * strSeletedDateGlobal has the form "/YYYY/MM/DD" and is sent as the folder path and prefixed
     * to every queued file name; fileNameGlobal is the queue head being downloaded, whose '/'
     * segments the reply handlers index.
     */
    private String strSeletedDateGlobal, fileNameGlobal;
    /**
     * Download queue of paths of the form "/YYYY/MM/DD/name". Only index 0 is ever requested, and
     * it is removed on success, on a failed third retry, or all at once on disconnect or an empty
     * reply.
     */
    ArrayList<String> arrayListFile = new ArrayList<String>();
    /**
     * Boxed flag that only ExecuteAsyncTask2.onPostExecute sets; it stays null until then.
     */
    static Boolean ASYNC_TASK_FINISHED;
    ProgressDialog progress;
    int typeClick = 1;
    private EditText editTextIDLogfile;
    ImageView imageViewLogFile;
    private GpsTracker gpsTracker;
    /**
     * Latest GPS fix as decimal strings; stays empty until getLocation succeeds, and synctime
     * sends whatever is here.
     */
    String strLat = "", strLng = "";
    /**
     * Scratch strings in which DIR_LIST and FILE_LIST replies are rebuilt as '|'-joined lists;
     * each is reset to "" after use so the next reply starts fresh.
     */
    String listFile = "", listDir = "";
    Adapter adapter;
    List<Image> images;
    List<FileData> files;
    String dirName;
    int currentSelectedDir = 0;
    RecyclerView recyclerView, recyclerViewListFile;
    Button buttonUpload, buttonBack;
    EditText editTextTime, editTextTemp, editTextManufacture,editTextUUID, editTextRSSI,editTextQRCODEDATA;
    Context thiscontext;
    TextInputLayout titleTime, titleTemp, titleManufacture, titleUUID, titleRSSI,titleQRCODEDATA;
    /**
     * Each timeout Handler carries a single posted Runnable, and removeMessages(0) cancels it
     * because posted Runnables are queued with what 0.
     */
    private Handler handlerSyncTime = new Handler();
    private Handler handlerCheckDownload  = new Handler();
    private Handler handlerCheckGetDirList  = new Handler();
    private Handler handlerCheckGetFileList  = new Handler();
        /**
         * Done flags for the folder-list and file-list requests; the matching timeout reads them
         * to choose between giving up and re-sending.
         */
        private boolean isDoneGetDirList  =false;
    private boolean isDoneGetFileList  =false;
    /**
     * False means no link, Pending means a connect is in flight or recovering, True means frames
     * may be written; send() drops everything unless True.
     */
    private enum Connected {False, Pending, True}
    private Connected connected = Connected.False;
    private boolean initialStart = true;
    /**
     * Stays false in this class, so receive() always runs the frame parser.
     */
    private boolean hexEnabled = false;
    private boolean pendingNewline = false;
    /**
     * CR LF bytes that send() appends after every frame.
     */
    private String newline = "\r\n";
    Button buttonSyncAll, buttonBackToAuto;
    private String mParam1;
    private String mParam2;
    /**
     * Static, so the last device address and name outlive this fragment instance; deviceAddress is
     * also used, without colons, as a folder name on storage.
     */
    public static String deviceName = null;
    public static String deviceAddress = null;
    /**
     * Static flag checked by FilterData; the sync-time handler clears it when the device's second
     * field contains "0.0".
     */
    public static boolean isInProcessTemp = false;
    private SerialService service;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Command byte values. Each is the first byte of a frame body and selects the case in
     * receive().
     */
    private static final int BLUETOOTH_CMD_FACE_IMG = 2;
    private static final int BLUETOOTH_CMD_QRCODE_IMG = 3;
    private static final int BLUETOOTH_CMD_SYNC_TIME = 6;
    private static final int BLUETOOTH_CMD_DATE_DIR_LIST = 7;
    private static final int BLUETOOTH_CMD_FILE_LIST = 8;
    private static final int BLUETOOTH_CMD_READ_TXT_FILE = 9;
    /**
     * Two-byte marker that opens every frame in both directions, followed by a two-byte big-endian
     * length.
     */
    private static final byte BLUETOOTH_START_FRAME_B1 = (byte) 0xFE;
    private static final byte BLUETOOTH_START_FRAME_B2 = (byte) 0xFF;
    private static final int BLUETOOTH_DEV_KEY_LENGTH = 16;
    private static final int BLUETOOTH_CMD_PASSWORD= 11;
    /**
     * Complete frame: marker, length 0x0001 (the command byte alone), command 7. It asks for the
     * date-folder list with no payload.
     */
    private static final String BLUETOOTH_CMD_GET_DIRLIST = "FEFF000107";
    /**
     * Frame header with length 0x000C, command 8. The hex of an 11-byte path such as "/YYYY/MM/DD"
     * must follow to fill the declared length.
     */
    private static final String BLUETOOTH_CMD_GET_FILELIST = "FEFF000C08";
    /**
     * Header with fixed length 0x001C and command 9, so the appended path is expected to be
     * exactly 27 bytes.
     */
    private static final String BLUETOOTH_CMD_GET_INFO_FILE_TEXT = "FEFF001C09";
    /**
     * Same 27-byte path header as the text request, but with command 10, which asks for image
     * bytes.
     */
    private static final String BLUETOOTH_CMD_GET_INFO_FILE_IMAGE = "FEFF001C0A";
    private static final int BLUETOOTH_CMD_READ_IMG_FILE = 10;
    /**
     * Upper bound on the declared frame length; longer declared lengths are rejected before any
     * byte is stored.
     */
    private static final int MAX_CMD_RX_BUFFER = 30720;
    /**
     * Holds one frame body. Index 0 is the command and the payload follows; it is zero-filled at
     * every frame start and reset, which the image handler's nonzero scan relies on.
     */
    byte[] rxBuffer = new byte[MAX_CMD_RX_BUFFER];
    int bufLen = 0;
    /**
     * Negative idxBuf values are parser states: -2 waits for 0xFE and -1 waits for 0xFF. From 0
     * up, idxBuf is the write position.
     */
    int BT_IDXBUF_START_FRAME_B1 = -2;
    int BT_IDXBUF_START_FRAME_B2 = -1;
    /**
     * With bufLen, this forms the receive state machine; every timeout, disconnect and completed
     * frame sets it back to the first-marker state.
     */
    int idxBuf = BT_IDXBUF_START_FRAME_B1;
    private Handler  handlerCheckConnectBT = new Handler();
    /**
     * Timeout counters for each request kind; a value of 3 ends the retrying, and success or
     * disconnect resets them to 0.
     */
    int numRetryDownload = 0;
    int numRetryGetDirList = 0;
    int numRetryGetFileList = 0;
    /**
     * Two DatabaseHelper instances on the application context; one is used for image rows and the
     * other for info rows.
     */
    DatabaseHelper database_helper, database_helperImage;

    /**
     * Standard fragment factory; the two strings travel in the arguments Bundle so they survive
     * recreation, and onCreate reads them back.
     */
    public static LogfileFragment newInstance(String param1, String param2) {
        LogfileFragment fragment = new LogfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LogfileFragment() {
        // Required empty public constructor
    }
    @Override
    public void recyclerviewClick(int position)
    {
        // Remembers the tapped folder so the FILE_LIST reply prefixes its file names with this
        // folder.
        strSeletedDateGlobal = images.get(position).getName();
        byte[] array = images.get(position).getName().getBytes();
        // The name's bytes read as a big-endian number give its hex text, so "/A" (0x2F 0x41)
        // becomes "2f41". A leading '/' keeps the number positive and each byte at two digits. No
        // timeout or progress dialog is armed on this path.
        BigInteger bi = new BigInteger(array);
        String strHexDirName = bi.toString(16);
        strHexDirName = BLUETOOTH_CMD_GET_FILELIST+ strHexDirName;
        send(strHexDirName);
    }
    /**
     * Asks the device for its date-folder list and switches the screen to list mode, unless the
     * in-process flag is set, in which case it only shows a toast. It arms the 5-second timeout
     * before sending, so a lost reply leads to a re-send.
     */
    private void FilterData() {
        Log.e("LOGFILE", "CLICK FilterData BUTTON" + Boolean.toString(isInProcessTemp));
        // The done flag must be cleared before the timer is armed, otherwise the timer would count
        // a stale success and stop retrying.
        if(!isInProcessTemp){
            isDoneGetDirList=false;
            startCheckGetDirList();
            send(BLUETOOTH_CMD_GET_DIRLIST);
            titleTime.setVisibility(View.GONE);
            titleTemp.setVisibility(View.GONE);
            titleManufacture.setVisibility(View.GONE);
            titleUUID.setVisibility(View.GONE);
            titleRSSI.setVisibility(View.GONE);
            titleQRCODEDATA.setVisibility(View.GONE);
            buttonUpload.setVisibility(View.GONE);
            buttonBack.setVisibility(View.GONE);
            imageViewLogFile.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewListFile.setVisibility(View.VISIBLE);
        }
        else{
            if(getActivity() != null){
                Toast.makeText(getActivity(), "ĐANG TRONG PHIÊN ĐO NHIỆT ĐỘ", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public  void recyclerviewFileClick(int position) {
        // description
        // - set visibility các Title và EditText tương ứng
        // - gọi bluetooth gửi lệnh
        typeClick = 1;
        // Path used for the request; the log line next to it reads a different source (images at
        // currentSelectedDir), so the two may differ.
        String pathFile = dirName+"/"+files.get(position).getName();
        Log.e("LOGFILE FILE CLICK", images.get(currentSelectedDir).getName() + "/"+ files.get(position).getName());
        recyclerView.setVisibility(View.GONE);
        recyclerViewListFile.setVisibility(View.GONE);
        buttonUpload.setVisibility(View.VISIBLE);
        buttonBack.setVisibility(View.VISIBLE);
        titleTime.setVisibility(View.VISIBLE);
        titleTemp.setVisibility(View.VISIBLE);
        titleManufacture.setVisibility(View.VISIBLE);
        titleUUID.setVisibility(View.VISIBLE);
        titleRSSI.setVisibility(View.VISIBLE);
        titleQRCODEDATA.setVisibility(View.VISIBLE);
        imageViewLogFile.setVisibility(View.VISIBLE);
        editTextTime.setVisibility(View.VISIBLE);
        editTextTemp.setVisibility(View.VISIBLE);
        editTextManufacture.setVisibility(View.VISIBLE);
        editTextUUID.setVisibility(View.VISIBLE);
        editTextRSSI.setVisibility(View.VISIBLE);
        editTextQRCODEDATA.setVisibility(View.VISIBLE);
        // Same big-endian hex encoding as for folders, so the path bytes follow the header as two
        // hex digits each.
        byte[] array = pathFile.getBytes();
        BigInteger bi = new BigInteger(array);
        String strHexDirName = bi.toString(16);
        // The request kind is picked by substring, not by extension. A path containing both "txt"
        // and "jpg" would end with the image header, because the second check overwrites the
        // first.
        if(pathFile.contains("txt")){
            strHexDirName = BLUETOOTH_CMD_GET_INFO_FILE_TEXT+ strHexDirName  ;
            strHexDirName = strHexDirName.trim();
            Log.e("LOGFILE STRING SEND", strHexDirName);
        }
        if(pathFile.contains("jpg")){
            strHexDirName = BLUETOOTH_CMD_GET_INFO_FILE_IMAGE+ strHexDirName;
            Log.e("LOGFILE","GET IMAGE FILE INFO");
        }
        // If neither substring matches, the bare path hex is sent without any header.
        send(strHexDirName);
    }

    // SERVICE FUNCTIONS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Copies the factory arguments; without arguments both params stay null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }
    /**
     * Tears down the link and stops the service before the timers are cleared, then resets every
     * flag and counter so a later instance starts clean; the static in-process flag is also
     * cleared.
     */
    @Override
    public void onDestroy() {
        if (connected != Connected.False)
            disconnect();
        if(getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), SerialService.class));
        }

        // Retry counters and pending timeouts are cleared here as well, because a timeout Runnable
        // that fired after destruction would touch views and the activity.
        numRetryGetFileList = 0;
        numRetryGetDirList = 0;
        numRetryDownload = 0;
        handlerCheckGetDirList.removeMessages(0);
        handlerCheckGetFileList.removeMessages(0);
        handlerCheckDownload.removeMessages(0);
        isDoneGetDirList=false;
        isDoneGetFileList=false;
        isDoneDownloadFile =false;
        isInProcessTemp = false;
        // The sync-time loop reposts itself, so it must be cancelled here or it would keep running
        // after the fragment is gone.
        handlerSyncTime.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Re-attaches to a bound service so serial callbacks reach this fragment. If the service is
     * not bound yet, it is started instead; onServiceConnected does the attach later.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("LOGFILE FRAGMENT", "onStart");
        if(service != null) {
            Log.e("LOGFILE FRAGMENT", "service != null");
            service.attach(this);

        }
        else {
            Log.e("LOGFILE FRAGMENT", "service == null");
            if(getActivity() != null) {
                getActivity().startService(new Intent(getActivity(), SerialService.class));
            }
        }
    }

    /**
     * Detaching during a configuration change is skipped so the service keeps the listener across
     * recreation.
     */
    @Override
    public void onStop() {
        if(getActivity() != null && service != null && !getActivity().isChangingConfigurations()) service.detach();
        super.onStop();
    }

    /**
     * Binding here, with BIND_AUTO_CREATE, leads to onServiceConnected, which attaches the
     * listener and may start the first connect.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(getActivity() != null) {
            getActivity().bindService(new Intent(getActivity(), SerialService.class), this, Context.BIND_AUTO_CREATE);
        }
        thiscontext = activity;
    }

    /**
     * Unbinding can throw if the bind never completed; that exception is deliberately swallowed.
     */
    @Override
    public void onDetach() {
        if(getActivity() != null) {
            try {
                getActivity().unbindService(this);
            } catch (Exception ignored) {
            }
        }
        super.onDetach();
    }

    /**
     * The first connect happens either here, when the service is already bound, or in
     * onServiceConnected, when the fragment is already resumed. initialStart makes sure only one
     * of them fires.
     */
    @Override
    public void onResume() {
        Log.e("LOGFILE", "onResume");
        super.onResume();
        if (initialStart && service != null) {
            initialStart = false;
            if(getActivity() != null) {
                this.getActivity().runOnUiThread(this::connect);
            }
        }
    }

    /**
     * Creates a GpsTracker and copies its latitude and longitude as decimal strings. When no
     * location is available the previous values stay, which start out empty.
     */
    private void getLocation() {
        gpsTracker = new GpsTracker(getActivity());
        if (gpsTracker.canGetLocation()) {
            strLat = Double.toString(gpsTracker.getLatitude());
            strLng = Double.toString(gpsTracker.getLongitude());
        } else {
            Log.e("LOGFILE", "ERROR GPS");
        }
    }

    /**
     * Sends the request for the queue head and is called again after every success or timeout, so
     * it advances the queue one file at a time. When the queue is empty it dismisses a showing
     * progress dialog and shows a completion toast.
     */
    private  void checkSaveFileImage(){
        if(arrayListFile.size() > 0) {
            Log.e("arrayListFile[0]:", arrayListFile.get(0));

            // Same big-endian hex encoding as for folder names; the "/YYYY/MM/DD/name" path begins
            // with '/', so its hex has two digits per byte.
            byte[] array = arrayListFile.get(0).getBytes();
            BigInteger bi = new BigInteger(array);
            String strHexDirName = bi.toString(16);
            // Nếu file jpg thì gọi type 10
            if(arrayListFile.get(0).contains(".jpg"))
            {
                // Image and text requests both arm the 5-second download timer, and the done flag
                // is cleared first so the timer sees this request as still pending.
                strHexDirName = BLUETOOTH_CMD_GET_INFO_FILE_IMAGE+ strHexDirName ;
                isDoneDownloadFile=false;
                startCheckDownload();
            }
            else if(arrayListFile.get(0).contains(".txt"))
            {
                strHexDirName = BLUETOOTH_CMD_GET_INFO_FILE_TEXT+ strHexDirName  ;
                isDoneDownloadFile=false;
                startCheckDownload();
            }
            // fileNameGlobal must be set before the send, because the reply handlers split it to
            // build the storage path.
            strHexDirName = strHexDirName.trim();
            fileNameGlobal = arrayListFile.get(0);
            send(strHexDirName);
        }
        // Checked after the send branch, so completion is reported only when the queue was already
        // empty on entry.
        if(arrayListFile.size() == 0){
            if(progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "HOÀN THÀNH LƯU DỮ LIỆU", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    /**
     * Sends command 6 with the payload "yyyyMMddHHmmss|lat|lng", where the time comes from the
     * phone's clock and default time zone and the coordinates from a fresh getLocation.
     */
    private void synctime(){
        Log.e("LOGFILE", "GUI SYNCTIME FUNCTION");
        getLocation();
        // No explicit locale, so the digits follow the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = sdf.format(new Date());
        strTime = strTime+ "|" + strLat+ "|" + strLng;
        sendCommandToESP32((byte)BLUETOOTH_CMD_SYNC_TIME,strTime);
    }

    /**
     * Builds "FEFF" + 2-byte length + command + payload as a hex string and passes it to send().
     * The length counts the command byte plus strData.length() characters, which equals the UTF-8
     * byte count only for ASCII data.
     */
    private void sendCommandToESP32(byte command, String strData){

        // Example: a 10-character payload gives length 11, so high is 0 and low is 11, and the
        // header becomes "FEFF000b".
        int lengthHigh = (strData.length() +1)/256;
        int lengthLow = (strData.length() +1)%256;
        String strLengthHigh, strLengthLow, strCommand;
        byte[] pBytesData = strData.getBytes(StandardCharsets.UTF_8);
        BigInteger bi = new BigInteger(pBytesData);
        // Each length byte is padded to two hex digits by hand: 0 gives "00", 11 gives "0b", 200
        // gives "c8".
        if(lengthHigh == 0) {strLengthHigh = "00";}
        else if(lengthHigh < 16) {strLengthHigh = "0"+Integer.toHexString(lengthHigh);}
        else{ strLengthHigh = Integer.toHexString(lengthHigh);}

        if(lengthLow == 0) { strLengthLow = "00";}
        else if(lengthLow < 16){ strLengthLow = "0"+ Integer.toHexString(lengthLow);}
        else{strLengthLow = Integer.toHexString(lengthLow);}
        // Command 6 becomes "06" and 11 becomes "0b". The byte parameter is signed, so values of
        // 128 and above would be negative and take the shorter branch.
        if(command < 16) {
            strCommand = "0" + Integer.toHexString(command);
        }else{
            strCommand =  Integer.toHexString(command);
        }

        // The payload hex comes from BigInteger, which has two digits per byte only when the first
        // byte is between 0x10 and 0x7F; printable ASCII such as digits satisfies this.
        String strHex = "FEFF"+strLengthHigh+strLengthLow;
        strHex = strHex+ strCommand+bi.toString(16);
        send(strHex);
    }

    /**
     * Runs synctime every 60 seconds while connected. Callers remove pending messages first, so
     * only one loop is running.
     */
    private void startSyncTime() {
        handlerSyncTime.postDelayed(new Runnable(){
            public void run(){
                // It reposts before doing the work, so the loop continues even if synctime throws,
                // and it runs while the link is down without sending anything.
                startSyncTime();
                if(connected.toString().equals("False") || connected.toString().equals("Pending")){
                    Log.e("LOGFILE","KHÔNG GỬI SYNCTIME");
                }
                if(connected.toString().equals("True")) {
                    Log.e("LOGFILE","GỬI SYNCTIME");
                    synctime();
                }
            }
        }, 60000);
    }

    /**
     * Arms a 5-second timeout for the file request in flight. On firing it resets the parser and
     * either drops the queue head (after success or a third try) or leaves it in place, then calls
     * checkSaveFileImage to send the next or the same request.
     */
    private void startCheckDownload(){

        handlerCheckDownload.postDelayed(new Runnable(){
            public void run(){
                numRetryDownload++;
                Log.e("LOGFILE ", "TIME OUT DOWNLOAD FILE"+ "idx: "+ Integer.toString(idxBuf)+"-buflen: "+ Integer.toString(bufLen) +"isDoneDownloadFile: "+ Boolean.toString(isDoneDownloadFile));
                // Any half-received frame is discarded, so a late partial reply cannot merge with
                // the reply to the retried request.
                idxBuf = BT_IDXBUF_START_FRAME_B1;
                bufLen = 0;
                Arrays.fill(rxBuffer, (byte) 0);
                Log.e("arrayListFile.size()", Integer.toString(arrayListFile.size()));
                Log.e("isDoneDownloadFile", Boolean.toString(isDoneDownloadFile));
                Log.e("numRetryDownload", Integer.toString(numRetryDownload));
                // Because the counter resets to 0 here, each queue entry gets three timeouts
                // before a failure toast and removal.
                if(isDoneDownloadFile || numRetryDownload >=3) {
                    numRetryDownload = 0;
                    if (!isDoneDownloadFile) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "KHÔNG LƯU ĐƯỢC FILE", Toast.LENGTH_LONG).show();
                        }
                    }
                    if(arrayListFile.size() > 0) {
                        arrayListFile.remove(0);
                    }
                }
                // This call runs on every firing; with the head kept in place, it re-sends the
                // same request and arms a new timer.
                checkSaveFileImage();
            }
        }, 5000);
    }

    /**
     * Timeout for the file-list request. After three misses it gives up with a toast and closes
     * the dialog; otherwise it closes the dialog and clicks the sync button again, which re-sends
     * the request and opens a new dialog.
     */
    private void startCheckGetFileList(){

        handlerCheckGetFileList.postDelayed(new Runnable(){
            public void run(){
                numRetryGetFileList++;
                Log.e("LOGFILE ", "TIME OUT GET FILELIST"+ "numRetryGetFileList: "+ Integer.toString(numRetryGetFileList) +"-buflen: "+ Integer.toString(bufLen) +"isDoneGetFileList: "+ Boolean.toString(isDoneGetFileList));
                idxBuf = BT_IDXBUF_START_FRAME_B1;
                bufLen = 0;
                Arrays.fill(rxBuffer, (byte) 0);
                Log.e("numRetryGetFileList", Integer.toString(numRetryGetFileList));
                // If the list already arrived (done is true), this branch simply resets the
                // counter without a retry.
                if (isDoneGetFileList || numRetryGetFileList >= 3) {
                    numRetryGetFileList = 0;
                    if (!isDoneGetFileList) {
                        Log.e("LOGFILE", "!isDoneGetFileList");
                        if (getActivity() != null) {

                            Toast.makeText(getActivity(), "KHÔNG LẤY ĐƯỢC DANH SÁCH FILE", Toast.LENGTH_LONG).show();
                        }
                        if (progress != null) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                } else {
                    Log.e("STREAM", "####");
                    if (progress != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                    // performClick goes through the full click handler, so the date and session
                    // checks run again before the re-send.
                    buttonSyncAll.performClick();
                }
            }
        }, 5000);
    }

    /**
     * Timeout for the date-folder request; it re-sends through FilterData until three attempts
     * have timed out, then shows a failure toast.
     */
    private void startCheckGetDirList(){

        handlerCheckGetDirList.postDelayed(new Runnable(){
            public void run(){
                numRetryGetDirList++;
                Log.e("LOGFILE ", "TIME OUT GET DIRLIST"+ "numRetryGetDirList: "+ Integer.toString(numRetryGetDirList) +"-buflen: "+ Integer.toString(bufLen) +"isDoneGetDirList: "+ Boolean.toString(isDoneGetDirList));
                idxBuf = BT_IDXBUF_START_FRAME_B1;
                bufLen = 0;
                Arrays.fill(rxBuffer, (byte) 0);
                Log.e("numRetryGetDirList", Integer.toString(numRetryGetDirList));
                if (isDoneGetDirList || numRetryGetDirList >= 3) {
                    numRetryGetDirList = 0;
                    if (!isDoneGetDirList) {
                        if (getActivity() != null) {

                            Toast.makeText(getActivity(), "KHÔNG LẤY ĐƯỢC DANH SÁCH NGÀY", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // FilterData arms a new timer each time, so the retries chain, and the counter
                    // is never reset here until done or 3.
                    FilterData();
                }
            }
        }, 5000);
    }

    /**
     * Reposts itself every 3 seconds and queues a connect 3 seconds later, so once started it
     * keeps trying to connect indefinitely.
     */
    private void startHanlerCheckConnectBT() {
        handlerCheckConnectBT.postDelayed(new Runnable(){
            public void run(){
                startHanlerCheckConnectBT();
                reConnect();
            }
        }, 3000);
    }
    private void reConnect() {
        Log.e("LOGFILE", "reConnect");

        if(getActivity() != null) {
            // Delayed connect; it is skipped when the fragment has no activity, which ends the
            // reconnect chain after detach.
            handlerCheckConnectBT.postDelayed(this::connect, 3000);
        }
    }
    /**
     * Reads the saved device address, marks the link Pending, and hands a new SerialSocket to the
     * service; the result arrives as onSerialConnect or onSerialConnectError.
     */
    private void connect() {
        if(getActivity() != null) {
            SharedPreferences prefcurrentdeviceAddress = getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE);
            // The fallback "Empty" is not a valid address, so getRemoteDevice throws. The catch
            // then routes to onSerialConnectError, which disconnects and schedules another attempt
            // 3 seconds later.
            deviceAddress = (prefcurrentdeviceAddress.getString("currentdeviceAddress", "Empty"));
            Log.e("LOGFILE CONNECT FUNC", "CALL BLUETOOTH" + deviceAddress);

            try {
                Log.e("LOGFILE", "connect function");
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                status("connecting...");
                // Pending is set before service.connect so that send() keeps dropping frames until
                // onSerialConnect sets True.
                connected = Connected.Pending;
                SerialSocket socket = new SerialSocket(getActivity().getApplicationContext(), device);
                service.connect(socket);
            } catch (Exception e) {
                onSerialConnectError(e);
            }
        }
    }

    /**
     * Marks the link down and resets all transfer state: the parser, the whole download queue,
     * open dialogs, retry counters, timeouts and done flags. This way nothing left over from a
     * dropped link acts on the next connection.
     */
    private void disconnect() {
        connected = Connected.False;
        if(service != null) {
            service.disconnect();
        }
        idxBuf = BT_IDXBUF_START_FRAME_B1;
        bufLen = 0;
        Arrays.fill(rxBuffer, (byte) 0);
        // removeAll with the list itself empties it.
        arrayListFile.removeAll(arrayListFile);
        if(progress != null){
            if(progress.isShowing()){
                progress.dismiss();
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "MẤT KẾT NỐI THIẾT BỊ", Toast.LENGTH_LONG).show();
                }
            }
        }
        numRetryGetFileList = 0;
        numRetryGetDirList = 0;
        numRetryDownload = 0;
        // Pending timeouts must be cancelled, because otherwise they would fire after the drop and
        // re-send into a dead link.
        handlerCheckGetDirList.removeMessages(0);
        handlerCheckGetFileList.removeMessages(0);
        handlerCheckDownload.removeMessages(0);
        isDoneGetDirList=false;
        isDoneGetFileList=false;
        isDoneDownloadFile =false;
    }

    /**
     * Writes a hex command string as raw bytes followed by CR LF. When the link is not True the
     * command is silently dropped, and a write failure is treated as a lost link.
     */
    private void send(String str) {
        if(connected != Connected.True) {
            return;
        }
        try {
            String msg;
            byte[] data;
                StringBuilder sb = new StringBuilder();
                // The hex is decoded and re-encoded with the newline bytes added, and the combined
                // hex is decoded once more into the bytes handed to the service.
                TextUtil.toHexString(sb, TextUtil.fromHexString(str));
                TextUtil.toHexString(sb, newline.getBytes());
                msg = sb.toString();
                data = TextUtil.fromHexString(msg);
            service.write(data);
        } catch (Exception e) {
            onSerialIoError(e);
        }
    }

    // frame layout: FE FF, 2-byte length, then command byte and payload
    private void receive(byte[] data) {
        // Incremental frame parser: bytes may arrive split across calls, so all progress lives in
        // idxBuf, bufLen and rxBuffer. Example: FE FF 00 05 07 a b c d gives bufLen 5, command 7
        // and a 4-byte payload.
        if (!hexEnabled) {
            int BYTE_MASK = 0xff;
            for (int i = 0; i < data.length; i++) {
                // In the idle state every byte other than 0xFE is ignored, which skips noise
                // between frames.
                if (idxBuf == BT_IDXBUF_START_FRAME_B1 && data[i] == BLUETOOTH_START_FRAME_B1) {
                    idxBuf = BT_IDXBUF_START_FRAME_B2;
                } else if (idxBuf == BT_IDXBUF_START_FRAME_B2) {
                    // Only 0xFF directly after 0xFE opens a frame; anything else returns to the
                    // idle state, and the byte is not checked again as a possible 0xFE.
                    if (data[i] == BLUETOOTH_START_FRAME_B2) {
                        Arrays.fill(rxBuffer, (byte) 0);
                        idxBuf = 0;
                        bufLen = 0;
                    } else
                        idxBuf = BT_IDXBUF_START_FRAME_B1;
                } else if ((idxBuf >= 0) && (bufLen == 0)) {
                    // The two length bytes are stored temporarily in rxBuffer[0..1], and the
                    // buffer is cleared again before the body is stored.
                    rxBuffer[idxBuf] = data[i];
                    idxBuf++;
                    if (idxBuf == 2) {
                        // Big-endian length with both bytes masked to 0..255: 0x01 0x2C gives 300.
                        bufLen = (rxBuffer[0] & BYTE_MASK) * 256 + (rxBuffer[1] & BYTE_MASK);
                        Arrays.fill(rxBuffer, (byte) 0);
                        // A length of 0 or one above the buffer size drops the frame and returns
                        // to the idle state.
                        if(bufLen > 0 && bufLen <= MAX_CMD_RX_BUFFER)
                            idxBuf = 0;
                        else{
                            bufLen = 0;
                            idxBuf = BT_IDXBUF_START_FRAME_B1;
                        }
                    }
                } else if ((idxBuf >= 0) && (bufLen > 0)) {
                    // Body bytes are stored from index 0, so rxBuffer[0] is the command and
                    // payload byte i sits at i+1.
                    rxBuffer[idxBuf] = (byte)(data[i] & BYTE_MASK);
                    idxBuf++;
                    // A frame is complete once bufLen bytes are stored; its body is then handled
                    // on the same thread that delivered the bytes.
                    if (idxBuf >= bufLen) {
                        // Dispatch on the signed command byte; the case constants are small
                        // positives, so they compare directly.
                        switch (rxBuffer[0]) {
                            // Sync-time reply. The payload is ASCII text split on '|': the first
                            // field is stored as the session marker, and the second field decides
                            // whether to list folders (when it contains "0.0") or to cancel any
                            // download in progress.
                            case BLUETOOTH_CMD_SYNC_TIME: {
                                byte[] result = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                StringBuilder sb = new StringBuilder();
                                // Each byte is widened to int and formatted as hex; for ASCII
                                // bytes this gives two digits each.
                                for (int byteSyncTime : result) {
                                    sb.append(String.format("%02X ", byteSyncTime));
                                    sb.append("");
                                }
                                // The character-class filter keeps letters, digits, '.', '|',
                                // backslash and 's'. It drops the spaces the format added, leaving
                                // a plain hex string for hexToAscii.
                                String strSyncTime = sb.toString().replaceAll("[^a-zA-Z0-9\\\\s.|]", "");
                                strSyncTime = hexToAscii(strSyncTime).replaceAll("[^a-zA-Z0-9\\\\s.|]", "");
                                Log.e("strSyncTimeLOGFILE", strSyncTime);

                                if(strSyncTime.length() > 0) {
                                    // A limit of -1 keeps empty trailing fields. Index 1 is read
                                    // without a length check, so the reply is expected to contain
                                    // at least one '|'.
                                    String[] arrStrSynctime = strSyncTime.split("\\|", -1);
                                    if(arrStrSynctime.length > 0) {
                                        strSynctimeGlobalLogFile = arrStrSynctime[0];
                                        Log.e("strSynctimeGlobal 1111", strSynctimeGlobalLogFile);
                                        // Only here is the in-process flag cleared and the session
                                        // marker emptied, which reopens the sync button.
                                        if(arrStrSynctime[1].contains("0.0")){
                                            isInProcessTemp = false;
                                            FilterData();
                                            strSynctimeGlobalLogFile = "";
                                        }
                                        else {
                                            // xóa hết các giá trị của request trước
                                            numRetryGetFileList = 0;
                                            // Otherwise all pending requests are cancelled and the
                                            // queue is cleared, so no download continues while the
                                            // device reports values in the second field.
                                            numRetryGetDirList = 0;
                                            numRetryDownload = 0;
                                            handlerCheckGetDirList.removeMessages(0);
                                            handlerCheckGetFileList.removeMessages(0);
                                            handlerCheckDownload.removeMessages(0);
                                            isDoneGetDirList = false;
                                            isDoneGetFileList = false;
                                            isDoneDownloadFile = false;
                                            if (arrayListFile.size() > 0) {
                                                arrayListFile.removeAll(arrayListFile);
                                                if(progress != null){
                                                    if(progress.isShowing()){
                                                        progress.dismiss();
                                                        if(getActivity() != null) {
                                                            Toast.makeText(getActivity(), "CÓ PHIÊN ĐO NHIỆT ĐỘ, DỪNG QUÁ TRÌNH LƯU DỮ LIỆU", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }

                            }
                            break;
                            // Date-folder list reply: '|'-separated "YYYYMMDD" entries. Each
                            // becomes "/YYYY/MM/DD", is added to the folder list, gets a local
                            // folder, and is marked on the calendar.
                            case BLUETOOTH_CMD_DATE_DIR_LIST: {
                                byte[] result = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                StringBuilder sbDirList = new StringBuilder();
                                for (byte b : result) {
                                    sbDirList.append(String.format("%02X ", b));
                                    sbDirList.append(" ");
                                }
                                if(sbDirList.toString() != null && !sbDirList.toString().trim().isEmpty()) {
                                    if (sbDirList.toString().length() > 0) {
                                        Log.e("sbDirList", sbDirList.toString());
                                        // The payload is formatted as hex, stripped of whitespace
                                        // and decoded back to text. For ASCII bytes this is the
                                        // same text as the raw payload.
                                        String strDataDir = hexToAscii(sbDirList.toString().replaceAll("\\s", ""));
                                        Log.e("strDataDir", strDataDir);
                                        String[] arrayData = strDataDir.split("\\|", -1);
                                        for (int x = 0; x < arrayData.length; x++) {
                                            Log.e("arrayData", arrayData[x]);
                                            // The three inserts run in order on the growing
                                            // string: "YYYYMMDD" becomes "/YYYYMMDD", then
                                            // "/YYYY/MMDD", then "/YYYY/MM/DD". The offsets 5 and
                                            // 8 count the slashes already added.
                                            arrayData[x] = addChar(arrayData[x], '/', 0);
                                            arrayData[x] = addChar(arrayData[x], '/', 5);
                                            arrayData[x] = addChar(arrayData[x], '/', 8);
                                            if (x != arrayData.length - 1) {
                                                arrayData[x] = arrayData[x];
                                            } else {
                                                // Only the last entry is filtered down to letters,
                                                // digits, '/', backslash and 's', which removes
                                                // trailing characters such as the line ending.
                                                arrayData[x] = arrayData[x].replaceAll("[^a-zA-Z0-9\\\\s/]", "");
                                            }
                                            // Entries are joined with '|' again, and the trailing
                                            // '|' is removed next, so the split afterwards has no
                                            // empty last element.
                                            this.listDir = this.listDir + arrayData[x] + "|";
                                        }
                                        if ((this.listDir != null) && !this.listDir.trim().isEmpty()) {
                                            if (this.listDir.length() > 0) {
                                                this.listDir = this.listDir.substring(0, this.listDir.length() - 1);// remove to last charater at string
                                            }
                                        }
                                        if ((this.listDir != null) && !this.listDir.trim().isEmpty()) {
                                            if (this.listDir.length() > 0) {
                                                String[] arrayDataResult = this.listDir.split("\\|", -1);
                                                // The folder list is replaced, not appended, so each
                                                // reply shows only the current set of folders.
                                                images.removeAll(images);
                                                for (int k = 0; k < arrayDataResult.length; k++) {
                                                    Image image = new Image();
                                                    image.setName(arrayDataResult[k]);
                                                    images.add(image);
                                                    File root = null;

                                                    // Before Android R the folder is "<external
                                                    // storage>/<app_name>/<address without
                                                    // colons>/YYYYMMDD"; from R onward it is
                                                    // "Pictures/<address without colons>/YYYYMMDD" in
                                                    // public storage. The image and text handlers build
                                                    // the same two layouts.
                                                    if (Build.VERSION_CODES.R > Build.VERSION.SDK_INT) {
                                                        if(getActivity()!= null) {
                                                            root = new File(
                                                                    Environment.getExternalStorageDirectory().getPath() + "//"
                                                                            + getActivity().getResources().getString(R.string.app_name) + "/"
                                                                            + deviceAddress.replace(":", "") + "/"
                                                                            + arrayDataResult[k].replace("/", "")
                                                            );
                                                        }
                                                    } else {
                                                        // No activity check is needed on this branch,
                                                        // because the path does not use resources.
                                                        root = Environment.getExternalStoragePublicDirectory(
                                                               Environment.DIRECTORY_PICTURES + "/"+ deviceAddress.replace(":", "") + "/" + arrayDataResult[k].replace("/", ""));
                                                    }
                                                    File dir = new File(root + File.separator);
                                                    if (!dir.exists()) {
                                                        if (dir.mkdirs()) {
                                                            Log.e("LOGFILE", "MAKE DIR SUCC");
                                                        } else {
                                                            Log.e("LOGFILE", "MAKE DIR NOT SUCC");
                                                        }
                                                    } else {
                                                        Log.e("LOGFILE", "dir exits");
                                                    }

                                                }
                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                                recyclerView.setLayoutManager(linearLayoutManager);
                                                adapter = new Adapter(getContext(), images, this);
                                                recyclerView.setAdapter(adapter);

                                                // Calendar marks: "/YYYY/MM/DD" becomes
                                                // "-YYYY-MM-DD" and, after dropping the first
                                                // character, "YYYY-MM-DD", the ISO form that
                                                // LocalDate.parse accepts. Entries that fail to
                                                // parse show a toast and are left unmarked.
                                                ArrayList<CalendarDay> dates = new ArrayList<>();
                                                for (int o = 0; o < images.size(); o++) {
                                                    String tmp = images.get(o).getName().replace("/", "-");
                                                    if(tmp != null || tmp.length() > 2){
                                                        tmp = tmp.substring(1);
                                                    }
                                                    try {
                                                        LocalDate temp =  LocalDate.parse(tmp);
                                                        CalendarDay day = CalendarDay.from(temp);
                                                        dates.add(day);
                                                    }catch (Exception e){
                                                        if(getActivity() != null){
                                                            Toast.makeText(getActivity(), "LỖI: "+e.getMessage(), Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                                // Each reply adds another decorator; earlier ones
                                                // are never removed here.
                                                mCalendarView.addDecorator(new EventDecorator(Color.RED, dates));
                                                listDir = ""; // xóa dữ liệu cũ


                                            }
                                        }

                                        // Success is recorded only when the payload was not blank;
                                        // a blank reply goes to the else branch and the timer
                                        // keeps retrying.
                                        isDoneGetDirList = true;
                                        handlerCheckGetDirList.removeMessages(0);
                                        numRetryGetDirList = 0;
                                    }
                                }else{
                                    if(getActivity() != null) {
                                        Toast.makeText(getActivity(), "CHƯA KẾT THÚC PHIÊN ĐO NHIỆT ĐỘ, HÃY KẾT THÚC PHIÊN ĐO NHIỆT ĐỘ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;

                            // File-list reply for the selected date: '|'-separated names are each
                            // prefixed with the selected date to fill the download queue, and the
                            // first download starts at once.
                            case  BLUETOOTH_CMD_FILE_LIST: {
                                Log.e("LOGFILE", "BLUETOOTH_CMD_FILE_LIST"+Integer.toString(bufLen) );

                                // A body of length 1 (the command byte alone) means the date has
                                // no files; only a toast is shown, and the list timer is left to
                                // run.
                                if(bufLen > 1) {
                                    byte[] result = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                    StringBuilder sbFileList = new StringBuilder();
                                    for (byte b : result) {
                                        sbFileList.append(String.format("%02X ", b));
                                        sbFileList.append(" ");
                                    }
                                    // Decoded the same way as the folder list; the last name is
                                    // filtered to letters, digits, '.', '_', backslash and 's' to
                                    // drop trailing characters.
                                    String strDataDir = hexToAscii(sbFileList.toString().replaceAll("\\s", ""));
                                    String[] arrayData = strDataDir.split("\\|", -1);
                                    this.listFile = "";
                                    files.removeAll(files);
                                    for (int k = 0; k < arrayData.length; k++) {
                                        if (k != arrayData.length - 1) {
                                            arrayData[k] = arrayData[k];
                                        } else {
                                            arrayData[k] = arrayData[k].replaceAll("[^a-zA-Z0-9\\\\s._]", "");
                                        }
                                        this.listFile = this.listFile + arrayData[k] + "|";
                                    }
                                    if ((this.listFile != null) && !this.listFile.trim().isEmpty()) {
                                        if (this.listFile.length() > 0) {
                                            this.listFile = this.listFile.substring(0, this.listFile.length() - 1);// remove to last charater at string
                                        }
                                    }
                                    if ((this.listFile != null) && !this.listFile.trim().isEmpty()) {
                                        if (this.listFile.length() > 0) {
                                            String[] arrayDataResult = this.listFile.split("\\|", -1);
                                            for (int k = 0; k < arrayDataResult.length; k++) {
                                                // Queue entries take the form "/YYYY/MM/DD/name",
                                                // which the file handlers later split into five '/'
                                                // segments.
                                                String strFile = strSeletedDateGlobal+"/"+arrayDataResult[k];
                                                arrayListFile.add(strFile);
                                            }
                                            this.listFile = "";
                                        }
                                    }

                                    // The parser is reset before the first download request goes
                                    // out; the common reset after the switch runs again later.
                                    idxBuf = BT_IDXBUF_START_FRAME_B1;
                                    bufLen = 0;
                                    Arrays.fill(rxBuffer, (byte) 0);
                                    numRetryDownload = 0;

                                    // save image to path
                                    checkSaveFileImage();

                                    // Marked done only after the first request is sent, and the
                                    // list timer is cancelled so it cannot click the sync button
                                    // again.
                                    isDoneGetFileList = true;
                                    handlerCheckGetFileList.removeMessages(0);
                                    numRetryGetFileList = 0;

                                }
                                else{
                                    if(getActivity() != null) {
                                        Toast.makeText(getActivity(), "NGÀY NÀY KHÔNG CÓ DỮ LIỆU", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;

                            // Image reply: the body after the command byte is the file content,
                            // written under the path built from the queue head; an image row is
                            // added to the database if missing.
                            case BLUETOOTH_CMD_READ_IMG_FILE:
                            {
                                Log.e("LOGFILE", "LAY THONG TIN FILE IMAGE O DAY"+fileNameGlobal);
                                // A body of length 1 (the command byte alone) ends the whole
                                // download: the timer is cancelled and the queue is emptied.
                                if(bufLen == 1){
                                    // sdcard mount failed => show msg
                                    if(getActivity() != null) {
                                        Toast.makeText(getActivity(), "SD CARD MOUNT FAILED", Toast.LENGTH_SHORT).show();
                                    }
                                    handlerCheckDownload.removeMessages(0);
                                    isDoneDownloadFile =false;
                                    numRetryDownload = 0;
                                    if(arrayListFile.size() > 0) {
                                        arrayListFile.removeAll(arrayListFile);
                                    }
                                }
                                if(bufLen > 1) {
                                        byte[] result = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                        // STEP 0: get creation timestamp
                                        // STEP 1: Tạo file trong thư mục ảnh của thiết bị với tên là fileNameGlobal
                                        // STEP 2: lưu ảnh vào path là fileNameGlobal
                                    if(fileNameGlobal.length() > 0) {
                                        // "/YYYY/MM/DD/name.jpg" splits into "", "YYYY", "MM",
                                        // "DD", "name.jpg", so index 4 is the file name and
                                        // indexes 1 to 3 make the folder "YYYYMMDD".
                                        String[] arrPath = fileNameGlobal.split("\\/", -1);
                                        if (arrPath[4].length() >= 0 && arrPath[4].contains(".jpg")) {
                                            // save file to path
                                            String url = "/"+deviceAddress.replace(":","")+ "/"+arrPath[1] + arrPath[2] + arrPath[3] + "/" + arrPath[4] ;
                                            // The text before the first '_' in the file name
                                            // becomes the time part of the database key, so
                                            // "T_x.jpg" gives "YYYY-MM-DD T".
                                            String timeCreatedImage = arrPath[4].split("\\_",-1)[0];
                                            String dirNameFolderImage = arrPath[1] + arrPath[2] + arrPath[3];
                                            String timeCreatedImage1 = arrPath[1] + "-"+ arrPath[2]+ "-"+ arrPath[3]+ " "+ timeCreatedImage;

                                            File root = null;
                                            if (Build.VERSION_CODES.R > Build.VERSION.SDK_INT) {
                                                root = new File(
                                                        Environment.getExternalStorageDirectory().getPath() + "//"
                                                                + getActivity().getResources().getString(R.string.app_name) + "/"
                                                                +deviceAddress.replace(":","")+ "/"
                                                                + dirNameFolderImage
                                                );
                                            } else {
                                                root = Environment.getExternalStoragePublicDirectory(
                                                        Environment.DIRECTORY_PICTURES +"/"+deviceAddress.replace(":","")+ "/" +  dirNameFolderImage);
                                            }
                                            Log.e("ROOT IMAGE",root.toString()+ "idxbuf: "+ Integer.toString(idxBuf)+", length: "+ Integer.toString(bufLen) );

                                            File dir = new File(root + File.separator);
                                            if (!dir.exists())
                                            {
                                                try
                                                {
                                                    if (dir.mkdirs()) {
                                                        Log.e("LOGFILE AT CREATE DIR", "MAKE DIR SUCC");
                                                    } else {
                                                        Log.e("LOGFILE AT CREATE DIR", "MAKE DIR NOT SUCC");
                                                    }
                                                }
                                                catch(Exception e)
                                                {
                                                    Log.e("LOGFILE ERROR CREATE DIR", e.getMessage());
                                                }

                                            } else {
                                                Log.e("LOGFILE AT SAVE FILE", "dir exits");
                                            }
                                            try {
                                                // Checks payload bytes 1 to 99 of the buffer.
                                                // Because the buffer was zero-filled, an all-zero
                                                // reply leaves the done flag false; nothing is saved
                                                // and the download timer then retries.
                                                for (int k = 1; k < 100; k++) {
                                                    if (rxBuffer[k] != 0x00) {
                                                        isDoneDownloadFile = true;
                                                        break;
                                                    }
                                                }
                                                // On success the content is written, the database is
                                                // updated, the timer is cancelled, the head is
                                                // dequeued, and the next request is sent.
                                                if (isDoneDownloadFile) {
                                                    try {
                                                        File file = new File(root + File.separator + arrPath[4]);
                                                        file.createNewFile();
                                                        try (FileOutputStream out = new FileOutputStream(file)) {
                                                            out.write(result);
                                                        }

                                                        // hasObject is looked up by the "YYYY-MM-DD time"
                                                        // key and the device address, so downloading the
                                                        // same image again does not add a second row.
                                                        boolean isExist = database_helperImage.hasObject("tbl_images", timeCreatedImage1, deviceAddress);
                                                        if (!isExist) {
                                                            database_helperImage.addImages(deviceAddress, timeCreatedImage1, url, "0");
                                                        }

                                                        handlerCheckDownload.removeMessages(0);
                                                        if (arrayListFile.size() > 0) {
                                                            arrayListFile.remove(0);
                                                        }
                                                        numRetryDownload = 0;
                                                        // CALL RECURSIVE HERE
                                                        checkSaveFileImage();

                                                    } catch (IOException e) {
                                                        Toast.makeText(getActivity(), "CÓ LỖI TRONG QUÁ TRÌNH GHI FILE" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Toast.makeText(getActivity(), "CÓ LỖI TRONG QUÁ TRÌNH LƯU DỮ LIỆU" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                }
                            }
                            break;

                            // Password reply, the second step of the handshake started in
                            // onSerialConnect. Any non-empty reply restarts the 60-second sync
                            // loop, sends a sync at once, and asks for the folder list.
                            case BLUETOOTH_CMD_PASSWORD: {
                                Log.e("LOGFILE", "GET PASSWORD");
                                byte[] result = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                StringBuilder sb = new StringBuilder();
                                for (int bytePassword : result) {
                                    sb.append(String.format("%02X ", bytePassword));
                                    sb.append("");
                                }
                                // The payload is turned into hex, stripped of spaces and decoded
                                // back to text, so only emptiness is tested; the content itself is
                                // not compared.
                                String strPassword = sb.toString().replaceAll("\\s", "");
                                strPassword = hexToAscii(strPassword);
                                Log.e("PASSWORD", strPassword);
                                if(strPassword.toString() != null && !strPassword.toString().trim().isEmpty() ) {
                                    if (strPassword.toString().length() > 0) {
                                        // Removing pending messages first means a repeated reply
                                        // cannot start a second sync loop.
                                        handlerSyncTime.removeMessages(0);
                                        startSyncTime();
                                        synctime();
                                        FilterData();
                                    }
                                }

                            }
                            break;
                            // Text reply: when the file name contains "_info.txt" the raw bytes
                            // are saved beside the images. The text is then parsed into fields for
                            // an info record, which is inserted or updated, and the queue moves
                            // on.
                            case BLUETOOTH_CMD_READ_TXT_FILE : {
                                Log.e("LOGFILE", "LAY THONG TIN FILE TEXT O DAY"+fileNameGlobal);
                                // A body of length 1 ends the whole download as in the image case.
                                if(bufLen == 1) {
                                    // sdcard mount failed => show msg
                                    if(getActivity() != null){
                                        Toast.makeText(getActivity(), "SD CARD MOUNT FAILED", Toast.LENGTH_SHORT).show();
                                    }
                                    handlerCheckDownload.removeMessages(0);
                                    isDoneDownloadFile =false;
                                    numRetryDownload = 0;
                                    if(arrayListFile.size() > 0) {
                                        arrayListFile.removeAll(arrayListFile);
                                    }
                                }
                                if(bufLen > 1) {
                                    byte[] result = Arrays.copyOfRange(rxBuffer, 1, bufLen);
                                    // An all-zero payload is ignored without dequeuing, so the
                                    // download timer retries the same file.
                                    boolean isAllZero = byteArrayCheck(result);
                                    if(!isAllZero)
                                    {
                                        StringBuilder sb = new StringBuilder();
                                        for (byte b : result) {
                                            sb.append(String.format("%02X ", b));
                                            sb.append(" ");
                                        }

                                        if(fileNameGlobal.length() > 0) {
                                            String[] arrPath = fileNameGlobal.split("\\/", -1);
                                            if(arrPath.length > 0) {
                                            if (arrPath[4].length() >= 0)
                                            {
                                                // Only "_info.txt" files are written to storage;
                                                // other text files are still parsed and recorded
                                                // below.
                                                if(arrPath[4].contains("_info.txt")) {
                                                    String dirNameFolderText = arrPath[1] + arrPath[2] + arrPath[3];
                                                    File rootFileText = null;
                                                    if (Build.VERSION_CODES.R > Build.VERSION.SDK_INT) {
                                                        if (getActivity() != null) {
                                                            rootFileText = new File(
                                                                    Environment.getExternalStorageDirectory().getPath() + "//"
                                                                            + getActivity().getResources().getString(R.string.app_name) + "/"
                                                                            +deviceAddress.replace(":","")+ "/"
                                                                            + dirNameFolderText
                                                            );
                                                        }
                                                    } else {
                                                        rootFileText = Environment.getExternalStoragePublicDirectory(
                                                                Environment.DIRECTORY_PICTURES+"/"+deviceAddress.replace(":","")+ "/"+dirNameFolderText);
                                                    }
                                                    File dir = new File(rootFileText + File.separator);
                                                    if (!dir.exists()) {
                                                        Log.e("LOGFILE AT SAVE FILE","dir not exits");
                                                        if (dir.mkdirs()) {
                                                            Log.e("LOGFILE AT SAVE FILE", "MAKE DIR SUCC");
                                                        } else {
                                                            Log.e("LOGFILE AT SAVE FILE", "MAKE DIR NOT SUCC");
                                                        }
                                                    }
                                                    // createNewFile has no effect when the file exists,
                                                    // and the stream then overwrites the old content.
                                                    File fileText = new File(rootFileText + File.separator + arrPath[4]);
                                                    try {
                                                        fileText.createNewFile();
                                                        try (FileOutputStream outTextFile = new FileOutputStream(fileText)) {
                                                            outTextFile.write(result);
                                                        }
                                                    } catch (IOException e) {
                                                        if(getActivity() != null){
                                                            Toast.makeText(getActivity(), "CÓ LỖI TRONG QUÁ TRÌNH LƯU FILE", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                        }
                                        // Text used for parsing: the payload turned to hex and
                                        // back, which for ASCII equals the file text.
                                        String strfileTextInfo = hexToAscii(sb.toString().replaceAll("\\s", ""));
                                        Log.e("strfileTextInfo", strfileTextInfo);
                                        if(strfileTextInfo.toString() != null && !strfileTextInfo.toString().trim().isEmpty() ) {
                                            if (strfileTextInfo.toString().length() > 0) {
                                                String strTime="";
                                                String strTemp="";
                                                String strManufacture="";
                                                String strUUID="";
                                                String strRSSI="";
                                                String lat="";
                                                String lng="";
                                                String QrcodeData="";
                                                // Texts of five characters or fewer skip parsing and
                                                // leave every field empty.
                                                if(strfileTextInfo.length() > 5){
                                                    String[] lines = strfileTextInfo.split("\\r?\\n", -1);
                                                    for(int n =0; n < lines.length; n++)
                                                    {
                                                        // Each header names what follows: the value is on
                                                        // the next line, so the TIME header is followed by a
                                                        // line such as "DD-MM-YYYY HH:mm:ss".
                                                        if(lines[n].contains("TIME"))
                                                        {
                                                            strTime = lines[n+1];
                                                        }
                                                        // COORDINATE is followed by two "key=value" lines,
                                                        // for latitude and then longitude; only the text
                                                        // after '=' is kept, and an empty value leaves the
                                                        // field "".
                                                        if(lines[n].contains("COORDINATE")){
                                                            String[] arrLat = lines[n+1].split("\\=", -1);
                                                            if(arrLat.length > 0) {
                                                                if (arrLat[1].length() > 0) {
                                                                    lat = arrLat[1];
                                                                }
                                                            }
                                                            String[] arrLng = lines[n+2].split("\\=", -1);
                                                            if(arrLng.length > 0) {
                                                                if (arrLng[1].length() > 0) {
                                                                    lng = arrLng[1];
                                                                }
                                                            }
                                                        }
                                                        if(lines[n].contains("TEMPERATURE"))
                                                        {
                                                            strTemp = lines[n+1];
                                                        }
                                                        if(lines[n].contains("QRCODE"))
                                                        {
                                                            QrcodeData = lines[n+1];
                                                        }
                                                        // BLUEZONE is followed by three "key=value" lines,
                                                        // in order: manufacturer, UUID and RSSI.
                                                        if(lines[n].contains("BLUEZONE"))
                                                        {
                                                            String[] arrManufacture = lines[n+1].split("\\=", -1);
                                                            if(arrManufacture.length > 0) {
                                                                if (arrManufacture[1].length() > 0) {
                                                                    strManufacture = arrManufacture[1];
                                                                }
                                                            }
                                                            String[] arrUUID = lines[n+2].split("\\=", -1);
                                                            if(arrUUID.length > 0) {
                                                                if (arrUUID[1].length() > 0) {
                                                                    strUUID = arrUUID[1];
                                                                }
                                                            }
                                                            String[] arrRSSI = lines[n+3].split("\\=", -1);
                                                            if(arrRSSI.length > 0) {
                                                                if (arrRSSI[1].length() > 0) {
                                                                    strRSSI = arrRSSI[1];
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                                Log.e("LOGFILE STRTIME", strTime);
                                                Log.e("LOGFILE strTemp", strTemp);
                                                Log.e("LOGFILE lat", lat);
                                                Log.e("LOGFILE lng", lng);
                                                Log.e("LOGFILE strManufacture", strManufacture);
                                                Log.e("LOGFILE strUUID", strUUID);
                                                Log.e("LOGFILE strRSSI", strRSSI);
                                                Log.e("LOGFILE QrcodeData", QrcodeData);

                                                // The time "DD-MM-YYYY HH:mm:ss" gives the key
                                                // "YYYY-MM-DD HHmmss". Example: "31-12-YYYY
                                                // 08:05:09" becomes "YYYY-12-31 080509", which
                                                // matches the image key form "YYYY-MM-DD time".
                                                String[] arrDateCreated = strTime.split("\\ ", -1);
                                                String[] ArrDateCreated2 = arrDateCreated[0].split("\\-", -1);
                                                String timeCreated = ArrDateCreated2[2] +"-"+ ArrDateCreated2[1] +"-"+ ArrDateCreated2[0];
                                                String TimeCreated = arrDateCreated[1].replace(":","");
                                                String tCreated = timeCreated + " " + TimeCreated;
                                                boolean isExist = database_helper.hasObject("tbl_info", tCreated.toString(),deviceAddress);
                                                String strDateTimeToSaveInfo ="";
                                                // The stored time is converted from "dd-MM-yyyy
                                                // HH:mm:ss" to "yyyy-MM-dd HH:mm:ss"; if parsing
                                                // fails, the stored time stays empty and the record
                                                // is still written.
                                                SimpleDateFormat iFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                SimpleDateFormat oFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                try {
                                                    strDateTimeToSaveInfo = oFormatter.format(iFormatter.parse(strTime));
                                                } catch (ParseException ex) {
                                                    ex.printStackTrace();
                                                }
                                                // An existing key is updated, not duplicated, so
                                                // downloading a file again refreshes its values.
                                                if(!isExist)
                                                {
                                                    database_helper.addInfos(deviceAddress, tCreated.toString(), strDateTimeToSaveInfo, strTemp, strManufacture, strUUID,strRSSI, lat, lng, "0",QrcodeData);
                                                }
                                                else{
                                                    database_helper.updateFullInfo(deviceAddress, tCreated.toString(), strDateTimeToSaveInfo, strTemp, strManufacture, strUUID,strRSSI, lat, lng, "0",QrcodeData);
                                                    Log.e("LOGFILE", "RECORD INFO EXIST");
                                                }
                                                // The text reply counts as done as soon as it is
                                                // recorded, and the queue then moves on as in the
                                                // image case.
                                                isDoneDownloadFile = true;
                                                handlerCheckDownload.removeMessages(0);
                                                if(arrayListFile.size() > 0) {
                                                    arrayListFile.remove(0);
                                                }
                                                numRetryDownload = 0;
                                                checkSaveFileImage();
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                            default:
                                break;
                        }
                        Log.e("checkSaveFileImage", Integer.toString(idxBuf) + "buflen: "+ Integer.toString(bufLen) +"COMMAND: "+ rxBuffer[0]);
                        // Every complete frame, known or not, returns the parser to the idle state
                        // and zero-fills the buffer for the next frame.
                        idxBuf = BT_IDXBUF_START_FRAME_B1;
                        bufLen = 0;
                        Arrays.fill(rxBuffer, (byte) 0);
                        Log.e("checkSaveFileImage 2", Integer.toString(idxBuf) + "buflen: "+ Integer.toString(bufLen)+"COMMAND: "+ rxBuffer[0]);
                    }
                }
            }
        }
    }

    /**
     * The sync button is enabled only for the exact status "connected"; every other status,
     * including progress and errors, disables it.
     */
    private void status(String str) {
        Log.e("LOGFILE STATUS", str);
        if(str.equals("connected"))
        {
            buttonSyncAll.setEnabled(true);
        }
        else{
            buttonSyncAll.setEnabled(false);
        }
    }

    /*
     * ServiceConnection
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to SerialService.SerialBinder to reach the service, and the listener
        // is attached so serial callbacks come here.
        service = ((SerialService.SerialBinder) binder).getService();
        service.attach(this);
        // Connects only if the fragment is already resumed; otherwise onResume does it.
        if(initialStart && isResumed()) {
            initialStart = false;
            if(getActivity() != null) {
                this.getActivity().runOnUiThread(this::connect);
            }
        }

        Log.e("LOGFILE", "onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Dropping the reference makes onStart start the service again and stops onStop from
        // detaching a dead service.
        service = null;
    }


    /**
     * The link is up: the status and state are set to True so send() works, the saved device name
     * is shown, and the password frame that starts the handshake is sent.
     */
    @Override
    public void onSerialConnect() {
        Log.e("LOGFILE", "onSerialConnect");
        status("connected");
        connected = Connected.True;
        if(getActivity()!= null) {
            SharedPreferences prefcurrentdeviceName = getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE);
            deviceName = (prefcurrentdeviceName.getString("currentdeviceName", "Empty"));
            Log.e("CURRENT DEVICE NAME", prefcurrentdeviceName.getString("currentdeviceName", "Empty"));
            editTextIDLogfile.setText(deviceName);
        }

        // Sent as command 11; the device's command-11 reply drives the next steps in receive().
        String strPassword = "0123456789";
        sendCommandToESP32((byte)BLUETOOTH_CMD_PASSWORD,strPassword);
    }

    /**
     * A failed connect resets everything and schedules another connect 3 seconds later, so
     * failures retry until the fragment loses its activity.
     */
    @Override
    public void onSerialConnectError(Exception e) {
        status("connection failed: " + e.getMessage());
        disconnect();
        reConnect();
    }

    @Override
    public void onSerialRead(byte[] data) {
        receive(data);
    }

    /**
     * A lost link is reset like a failed connect, then marked Pending so send() keeps dropping
     * frames until the reconnect succeeds.
     */
    @Override
    public void onSerialIoError(Exception e) {
        status("connection lost: " + e.getMessage());
        disconnect();
        connected = Connected.Pending;
        reConnect();
    }


    /**
     * Inflates fragment_logfile; all view lookups and listeners are set up afterwards in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_logfile, container, false);
    }


    /**
     * Creates "Pictures/<address without colons>" in public storage. mkdir creates only the last
     * level, so the parent must already exist.
     */
    public void createFolderByDevice() {
        File rootApp = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES+"/"+deviceAddress.replace(":",""));
        File dir = new File(rootApp + File.separator);
        if (!dir.exists()) {
            if (dir.mkdir()) {
                Log.e("LOGFILE AT CREATED", "MAKE DIR SUCC");
            } else {
                Log.e("LOGFILE AT SAVE FILE", "MAKE DIR NOT SUCC");
            }
        } else {
            Log.e("LOGFILE AT SAVE FILE", "dir exits");
        }
    }

    /**
     * Encrypts plainText with AES under a 16-byte key taken from the first 16 bytes of the SHA-256
     * digest of encryptionKey. It returns the 16 random IV bytes followed by the cipher output.
     * With NoPadding the input length must be a multiple of 16 bytes.
     */
    public  byte[] encrypt(String plainText,
                                          String encryptionKey) throws Exception {
        byte[] pClearBytes = plainText.getBytes();
        int blocksize = 16;
        byte[] iv = new byte[blocksize];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(iv);
        IvParameterSpec pIV = new IvParameterSpec(iv);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(encryptionKey.getBytes("UTF-8"));
        // Only the first 128 bits of the 256-bit digest are used, so this is AES-128.
        byte[] keyBytes = new byte[16];
        System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
        SecretKeySpec pKeySpec = new SecretKeySpec(keyBytes, "AES");

        String cipherMode = "AES/ECB/NoPadding";
        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.ENCRYPT_MODE, pKeySpec,pIV);
        byte[] encryptedBytes = cipher.doFinal(pClearBytes);
        // Output layout: bytes 0 to 15 are the IV and the cipher text follows, so a reader splits
        // at offset 16.
        byte[] encryptedIVAndText = new byte[blocksize + encryptedBytes.length];
        System.arraycopy(iv, 0, encryptedIVAndText, 0, blocksize);
        System.arraycopy(encryptedBytes, 0, encryptedIVAndText, blocksize, encryptedBytes.length);
        return encryptedIVAndText;
    }

    /**
     * AES/CBC/PKCS5Padding over the UTF-8 bytes, returned as Base64; any exception is printed and
     * an empty string is returned.
     */
    public String encrypt(String plainText) {
        String encodedString = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            String key = "AES_KEY_16_BYTES";
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            // The key bytes double as the IV, so the same plaintext always gives the same cipher
            // text.
            IvParameterSpec ivparameterspec = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,ivparameterspec);
            byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF8"));
            StringBuilder sb = new  StringBuilder(cipherText.length * 2);
            for (byte b: cipherText) sb.append(String.format("%02x", b));
            Log.e("ENCODE STR2", sb.toString());
            Base64.Encoder enc = Base64.getEncoder();
            // Standard Base64 alphabet with padding; the hex built above is only logged.
            encodedString = enc.encodeToString( cipherText);
        } catch (Exception E) {
            System.err.println("Encrypt Exception : "+E.getMessage());
        }
        return encodedString;
    }
    /**
     * Encrypts a fixed string with AES/ECB/PKCS5Padding under a SHA-1-derived key and only logs
     * the results; nothing is returned or stored.
     */
    private void aes_encode() {

        String SECRET_KEY = "AES_KEY_16_BYTES";
        try{
            String original = "0123456789";
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            try {
                byte[] key = SECRET_KEY.getBytes("UTF-8");
                key = sha.digest(key);
                // SHA-1 yields 20 bytes, and copying the first 16 gives an AES-128 key.
                key = Arrays.copyOf(key, 16); // use only first 128 bit

                SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    try {
                        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                        try {
                            byte[] encVal = cipher.doFinal(original.getBytes());
                            byte[] bytes = Base64.getEncoder().encode(encVal);
                            StringBuilder sb = new  StringBuilder(bytes.length * 2);
                            for (byte b: bytes) sb.append(String.format("%02x", b));
                            Log.e("ENCODE STR",Base64.getEncoder().encodeToString(cipher.doFinal(original.getBytes("UTF-8"))));
                            Log.e("ENCODE", sb.toString());
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        }
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when every byte is zero, and also for an empty array.
     */
    private boolean byteArrayCheck(final byte[] bytes){
        for (byte b: bytes) if (b != (byte)0) return false;
        return true;
    }
    /**
     * Turns pairs of hex digits into chars, so "4142" gives "AB". The input must have even length
     * and contain only hex digits, or substring or parseInt throws.
     */
    private static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");
        // Each pair becomes one char from 0 to 255, so this matches the original text only for
        // single-byte characters.
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char)Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    /**
     * Wires up the views, puts the screen into list mode, selects today on the calendar, and
     * installs the button listeners. The sync button stays disabled until status("connected").
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity is dereferenced without a check here, since the fragment is attached when
        // its view is created.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if(drawer != null){
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        editTextIDLogfile = view.findViewById(R.id.editTextIDLogfile);
        // TYPE_NULL keeps the soft keyboard from opening for this display-only field.
        editTextIDLogfile.setInputType(InputType.TYPE_NULL);
        database_helperImage = new DatabaseHelper(getActivity().getApplicationContext());
        database_helper = new DatabaseHelper(getActivity().getApplicationContext());

        mCalendarView = view.findViewById(R.id.calendarView);

        Date c = Calendar.getInstance().getTime();


        // Today becomes "yyyy-MM-dd" for the calendar, then "/yyyy/MM/dd", the same form the
        // device folders use, so the sync button works on today without a tap.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strCurrentDate = df.format(c);
        CalendarDay day = CalendarDay.from(LocalDate.parse(strCurrentDate));
        mCalendarView.setDateSelected(day, true);
        // format again
        if ((strCurrentDate != null) && !strCurrentDate.toString().trim().isEmpty()) {
            if (strCurrentDate.toString().length() > 0) {
                strCurrentDate = strCurrentDate.replace("-", "/");
                // Replacing '-' with '/' and adding a leading '/' turns "yyyy-MM-dd" into
                // "/yyyy/MM/dd".
                strCurrentDate = addChar(strCurrentDate, '/', 0);
                strSeletedDateGlobal = strCurrentDate;
            }
        }
        Log.e("strSeletedDateGlobal gan vao strCurrentDate", strSeletedDateGlobal);


        // Tapping a date rebuilds the same "/YYYY/MM/DD" form with zero padding, so day 7 of month
        // 3 gives "/YYYY/03/07".
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                int selectedDay = date.getDay();
                int selectedMonth = date.getMonth();
                int selectedYear = date.getYear();
                String strSelectedDay = "";
                if (selectedDay < 10) {
                    strSelectedDay = "0" + Integer.toString(selectedDay);
                } else {
                    strSelectedDay = Integer.toString(selectedDay);
                }
                String strSelectedMonth = "";
                if (selectedMonth < 10) {
                    strSelectedMonth = "0" + Integer.toString(selectedMonth);
                } else {
                    strSelectedMonth = Integer.toString(selectedMonth);
                }
                String strSeletedDate = "/" + Integer.toString(selectedYear) + "/" + strSelectedMonth + "/" + strSelectedDay;
                // onclick calender view
                strSeletedDateGlobal = strSeletedDate;
            }
        });

        imageViewLogFile = view.findViewById(R.id.imageViewLogFile);
        buttonSyncAll = view.findViewById(R.id.buttonSyncAll);
        buttonBackToAuto = view.findViewById(R.id.buttonBackToAuto);
        recyclerView = view.findViewById(R.id.songsList);
        recyclerViewListFile = view.findViewById(R.id.fileList);
        buttonUpload = view.findViewById(R.id.buttonUpload);
        buttonBack = view.findViewById(R.id.buttonBack);
        titleTime = view.findViewById(R.id.titleTime);
        titleTemp = view.findViewById(R.id.titleTemp);
        titleManufacture = view.findViewById(R.id.titleManufacture);
        titleUUID = view.findViewById(R.id.titleUUID);
        titleRSSI = view.findViewById(R.id.titleRSSI);
        titleQRCODEDATA = view.findViewById(R.id.titleQRCODEDATA);
        editTextTime = view.findViewById(R.id.editTextTime);
        editTextTemp = view.findViewById(R.id.editTextTemp);
        editTextManufacture = view.findViewById(R.id.editTextManufacture);
        editTextUUID = view.findViewById(R.id.editTextUUID);
        editTextRSSI = view.findViewById(R.id.editTextRSSI);
        editTextQRCODEDATA = view.findViewById(R.id.editTextQRCODEDATA);

        // The lists are created here, so folder and file replies must not arrive before the view
        // exists.
        images = new ArrayList<>();
        files = new ArrayList<>();
        buttonUpload.setVisibility(View.GONE);
        buttonBack.setVisibility(View.GONE);
        titleTime.setVisibility(View.GONE);
        titleTemp.setVisibility(View.GONE);
        titleManufacture.setVisibility(View.GONE);
        titleUUID.setVisibility(View.GONE);
        titleRSSI.setVisibility(View.GONE);
        titleQRCODEDATA.setVisibility(View.GONE);
        imageViewLogFile.setVisibility(View.GONE);
        editTextTemp.setVisibility(View.GONE);
        editTextTime.setVisibility(View.GONE);
        editTextRSSI.setVisibility(View.GONE);
        editTextUUID.setVisibility(View.GONE);
        editTextManufacture.setVisibility(View.GONE);
        editTextQRCODEDATA.setVisibility(View.GONE);
        buttonSyncAll.setEnabled(false);

        // Guards the download: it needs a selected date and no active session marker, then
        // requests that date's file list, arms the list timeout, and shows a modal progress
        // dialog.
        buttonSyncAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("strSeletedDateGlobal khi click", strSeletedDateGlobal);
                Log.e("LOGFILE", "buttonSyncAll.setOnClickListener");
                //CHECK valid strSeletedDateGlobal here
                if(strSeletedDateGlobal != null) {
                    // The null and empty cases give the same toast; only a non-empty date reaches
                    // the request.
                    if (strSeletedDateGlobal.isEmpty()) {
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), "CẦN CHỌN NGÀY ĐỒNG BỘ", Toast.LENGTH_SHORT).show();
                        }
                    } else if ((strSynctimeGlobalLogFile != null) && !strSynctimeGlobalLogFile.toString().trim().isEmpty()) {
                        if (strSynctimeGlobalLogFile.toString().length() > 0) {
                            Log.e("strSynctimeGlobal", strSynctimeGlobalLogFile);
                            Toast.makeText(getActivity(), "ĐANG TRONG PHIÊN ĐO NHIỆT ĐỘ, HÃY LƯU DỮ LIỆU SAU KHI PHIÊN ĐO KẾT THÚC", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Same big-endian hex encoding as for folder taps, appended to the 11-byte
                        // file-list header.
                        byte[] array = strSeletedDateGlobal.getBytes();
                        BigInteger bi = new BigInteger(array);
                        String strHexDirName = bi.toString(16);
                        strHexDirName = BLUETOOTH_CMD_GET_FILELIST + strHexDirName;
                        strHexDirName = strHexDirName.trim();
                        isDoneGetFileList = false;
                        // The timer is armed before sending so that even a dropped write is
                        // retried.
                        startCheckGetFileList();

                        send(strHexDirName);
                        Log.e("HEXSTRING SEND FILELIST", strHexDirName);
                        progress = new ProgressDialog(getActivity());
                        progress.setTitle("ThermoLog - THÔNG BÁO");
                        progress.setMessage("ĐANG LƯU DỮ LIỆU");
                        progress.setCancelable(false);// disable dismiss by tapping outside of the dialog
                        // The dialog cannot be closed by tapping outside it. Cancel only closes
                        // the dialog; the download queue keeps running, and the completion toast
                        // is skipped because the dialog is no longer showing.
                        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        progress.show();
                    }
                }
                else{
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "CẦN CHỌN NGÀY ĐỒNG BỘ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Replaces this fragment with DevicesFragment in fragment_container.
        buttonBackToAuto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("DEVICE", deviceAddress);
                Fragment fragment = new DevicesFragment();
                FragmentTransaction FM = getFragmentManager().beginTransaction();
                FM.replace(R.id.fragment_container, fragment, "Device").commit();
            }
        });

        // Returns to list mode by showing both lists and hiding the detail controls; the Back
        // button below does the same.
        buttonUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewListFile.setVisibility(View.VISIBLE);
                buttonUpload.setVisibility(View.GONE);
                buttonBack.setVisibility(View.GONE);
                titleTime.setVisibility(View.GONE);
                titleTemp.setVisibility(View.GONE);
                titleManufacture.setVisibility(View.GONE);
                titleUUID.setVisibility(View.GONE);
                titleRSSI.setVisibility(View.GONE);
                titleQRCODEDATA.setVisibility(View.GONE);
                imageViewLogFile.setVisibility(View.GONE);
            }
        });
        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewListFile.setVisibility(View.VISIBLE);
                buttonUpload.setVisibility(View.GONE);
                buttonBack.setVisibility(View.GONE);
                titleTime.setVisibility(View.GONE);
                titleTemp.setVisibility(View.GONE);
                titleManufacture.setVisibility(View.GONE);
                titleUUID.setVisibility(View.GONE);
                titleRSSI.setVisibility(View.GONE);
                titleQRCODEDATA.setVisibility(View.GONE);
                imageViewLogFile.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Hides the soft keyboard from this fragment's window once the activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    /**
     * Inserts ch before index position; position may equal the length, which appends, and a larger
     * position throws.
     */
    private String addChar(String str, char ch, int position) {
        StringBuilder sb = new StringBuilder(str);
        sb.insert(position, ch);
        return sb.toString();
    }

    /**
     * Sends a command off the main thread, waits 800 ms, and then publishes "dir/file" as the
     * current download name on the main thread.
     */
    class ExecuteAsyncTask2 extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... params){
            String strCommand = (String) params[0];
            String strDirName = (String) params[1];
            String strFileName = (String) params[2];
            Log.e("LOGFILE doInBackground2 strDirnamGlobal", strDirName+"/"+strFileName);
            // send() runs on the background thread here and reads the shared connected state
            // without synchronisation.
            send(strCommand);

            try{
                Thread.sleep(800);
            }catch(InterruptedException ie){
                Log.d("LOGFILE aa","error xxx - iter value started task idx: "+ie.getMessage());
            }
            Log.e("LOGFILE aa2","xxx - iter value done "+strDirName);

            return strDirName+"/"+strFileName;
        }
        @Override
        protected void onPostExecute(String result){
            // onPostExecute runs on the main thread, so the flag and fileNameGlobal are set where
            // the reply handlers read them.
            ASYNC_TASK_FINISHED=true;//This value can now be read from the main thread.
            fileNameGlobal = result;
            Log.e("LOGFILE doInBackground2","xxx - task executed update ui controls: "+result   );
        }
    }
}
