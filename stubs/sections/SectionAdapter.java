/*
 * Small working replacement for the sectioned RecyclerView adapter library the app was built
 * with (no registry serves it): shows each added section, in order, as its header row followed by
 * its item rows, each inflated from the section's layouts.
 */
package sections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SectionItem> sections = new ArrayList<>();

    public void addSection(SectionItem section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SectionItem section : sections) {
            count += 1 + section.getItemCount();
        }
        return count;
    }

    /**
     * View type 2 * section index for a header, one more for an item row, so each view holder is
     * made by its own section.
     */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int size = 1 + sections.get(i).getItemCount();
            if (position < size) {
                return 2 * i + (position == 0 ? 0 : 1);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SectionItem section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.config.headerLayout : section.config.itemLayout, parent, false);
        return header ? section.createHeaderViewHolder(view) : section.createItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (SectionItem section : sections) {
            if (position == 0) {
                section.bindHeaderViewHolder(holder);
                return;
            }
            if (position <= section.getItemCount()) {
                section.bindItemViewHolder(holder, position - 1);
                return;
            }
            position -= 1 + section.getItemCount();
        }
    }
}
