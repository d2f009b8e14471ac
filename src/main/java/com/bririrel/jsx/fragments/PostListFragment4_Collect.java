/*
 * Fills in CollectListFragment for posts with the PostApiV2 segment, the PostListAll answer and
 * its list; each row is titled by the post and captioned by its date and view count.
 */
package com.bririrel.jsx.fragments;

import com.bririrel.jsx.domain.PostListAll;
import com.bririrel.jsx.domain.PostListDomain;

import java.util.ArrayList;

/**
 * The user's collected posts: page 1 of PostApiV2/ListFavorite, for SelectCollectActivity.
 */
public class PostListFragment4_Collect extends CollectListFragment<PostListAll, PostListDomain> {

    @Override
    protected String getApi() {
        return "PostApiV2";
    }

    @Override
    protected Class<PostListAll> getAnswerClass() {
        return PostListAll.class;
    }

    @Override
    protected ArrayList<PostListDomain> getList(PostListAll all) {
        return all.getList();
    }

    @Override
    protected String getTitle(PostListDomain domain) {
        return domain.getTitle();
    }

    @Override
    protected String getSubText(PostListDomain domain) {
        // A null date becomes "" instead of the word "null", which leaves only the two spaces, the
        // label and the count.
        return (domain.getCreationDate() == null ? "" : domain.getCreationDate()) + "  浏览 " + domain.getViewCount();
    }
}
