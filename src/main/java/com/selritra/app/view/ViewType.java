package com.selritra.app.view;

/**
 * Implementers report one of these string keys so lists can tell view kinds apart.
 */
public interface ViewType {

    String LOCATION = "location";
    String EMPTY = "empty";

    String getViewType();

}
