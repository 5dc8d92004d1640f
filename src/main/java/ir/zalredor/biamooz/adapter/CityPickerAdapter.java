/*
 * Lists cities so the user can pick one, marks the city whose id matches the id given to the
 * constructor with a check icon, and passes a tapped City to the listener. Nothing changes the
 * selected id after construction, so it stays the same for the adapter's lifetime. The city list
 * is replaced whole through setCities.
 */
package ir.zalredor.biamooz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityPickerAdapter extends RecyclerView.Adapter<CityPickerAdapter.CityPickerViewHolder> {
    private List<City> cities;
    private int selectedId;
    private CityPickListener listener;

    public CityPickerAdapter(int id) {
        cities = new ArrayList<>();
        selectedId = id;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public void setListener(CityPickListener listener) {
        this.listener = listener;
    }

    @Override
    public CityPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_city_picker, parent, false);
        return new CityPickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityPickerViewHolder holder, int position) {
        City city = cities.get(position);
        holder.nameText.setText(city.getName());
        // Cities with sub-cities never show the check mark
        holder.checkView.setVisibility((city.getCities() != null && city.getCities().size() > 0) ? View.GONE : city.getId() == selectedId ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCities(List<City> cities) {
        // Keeps the caller's list without notifying the adapter.
        this.cities = cities;
    }

    public interface CityPickListener {
        void onCityPick(City city);
    }

    class CityPickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView nameText;
        AppCompatImageView checkView;
        CityPickerViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.item_register_city_picker_txt_name);
            checkView = view.findViewById(R.id.item_register_city_picker_img_check);
            view.findViewById(R.id.item_register_city_picker_ll_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_register_city_picker_ll_root:
                    // The tapped city is passed whether or not it has sub-cities; the listener
                    // decides what happens next.
                    if (listener != null) listener.onCityPick(cities.get(getLayoutPosition()));
                    break;
            }
        }
    }
}
