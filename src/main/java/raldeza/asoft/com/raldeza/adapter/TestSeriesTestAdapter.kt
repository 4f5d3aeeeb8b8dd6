/*
 * Lists the mock tests of a series and decides, for each row, whether the start button is enabled
 * and the lock icon shown. The decision uses the payment flag, the trialExpiry code and each
 * test's lock field. Each bind also writes the row's price and category id into static fields of
 * TestSeriesFragment and TestSeriesTestFragment and sets that fragment's amount label, so those
 * hold the values of the last bound row. A start tap stores the test's instruction, run through
 * Cons.fromHtml and toString, in Constants.instruction.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.MockTestSeries
import raldeza.asoft.com.raldeza.ui.fragment.home.TestSeriesFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.testSeries.TestSeriesTestFragment
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants

class TestSeriesTestAdapter(
    internal var mockListSeries: List<MockTestSeries>,
    var context: Context, var mockTestPayment: Boolean,
    var trialExpiry: String, internal val callback: TestSeriesTestAdapter.OnPayAction
) : RecyclerView.Adapter<TestSeriesTestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_test_series_test, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mockListSeries.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            // Attached once per holder; onClick finds the test by adapterPosition, so it follows
            // whatever row the holder currently shows.
            itemView.findViewById<LinearLayout>(R.id.startButton).setOnClickListener(this)
        }

        override fun onClick(v: View) {
            Constants.instruction = Cons.fromHtml(mockListSeries[adapterPosition].pscMockTestInstruction).toString()
        }

        fun bind(position: Int) {
            val mockTestSeries = mockListSeries[position]
            itemView.findViewById<TextView>(R.id.testName).text = mockTestSeries.pscMockTestName
            itemView.findViewById<TextView>(R.id.testDescription).text = Cons.fromHtml(mockTestSeries.pscMockTestInstruction)
            itemView.findViewById<TextView>(R.id.testDuration).text = mockTestSeries.pscMockTestTime + " minutes"
            // Defaults before the branches below: the button is enabled and the lock is visible. A
            // trialExpiry other than "0", "1" or "2", without payment, keeps exactly this state.
            itemView.findViewById<LinearLayout>(R.id.startButton).isEnabled = true
            itemView.findViewById<ImageView>(R.id.test_series_lock).visibility = View.VISIBLE
            // The !! operators throw a NullPointerException when the price or category id is null,
            // which stops the bind.
            TestSeriesFragment.payment_price = mockListSeries[adapterPosition].pscMockPrice!!
            TestSeriesFragment.test_testpayment_amount.text = "₹ " + TestSeriesFragment.payment_price
            TestSeriesTestFragment.Mock_Text_ID = mockListSeries[adapterPosition].pscMockCategoryId!!


            // Color.parseColor throws IllegalArgumentException when colorCode cannot be parsed.
            itemView.findViewById<RelativeLayout>(R.id.test_categ_bg).setBackgroundColor(Color.parseColor(mockTestSeries.colorCode))
            // A true payment flag unlocks every row regardless of trialExpiry or the per-test
            // lock.
            if(mockTestPayment){
                itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                itemView.findViewById<ImageView>(R.id.test_series_lock).setVisibility(View.GONE)
            }else{
                // The codes "0" and "2" both unlock only rows whose pscMockTestLock is "0". For
                // example, a test with lock "1" gets a disabled button and a visible icon. The
                // code "1" unlocks every row.
                if (trialExpiry.equals("0")){
                    if(mockTestSeries.pscMockTestLock.equals("0")){
                        itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                        itemView.findViewById<ImageView>(R.id.test_series_lock).setVisibility(View.GONE)
                    }else{
                        itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(false)
                        itemView.findViewById<ImageView>(R.id.test_series_lock).setVisibility(View.VISIBLE)
                    }
                }else if (trialExpiry.equals("1")){
                    itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                    itemView.findViewById<ImageView>(R.id.test_series_lock).setVisibility(View.GONE)
                }else if (trialExpiry.equals("2")){
                    if(mockTestSeries.pscMockTestLock.equals("0")){
                        itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                        itemView.findViewById<ImageView>(R.id.test_series_lock).setVisibility(View.GONE)
                    }else{
                        itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(false)
                        itemView.findViewById<ImageView>(R.id.test_series_lock).setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }

    interface OnPayAction {
        fun onPay(mockTestSerious: MockTestSeries)
    }
}
