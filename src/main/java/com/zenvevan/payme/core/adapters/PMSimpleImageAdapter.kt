/*
 * Shows a list of image URLs as square cells in a grid, each with a shimmer placeholder while its
 * image loads. The adapter sizes every cell to itemSize and hands the URL to the view holder. The
 * holder clears the old image, starts the shimmer and asks PMImageLoader for a bitmap. The result
 * is applied on the UI thread, and only if the holder is still bound to that same URL.
 */
package com.zenvevan.payme.core.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvevan.payme.R
import com.zenvevan.payme.core.util.PMImageLoader
import com.zenvevan.payme.core.util.components.PMRoundImageView
import com.zenvevan.payme.core.util.extension.startShimmering
import com.zenvevan.payme.core.util.extension.stopShimmering

internal class PMSimpleImageAdapter(
    private val activity: Activity,
    private val listImageUrl: ArrayList<String>,
    private val itemSize: Int
) : RecyclerView.Adapter<PMSimpleImageAdapter.PaymeImageViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymeImageViewHolder {
        val view = inflater.inflate(R.layout.pm_item_simple_image, parent, false)
        return PaymeImageViewHolder(activity, view)
    }

    override fun getItemCount(): Int {
        return listImageUrl.size
    }

    override fun onBindViewHolder(holder: PaymeImageViewHolder, position: Int) {
        (holder.itemView.layoutParams as GridLayoutManager.LayoutParams).apply {
            width = itemSize
            height = itemSize
            holder.itemView.layoutParams = this
        }

        holder.onBind(urlImage = listImageUrl[position])
    }

    /**
     * The layout resource id serves as the view type, and there is only one.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.pm_item_simple_image
    }

    class PaymeImageViewHolder(
        private val activity: Activity,
        view: View
    ) : RecyclerView.ViewHolder(view) {
        private var shimmerView = view.findViewById<View>(R.id.shimmerView)
        private var imageView = view.findViewById<PMRoundImageView>(R.id.imageView)
        /**
         * Holds the URL of the latest bind, so callbacks from earlier loads on a recycled holder
         * can be told apart.
         */
        private var boundUrl: String? = null

        fun onBind(urlImage :String) {
            boundUrl = urlImage
            // Clearing the drawable stops a recycled cell from showing the previous image while
            // the new one loads.
            imageView.setImageDrawable(null)
            shimmerView.startShimmering()

            PMImageLoader.loadImage(urlImage) { bitmap ->
                activity.runOnUiThread {
                    // For example, a holder bound to URL A and then rebound to URL B ignores A's
                    // late callback, because boundUrl is now B. A null bitmap leaves the shimmer
                    // running and the image empty.
                    if (bitmap != null && boundUrl == urlImage) {
                        imageView.setImageBitmap(bitmap)
                        imageView.background = null
                        shimmerView.stopShimmering()
                    }
                }
            }
        }
    }

}
