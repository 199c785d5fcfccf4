/*
 * Shows the full details of one help ticket that is passed in as a parcelable argument.
 * newInstance stores the ticket in the arguments, onCreate reads it back, and onCreateView fills
 * the status icon, status text, concern, description, dates and comments from it. The hosting
 * activity must implement DashboardListener. The fragment uses it to show the ticket number as the
 * title, and it restores the title when detached.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.ViewTicketInfo;
import ph.com.calmebex.mypldtsmart.util.DateUtil;

public class HelpTicketDetailsFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; onCreateView reads it directly, so the fragment should
     * be created through newInstance.
     */
    private ViewTicketInfo.Response response;
    private DashboardListener listener;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView concernTitle;
    private TextView concernDate;
    private TextView description;
    private TextView stateChangedDate;
    private TextView comments;

    public static HelpTicketDetailsFragment newInstance(ViewTicketInfo.Response response) {
        Bundle bundle = new Bundle();
        HelpTicketDetailsFragment fragment = new HelpTicketDetailsFragment();
        bundle.putParcelable("RESPONSE", response);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
        } else {
            // Attaching to a host that does not implement DashboardListener fails at once rather
            // than later, when the title is set.
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (getArguments() != null) {
            response = bundle.getParcelable("RESPONSE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_ticket_details, container, false);

        statusIcon = view.findViewById(R.id.ivDetailedStatus);
        statusText = view.findViewById(R.id.tvDetailedStatus);
        concernTitle = view.findViewById(R.id.tvDetailedConcernTitle);
        concernDate = view.findViewById(R.id.tvDetailedConcernDate);
        description = view.findViewById(R.id.tvDetailedDescription);
        stateChangedDate = view.findViewById(R.id.tv_currentStateChangedDate);
        comments = view.findViewById(R.id.tv_comments);


        int stateId = response.currentState.stateSpecId;
        String status = response.currentState.stateCustomerDisplayValue.toUpperCase();
        String concern = "";

        // The concern is built as TYPE : SUBTYPE from the first entry of each list, both
        // uppercased; for example, type billing and subtype refund give BILLING : REFUND. If the
        // type value is null, only the subtype remains, with no separator.
        if (response.processType.processTypeList.get(0).customerDisplayValue != null)
            concern = response.processType.processTypeList.get(0).customerDisplayValue.toUpperCase() + " : ";
        if (response.processSubType.processTypeList.get(0).customerDisplayValue != null)
            concern += response.processSubType.processTypeList.get(0).customerDisplayValue.toUpperCase();

        String desc = response.description;
        String date = DateUtil.formatAbbrevDate(response.createDate.dateTime);

        // Both values default to a dash, which the screen shows when the server value is blank.
        String currentStateDate = "-";
        String currentStateComments = "-";
        if (response.currentState != null) {
            // matches(" ") is true only for a string that is exactly one space, so the raw date is
            // formatted only when it is neither a single space nor empty.
            if (!response.currentState.currentStateChangedDate.dateTime.matches(" ") &&
                    !response.currentState.currentStateChangedDate.dateTime.equals("") ){
                currentStateDate = DateUtil.formatDateTimeAmPm(response.currentState.currentStateChangedDate.dateTime);
            }
        }

        if (response.currentState != null) {
            if (!response.currentState.comment.matches(" ") &&
                    !response.currentState.comment.equals("") ){
                currentStateComments = response.currentState.comment;
            }
        }

        // Pick the status icon drawable for the ticket's state
        if (stateId != 11) {
            // Inside this branch, 13, 15, 17, 19 and 31 each get their own icon and any other id
            // gets the open icon; state 11 takes the else branch and also gets the open icon, so
            // for example 13 shows in-progress and 99 shows open.
            if (stateId == 13) {
                statusIcon.setImageResource(R.drawable.ic_ticket_status_in_progress);
            } else if (stateId == 15) {
                statusIcon.setImageResource(R.drawable.ic_ticket_status_resolved);
            } else if (stateId == 17) {
                statusIcon.setImageResource(R.drawable.ic_ticket_status_cancelled);
            } else if (stateId == 19) {
                statusIcon.setImageResource(R.drawable.ic_ticket_status_pending);
            } else if (stateId == 31) {
                statusIcon.setImageResource(R.drawable.ic_ticket_status_closed);
            } else {
                statusIcon.setImageResource(R.drawable.ic_ticket_status_open);
            }
        } else {
            statusIcon.setImageResource(R.drawable.ic_ticket_status_open);
        }

        listener.showTitle("Ticket #" + response.processExternalId);
        statusText.setText(status);
        concernTitle.setText(concern);
        description.setText(desc);
        concernDate.setText(date);

        // The label prefix is added here, so a blank state date reads "Current State Date: -".
        stateChangedDate.setText(String.format("Current State Date: %s", currentStateDate));
        comments.setText(String.format("Comments: %s", currentStateComments));


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the dashboard title that onCreateView set, before dropping the listener
        // reference.
        listener.showTitle("Help Ticket");
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
