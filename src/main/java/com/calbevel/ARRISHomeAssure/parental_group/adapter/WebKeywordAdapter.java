/*
 * Shows a list of editable keyword rows, each with a delete button. A TextWatcher attached once
 * per view holder writes each edit straight back into the caller's keyword list. Deletes remove
 * the entry from that same list, so the caller reads the edited keywords from its own list.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.parental_group.EditParentalProfileActivity;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class WebKeywordAdapter extends RecyclerView.Adapter<WebKeywordAdapter.WebKeywordViewHolder> {

  private Context context;
  /**
   * The caller's list. Text edits and deletes change it in place.
   */
  private ArrayList<String> keywords;

  public WebKeywordAdapter(EditParentalProfileActivity context, ArrayList<String> keywords) {
    this.context = context;
    this.keywords = keywords;
  }


  @Override
  public int getItemCount() {
    return this.keywords.size();
  }

  @Override
  public void onBindViewHolder(WebKeywordViewHolder holder, int position) {
    // setText also fires the holder's TextWatcher. When the holder reports a valid adapter
    // position, that keyword entry is set to this text.
    holder.keywordField.setText(keywords.get(position));
    holder.keywordField.setTextColor(context.getResources().getColor(R.color.textDarkGray));
    AppStatusApplication.getInstance();
    // The font comes from AppStatusApplication.getRegularFont for this context.
    holder.keywordField.setTypeface(AppStatusApplication.getRegularFont(context));
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A negative position (NO_POSITION) means the row is not tied to an index, so nothing is
        // removed.
        if (holder.getAdapterPosition() >= 0) {
          keywords.remove(holder.getAdapterPosition());
          // notifyItemRemoved lets RecyclerView move only the rows after this one, instead of
          // rebinding the whole list.
          notifyItemRemoved(holder.getAdapterPosition());

        }
      }
    });

  }

  @Override
  public WebKeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.profile_add_keyword_web_item, parent, false);
    WebKeywordViewHolder holder = new WebKeywordViewHolder(view);
    return holder;
  }

  public class WebKeywordViewHolder extends RecyclerView.ViewHolder {

    private ImageView deleteButton;
    private EditText keywordField;


    public WebKeywordViewHolder(View itemView) {
      super(itemView);
      deleteButton = (ImageView) itemView.findViewById(R.id.ivDeleteKeyWeb);
      keywordField = (EditText) itemView.findViewById(R.id.etKeywordWeb);
      // The watcher is added once per holder rather than on each bind, so recycled rows do not
      // stack listeners. It looks up the row's current index on every edit.
      keywordField.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
          // Edits made while the row has no adapter position are not stored in the list.
          if (getAdapterPosition() >= 0) {
            keywords.set(getAdapterPosition(), editable.toString());
          }

        }
      });

    }

  }
}
