/*
 * Shows a camera settings screen and fills it with the camera's current values. onCreateView binds
 * the dropdowns, sliders and switches and gives the four dropdowns fixed label lists. It then
 * writes the configuration values once on first run, reads the request URL from Config and starts
 * GetDataByHttp. The task fetches a JSON string on a background thread. onPostExecute then sets
 * each widget from one numeric field: dropdowns use the field as a list index, sliders take it as
 * a value, and switches treat it as 0/1. urlRequest is the state the two halves share, so it must
 * be set before callAPI runs.
 */
package com.example.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TestFragment extends Fragment {

    /**
     * Inflated layout; every widget field below is looked up from it and must be bound before the
     * async result arrives.
     */
    private View mRootView;

    private Slider seekBarQuality;
    private Slider seekBarrange;
    private Slider seekBarcontrast;
    private Slider seekBarsaturation;
    private Slider seekBarae_ae_level;
    private Slider seekBargainceiling;

    private SwitchMaterial switchawb;
    private SwitchMaterial switchawb_gain;
    private SwitchMaterial switchaec;
    private SwitchMaterial switchaec2;
    private SwitchMaterial switchagc;
    private SwitchMaterial switchbpc;
    private SwitchMaterial switchwpc;
    private SwitchMaterial switchraw_gma;
    private SwitchMaterial switchlenc;
    private SwitchMaterial switchhmirror;
    private SwitchMaterial switchvflip;
    private SwitchMaterial switchdcw;
    private SwitchMaterial switchcolorbar;

    /**
     * These text views act as dropdowns: their adapters hold the label lists, and the JSON fields
     * pick a label by position.
     */
    AutoCompleteTextView spinnerFramsize;
    TextInputLayout spinnerFramsize1;
    AutoCompleteTextView spinnerspecial_effect;
    AutoCompleteTextView spinnerwb_mode;
    AutoCompleteTextView spinnerir_filter;

    /**
     * Set in onCreateView just before callAPI and read on the background thread in doInBackground,
     * so it must be assigned before the task starts.
     */
    private String urlRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            //Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.fragment_test, container, false);
            spinnerFramsize1 = mRootView.findViewById(R.id.spinnerFramsize1);
            spinnerFramsize = mRootView.findViewById(R.id.spinnerFramsize);
            spinnerspecial_effect = mRootView.findViewById(R.id.spinnerspecial_effect);
            spinnerwb_mode = mRootView.findViewById(R.id.spinnerwb_mode);
            spinnerir_filter = mRootView.findViewById(R.id.spinnerir_filter);

            // Spinner Drop down elements
            List<String> framesizeList = new ArrayList<String>();
            // Order matters: onPostExecute selects the label at index framesize - 6. A value of 6
            // picks this first entry, and 11 picks the last one at index 5.
            framesizeList.add("QVGA(320x240)");
            framesizeList.add("CIF(400x296)");
            framesizeList.add("VGA(640x480)");
            framesizeList.add("SVGA(800x600)");
            framesizeList.add("XGA(1024x768)");
            framesizeList.add("SXGA(1280x1024)");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.
                    support_simple_spinner_dropdown_item, framesizeList);
            // Drop down layout style
            dataAdapter.setDropDownViewResource(android.R.layout.
                    simple_dropdown_item_1line);
            // attaching data adapter to spinner
            spinnerFramsize.setAdapter(dataAdapter);
            // A threshold of 1 makes suggestions appear after a single typed character.
            spinnerFramsize.setThreshold(1);

            // Spinner Drop down elements
            List<String> effectList = new ArrayList<String>();
            // Positions 0 to 6 here match the numeric special_effect value used as an index in
            // onPostExecute.
            effectList.add("Không hiệu ứng");
            effectList.add("Âm bản");
            effectList.add("Màu xám");
            effectList.add("Màu đỏ");
            effectList.add("Xanh lá cây");
            effectList.add("Xanh da trời");
            effectList.add("Nâu đỏ");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapterEffect = new ArrayAdapter<String>(getActivity(), R.layout.
                    support_simple_spinner_dropdown_item, effectList);
            // Drop down layout style
            dataAdapterEffect.setDropDownViewResource(android.R.layout.
                    simple_dropdown_item_1line);
            // attaching data adapter to spinner
            spinnerspecial_effect.setAdapter(dataAdapterEffect);
            spinnerspecial_effect.setThreshold(1);

            // Spinner Drop down elements
            List<String> wbList = new ArrayList<String>();
            // Positions 0 to 4 match the wb_mode value used directly as the index.
            wbList.add("Tự động");
            wbList.add("Trời nắng");
            wbList.add("Trời nhiều mây");
            wbList.add("Trong văn phòng");
            wbList.add("Trong nhà");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapterWb = new ArrayAdapter<String>(getActivity(), R.layout.
                    support_simple_spinner_dropdown_item, wbList);
            // Drop down layout style
            dataAdapterWb.setDropDownViewResource(android.R.layout.
                    simple_dropdown_item_1line);
            // attaching data adapter to spinner
            spinnerwb_mode.setAdapter(dataAdapterWb);
            spinnerwb_mode.setThreshold(1);

            // Spinner Drop down elements
            List<String> filterList = new ArrayList<String>();
            // Positions 0 to 2 match the ir_filter value used directly as the index.
            filterList.add("Không xác định");
            filterList.add("Đóng");
            filterList.add("Mở");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapterFilter = new ArrayAdapter<String>(getActivity(), R.layout.
                    support_simple_spinner_dropdown_item, filterList);
            // Drop down layout style
            dataAdapterFilter.setDropDownViewResource(android.R.layout.
                    simple_dropdown_item_1line);
            // attaching data adapter to spinner
            spinnerir_filter.setAdapter(dataAdapterFilter);
            spinnerir_filter.setThreshold(1);

            // These sliders receive the parsed integers directly, with no offset.
            seekBarQuality = mRootView.findViewById(R.id.seekBarQuality);
            seekBarrange = mRootView.findViewById(R.id.seekBarrange);
            seekBarcontrast = mRootView.findViewById(R.id.seekBarcontrast);
            seekBarsaturation = mRootView.findViewById(R.id.seekBarsaturation);

            switchawb = mRootView.findViewById(R.id.switchModesoftap);
            switchawb_gain = mRootView.findViewById(R.id.switchawb_gain);
            switchaec = mRootView.findViewById(R.id.switchaec);
            switchaec2 = mRootView.findViewById(R.id.switchaec2);
            seekBarae_ae_level = mRootView.findViewById(R.id.seekBarae_ae_level);
            switchagc = mRootView.findViewById(R.id.switchagc);

            switchbpc = mRootView.findViewById(R.id.switchbpc);
            seekBargainceiling = mRootView.findViewById(R.id.seekBargainceiling);
            switchwpc = mRootView.findViewById(R.id.switchwpc);
            switchraw_gma = mRootView.findViewById(R.id.switchraw_gma);
            switchlenc = mRootView.findViewById(R.id.switchlenc);
            switchhmirror = mRootView.findViewById(R.id.switchhmirror);
            switchvflip = mRootView.findViewById(R.id.switchvflip);
            switchdcw = mRootView.findViewById(R.id.switchdcw);
            switchcolorbar = mRootView.findViewById(R.id.switchcolorbar);

            // The flag is false until it is first stored. Only the first run, or any run after the
            // preference is cleared, writes the configuration values.
            boolean isFirstTime = ApplicationUtils.getBooleanPreferenceValue(getActivity(), "isFirstTimeExecution");

            if (isFirstTime == false) {
                Log.e("ACME CAM TOOL", "First time Execution");
                ApplicationUtils.setBooleanPreferenceValue(getActivity(), "isFirstTimeExecution", true);
                // Runs before the URL lookup below, so on the first run the value read next comes
                // from freshly written configuration.
                Config.getInstance().writeConfigurationsValues();
            }

            // Must happen before callAPI, because doInBackground reads this field.
            urlRequest = Config.getInstance().getConfigurationValue("url_request_camera");
            Log.e("ACME CAM TOOL_TEST URL REQUEST: ", urlRequest);

            // Starts the request without waiting, so the view is returned with default widget
            // states and updated later.
            callAPI();

            return mRootView;
    }

    /*  call api here */
    private void callAPI() {
        Log.v("ACME CAM TOOL TEST", "CALL API");
        // Executes with no arguments; doInBackground ignores its varargs and uses urlRequest
        // instead.
        new GetDataByHttp().execute();
    }

    /*  get data by http */
    private class GetDataByHttp extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and returns the raw response string, which is handed unchanged
         * to onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            return sh.makeServiceCall(urlRequest);
        }

        /**
         * Runs on the main thread, so it can touch the widgets. A null string skips everything and
         * leaves the screen at its defaults.
         */
        @Override
        protected void onPostExecute(String jsonStr) {
            if (jsonStr != null) {
                Log.e("ACME CAM TOOL", jsonStr);
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The server value is shifted to a list index. For example, a framesize of 8
                    // gives index 2, the third label. Values below 6 or above 11 throw and jump to
                    // the catch below.
                    spinnerFramsize.setText((String) spinnerFramsize.getAdapter().getItem(Integer.parseInt(jsonObj.getString("framesize")) - 6));
                    // special_effect, wb_mode and ir_filter are used unshifted as indexes into
                    // their own lists.
                    spinnerspecial_effect.setText((String) spinnerspecial_effect.getAdapter().getItem(Integer.parseInt(jsonObj.getString("special_effect"))));
                    spinnerwb_mode.setText((String) spinnerwb_mode.getAdapter().getItem(Integer.parseInt(jsonObj.getString("wb_mode"))));
                    spinnerir_filter.setText((String) spinnerir_filter.getAdapter().getItem(Integer.parseInt(jsonObj.getString("ir_filter"))));

                    // Each field is read as a string and parsed to an int. A missing key or
                    // non-numeric text throws and stops all later updates.
                    seekBarQuality.setValue(Integer.parseInt(jsonObj.getString("quality")));
                    seekBarrange.setValue(Integer.parseInt(jsonObj.getString("brightness")));
                    seekBarcontrast.setValue(Integer.parseInt(jsonObj.getString("contrast")));
                    seekBarsaturation.setValue(Integer.parseInt(jsonObj.getString("saturation")));
                    seekBarae_ae_level.setValue(Integer.parseInt(jsonObj.getString("ae_level")));
                    seekBargainceiling.setValue(Integer.parseInt(jsonObj.getString("gainceiling")));

                    // Only 1 checks the switch; 0 and any other number leave it unchecked. The
                    // same rule repeats for every switch below.
                    if (Integer.parseInt(jsonObj.getString("awb")) == 0) {
                        switchawb.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("awb")) == 1){
                        switchawb.setChecked(true);
                    } else {
                        switchawb.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("awb_gain")) == 0) {
                        switchawb_gain.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("awb_gain")) == 1){
                        switchawb_gain.setChecked(true);
                    } else {
                        switchawb_gain.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("aec")) == 0) {
                        switchaec.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("aec")) == 1){
                        switchaec.setChecked(true);
                    } else {
                        switchaec.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("aec2")) == 0) {
                        switchaec2.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("aec2")) == 1){
                        switchaec2.setChecked(true);
                    } else {
                        switchaec2.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("agc")) == 0) {
                        switchagc.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("agc")) == 1){
                        switchagc.setChecked(true);
                    } else {
                        switchagc.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("bpc")) == 0) {
                        switchbpc.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("bpc")) == 1){
                        switchbpc.setChecked(true);
                    } else {
                        switchbpc.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("wpc")) == 0) {
                        switchwpc.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("wpc")) == 1){
                        switchwpc.setChecked(true);
                    } else {
                        switchwpc.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("raw_gma")) == 0) {
                        switchraw_gma.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("raw_gma")) == 1){
                        switchraw_gma.setChecked(true);
                    } else {
                        switchraw_gma.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("lenc")) == 0) {
                        switchlenc.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("lenc")) == 1){
                        switchlenc.setChecked(true);
                    } else {
                        switchlenc.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("hmirror")) == 0) {
                        switchhmirror.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("hmirror")) == 1){
                        switchhmirror.setChecked(true);
                    } else {
                        switchhmirror.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("vflip")) == 0) {
                        switchvflip.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("vflip")) == 1){
                        switchvflip.setChecked(true);
                    } else {
                        switchvflip.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("dcw")) == 0) {
                        switchdcw.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("dcw")) == 1){
                        switchdcw.setChecked(true);
                    } else {
                        switchdcw.setChecked(false);
                    }

                    if (Integer.parseInt(jsonObj.getString("colorbar")) == 0) {
                        switchcolorbar.setChecked(false);
                    } else if(Integer.parseInt(jsonObj.getString("colorbar")) == 1){
                        switchcolorbar.setChecked(true);
                    } else {
                        switchcolorbar.setChecked(false);
                    }
                } catch (final Exception e) {
                    // Catches JSON, number-format and index errors alike. Widgets set before the
                    // failing field keep their new values, and those after it keep their old ones.
                    Log.v("ACME CAM TOOL", "Json parsing error: " + e.getMessage());
                }
            }
        }
    }
}
