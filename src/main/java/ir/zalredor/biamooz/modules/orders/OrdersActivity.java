/*
 * Shows a list of orders, or a placeholder when there are none. onCreate builds the views, then
 * picks one of two AsyncTask loaders by the stored user type. Each loader shows a progress dialog,
 * attaches its request to an ErrorDialogPresenter, fetches on a background thread and hands the
 * list to updateOrdersView. The loaders share the activity's loader, loadingDialog and orders
 * fields, and onDestroy uses the first two; onCreate always starts a loader before that. Tapping
 * an order's phone number opens the dialer.
 */
package ir.zalredor.biamooz.modules.orders;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.adapter.OrderAdapter;
import ir.zalredor.biamooz.model.Order;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.utils.PlaceholderBuilder;
import ir.zalredor.biamooz.utils.ProfileStorage;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.util.List;

public class OrdersActivity extends AppCompatActivity implements View.OnClickListener,
        OrderAdapter.OnOrderPhoneClickListener{

    /**
     * Read only in onCreate, to choose which loader runs.
     */
    private ProfileStorage profileStorage;

    private RecyclerView ordersRecycler;
    private LinearLayoutCompat placeholderLayout;

    private OrderAdapter adapter;

    /**
     * Last list delivered by a loader; null or empty makes updateOrdersView show the placeholder.
     */
    private List<Order> orders;

    /** The list load under way, OrderLoader or MasterOrderLoader, and its progress dialog. */
    private AsyncTask<Object, Void, List<Order>> loader;
    /**
     * Each loader run creates a new dialog in onPreExecute, so after a retry this refers to the
     * newest one; it is dismissed on success, on failure and in onDestroy.
     */
    private CircularProgressDialog loadingDialog;

    /**
     * The status bar color can only be set from API 21, so older devices keep the theme's color.
     */
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void updateOrdersView() {
        // Null and empty lists are handled alike: the orders container and recycler are hidden and
        // the placeholder is shown with an icon and a fixed message.
        if (orders == null || orders.size() <= 0) {
            findViewById(R.id.orders_view).setVisibility(View.GONE);

            PlaceholderBuilder placeholderBuilder = PlaceholderBuilder.create();
            placeholderBuilder.setIconRes(R.drawable.ic_receipt);
            placeholderBuilder.setMessage("سفارشی ثبت نشده است.");
            placeholderBuilder.addHiddenViews(ordersRecycler);
            placeholderBuilder.addShownViews(placeholderLayout);
            placeholderBuilder.apply();
        } else {
            // With data, the placeholder is hidden and both container and recycler are made
            // visible again, since an earlier empty result may have hidden them.
            placeholderLayout.setVisibility(View.GONE);
            findViewById(R.id.orders_view).setVisibility(View.VISIBLE);
            ordersRecycler.setVisibility(View.VISIBLE);

            // The whole list is replaced and redrawn at once; no per-item change notifications are
            // sent.
            adapter.setOrders(orders);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        ordersRecycler = findViewById(R.id.orders_rcv_order_list);
        placeholderLayout = findViewById(R.id.orders_ll_placeholder);

        adapter = new OrderAdapter();
        // Phone taps in the adapter come back to this activity through onOrderPhoneClick.
        adapter.setListener(this);

        ordersRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        ordersRecycler.setAdapter(adapter);

        findViewById(R.id.orders_img_back).setOnClickListener(this);
    }

    @Override
    public void onOrderPhoneClick(Order order) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL)
                .setData(Uri.parse("tel:" + order.getUser_phone())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orders_img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        applyStatusBarColor();

        profileStorage = new ProfileStorage(this);
        initViews();

        // User type 0 loads the ordinary order list through OrderLoader; any other value loads the
        // master order list through MasterOrderLoader.
        if (profileStorage.getUserType() == 0)
            new OrderLoader().execute();
        else
            new MasterOrderLoader().execute();
    }

    @Override
    protected void onDestroy() {
        // The list still loading is dropped with its progress dialog, so its result never lands
        // on this destroyed screen.
        loader.cancel(false);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads orders with the get_order_list request; MasterOrderLoader below follows the same steps
     * with a different request name and service call.
     */
    private class OrderLoader extends AsyncTask<Object, Void, List<Order>>
            implements ErrorDialogPresenter.ErrorDialogListener {
        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Registering here lets onDestroy cancel whichever run is current, including one
            // started by onRetry.
            loader = this;

            loadingDialog = new CircularProgressDialog(OrdersActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("get_order_list");

            // The presenter gets the same request object and reports problems through this
            // loader's onRetry, onFailure and onExit.
            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(OrdersActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected List<Order> doInBackground(Object... objects) {
            // Runs off the main thread, using the request built in onPreExecute.
            return request.getOrders();
        }

        @Override
        protected void onPostExecute(List<Order> result) {
            super.onPostExecute(result);

            // Runs on the main thread, so fields and views can be updated directly.
            orders = result;
            updateOrdersView();

            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // An AsyncTask instance can run only once, so a retry needs a new loader, which
            // registers itself and shows its own dialog.
            new OrderLoader().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // Once cancelled, this task's onPostExecute does not run, so a failed load never
            // reaches the list.
            cancel(true);

            // On a screen that is already finishing, no dialog is dismissed or shown.
            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            OrdersActivity.this.finish();
        }
    }

    /**
     * Same flow as OrderLoader, but fetches with get_master_order_list and getMasterOrders.
     */
    private class MasterOrderLoader extends AsyncTask<Object, Void, List<Order>>
            implements ErrorDialogPresenter.ErrorDialogListener {
        private BiamoozService request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader = this;

            loadingDialog = new CircularProgressDialog(OrdersActivity.this, false);
            loadingDialog.show();

            request = new BiamoozService("get_master_order_list");

            ErrorDialogPresenter presenter = ErrorDialogPresenter.create(OrdersActivity.this);
            presenter.setRequest(request);
            presenter.setListener(this);
            presenter.execute();
        }

        @Override
        protected List<Order> doInBackground(Object... objects) {
            return request.getMasterOrders();
        }

        @Override
        protected void onPostExecute(List<Order> result) {
            super.onPostExecute(result);

            orders = result;
            updateOrdersView();

            loadingDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            new MasterOrderLoader().execute();
        }

        @Override
        public void onFailure(Exception e, int code, String message, String errorText, CustomDialog dialog) {
            // As in OrderLoader, cancelling keeps onPostExecute from running for the failed load.
            cancel(true);

            if (!isFinishing()) {
                loadingDialog.dismiss();
                dialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            OrdersActivity.this.finish();
        }
    }
}
