// Stand-in for timekit's RVItemClickListener (not served by any registry): callback for a tapped or long-pressed RecyclerView item.
package cn.mihope.timekit.support.listener;

import android.view.View;

public interface RVItemClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
