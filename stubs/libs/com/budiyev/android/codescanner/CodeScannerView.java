// Stand-in for com.budiyev.android:code-scanner (not served here): the area the scanner works in.
// It draws no camera picture.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub's view is only a gray box, unlike the library's, which shows the live camera
        // preview.
        setBackgroundColor(Color.DKGRAY);
    }
}
