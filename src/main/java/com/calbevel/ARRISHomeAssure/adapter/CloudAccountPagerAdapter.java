/*
 * Builds the pages of a multi-step account sign-in pager, one page per CloudAccountModel added in
 * order through addAccount. Each page is inflated from one layout and bound to its model. The
 * model's codeEntry flag decides whether the page shows a single code field with a resend link or
 * a list of parameter rows. Button presses go back through CloudAccountListener, which submits the
 * typed code or the values and validation state taken from the page's parameter adapter. The
 * listener also decides whether a back button appears and handles navigation.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudAccountPagerAdapter extends PagerAdapter {
    /**
     * Page models in page order; the pager position indexes straight into this list.
     */
    private ArrayList<CloudAccountModel> accounts;
    /**
     * Gets every button callback and is also asked, each time a page binds, whether back
     * navigation is possible.
     */
    CloudAccountListener listener;

    //On button pressed, call the appropriate callback.
    public interface CloudAccountListener {
        void onSubmitCode(String code);
        void onSubmitParams(HashMap<String, String> params, boolean allValid, String errorParamName);
        void onBack();
        boolean canGoBack();
        void onResendCode();
        void onForgotPassword();
    }

    /*Model object that controls which UI elements will be shown
        codeEntry: if true, show code fields(code EditText,resend code buttn)
            else show param list
     */
    public static class CloudAccountModel {
        /**
         * Text shown as the page heading; the next two fields fill the description and the confirm
         * button label.
         */
        public String title = "";
        public String description = "";
        public String buttonText = "";
        public Boolean codeEntry = false;
        public Boolean showForgotPassword = false;
        /**
         * Created lazily on the first parameter-mode bind and then kept. A page that is destroyed
         * and inflated again reuses the same adapter over the same params list.
         */
        private CloudAccountAdapter paramAdapter = null;

        /**
         * Rows for the parameter list; handed to the parameter adapter when that adapter is first
         * created.
         */
        public ArrayList<CloudAccountAdapter.CloudAccountItem> params = new ArrayList<>();
    }

    public CloudAccountPagerAdapter(CloudAccountListener listener) {
        this.listener = listener;
        accounts = new ArrayList<>();
    }

    /**
     * Looks up every widget in the freshly inflated page, fills in the text, and picks the
     * code-entry or parameter layout. It then wires all click handlers to the listener.
     */
    private void bindAccountCard(CloudAccountModel account, final View view) {
        RelativeLayout cloudAccountViewConfirmButton = (RelativeLayout) view.findViewById(R.id.cloud_account_view_confirm_button);
        TextView cloudAccountViewTitle = (TextView) view.findViewById(R.id.cloud_account_view_title);
        TextView cloudAccountViewDescription = (TextView) view.findViewById(R.id.cloud_account_view_description);
        final TextView cloudAccountViewButtonText = (TextView) view.findViewById(R.id.cloud_account_view_button_text);
        TextView forgotPassword = (TextView) view.findViewById(R.id.forgot_password);
        final EditText cloudAccountViewCodeInput = (EditText) view.findViewById(R.id.cloud_account_view_code_input);
        final RecyclerView cloudAccountViewParamList = (RecyclerView) view.findViewById(R.id.cloud_account_view_param_list);
        TextView cloudAccountViewResendCode = (TextView) view.findViewById(R.id.resend_code);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.backButton);

        cloudAccountViewTitle.setText(account.title);
        cloudAccountViewDescription.setText(account.description);
        cloudAccountViewButtonText.setText(account.buttonText);
        // canGoBack is read only here, so the back button reflects the listener's state when the
        // page was built, not when it is shown later.
        backButton.setVisibility(listener.canGoBack() ? View.VISIBLE : View.GONE);

        // Code mode shows the code field and the resend link and hides the list and the
        // forgot-password link. Parameter mode does the reverse, and forgot-password appears only
        // when the model asks for it.
        if(account.codeEntry) {
            cloudAccountViewCodeInput.setVisibility(View.VISIBLE);
            cloudAccountViewParamList.setVisibility(View.GONE);
            cloudAccountViewResendCode.setVisibility(View.VISIBLE);
            forgotPassword.setVisibility(View.GONE);
        } else {
            cloudAccountViewCodeInput.setVisibility(View.GONE);
            cloudAccountViewParamList.setVisibility(View.VISIBLE);
            cloudAccountViewResendCode.setVisibility(View.GONE);
            forgotPassword.setVisibility(account.showForgotPassword ? View.VISIBLE : View.GONE);

            cloudAccountViewParamList.setHasFixedSize(true);
            cloudAccountViewParamList.setLayoutManager(new LinearLayoutManager(view.getContext()));

            //make sure there's an adapter for the param list for each view
            if(account.paramAdapter == null) {
                account.paramAdapter = new CloudAccountAdapter(view.getContext(), account.params);
            }
            cloudAccountViewParamList.setAdapter(account.paramAdapter);
            // Rebinds the rows from the model's params, so changes made to that list since the
            // adapter was built are shown.
            account.paramAdapter.notifyDataSetChanged();

            //set up divider
            DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(view.getContext().getDrawable(R.drawable.list_divider));
            cloudAccountViewParamList.addItemDecoration(divider);
        }

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //clear focus from whatever field had it
                cloudAccountViewButtonText.requestFocus();
                // codeEntry is read again at click time rather than captured at bind time. In
                // parameter mode the adapter supplies the value map, its overall validity and the
                // name of the first failing parameter in one call.
                if(account.codeEntry) {
                    listener.onSubmitCode(cloudAccountViewCodeInput.getText().toString());
                } else {
                    if(account.paramAdapter != null) {
                        listener.onSubmitParams(account.paramAdapter.buildValueMap(), account.paramAdapter.allValid(), account.paramAdapter.getFirstError());
                    }
                }
            }
        };
        // The label and the layout around it share one handler, so a tap on either submits.
        view.findViewById(R.id.cloud_account_view_button_text).setOnClickListener(confirmListener);
        cloudAccountViewConfirmButton.setOnClickListener(confirmListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });

        cloudAccountViewResendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old code is cleared before a new one is requested, so the field is empty
                // when the new code arrives.
                cloudAccountViewCodeInput.setText("");
                listener.onResendCode();
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onForgotPassword();
            }
        });
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added by hand. The returned view itself is the page key
        // that isViewFromObject compares against.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.cloud_account_card_view, container, false);
        container.addView(view);
        bindAccountCard(accounts.get(position), view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Only appends the model; the pager is not notified here.
     */
    public void addAccount(CloudAccountModel model) {
        accounts.add(model);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }
}
