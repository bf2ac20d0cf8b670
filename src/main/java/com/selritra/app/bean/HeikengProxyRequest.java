/*
 * Request body with a heikeng id and a list of players, each with per-player checks for
 * completeness and a valid phone number.
 */
package com.selritra.app.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.selritra.app.utils.PhoneNumberUtils;

import java.util.List;

public class HeikengProxyRequest {

    public String heikengId;
    public List<Player> players;


    public static class Player {

        public String playerName;
        public String playerPhone;
        @Expose(serialize = false, deserialize = false)
        private boolean isLegal;

        /**
         * Recomputed from playerPhone through PhoneNumberUtils on every call; the isLegal field is
         * not read.
         */
        public boolean isLegal() {
            return PhoneNumberUtils.isChinaPhoneLegal(playerPhone);
        }

        /**
         * True when either the name or the phone is null or empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(playerName) || TextUtils.isEmpty(playerPhone);
        }
    }
}
