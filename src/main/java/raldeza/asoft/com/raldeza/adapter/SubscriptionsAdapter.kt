/*
 * Shows subscription packages, each with a buy button and a promo-code box, and passes the chosen
 * package to the onPayAction callback. Pressing apply sends the code and the row's current price
 * to the API through applyPromoCode. On success that method rewrites the package's price, sets its
 * promoCodeApplied flag, stores the pre-discount amount in the shared old_price field and rebinds
 * the row. A row whose flag is set hides the promo box and shows old_price instead. The buy tap
 * records the event name in Cons before calling onPay.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponseWithData
import raldeza.asoft.com.raldeza.model.SubscriptionPackage
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import retrofit2.Call

class SubscriptionsAdapter(
        internal var subscriptions: List<SubscriptionPackage>,
        internal val callback: onPayAction
) : RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder>() {
    /**
     * One pre-discount amount is kept for the whole adapter, so every row with promoCodeApplied
     * shows whatever the latest successful promo call stored; it stays empty until then.
     */
    var old_price: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false))
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            // The listener is attached once per holder, and onClick looks up the package by
            // adapterPosition, so a recycled holder always acts on the row it currently shows.
            itemView.findViewById<LinearLayout>(R.id.subscriptionBuyButton).setOnClickListener(this)
        }

        public override fun onClick(v: View) {
            // The event title is set before onPay, so the callback and anything it opens can
            // already read it from Cons.
            Cons.setEvent_title(subscriptions[adapterPosition].eventName)
            this@SubscriptionsAdapter.callback.onPay(subscriptions[adapterPosition])
        }

        fun bind(position: Int) {
            val sp = subscriptions[position]
            itemView.findViewById<TextView>(R.id.subscriptionName).text = sp.subscriptionName
            itemView.findViewById<TextView>(R.id.subscriptionBuy).text = "\u20B9" + sp.subscriptionPrice


            // Views are recycled, so both branches set the visibility of both the old price and
            // the promo layout to clear state left by an earlier row.
            if (sp.promoCodeApplied) {
                itemView.findViewById<TextView>(R.id.old_price).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.old_price).paintFlags = itemView.findViewById<TextView>(R.id.old_price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                itemView.findViewById<TextView>(R.id.old_price).text = "\u20B9" + this@SubscriptionsAdapter.old_price + " "
                itemView.findViewById<LinearLayout>(R.id.promoCodeLayout).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.old_price).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.promoCodeLayout).visibility = View.VISIBLE
                // The listener is replaced on every bind and captures this bind's sp, so the price
                // sent is the package's price at bind time.
                itemView.findViewById<TextView>(R.id.apply).setOnClickListener {
                    val promoCode = itemView.findViewById<EditText>(R.id.promoCode).text.toString()
                    if (promoCode.isEmpty()) {
                        Cons.ShowToast(itemView.context, "Please Enter Promo Code", Cons.MessageStatus.FAILED)
                    } else {
                        // The field is cleared before the request, so the typed code is gone even
                        // if the server rejects it.
                        itemView.findViewById<EditText>(R.id.promoCode).setText("")
                        applyPromoCode(itemView.context, promoCode, sp.subscriptionPrice, adapterPosition)
                    }
                }
            }
        }
    }

    private fun applyPromoCode(context: Context, promoCode: String, subscriptionPrice: String, adapterPosition: Int) {
        // The dialog shown here is dismissed on every outcome: a true status, a false status and a
        // network failure.
        showProgress(context)
        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken)
                .applyPromoCode(PreferenceManager(context).userId, PreferenceManager(context).user.pscPhone, promoCode, subscriptionPrice)
        NetworkService(object : ResponseListener<GeneralResponseWithData> {
            override fun onResponse(response: GeneralResponseWithData) {
                if (response.status) {
                    hideProgress(context)
                    val `object` = response.data
                    if (`object` != null &&`object`.has("final_amount")) {
                        // Both amounts go through Double then Int, which drops the fraction. For
                        // example, "499.50" becomes 499.0, then 499, then "499". A response with
                        // status true but no final_amount changes nothing and shows no message.
                        subscriptions[adapterPosition].subscriptionPrice = `object`["final_amount"].asString.toDouble().toInt().toString()
                        old_price = `object`["amount"].asString.toDouble().toInt().toString()
                        subscriptions[adapterPosition].promoCodeApplied = true
                        // Rebinding the one row sends it through the promoCodeApplied branch,
                        // which hides the promo box and shows old_price.
                        notifyItemChanged(adapterPosition)
                    }
                } else {
                    hideProgress(context)
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress(context)
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    interface onPayAction {
        fun onPay(subscriptionPackage: SubscriptionPackage)
    }

    private fun showProgress(context: Context) {
        AppProgressDialog.show(context)
    }

    private fun hideProgress(context: Context) {
        AppProgressDialog.dismiss(context)
    }
}
