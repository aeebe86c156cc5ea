/*
 * A RecyclerView adapter that shows one editable row per CloudAccountItem and writes user edits
 * straight back into those items' value fields. Each holder binds an item's label, hint, input
 * type and masking, plus a show/hide toggle for secure items. A text watcher, the Done action and
 * focus loss copy the field's text into item.value; Done and focus loss also show the item's error
 * message when isValid rejects the text. buildValueMap, getFirstError and allValid then read the
 * edited items to gather key/value pairs or check validity. The base isValid accepts everything,
 * so checks can only fail when an item overrides it.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.SURFboardManager.R;

import java.util.HashMap;
import java.util.List;

public class CloudAccountAdapter extends RecyclerView.Adapter<CloudAccountAdapter.CloudAccountViewHolder> {
    List<CloudAccountItem> items;

    public CloudAccountAdapter(Context context, List<CloudAccountItem> items) {
        // The caller's list object is stored, not copied, so edits made through the rows change
        // the caller's items.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final CloudAccountViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public CloudAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cloud_account_list_content_view, parent, false);
        return new CloudAccountViewHolder(v);
    }

    /**
     * Maps each item's key to its current value; if two items share a key, the later item in the
     * list wins.
     */
    HashMap<String, String> buildValueMap() {
        HashMap<String, String> ret = new HashMap<>();
        for (CloudAccountItem item : items) {
            ret.put(item.key, item.value);
        }

        return ret;
    }

    /**
     * Returns the errorMessage of the first item, in list order, whose current value fails
     * isValid, or null when every item passes or the list is empty.
     */
    String getFirstError() {
        for (CloudAccountItem item : items) {
            String error = item.errorMessage;
            if (!item.isValid(item.value)) {
                return error;
            }
        }

        return null;
    }

    /**
     * Returns true for an empty list.
     */
    boolean allValid() {
        for (CloudAccountItem item : items) {
            if (!item.isValid(item.value)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A plain data holder. A null inputType leaves the EditText's existing input type in place,
     * and secure turns on masking and the show/hide button.
     */
    public static class CloudAccountItem {
        public String label = "";
        public String value = "";
        public String key = "";
        public String hint = "";
        public String errorMessage = "";
        public Integer inputType = null;
        public boolean secure = false;

        /**
         * Accepts every value. A subclass can override this to reject input, which drives the
         * row's error display and the adapter's checks.
         */
        public boolean isValid(String value) {
            return true;
        }
    }

    class CloudAccountViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public EditText editText;
        TextView showButton;
        private TextWatcher textWatcher;

        public CloudAccountViewHolder(final View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.parameterLabel);
            editText = (EditText) view.findViewById(R.id.parameter_editText);
            showButton = (TextView) view.findViewById(R.id.showPassKeyButton);
            // A tag of 1 means the text is masked and 0 means it is shown. Each click flips the
            // tag, the transformation method and the button text together.
            showButton.setTag(1);
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is boxed to an Integer, so equals(0) compares it with Integer 0.
                    if (showButton.getTag().equals(0)) {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        showButton.setTag(1);
                        showButton.setText(view.getResources().getString(R.string.wifi_details_password_show));
                    } else {
                        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        showButton.setTag(0);
                        showButton.setText(view.getResources().getString(R.string.wifi_details_password_hide));
                    }
                }
            });
        }

        private void bind(final CloudAccountItem item) {
            label.setText(item.label);
            // The old watcher must be removed before setText below; otherwise that setText would
            // fire it and overwrite the previously bound item's value with this item's text.
            if (textWatcher != null) {
                editText.removeTextChangedListener(textWatcher);
            }

            if (item.secure) {
                showButton.setVisibility(View.VISIBLE);
                // Resets masking and the show button's tag and text on every bind.
                editText.setTransformationMethod(new PasswordTransformationMethod());
                showButton.setTag(1);
                showButton.setText(itemView.getResources().getString(R.string.wifi_details_password_show));
            } else {
                showButton.setVisibility(View.INVISIBLE);
                // A null transformation method shows the text unmasked.
                editText.setTransformationMethod(null);
            }
            editText.setText(item.value);
            editText.setHint(item.hint);

            if (item.inputType != null) {
                editText.setInputType(item.inputType);
            }

            // A new watcher is added on each bind and the previous one is removed first, so
            // only the currently bound item receives these edits.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // Copies the text on every change, so item.value tracks typing even if Done is
                    // never pressed and focus never leaves the field.
                    item.value = editText.getText().toString();
                }
            };
            editText.addTextChangedListener(textWatcher);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On Done, invalid text shows the error, keeps the keyboard open and consumes
                    // the action. Valid text clears the error and hides the keyboard through the
                    // application-level InputMethodManager.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (!item.isValid(editText.getText().toString())) {
                            editText.setError(item.errorMessage);
                            return true;
                        } else {
                            editText.setError(null);
                            InputMethodManager imm = (InputMethodManager) AppStatusApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // Reached only for valid text, because invalid text returns above.
                        item.value = editText.getText().toString();
                        return true;
                    }
                    // Other editor actions return false so the default handling still runs.
                    return false;
                }

            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When focus leaves the field, the text is stored whether or not it is valid;
                    // the error marker only reflects the check.
                    if (!hasFocus) {
                        if (!item.isValid(editText.getText().toString())) {
                            editText.setError(item.errorMessage);
                        }
                        else {
                            editText.setError(null);
                        }
                        item.value = editText.getText().toString();
                    }

                }
            });

        }
    }
}
