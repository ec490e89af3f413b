// Stand-in for ucrop's UCropActivity (ucrop is not served): only the fields app.ui.CropGestureListener
// reads, under the names it uses (the crop view and the rotation and scale labels).
package com.yalantis.ucrop;

import android.app.Activity;
import android.widget.TextView;

import com.yalantis.ucrop.view.GestureCropImageView;

public class UCropActivity extends Activity {
    public GestureCropImageView S;
    public TextView b0;
    public TextView c0;
}
