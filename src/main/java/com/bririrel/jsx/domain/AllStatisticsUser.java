/*
 * Holds a list of per-user Statisticss records and derives views over it: the users with at least
 * one post, the highest post count, and a total of one chosen counter. A null Users list makes
 * each of these return an empty list or 0 rather than failing.
 */
package com.bririrel.jsx.domain;

import cn.com.zalrifen.utils.Utils;

import com.bririrel.jsx.enums.StatisticsSortType;

import java.io.Serializable;
import java.util.ArrayList;

public class AllStatisticsUser extends JustForResultCodeJSX implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * May be null until setUsers is called; getUsers stores the result of Utils.createArrayNull
	 * back into it.
	 */
	ArrayList<Statisticss>Users;
	
	public ArrayList<Statisticss> getHadPostUser() {
		ArrayList<Statisticss> temp=new ArrayList<Statisticss>();
		if (Users!=null) {
			for (int i = 0; i < Users.size(); i++) {
				if (Users.get(i).getPostCount()>0) {
					temp.add(Users.get(i));
				}
			}
		}
		return temp;
	}
	
	/**
	 * 用户最多发了多少个帖子
	 * @return
	 */
	public int getPostMax(){
		if (Users==null) {
			return 0;
		}
		int max=0;
		
		for (int i=0;i<Users.size();i++) {
			
			if (max<Users.get(i).getPostCount()) {
				
				max=Users.get(i).getPostCount();
				
			}
		}
		return max;
	}
	
	public ArrayList<Statisticss> getUsers() {
		return Users=Utils.createArrayNull(Users);
	}
	
	/**
	 * Sums one counter over all users, chosen by sortType; view counts 3, 5 and 0 with SCANNUM
	 * give 8. Any other enum value adds nothing, so the total stays 0.
	 */
	public int getTotalNum(StatisticsSortType sortType){
		if (Users!=null) {
			int total=0;
			for (int i = 0; i < Users.size(); i++) {
				switch (sortType) {
				case SCANNUM:
					total=total+Users.get(i).getViewCount();
					break;
				case COLLECTNUM:
					total=total+Users.get(i).getFavoriteCount();
					break;
				case POSTNUM:
					total=total+Users.get(i).getPostCount();
					break;
				case GOODNUM:
					total=total+Users.get(i).getPraiseCount();
					break;
				default:
					break;
				}
			}
			return total;
		}else{
			return 0;
		}
	}

	public void setUsers(ArrayList<Statisticss> users) {
		Users = users;
	}
}
