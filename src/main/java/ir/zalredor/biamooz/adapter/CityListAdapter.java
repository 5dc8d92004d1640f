/*
 * Shows a list of City names and reports the tapped row's City through OnCityClickListener. The
 * caller supplies the data with setCities and the callback with setListener. Each bind reads the
 * name at its position. A click looks up the same list by layout position, so the list must not
 * change between a bind and a tap without a refresh.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {

    private List<City> cities;
    private OnCityClickListener listener;

    public CityListAdapter() {
        this.cities = new ArrayList<>();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_all_city,
                parent, false));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = cities.get(position);
        holder.nameText.setText(city.getName());
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Keeps the given list itself rather than a copy and makes no notify call, so the caller must
     * trigger a redraw after it.
     */
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView nameText;

        CityViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_all_city_txt_city_name);

            itemView.findViewById(R.id.item_lesson_all_city_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_lesson_all_city_ll_root:
                    // Until setListener is called the listener is null, and taps are ignored.
                    if (listener != null)
                        listener.onCityClick(cities.get(getLayoutPosition()));
                    break;
            }
        }
    }

    public interface OnCityClickListener {
        void onCityClick(City city);
    }
}
