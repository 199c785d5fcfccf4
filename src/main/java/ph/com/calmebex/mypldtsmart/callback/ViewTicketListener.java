package ph.com.calmebex.mypldtsmart.callback;

import ph.com.calmebex.mypldtsmart.model.ViewTicketInfo;

/**
 * Reports the help ticket that was tapped in the ticket list.
 */
public interface ViewTicketListener {

    /**
     * Passes only the tapped Response entry, not the whole ViewTicketInfo.
     */
    void onTicketSelected(ViewTicketInfo.Response response);
}
