/*
 * Lists bookmarks stored in the local SQLite database, which DatabaseHandler returns as a
 * JSONArray. On view creation it hides the shared header and navigation, sets the toolbar title
 * and marks the window secure. It then reads the bookmarks once: a non-empty array fills the list
 * through BookMarkAdapter, while a null or empty one shows the no-data text instead. Tearing down
 * the view clears the secure flag and shows the header and navigation again.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.BookMarkAdapter
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.ui.MainActivity

import org.json.JSONArray

class BookMarkFragment : Fragment() {

    /**
     * Holds the last array read from the database and stays null until onViewCreated runs with a
     * context.
     */
    var getBookmark: JSONArray? = null

    /**
     * Assigned only when the array has at least one entry, so reading it after an empty result
     * throws.
     */
    lateinit var bookmarkAdapter: BookMarkAdapter

    var database: DatabaseHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_book_mark, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        context?.apply {
            requireView().findViewById<TextView>(R.id.toolbar_heading).setText(R.string.bookmarks)

            // FLAG_SECURE blocks screenshots and hides the window in the recent apps preview. It
            // is set on the whole activity window and cleared again in onDestroyView.
            activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)

            database = DatabaseHandler(context)
            requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
                activity?.apply {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            // Read once per view creation, so bookmarks changed elsewhere only show up after the
            // view is rebuilt.
            getBookmark = database!!.allProductFromCart

            // The two views are toggled together so that exactly one of the list and the no-data
            // text is visible.
            if (getBookmark != null && getBookmark!!.length() > 0){
                requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.bookmark_list).visibility = View.VISIBLE
                bookmarkAdapter = BookMarkAdapter(context, getBookmark!!)
                if (context != null) {
                    requireView().findViewById<RecyclerView>(R.id.bookmark_list).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.bookmark_list).adapter = bookmarkAdapter
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.bookmark_list).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
            }

        }
    }

    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    /**
     * Clearing the flag here pairs with setting it in onViewCreated, so other screens shown in the
     * same activity can be captured again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }
}
