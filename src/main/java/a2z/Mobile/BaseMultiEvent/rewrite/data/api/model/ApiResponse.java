/*
 * Gson fills the three nested levels from JSON, and any level missing from the reply stays null,
 * so readers must check each level before reaching items.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.api.model;

/**
 * The event services' envelope: the payload sits at result.data.items.
 */
public class ApiResponse<T> {
    public Result<T> result;

    public static class Result<T> {
        public Data<T> data;
    }

    public static class Data<T> {
        public T items;
    }
}
