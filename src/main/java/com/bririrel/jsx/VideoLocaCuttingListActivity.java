/*
 * Lets the user pick recorded videos to join into one cut, then opens the cutting screen. initView
 * keeps only videos that are neither cut nor old and resets their pick counts. Each tap either
 * adds a copy of a video's first part to needCutLocaVideoDomain or removes the last part with the
 * same path, and each list item's counter tracks its picks. The confirm action sends the assembled
 * selection to VideoLocaCuttingDoingActivity, whose result either closes this screen or replaces
 * the selection.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.activity.BaseActivity;
import cn.com.zalrifen.utils.interfaces.DebugValuse;
import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;
import cn.com.zalrifen.vedio.domian.AliveLocationVideoPartDomain;

import com.bririrel.jsx.adapter.AliveLocaCuttingListAdapter;
import com.bririrel.jsx.interfaces.OnAliveCutAddOrCutListener;

import java.util.ArrayList;

public class VideoLocaCuttingListActivity extends BaseActivity implements OnAliveCutAddOrCutListener {
	GridView gridView;
	/**
	 * Only this filtered list is saved, so after a restore the selection starts empty again and
	 * every count is reset to zero.
	 */
	private ArrayList<AliveLocaVideoDomain> videoDomains;
	private AliveLocaVideoDomain needCutLocaVideoDomain;

	AliveLocaCuttingListAdapter adapter;

	/**
	 * Upper bound on the number of parts in the selection, checked in addAlive.
	 */
	private int MAX_CUTVIDEOSIZE=100;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_videolocacaulist);
		ArrayList<AliveLocaVideoDomain> tempaliveLocaVideoDomains = null;
		if (savedInstanceState == null) {
			tempaliveLocaVideoDomains = (ArrayList<AliveLocaVideoDomain>) getIntent().getSerializableExtra(
					AliveLocaVideoDomain.class.getSimpleName());
		} else {
			tempaliveLocaVideoDomains = (ArrayList<AliveLocaVideoDomain>) savedInstanceState
					.getSerializable(AliveLocaVideoDomain.class.getSimpleName());

		}

		// A null extra shows a message and calls finish, but finish does not end this method, so
		// the lines below still run.
		if (tempaliveLocaVideoDomains != null) {
			videoDomains = new ArrayList<AliveLocaVideoDomain>();

			// Only videos that are neither cut nor old can be selected
			for (int i = 0; i < tempaliveLocaVideoDomains.size(); i++) {
				AliveLocaVideoDomain aliveLocaVideoDomain = tempaliveLocaVideoDomains.get(i);
				if (!aliveLocaVideoDomain.isCut() && !aliveLocaVideoDomain.isOld()) {
					// The selection starts empty, so no item counts as picked.
					aliveLocaVideoDomain.setHadSelectNum(0);
					videoDomains.add(aliveLocaVideoDomain);
				}
			}

		} else {
			EMessage.obtain(parentHandler, 2, "没有可以剪辑的视频");
			finish();
		}
		
		// The selection starts with an empty part list, so addNewThis refuses to continue until a
		// video has been added.
		needCutLocaVideoDomain =new AliveLocaVideoDomain(0L, 0L, 0.0F, null, (byte) 0,
				new ArrayList<AliveLocationVideoPartDomain>());
		
		
		if(DebugValuse.deBug){
			MAX_CUTVIDEOSIZE=100;
		}
		

	}
	
	@Override
	public void onMySaveInstanceState(Bundle outState) {
		outState.putSerializable(AliveLocaVideoDomain.class.getSimpleName(), videoDomains);
	}
	

	@Override
	public void findID() {
		((TextView) findViewById(R.id.tv_doing_allactivity)).setText("确认");
		gridView = findViewById(R.id.gd_cutlocalist);
		adapter = new AliveLocaCuttingListAdapter(this, this);
		gridView.setAdapter(adapter);
		
		EMessage.obtain(parentHandler, 7);

	}

	@Override
	protected void addNewThis() {
		super.addNewThis();
		
		
		// At least one selected part is needed to open the cutting screen.
		if(needCutLocaVideoDomain!=null && needCutLocaVideoDomain.getPartDomains().size()!=0){
			Intent intent=new Intent(this, VideoLocaCuttingDoingActivity.class);
			intent.putExtra("title", "录像剪辑");
			intent.putExtra("titleButton", 2);
			intent.putExtra(AliveLocaVideoDomain.class.getSimpleName(), needCutLocaVideoDomain);
			startActivityForResult(intent, CUTTINGDOINGVIDEOCOMPLETE);
		}else{
			
			EMessage.obtain(parentHandler, 2, "请选择需要剪辑的录像");
		}
		
	}
	
	@Override
	protected boolean isNeedLimitClick() {
		return true;
	}
	
	
	@Override
	protected void setData() {
		super.setData();
		
		updateListView(adapter, videoDomains, this);

	}

	/**
	 * Both codes are compared against resultCode, not requestCode, in onActivityResult.
	 */
	public static final int CUTTINGDOINGVIDEOCOMPLETE=100;
	public static final int CUTTINGDOINGVIDEO_ADD=101;
	
	
	@Override
	public void setOnclick() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = gridView.getAdapter().getItem(position);

				if (object != null && object instanceof AliveLocaVideoDomain) {
					AliveLocaVideoDomain aliveLocaVideoDomain = (AliveLocaVideoDomain) object;

					// A picked item is removed on tap and an unpicked one added; since addAlive
					// raises the count to 1, taps on one item alternate between adding and
					// removing.
					if (aliveLocaVideoDomain.getHadSelectNum() > 0) {
						cutAlive(aliveLocaVideoDomain);
					} else {
						addAlive(aliveLocaVideoDomain);
					}

				}

			}
			
		});

	}

	@Override
	public void cutAlive(AliveLocaVideoDomain aliveLocaVideoDomain) {
		// The guard keeps the count from going below zero.
		if (aliveLocaVideoDomain.getHadSelectNum() > 0) {

			aliveLocaVideoDomain.setHadSelectNum(aliveLocaVideoDomain.getHadSelectNum() - 1);

			completeAliveLocaDomain(aliveLocaVideoDomain,false);
			EMessage.obtain(parentHandler, 7);
		}
	}
	
	
	/**
	 * With isadd true the video's first part is appended; otherwise the scan runs from the end and
	 * removes only the first match by path, so if a path was added twice the later copy goes. Both
	 * branches then refresh the selection's begin time and id.
	 */
	private void completeAliveLocaDomain(AliveLocaVideoDomain aliveLocaVideoDomain,boolean isadd){
		ELog.i("completeAliveLocaDomain","needCutLocaVideoDomain="+needCutLocaVideoDomain.getPartDomains());
		

		
		if(!isadd){
		// Remove the last selected part with the same video path
		for (int j = needCutLocaVideoDomain.getPartDomains().size()-1; j >=0  ; j--) {
			// Parts with a null path are skipped; the given video must have at least one part,
			// since get(0) is read.
			if(needCutLocaVideoDomain.getPartDomains().get(j).getVideoPath()!=null 
					&& needCutLocaVideoDomain.getPartDomains().get(j).getVideoPath().equals(aliveLocaVideoDomain.getPartDomains().get(0).getVideoPath())){
				needCutLocaVideoDomain.getPartDomains().remove(j);
				break;
			}
			
			
		}
		
		}else{
			needCutLocaVideoDomain.getPartDomains().add(aliveLocaVideoDomain.getPartDomains().get(0));
		
		}
		completeInfo();
	}
	
	
	/**
	 * Takes the begin time from the first selected part and stamps a new id from the clock; an
	 * empty selection keeps its previous values.
	 */
	private void completeInfo(){

		if(needCutLocaVideoDomain.getPartDomains().size()>0){
			needCutLocaVideoDomain.setBeginTime(needCutLocaVideoDomain.getPartDomains().get(0).getBeginTime());
			needCutLocaVideoDomain.setLiveID(System.currentTimeMillis());
		}

		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==CUTTINGDOINGVIDEOCOMPLETE){
			finish();
			
		}else if(resultCode==CUTTINGDOINGVIDEO_ADD){
			// The whole selection is replaced by the returned one; the per-item pick counts in the
			// grid are left as they were.
			needCutLocaVideoDomain=(AliveLocaVideoDomain) data.getSerializableExtra(AliveLocaVideoDomain.class.getSimpleName());
			EMessage.obtain(parentHandler, 7);

		}
	}

	@Override
	public void addAlive(AliveLocaVideoDomain aliveLocaVideoDomain) {
		// Example: with 100 parts already selected, the next add only shows the limit message and
		// the item's count does not change.
		if(needCutLocaVideoDomain.getPartDomains().size()>=MAX_CUTVIDEOSIZE){
			EMessage.obtain(parentHandler, 2, "剪辑的视频数量不能超过 "+MAX_CUTVIDEOSIZE+" 个");
			
		}else{
			ArrayList<AliveLocationVideoPartDomain> newpartDomains=new ArrayList<AliveLocationVideoPartDomain>();
			
			// Copy the first part so the selection does not share it with the list item
			AliveLocationVideoPartDomain tempPartDomain= aliveLocaVideoDomain.getPartDomains().get(0);
			AliveLocationVideoPartDomain newpPartDomain=new AliveLocationVideoPartDomain(tempPartDomain.getVideoShotPath(), 
					tempPartDomain.getVideoPath(), tempPartDomain.getLenght(), tempPartDomain.getCutLongtime(), tempPartDomain.getBeginTime(),tempPartDomain.getTitle(),
					tempPartDomain.getStartVideoPts(), tempPartDomain.getEndVideots(),tempPartDomain.getTotalFrameNum());
			newpPartDomain.setStartVideoCuttingFrameIndexDomain(tempPartDomain.getStartVideoCuttingFrameIndexDomain());
			newpPartDomain.setEndVideoCuttingFrameIndexDomain(tempPartDomain.getEndVideoCuttingFrameIndexDomain());
			newpartDomains.add(newpPartDomain);
			
			
			// This wrapper carries only the copied part, so completeAliveLocaDomain appends that
			// copy and not the list item's own part.
			AliveLocaVideoDomain videoDomain=new AliveLocaVideoDomain(aliveLocaVideoDomain.getLiveID(), aliveLocaVideoDomain.getLenght(), aliveLocaVideoDomain.getHadUpload(), 
					aliveLocaVideoDomain.getBeginTime(), aliveLocaVideoDomain.getStatus(), newpartDomains, aliveLocaVideoDomain.isCut());
			completeAliveLocaDomain(videoDomain,true);
			// The count rises only after the part has been appended, which lets cutAlive later
			// undo it one step at a time.
			aliveLocaVideoDomain.setHadSelectNum(aliveLocaVideoDomain.getHadSelectNum()+1);
			EMessage.obtain(parentHandler, 7);

		}
	}

	@Override
	public void childResume() {
		
	}

}
