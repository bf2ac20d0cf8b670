// Stand-in for the yuyh image selector (not served by any reachable registry): how the picker
// would load a thumbnail into an ImageView.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
