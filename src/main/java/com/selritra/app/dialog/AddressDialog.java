/*
 * Loads the whole region tree at construction, fills the province wheel and cascades down: a
 * province change refills the cities and then the areas, and a city change refills the areas.
 * Selections are read back as indexes into the same lists, so each wheel's index points into the
 * children of the item chosen on the wheel above it. Confirm passes the three chosen objects to
 * the listener, if one is set, and always dismisses.
 */
package com.selritra.app.dialog;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritra.app.R;
import com.selritra.app.bean.address.Province;
import com.selritra.app.widget.WheelView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, a city and a district on three wheels, each refilling the next. The regions
 * come from assets/address.json.
 */
public class AddressDialog extends BaseDialog {
    private final List<Province> provinces;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView areaWheel;
    private OnSureListener onSureListener;

    public AddressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_address);
        provinces = readProvinces(context);
        provinceWheel = findViewById(R.id.wheel_province);
        cityWheel = findViewById(R.id.wheel_city);
        areaWheel = findViewById(R.id.wheel_area);
        provinceWheel.setOnSelectedListener(index -> showCities());
        cityWheel.setOnSelectedListener(index -> showAreas());
        provinceWheel.setItems(names(provinces));
        // Fills the city and area wheels for whichever province the wheel shows first.
        showCities();
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (onSureListener != null) {
                Province province = selectedProvince();
                Province.City city = selectedCity();
                // The area is taken straight from the area wheel's index into the chosen city's
                // children.
                onSureListener.onSelected(province, city, city.getChildren().get(areaWheel.getSelectedIndex()));
            }
            dismiss();
        });
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    private static List<Province> readProvinces(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("address.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException e) {
            // A missing or unreadable asset fails construction instead of showing empty wheels.
            throw new IllegalStateException("address.json is missing from the assets", e);
        }
    }

    /**
     * Maps each region to its display text and keeps the list order, so a wheel index equals the
     * list index.
     */
    private static List<String> names(List<? extends WheelView.WheelViewData> items) {
        List<String> names = new ArrayList<>(items.size());
        for (WheelView.WheelViewData item : items) {
            names.add(item.getValue());
        }
        return names;
    }

    private Province selectedProvince() {
        return provinces.get(provinceWheel.getSelectedIndex());
    }

    private Province.City selectedCity() {
        return selectedProvince().getChildren().get(cityWheel.getSelectedIndex());
    }

    private void showCities() {
        cityWheel.setItems(names(selectedProvince().getChildren()));
        // Refilling the cities changes the selected city, so the areas are refilled as well.
        showAreas();
    }

    private void showAreas() {
        areaWheel.setItems(names(selectedCity().getChildren()));
    }

    public interface OnSureListener {
        void onSelected(Province province, Province.City city, Province.Area area);
    }
}
