/*
 * Binds the edit-profile screen's views to fields of an EditParentalProfileActivity and connects
 * its buttons to the activity's click methods. ButterKnife's required-view helpers throw if the
 * layout lacks any of these ids. Every click listener debounces, ignoring repeat clicks until it
 * re-enables itself on the main thread. unbind leaves the fields and listeners as they were set.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.SURFboardManager.R;

public class EditParentalProfileActivity_ViewBinding implements Unbinder {
  public EditParentalProfileActivity_ViewBinding(final EditParentalProfileActivity target, View source) {
    // The layout id tvProfileName is bound to the EditText field etProfileName.
    target.etProfileName = Utils.findRequiredViewAsType(source, R.id.tvProfileName, "field 'etProfileName'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'tvTitle'", TextView.class);
    // The save button is stored as ivSave, and its clicks call onClickSaveProfile.
    View view = Utils.findRequiredView(source, R.id.saveButton, "field 'ivSave' and method 'onClickSaveProfile'");
    target.ivSave = Utils.castView(view, R.id.saveButton, "field 'ivSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveProfile();
      }
    });
    // The four lists are only stored here; the activity attaches their adapters.
    target.rvProfileDeviceList = Utils.findRequiredViewAsType(source, R.id.rvProfileDeviceList, "field 'rvProfileDeviceList'", RecyclerView.class);
    target.rvBlockRuleList = Utils.findRequiredViewAsType(source, R.id.rvBlockRuleList, "field 'rvBlockRuleList'", RecyclerView.class);
    target.rvWebKeywordList = Utils.findRequiredViewAsType(source, R.id.rvWebKeywordList, "field 'rvWebKeywordList'", RecyclerView.class);
    target.rvSearchKeywordList = Utils.findRequiredViewAsType(source, R.id.rvSearchKeywordList, "field 'rvSearchKeywordList'", RecyclerView.class);
    // The delete row is both stored, so the activity can show or hide it, and wired to
    // onClickDelete.
    view = Utils.findRequiredView(source, R.id.rlDeleteButton, "field 'rlDeleteButton' and method 'onClickDelete'");
    target.rlDeleteButton = Utils.castView(view, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    // The cancel button gets no field, only a click listener that calls onClickCancel.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    // The three add buttons that follow also get no field: each forwards its click to the matching
    // activity method.
    view = Utils.findRequiredView(source, R.id.ivAddDeviceIcon, "method 'onClickAddDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAddBlockRule, "method 'onClickAddBlockRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddBlockRule();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAddWebKeyword, "method 'onClickAddWebKeyword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddWebKeyword();
      }
    });
    // Adds a search keyword row through onClickAddSearchKey, which enforces the keyword limit.
    view = Utils.findRequiredView(source, R.id.ivAddSearchKeyword, "method 'onClickAddSearchKey'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddSearchKey();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
