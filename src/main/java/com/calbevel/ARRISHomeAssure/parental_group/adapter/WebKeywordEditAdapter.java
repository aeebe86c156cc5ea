/*
 * Keeps a list of keyword rows that can be edited in place, each with a delete icon. The caller's
 * ArrayList is the only store. A TextWatcher on each holder's EditText copies every edit into the
 * list at the holder's current position, and a delete removes that position from the list.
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

public class WebKeywordEditAdapter extends RecyclerView.Adapter<WebKeywordEditAdapter.WebKeywordEditViewHolder> {

  private Context context;
  /**
   * The caller's list, held by reference, so edits and deletes made here change the caller's data.
   */
  private ArrayList<String> keywords;

  /**
   * The activity serves as the Context for resources, the font and inflating rows.
   */
  public WebKeywordEditAdapter(EditParentalProfileActivity context, ArrayList<String> keywords) {
    this.context = context;
    this.keywords = keywords;
  }


  @Override
  public int getItemCount() {
    return this.keywords.size();
  }

  @Override
  public void onBindViewHolder(WebKeywordEditViewHolder holder, int position) {
    // Because the watcher is already attached, this setText also writes the text into the list at
    // the holder's current position, if it has one.
    holder.keywordField.setText(keywords.get(position));
    holder.keywordField.setTextColor(context.getResources().getColor(R.color.textDarkGray));
    AppStatusApplication.getInstance();
    // The regular font is set on each bind, so every row uses the same typeface.
    holder.keywordField.setTypeface(AppStatusApplication.getRegularFont(context));
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A NO_POSITION holder gives -1, so this check keeps remove from being called with a
        // negative index.
        if (holder.getAdapterPosition() >= 0) {
          keywords.remove(holder.getAdapterPosition());
          // getAdapterPosition() is read again after remove, so it may already give a different index than the
          // row that was removed.
          notifyItemRemoved(holder.getAdapterPosition());

        }
      }
    });

  }

  @Override
  public WebKeywordEditViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Uses the same row layout as WebKeywordAdapter, with the ivDeleteKeyWeb and etKeywordWeb
    // views.
    View view = inflater.inflate(R.layout.profile_add_keyword_web_item, viewGroup, false);
    WebKeywordEditViewHolder holder = new WebKeywordEditViewHolder(view);
    return holder;
  }

  /**
   * Caches the delete icon and the keyword EditText of one row.
   */
  public class WebKeywordEditViewHolder extends RecyclerView.ViewHolder {

    private ImageView deleteButton;
    private EditText keywordField;


    public WebKeywordEditViewHolder(View itemView) {
      super(itemView);
      deleteButton = (ImageView) itemView.findViewById(R.id.ivDeleteKeyWeb);
      keywordField = (EditText) itemView.findViewById(R.id.etKeywordWeb);
      // Registered once when the holder is created, so a recycled holder keeps a single watcher
      // that follows whatever row it is bound to.
      keywordField.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
          // The index is read at edit time. For example, after row 0 is deleted, the holder that
          // showed row 1 writes to index 0.
          if (getAdapterPosition() >= 0) {
            keywords.set(getAdapterPosition(), editable.toString());
          }

        }
      });
    }

  }
}
