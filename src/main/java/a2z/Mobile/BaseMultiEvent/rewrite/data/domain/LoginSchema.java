package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

/**
 * One way of logging in that the event offers (its "LoginType" setting): the type ("email",
 * "badgeId", ...) and the title its tab shows, which is the label set on the builder.
 */
public final class LoginSchema {

    private final String type;
    private final int priority;
    private final String hint;
    private final boolean editable;
    private final boolean required;
    private final CharSequence title;

    private LoginSchema(Builder builder) {
        type = builder.type;
        priority = builder.priority;
        hint = builder.hint;
        editable = builder.editable;
        required = builder.required;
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
        private int priority;
        private String hint;
        private boolean editable;
        private boolean required;
        private CharSequence label;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder setRequired(boolean required) {
            this.required = required;
            return this;
        }

        public Builder setLabel(CharSequence label) {
            this.label = label;
            return this;
        }

        public LoginSchema build() {
            return new LoginSchema(this);
        }
    }
}
