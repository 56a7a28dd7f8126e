/*
 * Holds one login option behind a fluent builder. Callers chain setters on Builder and then call
 * build, which copies only the type and the label into an immutable LoginSchema, where the label
 * becomes title.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

/**
 * One way of logging in that the event offers (its "LoginType" setting): the type ("email",
 * "badgeId", ...) and the title its tab shows, which is the label set on the builder. The priority,
 * hint and flags the login screen sets are not shown anywhere, so the builder drops them.
 */
public final class LoginSchema {

    private final String type;
    private final CharSequence title;

    private LoginSchema(Builder builder) {
        type = builder.type;
        // title takes the builder's label, so a schema built without setLabel has a null title.
        title = builder.label;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String type() {
        return type;
    }

    public CharSequence title() {
        return title;
    }

    public static final class Builder {
        private String type;
        private CharSequence label;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Returns the same builder so the chain goes on; this setter and the three below keep
         * nothing.
         */
        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setHint(String hint) {
            return this;
        }

        public Builder setEditable(boolean editable) {
            return this;
        }

        public Builder setRequired(boolean required) {
            return this;
        }

        public Builder setLabel(CharSequence label) {
            this.label = label;
            return this;
        }

        /**
         * Each call makes a new schema from the builder's current values, so one builder can build
         * several.
         */
        public LoginSchema build() {
            return new LoginSchema(this);
        }
    }
}
