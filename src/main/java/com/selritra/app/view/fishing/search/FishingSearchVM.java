/*
 * Declares an empty view model subclass of BaseViewModel.
 */
package com.selritra.app.view.fishing.search;

import com.selritra.app.view.BaseViewModel;

public class FishingSearchVM extends BaseViewModel {

}
