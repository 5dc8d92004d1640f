/*
 * Shows search suggestions as rows of a name followed by a second text in parentheses, and reports
 * the tapped row's SearchResponse to the listener. Suggestions are replaced whole through
 * setSuggestions, and binding and clicks read that same list.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {
    private List<SearchResponse> suggestions;
    private SuggestionClickListener listener;
    public SearchSuggestionAdapter() {
        // Starting with an empty list lets counting work before any results arrive.
        suggestions = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public void setSuggestionClickListener(SuggestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        SearchResponse suggestion = suggestions.get(position);
        holder.nameText.setText(suggestion.getName());
        // The second text is wrapped in parentheses, so "Math" becomes "(Math)"; string
        // concatenation would print a null text as "(null)".
        holder.parentNameText.setText("(" + suggestion.getText() + ")");
    }

    public void setSuggestions(List<SearchResponse> suggestions) {
        // Stores the caller's list itself and sends no notification, so callers refresh the
        // adapter after each new result set.
        this.suggestions = suggestions;
    }

    public interface SuggestionClickListener {
        void onSuggestionClick(SearchResponse suggestion);
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView nameText, parentNameText;
        SuggestionViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            nameText = view.findViewById(R.id.item_search_suggestion_txt_name);
            parentNameText = view.findViewById(R.id.item_search_suggestion_txt_parent_name);
            view.findViewById(R.id.item_search_suggestion_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_search_suggestion_ll_root:
                    // The row's adapter position indexes the suggestion list; with no listener
                    // set, nothing is reported.
                    if (listener != null) listener.onSuggestionClick(suggestions.get(getAdapterPosition()));
                    break;
            }
        }
    }
}
