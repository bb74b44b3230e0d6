/*
 * Shows the records kept in the local database for one device address, which comes from shared
 * preferences. A calendar marks every day that has info or image rows, and picking a day or
 * filtering by a QR text fills a list with the matching entries. Both paths hand a pipe-joined
 * string from the query helpers to AsyncTaskNetworkInfoAndImage, which turns it into FileData
 * items and also becomes the list's click listener. Clicking an entry loads its time, temperature,
 * QR text and picture. A non-blank QR text is then either opened as a link or posted to a server
 * by AsyncTaskNetworkSendQrCode, together with the phone and location of each config row. The
 * server's JSON reply becomes a readable summary in the QR field, and every database call runs on
 * the main thread.
 */
package com.example.myapplication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * Fragment whose own list-click callback does nothing; clicks on list items are routed to the
 * AsyncTaskNetworkInfoAndImage instance that built the adapter.
 */
public class ReadFile extends Fragment implements FileRecyclerViewClickInterface {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerViewListFile;
    AdapterFile adapterFile;
    List<FileData> files;
    EditText editTextTimeReadFile, editTextTempReadFile, editTextManufactureReadFile, editTextUUIDReadFile, editTextRSSIReadFile, editTextQRCODEDATAReadFile, editTextFindByQrCode;
    ImageView imageViewReadFile;
    /**
     * Static, so every ReadFile instance and both inner tasks read the same value. onCreate
     * overwrites it from the preference and falls back to "Empty" when none was saved. Every
     * database query and config lookup in this fragment is keyed by it.
     */
    public static String deviceAddress = null;
    Button buttonFilterByQR, buttonScanQRReadFile;
    DatabaseHelper database_helper;
    private String mParam1;
    private String mParam2;
    private MaterialCalendarView mCalendarView;
    private Handler handlerRequestQRCODE = new Handler();
    private boolean isDoneRequestQRCODE = false;
    int numRetreRequestQRCODE = 0;
    public ReadFile() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * copies them back into mParam1 and mParam2.
     */
    public static ReadFile newInstance(String param1, String param2) {
        ReadFile fragment = new ReadFile();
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
        // Without an attached activity the previous static value is kept, because no preference
        // can be read.
        if (this.getActivity() != null) {
            deviceAddress = this.getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE).getString("currentdeviceAddress", "Empty");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_read_file, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the window token of this fragment's root view, which exists here because
        // onCreateView has already returned the inflated layout.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        Log.e("READFILE", "ONRESUME");
        super.onResume();
        // Each field is assigned in onViewCreated, which runs before onResume, so none of these
        // references is null when the keyboard is hidden for each one.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextTimeReadFile.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editTextTempReadFile.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editTextManufactureReadFile.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editTextUUIDReadFile.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editTextRSSIReadFile.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editTextQRCODEDATAReadFile.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editTextFindByQrCode.getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check lets this fragment run in an activity layout that has no drawer;
        // otherwise the drawer is unlocked so it can be opened on this screen.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        //Initialization
        files = new ArrayList<>();
        // The files list is created just before this, ahead of getDataSelectedDate below, which
        // may clear it when a day has no rows.
        recyclerViewListFile = view.findViewById(R.id.fileListView);

        //Initialiation EditText
        editTextTimeReadFile = view.findViewById(R.id.editTextTimeReadFile);
        editTextTempReadFile = view.findViewById(R.id.editTextTempReadFile);
        editTextManufactureReadFile = view.findViewById(R.id.editTextManufactureReadFile);
        editTextUUIDReadFile = view.findViewById(R.id.editTextUUIDReadFile);
        editTextRSSIReadFile = view.findViewById(R.id.editTextRSSIReadFile);
        editTextQRCODEDATAReadFile = view.findViewById(R.id.editTextQRCODEDATAReadFile);
        // Multi-line because the server summary written into this field contains line breaks.
        editTextQRCODEDATAReadFile.setSingleLine(false);
        editTextFindByQrCode = view.findViewById(R.id.editTextFindByQrCode);
        imageViewReadFile = view.findViewById(R.id.imageViewReadFile);
        //Not enable soft keyboard
        editTextTimeReadFile.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL stops the soft keyboard from opening on these display-only fields;
        // editTextFindByQrCode is left out so a QR text can still be typed for the filter.
        editTextTempReadFile.setInputType(InputType.TYPE_NULL);
        editTextManufactureReadFile.setInputType(InputType.TYPE_NULL);
        editTextUUIDReadFile.setInputType(InputType.TYPE_NULL);
        editTextRSSIReadFile.setInputType(InputType.TYPE_NULL);
        editTextQRCODEDATAReadFile.setInputType(InputType.TYPE_NULL);
        //Button Filter
        buttonFilterByQR = view.findViewById(R.id.buttonFilterByQR);
        buttonScanQRReadFile = view.findViewById(R.id.buttonScanQRReadFile);
        //Init
        mCalendarView = view.findViewById(R.id.calendarViewReadFile);

        //Initialization Database
        database_helper = new DatabaseHelper(getActivity().getApplicationContext());
        //Filter
        ArrayList<String> listInfoFile = new ArrayList<String>();
        // Collects the date part of every stored value from both tables so the calendar can mark
        // days that have data.
        ArrayList<String> listImageFile = new ArrayList<String>();


        // Column 0 of each row is read as text whose part before the first space must be a
        // yyyy-MM-dd date, because it is later parsed by LocalDate.parse.
        Cursor cursorListDayInfo = database_helper.getListDayInfo("tbl_info", deviceAddress);
        Cursor cursorListDayImage = database_helper.getListDayInfo("tbl_images", deviceAddress);
        Date c = Calendar.getInstance().getTime();
        // Today is formatted as yyyy-MM-dd, the same text form that the selection listener builds
        // and LocalDate.parse reads, then marked as selected on the calendar.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strCurrentDate = df.format(c);
        CalendarDay currentday = CalendarDay.from(LocalDate.parse(strCurrentDate));
        mCalendarView.setDateSelected(currentday, true);
        //Show current date
        getDataSelectedDate(strCurrentDate);

        if (cursorListDayInfo.getCount() > 0) {

            while (cursorListDayInfo.moveToNext()) {
                // The -1 limit only keeps empty parts; element 0 always exists, even with no space
                // in the value. For a value "D T", only "D" is kept, so several rows on one day
                // add repeated entries that the set below merges.
                String arrTmp[] = cursorListDayInfo.getString(0).split("\\ ", -1);
                listInfoFile.add(arrTmp[0]);
            }
        }
        if (cursorListDayImage.getCount() > 0) {
            while (cursorListDayImage.moveToNext()) {
                // Image values of 12 characters or fewer are skipped; longer ones contribute their
                // text before the first space.
                if (cursorListDayImage.getString(0).length() > 12) {
                    String arrTmp[] = cursorListDayImage.getString(0).split("\\ ", -1);
                    listImageFile.add(arrTmp[0]);
                }
            }
        }
        cursorListDayInfo.close();
        cursorListDayImage.close();
        // The LinkedHashSet drops duplicate days and keeps insertion order: image days first, then
        // any info days not already present.
        Set<String> set = new LinkedHashSet<>(listImageFile);
        set.addAll(listInfoFile);
        List<String> combinedList = new ArrayList<>(set);
//Initialization and use for Date Decorator
        ArrayList<CalendarDay> dates = new ArrayList<>();
        // Any stored first word that is not an ISO yyyy-MM-dd date makes LocalDate.parse throw
        // here, which aborts the rest of the view setup.
        for (int i = 0; i < combinedList.size(); i++) {
            dates.add(CalendarDay.from(LocalDate.parse(combinedList.get(i))));
        }
        // All marked days are handed to EventDecorator in a single call, together with red.
        mCalendarView.addDecorator(new EventDecorator(Color.RED, dates));
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            // Rebuilds a yyyy-MM-dd text from the tapped CalendarDay and reloads the list for that
            // day.
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {
                //Lấy ra data của ngày được chọn
                String strSelectedDay;
                String strSelectedMonth;
                int selectedDay = date.getDay();
                int selectedMonth = date.getMonth();
                int selectedYear = date.getYear();

                // Day and month are padded to two digits so the text matches the form used for
                // today; year Y, month 3, day 7 gives Y-03-07.
                if (selectedDay < 10) {
                    strSelectedDay = "0" + Integer.toString(selectedDay);
                } else {
                    strSelectedDay = Integer.toString(selectedDay);
                }
                if (selectedMonth < 10) {
                    strSelectedMonth = "0" + Integer.toString(selectedMonth);
                } else {
                    strSelectedMonth = Integer.toString(selectedMonth);
                }
                String strSeletedDate = Integer.toString(selectedYear) + "-" + strSelectedMonth + "-" + strSelectedDay;
                getDataSelectedDate(strSeletedDate);
            }
        });

        buttonScanQRReadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner replaces this fragment with a back stack entry. The callback
                // registered right after only puts the scanned text into the search field, so the
                // filter button must still be pressed.
                ScannerQRCodeFragment scannerQRCodeFragment = new ScannerQRCodeFragment();
                replaceFragment(scannerQRCodeFragment, "TAG");
                scannerQRCodeFragment.setFragmentCallBacks(data -> {
                    editTextFindByQrCode.setText(data);
                });
            }
        });
        buttonFilterByQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only search shows a toast and leaves the current list as
                // it is.
                if (editTextFindByQrCode.getText().toString() == null || editTextFindByQrCode.getText().toString().trim().isEmpty() || editTextFindByQrCode.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), "NHẬP QRCODE HOẶC QUÉT QRCODE", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the device address first and the typed text second. An empty result
                    // removes the adapter; otherwise the pipe-joined names go to the list-building
                    // task.
                    String strData = getDataInfoAndImageByQrCode(deviceAddress, editTextFindByQrCode.getText().toString());
                    Log.e("getDataInfoAndImageByQrCode", strData);
                    if (strData == null || strData.trim().isEmpty() || strData.length() <= 0) {
                        recyclerViewListFile.setAdapter(null);
                    } else {
                        AsyncTaskNetworkInfoAndImage asyncTaskNetworkInfoAndImage = new AsyncTaskNetworkInfoAndImage();
                        asyncTaskNetworkInfoAndImage.execute(strData);
                    }
                }

            }
        });


    }
    /**
     * addToBackStack lets Back return to this fragment.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        // The new fragment is placed in R.id.fragment_container, and the open transition is
        // applied when the commit runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }


    /**
     * Takes a yyyy-MM-dd text and passes it as the second argument, with the device address first,
     * to getDataInfoAndImage. An empty answer removes the adapter so the list shows nothing;
     * otherwise the list is rebuilt through AsyncTaskNetworkInfoAndImage.
     */
    private void getDataSelectedDate(String strSeletedDate) {

        String strData = getDataInfoAndImage(deviceAddress, strSeletedDate);
        Log.e("STRDATA", strData);
        if (strData == null || strData.trim().isEmpty() || strData.length() <= 0) {
            recyclerViewListFile.setAdapter(null);
        } else {
            AsyncTaskNetworkInfoAndImage asyncTaskNetworkInfoAndImage = new AsyncTaskNetworkInfoAndImage();
            asyncTaskNetworkInfoAndImage.execute(strData);
        }

    }

    //Function get data to check


    private String getDataImage(String strTime, String strDevice) {
        String strData = "";
        Cursor cursor = database_helper.getDataImage(strTime, strDevice);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                // moving our cursor to first position.
                if (cursor.moveToFirst()) {
                    do {
                        // on below line we are appending the data from
                        // cursor to our "|" separated string.
                        String data_time = cursor.getString(0);
                        strData += data_time;
                        strData += "|";
                    } while (cursor.moveToNext());
                }
                // at last closing our cursor.
                cursor.close();
            } else {
                strData = "";
            }
        } else {
            strData = "";
        }
        if (strData == null || strData.trim().isEmpty() || strData.length() <= 0) {
            Log.e("STRDATA", " NULL");
        } else {
            strData = strData.substring(0, strData.length() - 1);
        }

        return strData;
    }

    /**
     * Joins column 0 of every returned row with "|" and drops the final separator, so rows "a" and
     * "b" give "a|b". The cursor is closed whether or not it had rows.
     */
    private String getDataInfoAndImage(String strTime, String strDevice) {
        String strData = "";

        Cursor cursor = database_helper.getDataInfoAndImage(strTime, strDevice);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                // moving our cursor to first position.
                if (cursor.moveToFirst()) {
                    do {
                        // on below line we are appending the data from
                        // cursor to our "|" separated string.
                        String data_time = cursor.getString(0);
                        strData += data_time;
                        strData += "|";
                    } while (cursor.moveToNext());
                }
                // at last closing our cursor.
                cursor.close();
            } else {
                cursor.close();
                strData = "";
            }
        } else {
            strData = "";
        }
        // With no rows the result is the empty string and the shared files list is emptied too, so
        // it holds nothing stale while the adapter is removed.
        if (strData == null || strData.trim().isEmpty() || strData.length() <= 0) {
            Log.e("STRDATAINFOAND IMAGE", " NULL");
            if (files.size() >= 0) {
                files.removeAll(files);
            }
        } else {
            strData = strData.substring(0, strData.length() - 1);
        }

        return strData;
    }

    /**
     * Works like getDataInfoAndImage, but takes its rows from getDataByQRcode. Its single call
     * site passes the device address first and the search text second, and both are forwarded in
     * that order.
     */
    private String getDataInfoAndImageByQrCode(String strQrcode, String strDevice) {
        String strData = "";

        Cursor cursor = database_helper.getDataByQRcode(strQrcode, strDevice);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                // moving our cursor to first position.
                if (cursor.moveToFirst()) {
                    do {
                        // on below line we are appending the data from
                        // cursor to our "|" separated string.
                        String data_time = cursor.getString(0);
                        strData += data_time;
                        strData += "|";
                    } while (cursor.moveToNext());
                }
                // at last closing our cursor.
                cursor.close();
            } else {
                cursor.close();
                strData = "";
            }
        } else {
            strData = "";
        }
        if (strData == null || strData.trim().isEmpty() || strData.length() <= 0) {
            Log.e("STRDATAINFOANDBYQRCODE", " NULL");
            if (files.size() >= 0) {
                files.removeAll(files);
            }
        } else {
            strData = strData.substring(0, strData.length() - 1);
        }

        return strData;
    }
    /**
     * Reads the text as milliseconds since the epoch and formats it as dd-MM-yyyy HH:mm:ss at a
     * fixed GMT+7 offset, whatever zone the phone uses; a value of 0 prints 07:00:00 as the time.
     * Non-numeric text throws NumberFormatException.
     */
    private String unixTimeConvertToString(String lastTime){
        long unixMillis = Long.parseLong(lastTime);
        Date date = new Date(unixMillis);
// format of the date
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return sdf.format(date);

    }
    private String getDataInfo(String strTime, String strDevice) {
        String strData = "";

        Cursor cursor = database_helper.getDataInfo(strTime, strDevice);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                // moving our cursor to first position.
                if (cursor.moveToFirst()) {
                    do {
                        // on below line we are appending the data from
                        // cursor to our "|" separated string.
                        String data_time = cursor.getString(0);
                        strData += data_time;
                        strData += "|";
                    } while (cursor.moveToNext());
                }
                // at last closing our cursor.
                cursor.close();
            } else {
                strData = "";
            }
        } else {
            strData = "";
        }
        if (strData == null || strData.trim().isEmpty() || strData.length() <= 0) {
            Log.e("STRDATA", " NULL");
        } else {
            strData = strData.substring(0, strData.length() - 1);
        }
        return strData;
    }

    public String addChar(String str, char ch, int position) {
        StringBuilder sb = new StringBuilder(str);
        sb.insert(position, ch);
        return sb.toString();
    }

    /**
     * Required by the interface; the adapter is given the inner task as its listener, so list
     * clicks never reach this method.
     */
    @Override
    public void recyclerviewFileClick(int position) {

    }

    /**
     * Posts one QR text, with the configured phone and location, to a server off the main thread,
     * then turns the JSON reply into the summary shown in the QR field.
     */
    public class AsyncTaskNetworkSendQrCode extends AsyncTask<Object, Void, String> {

        /**
         * Expects one string of the form "qr*tel*location". A null or blank input ends the task
         * with a null result, which onPostExecute ignores.
         */
        @Override
        protected String doInBackground(Object... objects) {
            if (objects[0] == null) {
                return null;
            }
            String param = (String) objects[0];
            if (param == null || param.trim().isEmpty() || param.length() <= 0) {
                return null;
            }
            // The -1 limit keeps empty parts, so an empty phone or location becomes an empty
            // string that the checks below reject. For example, "abc*t*l" is sent as A=t, B=abc
            // and X=l.
            String[] arrData = param.split("\\*", -1);
            if (arrData.length > 0) {
                Log.e("ARRDATA0", arrData[0]);
                Log.e("ARRDATA1", arrData[1]);
                Log.e("ARRDATA2", arrData[2]);
                if (arrData[0] == null || arrData[0].trim().isEmpty() || arrData[0].length() <= 0) {
                    return null;
                } else if (arrData[1] == null || arrData[1].trim().isEmpty() || arrData[1].length() <= 0) {
                    return null;
                } else if (arrData[2] == null || arrData[2].trim().isEmpty() || arrData[2].length() <= 0) {
                    return null;
                }
                Log.e("AsyncTaskNetwork PARAM", arrData[1] + "--" + arrData[0] + "--" + arrData[2]);
                // A new client is built for each request. The URL comes from Config under the key
                // url_scan_qr, and the blocking execute call is allowed here because
                // doInBackground runs off the main thread.
                OkHttpClient client = new OkHttpClient();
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

                // Try-with-resources closes the response after the body is read. On an IOException
                // the exception message is returned as the result: a null or blank message is
                // ignored, and any other text reaches the JSON parser.
                try (Response response = client.newCall(request).execute()) {
                    return response.body().string();
                } catch (IOException e) {
                    Log.e("ERROR1", e.getMessage());
                    return e.getMessage();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stays 0 when the device has no config rows.
            long AcceptTime = 0;
            String resultQRCode = "", historyInjectionState, covidTestState, lastTime, expiredTime, historyInjectionOrder;
            String descriptionHealStatus = "";
            Boolean isuserstatusKBYT = false, isuserStatusGood = false;

            if (database_helper != null) {
                // When several config rows exist, the last row's column 4 wins. AcceptTime is a
                // number of days, compared against diffDate below.
                Cursor cursor = database_helper.getConfigKBYT(deviceAddress); //Check xem có số điện thoại hay ko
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
            // A null or blank result, including every early null return from doInBackground,
            // leaves the QR field untouched.
            if (result != null && !result.trim().isEmpty() && result.length() > 0) {
                Log.e("AsyncTaskNetwork result", result);

                try {
                    JSONObject jsonObjParams = new JSONObject(result);
                    // Both flags are compared as text; org.json's getString also turns a JSON
                    // boolean into "true" or "false", so either form passes. Any other outcome
                    // shows the same toast.
                    if (jsonObjParams.getString("isOk").equals("true")) {
                        if (jsonObjParams.getString("isError").equals("false")) {

                            JSONObject jsonObject = jsonObjParams.getJSONObject("Object"); //lấy ra phần object
                            JSONObject jsonHTTInfo = jsonObject.getJSONObject("HTTInfo"); //Lấy ra phần HttInfo
                            JSONObject jsonHistoryInjection = jsonHTTInfo.getJSONObject("historyInjection"); //Lấy ra historyInjection
                            JSONObject jsonCovidTest = jsonHTTInfo.getJSONObject("covidTest");
                            // A JSON null healthState reads as the text "null" through getString,
                            // so the description stays empty. Otherwise the description becomes
                            // the part appended after the summary.
                            if (jsonHTTInfo.getString("healthState").equals("null")) {
                                Log.e("RESULTE", "jsonHealthState == null");
                            } else {
                                Log.e("RESULTE", "jsonHealthState != null");
                                JSONObject jsonHealthState = jsonHTTInfo.getJSONObject("healthState");
                                descriptionHealStatus += "- Tình trạng: ";
                                descriptionHealStatus += jsonHealthState.getString("description");

                            }
                            // getString throws for any missing key, which ends in the
                            // JSONException branch with a toast. Keys whose value is JSON null
                            // come back as the text "null", which the checks below skip.
                            String name = jsonObject.getString("Name"); //Lấy ra name
                            String phone = jsonObject.getString("Phone");
                            String bhyt = jsonObject.getString("NameBHYT");
                            String timeScan = jsonObject.getString("TimeScan");
                            String userstatus = jsonObject.getString("UserStatus"); //TRẠNG THÁI TỜ KHAI Y TẾ


                            String fullName = jsonHTTInfo.getString("fullName");
                            String phoneNumber = jsonHTTInfo.getString("phone");
                            String userId = jsonHTTInfo.getString("userId");
                            String userStatusName = jsonHTTInfo.getString("userStatus");  //TRẠNG THÁI SỨC KHỎE
                            String lastTimeString = jsonHTTInfo.getString("lastTime"); //THỜI GIAN KÊ KHAI Y TẾ LẦN CUỐI
                            String yearBirthday = jsonHTTInfo.getString("yearOfBirthday");
                            String gender = jsonHTTInfo.getString("gender");
                            String inEpidemicArea = jsonHTTInfo.getString("inEpidemicArea"); //vùng dịch hay ko?

                            //LẤY RA THÔNG TIN CHO PHẦN HTTINFO
                            historyInjectionState = jsonHistoryInjection.getString("state");
                            covidTestState = jsonCovidTest.getString("state");

                            // The summary starts with "- ", then the name and "(phone)". The line
                            // break is added only when a phone is present, so a name without a
                            // phone runs straight into the next part.
                            resultQRCode = resultQRCode + "- ";
                            if (!name.equals("null")) {
                                resultQRCode = resultQRCode + name;
                            }
                            if (!phone.equals("null")) {
                                resultQRCode = resultQRCode + "(" + phone + ")";
                                resultQRCode = resultQRCode + "\n";
                            }

                            //QUÁ TRÌNH HISTORY INJECTION
                            if (historyInjectionState.equals("noInfo")) { //Chưa xác định được việc tiêm covid hay chưa
                                // Only the states "noInfo" and "done" add text; any other
                                // injection state adds nothing.
                                resultQRCode = resultQRCode + "- Tiêm chủng: Chưa xác định được việc tiêm Vắc-xin phòng COVID-19 hay chưa";
                                resultQRCode = resultQRCode + "\n";
                            }
                            // The dose count and both times are read only in the "done" state;
                            // both times are epoch-millisecond strings converted by
                            // unixTimeConvertToString.
                            if (historyInjectionState.equals("done")) { //ĐÃ TIÊM COVID
                                lastTime = jsonHistoryInjection.getString("lastTime");
                                expiredTime = jsonHistoryInjection.getString("expiredTime");
                                historyInjectionOrder = jsonHistoryInjection.getString("order");
                                resultQRCode = resultQRCode + "- Tiêm chủng: ";
                                resultQRCode = resultQRCode + "Đã tiêm : ";
                                resultQRCode = resultQRCode + historyInjectionOrder;
                                resultQRCode = resultQRCode + " mũi Vắc-xin phòng COVID-19 vào ngày ";
                                resultQRCode = resultQRCode + unixTimeConvertToString(lastTime);
                                resultQRCode = resultQRCode + ". Vẫn còn thời gian hiệu lực cho tới ngày ";
                                resultQRCode = resultQRCode + unixTimeConvertToString(expiredTime);
                                resultQRCode = resultQRCode + "\n";
                            }

                            //QUÁ TRÌNH XÉT NGHIỆM
                            if (covidTestState.equals("noInfo")) { //CHƯA XÉT NGHIỆM
                                // Test states other than "noInfo" and "done" likewise add no line.
                                resultQRCode = resultQRCode + "- Xét nghiệm: Chưa xác định được việc xét nghiệm chuẩn đoán covid hay chưa";
                                resultQRCode = resultQRCode + "\n";
                            }
                            if (covidTestState.equals("done")) { //ĐÃ XÉT NGHIỆM
                                String order = jsonCovidTest.getString("order");
                                lastTime = jsonCovidTest.getString("lastTime");
                                expiredTime = jsonCovidTest.getString("expiredTime");
                                resultQRCode = resultQRCode + "- Xét nghiệm: Đã xét nghiệm vào ngày ";
                                resultQRCode = resultQRCode + unixTimeConvertToString(lastTime);
                                resultQRCode = resultQRCode + " . Vẫn còn thời gian hiệu lực cho tới ngày";
                                resultQRCode = resultQRCode + unixTimeConvertToString(expiredTime);
                                resultQRCode = resultQRCode + "\n";
                            }
                            // The insurance name is appended as it stands, with no prefix and no
                            // line break.
                            if (!bhyt.equals("null")) {
                                resultQRCode = resultQRCode + bhyt;
                            }
                            // Only the exact text "Good" sets the flag; any other health status
                            // leaves it false.
                            if (userStatusName.equals("Good")) {
                                isuserStatusGood = true;
                            }
                            // UserStatus "2" adds a declaration line with the HTTInfo lastTime
                            // converted and sets isuserstatusKBYT. "1" adds the not-declared line.
                            // Any other value, "3" included, adds neither.
                            if (userstatus.equals("2")) {
                                isuserstatusKBYT = true;
                                resultQRCode = resultQRCode + "- KHAI BÁO Y TẾ";
                                String lastTimeConvert = unixTimeConvertToString(lastTimeString);
                                resultQRCode += "( KBYT lần cuối vào ";
                                resultQRCode += lastTimeConvert;
                                resultQRCode += " )";
                            } else if (userstatus.equals("1")) {
                                isuserstatusKBYT = false;
                                resultQRCode += "CHƯA KHAI BÁO Y TẾ";
                            }
                            resultQRCode += "\n";
                            Log.e("resultQRCode", resultQRCode);
                            // The summary and the health description are joined in one builder so
                            // that only the description can be colored; with UserStatus "3" it is
                            // red over its full length.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            SpannableString spanResultQRCode = new SpannableString(resultQRCode);
                            builder.append(spanResultQRCode);
                            SpannableString spanDescriptionHealStatus = new SpannableString(descriptionHealStatus);
                            if (userstatus.equals("3")) {
                                spanDescriptionHealStatus.setSpan(new ForegroundColorSpan(Color.RED), 0, descriptionHealStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            builder.append(spanDescriptionHealStatus);
                            // Replaces the stored QR text shown in the field with the built
                            // summary.
                            editTextQRCODEDATAReadFile.setText(builder);
                            Log.e("isuserstatusKBYT", Boolean.toString(isuserstatusKBYT));
                            Log.e("isuserStatusGood", Boolean.toString(isuserStatusGood));
                            if (isuserstatusKBYT) {
                                long unixTime = System.currentTimeMillis();
                                Log.e("unixTime", Long.toString(unixTime));
                                // Whole days since the last declaration, truncated toward zero: 36
                                // hours gives 1, and a lastTime less than a day in the future also
                                // gives 0.
                                long diffDate = (unixTime - jsonHTTInfo.getLong("lastTime")) / (1000 * 60 * 60 * 24);
                                Log.e("DIFFDATE", Long.toString(diffDate));

                                if (diffDate <= AcceptTime) {
                                    if (isuserStatusGood) {

                                    } else {

                                    }

                                }
                            }

                        } else {
                            Toast.makeText(getActivity(), "MÁY CHỦ KHÔNG KẾT NỐI", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "MÁY CHỦ KHÔNG KẾT NỐI", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Any malformed reply, including a returned IOException message, or any
                    // missing key ends here with the toast.
                    Log.e("RESULT RETRY", Boolean.toString(isDoneRequestQRCODE) + Integer.toString(numRetreRequestQRCODE));

                    Toast.makeText(getActivity(), "MÁY CHỦ KHÔNG KẾT NỐI", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * doInBackground only hands its string back, so the list is built on the main thread in
     * onPostExecute. The task also serves as the adapter's click listener and reads the fragment's
     * fields directly.
     */
    public class AsyncTaskNetworkInfoAndImage extends AsyncTask<Object, Void, String> implements FileRecyclerViewClickInterface {

        @Override
        protected String doInBackground(Object... objects) {
            return (String) objects[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment's files list is reused, so the adapter built below and the click
            // handler index the same items.
            if (files != null && !files.isEmpty())
                files.clear();
            // "a|b" gives two items named "a" and "b". The query helpers strip the trailing "|",
            // so no empty last item is added.
            String[] arrayDataResult = result.split("\\|", -1);
            if (arrayDataResult.length > 0) {
                for (int i = 0; i < arrayDataResult.length; i++) {
                    String resultTime = arrayDataResult[i];
                    FileData file = new FileData();
                    file.setName(resultTime);
                    files.add(file);
                }
            }
            // A new layout manager and adapter are installed on every run; passing this makes
            // clicks call the recyclerviewFileClick below.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerViewListFile.setLayoutManager(linearLayoutManager);
            adapterFile = new AdapterFile(getContext(), files, this);
            recyclerViewListFile.setAdapter(adapterFile);
        }

        /**
         * Clears the detail fields, then loads every database row matching the clicked entry's
         * name and shows its details.
         */
        @Override
        public void recyclerviewFileClick(int position) {
            // Manufacture, UUID and RSSI are only cleared here; the loop fills time, temperature,
            // QR text and picture.
            editTextTimeReadFile.setText("");
            editTextTempReadFile.setText("");
            editTextManufactureReadFile.setText("");
            editTextUUIDReadFile.setText("");
            editTextRSSIReadFile.setText("");
            // position indexes the shared files list, which onPostExecute filled in the same order
            // it gave the adapter.
            String strFile = files.get(position).getName();
            if (strFile.length() > 0) {
                // Colons are removed before the lookup, so "10:15:30" is searched as "101530".
                strFile = strFile.replace(":", "");
                if (database_helper != null) {
                    Cursor cursor = database_helper.getInfoAndImage(strFile, deviceAddress);
                    if (cursor.getCount() > 0) {
                        //Request focus
                        editTextTimeReadFile.requestFocus();
                        // With several rows each one overwrites the previous, so the last row
                        // stays on screen, but every row with QR text starts its own check and so
                        // its own link or request.
                        while (cursor.moveToNext()) {
                            // Column order is 0 time, 1 temperature, 2 QR text, 3 image file name
                            // relative to the folder the pictures are written to.
                            editTextTimeReadFile.setText(cursor.getString(0));
                            editTextTempReadFile.setText(cursor.getString(1));
                            editTextQRCODEDATAReadFile.setText(cursor.getString(2));
                            // Below Android 11 (Build.VERSION_CODES.R) the folder is one named
                            // after the app under the external storage root; from 11 on it is the
                            // public Pictures directory. decodeFile returns null for a missing or
                            // unreadable file, which clears the image.
                            Bitmap myBitmap = BitmapFactory.decodeFile((Build.VERSION_CODES.R > Build.VERSION.SDK_INT ? Environment.getExternalStorageDirectory().getPath() + "//" + getActivity().getResources().getString(R.string.app_name) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()) + "/" + cursor.getString(3));
                            imageViewReadFile.setImageBitmap(myBitmap);
                            // Reads the QR text back from the field just set; non-blank text
                            // resets the done flag and starts the check.
                            if (editTextQRCODEDATAReadFile.getText().toString() != null && !editTextQRCODEDATAReadFile.getText().toString().trim().isEmpty() && editTextQRCODEDATAReadFile.getText().toString().length() > 0 && editTextQRCODEDATAReadFile.getText().toString() != "") {
                                Log.e("STREAM", "GUI QRCODE" + editTextQRCODEDATAReadFile.getText().toString());
                                isDoneRequestQRCODE = false;
                                startCheckRequestQRCODE();
                            }

                        }
                    }
                    cursor.close();
                    database_helper.close();
                }
            }

        }

    }

    /**
     * Acts on whatever text is currently in the QR field, so it must run after that field has been
     * filled from the clicked row.
     */
    private void startCheckRequestQRCODE() {
        // Any text containing "http" takes this branch, which also covers "https". If no
        // installed app can handle the URI, nothing is opened.
        if (editTextQRCODEDATAReadFile.getText().toString().contains("http") || editTextQRCODEDATAReadFile.getText().toString().contains("https")) {

            // The whole field text is parsed as the URI, including any text around the link.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(editTextQRCODEDATAReadFile.getText().toString()));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.e("STREAM", "NO APP FOR " + editTextQRCODEDATAReadFile.getText().toString());
            }
        } else {
            // Otherwise one request is started per config row of this device. Without config rows
            // nothing is sent.
            Log.e("STREAM", "GUI" + editTextQRCODEDATAReadFile.getText().toString());
            Cursor cursorGetConfig = database_helper.getConfigKBYT(deviceAddress);
            if (cursorGetConfig != null && cursorGetConfig.getCount() > 0) {
                while (cursorGetConfig.moveToNext()) {
                    String tel = cursorGetConfig.getString(1);
                    String location = cursorGetConfig.getString(2);
                    // Phone comes from column 1 and location from column 2, so QR text "abc" with
                    // phone "t" and location "l" gives "abc*t*l".
                    String data = editTextQRCODEDATAReadFile.getText() + "*" + tel + "*" + location;
                    Log.e("DATA", data);
                    AsyncTaskNetworkSendQrCode asyncTaskNetworkSendQrCode = new AsyncTaskNetworkSendQrCode();
                    asyncTaskNetworkSendQrCode.execute(data);
                }
            }

            cursorGetConfig.close();
            database_helper.close();
        }
    }

}
