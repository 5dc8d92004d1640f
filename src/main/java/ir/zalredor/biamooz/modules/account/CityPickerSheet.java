/*
 * Shows a draggable bottom sheet of cities that drills into sub-cities until a leaf is picked. The
 * caller sets CITY_ID and CITIES as arguments and the listener through setCityListener, then shows
 * the fragment. setupDialog inflates the layout, hooks sheetCallback onto the sheet's behavior,
 * reads the arguments and builds the adapter. The adapter reports each tapped row to onCityPick,
 * which either swaps the adapter to that city's sub-cities or reports the city and dismisses. The
 * listener is held only in a field and is not part of the arguments.
 */
package ir.zalredor.biamooz.modules.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.CityPickerAdapter;
import ir.zalredor.biamooz.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing the CITIES cities. A city with sub-cities opens its sub-cities in the same
 * list; any other city notifies the listener, if one is set, and closes the sheet.
 */
public class CityPickerSheet extends BottomSheetDialogFragment
    implements CityPickerAdapter.CityPickListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private CityPickerListener listener;

    /**
     * Id of the city already chosen, handed to CityPickerAdapter; 0 when the caller has no choice
     * yet.
     */
    private int cityId;
    /**
     * Top-level list from the arguments; drilling down changes only the adapter's list, not this
     * field.
     */
    private List<City> cities;

    private RecyclerView cityList;
    private CityPickerAdapter cityAdapter;

    /**
     * Created with the fragment and attached in setupDialog once the sheet's behavior can be
     * reached.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dragging the sheet fully down removes the fragment too, not just the visible sheet.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismiss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void setupRecycler(View view) {
        cityList = view.findViewById(R.id.city_picker_rcv);
        cityList.setHasFixedSize(true);
        cityList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));

        // Needs cityId and cities already read, which is why setupDialog calls this last.
        cityAdapter = new CityPickerAdapter(cityId);
        cityAdapter.setListener(this);
        cityAdapter.setCities(cities);
        cityList.setAdapter(cityAdapter);
    }

    /**
     **********************************************************************************************
     * CALLBACKS
     **********************************************************************************************
     */

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.fragment_city_picker, null);
        dialog.setContentView(contentView);

        // setContentView puts the view inside the dialog's sheet container, a child of a
        // CoordinatorLayout, so the parent exists and its params can be cast only after that call.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams();

        // Any behavior that is not a BottomSheetBehavior gets no callback, and hiding the sheet
        // would then not dismiss the fragment.
        CoordinatorLayout.Behavior bottomSheetBehavior = params.getBehavior();
        if (bottomSheetBehavior != null && bottomSheetBehavior instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) bottomSheetBehavior).setBottomSheetCallback(sheetCallback);

        // Arguments are required. CITIES must hold a serialized ArrayList of City. CITY_ID
        // defaults to 0 when absent.
        Bundle arguments = getArguments();
        cityId = arguments.getInt("CITY_ID", 0);
        cities = (ArrayList<City>) arguments.getSerializable("CITIES");

        setupRecycler(contentView);
    }

    @Override
    public void onCityPick(City city) {
        // The adapter shows no check mark on a city with sub-cities, so it is a group to open
        // rather than a choice.
        if (city.getCities() != null && city.getCities().size() > 0) {
            // Example: a province whose cities hold 3 entries replaces the list with those 3 rows;
            // a null or empty list counts as a leaf and falls through to the listener.
            cityAdapter.setCities(city.getCities());
            cityAdapter.notifyDataSetChanged();
            return;
        }

        // The listener hears about the pick before dismiss starts closing the sheet.
        if (listener != null)
            listener.onCityChanged(city);

        dismiss();
    }

    /**
     **********************************************************************************************
     * SETTER METHODS
     **********************************************************************************************
     */

    public void setCityListener(CityPickerListener listener) {
        this.listener = listener;
    }

    /**
     **********************************************************************************************
     * INTERFACES
     **********************************************************************************************
     */

    public interface CityPickerListener {
        /**
         * Receives only cities without sub-cities.
         */
        void onCityChanged(City city);
    }
}
