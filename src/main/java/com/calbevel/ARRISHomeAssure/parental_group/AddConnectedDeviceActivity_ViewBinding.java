/*
 * Binds the add-connected-device screen's views to fields of an AddConnectedDeviceActivity and
 * sends its events to the activity's methods. Clicks on the cancel and save buttons, editor
 * actions on the search box, and every finished text edit in that box are forwarded. Each lookup
 * uses ButterKnife's required-view helpers, which throw if the layout lacks the id, so the layout
 * must contain all five ids. unbind leaves the fields and listeners as they were set.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class AddConnectedDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Kept as a field so the instance registered on the search box can still be reached after the
   * constructor returns.
   */
  private TextWatcher textWatcher;

  public AddConnectedDeviceActivity_ViewBinding(final AddConnectedDeviceActivity target, View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    View view = Utils.findRequiredView(source, R.id.cancel_button, "field 'btnCancel' and method 'onClickBack'");
    target.btnCancel = Utils.castView(view, R.id.cancel_button, "field 'btnCancel'", ImageView.class);
    // ButterKnife's debouncing listener drops further clicks until its re-enable runnable runs on
    // the main thread, so a fast double tap calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    target.rcNwMapList = Utils.findRequiredViewAsType(source, R.id.rvProfileDeviceList, "field 'rcNwMapList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.etSearchText, "field 'etSearchText', method 'searchEditorAction', and method 'onPerformSearch'");
    target.etSearchText = Utils.castView(view, R.id.etSearchText, "field 'etSearchText'", EditText.class);
    // The EditText is a TextView, so one cast lets both the editor-action listener and the text
    // watcher attach to the same view.
    TextView textView = (TextView) view;
    textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only actionId is forwarded; the view and KeyEvent are dropped, and the returned boolean
        // tells the framework whether the action was consumed.
        return target.searchEditorAction(actionId);
      }
    });
    // Only afterTextChanged forwards, so onPerformSearch runs once after each edit, including each
    // typed or deleted character.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // castParam passes the Editable on as a CharSequence; its labels name parameter 0 of
        // afterTextChanged and of onPerformSearch for the error message if the cast fails.
        target.onPerformSearch(Utils.castParam(s, "afterTextChanged", 0, "onPerformSearch", 0, CharSequence.class));
      }
    };
    textView.addTextChangedListener(textWatcher);
  }

    @Override
    public void unbind() {
    }
}
