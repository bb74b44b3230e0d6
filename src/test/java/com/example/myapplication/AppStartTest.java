/*
 * Checks the app's state straight after launch, using the activity that StationTest starts. The
 * fragment in the container is the login screen, showing its two field hints and button label, and
 * the start-edge drawer is locked shut. The second case inflates every generated view binding
 * against a throwaway FrameLayout without attaching it. A layout that fails to inflate through its
 * binding class, or whose root comes back attached to a parent, fails that case.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.databinding.FragmentLogfileBinding;
import com.example.myapplication.databinding.FragmentLogin3Binding;
import com.example.myapplication.databinding.FragmentReadFileBinding;
import com.example.myapplication.databinding.FragmentScannerQRCodeBinding;
import com.example.myapplication.databinding.FragmentStream2Binding;
import com.example.myapplication.databinding.FragmentStreamBinding;
import com.example.myapplication.databinding.FragmentTestBinding;
import com.example.myapplication.databinding.FragmentUserBinding;
import com.example.myapplication.databinding.FragmentWifiBinding;
import com.example.myapplication.databinding.ImageItemBinding;
import com.example.myapplication.databinding.ListItemFileBinding;
import com.example.myapplication.databinding.ListItemFolderBinding;
import com.example.myapplication.databinding.ListMeasureBinding;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubs.Station;

public class AppStartTest extends StationTest {

    @Test
    public void startsOnTheLoginScreenWithTheDrawerLocked() {
        assertTrue(shown() instanceof Login3Fragment);
        // Station.texts collects the visible strings under the decor view. containsAll lets the
        // screen show other text as well, so only these three labels have to be present.
        assertTrue(Station.texts(screen()).containsAll(Arrays.asList("[TÊN ĐĂNG NHẬP]", "[MẬT KHẨU]", "ĐĂNG NHẬP")));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED on the START edge means a swipe cannot reveal the navigation
        // menu while this screen is shown.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void everyLayoutBindsThroughItsBindingClass() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The parent gives each root layout params to resolve against. Passing false for
        // attachToRoot keeps every root detached, which the loop below relies on.
        FrameLayout parent = new FrameLayout(activity);
        List<ViewBinding> bindings = Arrays.asList(
                FragmentLogfileBinding.inflate(inflater, parent, false),
                FragmentLogin3Binding.inflate(inflater, parent, false),
                FragmentReadFileBinding.inflate(inflater, parent, false),
                FragmentScannerQRCodeBinding.inflate(inflater, parent, false),
                FragmentStream2Binding.inflate(inflater, parent, false),
                FragmentStreamBinding.inflate(inflater, parent, false),
                FragmentTestBinding.inflate(inflater, parent, false),
                FragmentUserBinding.inflate(inflater, parent, false),
                FragmentWifiBinding.inflate(inflater, parent, false),
                ImageItemBinding.inflate(inflater, parent, false),
                ListItemFileBinding.inflate(inflater, parent, false),
                ListItemFolderBinding.inflate(inflater, parent, false),
                ListMeasureBinding.inflate(inflater, parent, false));
        // A binding's getRoot is the top view its layout inflated into. With attachToRoot false
        // that view should have no parent.
        for (ViewBinding binding : bindings) {
            View root = binding.getRoot();
            // The root's class name is used as the failure message, so a failing run names which
            // kind of layout came back attached.
            assertTrue(root.getClass().getSimpleName(), root.getParent() == null);
        }
    }
}
