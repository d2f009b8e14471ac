/*
 * Binds each ZdktDomainShow in the adapter's list to a recycled row showing its time, title,
 * status and school name. Each field goes through showText, which applies that field's own text
 * and color, or hides the TextView when there is nothing to show.
 */
package com.bririrel.jsx.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.com.zalrifen.utils.MyBaseAdapter

import com.bririrel.jsx.R
import com.bririrel.jsx.domain.ZdktDomainShow

class ZdktListAdapter(context: Context) : MyBaseAdapter<ZdktDomainShow>(context) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View
        val holder: ViewHolder
        // Inflates a new row and caches its TextViews in a ViewHolder stored as the tag. A
        // recycled row reuses that holder, so convertView must be a row inflated by this adapter.
        if (convertView == null) {
            v = View.inflate(context, R.layout.item_adapter_zdkt, null)
            holder = ViewHolder(v)
            v.tag = holder
        } else {
            v = convertView
            holder = v.tag as ViewHolder
        }
        val data = list_Data[position]
        showText(holder.tv_time_item_adapter_zdkt, data.time)
        showText(holder.tv_content_item_adapter_zdkt, data.title)
        showText(holder.tv_status_item_adapter_zdkt, data.status)
        showText(holder.tv_school_item_adapter_zdkt, data.schoolName)
        return v
    }

    /**
     * A null entry or empty text sets the view to GONE. Otherwise visibility is set back to
     * VISIBLE, because a recycled row may have been hidden by an earlier item.
     */
    private fun showText(textView: TextView, showText: ZdktDomainShow.ShowTextWithColor?) {
        if (showText == null || TextUtils.isEmpty(showText.showText)) {
            textView.visibility = View.GONE
        } else {
            textView.setTextColor(showText.textColor)
            textView.text = showText.showText
            textView.visibility = View.VISIBLE
        }
    }

    class ViewHolder(v: View) {
        val tv_time_item_adapter_zdkt: TextView = v.findViewById(R.id.tv_time_item_adapter_zdkt)
        val tv_content_item_adapter_zdkt: TextView = v.findViewById(R.id.tv_content_item_adapter_zdkt)
        val tv_status_item_adapter_zdkt: TextView = v.findViewById(R.id.tv_status_item_adapter_zdkt)
        val tv_school_item_adapter_zdkt: TextView = v.findViewById(R.id.tv_school_item_adapter_zdkt)
    }

}
