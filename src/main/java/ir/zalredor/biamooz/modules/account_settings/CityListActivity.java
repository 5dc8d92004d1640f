/*
 * Shows a tappable city list and returns the chosen city to the caller. onCreate builds the
 * RecyclerView and its adapter, then starts LoadCitiesTask. That task fetches the splash data in
 * the background and fills the adapter with its cities. Tapping a city that has sub-cities swaps
 * the adapter's list for those sub-cities in place. Tapping a city without sub-cities finishes
 * with RESULT_OK and the city under the CITY extra. Load failures show the ErrorDialogPresenter's
 * dialog: retry starts a new task, and exit closes the screen.
 */
package ir.zalredor.biamooz.modules.account_settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.CityListAdapter;
import ir.zalredor.biamooz.model.City;
import ir.zalredor.biamooz.model.SplashData;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

/**
 * Lists the cities from the splash data and returns the tapped one under the CITY key. A city
 * with sub-cities opens its sub-cities instead.
 */
public class CityListActivity extends AppCompatActivity
    implements View.OnClickListener, CityListAdapter.OnCityClickListener {

    /**
     **********************************************************************************************
     * VARIABLES
     **********************************************************************************************
     */

    private CityListAdapter adapter;

    /**
     **********************************************************************************************
     * METHODS
     **********************************************************************************************
     */

    private void applyStatusBarColor() {
        // setStatusBarColor is available only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void initViews() {
        RecyclerView citiesRecycler = findViewById(R.id.city_list_rcv_cities);

        // The adapter starts empty and is filled by LoadCitiesTask. This activity receives its tap
        // callbacks.
        adapter = new CityListAdapter();
        adapter.setListener(this);

        citiesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Marks the list's own size as independent of adapter changes, so swapping city lists does
        // not relayout the RecyclerView itself.
        citiesRecycler.setHasFixedSize(true);
        citiesRecycler.setAdapter(adapter);

        findViewById(R.id.city_list_img_back).setOnClickListener(this);
    }

    @Override
    public void onCityClick(City city) {
        // Drill-down example: tapping a province with three sub-cities replaces the list with
        // those three and returns without a result. No code restores the parent list, so back then
        // leaves the whole screen. A null or empty sub-city list makes the tapped city the answer.
        if (city.getCities() != null && city.getCities().size() > 0) {
            adapter.setCities(city.getCities());
            adapter.notifyDataSetChanged();
            return;
        }

        // City must be Serializable or Parcelable for this putExtra overload to apply.
        Intent intent = new Intent()
                .putExtra("CITY", city);

        // Leaving through the back button instead sets no result, so the caller gets
        // RESULT_CANCELED and no CITY extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     **********************************************************************************************
     * CALLBACKS
     **********************************************************************************************
     */

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.city_list_img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        applyStatusBarColor();
        // The views must exist before the task starts, because onPostExecute writes into the
        // adapter.
        initViews();

        new LoadCitiesTask().execute();
    }

    /**
     **********************************************************************************************
     * ASYNC TASK
     **********************************************************************************************
     */

    private class LoadCitiesTask extends AsyncTask<Object, Void, SplashData> implements ErrorDialogPresenter.ErrorDialogListener {
        /**
         * Each task creates its own request in onPreExecute and passes it to the error presenter.
         */
        private BiamoozService splashRequest;
        private CircularProgressDialog progressDialog;

        @Override
        protected SplashData doInBackground(Object... params) {
            // Runs off the UI thread. Only onPostExecute touches views.
            return splashRequest.getSplash();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CircularProgressDialog(CityListActivity.this, false);
            progressDialog.show();

            splashRequest = new BiamoozService("splash");

            ErrorDialogPresenter errorDialogPresenter = ErrorDialogPresenter.create(CityListActivity.this);
            errorDialogPresenter.setRequest(splashRequest);
            errorDialogPresenter.setListener(this);
            errorDialogPresenter.execute();
        }

        @Override
        protected void onPostExecute(SplashData result) {
            super.onPostExecute(result);

            // The adapter and dialog are left untouched once the activity is finishing.
            if (isFinishing())
                return;

            // The top-level list is the splash data's cities. The progress dialog closes only
            // after the list is shown.
            adapter.setCities(result.getCities());
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog customDialog) {
            customDialog.dismiss();

            new LoadCitiesTask().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog customDialog) {
            // If this comes before the background step ends, cancelling makes AsyncTask skip
            // onPostExecute, so the list is not filled.
            cancel(true);

            if (isFinishing())
                return;

            progressDialog.dismiss();
            customDialog.show();
        }

        @Override
        public void onExit(CustomDialog customDialog) {
            // The screen cannot work without the city list, so exit closes it with no result.
            customDialog.dismiss();
            finish();
        }
    }
}
