/*
 * CodeScanner decodes on its own thread, so the callback moves to the UI thread. There it keeps
 * the text in resultQRData, pops this fragment and then calls the registered FragmentCallBacks.
 * Whoever opens the scanner must add it to the back stack and call setFragmentCallBacks first.
 * Otherwise the pop removes some other entry, or no one receives the result.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.example.myapplication.databinding.FragmentScannerQRCodeBinding;

/**
 * Scans a QR code with the camera. The text goes to the callback and the scanner leaves the back
 * stack, so the screen that opened it is back, with its views, when the callback runs.
 */
public class ScannerQRCodeFragment extends Fragment {

    public interface FragmentCallBacks {
        void onProcessLoadFinish(String data);
    }

    public String resultQRData;
    private FragmentCallBacks fragmentCallBacks;
    private CodeScanner mCodeScanner;

    public void setFragmentCallBacks(FragmentCallBacks fragmentCallBacks) {
        this.fragmentCallBacks = fragmentCallBacks;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();
        FragmentScannerQRCodeBinding binding = FragmentScannerQRCodeBinding.inflate(inflater, container, false);
        mCodeScanner = new CodeScanner(activity, binding.scannerView);
        mCodeScanner.setDecodeCallback(result -> activity.runOnUiThread(() -> {
            resultQRData = result.getText();
            FragmentCallBacks callBacks = fragmentCallBacks;
            // popBackStackImmediate carries out the pop now instead of queueing it, so the earlier
            // screen's views exist when the callback runs.
            activity.getSupportFragmentManager().popBackStackImmediate();
            if (callBacks != null)
                callBacks.onProcessLoadFinish(resultQRData);
        }));
        binding.scannerView.setOnClickListener(v -> mCodeScanner.startPreview());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    public void onPause() {
        // The camera is released on every pause, and onResume starts the preview again.
        mCodeScanner.releaseResources();
        super.onPause();
    }
}
