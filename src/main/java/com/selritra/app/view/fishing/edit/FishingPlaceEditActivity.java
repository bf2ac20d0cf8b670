/*
 * Lets the owner rewrite a fishing spot's description. start copies the spot's id, name and info
 * into the intent; the screen shows the name as title and prefills the editor with the info. Save
 * sends the id and the current text to the view model. Loading, error text and the save result
 * come back as LiveData, and a true save result toasts and closes the screen.
 */
package com.selritra.app.view.fishing.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.selritra.app.Analytics;
import com.selritra.app.R;
import com.selritra.app.bean.FishingPlaceDetail;
import com.selritra.app.view.BaseActivity;

public class FishingPlaceEditActivity extends BaseActivity {

    private FishingPlaceEditViewModel viewModel;

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_INFO = "info";

    /**
     * Only id, name and info travel as extras; the rest of the detail is not available on this
     * screen.
     */
    public static void start(Activity activity, FishingPlaceDetail detail) {
        if (activity == null || detail == null) return;

        Intent intent = new Intent(activity, FishingPlaceEditActivity.class);
        intent.putExtra(KEY_ID, detail.getId());
        intent.putExtra(KEY_NAME, detail.getName());
        intent.putExtra(KEY_INFO, detail.getInfo());
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fishing_place_edit);
        viewModel = ViewModelProviders.of(this).get(FishingPlaceEditViewModel.class);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(KEY_NAME));

        EditText edit = findViewById(R.id.edit_info);
        edit.setText(getIntent().getStringExtra(KEY_INFO));

        viewModel.isLoadingLiveData.observe(this, isLoading -> updateLoadingState(isLoading));
        viewModel.messageLiveData.observe(FishingPlaceEditActivity.this, msg -> toast(msg));
        // Only true acts. Because the view model survives a rotation, a re-created screen that
        // observes after a save receives true again and closes.
        viewModel.isSaveSuccess.observe(this, isSuccess -> {
            if (isSuccess) {
                toast("修改成功");
                finish();
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(v -> {
            Analytics.onEvent("diaochang_bianji",null);
            // The id is read from the intent on each tap; the text is sent exactly as typed, with
            // no trimming or empty check here.
            viewModel.save(getIntent().getStringExtra(KEY_ID), edit.getText().toString());
        });
    }
}
