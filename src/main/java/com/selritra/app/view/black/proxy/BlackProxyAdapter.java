/*
 * Holds the proxy-join form's rows as a list of HeikengProxyRequest.Player and shows each in an
 * item_black_proxy row with a name and a phone EditText. Typing flows from each holder's
 * TextWatchers through the adapter's OnItemEditChangeListener, which writes the text into the
 * Player at the holder's position, so the list follows what was typed. BlackProxyActivity adds
 * rows through addItem and reads the same list through getData to validate it and build the
 * request.
 */
package com.selritra.app.view.black.proxy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.HeikengProxyRequest;

import java.util.ArrayList;
import java.util.List;

public class BlackProxyAdapter extends RecyclerView.Adapter<BlackProxyAdapter.ViewHolder> {

    /**
     * getData returns this list itself, not a copy, so the activity sees every edit made so far.
     */
    private List<HeikengProxyRequest.Player> data = new ArrayList<>();

    public void addItem() {
        data.add(new HeikengProxyRequest.Player());
        // Notifies only the new last position, so existing rows are not rebound.
        notifyItemInserted(data.size() - 1);
    }

    public List<HeikengProxyRequest.Player> getData() {
        return data;
    }

    @NonNull
    @Override
    public BlackProxyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder gets the same adapter-level listener, which writes into this adapter's
        // data.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_black_proxy, parent, false), onItemEditChangeListener);
    }

    /**
     * Positions come from each holder's last bind; the range check drops callbacks whose position
     * falls outside the list. The field is changed in place, and data.set stores the same object
     * back.
     */
    private OnItemEditChangeListener onItemEditChangeListener = new OnItemEditChangeListener() {
        @Override
        public void onNameChange(int position, String name) {
            if (position < data.size() && position >= 0) {
                HeikengProxyRequest.Player player = data.get(position);
                player.playerName = name;
                data.set(position, player);
            }
        }

        @Override
        public void onPhoneChange(int position, String phone) {
            if (position < data.size() && position >= 0) {
                HeikengProxyRequest.Player player = data.get(position);
                player.playerPhone = phone;
                data.set(position, player);
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull BlackProxyAdapter.ViewHolder holder, int position) {
        holder.bind(position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the bound position so its watchers know which Player to update. The two watchers are
     * created once per holder and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private EditText editName;
        private EditText editPhone;
        private int position;
        private OnItemEditChangeListener onItemEditChangeListener;

        public ViewHolder(@NonNull View itemView, OnItemEditChangeListener onItemEditChangeListener) {
            super(itemView);
            this.editName = itemView.findViewById(R.id.edit_name);
            this.editPhone = itemView.findViewById(R.id.edit_phone);
            this.onItemEditChangeListener = onItemEditChangeListener;
        }

        public void bind(final int position, final HeikengProxyRequest.Player player) {
            this.position = position;

            // Detached before setText so loading a row's stored text is not reported back as an
            // edit. Without this, a null name or phone would be written back as the empty text the
            // EditText shows.
            editName.removeTextChangedListener(nameTextWatcher);
            editPhone.removeTextChangedListener(phoneTextWatcher);
            editName.setText(player.playerName);
            editPhone.setText(player.playerPhone);
            // Reattached after setText, so only later typing triggers updates; removing them first
            // also keeps each watcher attached once across rebinds.
            editName.addTextChangedListener(nameTextWatcher);
            editPhone.addTextChangedListener(phoneTextWatcher);
        }

        private TextWatcher nameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Sends the whole current text on every edit. position is read when the edit happens,
            // so it follows the latest bind.
            @Override
            public void afterTextChanged(Editable s) {
                if (onItemEditChangeListener != null) {
                    onItemEditChangeListener.onNameChange(position, s.toString());
                }
            }
        };
        private TextWatcher phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onItemEditChangeListener != null) {
                    onItemEditChangeListener.onPhoneChange(position, s.toString());
                }
            }
        };
    }

    /**
     * Carries edits from the holders back to the adapter's data, keyed by row position.
     */
    interface OnItemEditChangeListener {
        void onNameChange(int position, String name);

        void onPhoneChange(int position, String phone);
    }
}
