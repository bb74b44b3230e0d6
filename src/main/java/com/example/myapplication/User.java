/*
 * Lets the user change the stored login name and password. onViewCreated unlocks the drawer, opens
 * DatabaseHelper and prefills the name and a hidden id from getUser. The save button requires a
 * non-blank name and new password, and checks the MD5 hex of the current-password field against
 * column 2 of the stored row. The row is looked up by the entered name, or else comes from
 * getUser. Only after that check does it call updateUserInfo with the hashed new password and the
 * hidden id, then replace the screen with Login3Fragment.
 */
package com.example.myapplication;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link User#newInstance} factory method to
 * create an instance of this fragment.
 */
public class User extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same strings.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    EditText editTextUsername, editTextPassword, editTexid, editTextPasswordcurrent;
    Button buttonSaveUserInfo;
    /**
     * Created in onViewCreated and closed after a save attempt that reaches the database.
     */
    DatabaseHelper database_helper;

    public User() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment User.
     */
    public static User newInstance(String param1, String param2) {
        // Arguments go in a Bundle so they are kept when the system recreates the fragment.
        User fragment = new User();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //unlock the navigation drawer
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        // The activity may have no drawer with this id, so the lock mode is changed only when one
        // is found.
        if (drawer != null)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        database_helper = new DatabaseHelper(getActivity().getApplicationContext());

        buttonSaveUserInfo = view.findViewById(R.id.buttonSaveUserInfo);
        editTextUsername = view.findViewById(R.id.editTextUsername);
        editTextPassword = view.findViewById(R.id.editTextPassword);
        editTextPasswordcurrent = view.findViewById(R.id.editTextPasswordcurrent);

        editTexid = view.findViewById(R.id.editTexid);
        // The id field stays hidden but still holds the row id passed to updateUserInfo.
        editTexid.setVisibility(View.GONE);

        if (database_helper != null) {
            // If several rows come back, the loop leaves the last row's id and name in the fields.
            Cursor  isExist = database_helper.getUser();

            if(isExist.getCount()>0) {
                while (isExist.moveToNext()) {
                    editTexid.setText(isExist.getString(0).toString());
                    editTextUsername.setText(isExist.getString(1).toString());
                }
            }
            isExist.close();
        }

        buttonSaveUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim().isEmpty() check alone rejects empty and whitespace-only names; the
                // other tests add nothing beyond it.
                if (editTextUsername.getText().toString() == null ||
                        editTextUsername.getText().toString().trim().isEmpty() ||
                        editTextUsername.getText().toString().length() == 0 ||
                        editTextUsername.getText().toString() == "") {
                    Toast.makeText(getActivity(), "Tên đăng nhập không được bỏ trống", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (editTextPassword.getText().toString() == null ||
                        editTextPassword.getText().toString().trim().isEmpty() ||
                        editTextPassword.getText().toString().length() == 0 ||
                        editTextPassword.getText().toString() == "") {
                    Toast.makeText(getActivity(), "Mật khẩu không được bỏ trống", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (database_helper != null) {
                    // Finds a row whose name matches the entered one. An unchanged name takes this
                    // branch, and a new name falls to the else branch.
                    Cursor  isExist = database_helper.checkUserLoginByUsername(editTextUsername.getText().toString());

                    if(isExist.getCount()>0) {
                        while (isExist.moveToNext()) {
                            // Column 2 holds the stored hash, so the typed current password is
                            // hashed before comparing.
                            String currentPassword = isExist.getString(2).toString();

                            if(getMd5(editTextPasswordcurrent.getText().toString()).equals(currentPassword)) {
                                database_helper.updateUserInfo(editTextUsername.getText().toString(), getMd5(editTextPassword.getText().toString()), editTexid.getText().toString());
                                Toast.makeText(getActivity(), "CẬP NHẬT THÔNG TIN THÀNH CÔNG", Toast.LENGTH_SHORT).show();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new Login3Fragment()).commit();
                            } else {
                                Toast.makeText(getActivity(), "Bạn phải nhập đúng mật khẩu cũ", Toast.LENGTH_SHORT).show();
                                // The cursor is closed here because the return skips the close
                                // after the loop.
                                isExist.close();
                                return;
                            }
                        }
                        isExist.close();
                    } else {
                        isExist.close();
                        // A new name still needs the current password of the stored account.
                        Cursor user = database_helper.getUser();
                        // With no stored row, moveToFirst is false, so the check fails and nothing
                        // is updated.
                        boolean isCurrentPassword = user.moveToFirst() && getMd5(editTextPasswordcurrent.getText().toString()).equals(user.getString(2));
                        user.close();
                        if (!isCurrentPassword) {
                            Toast.makeText(getActivity(), "Bạn phải nhập đúng mật khẩu cũ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        database_helper.updateUserInfo(editTextUsername.getText().toString(), getMd5(editTextPassword.getText().toString()), editTexid.getText().toString());
                        Log.e("USER", "INSERT");
                        Toast.makeText(getActivity(), "CẬP NHẬT THÔNG TIN THÀNH CÔNG", Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new Login3Fragment()).commit();
                    }

                    database_helper.close();
                }
            }
        });
}

    /**
     * Returns the MD5 of the input's platform-default-charset bytes as 32 lowercase hex digits.
     * The same form must be used for storing and comparing passwords.
     */
    public static String getMd5(String input)
    {
        try {
            // Static getInstance method is called with hashing MD5
            MessageDigest md = MessageDigest.getInstance("MD5");

            // digest() method is called to calculate message digest
            //  of an input digest() return array of byte
            byte[] messageDigest = md.digest(input.getBytes());

            // Convert byte array into signum representation
            BigInteger no = new BigInteger(1, messageDigest);

            // Convert message digest into hex value
            String hashtext = no.toString(16);
            // BigInteger drops leading zero digits. A digest starting with byte 0x0a prints as 31
            // characters, and one "0" restores the full 32.
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        }

        // For specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
