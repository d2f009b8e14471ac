/*
 * Picks a product once from the manifest "channel" meta-data and answers per-product settings such
 * as splash time, update platform ID, share URL and agreement text. `init` must store a Context
 * before any getter that needs it runs. The first getter that needs the product type then resolves
 * `productType` lazily, and every later call reuses that value.
 */
package com.bririrel.jsx.service

import android.content.Context
import android.content.pm.PackageManager
import com.bririrel.jsx.R
import com.bririrel.jsx.enums.ProductType

class ProductTools private constructor() {
    companion object {
        val instance: ProductTools by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProductTools()
        }
    }

    private lateinit var context: Context
    /**
     * Resolved on first access rather than in `init`, so `init` only has to set `context`; reading
     * it before `init` throws because `context` is still unassigned.
     */
    private val productType: ProductType by lazy {
        getProductType(context)
    }

    fun init(context: Context) {
        this.context = context
    }

    // The product is chosen by the "channel" meta-data entry of the manifest
    private fun getProductType(context: Context): ProductType {
        val packageManager = context.packageManager
        return try {
            val appInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val channel = appInfo.metaData.getString("channel")
            // Only an exact match with JSX's tag selects JSX; a missing channel, or any other
            // value, falls back to BaByYouFu.
            if (channel != null && channel == ProductType.JSX.tag)
                ProductType.JSX
            else ProductType.BaByYouFu
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the package lookup fails, the product defaults to JSX, the opposite of the
            // fallback for an unmatched channel.
            ProductType.JSX
        }
    }

    fun isNeedShareChannel() = when (productType) {
        ProductType.JSX -> true
        ProductType.BaByYouFu -> false
    }

    fun getAppName() = context.resources.getString(R.string.app_name)

    fun getStartActivityShowTime() = when (productType) {
        ProductType.JSX -> 2000L
        ProductType.BaByYouFu -> 10L
    }

    fun isNeedCheckUpdateApk() = when (productType) {
        ProductType.JSX, ProductType.BaByYouFu -> true
    }

    fun getAppUpdatePlatFormID() = when (productType) {
        ProductType.JSX -> 1
        ProductType.BaByYouFu -> 5
    }

    fun isNeedShare() = when (productType) {
        ProductType.JSX, ProductType.BaByYouFu -> true
    }

    fun getPostWaterRes() = when (productType) {
        ProductType.JSX -> R.mipmap.water_icon
        ProductType.BaByYouFu -> 0
    }

    /**
     * @return 用户协议详情中使用的公司名称
     */
    fun getProductCompanyName() = when (productType) {
        ProductType.JSX -> "Example Corp A"
        ProductType.BaByYouFu -> "Example Corp B"
    }

    /**
     * @return e.g. http://download.example/DownloadGo
     */
    fun getShareAppUrl() = when (productType) {
        ProductType.JSX -> "http://download.example/DownloadGo"
        ProductType.BaByYouFu -> "http://download.example/DownloadGoBabyYouFu"
    }

    /**
     * The format resource receives three arguments in order: company name, app name, then company
     * name again.
     */
    fun getUserAgreement() =
        String.format(
            context.resources.getString(R.string.useragreement_details),
            getProductCompanyName(), getAppName(), getProductCompanyName()
        )
}
