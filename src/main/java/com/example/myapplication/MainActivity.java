/*
 * Hosts every screen in one fragment container that a navigation drawer controls. On creation it
 * wires the drawer toggle, requests the permissions, and opens Login3Fragment. Each drawer item
 * replaces the shown fragment without a back stack, so Back leaves the activity instead of
 * stepping back through screens.
 */
package com.example.myapplication;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // getSupportActionBar is null when the theme has no action bar, so this line needs a theme
        // that has one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA));
        // BLUETOOTH_CONNECT exists from API 31, where reading a bonded device's name requires it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        // Requested only below API 30. Config writes its file to external storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Requested on every creation, including rotation. Permissions already granted are not
        // shown to the user again.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);

        // Only on a fresh start. After a recreation the fragment manager restores the shown screen
        // itself, and replacing it here would send the user back to login.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Login3Fragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle takes the home button to open and close the drawer. Any other item goes on to
        // the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_stream) {
            fragment = new StreamFragment();
        } else if (id == R.id.nav_logfile) {
            fragment = new LogfileFragment();
        } else if (id == R.id.nav_read_file) {
            fragment = new ReadFile();
        } else if (id == R.id.nav_wifi) {
            fragment = new WifiFragment();
        } else if (id == R.id.nav_camera) {
            fragment = new TestFragment();
        } else if (id == R.id.nav_user) {
            fragment = new User();
        } else {
            // Any id not listed above opens the device list.
            fragment = new DevicesFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
