/*
 * Holds the fishing screen's shared state: a refreshing flag that starts false, and the selected
 * page index, which starts unset.
 */
package com.selritra.app.view.fishing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FishingViewModel extends ViewModel {
    public MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    public MutableLiveData<Integer> currentPage = new MutableLiveData<>();

    public FishingViewModel() {
        refreshing.setValue(false);
    }
}
