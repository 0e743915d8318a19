/*
 * Supplies list rows for a list of issues, each showing the issue's name and a checkbox set from
 * its selected flag. getView inflates item_rider_issue only when no recycled row is passed in, and
 * keeps that row's two views in a ViewHolder stored as the row's tag, so a reused row is bound
 * without new view lookups. The adapter only reads the list it was given.
 */
package briteto.ecsion.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import briteto.ecsion.com.R;
import briteto.ecsion.com.db.model.RiderIssueModel;

public class RiderIssueAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, so getCount and getItem see the list's current contents on every call.
     */
    private final List<? extends RiderIssueModel> issues;
    /**
     * Only a scratch slot for the row being bound; each row's own holder lives in that row's tag.
     */
    private ViewHolder viewHolder;

    public RiderIssueAdapter(Context context, List<? extends RiderIssueModel> issues) {
        this.context = context;
        this.issues = issues;
    }

    private class ViewHolder {
        private TextView title;
        private CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_rider_issue, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        RiderIssueModel issue = issues.get(position);
        viewHolder.title.setText(issue.getName());
        viewHolder.checkBox.setChecked(issue.isSelected());
        return convertView;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public RiderIssueModel getItem(int position) {
        return issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
