/*
 * Backs an expandable list with a list of group names and a map from each name to its child
 * titles. Every count, item and row is found by taking the name at a group position and looking it
 * up in the map. The list order therefore sets the group order, and the map only needs entries for
 * names that have children.
 */
package ph.com.calmebex.mypldtsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;

/**
 * Expandable list of help groups; each group's children are the titles stored under the group's
 * name.
 */
public class HelpSupportAdapter extends BaseExpandableListAdapter {

    // Class Properties
    private Context context;
    private List<String> groupNames;
    /**
     * Keyed by the names in groupNames; a name with no entry here shows as a group without
     * children.
     */
    private HashMap<String, List<String>> childrenByGroup;

    public HelpSupportAdapter(Context context, List<String> groupNames, HashMap<String, List<String>> childrenByGroup) {
        this.context = context;
        this.groupNames = groupNames;
        this.childrenByGroup = childrenByGroup;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up by the group's name rather than its position; a missing entry counts as zero
        // children, so the header row is still shown.
        List<String> children = childrenByGroup.get(groupNames.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the same list that getChildrenCount sized, so childPosition stays below that
        // count.
        return childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, e.g. the first titles of groups 0 and 1 both have
        // id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, which shift when the lists change, so they are not declared
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse. The text and visibility below are
        // set every time, so nothing from a reused row is left over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_support_group, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tvHelpSupportGroup);
        String name = (String) getGroup(groupPosition);
        title.setText(name);
        // The common group has no name, so its header takes no room.
        title.setVisibility(name.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_support_child, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tvHelpSupportChild);
        title.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
