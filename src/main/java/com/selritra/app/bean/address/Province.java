/*
 * Holds a three-level place hierarchy: each Province has a list of City, and each City has a list
 * of Area. Every level implements WheelView.WheelViewData the same way, with getValue returning
 * name and getKey returning code. Lombok's @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.selritra.app.bean.address;

import com.selritra.app.widget.WheelView;

import java.util.List;

import lombok.Data;

@Data
public class Province implements WheelView.WheelViewData {
    String code;
    String name;
    List<City> children;

    @Data
    public static class City implements WheelView.WheelViewData {
        String code;
        String name;
        List<Area> children;

        /**
         * Returns name, so a city's display value is its name, with no code appended.
         */
        @Override
        public String getValue() {
            return name;
        }

        @Override
        public String getKey() {
            return code;
        }
    }

    @Data
    public static class Area implements WheelView.WheelViewData {
        String code;
        String name;

        /**
         * An explicit no-argument constructor; Area has no other constructor.
         */
        public Area() {
        }

        @Override
        public String getValue() {
            return name;
        }

        @Override
        public String getKey() {
            return code;
        }
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public String getKey() {
        return code;
    }
}
