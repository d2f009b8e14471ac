/*
 * Inflates one shared text layout per row and delegates filling it to bind. Subclasses override
 * bind to handle their own domain type and pass other types back up. The static helpers keep a
 * null author or date from printing "null" in the second line.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zalrifen.utils.MyBaseAdapter;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.PlatFormDomain;
import com.bririrel.jsx.domain.Post_PlatformListDomain;
import com.bririrel.jsx.domain.UserBaseInfo;

/**
 * Rows of a platform category. This one binds posts: the title, then the author, date and
 * counts. PlatformItemAdapter2_Alive binds lives.
 */
public class PlatformItemAdapter2 extends MyBaseAdapter<PlatFormDomain> {

    public PlatformItemAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No ViewHolder is used, so both TextViews are looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.e_item_text, parent, false);
        }
        bind(list_Data.get(position), convertView.findViewById(R.id.tv_title_e_item),
                convertView.findViewById(R.id.tv_sub_e_item));
        return convertView;
    }

    /**
     * Fills one row: the title line and the line under it.
     */
    protected void bind(PlatFormDomain domain, TextView title, TextView sub) {
        // Types that are not posts get empty text, so a recycled row does not keep a previous
        // row's content.
        if (domain instanceof Post_PlatformListDomain) {
            Post_PlatformListDomain post = (Post_PlatformListDomain) domain;
            title.setText(post.getTitle());
            // For example, author "Li", date "2020-01-01", 5 views, 2 praises and 1 favorite give
            // "Li  2020-01-01  浏览 5  赞 2  收藏 1".
            sub.setText(userName(post.getUser()) + nullToEmpty(post.getCreationDate())
                    + "  浏览 " + post.getViewCount() + "  赞 " + post.getPraiseCount() + "  收藏 " + post.getFavoriteCount());
        } else {
            title.setText("");
            sub.setText("");
        }
    }

    /**
     * Adds two trailing spaces as the separator before the date. A missing user or display name
     * adds nothing at all.
     */
    protected static String userName(UserBaseInfo user) {
        return user == null || user.getDisplayName() == null ? "" : user.getDisplayName() + "  ";
    }

    protected static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
