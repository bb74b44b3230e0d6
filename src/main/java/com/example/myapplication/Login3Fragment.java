/*
 * The login screen shown first. It locks the drawer closed and makes sure the user table has an
 * account. On a correct name and password it stores the name in the activity-scoped UserViewModel
 * and moves to DevicesFragment. Passwords are compared as User.getMd5 hashes, both when seeding
 * and when checking. The second button opens the account screen, User, without logging in.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.example.myapplication.databinding.FragmentLogin3Binding;

public class Login3Fragment extends Fragment {
    // The account stored on a fresh install
    private static final String DEFAULT_USERNAME = "admin";
    private static final String DEFAULT_PASSWORD = "123456";

    private FragmentLogin3Binding binding;
    DatabaseHelper database_helper;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLogin3Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Locked closed so the drawer's screens cannot be reached from here. The lock lasts until
        // another screen changes the mode.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer != null)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        database_helper = new DatabaseHelper(getActivity().getApplicationContext());
        // Seeds the account only while the table is empty, so a changed password is not reset on a
        // later visit.
        if (database_helper.getRecordCountUser() == 0) {
            database_helper.addDefaultUser(DEFAULT_USERNAME, User.getMd5(DEFAULT_PASSWORD));
        }
        // Scoped to the activity, so the stored name outlives the replace below, and other
        // fragments of the activity get the same instance.
        UserViewModel userViewModel = new ViewModelProvider(requireActivity()).get(UserViewModel.class);

        binding.buttonLogin3.setOnClickListener(v -> {
            Users users = new Users(binding.username3.getText().toString(), binding.password3.getText().toString());
            // trim is used only to reject blank input. The untrimmed values are what gets checked
            // against the database.
            if (users.mUsername.trim().isEmpty() || users.mPassword.trim().isEmpty()) {
                Toast.makeText(getActivity(), "BẠN CẦN NHẬP TÊN ĐĂNG NHẬP VÀ MẬT KHẨU", Toast.LENGTH_SHORT).show();
            } else if (database_helper.checkUserLogin(users.mUsername, User.getMd5(users.mPassword))) {
                userViewModel.setUserName(users.mUsername);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DevicesFragment()).commit();
            } else {
                Toast.makeText(getActivity(), "SAI TÊN ĐĂNG NHẬP HOẶC MẬT KHẨU", Toast.LENGTH_SHORT).show();
            }
        });
        binding.buttonChangeInfoUser.setOnClickListener(v ->
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new User()).commit());
    }
}
