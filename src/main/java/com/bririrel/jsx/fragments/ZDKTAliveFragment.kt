/*
 * Shows one week of interactive-classroom live sessions as a list and opens playback for a tapped
 * entry. getDataFromNet starts with the current Monday-based week, and the three week buttons
 * recompute a range; each path ends in getNet, which on a pool thread builds the ListActiveCourse
 * request and hands it, the range and layoutChangeWithNetHelper to ToolsObjectWithNet.
 * testSuccess2 turns a ZDKTDomains response into ZdktDomainShow rows in zdktShowMsg, and
 * getDataFromNetSuccess2InitView pushes those rows into the adapter. The range kept in
 * curGetNetStartTime and curGetNetEndTime is shared by the week buttons, the row date arithmetic
 * and the live-ID request on item click.
 */
package com.bririrel.jsx.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.zalrifen.utils.EMessage
import cn.com.zalrifen.utils.ELog
import cn.com.zalrifen.utils.UtilsCompleteNetUrl
import cn.com.zalrifen.utils.UtilsTheadPool
import cn.com.zalrifen.utils.UtilsTime
import cn.com.zalrifen.utils.domains.FileServerAddr
import cn.com.zalrifen.utils.fragments.BaseFragmentWithGetNet
import cn.com.zalrifen.utils.interfaces.ConstHost
import cn.com.zalrifen.utils.services.ShowWarningMsgBox
import cn.com.zalrifen.utils.services.ToolsObjectWithNet
import cn.com.zalrifen.utils.views.XListView
import com.bririrel.jsx.MyApplication
import com.bririrel.jsx.R
import com.bririrel.jsx.SqctoAlivePlayActivity
import com.bririrel.jsx.adapter.ZdktListAdapter
import com.bririrel.jsx.domain.JustLiveID
import com.bririrel.jsx.domain.ZDKTDomains
import com.bririrel.jsx.domain.ZdktDomainShow
import com.bririrel.jsx.enums.TypeAliveVideo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 互动课堂直播列表
 */
class ZDKTAliveFragment : BaseFragmentWithGetNet<ZDKTDomains>() {
    /**
     * Start and end of the week being shown, as strings from UtilsTime; written by getCurWeek and
     * testSuccess2. They stay null until the first range is computed.
     */
    private var curGetNetStartTime: String? = null
    private var curGetNetEndTime: String? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_zdktlist, container, false)
    }

    /**
     * 互动课堂
     */
    public override fun getTitleView(): View {
        return View.inflate(myActivity, R.layout.title_fragment_zdkt, null)
    }

    override fun isNeedTitle(): Boolean {
        return true
    }

    override fun setOnClick() {
        // Pull refresh and load-more are turned off, so reloading comes from the week buttons
        // rather than from list gestures.
        requireView().findViewById<XListView>(R.id.xlv_zdkt).setPullRefreshEnable(false)
        requireView().findViewById<XListView>(R.id.xlv_zdkt).setPullLoadEnable(false)
        // Both step buttons shift from curGetNetStartTime, not from today, with offset 1 here and
        // -1 for next_week_zdkt, and request the returned pair as start and end.
        requireView().findViewById<TextView>(R.id.pre_week_zdkt).setOnClickListener { v ->
            val strings = UtilsTime.caleWeekRangByTime(UtilsTime.WeekDay.MonDay, curGetNetStartTime, 1, false)
            getNetByTime(strings[0], strings[1])
        }
        requireView().findViewById<TextView>(R.id.next_week_zdkt).setOnClickListener { v ->
            val strings = UtilsTime.caleWeekRangByTime(UtilsTime.WeekDay.MonDay, curGetNetStartTime, -1, false)
            getNetByTime(strings[0], strings[1])
        }
        requireView().findViewById<TextView>(R.id.cur_week_zdkt).setOnClickListener { v -> getCurWeek() }


        // 跳转到主课堂
        requireView().findViewById<XListView>(R.id.xlv_zdkt).setOnItemClickListener { parent, view, position, id ->
            UtilsTheadPool.runThead {
                // Runs on a pool thread because getObjectFromNetGson below returns its result
                // synchronously; if checkUser2 reports the user unusable the tap is dropped
                // without feedback.
                val result = MyApplication.checkUser2()
                if (!result.isCanUse) {
                    return@runThead
                }
                val user2 = result.user2
                val show = requireView().findViewById<XListView>(R.id.xlv_zdkt).getAdapter().getItem(position) as ZdktDomainShow


                // A main classroom that is live right now is not opened: a dialog says recording
                // works only in the iOS version, and its button handler is empty.
                if (show.classRole == CLASSROAL_TYPE_MAIN && show.typeAliveVideo == TypeAliveVideo.DOING) {
                    ShowWarningMsgBox.show(myActivity, "提示", "互动课堂的录制目前只能使用苹果版本(IOS版),安卓版本只用于观看", "确定"
                    ) { dialog, which -> }
                    return@runThead
                }

                //获取liveID
                val zdktJustLiveIDUrl = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, arrayOf("Api", "GetActiveClassLiveId"),
                        arrayOf("ValidationToken", "CourseID", "BeginTime", "EndTime"),
                        arrayOf(user2.profile.token, show.courseID.toString(), curGetNetStartTime, curGetNetEndTime))
                // The request carries the tapped course ID and the currently shown range, not the
                // class's own times.
                val justLiveID = ToolsObjectWithNet().getObjectFromNetGson(myActivity, zdktJustLiveIDUrl, JustLiveID::class.java)
                // Failures go to parentHandler as message 2: with no text when nothing was parsed,
                // with the server message when the result code is not 200, and with a fixed text
                // when no positive live ID came back.
                if (justLiveID == null) {
                    EMessage.obtain(parentHandler, 2)
                    return@runThead
                } else if (justLiveID.getResultCode(myActivity) != 200) {
                    EMessage.obtain(parentHandler, 2, justLiveID.message)
                    return@runThead
                }
                //通过接口获取liveID
                if (justLiveID.data > 0) {
                    val intent = Intent(myActivity, SqctoAlivePlayActivity::class.java)
                    intent.putExtra("whereIn2FeeModel", 2)
                    intent.putExtra("liveID", justLiveID.data)
                    intent.putExtra("isZDKT", true)
                    intent.putExtra("title", "视频")
                    startActivity(intent)
                } else {
                    EMessage.obtain(parentHandler, 2, "没有创建主课堂")
                }
            }
        }
    }


    override fun getDataFromNet() {
        super.getDataFromNet()
        getCurWeek()
    }

    /**
     * Resets the stored range to the Monday-based week containing today before requesting it,
     * which is what the current-week button relies on.
     */
    private fun getCurWeek() {
        //获取当前周
        val curWeekTime = UtilsTime.caleCurDayWeekRang(UtilsTime.WeekDay.MonDay, false)
        curGetNetStartTime = curWeekTime[0]
        curGetNetEndTime = curWeekTime[1]
        getNetByTime(curWeekTime[0], curWeekTime[1])
    }

    private fun getNetByTime(startTime: String?, endTime: String?) {
        getNet(startTime, endTime)
    }

    private fun getNet(startTime: String?, endTime: String?) {
        UtilsTheadPool.runThead {
            val result = MyApplication.checkUser2()
            if (!result.isCanUse) {
                return@runThead
            }
            val user2 = result.user2
            val url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, arrayOf("Api", "ListActiveCourse"), arrayOf("ValidationToken"), arrayOf(user2.profile.token))
            val builder = StringBuilder(url)
            // BeginTime and EndTime are appended only when non-empty, so a null range sends the
            // token alone.
            if (!TextUtils.isEmpty(startTime)) {
                builder.append("&BeginTime=").append(startTime)
            }
            if (!TextUtils.isEmpty(endTime)) {
                builder.append("&EndTime=").append(endTime)
            }
            ToolsObjectWithNet().getObjectFromNetGsonWithTest_Max_Min<ZDKTDomains, Any>(myActivity, builder.toString()
                    , startTime, endTime, ZDKTDomains::class.java, layoutChangeWithNetHelper)
        }
    }

    override fun isHadData(zdktDomains: ZDKTDomains): Boolean {
        // An empty data list counts as no data.
        return !zdktDomains.data.isEmpty()
    }

    /**
     * Rows rebuilt on each testSuccess2 call; the same list instance is reused across loads and
     * handed to updateListView.
     */
    private val zdktShowMsg = ArrayList<ZdktDomainShow>()

    override fun testSuccess2(zdktDomains: ZDKTDomains, startTime: String?, endTime: String?, pageIndex: Int) {
        // startTime and endTime are the ones passed in getNet. The range actually loaded
        // becomes the current one, and the week buttons step from it.
        curGetNetStartTime = startTime
        curGetNetEndTime = endTime
        // The label is set through runOnUiThread so the view change happens on the UI thread
        // whichever thread calls this method.
        myActivity.runOnUiThread { requireView().findViewById<TextView>(R.id.tv_time_ztkt).setText("$startTime 至 $endTime") }


        // Cleared before the sort and the user check, so if checkUser2 fails the list ends up
        // empty rather than showing the previous week.
        zdktShowMsg.clear()
        val zdktDomainsData = zdktDomains.data
        // Sorted by weekday, then by beginTime as a string; the day-header logic below needs all
        // entries of one weekday to be adjacent. String order equals time order only while every
        // beginTime has the same zero-padded layout.
        zdktDomainsData.sortWith { o1, o2 ->
            if (o1.weekday - o2.weekday == 0) {
                o1.beginTime.compareTo(o2.beginTime)
            } else {
                o1.weekday - o2.weekday
            }
        }

        val result = MyApplication.checkUser2()
        if (!result.isCanUse) {
            return
        }
        val user2 = result.user2
        // School names are shown only for users linked to more than one school; otherwise each row
        // gets a null school text.
        val needShowSchoolName = user2.schools.size > 1

        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dayFormat = SimpleDateFormat("yyyy-MM-dd")

        // nowTime and the class times are compared as strings; with the shared yyyy-MM-dd HH:mm:ss
        // layout, lexical order equals chronological order.
        val nowTime = dateFormat.format(Date())

        var tempWeekDayName: String? = null

        val calendar = Calendar.getInstance()
        // curGetNetStartTime was just set from startTime and must be in yyyy-MM-dd form, otherwise
        // parse throws.
        calendar.time = dayFormat.parse(curGetNetStartTime)
        // 1 = 周日
        val startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // 当前在第几天
        val startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        // Each class date is the range start plus (weekday - startDayOfWeek + 1) days, so weekday
        // 1 is the first day of the range. Example: a Monday start gives startDayOfWeek 2, so
        // weekday 1 adds 0 days and weekday 7 adds 6, landing on Sunday. Setting DAY_OF_YEAR from
        // startDayOfYear each pass keeps earlier iterations from shifting later ones.
        for (datum in zdktDomainsData) {


            //添加课堂的时间逻辑算法
            calendar[Calendar.DAY_OF_YEAR] = startDayOfYear + (datum.weekday - startDayOfWeek + 1)
            val classDate = dayFormat.format(calendar.time)

            val classStartTime = "$classDate ${datum.beginTime}"
            val classEndTime = "$classDate ${datum.endTime}"

            var courseText = ZdktDomainShow.ShowTextWithColor(Color.BLACK,
                    "${datum.beginTime} - ${datum.endTime} ${datum.courseName}(${datum.userGroupName})")

            ELog.i("ShowTextWithColor", "datum.weekday:" + datum.weekday + ",datum.weekDayName:" + datum.weekDayName
                    + ",classStartTime:" + classStartTime + ",classEndTime:" + classEndTime + "，nowTime:" + nowTime)

            //如果课堂结束时间早于现在的时间，就是过去
            val statusText: ZdktDomainShow.ShowTextWithColor?
            val typeAliveVideo: TypeAliveVideo

            // Past when now is strictly after the end, future when strictly before the start,
            // otherwise live, including both exact boundaries. Example: at 10:30:00 a class from
            // 10:00:00 to 11:00:00 is DOING, and at 11:00:00 it is still DOING.
            if (nowTime.compareTo(classEndTime) > 0) {
                //判断时间是否晚于结束时间
                typeAliveVideo = TypeAliveVideo.PASS
                // A past class offers playback only when it carries a positive liveID.
                if (datum.liveID > 0) {
                    statusText = ZdktDomainShow.ShowTextWithColor(resources.getColor(android.R.color.darker_gray), "观看回放")
                } else {
                    statusText = ZdktDomainShow.ShowTextWithColor(resources.getColor(android.R.color.darker_gray), "没有录像")
                }
            } else if (nowTime.compareTo(classStartTime) < 0) {
                //判断时间是否早于开始时间
                typeAliveVideo = TypeAliveVideo.FUTURE
                // Future classes are labeled by role; any role other than CLASSROAL_TYPE_MAIN or
                // CLASSROAL_TYPE_CHILD gets no status text.
                if (datum.classRole == CLASSROAL_TYPE_MAIN) {
                    statusText = ZdktDomainShow.ShowTextWithColor(resources.getColor(R.color.red_1), "主课堂")
                } else if (datum.classRole == CLASSROAL_TYPE_CHILD) {
                    statusText = ZdktDomainShow.ShowTextWithColor(resources.getColor(R.color.button), "子课堂")
                } else {
                    statusText = null
                }
            } else {
                typeAliveVideo = TypeAliveVideo.DOING
                // Live rows switch the course line to red and add the teacher name.
                courseText = ZdktDomainShow.ShowTextWithColor(resources.getColor(R.color.red_1),
                        "${datum.beginTime} - ${datum.endTime} ${datum.courseName}(${datum.userGroupName}) 主讲老师:${datum.teacherName}")

                //正在直播
                statusText = ZdktDomainShow.ShowTextWithColor(resources.getColor(R.color.red_1), "正在直播")
            }

            var dayHeader: ZdktDomainShow.ShowTextWithColor? = null
            // A day header goes only on the first row of each weekDayName run, relying on the
            // weekday sort above; later rows of that day keep dayHeader null.
            if (!TextUtils.isEmpty(tempWeekDayName) && datum.weekDayName == tempWeekDayName) {
            } else {
                tempWeekDayName = datum.weekDayName
                dayHeader = ZdktDomainShow.ShowTextWithColor(datum.weekDayName)
            }

            var schoolNameText = ZdktDomainShow.ShowTextWithColor(resources.getColor(android.R.color.darker_gray)
                    , if (needShowSchoolName) datum.schoolName else null)

            // The row keeps courseID, classRole and typeAliveVideo so the item click handler can
            // block live main classrooms and request the live ID without recomputing status.
            val show = ZdktDomainShow(dayHeader, schoolNameText,
                    statusText,
                    courseText
                    , datum.courseID, datum.schoolID, datum.classRole, typeAliveVideo
            )
            zdktShowMsg.add(show)
        }
    }

    private var zdktListAdapter: ZdktListAdapter? = null
    override fun getDataFromNetSuccess2InitView() {
        super.getDataFromNetSuccess2InitView()


        // The adapter is created and attached once; later loads only refresh its contents with the
        // rebuilt rows.
        if (zdktListAdapter == null) {
            zdktListAdapter = ZdktListAdapter(myActivity)
            requireView().findViewById<XListView>(R.id.xlv_zdkt).setAdapter(zdktListAdapter)
        }
        updateListView(zdktListAdapter, zdktShowMsg, myActivity)
    }


    override fun upDataListByGetFileServerSuccess(fileServerAddr: FileServerAddr) {

    }

    companion object {
        /**
         * classRole values from the response: 1 marks a main classroom and 2 a child classroom,
         * used for status labels and the live-main check on click.
         */
        val CLASSROAL_TYPE_MAIN = 1
        val CLASSROAL_TYPE_CHILD = 2
    }
}
