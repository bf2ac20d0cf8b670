/*
 * Backs a grid of up to nine image slots used to pick photos for upload. The list holds picked
 * images plus, when there is room, an empty slot that acts as an add button. Each cell's holder
 * passes taps on the cover or the delete icon to one shared listener. That listener either opens
 * the multi-select picker, showing an explanation dialog first when storage reading is not
 * granted, or removes an entry. The hosting activity must forward picker results to
 * onActivityResult, which fills the tapped slot and appends the rest; getData then returns only
 * the picked URIs.
 */
package com.selritra.app.view.competition.launch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selritra.app.R;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadAdapter extends BaseAdapter {

    /**
     * Slots shown by the grid; an Image with a null uri is the empty add slot, and the code keeps
     * the size at or below MAX_COUNT.
     */
    private List<Image> data = new ArrayList<>();

    private LayoutInflater layoutInflater;
    private static final int REQUEST_LIST_CODE = 1;
    /**
     * Slot tapped before the picker was launched; onActivityResult writes the first returned path
     * here, so it must be set before the picker activity starts.
     */
    private int currentPosition;
    private static final int MAX_COUNT = 9;
    private OnImageBackListener onImageBackListener;

    /**
     * Shared by every ViewHolder; the positions it receives are the ones last passed to
     * ViewHolder.bind.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onDelete(int position) {
            // After a removal, an empty list gets a fresh add slot, and a list that drops from
            // nine images to eight gets its add slot back. For example, with nine images, deleting
            // one leaves size 8 with a uri in the last slot, so an empty Image is appended and the
            // size is 9 again.
            data.remove(position);
            if (data.isEmpty()) {
                data.add(new Image());
            } else if (data.size() == MAX_COUNT - 1 && data.get(data.size() - 1).uri != null) {
                data.add(new Image());
            }
            notifyDataSetChanged();
        }

        @Override
        public void onSelectClick(int position) {
            // Opens the picker directly when storage reading is already granted; otherwise shows
            // the explanation dialog first.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                toSelectPic(position);
            } else {
                requestFilePermission(position);
            }
        }
    };

    /**
     * Shows a titled explanation dialog whose positive button goes on to toSelectPic for the same
     * position.
     */
    private void requestFilePermission(int position) {
        AlertDialog alertDialog = new AlertDialog
                .Builder(activity)
                .setTitle("文件权限使用说明")
                .setMessage("用于上传图片。")
                .setPositiveButton(
                        "去授权", (dialogInterface, i) -> {
                            toSelectPic(position);
                        }).create();
        alertDialog.show();
        // The dialog's button exists only after show(), so its colour is set afterwards; the null
        // check covers a dialog without that button.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Builds a multi-select config whose limit comes from getEnableMax, remembers the slot, and
     * launches the picker with REQUEST_LIST_CODE, so the result reaches the activity, which must
     * forward it to onActivityResult.
     */
    private void toSelectPic(int position) {
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .btnTextColor(Color.parseColor("#FF1B1C2B"))
                .backResId(R.drawable.icon_back)
                .title("图片")
                .titleColor(Color.parseColor("#FF1B1C2B"))
                .titleBgColor(Color.WHITE)
                .needCrop(false)
                .needCamera(true)
                .maxNum(getEnableMax(position))
                .build();
        currentPosition = position;
        // 自定义图片加载器
        ISNav.getInstance().init((context, path, imageView) -> Glide.with(context)
                .load(path)
                .into(imageView));
        // The Glide loader is registered on the shared ISNav instance before every launch, so
        // thumbnails inside the picker load through it.
        ISNav.getInstance().toListActivity(activity, config, REQUEST_LIST_CODE);
    }

    private Activity activity;

    /**
     * Starts with a single empty slot so the grid shows one add button.
     */
    public ImageUploadAdapter(Activity activity) {
        layoutInflater = LayoutInflater.from(activity);
        this.activity = activity;
        data.add(new Image());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Image getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_image_upload, viewGroup, false);
            holder = new ViewHolder(view, onClickListener);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (viewGroup.getChildCount() == i)
            holder.bind(getItem(i), i);
        return view;
    }

    /**
     * Collects only slots that hold a uri, in grid order, skipping the add slot; an untouched grid
     * yields an empty list.
     */
    public List<Uri> getData() {
        List<Uri> imageUrls = new ArrayList<>();
        for (Image image : data) {
            if (image.uri != null) {
                imageUrls.add(image.uri);
            }
        }
        return imageUrls;
    }

    /**
     * Handles only REQUEST_LIST_CODE; a cancelled result, a null intent or a missing "result" list
     * leaves the slots unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LIST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> pathList = data.getStringArrayListExtra("result");
                    if (pathList == null)
                        return;
                    // A filled slot was tapped: the trailing add slot goes, so later paths follow
                    // the images, and it is re-added at the end below.
                    if (currentPosition != this.data.size() - 1 && this.data.get(this.data.size() - 1).uri == null) {
                        this.data.remove(this.data.size() - 1);
                    }
                    for (int i = 0; i < pathList.size(); i++) {
                        // The first path replaces the tapped slot; later paths are appended only
                        // while the list has fewer than MAX_COUNT entries, so picks beyond nine
                        // are dropped.
                        if (i == 0) {
                            Image image = new Image();
                            image.setUri(Uri.fromFile(new File(pathList.get(i))));
                            this.data.set(currentPosition, image);
                        } else if (this.data.size() < MAX_COUNT) {
                            Image image = new Image();
                            image.setUri(Uri.fromFile(new File(pathList.get(i))));
                            this.data.add(image);
                        }
                    }
                    // Re-adds an add slot when room remains and the last entry is filled: starting
                    // from one empty slot and picking 3, slot 0 is replaced and two are appended
                    // (size 3), then an empty slot makes 4.
                    if (this.data.size() < MAX_COUNT && this.data.get(this.data.size() - 1).uri != null) {
                        this.data.add(new Image());
                    }
                    notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Picker limit for a tap at position: the count of slots from position through index 8, so
     * position 3 gives 6 and position 8 gives 1.
     */
    private int getEnableMax(int position) {
        if (position == MAX_COUNT - 1) {
            return 1;
        }
        int number = 0;
        for (int i = position; i < MAX_COUNT; i++) {
            number++;
        }
        return number;
    }

    /**
     * A single slot; equality and hash depend only on uri, so two empty slots are equal.
     */
    static class Image {
        Uri uri;

        protected boolean canEqual(final Object other) {
            return other instanceof Image;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Image)) return false;
            final Image other = (Image) o;
            // Asks the other object too, so both sides must accept each other for equality to
            // hold.
            if (!other.canEqual(this)) return false;
            final Object this$uri = this.getUri();
            final Object other$uri = other.getUri();
            if (this$uri == null ? other$uri != null : !this$uri.equals(other$uri)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // With a null uri the hash is 1 * 59 + 43 = 102; otherwise it is 59 plus the uri's
            // hash.
            final int PRIME = 59;
            int result = 1;
            final Object $uri = this.getUri();
            result = result * PRIME + ($uri == null ? 43 : $uri.hashCode());
            return result;
        }

        public void setUri(final Uri uri) {
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "ImageUploadAdapter.Image(uri=" + this.getUri() + ")";
        }

        public Image() {
        }

        public Uri getUri() {
            return this.uri;
        }
    }

    interface OnClickListener {
        void onDelete(int position);

        void onSelectClick(int position);
    }

    interface OnImageBackListener {
        void onBack(int position, Uri imageUrl);
    }

    /**
     * Holds the two image views of one cell, bound through ButterKnife in the constructor; bind
     * must run before any tap so that the stored position is current.
     */
    public static class ViewHolder {
        private View itemView;

        @BindView(R.id.img_cover)
        ImageView coverImg;
        @BindView(R.id.img_delete)
        ImageView deleteImg;

        OnClickListener onClickListener;
        private int position;

        public ViewHolder(View itemView, OnClickListener onClickListener) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            this.onClickListener = onClickListener;
        }

        /**
         * An empty slot clears the cover and hides the delete icon, leaving only the add action; a
         * filled slot shows the delete icon and loads the uri through Glide.
         */
        void bind(Image image, int position) {
            this.position = position;
            if (image.uri == null) {
                coverImg.setImageBitmap(null);
                deleteImg.setVisibility(View.GONE);
            } else {
                deleteImg.setVisibility(View.VISIBLE);
                Glide.with(coverImg).load(image.uri).into(coverImg);
            }
        }

        /**
         * A cover tap asks the adapter to pick images for this position, and a delete tap removes
         * the slot.
         */
        @OnClick({R.id.img_cover, R.id.img_delete})
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.img_cover:
                    onClickListener.onSelectClick(position);
                    break;
                case R.id.img_delete:
                    onClickListener.onDelete(position);
                    break;
                default:
                    break;
            }
        }
    }
}
