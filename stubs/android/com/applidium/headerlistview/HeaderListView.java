// Stand-in for HeaderListView's HeaderListView: a plain ListView showing a SectionAdapter (no sticky headers).
package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HeaderListView extends ListView {

    public HeaderListView(Context context) {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SectionAdapter adapter) {
        super.setAdapter(adapter);
        setOnItemClickListener(adapter);
    }
}
