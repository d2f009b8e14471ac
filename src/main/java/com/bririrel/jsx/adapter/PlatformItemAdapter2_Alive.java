/*
 * Reuses the parent's row layout and helpers and overrides only bind, so a list mixing lives and
 * posts still shows both.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bririrel.jsx.domain.Alive_PlatformListDomain;
import com.bririrel.jsx.domain.PlatFormDomain;

/**
 * Live rows of a platform category: the title, then the author, begin time and counts.
 */
public class PlatformItemAdapter2_Alive extends PlatformItemAdapter2 {

    public PlatformItemAdapter2_Alive(Context context) {
        super(context);
    }

    @Override
    protected void bind(PlatFormDomain domain, TextView title, TextView sub) {
        if (domain instanceof Alive_PlatformListDomain) {
            Alive_PlatformListDomain alive = (Alive_PlatformListDomain) domain;
            title.setText(alive.getTitle());
            // The same pattern as posts, with the begin time in place of the date and a play count
            // ("观看") in place of views.
            sub.setText(userName(alive.getUser()) + nullToEmpty(alive.getBeginTime())
                    + "  观看 " + alive.getPlayCount() + "  赞 " + alive.getPraiseCount() + "  收藏 " + alive.getFavoriteCount());
        } else {
            // Non-live items go to the parent, which binds posts and blanks everything else.
            super.bind(domain, title, sub);
        }
    }
}
