package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

/** Placeholder until the data branch's ChirpeEvent lands. */
public class ChirpeEvent {
    int EventID;
    String URL;

    public int getId() {
        return EventID;
    }

    public String getDataUrl() {
        return URL;
    }
}
