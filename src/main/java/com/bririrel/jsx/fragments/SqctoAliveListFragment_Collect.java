/*
 * Fills in CollectListFragment for lives with the LiveApiV2 segment, the AliveListAll answer and
 * its list; each row is titled by the live and captioned by its begin time and play count.
 */
package com.bririrel.jsx.fragments;

import com.bririrel.jsx.domain.AliveListAll;
import com.bririrel.jsx.domain.AliveListDomain;

import java.util.ArrayList;

/**
 * The user's collected lives: page 1 of LiveApiV2/ListFavorite, for SelectCollectActivity.
 */
public class SqctoAliveListFragment_Collect extends CollectListFragment<AliveListAll, AliveListDomain> {

    @Override
    protected String getApi() {
        return "LiveApiV2";
    }

    @Override
    protected Class<AliveListAll> getAnswerClass() {
        return AliveListAll.class;
    }

    @Override
    protected ArrayList<AliveListDomain> getList(AliveListAll all) {
        return all.getList();
    }

    @Override
    protected String getTitle(AliveListDomain domain) {
        return domain.getTitle();
    }

    @Override
    protected String getSubText(AliveListDomain domain) {
        // A null begin time becomes "" instead of the word "null", which leaves only the two
        // spaces, the label and the count.
        return (domain.getBeginTime() == null ? "" : domain.getBeginTime()) + "  观看 " + domain.getPlayCount();
    }
}
