/*
 * Exposes two public LiveData fields, user and location, for screens to set and observe, and adds
 * no logic.
 */
package com.selritra.app.view;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.bean.LocationInfo;
import com.selritra.app.bean.UserInfo;

public class MainViewModel extends BaseViewModel {

    public MutableLiveData<UserInfo> userInfoMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<LocationInfo> locationInfoMutableLiveData = new MutableLiveData<>();

}
