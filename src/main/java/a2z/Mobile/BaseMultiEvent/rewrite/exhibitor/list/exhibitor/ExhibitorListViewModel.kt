package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * The event's booths that the list's config and search text let through, by name, a page at a
 * time; favourites go through the user's repository and the event's data.
 */
class ExhibitorListViewModel : ViewModel() {

    class Update(val items: List<ExhibitorItem>, val count: Int)

    val updates = MutableLiveData<Update>()
    private val data get() = updates

    private var config = ExhibitorListFragment.Config()
    private var searchText = ""
    private var pages = 1

    fun setConfig(config: ExhibitorListFragment.Config) {
        this.config = config
        load()
    }

    fun search(text: String) {
        searchText = text
        pages = 1
        load()
    }

    fun toggleFavorite(boothId: Int) {
        val favorite = data.value?.items?.firstOrNull { it.boothId == boothId }?.isFavorite ?: return
        UserRepository.INSTANCE.updateFavoritedExhibitor(boothId, !favorite)
        DataProvider.getInstance().setBoothFavorite(boothId, !favorite)
        load()
    }

    fun onBoothVisible(boothId: Int) {
        val update = data.value ?: return
        if (update.items.lastOrNull()?.boothId == boothId && update.items.size < update.count) {
            pages++
            load()
        }
    }

    private fun load() {
        val where = StringBuilder(" FROM Booth WHERE 1")
        val args = ArrayList<String>()
        config.prodCatId?.let {
            where.append(" AND BoothID IN (SELECT BoothID FROM BoothCategory WHERE CategoryID = ?" +
                    " OR CategoryID IN (SELECT CategoryID FROM ProductCategory WHERE ParentID = ?))")
            args.add(it.toString())
            args.add(it.toString())
        }
        config.subProdCatId?.let {
            where.append(" AND BoothID IN (SELECT BoothID FROM BoothCategory WHERE CategoryID = ?)")
            args.add(it.toString())
        }
        if (config.favoritesOnly) where.append(" AND marked = 1")
        for (text in listOfNotNull(config.keyword, searchText).filter { it.isNotBlank() }) {
            where.append(" AND (Name LIKE ? OR BoothNumber LIKE ?)")
            args.add("%$text%")
            args.add("%$text%")
        }
        val db = DatabaseManager.getInstance().getDatabase(null)
        val count = db.query("SELECT COUNT(*)$where", *args.toTypedArray()).use { it.moveToFirst(); it.getInt(0) }
        val items = ArrayList<ExhibitorItem>()
        db.query("SELECT BoothID, Name, BoothNumber, marked$where ORDER BY Name COLLATE NOCASE LIMIT ${pages * PAGE_SIZE}",
                *args.toTypedArray()).use {
            while (it.moveToNext()) items.add(ExhibitorItem(it.getInt(0), it.getString(1), it.getString(2), it.getInt(3) == 1))
        }
        data.value = Update(items, count)
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
