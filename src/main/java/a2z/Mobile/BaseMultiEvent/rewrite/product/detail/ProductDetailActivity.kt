/*
 * onCreate loads every product into an activity-scoped ProductListViewModel, picks the one whose
 * id equals the productid extra, and fills the views from it. When none matches, including a
 * missing extra read as -1, the activity finishes at once. The up button also finishes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product.detail

import a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2.ProductListViewModel
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageLoader
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

/**
 * One product (extra "productid"): its name, exhibitor, booth, description and image.
 */
class ProductDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val viewModel = ViewModelProviders.of(this).get(ProductListViewModel::class.java)
        // Runs the query synchronously, so products.value is set before the search on the next
        // line.
        viewModel.loadAll()
        // The extra is read again for each product compared.
        val product = viewModel.products.value?.firstOrNull { it.id == intent.getIntExtra("productid", -1) }
        if (product == null) {
            finish()
            return
        }
        title = product.name
        findViewById<TextView>(R.id.productTitle).text = product.name
        findViewById<TextView>(R.id.productCompany).text = product.company
        findViewById<TextView>(R.id.productBooth).text = "${Strings[6013]} ${product.booth}"
        findViewById<TextView>(R.id.productDescription).text = product.description
        // Null or empty image URLs skip loading, leaving the ImageView as the layout sets it.
        if (!TextUtils.isEmpty(product.imageUrl)) {
            ImageLoader.load(product.imageUrl).into(findViewById<ImageView>(R.id.productImage))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
