package com.bririrel.jsx.domain;

/**
 * The school the user is working in, with the data loaded for it.
 */
public class CurUserSchool {

	private UserSchool UserSchool;
	private MainActivity5DomainFromWeb MainActivity5DomainFromWebManger;
	private SchoolLinkUrls SchoolLinkUrls;

	public CurUserSchool() {
	}

	public CurUserSchool(UserSchool userSchool) {
		UserSchool = userSchool;
	}

	public UserSchool getUserSchool() {
		return UserSchool;
	}

	public void setUserSchool(UserSchool userSchool) {
		UserSchool = userSchool;
	}

	/**
	 * The school's roster, or null until loaded.
	 */
	public MainActivity5DomainFromWeb getMainActivity5DomainFromWebManger() {
		return MainActivity5DomainFromWebManger;
	}

	public void setMainActivity5DomainFromWebManger(MainActivity5DomainFromWeb mainActivity5DomainFromWebManger) {
		MainActivity5DomainFromWebManger = mainActivity5DomainFromWebManger;
	}

	public SchoolLinkUrls getSchoolLinkUrls() {
		return SchoolLinkUrls;
	}

	public void setSchoolLinkUrls(SchoolLinkUrls schoolLinkUrls) {
		SchoolLinkUrls = schoolLinkUrls;
	}
}
