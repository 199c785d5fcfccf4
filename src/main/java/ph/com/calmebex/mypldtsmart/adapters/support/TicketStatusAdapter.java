/*
 * Shows help tickets as rows with a status icon, status text, concern title, ticket number,
 * description and creation date, and lets a search match them by ticket number. allItems is the
 * search source and items holds the rows shown. Filtering replaces items with a new list, while
 * replaceItems refills allItems and shows it whole. A row tap passes that row's Response to the
 * ViewTicketListener, which must be set before rows are tapped.
 */
package ph.com.calmebex.mypldtsmart.adapters.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.callback.ViewTicketListener;
import ph.com.calmebex.mypldtsmart.model.ViewTicketInfo;
import ph.com.calmebex.mypldtsmart.util.DateUtil;

public class TicketStatusAdapter extends RecyclerView.Adapter<TicketStatusAdapter.TicketStatusViewHolder> implements Filterable {

    /**
     * Rows shown; after any search this is a separate list from allItems.
     */
    public List<ViewTicketInfo.Response> items;
    /**
     * Starts as the list given to the constructor, so replaceItems clears and refills that same
     * caller-supplied list object.
     */
    public List<ViewTicketInfo.Response> allItems;
    public ViewTicketListener listener;

    public TicketStatusAdapter(List<ViewTicketInfo.Response> items) {

        this.items = items;
        this.allItems = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public Filter getFilter() {

        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults touches items and triggers the redraw.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {

                // Always a new list, even for an empty query, so after filtering items never
                // aliases allItems.
                final List<ViewTicketInfo.Response> filteredList = new ArrayList<>();

                if (charSequence.length() == 0) {
                    filteredList.addAll(allItems);
                } else {
                    final String filterPattern = charSequence.toString().toLowerCase();
                    for (ViewTicketInfo.Response response : allItems) {
                        // Case-insensitive substring match on the external ticket id; for example,
                        // query "ab12" matches "TKT-AB123".
                        if (response.processExternalId.toLowerCase().contains(filterPattern)) {
                            filteredList.add(response);
                        }
                    }
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {

                // Unlike the add-on and offer adapters, no count callback is fired here.
                items = (List<ViewTicketInfo.Response>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(TicketStatusViewHolder holder, int position) {

       final ViewTicketInfo.Response response = items.get(position);

        // Unknown states fall back to the open-ticket icon
        int imageId = R.drawable.ic_ticket_open;
        // The state id selects an icon from the listed cases.
        final int processId = response.currentState.stateSpecId;
        switch (processId) {

            case 11:
                imageId = R.drawable.ic_ticket_open;
                break;
            case 13:
                imageId = R.drawable.ic_ticket_inprogress;
                break;
            case 15:
                imageId = R.drawable.ic_ticket_activation;
                break;
            case 17:
                imageId = R.drawable.ic_ticket_follow_up;
                break;
            case 19:
                imageId = R.drawable.ic_ticket_raised;
                break;
            case 31:
                imageId = R.drawable.ic_ticket_unresolvable;
                break;
        }
        holder.imageView.setImageResource(imageId);

        final String status = response.currentState.stateCustomerDisplayValue.toUpperCase();
        // Joins the first process type and first subtype display values in upper case, so
        // "Billing" and "Refund" give "BILLING : REFUND". Both lists need at least one entry, or
        // get(0) throws.
        final String concernTitle = response.processType.processTypeList.get(0).customerDisplayValue.toUpperCase() + " : "
                + response.processSubType.processTypeList.get(0).customerDisplayValue.toUpperCase();
        final String description = response.description;
        // The creation time is passed to DateUtil for its abbreviated date format.
        final String date = DateUtil.formatAbbrevDate(response.createDate.dateTime);

        holder.statusView.setText(status);
        holder.concernTitleView.setText(concernTitle);
        holder.ticketNoView.setText(response.processExternalId);
        holder.descriptionView.setText(description);
        holder.dateView.setText(date);

        // The Response captured at bind is sent, so a tap reports exactly the ticket shown in that
        // row.
        holder.itemView.setOnClickListener(v -> listener.onTicketSelected(response));
    }

    @Override
    public TicketStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ticket_status, parent, false);
        return new TicketStatusViewHolder(view);
    }

    public void setListener(ViewTicketListener listener) {

        this.listener = listener;
    }

    /**
     * This refills the search source in place and shows all of it again, so later searches, and
     * clearing the search, see the new tickets.
     */
    public void replaceItems(List<ViewTicketInfo.Response> responses) {

        this.allItems.clear();
        this.allItems.addAll(responses);
        this.items = this.allItems;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's view references, looked up once per holder; row taps are wired on itemView
     * in onBindViewHolder.
     */
    class TicketStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView statusView;
        public TextView concernTitleView;
        public TextView ticketNoView;
        public TextView descriptionView;
        public TextView dateView;

        public TicketStatusViewHolder(View itemView) {

            super(itemView);
            imageView = itemView.findViewById(R.id.ivStatusImage);
            statusView = itemView.findViewById(R.id.tvStatusTitle);
            concernTitleView = itemView.findViewById(R.id.tvConcernTitle);
            ticketNoView = itemView.findViewById(R.id.tvTicketNo);
            descriptionView = itemView.findViewById(R.id.tvConcernDescription);
            dateView = itemView.findViewById(R.id.tvDateCreated);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
