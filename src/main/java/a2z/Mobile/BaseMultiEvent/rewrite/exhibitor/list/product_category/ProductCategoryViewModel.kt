/*
 * Reads all categories once, on first use, and rebuilds a flat two-level list on every change:
 * each top-level category and, when it is open, its direct children. Open state lives in a set of
 * ids that select toggles, and a search can also open a category. Grandchildren never show.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * The event's product categories by name, each followed by its sub-categories while it is
 * expanded. A search keeps the categories whose name, or one of whose sub-categories' names,
 * holds the text, and shows the sub-categories that match.
 */
class ProductCategoryViewModel : ViewModel() {

    private class Category(val id: Int, val parentId: Int, val name: String)

    private val categories: List<Category> by lazy {
        /**
         * ifnull turns a null parent into -1, which is the top-level mark that update relies on.
         */
        DatabaseManager.getInstance().getDatabase(null)
                .query("SELECT CategoryID, ifnull(ParentID, -1), Name FROM ProductCategory ORDER BY Name COLLATE NOCASE")
                .use {
                    val list = ArrayList<Category>()
                    while (it.moveToNext()) list.add(Category(it.getInt(0), it.getInt(1), it.getString(2)))
                    list
                }
    }
    private val expanded = HashSet<Int>()
    private var searchText = ""

    val items = MutableLiveData<List<ProductCategoryItem>>()

    init {
        update()
    }

    fun select(item: ProductCategoryItem) {
        // remove returns false when the id wasn't in the set, so a single call toggles it.
        if (!expanded.remove(item.id)) expanded.add(item.id)
        update()
    }

    fun search(text: String) {
        searchText = text.trim()
        update()
    }

    fun titleFor(id: Int): String = categories.firstOrNull { it.id == id }?.name ?: ""

    private fun update() {
        // An empty search text is contained in every name, so everything matches.
        fun matches(category: Category) = category.name.contains(searchText, ignoreCase = true)
        val list = ArrayList<ProductCategoryItem>()
        for (top in categories.filter { it.parentId == -1 }) {
            val children = categories.filter { it.parentId == top.id }
            val matchingChildren = children.filter { matches(it) }
            if (!matches(top) && matchingChildren.isEmpty()) continue
            // A search that hits a sub-category opens its parent whatever the toggle says, so
            // collapsing that parent has no visible effect until the search changes.
            val open = top.id in expanded || (searchText.isNotEmpty() && matchingChildren.isNotEmpty())
            list.add(ProductCategoryItem(top.id, -1, top.name, children.isNotEmpty(), open))
            if (open) {
                // Take a top category "Lighting" with children "LED bars" and "Lamps". Searching
                // "led" shows Lighting open with only LED bars. Searching "light" shows Lighting
                // with both children, but only if it is expanded.
                val shown = if (searchText.isNotEmpty() && !matches(top)) matchingChildren else children
                shown.forEach { list.add(ProductCategoryItem(it.id, top.id, it.name)) }
            }
        }
        items.value = list
    }
}
