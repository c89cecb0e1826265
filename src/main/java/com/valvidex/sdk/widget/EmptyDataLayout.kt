/*
 * Finds the container, image and text of an empty-state panel inside rootView once, by resource
 * name. showEmptyData makes the panel visible and fills its image and message, while hideEmptyData
 * only hides it and leaves the last image and text in place.
 */
package com.valvidex.sdk.widget

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.plugin.base.utils.ResourceHelper

class EmptyDataLayout(private val mActivity: Activity, private val rootView: View) {

    private lateinit var emptyDataContainer: LinearLayoutCompat
    private lateinit var emptyDataImg: AppCompatImageView
    private lateinit var emptyDataTv: AppCompatTextView

    init {
        emptyDataContainer= rootView.findViewById(ResourceHelper.loadViewId(mActivity, "container_empty"))
        emptyDataImg= rootView.findViewById(ResourceHelper.loadViewId(mActivity, "img_empty_data"))
        emptyDataTv= rootView.findViewById(ResourceHelper.loadViewId(mActivity, "tv_empty_data"))
    }

    /**
     * drawableName is looked up by name on every call and falls back to "spk_empty" when left out.
     */
    fun showEmptyData(message: String, drawableName: String = "spk_empty") {
        emptyDataContainer.visibility= View.VISIBLE
        emptyDataImg.setImageResource(ResourceHelper.loadDrawableId(mActivity, drawableName))
        emptyDataTv.text= message
    }

    fun hideEmptyData(){
        emptyDataContainer.visibility= View.GONE
    }

}
