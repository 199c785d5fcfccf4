package ph.com.calmebex.mypldtsmart.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.testsupport.Answer;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens an account's dashboard the way the overview does, and finds what the dashboard shows.
 */
public final class DashboardTestSupport {

    private DashboardTestSupport() {
    }

    /** Signs the sample user in and starts DashboardActivity with the extras the overview sends. */
    public static DashboardActivity open(String accountNo) {
        AccountInfo info = Backend.signIn();
        // These extra keys must match what DashboardActivity reads. Both the account and the whole
        // details object are passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("user_detail", info.getUser())
                .putExtra("account_info", info);
        AccountDetailInfo detail = details(accountNo);
        intent.putExtra("account_detail", detail.getAccount()).putExtra("accountDetailInfo", detail);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        // Lets posted work and the first layout run before tests read views.
        frame();
        return activity;
    }

    /** The account's details as the stand-in has them now. */
    static AccountDetailInfo details(String accountNo) {
        Answer<AccountDetailInfo> answer = new Answer<>();
        // Fetched anew on every call, so it reflects charges made since the dashboard opened.
        SSO.accountDetails(false, accountNo, answer);
        return answer.await();
    }

    /** Runs pending work and a layout pass, so lists have their rows. */
    static void frame() {
        // Advances the main looper by 100 ms, so work posted with a delay within that window runs
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the row at the position of a list (after a layout pass). */
    static void clickRow(Activity activity, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so layout
        // must run first.
        frame();
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The newest showing dialog that holds the view id, or null. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first; the shown list keeps dialogs after they close, hence the
        // isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for the dialog holding the view id and clicks that view. */
    static Dialog clickInDialog(int id) {
        Backend.waitFor(() -> dialogWith(id) != null);
        // Looked up again, because waitFor only reports that the dialog exists.
        Dialog dialog = dialogWith(id);
        dialog.findViewById(id).performClick();
        return dialog;
    }
}
