/*
 * Top-level and extension helpers for activities, fragments, views, LiveData, list iterators and
 * coroutines. They show alerts, toasts and snackbars, read fragment arguments and intent extras by
 * key, and set view visibility. The fragment alert helper casts the fragment's activity to
 * AppCompatActivity and uses the activity version. The helpers keep no shared state.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.Event5845.R
import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.DimenRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun Activity.showAlert(message: String) {
    AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
}

fun Activity.showAlert(stringId: Int) = showAlert(getString(stringId))

fun Activity.showToast(message: String) =
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()


/**
 * The snackbar is anchored to the activity's content root from getView.
 */
fun Activity.showSnackBar(message: String) =
        Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show()


/**
 * android.R.id.content is the container that holds the view set by setContentView.
 */
fun Activity.getView(): View = window.findViewById(android.R.id.content)

/**
 * A dimension of the app's resources in whole pixels, for code that has no view at hand.
 */
fun getDimension(@DimenRes id: Int): Int = A2zApplication.getInstance().resources.getDimensionPixelSize(id)



/**
 * Extensions used to make our code more readable and more useful
 */


fun Fragment.showAlert(message: String) = (activity as AppCompatActivity).showAlert(message)


fun Fragment.showToast(message: String) =
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()


/**
 * Replaces any existing arguments bundle with one that holds only the config under the key
 * "config", and returns the same fragment so calls can be chained.
 */
fun Fragment.withConfig(config: Parcelable): Fragment {
    arguments = Bundle().apply {
        putParcelable("config", config)
    }
    return this
}


/**
 * Only page selection reaches the listener, as a zero-based index; scroll callbacks are ignored.
 */
fun ViewPager.addOnPageSelectedListener(listener: (Int) -> Unit) =
        this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(index: Int) {
                listener(index)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }
        })


/**
 * Null values are dropped, so setting the LiveData to null never calls the action.
 */
fun <T : Any> MutableLiveData<T>.observe(owner: LifecycleOwner, action: (T) -> Unit) =
        this.observe(owner, Observer<T> { it?.let(action) })

/**
 * T is erased, so the cast does not check the type: a value of another type comes back and fails
 * only where the caller uses it as T. A missing bundle or key gives null.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Fragment.getArgumentExtra(key: String): T? = arguments?.get(key) as? T

/**
 * Gives null when the intent has no extras or the key is absent.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Activity.getArgumentExtra(key: String): T? = intent.extras?.get(key) as? T

fun View.visibleOrGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The check runs once per call; the view does not track later changes.
 */
fun View.visible(check: () -> Boolean) {
    this.visibility = if (check()) View.VISIBLE else View.GONE
}

/**
 * For null, empty or whitespace, only the visibility changes and the old text stays.
 */
fun TextView.setTextOrGone(s: String?) {
    if (s.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        text = s
        visibility = View.VISIBLE
    }
}

fun String.containsIgnoreCase(s: String) = this.contains(s, true)

/**
 * Inserts [element] before the element last returned by next(), leaving the iterator
 * positioned after that element again.
 */
fun <T> MutableListIterator<T>.insertAboveCurrent(element: T) {
    // The last move must have been next(). Example: the list is [a,b] and next() returned b.
    // previous() steps back before b, add(x) gives [a,x,b] with the cursor before b, and next()
    // returns b again.
    previous()
    add(element)
    next()
}

fun <T : Any?> Deferred<T>.listenOn(dispatcher: CoroutineDispatcher, listener: (T) -> Unit) {
    // Runs in GlobalScope, not tied to any lifecycle. If the Deferred fails, await throws inside
    // the coroutine and the listener is not called.
    GlobalScope.launch(dispatcher) {
        listener(this@listenOn.await())
    }
}

/**
 * The activity's intent extra under key, null when absent.
 */
fun getIntentExtra(activity: Activity, key: String): Any? = activity.getArgumentExtra<Any>(key)
