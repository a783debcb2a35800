/*
 * A ViewPager adapter that shows one blurred, center-cropped image page for each URL in the list.
 * instantiateItem inflates the item layout, loads url[position] through Glide with
 * BlurTransformation, adds the view to the container and returns that same view as the page key.
 * destroyItem removes that view again, and isViewFromObject matches a page only to its own view.
 */
package com.torvolin.app.main.fragment.home.etc

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvolin.R
import com.torvolin.utilities.BlurTransformation

class HomeBackBannerFragment(private val activity: Activity, private val url: List<String>) : PagerAdapter() {
    private lateinit var layoutInflater: LayoutInflater

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key is the inflated root view itself, so the cast assumes the item layout's root is
        // a ConstraintLayout.
        return view == `object` as ConstraintLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.rv_item_view_image_horizontal, container, false)
        val image: ImageView = view.findViewById(R.id.ivImage)
        val options = RequestOptions()
            .transform(BlurTransformation(activity))

        image.scaleType = ImageView.ScaleType.CENTER_CROP

        Glide.with(activity).load(url[position]).apply(options).into(image)
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        // One page per URL; an empty list gives no pages.
        return url.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout?)
    }

}
