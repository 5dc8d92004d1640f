/*
 * Shows the user's cities as rows with a delete button, followed by one extra "add city" row at
 * the end. The adapter reports one more item than there are cities, with view type 11 for that
 * last position and 10 for all others. onCreateViewHolder and onBindViewHolder branch on those
 * same two values, so all three must stay in step. A delete reports both the City and its position
 * so the caller can update the list, while the add row only calls onAddCityClick.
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

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<City> cities;
    private CityClickListener listener;

    public CityAdapter() {
        cities = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // With 3 cities this returns 4: positions 0 to 2 are cities and position 3 is the add row.
        // With no cities, the add row is the only item.
        return cities.size() + 1;
    }

    public void setListener(CityClickListener listener) {
        this.listener = listener;
    }

    public void setCities(List<City> cities) {
        // Keeps the given list without notifying; the add row moves to the new list's size at the
        // next layout.
        this.cities = cities;
    }

    // The extra last position holds the "add city" item
    @Override
    public int getItemViewType(int position) {
        return (position == cities.size()) ? 11 : 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than 11 gets a city row.
        if (viewType != 11) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
            return new CityViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_city, parent, false);
            return new AddCityViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The add row shows fixed content, so only city rows are bound.
        if (viewType == 10) {
            CityViewHolder cityHolder = (CityViewHolder) holder;
            City city = cities.get(position);
            cityHolder.valueText.setText(city.getName());
        }
    }

    public interface CityClickListener {
        void onAddCityClick();
        void onCityDelete(City city, int position);
    }

    class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView valueText;
        CityViewHolder(View view) {
            super(view);
            valueText = view.findViewById(R.id.item_city_txt_value);
            view.findViewById(R.id.item_city_ll_root).setOnClickListener(this);
            view.findViewById(R.id.item_city_img_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_city_img_delete:
                    // The layout position also indexes cities, because the add row always sits
                    // after the last city.
                    if (listener != null)
                        listener.onCityDelete(cities.get(getLayoutPosition()), getLayoutPosition());
                    break;
            }
        }
    }

    class AddCityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AddCityViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            view.findViewById(R.id.item_add_city_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_add_city_ll_root:
                    if (listener != null) listener.onAddCityClick();
                    break;
            }
        }
    }
}
