/*
 * Holds every customer in all and the visible subset in shown. setNewData refills all and resets
 * the filter, while filterWith and clearFilter rebuild shown; each of these refreshes the view.
 * The single selected customer is kept by reference across filtering, so it can stay selected
 * while hidden. When shown is empty, one empty-view row takes its place, or no row at all before
 * setEmptyView is called.
 */
package com.norvavo.salesking.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.table.customer;

import java.util.ArrayList;
import java.util.List;

/**
 * 店家的客戶列表, single choice: a tap selects a customer, a tap on the selected one clears it.
 * The keyword filter matches names; the empty view shows while no row is listed.
 */
public class FStoreCustomersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_EMPTY = 1;

    private final int layout;
    private View emptyView;
    private final List<customer> all = new ArrayList<>();
    private final List<customer> shown = new ArrayList<>();
    private customer selected;

    public FStoreCustomersAdapter(int layout) {
        this.layout = layout;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Refreshes so that an already empty list can start or stop showing the empty row.
        notifyDataSetChanged();
    }

    public void setNewData(List<customer> customers) {
        all.clear();
        all.addAll(customers);
        selected = null;
        clearFilter();
    }

    /** The chosen customer, or null when none is chosen. */
    public customer getSelectedCustomer() {
        return selected;
    }

    public void clearFilter() {
        shown.clear();
        shown.addAll(all);
        notifyDataSetChanged();
    }

    public void filterWith(String keyword) {
        shown.clear();
        for (customer c : all) {
            // Case-sensitive substring match on the name. An empty keyword keeps every customer
            // that has a name, while clearFilter also keeps those without one.
            if (c.getCust_name() != null && c.getCust_name().contains(keyword)) {
                shown.add(c);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.isEmpty() ? TYPE_EMPTY : TYPE_ROW;
    }

    @Override
    public int getItemCount() {
        if (shown.isEmpty()) {
            // Example: no matches with an empty view set gives a count of 1, and position 0 is
            // TYPE_EMPTY.
            return emptyView == null ? 0 : 1;
        }
        return shown.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // A view can have only one parent, so the empty view is detached from any earlier
            // parent before it is wrapped again.
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        final customer c = shown.get(position);
        ((TextView) holder.itemView.findViewById(R.id.listitem_fc_tvName)).setText(c.getCust_name());
        ((RadioButton) holder.itemView.findViewById(R.id.listitem_fc_rbSelect)).setChecked(c == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared by reference: tapping the chosen row clears it, and tapping another row
                // moves the choice; the full refresh redraws every radio button.
                selected = (c == selected) ? null : c;
                notifyDataSetChanged();
            }
        });
    }
}
