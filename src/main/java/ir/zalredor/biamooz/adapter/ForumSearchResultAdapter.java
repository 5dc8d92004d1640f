/*
 * Lists forum search results, each row showing a title and a category path, and reports the tapped
 * SearchResult to a ForumSearchResultListener. The caller sets the result list and the listener.
 * The click handler is attached while views are looked up in the view holder constructor.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.forum.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ForumSearchResultAdapter extends RecyclerView.Adapter<ForumSearchResultAdapter.ForumSearchResultViewHolder> {

    /**
     * Empty until setResults is called. That method keeps the caller's reference and does not
     * notify.
     */
    private List<SearchResult> results = new ArrayList<>();

    @Override
    public int getItemCount() {
        return results.size();
    }

    public interface ForumSearchResultListener {
        void onResultClick(SearchResult result);
    }

    /**
     * Taps are ignored while this is null.
     */
    private ForumSearchResultListener listener;

    public void setListener(ForumSearchResultListener listener) {
        this.listener = listener;
    }

    public void setResults(List<SearchResult> results) {
        this.results = results;
    }

    @Override
    public ForumSearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForumSearchResultViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_forum_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ForumSearchResultViewHolder holder, int position) {
        SearchResult result = results.get(position);

        holder.titleView.setText(result.getTitle());
        // Joins the main and sub category with " > ". For example, main "Math" and sub "Algebra"
        // give "Math > Algebra".
        holder.categoryView.setText(result.getMain_cat() + " > " + result.getSub_cat());
    }

    class ForumSearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView titleView;
        AppCompatTextView categoryView;

        ForumSearchResultViewHolder(View itemView) {
            super(itemView);

            // bindViews also registers the row's click handler, so no separate binding step
            // follows.
            bindViews(itemView);
        }

        private void bindViews(View v)
        {
            titleView = v.findViewById(R.id.item_forum_search_result_txt_title);
            categoryView = v.findViewById(R.id.item_forum_search_result_txt_cat);

            v.findViewById(R.id.item_forum_search_result_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.item_forum_search_result_ll_root:
                    if (listener != null)
                    {
                        // getAdapterPosition indexes results, so the result passed on is the one
                        // the adapter's data holds at that position.
                        listener.onResultClick(results.get(getAdapterPosition()));
                    }
                    break;
            }
        }
    }
}
