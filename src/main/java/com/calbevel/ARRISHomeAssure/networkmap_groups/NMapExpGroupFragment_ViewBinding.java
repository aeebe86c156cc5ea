/*
 * ButterKnife binding: it fills the fragment's list and empty-text fields from the inflated view
 * by id, and unbind clears them again. findRequiredViewAsType throws when a view is missing or of
 * the wrong type.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.ExpandableListViewWithSwipeMenu;
import com.calbevel.SURFboardManager.R;

public class NMapExpGroupFragment_ViewBinding implements Unbinder {
   private NMapExpGroupFragment target;

   public NMapExpGroupFragment_ViewBinding(NMapExpGroupFragment target, View source) {
      this.target = target;
      target.rcNwMapList = Utils.findRequiredViewAsType(source, R.id.rcNetworkDetails, "field 'rcNwMapList'", ExpandableListViewWithSwipeMenu.class);
      target.tvNoRecords = Utils.findRequiredViewAsType(source, R.id.tvNoDeviceConnected, "field 'tvNoRecords'", TextView.class);
   }

   /**
    * Clears the bound fields so they no longer reference the views after unbinding.
    */
   @Override
   public void unbind() {
      NMapExpGroupFragment target = this.target;
      // target is nulled on the first unbind, so a second call returns here without doing
      // anything.
      if (target == null) return;
      this.target = null;

      target.rcNwMapList = null;
      target.tvNoRecords = null;
   }
}
