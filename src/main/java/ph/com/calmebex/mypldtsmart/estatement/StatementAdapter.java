/*
 * Lists monthly statements in a RecyclerView, one row per statement, labelled with its month name
 * and year. Each holder stores the position it was last bound to. On a tap it passes that
 * position, with the tapped view, to the ItemClickListener set through setListener.
 * onBindViewHolder shows the row divider and then hides it on the last row, so no divider trails
 * the list. setStatements replaces the list and redraws all rows.
 */
package ph.com.calmebex.mypldtsmart.estatement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.adapter.ItemClickListener;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.model.Statement;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.StatementViewHolder> {

    /**
     * May be null, in which case getItemCount returns zero and no row is bound.
     */
    private List<Statement> statements;
    /**
     * Optional; taps are ignored while it is null.
     */
    private ItemClickListener listener;
    Context context;

    public StatementAdapter(List<Statement> data,String category){
        this.statements = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return statements != null ? statements.size() : 0;
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, int position) {
        // Shown first because holders are reused, and a holder last bound as the final row would
        // otherwise keep its hidden divider.
        holder.showDivider();
        // Hides the divider on the last row: with three statements, positions 0 and 1 keep it and
        // position 2 hides it.
        if (position != 0){
            if (position == statements.size() - 1){
                holder.hideDivider();
            }
        }

        // Covers a one-item list, where position 0 is also the last row but the check above skips
        // position 0.
        if (statements.size() == 1){
            holder.hideDivider();
        }
        String date = DateUtil.monthName(statements.get(position).getMonth()) + " " +statements.get(position).getYear();
        holder.dateView.setText(date);
        // Stored on every bind so a click reports the index this holder currently shows.
        holder.setPosition(position);
    }

    @NonNull
    @Override
    public StatementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_estatement, parent, false);
        return new StatementViewHolder(view);
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }
    class StatementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView dateView;
        private ConstraintLayout filterLayout;
        private View divider;
        int position;

        public StatementViewHolder(View view){
            super(view);
            filterLayout = view.findViewById(R.id.clEStatementFilter);
            divider = view.findViewById(R.id.viewEStatementFilterDivider);
            dateView = view.findViewById(R.id.tvEStatementDate);
            // Only the filter area handles taps, not the whole row.
            filterLayout.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        void hideDivider(){
            // INVISIBLE keeps the divider's space, so the last row stays the same height as the
            // others.
            divider.setVisibility(View.INVISIBLE);
        }
        void showDivider(){
            divider.setVisibility(View.VISIBLE);
        }
        @Override
        public void onClick(View v) {
             if (listener != null){
                 listener.onItemClick(v, position);
             }
        }
    }
    /**
     * Replaces the list and redraws all rows; a null list shows as empty.
     */
    public void setStatements(List<Statement> data){
        this.statements = data;
        notifyDataSetChanged();
    }
}
