/*
 * Shows a sortable statistics table for either class groups or individual users, chosen by the
 * statisticsType extra. initView reads the data object, the date range and the isPost flag from
 * the saved state or the launching intent, and onMySaveInstanceState writes the same keys back so
 * both paths stay in step. setOnclick fills the header totals for the chosen type and attaches the
 * adapter, and setData sorts the active list by the current column and direction before handing it
 * to that adapter. Header clicks pick a sort column or flip its direction and move the arrow icon,
 * while user rows that have posts open a detail list.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.UtilsPic;
import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.adapter.Statistics_Details_AllAdapter;
import com.bririrel.jsx.domain.AllStatisticsClass;
import com.bririrel.jsx.domain.AllStatisticsUser;
import com.bririrel.jsx.domain.Statisticss;
import com.bririrel.jsx.enums.StatisticsSortType;
import com.bririrel.jsx.server.StatisticsComparator;

import java.util.Collections;

@Deprecated
public class Statistics_ClassDetails_Activity extends BaseActivity implements View.OnClickListener {
	private ListView xlv_statistics;
	private TextView tv_total_postnum_all_statistics, tv_total_goodnum_all_statistics, tv_total_collectnum_all_statistics, tv_total_scan_all_statistics;

	private TextView tv_name_all_statistics, tv_goodnum_all_statistics, tv_collectnum_all_statistics, tv_scan_all_statistics, tv_postnum_all_statistics;

	
	/**
	 * Selects which of allStatisticsClass and allStatisticsUser is read; only the matching one is
	 * used, so the other may be null. A missing extra falls back to the class type.
	 */
	private int statisticsTypeint = STATISTICS_TYPE_CLASS;

	public static final int STATISTICS_TYPE_CLASS = 1;

	public static final int STATISTICS_TYPE_USER = 2;
	/**
	 * Key shared by the intent extra and the saved state.
	 */
	public static final String STATISTICSTYPE = "statisticsType";

	
	AllStatisticsClass allStatisticsClass;

	
	AllStatisticsUser allStatisticsUser;
	
	/**
	 * These keys are also put on the intents started from user rows, so the receiving screens read
	 * the same names.
	 */
	public static final String STATISTICS_CHIOCEGROUP = "group";
	public static final String STATISTICS_BEGINTIME = "BeginTime";
	public static final String STATISTICS_ENDTIME = "EndTime";
	private String BeginTime;
	private String EndTime;
	
	private boolean isPost;//是否是美文
	
	
	/**
	 * Current sort column and direction, applied in setData; isSortUP false shows the down arrow,
	 * true the up arrow.
	 */
	private StatisticsSortType statisticsSortType = StatisticsSortType.POSTNUM;

	private boolean isSortUP = false;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_statistics_all_details);
		
		
		// Keys here must match those written in onMySaveInstanceState, including the literal
		// "isPost" key.
		if (savedInstanceState != null) {
			allStatisticsClass = (AllStatisticsClass) savedInstanceState.getSerializable(AllStatisticsClass.class.getSimpleName());
			statisticsTypeint = savedInstanceState.getInt(STATISTICSTYPE, STATISTICS_TYPE_CLASS);
			allStatisticsUser = (AllStatisticsUser) savedInstanceState.getSerializable(AllStatisticsUser.class.getSimpleName());
			BeginTime=savedInstanceState.getString(STATISTICS_BEGINTIME);
			EndTime=savedInstanceState.getString(STATISTICS_ENDTIME);
			isPost=savedInstanceState.getBoolean("isPost",false);

		} else {
			
			
			allStatisticsClass = (AllStatisticsClass) getIntent().getSerializableExtra(AllStatisticsClass.class.getSimpleName());
			statisticsTypeint = getIntent().getIntExtra(STATISTICSTYPE, STATISTICS_TYPE_CLASS);
			allStatisticsUser = (AllStatisticsUser) getIntent().getSerializableExtra(AllStatisticsUser.class.getSimpleName());
			BeginTime=getIntent().getStringExtra(STATISTICS_BEGINTIME);
			EndTime=getIntent().getStringExtra(STATISTICS_ENDTIME);
			isPost=getIntent().getBooleanExtra("isPost",false);

		}
	}

	@Override
	public void onMySaveInstanceState(Bundle outState) {
		outState.putSerializable(AllStatisticsClass.class.getSimpleName(), allStatisticsClass);
		outState.putInt(STATISTICSTYPE, statisticsTypeint);
		outState.putSerializable(AllStatisticsUser.class.getSimpleName(), allStatisticsUser);
		outState.putString(STATISTICS_BEGINTIME, BeginTime);
		outState.putString(STATISTICS_ENDTIME, EndTime);
		outState.putBoolean("isPost",isPost);

	}
	
	@Override
	public void findID() {
		
		xlv_statistics = findViewById(R.id.xlv_all_statistics);
		
		tv_total_postnum_all_statistics = findViewById(R.id.tv_total_postnum_all_statistics);
		tv_total_goodnum_all_statistics = findViewById(R.id.tv_total_goodnum_all_statistics);
		tv_total_collectnum_all_statistics = findViewById(R.id.tv_total_collectnum_all_statistics);
		tv_total_scan_all_statistics = findViewById(R.id.tv_total_scan_all_statistics);
		
		tv_name_all_statistics = findViewById(R.id.tv_name_all_statistics);
		tv_goodnum_all_statistics = findViewById(R.id.tv_goodnum_all_statistics);
		tv_collectnum_all_statistics = findViewById(R.id.tv_collectnum_all_statistics);
		tv_scan_all_statistics = findViewById(R.id.tv_scan_all_statistics);
		tv_postnum_all_statistics = findViewById(R.id.tv_postnum_all_statistics);
		
		
		// All four header columns share onClick, which tells them apart by view id.
		tv_collectnum_all_statistics.setOnClickListener(this);
		tv_goodnum_all_statistics.setOnClickListener(this);
		tv_postnum_all_statistics.setOnClickListener(this);
		tv_scan_all_statistics.setOnClickListener(this);
		
		// The first arrow goes on the post-count column to match the default POSTNUM sort.
		setDrawble2TextView(R.id.tv_postnum_all_statistics);
	}

	
	Statistics_Details_AllAdapter adapter;

	@Override
	public void setOnclick() {
		
		if(isPost){
			tv_postnum_all_statistics.setText("美文");
		}else{
			tv_postnum_all_statistics.setText("直播");

		}
		
		// Totals come from the data object matching the type; for any other type neither object is
		// read and the total views keep their layout text.
		switch (statisticsTypeint) {
		case STATISTICS_TYPE_CLASS:
			tv_name_all_statistics.setText("班级");

			// The "" + prefix turns the number into a string, because TextView.setText(int) would
			// treat a bare int as a resource id.
			tv_total_collectnum_all_statistics.setText("" + allStatisticsClass.getTotalNum(StatisticsSortType.COLLECTNUM));
			tv_total_goodnum_all_statistics.setText("" + allStatisticsClass.getTotalNum(StatisticsSortType.GOODNUM));
			tv_total_postnum_all_statistics.setText("" + allStatisticsClass.getTotalNum(StatisticsSortType.POSTNUM));
			tv_total_scan_all_statistics.setText("" + allStatisticsClass.getTotalNum(StatisticsSortType.SCANNUM));
			break;

		case STATISTICS_TYPE_USER:
			tv_name_all_statistics.setText("发布人");

			tv_total_collectnum_all_statistics.setText("" + allStatisticsUser.getTotalNum(StatisticsSortType.COLLECTNUM));
			tv_total_goodnum_all_statistics.setText("" + allStatisticsUser.getTotalNum(StatisticsSortType.GOODNUM));
			tv_total_postnum_all_statistics.setText("" + allStatisticsUser.getTotalNum(StatisticsSortType.POSTNUM));
			tv_total_scan_all_statistics.setText("" + allStatisticsUser.getTotalNum(StatisticsSortType.SCANNUM));
			break;

		default:
			break;
		}

		// setData passes this adapter to updateListView, so it must be created before setData
		// runs.
		adapter = new Statistics_Details_AllAdapter(Statistics_ClassDetails_Activity.this);
		xlv_statistics.setAdapter(adapter);

		EMessage.obtain(parentHandler, 7);
		xlv_statistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Class rows do nothing on click; only user rows can navigate.
				switch (statisticsTypeint) {
				case STATISTICS_TYPE_CLASS:
					break;

				case STATISTICS_TYPE_USER:
					Object object = xlv_statistics.getAdapter().getItem(position);

					if (object != null && (object instanceof Statisticss)) {
						final Statisticss statistics = (Statisticss) object;
						
						if(isPost){
							// Rows with a post count of zero open nothing.
							if(statistics.getPostCount()>0){
								// The post list gets the row item, the date range, the row name as
								// title and the isStatistics flag.
								Intent intent = new Intent(Statistics_ClassDetails_Activity.this, PostListActivity.class);
								intent.putExtra(Statisticss.class.getSimpleName(), statistics);
								intent.putExtra(STATISTICS_BEGINTIME, BeginTime);
								intent.putExtra(STATISTICS_ENDTIME, EndTime);
								intent.putExtra("title", statistics.getNames());
								intent.putExtra("isStatistics", true);
								startActivity(intent);
							}
						}else{
							
							if (statistics.getPostCount() > 0) {

								// The live list also gets the group id list, forwarded unchanged
								// from this screen's own intent.
								Intent intent = new Intent(Statistics_ClassDetails_Activity.this, SqctoAliveList.class);
								intent.putExtra(Statisticss.class.getSimpleName(), statistics);
								intent.putExtra(STATISTICS_BEGINTIME, BeginTime);
								intent.putExtra(STATISTICS_ENDTIME, EndTime);
								intent.putExtra(STATISTICS_CHIOCEGROUP, getIntent().getIntegerArrayListExtra(STATISTICS_CHIOCEGROUP));
								intent.putExtra("title", statistics.getNames());
								startActivity(intent);
							}
							
						}
									
					}

					break;

				default:
					break;
				}

				
			}

		});
	}

	@Override
	protected void setData() {
		super.setData();
		// Collections.sort reorders the list held by the data object in place, so the saved state
		// keeps that order. Any other type leaves the list unsorted and the adapter unfilled.
		switch (statisticsTypeint) {
		case STATISTICS_TYPE_CLASS:
			Collections.sort(this.allStatisticsClass.getUserGroups(), new StatisticsComparator(statisticsSortType, isSortUP));

			updateListView(adapter, allStatisticsClass.getUserGroups(), this);
			break;

		case STATISTICS_TYPE_USER:
			Collections.sort(allStatisticsUser.getUsers(), new StatisticsComparator(statisticsSortType, isSortUP));
			updateListView(adapter, allStatisticsUser.getUsers(), this);
			break;

		}

	}
	
	/**
	 * Clears the compound drawables on all four headers first, so only the header passed in shows
	 * an arrow, then puts the up or down arrow to the right of its text.
	 */
	private void setDrawble2TextView(int viewid){
		tv_collectnum_all_statistics.setCompoundDrawables(null, null, null, null);
		tv_goodnum_all_statistics.setCompoundDrawables(null, null, null, null);
		tv_postnum_all_statistics.setCompoundDrawables(null, null, null, null);
		tv_scan_all_statistics.setCompoundDrawables(null, null, null, null);
		
		Drawable drawable;
		if (isSortUP) {
			drawable = getResources().getDrawable(R.drawable.statistics_arrow_up);
		} else {
			drawable = getResources().getDrawable(R.drawable.statistics_arrow_down);
		}

		// setCompoundDrawables draws with the bounds already set on the drawable, so without this
		// 10dp square the arrow would not appear.
		drawable.setBounds(0, 0, UtilsPic.Dp2Px(this, 10f), UtilsPic.Dp2Px(this, 10f));
		TextView tv = findViewById(viewid);
		tv.setCompoundDrawables(null, null, drawable, null);
		EMessage.obtain(parentHandler, 7);
	}

	


	@Override
	public void onClick(View v) {
		// Any other view id leaves NONE as the column.
		StatisticsSortType sortType = StatisticsSortType.NONE;


		switch (v.getId()) {
		case R.id.tv_collectnum_all_statistics:
			sortType = StatisticsSortType.COLLECTNUM;

			break;
		case R.id.tv_goodnum_all_statistics:
			sortType = StatisticsSortType.GOODNUM;

			break;
		case R.id.tv_postnum_all_statistics:
			sortType = StatisticsSortType.POSTNUM;

			break;
		case R.id.tv_scan_all_statistics:
			sortType = StatisticsSortType.SCANNUM;

			break;

		default:
			break;
		}
		
		// Clicking the current sort column flips the direction
		if (sortType == statisticsSortType) {
			isSortUP = !isSortUP;
		} else {
			// Example: sorted by POSTNUM descending, a click on the good-count header gives
			// GOODNUM with isSortUP false; a second click on it flips isSortUP to true.
			statisticsSortType = sortType;
			isSortUP = false;
		}
		
		
		// The arrow follows the clicked header.
		setDrawble2TextView(v.getId());
	}

	@Override
	public void childResume() {

	}

}
