/*
 * Small working replacement for the sectioned RecyclerView adapter library the app was built
 * with (no registry serves it): the layouts of a section's header and of its item rows.
 */
package sections;

public class SectionConfig {
    final int itemLayout;
    final int headerLayout;

    private SectionConfig(Builder builder) {
        this.itemLayout = builder.itemLayout;
        this.headerLayout = builder.headerLayout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int itemLayout;
        private int headerLayout;

        public Builder itemLayout(int layoutId) {
            this.itemLayout = layoutId;
            return this;
        }

        public Builder headerLayout(int layoutId) {
            this.headerLayout = layoutId;
            return this;
        }

        public SectionConfig build() {
            return new SectionConfig(this);
        }
    }
}
