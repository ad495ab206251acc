/*
 * Small working replacement for the sectioned RecyclerView adapter library the app was built
 * with (no registry serves it): one section, shown as a header row followed by its item rows.
 */
package sections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionItem {
    final SectionConfig config;

    public SectionItem(SectionConfig config) {
        this.config = config;
    }

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(View view);

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
