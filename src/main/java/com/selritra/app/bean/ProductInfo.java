/*
 * Carries one product's id, name, text and picture, cover and video addresses between screens by
 * writing the six strings into a Parcel and reading them back through CREATOR.
 */
package com.selritra.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * Parcelable so product lists travel in intents; it must not also be Serializable, or
 * putExtra(String, ProductInfo) becomes ambiguous.
 */
@Data
public class ProductInfo implements Parcelable {
    private String id;
    private String name;
    private String info;
    private String picUrl;
    private String coverUrl;
    private String videoUrl;

    public ProductInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel has no field
     * names, so swapping two lines would put values into the wrong fields.
     */
    protected ProductInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        info = in.readString();
        picUrl = in.readString();
        coverUrl = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(info);
        dest.writeString(picUrl);
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
