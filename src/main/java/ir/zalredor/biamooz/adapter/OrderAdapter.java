/*
 * Lists orders with a name, a creation time and an order code built from the id. The customer's
 * phone is shown only when the stored profile's user type is not 0. A tap on the phone text passes
 * that Order to OnOrderPhoneClickListener. The profile check runs on every bind through a
 * ProfileStorage built from the application context, so a change in the stored user type appears
 * on the next rebind.
 */
package ir.zalredor.biamooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.zalredor.biamooz.App;
import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.Order;
import ir.zalredor.biamooz.utils.ProfileStorage;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private List<Order> orders;
    private Context context;
    private ProfileStorage session;
    private OnOrderPhoneClickListener listener;

    public OrderAdapter() {
        orders = new ArrayList<>();
        // Uses the app-wide context from App, so the adapter needs no constructor argument.
        context = App.getInstance().getApplicationContext();
        this.session = new ProfileStorage(context);
    }

    public void setListener(OnOrderPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.nameText.setText(order.getName());
        holder.timeText.setText(order.getCreated_at());
        // Persian order-code label followed by the numeric id.
        holder.codeText.setText("کد سفارش " + order.getId());
        // Visibility is set in both branches because holders are recycled; otherwise a row would
        // keep its state from an earlier bind. User type 0 hides the whole phone layout, and any
        // other value shows it and fills in the phone.
        if (session.getUserType() == 0) {
            holder.phoneLayout.setVisibility(View.GONE);
        } else {
            holder.phoneLayout.setVisibility(View.VISIBLE);
            holder.phoneText.setText(order.getUser_phone());
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Keeps the given list reference and does not notify.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView nameText, timeText, codeText, phoneText;
        LinearLayoutCompat phoneLayout;

        OrderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameText = itemView.findViewById(R.id.item_order_txt_name);
            timeText = itemView.findViewById(R.id.item_order_txt_time);
            codeText = itemView.findViewById(R.id.item_order_txt_code);
            phoneLayout = itemView.findViewById(R.id.item_order_ll_phone);
            phoneText = itemView.findViewById(R.id.item_order_txt_phone);

            // Only the phone text is clickable, and it is hidden for user type 0, so those users
            // never reach the callback.
            phoneText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_order_txt_phone:
                    if (listener != null)
                        listener.onOrderPhoneClick(orders.get(getLayoutPosition()));
                    break;
            }
        }
    }

    public interface OnOrderPhoneClickListener {
        void onOrderPhoneClick(Order order);
    }
}
