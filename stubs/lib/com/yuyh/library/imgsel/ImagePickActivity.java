// Stand-in for the yuyh image selector's list screen (not served by any reachable registry): an
// invisible activity that opens the system picker (ACTION_GET_CONTENT, image/*), copies each
// picked image, up to maxNum, into the app's cache dir and returns their absolute paths as an
// ArrayList<String> under "result" with RESULT_OK (RESULT_CANCELED when nothing was picked).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickActivity extends Activity {

    static final String EXTRA_CONFIG = "config";
    private static final String EXTRA_RESULT = "result";
    private static final int REQUEST_PICK = 1;
    private static final String TAG = "ImagePickActivity";

    private ISListConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (config.multiSelect) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = config.multiSelect ? config.maxNum : 1;
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && paths.size() < max; i++) {
            // Without cropping, the library returns the paths where the chosen images are stored;
            // this stub returns paths to new copies in the cache dir instead, so the same image
            // picked twice gives two different paths.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + i);
            try {
                copy(uris.get(i), file);
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, "copy " + uris.get(i) + " failed", e);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(EXTRA_RESULT, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void copy(Uri uri, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no stream");
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
