/*
 * Shows a list of exam subscription packages as rows with a name, a price and a buy button. Each
 * row's ViewHolder sets its own click listener on the buy button when it is created. On a click it
 * sends the package at the row's current position to the SubscriptionsFragment passed in as
 * callback, through onPay. Binding fills the name and price from the package and always hides the
 * promo-code section.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.ExamSubscriptionPackage
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.SubscriptionsFragment

/**
 * The subscriptions list is read for both size and click lookups, so it must stay in step with the
 * notifications the adapter sends.
 */
class ExamSubscriptionsAdapter(internal var subscriptions: List<ExamSubscriptionPackage>, internal val callback: SubscriptionsFragment) : RecyclerView.Adapter<ExamSubscriptionsAdapter.ViewHolder>() {
    var old_price=""

    interface onPayAction {
        fun onPay(examSubscriptionPackage: ExamSubscriptionPackage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)


    }

    private fun showProgress(context: Context) {
        AppProgressDialog.show(context)
    }

    private fun hideProgress(context: Context) {
        AppProgressDialog.dismiss(context)
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            // The listener is attached once per inflated row instead of on every bind, since the
            // click handler looks up its package when it runs.
            itemView.findViewById<LinearLayout>(R.id.subscriptionBuyButton).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Reading adapterPosition at click time makes a recycled row pay for the package it
            // shows now, not the one it showed when the listener was set.
            callback.onPay(subscriptions[adapterPosition])
        }

        fun bind(position: Int) {
            val esp = subscriptions[position]

            itemView.findViewById<TextView>(R.id.subscriptionName).setText(esp.cat_subscription_name)
            // The price string gets the rupee sign in front, so a price of 499 shows as ₹499.
            itemView.findViewById<TextView>(R.id.subscriptionBuy).setText("\u20B9" + esp.cat_subscription_price)


            // The promo section is set to GONE on every bind, so no row ever shows it.
            itemView.findViewById<LinearLayout>(R.id.promoCodeLayout).visibility = View.GONE


        }
    }
}
