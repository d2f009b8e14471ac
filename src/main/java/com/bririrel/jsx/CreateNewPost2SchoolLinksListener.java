/*
 * On a successful school-links request, attaches the returned links to the user's current school.
 * It does this only when the data list is non-null and non-empty, so an empty reply leaves any
 * earlier links in place.
 */
package com.bririrel.jsx;

import com.bririrel.jsx.domain.SchoolLinkUrls;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.interfaces.OnTestJustForResultCodeSuccessListener;

class CreateNewPost2SchoolLinksListener extends OnTestJustForResultCodeSuccessListener<SchoolLinkUrls> {
    final User2 user;
    final CreateNewPost2 post;

    CreateNewPost2SchoolLinksListener(CreateNewPost2 post, User2 user) {
        this.post = post;
        this.user = user;
    }

    @Override
    public void testSuccess(SchoolLinkUrls schoolLinkUrls, String returnMessage, String description, int pageIndex) {
        if (schoolLinkUrls.getDatas() != null && schoolLinkUrls.getDatas().size() != 0) {
            user.getCurUserSchool().setSchoolLinkUrls(schoolLinkUrls);
        }
    }
}
