package com.selritra.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * One page of a paged list.
 */
@Data
public class Page<T> {
    private List<T> results;
    @SerializedName(value = "lastPage", alternate = "isLastPage")
    private boolean lastPage;
}
