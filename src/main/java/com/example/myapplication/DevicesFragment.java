/*
 * Fills the list with the bonded devices the adapter reports when the view is made, and does not
 * refresh it while it is shown. A tap stores the device's address and name in a private
 * preferences file and then replaces this screen with StreamFragment. A long tap opens a form
 * built in code, and its three fields go to DatabaseHelper.addConfigKBYT keyed by the device's
 * address.
 */
package com.example.myapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The bonded Bluetooth devices. A tap chooses the device the other screens talk to; a long tap sets
 * its health-declaration settings.
 */
@SuppressLint("MissingPermission")
public class DevicesFragment extends ListFragment {
    /**
     * The row adapter and both click handlers index into this list, so its order must stay the
     * order of the rows.
     */
    private final List<BluetoothDevice> listItems = new ArrayList<>();
    DatabaseHelper database_helper;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        database_helper = new DatabaseHelper(getActivity().getApplicationContext());

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Cleared first because the field outlives the view. When the view is made again, the
        // devices would otherwise be added a second time.
        listItems.clear();
        // A device with no Bluetooth has no adapter, so the list stays empty and the empty text is
        // shown.
        if (bluetoothAdapter != null)
            listItems.addAll(bluetoothAdapter.getBondedDevices());
        setEmptyText("KHÔNG CÓ THIẾT BỊ BLUETOOTH ĐÃ GHÉP ĐÔI");
        // simple_list_item_2 has two text views, and ArrayAdapter alone would fill only text1 with
        // toString. The override puts the name in text1 and the address in text2.
        setListAdapter(new ArrayAdapter<BluetoothDevice>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, listItems) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(listItems.get(position).getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(listItems.get(position).getAddress());
                return row;
            }
        });
        getListView().setOnItemLongClickListener((parent, v, position, id) -> {
            showConfigKBYT(listItems.get(position));
            // Returning true consumes the long tap, so the ordinary click does not also fire and
            // change the screen.
            return true;
        });
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        BluetoothDevice device = listItems.get(position);
        // apply puts the values in memory at once and writes to disk later, so reads in the next
        // screen already see the choice.
        getActivity().getSharedPreferences("currentdeviceAddress", Context.MODE_PRIVATE).edit()
                .putString("currentdeviceAddress", device.getAddress())
                .putString("currentdeviceName", device.getName())
                .apply();
        // No addToBackStack, so Back does not return to this list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new StreamFragment()).commit();
    }

    private void showConfigKBYT(BluetoothDevice device) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        EditText tell = field(form, "SỐ ĐIỆN THOẠI", InputType.TYPE_CLASS_PHONE);
        EditText location = field(form, "ĐỊA ĐIỂM", InputType.TYPE_CLASS_TEXT);
        EditText timeAccept = field(form, "SỐ NGÀY KHAI BÁO Y TẾ CÒN HIỆU LỰC", InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(getActivity())
                .setTitle("KHAI BÁO Y TẾ - " + device.getName())
                .setView(form)
                .setPositiveButton("LƯU", (dialog, which) -> {
                    // Empty fields are passed on as empty strings, and the day count is passed as
                    // text.
                    database_helper.addConfigKBYT(tell.getText().toString(), location.getText().toString(),
                            device.getAddress(), timeAccept.getText().toString());
                    Toast.makeText(getActivity(), "ĐÃ LƯU THÔNG TIN KHAI BÁO Y TẾ", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("HỦY", null)
                .show();
    }

    /**
     * Each call adds one hinted field below the previous one, so the form shows its fields in the
     * order of the calls.
     */
    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(getActivity());
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }
}
