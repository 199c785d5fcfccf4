/*
 * Binds family-member entries to rows showing a picture, name and occupation, each with an edit
 * label. The member list is swapped wholesale through setMembers. Taps on the edit label report
 * the row position through an IndexListener that must be set beforehand. The stored Context
 * resolves member pictures and drives Glide image loading.
 */
package ph.com.calmebex.mypldtsmart.adapters.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.callback.IndexListener;
import ph.com.calmebex.mypldtsmart.model.accountmanage.FASMembers;

public class FasMembersAdapter extends
        RecyclerView.Adapter<FasMembersAdapter.FasMemberViewHolder> {

    private Context context;
    private ArrayList<FASMembers> members;
    private IndexListener listener;

    public FasMembersAdapter(ArrayList<FASMembers> members, Context context) {

        this.members = members;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return members.size();
    }

    @Override
    public void onBindViewHolder(FasMemberViewHolder viewHolder, final int position) {

        // getMemberPic is used as a drawable resource id, and the resolved Drawable is handed to
        // Glide, which loads it into picView.
        final Drawable drawable = context.getResources().getDrawable(members.get(position).
                getMemberPic());

        Glide.with(context)
                .load(drawable)
                .into(viewHolder.picView);
        viewHolder.nameView.setText(members.get(position).getMemberName());
        viewHolder.occupationView.setText(members.get(position).getMemberOccupation());
        // The position passed is the one captured when the row was bound, not looked up at tap
        // time.
        viewHolder.editView.setOnClickListener(view -> listener.onItemSelected(position));
    }

    @Override
    public FasMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_fas_members, parent, false);
        return new FasMemberViewHolder(view);
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change notices.
     */
    public void setMembers(ArrayList<FASMembers> members) {

        this.members = members;
        notifyDataSetChanged();
    }

    public void setListener(IndexListener listener) {

        this.listener = listener;
    }

    class FasMemberViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView;
        public TextView nameView;
        public TextView occupationView;
        public TextView editView;

        /**
         * Views are looked up once per holder here and reused across binds.
         */
        public FasMemberViewHolder(View itemView) {

            super(itemView);
            picView = itemView.findViewById(R.id.ivFASMemberPic);
            nameView = itemView.findViewById(R.id.tvFASMemberName);
            occupationView = itemView.findViewById(R.id.tvFASMemberOccupation);
            editView = itemView.findViewById(R.id.tvFASMemberEdit);
        }
    }
}
