/*
 * Configures the Wi-Fi settings of a Bluetooth-connected device from a form and exchanges framed
 * commands with it over SerialService. The fragment binds to and starts the service, connects to
 * the Bluetooth address kept in shared preferences, and after a connect or I/O error tries again
 * 2000 ms later. Once connected it sends a password command; an "OK" reply leads to a request for
 * the stored parameters, and the JSON reply fills the form. Outgoing frames are built as hex text
 * by sendCommandToESP32 and written by send, while incoming bytes pass through the parser in
 * receive. The parser state in idxBuf, bufLen and rxBuffer lasts across reads and is reset on
 * disconnect and destroy.
 */
package com.example.myapplication;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.myapplication.service.SerialListener;
import com.example.myapplication.service.SerialService;
import com.example.myapplication.service.SerialSocket;
import com.example.myapplication.service.TextUtil;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the service connection for SerialService and the serial listener the service calls
 * back. The connection callbacks drive the connected state, and the read callback feeds the frame
 * parser.
 */
public class WifiFragment extends Fragment implements ServiceConnection, SerialListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Every frame in both directions begins with these two bytes. The sender writes them as the
     * literal text "FEFF", and the parser waits for them in turn.
     */
    public static final int BLUETOOTH_START_FRAME_B1 = 0xFE;
    public static final int BLUETOOTH_START_FRAME_B2 = 0xFF;

    /**
     * Command codes occupy the single byte that follows the two length bytes of a frame.
     */
    public static final int BLUETOOTH_CMD_PASSWORD = 0x0B;
    public static final int BLUETOOTH_CMD_GET_EEPROM_PARAM = 0x0D;

    public static final int BLUETOOTH_CMD_SET_EEPROM_PARAM = 0x0E;

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the fragment.
     * reConnect and startHanlerCheckConnectBT both schedule on it.
     */
    private Handler handlerCheckConnectBT = new Handler();

    private Button buttonFilter, buttonReset;
    private TextInputEditText editTextssidap, editTextTextpassap,editTextipap, editTextssid,
            editTextpass, editTextip, editTextgateway, editTextsubnet, editTextpridns, editTextservername, editTextddtb;

    private EditText editTextTextlongitude, editTextlatitude;


    TextInputLayout namesoftap, passwordap,editTextipapTitle, editTextssidTitle, editTextpassTitle, editTextipTitle, editTextgatewayTitle,
            editTextsubnetTitle, editTextpridnsTitle, editTextservernameTitle, editTextddtbTitle;
    private SwitchMaterial switchstaticip;
    /**
     * Largest frame length receive() accepts. It also sizes rxBuffer, so a larger length is
     * rejected before any index can run past the array.
     */
    public static final int MAX_CMD_RX_BUFFER = 35840;
    /**
     * Holds unsigned byte values from 0 to 255. During the header, slots 0 and 1 hold the two
     * length bytes; the buffer is then cleared and refilled with the command and payload.
     */
    int [] rxBuffer = new int[MAX_CMD_RX_BUFFER];
    int [] dataGlobal = new int[MAX_CMD_RX_BUFFER];

    /**
     * Zero while the two length bytes are still being read; after that it is the number of bytes
     * expected, command byte included.
     */
    int bufLen = 0;

    /**
     * Negative idxBuf values are parser states, not indexes. -2 waits for B1 and -1 waits for B2.
     * From 0 upward idxBuf is the write position in rxBuffer.
     */
    int BT_IDXBUF_START_FRAME_B1 = -2;
    int BT_IDXBUF_START_FRAME_B2 = -1;

    /**
     * Static, so every instance shares it. connect() reloads it from shared preferences before
     * each attempt, and it holds "Empty" when nothing is stored.
     */
    public static String deviceAddress = null;

    /**
     * Starts by waiting for the first start byte. Each completed or rejected frame returns it to
     * this state.
     */
    int idxBuf = BT_IDXBUF_START_FRAME_B1;

    public enum Connected { False, Pending, True}

    /**
     * False when idle or disconnected, Pending during a connect attempt and after an I/O error,
     * and True only after onSerialConnect. send writes nothing unless the state is True.
     */
    private Connected connected = Connected.False;

    /**
     * Makes sure only the first of onResume and onServiceConnected to find the service bound and
     * the fragment resumed starts the first connect.
     */
    private boolean initialStart = true;

    private SerialService service;

    /**
     * receive parses frames only while this is false.
     */
    private boolean hexEnabled = false;
    private boolean pendingNewline = false;
    /**
     * Bytes appended after every frame that send writes.
     */
    private String newline = "\r\n";
    Location location;
    /**
     * Index of the last spinner item the user picked, from 0 to 2. It is sent unchanged as
     * connect_mode.
     */
    private int currentConnectMode = 0;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;

    AutoCompleteTextView spinnerFramsizeConnectMode;
    /**
     * The order of these entries fixes the indices used by currentConnectMode and by the
     * connect_mode values "0", "1" and "2" in received parameters.
     */
    List<String> framesizeListConnectMode = new ArrayList<>();

    public WifiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WifiFragment.
     */
    public static WifiFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, so onCreate reads them back when the
        // fragment is recreated.
        WifiFragment fragment = new WifiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        if(getActivity()!= null){
            // Reads the address saved under the key "currentdeviceAddress". When no address is
            // saved, the result is the literal "Empty".
            deviceAddress = getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE).getString("currentdeviceAddress", "Empty");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wifi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        buttonFilter = view.findViewById(R.id.buttonFilter);
        buttonReset = view.findViewById(R.id.buttonReset);

        // Disable 2 button ban dau
        buttonReset.setEnabled(false);
        // Both buttons stay disabled until status("connected") is called after a successful
        // connect.
        buttonFilter.setEnabled(false);

        switchstaticip = view.findViewById(R.id.switchstaticip);
        editTextssidap = view.findViewById(R.id.editTextssidap);
        editTextTextpassap = view.findViewById(R.id.editTextTextpassap);
        editTextipap = view.findViewById(R.id.editTextipap);
        editTextssid = view.findViewById(R.id.editTextssid);
        editTextpass = view.findViewById(R.id.editTextpass);
        editTextip = view.findViewById(R.id.editTextip);
        editTextgateway = view.findViewById(R.id.editTextgateway);
        editTextsubnet = view.findViewById(R.id.editTextsubnet);
        editTextpridns = view.findViewById(R.id.editTextpridns);
        editTextservername = view.findViewById(R.id.editTextservername);

        spinnerFramsizeConnectMode = view.findViewById(R.id.spinnerFramsizeConnectMode);
        editTextssidTitle = view.findViewById(R.id.editTextssidTitle);
        editTextpassTitle = view.findViewById(R.id.editTextpassTitle);
        editTextipTitle = view.findViewById(R.id.editTextipTitle);
        editTextgatewayTitle = view.findViewById(R.id.editTextgatewayTitle);
        editTextsubnetTitle = view.findViewById(R.id.editTextsubnetTitle);
        editTextpridnsTitle = view.findViewById(R.id.editTextpridnsTitle);
        editTextservernameTitle = view.findViewById(R.id.editTextservernameTitle);
        namesoftap = view.findViewById(R.id.namesoftap);
        passwordap = view.findViewById(R.id.passwordap);
        editTextipapTitle = view.findViewById(R.id.editTextipapTitle);
        editTextddtbTitle = view.findViewById(R.id.editTextddtbTitle);
        editTextddtb = view.findViewById(R.id.editTextddtb);

        LocationManager locationManager = (LocationManager)getActivity()
                .getSystemService(Context.LOCATION_SERVICE);

        // The location block further down runs only when at least one of these two providers is
        // enabled.
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With TYPE_NULL the field opens no keyboard, so the dropdown works as a picker rather
        // than a text box.
        spinnerFramsizeConnectMode.setInputType(InputType.TYPE_NULL);
        framesizeListConnectMode.add("KẾT NỐI BLUETOOTH");
        framesizeListConnectMode.add("KẾT NỐI BLUETOOTH + WIFI AP");
        framesizeListConnectMode.add("KẾT NỐI BLUETOOTH + WIFI");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, framesizeListConnectMode);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        spinnerFramsizeConnectMode.setAdapter(dataAdapter);
        spinnerFramsizeConnectMode.setThreshold(1);
        spinnerFramsizeConnectMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves the pick so the send button knows which mode to encode. Each branch below
                // then shows only the fields that mode uses.
                currentConnectMode = i;

                if(i == 1) {
                    //KẾT NỐI BLUETOOTH + WIFI AP
                    namesoftap.setVisibility(View.VISIBLE);
                    editTextssidap.setVisibility(View.VISIBLE);
                    passwordap.setVisibility(View.VISIBLE);
                    editTextTextpassap.setVisibility(View.VISIBLE);
                    editTextipapTitle.setVisibility(View.VISIBLE);
                    editTextipap.setVisibility(View.VISIBLE);
                    editTextssid.setVisibility(View.GONE);
                    editTextssidTitle.setVisibility(View.GONE);
                    editTextpassTitle.setVisibility(View.GONE);
                    editTextpass.setVisibility(View.GONE);
                    switchstaticip.setVisibility(View.GONE);
                    editTextipTitle.setVisibility(View.GONE);
                    editTextip.setVisibility(View.GONE);
                    editTextgatewayTitle.setVisibility(View.GONE);
                    editTextgateway.setVisibility(View.GONE);
                    editTextsubnetTitle.setVisibility(View.GONE);
                    editTextsubnet.setVisibility(View.GONE);
                }
                if(i ==2) {
                    //KẾT NỐI BLUETOOTH + WIFI
                    switchstaticip.setChecked(false);

                    namesoftap.setVisibility(View.GONE);
                    editTextssidap.setVisibility(View.GONE);
                    passwordap.setVisibility(View.GONE);
                    editTextTextpassap.setVisibility(View.GONE);
                    editTextipapTitle.setVisibility(View.GONE);
                    editTextipap.setVisibility(View.GONE);
                    editTextssid.setVisibility(View.VISIBLE);
                    editTextssidTitle.setVisibility(View.VISIBLE);
                    editTextpassTitle.setVisibility(View.VISIBLE);
                    editTextpass.setVisibility(View.VISIBLE);
                    switchstaticip.setVisibility(View.VISIBLE);

                }
                // Bluetooth-only mode needs no network fields, so every form field is hidden.
                if(i == 0) {
                    //KẾT NỐI BLUETOOTH
                    hideAll();
                }
            }
        });



        // Shows or hides the four static-address title and field pairs. It also fires when receive
        // calls setChecked with the stored static_ip value.
        switchstaticip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    editTextipTitle.setVisibility(View.GONE);
                    editTextip.setVisibility(View.GONE);
                    editTextgatewayTitle.setVisibility(View.GONE);
                    editTextgateway.setVisibility(View.GONE);
                    editTextsubnetTitle.setVisibility(View.GONE);
                    editTextsubnet.setVisibility(View.GONE);
                    editTextpridnsTitle.setVisibility(View.GONE);
                    editTextpridns.setVisibility(View.GONE);
                } else {
                    editTextipTitle.setVisibility(View.VISIBLE);
                    editTextip.setVisibility(View.VISIBLE);
                    editTextgatewayTitle.setVisibility(View.VISIBLE);
                    editTextgateway.setVisibility(View.VISIBLE);
                    editTextsubnetTitle.setVisibility(View.VISIBLE);
                    editTextsubnet.setVisibility(View.VISIBLE);
                    editTextpridnsTitle.setVisibility(View.VISIBLE);
                    editTextpridns.setVisibility(View.VISIBLE);
                }
            }
        });
        // When neither provider is enabled, only a toast is shown and no location is read.
        if(!isGPSEnabled && !isNetworkEnabled)
        {
            Toast.makeText(getActivity(),"Can't get current location",Toast.LENGTH_SHORT).show();
        }


        else {

            if (locationManager == null) {
                Log.e("Device tool: ",  "locationManager is null");

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return ;
                }
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if(location != null) {
                    editTextTextlongitude.setText(Double.toString(location.getLongitude()));
                    editTextlatitude.setText(Double.toString(location.getLatitude()));
                } else {
                    Log.e("Device tool: ",  "location is null");
                }
            }
        }




        // These values sit in the anonymous listener and keep their last contents between clicks.
        // Each one is reassigned before it is used in mode 2.
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            String ssidap = "", pass = "";
            int static_ip = 0;
            @Override
            public void onClick(View view) {
                // Compares the enum constant's name, so both Pending and True pass. While the
                // state is Pending, send still drops the frame.
                if (connected.toString().equals("False") ) {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "KHÔNG CÓ KẾT NỐI VỚI THIẾT BỊ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only mode 2 (Bluetooth plus Wi-Fi) builds and sends a frame. In modes 0 and
                    // 1 a click does nothing.
                    if (currentConnectMode == 2) {
                        if(switchstaticip.isChecked()) {
                            static_ip = 1;
                        } else {
                            static_ip = 0;
                        }
                        // An empty or all-blank SSID stops the click with a toast, and nothing is
                        // sent.
                        if (editTextssid.getText().toString() != null && !editTextssid.getText().toString().trim().isEmpty() && editTextssid.getText().toString().length() > 0) {
                            ssidap = editTextssid.getText().toString();
                        } else {
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), "BẠN CẦN NHẬP TÊN MẠNG", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // A blank password is allowed and is sent as an empty string.
                        if (editTextpass.getText().toString() != null && !editTextpass.getText().toString().trim().isEmpty() && editTextpass.getText().toString().length() > 0) {
                            pass = editTextpass.getText().toString();
                        } else {
                            pass = "";
                        }

                        Log.e("ssidap", ssidap);
                        Log.e("static_ip", Integer.toString(static_ip));

                        // Produces, for example,
                        // {"connect_mode":2,"static_ip":1,"ssid":"home","pass":""}. On a
                        // JSONException the keys put so far are still sent.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("connect_mode", currentConnectMode);
                            json.put("static_ip" ,static_ip);
                            json.put("ssid", ssidap);
                            json.put("pass", pass);

                        } catch (JSONException e) {
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), "LỖI" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The JSON text becomes the payload of a set-parameters frame.
                        sendCommandToESP32((byte)BLUETOOTH_CMD_SET_EEPROM_PARAM, json.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard so it does not open over the form when the fragment appears.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Hides every AP, station and static-address field. It is used for mode 0 both when the user
     * picks it and when received parameters report it.
     */
    private void hideAll() {
        namesoftap.setVisibility(View.GONE);
        editTextssidap.setVisibility(View.GONE);
        passwordap.setVisibility(View.GONE);
        editTextTextpassap.setVisibility(View.GONE);
        editTextipapTitle.setVisibility(View.GONE);
        editTextipap.setVisibility(View.GONE);
        editTextssidTitle.setVisibility(View.GONE);
        editTextssid.setVisibility(View.GONE);
        editTextpassTitle.setVisibility(View.GONE);
        editTextpass.setVisibility(View.GONE);
        editTextipTitle.setVisibility(View.GONE);
        editTextip.setVisibility(View.GONE);
        editTextgatewayTitle.setVisibility(View.GONE);
        editTextgateway.setVisibility(View.GONE);
        editTextsubnetTitle.setVisibility(View.GONE);
        editTextsubnet.setVisibility(View.GONE);
        editTextpridnsTitle.setVisibility(View.GONE);
        editTextpridns.setVisibility(View.GONE);
        editTextservernameTitle.setVisibility(View.GONE);
        editTextservername.setVisibility(View.GONE);
        editTextddtbTitle.setVisibility(View.GONE);
        editTextddtb.setVisibility(View.GONE);
    }

    /**
     * Each run posts itself again before calling reConnect. Once started, it keeps firing every
     * 2000 ms, and each firing schedules another connect 2000 ms after that.
     */
    public void startHanlerCheckConnectBT() {
        handlerCheckConnectBT.postDelayed(new Runnable() {
            public void run() {
                startHanlerCheckConnectBT();
                reConnect();

            }
        }, 2000);
    }

    /**
     * Builds the whole frame as hex text: "FEFF", two length bytes, the command byte, then the
     * payload bytes. send turns this text into raw bytes.
     */
    public void sendCommandToESP32(byte command, String strData) {
        String strFrame = "FEFF";
        String strCommand ="";
        String strLengthHigh ="";
        String strLengthLow ="";
        // Pads small codes to two hex digits, so 0x0B becomes "0b" and 0x0E becomes "0e", keeping
        // every byte at two characters.
        if (command <= 0xf) {
            strCommand = "0" + Integer.toHexString(command);
        } else {
            strCommand = Integer.toHexString(command);
        }

        // TH ko co data, vi du ban co so hoac ky tu cu the tuong ung voi yeucau do
        if(strData != null && strData.equals(" ") && strData.length() == 1){
            // Truong hop 1 byte cmd
            strLengthHigh = "00";
            // A lone space marks a command with no payload. The length of 1 counts only the
            // command byte, so GET_EEPROM_PARAM gives the frame "FEFF00010d".
            strLengthLow = "01";
            strFrame = strFrame + strLengthHigh+strLengthLow;
        } else {
            // The +1 counts the command byte. Example: 300 payload bytes in UTF-8 give 301 = 0x012D,
            // so lengthHigh = 1 ("01") and lengthLow = 45 ("2d").
            byte[] dataCommand = strData.getBytes(StandardCharsets.UTF_8);
            int lengthHigh = (dataCommand.length + 1) / 256;
            int lengthLow = (dataCommand.length + 1) % 256;

            // Reads the UTF-8 payload bytes as one big-endian number, and toString(16) later turns
            // it into hex text. The payload "OK" (0x4F 0x4B) gives "4f4b".
            BigInteger bigInteger = new BigInteger(dataCommand);
            // Both length bytes are padded to two hex digits, so the header always holds exactly
            // four length characters. A length of 3 gives "00" and "03".
            if (lengthHigh == 0) {
                strLengthHigh = "00";
            } else {
                if (lengthHigh <= 0xf) {
                    strLengthHigh = "0" + Integer.toHexString(lengthHigh);
                } else {
                    strLengthHigh = Integer.toHexString(lengthHigh);
                }
            }

            if (lengthLow == 0) {
                strLengthLow = "00";
            } else {
                if (lengthLow <= 0xf) {
                    strLengthLow = "0" + Integer.toHexString(lengthLow);
                } else {
                    strLengthLow = Integer.toHexString(lengthLow);
                }
            }
            strFrame = strFrame + strLengthHigh+strLengthLow;
            strCommand = strCommand + bigInteger.toString(16);
        }
        // The command (and the payload, if any) goes last. A 2-byte payload "OK" with command 0x0B
        // gives "FEFF00030b4f4b".
        strFrame = strFrame + strCommand;
        Log.e("WIFI sendCommandToESP322", strFrame);
        send(strFrame);
    }

    // Command to ESP32 from mobile
    private void send(String str) {
        // Frames are silently dropped unless the link is fully connected, including while a
        // connect is pending.
        if(connected != Connected.True) {
            return;
        }
        try {
            String msg;
            byte[] data;
            StringBuilder sb = new StringBuilder();
            // Puts the frame's hex text and the bytes of newline into one hex string through
            // TextUtil. That string is then turned back into the bytes handed to service.write.
            TextUtil.toHexString(sb, TextUtil.fromHexString(str));
            TextUtil.toHexString(sb, newline.getBytes());
            msg = sb.toString();
            data = TextUtil.fromHexString(msg);
            service.write(data);
        } catch (Exception e) {
            onSerialIoError(e);
        }
    }

    // Receving data from ESP32
    private void receive(byte[] datas) {
        // Builds a hex dump of the incoming chunk for the log only; parsing below works on the raw
        // bytes.
        StringBuilder sb = new StringBuilder();
        for (byte b : datas) {
            sb.append(String.format("%02X ", b));
            sb.append(" ");
        }



        Log.e("LOGFILE DATA ORG", sb.toString());

        // The parser may see one frame split across several calls, or several frames in one call,
        // because idxBuf and bufLen carry over between calls.
        if(!hexEnabled) {
            for (int i = 0; i < datas.length; i++) {
                // Java bytes are signed, so 0xFE arrives as -2. Adding 256 maps it to 254, which
                // matches BLUETOOTH_START_FRAME_B1.
                int val= datas[i];
                if(val < 0 ) val += 256;

                // While waiting for B1, any other byte matches none of the branches below and is
                // skipped.
                if (idxBuf == BT_IDXBUF_START_FRAME_B1 && val == BLUETOOTH_START_FRAME_B1) { // phat hien ky tu B1
                    idxBuf = BT_IDXBUF_START_FRAME_B2;
                } else if(idxBuf == BT_IDXBUF_START_FRAME_B2) { // Phat hien cac ky tu b2
                    // Any byte other than B2 here sends the parser back to waiting for B1.
                    if(val == BLUETOOTH_START_FRAME_B2) {// B2 thoa man
                        Log.e("WIFI:", "START FRAME 2");
                        // A fresh frame starts from an empty buffer at index 0, with its length
                        // still unknown.
                        Arrays.fill(rxBuffer, 0);
                        idxBuf = 0;
                        bufLen = 0;
                    } else {
                        idxBuf = BT_IDXBUF_START_FRAME_B1;
                    }
                } else if(idxBuf >= 0 && bufLen == 0) { // Khoi tao start frame, lay do dai do dai khung du lieu
                    // The first two bytes after the start bytes are the high and low length bytes.
                    rxBuffer[idxBuf++] = val;
                    if (idxBuf == 2) {
                        // The length is big-endian: bytes 00 03 give 0 * 256 + 3 = 3, meaning one
                        // command byte and two payload bytes.
                        bufLen = rxBuffer[0] * 256 + rxBuffer[1]; // lay do dai khung du lieu
                        Arrays.fill(rxBuffer, 0);
                        // A length of zero, or one larger than the buffer, drops the frame and
                        // waits for a new start. This keeps writes inside rxBuffer.
                        if (bufLen > 0 && bufLen <= MAX_CMD_RX_BUFFER) { // do dai du lieu > 0
                            idxBuf = 0;
                        } else {
                            bufLen = 0;
                            idxBuf = BT_IDXBUF_START_FRAME_B1;
                        }
                    }
                } else if ( idxBuf >= 0 && bufLen > 0) { // copy data to buff
                    // For the frame FE FF 00 03 0B 4F 4B, the bytes 0B, 4F and 4B land in slots 0
                    // to 2. The frame completes when idxBuf reaches 3.
                    rxBuffer[idxBuf++] = val;
                    // The frame is complete. rxBuffer[0] is the command, and rxBuffer[1..bufLen-1]
                    // is the payload.
                    if(idxBuf >= bufLen) { // nhan truoin goi tin

                        Log.e("WIFI rxBuffer[0]", Integer.toString(rxBuffer[0]));
                        // Commands other than the two handled below are ignored, though the frame
                        // is still consumed.
                        switch (rxBuffer[0] & 0xff) {
                            case BLUETOOTH_CMD_PASSWORD:
                                Log.e("WIFI", "GET PASSWORD");
                                // Takes the bufLen - 1 payload bytes after the command.
                                int [] subarrayPassword  = Arrays.copyOfRange(rxBuffer, 1, bufLen);

                                StringBuilder strBuilder = new StringBuilder();
                                for (int b : subarrayPassword) {
                                    strBuilder.append(String.format("%02X ", b));
                                    strBuilder.append("");
                                }

                                // Each byte becomes exactly two hex digits once the spaces are
                                // stripped, which is the even-length form hexToAscii needs. 4F 4B
                                // becomes "4F4B", then "OK".
                                String strPassword = hexToAscii(strBuilder.toString().replaceAll("\\s", ""));
                                Log.e("PASSWORD", strPassword);

                                // Only the exact reply "OK" moves on to requesting the stored
                                // parameters. Any other reply leaves the exchange at this point.
                                if(strPassword.equals("OK")) {
                                    //TH đúng Password
                                    String dataSendGetEEPROMPARAM = " ";
                                    // The single-space payload makes sendCommandToESP32 send a
                                    // command-only frame.
                                    sendCommandToESP32((byte)BLUETOOTH_CMD_GET_EEPROM_PARAM, dataSendGetEEPROMPARAM);
                                }
                                break;

                            case BLUETOOTH_CMD_GET_EEPROM_PARAM:

                                Log.e("WIFI", "GET PARAMS");
                                // The payload of this command is JSON text describing the stored
                                // connection settings.
                                int [] subarrayParams  = Arrays.copyOfRange(rxBuffer, 1, bufLen);

                                StringBuilder strBuilderParms = new StringBuilder();
                                for (int b : subarrayParams) {
                                    strBuilderParms.append(String.format("%02X ", b));
                                    strBuilderParms.append("");
                                }

                                String strParams = hexToAscii(strBuilderParms.toString().replaceAll("\\s", ""));
                                // An empty or blank payload skips the form update.
                                if (strParams != null && !strParams.trim().isEmpty() && strParams.length() > 0) {
                                    try {
                                        JSONObject jsonObjParams = new JSONObject(strParams);
                                        Log.e("WIFI PARAM1", jsonObjParams.getString("connect_mode"));
                                        // org.json's getString turns numbers into text, so
                                        // "connect_mode":1 matches "1". A missing key throws
                                        // JSONException, which skips every later field.
                                        if (jsonObjParams.getString("connect_mode") != null && !jsonObjParams.getString("connect_mode").trim().isEmpty() && jsonObjParams.getString("connect_mode").length() > 0) {
                                            if(jsonObjParams.getString("connect_mode").equals("1")) {
                                                // setText with filter false only changes the
                                                // displayed item. It does not run the item-click
                                                // listener, so currentConnectMode keeps the value of
                                                // the user's last pick.
                                                spinnerFramsizeConnectMode.setText(spinnerFramsizeConnectMode.getAdapter().getItem(1).toString(), false);
                                                editTextssid.setVisibility(View.GONE);
                                                editTextssidTitle.setVisibility(View.GONE);
                                                editTextpassTitle.setVisibility(View.GONE);
                                                editTextpass.setVisibility(View.GONE);
                                                switchstaticip.setVisibility(View.GONE);
                                                editTextipTitle.setVisibility(View.GONE);
                                                editTextip.setVisibility(View.GONE);
                                                editTextgatewayTitle.setVisibility(View.GONE);
                                                editTextgateway.setVisibility(View.GONE);
                                                editTextsubnetTitle.setVisibility(View.GONE);
                                                editTextsubnet.setVisibility(View.GONE);
                                                editTextpridnsTitle.setVisibility(View.GONE);
                                                editTextpridns.setVisibility(View.GONE);

                                            } else if(jsonObjParams.getString("connect_mode").equals("0")) {
                                                // Mode 0 shows its text and hides every field, as a
                                                // user pick of Bluetooth only would.
                                                spinnerFramsizeConnectMode.setText(spinnerFramsizeConnectMode.getAdapter().getItem(0).toString(), false);
                                                hideAll();
                                            } else if (jsonObjParams.getString("connect_mode").equals("2")) {
                                                // Mode 2 shows the station fields and the static IP
                                                // switch. The static fields then follow the switch
                                                // state set further down.
                                                spinnerFramsizeConnectMode.setText(spinnerFramsizeConnectMode.getAdapter().getItem(2).toString(), false);
                                                editTextssidTitle.setVisibility(View.VISIBLE);
                                                editTextssid.setVisibility(View.VISIBLE);
                                                editTextpassTitle.setVisibility(View.VISIBLE);
                                                editTextpass.setVisibility(View.VISIBLE);
                                                switchstaticip.setVisibility(View.VISIBLE);
                                            }

                                        }
                                        // Each field below is filled only when its value is
                                        // non-blank, so blank stored values leave the user's text
                                        // in place. A missing key ends the update with a
                                        // JSONException.
                                        if (jsonObjParams.getString("ssid_ap") != null && !jsonObjParams.getString("ssid_ap").trim().isEmpty() && jsonObjParams.getString("ssid_ap").length() > 0)
                                        editTextssidap.setText(jsonObjParams.getString("ssid_ap"));
                                        if (jsonObjParams.getString("pass_ap") != null && !jsonObjParams.getString("pass_ap").trim().isEmpty() && jsonObjParams.getString("pass_ap").length() > 0)
                                        editTextTextpassap.setText(jsonObjParams.getString("pass_ap"));
                                        if (jsonObjParams.getString("ip_ap") != null && !jsonObjParams.getString("ip_ap").trim().isEmpty() && jsonObjParams.getString("ip_ap").length() > 0)
                                        editTextipap.setText(jsonObjParams.getString("ip_ap"));
                                        if (jsonObjParams.getString("ssid") != null && !jsonObjParams.getString("ssid").trim().isEmpty() && jsonObjParams.getString("ssid").length() > 0)
                                        editTextssid.setText(jsonObjParams.getString("ssid"));
                                        if (jsonObjParams.getString("pass") != null && !jsonObjParams.getString("pass").trim().isEmpty() && jsonObjParams.getString("pass").length() > 0)
                                        editTextpass.setText(jsonObjParams.getString("pass"));
                                        // "1" checks the switch and any other non-blank value
                                        // unchecks it. Either change makes the switch listener
                                        // show or hide the static address fields.
                                        if (jsonObjParams.getString("static_ip") != null && !jsonObjParams.getString("static_ip").trim().isEmpty() && jsonObjParams.getString("static_ip").length() > 0) {
                                            if(jsonObjParams.getString("static_ip").equals("1")) {
                                                switchstaticip.setChecked(true);
                                            }
                                            if(!jsonObjParams.getString("static_ip").equals("1")) {
                                                switchstaticip.setChecked(false);
                                            }
                                        }
                                        if (jsonObjParams.getString("ip") != null && !jsonObjParams.getString("ip").trim().isEmpty() && jsonObjParams.getString("ip").length() > 0)
                                        editTextip.setText(jsonObjParams.getString("ip"));
                                        if (jsonObjParams.getString("gateway") != null && !jsonObjParams.getString("gateway").trim().isEmpty() && jsonObjParams.getString("gateway").length() > 0)
                                        editTextgateway.setText(jsonObjParams.getString("gateway"));
                                        if (jsonObjParams.getString("subnet") != null && !jsonObjParams.getString("subnet").trim().isEmpty() && jsonObjParams.getString("subnet").length() > 0)
                                        editTextsubnet.setText(jsonObjParams.getString("subnet"));
                                        if (jsonObjParams.getString("pri_dns") != null && !jsonObjParams.getString("pri_dns").trim().isEmpty() && jsonObjParams.getString("pri_dns").length() > 0)
                                        editTextpridns.setText(jsonObjParams.getString("pri_dns"));

                                    } catch (JSONException e) {
                                        // Bad JSON, or any missing key, is only logged. Fields
                                        // already filled before the failure keep their new values.
                                        Log.e("WIFI" , "INVALIDATE FORMAT JSON");
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // Clears the parser after every complete frame, whatever the command, so
                        // the next bytes are searched for a new start.
                        idxBuf = BT_IDXBUF_START_FRAME_B1;
                        bufLen = 0;
                        Arrays.fill(rxBuffer, 0);
                    }

                }
            }
        }

    }

    // Convert to Ascii code
    private static String hexToAscii(String hexStr) {
        // Turns each pair of hex digits into one char, so "4F4B" gives "OK". An odd-length input
        // throws at the last substring.
        StringBuilder output = new StringBuilder("");

        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    @Override
    public void onDestroy() {
        // Closes the link, stops the started service and clears the parser so no half-read frame
        // remains.
        if (connected != Connected.False)
            disconnect();
        if(getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), SerialService.class));
        }
        idxBuf = BT_IDXBUF_START_FRAME_B1;
        bufLen = 0;
        Arrays.fill(rxBuffer, 0);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the service is already bound, the fragment re-attaches for callbacks. Otherwise the
        // service is started so that it outlives the binding made in onAttach.
        if(service != null) {
            Log.e("DEVICE TOOL", "service != null");
            service.attach(this);
        } else {
            Log.e("DEVICE TOOL", "service == null");
            if(getActivity() != null) {
                getActivity().startService(new Intent(getActivity(), SerialService.class));
            }
        }
    }

    @Override
    public void onStop() {
        // The service is not detached during a configuration change such as rotation.
        if(getActivity() != null && service != null && !getActivity().isChangingConfigurations())
            service.detach();
        super.onStop();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (getActivity() != null) {
            // BIND_AUTO_CREATE creates the service if needed. onServiceConnected later receives
            // the binder.
            getActivity().bindService(new Intent(getActivity(), SerialService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDetach() {
        // Unbinding is wrapped because unbindService throws when the fragment is not bound. Any
        // such exception is ignored.
        try {
            if (getActivity() != null) {
                getActivity().unbindService(this);
            }

        } catch(Exception ignored) {}
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a new ScannerQRCodeFragment only to log its resultQRData field.
        ScannerQRCodeFragment scannerQRCodeFragment = new ScannerQRCodeFragment();
        Log.e("DEVICE TOOL", "onResume" + scannerQRCodeFragment.resultQRData);

        // Covers the case where the service was bound before the fragment resumed;
        // onServiceConnected covers the reverse order.
        if(initialStart && service != null) {
            initialStart = false;
            getActivity().runOnUiThread(this::connect);

        }
    }

    /**
     * Runs connect() on the UI thread 2000 ms later, because connect() updates buttons via status().
     */
    public void reConnect() {
        Log.e("DEVICE TOOL", "reConnect");
        if(getActivity() != null) {
            handlerCheckConnectBT.postDelayed(this::connect, 2000);
        }
    }

    /**
     * Failures are never thrown to the caller. Each one goes to onSerialConnectError, which
     * disconnects and schedules the next attempt.
     */
    private void connect() {
        if(getActivity() != null) {
           // The address is reloaded on every attempt, so a newly saved address is used on the
           // next retry.
           deviceAddress =  getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE)
                    .getString("currentdeviceAddress", "Empty");
            Log.e("LOGFILE CONNECT FUNC", "CALL BLUETOOTH" + deviceAddress);
            try {
                Log.e("LOGFILE", "connect function");
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // An invalid address, including the "Empty" default, makes getRemoteDevice throw.
                // The error goes to onSerialConnectError and from there back to connect(), 2000 ms later.
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                status("connecting...");
                // Pending is set before service.connect. onSerialConnect moves it to True, and
                // onSerialConnectError moves it back to False.
                connected = Connected.Pending;
                SerialSocket socket = new SerialSocket(getActivity().getApplicationContext(), device);
                service.connect(socket);
            } catch (Exception e) {
                onSerialConnectError(e);
            }

        }

    }


    private void disconnect() {
        // The state is cleared before the service is asked to disconnect, so send drops any frame
        // issued meanwhile. The parser reset discards a partly received frame.
        connected = Connected.False;
        if(service != null){
            service.disconnect();
        }
        Log.e("WIFI FRAGMENT", "RESET LAI CAC BIEN");
        idxBuf = BT_IDXBUF_START_FRAME_B1;
        bufLen = 0;
        Arrays.fill(rxBuffer, 0);
    }

    private void status(String str) {
        Log.e("STATUS", str);
        // Only the exact text "connected" enables the buttons; every other status, including
        // failures, disables them.
        if(str.equals("connected")) {
            // Enable button
            buttonFilter.setEnabled(true);
            buttonReset.setEnabled(true);
        } else {
            buttonFilter.setEnabled(false);
            buttonReset.setEnabled(false);
        }
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Attaching here routes the serial callbacks to this fragment. The first connect starts
        // here only if the fragment is already resumed.
        service = ((SerialService.SerialBinder) binder).getService();
        service.attach(this);
        if(initialStart && isResumed()) {
            initialStart = false;
            getActivity().runOnUiThread(this::connect);

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With service null, onStart starts the service again instead of attaching, and onResume
        // will not connect.
        service = null;
    }

    @Override
    public void onSerialConnect() {
        // Marks the link True before sending, since send drops frames in any other state.
        status("connected");
        connected = Connected.True;
        getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE);

        String strPassword = "0123456789";
        try {
            // Waits 1000 ms on the calling thread before sending the password command.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Begins the handshake. The device's reply comes back through receive as a
        // BLUETOOTH_CMD_PASSWORD frame.
        sendCommandToESP32((byte)BLUETOOTH_CMD_PASSWORD, strPassword);
        // Asks the handler to drop pending messages with code 0 once a connection is made.
        handlerCheckConnectBT.removeMessages(0);
    }



    @Override
    public void onSerialConnectError(Exception e) {

        // The status text disables the buttons, because it does not equal "connected".
        status("connection failed: " + e.getMessage());
        // disconnect() leaves the state False, then reConnect() starts a new attempt 2000 ms
        // later.
        disconnect();

        reConnect();
    }

    @Override
    public void onSerialRead(byte[] data) {
        receive(data);
    }

    @Override
    public void onSerialIoError(Exception e) {
        status("connection lost: " + e.getMessage());
        disconnect();
        // Unlike a connect error, the state ends as Pending, so the send button's check passes
        // until the scheduled reconnect settles the state.
        connected = Connected.Pending;
        reConnect();
    }
}
