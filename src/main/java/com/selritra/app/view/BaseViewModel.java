package com.selritra.app.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Loading flag and message channel shared by every screen model; both start without a value.
 */
public class BaseViewModel extends ViewModel {

    public MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<>();
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
}
