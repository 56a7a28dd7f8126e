package a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * The event's products by name, all of them or those of one type.
 */
class ProductListViewModel : ViewModel() {

    val products = MutableLiveData<List<Product>>()
    private val data get() = products

    fun loadAll() = load("", emptyArray())

    fun loadByType(typeId: Int) = load(" WHERE p.TypeID = ?", arrayOf(typeId.toString()))

    private fun load(where: String, args: Array<String>) {
        data.value = DatabaseManager.getInstance().getDatabase(null)
                .query("SELECT p.ProductID, p.Name, b.Name, b.BoothNumber, p.ImageURL, p.Description" +
                        " FROM Product p LEFT JOIN Booth b ON b.BoothID = p.BoothID$where ORDER BY p.Name COLLATE NOCASE", *args)
                .use {
                    val list = ArrayList<Product>()
                    while (it.moveToNext()) {
                        list.add(Product(it.getInt(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5)))
                    }
                    list
                }
    }
}
